/*
 * Checks the long-press menu of the grid cells and the share path through FileAssetProvider.
 * longPress builds a context menu straight from a cell, without a dialog, and the tests pass its
 * items to the gallery's onContextItemSelected. Sharing must start a chooser around a SEND intent
 * whose stream URI is the provider authority plus the asset path, and the resolver must serve the
 * asset's bytes. The menu holds a wallpaper item and a share item, but only the share item on a
 * Kindle Fire.
 */
package com.vallavio.frasesderecuperacion;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.io.FileNotFoundException;
import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class PhotoMenuTest {

    /** The menu that a long press on the cell at position builds. */
    static ContextMenuBuilder longPress(Gallery118020 gallery, int position) {
        ContextMenuBuilder menu = new ContextMenuBuilder(gallery);
        ((RecyclerView) gallery.findViewById(R.id.recycler)).getChildAt(position).createContextMenu(menu);
        return menu;
    }

    @Test
    public void shareHandsOverUriThatYieldsThePhoto() throws Exception {
        Gallery118020 gallery = Robolectric.buildActivity(Gallery118020.class).setup().get();
        // Item 1 is the share entry, the one in group 3, as the menu test below expects.
        gallery.onContextItemSelected(longPress(gallery, 3).getItem(1));

        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        String asset = "Gallery118020/gallery_652795_571259_118020/"
                + gallery.getResources().getStringArray(R.array.Gallery118020_photo_files)[3];
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.vallavio.frasesderecuperacion.provider.FileAssetProvider/" + asset, uri.toString());
        // The type comes from FileAssetProvider.getType, which maps the .jpg ending to image/jpeg.
        assertEquals("image/jpeg", gallery.getContentResolver().getType(uri));
        try (InputStream shared = gallery.getContentResolver().openInputStream(uri);
             InputStream original = gallery.getAssets().open(asset)) {
            // Equal bytes prove that the URI path, once its leading slash is dropped, names the
            // same asset.
            assertArrayEquals(original.readAllBytes(), shared.readAllBytes());
        }
    }

    @Test(expected = FileNotFoundException.class)
    public void providerRefusesMissingAsset() throws Exception {
        // none.jpg is not an asset, so openAssetFile turns the failed open into
        // FileNotFoundException.
        RuntimeEnvironment.getApplication().getContentResolver().openInputStream(
                Uri.parse("content://com.vallavio.frasesderecuperacion.provider.FileAssetProvider/none.jpg"));
    }

    @Test
    public void longPressBuildsMenuWithWallpaperAndShare() {
        Gallery118020 gallery = Robolectric.buildActivity(Gallery118020.class).setup().get();
        ContextMenuBuilder menu = longPress(gallery, 2);

        assertEquals(gallery.getString(R.string.photo_context_menu_title), menu.getHeaderTitle());
        assertEquals(2, menu.size());
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertEquals(2, menu.getItem(0).getItemId());
        assertEquals(2, menu.getItem(1).getItemId());
    }

    @Test
    public void kindleFireMenuOffersShareAlone() {
        // These values match DeviceInfo.isWallpaperBlocked, and the menu must then hold only the
        // share item, group 3.
        ShadowBuild.setManufacturer("Amazon");
        ShadowBuild.setModel("Kindle Fire");
        Gallery118020 gallery = Robolectric.buildActivity(Gallery118020.class).setup().get();
        ContextMenu menu = longPress(gallery, 0);

        assertEquals(1, menu.size());
        assertEquals(3, menu.getItem(0).getGroupId());
    }
}
