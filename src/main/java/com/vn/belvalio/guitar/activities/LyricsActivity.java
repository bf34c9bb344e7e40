/*
 * Shows a song's name and singers from the intent extras, then requests the song detail from the
 * server through DataManager each time the screen starts. The reply is a JSON string holding the
 * rhythm and the lyrics. TextDecorator colours text that matches KeyData.REGEX_CHORD inside the
 * lyrics and makes it clickable; tapping a chord opens MusicalInstrumentChordsDialog for that
 * chord. When a ChordFinder reports results, ChordsDialog shows the chord images it found.
 */
package com.vn.belvalio.guitar.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.constraints.KeyData;
import com.vn.belvalio.guitar.dialogs.ChordsDialog;
import com.vn.belvalio.guitar.dialogs.MusicalInstrumentChordsDialog;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.ChordFinder;
import com.vn.belvalio.textdecorator.OnTextClickListener;
import com.vn.belvalio.textdecorator.TextDecorator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class LyricsActivity extends AppCompatActivity implements View.OnClickListener, OnTextClickListener, OnLoadDataCompleteListener, ChordFinder.OnFindChordCompleteListener {
    private TextView tvName, tvSinger, tvLyrics, tvRate, tvType;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lyrics);
        tvName = findViewById(R.id.activity_lyrics_tvName);
        tvSinger = findViewById(R.id.activity_lyrics_tvSinger);
        tvRate = findViewById(R.id.activity_lyrics_tvRate);
        tvLyrics = findViewById(R.id.activity_lyrics_tvLyrics);
        tvType = findViewById(R.id.activity_lyrics_tvType);
        View ibtBack = findViewById(R.id.activity_lyrics_ibtBlack);
        ibtBack.setOnClickListener(this);
        progressDialog = new ProgressDialog(this);
        progressDialog.setCancelable(false);
        progressDialog.setMessage(getString(R.string.text_label_loading));
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        // A missing "id" extra gives 0, which is still sent as the song id.
        int idSong = intent.getIntExtra("id", 0);
        String name = intent.getStringExtra("name");
        String singers = intent.getStringExtra("data");
        tvName.setText(name);
        tvSinger.setText(singers);
        // The dialog stays up until onLoadDataComplete handles a SONG_DETAIL result.
        progressDialog.show();
        getDetailSong(idSong);
    }

    private void getDetailSong(int idSong) {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        HashMap<String, String> params = new HashMap<>();
        // The song id is sent as a query parameter, while the POST body is an empty map.
        params.put("id", String.valueOf(idSong));
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();
        requestServer.path = RequestServer.Path.SONG_DETAIL;
        requestServer.paramsQuery = params;
        dataManager.loadData(requestServer, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tvLyrics = tvSinger = tvRate = tvName = null;
        if (progressDialog != null) progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    public void onClick(View view, String chord) {
        // The brackets are turned into spaces and then trimmed, so a tapped "[Am]" becomes " Am "
        // and then "Am".
        chord = chord.replace('[', ' ');
        chord = chord.replace(']', ' ');
        chord = chord.trim();
        MusicalInstrumentChordsDialog instrumentChordsDialog = new MusicalInstrumentChordsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("name", chord);
        instrumentChordsDialog.setArguments(bundle);
        instrumentChordsDialog.show(getSupportFragmentManager(), MusicalInstrumentChordsDialog.class.getSimpleName());
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object result) {
        // Results that arrive after finishing or destroy, or that belong to another path, are
        // ignored.
        if (!isFinishing() && !isDestroyed() && RequestServer.Path.SONG_DETAIL == path) {
            progressDialog.dismiss();
            if (result == null) {
                Toast.makeText(this, R.string.text_msg_no_data, Toast.LENGTH_SHORT).show();
                tvLyrics.setText(R.string.text_msg_no_data);
            } else {
                try {
                    // The result must be a JSON string; anything that fails to parse lands in the
                    // catch block and shows the no-data message.
                    JSONObject jsonSong = new JSONObject((String) result);
                    tvType.setText(getString(R.string.text_label_rhythm) + ": " + jsonSong.optString("songRhythm"));
                    String lyrics = jsonSong.optString("songContent");
                    // Removes every occurrence of the three-character text backslash, r, backslash
                    // from the content.
                    lyrics = lyrics.replace("\\r\\", "");

                    TextDecorator decorator = TextDecorator.decorate(tvLyrics, lyrics);
                    // Colouring and click handling use the same regex, so exactly the coloured
                    // chords are tappable; build applies both to tvLyrics.
                    decorator.setTextColor(R.color.colorTextDescription2, KeyData.REGEX_CHORD);
                    decorator.makeTextClickable(this, false, KeyData.REGEX_CHORD);
                    decorator.build();
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Toast.makeText(this, R.string.text_msg_no_data, Toast.LENGTH_SHORT).show();
                    tvLyrics.setText(R.string.text_msg_no_data);
                }
            }
        }
    }

    @Override
    public void onFindChordCompleted(String chordName, List<Uri> uri) {
        progressDialog.dismiss();
        // An empty uri list means no chord images were found, and only a toast is shown.
        if (uri.isEmpty()) {
            Toast.makeText(this, R.string.text_msg_no_chords, Toast.LENGTH_SHORT).show();
        } else {
            ChordsDialog chordsDialog = new ChordsDialog();
            Bundle bundle = new Bundle();
            bundle.putString("name", chordName);
            // The cast requires the finder to hand over an ArrayList, since the bundle stores a
            // parcelable ArrayList.
            bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) uri);
            chordsDialog.setArguments(bundle);
            chordsDialog.show(getSupportFragmentManager(), ChordsDialog.class.getSimpleName());
        }
    }
}
