/*
 * Shows alert text as an Android Toast and maps the duration calls onto it, while the other alert
 * members only log an error-level message under the "Android Wrapper" tag and return null where
 * they return a value. One static Toast serves every instance. The String constructor creates it
 * on first use and later only swaps its text. The duration methods act on it directly, so it must
 * exist before they are called.
 */
package app.lcdui;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

public class AlertShim extends DisplayableShim {
	/**
	 * Negative, so setDuration(UNSET_DURATION) takes the cancel branch and hides the shared toast
	 * rather than setting a length.
	 */
	public static final int UNSET_DURATION = -2;
	
	public static final CommandShim EMPTY_COMMAND = null;

	/**
	 * Shared by all alerts: a second alert made while the first is showing reuses this Toast,
	 * replacing its text and calling show() again instead of stacking another.
	 */
	public static Toast toast;
	public AlertShim(String text) {
		Context context = com.solsatra.android.wrapper.ContextHolder.getContext();
		if (toast == null) {
			toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
		} else {
			toast.setText(text);
		}
		toast.show();
	}

	/**
	 * Leaves the shared toast untouched, so duration calls on this instance act on whatever toast
	 * an earlier String constructor made.
	 */
	public AlertShim(java.lang.String str1, java.lang.String str2, ImageShim imageShim1, AlertTypeShim alertTypeShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Alert :: public  javax/microedition/lcdui/Alert(java.lang.String p0, java.lang.String p1, javax.microedition.lcdui.Image p2, javax.microedition.lcdui.AlertType p3)");
	}
	public void setType2(AlertTypeShim alertTypeShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Alert :: public  setType(javax.microedition.lcdui.AlertType p0)");
	}
	@Override
	public void addCommand2(CommandShim commandShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Alert :: public  addCommand(javax.microedition.lcdui.Command p0)");
	}
	@Override
	public void setCommandListener2(CommandListenerShim commandListenerShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Alert :: public  setCommandListener(javax.microedition.lcdui.CommandListener p0)");
	}
	public void setIndicator2(GaugeShim gaugeShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Alert :: public  setIndicator(javax.microedition.lcdui.Gauge p0)");
	}
	public void setImage2(ImageShim imageShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Alert :: public  setImage(javax.microedition.lcdui.Image p0)");
	}
	@Override
	public void removeCommand2(CommandShim commandShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Alert :: public  removeCommand(javax.microedition.lcdui.Command p0)");
	}
	public void setDuration(int p0) {
		// a negative duration hides the toast
		if(p0<0) {
			toast.cancel();
		} else {
			toast.setDuration(p0);
		}
	}
	/**
	 * Gives the Android length constant, not milliseconds: the same LENGTH_SHORT the constructor
	 * uses for a new toast.
	 */
	public int getDefaultDuration() {
		return Toast.LENGTH_SHORT;
	}
	public int getDuration() {
		return toast.getDuration();
	}
	public AlertTypeShim getType2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Alert :: public  getType()");
		return null;
	}
	public java.lang.String getString2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Alert :: public  getString()");
		return null;
	}
	public ImageShim getImage2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Alert :: public  getImage()");
		return null;
	}
	public GaugeShim getIndicator2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Alert :: public  getIndicator()");
		return null;
	}
	public void setString(java.lang.String string) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Alert :: public  setString(java.lang.String p0)");
	}
}
