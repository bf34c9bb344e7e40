package com.vn.belvalio.guitar.activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.single.PermissionListener;
import com.squareup.picasso.Picasso;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.constraints.KeyData;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.RequestServer;

import java.io.File;
import java.util.HashMap;

import jp.wasabeef.picasso.transformations.RoundedCornersTransformation;

import org.json.JSONObject;

// Xử lý đăng ký tài khoản người dùng
public class RegisterActivity extends AppCompatActivity implements View.OnClickListener,
        OnLoadDataCompleteListener, PermissionListener {
    /**
     * onActivityResult only accepts a picked image when the result carries this code.
     */
    private static final int CODE_REQUEST_IMAGE = 100;


    // Field xử lý email
    private EditText edtEmail;
    // Field xử lý mật khẩu
    private EditText edtPass;
    // Field xử lý tên
    private EditText edtName;
    // Field xử lý số điện thoại
    private EditText edtPhone;
    // Hiện chú thích đang tải dữ liệu từ sever
    private ProgressDialog progressDialog;
    // Imageview hiện ảnh đại diện người dùng
    private ImageView imvAvatar;
    // Tải ảnh từ đường dẫn file vào ImageView
    private Picasso picasso;
    // Công cụ cắt góc ảnh
    private RoundedCornersTransformation roundedCornersTransformation;

    /**
     * Wires the form fields, buttons and avatar, and loads the background image.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);


        // Ánh xạ các thành phần giao diện
        edtName = findViewById(R.id.activity_register_edtName);
        edtEmail = findViewById(R.id.activity_register_edtEmail);
        edtPass = findViewById(R.id.activity_register_edtPass);
        edtPhone = findViewById(R.id.activity_register_edtPhone);
        // Ảnh đại diện
        imvAvatar = findViewById(R.id.activity_register_imvAvatar);
        // Ảnh nền
        ImageView imvBackground = findViewById(R.id.activity_register_imvBackground);
        View btLogin = findViewById(R.id.activity_register_btLogin);
        // Nút đăng ký
        View btGo = findViewById(R.id.activity_register_btGo);
        // Nút quay về màn hình trước
        View ibtBack = findViewById(R.id.activity_register_ibtBack);
        // Gắn sự kiện click chuột vào các thành phần Button hoặc Layout
        btLogin.setOnClickListener(this);
        btGo.setOnClickListener(this);
        ibtBack.setOnClickListener(this);
        imvAvatar.setOnClickListener(this);


        picasso = Picasso.get();
        //--------------------- Cấu hình các thành phần -------------------------
        // Cắt góc ảnh
        int radius = (int) getResources().getDimension(R.dimen._6mdp);
        // Corner radius comes from the dimension, cut down to an int. A margin of 0 rounds the
        // corners right at the image edge.
        roundedCornersTransformation = new RoundedCornersTransformation(radius, 0);
        // Ảnh nền
        picasso.load(R.drawable.img_background_register_login)
                .placeholder(R.drawable.ic_loading_color_256dp)
                .error(R.drawable.img_image_unavailable)
                .into(imvBackground);

        //---------------------- Khởi tạo các thành phần ------------------------
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.text_label_loading));
        // Not cancelable, so the user cannot close it while registration is in flight. Only
        // onLoadDataComplete dismisses it.
        progressDialog.setCancelable(false);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onDestroy() {
        // Drops the view and helper references after the activity is destroyed.
        super.onDestroy();
        edtPhone = null;
        edtPass = null;
        edtEmail = null;
        edtName = null;
        progressDialog.dismiss();
        progressDialog = null;
        imvAvatar = null;
        picasso = null;
        roundedCornersTransformation = null;
    }

    // Bắt sự kiện click phím back bên ngoài thiết bị
    @Override
    public void onBackPressed() {
        // Hardware back takes the same path as the on-screen back button, so the "name" flag
        // decides where to go.
        onClick(findViewById(R.id.activity_register_ibtBack));
    }

    // Bắt sự kiện click view
    @Override
    public void onClick(View view) {
        // Các case được đăt tên theo id của view đó
        switch (view.getId()) {
            // Nút back
            case R.id.activity_register_ibtBack:
                checkBackActivity();
                break;
            // Nút đăng ký
            case R.id.activity_register_btGo:
                checkSignUp();
                break;
            // Nút đăng nhập
            case R.id.activity_register_btLogin:
                gotoLoginActivity(null, null);
                break;
            // Ảnh đại diện
            case R.id.activity_register_imvAvatar:
                // The picker opens only from onPermissionGranted, after Dexter has checked
                // READ_EXTERNAL_STORAGE.
                Dexter.withActivity(this).withPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        .withListener(this).check();
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Chọn từ thư viện
        if (requestCode == CODE_REQUEST_IMAGE && resultCode == RESULT_OK) {
            // Lấy URI của ảnh đã chọn
            Uri selectedImageUri = data.getData();

            // Máng chứa các cột dữ liệu
            String[] filePath = {MediaStore.Images.Media.DATA};

            // ContentResolver dùng để truy vấn dữ liệu của file
            ContentResolver contentResolver = getContentResolver();

            // Sử dụng ContentResolver để lấy ra dữ liệu từ cột tên file
            Cursor cursor = contentResolver.query(selectedImageUri, filePath, null, null, null);
            // The query asks only for the MediaStore DATA column, a file path, which is read from
            // the first row. A provider that gives no cursor, no row, no such column or no path
            // leaves the avatar as it was.
            String imagePath = null;
            if (cursor != null) {
                int column = cursor.getColumnIndex(filePath[0]);
                if (column != -1 && cursor.moveToFirst()) {
                    imagePath = cursor.getString(column);
                }
                cursor.close();
            }
            if (imagePath == null) {
                Toast.makeText(this, R.string.text_msg_no_data, Toast.LENGTH_SHORT).show();
                return;
            }

            // The chosen path is stored in the avatar view's tag. onLoadDataComplete saves it only
            // after registration succeeds.
            Log.d("Path Avatar", imagePath);
            // Đổ ảnh vào ImageView
            picasso.load(new File(imagePath))
                    .placeholder(R.drawable.ic_loading_color_256dp)
                    .error(R.drawable.img_image_unavailable)
                    .transform(roundedCornersTransformation)
                    .fit().centerCrop()
                    .into(imvAvatar);
            // Lưu trữ đường dẫn của file ảnh được chọn dạng string
            imvAvatar.setTag(imagePath);
        }
    }

    // Kiểm tra thông tin đăng ký để đăng ký tài khoản hay không
    private void checkSignUp() {
        // Email, password and name are required. Phone may be empty.
        String email = edtEmail.getText().toString();
        String pass = edtPass.getText().toString();
        String name = edtName.getText().toString();
        // Kiểm tra thông tin nhập
        if (pass.isEmpty() || email.isEmpty() || name.isEmpty()) {
            // có thông tin rỗng, hiện thông báo yêu cầu nhập đầy đủ
            Toast.makeText(this, R.string.text_msg_info_register_empty, Toast.LENGTH_SHORT).show();
        } else {
            // Đủ thông tin đăng ký, tiến hành đăng ký với server
            registerAccount();
        }
    }

    /**
     * Gọi hàm đăng ký tài khoản với server
     * */
    private void registerAccount() {
        // Nothing is sent and no dialog is shown once the activity is finishing.
        if (!isFinishing()) {
            // Hiện thông báo đang tải
            progressDialog.show();
            // Lấy email từ edtEmail
            String email = edtEmail.getText().toString();
            // Lấy mật khẩu từ edtPass
            String pass = edtPass.getText().toString();
            // Lấy số điện thoại từ edtPhone
            String phone = edtPhone.getText().toString();
            // Lấy tên đầy đủ từ edtName
            String name = edtName.getText().toString();
            // Gửi dữ liệu đăng ký đến server
            sendDataRegister(email, pass, name, phone);

        }
    }

    // Đăng ký với Server
    private void sendDataRegister(String email, String pass, String name, String phone) {
        // Tạo đối tượng xử lý dữ liệu
        DataManager dataManager = DataManager.getInstance();
        // Tạo dữ liệu được gửi đi kèm yêu cầu
        HashMap<String, String> paramsBody = new HashMap<>();
        // Chuẩn bị dữ liệu gửi đăng ký lên server
        paramsBody.put("Email", email);
        paramsBody.put("Phone", phone);
        paramsBody.put("PassWord", pass);
        paramsBody.put("FullName", name);
        // ConfirmPassword is sent as the same password, because the form has only one password
        // field.
        paramsBody.put("ConfirmPassword", pass);

        // Tạo ra yêu cầu request tới server
        RequestServer requestServer = new RequestServer();
        // Phương thức gửi dữ liệu
        requestServer.method = RequestServer.Method.POST;
        // Ghi dữ liệu đã tạo vào request tương ứng với đường dẫn được chỉ định
        requestServer.paramsBody = paramsBody;
        // Đường dẫn tới thư mục server cần thực hiện hành động
        requestServer.path = RequestServer.Path.REGISTER;
        // Gửi dữ liệu đến server
        dataManager.loadData(requestServer, this);
    }

    /**
     * Chuyển sang màn hình đăng nhập
     * */
    private void gotoLoginActivity(String name, String pass) {
        // Opens LoginActivity with the account to sign in with (none from the login button) and
        // closes this screen.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra(KeyData.KEY_ACCOUNT_NAME, name);
        intent.putExtra(KeyData.KEY_ACCOUNT_PASS, pass);
        startActivity(intent);
        finish();
    }


    /**
     * Chuyển đến màn hình kế tiếp phụ thuộc vào màn hình trước đó gọi đến
     */
    private void checkBackActivity() {
        // Lấy intent từ màn hình gọi đến
        Intent callerIntent = getIntent();
        // Lấy flag từ intent
        int flag = callerIntent.getIntExtra("name", -1);
        // Tạo mới intent để chuyển Activity
        Intent intent = new Intent();
        // Kiểm tra falg để chuyển Activity
        switch (flag) {
            // Flag có giá trị 1, chuyển đến SplashActivity
            case KeyData.ACTIVITY_SPLASH:
                // The flag is read from the "name" extra. 1 goes to SplashActivity and 2 to
                // LoginActivity. Any other value, or a missing extra (-1), just closes this
                // screen.
                intent.setClass(this, SplashActivity.class);
                startActivity(intent);
                break;
            // Flag có giá trị 2, chuyển đến LoginActivity
            case KeyData.ACTIVITY_LOGIN:
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                break;
        }

        // Đóng activity hiện tại
        finish();
    }

    /**
     * Xử lý và phân biệt dữ liệu trả về sau khi dùng loadData
     *
     * @param result: Dữ liệu server trả về đã được parse
     * */
    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object result) {
        // Hàm kiểm tra trạng thái giao diện: an answer reaching a finishing or destroyed screen
        // is ignored
        if (!isFinishing() && !isDestroyed()) {
            // The dialog is dismissed before parsing, so it closes whatever the outcome.
            progressDialog.dismiss();
            try {
                // The result is a JSON string. A "value" above 0 means success. optInt returns 0
                // when the key is missing, which counts as failure, and the "error" text is then
                // shown.
                if (result == null) {
                    Toast.makeText(this, R.string.text_msg_no_data_response_from_server, Toast.LENGTH_SHORT).show();
                } else {
                    // Ép kiểu dữ liệu trả về thành chuỗi
                    String jsObjString = (String) result;
                    // Tạo mới đối tượng JSONObject
                    JSONObject jsonObject = new JSONObject(jsObjString);
                    // Lấy giá trị trả về từ khóa "value" , kết quả đăng ký
                    int value = jsonObject.optInt("value");
                    // Lấy giá trị trả về từ khóa "error" , gỉai thích lỗi nếu có
                    String error = jsonObject.optString("error");
                    // kiểm tra trường hợp lỗi 1 - đăng ký thành công, value > 0
                    if (value > 0) {

                        // Đăng ký thành công, tạo thông báo đã đăng ký thành công
                        String msgSuccess = getString(R.string.text_msg_register_account_scucess);
                        // Tạo thông báo có nội dung hoàn chỉnh
                        String msg = msgSuccess.replace("xxx", edtEmail.getText().toString());
                        // Khởi tạo biến chứa ảnh đại diện
                        String savePath;
                        // Kiểm tra xem ảnh đại diện có tồn tại?
                        if(imvAvatar.getTag() != null){
                            // The avatar is saved only when the user picked a picture, which is
                            // when onActivityResult set the tag.
                            savePath = (String) imvAvatar.getTag();
                            Account.getInstance().saveAvatar(savePath);

                        }

                        // Hiện thông báo nội dung msg
                        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
                        // Chuyển sang màn login
                        gotoLoginActivity(edtEmail.getText().toString(), edtPass.getText().toString());
                    }
                    // kiểm tra trường hợp 2 - đăng ký không thành công
                    else {
                        // Hiện thông báo không đăng ký thành công, lí do không thành công
                        Toast.makeText(this, error, Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (Exception e) {
                // Parse errors and bad casts are printed and reported as an unreadable answer. The
                // dialog is already closed.
                e.printStackTrace();
                Toast.makeText(this, R.string.text_msg_no_data_response_from_server, Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Offers a chooser with a GET_CONTENT picker plus a PICK on external images. Both return
     * through CODE_REQUEST_IMAGE.
     */
    @Override
    public void onPermissionGranted(PermissionGrantedResponse response) {
        // Cho phép đọc bộ nhớ
        Intent galleryIntent = new Intent(Intent.ACTION_GET_CONTENT);
        galleryIntent.setType("image/*");

        Intent pickIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        pickIntent.setType("image/*");

        Intent chooserIntent = Intent.createChooser(galleryIntent, "Select Image");
        // The PICK intent is added as an extra option next to the GET_CONTENT choices.
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, new Intent[]{pickIntent});

        startActivityForResult(chooserIntent, CODE_REQUEST_IMAGE);
    }

    /**
     * Denial only shows a toast, and the avatar stays unset.
     */
    @Override
    public void onPermissionDenied(PermissionDeniedResponse response) {
        // Thông báo cho phép quyền truy cập thư viện
        Toast.makeText(this, R.string.text_msg_request_permission, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onPermissionRationaleShouldBeShown(PermissionRequest permission, PermissionToken token) {
        // Goes on with the request without showing a custom rationale first.
        token.continuePermissionRequest();
    }
}
