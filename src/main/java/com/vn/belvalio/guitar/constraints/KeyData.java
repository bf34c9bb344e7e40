/*
 * Holds shared constants: activity identifiers, string keys, Vimeo client settings, a table of
 * bracketed chord names, and the duration format used by the video list.
 */
package com.vn.belvalio.guitar.constraints;

public class KeyData {
    /**
     * Two distinct int codes for the splash and login activities.
     */
    public static final int ACTIVITY_SPLASH = 1;
    public static final int ACTIVITY_LOGIN = 2;

    public static final String KEY_PATH_LOAD_DATA = "path_load_data";
    public static final String KEY_ID_CURRICULUM = "id_curriculum";

    public static final String KEY_NAME = "name";
    public static final String KEY_SKIP = "skip";
    public static final String KEY_INDEX = "index";
    public static final String KEY_DESC = "desc";
    public static final String KEY_IMAGE = "image";
    public static final String KEY_ID = "id";
    public static final String KEY_SEARCH = "search";
    public static final String KEY_DATA = "data";

    /**
     * Vimeo API client settings; the scope value holds scope names separated by spaces.
     */
    public static final String KEY_VIMEO_CLIENT_SECRETS = "YOUR_VIMEO_CLIENT_SECRET";
    public static final String KEY_VIMEO_ACCESS_TOKEN = "YOUR_VIMEO_ACCESS_TOKEN";
    public static final String KEY_VIMEO_CLIENT_ID = "YOUR_VIMEO_CLIENT_ID";
    public static final String KEY_VIMEO_SCOPE_VIDEO = "private video_files public";

    public static final String KEY_ACCOUNT_NAME = "account_name";
    public static final String KEY_ACCOUNT_PASS = "account_pass";

    /**
     * Each entry is a chord name wrapped in square brackets. Entries are grouped by root note, and
     * each group has plain, minor, seventh, minor seventh, diminished and major seventh forms,
     * with sharp and flat roots as their own groups.
     */
    public static final String[] REGEX_CHORD = {"[A]","[Am]","[A7]","[Am7]","[Adim]","[Amaj7]","[A#]","[A#m]","[A#7]","[A#m7]","[A#dim]","[A#maj7]",
            "[G]","[Gm]","[G7]","[Gm7]","[Gdim]","[Gmaj7]","[G#]","[G#m]","[G#7]","[G#m7]","[G#dim]","[G#maj7]","[Gb]","[Gbm]","[Gb7]","[Gbm7]","[Gbdim]","[Gbmaj7]",
            "[D]","[Dm]","[D7]","[Dm7]","[Ddim]","[Dmaj7]","[D#]","[D#m]","[D#7]","[D#m7]","[D#dim]","[D#maj7]","[Db]","[Dbm]","[Db7]","[Dbm7]","[Dbdim]","[Dbmaj7]",
            "[B]","[Bm]","[B7]","[Bm7]","[Bdim]","[Bmaj7]","[Bb]","[Bbm]","[Bb7]","[Bbm7]","[Bbdim]","[Bbmaj7]",
            "[C]","[Cm]","[C7]","[Cm7]","[Cdim]","[Cmaj7]","[C#]","[C#m]","[C#7]","[C#m7]","[C#dim]","[C#maj7]",
            "[E]","[Em]","[E7]","[Em7]","[Edim]","[Emaj7]","[Eb]","[Ebm]","[Eb7]","[Ebm7]","[Ebdim]","[Ebmaj7]",
            "[F]","[Fm]","[F7]","[Fm7]","[Fdim]","[Fmaj7]","[F#]","[F#m]","[F#7]","[F#m7]","[F#dim]","[F#maj7]"};

    /**
     * Two zero-padded integer fields separated by a colon and followed by a space. The video
     * adapter passes minutes and remaining seconds, so 2 and 5 print as "02:05 ".
     */
    public static final String FORMAT_DURATION = "%02d:%02d ";
}
