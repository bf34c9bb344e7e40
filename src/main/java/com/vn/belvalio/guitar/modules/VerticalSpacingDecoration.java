/*
 * Spaces items in a vertical RecyclerView list by setting top and bottom offsets for each item,
 * with separate handling of the first and last positions.
 */
package com.vn.belvalio.guitar.modules;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.Objects;

public class VerticalSpacingDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    private boolean includeEdge;

    public VerticalSpacingDecoration(int spacing, boolean includeEdge) {
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // An adapter must be attached; requireNonNull throws if none is.
        int lastPosition = Objects.requireNonNull(parent.getAdapter()).getItemCount() - 1;
        int top = spacing, bottom = spacing;
        // Neighbours each add spacing, so inner gaps are 2×spacing; doubling the top of the first
        // item and the bottom of the last makes the list ends match, e.g. spacing 8 gives 16
        // everywhere. Without edges those ends are 0. A lone item gets both changes.
        if (includeEdge) {
            if (position == 0) {
                top = spacing * 2;
            }
            if(position == lastPosition) {
                bottom = spacing * 2;
            }
        } else {
            if (position == 0) {
                top = 0;
            }
            if (position == lastPosition) {
                bottom = 0;
            }
        }
        outRect.top =  top;
        outRect.bottom = bottom;
    }
}
