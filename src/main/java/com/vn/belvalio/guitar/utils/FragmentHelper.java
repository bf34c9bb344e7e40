/*
 * Static helpers that each begin and commit one fragment transaction on a given FragmentManager.
 * They add a fragment to a container, replace a container's content, or remove a fragment.
 */
package com.vn.belvalio.guitar.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class FragmentHelper {
    public static void addFragmentToFrameLayout(FragmentManager fragmentManager,
                                         Fragment fragment,
                                         int containerViewId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(containerViewId, fragment);
        // commit schedules the transaction instead of running it at once. It throws
        // IllegalStateException if it is called after the host's state has been saved.
        transaction.commit();
    }

    public static void replaceFragmentToFrameLayout(FragmentManager fragmentManager,
                                            Fragment fragment,
                                            int containerViewId) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(containerViewId, fragment);
        // Only replace is put on the back stack, so Back undoes a replace but not an add or a
        // remove.
        transaction.addToBackStack(null);
        transaction.commit();
    }


    public static void removeFragmentFromFrameLayout(FragmentManager fragmentManager,
                                              Fragment fragment) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.remove(fragment);
        transaction.commit();
    }
}
