/*
 * Shows a prompt to upgrade the account, with a message chosen by the current user's level and
 * three buttons. Every button closes the dialog first. Register then opens the web-content screen
 * with no extras. Login opens the login screen with an index extra of -5. Exit only closes.
 */
package com.vn.belvalio.guitar.dialogs;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.LoginActivity;
import com.vn.belvalio.guitar.activities.WebContentActivity;
import com.vn.belvalio.guitar.models.Account;

public class UpgradeAccountDialog extends ContentDialogFragment implements View.OnClickListener {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_dialog_upgrade_account, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        view.findViewById(R.id.view_dialog_upgrade_account_btExit).setOnClickListener(this);
        view.findViewById(R.id.view_dialog_upgrade_account_btRegister).setOnClickListener(this);
        view.findViewById(R.id.view_dialog_upgrade_account_btLogin).setOnClickListener(this);

        TextView tvMsg = view.findViewById(R.id.view_dialog_upgrade_account_tvMsg);
        // The level is read once, when the view is built, so a level change while the dialog is
        // open does not update the text.
        int level = Account.getInstance().getUser().level;

        // The message depends on the user's current account level
        switch (level) {
            // Levels 0, 1 and 2 pick the _2, _3 and _4 message strings; any other level keeps
            // whatever text the layout defines.
            case 0 : {
                tvMsg.setText(R.string.text_msg_upgrade_account_2);
                break;
            }
            case 1 : {
                tvMsg.setText(R.string.text_msg_upgrade_account_3);
                break;
            }
            case 2 : {
                // As the last case it leaves the switch without a break.
                tvMsg.setText(R.string.text_msg_upgrade_account_4);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Called before the switch, so every button closes the dialog, including exit, whose case
        // does nothing more.
        dismiss();
        switch (v.getId()) {
            case R.id.view_dialog_upgrade_account_btExit: {

                break;
            }
            case R.id.view_dialog_upgrade_account_btRegister: {
                startActivity(new Intent(getContext(), WebContentActivity.class));
                break;
            }
            case R.id.view_dialog_upgrade_account_btLogin: {
                Intent intent = new Intent(getContext(), LoginActivity.class);
                // The login screen receives index -5, the same value the account info screen sends
                // for its login button.
                intent.putExtra("index", -5);
                startActivity(intent);
                break;
            }
        }
    }
}
