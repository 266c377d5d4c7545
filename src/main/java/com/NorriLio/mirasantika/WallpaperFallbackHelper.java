package com.NorriLio.mirasantika;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

/**
 * Routes for platforms older than WallpaperManager (API 5): there the system's own wallpaper
 * picker stands in for the direct call.
 */
public final class WallpaperFallbackHelper {
    private WallpaperFallbackHelper() {
    }

    public static boolean supportsAttachIntent() {
        return !hasFallback();
    }

    public static boolean hasFallback() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    public static void showFallback(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
