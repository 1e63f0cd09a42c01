package com.solsatra.android.GAND.GloftBU3P.S480x800;

import android.app.Activity;
import android.os.Bundle;

import app.lcdui.Display;
import app.lcdui.DisplayView;
import com.solsatra.android.wrapper.ContextHolder;
import platform.compat.ui.DisplayHost;

/**
 * The Android start: runs the game's entry class GloftBU3P and shows the display's current
 * screen in one DisplayView. Coming to the front runs the shell and shows the screen; leaving it
 * hides the screen and pauses the shell; being destroyed shuts the shell down.
 */
public class GameActivity extends Activity {
    private GloftBU3P shell;
    private Display display;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ContextHolder.setContext(this);
        // As a MIDP platform does: the device's language, as "en-US", for the game to pick its own.
        System.setProperty("microedition.locale", getResources().getConfiguration().getLocales().get(0).toLanguageTag());
        shell = new GloftBU3P();
        display = DisplayHost.forApp(shell);
        DisplayView view = new DisplayView(this, display);
        setContentView(view);
        view.requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        shell.run();
        display.setShown(true);
    }

    @Override
    protected void onPause() {
        display.setShown(false);
        shell.setPaused(true);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        shell.shutdown();
        super.onDestroy();
    }
}
