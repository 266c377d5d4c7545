/*
 * Full-screen photo screen: onCreate reads the index_position extra, picks that entry of the photo
 * file array, opens the matching asset in the gallery folder and shows it in the photo view. The
 * base onCreate runs first and calls setContentView, so the photo view exists before findViewById
 * looks it up. Its up arrow leads to the last class named in activity_001_classes.
 */
package com.NorriLio.mirasantika;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * The full-size photo at the list's index_position.
 */
public class Gallery202336_Content extends AndromoActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setToolbarTitle(R.string.Gallery202336_activity_title);

        // A missing extra gives 0, the first photo; the index must lie inside the photo file
        // array.
        int index = getIntent().getIntExtra("index_position", 0);
        String[] photoFiles = getResources().getStringArray(R.array.Gallery202336_photo_files);
        String assetPath = "Gallery202336" + "/"
                + "gallery_972804_811309_202336" + "/"
                + photoFiles[index];
        // On IOException the photo view stays empty and only a stack trace is printed.
        try (InputStream inputStream = getAssets().open(assetPath)) {
            ((ImageView) findViewById(R.id.photo)).setImageDrawable(Drawable.createFromStream(inputStream, assetPath));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery202336_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Content";
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_001_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return new ParentNavigationHelper().isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_full);
    }
}
