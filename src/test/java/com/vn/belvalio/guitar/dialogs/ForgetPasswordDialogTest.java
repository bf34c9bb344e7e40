/*
 * Robolectric tests of the forgot-password sheet, each opening it as a user does: build the login
 * screen, tap its forgot button, and wait until the latest dialog is showing. The tests type into
 * the sheet's email field, tap send, and wait for the toast that the request produces. The shared
 * known account gets the success text and the sheet closes, while a fresh unknown address gets the
 * send-failure text and the sheet stays open. The empty case checks the validation toast, then
 * lets time pass to show that no request answered.
 */
package com.vn.belvalio.guitar.dialogs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.EditText;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.activities.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordDialogTest {

    @Rule
    public final AppHost app = new AppHost();

    /** Opens the sheet from the login screen's forgot button, as a user does. */
    private static Dialog openFromLogin() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.activity_login_btForgetPassword).performClick();
        // The sheet may only show after the click returns, so the wait needs both a latest dialog
        // and its showing state.
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void forgotButtonSendsTheEmail() throws Exception {
        Dialog sheet = openFromLogin();
        ((EditText) sheet.findViewById(R.id.view_dialog_forget_password_edtEmail)).setText(AppHost.EMAIL);
        sheet.findViewById(R.id.view_dialog_forget_password_btSend).performClick();
        String sent = sheet.getContext().getString(R.string.text_msg_send_email_address_sucess);
        AppHost.waitFor(() -> sent.equals(ShadowToast.getTextOfLatestToast()));
        AppHost.waitFor(() -> !sheet.isShowing());
    }

    @Test
    public void unknownEmailShowsTheFailureAndKeepsTheSheet() throws Exception {
        Dialog sheet = openFromLogin();
        ((EditText) sheet.findViewById(R.id.view_dialog_forget_password_edtEmail)).setText("none" + System.nanoTime() + "@example.com");
        sheet.findViewById(R.id.view_dialog_forget_password_btSend).performClick();
        String failed = sheet.getContext().getString(R.string.text_error_send_data_to_server);
        AppHost.waitFor(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(sheet.isShowing());
    }

    @Test
    public void emptyEmailShowsItsMessage() throws Exception {
        Dialog sheet = openFromLogin();
        sheet.findViewById(R.id.view_dialog_forget_password_btSend).performClick();
        assertEquals(sheet.getContext().getString(R.string.text_error_email_is_empty), ShadowToast.getTextOfLatestToast());
        // Had it been sent, the server's answer would now show the sent message and close the sheet.
        Thread.sleep(300);
        AppHost.waitFor(() -> true);
        assertEquals(1, ShadowToast.shownToastCount());
        // The sheet staying open confirms that the empty input did not lead to the success path
        // that closes it.
        assertTrue(sheet.isShowing());
    }
}
