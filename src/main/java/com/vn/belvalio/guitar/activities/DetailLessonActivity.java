/*
 * Shows one lesson of a course: its video, a description with clickable chord names, the heart
 * (tick) state, comments, the chapter's lesson list, related lessons and the course's teacher.
 * onStart asks the chapter list fragment for lessons, and when they arrive onLoadLessonsCompleted
 * picks the lesson to show. initLessonCurrent then fans out to the video, related-lessons and
 * comments fragments, and picking another lesson in a list goes through onLessonSelected instead.
 * The tick button's tag holds the displayed Lesson, and the comment, tick and video-watched
 * actions all read it. For chapters of more than ten lessons, the outer NestedScrollView and the
 * lesson RecyclerView hand scrolling to each other through a pixel threshold and top and bottom
 * flags.
 */
package com.vn.belvalio.guitar.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.OneShotPreDrawListener;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.constraints.KeyData;
import com.vn.belvalio.guitar.constraints.MusicalInstrument;
import com.vn.belvalio.guitar.dialogs.ChordsDialog;
import com.vn.belvalio.guitar.dialogs.NotificationLoginDialog;
import com.vn.belvalio.guitar.dialogs.SendCommentDialog;
import com.vn.belvalio.guitar.dialogs.SendCommentLessonDialog;
import com.vn.belvalio.guitar.fragments.CommentsFragment;
import com.vn.belvalio.guitar.fragments.LessonsFragment;
import com.vn.belvalio.guitar.fragments.VideoLessonPlayerFragment;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.interfaces.RecyclerViewScrollReceiver;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.Comment;
import com.vn.belvalio.guitar.models.Curriculum;
import com.vn.belvalio.guitar.models.Lesson;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.modules.ChordFinder;
import com.vn.belvalio.textdecorator.OnTextClickListener;
import com.vn.belvalio.textdecorator.TextDecorator;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;

import jp.wasabeef.picasso.transformations.CropCircleTransformation;

