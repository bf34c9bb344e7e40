/*
 * Ends a round of questions by showing a three-line message with the question count. It offers
 * exit or play again and reports the pick to OnSelectActionListener after closing itself.
 */
package com.vn.belvalio.guitar.dialogs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.vn.belvalio.guitar.R;

public class GameOverDialog extends ContentDialogFragment implements View.OnClickListener {

    private OnSelectActionListener onSelectActionListener;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.view_dialog_game_over, container, false);
    }

    public void setOnSelectActionListener(OnSelectActionListener onSelectActionListener) {
        this.onSelectActionListener = onSelectActionListener;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.view_dialog_game_over_btExit).setOnClickListener(this);
        view.findViewById(R.id.view_dialog_game_over_btPlayAgain).setOnClickListener(this);
        TextView tvMessage = view.findViewById(R.id.view_dialog_game_over_tvMessage);
        // "data" holds the number of questions, 0 if absent. Every "$" in the middle message is
        // replaced by that number, so a count of 10 turns each "$" into "10". The three strings
        // are then joined with line breaks.
        int numberQuestion = getArguments().getInt("data", 0);
        String message1 = getString(R.string.text_msg_complete_set_questions);
        String message2 = getString(R.string.text_msg_complete_set_questions_1);
        String message3 = getString(R.string.text_msg_complete_set_questions_2);
        tvMessage.setText(message1 + "\n" + message2.replace("$", String.valueOf(numberQuestion)) + "\n" + message3);
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the callback. With no listener set, a tap only closes it,
        // and ids other than the two buttons do nothing.
        dismiss();
        if (onSelectActionListener != null) {
            switch (v.getId()) {
                case R.id.view_dialog_game_over_btExit:
                    onSelectActionListener.onSelectExit();
                    break;
                case R.id.view_dialog_game_over_btPlayAgain:
                    onSelectActionListener.onSelectPlayAgain();
                    break;
            }
        }
    }

    public interface OnSelectActionListener {
        void onSelectPlayAgain();

        void onSelectExit();
    }
}
