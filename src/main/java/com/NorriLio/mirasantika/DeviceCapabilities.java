package com.NorriLio.mirasantika;

import android.os.Build;

public final class DeviceCapabilities {
    private DeviceCapabilities() {
    }

    /**
     * Setting a wallpaper needs WallpaperManager, which came with API 5.
     */
    public static boolean isSetWallpaperDisabled() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }
}
