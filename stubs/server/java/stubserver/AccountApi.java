// Part of the stand-in server for the app's backend, which can't be had here (stubs/server).
// Accounts and places: SMS codes (logged instead of sent), login, sign-up, password and phone
// changes, the avatar upload, the version check, cities, the region tree and schools.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

final class AccountApi {
    static final int CODES_PER_DAY = 10;
    static final int CODE_SECONDS = 5 * 60;
    static final int PHOTO_MAX_BYTES = 2 * 1024 * 1024;

    private final Store store;
    private final SecureRandom random = new SecureRandom();

    AccountApi(Store store) {
        this.store = store;
    }

    /** POST /user/sms {phone, action}: data.result "0" = sent, "1025" = past 10 codes today. */
    JsonObject sms(Router.Req r) {
        String phone = r.b("phone"), action = r.b("action");
        if (!phone.matches("\\d{11}") || action.isEmpty()) {
            return Json.answer("40000", "phone and action are required");
        }
        List<Long> sent = store.smsSent.computeIfAbsent(phone, k -> new ArrayList<>());
        LocalDate today = LocalDate.now();
        for (Iterator<Long> it = sent.iterator(); it.hasNext(); ) {
            if (!Instant.ofEpochSecond(it.next()).atZone(ZoneId.systemDefault()).toLocalDate().equals(today)) {
                it.remove();
            }
        }
        if (sent.size() >= CODES_PER_DAY) {
            return Json.ok("data", Json.obj("result", "1025"));
        }
        String code = String.format("%04d", random.nextInt(10000));
        sent.add(Store.now());
        store.smsCodes.put(phone + " " + action, new Store.SmsCode(code, Store.now() + CODE_SECONDS));
        StubServer.sms(phone, action, code);
        return Json.ok("data", Json.obj("result", "0"));
    }

    /** True and spends the code when it is the last one sent for phone and action and still valid. */
    private boolean spendCode(String phone, String action, String code) {
        Store.SmsCode c = store.smsCodes.get(phone + " " + action);
        if (c == null || !c.code.equals(code) || c.expires < Store.now()) {
            return false;
        }
        store.smsCodes.remove(phone + " " + action);
        return true;
    }

    /** POST /user/login, loginBy "pwd" {phone, password} or "sms" {phone, captcha}. */
    JsonObject login(Router.Req r) {
        JsonObject u = store.userByPhone(r.b("phone"));
        if (u == null) {
            return Json.answer("40060", "phone not registered");
        }
        if (r.b("loginBy").equals("pwd")) {
            if (!Json.str(u, "password").equals(r.b("password"))) {
                return Json.answer("40050", "wrong password");
            }
        } else if (r.b("loginBy").equals("sms")) {
            if (!spendCode(r.b("phone"), "login", r.b("captcha"))) {
                return Json.answer("40010", "wrong or expired code");
            }
        } else {
            return Json.answer("40000", "loginBy must be pwd or sms");
        }
        JsonObject data = Json.obj("uid", Json.str(u, "uid"), "from", Json.str(u, "from"),
                "location", store.cityName(Json.str(u, "from")), "nickname", Json.str(u, "nickname"));
        return Json.ok("data", data);
    }

    /** POST /user/register {phone, captcha, password, from}: 40070 phone taken, 40010 bad code. */
    JsonObject register(Router.Req r) {
        String phone = r.b("phone");
        if (!phone.matches("\\d{11}") || r.b("password").isEmpty() || !store.cities.containsKey(r.b("from"))) {
            return Json.answer("40000", "phone, password and a known city are required");
        }
        if (store.userByPhone(phone) != null) {
            return Json.answer("40070", "phone already registered");
        }
        if (!spendCode(phone, "register", r.b("captcha"))) {
            return Json.answer("40010", "wrong or expired code");
        }
        String uid = String.valueOf(store.nextUid++);
        JsonObject u = Json.obj("uid", uid, "phone", phone, "password", r.b("password"),
                "nickname", "用户" + phone.substring(7), "email", "", "truename", "", "sex", "", "birthday", "",
                "grade_id", "", "school_id", "", "from", r.b("from"), "user_photo_url", "");
        u.addProperty("vip_expire_time", 0);
        u.addProperty("trials", store.newUserTrials);
        u.add("follows", new JsonArray());
        store.users.put(uid, u);
        return Json.ok("data", Json.obj("uid", uid));
    }

    /** POST /user/changePwd {uid, oldpwd, newpwd}: 40110 wrong old password. */
    JsonObject changePwd(Router.Req r) {
        JsonObject u = store.users.get(r.b("uid"));
        if (u == null || r.b("newpwd").isEmpty()) {
            return Json.answer("40000", "unknown user or empty new password");
        }
        if (!Json.str(u, "password").equals(r.b("oldpwd"))) {
            return Json.answer("40110", "wrong old password");
        }
        u.addProperty("password", r.b("newpwd"));
        return Json.ok();
    }

    /**
     * POST /user/changePhone {phone, uid, captcha, password}, codes as UpdatePhone shows them:
     * 40100 wrong password, 40090 the new phone is registered already, 40010 wrong code.
     */
    JsonObject changePhone(Router.Req r) {
        JsonObject u = store.users.get(r.b("uid"));
        String phone = r.b("phone");
        if (u == null || !phone.matches("\\d{11}")) {
            return Json.answer("40000", "unknown user or bad phone");
        }
        if (!Json.str(u, "password").equals(r.b("password"))) {
            return Json.answer("40100", "wrong password");
        }
        if (store.userByPhone(phone) != null) {
            return Json.answer("40090", "phone already registered");
        }
        if (!spendCode(phone, "changephone", r.b("captcha"))) {
            return Json.answer("40010", "wrong or expired code");
        }
        u.addProperty("phone", phone);
        return Json.ok();
    }

