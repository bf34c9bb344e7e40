package com.vn.belvalio.guitar.utils;

import android.view.View;
import android.view.ViewGroup;

public class ViewSelector {
    /**
     * Selects view and deselects every other direct child of parent, as for a row of tabs.
     */
    public static void setViewSelect(ViewGroup parent, View view) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            child.setSelected(child == view);
        }
    }
}
