/*
 * A single shared account object keeps the sign-in state, the stored credentials and some
 * preferences, all in one private SharedPreferences file named "Account". login and logout build a
 * RequestServer and hand it to DataManager with this object as the callback. onLoadDataComplete
 * sends each reply by its path to parseDataLogin or parseDataLogout. Those methods update the user
 * and login flag, tell the registered observers through AccountStateChangeReceiver, and then call
 * the one login or logout listener. InfoLearningManager uses the same preferences file for the
 * learning position. Set the listeners before calling login or logout so the results reach them.
 */
package com.vn.belvalio.guitar.models;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.SparseArray;

import com.vn.belvalio.guitar.AppController;
import com.vn.belvalio.guitar.R;
import com.vn.belvalio.guitar.interfaces.OnLoadDataCompleteListener;
import com.vn.belvalio.guitar.managers.DataManager;
import com.vn.belvalio.guitar.utils.OtherUtils;

import java.util.HashMap;
import java.util.Observable;
import java.util.Observer;

import org.json.JSONObject;

public class Account implements OnLoadDataCompleteListener {
    private static final String KEY_USER_NAME = "username";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_AVATAR = "avatar";
    private static final String KEY_REMEMBER = "remember";
    private static final String KEY_SENT_TOKEN_FCM = "sent_token_fcm";

    /**
     * The only preferences file this class uses, opened in private mode and passed to
     * InfoLearningManager as well, so the keys of both classes share one namespace.
     */
    private SharedPreferences spAccount;
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static Account account;
    /**
     * Each listener slot holds one listener, and a new setter call replaces the old one; while a
     * slot is null its callbacks are skipped.
     */
    private OnLoginListener onLoginListener;
    private OnLogoutListener onLogoutListener;
    /**
     * Becomes true only after a login reply with a positive value, and false only after a
     * successful logout; genGuestUser leaves it unchanged.
     */
    private boolean isLoggedIn;
    private InfoLearningManager infoLearningManager;
    private AccountStateChangeReceiver accountStateChangeReceiver;
    /**
     * Stays null until genGuestUser or a successful login sets it; logout does not clear it.
     */
    private User user;
    private SparseArray<String> spLevelsUser;

    public static Account getInstance() {
        if (account == null) {
            account = new Account();
        }
        return account;
    }

    public boolean isLoggedIn() {
        return isLoggedIn;
    }

    public InfoLearningManager getInfoLearningManager() {
        return infoLearningManager;
    }

    public void setOnLoginListener(OnLoginListener onLoginListener) {
        this.onLoginListener = onLoginListener;
    }

    public void setOnLogoutListener(OnLogoutListener onLogoutListener) {
        this.onLogoutListener = onLogoutListener;
    }

    /**
     * Depends on AppController.getInstance for the preferences and strings. spAccount must be set
     * before InfoLearningManager is built, because that constructor reads the saved learning
     * values right away.
     */
    private Account() {
        AppController controller = AppController.getInstance();
        spAccount = controller.getSharedPreferences("Account", Context.MODE_PRIVATE);
        accountStateChangeReceiver = new AccountStateChangeReceiver();
        spLevelsUser = new SparseArray<>();
        // Maps level numbers 0 to 3 to display labels; SparseArray.get returns null for any other
        // level.
        spLevelsUser.put(0, controller.getString(R.string.text_msg_member_normal));
        spLevelsUser.put(1, controller.getString(R.string.text_label_member));
        spLevelsUser.put(2, controller.getString(R.string.text_label_member_vip));
        spLevelsUser.put(3, controller.getString(R.string.text_label_mamber_svip));
        infoLearningManager = new InfoLearningManager(spAccount);
    }

    public SparseArray<String> getLevelsUser() {
        return spLevelsUser;
    }

    public void registerReceiveAccountStateChange(AccountStateChangeListener accountStateChangeListener) {
        this.accountStateChangeReceiver.registerReceive(accountStateChangeListener);
    }

    public void unregisterReceiveAccountStateChange(AccountStateChangeListener accountStateChangeListener) {
        this.accountStateChangeReceiver.unregisterReceive(accountStateChangeListener);
    }

    /**
     * Overwrites only the password key; the stored username stays as it is.
     */
    public void updatePassword(String password) {
        SharedPreferences.Editor editor = spAccount.edit();
        editor.putString(KEY_PASSWORD, password);
        editor.apply();
    }

    public User getUser() {
        return user;
    }