    /** POST /user/uploadPhoto, multipart: file part imageFile, text part id. */
    JsonObject uploadPhoto(Router.Req r) {
        Map<String, byte[]> parts = multipart(r.header("Content-Type"), r.body);
        JsonObject u = parts.containsKey("id")
                ? store.users.get(new String(parts.get("id"), StandardCharsets.UTF_8).trim()) : null;
        if (u == null) {
            return Json.answer("40000", "unknown user");
        }
        byte[] image = parts.get("imageFile");
        String ext = image == null ? null : imageType(image);
        if (ext == null || image.length > PHOTO_MAX_BYTES) {
            return Json.answer("40210", "image too large or not an image");
        }
        String path = "/photo/" + Json.str(u, "uid") + "-" + (++store.photoSerial) + "." + ext;
        store.files.put(path, new Store.Blob(image, ext.equals("jpg") ? "image/jpeg" : "image/" + ext));
        u.addProperty("user_photo_url", Store.IMG + path);
        return Json.ok("data", Json.obj("user_photo_url", Store.IMG + path));
    }

    private static String imageType(byte[] b) {
        if (b.length > 3 && (b[0] & 0xff) == 0xFF && (b[1] & 0xff) == 0xD8 && (b[2] & 0xff) == 0xFF) {
            return "jpg";
        }
        if (b.length > 8 && (b[0] & 0xff) == 0x89 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') {
            return "png";
        }
        if (b.length > 6 && b[0] == 'G' && b[1] == 'I' && b[2] == 'F') {
            return "gif";
        }
        if (b.length > 12 && b[0] == 'R' && b[1] == 'I' && b[8] == 'W' && b[9] == 'E' && b[10] == 'B' && b[11] == 'P') {
            return "webp";
        }
        return null;
    }

    /** Parts of a multipart/form-data body by field name. */
    static Map<String, byte[]> multipart(String contentType, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int at = contentType.indexOf("boundary=");
        if (at < 0) {
            return parts;
        }
        String boundary = contentType.substring(at + 9).split(";")[0].trim().replace("\"", "");
        byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delimiter, 0);
        while (pos >= 0) {
            int start = pos + delimiter.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;   // closing delimiter
            }
            int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1), start);
            if (headersEnd < 0 || next < 0 || headersEnd > next) {
                break;
            }
            String headers = new String(body, start, headersEnd - start, StandardCharsets.UTF_8);
            java.util.regex.Matcher m = java.util.regex.Pattern.compile("name=\"([^\"]*)\"").matcher(headers);
            if (m.find()) {
                byte[] content = new byte[next - headersEnd - 4];
                System.arraycopy(body, headersEnd + 4, content, 0, content.length);
                parts.put(m.group(1), content);
            }
            pos = next + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    /**
     * GET /version?version=&platform=android: the newer of the asked and the latest version (so an
     * up-to-date app sees its own version), the message, and update=true (forced) when the asked
     * version is older than min_version.
     */
    JsonObject version(Router.Req r) {
        String asked = r.q("version"), latest = Json.str(store.version, "latest_version");
        JsonObject data = new JsonObject();
        data.addProperty("latest_version", compare(asked, latest) > 0 ? asked : latest);
        data.addProperty("update_message", Json.str(store.version, "update_message"));
        data.addProperty("update", compare(asked, Json.str(store.version, "min_version")) < 0);
        data.addProperty("download_url", Store.IMG + "/appdownload/app.apk");
        return Json.ok("data", data);
    }

    /** Compares dotted versions by number; text that is no version counts as 0. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Json.toInt(x[i], 0) : 0, i < y.length ? Json.toInt(y[i], 0) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** GET /location: the cities served, {id, location, spelling}. */
    JsonObject location() {
        JsonArray a = new JsonArray();
        for (JsonObject c : store.cities.values()) {
            a.add(Json.obj("id", Json.str(c, "id"), "location", Json.str(c, "location"),
                    "spelling", Json.str(c, "spelling")));
        }
        return Json.ok("data", a);
    }

    /** GET /SchoolLocation/getAll: data {province, city, town} of {area_id, parent_id, area_name}. */
    JsonObject regions() {
        JsonObject data = new JsonObject();
        data.add("province", store.provinces);
        data.add("city", store.regionCities);
        data.add("town", store.towns);
        return Json.ok("data", data);
    }

    /** GET /SchoolLocation/getSchoolList: the schools of the PLATFORM-LOC city. */
    JsonObject schoolList(Router.Req r) {
        JsonArray a = new JsonArray();
        for (JsonObject s : store.schools.values()) {
            if (Store.inCity(store.schoolCity(Json.str(s, "school_id")), r.loc())) {
                a.add(Json.obj("school_id", Json.str(s, "school_id"), "school_name", Json.str(s, "school_name")));
            }
        }
        return Json.ok("data", a);
    }

    /** GET /SchoolLocation/getLocation?loc=school&id=<town area_id>: top-level "school" array. */
    JsonObject schoolsOfTown(Router.Req r) {
        if (!r.q("loc").equals("school")) {
            return Json.answer("40000", "loc must be school");
        }
        JsonArray a = new JsonArray();
        for (JsonObject s : store.schools.values()) {
            if (Json.str(s, "town_id").equals(r.q("id"))) {
                a.add(Json.obj("school_id", Json.str(s, "school_id"), "school_name", Json.str(s, "school_name")));
            }
        }
        return Json.ok("school", a);
    }
}
