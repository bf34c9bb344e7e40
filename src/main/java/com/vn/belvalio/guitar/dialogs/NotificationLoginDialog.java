package com.vn.belvalio.guitar.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.fragments.NotificationLoginFragment;

/**
 * Tells a guest that the feature needs an account, offering login, register and close buttons.
 */
public class NotificationLoginDialog extends ContentDialogFragment implements View.OnClickListener {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_notification_login, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.view_notification_login_btLogin).setOnClickListener(this);
        view.findViewById(R.id.view_notification_login_btRegister).setOnClickListener(this);
        view.findViewById(R.id.view_notification_login_btClose).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every button closes the dialog, so the close button needs no case of its own.
        dismiss();
        NotificationLoginFragment.openAccountScreen(this, v);
    }
}
