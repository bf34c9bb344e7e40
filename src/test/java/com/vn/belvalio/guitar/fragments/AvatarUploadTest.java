/*
 * Robolectric tests, using native graphics, of choosing and uploading an avatar. Before each test,
 * a 40-by-30 PNG filled with one colour is written to a temporary folder to act as the gallery
 * image. Picking is faked in two steps: confirmUpdateAvatar taps the avatar and the dialog's
 * neutral button. returnPickedImage then takes the chooser request the activity started, maps the
 * picked content URI to the file's path through a media-store cursor, and answers with an OK
 * result carrying that URI. Each outcome is read from the latest toast, from the Account
 * singleton's user, from a fresh login through logInAgain, and from the centre pixel of the image
 * the loader shows.
 */
package com.vn.belvalio.guitar.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;

import com.karumi.dexter.DexterActivity;
import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.LoginActivity;
import com.vn.belvalio.guitar.activities.MainActivity;
import com.vn.belvalio.guitar.activities.RegisterActivity;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.function.IntPredicate;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AvatarUploadTest {
    /**
     * This is the colour of every pixel in the generated image; waitShown compares the sampled
     * centre pixel with it exactly.
     */
    private static final int GREEN = 0xFF2E7D32;
    /**
     * The fake picker returns this content URI, and returnPickedImage registers the media-store
     * cursor under the same URI.
     */
    private static final Uri PICKED = Uri.parse("content://com.android.providers.media.documents/document/image%3A1");

    @Rule
    public final AppHost app = new AppHost();

    @Rule
    public final TemporaryFolder dir = new TemporaryFolder();

    /**
     * This is the path of the image written before each test. returnPickedImage puts it into the
     * cursor, and the registration test expects Account to hold it.
     */
    private File image;

    @Before
    public void galleryHoldsAnImage() throws Exception {
        image = dir.newFile("avatar.png");
        BufferedImage green = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        // Filling every pixel makes the centre sample this colour however the loader scales the
        // bitmap.
        for (int x = 0; x < 40; x++) for (int y = 0; y < 30; y++) green.setRGB(x, y, GREEN);
        ImageIO.write(green, "png", image);
    }
    /** Signs in once more through Account and returns the user the server describes now. */
    private static Account.User logInAgain(String email) throws InterruptedException {
        Account account = Account.getInstance();
        Account.User before = account.getUser();
        // Clearing the listener keeps this extra login from calling back into any screen that
        // registered one.
        account.setOnLoginListener(null);
        account.login(email, AppHost.PASSWORD);
        // Completion is detected by the user object changing identity, so login must replace the
        // user rather than update it in place.
        AppHost.waitFor(() -> account.getUser() != before);
        return account.getUser();
    }

    /** Whether the activity asked the host for a picker; the requests it made are used up. */
    private static boolean pickerRequested(Activity host) {
        boolean picker = false;
        // The loop drains every queued request until the shadow returns null, so later reads see
        // only new requests. One chooser among them is enough to give true.
        for (ShadowActivity.IntentForResult r; (r = shadowOf(host).getNextStartedActivityForResult()) != null; ) {
            picker |= Intent.ACTION_CHOOSER.equals(r.intent.getAction());
        }
        return picker;
    }

    /** The host's picker answers the activity's latest request with the image; its media store gives the file's path. */
    private void returnPickedImage(Activity host) {
        // Idling first lets the work posted by the previous step start the chooser request before
        // it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // This throws a NullPointerException if the activity started no request.
        Intent request = shadowOf(host).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, request.getAction());
        RoboCursor mediaStore = new RoboCursor();
        // The activity resolves the picked URI through the content resolver and reads the DATA
        // column, so this one-row cursor supplies the file's path.
        mediaStore.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        mediaStore.setResults(new Object[][]{{image.getAbsolutePath()}});
        shadowOf(host.getContentResolver()).setCursor(PICKED, mediaStore);
        shadowOf(host).receiveResult(request, Activity.RESULT_OK, new Intent().setData(PICKED));
    }

    /** Waits until the image loader (it delivers on a clock) shows an image whose centre colour passes the check. */
    private static void waitShown(ImageView view, IntPredicate colour) throws InterruptedException {
        // The loop polls every 20 ms of real time for up to 15 seconds. Each round also advances
        // the main looper's clock by 100 ms, because the loader delivers on a clock.
        for (long end = System.currentTimeMillis() + 15000; ; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The class is compared by simple name, so a placeholder or any other drawable is
            // skipped until the loaded image arrives.
            if (view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable")) {
                Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
                // For the unscaled 40-by-30 image, the sample is at (20, 15).
                if (colour.test(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2))) {
                    return;
                }
            }
            // Once the deadline passes, this assertion fails the test with the message.
            assertTrue("the avatar view does not show the expected image", System.currentTimeMillis() < end);
        }
    }

    private static MainActivity openAccountTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.item_menu_leader_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    private static void confirmUpdateAvatar(MainActivity main) {
        main.findViewById(R.id.fragment_account_info_imvAvatar).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // In these tests, the neutral button is the one that goes on to pick a new avatar.
        confirm.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void accountTabUploadsPickedImageAndShowsIt() throws Exception {
        String email = AppHost.register();
        AppHost.logIn(email, AppHost.PASSWORD);
        // Granting the storage permission up front lets the check pass without Dexter's activity,
        // so the chooser starts directly.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = openAccountTab();
        confirmUpdateAvatar(main);
        returnPickedImage(main);
        AppHost.waitFor(() -> main.getString(R.string.upload_avatar_success).equals(ShadowToast.getTextOfLatestToast()));
        waitShown(main.findViewById(R.id.fragment_account_info_imvAvatar), colour -> colour == GREEN);

        String uploaded = Account.getInstance().getUser().pathAvatar.toString();
        // The stored avatar must point at the local test server, under an /avatar/ path with a
        // numeric .jpg file name.
        assertTrue(uploaded, uploaded.matches("http://127\\.0\\.0\\.1:\\d+/avatar/\\d+\\.jpg"));
        // A fresh login must report the same address, proving the server kept the upload.
        assertEquals(uploaded, logInAgain(email).urlAvatar);
    }

    @Test
    public void imageWithoutAFilePathIsRefused() throws Exception {
        AppHost.logIn(AppHost.register(), AppHost.PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        MainActivity main = openAccountTab();
        RoboCursor cloud = new RoboCursor();
        cloud.setColumnNames(List.of(MediaStore.Images.Media.DATA));
        // A row whose DATA value is null stands for an image with no file path behind it.
        cloud.setResults(new Object[][]{{null}});
        // First the provider answers with no cursor, then with a row that holds no path.
        for (RoboCursor answer : new RoboCursor[]{null, cloud}) {
            confirmUpdateAvatar(main);
            Intent request = shadowOf(main).getNextStartedActivityForResult().intent;
            shadowOf(main.getContentResolver()).setCursor(PICKED, answer);
            shadowOf(main).receiveResult(request, Activity.RESULT_OK, new Intent().setData(PICKED));
            // Both a missing cursor and a null path end in the same upload-error toast, and
            // nothing is uploaded.
            assertEquals(main.getString(R.string.text_msg_upload_avatart_error), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void uploadEndingAfterTheScreenIsDestroyedKeepsTheNewAvatar() throws Exception {
        AppHost.logIn(AppHost.register(), AppHost.PASSWORD);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        screen.get().findViewById(R.id.item_menu_leader_account).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        confirmUpdateAvatar(screen.get());
        returnPickedImage(screen.get());
        // The latest dialog here is the progress dialog shown while the upload runs.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        // Destroying the screen must dismiss the progress dialog, yet the upload still finishes
        // and updates the user's avatar.
        screen.destroy();
        assertFalse(progress.isShowing());
        // String.valueOf turns a null pathAvatar into text, so the wait keeps polling instead of
        // throwing.
        AppHost.waitFor(() -> String.valueOf(Account.getInstance().getUser().pathAvatar).contains("/avatar/"));
    }

    @Test
    public void avatarPickedWhileRegisteringIsUploadedAtNextLogin() throws Exception {
        // nanoTime gives an address that no earlier run has registered.
        String email = "av" + System.nanoTime() + "@example.com";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.activity_register_edtName)).setText("Học viên có ảnh");
        ((EditText) register.findViewById(R.id.activity_register_edtEmail)).setText(email);
        ((EditText) register.findViewById(R.id.activity_register_edtPass)).setText(AppHost.PASSWORD);
        // On the register screen, an avatar tap asks for the picker with no confirm dialog, so
        // returnPickedImage can answer at once.
        register.findViewById(R.id.activity_register_imvAvatar).performClick();
        returnPickedImage(register);
        register.findViewById(R.id.activity_register_btGo).performClick();
        AppHost.waitFor(register::isFinishing);
        // Registration only records the picked file's path in Account; the upload waits for a
        // later login.
        assertEquals(image.getAbsolutePath(), Account.getInstance().getAvatar());

        Intent next = shadowOf(register).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        ((EditText) login.findViewById(R.id.activity_login_edtName)).setText(email);
        ((EditText) login.findViewById(R.id.activity_login_edtPass)).setText(AppHost.PASSWORD);
        login.findViewById(R.id.activity_login_btGo).performClick();
        AppHost.waitFor(login::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        // After login, the pending path is cleared, and a fresh login shows that the server now
        // holds an uploaded avatar.
        assertNull(Account.getInstance().getAvatar());
        assertTrue(logInAgain(email).urlAvatar.contains("/avatar/"));
    }

    @Test
    public void deniedPermissionOrFailedUploadLeavesTheAvatar() throws Exception {
        AppHost.logIn(AppHost.register(), AppHost.PASSWORD);
        MainActivity main = openAccountTab();
        // This is the baseline the failed upload must leave unchanged.
        Uri before = Account.getInstance().getUser().pathAvatar;

        // Without the storage permission Dexter asks the system through its own activity; the user denies.
        confirmUpdateAvatar(main);
        // Without the permission, Dexter starts its own activity. The test builds that activity
        // from the started intent and answers its permission request with a denial.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, ask).setup().get();
        ShadowActivity.PermissionsRequest request = shadowOf(dexter).getLastRequestedPermission();
        dexter.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(main.getString(R.string.text_msg_request_permission), ShadowToast.getTextOfLatestToast());
        // pickerRequested also drains the queue, so the next request read belongs to the second
        // attempt.
        assertFalse("no picker opens", pickerRequested(main));

        // The session is gone when the picked image goes up: the server refuses it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // Clearing the cookie drops the session, so the server refuses the upload that follows.
        DataManager.getInstance().clearCookie();
        confirmUpdateAvatar(main);
        returnPickedImage(main);
        AppHost.waitFor(() -> main.getString(R.string.text_msg_upload_avatart_error).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(before, Account.getInstance().getUser().pathAvatar);
        // The picked image gives way to the avatar the user had.
        waitShown(main.findViewById(R.id.fragment_account_info_imvAvatar), colour -> colour != GREEN);
    }
}
