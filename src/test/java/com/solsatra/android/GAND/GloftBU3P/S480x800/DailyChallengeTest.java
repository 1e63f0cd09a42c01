package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Daily challenges: a level played with its challenge (the level select's detail panel, Play) and
 * won gives the reward and queues the result, which the shop's banner tells.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class DailyChallengeTest {
    @Test
    public void resultIsToldInTheShop() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        GameDriver.set("introShown", true); // the challenge's explanation seen
        ((boolean[][]) GameDriver.get("clearedTiles"))[0][1] = true;
        game.openWorldMap();
        int coins = (Integer) GameDriver.get("totalScore");
        int reward = ((int[]) GameDriver.get("challengeRewards"))[6];
        if ((Boolean) GameDriver.call("isIapDisabled", new Class<?>[0])) {
            reward <<= 1;
        }
        // Kind 6 (no pick-up hit) is met by a level won at once; kind 7 (three hit) is not.
        List<String> met = playChallenge(game, 6);
        assertEquals(coins + reward, GameDriver.get("totalScore"));
        assertTrue(met.toString(), met.contains("Daily challenge met!"));
        assertTrue(met.toString(), met.contains("You get:\n   " + reward));
        back(game); // to the map
        assertTrue("state " + GameDriver.state(), game.waitForState(15, 20000));
        List<String> failed = playChallenge(game, 7);
        assertEquals(coins + reward, GameDriver.get("totalScore"));
        assertTrue(failed.toString(), failed.contains("Daily challenge failed"));
        assertTrue(failed.toString(), !failed.contains("Daily challenge met!"));
        game.stop();
    }

    // From the world map: world 1's level 2 with a challenge of the kind, its panel's Play, a win,
    // the results' Menu, Back to the map and the shop, whose banners' texts are returned.
    private static List<String> playChallenge(GameDriver game, int kind) throws Exception {
        game.tap(90, 210); // world 1
        assertTrue(game.waitForState(8, 20000));
        ((byte[][]) GameDriver.get("achievementMap"))[0][1] = (byte) kind;
        ((byte[][]) GameDriver.get("cellFlags"))[0][1] = -1;
        game.tap(190, 250); // level 2: its detail panel
        game.tap(240, 645); // the panel's Play
        game.playLoadedLevel();
        assertEquals(9, GameDriver.get("gameState"));
        game.winLevel();
        game.idle(6000); // the score count-up
        game.tap(90, 675); // Menu
        assertTrue(game.waitForState(8, 20000));
        back(game);
        assertTrue(game.waitForState(15, 20000));
        for (String seen : new String[]{"keyTwo", "keyThree", "keyFour", "keyFive"}) {
            GameDriver.set(seen, true); // the shop's first-visit message and gifts seen
        }
        game.tap(140, 575); // Shop
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < 300; i++) {
            game.idle(50);
            Object text = GameDriver.get("messageText");
            if ((Integer) GameDriver.get("messageId") != -1 && text != null && !texts.contains(text)) {
                texts.add((String) text);
            }
        }
        return texts;
    }

    private static void back(GameDriver game) throws Exception {
        game.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        game.view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
