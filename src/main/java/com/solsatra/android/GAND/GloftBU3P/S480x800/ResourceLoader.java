/*
 * Holds two mutable static ints, frameDelay 6 and frameCount 25, and opens named assets through
 * AssetLoader without using the owner argument.
 */
package com.solsatra.android.GAND.GloftBU3P.S480x800;

import com.solsatra.android.runtime.AssetLoader;

import java.io.InputStream;

final class ResourceLoader {
    public static int frameDelay = 6;
    public static int frameCount = 25;

    public static final InputStream openResource(Class owner, String name) {
        return AssetLoader.getResourceAsStream(name);
    }
}
