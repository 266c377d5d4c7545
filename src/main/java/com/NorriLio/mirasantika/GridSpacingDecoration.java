/*
 * Item decoration giving every grid cell the same pixel inset on all four sides.
 */
package com.NorriLio.mirasantika;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * The given spacing, in dp, around every grid cell.
 */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int spacing;

    public GridSpacingDecoration(Context context, float spacingDp) {
        // Converts dp to pixels with rounding: 3 dp at density 1.5 is 4.5, stored as 5 px.
        spacing = Math.round(spacingDp * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Two neighbouring cells end up two insets apart.
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
