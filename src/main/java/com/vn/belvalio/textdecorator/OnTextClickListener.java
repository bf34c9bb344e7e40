package com.vn.belvalio.textdecorator;

import android.view.View;

public interface OnTextClickListener {
    /**
     * view is the decorated TextView; text is the clicked occurrence as it was given to
     * makeTextClickable.
     */
    void onClick(View view, String text);
}
