// Stand-in for the guitar-lesson app's HTTP JSON server (the base URL RequestServer.LoadServer.SERVER_DATA,
// ".../api/app/", and the avatar upload base ".../api/music/"), built from the app's own callers and
// shared/PROTOCOL.md. Content comes from data.json; users, sessions, ticks, comments, progress,
// points, interests, posted videos and avatars live in memory. Run:
//   java -cp gson-2.13.2.jar stubs/server/GuitarStubServer.java [port] [data.json]
import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.text.Normalizer;
import java.util.*;
import java.util.function.*;
import java.util.regex.*;
import java.util.stream.*;
import javax.imageio.ImageIO;

public class GuitarStubServer {
    static final int TOP = 4, POINTS_PER_SET = 10;
    static final String[] LEVEL_NAMES = {"Thành viên thường", "Thành viên", "Thành viên VIP", "Thành viên SVIP"};
    static final Pattern YOUTUBE_ID = Pattern.compile("(?:youtu\\.be/|[?&]v=|/embed/|/shorts/)([\\w-]{11})(?![\\w-])");
    static final Gson GSON = new Gson();

    /** Seeded from data.json "users"; the field names are the JSON keys. */
    static class User {
        int id, iLevel, iDiem;
        String Email, PassWord, FullName, Phone, sAvatar = "";
        final Map<String, List<Integer>> likes = new HashMap<>(); // kind -> ids, most recent first
        final Set<Integer> learned = new HashSet<>();
        final List<Integer> viewed = new ArrayList<>();           // most recent first
        JsonObject interests = new JsonObject();
    }

    static class Session { User user; Integer lastSet; }

    static class HttpError extends RuntimeException {
        final int code;
        HttpError(int code, String message) { super(message); this.code = code; }
    }

    record Raw(String type, byte[] bytes) {}

    /** One request: its id path segment (if any), JSON body, session user and absolute base URL. */
    record Req(HttpExchange ex, String id, JsonObject body, Session session, String base) {
        User user() { return session == null ? null : session.user; }
        int idInt() {
            try { return Integer.parseInt(id); } catch (RuntimeException e) { throw new HttpError(404, "Thiếu hoặc sai id"); }
        }
        String s(String key) { return str(body, key); }
    }

    final JsonObject config, intro;
    final List<User> users = new ArrayList<>();
    final List<JsonObject> teachers, curricula, chapters, lessons, paths, banners, sets, questions, playlists, songs,
            videos, faqTopics, faqGroups, faqQuestions, cities, districts, styles, kinds, levels;
    final List<JsonObject> comments = new ArrayList<>();                  // newest first
    final Map<String, Session> sessions = new HashMap<>();
    final Map<Integer, Integer> setCompletions = new HashMap<>();
    final Map<String, Integer> deviceTokens = new HashMap<>();           // token -> user id (0 for guests)
    final List<Raw> avatars = new ArrayList<>();
    final Map<String, Function<Req, Object>> routes = new HashMap<>();
    int nextId = 1000;

    GuitarStubServer(String dataFile) throws IOException {
        JsonObject d = JsonParser.parseString(Files.readString(Path.of(dataFile))).getAsJsonObject();
        config = d.getAsJsonObject("config");
        intro = d.getAsJsonObject("intro");
        d.getAsJsonArray("users").forEach(u -> users.add(GSON.fromJson(u, User.class)));
        teachers = list(d, "teachers");
        curricula = list(d, "curricula");
        chapters = flatten(curricula, "chapters", "id", "iID_GiaoTrinh");
        lessons = flatten(chapters, "lessons", "id", "iID_Chuong");
        lessons.forEach(l -> l.addProperty("iID_GiaoTrinh", i(byId(chapters, i(l, "iID_Chuong")), "iID_GiaoTrinh")));
        paths = list(d, "paths");
        banners = list(d, "banners");
        sets = list(d, "quizzes");
        questions = flatten(sets, "questions", "id", "iID_BoCauHoi");
        playlists = list(d, "playlists");
        songs = flatten(playlists, "songs", "id", "iID_PlayList");
        videos = list(d, "videos");
        faqTopics = list(d, "faq");
        faqGroups = flatten(faqTopics, "groups", "id", "iID_ChuDe");
        faqQuestions = flatten(faqGroups, "questions", "id", "iID_Nhom");
        cities = list(d, "cities");
        districts = flatten(cities, "districts", "iID_MaTinh", "iID_MaTinh");
        styles = list(d, "styles");
        kinds = list(d, "kinds");
        levels = list(d, "levels");
        defineRoutes();
    }

