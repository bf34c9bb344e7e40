/*
 * Lists FAQ categories by giving the parent FAQActivity a POST request to FAQ_CATEGORIES with an
 * empty body. Tapping a category opens GroupsFAQActivity, which receives the category id under the
 * extra "id".
 */
package com.vn.belvalio.guitar.activities;

import android.content.Intent;
import android.view.View;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.RequestServer;

import java.util.HashMap;

public class CategoriesFAQActivity extends FAQActivity {

    @Override
    protected RequestServer getRequestServer(Intent intent) {
        RequestServer requestServer = new RequestServer();
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();
        requestServer.path = RequestServer.Path.FAQ_CATEGORIES;
        return requestServer;
    }

    @Override
    public void OnItemRecyclerViewClick(View view, AppModel appModel) {
        Intent intent = new Intent(this, GroupsFAQActivity.class);
        intent.putExtra("id", appModel.id);
        startActivity(intent);
    }

    @Override
    protected int getResTitleActionbar() {
        return R.string.text_label_frequently_asked_questions;
    }
}
