package app.lcdui;

/**
 * A command of the lcdui shims (no command is ever made; the shims only pass the type on).
 */
public interface CommandShim {
}
