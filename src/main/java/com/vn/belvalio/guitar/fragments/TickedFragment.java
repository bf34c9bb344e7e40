/*
 * Screen of ticked items. It loads a header image, and on each start it asks its two child
 * fragments, found by their container ids in fragment_ticked, to load the user's ticked lessons
 * and curricula. Each child loads only if it has nothing yet.
 */
package com.vn.belvalio.guitar.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;

public class TickedFragment extends MainFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_ticked, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imvHeader = view.findViewById(R.id.fragment_ticked_imvHeader);
        // fit and centerCrop scale the drawable to the ImageView's measured size and crop the
        // overflow.
        Picasso.get().load(R.drawable.img_header_ticked).fit().centerCrop().into(imvHeader);
    }

    @Override
    public void onStart() {
        super.onStart();
        FragmentManager fm = getChildFragmentManager();
        int id = R.id.fragment_ticked_frLessons;
        LessonsFragment lessonsFragment = (LessonsFragment) fm.findFragmentById(id);
        // Loading only when empty avoids a repeat request each time the screen comes back to the
        // foreground.
        if (lessonsFragment.isLessonsEmpty()) {
            lessonsFragment.loadLessonTicked();
        }
        id = R.id.fragment_ticked_frCurriculum;
        CurriculumVerticalFragment curriculumFragment = (CurriculumVerticalFragment) fm.findFragmentById(id);
        if (curriculumFragment.isCurriculumEmpty()) {
            curriculumFragment.loadCurriculumTicked();
        }
    }

    @Override
    public CharSequence getTitlePage() {
        return null;
    }

}
