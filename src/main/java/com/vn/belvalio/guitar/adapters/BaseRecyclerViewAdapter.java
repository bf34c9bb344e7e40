/*
 * Shared base for the RecyclerView adapters: it holds the model list and an inflater, delegates
 * holder creation to getViewHolder and binding to onBindDataViewHolder, and routes row clicks to
 * one optional listener. Subclasses attach onItemClick(model) to a view inside their holder's
 * bindData. A click then passes through checkItemClick to the listener, together with the view and
 * the model. Each row's view type comes from its model's typeModel.
 */
package com.vn.belvalio.guitar.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.models.AppModel;

import java.util.List;

public abstract class BaseRecyclerViewAdapter<T extends BaseRecyclerViewAdapter.BaseViewHolder> extends RecyclerView.Adapter {

    /**
     * Stored as given, not copied; count and binding read it live, so changes to it need a notify
     * call on the adapter.
     */
    protected List<? extends AppModel> listModels;
    protected LayoutInflater layoutInflater;
    protected OnItemRecyclerViewClickListener onItemRecyclerViewClickListener;

    public void setOnItemRecyclerViewClickListener(OnItemRecyclerViewClickListener onItemRecyclerViewClickListener) {
        this.onItemRecyclerViewClickListener = onItemRecyclerViewClickListener;
    }

    public BaseRecyclerViewAdapter(List<? extends AppModel> listModels, Context context) {
        this.listModels = listModels;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        return listModels.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return getViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An unchecked cast: getViewHolder must return a holder of type T, or binding throws
        // ClassCastException.
        onBindDataViewHolder((T) holder, position);
    }

    protected View.OnClickListener onItemClick(AppModel model) {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The model is captured when the listener is created at bind time, so a recycled
                // row reports the model it was last bound to.
                checkItemClick(v, model);
            }
        };
    }

    protected void checkItemClick(View v, AppModel model) {
        // Without a listener, clicks do nothing.
        if (onItemRecyclerViewClickListener != null)
            onItemRecyclerViewClickListener.OnItemRecyclerViewClick(v, model);
    }

    protected abstract BaseViewHolder getViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindDataViewHolder(T holder, int position);

    @Override
    public int getItemViewType(int position) {
        // This value reaches getViewHolder as viewType; every subclass in this package ignores it
        // and inflates a single layout.
        return listModels.get(position).typeModel;
    }

    public interface OnItemRecyclerViewClickListener {
        void OnItemRecyclerViewClick(View view, AppModel model);
    }

    public static abstract class BaseViewHolder<T extends AppModel> extends RecyclerView.ViewHolder {
        public BaseViewHolder(View itemView) {
            super(itemView);
        }

        public abstract void bindData(T model);
    }
}
