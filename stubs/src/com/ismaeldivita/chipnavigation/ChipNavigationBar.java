// Stand-in for the ChipNavigationBar library, which no registry here serves: a horizontal bar with
// one tab per item of the menu given by app:cnb_menuResource; one tab at a time is selected.
package com.ismaeldivita.chipnavigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.vn.belvalio.guitar.R;

public class ChipNavigationBar extends LinearLayout {

    public interface OnItemSelectedListener {
        void onItemSelected(int id);
    }

    private OnItemSelectedListener listener;

    public ChipNavigationBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChipNavigationBar);
        int menuRes = a.getResourceId(R.styleable.ChipNavigationBar_cnb_menuResource, 0);
        a.recycle();
        if (menuRes != 0) {
            Menu menu = new PopupMenu(context, this).getMenu();
            new MenuInflater(context).inflate(menuRes, menu);
            for (int i = 0; i < menu.size(); i++) {
                addView(createItem(menu.getItem(i)));
            }
        }
    }

    private View createItem(MenuItem menuItem) {
        Context context = getContext();
        LinearLayout item = new LinearLayout(context);
        item.setId(menuItem.getItemId());
        item.setGravity(Gravity.CENTER);
        item.setOrientation(VERTICAL);
        item.setLayoutParams(new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        if (menuItem.getIcon() != null) {
            ImageView icon = new ImageView(context);
            icon.setImageDrawable(menuItem.getIcon());
            item.addView(icon);
        }
        TextView title = new TextView(context);
        title.setId(R.id.cbn_item_title);
        title.setText(menuItem.getTitle());
        title.setGravity(Gravity.CENTER);
        item.addView(title);
        item.setOnClickListener(v -> {
            // A tap on the tab that is already selected changes nothing, so it is not reported.
            if (!v.isSelected()) {
                setItemSelected(v.getId());
                if (listener != null) {
                    listener.onItemSelected(v.getId());
                }
            }
        });
        markSelected(item, false);
        return item;
    }

    private static void markSelected(View item, boolean selected) {
        item.setSelected(selected);
        item.setAlpha(selected ? 1f : 0.5f);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Selects the tab with this menu item id and unselects the others; the listener is not called. */
    public void setItemSelected(int id) {
        for (int i = 0; i < getChildCount(); i++) {
            View item = getChildAt(i);
            markSelected(item, item.getId() == id);
        }
    }
}
