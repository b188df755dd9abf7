/*
 * Pads every grid cell by the same amount on all four sides, converting 2 dp to pixels once when
 * the decoration is built.
 */
package com.vallavio.frasesderecuperacion;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/** An even space around each cell of the grid. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    private static final int SPACING_DP = 2;

    private final int spacing;

    public GridSpacingDecoration(Context context) {
        // At density 2.5, for example, 2 dp times 2.5 gives 5 pixels.
        spacing = Math.round(SPACING_DP * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