    // ---------------------------------------------------------------- routes

    void defineRoutes() {
        // Account
        routes.put("account/register", this::register);
        routes.put("account/login", this::login);
        routes.put("account/logout", r -> {
            sessions.values().remove(r.session());
            return ok();
        });
        routes.put("account/changepassword", this::changePassword);
        routes.put("account/forgotpassword", r -> userByEmail(r.s("Email")) != null ? ok() : fail("Email chưa được đăng ký"));
        routes.put("register/device", r -> {
            if (r.s("token").isEmpty()) return fail("Thiếu token");
            deviceTokens.put(r.s("token"), r.user() == null ? 0 : r.user().id);
            return ok();
        });
        routes.put("uploadavatar", this::uploadAvatar);
        routes.put("configandroid", r -> arr(Stream.of(config)));
        routes.put("videogioithieu", r -> intro);
        routes.put("banner", r -> arr(banners.stream()));

        // Curricula, chapters, lessons
        routes.put("giaotrinh/all", r -> curList(r, curricula.stream()));
        routes.put("giaotrinh/top", r -> curList(r, curricula.stream()
                .sorted(Comparator.comparingInt((JsonObject c) -> likeCount(c)).reversed()).limit(TOP)));
        routes.put("giaotrinh/new", r -> curOut(r, curricula.stream().max(Comparator.comparingLong(c -> i(c, "iNgayPost"))).orElseThrow()));
        routes.put("giaotrinh/detail", r -> curOut(r, find(curricula, r.idInt())));
        routes.put("giaotrinh/search", r -> curList(r, search(curricula, r.s("sTuKhoa"), "sTen", "sNoiDung")));
        routes.put("giaotrinh/baigiang", r -> lessonList(r, where(lessons, "iID_GiaoTrinh", r.idInt())));
        routes.put("giaotrinh/list/like", r -> curList(r, liked(r, "giaotrinh", curricula)));
        routes.put("chuong", r -> arr(where(chapters, "iID_GiaoTrinh", r.idInt()).map(ch -> chapterOut(r, ch))));
        routes.put("baigiang", r -> lessonList(r, where(lessons, "iID_Chuong", r.idInt())));
        routes.put("baigiang/lienquan", r -> {
            JsonObject l = find(lessons, r.idInt());
            return lessonList(r, where(lessons, "iID_GiaoTrinh", i(l, "iID_GiaoTrinh")).filter(x -> x != l));
        });
        routes.put("baigiang/search", r -> lessonList(r, search(lessons, r.s("sTuKhoa"), "sTen", "sTieuDe", "sNoiDung")));
        routes.put("baigiang/list/like", r -> lessonList(r, liked(r, "baigiang", lessons)));
        routes.put("baigiang/viewed", r -> progress(r, u -> {
            u.viewed.remove((Integer) r.idInt());
            u.viewed.add(0, r.idInt());
        }));
        routes.put("baigiang/viewed/list", r -> lessonList(r, r.user() == null ? Stream.empty()
                : r.user().viewed.stream().map(id -> byId(lessons, id)).limit(20)));
        routes.put("baigiang/dahoc", r -> progress(r, u -> u.learned.add(r.idInt())));
        Map.of("baigiang", lessons, "giaotrinh", curricula, "song", songs).forEach((kind, all) -> {
            routes.put(kind + "/add/like", r -> tick(r, kind, all, true));
            routes.put(kind + "/remove/like", r -> tick(r, kind, all, false));
        });
        routes.put("baigiang/list/comment", r -> arr(where(comments, "sTarget", "L" + r.idInt())));
        routes.put("baigiang/add/comment", r -> addComment(r, lessons, "L", r.s("iID_BaiGiang")));

        // Teachers and learning paths
        routes.put("giangvien", r -> arr(teachers.stream()
                .sorted(Comparator.comparingLong((JsonObject t) -> where(curricula, "iID_GiangVien", i(t, "id")).count()).reversed())
                .limit(TOP)));
        routes.put("giangvien/all", r -> arr(teachers.stream()));
        routes.put("giangvien/detail", r -> {
            JsonObject t = find(teachers, r.idInt()).deepCopy();
            t.addProperty("iSoGiaoTrinh", where(curricula, "iID_GiangVien", r.idInt()).count());
            return t;
        });
        routes.put("giangvien/giaotrinh", r -> curList(r, where(curricula, "iID_GiangVien", r.idInt())));
        routes.put("lotrinh/all", r -> arr(paths.stream()));
        routes.put("lotrinh/top", r -> arr(paths.stream().limit(TOP)));
        routes.put("lotrinh/info", r -> find(paths, r.idInt()));
        routes.put("lotrinh/detail", r -> curList(r, find(paths, r.idInt()).getAsJsonArray("curricula").asList().stream()
                .map(id -> byId(curricula, id.getAsInt()))));

        // Practice and leader board
        routes.put("luyentap", r -> arr(sets.stream().map(this::setOut)));
        routes.put("luyentap/top", r -> arr(sets.stream()
                .sorted(Comparator.comparingInt((JsonObject s) -> setCompletions.getOrDefault(i(s, "id"), 0)).reversed())
                .limit(TOP).map(this::setOut)));
        routes.put("luyentap/cauhoi", r -> {
            int setId = i(find(sets, r.idInt()), "id");
            if (r.session() != null) r.session().lastSet = setId;
            return arr(where(questions, "iID_BoCauHoi", setId));
        });
        routes.put("luyentap/hoanthanh", r -> {
            if (r.user() == null || r.session().lastSet == null) return obj("Diem", 0);
            r.user().iDiem += POINTS_PER_SET;
            setCompletions.merge(r.session().lastSet, 1, Integer::sum);
            return obj("Diem", POINTS_PER_SET);
        });
        routes.put("bxh/list", r -> arr(ranking().stream().limit(20).map(this::studentOut)));
        routes.put("bxh/mylocation", r -> r.user() == null ? fail("Chưa đăng nhập") : studentOut(r.user()));

        // Songs
        routes.put("playlist/all", r -> arr(playlists.stream()));
        routes.put("playlist/top", r -> arr(playlists.stream()
                .sorted(Comparator.comparingLong((JsonObject p) -> where(songs, "iID_PlayList", i(p, "id")).count()).reversed())
                .limit(TOP)));
        routes.put("playlist/detail", r -> songList(r, where(songs, "iID_PlayList", r.idInt())));
        routes.put("song/detail", r -> songOut(r, find(songs, r.idInt())));
        routes.put("song/search", r -> songList(r, songs.stream().filter(s -> matches(r.s("sTuKhoa"), str(s, "songTitle"),
                str(s, "songContent"), artists(s)))));
        routes.put("song/list/like", r -> songList(r, liked(r, "song", songs)));

        // User videos
        routes.put("video/list", r -> arr(videos.stream().sorted(newest("iNgay")).map(this::videoOut)));
        routes.put("video/top", r -> arr(videos.stream()
                .sorted(Comparator.comparingLong((JsonObject v) -> where(comments, "sTarget", "V" + i(v, "id")).count()).reversed()
                        .thenComparing(newest("iNgay")))
                .limit(TOP).map(this::videoOut)));
        routes.put("video/search", r -> arr(videos.stream().sorted(newest("iNgay")).map(this::videoOut)
                .filter(v -> matches(r.s("sTuKhoa"), str(v, "sMota"), str(v, "sUserName")))));
        routes.put("video/add", this::addVideo);
        routes.put("video/comment", r -> arr(where(comments, "sTarget", "V" + r.idInt())));
        routes.put("video/comment/add", r -> addComment(r, videos, "V", r.s("iID_Video")));

        // FAQ, interests and their choice lists
        routes.put("hoidap/chude", r -> arr(faqTopics.stream()));
        routes.put("hoidap/nhom", r -> arr(childrenOrAll(faqGroups, "iID_ChuDe", r)));
        routes.put("hoidap", r -> arr(childrenOrAll(faqQuestions, "iID_Nhom", r)));
        routes.put("tinh", r -> arr(cities.stream()));
        routes.put("quan", r -> arr(childrenOrAll(districts, "iID_MaTinh", r)));
        routes.put("phongcach", r -> arr(styles.stream()));
        routes.put("theloainhac", r -> arr(kinds.stream()));
        routes.put("levelplay", r -> arr(levels.stream()));
        routes.put("sothich/view", r -> {
            JsonObject o = obj("iTuoi", 0, "iID_Tinh", 0, "iID_Quan", 0, "iID_PhongCach", 0, "iID_TheLoai", 0, "iID_LevelPlay", 0);
            if (r.user() != null) r.user().interests.entrySet().forEach(e -> o.add(e.getKey(), e.getValue()));
            return o;
        });
        routes.put("sothich/update", r -> {
            if (r.user() == null) return fail("Chưa đăng nhập");
            JsonObject in = new JsonObject();
            for (String k : List.of("iTuoi", "iID_Tinh", "iID_Quan", "iID_PhongCach", "iID_TheLoai", "iID_LevelPlay")) {
                try { in.addProperty(k, Integer.parseInt(r.s(k))); } catch (NumberFormatException e) { return fail("Sai giá trị " + k); }
            }
            for (String k : List.of("Tinh", "Quan", "PhongCach", "TheLoai", "LevelPlay")) in.addProperty(k, r.s(k));
            r.user().interests = in;
            return ok();
        });

        // Files served back: generated placeholder images and uploaded avatars
        routes.put("img", r -> new Raw("image/png", placeholderPng(r.id())));
        routes.put("avatar", r -> {
            int n = Integer.parseInt(r.id().replaceFirst("\\..*", ""));
            if (n < 0 || n >= avatars.size()) throw new HttpError(404, "Không có ảnh");
            return avatars.get(n);
        });
    }

