package com.solsatra.android.wrapper;

import android.content.Context;

/**
 * Holds the Android context for the wrapper layer. The Activity sets itself here when it is
 * created, so the wrapper also reaches the Activity through it.
 */
public class ContextHolder {
    private static Context context;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context context) {
        ContextHolder.context = context;
    }
}
