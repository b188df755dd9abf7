/*
 * Follows a tap from the grid to the photo screen and back. Clicking the second cell must start
 * the content activity with index 1. Building that activity from the same intent must show the
 * gallery's title and the second photo file. Pressing home must then start the gallery again.
 */
package com.vallavio.frasesderecuperacion;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OpenPhotoTest {

    @Test
    public void tapOpensThatPhotoAndUpReturnsToGallery() throws Exception {
        Gallery118020 gallery = Robolectric.buildActivity(Gallery118020.class).setup().get();
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(1).performClick();

        // Robolectric records started intents instead of launching them, so the test reads the
        // intent and builds the next activity itself.
        Intent opened = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Gallery118020_Content.class.getName(), opened.getComponent().getClassName());
        assertEquals(1, opened.getIntExtra("index_position", -1));

        Gallery118020_Content content = Robolectric.buildActivity(Gallery118020_Content.class, opened).setup().get();
        assertEquals(gallery.getTitle(), content.getSupportActionBar().getTitle());
        ImageView photo = content.findViewById(R.id.photo);
        String second = gallery.getResources().getStringArray(R.array.Gallery118020_photo_files)[1];
        try (InputStream in = gallery.getAssets().open("Gallery118020/gallery_652795_571259_118020/" + second)) {
            // Comparing the top-left pixel of the decoded asset with that of the shown bitmap
            // checks that index 1 picked the matching file.
            assertEquals(BitmapFactory.decodeStream(in).getPixel(0, 0),
                    ((BitmapDrawable) photo.getDrawable()).getBitmap().getPixel(0, 0));
        }

        // This passes only if the gallery is the first loadable name in the content screen's
        // parent array.
        content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(Gallery118020.class.getName(),
                shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    }
}
