package com.solsatra.android.GAND.GloftBU3P.S480x800;

import app.lcdui.Graphics;
import app.midlet.GameHost;

/**
 * Stand-in for the "more games" catalogue, an outside ad-like service that the game opens from its
 * menu. It has no entries: both menu entries are disabled, it draws nothing, ignores input, and
 * its screen is left at once. Only the members the game calls are here.
 */
final class MenuScreen {
    private MenuScreen() {
    }

    static void init(GameHost host, GameScreen screen, int width, int height) {
    }

    static void init(String title, int language) {
    }

    static void resume() {
    }

    /** True when the catalogue screen is done; with no entries it is done at once. */
    static boolean update(int key) {
        return true;
    }

    static void paint(Graphics g) {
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
    }

    static void pointerDragged(int x, int y) {
    }

    static void pointerReleased(int x, int y) {
    }
}
