/*
 * Gives the shim screens the displayable calls for commands, a command listener, a ticker and a
 * title. Each call only writes an error line to the Android log under the tag "Android Wrapper",
 * naming the lcdui member it stands for, and keeps nothing.
 */
package app.lcdui;

import android.util.Log;

/**
 * Base of the lcdui shim screens (AlertShim, ListShim, TextBoxShim). Like them it keeps nothing
 * and logs each call it does not implement.
 */
public class DisplayableShim {
	public void addCommand2(CommandShim commandShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Displayable :: public  addCommand(javax.microedition.lcdui.Command p0)");
	}
	public void removeCommand2(CommandShim commandShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Displayable :: public  removeCommand(javax.microedition.lcdui.Command p0)");
	}
	/**
	 * The listener is dropped, so nothing is ever called back through it.
	 */
	public void setCommandListener2(CommandListenerShim commandListenerShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Displayable :: public  setCommandListener(javax.microedition.lcdui.CommandListener p0)");
	}
	public void setTicker2(TickerShim tickerShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Displayable :: public  setTicker(javax.microedition.lcdui.Ticker p0)");
	}
	public void setTitle2(java.lang.String str1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Displayable :: public  setTitle(java.lang.String p0)");
	}
}