    // ---------------------------------------------------------------- account and user actions

    Object register(Req r) {
        String email = r.s("Email").trim(), pass = r.s("PassWord"), name = r.s("FullName").trim();
        if (email.isEmpty() || pass.isEmpty() || name.isEmpty()) return fail("Thiếu email, mật khẩu hoặc họ tên");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return fail("Email không hợp lệ");
        if (r.body().has("ConfirmPassword") && !pass.equals(r.s("ConfirmPassword"))) return fail("Mật khẩu xác nhận không khớp");
        if (userByEmail(email) != null) return fail("Email đã được đăng ký");
        User u = new User();
        u.id = users.stream().mapToInt(x -> x.id).max().orElse(0) + 1;
        u.Email = email;
        u.PassWord = pass;
        u.FullName = name;
        u.Phone = r.s("Phone");
        users.add(u);
        return ok();
    }

    Object login(Req r) {
        User u = userByEmail(r.s("Email").trim());
        if (u == null || !u.PassWord.equals(r.s("PassWord"))) return obj("Value", 0, "error", "Sai email hoặc mật khẩu");
        Session s = new Session();
        s.user = u;
        String sid = UUID.randomUUID().toString();
        sessions.put(sid, s);
        r.ex().getResponseHeaders().add("Set-Cookie", "SID=" + sid + "; Path=/; HttpOnly");
        return obj("Value", 1, "id", u.id, "AccountName", u.Email, "FullName", u.FullName, "iLevel", u.iLevel,
                "sLevelName", LEVEL_NAMES[Math.min(u.iLevel, LEVEL_NAMES.length - 1)], "iDiem", u.iDiem,
                "iHang", ranking().indexOf(u) + 1, "sAvatar", u.sAvatar);
    }

