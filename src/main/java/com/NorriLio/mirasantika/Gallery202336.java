/*
 * Shows the bundled asset photos as a grid (or list) of thumbnails and lets the user open one,
 * share it, or set it as wallpaper. The adapter reads file names from one string array to build
 * its cells. The activity maps the same positions through a second array to asset paths for the
 * detail view, the share intent and the wallpaper export. Setting a wallpaper first secures
 * external-storage write permission, keeping the chosen index across the request. It then copies
 * the asset into a public Pictures folder, registers it with MediaStore and offers an attach-data
 * chooser, falling back to writing the asset stream straight to WallpaperManager. A broadcast
 * receiver, registered in onCreate and removed in onDestroy, shows a success toast only when this
 * activity started the change.
 */
package com.NorriLio.mirasantika;

import android.Manifest;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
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

/**
 * The photo list activity
 */
public class Gallery202336 extends AndromoActivity implements PhotoClickListener {
    /**
     * Also read by the static view holder; when false the share entry is left out of the context
     * menu and share requests do nothing.
     */
    private static boolean canShare = true;
    /**
     * Fixed once when the class loads, as the negation of the device capability check; it gates
     * the wallpaper menu entry and every wallpaper path below.
     */
    private static boolean canSetWallpaper = !DeviceCapabilities.isSetWallpaperDisabled();
    /**
     * -1 means not yet resolved; onCreate fills it from the theme.
     */
    int accentColor = -1;
    private int defaultIndex = -1;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Shared by all instances; answers isParentReachable for the style key passed there.
     */
    private static AndromoActivity.ParentNavigationHelper activityHelper = new AndromoActivity.ParentNavigationHelper();
    PhotoAdapter adapter;

    protected RecyclerView recyclerView;

    /**
     * Set just before a direct wallpaper write so the change broadcast can tell this activity's
     * change from others; cleared on write failure or once the toast is shown.
     */
    private boolean wallpaperSetPending = false;

    private final BroadcastReceiver wallpaperChangeReceiver = new WallpaperChangeReceiver();

    /**
     * Both values are computed from the display size in onCreate and stay zero until then.
     */
    private int thumbnailSize = 0;
    private int columnCount = 0;
    /**
     * Fixed at grid here; a value other than 0 or 1 falls back to a linear layout in onCreate.
     */
    private int layoutType = 1; // 0: Linear, 1: Grid.

    private Uri exportPhotoToPictures(int index, boolean isWallpaper) {
        Uri resultUri = null;
        File destinationFile = null;
        String assetPath = getPhotoAssetPath(index);
        if (assetPath != "") {
            Uri assetUri = Uri.parse(assetPath);
            if (assetUri != null) {
                String fileName = assetUri.getLastPathSegment();
                // The extension runs from the last dot, so "sea.png" yields ".png".
                String fileExtension = fileName.substring(fileName.lastIndexOf("."));
                // In wallpaper mode the base name becomes "wallpaper" while the extension is kept,
                // so repeated exports become wallpaper.png, wallpaper1.png and so on.
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if (fileName == null || "".equals(fileName)) {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }

                File exportDirectory = null;
                // From API 8 the platform's public Pictures directory is used; before that the
                // same location is built by hand under the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    exportDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Wallpaper For Bedroom");
                } else {
                    exportDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Wallpaper For Bedroom");
                }
                // mkdirs also creates missing parents; its result is not checked, so a failure
                // surfaces later as an IOException from the copy.
                if (!exportDirectory.exists()) {
                    exportDirectory.mkdirs();
                }
                String destinationFileUri = exportDirectory.getAbsolutePath();
                if (destinationFileUri != null) {
                    destinationFileUri = buildUniqueFilePath(destinationFileUri, fileName, fileExtension);
                }

                // Build copy destination.
                if (destinationFileUri != null) {
                    // Parsed back so one URI serves as the return value and the media-scan target,
                    // while its path gives the File to write.
                    resultUri = Uri.parse(destinationFileUri);
                    if (resultUri != null) {
                        destinationFile = new File(resultUri.getPath());
                    }
                }

                if (destinationFile != null) {

                    try {
                        // openFd only works on assets stored uncompressed in the package; a
                        // compressed asset throws IOException here and ends in the toast below.
                        AssetFileDescriptor assetFileDescriptor = getResources().getAssets().openFd(assetPath);
                        copyAssetToFile(assetFileDescriptor, destinationFile);
                        // Add media file to media scanner.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, resultUri);
                        // Sent after the copy finishes so the scanner indexes the complete file.
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }

            }
        }

        return resultUri;
    }

