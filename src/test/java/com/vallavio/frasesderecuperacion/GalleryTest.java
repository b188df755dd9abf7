/*
 * Starts the gallery in Robolectric with native graphics. It checks the toolbar title and that the
 * grid has one child per index photo. It then checks that the third cell's thumbnail has the same
 * top-left pixel as the decoded asset. The cache singleton is reset through reflection first, so
 * the thumbnail must arrive through a real background load.
 */
package com.vallavio.frasesderecuperacion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.InputStream;
import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    @Test
    public void startShowsTitleAndGridWithLoadedThumbnails() throws Exception {
        // The app starts with an empty cache, so each thumbnail goes through its load
        Field cache = ThumbnailCache.class.getDeclaredField("instance");
        cache.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a fresh, empty cache.
        cache.set(null, null);
        Gallery118020 activity = Robolectric.buildActivity(Gallery118020.class).setup().get();

        assertEquals(activity.getString(R.string.Gallery118020_activity_title),
                activity.getSupportActionBar().getTitle());
        RecyclerView grid = activity.findViewById(R.id.recycler);
        String[] photos = activity.getResources().getStringArray(R.array.Gallery118020_photo_index_files);
        assertEquals(photos.length, grid.getChildCount());

        ImageView thumbnail = grid.getChildAt(2).findViewById(R.id.thumbnail);
        // Polls up to 200 times, about two seconds, so the background decode can finish and its
        // main-thread result can run on each idle.
        for (int i = 0; i < 200 && thumbnail.getDrawable() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        try (InputStream in = activity.getAssets().open("Gallery118020/gallery_652795_571259_118020/" + photos[2])) {
            assertEquals(BitmapFactory.decodeStream(in).getPixel(0, 0),
                    ((BitmapDrawable) thumbnail.getDrawable()).getBitmap().getPixel(0, 0));
        }
    }
}
