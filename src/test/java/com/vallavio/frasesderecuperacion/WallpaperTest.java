/*
 * Covers the set-wallpaper entry, item 0 of the long-press menu built by PhotoMenuTest.longPress.
 * With permission, the photo is copied into a Pictures subfolder and a Set-as chooser starts.
 * Without permission, a request is made and its result resumes the set, and a rationale dialog's
 * OK makes the request. When no Set-as app resolves, WallpaperManager sets the bitmap and a single
 * success toast follows.
 */
package com.vallavio.frasesderecuperacion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
    private static final String PERMISSION = Manifest.permission.WRITE_EXTERNAL_STORAGE;

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This is the Pictures subfolder where the tests expect the gallery's copies.
     */
    private final File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Frases de Recuperaci\u00f3n");

    private static void setWallpaper(Gallery118020 gallery, int position) {
        gallery.onContextItemSelected(PhotoMenuTest.longPress(gallery, position).getItem(0));
    }

    @Test
    public void setCopiesPhotoAndStartsSetAsChooser() throws Exception {
        shadowOf(app).grantPermissions(PERMISSION);
        Gallery118020 gallery = Robolectric.buildActivity(Gallery118020.class).setup().get();
        setWallpaper(gallery, 2);

        String asset = "Gallery118020/gallery_652795_571259_118020/"
                + gallery.getResources().getStringArray(R.array.Gallery118020_photo_files)[2];
        try (InputStream original = gallery.getAssets().open(asset)) {
            assertArrayEquals(original.readAllBytes(), Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        }
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertTrue((chooser.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // An ATTACH_DATA intent carrying a MediaStore images URI offers the copied file to Set-as
        // apps.
        assertTrue(attach.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI.toString()));

        // Setting the same photo again must not overwrite the first copy; it must write
        // wallpaper1.jpg beside it.
        setWallpaper(gallery, 2);
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
    }

    @Test
    public void withoutPermissionRequestsItAndGrantFinishesTheSet() {
        Gallery118020 gallery = Robolectric.buildActivity(Gallery118020.class).setup().get();
        setWallpaper(gallery, 0);
        // No permission was granted here, so the set stops at the request.
        assertEquals(PERMISSION, shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);

        String[] permissions = {PERMISSION};
        // Code 2 is the request code the gallery uses, as the rationale test reads back; a denial
        // must leave no file.
        gallery.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(new File(folder, "wallpaper.jpg").exists());

        // A grant delivered under the same code finishes the pending set for position 0 and writes
        // the copy.
        gallery.onRequestPermissionsResult(2, permissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(folder, "wallpaper.jpg").exists());
    }

    @Test
    public void rationaleDialogOkRequestsPermission() {
        // With the rationale flag set, the gallery shows an explanation dialog before it requests
        // the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSION, true);
        Gallery118020 gallery = Robolectric.buildActivity(Gallery118020.class).setup().get();
        setWallpaper(gallery, 0);

        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idling lets any work posted by the OK click run, after which a request with code 2 has
        // been recorded.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(gallery).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoSetAsAppWallpaperManagerSetsItAndToastShowsOnce() {
        shadowOf(app).grantPermissions(PERMISSION);
        // checkActivities(true) makes starting an unresolved intent throw, so no Set-as app exists
        // and the gallery sets the wallpaper through WallpaperManager.
        shadowOf(app).checkActivities(true);
        Gallery118020 gallery = Robolectric.buildActivity(Gallery118020.class).setup().get();
        setWallpaper(gallery, 1);
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        gallery.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // Two broadcasts but one toast: the receiver must react only to the first change.
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(gallery.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }
}
