/*
 * Relays a RecyclerView's scroll-state and scroll-delta callbacks to one optional listener, so a
 * class can receive scroll events without extending OnScrollListener itself.
 */
package com.vn.belvalio.guitar.interfaces;

import androidx.recyclerview.widget.RecyclerView;

public class RecyclerViewScrollReceiver extends RecyclerView.OnScrollListener {
    /**
     * Only one listener is held: setting another replaces it, and setting null stops forwarding.
     */
    private OnRecyclerViewScrollListener onRecyclerViewScrollListener;

    public void setOnRecyclerViewScrollListener(OnRecyclerViewScrollListener onRecyclerViewScrollListener) {
        this.onRecyclerViewScrollListener = onRecyclerViewScrollListener;
    }

    public interface OnRecyclerViewScrollListener {
        /**
         * newState is one of RecyclerView's SCROLL_STATE_ values.
         */
        void onScrollStateChanged(RecyclerView recyclerView, int newState);

        /**
         * dx and dy carry the horizontal and vertical scroll deltas in pixels.
         */
        void onScrolled(RecyclerView recyclerView, int dx, int dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        // With no listener set, the event stops after the base call.
        if (onRecyclerViewScrollListener != null)
            onRecyclerViewScrollListener.onScrollStateChanged(recyclerView, newState);
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (onRecyclerViewScrollListener != null)
            onRecyclerViewScrollListener.onScrolled(recyclerView, dx, dy);
    }
}
