package com.vallavio.frasesderecuperacion;

import android.os.Build;

public final class DeviceInfo {
    private DeviceInfo() {
    }

    /** True on Amazon's Kindle Fire line, which lets no app set the wallpaper. */
    public static boolean isWallpaperBlocked() {
        return "Amazon".equalsIgnoreCase(Build.MANUFACTURER)
                && (Build.MODEL.startsWith("Kindle Fire") || Build.MODEL.startsWith("KF"));
    }
}
