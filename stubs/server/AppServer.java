/*
 * Stand-in for the app's own server, which can't be had: a small working replacement on a loopback port.
 * It answers the app's actions (form or query field "action", reply {code, msg, message, data}; 200 = ok)
 * from what it was sent: accounts (SMS code login creating the account on first use, the code printed to
 * its log and kept for lastCode(phone); password login; user info and changes; cancel) with the app's
 * DES envelope (ConstValue), tokens it issues and checks in the Authorization header, the quota of an
 * unpaid member, per-table sync actions with its own change log and paged module downloads, the recycle
 * bin, budgets, and files: a multipart POST (field "save-key") or a PUT stores a file under its key, a GET
 * of that key returns it; the diary's letter papers (skins/skin_<id>.png) come from the app's assets/Letter.
 * Rows are kept in memory, files in a folder. Start: main [port] [folder].
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.melvoza.obvabex.net.protocal.ConstValue;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public final class AppServer {

    public static final int DEFAULT_PORT = 8940;
    private static final int OK = 200, EXPIRED = 11200;

    /** Sync tables: name, add action:reply (i = new id, o = stored row), update action:reply (b / o), delete, get. */
    private static final String[] TABLES = {
            "Notes AddNotesNew:o UpdateNotes:b DeleteNotes GetOneNotes",
            "Diary AddDiary:i UpdateDiary:b DeleteOneDiary GetOneDiary",
            "CategoryTags AddOneCategoryTags:i UpdateTags:b DeleteTags GetTagsByID",
            "NoteBook CreateNoteBook:i ModifyNoteBook:b DeleteOneNoteBook GetOneNoteBook",
            "Notes_NoteBook - UpdateNotesNoteBook:o - FindNotesNoteBookById",
            "WelraRex CreateWelraRex:i ModifyWelraRex:b DeleteOneWelraRex GetOneWelraRex",
            "Diary_WelraRex - UpdateDiaryWelraRex:o - FindDiaryWelraRexById",
            "Diary_Skins AddOneDiarySkins:o - DeleteOneDiarySkins GetDiarySkinsByServerId",
            "MibeTix AddMibeTix:i UpdateMibeTix:b DeleteMibeTix GetOneMibeTix",
            "MibeTixBook AddMibeTixBook:i UpdateMibeTixBook:b DeleteMibeTixBook GetMibeTixBookById",
            "MibeTixTag AddMibeTixTag:i UpdateMibeTixTag:b DeleteMibeTixTag GetMibeTixTagById",
            "MibeTix_Remind AddMibeTixRemind:i UpdateMibeTixRemind:b DeleteMibeTixRemind GetOneMibeTixRemind",
            "MibeTixFundInfo AddOneMibeTixFundInfo:o UpdateOneMibeTixFundInfo:b DeleteOneMibeTixFundInfo GetMibeTixFundInfoByServerId",
            "Favorite addFavorite:i modifyOneFavorite:b deleteFavoriteById findFavoriteById",
            "FavoriteGroup addFavoriteGroup:i modifyOneFavoriteGroup:b deleteFavoriteGroupById findFavoriteGroupById",
            "CommonAddress AddCommonAddress:i UpdateCommonAddress:b DeleteOneCommonAddress GetOneCommonAddress",
            "Material AddOneMaterial:i - DeleteMaterial GetMaterialByServerId",
            "PersonalMessage AddPersonalMessage:o UpdatePersonalMessage:o DeletePersonalMessage GetPersonalMessageByServerId",
            "ClassSchedule AddOneClassSchedule:o UpdateOneClassSchedule:o DeleteOneClassSchedule GetClassScheduleByServerId",
            "Lesson AddOneLesson:o UpdateOneLesson:o DeleteOneLesson GetLessonByServerId",
            "EducationBook AddOneEducationBook:i UpdateOneEducationBook:b DeleteOneEducationBook GetEducationBookByServerId",
            "EduHomework AddOneEduHomework:o UpdateOneEduHomework:o DeleteOneEduHomework GetEduHomeworkByServerId",
            "EduNote AddOneEduNote:i UpdateOneEduNote:b DeleteOneEduNote GetEduNoteByServerId",
            "EduProblemSet AddOneEduProblemSet:i UpdateOneEduProblemSet:b DeleteOneEduProblemSet GetEduProblemSetByServerId",
            "EduTranscript AddOneEduTranscript:o UpdateOneEduTranscript:o DeleteOneEduTranscript GetEduTranscriptByServerId",
            "AuntCycleParameterSetting AddAuntCycleParameterSetting:o UpdateAuntCycleParameterSetting:b DeleteAuntCycleParameterSettingById QueryAuntCycleParameterSettingByServerId",
            "AuntNote AddOneAuntNote:o UpdateOneAuntNote:b DeleteOneAuntNote QueryAuntNoteByServerId",
    };

    /** Module downloads: module, then list:table pairs; those before "|" come whole with the base data, the rest in pages. */
    private static final String[] MODULES = {
            "Notes tagsList:CategoryTags noteBookList:NoteBook noteChapterList:Notes_NoteBook | notesList:Notes",
            "Diary welraRexList:WelraRex diaryChapterList:Diary_WelraRex diarySkinsList:Diary_Skins | diaryList:Diary",
            "MibeTix mibeTixBookList:MibeTixBook mibeTixTagList:MibeTixTag mibeTixFundInfoList:MibeTixFundInfo mibeTixRemindList:MibeTix_Remind | mibeTixList:MibeTix",
            "Favorite favoriteGroupList:FavoriteGroup | favoriteList:Favorite",
            "Study classScheduleList:ClassSchedule lessonList:Lesson educationBookList:EducationBook | eduHomeworkList:EduHomework eduNoteList:EduNote eduProblemSetList:EduProblemSet eduTranscriptList:EduTranscript",
            "AuntData auntCycleParameterSettingList:AuntCycleParameterSetting | auntNoteList:AuntNote",
            "CommonAddress | commonAddressBeanList:CommonAddress",
            "Material | materialBeanList:Material",
            "PersonalMessage | personalMessageList:PersonalMessage",
    };

    /** Free member limits in force: per item kind, the most per day (MaxNum, also the most in one pick) and what is left of it (QuotaNum). */
    private static final String[] QUOTA = {"Image 20 20", "OriginalImage 3 3", "Video 2 2", "Music 3 3", "File 3 3",
            "ContentExport 3 3", "MibeTix 100 100", "MibeTixExport 1 1", "Ocr 3 3"};
    private static final String[] REPORT = {"imageSize", "originalImageSize", "videoSize", "musicSize", "fileSize",
            "contentExportSize", "mibeTixSize", "mibeTixExportSize", "ocrSize"};

    private final Gson gson = new GsonBuilder().serializeNulls().create();
    private final SecureRandom random = new SecureRandom();
    private final HttpServer http;
    private final Path folder;

    private final Map<Integer, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, Integer> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, Table> tables = new LinkedHashMap<>();
    private final Map<String, String[]> actions = new HashMap<>();
    private final List<JsonObject> changeLog = new ArrayList<>();
    private final Map<String, List<JsonObject>> stored = new HashMap<>();
    private final Map<String, int[]> usedToday = new HashMap<>();
    private int nextId = 1;

    private static final class Table {
        final String name;
        final Map<Integer, JsonObject> rows = new LinkedHashMap<>();
        final Map<Integer, Integer> owner = new HashMap<>();
        final Map<Integer, Boolean> deleted = new HashMap<>();

        Table(String name) {
            this.name = name;
        }
    }

    public AppServer(int port, Path folder) throws IOException {
        this.folder = folder;
        Files.createDirectories(folder);
        for (String spec : TABLES) {
            String[] p = spec.split(" ");
            tables.put(p[0], new Table(p[0]));
            String[] kinds = {"add", "update", "delete", "get"};
            for (int i = 1; i < p.length; i++) {
                if (!p[i].equals("-")) {
                    String[] a = p[i].split(":");
                    actions.put(a[0], new String[]{p[0], kinds[i - 1], a.length > 1 ? a[1] : ""});
                }
            }
        }
        tables.put("PersonalClassification", new Table("PersonalClassification"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "AppServer");
            t.setDaemon(true);
            return t;
        }));
    }

    /** Starts a server on the loopback port (0 = any free one) keeping its files in {@code folder}. */
    public static AppServer start(int port, Path folder) throws IOException {
        AppServer server = new AppServer(port, folder);
        server.http.start();
        log("listening on http://127.0.0.1:" + server.port() + "/ (files in " + folder + ")");
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        Path folder = Paths.get(args.length > 1 ? args[1] : System.getProperty("java.io.tmpdir"), "obvabex-server");
        start(port, folder);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code "texted" to a phone, as printed in the log; null when none is pending. */
    public synchronized String lastCode(String phone) {
        return codes.get(phone);
    }

    /** The rows of a sync table that the server holds (deleted ones too), as sent plus their server id. */
    public synchronized List<JsonObject> rows(String table) {
        return new ArrayList<>(tables.get(table).rows.values());
    }

    private static void log(String line) {
        System.out.println("[AppServer] " + line);
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        try {
            Map<String, String> params = new HashMap<>();
            parseForm(ex.getRequestURI().getRawQuery(), params);
            byte[] body = readAll(ex.getRequestBody());
            String type = ex.getRequestHeaders().getFirst("Content-Type");
            String target = ex.getRequestURI().toString();
            String path = URLDecoder.decode(target.replaceFirst("[?#].*", ""), "UTF-8").replaceAll("/+", "/").replaceFirst("^/", "");
            if (type != null && type.startsWith("multipart/form-data") && upload(ex, body, type, params)) {
                return;
            }
            if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            }
            String action = params.get("action");
            if (action != null) {
                String token = ex.getRequestHeaders().getFirst("Authorization");
                if (token != null && token.startsWith("Bearer ")) {
                    token = token.substring(7);
                }
                Object reply;
                synchronized (this) {
                    reply = act(action, params, token == null ? null : tokens.get(token));
                }
                byte[] out = (reply instanceof String ? (String) reply : gson.toJson(reply)).getBytes(StandardCharsets.UTF_8);
                send(ex, 200, "application/json; charset=utf-8", out);
            } else if (ex.getRequestMethod().equals("PUT") && !path.isEmpty()) {
                storeFile(path, body);
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(result(OK, "ok", "/" + path)).getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("song/url")) {
                Path song = file("song/" + params.get("id") + ".mp3");
                Object reply = Files.exists(song) ? result(OK, "ok", list(object("url", baseUrl() + "song/" + params.get("id") + ".mp3")))
                        : result(404, "没有这首歌", null);
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
            } else {
                // the diary's letter papers: skins/skin_<id>.png is the app's own assets/Letter/letter_<id>.png
                Path f = path.matches("skins/skin_\\d+\\.png") ? Paths.get("src/main/assets/Letter", path.replace("skins/skin_", "letter_")) : file(path);
                if (!path.isEmpty() && Files.isRegularFile(f)) {
                    send(ex, 200, "application/octet-stream", Files.readAllBytes(f));
                } else {
                    send(ex, 404, "text/plain; charset=utf-8", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        } catch (Exception e) {
            log("error: " + e);
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] out) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private Path file(String key) {
        Path f = folder.resolve(key.replaceFirst("^/+", "")).normalize();
        if (!f.startsWith(folder)) {
            throw new IllegalArgumentException("bad path " + key);
        }
        return f;
    }

    private void storeFile(String key, byte[] content) throws IOException {
        Path f = file(key);
        Files.createDirectories(f.getParent());
        Files.write(f, content);
        log("stored file " + key + " (" + content.length + " bytes)");
    }

    /**
     * Multipart form: a part with a file name is stored under the "save-key" field (else its file name) and
     * answered here (true); without one its fields join the params of an action (false).
     */
    private boolean upload(HttpExchange ex, byte[] body, String type, Map<String, String> fields) throws IOException {
        String boundary = "--" + type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1");
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String fileName = null;
        byte[] content = null;
        for (String part : text.split(Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) {
                continue;
            }
            String head = part.substring(0, split);
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(head);
            Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
            if (file.find()) {
                fileName = file.group(1);
                content = value.getBytes(StandardCharsets.ISO_8859_1);
            } else if (name.find()) {
                fields.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
        if (content == null) {
            return false;
        }
        String key = fields.containsKey("save-key") ? fields.get("save-key") : fileName;
        Object reply;
        if (key == null || key.isEmpty()) {
            reply = result(400, "没有文件名", null);
        } else {
            storeFile(key, content);
            reply = result(OK, "ok", "/" + key.replaceFirst("^/+", ""));
        }
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(StandardCharsets.UTF_8));
        return true;
    }

    /**
     * The bank list shipped beside this class (banks.txt: name, initial, hot per line, the line number its id,
     * the hot list of version 0, the whole list of version 1) as the app's BankInfo rows: the hot ones for GetBankHot, all of them for a caller whose
     * stored version is older (GetBankVersion), the names holding the text for GetBankByName.
     */
    private static JsonArray banks(String action, Map<String, String> p) throws IOException {
        JsonArray found = new JsonArray();
        int id = 0;
        for (String[] f : shippedList("banks.txt")) {
            JsonObject bank = object("id", ++id);
            bank.addProperty("name", f[0]);
            bank.addProperty("indexKey", f[1]);
            bank.addProperty("hot", Integer.parseInt(f[2]));
            bank.addProperty("version", "GetBankHot".equals(action) ? 0 : 1); // a client holding only the hot list gets the whole list
            if ("GetBankHot".equals(action) ? bank.get("hot").getAsInt() > 0 : "GetBankByName".equals(action)
                    ? f[0].contains(String.valueOf(p.get("name"))) : Integer.parseInt(p.getOrDefault("version", "0")) < 1) {
                found.add(bank);
            }
        }
        return found;
    }

    /**
     * The memberships recommended to every member, shipped beside this class (upgrade_members.txt: name, amount a
     * month, months per line) as the app's RecommendUpgradeMember rows, each opening the member page.
     */
    private JsonArray upgradeMembers() throws IOException {
        JsonArray found = new JsonArray();
        for (String[] f : shippedList("upgrade_members.txt")) {
            JsonObject member = object("memberName", f[0]);
            member.addProperty("amount", f[1]);
            member.addProperty("unit", Integer.parseInt(f[2]));
            member.addProperty("url", baseUrl() + "member/index.html");
            found.add(member);
        }
        return found;
    }

    /** The comma-separated fields of each line of a list shipped beside this class. */
    private static List<String[]> shippedList(String file) throws IOException {
        List<String[]> rows = new ArrayList<>();
        try (InputStream in = AppServer.class.getResourceAsStream(file)) {
            for (String line : new String(readAll(in), StandardCharsets.UTF_8).split("\n")) {
                rows.add(line.trim().split(","));
            }
        }
        return rows;
    }

    // ---- replies ----

    private static JsonObject result(int code, String msg, Object data) {
        JsonObject r = new JsonObject();
        r.addProperty("code", code);
        r.addProperty("msg", msg);
        r.addProperty("message", msg);
        r.add("data", toJson(data));
        return r;
    }

    private static JsonElement toJson(Object data) {
        if (data == null) {
            return JsonNull.INSTANCE;
        } else if (data instanceof JsonElement) {
            return (JsonElement) data;
        } else if (data instanceof Boolean) {
            return new JsonPrimitive((Boolean) data);
        } else if (data instanceof Number) {
            return new JsonPrimitive((Number) data);
        }
        return new JsonPrimitive(String.valueOf(data));
    }

    private static JsonObject ok(Object data) {
        return result(OK, "操作成功", data);
    }

    private static JsonObject object(String key, Object value) {
        JsonObject o = new JsonObject();
        o.add(key, toJson(value));
        return o;
    }

    private static JsonArray list(JsonElement... items) {
        JsonArray a = new JsonArray();
        for (JsonElement e : items) {
            a.add(e);
        }
        return a;
    }

    private static JsonArray page(List<JsonObject> rows, int page, int size) {
        JsonArray a = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < rows.size() && i < page * size; i++) {
            a.add(rows.get(i));
        }
        return a;
    }

    private static int toInt(String s, int or) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return or;
        }
    }

    private static long toLong(String s, long or) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return or;
        }
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    // ---- the app's DES envelope {"body": base64(DES/CBC), "digest": md5("[" + company + message + text + "]")} ----

    private static Cipher cipher(int mode) throws Exception {
        Cipher c = Cipher.getInstance("DES/CBC/PKCS5Padding");
        c.init(mode, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(ConstValue.DES_KEY.getBytes(StandardCharsets.UTF_8))),
                new IvParameterSpec(ConstValue.DES_IV.getBytes(StandardCharsets.UTF_8)));
        return c;
    }

    static String encrypt(String text) throws Exception {
        JsonObject env = new JsonObject();
        env.addProperty("body", Base64.getEncoder().encodeToString(cipher(Cipher.ENCRYPT_MODE).doFinal(text.getBytes(StandardCharsets.UTF_8))));
        env.addProperty("digest", md5("[" + ConstValue.COMPANY_ID + ConstValue.MESSAGE_ID + text + "]"));
        return env.toString();
    }

    static String decrypt(String envelope) throws Exception {
        if (envelope == null || envelope.isEmpty()) {
            return null;
        }
        String body = JsonParser.parseString(envelope).getAsJsonObject().get("body").getAsString();
        return new String(cipher(Cipher.DECRYPT_MODE).doFinal(Base64.getMimeDecoder().decode(body)), StandardCharsets.UTF_8);
    }

    private static String md5(String text) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    private static String md5(byte[] content) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(content)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }

    // ---- actions ----

    private Object act(String action, Map<String, String> p, Integer userId) throws Exception {
        JsonObject user = userId == null ? null : users.get(userId);
        switch (action) {
            case "SMSLogin_sendCodeEx":
            case "SendForgotPasswordCodeEx":
            case "SendChangeMobilePhoneCodeEx":
            case "SendBindMobilePhoneCodeEx":
                return sendCode(decrypt(p.get("phone")));
            case "SMSLoginEx": {
                String phone = decrypt(p.get("phone"));
                if (!useCode(phone, decrypt(p.get("code")))) {
                    return result(400, "验证码错误", null);
                }
                JsonObject u = findUser("mobile", phone);
                if (u == null) {
                    u = newUser(phone);
                    u.addProperty("mobile", phone);
                }
                return ok(issueToken(u));
            }
            case "UserLoinEx": {
                JsonObject sent = JsonParser.parseString(decrypt(p.get("data"))).getAsJsonObject();
                JsonObject u = null;
                for (String key : new String[]{"mobile", "mail", "account"}) {
                    if (u == null && str(sent, key) != null && !str(sent, key).isEmpty()) {
                        u = findUser(key, str(sent, key));
                    }
                }
                if (u == null || str(u, "psw") == null || !str(u, "psw").equals(str(sent, "psw"))) {
                    return result(400, "账号或密码错误", null);
                }
                return ok(issueToken(u));
            }
            case "ForgotPasswordEx": {
                String phone = decrypt(p.get("phone"));
                JsonObject u = findUser("mobile", phone);
                if (u == null || !useCode(phone, decrypt(p.get("code")))) {
                    return result(400, u == null ? "该手机号未注册" : "验证码错误", false);
                }
                u.addProperty("psw", decrypt(p.get("newPassword")));
                return ok(true);
            }
            case "ThirdPartyLogin":
                return thirdPartyLogin(JsonParser.parseString(p.get("data")).getAsJsonObject());
            case "GetThirdPartyLoginInfo": {
                JsonObject info = JsonParser.parseString(p.get("data")).getAsJsonObject();
                for (JsonObject known : stored("ThirdPartyLoginInfo", 0)) {
                    if (String.valueOf(str(known, "openId")).equals(str(info, "openId"))) {
                        return ok(known);
                    }
                }
                return ok(info);
            }
            case "CheckVersionUpdate": {
                JsonObject v = new JsonObject();
                v.addProperty("version", p.get("versionCode"));
                v.addProperty("channel", p.get("channelid"));
                v.addProperty("needUpdate", false);
                v.addProperty("flag", 0);
                v.addProperty("msg", "已是最新版本");
                return v;
            }
            case "GetADSwitchNew": {
                JsonObject s = new JsonObject();
                s.addProperty("adOff", true);
                s.addProperty("adType", 0);
                return s;
            }
            case "GetBaiduAccessToken":
                return "";
            case "weather_v2":
                return result(404, "没有天气数据", null);
            case "GetBankHot":
            case "GetBankVersion":
            case "GetBankByName":
                return ok(banks(action, p));
            case "NoteSkins":
            case "DiarySkins":
            case "GetAllMusic":
            case "GetMottosBySort":
                return ok(new JsonArray());
            case "GetOneAlmanacByDate":
                return result(404, "没有黄历数据", null);
            case "GetFileInfo": {
                Path f = file(p.get("filePath"));
                if (!Files.isRegularFile(f)) {
                    return result(404, "文件不存在", null);
                }
                byte[] content = Files.readAllBytes(f);
                JsonObject info = new JsonObject();
                info.addProperty("FileSize", content.length);
                info.addProperty("FileType", 0);
                info.addProperty("ContentMd5", md5(content));
                info.addProperty("FileCreateTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(Files.getLastModifiedTime(f).toMillis())));
                return ok(info);
            }
            case "Stat":
                stored("Stat", 0).add(object("info", decrypt(p.get("data"))));
                return ok(true);
            case "AddFeedback": {
                JsonObject feedback = object("content", p.get("content"));
                feedback.addProperty("contact", p.get("contact"));
                stored("Feedback", userId == null ? 0 : userId).add(feedback);
                log("feedback: " + feedback);
                return ok(true);
            }
            default:
        }
        if (user == null) {
            return result(EXPIRED, "登陆已失效请重新登陆", null);
        }
        int uid = userId;
        switch (action) {
            case "GetUserInfo":
                return ok(encrypt(user.toString()));
            case "UpdateOneUserEx": {
                JsonObject sent = JsonParser.parseString(decrypt(p.get("data"))).getAsJsonObject();
                for (String key : new String[]{"nickname", "photo", "profile", "sex", "birthday", "area", "mail"}) {
                    if (sent.has(key)) {
                        user.add(key, sent.get(key));
                    }
                }
                user.addProperty("updateTime", System.currentTimeMillis());
                return ok(true);
            }
            case "SendPhoneCodeToUser":
                return str(user, "mobile") == null ? result(400, "没有绑定手机号", false) : sendCode(str(user, "mobile"));
            case "UpdatePasswordByCode":
                if (!useCode(str(user, "mobile"), decrypt(p.get("code")))) {
                    return result(400, "验证码错误", null);
                }
                user.addProperty("psw", decrypt(p.get("newPassword")));
                tokens.values().removeIf(id -> id == uid);
                return ok(issueToken(user));
            case "VerifyBindMobilePhoneCodeEx": {
                String phone = decrypt(p.get("phone"));
                boolean right = decrypt(p.get("code")).equals(codes.get(phone));
                return right ? ok(true) : result(400, "验证码错误", false);
            }
            case "BindMobilePhoneCodeEx":
            case "ChangeMobilePhoneEx": {
                String phone = decrypt(p.get("phone"));
                JsonObject other = findUser("mobile", phone);
                if (other != null && other != user) {
                    return result(400, "该手机号已被使用", false);
                }
                if (!useCode(phone, decrypt(p.get("code")))) {
                    return result(400, "验证码错误", false);
                }
                user.addProperty("mobile", phone);
                if (p.containsKey("password")) {
                    user.addProperty("psw", decrypt(p.get("password")));
                }
                return ok(true);
            }
            case "UserCancel":
                users.remove(uid);
                tokens.values().removeIf(id -> id == uid);
                log("user " + uid + " cancelled: " + p.get("data"));
                return ok(true);
            case "QuotaAndTask":
                return ok(quota(uid));
            case "AddQuotaDetailDay":
            case "ADFreeQuota": {
                JsonObject report = JsonParser.parseString(p.get("data")).getAsJsonObject();
                int[] used = used(uid);
                for (int i = 0; i < REPORT.length; i++) {
                    used[i] += report.has(REPORT[i]) ? report.get(REPORT[i]).getAsInt() : 0;
                }
                return ok(quota(uid));
            }
            case "LatestMessage": {
                List<JsonObject> messages = stored("SystemMessage", uid);
                return ok(messages.isEmpty() ? null : messages.get(messages.size() - 1));
            }
            case "GetMessageList":
                return ok(page(stored("SystemMessage", uid), toInt(p.get("page"), 1), toInt(p.get("size"), 20)));
            case "MessageUnread": {
                int unread = 0;
                for (JsonObject m : stored("SystemMessage", uid)) {
                    unread += m.has("isRead") && m.get("isRead").getAsInt() == 1 ? 0 : 1;
                }
                return ok(unread);
            }
            case "MessageClear":
                stored("SystemMessage", uid).clear();
                return ok(true);
            case "MessageDel":
                return ok(stored("SystemMessage", uid).removeIf(m -> String.valueOf(str(m, "id")).equals(p.get("id"))));
            case "IndexCoupon": {
                List<JsonObject> coupons = stored("IndexCoupon", uid);
                return ok(coupons.isEmpty() ? null : coupons.get(coupons.size() - 1));
            }
            case "GetCoupons":
                return ok(page(stored(action, uid), 1, Integer.MAX_VALUE));
            case "RecomUpMember":
                return ok(upgradeMembers());
            case "GetYunAccount": {
                JsonObject info = new JsonObject();
                info.addProperty("BucketName", "obvabex");
                info.addProperty("UserName", "user" + uid);
                info.addProperty("PassWord", md5("upload" + uid + str(user, "insertTime")));
                return ok(info);
            }
            case "AddUpdateRegistrationID":
            case "LogoutDeletePush":
                // the push registration calls read a bare "1" as success
                stored(action, uid).add(gson.toJsonTree(p).getAsJsonObject());
                return "1";
            case "SetUserSound":
            case "AddOneSearchHistory":
            case "updateIsShareDouyin":
            case "UpdateIsSharePic":
                stored(action, uid).add(gson.toJsonTree(p).getAsJsonObject());
                return ok(true);
            case "AddOneShare": {
                JsonObject share = JsonParser.parseString(p.get("data")).getAsJsonObject();
                share.addProperty("id", nextId++);
                stored("Share", uid).add(share);
                return ok(share.get("id").getAsInt());
            }
            case "getSFAData":
                return speechBill(uid, p.get("data"));
            case "AnalyzeSmsMessages":
                return ok(smsBills(JsonParser.parseString(p.get("data")).getAsJsonArray()));
            case "GetSyncInfo":
                return ok(lastChange(uid, p.get("tableName"), toInt(p.get("sID"), 0)));
            case "GetAllVersionSyncInfos": {
                long since = toLong(p.get("versionNo"), 0);
                Map<Integer, JsonObject> latest = new LinkedHashMap<>();
                for (JsonObject c : changeLog) {
                    if (c.get("userId").getAsInt() == uid && p.get("tableName").equals(str(c, "tableName"))
                            && c.get("markTime").getAsLong() > since) {
                        latest.remove(c.get("sId").getAsInt());
                        latest.put(c.get("sId").getAsInt(), c);
                    }
                }
                JsonArray a = new JsonArray();
                latest.values().forEach(a::add);
                return ok(a);
            }
            case "GetCurrentLoginUserBaseDataWithModule":
                return ok(moduleData(uid, p.get("module"), 0, 0));
            case "GetUserIncrementalDataWithModule":
                return ok(moduleData(uid, p.get("module"), Math.max(1, toInt(p.get("page"), 1)), toInt(p.get("size"), 50)));
            case "GetNeedSyncAunt": {
                JsonObject aunt = new JsonObject();
                aunt.add("auntCycleParameterSettingList", gson.toJsonTree(live("AuntCycleParameterSetting", uid, false)));
                aunt.add("auntNoteList", gson.toJsonTree(live("AuntNote", uid, false)));
                return ok(aunt);
            }
            case "GetRecycleData":
                return ok(recycleBin(uid, toInt(p.get("page"), 1), toInt(p.get("size"), 20)));
            case "RestoreFromTrash":
                return ok(restore(uid, toInt(p.get("data"), 0)));
            case "GetBudgetListData": {
                long since = toLong(p.get("versionNo"), 0);
                JsonArray a = new JsonArray();
                for (JsonObject b : stored("BudgetRecord", uid)) {
                    if (!b.has("modifyTime") || b.get("modifyTime").getAsLong() > since) {
                        a.add(b);
                    }
                }
                return ok(a);
            }
            case "FaBudgetSave": {
                JsonObject b = JsonParser.parseString(p.get("data")).getAsJsonObject();
                List<JsonObject> budgets = stored("BudgetRecord", uid);
                JsonObject same = null;
                for (JsonObject old : budgets) {
                    if (String.valueOf(str(old, "year")).equals(str(b, "year")) && String.valueOf(str(old, "month")).equals(str(b, "month"))) {
                        same = old;
                    }
                }
                budgets.remove(same);
                b.addProperty("serverId", same != null ? same.get("serverId").getAsLong() : nextId++);
                budgets.add(b);
                return ok(b.get("serverId").getAsLong());
            }
            case "FindByServerNoteIdAndServerNoteBookId":
                return ok(findPair("Notes_NoteBook", uid, "serverNoteId", p.get("data"), "serverNoteBookId", p.get("data2")));
            case "FindByServerDiaryIdAndServerWelraRexId":
                return ok(findPair("Diary_WelraRex", uid, "serverDiaryId", p.get("data"), "serverWelraRexId", p.get("data2")));
            default:
        }
        String[] a = actions.get(action);
        if (a == null) {
            log("unknown action " + action + " " + p.keySet());
            return result(404, "未知的操作：" + action, null);
        }
        return tableAction(tables.get(a[0]), a[1], a[2], p, uid);
    }

    // ---- accounts ----

    private JsonObject sendCode(String phone) {
        if (phone == null || !phone.matches("1\\d{10}")) {
            return result(400, "手机号码不正确", false);
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(phone, code);
        log("SMS code for " + phone + ": " + code);
        return result(OK, "验证码已发送", true);
    }

    private boolean useCode(String phone, String code) {
        if (phone == null || code == null || !code.equals(codes.get(phone))) {
            return false;
        }
        codes.remove(phone);
        return true;
    }

    private JsonObject findUser(String key, String value) {
        for (JsonObject u : users.values()) {
            if (value.equals(str(u, key))) {
                return u;
            }
        }
        return null;
    }

    private JsonObject newUser(String account) {
        int id = nextId++;
        long now = System.currentTimeMillis();
        JsonObject u = new JsonObject();
        u.addProperty("userID", id);
        u.addProperty("account", account);
        u.addProperty("nickname", account);
        u.addProperty("photo", "");
        u.addProperty("insertTime", now);
        u.addProperty("updateTime", now);
        u.addProperty("iP", "127.0.0.1");
        users.put(id, u);
        log("created user " + id + " (" + account + ")");
        return u;
    }

    private String issueToken(JsonObject user) {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        tokens.put(token.toString(), user.get("userID").getAsInt());
        return token.toString();
    }

    private JsonObject thirdPartyLogin(JsonObject info) {
        for (JsonObject known : stored("ThirdPartyLoginInfo", 0)) {
            if (String.valueOf(str(known, "openId")).equals(str(info, "openId")) && users.containsKey(known.get("userId").getAsInt())) {
                return ok(issueToken(users.get(known.get("userId").getAsInt())));
            }
        }
        JsonObject u = newUser("tp" + nextId);
        for (String key : new String[]{"nickname", "photo", "profile", "sex"}) {
            if (info.has(key)) {
                u.add(key, info.get(key));
            }
        }
        info.addProperty("userId", u.get("userID").getAsInt());
        stored("ThirdPartyLoginInfo", 0).add(info);
        return ok(issueToken(u));
    }

    private List<JsonObject> stored(String kind, int uid) {
        return stored.computeIfAbsent(kind + "/" + uid, k -> new ArrayList<>());
    }

    // ---- quota of an unpaid member ----

    private int[] used(int uid) {
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
        return usedToday.computeIfAbsent(uid + "/" + day, k -> new int[REPORT.length]);
    }

    private JsonObject quota(int uid) {
        int[] used = used(uid);
        JsonObject q = new JsonObject();
        q.addProperty("MemberGroupId", 0);
        q.addProperty("MemberGroupName", "普通会员");
        q.addProperty("MemberCanUp", true);
        q.addProperty("MemberExpired", false);
        q.addProperty("FreeVip", false);
        q.addProperty("Daily", true);
        q.addProperty("MemberUrl", baseUrl() + "member/index.html");
        for (int i = 0; i < QUOTA.length; i++) {
            String[] l = QUOTA[i].split(" ");
            String limited = l[0].equals("Image") || l[0].equals("Video") || l[0].equals("Music") || l[0].equals("File")
                    ? l[0] + "SizeLimited" : l[0].equals("OriginalImage") ? "OriginalSizeLimited" : l[0] + "Limited";
            String sep = i < 5 ? "_" : "";
            q.addProperty(limited, true);
            q.addProperty(l[0] + "MaxNum", Integer.parseInt(l[1]));
            q.addProperty(l[0] + sep + "QuotaNum", Math.max(0, Integer.parseInt(l[2]) - used[i]));
        }
        q.addProperty("VideoFileSize", 10);
        q.addProperty("MibeTixReportLimited", true);
        q.addProperty("WordLimited", true);
        q.addProperty("WordMaxNum", 1);
        q.addProperty("FontLimited", true);
        return q;
    }

    // ---- sync ----

    private Object tableAction(Table t, String kind, String reply, Map<String, String> p, int uid) {
        long now = System.currentTimeMillis();
        if (kind.equals("delete")) {
            JsonObject sent = p.get("data").trim().startsWith("{") ? JsonParser.parseString(p.get("data")).getAsJsonObject() : null;
            int id = sent != null ? serverId(sent) : toInt(p.get("data"), 0);
            if (!t.rows.containsKey(id) || t.owner.get(id) != uid) {
                return result(404, "数据不存在", false);
            }
            t.deleted.put(id, true);
            t.rows.get(id).addProperty("deleteFlag", 1);
            change(uid, t, id, 3, toLong(p.get("markTime"), now));
            return ok(true);
        }
        if (kind.equals("get")) {
            int id = toInt(p.get("data"), 0);
            return t.rows.containsKey(id) && t.owner.get(id) == uid ? ok(t.rows.get(id)) : result(404, "数据不存在", null);
        }
        JsonObject row = JsonParser.parseString(p.get("data")).getAsJsonObject();
        int id = serverId(row);
        boolean known = t.rows.containsKey(id) && t.owner.get(id) == uid;
        if (kind.equals("update") && !known && !reply.equals("o")) {
            return result(404, "数据不存在", false);
        }
        if (!known) {
            id = nextId++;
        }
        row.addProperty(idKey(row), id);
        boolean deleted = "1".equals(str(row, "deleteFlag")) || "true".equals(str(row, "deleteFlag"));
        t.rows.put(id, row);
        t.owner.put(id, uid);
        t.deleted.put(id, deleted);
        change(uid, t, id, deleted ? 3 : known ? 2 : 1, now);
        return ok(reply.equals("i") ? (Object) id : reply.equals("b") ? (Object) true : row);
    }

    /** The row's server id field: "sID", "serverId" or "sid", whichever the model has. */
    private static String idKey(JsonObject row) {
        for (String key : new String[]{"sID", "serverId", "sid"}) {
            if (row.has(key)) {
                return key;
            }
        }
        return "serverId";
    }

    private static int serverId(JsonObject row) {
        JsonElement id = row.get(idKey(row));
        return id == null || id.isJsonNull() ? 0 : id.getAsInt();
    }

    /** One change log entry as SyncMapInfo: operateType 1 = added, 2 = updated, 3 = deleted. */
    private void change(int uid, Table t, int id, int operateType, long markTime) {
        JsonObject c = new JsonObject();
        c.addProperty("id", changeLog.size() + 1);
        c.addProperty("sId", id);
        c.addProperty("cId", 0);
        c.addProperty("userId", uid);
        c.addProperty("tableName", t.name);
        c.addProperty("operateType", operateType);
        c.addProperty("deleteFlag", operateType == 3 ? 1 : 0);
        c.addProperty("markTime", markTime);
        changeLog.add(c);
    }

    private JsonObject lastChange(int uid, String table, int id) {
        JsonObject last = null;
        for (JsonObject c : changeLog) {
            if (c.get("userId").getAsInt() == uid && table.equals(str(c, "tableName")) && c.get("sId").getAsInt() == id) {
                last = c;
            }
        }
        return last;
    }

    private List<JsonObject> live(String table, int uid, boolean deleted) {
        Table t = tables.get(table);
        List<JsonObject> out = new ArrayList<>();
        for (Map.Entry<Integer, JsonObject> e : t.rows.entrySet()) {
            if (t.owner.get(e.getKey()) == uid && t.deleted.get(e.getKey()) == deleted) {
                out.add(e.getValue());
            }
        }
        return out;
    }

    private JsonObject findPair(String table, int uid, String key1, String value1, String key2, String value2) {
        for (JsonObject row : live(table, uid, false)) {
            if (String.valueOf(str(row, key1)).equals(value1) && String.valueOf(str(row, key2)).equals(value2)) {
                return row;
            }
        }
        return null;
    }

    /**
     * A module's data as UserData. page 0: the base lists whole; page n: the n-th page of the paged lists,
     * or null once every one of them is past its end.
     */
    private JsonObject moduleData(int uid, String module, int page, int size) {
        for (String spec : MODULES) {
            String[] parts = spec.split(" ");
            if (!parts[0].equals(module)) {
                continue;
            }
            JsonObject data = new JsonObject();
            boolean paged = false, any = false;
            for (int i = 1; i < parts.length; i++) {
                if (parts[i].equals("|")) {
                    paged = true;
                    continue;
                }
                String[] lt = parts[i].split(":");
                List<JsonObject> rows = live(lt[1], uid, false);
                JsonArray a = new JsonArray();
                if (page == 0 && !paged) {
                    rows.forEach(a::add);
                } else if (page > 0 && paged) {
                    a = page(rows, page, size);
                    any |= a.size() > 0;
                }
                data.add(lt[0], a);
            }
            if (page > 0 && !any) {
                return null;
            }
            if (module.equals("AuntData")) {
                JsonObject aunt = new JsonObject();
                aunt.add("auntCycleParameterSettingList", data.get("auntCycleParameterSettingList"));
                aunt.add("auntNoteList", data.get("auntNoteList"));
                return object("auntData", aunt);
            }
            return data;
        }
        return new JsonObject();
    }

    private static final String[][] BIN = {{"notesList", "Notes"}, {"diaryList", "Diary"}, {"mibeTixList", "MibeTix"},
            {"personalMessageList", "PersonalMessage"}, {"materialBeanList", "Material"}, {"favoriteList", "Favorite"},
            {"eduHomeworkList", "EduHomework"}, {"eduProblemSetList", "EduProblemSet"}, {"eduTranscriptList", "EduTranscript"}};

    private JsonObject recycleBin(int uid, int page, int size) {
        JsonObject data = new JsonObject();
        for (String[] b : BIN) {
            data.add(b[0], page(live(b[1], uid, true), page, size));
        }
        return data;
    }

    private boolean restore(int uid, int id) {
        for (String[] b : BIN) {
            Table t = tables.get(b[1]);
            if (t.rows.containsKey(id) && t.owner.get(id) == uid && t.deleted.get(id)) {
                t.deleted.put(id, false);
                t.rows.get(id).addProperty("deleteFlag", 0);
                change(uid, t, id, 2, System.currentTimeMillis());
                return true;
            }
        }
        return false;
    }

    private static final Pattern SMS_AMOUNT = Pattern.compile(
            "(支出|消费|扣款|付款|支付|转出|取款|收入|存入|转入|入账|工资|退款)[^0-9]{0,16}?(\\d+(,\\d{3})*(\\.\\d{1,2})?)元?");

    /** Bank text messages read into bills: the first amount after a spending or income word (0 expenditure, 1 income), the "其它" tag, the message as memo. */
    private static JsonArray smsBills(JsonArray messages) {
        JsonArray bills = new JsonArray();
        for (JsonElement e : messages) {
            JsonObject sms = e.getAsJsonObject();
            String content = str(sms, "content");
            Matcher m = SMS_AMOUNT.matcher(content == null ? "" : content);
            if (!m.find()) {
                continue;
            }
            JsonObject bill = new JsonObject();
            bill.addProperty("amount", new java.math.BigDecimal(m.group(2).replace(",", "")));
            boolean income = m.group(1).matches("收入|存入|转入|入账|工资|退款");
            bill.addProperty("amountType", income ? 1 : 0);
            // the system "其它" tag of the kind (the app's seeded ids 1593 income, 1594 expenditure)
            JsonObject tag = new JsonObject();
            tag.addProperty("Id", income ? 1593 : 1594);
            tag.addProperty("serverId", income ? 1593 : 1594);
            tag.addProperty("name", "其它");
            tag.addProperty("type", income ? 1 : 2);
            tag.addProperty("systemLabel", 1);
            bill.add("fTag", tag);
            bill.addProperty("memo", content);
            bill.addProperty("insertTime", sms.has("date") ? sms.get("date").getAsLong() : System.currentTimeMillis());
            bill.addProperty("updateTime", bill.get("insertTime").getAsLong());
            bill.addProperty("currencyCode", "CNY");
            bill.addProperty("currencySymbol", "￥");
            bills.add(bill);
        }
        return bills;
    }

    /** A spoken bill ("午饭花了35元"): the first amount, income or expense by its words, the user's tag named in it. */
    private Object speechBill(int uid, String text) {
        Matcher m = Pattern.compile("\\d+(\\.\\d+)?").matcher(text == null ? "" : text);
        if (!m.find()) {
            return "";
        }
        JsonObject bill = new JsonObject();
        bill.addProperty("money", Double.parseDouble(m.group()));
        bill.addProperty("type", text.matches(".*(收入|工资|收到|奖金|进账).*") ? "1" : "2");
        String tag = "其它";
        for (JsonObject t : live("MibeTixTag", uid, false)) {
            String name = str(t, "name");
            if (name != null && !name.isEmpty() && text.contains(name)) {
                tag = name;
            }
        }
        bill.addProperty("tag", tag);
        return bill;
    }
}
