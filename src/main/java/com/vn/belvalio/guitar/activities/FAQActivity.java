/*
 * Base screen for a list of FAQ entries fetched from the server, where each subclass supplies the
 * title resource and the request to send, and handles item taps. onCreate builds the empty list
 * and its adapter. onStart starts a load while the list is still empty, and DataManager answers
 * through onLoadDataComplete, which fills the shared faqs list and refreshes the adapter. A
 * notification panel shows a loading or no-data message until entries arrive.
 */
package com.vn.belvalio.guitar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.adapters.BaseRecyclerViewAdapter;
import com.vn.belvalio.guitar.adapters.FAQRecyclerViewAdapter;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.FAQ;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.VerticalSpacingDecoration;

import java.util.ArrayList;
import java.util.List;

public abstract class FAQActivity extends AppCompatActivity
        implements BaseRecyclerViewAdapter.OnItemRecyclerViewClickListener,
        OnLoadDataCompleteListener, View.OnClickListener {

    /**
     * The adapter and this field share one list object: entries are added to faqs and then the
     * adapter is told to redraw, so faqs must not be replaced while the adapter is in use.
     */
    private FAQRecyclerViewAdapter adapter;
    private List<FAQ> faqs;
    // True from sending the load until its answer arrives.
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_faq);

        TextView tvTitle = findViewById(R.id.activity_faq_tvTitle);

        View ibtBack = findViewById(R.id.activity_faq_ibtBlack);

        ibtBack.setOnClickListener(this);

        // Set title
        tvTitle.setText(getResTitleActionbar());

        RecyclerView rcvContent = findViewById(R.id.view_list_content_rcvContent);
        this.faqs = new ArrayList<>();
        this.adapter = new FAQRecyclerViewAdapter(faqs, this);

        // The gap is half of the _10mdp dimension in pixels; for example, 20 px gives 10 px of
        // vertical spacing for the decoration.
        int numberSpacing = getResources().getDimensionPixelSize(R.dimen._10mdp) / 2;

        rcvContent.setLayoutManager(new LinearLayoutManager(this));
        rcvContent.setAdapter(adapter);
        rcvContent.addItemDecoration(new VerticalSpacingDecoration(numberSpacing, true));
        adapter.setOnItemRecyclerViewClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // onStart runs each time the screen becomes visible. Loading only while the list is empty
        // and no load is pending stops the same FAQs being fetched and appended again.
        if (faqs.isEmpty() && !loading) {
            showNotification(R.string.text_label_loading, R.drawable.img_guitar_color_large);
            loadData();
        }
    }

    private void loadData() {
        Intent intent = getIntent();
        // The subclass builds the request from the launching intent, so this one load path serves
        // different FAQ sources.
        RequestServer requestServer = getRequestServer(intent);

        // Nothing is sent without a network, and then the next start tries again.
        loading = DataManager.getInstance().loadData(requestServer, this) != null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dropping the references lets the list and adapter be collected, and the isDestroyed
        // check in onLoadDataComplete keeps late answers from touching these nulled fields.
        this.adapter = null;
        this.faqs = null;
    }

    /**
     * Subclasses return a string resource id, which onCreate sets on the title view.
     */
    protected abstract int getResTitleActionbar();

    protected abstract RequestServer getRequestServer(Intent intent);

    /**
     * Shows the panel with a message and an image loaded through Picasso, which uses a loading
     * placeholder while the image loads and a fallback image if loading fails.
     */
    private void showNotification(int resText, int resImage) {
        View vContainer = findViewById(R.id.view_list_content_vNotification);
        TextView tvNotification = findViewById(R.id.view_list_content_tvNotification);
        ImageView imvNotification = findViewById(R.id.view_list_content_imvNotification);

        tvNotification.setText(resText);

        Picasso.get()
                .load(resImage)
                .placeholder(R.drawable.ic_loading_color_256dp)
                .error(R.drawable.img_image_unavailable)
                .into(imvNotification);
        vContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the panel and clears its text and image, so a later show starts without a stale
     * message.
     */
    private void dismissNotification() {
        View vContainer = findViewById(R.id.view_list_content_vNotification);
        TextView tvNotification = findViewById(R.id.view_list_content_tvNotification);
        ImageView imvNotification = findViewById(R.id.view_list_content_imvNotification);

        tvNotification.setText(null);
        imvNotification.setImageDrawable(null);
        vContainer.setVisibility(View.GONE);
    }

    // Action onClick
    @Override
    public void onClick(View v) {
        // Only the back button registers this listener, so any click closes the screen.
        finish();
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object result) {
        // The flag is cleared before the lifecycle check, so even an ignored answer lets a later
        // onStart try again.
        loading = false;
        // Responses arriving after finish() has been called or after destruction are ignored.
        if (!this.isFinishing() && !this.isDestroyed()) {
            if (result == null) {
                showNotification(R.string.text_msg_no_data, R.drawable.img_guitar_color_large);
            } else {
                dismissNotification();
                // The result is cast to a list of FAQ for this request, and its entries are
                // appended to faqs, which is empty because a load only starts while it is empty.
                List<FAQ> faqs = (List<FAQ>) result;

                this.faqs.addAll(faqs);

                adapter.notifyDataSetChanged();
            }
        }
    }

}
