/*
 * Hosts the main screen: a ChipNavigationBar chooses which of five MainFragment instances fills
 * the content frame. The fragments are created once in onCreate and swapped in by replacement
 * through FragmentHelper. Menu item ids map to fixed positions in the array. selectItemMenu lets
 * other code move the bar and the content together.
 */
package com.vn.belvalio.guitar.activities;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;

import com.ismaeldivita.chipnavigation.ChipNavigationBar;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.fragments.AccountInfoFragment;
import com.vn.belvalio.guitar.fragments.CategoriesLearnFragment;
import com.vn.belvalio.guitar.fragments.HomeFragment;
import com.vn.belvalio.guitar.fragments.LeaderBroadFragment;
import com.vn.belvalio.guitar.fragments.MainFragment;
import com.vn.belvalio.guitar.fragments.TickedFragment;
import com.vn.belvalio.guitar.utils.FragmentHelper;

public class MainActivity extends AppCompatActivity implements ChipNavigationBar.OnItemSelectedListener, View.OnClickListener {
    private ChipNavigationBar cnbMenu;
    private MainFragment[] mainFragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        cnbMenu = findViewById(R.id.activity_main_cnbMenu);
        // The array order fixes the indices used in onItemSelected. Lessons is 0, practice 1,
        // leader broad 2, account 3 and ticked 4.
        mainFragments = new MainFragment[]{new HomeFragment(), new CategoriesLearnFragment(), new LeaderBroadFragment(),
                new AccountInfoFragment(), new TickedFragment()};
        cnbMenu.setOnItemSelectedListener(this);
        cnbMenu.setItemSelected(R.id.item_menu_lessons);
        setFontItemMenu(cnbMenu);
        // Index 0 is shown directly, so the content starts on the lessons fragment, matching the
        // item selected above.
        showFragmentMain(mainFragments[0]);
    }

    private void setFontItemMenu(ChipNavigationBar cnbMenu) {
        final Typeface typeface = ResourcesCompat.getFont(this, R.font.raleway_semi_bold);
        // Each child of the bar must contain a cbn_item_title TextView for the cast and
        // setTypeface to work.
        for (int index = 0, length = cnbMenu.getChildCount(); index < length; index++) {
            ((TextView) cnbMenu.getChildAt(index).findViewById(R.id.cbn_item_title)).setTypeface(typeface);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mainFragments = null;
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Moves the bar to the given item and then calls onItemSelected directly, so the content frame
     * is replaced for that id.
     */
    public void selectItemMenu(int id) {
        cnbMenu.setItemSelected(id);
        onItemSelected(id);
    }


    @Override
    public void onItemSelected(int id) {
        // Ids not listed here leave the current fragment in place.
        switch (id) {
            case R.id.item_menu_leader_account:
                showFragmentMain(mainFragments[3]);
                break;
            case R.id.item_menu_practice:
                showFragmentMain(mainFragments[1]);
                break;
            case R.id.item_menu_leader_broad:
                showFragmentMain(mainFragments[2]);
                break;
            case R.id.item_menu_lessons:
                showFragmentMain(mainFragments[0]);
                break;
            case R.id.item_menu_ticked:
                showFragmentMain(mainFragments[4]);
        }
    }

    private void showFragmentMain(MainFragment fragment) {
        FragmentHelper.replaceFragmentToFrameLayout(getSupportFragmentManager(), fragment, R.id.activity_main_flContent);
    }
}