    /**
     * Returns false when the flag has never been written.
     */
    public boolean isSentTokenFCM() {
        return spAccount.getBoolean(KEY_SENT_TOKEN_FCM, false);
    }

    public void setSentTokenFCM(boolean sentTokenFCM) {
        SharedPreferences.Editor editor = spAccount.edit();
        editor.putBoolean(KEY_SENT_TOKEN_FCM, sentTokenFCM);
        editor.apply();
    }

    public void remember(boolean remember) {
        SharedPreferences.Editor editor = spAccount.edit();
        editor.putBoolean(KEY_REMEMBER, remember);
        editor.apply();
    }

    public boolean isRemember() {
        return spAccount.getBoolean(KEY_REMEMBER, false);
    }

    public void saveAvatar(String avatarUri) {
        SharedPreferences.Editor editor = spAccount.edit();
        editor.putString(KEY_AVATAR, avatarUri);
        editor.apply();
    }

    /**
     * Returns null when no avatar has been saved or after removeAvatar.
     */
    public String getAvatar() {
        return spAccount.getString(KEY_AVATAR, null);
    }

    public void removeAvatar() {
        SharedPreferences.Editor editor = spAccount.edit();
        editor.remove(KEY_AVATAR);
        editor.apply();
    }

    public void saveAccount(String username, String password) {
        SharedPreferences.Editor editor = spAccount.edit();
        editor.putString(KEY_USER_NAME, username);
        editor.putString(KEY_PASSWORD, password);
        editor.apply();
    }

    /**
     * Builds a local guest user with id -1 and the guest label as name and level name, then
     * reports it through onLoginSuccess. It does not set isLoggedIn and does not notify
     * account-state observers.
     */
    public void genGuestUser() {
        AppController controller = AppController.getInstance();
        User user = new User();
        String labelGuest = controller.getString(R.string.text_label_guest);
        user.account = labelGuest;
        user.name = labelGuest;
        user.level = 0;
        user.id = -1;
        user.rank = 0;
        user.practiceScores = 0;
        user.urlAvatar = null;
        user.levelName = labelGuest;
        user.pathAvatar = OtherUtils.getUriImageFromDrawable(controller, R.drawable.img_avatar_default);
        user.isGuest = true;
        this.user = user;
        if (onLoginListener != null) {
            onLoginListener.onLoginSuccess(user);
        }
    }

    public String getUserName() {
        return spAccount.getString(KEY_USER_NAME, null);
    }

    public String getPassword() {
        return spAccount.getString(KEY_PASSWORD, null);
    }

    /**
     * Clears the credentials and the remember flag but keeps the avatar, the FCM flag and the
     * learning info.
     */
    public void removeAccount() {
        SharedPreferences.Editor editor = spAccount.edit();
        editor.remove(KEY_PASSWORD);
        editor.remove(KEY_USER_NAME);
        editor.remove(KEY_REMEMBER);
        editor.apply();
    }

    /**
     * Sends a POST with the fields Email, PassWord and RememberMe, with RememberMe always "false".
     * The reply comes back through onLoadDataComplete with path LOGIN.
     */
    public void login(String accountName, String password) {
        DataManager manager = DataManager.getInstance();
        HashMap<String, String> paramsBody = new HashMap<>();
        RequestServer requestServer = new RequestServer();
        paramsBody.put("Email", accountName);
        paramsBody.put("PassWord", password);
        paramsBody.put("RememberMe", String.valueOf(false));
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = paramsBody;
        requestServer.path = RequestServer.Path.LOGIN;
        manager.loadData(requestServer, this);
    }

    /**
     * Sends a POST with an empty body; the reply comes back through onLoadDataComplete with path
     * LOGOUT.
     */
    public void logout() {
        DataManager manager = DataManager.getInstance();
        RequestServer requestServer = new RequestServer();
        requestServer.path = RequestServer.Path.LOGOUT;
        requestServer.method = RequestServer.Method.POST;
        requestServer.paramsBody = new HashMap<>();
        manager.loadData(requestServer, this);
    }

    @Override
    public void onLoadDataComplete(int statusCode, RequestServer.Path path, Object data) {
        // Non-null data is cast to String, so DataManager must deliver a String body for these two
        // paths. This cast is outside any try block.
        if (data != null) {
            switch (path) {
                case LOGIN:
                    parseDataLogin((String) data);
                    break;
                case LOGOUT:
                    parseDataLogout((String) data);
                    break;
            }
        } else {
            // A null reply reports the no-data message only to the listener that matches the path.
            if (path == RequestServer.Path.LOGIN && onLoginListener != null) {
                onLoginListener.onLoginError(R.string.text_msg_no_data_response_from_server);
            }
            if (path == RequestServer.Path.LOGOUT && onLogoutListener != null) {
                onLogoutListener.onLogoutError(R.string.text_msg_no_data_response_from_server);
            }
        }
    }

