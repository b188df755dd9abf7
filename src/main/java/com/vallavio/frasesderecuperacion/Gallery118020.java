/*
 * Shows a grid of photo thumbnails taken from packaged assets, and a long press on a photo can set
 * it as the wallpaper or share it. onCreate sizes square thumbnails from the display and attaches
 * PhotoAdapter, which maps each position to an asset path and asks ThumbnailCache for a drawable.
 * A tap opens a content activity with the position, while the context menu stores the position in
 * the item id and the action in the group id. The wallpaper action may wait on a storage
 * permission, keeping the position in pendingItemId until onRequestPermissionsResult calls
 * applyWallpaper. The wallpaperPending flag is shared with WallpaperReceiver, which onCreate
 * registers and onDestroy unregisters.
 */
package com.vallavio.frasesderecuperacion;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class Gallery118020 extends AndromoActivity {
    /**
     * Request code used both when asking for storage permission and when matching the result in
     * onRequestPermissionsResult.
     */
    private static final int WALLPAPER_PERMISSION_REQUEST = 2;

    /**
     * Shared by every instance; isParentReachable asks it whether the current theme is "material".
     */
    private static AndromoActivity.ThemeHelper andromoHelper = new AndromoActivity.ThemeHelper();
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    PhotoAdapter adapter;
    /**
     * Set before the rationale dialog is shown, so the dialog's OK button can request permission
     * with it later.
     */
    int permissionRequestCode;
    /**
     * Holds the adapter position while a permission request is outstanding, so the result callback
     * knows which photo to apply.
     */
    private int pendingItemId;

    /**
     * -1 means not loaded yet; onCreate fills it from DisplayModeSettings only in that case.
     */
    int displayMode = -1;

    private int selectedIndex = -1;

    /**
     * Fixed when the activity is constructed; it gates the wallpaper menu entry, the wallpaper
     * action and applyWallpaper itself.
     */
    private boolean canSetWallpaper = !DeviceInfo.isWallpaperBlocked();
    private boolean canShare = true;
    /**
     * Set to true just before a direct WallpaperManager.setStream call and cleared on IO failure
     * or by WallpaperReceiver, so the success toast appears only for changes this screen started.
     */
    private boolean wallpaperPending = false;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    /**
     * Both are computed in onCreate before the adapter exists, because each PhotoViewHolder
     * constructor reads thumbnailSize to size its image.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;

    /**
     * 1 selects a grid with spacing decoration; 0 or any other value selects a vertical list.
     */
    private int layoutMode = 1;

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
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
        return andromoHelper.isTheme(this,"material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Starts true so that handled actions, including the empty group 2, report the selection
        // as consumed.
        boolean success = true;
        // The item id carries the adapter position set in onCreateContextMenu, and the group id
        // picks the action (1 wallpaper, 3 share). A position of RecyclerView.NO_POSITION
        // means no bound item, so the menu item is passed to the superclass.
        int photoIndex = item.getItemId();

        if (photoIndex == RecyclerView.NO_POSITION) {
            success = super.onContextItemSelected(item);
        }
        else {
        switch (item.getGroupId()) {

            case 1:     // Wallpaper
                if (canSetWallpaper)
                {
                    // The position is stored before any permission request, because the grant
                    // arrives later in onRequestPermissionsResult, which uses pendingItemId.
                    permissionRequestCode = WALLPAPER_PERMISSION_REQUEST;
                    pendingItemId = photoIndex;

                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    {
                        // When the user has declined before, a dialog explains why before asking
                        // again; Cancel does nothing and the wallpaper is not applied.
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String text = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public final void onClick(DialogInterface dialog, int which) {
                                    switch (which){
                                        case AlertDialog.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery118020.this,
                                                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                permissionRequestCode);
                                            break;

                                        case AlertDialog.BUTTON_NEGATIVE:
                                            break;
                                    }
                                }
                            };
                            new AlertDialog.Builder(this).setMessage(text).setPositiveButton(android.R.string.ok, onClickListener).setNegativeButton(android.R.string.cancel, onClickListener).create().show();
                        }
                        else {
                            // Asks directly; applyWallpaper runs only if the result callback
                            // reports a grant.
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WALLPAPER_PERMISSION_REQUEST);

                        }
                    }
                    else
                    {
                        // Permission is already held, so the wallpaper is applied at once with the
                        // stored position.
                        applyWallpaper(pendingItemId);
                    }
                }
                break;

            case 2:
                break;

            case 3:     // Share
                if(canShare) {
                    Intent shareIntent = null;

                    if(canShare){
                        // The stream Uri joins the provider authority with the asset path, so a
                        // photo_files entry "a.jpg" is shared as
                        // ".../FileAssetProvider/Gallery118020/gallery_652795_571259_118020/a.jpg".
                        shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("image/jpeg");

                        String assetPath = getAssetPath(photoIndex);
                        // An empty path comes from a blank photo_files entry; the intent is
                        // dropped and nothing is started.
                        if (assetPath != "") {
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse(
                                "content://com.vallavio.frasesderecuperacion.provider.FileAssetProvider/" +
                                assetPath));
                            shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                        }
                        else {
                            shareIntent = null;
                        }
                    }

                    if (shareIntent != null) {
                        startActivity(shareIntent);
                    }
                }
                break;

            default:
                success = super.onContextItemSelected(item);
                break;
        }
        }

        return success;
    }

    /**
     * Sets the photo at the given position as wallpaper, preferring a system "set as" chooser over
     * a file in the public Pictures folder and otherwise writing the asset straight to
     * WallpaperManager.
     */
    private void applyWallpaper(int photoIndex) {
        if (canSetWallpaper) {
            // On GINGERBREAD and later, or when DeviceQuirks.forcesSetAsChooser() is true, the
            // chooser path is taken; otherwise the else branch sets the wallpaper directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || DeviceQuirks.forcesSetAsChooser()) {
                String assetPath = getAssetPath(photoIndex);
                if (assetPath != "") {
                    Uri mediaUri = null;

                    // Other apps cannot read the package's assets, so the photo is first copied to
                    // a public file; a null result means the copy failed and a failure toast is
                    // shown.
                    Uri pictureUri = copyAssetToPictures(photoIndex, canSetWallpaper);
                    if (pictureUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File pictureFile = new File(pictureUri.getPath());
                    String realPath = pictureFile.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the copied
                    // file's absolute path, and uses its id to build a content Uri.
                    Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.ImageColumns._ID},
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[]{realPath}, null);

                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        mediaUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (pictureFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, realPath);
                        mediaUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // Closed on both branches; the cursor is only read before this point.
                    if (cursor != null) {
                        cursor.close();
                    }

                    if (mediaUri != null) {
                        // ATTACH_DATA with an image type lets the user pick which app applies the
                        // image; if mediaUri is null the method ends with no chooser and no toast.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(mediaUri, "image/*");
                        intent.putExtra("mimeType", "image/*");

                        Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();
                        try {
                            startActivity(chooserIntent);
                        } catch (ActivityNotFoundException e) {
                            if (DeviceQuirks.hasWallpaperFallback()) {
                                DeviceQuirks.runWallpaperFallback(this);
                            } else {
                                try {
                                    if (assetPath != "") {
                                        InputStream ins;
                                        try {
                                            // Flag goes up before setStream so the
                                            // WALLPAPER_CHANGED broadcast can be matched to this
                                            // request, and down again if opening or writing the
                                            // asset fails.
                                            wallpaperPending = true;
                                            ins = getResources().getAssets().open(assetPath);
                                            WallpaperManager wm = WallpaperManager.getInstance(this);
                                            try {
                                                wm.setStream(ins);
                                            } finally {
                                                // Closed in finally so the asset stream is released
                                                // whether or not setStream throws.
                                                ins.close();
                                            }

                                            getActivityTitleForAnalytics();

                                        } catch (IOException e1) {
                                            wallpaperPending = false;

                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException e1) {
                                }
                            }
                        }
                    }
                }
            }
            else {
                // Same direct write as the fallback above: stream the asset into WallpaperManager,
                // raising wallpaperPending first and clearing it with a toast on IOException.
                String assetPath = getAssetPath(photoIndex);
                if (assetPath != "") {
                    InputStream ins;
                    try {
                        wallpaperPending = true;
                        ins = getResources().getAssets().open(assetPath);
                        WallpaperManager wm = WallpaperManager.getInstance(this);
                        try {
                            wm.setStream(ins);
                        } finally {
                            ins.close();
                        }

                        getActivityTitleForAnalytics();

                    } catch (IOException e) {
                        wallpaperPending = false;

                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private Uri copyAssetToPictures(int photoIndex, boolean isWallpaper) {
        File pictureFile = null;
        String assetPath = getAssetPath(photoIndex);

        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                // The last segment of the asset path is the bare file name, whose extension is
                // kept for the copy.
                String assetName = assetUri.getLastPathSegment();
                String ext = assetName.substring(assetName.lastIndexOf("."));
                String destFileName;
                // Wallpaper copies are always named "wallpaper" plus the original extension, so
                // "a.png" becomes "wallpaper.png", with a number added when that file already
                // exists.
                if (isWallpaper) {
                    if (assetName == null || "".equals(assetName)) {
                        destFileName = "wallpaper";
                        ext = ".jpg";
                    }
                    else {
                        destFileName = "wallpaper";
                        ext = assetName.substring(assetName.lastIndexOf("."));
                    }
                }
                else {
                    if (assetName == null || "".equals(assetName)) {
                        destFileName = "image";
                        ext = ".jpg";
                    }
                    else {
                        destFileName = assetName;
                    }
                }
                File destDir;
                // FROYO and later use the platform's public Pictures directory; older versions
                // build the same folder under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDir = new File (Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                        File.separator + "Frases de Recuperaci\u00f3n");
                }
                else {
                    destDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures"
                        + File.separator + "Frases de Recuperaci\u00f3n");
                }
                // mkdirs creates any missing parent folders as well; its result is not checked, so
                // a failed creation surfaces later as an IOException from the copy.
                if (!destDir.exists()) {
                    destDir.mkdirs();
                }

                String pictureFileName = destDir.getAbsolutePath();
                if (pictureFileName != null) {
                    // Picks a name no existing file in the folder uses, so earlier copies are
                    // never overwritten.
                    pictureFileName = uniqueFileUri(pictureFileName, destFileName, ext);
                }
                Uri pictureUri = null;
                if (pictureFileName != null) {
                    pictureUri = Uri.parse(pictureFileName);
                }
                if (pictureUri != null) {
                    pictureFile = new File(pictureUri.getPath());
                }
                if (pictureFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package. Otherwise it throws, the copy is skipped, and null is returned.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), pictureFile);

                        // Asks the media scanner to index the new file so it can be found in
                        // MediaStore.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, pictureUri);
                        sendBroadcast(mediaScanIntent);

                    } catch (IOException e) {
                        e.printStackTrace();
                        return null;
                    }
                }

                return pictureUri;
            }
        }
        return null;
    }

    private static String uniqueFileUri(String dir, String baseFileName, String ext) {
        String fileName = baseFileName + ext;
        File uniqueFile = new File(dir, fileName);
        int i = 0;
        while (uniqueFile.exists()) {
            fileName = baseFileName + ++i + ext;
            uniqueFile = new File(dir, fileName);
        }
        return "file://" + dir + File.separator + fileName;
    }

    /**
     * Streams an asset into a file through an 8 KB buffer, closing both streams in finally and
     * rethrowing any IOException after printing it.
     */
    private static void copyAssetToFile(AssetFileDescriptor assetFd, File dstFile) throws IOException {

        BufferedOutputStream outputStream = null;
        BufferedInputStream inputStream = null;

        try {
            byte[] buffer = new byte[8*1024];
            inputStream   = new BufferedInputStream(assetFd.createInputStream());
            outputStream  = new BufferedOutputStream(new FileOutputStream(dstFile));

            int bytesRead;
            // read returns -1 only at end of stream; each pass writes exactly the bytesRead bytes,
            // so a short final read is not padded.
            while ((bytesRead = inputStream.read(buffer)) != -1)
            {
                outputStream.write(buffer, 0, bytesRead);
            }
        }

        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps an adapter position to an asset path through the photo_files array; the position must
     * be inside that array, and a blank entry yields the empty string that callers test for.
     */
    private String getAssetPath(int photoIndex){
        String assetPath = "";
        String[] fileNames = getResources().getStringArray(R.array.Gallery118020_photo_files);
        String fileName = fileNames[photoIndex];
        if (!"".equals(fileName)) {
            assetPath = "Gallery118020/gallery_652795_571259_118020/" + fileName;
        }
        return assetPath;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

            // Registered here and unregistered in onDestroy, so wallpaper changes are heard for
            // the whole life of the activity.
            IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
            registerReceiver(wallpaperReceiver, filter);

        // Initialise the display mode setting
        if (displayMode == -1) {
            displayMode = DisplayModeSettings.load(this);
        }

        setToolbarTitle(R.string.Gallery118020_activity_title);

        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // For a 1000x1920 display: min(333, 640) = 333, 1000/333 = 3 columns, and since 3 <
            // 3.003 a fourth is added, giving thumbnails of 1000/4 = 250 px; at 1080 wide the
            // division is exact, leaving 3 columns of 360 px.
            thumbnailSize = Math.min(display.getWidth()/3, display.getHeight()/3);
            columnCount = display.getWidth()/thumbnailSize;
            // Add a column when the width doesn't divide evenly
            if (columnCount < ((double) display.getWidth() / thumbnailSize)) {
                columnCount = columnCount + 1;
            }
            // Recomputed from the final column count so the row of squares fills the display
            // width.
            thumbnailSize = (display.getWidth()/columnCount);

            // Item views have a fixed size from thumbnailSize, so the list's own size does not
            // depend on its contents.
            recyclerView.setHasFixedSize(true);

            switch(layoutMode) {
                case 1: // Grid layout
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;
                case 0: // Linear layout
                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            adapter = new PhotoAdapter(this);

            // Item decoration for the grid layout
            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new GridSpacingDecoration(this));
            }

            recyclerView.setAdapter(adapter);
        }

        // Set up the ads
        AdHelper.setUpAds(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

            unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        switch(requestCode)
        {
            case WALLPAPER_PERMISSION_REQUEST:
            {
                // An empty result array, as when the request is interrupted, counts as a denial,
                // and nothing is applied.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                    applyWallpaper(pendingItemId);
                }

                break;
            }

            default:
            {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Supplies one square thumbnail per entry in the photo_index_files array; positions are also
     * passed to getAssetPath, which indexes a separate photo_files array.
     */
    public final class PhotoAdapter extends RecyclerView.Adapter {
        private Context context;
        private final LayoutInflater inflater;
        private ThumbnailCache imageCache = null;

        int photoArrayRes = R.array.Gallery118020_photo_index_files;
        Resources resources = getResources();
        /**
         * Read once per adapter; getItemCount and onBindViewHolder both rely on this array.
         */
        String[] photoFiles = resources.getStringArray(photoArrayRes);

        public PhotoAdapter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            imageCache = ThumbnailCache.getInstance(context);
        }

        @Override
        public int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder pvh = (PhotoViewHolder) viewHolder;
            if (pvh != null && pvh.thumbnail != null) {
                // The view's tag is set to the asset path before the cache is asked, and cleared
                // only when the cache returns a drawable at once; on a null return the tag stays
                // set and the image is left for the load task.
                String assetFileName = "Gallery118020/gallery_652795_571259_118020/" + photoFiles[position];
                ThumbnailLoadTask taskToCall = new ThumbnailLoadTask(pvh.thumbnail, assetFileName);
                pvh.thumbnail.setTag(assetFileName);
                BitmapDrawable icon = imageCache.getDrawable(assetFileName, taskToCall);
                if (icon != null) {
                    pvh.thumbnail.setImageDrawable(icon);
                    pvh.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Each entry is inflated from index_grid_entry without being attached, as RecyclerView
            // requires.
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(v);
        }

        /**
         * Holds one thumbnail, opens the detail screen on tap and builds the long-press menu whose
         * group ids match onContextItemSelected.
         */
        public final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView) {
                super(itemView);
                itemView.setOnClickListener(this);

                    // The context menu listener is attached only when at least one of its actions
                    // is allowed.
                    if (canSetWallpaper || canShare) {
                        itemView.setOnCreateContextMenuListener(this);
                    }

                thumbnail = itemView.findViewById(R.id.thumbnail);

                if (thumbnail != null) {
                    // The thumbnail is forced to a square of thumbnailSize computed in onCreate.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public void onClick(View v) {
                // getAdapterPosition can be NO_POSITION for a view that is being removed; it is
                // passed on unchanged.
                int itemPosition = getAdapterPosition();
                launchContentActivity(itemPosition);
            }

            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
            {
                // The position becomes each item's id and the action its group id (1 wallpaper, 3
                // share), which onContextItemSelected reads back.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);

                    if (canSetWallpaper) {
                        menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                    }

                    if (canShare) {
                        menu.add(3, position, 0, R.string.photo_context_menu_share);
                    }
            }

            private void launchContentActivity(int itemPosition) {
                try {
                    // Loaded by name, so a missing content class is caught and the tap does
                    // nothing.
                    Class<?> contentClass = Class.forName("com.vallavio.frasesderecuperacion.Gallery118020_Content");
                    Intent contentIntent = new Intent(Gallery118020.this, contentClass);
                    // CLEAR_TOP removes activities above an existing instance of the content
                    // screen; the index_position extra tells it which photo to show.
                    contentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    contentIntent.putExtra("index_position", itemPosition);

                    ActivityStarter.start(Gallery118020.this, contentIntent);
                } catch (ClassNotFoundException e) {
// The content class is missing; do nothing
                }
            }
        }
    }

    /**
     * Reacts to every WALLPAPER_CHANGED broadcast, but toasts only while wallpaperPending is set
     * and then clears it, so each direct wallpaper write gives at most one success message.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
}