    private static String buildUniqueFilePath(String basePath, String fileName, String fileExtension) {
        File destinationFile = new File(basePath, fileName + fileExtension);
        int nameSuffix = 0;
        while (destinationFile.exists()) {
            ++nameSuffix;
            destinationFile = new File(basePath, fileName + nameSuffix + fileExtension);
        }

        return "file://" + basePath + File.separator + destinationFile.getName();
    }

    /**
     * Streams the asset into the file through an 8 KB buffer until read returns -1. Errors are
     * printed and rethrown to the caller. Both streams are closed in finally, input first, and
     * closing the buffered output flushes its last bytes to the file.
     */
    private static void copyAssetToFile(AssetFileDescriptor androidAsset, File destinationFile) throws IOException {
        BufferedInputStream inputStream = null;
        BufferedOutputStream outputStream = null;
        try {
            byte[] buf = new byte[8192];
            inputStream = new BufferedInputStream(androidAsset.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destinationFile));

            while (true) {
                int bytesRead = inputStream.read(buf);
                if (bytesRead == -1) {
                    break;
                }
                outputStream.write(buf, 0, bytesRead);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Called internally to retrieve asset path for a photo
     */
    private String getPhotoAssetPath(int index) {
        // Indices address this array, which must list the photos in the same order as the index
        // array the adapter shows; an index past its end throws.
        String[] photoFiles = getResources().getStringArray(R.array.Gallery202336_photo_files);
        String result = "";

        if (photoFiles[index] != "") {
            // The path is folder, subfolder and file name relative to the assets root, the form
            // AssetManager.open and openFd accept.
            result = "Gallery202336" + "/"
                    + "gallery_972804_811309_202336" + "/"
                    + photoFiles[index];
        }

        return result;
    }

    /**
     * Takes one of two routes. On Gingerbread or newer, or when the fallback helper reports
     * attach-intent support, the photo is exported and handed to a Set-as chooser. Otherwise the
     * asset stream is written straight to WallpaperManager. Does nothing when wallpaper setting is
     * disabled. The export writes to shared storage, which is why onContextItemSelected secures
     * write permission before calling this.
     */
    private void setAsWallpaper(int index) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperFallbackHelper.supportsAttachIntent()) {
                if (canSetWallpaper) {
                    String assetPath = getPhotoAssetPath(index);
                    if (assetPath != "") {
                        // canSetWallpaper is true at this point, so the export always uses
                        // wallpaper naming.
                        Uri exportUri = exportPhotoToPictures(index, canSetWallpaper);

                        File exportFile = new File(exportUri.getPath());
                        String path = exportFile.getAbsolutePath();

                        // Looks up the MediaStore row for the exported file by its path so a
                        // content URI can be handed out. If the scanner has not indexed the file
                        // yet, a row is inserted for that path instead.
                        String[] projection = {MediaStore.Images.Media._ID};
                        ContentResolver contentResolver = getContentResolver();
                        Cursor cursor = contentResolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.Media.DATA + "=? ",
                                new String[]{path}, null);
                        Uri uri = null;
                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (exportFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, path);
                            uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // Closed after both branches so the cursor is released whether a row was
                        // found or inserted.
                        if (cursor != null) {
                            cursor.close();
                        }

                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // The grant lets the receiving app open the content URI; NEW_TASK on
                            // the chooser below starts it in its own task.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooserIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                            chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            getActivityTitleForAnalytics();
                            try {
                                startActivity(chooserIntent);
                            } catch (ActivityNotFoundException e) {
                                if (WallpaperFallbackHelper.hasFallback()) {
                                    WallpaperFallbackHelper.showFallback(this);
                                } else {
                                    try {
                                        String currentAssetPath = getPhotoAssetPath(index);
                                        if (currentAssetPath != "") {
                                            try {
                                                // Set before writing because the change broadcast
                                                // can follow as soon as setStream returns; reset in
                                                // the IOException handler.
                                                wallpaperSetPending = true;
                                                InputStream inputStream = getResources().getAssets().open(currentAssetPath);
                                                try {
                                                    WallpaperManager.getInstance(this).setStream(inputStream);
                                                } finally {
                                                    // Closed in finally so the asset stream is released
                                                    // even if setStream throws.
                                                    inputStream.close();
                                                }
                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    } catch (NullPointerException e2) {
                                    }
                                }
                            }
                        }
                    }
                }
            } else {
                // Direct route: no export or MediaStore step; the asset stream goes straight to
                // WallpaperManager, with the same pending-flag handling as above.
                String currentAssetPath = getPhotoAssetPath(index);
                if (currentAssetPath != "") {
                    try {
                        wallpaperSetPending = true;
                        InputStream inputStream = getResources().getAssets().open(currentAssetPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(inputStream);
                        } finally {
                            inputStream.close();
                        }
                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    @Override
    public final void onPhotoSelected(int index) {
        // Open the detail view for the selected photo.
        Class activityClass;
        // The detail activity is resolved by name at run time, and if that class is absent the tap
        // is ignored. CLEAR_TOP brings an existing detail instance forward and removes activities
        // above it. The index travels as the index_position extra.
        try {
            activityClass = Class.forName("com.NorriLio.mirasantika.Gallery202336_Content");
            Intent photoFullIntent = new Intent(this, activityClass);
            photoFullIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            photoFullIntent.putExtra("index_position", index);
            ActivityLauncher.start(this, photoFullIntent);
        } catch (ClassNotFoundException e) {
        }

    }

    /**
     * A string that describes the activity in the analytics event
     */
    @Override
    protected String getActivityTitleForAnalytics() {
        // Also supplies the toolbar title set in onCreate.
        return getString(R.string.Gallery202336_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return activityHelper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Each menu item carries the photo index as its item id and the action as its group id (1
        // wallpaper, 3 share), as added in ThumbnailViewHolder.onCreateContextMenu; an item id of
        // -1 falls through to the superclass.
        int photoIndex = item.getItemId();
        if (photoIndex != -1) {

            switch (item.getGroupId()) {
                case 1:
                    // Set wallpaper for photo
                    String photoAssetPath;

                    if (canSetWallpaper) {
                        // The request code and index are stored in fields because the answer
                        // arrives later in onRequestPermissionsResult, which reads both.
                        permissionRequestCode = 2;

                        selectedItemId = photoIndex;

                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            // When a rationale is due, permission is requested only after the user
                            // confirms the dialog; the negative button just closes it.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String permissionRationale = getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener permissionDialogClickListener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {

                                        switch (which) {
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat.requestPermissions(Gallery202336.this,
                                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                        permissionRequestCode);
                                                break;
                                        }

                                    }
                                };
                                AlertDialog permissionDialog = new AlertDialog.Builder(this).setMessage(permissionRationale)
                                        .setPositiveButton(android.R.string.ok, permissionDialogClickListener)
                                        .setNegativeButton(android.R.string.cancel, permissionDialogClickListener)
                                        .create();

                                permissionDialog.show();

                                return true;
                            } else {
                                ActivityCompat.requestPermissions(this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                return true;
                            }
                        } else {
                            // Permission already held, so the wallpaper is set at once.
                            setAsWallpaper(selectedItemId);
                        }
                    }
                    return true;

                case 2:
                    return true;

                case 3:
                    // Share the given photo.
                    if (canShare) {
                        Intent shareIntent = null;
                        if (canShare) {
                            Intent createdShareIntent = new Intent(Intent.ACTION_SEND);
                            createdShareIntent.setType("image/jpeg");
                            photoAssetPath = getPhotoAssetPath(photoIndex);
                            if (photoAssetPath != "") {
                                // Shared as a content URI built from the asset path, so no export
                                // or storage permission is needed; the receiving app reads it
                                // through the provider authority in the URI.
                                createdShareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.NorriLio.mirasantika.provider.FileAssetProvider/" + photoAssetPath));
                                shareIntent = Intent.createChooser(createdShareIntent, getString(R.string.share_using));
                            }
                        }
                        // Null when no asset path was formed; nothing is launched then, but the
                        // item still counts as handled.
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                            return true;
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    private int selectedItemId;

    int permissionRequestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        IntentFilter wallpaperChangeFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered per instance here and removed in onDestroy, so the receiver lives exactly as
        // long as the activity.
        registerReceiver(wallpaperChangeReceiver, wallpaperChangeFilter);

        if (accentColor == -1) {
            accentColor = ThemeResolver.resolveAccentColor(this);
        }
        setToolbarTitle(R.string.Gallery202336_activity_title);

        // Initialize recyclerview.
        recyclerView = findViewById(R.id.recycler);
        if (recyclerView != null) {

            // The thumbnail side starts at a third of the shorter display dimension. The column
            // count is then rounded up to fill the width, and the side is shrunk to fit that many
            // columns. Portrait 1080x1920: side min(360, 640) = 360, columns 1080/360 = 3, and 3
            // is not below 3.0, so the side stays 1080/3 = 360. Landscape 1920x1080: side 360,
            // columns 5, 5 < 5.33 so 6, side 1920/6 = 320.
            WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            // Display 3x3 grid(Divide window into 3 parts).
            thumbnailSize = Math.min(display.getWidth() / 3, (display.getHeight()) / 3);
            // Evaluate number of columns to fit in device width.
            columnCount = display.getWidth() / thumbnailSize;
            if (columnCount < (double) display.getWidth() / thumbnailSize) {
                ++columnCount;
            }

            // Re-evaluate image size to fit all columns.
            thumbnailSize = display.getWidth() / columnCount;

            // Tells RecyclerView that item changes never alter its own size, allowing cheaper
            // layout passes.
            recyclerView.setHasFixedSize(true);
             switch (layoutType) {
                 case 0:
                     layoutManager = new LinearLayoutManager(this);
                     break;
                 case 1:
                     layoutManager = new GridLayoutManager(this, columnCount);
                     break;
                 default:
                     layoutManager = new LinearLayoutManager(this);
             }

            recyclerView.setLayoutManager(layoutManager);
            // The adapter gets the final side so every cell matches the column width.
            adapter = new PhotoAdapter(this, thumbnailSize, this);

            if (layoutType == 1) {
                // The spacing decoration is added only for the grid layout.
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);
        }

        // The banner is loaded on creation and again in onDelayedAdLoad.
        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        AdBannerLoader.loadBanner(this, findViewById(R.id.contentAdLayout));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(wallpaperChangeReceiver);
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

        // Only code 2, the wallpaper request, is handled here; other codes go to the superclass.
        switch (requestCode) {
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Resumes with the index saved before the request; a denial does nothing.
                    setAsWallpaper(selectedItemId);
                }
                return;
            }

            default:
                break;
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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
     * Builds one thumbnail cell per entry of the index files array. Thumbnails come from a shared
     * cache, and cells are sized to the square side passed in.
     */
    @SuppressWarnings("WeakerAccess")
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private final LayoutInflater inflater;
        private PhotoClickListener clickListener;
        private ThumbnailCache thumbnailCache = null;
        Resources resources;
        /**
         * Positions in this array must match the activity's photo_files array, since the same
         * index drives the detail, share and wallpaper actions.
         */
        int filesArrayResId = R.array.Gallery202336_photo_index_files;
        String[] photoFiles;
        private int thumbnailSize;

        public PhotoAdapter(Context context, int thumbnailSize, PhotoClickListener clickListener) {
            this.inflater = LayoutInflater.from(context);
            this.thumbnailCache = ThumbnailCache.getInstance(context);
            this.resources = context.getResources();
            this.photoFiles = this.resources.getStringArray(filesArrayResId);
            this.thumbnailSize = thumbnailSize;
            this.clickListener = clickListener;
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder thumbnailViewHolder = (ThumbnailViewHolder) holder;
            if (thumbnailViewHolder != null) {
                if (thumbnailViewHolder.thumbnail != null) {
                    String assetPath = "Gallery202336" + '/'
                            + "gallery_972804_811309_202336" + '/'
                            + photoFiles[position];
                    // The cache gets a callback bound to this view and path for when the thumbnail
                    // is not ready, and the view is tagged with the path it expects. A bitmap
                    // returned at once is shown directly and the tag cleared.
                    ThumbnailLoadCallback imageLoadCallback = new ThumbnailLoadCallback(thumbnailViewHolder.thumbnail, assetPath);
                    thumbnailViewHolder.thumbnail.setTag(assetPath);

                    BitmapDrawable bmp = thumbnailCache.getThumbnail(assetPath, imageLoadCallback);

                    if (bmp != null) {
                        thumbnailViewHolder.thumbnail.setImageDrawable(bmp);
                        thumbnailViewHolder.thumbnail.setTag(null);
                    }
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // Create a new view.
            View v = LayoutInflater.from(viewGroup.getContext())
                    .inflate(R.layout.index_grid_entry, viewGroup, false);
            // Every holder gets the same square side and the same click listener, the activity.
            return new ThumbnailViewHolder(v, thumbnailSize, clickListener);
        }

        /**
         * Sizes the thumbnail square, forwards taps as photo selections and builds the long-press
         * menu.
         */
        @SuppressWarnings("WeakerAccess")
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;

            private PhotoClickListener listener;

            public ThumbnailViewHolder(View v, int thumbnailSize, PhotoClickListener listener) {
                super(v);
                this.listener = listener;
                v.setOnClickListener(this);
                // The context menu is attached only when at least one of its entries would appear.
                if (canSetWallpaper || canShare) {
                    v.setOnCreateContextMenuListener(this);
                }

                thumbnail = v.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Square parameters of the computed side make every cell match the column
                    // width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }

            }

            @Override
            public final void onClick(View v) {
                if (listener != null) {
                    // getAdapterPosition can be NO_POSITION (-1) while the layout is changing; it
                    // is passed on as is.
                    int position = getAdapterPosition();
                    listener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                int photoIndex = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                // Add "set as wallpaper" option if supported.
                if (canSetWallpaper) {
                    // The item id carries the photo index and the group id the action, both read
                    // back in onContextItemSelected.
                    menu.add(1, photoIndex, 0, R.string.photo_context_menu_wallpaper);
                }
                // Add "Share" option if sharing is enabled.
                if (canShare) {
                    menu.add(3, photoIndex, 0, R.string.photo_context_menu_share);
                }

            }
        }
    }

    /**
     * Receives every wallpaper change while the activity exists but reacts only when this activity
     * set the pending flag, so changes made elsewhere show no toast.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {
        private WallpaperChangeReceiver() {
        }

        @Override
        public final void onReceive(Context context, Intent intent) {

            // Inform user wallpaper was set successfully.
            if (Gallery202336.this.wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                // Cleared so one wallpaper set shows one toast.
                Gallery202336.this.wallpaperSetPending = false;
            }
        }
    }
}
