/*
 * Reads the current theme's colorAccent; following references while resolving leaves the colour
 * itself in data.
 */
package com.NorriLio.mirasantika;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeResolver {
    private ThemeResolver() {
    }

    public static int resolveAccentColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorAccent, value, true);
        return value.data;
    }
}
