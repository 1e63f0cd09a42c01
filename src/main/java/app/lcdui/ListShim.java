/*
 * Models a selectable list screen. Both constructors and every list, choice and screen method here
 * only log an error-level message naming the matching List member. Nothing is stored, so queries
 * answer fixed values such as size 0 and null strings, images and fonts.
 */
package app.lcdui;

import android.util.Log;

public class ListShim extends DisplayableShim implements ChoiceShim {
	/**
	 * Always null, so using it as the select command passes a null command.
	 */
	public static final CommandShim NO_SELECT_COMMAND = null;
	
	public ListShim(java.lang.String str1, int p1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  javax/microedition/lcdui/List(java.lang.String p0, int p1)");
	}
	/**
	 * The strings and images arrays are not read, so a list built with three entries still reports
	 * size() 0.
	 */
	public ListShim(java.lang.String str1, int p1, java.lang.String[] str2Arr, ImageShim[] imageShimArr1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  javax/microedition/lcdui/List(java.lang.String p0, int p1, java.lang.String[] p2, javax.microedition.lcdui.Image[] p3)");
	}
	@Override
	public int append2(java.lang.String str1, ImageShim imageShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  append(java.lang.String p0, javax.microedition.lcdui.Image p1)");
		return 0;
	}
	@Override
	public int getSelectedFlags2(boolean[] boolArr1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  getSelectedFlags(boolean[] p0)");
		return 0;
	}
	@Override
	public void setFont2(int p0, FontShim fontShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  setFont(int p0, javax.microedition.lcdui.Font p1)");
	}
	@Override
	public void insert2(int p0, java.lang.String str1, ImageShim imageShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  insert(int p0, java.lang.String p1, javax.microedition.lcdui.Image p2)");
	}
	@Override
	public void setTicker2(TickerShim tickerShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  setTicker(javax.microedition.lcdui.Ticker p0)");
	}
	@Override
	public void setTitle2(java.lang.String str1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  setTitle(java.lang.String p0)");
	}
	@Override
	public void set2(int p0, java.lang.String str1, ImageShim imageShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  set(int p0, java.lang.String p1, javax.microedition.lcdui.Image p2)");
	}
	@Override
	public void removeCommand2(CommandShim commandShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  removeCommand(javax.microedition.lcdui.Command p0)");
	}
	/**
	 * The flags array is not read, so a later isSelected2 on any index still returns false.
	 */
	@Override
	public void setSelectedFlags2(boolean[] boolArr1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  setSelectedFlags(boolean[] p0)");
	}
	@Override
	public ImageShim getImage4(int p0) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  getImage(int p0)");
		return null;
	}
	@Override
	public boolean isSelected2(int p0) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  isSelected(int p0)");
		return false;
	}
	@Override
	public void setFitPolicy2(int p0) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  setFitPolicy(int p0)");
	}
	@Override
	public FontShim getFont2(int p0) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  getFont(int p0)");
		return null;
	}
	/**
	 * Only logs; the command is neither stored nor attached to the list.
	 */
	public void setSelectCommand2(CommandShim commandShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  setSelectCommand(javax.microedition.lcdui.Command p0)");
	}
	@Override
	public void delete(int p0) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  delete(int p0)");
	}
	@Override
	public void deleteAll2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  deleteAll()");
	}
	@Override
	public int getSelectedIndex2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  getSelectedIndex()");
		return 0;
	}
	@Override
	public int getFitPolicy2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  getFitPolicy()");
		return 0;
	}
	@Override
	public java.lang.String getString(int p0) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  getString(int p0)");
		return null;
	}
	@Override
	public void setSelectedIndex2(int p0, boolean boolean1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  setSelectedIndex(int p0, boolean p1)");
	}
	@Override
	public int size() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/List :: public  size()");
		return 0;
	}
}
