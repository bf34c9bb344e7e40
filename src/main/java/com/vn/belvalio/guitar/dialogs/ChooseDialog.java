/*
 * Shows a server-loaded list of choices in a full-screen dialog, lets the user mark one and, on
 * the confirm button, hands the chosen item back through OnChooseListener. The caller's arguments
 * carry a title resource, an optional id sent as a query parameter, the id of the item to
 * pre-select and the request path. The first start sends one POST through DataManager with this
 * dialog as the callback. onLoadDataComplete then fills both the adapter's list and an id-keyed
 * lookup, and the confirm click turns the adapter's selected id back into an item through that
 * lookup.
 */
package com.vn.belvalio.guitar.dialogs;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.ChooseRecyclerViewAdapter;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Choice;
import com.vn.belvalio.guitar.models.RequestServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ChooseDialog extends ContentDialogFragment implements OnLoadDataCompleteListener, BaseRecyclerViewAdapter.OnItemRecyclerViewClickListener, View.OnClickListener {

    private TextView tvName;
    private TextView tvNotification;
    private ImageView imvNotification;
    private View vNotification;
    private ChooseRecyclerViewAdapter adapter;
    /**
     * The adapter is handed this exact list object in onCreate, so it must be filled in place and
     * never replaced.
     */
    private List<Choice> choices;
    private OnChooseListener onChooseListener;
    /**
     * Maps each loaded choice's id to that choice so the confirm click can turn the adapter's
     * selected id into an item; a later choice with the same id overwrites the earlier one.
     */
    private SparseArray<Choice> spChoices;
    /**
     * True from the request until its answer, so a restart meanwhile sends no second one.
     */
    private boolean isLoading;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        choices = new ArrayList<>();
        adapter = new ChooseRecyclerViewAdapter(choices, getContext());
        adapter.setOnItemRecyclerViewClickListener(this);
        spChoices = new SparseArray<>();
    }

    public void setOnChooseListener(OnChooseListener onChooseListener) {
        this.onChooseListener = onChooseListener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_dialog_choose, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        tvName = view.findViewById(R.id.view_dialog_choose_tvName);
        tvNotification = view.findViewById(R.id.view_list_content_tvNotification);
        imvNotification = view.findViewById(R.id.view_list_content_imvNotification);
        vNotification = view.findViewById(R.id.view_list_content_vNotification);
        view.findViewById(R.id.view_dialog_choose_btOk).setOnClickListener(this);

        RecyclerView recyclerView = view.findViewById(R.id.view_list_content_rcvContent);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // onStart runs every time the dialog becomes visible; the empty and loading checks keep
        // the request from repeating once items are loaded or asked for. A load that returns an
        // empty list leaves it empty, so the next start requests again.
        if (choices.isEmpty() && !isLoading) {
            Bundle data = getArguments();
            int name = data.getInt("name");
            // "id" defaults to -1, which sends no query parameters at all because params stays
            // null; otherwise id 12 becomes the query {"id": "12"}. "index" is the id to
            // pre-select, -1 when absent.
            int id = data.getInt("id", -1);
            int idSelected = data.getInt("index", -1);
            RequestServer.Path path = (RequestServer.Path) data.getSerializable("data");

            HashMap<String, String> params = null;
            if (id != -1) {
                params = new HashMap<>();
                params.put("id", String.valueOf(id));
            }

            // name is a string resource id, not text, so setText looks the string up in resources.
            tvName.setText(name);
            adapter.setIdSelected(idSelected);
            // The loading notice covers the list until onLoadDataComplete either hides it or swaps
            // in the no-data message.
            showNotification(R.string.text_label_loading, R.drawable.img_guitar_color_large);
            loadData(path, params);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tvName = null;
        tvNotification = null;
        vNotification = null;
        adapter = null;
        choices = null;
        spChoices = null;
    }

    /**
     * The query carries the optional id, and the body is an empty map. isLoading is set only when
     * DataManager returns a non-null result, so a null return leaves the next onStart free to try
     * again.
     */
    private void loadData(@NonNull RequestServer.Path path, @Nullable HashMap<String, String> params) {
        DataManager dataManager = DataManager.getInstance();
        RequestServer request = new RequestServer();
        request.path = path;
        request.paramsQuery = params;
        request.paramsBody = new HashMap<>();
        request.method = RequestServer.Method.POST;
        isLoading = dataManager.loadData(request, this) != null;
    }

    /**
     * Picasso shows a loading image while the drawable loads and a fallback image if loading
     * fails.
     */
    private void showNotification(int resStringId, int resDrawableId) {
        vNotification.setVisibility(View.VISIBLE);
        tvNotification.setText(resStringId);
        Picasso.get().load(resDrawableId)
                .placeholder(R.drawable.ic_loading_color_256dp)
                .error(R.drawable.img_image_unavailable)
                .into(imvNotification);
    }

    private void dismissNotification() {
        tvNotification.setText(null);
        imvNotification.setImageDrawable(null);
        vNotification.setVisibility(View.GONE);
    }

    @Override
    public void onLoadDataComplete(int statusCode, @NonNull RequestServer.Path path, @Nullable Object data) {
        // The flag is cleared before the attachment check, so it never stays set once an answer
        // has come in.
        isLoading = false;
        if (isAdded()) {
            // A null result shows the no-data notice. A non-null result is cast to a list of
            // Choice and appended, so items from an earlier load stay in the list.
            if (data != null) {
                dismissNotification();
                List<Choice> choices = (List<Choice>) data;
                for (Choice choice : choices) {
                    spChoices.put(choice.id, choice);
                }
                this.choices.addAll(choices);
                adapter.notifyDataSetChanged();
            } else {
                showNotification(R.string.text_msg_no_data, R.drawable.img_guitar_color_large);
            }
        }
    }

    @Override
    public void OnItemRecyclerViewClick(View v, @NonNull AppModel model) {
        // The selection lives only in the adapter, as the model's id; notifyDataSetChanged rebinds
        // every row against the new id.
        adapter.setIdSelected(model.id);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // SparseArray.get returns null for an id that no loaded choice has, so the listener can
        // receive a null choice. The path passed back is the same "data" argument that was used
        // for the request.
        Choice choice = spChoices.get(adapter.getIdSelected());
        if (onChooseListener != null) {
            RequestServer.Path path = (RequestServer.Path) getArguments().getSerializable("data");
            onChooseListener.onChosen(path, choice);
        }
    }

    public interface OnChooseListener {
        void onChosen(RequestServer.Path path, Choice choice);
    }
}
