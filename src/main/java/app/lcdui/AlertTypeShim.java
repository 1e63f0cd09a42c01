/*
 * Exposes five alert-type constants that are all null, so a null type, such as the one
 * AlertShim.getType2 returns, compares equal to each of them.
 */
package app.lcdui;

import android.util.Log;

public class AlertTypeShim {
	public static final AlertTypeShim ALARM = null;
	public static final AlertTypeShim CONFIRMATION = null;
	public static final AlertTypeShim ERROR = null;
	public static final AlertTypeShim INFO = null;
	public static final AlertTypeShim WARNING = null;

	protected AlertTypeShim() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/AlertType :: protected  javax/microedition/lcdui/AlertType()");
	}
	/**
	 * Only logs, and returns false for any display.
	 */
	public boolean playSound2(DisplayShim displayShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/AlertType :: public  playSound(javax.microedition.lcdui.Display p0)");
		return false;
	}
}
