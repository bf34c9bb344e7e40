package com.vn.belvalio.guitar.activities;

import android.content.Intent;
import android.view.View;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.FAQ;
import com.vn.belvalio.guitar.models.RequestServer;

import java.util.HashMap;

/**
 * Xử lý và hiển thị danh sách những câu hỏi thường gặp
 *
 * @see FAQActivity
 * */
public class QuestionsActivity extends FAQActivity {
    /**
     * Builds the request that FAQActivity sends to load the question list. The "id" extra from the
     * previous screen goes into the query. If that extra is missing, "-1" is sent. The body is an
     * empty map.
     */
    @Override
    protected RequestServer getRequestServer(Intent intent) {
        // Tạo request gửi yêu cầu
        RequestServer requestServer = new RequestServer();
        // Add param vào query
        HashMap<String, String> paramsQuery = new HashMap<>();
        // id được truyền từ màn hình trước
        paramsQuery.put("id", String.valueOf(intent.getIntExtra("id", -1)));
        // Đường dẫn lấy danh sách câu hỏi thường gặp
        requestServer.path = RequestServer.Path.FAQ_QUESTIONS;
        // Phương thức gửi yêu cầu
        requestServer.method = RequestServer.Method.POST;
        // Gán các param query vào request
        requestServer.paramsQuery = paramsQuery;
        // Gửi request không kèm body
        requestServer.paramsBody = new HashMap<>();
        return requestServer;
    }

    /***
     * Phương thức được gọi khi nhấp vào item danh sách câu hỏi
     * @param view: Xác định view được nhấp
     * @param item: Dữ liệu của item tương ứng được nhấp vào
     */
    @Override
    public void OnItemRecyclerViewClick(View view, AppModel item) {
        // Ép kiểu item
        FAQ faq = (FAQ) item;
        // Tạo intent để chuyển Activity
        Intent intent = new Intent(this, ContentQuestionActivity.class);
        // Tiêu đề của câu hỏi
        intent.putExtra("name", faq.title);
        // Nội dung chi tiết của câu hỏi
        intent.putExtra("desc", faq.content);
        // ContentQuestionActivity gets the question title as "name" and its content as "desc".
        startActivity(intent);
    }

    @Override
    protected int getResTitleActionbar() {
        // Title resource that FAQActivity uses for the action bar on this screen.
        return R.string.text_label_question;
    }
}
