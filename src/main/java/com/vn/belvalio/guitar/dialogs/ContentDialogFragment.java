/*
 * Base for the app's full dialogs. It removes the title bar and makes the window background
 * transparent, so the inflated layout supplies the whole frame. On each start it sizes the window
 * from two overridable hooks that default to wrapping content. It also tracks whether the dialog
 * is currently showing.
 */
package com.vn.belvalio.guitar.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import java.util.Objects;

public abstract class ContentDialogFragment extends DialogFragment {

    /**
     * Set on every start and cleared on creation and on dismiss, so it reads false before the
     * first start and after the dialog closes.
     */
    private boolean isShowing;

    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        Objects.requireNonNull(dialog.getWindow()).setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // MATCH_PARENT is only the initial size; onStart replaces it with getWidthDialog and
        // getHeightDialog once the dialog exists.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return dialog;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isShowing = false;
    }

    @Override
    public void onStart() {
        super.onStart();
        isShowing = true;
        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = getWidthDialog();
            int height = getHeightDialog();
            Objects.requireNonNull(dialog.getWindow()).setLayout(width, height);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        isShowing = false;
    }

    public boolean isShowing() {
        return isShowing;
    }

    protected int getHeightDialog() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    protected int getWidthDialog() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
