package com.vn.belvalio.guitar.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.RequestServer;
import com.vn.belvalio.guitar.utils.OtherUtils;

import java.util.HashMap;

// Giao diện đăng video
public class PostVideoActivity extends AppCompatActivity implements View.OnClickListener,
        OnLoadDataCompleteListener, DialogInterface.OnClickListener, DialogInterface.OnShowListener {

    // Field nhập link
    private EditText edtLink;
    // Field nhập mô tả về video
    private EditText edtDesc;

    /**
     * Sets up the link and description fields and the post and back buttons.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post_video);
        // Ánh xạ các thành phần giao diện
        edtDesc = findViewById(R.id.activity_post_video_edtDesc);
        edtLink = findViewById(R.id.activity_post_video_edtLink);
        View btPost = findViewById(R.id.activity_post_video_btPost);
        // The back button's id is spelled "ibtBlack" in the layout and must match the case in
        // onClick.
        View ibtBack = findViewById(R.id.activity_post_video_ibtBlack);
        // Đăng ký sự kiện nhấp giao diện
        btPost.setOnClickListener(this);
        ibtBack.setOnClickListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Kiểm tra và lấy dữ liệu từ activity trước đó truyền đến
        String link = getIntent().getStringExtra("data");
        // When an earlier screen passes a link as "data", it fills the link field and focus moves
        // to the description. The extra is then dropped, so coming back to the screen keeps the
        // link as the user left it.
        if (link != null) {
            getIntent().removeExtra("data");
            // Gán link được truyền vào field Link
            edtLink.setText(link);
            edtLink.clearFocus();
            // Yêu cầu focus vào field Mô tả
            edtDesc.requestFocus();
        }

    }

    // Bắt sự kiện click view
    @Override
    public void onClick(View v) {
        // Xử lý sự kiện tương ứng với view
        switch (v.getId()) {
            // Nút gửi video
            case R.id.activity_post_video_btPost:
                checkPostVideo();
                break;
            // Nút Back
            case R.id.activity_post_video_ibtBlack:
                finish();
                break;
        }
    }

    // Kiểm tra dữ liệu nhập
    private void checkPostVideo() {
        String link = edtLink.getText().toString();
        String desc = edtDesc.getText().toString();
        // Both fields must be non-empty. Text made only of spaces still passes.
        if (link.isEmpty() || desc.isEmpty()) {
            // Desc & Link rống
            Toast.makeText(this, R.string.text_error_enter_info_post_video, Toast.LENGTH_SHORT).show();
        } else {
            // Đăng video lên server
            postVideo(link, desc);
        }
    }

    /**
     * Gửi thông tin đăng video lên server
     *
     * */
    private void postVideo(String link, String desc) {
        // Tạo đối tượng xử lý yêu cầu dữ liệu từ server
        DataManager dataManager = DataManager.getInstance();
        // Dữ liệu được gửi đi kèm yêu cầu
        HashMap<String, String> paramsBody = new HashMap<>();
        // Tạo request
        RequestServer requestServer = new RequestServer();
        // Mã id video
        paramsBody.put("id", String.valueOf(0));
        // Link video muốn đăng
        paramsBody.put("sLink", link);
        // Mô tả về video được đăng
        paramsBody.put("sMota", desc);
        // Tên người đăng video
        paramsBody.put("sUserName", null);
        // Nguồn của video
        paramsBody.put("sNguon", null);
        // The body always sends id "0", and null for the user name and source.
        requestServer.paramsBody = paramsBody;
        // Phương thức gửi request
        requestServer.method = RequestServer.Method.POST;
        // Đường dẫn đến endpoint
        requestServer.path = RequestServer.Path.POST_VIDEO;

        // Gửi yêu cầu lên server
        dataManager.loadData(requestServer, this);
    }

    /**
     * Nhận kết quả khi gọi từ DataManager
     *
     * @param result: kết quả trả về
     * */
    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object result) {

        // Kiểm tra nếu Activity không bị hủy
        if (!isFinishing() && !isDestroyed()) {
            // Kiểm tra nếu path là POST_VIDEO
            if (RequestServer.Path.POST_VIDEO == path) {
                // Chuyển đổi kết quả thành chuỗi
                String msg = (String) result;
                // Kiểm tra nếu kết quả chứa "1"; no answer (null) counts as an error
                if (msg != null && msg.contains("1")) {
                    // A post counts as successful when the response text contains the character
                    // "1" anywhere. Any other text shows the error toast.
                    OtherUtils otherUtils = OtherUtils.getInstance();
                    // Ẩn bàn phím
                    otherUtils.hideKeyBoard(edtDesc);
                    // The keyboard is hidden for both fields before the success dialog appears.
                    otherUtils.hideKeyBoard(edtLink);
                    // Hiển thị dialog xác nhận đăng video thành công
                    showDialogPostVideoSuccess();
                } else {
                    // Hiển thị thông báo lỗi
                    Toast.makeText(this, R.string.text_error_post_video, Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
    // Hàm hiển thị dialog thông báo khi đăng video thành công
    private void showDialogPostVideoSuccess() {
        // Tạo một builder cho AlertDialog
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        // Đặt tiêu đề cho dialog
        builder.setTitle(R.string.text_label_notification);

        // Đặt thông báo cho dialog
        builder.setMessage(R.string.text_msg_post_video_sucess);

        // Đặt nút phủ định cho dialog
        builder.setNegativeButton(R.string.text_label_ok, this);

        // Tạo và hiển thị dialog
        AlertDialog dialog = builder.create();
        dialog.setOnShowListener(this);
        // The dialog has only an OK button. onClick(DialogInterface, int) then opens
        // VideosUserActivity and closes this screen.
        dialog.show();
    }

    // Hàm xử lý sự kiện nhấn nút trong dialog
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Tạo một intent để bắt đầu hoạt động quản lý video
        Intent intent = new Intent(this, VideosUserActivity.class);
        // Bắt đầu hoạt động mới
        startActivity(intent);
        // Kết thúc hoạt động hiện tại
        finish();
    }
    // Sau khi hiển thị xong dialog
    @Override
    public void onShow(DialogInterface dialog) {
        // Casting assumes an androidx AlertDialog. The window background is set to the app's main
        // background color.
        AlertDialog alertDialog = (AlertDialog) dialog;
        Window window = alertDialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this,  R.color.colorBackgroundMain)));
    }
}
