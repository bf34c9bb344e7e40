/*
 * Shows one teacher's page: a curriculum list from a fragment declared in the layout, plus a
 * header with name, description, curriculum count and photo. Both take the teacher id from the
 * "id" extra. The fragment loads the list itself, while this screen requests the header data and
 * fills the views when the JSON string comes back.
 */
package com.vn.belvalio.guitar.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.fragments.CurriculumVerticalFragment;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.utils.OtherUtils;

import java.util.HashMap;

import org.json.JSONObject;

public class TeacherCurriculumActivity extends AppCompatActivity implements OnLoadDataCompleteListener, View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_curriculum_teacher);
        findViewById(R.id.activity_teacher_curriculum_ibtBlack).setOnClickListener(this);
        CurriculumVerticalFragment fragment = (CurriculumVerticalFragment) getSupportFragmentManager().findFragmentById(R.id.activity_teacher_curriculum_frCurriculum);
        // A missing extra gives -1, which is still passed to both loads.
        int id = getIntent().getIntExtra("id", -1);
        fragment.loadCurriculumByTeacher(id);
        loadInfoTeacher(id);
    }

    private void loadInfoTeacher(int teacherId) {
        DataManager dataManager = DataManager.getInstance();
        HashMap<String, String> params = new HashMap<>();
        params.put("id", String.valueOf(teacherId));
        RequestServer requestServer = new RequestServer();
        requestServer.path = RequestServer.Path.TEACHER;
        // The id travels as a query parameter, and the body is an empty map.
        requestServer.paramsQuery = params;
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();
        dataManager.loadData(requestServer, this);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object data) {
        if (!isFinishing()) {
            // Only the TEACHER result is handled here; other paths are ignored.
            if (RequestServer.Path.TEACHER == path) {
                try {
                    // The data is taken to be a JSON string, and a failed cast or parse is caught
                    // below, leaving the header as it was.
                    JSONObject jsonObject = new JSONObject((String) data);
                    String strName = jsonObject.optString("sTen");
                    String strDes = OtherUtils.optString(jsonObject, "sNoiDung");
                    String strImage = jsonObject.optString("sImg");
                    // optInt gives 0 when the field is missing, so the count line then starts with
                    // 0.
                    int count = jsonObject.optInt("iSoGiaoTrinh");

                    TextView tvName = findViewById(R.id.activity_teacher_curriculum_tvName);
                    TextView tvDes = findViewById(R.id.activity_teacher_curriculum_tvDesc);
                    TextView tvCount = findViewById(R.id.activity_teacher_curriculum_tvCount);
                    ImageView imvImage = findViewById(R.id.activity_teacher_curriculum_imvContent);

                    tvName.setText(strName);
                    tvDes.setText(strDes);
                    // For a count of 3 and a label of "Curriculum", the line reads "3 curriculum".
                    tvCount.setText(count + " " + getString(R.string.text_label_curriculum).toLowerCase());
                    Picasso.get().load(strImage).placeholder(R.drawable.ic_loading_color_256dp).
                            error(R.drawable.img_image_unavailable).into(imvImage);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back button uses this listener, so any click closes the screen.
        finish();
    }
}
