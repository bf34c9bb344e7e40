/*
 * Home screen with four buttons, each opening its own activity: search, teachers, curriculum list
 * and newbie categories. The fragment has no page title and keeps no state, and every tap builds a
 * fresh Intent in onClick.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.CurriculumActivity;
import com.vn.belvalio.guitar.activities.NewbieCurriculumCategoriesActivity;
import com.vn.belvalio.guitar.activities.SearchActivity;
import com.vn.belvalio.guitar.activities.TeachersActivity;

public class HomeFragment extends MainFragment implements View.OnClickListener {
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // All four buttons share this fragment's onClick, which tells them apart by view id.
        view.findViewById(R.id.fragment_home_btSearch).setOnClickListener(this);
        view.findViewById(R.id.fragment_home_btTeachers).setOnClickListener(this);
        view.findViewById(R.id.fragment_home_btCurriculum).setOnClickListener(this);
        view.findViewById(R.id.fragment_home_btNewbie).setOnClickListener(this);
    }

    @Nullable
    @Override
    public CharSequence getTitlePage() {
        // The home page returns no title, which the Nullable annotation allows.
        return null;
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        // A tap from any other view falls through the switch and starts nothing.
        switch (v.getId()) {
            case R.id.fragment_home_btSearch:
                intent = new Intent(getContext(), SearchActivity.class);
                // Only the search button adds an extra, the flag "search" set to true. The other
                // three activities are opened with plain intents.
                intent.putExtra("search", true);
                startActivity(intent);
                break;
            case R.id.fragment_home_btTeachers:
                intent = new Intent(getContext(), TeachersActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_home_btCurriculum:
                intent = new Intent(getContext(), CurriculumActivity.class);
                startActivity(intent);
                break;
            case R.id.fragment_home_btNewbie:
                intent = new Intent(getContext(), NewbieCurriculumCategoriesActivity.class);
                startActivity(intent);
                break;
        }
    }
}
