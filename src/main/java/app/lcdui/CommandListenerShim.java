package app.lcdui;

/**
 * Listener type that AlertShim.setCommandListener2 takes; the shims call nothing on it.
 */
public interface CommandListenerShim {
}
