/*
 * Describes one call to the backend: which server, HTTP method and endpoint path to use, plus
 * three optional string maps for query, header and body parameters. The nested enums hold the
 * fixed strings. A caller creates an instance, which already points at the data server, then sets
 * the method, the path and whichever parameter maps it needs, leaving the others null.
 */
package com.vn.belvalio.guitar.models;

import java.util.HashMap;

public class RequestServer {
    /**
     * Each constant carries a base URL; SERVER_DATA, the only one, reads the guitar.server.data
     * system property and falls back to a built-in default when that property is unset.
     */
    public enum LoadServer {
        /**
         * The property is read once, when the enum class is first initialised, so setting it later
         * in the process does not change the URL.
         */
        SERVER_DATA(System.getProperty("guitar.server.data", "https://app-server.example/api/app/")),

        ;

        LoadServer(String url) {
            this.url = url;
        }

        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Each constant's text is the exact verb string, identical to its name; for example, PUT gives
     * "PUT".
     */
    public enum Method {
        POST("POST"),
        GET("GET"),
        PUT("PUT"),

        ;

        Method(String text) {
            this.text = text;
        }

        private String text;

        public String getText() {
            return text;
        }
    }

    /**
     * Endpoint paths are written without a leading slash, and getText returns the segment
     * unchanged; for example, CHAPTERS gives "Chuong".
     */
    public enum Path {
        LOGIN("Account/Login"),
        BANNER("banner"),
        LOGOUT("Account/Logout"),
        CURRICULUM_NEW("GiaoTrinh/New"),
        CURRICULUM_TOP("GiaoTrinh/Top"),
        TEACHERS_TOP("GiangVien"),
        CURRICULUM_DETAIL("GiaoTrinh/Detail"),
        SET_QUESTIONS("Luyentap"),
        CHAPTERS("Chuong"),
        LESSONS_CHAPTER("baigiang"),
        LESSONS_RELATED("BaiGiang/LienQuan"),
        COMMENTS_LESSON("BaiGiang/List/Comment"),
        TICK_LESSON("BaiGiang/Add/Like"),
        UN_TICK_LESSON("BaiGiang/Remove/Like"),
        LESSONS_TICKED("BaiGiang/List/Like"),
        SEND_COMMENT_LESSON("BaiGiang/Add/Comment"),
        TICK_CURRICULUM("GiaoTrinh/Add/Like"),
        UN_TICK_CURRICULUM("GiaoTrinh/Remove/Like"),
        LESSON_WATCHING("BaiGiang/Viewed"),
        LESSONS_RECENT("BaiGiang/Viewed/List"),
        CURRICULUM_TICKED("GiaoTrinh/List/Like"),
        REGISTER("Account/Register"),
        SET_QUESTIONS_TOP("Luyentap/Top"),
        QUESTIONS("LuyenTap/CauHoi"),
        LEADER_BROAD("BXH/List"),
        SET_QUESTIONS_COMPLETE("LuyenTap/HoanThanh"),
        LESSON_WATCHED("BaiGiang/DaHoc"),
        MUSIC_CATEGORIES_TOP("PlayList/Top"),
        MUSIC_CATEGORIES_ALL("PlayList/All"),
        SONGS_CATEGORY("PlayList/Detail"),
        SONG_DETAIL("Song/Detail"),
        TICK_SONG("Song/Add/Like"),
        UN_TICK_SONG("Song/Remove/Like"),
        SONGS_TICKED("Song/List/Like"),
        STYLES("PhongCach"),
        KINDS_MUSIC("TheLoaiNhac"),
        CITIES("Tinh"),
        DISTRICT("Quan"),
        LEVEL_PLAYER("LevelPlay"),
        INTERESTS("SoThich/View"),
        UPDATE_INTERESTS("SoThich/Update"),
        SEARCH_SONGS("Song/Search"),
        POST_VIDEO("Video/Add"),
        VIDEOS_USER_ALL("Video/List"),
        VIDEOS_USER_TOP("Video/Top"),
        SEARCH_VIDEOS("Video/Search"),
        COMMENTS_VIDEO("Video/Comment"),
        SEND_COMMENT_VIDEO("Video/Comment/Add"),
        FAQ_CATEGORIES("HoiDap/ChuDe"),
        FAQ_GROUPS("HoiDap/Nhom"),
        FAQ_QUESTIONS("HoiDap"),
        CURRICULUM_ALL("GiaoTrinh/All"),
        SEARCH_CURRICULUM("GiaoTrinh/Search"),
        TEACHERS_ALL("GiangVien/All"),
        CURRICULUM_CATEGORIES_TOP("LoTrinh/Top"),
        CURRICULUM_CATEGORY("LoTrinh/Detail"),
        CURRICULUM_CATEGORIES_ALL("LoTrinh/All"),
        VIDEO_INTRO("VideoGioiThieu"),
        CURRICULUM_BY_TEACHER("GiangVien/GiaoTrinh"),
        TEACHER("GiangVien/Detail"),
        UPDATE_PASSWORD("Account/ChangePassword"),
        CURRICULUM_CATEGORIES_DETAIL("LoTrinh/Info"),
        MY_POSITION("BXH/MyLocation"),
        SEARCH_LESSON("BaiGiang/Search"),
        SEND_EMAIL_ADDRESS("Account/ForgotPassword"),
        CONFIG("ConfigAndroid"),
        LESSONS_CURRICULUM("GiaoTrinh/BaiGiang"),
        SEND_FCM_TOKEN("Register/Device"),

        ;

        Path(String text) {
            this.text = text;
        }

        private String text;

        public String getText() {
            return text;
        }
    }

    public LoadServer loadServer;
    public Method method;
    public Path path;
    /**
     * These maps stay null until the caller assigns them, because the constructor sets only
     * loadServer.
     */
    public HashMap<String, String> paramsQuery;
    public HashMap<String, String> paramsHeader;
    public HashMap<String, String> paramsBody;

    /**
     * Defaults to SERVER_DATA, the only server constant, so callers do not need to set it.
     */
    public RequestServer() {
        loadServer = LoadServer.SERVER_DATA;
    }
}
