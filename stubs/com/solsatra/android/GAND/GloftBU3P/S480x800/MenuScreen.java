package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.Graphics;
import app.midlet.GameHost;

/**
 * Stand-in for the "more games" catalogue, an outside ad-like service that the game opens from its
 * menu. It has no entries: both menu entries are disabled, and its screen shows only its title
 * (the text the game hands in) on a plain backdrop until a tap, OK or back leaves it. Only the
 * members the game calls are here.
 */
final class MenuScreen {
    private static String title = "";
    private static boolean pressed;
    private static boolean tapped;

    private MenuScreen() {
    }

    static void init(GameHost host, GameScreen screen, int width, int height) {
    }

    static void init(String title, int language) {
        MenuScreen.title = title;
        resume();
    }

    /** Forgets the touch that opened the screen: only a press and release on it leave. */
    static void resume() {
        pressed = false;
        tapped = false;
    }

    /** True when the catalogue screen is done: after a tap, or the game's select (25) or back (26). */
    static boolean update(int key) {
        return tapped || key == 25 || key == 26;
    }

    static void paint(Graphics g) {
        g.setColor(0xFF402060);
        g.fillRect(0, 0, GameScreen.screenWidth, GameScreen.screenHeight);
        GameScreen.sprites[4].drawText(g, title, GameScreen.screenWidth / 2, GameScreen.screenHeight / 2, 3);
    }

    static void setActive(boolean active) {
    }

    static boolean isPrimaryEntryEnabled() {
        return false;
    }

    static boolean isSecondaryEntryEnabled() {
        return false;
    }

    static void pointerPressed(int x, int y) {
        pressed = true;
    }

    static void pointerDragged(int x, int y) {
    }

    static void pointerReleased(int x, int y) {
        tapped = pressed;
    }
}
