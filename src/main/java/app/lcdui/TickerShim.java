/*
 * Keeps no text: setString drops its argument and getString returns null.
 */
package app.lcdui;

public class TickerShim {
	public TickerShim(java.lang.String str1) {
	}
	public java.lang.String getString() {
		return null;
	}
	public void setString(java.lang.String str1) {
	}
}
