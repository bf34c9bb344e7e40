/*
 * Loads the user's saved interests (age, city, district, music style, kind and playing level) from
 * the server when the activity becomes visible, shows them, lets the user change each one, and
 * posts the full set back. Each selector view keeps its current Choice as its view tag.
 * parseDataInterests and onChosen write these tags, while onClick and updateInterests read them.
 * Both server calls go through DataManager with this activity as listener, and onLoadDataComplete
 * routes each reply by its path. Districts are filtered by the city tag's id, so a city must be
 * set before a district can be chosen.
 */
package com.vn.belvalio.guitar.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.dialogs.ChooseDialog;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Choice;
import com.vn.belvalio.guitar.models.RequestServer;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Activity hiển thị thông tin sở thích của người sử dụng
 */
public class ChooseInterestsActivity extends AppCompatActivity implements View.OnClickListener, ChooseDialog.OnChooseListener, OnLoadDataCompleteListener {
    //sở thích
    private EditText edtAge;
    private TextView tvStyle;
    private TextView tvKind;
    private TextView tvCity;
    private TextView tvDistrict;
    private TextView tvLevel;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_interests);
        edtAge = findViewById(R.id.activity_choose_interests_edtAge);
        tvStyle = findViewById(R.id.activity_choose_interests_btStyle);
        tvKind = findViewById(R.id.activity_choose_interests_btKind);
        tvCity = findViewById(R.id.activity_choose_interests_btCity);
        tvDistrict = findViewById(R.id.activity_choose_interests_btDistrict);
        tvLevel = findViewById(R.id.activity_choose_interests_btLevel);
        findViewById(R.id.activity_choose_interests_btComplete).setOnClickListener(this);
        findViewById(R.id.activity_choose_interests_ibtBlack).setOnClickListener(this);
        tvLevel.setOnClickListener(this);
        tvDistrict.setOnClickListener(this);
        tvCity.setOnClickListener(this);
        tvStyle.setOnClickListener(this);
        tvKind.setOnClickListener(this);
        // The dialog cannot be cancelled by the user. Only onLoadDataComplete, or onDestroy,
        // closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.text_label_loading));
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // onStart runs each time the activity comes back to the foreground, so the interests are
        // fetched again. A successful load replaces whatever the views showed. The dialog shown
        // here is dismissed in onLoadDataComplete.
        progressDialog.show();
        loadInterests();
    }

    /**
     * Lấy thông tin sở thích của người sử dụng
     */
    private void loadInterests() {
        DataManager manager = DataManager.getInstance();
        RequestServer request = new RequestServer();
        request.method = RequestServer.Method.POST;
        // The interests request sends an empty body. Its reply arrives in onLoadDataComplete under
        // INTERESTS.
        request.paramsBody = new HashMap<>();
        request.path = RequestServer.Path.INTERESTS;
        manager.loadData(request, this);
    }

    /**
     * Cập nhật thông tin thay đổi của sở thích
     */
    private void updateInterests() {
        int age;
        Choice city = (Choice) tvCity.getTag();
        Choice district = (Choice) tvDistrict.getTag();
        Choice level = (Choice) tvLevel.getTag();
        Choice style = (Choice) tvStyle.getTag();
        Choice kind = (Choice) tvKind.getTag();
        // Without a loaded or chosen value for every view there is nothing complete to send.
        if (city == null || district == null || level == null || style == null || kind == null) {
            Toast.makeText(this, R.string.text_error_update, Toast.LENGTH_SHORT).show();
            return;
        }
        // An empty field sends age 0. parseDataInterests treats 0 as no age, filling the field
        // only for age > 0.
        String ageStr = edtAge.getText().toString();
        if (ageStr.isEmpty()) {
            age = 0;
        } else {
            age = Integer.parseInt(ageStr);
        }
        DataManager manager = DataManager.getInstance();
        RequestServer request = new RequestServer();
        HashMap<String, String> paramsBody = new HashMap<>();
        // The keys match the ones parseDataInterests reads, and every field is sent as both an id
        // and a display name.
        paramsBody.put("iTuoi", String.valueOf(age));
        paramsBody.put("iID_Tinh", String.valueOf(city.id));
        paramsBody.put("iID_Quan", String.valueOf(district.id));
        paramsBody.put("iID_PhongCach", String.valueOf(style.id));
        paramsBody.put("iID_TheLoai", String.valueOf(kind.id));
        paramsBody.put("iID_LevelPlay", String.valueOf(level.id));

        paramsBody.put("Tinh", city.name);
        paramsBody.put("Quan", district.name);
        paramsBody.put("PhongCach", style.name);
        paramsBody.put("TheLoai", kind.name);
        paramsBody.put("LevelPlay", level.name);
        request.paramsBody = paramsBody;

        request.method = RequestServer.Method.POST;
        request.path = RequestServer.Path.UPDATE_INTERESTS;
        // The reply comes back through onLoadDataComplete under UPDATE_INTERESTS.
        manager.loadData(request, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        edtAge = null;
        tvKind = null;
        tvStyle = null;
        tvCity = null;
        tvDistrict = null;
        tvLevel = null;
        // The dialog is dismissed before the reference is dropped, so a load still in progress
        // does not leave it attached to a destroyed window.
        progressDialog.dismiss();
        progressDialog = null;
    }

    @Override
    public void onClick(View v) {
        Choice tag;
        switch (v.getId()) {
            case R.id.activity_choose_interests_ibtBlack:
                finish();
                break;
            case R.id.activity_choose_interests_btCity://chọn tỉnh thành
                tag = (Choice) v.getTag();
                // -1 asks for an unfiltered list. The current tag id marks the selected item; a view
                // with no tag yet (the load failed) marks none.
                showDialogChoose(RequestServer.Path.CITIES, -1, R.string.text_label_province_city, tag == null ? -1 : tag.id);
                break;
            case R.id.activity_choose_interests_btDistrict://chọn quận huyện
                // District uses the city's tag, not its own, to get the parent id. An id of 0,
                // which is what a load without a city gives through optInt, counts as no city.
                tag = (Choice) tvCity.getTag();
                if (tag != null && tag.id != 0) {
                    Choice district = (Choice) v.getTag();
                    showDialogChoose(RequestServer.Path.DISTRICT, tag.id, R.string.text_label_district, district == null ? -1 : district.id);
                } else {
                    Toast.makeText(this, R.string.text_msg_choose_city_before, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.activity_choose_interests_btKind://chọn thể loại
                tag = (Choice) v.getTag();
                showDialogChoose(RequestServer.Path.KINDS_MUSIC, -1, R.string.text_label_kind, tag == null ? -1 : tag.id);
                break;
            case R.id.activity_choose_interests_btLevel://chọn level chơi
                tag = (Choice) v.getTag();
                showDialogChoose(RequestServer.Path.LEVEL_PLAYER, -1, R.string.text_label_level, tag == null ? -1 : tag.id);
                break;
            case R.id.activity_choose_interests_btStyle://chọn phong cách
                tag = (Choice) v.getTag();
                showDialogChoose(RequestServer.Path.STYLES, -1, R.string.text_label_style, tag == null ? -1 : tag.id);
                break;
            case R.id.activity_choose_interests_btComplete:
                edtAge.clearFocus();
                updateInterests();
                break;
        }
    }

    /**
     * Hiển thị dialog chọn
     *
     * @param path     server tương ứng
     * @param id       id cha dùng để lọc dữ liệu, -1 nếu không lọc
     * @param nameRes  label cho dialog
     * @param tagIndex đánh dấu mục đang chọn
     */
    private void showDialogChoose(RequestServer.Path path, int id, int nameRes, int tagIndex) {
        // Focus leaves the age field before the dialog covers the screen.
        edtAge.clearFocus();
        ChooseDialog dialog = new ChooseDialog();
        // Settings travel as fragment arguments, which the fragment manager keeps if the dialog is
        // recreated.
        Bundle bundle = new Bundle();
        bundle.putInt("name", nameRes);
        bundle.putInt("id", id);
        bundle.putSerializable("data", path);
        bundle.putInt("index", tagIndex);
        dialog.setArguments(bundle);
        dialog.setOnChooseListener(this);
        dialog.show(getSupportFragmentManager(), ChooseDialog.class.getSimpleName());
    }

    @Override
    public void onChosen(RequestServer.Path path, Choice choice) {
        if (choice != null) {
            switch (path) {
                case CITIES:
                    // Districts belong to a city, so another city clears the district chosen
                    // before; id 0 is the load's "no district".
                    Choice city = (Choice) tvCity.getTag();
                    // Cities are compared by id. Picking the same city again keeps the current
                    // district, e.g. city 1 chosen again over city 1.
                    if (city == null || city.id != choice.id) {
                        tvDistrict.setText(null);
                        tvDistrict.setTag(new Choice());
                    }
                    tvCity.setText(choice.name);
                    tvCity.setTag(choice);
                    break;
                case DISTRICT:
                    tvDistrict.setText(choice.name);
                    tvDistrict.setTag(choice);
                    break;
                case STYLES:
                    tvStyle.setText(choice.name);
                    tvStyle.setTag(choice);
                    break;
                case LEVEL_PLAYER:
                    tvLevel.setText(choice.name);
                    tvLevel.setTag(choice);
                    break;
                case KINDS_MUSIC:
                    tvKind.setText(choice.name);
                    tvKind.setTag(choice);
                    break;
            }
        }
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object data) {
        // Results that arrive while the activity is finishing or after it was destroyed are
        // ignored, and the progress dialog is left alone.
        if (!isFinishing() && !isDestroyed()) {
            if (data == null) {
                Toast.makeText(this, R.string.text_msg_no_data_response_from_server, Toast.LENGTH_SHORT).show();
            } else
                switch (path) {
                    case INTERESTS:
                        parseDataInterests((String) data);
                        break;
                    case UPDATE_INTERESTS:
                        String result = (String) data;
                        // Any reply containing the character "1" counts as success. For example,
                        // "1" succeeds and "0" fails.
                        if (result.contains("1")) {
                            Toast.makeText(this, R.string.text_msg_update_success, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(this, R.string.text_error_update, Toast.LENGTH_SHORT).show();
                        }
                        break;
                }
            // This is reached for null data and for both paths, so the loading dialog closes
            // whatever the outcome.
            progressDialog.dismiss();
        }
    }

    /**
     * Phân tích sở thích của người sử dụng
     *
     * @param json dữ liệu JSON trả về từ server
     */
    private void parseDataInterests(String json) {
        try {//{"iTuoi":8,"iID_Tinh":1,"iID_Quan":2,"iID_PhongCach":1,"iID_TheLoai":3,"iID_LevelPlay":1,"Tinh":"Hồ Chí Minh","Quan":"
            // Quận 2","PhongCach":"Cổ Điển","TheLoai":"Classic Guitar","LevelPlay":"Sơ Cấp"}
            JSONObject dataInterests = new JSONObject(json);
            // optInt gives 0 for a missing or non-numeric key, so an absent id becomes a Choice
            // with id 0.
            int age = dataInterests.optInt("iTuoi");
            int city = dataInterests.optInt("iID_Tinh");
            int district = dataInterests.optInt("iID_Quan");
            int style = dataInterests.optInt("iID_PhongCach");
            int kind = dataInterests.optInt("iID_TheLoai");
            int level = dataInterests.optInt("iID_LevelPlay");
            Choice choiceCity = new Choice();
            Choice choiceDistrict = new Choice();
            Choice choiceStyle = new Choice();
            Choice choiceKind = new Choice();
            Choice choiceLevel = new Choice();
            choiceCity.id = city;
            choiceDistrict.id = district;
            choiceKind.id = kind;
            choiceLevel.id = level;
            choiceStyle.id = style;
            // A missing or JSON-null name leaves the name as new Choice() set it. The id is still
            // applied.
            if (!dataInterests.isNull("Tinh")) {
                choiceCity.name = dataInterests.optString("Tinh");
            }
            if (!dataInterests.isNull("Quan")) {
                choiceDistrict.name = dataInterests.optString("Quan");
            }
            if (!dataInterests.isNull("PhongCach")) {
                choiceStyle.name = dataInterests.optString("PhongCach");
            }
            if (!dataInterests.isNull("TheLoai")) {
                choiceKind.name = dataInterests.optString("TheLoai");
            }
            if (!dataInterests.isNull("LevelPlay")) {
                choiceLevel.name = dataInterests.optString("LevelPlay");
            }
            // An age of 0 or below leaves the field as it was.
            if (age > 0) {
                edtAge.setText(String.valueOf(age));
            }
            // Every tag is set here, even when the ids are 0. This is what lets updateInterests
            // pass its null check after a successful load.
            tvKind.setText(choiceKind.name);
            tvKind.setTag(choiceKind);
            tvLevel.setText(choiceLevel.name);
            tvLevel.setTag(choiceLevel);
            tvCity.setText(choiceCity.name);
            tvCity.setTag(choiceCity);
            tvStyle.setText(choiceStyle.name);
            tvStyle.setTag(choiceStyle);
            tvDistrict.setText(choiceDistrict.name);
            tvDistrict.setTag(choiceDistrict);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.text_msg_no_data_response_from_server, Toast.LENGTH_SHORT).show();
        }
    }
}
