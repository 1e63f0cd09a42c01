package com.solsatra.android.runtime;

import java.io.IOException;
import java.io.InputStream;

import com.solsatra.android.wrapper.ContextHolder;

/**
 * Opens the game's data files, which ship as Android assets.
 */
public class AssetLoader {
    /**
     * The asset of that name without its leading '/' (the game asks for "/18"), or null when
     * there is none.
     */
    public static InputStream getResourceAsStream(String name) {
        try {
            return ContextHolder.getContext().getAssets().open(name.startsWith("/") ? name.substring(1) : name);
        } catch (IOException e) {
            return null;
        }
    }
}
