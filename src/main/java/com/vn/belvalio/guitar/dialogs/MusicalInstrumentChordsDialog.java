/*
 * Shows chord diagrams for one chord name, with a guitar tab and a ukulele tab. Each tab is a
 * child fragment sharing the dialog's arguments. The buttons swap the matching fragment into a
 * frame, and the guitar tab opens as soon as the view exists. On every start, each child runs a
 * ChordFinder on the thread pool for its instrument and fills a pager with the returned images, or
 * shows a toast when none come back.
 */
package com.vn.belvalio.guitar.dialogs;

import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.adapters.ChordsViewPageAdapter;
import com.vn.belvalio.guitar.constraints.MusicalInstrument;
import com.vn.belvalio.guitar.modules.ChordFinder;
import com.vn.belvalio.guitar.utils.FragmentHelper;
import com.vn.belvalio.guitar.utils.ViewSelector;

import java.util.List;

public class MusicalInstrumentChordsDialog extends ContentDialogFragment implements View.OnClickListener {

    private ViewGroup llMusicalInstrument;
    /**
     * Both tab fragments are created once per dialog and reused, so switching back shows the same
     * instance rather than a new one.
     */
    private GuitarChordsFragment guitarChordsFragment;
    private UkuleleChordsFragment ukuleleChordsFragment;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        guitarChordsFragment = new GuitarChordsFragment();
        ukuleleChordsFragment = new UkuleleChordsFragment();
        // Both children receive the very same arguments Bundle, so each reads the chord from its
        // "name" entry.
        ukuleleChordsFragment.setArguments(getArguments());
        guitarChordsFragment.setArguments(getArguments());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_dialog_chords_musical_instrument, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        llMusicalInstrument = view.findViewById(R.id.view_dialog_chords_musical_instrument_llMusicalInstrument);
        View btGuitar = view.findViewById(R.id.view_dialog_chords_musical_instrument_btGuitar);
        View btUkulele = view.findViewById(R.id.view_dialog_chords_musical_instrument_btUkulele);
        btGuitar.setOnClickListener(this);
        btUkulele.setOnClickListener(this);
        // performClick runs onClick as if the guitar button were tapped, so the guitar tab is
        // selected and its fragment is shown first.
        btGuitar.performClick();
    }

    @Override
    public void onClick(View v) {
        ViewSelector.setViewSelect(llMusicalInstrument, v);
        switch (v.getId()) {
            case R.id.view_dialog_chords_musical_instrument_btGuitar:
                // The isAdded check skips the replace when the tapped tab is already showing, so a
                // repeat tap does not add the fragment again or start another lookup.
                if (!guitarChordsFragment.isAdded()) {
                    FragmentHelper.replaceFragmentToFrameLayout(getChildFragmentManager(), guitarChordsFragment, R.id.view_dialog_chords_musical_instrument_flContent);
                }
                break;
            case R.id.view_dialog_chords_musical_instrument_btUkulele:
                if (!ukuleleChordsFragment.isAdded()) {
                    FragmentHelper.replaceFragmentToFrameLayout(getChildFragmentManager(), ukuleleChordsFragment, R.id.view_dialog_chords_musical_instrument_flContent);
                }
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        llMusicalInstrument = null;
        guitarChordsFragment = null;
        ukuleleChordsFragment = null;
    }

    public static class GuitarChordsFragment extends MusicalInstrumentChordsFragment {
        @Override
        protected MusicalInstrument getTypeMusicalInstrument() {
            return MusicalInstrument.GUITAR;
        }
    }

    public static class UkuleleChordsFragment extends MusicalInstrumentChordsFragment {
        @Override
        protected MusicalInstrument getTypeMusicalInstrument() {
            return MusicalInstrument.UKULELE;
        }
    }

    /**
     * Reuses the plain chords layout; a subclass supplies only the instrument that the finder
     * searches for.
     */
    protected static abstract class MusicalInstrumentChordsFragment extends Fragment implements ChordFinder.OnFindChordCompleteListener {

        private TextView tvName;
        private ViewPager vpContent;

        @Nullable
        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            return inflater.inflate(R.layout.view_dialog_chords, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);
            tvName = view.findViewById(R.id.view_dialog_chords_tvName);
            vpContent = view.findViewById(R.id.view_dialog_chords_vpContent);
        }

        @Override
        public void onStart() {
            super.onStart();
            // onStart fires each time the tab is shown or the app comes back to the front, and
            // each time a new lookup starts for the chord name in "name".
            loadChords(getArguments().getString("name"), getTypeMusicalInstrument());
        }

        protected abstract MusicalInstrument getTypeMusicalInstrument();

        private void loadChords(String nameChord, MusicalInstrument musicalInstrument) {
            // A fresh ChordFinder is made per call because an AsyncTask instance can be executed
            // only once. THREAD_POOL_EXECUTOR lets lookups run in parallel instead of queueing
            // behind other serial tasks.
            ChordFinder chordFinder = new ChordFinder();
            chordFinder.setMusicalInstrument(musicalInstrument);
            chordFinder.setOnFindChordCompleteListener(this);
            chordFinder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, nameChord);
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            tvName = null;
            vpContent = null;
        }

        @Override
        public void onFindChordCompleted(@NonNull String name, @NonNull List<Uri> uris) {
            // A lookup that ends after the tab was switched or the dialog closed finds no views or
            // context, so its result is dropped.
            if (!isAdded()) return;
            // An empty result leaves whatever the pager showed before and only reports that no
            // chords were found.
            if (uris.isEmpty()) {
                Toast.makeText(getContext(), R.string.text_msg_no_chords, Toast.LENGTH_SHORT).show();
            } else {
                tvName.setText(name);
                ChordsViewPageAdapter adapter = new ChordsViewPageAdapter(uris);
                adapter.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                vpContent.setAdapter(adapter);
            }
        }
    }
}
