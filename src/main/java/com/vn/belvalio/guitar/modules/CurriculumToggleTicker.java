/*
 * Sends tick and untick requests for a curriculum item to the server through DataManager and turns
 * the reply into a listener callback. Both actions share one request builder that differs only by
 * path. DataManager calls back onLoadDataComplete with that path, which chooses whether the tick
 * or the untick callback fires. Any missing or unparseable reply is reported as a failure.
 */
package com.vn.belvalio.guitar.modules;

import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.models.RequestServer;

import java.util.HashMap;

import org.json.JSONObject;

public class CurriculumToggleTicker implements OnLoadDataCompleteListener{
    private OnToggleTickCompleteListener onToggleTickCompleteListener;

    public CurriculumToggleTicker() {
    }

    public void setOnToggleTickCompleteListener(OnToggleTickCompleteListener onToggleTickCompleteListener) {
        this.onToggleTickCompleteListener = onToggleTickCompleteListener;
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object object) {
        // A null reply is reported as a failure with -1 for both id and value.
        if (object == null) {
            notifyNoResponseData(path);
        } else {
            try {
                // The reply is expected as a JSON string; a non-string object or malformed JSON
                // throws into the catch below and is reported as a failure.
                JSONObject json = new JSONObject((String) object);
                // optInt gives 0 for an absent field, so a reply lacking id or value still counts
                // as success, with 0 in that place.
                int value = json.optInt("value");
                int id = json.optInt("id");
                // Paths other than the two curriculum ones get no callback.
                switch (path) {
                    case TICK_CURRICULUM:
                        if (onToggleTickCompleteListener != null) {
                            onToggleTickCompleteListener.onTickCurriculumCompleted(id, value, true);
                        }
                        break;
                    case UN_TICK_CURRICULUM:
                        if (onToggleTickCompleteListener != null) {
                            onToggleTickCompleteListener.onUnTickCurriculumCompleted(id, value, true);
                        }
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                notifyNoResponseData(path);
            }
        }
    }

    /**
     * Shared by the null-reply and parse-failure cases, so listeners see one failure shape for
     * both; isSuccess false is the reliable signal.
     */
    private void notifyNoResponseData(RequestServer.Path path) {
        switch (path) {
            case TICK_CURRICULUM:
                if (onToggleTickCompleteListener != null) {
                    onToggleTickCompleteListener.onTickCurriculumCompleted(-1, -1, false);
                }
                break;
            case UN_TICK_CURRICULUM:
                if (onToggleTickCompleteListener != null) {
                    onToggleTickCompleteListener.onUnTickCurriculumCompleted(-1, -1, false);
                }
                break;
        }
    }

    public void tickCurriculum (int cid) {
        toggleTickCurriculum(cid, RequestServer.Path.TICK_CURRICULUM);
    }

    public void unTickCurriculum (int cid) {
        toggleTickCurriculum(cid, RequestServer.Path.UN_TICK_CURRICULUM);
    }

    /**
     * Builds a POST with the curriculum id as the query parameter "id" and an empty body; for cid
     * 12 the query holds id=12. The reply arrives later through onLoadDataComplete on this object.
     */
    private void toggleTickCurriculum (int cid, RequestServer.Path path) {
        DataManager dataManager = DataManager.getInstance();
        HashMap<String, String> paramsQuery = new HashMap<>();
        paramsQuery.put("id", String.valueOf(cid));
        RequestServer request = new RequestServer();
        request.method = RequestServer.Method.POST;
        request.path = path;
        request.paramsBody = new HashMap<>();
        request.paramsQuery = paramsQuery;
        dataManager.loadData(request, this);
    }

    public interface OnToggleTickCompleteListener {
        /**
         * value receives the reply's "value" field.
         */
        public void onTickCurriculumCompleted(int cid, int value, boolean isSuccess);
        /**
         * Gets the same three values as the tick callback, for the untick request.
         */
        public void onUnTickCurriculumCompleted(int cid, int value, boolean isSuccess);
    }
}
