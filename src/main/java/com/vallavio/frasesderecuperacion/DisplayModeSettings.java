/*
 * Reads the display mode from the default shared preferences under one key and gives the grid
 * value 1 when nothing has been saved.
 */
package com.vallavio.frasesderecuperacion;

import android.content.Context;
import android.preference.PreferenceManager;

public final class DisplayModeSettings {
    private static final String KEY_DISPLAY_MODE = "display_mode";
    private static final int GRID = 1;

    private DisplayModeSettings() {
    }

    /** The saved display mode; grid when none is saved. */
    public static int load(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(KEY_DISPLAY_MODE, GRID);
    }
}
