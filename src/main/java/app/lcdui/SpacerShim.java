/*
 * Models an empty spacer item. Its constructor, setMinimumSize2 and its command and label
 * overrides log an error-level message naming the matching Spacer member, while its other item
 * methods fall back to ItemBase.
 */
package app.lcdui;

import android.util.Log;

public class SpacerShim extends ItemBase {
	public SpacerShim(int i, int i2) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Spacer :: public  javax/microedition/lcdui/Spacer(int p0, int p1)");
	}
	public void setMinimumSize2(int i, int i2) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Spacer :: public  setMinimumSize(int p0, int p1)");
	}
	/**
	 * These overrides only change the member name the log message carries; the argument is
	 * dropped, as in ItemBase.
	 */
	@Override
	public void addCommand3(CommandShim commandShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Spacer :: public  addCommand(javax.microedition.lcdui.Command p0)");
	}
	@Override
	public void setLabel2(java.lang.String str1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Spacer :: public  setLabel(java.lang.String p0)");
	}
	@Override
	public void setDefaultCommand2(CommandShim commandShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Spacer :: public  setDefaultCommand(javax.microedition.lcdui.Command p0)");
	}
}
