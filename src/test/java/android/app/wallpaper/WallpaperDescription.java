package android.app.wallpaper;

/**
 * Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class in its fields and
 * methods, so WallpaperManager cannot load on SDK 35 without it. Only its name is needed.
 */
public final class WallpaperDescription {
}
