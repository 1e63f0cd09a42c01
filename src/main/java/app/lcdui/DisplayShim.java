package app.lcdui;

/**
 * Display type that AlertTypeShim.playSound2 takes; nothing is called on it.
 */
public interface DisplayShim {
}
