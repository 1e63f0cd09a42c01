/*
 * Models a text input form item whose constants describe input constraints. Its constructor and
 * its text, caret, size and constraint members only log an error-level message naming the matching
 * TextField member. Nothing is stored, so getters answer null for the text and 0 for counts,
 * sizes, caret and constraints.
 */
package app.lcdui;

import android.util.Log;

public class TextFieldShim extends ItemBase {
	/**
	 * Masks the low 16 bits, 0xFFFF, which hold the input type, while the flags from PASSWORD
	 * upward sit above them; NUMERIC | PASSWORD is 65538, and 65538 & CONSTRAINT_MASK gives 2,
	 * NUMERIC.
	 */
	public static final int CONSTRAINT_MASK = 65535;
	
	/**
	 * Input types are compared, not ORed: EMAILADDR | NUMERIC would give 3, which reads as
	 * PHONENUMBER.
	 */
	public static final int ANY = 0;
	public static final int EMAILADDR = 1;
	public static final int NUMERIC = 2;
	public static final int PHONENUMBER = 3;
	public static final int URL = 4;
	public static final int DECIMAL = 5;
	/**
	 * Each modifier flag takes its own bit from bit 16 upward, so flags combine freely with one
	 * input type without touching the masked part.
	 */
	public static final int PASSWORD = 65536;
	
	public static final int UNEDITABLE = 131072;
	public static final int SENSITIVE = 262144;
	public static final int NON_PREDICTIVE = 524288;
	/**
	 * Listed before INITIAL_CAPS_SENTENCE and uses the lower bit (1048576 against 2097152).
	 */
	public static final int INITIAL_CAPS_WORD = 1048576;
	public static final int INITIAL_CAPS_SENTENCE = 2097152;
	
	/**
	 * All four arguments are dropped, and every getter still returns its fixed value afterwards.
	 */
	public TextFieldShim(String str1, String str2, int p2, int p3) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextField :: public  javax/microedition/lcdui/TextField(java.lang.String p0, java.lang.String p1, int p2, int p3)");
	}
	public void delete3(int p0, int p1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextField :: public  delete(int p0, int p1)");
	}
	public int getChars3(char[] charArr1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextField :: public  getChars(char[] p0)");
		return 0;
	}
	public void insert6(char[] charArr1, int p1, int p2, int p3) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextField :: public  insert(char[] p0, int p1, int p2, int p3)");
	}
	public void setInitialInputMode3(java.lang.String str1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextField :: public  setInitialInputMode(java.lang.String p0)");
	}
	public void setChars3(char[] charArr1, int p1, int p2) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextField :: public  setChars(char[] p0, int p1, int p2)");
	}
	/**
	 * Returns 0 whatever p0 is, so setMaxSize3(50) yields 0 as the resulting size.
	 */
	public int setMaxSize3(int p0) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextField :: public  setMaxSize(int p0)");
		return 0;
	}
	public void setConstraints3(int p0) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextField :: public  setConstraints(int p0)");
	}
	public java.lang.String getString4() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextField :: public  getString()");
		return null;
	}
	public void insert5(java.lang.String str1, int p1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextField :: public  insert(java.lang.String p0, int p1)");
	}
	public int getMaxSize3() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextField :: public  getMaxSize()");
		return 0;
	}
	public int getCaretPosition3() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextField :: public  getCaretPosition()");
		return 0;
	}
	public int getConstraints3() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextField :: public  getConstraints()");
		return 0;
	}
	public void setString(java.lang.String str1) {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextField :: public  setString(java.lang.String p0)");
	}
	public int size() {
		Log.e("Android Wrapper", "Not Implemented! javax/microedition/lcdui/TextField :: public  size()");
		return 0;
	}
}