public class DetailLessonActivity extends AppCompatActivity implements
        RecyclerViewScrollReceiver.OnRecyclerViewScrollListener,
        NestedScrollView.OnScrollChangeListener,
        SendCommentDialog.OnSendCommentCompleteListener,
        OnLoadDataCompleteListener,
        View.OnClickListener,
        LessonsFragment.OnLessonSelectListener,
        LessonsFragment.OnLoadLessonsCompletedListener,
        LessonsFragment.OnTickLessonListener,
        VideoLessonPlayerFragment.OnPlayVideoCompleteListener,
        OnTextClickListener,
        ChordFinder.OnFindChordCompleteListener {
    /**
     * Chapter lesson list, found once in onCreate; it receives the nested-scrolling switches made
     * by the scroll callbacks.
     */
    private LessonsFragment lessonsFragment;
    private TextView tvDesc, tvName, tvTitleActionbar, tvNotification;
    private View vComments, vVideoPlayer, btExpand;
    private ImageView imvAvatar;
    private ImageButton btTick;
    private Snackbar snPlayVideoComplete;
    private Picasso picasso;
    /**
     * Outer scrollY, in pixels, at which the lesson list's top reaches the top of the scroll view
     * and the list may take over scrolling. It stays 0 until a list of more than ten lessons is
     * measured.
     */
    private int positionEnableRecyclerViewLesson = 0;
    /**
     * Whether the lesson list's nested scrolling is currently switched on by the scroll callbacks
     * below.
     */
    private boolean isRecyclerViewEnabled;
    /**
     * Last vertical offset reported by the outer scroll view; onScrolled reads it to spot the page
     * being back at its very top.
     */
    private int scrollY;
    /**
     * Which end of the lesson list was reached last. Each is set by one RecyclerView callback and
     * cleared by the other, so at most one of them is true.
     */
    private boolean isScrolledToBottom, isScrolledToTop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_lesson);
        NestedScrollView nsMain = findViewById(R.id.activity_detail_lesson_nsMain);
        tvTitleActionbar = findViewById(R.id.activity_detail_lesson_tvTitleActionbar);
        vComments = findViewById(R.id.activity_detail_lesson_vComment);
        imvAvatar = findViewById(R.id.activity_detail_lesson_imvAvatar);
        tvDesc = findViewById(R.id.activity_detail_lesson_tvDesc);
        tvName = findViewById(R.id.activity_detail_lesson_tvName);
        btTick = findViewById(R.id.activity_detail_lesson_ibtTick);
        tvNotification = findViewById(R.id.activity_detail_lesson_tvNotification);
        vVideoPlayer = findViewById(R.id.activity_detail_lesson_vVideoPlayer);

        findViewById(R.id.activity_detail_lesson_ibtBlack).setOnClickListener(this);
        (btExpand = findViewById(R.id.activity_detail_lesson_ibtExpandDesc)).setOnClickListener(this);
        findViewById(R.id.activity_detail_lesson_ibtExpandComment).setOnClickListener(this);
        findViewById(R.id.activity_detail_lesson_btComment).setOnClickListener(this);
        btTick.setOnClickListener(this);
        picasso = Picasso.get();
        (snPlayVideoComplete = Snackbar.make(
                nsMain,
                R.string.text_msg_complete_watching_video,
                Snackbar.LENGTH_INDEFINITE)).setAction(R.string.text_label_ok, this);
        tvNotification.setOnClickListener(this);
        tvName.setOnClickListener(this);
        btExpand.setSelected(true);
        nsMain.setOnScrollChangeListener(this);

        // The chapter list fragment is declared in the layout, so it can be looked up straight
        // after setContentView.
        lessonsFragment = (LessonsFragment) getSupportFragmentManager().findFragmentById(R.id.activity_detail_lesson_frLessonsChapter);
        lessonsFragment.setHasFixedSize(true);
    }

    @Override
    protected void onStart() {
        super.onStart();

        CropCircleTransformation cropCircleTransformation = new CropCircleTransformation();
        Account.User user = Account.getInstance().getUser();
        // Loads the signed-in user's avatar cropped to a circle, with a loading placeholder and an
        // error image when the load fails.
        picasso.load(user.pathAvatar).
                transform(cropCircleTransformation).
                placeholder(R.drawable.ic_loading_color_256dp).
                error(R.drawable.img_image_unavailable).into(imvAvatar);

        Intent intent = getIntent();
        // Missing extras default to -1 for ids, and a missing path falls back to LESSONS_CHAPTER,
        // the same default that onLoadLessonsCompleted applies.
        int lessonId = intent.getIntExtra("id", -1);
        int curriculumId = intent.getIntExtra("id_curriculum", -1);
        String title = intent.getStringExtra("name");
        Serializable serializable = intent.getSerializableExtra("path_load_data");
        RequestServer.Path path = serializable == null ? RequestServer.Path.LESSONS_CHAPTER : (RequestServer.Path) serializable;
        tvTitleActionbar.setText(title);

        getCurriculumDetail(curriculumId);

        lessonsFragment.setOnLessonSelectListener(this);
        lessonsFragment.setOnLoadLessonsCompletedListener(this);
        lessonsFragment.setOnTickLessonListener(this);

        if (lessonsFragment.isLessonsEmpty()) {
            lessonsFragment.loadLessons(lessonId, path);
        }

    }

    /**
     * Sends a POST for the curriculum with its id as a query parameter and an empty body. The
     * result reaches onLoadDataComplete as a Curriculum under CURRICULUM_DETAIL.
     */
    private void getCurriculumDetail(int id) {
        DataManager dm = DataManager.getInstance();
        HashMap<String, String> mapParams = new HashMap<>();
        RequestServer requestServer = new RequestServer();
        mapParams.put("id", String.valueOf(id));

        requestServer.paramsQuery = mapParams;
        requestServer.paramsBody = new HashMap<>();
        requestServer.path = RequestServer.Path.CURRICULUM_DETAIL;
        requestServer.method = RequestServer.Method.POST;
        dm.loadData(requestServer, this);
    }

    @Override
    protected void onDestroy() {
        // Drops the activity's references to its views and the chapter list fragment once it is
        // destroyed.
        super.onDestroy();
        imvAvatar = null;
        tvDesc = null;
        vComments = null;
        btTick = null;
        tvNotification = null;
        vVideoPlayer = null;
        tvTitleActionbar = null;
        btExpand = null;
        lessonsFragment = null;
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.activity_detail_lesson_ibtBlack:
                finish();
                break;

            case R.id.activity_detail_lesson_ibtExpandDesc:
                // A selected button means the text is collapsed: the click shows every line and
                // deselects it, and the next click cuts the text back to two lines.
                tvDesc.setMaxLines(
                        v.isSelected() ? Integer.MAX_VALUE : 2
                );
                v.setSelected(!v.isSelected());
                // Only long lists use the scroll hand-off, and changing the description height
                // moves the list, so the threshold is measured again.
                if (lessonsFragment.getItemCount() > 10) {
                    View vMainScroll =
                            findViewById(R.id.activity_detail_lesson_nsMain);
                    View vLessons = Objects.requireNonNull(lessonsFragment.getView());
                    int[] vScrollLocation = new int[2], vLessonsLocation = new int[2];

                    // Measured once the new description height is laid out, in page pixels.
                    OneShotPreDrawListener.add(vLessons, () -> {
                        vLessons.getLocationOnScreen(vLessonsLocation);
                        vMainScroll.getLocationOnScreen(vScrollLocation);
                        // Same formula as in onLoadLessonsCompleted, taken after the relayout so
                        // it reflects the new description height.
                        positionEnableRecyclerViewLesson =
                                vLessonsLocation[1] - vScrollLocation[1] + vMainScroll.getScrollY();
                    });
                }
                break;

            case R.id.activity_detail_lesson_ibtExpandComment:
                // Selected means the comments are hidden, so a click shows them when selected and
                // hides them otherwise, then flips the state.
                vComments.setVisibility(v.isSelected() ? View.VISIBLE : View.GONE);
                v.setSelected(!v.isSelected());
                break;

            case R.id.activity_detail_lesson_btComment:
                if (Account.getInstance().isLoggedIn()) {
                    // The tick button's tag holds the Lesson set by setLessonInfo, so a null tag
                    // means no lesson has been shown yet.
                    if (btTick.getTag() == null) {
                        Toast.makeText(
                                this,
                                R.string.text_error_comment_no_lessons,
                                Toast.LENGTH_SHORT
                        ).show();
                        break;
                    }
                    Lesson lesson = (Lesson) btTick.getTag();
                    // The dialog gets the lesson id under "id" and reports a sent comment back
                    // through onSendCommentCompleted.
                    SendCommentDialog cDialog = new SendCommentLessonDialog();
                    Bundle bundle = new Bundle();
                    bundle.putInt("id", lesson.id);
                    cDialog.setArguments(bundle);
                    cDialog.setOnSendCommentCompleteListener(this);
                    cDialog.show(getSupportFragmentManager(), SendCommentDialog.class.getSimpleName());
                } else {
                    new NotificationLoginDialog().show(
                            getSupportFragmentManager(), NotificationLoginDialog.class.getSimpleName()
                    );
                }
                break;

            case R.id.activity_detail_lesson_ibtTick:
                Lesson lesson = (Lesson) v.getTag();
                // No lesson is shown yet, so there is nothing to tick.
                if (lesson == null) break;
                // A locked lesson cannot be ticked, so only a toast is shown and no request is
                // made.
                if (lesson.isLocked) {
                    Toast.makeText(this, R.string.text_msg_lesson_locked, Toast.LENGTH_SHORT).show();
                    break;
                }
                if (Account.getInstance().isLoggedIn()) {
                    RequestServer.Path path;
                    // A selected heart means the lesson is already ticked, so the click un-ticks
                    // it, and otherwise it ticks it.
                    if (v.isSelected()) {
                        path = RequestServer.Path.UN_TICK_LESSON;
                    } else {
                        path = RequestServer.Path.TICK_LESSON;
                    }

                    FragmentManager fragmentManager = getSupportFragmentManager();
                    LessonsFragment lessonsRelate = (LessonsFragment) fragmentManager.findFragmentById(R.id.activity_detail_lesson_frLessonsRelate);
                    LessonsFragment lessonsCurrent = (LessonsFragment) fragmentManager.findFragmentById(R.id.activity_detail_lesson_frLessonsChapter);
                    // The same lesson can be listed in the related list, the chapter list or both,
                    // so each fragment that holds it is asked to change it.
                    if (lessonsRelate.hasLesson(lesson.id)) {
                        lessonsRelate.tickLesson(lesson.id, path);
                    }
                    if (lessonsCurrent.hasLesson(lesson.id)) {
                        lessonsCurrent.tickLesson(lesson.id, path);
                    }
                } else {
                    new NotificationLoginDialog().show(
                            getSupportFragmentManager(), NotificationLoginDialog.class.getSimpleName()
                    );
                }

                break;

            case R.id.activity_detail_lesson_tvNotification:
                startActivity(new Intent(this, WebContentActivity.class));
                break;

            case R.id.activity_detail_lesson_tvName:
                // Tapping the lesson name acts exactly like the expand-description button.
                btExpand.performClick();
                break;

            case R.id.activity_detail_lesson_vTeacher:
                // The teacher id is stored under this tag key by parseDataCurriculum, which also
                // registers this click listener.
                int idTeacher = (int) v.getTag(R.string.TAG_ID);
                Intent intent = new Intent(this, TeacherCurriculumActivity.class);
                // The next screen gets the request path under "data" and the teacher id under
                // "id".
                intent.putExtra("data", RequestServer.Path.CURRICULUM_BY_TEACHER);
                intent.putExtra("id", idTeacher);
                startActivity(intent);
                break;

            default:
                // action of the "video watched" snackbar
                Lesson lessonCurrent = (Lesson) btTick.getTag();
                sendInfoVideoPlayCompleted(lessonCurrent.id);
                break;
        }
    }

    @Override
    public void onLessonSelected(Lesson lesson, RequestServer.Path path) {
        setLessonInfo(lesson);
        // A picked lesson starts playing at once, unlike the default first lesson in
        // onLoadLessonsCompleted.
        loadLessonVideo(lesson.id, lesson.title, lesson.pathVideo, true, lesson.isLearned, lesson.isLocked);
        if (RequestServer.Path.LESSONS_CHAPTER == path || RequestServer.Path.LESSONS_CURRICULUM == path) {
            loadLessonsRelated(lesson.id);
        }
        if (RequestServer.Path.LESSONS_CURRICULUM == path) {
            checkSaveInfoLearningCurrent(lesson.id, lesson.name);
        }
        loadCommentsLesson(lesson.id);
    }

    /**
     * Stores the lesson as the user's current place in the course, and only for a logged-in
     * account. The lesson is saved first and then the whole learning info is saved.
     */
    private void checkSaveInfoLearningCurrent(int id, String title) {
        Account account = Account.getInstance();
        if (account.isLoggedIn()) {
            Account.InfoLearningManager infoLearningManager = account.getInfoLearningManager();
            infoLearningManager.saveInfoLessonLearning(id, title);
            infoLearningManager.saveInfoLearning();
        }
    }

    @Override
    public void onLoadLessonsCompleted(List<AppModel> lessons) {
        if (Objects.nonNull(lessons) &&
                lessons.size() > 10) {
            // The list starts with nested scrolling off so the outer scroll view moves first, and
            // onScrollChange turns it on past the threshold.
            lessonsFragment.setNestedScrollingEnabled(false);
            View vMainScroll = findViewById(R.id.activity_detail_lesson_nsMain);
            int hMainScroll = vMainScroll.getHeight();
            View vLessons = Objects.requireNonNull(lessonsFragment.getView());
            ViewGroup.LayoutParams layoutParams = vLessons.getLayoutParams();
            // Gives the list a fixed height of one and a half screens of the scroll view, e.g. a
            // scroll view 1200 px tall makes the list 1800 px.
            layoutParams.height = (int) (hMainScroll * 1.5f);
            vLessons.setLayoutParams(layoutParams);
            int[] vScrollLocation = new int[2], vLessonsLocation = new int[2];

            vLessons.getLocationOnScreen(vLessonsLocation);
            vMainScroll.getLocationOnScreen(vScrollLocation);
            // This is the list's top measured from the top of the scroll view's content, in
            // pixels. It is the scrollY value at which the list takes over scrolling.
            positionEnableRecyclerViewLesson = vLessonsLocation[1] - vScrollLocation[1] + vMainScroll.getScrollY();
            isRecyclerViewEnabled = false;
            RecyclerViewScrollReceiver receiver = new RecyclerViewScrollReceiver();
            receiver.setOnRecyclerViewScrollListener(this);
            // The receiver forwards the list's scroll events to onScrollStateChanged and
            // onScrolled in this activity.
            lessonsFragment.setOnScrollRecyclerViewReceiver(receiver);
        }

        // A chapter without lessons leaves no lesson to show.
        if (Objects.isNull(lessons) || lessons.isEmpty()) return;
        Intent intent = getIntent();
        // The "data" extra names the lesson to open. That lesson autoplays when it is in the list,
        // and when its id is not among the loaded lessons no lesson is shown.
        int idCurrent = intent.getIntExtra("data", -1);
        Serializable serializable = intent.getSerializableExtra("path_load_data");
        RequestServer.Path path = serializable == null ? RequestServer.Path.LESSONS_CHAPTER : (RequestServer.Path) serializable;
        if (idCurrent != -1) {
            for (AppModel appModel : lessons) {
                if (idCurrent == appModel.id) {
                    Lesson lesson = (Lesson) appModel;
                    initLessonCurrent(lesson, true);
                    if (RequestServer.Path.LESSONS_CURRICULUM == path) {
                        checkSaveInfoLearningCurrent(lesson.id, lesson.name);
                    }
                    break;
                }
            }
        } else {
            // With no requested lesson, the first one is shown without autoplay.
            Lesson lesson = (Lesson) lessons.get(0);
            initLessonCurrent(lesson, false);
            if (RequestServer.Path.LESSONS_CURRICULUM == path) {
                checkSaveInfoLearningCurrent(lesson.id, lesson.name);
            }
        }
    }

    /**
     * Fills every lesson-bound part of the screen: header and tick state, video, related lessons
     * and comments.
     */
    private void initLessonCurrent(Lesson lesson, boolean isAutoPlay) {
        setLessonInfo(lesson);
        loadLessonVideo(lesson.id, lesson.title, lesson.pathVideo, isAutoPlay, lesson.isLearned, lesson.isLocked);
        loadLessonsRelated(lesson.id);
        loadCommentsLesson(lesson.id);
    }

    private void setLessonInfo(Lesson lesson) {
        // Removes each literal backslash, 'r', backslash sequence from the content before it is
        // shown.
        String content = lesson.content.replace("\\r\\", "");
        tvName.setText(lesson.name);
        // A locked lesson shows a lock icon in place of the heart selector, and isTicked sets the
        // heart's selected state.
        btTick.setImageResource(lesson.isLocked ? R.drawable.ic_lock_yellow_88px : R.drawable.ic_selector_heart);
        btTick.setSelected(lesson.isTicked);
        // The tag is the shared record of the displayed lesson that the comment, tick and snackbar
        // handlers read.
        btTick.setTag(lesson);
        if (lesson.isLocked) {
            vVideoPlayer.setVisibility(View.GONE);
            tvNotification.setText(R.string.text_msg_lesson_locked);
            tvNotification.setVisibility(View.VISIBLE);
        } else {
            vVideoPlayer.setVisibility(View.VISIBLE);
            tvNotification.setText(null);
            tvNotification.setVisibility(View.GONE);
        }
        // The instrument tag is read back by the chord click handler to choose which chord
        // diagrams to search.
        tvDesc.setTag(lesson.musicalInstrument);
        // Chord names matching KeyData.REGEX_CHORD get their own colour and become clickable, with
        // clicks going to onClick(View, String).
        TextDecorator.decorate(tvDesc, content)
                .setTextColor(R.color.colorTextDescription2, KeyData.REGEX_CHORD)
                .makeTextClickable(this, false, KeyData.REGEX_CHORD)
                .build();
    }

    /**
     * Clears the related list before loading, so lessons of the previous lesson do not stay while
     * the new ones load. Its callbacks point to this activity, the same as the chapter list.
     */
    private void loadLessonsRelated(int lessonId) {
        FragmentManager fm = getSupportFragmentManager();
        LessonsFragment fragment = (LessonsFragment) fm.findFragmentById(R.id.activity_detail_lesson_frLessonsRelate);
        fragment.removeAllLessons();
        fragment.setOnTickLessonListener(this);
        fragment.setOnLessonSelectListener(this);
        fragment.loadLessonsRelated(lessonId);
    }

    /**
     * The orientation-detect lock follows the lesson's locked state, and a locked lesson loads no
     * video, matching the player view hidden in setLessonInfo.
     */
    private void loadLessonVideo(int lessonId, String title, Uri path, boolean isAutoPlay, boolean isVisited, boolean isLocked) {
        FragmentManager fm = getSupportFragmentManager();
        VideoLessonPlayerFragment fragment = (VideoLessonPlayerFragment) fm.findFragmentById(R.id.activity_detail_lesson_frVideoPlayer);
        fragment.lockOrientationDetect(isLocked);
        fragment.setOnPlayVideoCompleteListener(this);
        if (!isLocked) {
            fragment.loadVideo(lessonId, title, path, isAutoPlay, isVisited);
        }
    }

    /**
     * Empties the comments before requesting the new lesson's, so comments of two lessons are
     * never mixed.
     */
    private void loadCommentsLesson(int lessonId) {
        FragmentManager fm = getSupportFragmentManager();
        CommentsFragment fragment = (CommentsFragment) fm.findFragmentById(R.id.activity_detail_lesson_frComments);
        fragment.removeAllComments();
        fragment.loadCommentsLesson(lessonId);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object data) {
        if (isFinishing()) return;
        if (Objects.isNull(data)) {
            Toast.makeText(this, R.string.text_error_send_data_to_server, Toast.LENGTH_SHORT).show();
            return;
        }

        switch (path) {
            case TICK_LESSON:
                // Any reply text containing the character '1' counts as success and selects the
                // heart, and otherwise an error toast is shown.
                if (((String) data).contains("1")) {
                    btTick.setSelected(true);
                } else {
                    Toast.makeText(this, R.string.text_error_tick_lesson, Toast.LENGTH_SHORT).show();
                }
                break;

            case UN_TICK_LESSON:
                if (((String) data).contains("1")) {
                    btTick.setSelected(false);
                } else {
                    Toast.makeText(this, R.string.text_error_un_tick_lesson, Toast.LENGTH_SHORT).show();
                }
                break;

            case CURRICULUM_DETAIL:
                // Paths not named in this switch are ignored here.
                parseDataCurriculum((Curriculum) data);
                break;
        }
    }

    private void parseDataCurriculum(Curriculum curriculum) {
        TextView tvTeacher = findViewById(R.id.activity_detail_lesson_tvTeacher);
        TextView tvPublish = findViewById(R.id.activity_detail_lesson_tvPublish);
        ImageView imvTeacher = findViewById(R.id.activity_detail_lesson_imvTeacher);
        View vTeacher = findViewById(R.id.activity_detail_lesson_vTeacher);
        // Fills the teacher row from the curriculum's author and shows the publish date relative
        // to now.
        tvTeacher.setText(curriculum.author.name);
        tvPublish.setText(
                DateUtils.getRelativeTimeSpanString(curriculum.datePublish, System.currentTimeMillis(), 6000)
        );

        imvTeacher.setTag(curriculum.author);
        tvTeacher.setTag(curriculum.author);
        Picasso.get().
                load(curriculum.author.pathImage).
                placeholder(R.drawable.ic_loading_color_256dp).
                error(R.drawable.img_image_unavailable).
                fit().
                centerCrop().
                into(imvTeacher);
        vTeacher.setOnClickListener(this);
        // Stores the author id under the tag key that the teacher click case reads.
        vTeacher.setTag(R.string.TAG_ID, curriculum.author.id);
    }

    @Override
    public void onTickLesson(int lessonId, boolean isTicked) {
        Object tagCurrent = btTick.getTag();
        if (tagCurrent instanceof Lesson && lessonId == ((Lesson) tagCurrent).id) {
            btTick.setSelected(isTicked);
        }
    }

    @Override
    public void onSendCommentCompleted(Comment comment) {
        FragmentManager fm = getSupportFragmentManager();
        CommentsFragment commentsFragment = (CommentsFragment) fm.findFragmentById(R.id.activity_detail_lesson_frComments);
        commentsFragment.addComment(comment);
    }

    /**
     * Marks the lesson as watched with a POST carrying the id as a query parameter. The null
     * listener means the reply is not handled here.
     */
    private void sendInfoVideoPlayCompleted(int id) {
        DataManager dataManager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();

        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(id));
        requestServer.paramsQuery = params;
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();
        requestServer.path = RequestServer.Path.LESSON_WATCHED;
        dataManager.loadData(requestServer, null);
    }

    @Override
    public void onPlayVideoComplete(int lessonId) {
        snPlayVideoComplete.show();
    }

    @Override
    public void onClick(View textView, String chord) {
        if (Objects.isNull(textView.getTag())) {
            Toast.makeText(this, R.string.text_msg_no_chords, Toast.LENGTH_SHORT).show();
        } else {
            MusicalInstrument musicalInstrument = (MusicalInstrument) textView.getTag();
            if (MusicalInstrument.NONE == musicalInstrument) {
                Toast.makeText(this, R.string.text_msg_no_chords, Toast.LENGTH_SHORT).show();
            } else {
                // Strips the brackets from the tapped text, e.g. "[Am]" becomes "Am".
                chord = chord.replace('[', ' ').replace(']', ' ').trim();
                ChordFinder chordFinder = new ChordFinder();
                chordFinder.setOnFindChordCompleteListener(this);
                chordFinder.setMusicalInstrument(musicalInstrument);
                // Runs the chord search on the shared thread pool, and the result comes back in
                // onFindChordCompleted.
                chordFinder.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, chord);
            }
        }
    }

    @Override
    public void onFindChordCompleted(String chordName, List<Uri> chordsPath) {
        if (chordsPath.isEmpty()) {
            Toast.makeText(this, R.string.text_msg_no_chords, Toast.LENGTH_SHORT).show();
            return;
        }
        ChordsDialog chordsDialog = new ChordsDialog();
        Bundle bundle = new Bundle();
        bundle.putString("name", chordName);
        bundle.putParcelableArrayList("data", (ArrayList<? extends Parcelable>) chordsPath);
        chordsDialog.setArguments(bundle);
        chordsDialog.show(getSupportFragmentManager(), ChordsDialog.class.getSimpleName());
    }

    @Override
    public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        //  khi scroll lớn hơn 0 : scroll xuống, nhỏ hơn : up
        this.scrollY = scrollY;
        // The sign of the change in offset gives the direction, so a positive difference means the
        // page is moving down.
        boolean isScrollingDown = scrollY - oldScrollY > 0;
        // nếu đang scroll xuống
        if (isScrollingDown) {
            // Going down past the threshold turns on the list's own scrolling, unless it is
            // already on or the list has already reached its bottom.
            if (scrollY > positionEnableRecyclerViewLesson && !isRecyclerViewEnabled && !isScrolledToBottom) {
                lessonsFragment.setNestedScrollingEnabled(true);
                isRecyclerViewEnabled = true;
            }
        } else {   // nếu đang scroll lên
            // Going up at or above the threshold turns it on again when it is off or the list has
            // not yet reached its top.
            if (scrollY <= positionEnableRecyclerViewLesson && (!isRecyclerViewEnabled || !isScrolledToTop)) {
                lessonsFragment.setNestedScrollingEnabled(true);
                isRecyclerViewEnabled = true;
            }
        }

    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Khi recyclerView cuộn đến đáy
        if (!recyclerView.canScrollVertically(1) && isRecyclerViewEnabled && !isScrolledToBottom) {
            isRecyclerViewEnabled = false;
            lessonsFragment.setNestedScrollingEnabled(false);
            isScrolledToTop = false;
            isScrolledToBottom = true;
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // kiểm tra xem toàn bộ dòng đầu tiên có hiền thị trên màn hình không
        int firstVisibleItemPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstCompletelyVisibleItemPosition();
        // Java groups && before ||, so an outer scrollY of 0 alone is enough to give control back
        // and mark the top.
        if (firstVisibleItemPosition == 0 && isRecyclerViewEnabled && !isScrolledToTop
                || scrollY == 0
        ) {
            isRecyclerViewEnabled = false;
            lessonsFragment.setNestedScrollingEnabled(false);
            isScrolledToTop = true;
            isScrolledToBottom = false;
        }
    }
}
