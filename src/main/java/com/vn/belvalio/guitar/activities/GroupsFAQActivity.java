/*
 * Lists FAQ groups: the base FAQ screen loads them with a POST to FAQ_GROUPS, using the id from
 * the launching intent, and tapping a group opens QuestionsActivity for it.
 */
package com.vn.belvalio.guitar.activities;

import android.content.Intent;
import android.view.View;

import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.models.AppModel;
import com.vn.belvalio.guitar.models.RequestServer;

import java.util.HashMap;

public class GroupsFAQActivity extends FAQActivity {

    @Override
    protected RequestServer getRequestServer(Intent intent) {
        RequestServer requestServer = new RequestServer();
        HashMap<String, String> params = new HashMap<>();

        // A missing id is sent as the string -1.
        int id = intent.getIntExtra("id", -1);
        params.put("id", String.valueOf(id));

        requestServer.path = RequestServer.Path.FAQ_GROUPS;
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsQuery = params;
        requestServer.paramsBody = new HashMap<>();

        return requestServer;
    }

    @Override
    public void OnItemRecyclerViewClick(View view, AppModel model) {
        Intent intent = new Intent(this, QuestionsActivity.class);

        // The tapped item's id becomes the next screen's id extra.
        intent.putExtra("id", model.id);

        startActivity(intent);
    }

    @Override
    protected int getResTitleActionbar() {
        return R.string.text_label_groups_question;
    }

}
