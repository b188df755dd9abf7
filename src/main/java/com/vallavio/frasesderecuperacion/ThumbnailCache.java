package com.vallavio.frasesderecuperacion;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/** The app's one cache of thumbnails, by asset path. */
public final class ThumbnailCache {
    private static final int MAX_ENTRIES = 64;
    private static ThumbnailCache instance;

    private final LruCache<String, BitmapDrawable> drawables = new LruCache<>(MAX_ENTRIES);

    private ThumbnailCache() {
    }

    public static synchronized ThumbnailCache getInstance(Context context) {
        if (instance == null) {
            instance = new ThumbnailCache();
        }
        return instance;
    }

    /** The cached drawable, or null after starting the task that loads it. */
    public BitmapDrawable getDrawable(String assetPath, ThumbnailLoadTask task) {
        BitmapDrawable drawable = drawables.get(assetPath);
        if (drawable == null) {
            task.execute();
        }
        return drawable;
    }

    void put(String assetPath, BitmapDrawable drawable) {
        drawables.put(assetPath, drawable);
    }
}
