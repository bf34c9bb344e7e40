/*
 * Robolectric tests for the sign-up screen. fillAndGo types a name, email and password and taps
 * go. From there the tests follow a new account through the success toast to LoginActivity, which
 * signs the account in and opens MainActivity. Other tests cover a screen destroyed while its
 * request is still open, an image pick that gives no file path, and fields or an email that stop
 * the sign-up. Emails built from System.nanoTime keep each run's new accounts distinct on the test
 * server.
 */
package com.vn.belvalio.guitar.activities;

import static com.vn.belvalio.guitar.activities.ChaptersActivityTest.allAnswered;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.EditText;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.Account;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

    @Rule
    public final AppHost app = new AppHost();

    /**
     * Sets all three fields on each call, so calling it again on the same screen replaces every
     * value. It returns the screen so a call can be chained.
     */
    private static RegisterActivity fillAndGo(RegisterActivity register, String name, String email, String pass) {
        ((EditText) register.findViewById(R.id.activity_register_edtName)).setText(name);
        ((EditText) register.findViewById(R.id.activity_register_edtEmail)).setText(email);
        ((EditText) register.findViewById(R.id.activity_register_edtPass)).setText(pass);
        register.findViewById(R.id.activity_register_btGo).performClick();
        return register;
    }

    @Test
    public void newAccountIsCreatedAndSignedIn() throws Exception {
        // A fresh email on each run, so the server treats the sign-up as new instead of reporting
        // an already-used address.
        String email = "dk" + System.nanoTime() + "@example.com";
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        ((EditText) register.findViewById(R.id.activity_register_edtPhone)).setText("0912345678");
        fillAndGo(register, "Đỗ Mới", email, "matkhau1");
        // peek waits for the next screen without taking it off the queue, so
        // getNextStartedActivity below can still read it.
        AppHost.waitFor(() -> shadowOf(register).peekNextStartedActivity() != null);
        assertEquals("Đăng ký thành công tài khoản " + email, ShadowToast.getTextOfLatestToast());
        assertTrue(register.isFinishing());

        Intent next = shadowOf(register).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        Account account = Account.getInstance();
        // The login screen signs in asynchronously from what the sign-up passed it. The user's
        // account and name must then match what was typed.
        AppHost.waitFor(account::isLoggedIn);
        assertEquals(email, account.getUser().account);
        assertEquals("Đỗ Mới", account.getUser().name);
        AppHost.waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rotatedWhileRegisteringTheLateAnswerIsIgnored() throws Exception {
        // The controller is kept so the screen can be destroyed right after the request goes out.
        // The answer then reaches a destroyed screen, and the test needs allAnswered to finish
        // without an error.
        ActivityController<RegisterActivity> c = Robolectric.buildActivity(RegisterActivity.class).setup();
        fillAndGo(c.get(), "Đỗ Mới", "dk" + System.nanoTime() + "@example.com", "matkhau1");
        c.destroy();
        allAnswered();
    }

    @Test
    public void anImageWithoutAFilePathLeavesTheAvatarUnset() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        // A provider that gives no cursor, then a documents provider whose cursor has no file path column.
        register.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://none/7")));
        // Registered under the "docs" authority, this provider answers each query with one row
        // holding only a display name.
        ShadowContentResolver.registerProviderInternal("docs", new ContentProvider() {
            public boolean onCreate() { return true; }
            public Cursor query(Uri u, String[] p, String s, String[] a, String o) {
                MatrixCursor cursor = new MatrixCursor(new String[]{"_display_name"});
                cursor.addRow(new Object[]{"anh.jpg"});
                return cursor;
            }
            public String getType(Uri u) { return null; }
            public Uri insert(Uri u, ContentValues v) { return null; }
            public int delete(Uri u, String s, String[] a) { return 0; }
            public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
        });
        // Request code 100 with a document-style URI. The cursor has no file path column, so the
        // avatar stays unset.
        register.onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://docs/image%3A7")));
        assertNull(register.findViewById(R.id.activity_register_imvAvatar).getTag());
        // One toast per pick makes two, and the last one says there is no data.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("Không có dữ liệu", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFieldsShowTheirMessageAndKnownEmailTheServersError() throws Exception {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        String empty = register.getString(R.string.text_msg_info_register_empty);
        // Each row leaves exactly one field empty: the name, then the email, then the password.
        // The empty-field message must show for each of them.
        String[][] missingOne = {{"", "x" + System.nanoTime() + "@example.com", "123456"},
                {"Ai Đó", "", "123456"}, {"Ai Đó", "x" + System.nanoTime() + "@example.com", ""}};
        for (String[] fields : missingOne) {
            fillAndGo(register, fields[0], fields[1], fields[2]);
            assertEquals(empty, ShadowToast.getTextOfLatestToast());
        }
        // Sending shows the loading dialog; nothing was sent.
        assertNull(ShadowDialog.getLatestDialog());

        // AppHost.EMAIL already has an account, so the server refuses it. Its error shows as a
        // toast, the loading dialog is closed, and nothing is started.
        fillAndGo(register, "Ai Đó", AppHost.EMAIL, "123456");
        AppHost.waitFor(() -> "Email đã được đăng ký".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(register.isFinishing());
        assertNull(shadowOf(register).getNextStartedActivity());
    }
}
