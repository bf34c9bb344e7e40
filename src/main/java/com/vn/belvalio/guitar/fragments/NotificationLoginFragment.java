package com.vn.belvalio.guitar.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.LoginActivity;
import com.vn.belvalio.guitar.activities.RegisterActivity;

/**
 * The account page for a guest: the same message as NotificationLoginDialog, with login and
 * register buttons but no close button.
 */
public class NotificationLoginFragment extends Fragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_notification_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.view_notification_login_btClose).setVisibility(View.GONE);
        view.findViewById(R.id.view_notification_login_btLogin).setOnClickListener(this);
        view.findViewById(R.id.view_notification_login_btRegister).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        openAccountScreen(this, v);
    }

    /**
     * Opens the screen of the tapped button: login (with the same "index" value of -5 as
     * UpgradeAccountDialog and AccountInfoFragment) or register. NotificationLoginDialog shares it.
     */
    public static void openAccountScreen(Fragment fragment, View v) {
        switch (v.getId()) {
            case R.id.view_notification_login_btLogin: {
                Intent intent = new Intent(fragment.getContext(), LoginActivity.class);
                intent.putExtra("index", -5);
                fragment.startActivity(intent);
                break;
            }
            case R.id.view_notification_login_btRegister: {
                fragment.startActivity(new Intent(fragment.getContext(), RegisterActivity.class));
                break;
            }
        }
    }
}
