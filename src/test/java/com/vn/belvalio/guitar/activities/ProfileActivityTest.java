/*
 * A Robolectric test checks that the profile screen shows the default cover and avatar images. The
 * loaded helper advances the main looper clock in steps until Picasso has placed its drawable in
 * an ImageView, then returns the bitmap behind it. The checks follow Robolectric's record of where
 * each bitmap was made from: the avatar comes straight from its resource, and the cover comes from
 * a bitmap that came from its resource.
 */
package com.vn.belvalio.guitar.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {

    @Rule
    public final AppHost app = new AppHost();

    @Test
    public void profileShowsTheDefaultCoverAndAvatar() throws Exception {
        ProfileActivity activity = Robolectric.buildActivity(ProfileActivity.class).setup().get();
        Bitmap cover = loaded(activity.findViewById(R.id.activity_profile_imvCover));
        Bitmap avatar = loaded(activity.findViewById(R.id.activity_profile_imvAvatar));
        // The cover is 400 wide and was made from another bitmap, which came from the default
        // cover resource, so it is a derived copy rather than the resource itself.
        assertEquals(400, cover.getWidth());
        assertEquals(R.drawable.img_cover_profile_default, shadowOf(shadowOf(cover).getCreatedFromBitmap()).getCreatedFromResId());
        assertEquals(R.drawable.img_avatar_default, shadowOf(avatar).getCreatedFromResId());
    }

    /**
     * Waits until Picasso has put the loaded image in the view (it hands finished loads over in
     * timed batches, so the clock is moved on) and gives its bitmap.
     */
    public static Bitmap loaded(ImageView view) throws InterruptedException {
        // Each poll moves the clock 100 ms so that Picasso's timed batches are delivered; without
        // that, the drawable would never change.
        AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Drawable drawable = view.getDrawable();
            // Only a drawable whose class name ends in PicassoDrawable counts as loaded. No
            // drawable, or any other drawable, keeps the wait going.
            return drawable != null && drawable.getClass().getName().endsWith("PicassoDrawable");
        });
        // Picasso's drawable is a BitmapDrawable, so the cast holds once the wait has ended.
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }
}
