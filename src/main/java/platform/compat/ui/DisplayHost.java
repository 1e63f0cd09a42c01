/*
 * Makes one Display on the first forApp call and returns that same Display on every later call.
 */
package platform.compat.ui;

import app.lcdui.Display;
import platform.compat.app.AppShell;

/**
 * Gives the app its one Display.
 */
public class DisplayHost {
    private static Display display;

    public static Display forApp(AppShell app) {
        if (display == null) {
            display = new Display();
        }
        return display;
    }
}
