/*
 * Robolectric tests that drive the gallery end to end. launch() starts the manifest's launcher
 * activity and drains the main looper, and the helpers fetch the grid, build a cell's long-press
 * menu and read asset bytes for comparison. The tests cover thumbnails, opening a photo and going
 * up, the context menu, permission-gated wallpaper export, setting the wallpaper directly when no
 * chooser resolves, and sharing through both providers. Many steps end with idle() because
 * callbacks and broadcasts are posted to the main looper.
 */
package com.NorriLio.mirasantika;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Asset folder holding the four test photos, the same path Gallery202336_Content builds.
     */
    private static final String FOLDER = "Gallery202336/gallery_972804_811309_202336/";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Expected export folder: Pictures/ followed by the gallery's title.
     */
    private final File exportFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Wallpaper For Bedroom");

    /** Starts the manifest's launcher activity as Android does. */
    private Gallery202336 launch() throws Exception {
        // The cast to Gallery202336 below also checks that the launcher activity is the gallery.
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Gallery202336 activity = (Gallery202336) Robolectric.buildActivity(type, launcher).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Runs every task already posted to the main looper, such as thumbnail callbacks and
        // broadcast deliveries.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    private static RecyclerView grid(Activity activity) {
        return activity.findViewById(R.id.recycler);
    }

    /** The long-press menu of a grid cell, as the framework builds it. */
    private static ContextMenuBuilder contextMenu(Gallery202336 activity, int cell) {
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        // createContextMenu lets the cell, its listener and its parents add items, as a long press
        // would.
        grid(activity).getChildAt(cell).createContextMenu(menu);
        return menu;
    }

    private byte[] assetBytes(String name) throws Exception {
        try (InputStream in = context.getAssets().open(FOLDER + name)) {
            return in.readAllBytes();
        }
    }

    private static byte[] read(InputStream in) throws Exception {
        // try (in) closes the given stream after reading, even if reading throws.
        try (in) {
            return in.readAllBytes();
        }
    }

    @Test
    public void launchShowsTitleAndOneCellPerPhoto() throws Exception {
        Gallery202336 activity = launch();
        assertEquals("Wallpaper For Bedroom", activity.getTitle().toString());
        // The grid size is taken from the photo index array, which holds four names.
        int photos = activity.getResources().getStringArray(R.array.Gallery202336_photo_index_files).length;
        assertEquals(4, photos);
        // Each photo must be bound to a laid-out child, so all four fit on screen.
        assertEquals(photos, grid(activity).getChildCount());
        assertTrue(grid(activity).getLayoutManager() instanceof GridLayoutManager);
        // The layout must hold the ad container.
        assertNotNull(activity.findViewById(R.id.contentAdLayout));
    }

    @Test
    public void thumbnailsReachTheirCellsButNotARecycledOne() throws Exception {
        Gallery202336 activity = launch();
        RecyclerView grid = grid(activity);
        // Polls up to 500 times at 10 ms each, about five seconds, and idles the looper every
        // round so posted thumbnail callbacks reach their views.
        for (int wait = 0; wait < 500 && ((ImageView) grid.getChildAt(3).findViewById(R.id.thumbnail)).getDrawable() == null; wait++) {
            Thread.sleep(10);
            idle();
        }
        for (int cell = 0; cell < 4; cell++) {
            assertNotNull(((ImageView) grid.getChildAt(cell).findViewById(R.id.thumbnail)).getDrawable());
        }

        // The view is re-tagged for the green square, so a late red-circle result must be ignored
        // because the tag no longer matches.
        ImageView recycled = new ImageView(activity);
        recycled.setTag(FOLDER + "green_square.jpg");
        new ThumbnailLoadCallback(recycled, FOLDER + "red_circle.jpg").onThumbnailLoaded(new BitmapDrawable());
        assertNull(recycled.getDrawable());
    }

    @Test
    public void tapOpensThatPhotoFullSizeAndUpReturnsToTheList() throws Exception {
        Gallery202336 activity = launch();
        Gallery202336_Content content = null;
        // Cells 0 and 1 each open their own photo in a content screen built from the intent the
        // tap started.
        for (int cell = 0; cell < 2; cell++) {
            grid(activity).getChildAt(cell).performClick();
            Intent started = shadowOf(activity).getNextStartedActivity();
            assertEquals(Gallery202336_Content.class.getName(), started.getComponent().getClassName());
            // The default of -1 makes a missing extra fail, where 0 would wrongly pass for cell 0.
            assertEquals(cell, started.getIntExtra("index_position", -1));
            content = Robolectric.buildActivity(Gallery202336_Content.class, started).setup().get();
            Bitmap photo = ((BitmapDrawable) ((ImageView) content.findViewById(R.id.photo)).getDrawable()).getBitmap();
            // The centre pixel tells the two shapes apart by which colour channel dominates.
            int centre = photo.getPixel(photo.getWidth() / 2, photo.getHeight() / 2);
            // Cell 0 is the red circle, cell 1 the green square.
            assertEquals(Integer.toHexString(centre), cell == 1, Color.green(centre) > Color.red(centre));
        }
        // The photo screen shows the same title as the list.
        assertEquals("Wallpaper For Bedroom", content.getTitle().toString());
        // The list shows no up arrow, but the photo screen does.
        assertEquals(0, activity.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);
        assertTrue((content.getActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // Home is consumed and starts the list with FLAG_ACTIVITY_CLEAR_TOP, as AndromoActivity
        // does for the last parent class.
        assertTrue(content.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
        assertEquals(Gallery202336.class.getName(), shadowOf(content).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressOffersWallpaperAndShareForThatCell() throws Exception {
        Gallery202336 activity = launch();
        // A long press on cell 2, whose photo is the blue triangle.
        ContextMenuBuilder menu = contextMenu(activity, 2);
        assertEquals(activity.getString(R.string.photo_context_menu_title), menu.getHeaderTitle().toString());
        assertEquals(2, menu.size());
        // The two items differ by group, 1 for wallpaper and 3 for share, while both carry item id
        // 2.
        assertEquals(1, menu.getItem(0).getGroupId());
        assertEquals(activity.getString(R.string.photo_context_menu_wallpaper), menu.getItem(0).getTitle().toString());
        assertEquals(3, menu.getItem(1).getGroupId());
        assertEquals(activity.getString(R.string.photo_context_menu_share), menu.getItem(1).getTitle().toString());
        assertEquals(2, menu.getItem(0).getItemId());
        assertEquals(2, menu.getItem(1).getItemId());
    }

    @Test
    public void setAsWallpaperExportsNumberedCopiesAndOffersThem() throws Exception {
        // The permission is granted up front, so the export runs at once without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Gallery202336 activity = launch();
        // Exporting the same cell twice must not overwrite the first copy; the second gets a
        // numbered name.
        for (String exported : new String[]{"wallpaper.jpg", "wallpaper1.jpg"}) {
            activity.onContextItemSelected(contextMenu(activity, 1).getItem(0));
            // Byte equality shows the asset is copied as is, not decoded and re-encoded.
            assertArrayEquals(assetBytes("green_square.jpg"), Files.readAllBytes(new File(exportFolder, exported).toPath()));
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            // The chooser wraps an ATTACH_DATA intent whose data is a content URI rather than a
            // file path.
            Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
            assertEquals(ContentResolver.SCHEME_CONTENT, attach.getData().getScheme());
        }
    }

    @Test
    public void wallpaperWaitsForThePermissionAndDenialDoesNothing() throws Exception {
        Gallery202336 activity = launch();
        // Without the grant, choosing wallpaper must request WRITE_EXTERNAL_STORAGE with request
        // code 2 instead of exporting.
        activity.onContextItemSelected(contextMenu(activity, 0).getItem(0));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(2, request.requestCode);
        assertArrayEquals(new String[]{WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        // Draining this entry keeps the later null check limited to what the app itself starts.
        shadowOf(activity).getNextStartedActivity(); // the system's permission dialog

        // Denial leaves no exported file and starts nothing.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertFalse(new File(exportFolder, "wallpaper.jpg").exists());
        assertNull(shadowOf(activity).getNextStartedActivity());

        // A grant with the same code resumes the pending export of cell 0, the red circle.
        activity.onRequestPermissionsResult(2, request.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        assertArrayEquals(assetBytes("red_circle.jpg"), Files.readAllBytes(new File(exportFolder, "wallpaper.jpg").toPath()));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void rationaleAsksOnlyFromItsPositiveButton() throws Exception {
        Gallery202336 activity = launch();
        // When a rationale is due, an explanation dialog must appear before any permission
        // request.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        // The negative button goes first, so the next round's opening check proves it requested
        // nothing; the positive click must then request.
        for (int button : new int[]{DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE}) {
            assertNull(shadowOf(activity).getLastRequestedPermission());
            activity.onContextItemSelected(contextMenu(activity, 0).getItem(0));
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(activity.getString(R.string.file_save_permission_request), shadowOf(dialog).getMessage().toString());
            assertNull(shadowOf(activity).getLastRequestedPermission());
            dialog.getButton(button).performClick();
            idle();
        }
        // Only the positive button led to a request, again with code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAChooserTheWallpaperIsSetAndOnlyItsOwnChangeIsToasted() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Gallery202336 activity = launch();
        // A wallpaper change the app did not cause must not be toasted.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(0, ShadowToast.shownToastCount());

        // Starts that resolve to no activity now throw, so the chooser cannot open and the bitmap
        // is expected to be set directly.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        activity.onContextItemSelected(contextMenu(activity, 1).getItem(0));
        assertNotNull(shadowOf(WallpaperManager.getInstance(activity)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // Two change broadcasts after the app's own set must yield exactly one toast, so only the
        // first change that follows is reported.
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareHandsOverAUriThatReadsTheAsset() throws Exception {
        Gallery202336 activity = launch();
        // Item 1 of cell 2's menu is share.
        activity.onContextItemSelected(contextMenu(activity, 2).getItem(1));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream URI is the provider's authority followed by the asset path.
        assertEquals("content://com.NorriLio.mirasantika.provider.FileAssetProvider/" + FOLDER + "blue_triangle.jpg", stream.toString());
        ContentResolver resolver = context.getContentResolver();
        // Opening the URI goes through FileAssetProvider.openAssetFile and must yield the asset's
        // exact bytes.
        assertArrayEquals(assetBytes("blue_triangle.jpg"), read(resolver.openInputStream(stream)));
        assertEquals("image/jpeg", resolver.getType(stream));
        try {
            // An absent asset must reach the resolver's caller as FileNotFoundException.
            resolver.openInputStream(Uri.parse("content://com.NorriLio.mirasantika.provider.FileAssetProvider/" + FOLDER + "missing.jpg"));
            fail();
        } catch (FileNotFoundException expected) {
        }
    }

    @Test
    public void fileProviderServesAnExportedWallpaper() throws Exception {
        // As on a device, Pictures/ lies in the external storage root that external-path names.
        ShadowEnvironment.setExternalStorageDirectory(exportFolder.getParentFile().getParentFile().toPath());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE);
        Gallery202336 activity = launch();
        // Exports cell 3, the yellow diamond, to wallpaper.jpg in the export folder.
        activity.onContextItemSelected(contextMenu(activity, 3).getItem(0));
        // getUriForFile throws if no root configured for this authority contains the file, so
        // success shows the export lies under that root.
        Uri uri = FileProvider.getUriForFile(context, "com.NorriLio.mirasantika.fileprovider", new File(exportFolder, "wallpaper.jpg"));
        assertArrayEquals(assetBytes("yellow_diamond.jpg"), read(context.getContentResolver().openInputStream(uri)));
    }
}
