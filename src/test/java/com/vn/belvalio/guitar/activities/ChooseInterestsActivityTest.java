/*
 * Robolectric tests of the screen where a user fills in age, city, district, style, kind and
 * level, and saves them. Choices come from ChooseDialog lists the server fills. The helpers open a
 * button's dialog, wait for its rows, pick one by its text, confirm, and wait for the dialog to go
 * before the next pick. The tests also check what a changed city does to the district, what
 * happens when no data or a bad answer arrives, and that a destroyed screen's late answer leaves
 * no dialog open.
 */
package com.vn.belvalio.guitar.activities;

import static org.junit.Assert.assertEquals;
import static com.vn.belvalio.guitar.activities.ChaptersActivityTest.allAnswered;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.dialogs.ChooseDialog;
import com.vn.belvalio.guitar.models.RequestServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ChooseInterestsActivityTest {

    @Rule
    public final AppHost app = new AppHost();

    private static ChooseInterestsActivity open() throws InterruptedException {
        ChooseInterestsActivity activity = Robolectric.buildActivity(ChooseInterestsActivity.class).setup().get();
        // The city button's tag is used as the sign that the screen's own load has finished.
        AppHost.waitFor(() -> activity.findViewById(R.id.activity_choose_interests_btCity).getTag() != null);
        return activity;
    }

    /** Opens the choice button's dialog, waits for the server's list and returns the dialog. */
    private static ChooseDialog openDialog(ChooseInterestsActivity activity, int button) throws InterruptedException {
        activity.findViewById(button).performClick();
        // A one-element array lets the polling lambda hand back the dialog, which is looked up
        // again on each poll because it is added asynchronously.
        ChooseDialog[] dialog = new ChooseDialog[1];
        AppHost.waitFor(() -> {
            dialog[0] = (ChooseDialog) activity.getSupportFragmentManager().findFragmentByTag(ChooseDialog.class.getSimpleName());
            // The dialog counts as ready only once it has a view and at least one row from the
            // server's list.
            return dialog[0] != null && dialog[0].getView() != null && rows(dialog[0]).size() > 0;
        });
        return dialog[0];
    }

    private static List<TextView> rows(ChooseDialog dialog) {
        RecyclerView list = dialog.getView().findViewById(R.id.view_list_content_rcvContent);
        List<TextView> rows = new ArrayList<>();
        // Only rows that are laid out are children of the RecyclerView. Each is cast to TextView,
        // so a row of any other type fails with ClassCastException.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add((TextView) list.getChildAt(i));
        }
        return rows;
    }

    /** Picks the named item of the button's dialog and confirms; returns every name the dialog offered. */
    private static List<String> choose(ChooseInterestsActivity activity, int button, String name) throws InterruptedException {
        ChooseDialog dialog = openDialog(activity, button);
        List<String> names = new ArrayList<>();
        // All offered names are read before the click, so the returned list shows what the dialog
        // offered, whatever the pick changes.
        rows(dialog).forEach(row -> names.add(row.getText().toString()));
        // orElseThrow fails the test when the dialog does not offer the name.
        rows(dialog).stream().filter(row -> row.getText().toString().equals(name)).findFirst().orElseThrow().performClick();
        dialog.getView().findViewById(R.id.view_dialog_choose_btOk).performClick();
        // Waiting for the dialog to leave the fragment manager means the button shows the choice
        // before the next dialog opens.
        AppHost.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ChooseDialog.class.getSimpleName()) == null);
        return names;
    }

    private static String text(ChooseInterestsActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chosenInterestsAreSavedAndLoadAgain() throws Exception {
        // A logged-in account is needed because the saved interests are read back for it when the
        // screen opens again.
        AppHost.logIn(AppHost.register(), AppHost.PASSWORD);
        ChooseInterestsActivity activity = open();
        ((EditText) activity.findViewById(R.id.activity_choose_interests_edtAge)).setText("17");
        choose(activity, R.id.activity_choose_interests_btCity, "Hồ Chí Minh");
        // Only the districts of the chosen city are offered.
        assertEquals(List.of("Quận 1", "Quận 3"), choose(activity, R.id.activity_choose_interests_btDistrict, "Quận 3"));
        choose(activity, R.id.activity_choose_interests_btStyle, "Fingerstyle");
        choose(activity, R.id.activity_choose_interests_btKind, "Bolero");
        choose(activity, R.id.activity_choose_interests_btLevel, "Trung cấp");
        activity.findViewById(R.id.activity_choose_interests_btComplete).performClick();
        AppHost.waitFor(() -> activity.getString(R.string.text_msg_update_success).equals(ShadowToast.getTextOfLatestToast()));
        // The screen is finished so that the reopened one can only get its values from the server.
        activity.finish();

        ChooseInterestsActivity reopened = open();
        assertEquals("17", text(reopened, R.id.activity_choose_interests_edtAge));
        assertEquals("Hồ Chí Minh", text(reopened, R.id.activity_choose_interests_btCity));
        assertEquals("Quận 3", text(reopened, R.id.activity_choose_interests_btDistrict));
        assertEquals("Fingerstyle", text(reopened, R.id.activity_choose_interests_btStyle));
        assertEquals("Bolero", text(reopened, R.id.activity_choose_interests_btKind));
        assertEquals("Trung cấp", text(reopened, R.id.activity_choose_interests_btLevel));
    }

    @Test
    public void anotherCityClearsTheDistrict() throws Exception {
        ChooseInterestsActivity activity = open();
        choose(activity, R.id.activity_choose_interests_btCity, "Hồ Chí Minh");
        choose(activity, R.id.activity_choose_interests_btDistrict, "Quận 3");
        // Picking another city empties the district's text, so a district from the old city cannot
        // stay chosen.
        choose(activity, R.id.activity_choose_interests_btCity, "Hà Nội");
        assertEquals("", text(activity, R.id.activity_choose_interests_btDistrict));
    }

    @Test
    public void rotatedWhileLoadingTheLateAnswerIsIgnored() throws Exception {
        // The screen is created and started but never resumed, then destroyed while its load is
        // out. allAnswered delivers that answer and fails if a dialog is left showing.
        Robolectric.buildActivity(ChooseInterestsActivity.class).create().start().destroy();
        allAnswered();
    }

    @Test
    public void anUnreadableAnswerIsReportedAndTheButtonsStillWork() throws Exception {
        // No network holds the screen's own load back; the server's answer is then no JSON object.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        ChooseInterestsActivity activity = Robolectric.buildActivity(ChooseInterestsActivity.class).setup().get();
        // The answer is delivered straight to the activity, with a 200 status but a body that is
        // not a JSON object.
        activity.onLoadDataComplete(200, RequestServer.Path.INTERESTS, "Lỗi máy chủ");
        assertEquals(activity.getString(R.string.text_msg_no_data_response_from_server), ShadowToast.getTextOfLatestToast());

        // After the unreadable answer, district still asks for a city first and complete reports
        // an update error. Style still opens its ChooseDialog.
        activity.findViewById(R.id.activity_choose_interests_btDistrict).performClick();
        assertEquals(activity.getString(R.string.text_msg_choose_city_before), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.activity_choose_interests_btComplete).performClick();
        assertEquals(activity.getString(R.string.text_error_update), ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.activity_choose_interests_btStyle).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(ChooseDialog.class.getSimpleName()));
    }

    @Test
    public void districtBeforeCityShowsItsMessage() throws Exception {
        AppHost.logIn(AppHost.register(), AppHost.PASSWORD);
        ChooseInterestsActivity activity = open();
        // A city dialog closed without a pick leaves the city unchosen.
        ChooseDialog cities = openDialog(activity, R.id.activity_choose_interests_btCity);
        cities.getView().findViewById(R.id.view_dialog_choose_btOk).performClick();
        AppHost.waitFor(() -> !cities.isAdded());
        assertEquals("", text(activity, R.id.activity_choose_interests_btCity));

        activity.findViewById(R.id.activity_choose_interests_btDistrict).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.text_msg_choose_city_before), ShadowToast.getTextOfLatestToast());
        // No district dialog is added while the city is empty, only the toast.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(ChooseDialog.class.getSimpleName()));
    }
}
