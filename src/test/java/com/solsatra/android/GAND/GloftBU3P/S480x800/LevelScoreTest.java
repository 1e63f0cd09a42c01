package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Level 1-1 won by shots: the first shot pops a group of three (pop points and a combo bonus) and
 * drops seven (drop points); shots that miss let the colour-0 bubbles come, two of which pop the
 * anchor's group, so the rest drops and the level is won. Its stars (by the level's star scores),
 * best score and completion are stored, and come back from the saved record; Next level adds the
 * score to the lifetime total, not to the coin wallet.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class LevelScoreTest {
    static int get(String name) throws Exception {
        return (Integer) GameDriver.get(name);
    }

    @Test
    public void shotsScoreAndTheWinIsStored() throws Exception {
        GameDriver game = new GameDriver();
        game.playFirstLevel();
        game.tap(129, 266); // the colour-0 pair on the left
        game.idle(2500);
        int pop = get("popScore"), drop = get("dropScore");
        assertTrue(pop > 0 && drop > pop);
        assertEquals(7, get("bonusMultiplier"));
        assertEquals(pop * 3 + pop + drop * 7, get("levelScore")); // 3 pops, combo bonus 3 - 2, 7 drops
        assertEquals(1, get("levelChain"));

        for (int i = 0; i < 12 && get("gameState") == 9; i++) {
            game.tap(get("ammo") == 0 ? 240 : 420, get("ammo") == 0 ? 266 : 130); // the anchor, or a miss
            game.idle(2500);
        }
        for (int i = 0; i < 300 && get("gameState") != 28; i++) {
            game.idle(50);
        }
        int score = get("levelScore");
        int[] stars = (int[]) GameDriver.get("thresholds");
        int expected = (score >= stars[13] ? 1 : 0) + (score >= stars[14] ? 1 : 0) + (score >= stars[15] ? 1 : 0);
        assertEquals(28, get("gameState"));
        assertEquals(1, get("levelChain")); // the misses between the two combos ended the run
        assertTrue(expected > 0 && score > pop * 3 + pop + drop * 7);
        game.tap(240, 100); // skips the count-up
        game.idle(4000);
        assertEquals(score, get("displayedScore"));
        assertEquals(score, get("scoreLabelIndex")); // the best climbed to the new record
        int wallet = get("totalScore");
        game.tap(390, 675); // Next level
        for (int i = 0; i < 200 && get("levelIndex") != 1; i++) {
            game.idle(50);
        }
        assertEquals(1, get("levelIndex"));
        assertEquals(wallet, get("totalScore")); // the score adds to its own total, not to the coins
        assertEquals(score, get("totalScoreC"));
        game.stop();

        GameDriver.set("cellTimers", new int[12][16]);
        GameDriver.set("bestLevelScore", new int[12][16]);
        GameDriver.set("cellFlags2", new boolean[12][16]);
        GameDriver.set("clearedTiles", new boolean[12][16]);
        GameDriver.call("loadRecordStore", new Class<?>[0]);
        assertEquals(expected, ((int[][]) GameDriver.get("cellTimers"))[0][0]);
        assertEquals(score, ((int[][]) GameDriver.get("bestLevelScore"))[0][0]);
        assertTrue(((boolean[][]) GameDriver.get("cellFlags2"))[0][0]);
        assertTrue(((boolean[][]) GameDriver.get("clearedTiles"))[0][1]); // 1-2 is open
    }
}
