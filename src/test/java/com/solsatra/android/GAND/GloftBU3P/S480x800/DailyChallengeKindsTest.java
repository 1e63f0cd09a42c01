package com.solsatra.android.GAND.GloftBU3P.S480x800;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Daily challenge kinds 6 / 7 (pick-ups hit), 8 (a popped group of the challenge's size) and 10
 * (dislodges from consecutive shots) follow the level played: the level's end reads the counts and
 * flags that the pick-ups, the pops and the streak write, and each level's start resets them, the
 * penalties (kind 1) and power-ups (kind 11) too.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class DailyChallengeKindsTest {
    @Test
    public void joinedKindsFollowTheLevel() throws Exception {
        GameDriver game = new GameDriver();
        game.playFirstLevel();
        GameDriver.set("dailyEnabled", true);
        GameDriver.set("levelWon", true);
        GameDriver.set("challengeRow", 0);
        ((byte[][]) GameDriver.get("cellFlags"))[0][0] = -1;
        LevelData[] bunches = (LevelData[]) GameDriver.get("bunches");
        int board = 0;
        while (bunches[board] == null || bunches[board].anchor == null) {
            board++; // the level's board: the bunch held by its anchor bubble
        }
        int lastShot = (Integer) GameDriver.get("lastShotNum");
        GameDriver.set("firstDislodgeDone", false); // a shot's first dislodge
        GameDriver.set("gunShotCount", lastShot + 1); // the next shot: the streak goes on
        GameDriver.call("dislodgeBunch", new Class<?>[] {int.class, boolean.class}, board, false);
        assertTrue(met(10));
        GameDriver.set("firstDislodgeDone", false); // a later shot's, one shot skipped
        GameDriver.set("gunShotCount", lastShot + 3);
        GameDriver.call("dislodgeBunch", new Class<?>[] {int.class, boolean.class}, board, false);
        assertFalse(met(10));
        assertTrue(met(6));
        hitTarget();
        assertFalse(met(6));
        assertFalse(met(7));
        hitTarget();
        hitTarget();
        assertTrue(met(7));
        GameDriver.set("bonusCount2", 2); // button and octopus hits as an earlier level left them
        GameDriver.set("bubbleCountB", 2);
        GameDriver.call("initLevel", new Class<?>[0]);
        assertTrue(met(6));
        assertFalse(met(7));
        ((byte[][]) GameDriver.get("achievementMap"))[0][(Integer) GameDriver.get("levelIndex")] = 8;
        GameDriver.set("challengeSize", 5); // as the level select's roll sets it
        GameDriver.set("bunchDeltaY", 1); // a penalty and a power-up as an earlier level left them
        GameDriver.set("powerSpawnCount", 1);
        GameDriver.call("initLevel", new Class<?>[0]);
        assertEquals(0, GameDriver.get("bunchDeltaY"));
        assertEquals(0, GameDriver.get("powerSpawnCount"));
        assertFalse(met(8)); // no group popped yet
        Bubble.advanceTurn(4);
        assertFalse(met(8));
        Bubble.advanceTurn(5);
        assertTrue(met(8));
        game.stop();
    }

    // A shot hits the target that the carrier holds at the aim.
    private static void hitTarget() throws Exception {
        GameDriver.set("aimState", 1);
        Bubble shot = Bubble.acquire();
        shot.pixelX = (Integer) GameDriver.get("aimPosX");
        shot.pixelY = (Integer) GameDriver.get("aimPosY");
        GameDriver.call("handleButtonPress", new Class<?>[] {Bubble.class}, shot);
    }

    // The level's end with the challenge of the kind: met when it queues the kind for the banner.
    private static boolean met(int kind) throws Exception {
        GameDriver.set("dailyType", kind);
        GameDriver.set("achievedDaily", -1);
        GameDriver.call("checkDailyChallenge", new Class<?>[0]);
        return (Integer) GameDriver.get("achievedDaily") == kind;
    }
}
