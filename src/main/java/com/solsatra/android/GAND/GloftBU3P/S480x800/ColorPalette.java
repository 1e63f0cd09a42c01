/*
 * Shares a fourteen-entry int table and half of GameScreen.screenWidth, read once when the
 * interface initializes.
 */
package com.solsatra.android.GAND.GloftBU3P.S480x800;

interface ColorPalette {
    int[] colorTable = new int[]{16711680, 65280, 255, 11747586, 16761132, 9686757, 12774137, 11056846, 14273994, 16382186, 16750646, 16772542, 8830975, 12578303};
    int halfWidth = GameScreen.screenWidth >> 1;
}
