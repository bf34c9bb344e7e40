/*
 * Shows a static about screen whose image Picasso loads from a drawable. A click on the back
 * button closes the screen.
 */
package com.vn.belvalio.guitar.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;

public class AboutActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.activity_about_ibtBlack).setOnClickListener(this);
        ImageView imvContent = findViewById(R.id.activity_about_imvContent);
        Picasso.get().load(R.drawable.img_about).into(imvContent);
    }

    @Override
    public void onClick(View v) {
        finish();
    }
}
