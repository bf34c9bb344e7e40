package com.vn.belvalio.guitar.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;

// Giao diện hồ sơ người dùng
public class ProfileActivity extends AppActivity implements View.OnClickListener {

    /**
     * Both images come from bundled drawables and no server data is used. The cover is resized to
     * 400 px wide, and a height of 0 makes Picasso keep its aspect ratio.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // gắn thẻ xml cho java
        setContentView(R.layout.activity_profile);



        //----------- Ánh xạ các thành phần trên giao diện ----------------
        // Ibt back
        View ibtBack = findViewById(R.id.activity_profile_ibtBlack);
        // Ảnh bìa
        ImageView imvCover = findViewById(R.id.activity_profile_imvCover);
        // Ảnh đại diện
        ImageView imvAvatar = findViewById(R.id.activity_profile_imvAvatar);



        //-------------------- Đăng ký sự kiện nhấp ----------------------
        ibtBack.setOnClickListener(this);

        //---------------------- Cấu hình các thành phần -------------------------
        // Cấu hình ảnh bìa
        Picasso.get().load(R.drawable.img_cover_profile_default)
                .resize(400, 0)
                .placeholder(R.drawable.ic_loading_color_256dp)
                .error(R.drawable.img_image_unavailable)
                .into(imvCover);
        // Cấu hình ảnh đại diện
        Picasso.get().load(R.drawable.img_avatar_default)
                .placeholder(R.drawable.ic_loading_color_256dp)
                .error(R.drawable.img_image_unavailable)
                .into(imvAvatar);

    }

    @Override
    public void onClick(View v) {
        // Only the back button is registered, so any click closes the screen.
        finish();
    }
}
