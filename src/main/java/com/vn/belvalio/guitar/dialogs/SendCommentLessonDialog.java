/*
 * Posts a comment to SEND_COMMENT_LESSON as form body fields: the current user's account and
 * urlAvatar, the text, and the item id. The parent sheet handles the reply.
 */
package com.vn.belvalio.guitar.dialogs;

import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.RequestServer;

import java.util.HashMap;

public class SendCommentLessonDialog extends SendCommentDialog {

    @Override
    protected void sendComment(int id, String message) {
        DataManager dataManager = DataManager.getInstance();

        HashMap<String, String> map = new HashMap<>();
        Account.User account = Account.getInstance().getUser();
        map.put("sUserName", account.account);
        map.put("sAvatar", account.urlAvatar);
        map.put("sComment", message);
        map.put("iID_BaiGiang", String.valueOf(id));
        // The "id" field is always sent as "0"; the target item's id travels in "iID_BaiGiang".
        map.put("id", String.valueOf(0));

        RequestServer request = new RequestServer();
        request.path = RequestServer.Path.SEND_COMMENT_LESSON;
        request.paramsBody = map;
        request.method = RequestServer.Method.POST;
        dataManager.loadData(request, this);
    }
}
