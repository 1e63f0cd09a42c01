package com.solsatra.android.GAND.GloftBU3P.S480x800;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h800dp-mdpi")
public class ScratchTest {
    static void p(String t) throws Exception {
        System.out.println(t + " st=" + GameDriver.state() + " lm=" + GameDriver.get("loadingMode") + " nlm=" + GameDriver.get("nextLoadingMode") + " cp=" + GameDriver.get("canPause")
            + " qr=" + GameDriver.get("quitRequested") + " lls=" + GameDriver.get("levelLoadScreen") + " ip=" + GameDriver.get("itemsPrepared") + " gs=" + GameDriver.get("gameState"));
    }
    @Test
    public void scratch() throws Exception {
        GameDriver game = new GameDriver();
        game.mainMenu();
        game.tap(240, 328);
        for (int i = 0; i < 16; i++) { game.idle(500); p("t" + i); }
        game.stop();
    }
}
