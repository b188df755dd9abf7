/*
 * Loads one thumbnail for one ImageView and asset path. The asset is opened and decoded on a
 * background thread. The result comes back on the main thread, where it is stored in the shared
 * cache and shown only if the view still wants it. ThumbnailCache starts this task on a miss.
 */
package com.vallavio.frasesderecuperacion;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** Decodes a thumbnail from the assets off the main thread and caches it. */
public class ThumbnailLoadTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;

    public ThumbnailLoadTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = imageView.getContext().getAssets().open(assetPath)) {
            return new BitmapDrawable(imageView.getResources(), BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            // A failed read yields null, which onPostExecute skips, so nothing is cached and a
            // later request tries again.
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null) {
            return;
        }
        ThumbnailCache.getInstance(imageView.getContext()).put(assetPath, drawable);
        // A recycled view may have been bound to another photo meanwhile
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
        }
    }
}
