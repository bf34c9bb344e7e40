/*
 * Binds a list of Song models into rows of the song row layout, showing name, singer, lyrics and a
 * tick button whose selected state mirrors the song's isTicked flag. The base adapter supplies the
 * inflater, the backing list and the click listener factory; this class only inflates rows and
 * fills them. The tick button and the whole row both get a listener built from the same song.
 */
package com.vn.belvalio.guitar.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Song;

import java.util.List;

public class SongsRecyclerViewAdapter extends BaseRecyclerViewAdapter<SongsRecyclerViewAdapter.SongViewHolder> {

    public SongsRecyclerViewAdapter(List<? extends AppModel> listSongs, Context context) {
        super(listSongs, context);
    }

    @Override
    protected BaseViewHolder getViewHolder(ViewGroup parent, int viewType) {
        View view = layoutInflater.inflate(R.layout.row_recycler_view_song, parent, false);
        return new SongViewHolder(view);
    }

    @Override
    protected void onBindDataViewHolder(SongViewHolder holder, int position) {
        // The cast requires every element of the list passed to the constructor to be a Song; any
        // other AppModel subtype throws ClassCastException here when the row is bound.
        holder.bindData((Song) listModels.get(position));

    }

    class SongViewHolder extends BaseViewHolder<Song> {
        TextView tvName, tvSinger, tvLyrics;
        View btTick, vMain;

        public SongViewHolder(View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.row_recycler_view_song_tvName);
            tvSinger = itemView.findViewById(R.id.row_recycler_view_song_tvSinger);
            tvLyrics = itemView.findViewById(R.id.row_recycler_view_song_tvLyrics);
            btTick = itemView.findViewById(R.id.row_recycler_view_song_ibtTick);
            vMain = itemView;
        }

        @Override
        public void bindData(Song item) {
            tvName.setText(item.name);
            tvLyrics.setText(item.lyrics);
            tvSinger.setText(item.singer);
            // Selection state is reset from the model on each bind, so a recycled row never keeps
            // the previous song's tick.
            btTick.setSelected(item.isTicked);
            btTick.setOnClickListener(onItemClick(item));
            vMain.setOnClickListener(onItemClick(item));
        }
    }
}