    /**
     * A positive "Value" means success. For example, {"Value":1,...} builds and stores the user,
     * while 0 or a missing key (optInt gives 0) gives the login-error message. Malformed JSON
     * falls into the catch block and gives the parse-error message instead.
     */
    private void parseDataLogin(String data) {
        try {
            JSONObject jsonObject = new JSONObject(data);
            int result = jsonObject.optInt("Value");
            if (result > 0) {
                User user = User.fromJSONObject(jsonObject);
                this.user = user;
                isLoggedIn = true;
                // Observers are told about the login before the login listener is called.
                accountStateChangeReceiver.loggedInAccount(user);
                if (onLoginListener != null) {
                    onLoginListener.onLoginSuccess(user);
                }
            } else {
                if (onLoginListener != null) {
                    onLoginListener.onLoginError(R.string.text_error_login);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (onLoginListener != null) {
                onLoginListener.onLoginError(R.string.text_error_parse_data_login);
            }
        }
    }

    private void parseDataLogout(String data) {
        // The whole body depends on a logout listener being set; without one, a successful reply
        // leaves isLoggedIn, the observers and the stored credentials unchanged.
        if (onLogoutListener != null) {
            try {
                // A positive "value" counts as success. The steps run in this order: clear the
                // flag, notify observers, remove the stored credentials, then call the listener.
                if (new JSONObject(data).optInt("value") > 0) {
                    isLoggedIn = false;
                    accountStateChangeReceiver.loggedOutAccount();
                    account.removeAccount();
                    onLogoutListener.onLogoutSuccess();
                } else {
                    onLogoutListener.onLogoutError(R.string.text_error_logout);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onLogoutListener.onLogoutError(R.string.text_error_logout);
            }
        }
    }

    public interface OnLoginListener {
        void onLoginSuccess(User user);

        /**
         * resIdMsg is a string resource id that the listener resolves to a message.
         */
        void onLoginError(int resIdMsg);
    }

    public interface OnLogoutListener {
        void onLogoutSuccess();

        void onLogoutError(int resIdMsg);
    }

    public static class User {
        public String account;
        public String name;
        public int id;
        public int level;
        public int rank;
        public int practiceScores;
        public String urlAvatar;
        public String levelName;
        public Uri pathAvatar;
        public boolean isGuest;

        /**
         * Missing keys become "" or 0 through the opt methods; any exception is printed and the
         * method returns null.
         */
        private static User fromJSONObject(JSONObject jsonObject) {
            try {
                User user = new User();
                user.account = jsonObject.optString("AccountName");
                user.name = jsonObject.optString("FullName");
                user.level = jsonObject.optInt("iLevel");
                user.id = jsonObject.optInt("id");
                user.rank = jsonObject.optInt("iHang");
                user.practiceScores = jsonObject.optInt("iDiem");
                user.urlAvatar = jsonObject.optString("sAvatar");
                user.levelName = jsonObject.optString("sLevelName");
                AppController controller = AppController.getInstance();
                // isNull catches an explicit JSON null and isEmpty catches a missing or blank
                // value; in either case the bundled default avatar is used instead of a remote
                // URI.
                if (jsonObject.isNull("sAvatar") || user.urlAvatar.isEmpty()) {
                    user.pathAvatar = OtherUtils.getUriImageFromDrawable(controller, R.drawable.img_avatar_default);

                } else {
                    user.pathAvatar = Uri.parse(user.urlAvatar);
                }
                user.isGuest = false;
                return user;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
    }

    /**
     * Uses java.util.Observable, where setChanged must come before notifyObservers or no observer
     * is called. Its own login flag lets each observer tell which event happened.
     */
    private static class AccountStateChangeReceiver extends Observable {
        private boolean isLoggedIn;

        public void registerReceive(AccountStateChangeListener observer) {
            addObserver(observer);
        }

        public void unregisterReceive(AccountStateChangeListener observer) {
            deleteObserver(observer);
        }

        public boolean isLoggedIn() {
            return isLoggedIn;
        }

        public void loggedInAccount(User user) {
            isLoggedIn = true;
            setChanged();
            // The user goes to observers as the data argument; the logout notification passes
            // null.
            notifyObservers(user);
        }

        public void loggedOutAccount() {
            isLoggedIn = false;
            setChanged();
            notifyObservers();
        }
    }

    public static class AccountStateChangeListener implements Observer {
        private OnAccountStateChangeListener onAccountStateChangeListener;

        public void setOnAccountStateChangeListener(OnAccountStateChangeListener onAccountStateChangeListener) {
            this.onAccountStateChangeListener = onAccountStateChangeListener;
        }

        @Override
        public void update(Observable observable, Object data) {
            if (onAccountStateChangeListener != null) {
                if (((AccountStateChangeReceiver)observable).isLoggedIn()) {
                    User user = (User) data;
                    onAccountStateChangeListener.onAccountLoggedIn(user);
                } else {
                    onAccountStateChangeListener.onAccountLoggedOut();
                }
            }
        }

        public interface OnAccountStateChangeListener {
            void onAccountLoggedIn(User user);

            void onAccountLoggedOut();
        }
    }

    /**
     * Holds the current category, curriculum and lesson in memory. The three save methods change
     * only these fields, and saveInfoLearning writes all six values to the shared preferences at
     * once.
     */
    public static class InfoLearningManager {
        SharedPreferences spAccount;
        private static final String KEY_ID_CATEGORY = "id_category";
        private static final String KEY_NAME_CATEGORY = "name_category";
        private static final String KEY_ID_CURRICULUM = "id_curriculum";
        private static final String KEY_NAME_CURRICULUM = "name_curriculum";
        private static final String KEY_ID_LESSON = "id_lesson";
        private static final String KEY_NAME_LESSON = "name_lesson";
        private String nameLesson;
        private String nameCurriculum;
        private String nameCategory;
        private int idCurriculum;
        private int idCategory;
        private int idLesson;

        /**
         * Starts the cached fields from the last saved values: -1 for ids and null for names when
         * nothing was saved.
         */
        public InfoLearningManager(SharedPreferences sharedPreferences) {
            spAccount = sharedPreferences;
            idCategory = getIdCategoryLearning();
            nameCategory = getNameCategoryLearning();
            idCurriculum = getIdCurriculumLearning();
            nameCurriculum = getNameCurriculumLearning();
            idLesson = getIdLessonLearning();
            nameLesson = getNameLessonLearning();
        }

        public void saveInfoCategoryLearning(int idCategory, String nameCategory) {
            this.idCategory = idCategory;
            this.nameCategory = nameCategory;
        }

        public void saveInfoCurriculumLearning(int idCurriculum, String nameCurriculum) {
            this.idCurriculum = idCurriculum;
            this.nameCurriculum = nameCurriculum;
        }

        public void saveInfoLessonLearning(int idLesson, String nameLesson) {
            this.idLesson = idLesson;
            this.nameLesson = nameLesson;
        }

        /**
         * In Android, putString with a null name removes that key, so a null cached name leaves no
         * stored value.
         */
        public void saveInfoLearning() {
            SharedPreferences.Editor editor = spAccount.edit();
            editor.putInt(KEY_ID_CATEGORY, idCategory);
            editor.putString(KEY_NAME_CATEGORY, nameCategory);
            editor.putInt(KEY_ID_CURRICULUM, idCurriculum);
            editor.putString(KEY_NAME_CURRICULUM, nameCurriculum);
            editor.putInt(KEY_ID_LESSON, idLesson);
            editor.putString(KEY_NAME_LESSON, nameLesson);
            editor.apply();
        }

        /**
         * The getters read from preferences, not from the cached fields, so they return the last
         * saved values and ignore unsaved changes.
         */
        public int getIdCategoryLearning() {
            return spAccount.getInt(KEY_ID_CATEGORY, -1);
        }

        public int getIdCurriculumLearning() {
            return spAccount.getInt(KEY_ID_CURRICULUM, -1);
        }

        public int getIdLessonLearning() {
            return spAccount.getInt(KEY_ID_LESSON, -1);
        }

        public String getNameCategoryLearning() {
            return spAccount.getString(KEY_NAME_CATEGORY, null);
        }

        public String getNameCurriculumLearning() {
            return spAccount.getString(KEY_NAME_CURRICULUM, null);
        }

        public String getNameLessonLearning() {
            return spAccount.getString(KEY_NAME_LESSON, null);
        }
    }
}
