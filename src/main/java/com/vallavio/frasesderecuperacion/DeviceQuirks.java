package com.vallavio.frasesderecuperacion;

import android.app.Activity;
import android.content.Intent;

/** Wallpaper workarounds for particular devices; no device the app knows needs one. */
public final class DeviceQuirks {
    private DeviceQuirks() {
    }

    public static boolean forcesSetAsChooser() {
        return false;
    }

    public static boolean hasWallpaperFallback() {
        return false;
    }

    /** Opens the system's wallpaper picker. */
    public static void runWallpaperFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
