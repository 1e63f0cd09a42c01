/*
 * Models an image form item whose constructors and accessors only log an error-level message
 * naming the matching ImageItem member. Nothing is kept, so the image and alt text read back as
 * null and the layout and appearance mode as 0.
 */
package app.lcdui;

import android.util.Log;

public class ImageItemShim extends ItemBase {
    // ImageItem constants
    public static final int LAYOUT_DEFAULT = 0;
    /**
     * These redeclare the layout constants inherited from ItemBase with the same values and hide
     * them, so ImageItemShim.LAYOUT_RIGHT and ItemBase.LAYOUT_RIGHT both give 2.
     */
    public static final int LAYOUT_LEFT = 1;
    public static final int LAYOUT_RIGHT = 2;
	public static final int LAYOUT_CENTER = 3;
	public static final int LAYOUT_NEWLINE_BEFORE	= 256;
	public static final int LAYOUT_NEWLINE_AFTER	= 512;
    
	public ImageItemShim(java.lang.String str1, ImageShim imageShim1, int p2, java.lang.String str2) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ImageItem :: public  javax/microedition/lcdui/ImageItem(java.lang.String p0, javax.microedition.lcdui.Image p1, int p2, java.lang.String p3)");
	}
	public ImageItemShim(java.lang.String str1, ImageShim imageShim1, int p2, java.lang.String str2, int p3) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ImageItem :: public  javax/microedition/lcdui/ImageItem(java.lang.String p0, javax.microedition.lcdui.Image p1, int p2, java.lang.String p3, int p4)");
	}
	public void setImage3(ImageShim imageShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ImageItem :: public  setImage(javax.microedition.lcdui.Image p0)");
	}
	public void setAltText2(java.lang.String str1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ImageItem :: public  setAltText(java.lang.String p0)");
	}
	/**
	 * Overrides the base setter only to log under the ImageItem name; the layout is not kept, so
	 * getLayout2 still returns 0.
	 */
	@Override
	public void setLayout2(int p0) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ImageItem :: public  setLayout(int p0)");
	}
	public ImageShim getImage3() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ImageItem :: public  getImage()");
		return null;
	}
	public java.lang.String getAltText2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ImageItem :: public  getAltText()");
		return null;
	}
	@Override
	public int getLayout2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ImageItem :: public  getLayout()");
		return 0;
	}
	/**
	 * Returns 0, which equals ItemBase.APPEARANCE_PLAIN.
	 */
	public int getAppearanceMode2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/ImageItem :: public  getAppearanceMode()");
		return 0;
	}
}
