/*
 * Shows a newbie curriculum. Its title and description come first from the intent extras. The
 * embedded CurriculumVerticalFragment loads the lesson list once in onCreate, and its completion
 * callback fills in the lesson count. On each start a CURRICULUM_CATEGORIES_DETAIL request runs,
 * and its JSON replaces the title and description with the "sTen" and "sNoiDung" fields.
 */
package com.vn.belvalio.guitar.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.fragments.CurriculumVerticalFragment;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.RequestServer;

import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class NewbieCurriculumActivity extends AppCompatActivity implements CurriculumVerticalFragment.OnLoadCurriculumCompleteListener, View.OnClickListener, OnLoadDataCompleteListener {
    private TextView tvDesc, tvTitle, tvCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum_newbie);
        tvDesc = findViewById(R.id.activity_curriculum_newbie_tvDesc);
        tvTitle = findViewById(R.id.activity_curriculum_newbie_tvTitle);
        tvCount = findViewById(R.id.activity_curriculum_newbie_tvCount);
        findViewById(R.id.activity_curriculum_newbie_ibtBlack).setOnClickListener(this);
        Intent intent = getIntent();
        // A missing "id" extra gives -1, which is passed to both the lesson load and the detail
        // load.
        int id = intent.getIntExtra("id", -1);
        String desc = intent.getStringExtra("desc");
        String title = intent.getStringExtra("name");
        // The fragment must be declared in the layout under this id. The listener is set before
        // the load starts so the lesson count reaches this activity.
        CurriculumVerticalFragment fragment = (CurriculumVerticalFragment) getSupportFragmentManager().findFragmentById(R.id.activity_newbie_curriculum_frCurriculum);
        fragment.setOnLoadCurriculumCompleteListener(this);
        fragment.loadCurriculumNewbie(id);
        tvDesc.setText(desc);
        tvTitle.setText(title);
    }

    @Override
    protected void onStart() {
        super.onStart();
        Intent intent = getIntent();
        int id = intent.getIntExtra("id", -1);
        loadDetail(id);
    }

    private void loadDetail(int id) {
        DataManager dataManager = DataManager.getInstance();
        HashMap<String, String> data = new HashMap<>();
        data.put("id", String.valueOf(id));
        RequestServer requestServer = new RequestServer();
        requestServer.path = RequestServer.Path.CURRICULUM_CATEGORIES_DETAIL;
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();
        requestServer.paramsQuery = data;
        dataManager.loadData(requestServer, this);
    }

    @Override
    public void onClick(View v) {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        tvDesc = tvCount = tvTitle = null;
    }

    @Override
    public void onLoadCurriculumComplete(Object lessons) {
        // A null result counts as zero lessons; for example, 12 lessons show as "12 " followed by
        // the lower-cased curriculum label.
        int size = lessons != null ? ((List) lessons).size() : 0;
        tvCount.setText(size + " " + getString(R.string.text_label_curriculum).toLowerCase());
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object result) {
        // Only detail results are handled here, and only while the activity is not finishing.
        if (!isFinishing() && RequestServer.Path.CURRICULUM_CATEGORIES_DETAIL == path) {
            if (result == null) {
                Toast.makeText(this, R.string.text_msg_no_data, Toast.LENGTH_SHORT).show();
            } else {
                parseDataInfo((String) result);
            }
        }
    }

    /**
     * optString returns an empty string for a missing key, so an absent field blanks its view. A
     * parse failure is only logged, and the texts from the extras stay.
     */
    private void parseDataInfo(String data) {
        try {
            JSONObject jsonData = new JSONObject(data);
            tvTitle.setText(jsonData.optString("sTen"));
            tvDesc.setText(jsonData.optString("sNoiDung"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
