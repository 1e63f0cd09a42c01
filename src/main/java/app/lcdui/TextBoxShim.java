/*
 * Models a full-screen text editor. Its constructor and every text, size, caret and constraint
 * member only log an error-level message naming the matching TextBox member. No text is kept, so
 * readers return null for the string and 0 for counts, sizes, caret and constraints.
 */
package app.lcdui;

import android.util.Log;

public class TextBoxShim extends DisplayableShim {
	/**
	 * All four arguments are dropped, so nothing passed here is visible to the getters afterwards.
	 */
	public TextBoxShim(java.lang.String str1, java.lang.String str2, int p2, int p3) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextBox :: public  javax/microedition/lcdui/TextBox(java.lang.String p0, java.lang.String p1, int p2, int p3)");
	}
	public void delete2(int p0, int p1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextBox :: public  delete(int p0, int p1)");
	}
	/**
	 * Leaves the caller's array as it was and returns 0 as the number of characters copied.
	 */
	public int getChars2(char[] charArr1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextBox :: public  getChars(char[] p0)");
		return 0;
	}
	@Override
	public void setTicker2(TickerShim tickerShim1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextBox :: public  setTicker(javax.microedition.lcdui.Ticker p0)");
	}
	/**
	 * Only logs; neither the array nor the positions are read, and size() stays 0 afterwards.
	 */
	public void insert4(char[] charArr1, int p1, int p2, int p3) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextBox :: public  insert(char[] p0, int p1, int p2, int p3)");
	}
	@Override
	public void setTitle2(java.lang.String str1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextBox :: public  setTitle(java.lang.String p0)");
	}
	public void setInitialInputMode2(java.lang.String str1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextBox :: public  setInitialInputMode(java.lang.String p0)");
	}
	public void setChars2(char[] charArr1, int p1, int p2) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextBox :: public  setChars(char[] p0, int p1, int p2)");
	}
	/**
	 * Returns 0 as the resulting maximum whatever p0 is, so setMaxSize2(100) yields 0.
	 */
	public int setMaxSize2(int p0) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextBox :: public  setMaxSize(int p0)");
		return 0;
	}
	/**
	 * The constraint bits are not stored; getConstraints2 keeps returning 0, which matches
	 * TextFieldShim.ANY.
	 */
	public void setConstraints2(int p0) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextBox :: public  setConstraints(int p0)");
	}
	public java.lang.String getString3() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextBox :: public  getString()");
		return null;
	}
	public void insert3(java.lang.String str1, int p1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextBox :: public  insert(java.lang.String p0, int p1)");
	}
	public int getMaxSize2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextBox :: public  getMaxSize()");
		return 0;
	}
	public int getCaretPosition2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextBox :: public  getCaretPosition()");
		return 0;
	}
	public int getConstraints2() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextBox :: public  getConstraints()");
		return 0;
	}
	public void setString(java.lang.String str1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextBox :: public  setString(java.lang.String p0)");
	}
	/**
	 * Always 0, so the text reads as empty even after setString or an insert.
	 */
	public int size() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextBox :: public  size()");
		return 0;
	}
}
