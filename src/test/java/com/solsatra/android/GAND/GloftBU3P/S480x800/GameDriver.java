package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Test helper: runs GameActivity, taps its View at game coordinates (480 x 800) and reads
 * GameScreen's private state. Waits are bounded.
 */
class GameDriver {
    final ActivityController<GameActivity> controller;
    final View view;
    private long clock = System.currentTimeMillis();

    GameDriver() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        view = ((ViewGroup) controller.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    static Object get(String name) throws Exception {
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    static void set(String name, Object value) throws Exception {
        Field f = GameScreen.class.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    static Object call(String name, Class<?>[] types, Object... args) throws Exception {
        Method m = GameScreen.class.getDeclaredMethod(name, types);
        m.setAccessible(true);
        return m.invoke(null, args);
    }

    static int state() throws Exception {
        return (Integer) get("currentState");
    }

    // Lets the game thread run for ms milliseconds. The main looper's clock moves on with the time
    // that passes, as a device's does, so media players complete and Android timers run.
    void idle(long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(20)) {
            long now = System.currentTimeMillis();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - clock));
            clock = now;
        }
    }

    // True once the game is in the state and its slide-in has finished, within ms milliseconds.
    boolean waitForState(int s, long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; idle(50)) {
            if (state() == s && (Integer) get("slideState") == 0) {
                idle(200);
                return true;
            }
        }
        return false;
    }

    // Waits for the end of the boot: the title, or the language screen on a first launch with no
    // detectable locale, where English is chosen.
    void boot() throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end && state() != 5; idle(50)) {
            if (waitForState(11, 50)) {
                tap(130, 235);
            }
        }
        waitForState(5, 5000);
    }

    // From the boot to the main menu: a tap on the title (again if a loaded machine lost it).
    void mainMenu() throws Exception {
        boot();
        for (int i = 0; i < 3 && state() == 5; i++) {
            tap(240, 400);
            waitForState(6, 5000);
        }
        assertTrue(waitForState(6, 5000));
    }

    // From the boot to play in level 1-1.
    void playFirstLevel() throws Exception {
        mainMenu();
        startFirstLevel();
    }

    // From the main menu to play in level 1-1: Play (a fresh save goes straight to level 1-1),
    // the level's load, then the pre-level menu's Play or tap to continue.
    void startFirstLevel() throws Exception {
        tap(240, 328);
        for (int i = 0; i < 200 && !(state() == 4 && (Integer) get("loadingMode") == 2 && (Boolean) get("canPause")); i++) {
            idle(50);
        }
        for (int i = 0; i < 20 && state() != 13; i++) {
            tap(240, 578);
        }
        for (int i = 0; i < 300 && (Integer) get("gameState") != 9; i++) {
            idle(50);
        }
    }

    // From the boot through New game and the four story pages to the choice of hitters (state 24).
    void newGameToHitters() throws Exception {
        mainMenu();
        tap(247, 507); // New game
        assertTrue(waitForState(29, 10000));
        for (int i = 0; i < 200 && (Integer) get("titlePhase") != 3; i++) {
            idle(50);
        }
        for (int page = 0; page < 4; page++) {
            tap(240, 410); // Next, placed below the page's text
        }
        assertTrue(waitForState(24, 10000));
    }

    // From the boot to the world map's shop (state 32) with a started game, the map's hint and the
    // shop's first-visit message and gifts already seen.
    void openShop() throws Exception {
        mainMenu();
        set("hardMode", false); // a started game: Play opens the world map
        tap(240, 328);
        assertTrue(waitForState(15, 20000));
        tap(240, 620); // the map's first-visit hint, if shown
        for (String seen : new String[]{"keyTwo", "keyThree", "keyFour", "keyFive"}) {
            set(seen, true);
        }
        tap(140, 575); // Shop
        assertTrue(waitForState(32, 10000));
    }

    // From the boot to play in the bonus mode whose button is at y on the world map's Bonus modes
    // screen (a save past the first level, so Play opens the world map).
    void playBonusMode(int y) throws Exception {
        mainMenu();
        openWorldMap();
        tap(140, 475); // bonus modes
        assertTrue(waitForState(30, 20000));
        tap(240, y);
        playLoadedLevel();
    }

    // From the main menu to the world map (state 15) as a save with progress opens it: Play, the
    // world map's and the level select's first-visit hints seen.
    void openWorldMap() throws Exception {
        set("hardMode", false);
        set("campaignMode", true);
        set("diceRolled", true);
        tap(240, 328);
        assertTrue(waitForState(15, 20000));
    }

    // From a level's load (a bonus mode's, or its results' Retry) through the pre-level menu's
    // Play to play (phase 9).
    void playLoadedLevel() throws Exception {
        for (int i = 0; i < 400 && state() != 13; i++) {
            idle(50);
            if (state() == 4 && (Integer) get("loadingMode") == 2 && (Boolean) get("canPause")) {
                tap(240, 578); // the pre-level menu's Play
            }
        }
        for (int i = 0; i < 300 && (Integer) get("gameState") != 9; i++) {
            idle(50);
        }
    }

    // From the boot to play in world 1's level (index) through the world map and the level select,
    // the levels up to it unlocked and no daily challenge or collectible on it.
    void playWorld1Level(int level) throws Exception {
        playWorld1Level(level, -1);
    }

    // The same with daily challenge (kind, -1 none) on the level, as the level select's roll sets
    // it, and started from its panel's Play.
    void playWorld1Level(int level, int challenge) throws Exception {
        mainMenu();
        for (int l = 1; l <= level; l++) {
            ((boolean[][]) get("clearedTiles"))[0][l] = true;
        }
        openWorldMap();
        tap(90, 210);
        assertTrue(waitForState(8, 20000));
        ((byte[][]) get("achievementMap"))[0][level] = (byte) challenge;
        ((byte[][]) get("cellFlags"))[0][level] = -1;
        set("introShown", true); // the panel's first-visit explanation seen
        short[] box = ((short[][][]) get("entityAttrs"))[12][28 + level];
        tap(box[2] + box[5] / 2, box[3] + box[6] / 2);
        if (challenge >= 0) {
            tap(240, 645); // the panel's Play (layer 12 record 89)
        }
        for (int i = 0; i < 400 && !(state() == 4 && (Integer) get("loadingMode") == 2 && (Boolean) get("canPause")); i++) {
            idle(50);
        }
        for (int i = 0; i < 20 && state() != 13; i++) {
            tap(240, 578);
        }
        for (int i = 0; i < 300 && (Integer) get("gameState") != 9; i++) {
            idle(50);
        }
        assertEquals(9, get("gameState"));
    }

    // Waits up to ms for the level's win (the results, phase 28).
    boolean waitForWin(long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end && (Integer) get("gameState") != 28; idle(50)) {
        }
        return (Boolean) get("levelWon") && (Integer) get("gameState") == 28;
    }

    // Wins the level in play (event 50) and waits for its results (phase 28).
    void winLevel() throws Exception {
        call("queueKey", new Class<?>[] {int.class}, 50);
        for (int i = 0; i < 300 && (Integer) get("gameState") != 28; i++) {
            idle(50);
        }
        assertEquals(28, get("gameState"));
    }

    void tap(int x, int y) throws Exception {
        touch(MotionEvent.ACTION_DOWN, x, y);
        idle(150);
        touch(MotionEvent.ACTION_UP, x, y);
        idle(250);
    }

    private void touch(int action, int x, int y) {
        long t = SystemClock.uptimeMillis();
        MotionEvent e = MotionEvent.obtain(t, t, action, x * view.getWidth() / 480f, y * view.getHeight() / 800f, 0);
        view.dispatchTouchEvent(e);
        e.recycle();
    }

    void stop() {
        controller.pause().stop().destroy();
    }
}
