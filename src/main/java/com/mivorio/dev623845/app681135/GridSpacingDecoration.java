/*
 * Gives every grid cell the same inset on all four sides, so two neighbours sit a full gap apart
 * and the outer edge keeps half a gap.
 */
package com.mivorio.dev623845.app681135;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

/**
 * Spaces the grid's cells: half the gap on each side of a cell gives the full gap between two.
 */
class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private final int halfSpacing;

    GridSpacingDecoration(Context context, float dp) {
        // The dp value is converted to pixels, truncated, then halved by integer division; e.g. 7
        // dp at density 1.5 is 10.5, which becomes 10 px and then 5 px per side.
        this.halfSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics()) / 2;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(halfSpacing, halfSpacing, halfSpacing, halfSpacing);
    }
}
