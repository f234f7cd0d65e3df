package config;

/**
 * The app's server addresses, under every name its callers read. All of them derive from one base URL:
 * the system property {@code obvabex.server}, else {@link #DEFAULT_BASE_URL} (the server replacement in
 * stubs/server on a loopback port, see README). {@link #setBaseUrl} changes it at run time, so a test can
 * point the app at a server it started on a port of its own.
 * <p>
 * The server takes every action at the base URL ("action" form or query field) and serves the files it
 * was sent under the same root, so a file URL is {@code ROOT + "/" + serverPath}.
 */
public final class ApiConfig {

    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:8940/";

    /** The action endpoint, ending with "/"; names read as "x + path" share it. */
    public static String baseUrl, BASE_URL, mBaseURL, API_URL, SERVER_URL, url, USER_URL, USER_SOUND_URL, PUSH_URL,
            BANK_API_URL, SPEECH_URL, SPEECH_PARSE_URL, weatherUrl, defaultImageBaseUrl, DEFAULT_IMAGE_BASE_URL,
            imageServerUrl, staticUrl, musicUrl, BG_MUSIC_URL, webRootPath;

    /** File roots without the trailing "/", read as "x + File.separator + serverPath". */
    public static String RESOURCE_BASE_URL, RESOURCE_URL, resourceBaseUrl, resourceUrl, SERVER_RESOURCE_URL,
            imageBaseUrl, IMAGE_BASE_URL, IMAGE_HOST, serverBaseUrl, serverFileBaseUrl, fileServerUrl, FILE_URL,
            FILE_BASE_URL, personalFileBaseUrl, avatarBaseUrl, MUSIC_URL, TAG_ICON_BASE_URL, TAG_IMAGE_BASE_URL,
            SYSTEM_COVER_URL, systemCoverUrl, CUSTOM_COVER_URL, customCoverUrl, COVER_BASE_URL, coverUrl, skinUrl,
            skinBaseDir, FALLBACK_DIR, k;

    /** Font downloads, formatted with the font's file name. */
    public static String FONT_URL_FORMAT, fontUrlFormat, FONT_DOWNLOAD_URL, DOWNLOAD_FONT;

    /** Web pages the app opens or shares. */
    public static String USER_AGREEMENT_URL, PRIVACY_POLICY_URL, PRIVACY_URL, PRIVACY_STATEMENT_URL,
            THIRD_PARTY_SDK_URL, MEMBER_URL, SHARE_URL, IMPORT_HELP_URL, shareBaseUrl, noteShareUrl, NOTES_SHARE_URL,
            noteBookShareUrl, diaryShareUrl, DIARY_SHARE_URL, welraRexShareUrl, FAST_ACCOUNT_SHARE_URL,
            personalShareUrl, homeworkShareUrl, eduNoteShareUrl, problemSetShareUrl, transcriptShareUrl;

    static {
        setBaseUrl(System.getProperty("obvabex.server", DEFAULT_BASE_URL));
    }

    private ApiConfig() {
    }

    /** Points every address at the server at {@code base}, e.g. "http://127.0.0.1:8940/". */
    public static synchronized void setBaseUrl(String base) {
        String slash = base.endsWith("/") ? base : base + "/";
        String root = slash.substring(0, slash.length() - 1);
        baseUrl = BASE_URL = mBaseURL = API_URL = SERVER_URL = url = USER_URL = USER_SOUND_URL = PUSH_URL = BANK_API_URL
                = SPEECH_URL = SPEECH_PARSE_URL = weatherUrl = defaultImageBaseUrl = DEFAULT_IMAGE_BASE_URL
                = imageServerUrl = staticUrl = musicUrl = BG_MUSIC_URL = webRootPath = slash;
        RESOURCE_BASE_URL = RESOURCE_URL = resourceBaseUrl = resourceUrl = SERVER_RESOURCE_URL = imageBaseUrl
                = IMAGE_BASE_URL = IMAGE_HOST = serverBaseUrl = serverFileBaseUrl = fileServerUrl = FILE_URL
                = FILE_BASE_URL = personalFileBaseUrl = avatarBaseUrl = MUSIC_URL = TAG_ICON_BASE_URL
                = TAG_IMAGE_BASE_URL = SYSTEM_COVER_URL = systemCoverUrl = CUSTOM_COVER_URL = customCoverUrl
                = COVER_BASE_URL = coverUrl = skinUrl = skinBaseDir = FALLBACK_DIR = k = root;
        FONT_URL_FORMAT = fontUrlFormat = FONT_DOWNLOAD_URL = DOWNLOAD_FONT = slash + "fonts/%s.ttf";
        USER_AGREEMENT_URL = slash + "help/agreement.html";
        PRIVACY_POLICY_URL = PRIVACY_URL = PRIVACY_STATEMENT_URL = slash + "help/privacy.html";
        THIRD_PARTY_SDK_URL = slash + "help/sdk.html";
        MEMBER_URL = slash + "member/index.html";
        SHARE_URL = slash + "index.html";
        IMPORT_HELP_URL = slash + "help/import.html";
        shareBaseUrl = slash + "share/favorite?data=";
        noteShareUrl = NOTES_SHARE_URL = slash + "share/note?data=";
        noteBookShareUrl = slash + "share/notebook?data=";
        diaryShareUrl = DIARY_SHARE_URL = slash + "share/diary?data=";
        welraRexShareUrl = slash + "share/diarybook?data=";
        FAST_ACCOUNT_SHARE_URL = slash + "share/mibetix?data=";
        personalShareUrl = slash + "share/personal?data=";
        homeworkShareUrl = slash + "share/homework?data=";
        eduNoteShareUrl = slash + "share/edunote?data=";
        problemSetShareUrl = slash + "share/problemset?data=";
        transcriptShareUrl = slash + "share/transcript?data=";
    }

    /** URL of a file the server holds, or the value itself when it is already a URL or empty. */
    public static String getFullUrl(String path) {
        if (path == null || path.isEmpty() || path.startsWith("http://") || path.startsWith("https://")) {
            return path;
        }
        return RESOURCE_BASE_URL + (path.startsWith("/") ? path : "/" + path);
    }

    public static String resolveUrl(String path) {
        return getFullUrl(path);
    }

    /** The diary skin image of a built-in skin id. */
    public static String getSkinUrl(int skinId) {
        return skinUrl + "/skins/skin_" + skinId + ".png";
    }

    /** The share page background of a note background id. */
    public static String getBackgroundUrl(Object backgroundId) {
        return RESOURCE_BASE_URL + "/backgrounds/background_" + backgroundId + ".png";
    }

    /** Display text of a currency code: the code itself, "" for none. */
    public static String toText(String code) {
        return code == null ? "" : code;
    }
}
