/*
 * Sends a video comment: sendComment builds a POST form from the current user's account name,
 * avatar URL, the comment text and the video id, and hands it to the shared DataManager.
 */
package com.vn.belvalio.guitar.dialogs;

import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.Account;
import com.vn.belvalio.guitar.models.RequestServer;

import java.util.HashMap;

public class SendCommentVideoDialog extends SendCommentDialog {

    @Override
    protected void sendComment(int idVideo, String comment) {
        DataManager dataManager = DataManager.getInstance();
        HashMap<String, String> map = new HashMap<>();
        Account.User user = Account.getInstance().getUser();
        map.put("sUserName", user.account);
        map.put("sAvatar", user.urlAvatar);
        map.put("sComment", comment);
        map.put("iID_Video", String.valueOf(idVideo));
        // The id field is always sent as 0 from here.
        map.put("id", String.valueOf(0));

        RequestServer requestServer = new RequestServer();
        requestServer.path = RequestServer.Path.SEND_COMMENT_VIDEO;
        requestServer.paramsBody = map;
        requestServer.method = RequestServer.Method.POST;
        // The dialog itself is passed as the callback, so the server reply comes back to it.
        dataManager.loadData(requestServer, this);
    }
}
