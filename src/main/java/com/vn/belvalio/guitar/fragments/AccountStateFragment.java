/*
 * Hosts the account section. It fills its frame with AccountInfoFragment when the user is logged
 * in and with NotificationLoginFragment when not. The choice is made again on every onStart. While
 * the fragment is resumed, a listener registered with Account swaps the child on login or logout.
 * The listener is created in onCreate, registered in onResume, unregistered in onPause and dropped
 * in onDestroy, so events arrive only between resume and pause.
 */
package com.vn.belvalio.guitar.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.utils.FragmentHelper;

public class AccountStateFragment extends MainFragment implements Account.AccountStateChangeListener.OnAccountStateChangeListener {

    private Account.AccountStateChangeListener accountStateChangeListener;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created once and kept, so the same object registered in onResume can be unregistered in
        // onPause.
        accountStateChangeListener = new Account.AccountStateChangeListener();
        accountStateChangeListener.setOnAccountStateChangeListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_account_state, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        Fragment fragment;
        // Deciding on each start means that coming back after a stop shows any login or logout
        // that happened meanwhile, while the listener was unregistered.
        if (Account.getInstance().isLoggedIn()) {
            fragment = new AccountInfoFragment();
        } else {
            fragment = new NotificationLoginFragment();
        }
        FragmentHelper.replaceFragmentToFrameLayout(getChildFragmentManager(), fragment, R.id.fragment_account_state_flContent);
    }

    @Override
    public void onAccountLoggedIn(Account.User user) {
        // A fresh child each time, so its views are built from the account as it is now; the user
        // argument is not needed because the child reads Account itself.
        AccountInfoFragment fragment = new AccountInfoFragment();
        FragmentHelper.replaceFragmentToFrameLayout(getChildFragmentManager(), fragment, R.id.fragment_account_state_flContent);
    }

    @Override
    public void onAccountLoggedOut() {
        NotificationLoginFragment fragment = new NotificationLoginFragment();
        FragmentHelper.replaceFragmentToFrameLayout(getChildFragmentManager(), fragment, R.id.fragment_account_state_flContent);
    }

    @Override
    public void onResume() {
        super.onResume();
        Account.getInstance().registerReceiveAccountStateChange(accountStateChangeListener);
    }

    @Override
    public void onPause() {
        super.onPause();
        Account.getInstance().unregisterReceiveAccountStateChange(accountStateChangeListener);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The listener is already unregistered by this point, since onPause always runs before
        // onDestroy.
        accountStateChangeListener = null;
    }

    @Override
    public CharSequence getTitlePage() {
        return null;
    }
}
