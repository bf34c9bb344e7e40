/*
 * Base for fragments that show AppModel items in a RecyclerView, with an overlay for loading and
 * empty messages. Subclasses supply the initial list and the adapter, and may supply a layout
 * manager and an item decoration; onCreate builds the adapter and onViewCreated attaches it. The
 * protected data methods change listData first and then report the change to the adapter. search
 * runs onSearchContent at once when the fragment is added, and otherwise holds the text until
 * onStart.
 */
package com.vn.belvalio.guitar.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.interfaces.RecyclerViewScrollReceiver;
import com.vn.belvalio.guitar.models.AppModel;

import java.util.List;

public abstract class ListFragment extends MainFragment implements BaseRecyclerViewAdapter.OnItemRecyclerViewClickListener {
    private RecyclerView rcvContent;
    private TextView tvNotification;
    private ImageView imvNotification;
    private View vNotification;
    private BaseRecyclerViewAdapter adapter;
    private String textSearch;
    /**
     * getListData runs during construction, before any subclass field initializer or constructor
     * body, so an override must not read subclass fields; the subclasses shown return a new empty
     * ArrayList.
     */
    private List<AppModel> listData = getListData();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built here rather than in onViewCreated, so the adapter outlives a rebuilt view and the
        // data methods can notify it before any view exists.
        adapter = getAdapter(getContext(), listData);
        adapter.setOnItemRecyclerViewClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_list_simple, container, false);
    }

    protected abstract <T extends AppModel> List<T> getListData();

    protected abstract BaseRecyclerViewAdapter getAdapter(Context context, List<AppModel> listData);

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rcvContent = view.findViewById(R.id.view_list_content_rcvContent);
        tvNotification = view.findViewById(R.id.view_list_content_tvNotification);
        imvNotification = view.findViewById(R.id.view_list_content_imvNotification);
        vNotification = view.findViewById(R.id.view_list_content_vNotification);
        rcvContent.setLayoutManager(getLayoutManagerRow(getContext()));
        rcvContent.setAdapter(adapter);
        rcvContent.setHasFixedSize(true);
        // The hook is called once for the test and again for the decoration that is added; the
        // overrides shown build a new decoration on each call.
        if (getItemDecorationRow() != null) {
            rcvContent.addItemDecoration(getItemDecorationRow());
        }
    }

    protected void addItemDecorationRecyclerView(RecyclerView.ItemDecoration itemDecoration) {
        rcvContent.addItemDecoration(itemDecoration);
    }

    protected RecyclerView.ItemDecoration getItemDecorationRow() {
        return null;
    }

    public int getItemCount() {
        return listData.size();
    }

    public void setNestedScrollingEnabled(boolean enabled) {
        ViewCompat.setNestedScrollingEnabled(rcvContent, enabled);
    }

    public void setHasFixedSize(boolean hasFixedSize) {
        rcvContent.setHasFixedSize(hasFixedSize);
    }

    public void setOnScrollRecyclerViewReceiver(RecyclerViewScrollReceiver listener) {
        rcvContent.addOnScrollListener(listener);
    }

    public void removeOnScrollRecyclerViewReceiver(RecyclerViewScrollReceiver listener) {
        rcvContent.removeOnScrollListener(listener);
    }

    protected RecyclerView.LayoutManager getLayoutManagerRow(Context context) {
        return new LinearLayoutManager(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Run a search that was requested before the fragment was added
        if (textSearch != null) {
            onSearchContent(textSearch);
            textSearch = null;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once these are null, every data and view method here would hit a null field, so none may
        // be called after the fragment is destroyed.
        adapter = null;
        listData = null;
        tvNotification = null;
        imvNotification = null;
        vNotification = null;
        rcvContent = null;
    }

    protected RecyclerView getRecyclerView() {
        return rcvContent;
    }

    /**
     * Needs the views found in onViewCreated. Picasso shows the loading placeholder until the
     * drawable is fitted and center-cropped into the image, or the unavailable image if the load
     * fails.
     */
    protected void showNotification(int resStringId, int resDrawableId) {
        vNotification.setVisibility(View.VISIBLE);
        tvNotification.setText(resStringId);
        Picasso.get().load(resDrawableId)
                .placeholder(R.drawable.ic_loading_color_256dp)
                .error(R.drawable.img_image_unavailable)
                .fit().centerCrop().into(imvNotification);
    }

    protected void dismissNotification() {
        vNotification.setVisibility(View.GONE);
        tvNotification.setText(null);
        imvNotification.setImageDrawable(null);
    }

    protected void addData(AppModel model) {
        // The new item is last, so its position is the new size minus one: a list of 3 becomes 4
        // and row 3 is reported.
        listData.add(model);
        if (adapter != null) {
            adapter.notifyItemInserted(listData.size() - 1);
        }
    }

    protected void addData(int index, AppModel model) {
        listData.add(index, model);
        if (adapter != null) {
            adapter.notifyItemInserted(index);
        }
    }

    protected void deleteData(AppModel model) {
        // indexOf and remove(Object) both match the first equal element, so the reported position
        // is the row actually removed; a model not in the list leaves it unchanged and shows an
        // error toast.
        int index = listData.indexOf(model);
        if (index > -1) {
            listData.remove(model);
            if (adapter != null) {
                adapter.notifyItemRemoved(index);
            }
        } else {
            Toast.makeText(getContext(), R.string.text_error_delete_data, Toast.LENGTH_SHORT).show();
        }
    }

    protected void deleteData(int index) {
        // An index outside the list makes List.remove throw before the adapter is told.
        listData.remove(index);
        if (adapter != null) {
            adapter.notifyItemRemoved(index);
        }
    }

    protected void addAllData(List<? extends AppModel> listData) {
        this.listData.addAll(listData);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void addAllData(int index, List<? extends AppModel> listData) {
        this.listData.addAll(index, listData);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected List<AppModel> getListDataContent() {
        // Returns the live list, not a copy: changes made through it reach the adapter only with a
        // later notify such as updateData.
        return listData;
    }

    protected void deleteAllData() {
        listData.clear();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    protected void updateData(int index) {
        if (adapter != null) {
            adapter.notifyItemChanged(index);
        }
    }

    protected boolean isListDataEmpty() {
        return listData.isEmpty();
    }

    public void search(String text) {
        // When not yet added, only the latest text is kept for onStart; a newer call overwrites an
        // earlier one.
        if (isAdded()) {
            onSearchContent(text);
        } else {
            textSearch = text;
        }
    }

    protected abstract void onSearchContent(String text);

    public void cancelSearch() {
        onCancelSearch();
    }

    protected void onCancelSearch() {

    }
}
