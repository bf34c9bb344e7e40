package com.vn.belvalio.guitar.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Button;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void launcherShowsLoginRegisterAndSkip() throws Exception {
        AppHost.start();
        SplashActivity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        int[] ids = {R.id.activity_splash_btLogin, R.id.activity_splash_btRegister, R.id.activity_splash_btSkip};
        String[] words = {"Đăng nhập", "Đăng ký", "Bỏ qua"};
        for (int i = 0; i < ids.length; i++) {
            Button button = activity.findViewById(ids[i]);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertEquals(words[i], button.getText().toString());
        }
    }
}
