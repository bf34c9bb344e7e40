/*
 * Shows a practice menu: a header image and four buttons that open the lyrics categories, question
 * sets, user videos and video posting screens. Every button uses this fragment as its click
 * listener, and onClick picks the activity by view id. Posting a video is open only to a logged-in
 * account; otherwise a login notice dialog is shown.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.MusicCategoriesActivity;
import com.vn.belvalio.guitar.activities.PostVideoActivity;
import com.vn.belvalio.guitar.activities.SetQuestionsActivity;
import com.vn.belvalio.guitar.activities.VideosUserActivity;
import com.vn.belvalio.guitar.dialogs.NotificationLoginDialog;
import com.vn.belvalio.guitar.models.Account;

public class PracticeFragment extends MainFragment implements View.OnClickListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_practice, container, false);
    }

    @SuppressWarnings("all")
    public CharSequence getTitlePage() {
        // Unlike the list fragments shown, which return null, this page supplies a fixed title
        // text.
        return "Search questions...";
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ImageView imvHeader = view.findViewById(R.id.fragment_practice_imvHeader);
        view.findViewById(R.id.fragment_practice_btAllLyrics).setOnClickListener(this);
        view.findViewById(R.id.fragment_practice_btAllQuestions).setOnClickListener(this);
        view.findViewById(R.id.fragment_practice_btAllVideos).setOnClickListener(this);
        view.findViewById(R.id.fragment_practice_btPostVideo).setOnClickListener(this);
        // Picasso fits and center-crops the header drawable to the image view's measured size.
        Picasso.get().load(R.drawable.img_header_practice)
                .fit().centerCrop()
                .into(imvHeader);
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {
        // Ids not listed here fall through and do nothing.
        switch (v.getId()) {
            case R.id.fragment_practice_btAllLyrics:
                startActivity(new Intent(getContext(), MusicCategoriesActivity.class));
                break;
            case R.id.fragment_practice_btAllQuestions:
                startActivity(new Intent(getContext(), SetQuestionsActivity.class));
                break;
            case R.id.fragment_practice_btAllVideos:
                startActivity(new Intent(getContext(), VideosUserActivity.class));
                break;
            case R.id.fragment_practice_btPostVideo:
                // Login is checked at tap time, so a user who logs in later can post without
                // reopening the page.
                if (Account.getInstance().isLoggedIn()) {
                    startActivity(new Intent(getContext(), PostVideoActivity.class));
                } else {
                    // The dialog goes to the child fragment manager, tagged with the dialog's
                    // simple class name.
                    new NotificationLoginDialog().show(getChildFragmentManager(), NotificationLoginDialog.class.getSimpleName());
                }
                break;
        }
    }
}
