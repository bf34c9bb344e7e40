/*
 * Shows a fixed set of chord images in a swipeable pager under a title, both taken from the
 * caller's arguments. Nothing is loaded here, so all content must be in the arguments before the
 * dialog is shown.
 */
package com.vn.belvalio.guitar.dialogs;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.adapters.ChordsViewPageAdapter;

import java.util.ArrayList;

public class ChordsDialog extends ContentDialogFragment {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_dialog_chords, container, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TextView tvName = view.findViewById(R.id.view_dialog_chords_tvName);
        ViewPager vpContent = view.findViewById(R.id.view_dialog_chords_vpContent);

        Bundle data = getArguments();
        tvName.setText(data.getString("name"));
        // "data" must hold a parcelable list of image Uris. CENTER_INSIDE scales each image down
        // to fit its page without cropping and never enlarges it.
        ArrayList<Uri> uris = data.getParcelableArrayList("data");
        ChordsViewPageAdapter adapter = new ChordsViewPageAdapter(uris);
        adapter.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        vpContent.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
    }
}
