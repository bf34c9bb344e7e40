/*
 * Robolectric tests that walk the FAQ screens from topics to groups to questions to one answer,
 * and cover an empty reply, an offline start and a screen destroyed while it loads. The lists fill
 * later than setup returns, so each step first waits for its row. The open helper then clicks that
 * row, checks which screen the click started and builds that screen from the same intent so its
 * extras carry over. The title and text helpers read TextViews by id on whichever activity they
 * are given.
 */
package com.vn.belvalio.guitar.activities;

import static com.vn.belvalio.guitar.activities.ChaptersActivityTest.allAnswered;
import static com.vn.belvalio.guitar.activities.VideosUserActivityTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vn.belvalio.guitar.AppHost;
import com.vn.belvalio.guitar.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FAQTest {

    @Rule
    public final AppHost app = new AppHost();

    @Test
    public void topicLeadsThroughItsGroupAndQuestionsToTheAnswer() throws Exception {
        // setup() runs create, start and resume, so the views exist before the title is read.
        Activity topics = Robolectric.buildActivity(CategoriesFAQActivity.class).setup().get();
        assertEquals("Câu hỏi thường gặp", title(topics));
        Activity groups = open(topics, "Học tập", GroupsFAQActivity.class);
        assertEquals("Nhóm câu hỏi", title(groups));
        Activity questions = open(groups, "Bài giảng bị khóa", QuestionsActivity.class);
        // The groups list of this topic must hold no row with that text, so the list is filtered
        // by the chosen topic.
        assertNull(row(list(groups), "Đăng nhập"));
        assertEquals("Câu hỏi", title(questions));
        // open also waits for its row, but this wait checks that a second question is listed too,
        // not only the one about to be clicked.
        AppHost.waitFor(() -> row(list(questions), "Làm sao để có điểm?") != null);
        Activity answer = open(questions, "Vì sao bài giảng bị khóa?", ContentQuestionActivity.class);
        assertEquals("Vì sao bài giảng bị khóa?", text(answer, R.id.activity_content_question_tvQuestion));
        assertEquals("Bài giảng dành cho hạng thành viên cao hơn.", text(answer, R.id.activity_content_question_tvAnswer));
    }

    @Test
    public void anEmptyReplyShowsNoDataAndNoNetworkKeepsTheLoadingNotice() throws Exception {
        // Id 999 is a topic whose reply holds no groups, so the list stays empty and the notice
        // takes its place.
        Intent emptyTopic = new Intent(RuntimeEnvironment.getApplication(), GroupsFAQActivity.class).putExtra("id", 999);
        Activity groups = Robolectric.buildActivity(GroupsFAQActivity.class, emptyTopic).setup().get();
        AppHost.waitFor(() -> "Không có dữ liệu".equals(text(groups, R.id.view_list_content_tvNotification)));
        assertEquals(View.VISIBLE, groups.findViewById(R.id.view_list_content_vNotification).getVisibility());

        // The active network is cleared before the next screen is built; setting it afterwards
        // would let that screen send its request first.
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        Activity topics = Robolectric.buildActivity(CategoriesFAQActivity.class).setup().get();
        assertEquals("Không có kết nối Internet", ShadowToast.getTextOfLatestToast());
        // The loading notice stays because no request was sent and so none can replace it.
        assertEquals("Đang tải…", text(topics, R.id.view_list_content_tvNotification));
    }

    @Test
    public void rotatedWhileLoadingTheLateAnswerIsIgnored() throws Exception {
        // Create and start without resume, then destroy while the request is pending; the test has
        // no assertion of its own and fails only if the late reply throws.
        Robolectric.buildActivity(CategoriesFAQActivity.class).create().start().destroy();
        allAnswered();
    }

    /** Waits for the row, clicks it and starts the screen it opens. */
    private static Activity open(Activity from, String rowText, Class<? extends Activity> next) throws Exception {
        // The wait throws away the row it found, so the row is looked up again before the click.
        AppHost.waitFor(() -> row(list(from), rowText) != null);
        row(list(from), rowText).performClick();
        // getNextStartedActivity removes the intent it returns, so each open call sees only the
        // intent its own click started.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(next.getName(), intent.getComponent().getClassName());
        // Building from the started intent hands the next screen the extras the row put there.
        return Robolectric.buildActivity(next, intent).setup().get();
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.view_list_content_rcvContent);
    }

    private static String title(Activity activity) {
        return text(activity, R.id.activity_faq_tvTitle);
    }

    /**
     * findViewById gives null for an id missing from the layout, so a wrong id fails here with a
     * NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
