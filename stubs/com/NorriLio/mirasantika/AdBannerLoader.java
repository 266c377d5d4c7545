/*
 * Stand-in for the ad service: it loads and shows no ad, and leaves the ad area empty.
 */
package com.NorriLio.mirasantika;

import android.app.Activity;
import android.widget.LinearLayout;

public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout) {
    }
}
