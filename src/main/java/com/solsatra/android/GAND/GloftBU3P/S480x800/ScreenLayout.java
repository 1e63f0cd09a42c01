/*
 * Derives layout edges from GameScreen's screen size when the interface is first used. For
 * example, a height of 800 gives innerBottom 720 and cardBottom 620.
 */
package com.solsatra.android.GAND.GloftBU3P.S480x800;

interface ScreenLayout {
    int rightMargin = GameScreen.screenWidth - 10;
    int bottomMargin = GameScreen.screenHeight - 120;
    int panelTop = GameScreen.screenHeight - 40;
    int panelRight = GameScreen.screenWidth - 40;
    int panelBottom = GameScreen.screenHeight - 40;
    int innerRight = ScreenLayout.panelRight - 40;
    int innerBottom = ScreenLayout.panelBottom - 40;
    int cardRight = ScreenLayout.innerRight - 80;
    int cardBottom = ScreenLayout.innerBottom - 20 - 80;
    int hudRight = GameScreen.screenWidth - 60;
    /**
     * Shift binds more loosely than minus, so this is (screenWidth - hudRight) >> 1, which is
     * always 60 >> 1 = 30.
     */
    int hudInset = GameScreen.screenWidth - ScreenLayout.hudRight >> 1;
}
