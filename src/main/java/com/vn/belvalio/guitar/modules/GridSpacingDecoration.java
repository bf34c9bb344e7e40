/*
 * Gives items in a fixed-column RecyclerView grid equal horizontal gaps by splitting the spacing
 * between each item's left and right offsets according to its column. Vertical spacing is added by
 * row, and includeEdge decides whether the outer edges also get spacing.
 */
package com.vn.belvalio.guitar.modules;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration{

    private int spanCount;
    private int verSpacing;
    private int horSpacing;
    private boolean includeEdge;

    public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.verSpacing = spacing;
        this.horSpacing = spacing;
        this.includeEdge = includeEdge;
    }

    public GridSpacingDecoration(int spanCount, int verSpacing, int horSpacing, boolean includeEdge) {
        this.spanCount = spanCount;
        this.verSpacing = verSpacing;
        this.horSpacing = horSpacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view); // item position
        int column = position % spanCount; // item column
        if (includeEdge) {
            // Example with 3 columns and spacing 30: the columns get left/right 30/10, 20/20 and
            // 10/30, so the outer edges are 30 and each inner gap is 10+20 or 20+10, that is 30.
            // Multiplying before dividing keeps integer truncation small.
            outRect.left = horSpacing - column * horSpacing / spanCount; // horSpacing - column * ((1f / spanCount) * horSpacing)
            outRect.right = (column + 1) * horSpacing / spanCount; // (column + 1) * ((1f / spanCount) * horSpacing)
            if (position < spanCount) { // top edge
                outRect.top = verSpacing;
            }
            outRect.bottom = verSpacing; // item bottom
        } else {
            // Same 3 columns and spacing 30: left/right 0/20, 10/10 and 20/0, so the outer edges
            // are 0 and every inner gap is still 30.
            outRect.left = column * horSpacing / spanCount; // column * ((1f / spanCount) * horSpacing)
            outRect.right = horSpacing - (column + 1) * horSpacing / spanCount; // horSpacing - (column + 1) * ((1f /    spanCount) * horSpacing)
            // Only rows after the first get top spacing, so space appears between rows but not
            // above the first or below the last.
            if (position >= spanCount) {
                outRect.top = verSpacing; // item top
            }
        }
    }
}
