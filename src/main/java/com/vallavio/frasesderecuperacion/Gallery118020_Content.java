/*
 * Sets up the shared base screen as a detail view with a toolbar and Up, then shows one photo from
 * the assets. The intent's index picks a name from the photo file array. That file is opened under
 * the gallery's asset folder and decoded into a drawable for the photo view.
 */
package com.vallavio.frasesderecuperacion;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/** Shows one photo of the gallery, the one at the extra "index_position". */
public class Gallery118020_Content extends AndromoActivity {

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery118020_activity_title);
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isParentReachable() {
        return true;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The base onCreate must run first, because it sets the layout that findViewById below
        // reads.
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery118020_activity_title);

        // A missing extra defaults to 0, the first photo; an index past the array's end throws.
        int position = getIntent().getIntExtra("index_position", 0);
        String fileName = getResources().getStringArray(R.array.Gallery118020_photo_files)[position];
        try (InputStream in = getAssets().open("Gallery118020/gallery_652795_571259_118020/" + fileName)) {
            ((ImageView) findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(in, fileName));
        } catch (IOException e) {
            // An unreadable asset is only logged, and the photo view stays empty.
            e.printStackTrace();
        }
    }
}
