/*
 * Forms the shared base for form items: appearance constants, layout bit flags, and item methods
 * that each log an error-level message naming the matching Item member and return 0 or null.
 * Subclasses override some of these methods so the message carries their own item name.
 */
package app.lcdui;

import android.util.Log;

abstract public class ItemBase {
	/**
	 * Appearance modes are plain consecutive values from 0 to 2, meant to be compared rather than
	 * combined.
	 */
	public static final int APPEARANCE_PLAIN	= 0;
	public static final int APPEARANCE_HYPERLINK = 1;
	public static final int APPEARANCE_BUTTON	= 2;

	/**
	 * Layout values are bit flags meant to be ORed together; the horizontal pair uses bits 0 and
	 * 1, so LAYOUT_CENTER 3 is LEFT 1 | RIGHT 2.
	 */
	public static final int LAYOUT_DEFAULT = 0;
	public static final int LAYOUT_LEFT = 1;
	public static final int LAYOUT_RIGHT = 2;
	public static final int LAYOUT_CENTER = 3;
	public static final int LAYOUT_NEWLINE_BEFORE	= 256;
	public static final int LAYOUT_NEWLINE_AFTER	= 512;
	/**
	 * Vertical alignment uses bits 4 and 5, so LAYOUT_VCENTER 48 equals TOP 16 | BOTTOM 32; the
	 * two newline flags above sit at bits 8 and 9.
	 */
	public static final int LAYOUT_BOTTOM = 32;
	public static final int LAYOUT_TOP = 16;
	public static final int LAYOUT_VCENTER = 48;
	/**
	 * 16384 sits above LAYOUT_VEXPAND and overlaps no other value.
	 */
	public static final int LAYOUT_2 = 16384;
	/**
	 * Size flags take bits 10 to 13, so LAYOUT_EXPAND | LAYOUT_VCENTER | LAYOUT_NEWLINE_AFTER is
	 * 2048 + 48 + 512 = 2608 with no bits shared.
	 */
	public static final int LAYOUT_EXPAND = 2048;
	public static final int LAYOUT_VSHRINK = 4096;
	public static final int LAYOUT_VEXPAND = 8192;
	public static final int LAYOUT_SHRINK = 1024;
	public void setPreferredSize2(int i, int i2) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Item :: public  setPreferredSize(int p0, int p1)");
	}
	public void setItemCommandListener2(ItemCommandListenerShim itemCommandListenerShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Item :: public  setItemCommandListener(javax.microedition.lcdui.ItemCommandListener p0)");
	}
	public void addCommand3(CommandShim commandShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Item :: public  addCommand(javax.microedition.lcdui.Command p0)");
	}
	public void setLabel2(java.lang.String str1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Item :: public  setLabel(java.lang.String p0)");
	}
	public void removeCommand3(CommandShim commandShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Item :: public  removeCommand(javax.microedition.lcdui.Command p0)");
	}
	public void setDefaultCommand2(CommandShim commandShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Item :: public  setDefaultCommand(javax.microedition.lcdui.Command p0)");
	}
	public void setLayout2(int p0) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Item :: public  setLayout(int p0)");
	}
	/**
	 * Returns 0 whatever setLayout2 received, which reads as LAYOUT_DEFAULT.
	 */
	public int getLayout2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Item :: public  getLayout()");
		return 0;
	}
	public int getPreferredWidth2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Item :: public  getPreferredWidth()");
		return 0;
	}
	public int getPreferredHeight2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Item :: public  getPreferredHeight()");
		return 0;
	}
	public void notifyStateChanged2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Item :: public  notifyStateChanged()");
	}
	public java.lang.String getLabel2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Item :: public  getLabel()");
		return null;
	}
	/**
	 * The minimum and preferred size getters all report 0 by 0.
	 */
	public int getMinimumHeight() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Item :: public  getMinimumHeight()");
		return 0;
	}
	public int getMinimumWidth() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/Item :: public  getMinimumWidth()");
		return 0;
	}
}
