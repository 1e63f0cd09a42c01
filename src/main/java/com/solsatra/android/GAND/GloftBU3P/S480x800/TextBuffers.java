package com.solsatra.android.GAND.GloftBU3P.S480x800;

import com.solsatra.android.runtime.AssetLoader;

import java.io.InputStream;

/**
 * One purchase package, a row of GameScreen's packageTable: currency kind ("Coin" or "Cash"),
 * price, currency unit, package id, terms-and-conditions text, and the product key (price
 * followed by unit). GameScreen looks packages up by id and kind.
 */
final class TextBuffers {
    String kind = "";
    String price = "";
    String currency = "";
    String packId = "";
    String terms = "";
    String productKey = "";

    /**
     * This delegates to the private constructor, which does nothing. All six fields keep their
     * declared initial values.
     */
    TextBuffers(GameScreen gameState) {
        this(gameState, (byte) 0);
    }

    private TextBuffers(GameScreen gameState, byte ignored) {
    }

    /**
     * The owner argument is not used; the lookup goes by name alone.
     */
    public static final InputStream openResource(Class owner, String name) {
        return AssetLoader.getResourceAsStream(name);
    }
}
