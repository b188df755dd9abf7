/*
 * Drives one pass from launch to screenshot. The launcher intent is resolved through the package
 * manager, and each later activity is built from the intent the previous one recorded. The view to
 * capture moves from the launcher window to the tapped screen or the menu dialog, and back to the
 * launcher after a choice. After a fixed settling loop, that view is drawn into an ARGB bitmap and
 * written as a PNG.
 */
package com.vallavio.frasesderecuperacion;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;

/**
 * The app's host here: starts the launcher activity in Robolectric, as a device would, and writes
 * a picture of its screen to target/screen.png. A user's touch is given as -Dtap=N (tap cell N),
 * or -DlongPress=N (long-press cell N, showing its menu) with -Dchoose=K (pick menu entry K; the
 * user allows saving to Pictures). Run by the README's start command, not by the tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Activity activity = start(context.getPackageManager().getLaunchIntentForPackage(context.getPackageName()));
        View screen = activity.getWindow().getDecorView();
        ViewGroup grid = activity.findViewById(R.id.recycler);
        if (System.getProperty("tap") != null) {
            // Integer.getInteger parses the property; a non-numeric value gives null, which throws
            // when unboxed.
            grid.getChildAt(Integer.getInteger("tap")).performClick();
            // The tap only records an intent, so the target activity is built here and its window
            // becomes the picture.
            screen = start(shadowOf(activity).getNextStartedActivity()).getWindow().getDecorView();
        }
        if (System.getProperty("longPress") != null) {
            // Granting storage up front lets a wallpaper choice proceed without the permission
            // request it would otherwise make.
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            grid.getChildAt(Integer.getInteger("longPress")).performLongClick();
            // A real long click shows the menu as an AlertDialog, unlike the tests, which fill a
            // ContextMenuBuilder directly.
            AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
            screen = menu.getWindow().getDecorView();
            if (System.getProperty("choose") != null) {
                ListView entries = menu.getListView();
                int k = Integer.getInteger("choose");
                // performItemClick needs the row view, its position and its id, all taken from the
                // list for entry k.
                entries.performItemClick(entries.getChildAt(k), k, entries.getItemIdAtPosition(k));
                screen = activity.getWindow().getDecorView();
                // The choice starts a chooser that Robolectric does not resolve, so its wrapped
                // intent is printed instead.
                Intent chooser = shadowOf(activity).getNextStartedActivity();
                Intent picked = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
                System.out.println("Started: " + chooser.getStringExtra(Intent.EXTRA_TITLE) + ": " + picked.getAction()
                        + " data=" + picked.getData() + " stream=" + picked.getParcelableExtra(Intent.EXTRA_STREAM));
            }
        }
        // One second of idling lets the thumbnail loads finish before the picture is drawn.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        return Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
    }
}
