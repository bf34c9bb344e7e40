/*
 * Looks up the image files for a chord name in the app's assets on a background thread and returns
 * their asset URIs to a listener on the UI thread. Set the instrument before executing, since its
 * chord directory is the root of the path. The chord string passed to execute is kept in a field
 * so onPostExecute can report it with the result.
 */
package com.vn.belvalio.guitar.modules;

import android.content.res.AssetManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.vn.belvalio.guitar.AppController;
import com.vn.belvalio.guitar.constraints.MusicalInstrument;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ChordFinder extends AsyncTask<String, Void, List<Uri>>{

    private MusicalInstrument musicalInstrument;
    private OnFindChordCompleteListener onFindChordCompleteListener;
    private String chord;

    public ChordFinder() {
    }

    public void setOnFindChordCompleteListener(OnFindChordCompleteListener onFindChordCompleteListener) {
        this.onFindChordCompleteListener = onFindChordCompleteListener;
    }

    public void setMusicalInstrument(MusicalInstrument musicalInstrument) {
        this.musicalInstrument = musicalInstrument;
    }

    @Override
    protected List<Uri> doInBackground(String... params) {
        // The first character is read as the root note, so the chord needs at least one character.
        chord = params[0];
        AssetManager assetManager = AppController.getInstance().getAssets();
        List<Uri> uriList = new ArrayList<>();
        try {
            char[] chordArray = chord.toCharArray();
            StringBuilder pathChordBuilder = new StringBuilder();
            pathChordBuilder.append("/").append(chordArray[0]);

            int kindChord = chordArray.length;
            int startIdx = 1;
            char tempChar;
            // The path depends on length. Examples: "C" gives /C/major; "C#" gives /C/#/major
            // while "Cm" gives /C/m; "C#m7" gives /C/#/m7 and "Am7" gives /A/m7.
            switch (kindChord) {
                case 1: //cord dang Hpa
                    pathChordBuilder.append("/").append("major");
                    break;
                case 2: // cord dang HpaKhac

                    char kindChordChar = chordArray[chordArray.length - 1];
                    pathChordBuilder.append("/").append(kindChordChar);
                    if (kindChordChar == '#' || kindChordChar == 'b') {
                        pathChordBuilder.append("/").append("major");
                    }
                    break;
                default:

                    tempChar = chordArray[1];
                    pathChordBuilder.append("/");
                    // A sharp or flat after the root becomes its own directory level and the
                    // suffix starts after it; otherwise the suffix starts right after the root.
                    if (tempChar == '#' || tempChar == 'b') {
                        pathChordBuilder.append(tempChar).append("/");
                        startIdx = 2;
                    }

                    for (int j = startIdx; j < chordArray.length; j++) {
                        pathChordBuilder.append(chordArray[j]);
                    }
            }

            // For "Cm" this becomes Chords/, then the instrument's directory, then /C/m.
            String pathStoreChord = "Chords/" + musicalInstrument.getDirStoreChords() + pathChordBuilder.toString();
            Log.d("Path chords", pathStoreChord);
            String[] imgNames = assetManager.list(pathStoreChord);
            for (int j = 0; j < imgNames.length; j++) {
                Uri imgUri = Uri.parse("file:///android_asset/" + pathStoreChord + "/" + imgNames[j]);
                uriList.add(imgUri);
                Log.d("File", imgUri.toString());
            }
        } catch (IOException e) {
            // A listing failure is only logged; the listener still gets the list collected so far,
            // possibly empty.
            e.printStackTrace();
        }

        return uriList;
    }

    @Override
    protected void onPostExecute(List<Uri> uris) {
        super.onPostExecute(uris);
        if (onFindChordCompleteListener != null) {
            onFindChordCompleteListener.onFindChordCompleted(chord, uris);
        }
    }

    public interface OnFindChordCompleteListener {
        public void onFindChordCompleted(String chord, List<Uri> listUri);
    }
}
