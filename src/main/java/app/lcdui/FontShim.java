package app.lcdui;

/**
 * Font type of the lcdui shims; they pass it on and call nothing on it.
 */
public interface FontShim {
}
