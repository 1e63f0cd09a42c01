package app.lcdui;

/**
 * Gauge type of the lcdui shims (AlertShim's indicator); nothing is called on it.
 */
public interface GaugeShim {
}
