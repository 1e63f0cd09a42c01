/*
 * Models a text form item whose constructors and its font, text and appearance members log an
 * error-level message naming the matching StringItem member. Nothing is stored, so getText returns
 * null even after setText, and getAppearanceMode3 returns 0, the value of APPEARANCE_PLAIN.
 */
package app.lcdui;

import android.util.Log;

public class StringItemShim extends ItemBase {
	public StringItemShim(java.lang.String str1, java.lang.String str2) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/StringItem :: public  javax/microedition/lcdui/StringItem(java.lang.String p0, java.lang.String p1)");
	}
	/**
	 * The int argument is not kept, so getAppearanceMode3 does not report it back.
	 */
	public StringItemShim(java.lang.String str1, java.lang.String str2, int p2) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/StringItem :: public  javax/microedition/lcdui/StringItem(java.lang.String p0, java.lang.String p1, int p2)");
	}

	/**
	 * Overrides the ItemBase version only to log under the StringItem name; getPreferredWidth2 and
	 * getPreferredHeight2 still give 0.
	 */
	@Override
	public void setPreferredSize2(int i, int i2) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/StringItem :: public  setPreferredSize(int p0, int p1)");
	}

	public void setFont3(FontShim fontShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/StringItem :: public  setFont(javax.microedition.lcdui.Font p0)");
	}
	public FontShim getFont3() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/StringItem :: public  getFont()");
		return null;
	}
	public int getAppearanceMode3() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/StringItem :: public  getAppearanceMode()");
		return 0;
	}
	public java.lang.String getText() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/StringItem :: public  getText()");
		return null;
	}
	public void setText(java.lang.String str1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/StringItem :: public  setText(java.lang.String p0)");
	}
}
