package app.lcdui;

/**
 * Listener type that ItemBase.setItemCommandListener2 takes; the shims call nothing on it.
 */
public interface ItemCommandListenerShim {
}
