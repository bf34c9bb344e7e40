/*
 * Shows one question and its answer, taken from the starting Intent's "name" and "desc" extras.
 */
package com.vn.belvalio.guitar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.vn.belvalio.guitar.R;

/**
 * Trang hiển thị nội dung câu hỏi và câu trả lời
 */
public class ContentQuestionActivity extends AppCompatActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_content_question);
        findViewById(R.id.activity_content_question_ibtBlack).setOnClickListener(this);
        TextView tvQuestion = findViewById(R.id.activity_content_question_tvQuestion);
        TextView tvAnswer = findViewById(R.id.activity_content_question_tvAnswer);
        Intent intent = getIntent();
        tvAnswer.setText(intent.getStringExtra("desc"));
        tvQuestion.setText(intent.getStringExtra("name"));
    }

    @Override
    public void onClick(View v) {
        // The back button is the only view with this listener, so any click closes the page.
        finish();
    }
}