    Object changePassword(Req r) {
        User u = r.user();
        if (u == null) return fail("Chưa đăng nhập");
        if (!u.PassWord.equals(r.s("OldPassword"))) return fail("Mật khẩu cũ không đúng");
        if (r.s("NewPassword").isEmpty() || !r.s("NewPassword").equals(r.s("ConfirmPassword"))) return fail("Mật khẩu mới không khớp");
        u.PassWord = r.s("NewPassword");
        return ok();
    }

    /** multipart/form-data: the first part with a filename becomes the session user's avatar; replies the plain URL. */
    Object uploadAvatar(Req r) {
        if (r.user() == null) throw new HttpError(401, "Chưa đăng nhập");
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(r.ex().getRequestHeaders().getFirst("Content-Type")));
        if (!b.find()) throw new HttpError(400, "Không phải multipart/form-data");
        for (String part : r.s("_raw").split("--" + Pattern.quote(b.group(1)))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0 || !part.substring(0, headEnd).contains("filename=")) continue;
            Matcher type = Pattern.compile("(?i)content-type:\\s*(\\S+)").matcher(part.substring(0, headEnd));
            byte[] bytes = part.substring(headEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1);
            avatars.add(new Raw(type.find() ? type.group(1) : "image/jpeg", bytes));
            r.user().sAvatar = "/avatar/" + (avatars.size() - 1) + ".jpg";
            return new Raw("text/plain; charset=utf-8", (r.base() + r.user().sAvatar).getBytes(StandardCharsets.UTF_8));
        }
        throw new HttpError(400, "Không có tệp ảnh");
    }

    Object tick(Req r, String kind, List<JsonObject> all, boolean add) {
        if (r.user() == null) return fail("Chưa đăng nhập");
        int id = r.idInt();
        if (byId(all, id) == null) return fail("Không tìm thấy");
        List<Integer> ids = r.user().likes.computeIfAbsent(kind, k -> new ArrayList<>());
        ids.remove((Integer) id);
        if (add) ids.add(0, id);
        return obj("id", id, "value", 1);
    }

    Object progress(Req r, Consumer<User> action) {
        find(lessons, r.idInt());
        if (r.user() == null) return fail("Chưa đăng nhập");
        action.accept(r.user());
        return ok();
    }

    Object addComment(Req r, List<JsonObject> targets, String prefix, String targetId) {
        int id;
        try { id = Integer.parseInt(targetId); } catch (NumberFormatException e) { return fail("Thiếu mã nội dung"); }
        if (byId(targets, id) == null) return fail("Không tìm thấy");
        if (r.s("sComment").isBlank()) return fail("Bình luận trống");
        User u = r.user();
        comments.add(0, obj("id", ++nextId, "sTarget", prefix + id, "sComment", r.s("sComment").trim(),
                "sUserName", u != null ? u.FullName : r.s("sUserName"), "sAvatar", u != null ? u.sAvatar : r.s("sAvatar"),
                "iDateTime", System.currentTimeMillis() / 1000));
        return ok();
    }

    Object addVideo(Req r) {
        if (r.user() == null) return fail("Chưa đăng nhập");
        Matcher m = YOUTUBE_ID.matcher(r.s("sLink"));
        if (!m.find()) return fail("Link YouTube không hợp lệ");
        if (r.s("sMota").isBlank()) return fail("Thiếu mô tả");
        videos.add(obj("id", ++nextId, "sLink", "https://youtu.be/" + m.group(1), "sMota", r.s("sMota").trim(),
                "iID_User", r.user().id, "iNgay", System.currentTimeMillis() / 1000));
        return ok();
    }

    // ---------------------------------------------------------------- output shapes

    JsonArray curList(Req r, Stream<JsonObject> s) { return arr(s.map(c -> curOut(r, c))); }

    JsonObject curOut(Req r, JsonObject c) {
        JsonObject o = c.deepCopy(), t = byId(teachers, i(c, "iID_GiangVien"));
        o.addProperty("sTenGiangVien", t == null ? null : str(t, "sTen"));
        o.addProperty("sAnhGiangVien", t == null ? "/img/giang-vien.png" : str(t, "sImg"));
        o.addProperty("iSoBai", where(lessons, "iID_GiaoTrinh", i(c, "id")).count());
        o.addProperty("iBaiDaHoc", learnedCount(r, where(lessons, "iID_GiaoTrinh", i(c, "id"))));
        o.addProperty("iLike", isLiked(r, "giaotrinh", c) ? 1 : 0);
        o.addProperty("iLikeCount", likeCount(c));
        return o;
    }

    JsonObject chapterOut(Req r, JsonObject ch) {
        JsonObject o = ch.deepCopy();
        o.addProperty("iSoBai", where(lessons, "iID_Chuong", i(ch, "id")).count());
        o.addProperty("iBaiDaHoc", learnedCount(r, where(lessons, "iID_Chuong", i(ch, "id"))));
        return o;
    }

    JsonArray lessonList(Req r, Stream<JsonObject> s) {
        return arr(s.map(l -> {
            JsonObject o = l.deepCopy();
            o.addProperty("iLike", isLiked(r, "baigiang", l) ? 1 : 0);
            o.addProperty("iBaiDaHoc", r.user() != null && r.user().learned.contains(i(l, "id")) ? 1 : 0);
            return o;
        }));
    }

    JsonArray songList(Req r, Stream<JsonObject> s) { return arr(s.map(x -> songOut(r, x))); }

    JsonObject songOut(Req r, JsonObject s) {
        JsonObject o = s.deepCopy();
        o.addProperty("iLike", isLiked(r, "song", s) ? 1 : 0);
        return o;
    }

    JsonObject setOut(JsonObject s) {
        JsonObject o = s.deepCopy();
        o.addProperty("iSoCauHoi", where(questions, "iID_BoCauHoi", i(s, "id")).count());
        return o;
    }

    JsonObject videoOut(JsonObject v) {
        JsonObject o = v.deepCopy();
        User u = users.stream().filter(x -> x.id == i(v, "iID_User")).findFirst().orElseThrow();
        o.addProperty("sUserName", u.FullName);
        o.addProperty("sAvatar", u.sAvatar.isEmpty() ? "/img/avatar.png" : u.sAvatar); // Video has no avatar fallback
        o.addProperty("sImg", "/img/video-" + i(v, "id") + ".png");
        return o;
    }

    JsonObject studentOut(User u) {
        return obj("STT", ranking().indexOf(u) + 1, "sFullName", u.FullName, "iDiem", u.iDiem, "sAvatar", u.sAvatar);
    }

    // ---------------------------------------------------------------- queries

    List<User> ranking() {
        return users.stream().sorted(Comparator.comparingInt((User u) -> -u.iDiem).thenComparingInt(u -> u.id)).toList();
    }

    User userByEmail(String email) {
        return users.stream().filter(u -> u.Email.equalsIgnoreCase(email)).findFirst().orElse(null);
    }

    boolean isLiked(Req r, String kind, JsonObject o) {
        return r.user() != null && r.user().likes.getOrDefault(kind, List.of()).contains(i(o, "id"));
    }

    int likeCount(JsonObject c) {
        return i(c, "iLikeCount") + (int) users.stream().filter(u -> u.likes.getOrDefault("giaotrinh", List.of()).contains(i(c, "id"))).count();
    }

    long learnedCount(Req r, Stream<JsonObject> ls) {
        return r.user() == null ? 0 : ls.filter(l -> r.user().learned.contains(i(l, "id"))).count();
    }

    Stream<JsonObject> liked(Req r, String kind, List<JsonObject> all) {
        return r.user() == null ? Stream.empty() : r.user().likes.getOrDefault(kind, List.of()).stream().map(id -> byId(all, id));
    }

    /** -1 or no id means every item, as the FAQ and district callers send. */
    Stream<JsonObject> childrenOrAll(List<JsonObject> all, String parentKey, Req r) {
        return r.id() == null || r.idInt() == -1 ? all.stream() : where(all, parentKey, r.idInt());
    }

    Stream<JsonObject> search(List<JsonObject> all, String keyword, String... keys) {
        return all.stream().filter(o -> matches(keyword, Arrays.stream(keys).map(k -> str(o, k)).toArray(String[]::new)));
    }

    /** Case- and accent-insensitive "contains"; an empty keyword matches everything. */
    static boolean matches(String keyword, String... texts) {
        String k = fold(keyword.trim());
        return Arrays.stream(texts).anyMatch(t -> fold(t).contains(k));
    }

    static String fold(String s) {
        return Normalizer.normalize(s.toLowerCase(Locale.ROOT).replace('đ', 'd'), Normalizer.Form.NFD).replaceAll("\\p{M}", "");
    }

    static String artists(JsonObject song) {
        return song.getAsJsonArray("ArtistItem").asList().stream()
                .map(a -> str(a.getAsJsonObject(), "artist_name")).collect(Collectors.joining(","));
    }

    static Comparator<JsonObject> newest(String key) { return Comparator.comparingLong((JsonObject o) -> i(o, key)).reversed(); }

    // ---------------------------------------------------------------- JSON helpers

    static List<JsonObject> list(JsonObject d, String key) {
        List<JsonObject> out = new ArrayList<>();
        d.getAsJsonArray(key).forEach(e -> out.add(e.getAsJsonObject()));
        return out;
    }

    /** Moves each parent's child array out into one flat list, tagging each child with its parent's id. */
    static List<JsonObject> flatten(List<JsonObject> parents, String childKey, String idKey, String refKey) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : parents) {
            p.remove(childKey).getAsJsonArray().forEach(e -> {
                e.getAsJsonObject().addProperty(refKey, i(p, idKey));
                out.add(e.getAsJsonObject());
            });
        }
        return out;
    }

    static JsonObject byId(List<JsonObject> all, int id) {
        return all.stream().filter(o -> i(o, "id") == id).findFirst().orElse(null);
    }

    static JsonObject find(List<JsonObject> all, int id) {
        JsonObject o = byId(all, id);
        if (o == null) throw new HttpError(404, "Không tìm thấy mục " + id);
        return o;
    }

    static Stream<JsonObject> where(List<JsonObject> all, String key, Object value) {
        return all.stream().filter(o -> o.has(key) && o.get(key).getAsString().equals(String.valueOf(value)));
    }

    static int i(JsonObject o, String key) { return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsInt() : 0; }

    static String str(JsonObject o, String key) { return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : ""; }

    static JsonObject obj(Object... kv) {
        JsonObject o = new JsonObject();
        for (int k = 0; k < kv.length; k += 2) o.add((String) kv[k], GSON.toJsonTree(kv[k + 1]));
        return o;
    }

    static JsonArray arr(Stream<JsonObject> s) {
        JsonArray a = new JsonArray();
        s.forEach(a::add);
        return a;
    }

    static JsonObject ok() { return obj("value", 1); }

    /** Failure replies never carry a digit 1, since several callers only test contains("1"). */
    static JsonObject fail(String error) { return obj("value", 0, "error", error); }

    /** Server-relative image paths ("/img/..", "/avatar/..") become absolute on the way out, for the host the client used. */
    static JsonElement absolutize(JsonElement e, String base) {
        if (e.isJsonArray()) e.getAsJsonArray().asList().replaceAll(x -> absolutize(x, base));
        else if (e.isJsonObject()) e.getAsJsonObject().entrySet().forEach(en -> en.setValue(absolutize(en.getValue(), base)));
        else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString() && e.getAsString().matches("/(img|avatar|media)/.*"))
            return new JsonPrimitive(base + e.getAsString());
        return e;
    }

    static byte[] placeholderPng(String name) {
        BufferedImage img = new BufferedImage(96, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
        for (int x = 0; x < 96; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new UncheckedIOException(e); }
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- HTTP

    void handle(HttpExchange ex) throws IOException {
        int code = 200;
        Object reply;
        String base = "http://" + ex.getRequestHeaders().getFirst("Host");
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("(?i)^.*?/api/(app|music)/", "")
                    .replaceAll("^/+|/+$", "").toLowerCase(Locale.ROOT);
            String id = null;
            Function<Req, Object> route = routes.get(path);
            if (route == null && path.contains("/")) {
                id = path.substring(path.lastIndexOf('/') + 1);
                route = routes.get(path.substring(0, path.lastIndexOf('/')));
            }
            if (route == null) throw new HttpError(404, "Không có đường dẫn " + path);
            byte[] raw = ex.getRequestBody().readAllBytes();
            JsonObject body = new JsonObject();
            if (String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")).startsWith("multipart/")) {
                body.addProperty("_raw", new String(raw, StandardCharsets.ISO_8859_1));
            } else if (raw.length > 0) {
                JsonElement parsed = JsonParser.parseString(new String(raw, StandardCharsets.UTF_8));
                if (parsed.isJsonObject()) body = parsed.getAsJsonObject();
            }
            reply = route.apply(new Req(ex, id, body, session(ex), base));
        } catch (HttpError e) {
            code = e.code;
            reply = fail(e.getMessage());
        } catch (RuntimeException e) {
            code = 400;
            reply = fail(e.toString());
        }
        Raw out = reply instanceof Raw r ? r
                : new Raw("application/json; charset=utf-8", GSON.toJson(absolutize(((JsonElement) reply).deepCopy(), base)).getBytes(StandardCharsets.UTF_8));
        ex.getResponseHeaders().set("Content-Type", out.type());
        ex.sendResponseHeaders(code, out.bytes().length);
        ex.getResponseBody().write(out.bytes());
        ex.close();
    }

    Session session(HttpExchange ex) {
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String c : header.split(";\\s*"))
                if (c.startsWith("SID=") && sessions.containsKey(c.substring(4))) return sessions.get(c.substring(4));
        return null;
    }

    /** Starts the server on 127.0.0.1:port. Requests are handled one at a time (default executor), so state needs no locks. */
    public static HttpServer start(int port, String dataFile) throws IOException {
        GuitarStubServer app = new GuitarStubServer(dataFile);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", app::handle);
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18080;
        String data = args.length > 1 ? args[1] : "stubs/server/data.json";
        start(port, data);
        System.out.println("Guitar stub server on http://127.0.0.1:" + port + "/api/app/ with " + data);
    }
}
