/*
 * Abstract fragment base requiring each subclass to supply a page title, which may be null.
 */
package com.vn.belvalio.guitar.fragments;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public abstract class ContentViewPageFragment extends Fragment {
    @Nullable
    public abstract CharSequence getTitlePage();
}
