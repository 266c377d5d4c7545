package com.NorriLio.mirasantika;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Starts the manifest's launcher activity as Android does. */
    static Gallery202336 launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Gallery202336 activity = (Gallery202336) Robolectric.buildActivity(type, launcher).setup().get();
        shadowOf(activity.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void launchShowsTitleAndOneCellPerPhoto() throws Exception {
        Gallery202336 activity = launch();
        assertEquals("Wallpaper For Bedroom", activity.getTitle().toString());
        RecyclerView grid = activity.findViewById(R.id.recycler);
        int photos = activity.getResources().getStringArray(R.array.Gallery202336_photo_index_files).length;
        assertEquals(4, photos);
        assertEquals(photos, grid.getChildCount());
        assertTrue(grid.getLayoutManager() instanceof GridLayoutManager);
        assertNotNull(activity.findViewById(R.id.contentAdLayout));
    }
}
