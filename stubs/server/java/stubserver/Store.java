// Part of the stand-in server for the app's backend, which can't be had here (stubs/server).
// The in-memory store: seeded from data.json at start, changed by requests, never saved.
// Times in data.json are relative to the server's start and become Unix seconds here.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Store {
    static final String IMG = "https://img.classroom.example";

    /** A file served from the image host. */
    static final class Blob {
        final byte[] bytes;
        final String type;

        Blob(byte[] bytes, String type) {
            this.bytes = bytes;
            this.type = type;
        }
    }

    /** A code that the SMS gateway would have sent. */
    static final class SmsCode {
        final String code;
        final long expires;

        SmsCode(String code, long expires) {
            this.code = code;
            this.expires = expires;
        }
    }

    final JsonObject version, trtc, pay, grades, subjects, extraCategories;
    final int newUserTrials;
    final JsonArray provinces, regionCities, towns, banners, extraClasses;
    final Map<String, JsonObject> cities = new LinkedHashMap<>();   // by spelling code
    final Map<String, JsonObject> schools = new LinkedHashMap<>();
    final Map<String, JsonObject> staff = new LinkedHashMap<>();    // by teacher_id
    final Map<String, JsonObject> rooms = new LinkedHashMap<>();
    final Map<String, JsonObject> records = new LinkedHashMap<>();
    final Map<String, JsonObject> users = new LinkedHashMap<>();    // by uid
    final Map<String, JsonObject> goods = new LinkedHashMap<>();
    final Map<String, JsonObject> orders = new LinkedHashMap<>();
    final Map<String, Blob> files = new HashMap<>();                // by path on the image host
    final Map<String, SmsCode> smsCodes = new HashMap<>();          // by phone + " " + action
    final Map<String, List<Long>> smsSent = new HashMap<>();        // by phone: times sent
    int nextUid = 10001, nextOrder = 900001, photoSerial;

    Store(String dataFile, long start) throws IOException {
        JsonObject d = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)),
                StandardCharsets.UTF_8)).getAsJsonObject();
        version = d.getAsJsonObject("version");
        trtc = d.getAsJsonObject("trtc");
        pay = d.getAsJsonObject("pay");
        grades = d.getAsJsonObject("grades");
        subjects = d.getAsJsonObject("subjects");
        extraCategories = d.getAsJsonObject("extra_categories");
        newUserTrials = d.get("new_user_trials").getAsInt();
        provinces = d.getAsJsonArray("provinces");
        regionCities = d.getAsJsonArray("region_cities");
        towns = d.getAsJsonArray("towns");
        banners = d.getAsJsonArray("banners");
        extraClasses = d.getAsJsonArray("extra_classes");
        for (JsonObject c : objects(d.getAsJsonArray("cities"))) {
            cities.put(Json.str(c, "spelling"), c);
        }
        for (JsonObject s : objects(d.getAsJsonArray("schools"))) {
            schools.put(Json.str(s, "school_id"), s);
        }
        for (JsonObject t : objects(d.getAsJsonArray("staff"))) {
            String id = Json.str(t, "teacher_id");
            t.addProperty("apply_time", start + Json.num(t, "apply_offset_days") * 86400);
            t.addProperty("teacher_photo_url", image("/teacher/" + id + ".png", 0x3F7FBF));
            staff.put(id, t);
        }
        for (JsonObject r : objects(d.getAsJsonArray("rooms"))) {
            long begin = start + Json.num(r, "start_offset_min") * 60;
            r.addProperty("class_start_time", begin);
            r.addProperty("class_end_time", begin + Json.num(r, "duration_min") * 60);
            rooms.put(Json.str(r, "room_id"), r);
        }
        for (JsonObject v : objects(d.getAsJsonArray("records"))) {
            v.addProperty("file_url", IMG + "/vod/" + Json.str(v, "record_id") + ".mp4");
            records.put(Json.str(v, "record_id"), v);
        }
        for (JsonObject u : objects(d.getAsJsonArray("users"))) {
            String uid = Json.str(u, "uid");
            long days = Json.num(u, "vip_expire_offset_days");
            u.addProperty("vip_expire_time", days > 0 ? start + days * 86400 : 0);
            u.addProperty("user_photo_url", image("/photo/" + uid + ".png", 0xF2A23A));
            users.put(uid, u);
            nextUid = Math.max(nextUid, Integer.parseInt(uid) + 1);
        }
        for (JsonObject g : objects(d.getAsJsonArray("goods"))) {
            g.addProperty("goods_scan_img", image("/goods/" + Json.str(g, "goods_id") + ".png", 0xF22F32));
            goods.put(Json.str(g, "goods_id"), g);
        }
        for (JsonObject o : objects(d.getAsJsonArray("orders"))) {
            o.addProperty("order_time", start + Json.num(o, "order_offset_min") * 60);
            orders.put(Json.str(o, "order_id"), o);
            nextOrder = Math.max(nextOrder, Integer.parseInt(Json.str(o, "order_id")) + 1);
        }
        for (JsonObject b : objects(banners)) {
            String id = Json.str(b, "id");
            b.addProperty("banner_url", image("/banner/" + id + ".png", 0x2FA84F + 0x101010 * Integer.parseInt(id)));
            b.addProperty("banner_link", IMG + "/banner/" + id + ".html");
            files.put("/banner/" + id + ".html", new Blob(("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>"
                    + Json.str(b, "title") + "</title></head><body><h1>" + Json.str(b, "title") + "</h1></body></html>")
                    .getBytes(StandardCharsets.UTF_8), "text/html; charset=utf-8"));
        }
        for (JsonObject x : objects(extraClasses)) {
            x.addProperty("resource_url", image("/extra/" + Json.str(x, "id") + ".png", 0x9B59B6));
        }
        files.put("/appdownload/app.apk", new Blob(apk(Json.str(version, "latest_version"), start),
                "application/vnd.android.package-archive"));
    }

    private static List<JsonObject> objects(JsonArray a) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : a) {
            out.add(e.getAsJsonObject());
        }
        return out;
    }

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    // ---- lookups ----

    JsonObject userByPhone(String phone) {
        for (JsonObject u : users.values()) {
            if (Json.str(u, "phone").equals(phone)) {
                return u;
            }
        }
        return null;
    }

    boolean isMember(JsonObject u) {
        return Json.num(u, "vip_expire_time") > now();
    }

    String cityName(String spelling) {
        JsonObject c = cities.get(spelling);
        return c == null ? "" : Json.str(c, "location");
    }

    /** The spelling code of the city a school lies in, "" if none. */
    String schoolCity(String schoolId) {
        JsonObject s = schools.get(schoolId);
        if (s == null) {
            return "";
        }
        String cityArea = "";
        for (JsonElement t : towns) {
            if (Json.str(t.getAsJsonObject(), "area_id").equals(Json.str(s, "town_id"))) {
                cityArea = Json.str(t.getAsJsonObject(), "parent_id");
            }
        }
        for (JsonObject c : cities.values()) {
            if (Json.str(c, "area_id").equals(cityArea)) {
                return Json.str(c, "spelling");
            }
        }
        return "";
    }

    String roomCity(JsonObject room) {
        return schoolCity(Json.str(staff.get(Json.str(room, "teacher_id")), "school_id"));
    }

    /** PLATFORM-LOC filter: an empty header means any city. */
    static boolean inCity(String city, String loc) {
        return loc.isEmpty() || loc.equals(city);
    }

    String schoolName(String schoolId) {
        JsonObject s = schools.get(schoolId);
        return s == null ? "" : Json.str(s, "school_name");
    }

    // ---- views: the shapes the app reads ----

    JsonObject userInfo(JsonObject u) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"uid", "phone", "nickname", "user_photo_url", "email", "truename", "sex",
                "birthday", "grade_id", "school_id", "from", "vip_expire_time"}) {
            o.addProperty(k, Json.str(u, k));
        }
        o.addProperty("grade_name", Json.str(grades, Json.str(u, "grade_id")));
        o.addProperty("location", cityName(Json.str(u, "from")));
        o.addProperty("is_vip", isMember(u) ? "1" : "0");
        JsonObject school = new JsonObject();   // always an object: the app casts it
        school.addProperty("school_id", Json.str(u, "school_id"));
        school.addProperty("school_name", schoolName(Json.str(u, "school_id")));
        o.add("schoolInfo", school);
        return o;
    }

    JsonObject staffView(JsonObject t) {
        JsonObject o = new JsonObject();
        for (String k : new String[]{"teacher_id", "role", "teacher_photo_url", "teach_subject_ids", "teacher_intro",
                "school_id", "teach_years", "truename", "sex", "credential_num", "apply_time", "teach_grade_ids"}) {
            o.addProperty(k, Json.str(t, k));
        }
        o.addProperty("id", Json.str(t, "teacher_id"));
        o.addProperty("teacher_photo_src", Json.str(t, "teacher_photo_url").replace(IMG, ""));
        o.addProperty("apply_status", "1");
        o.addProperty("school_name", schoolName(Json.str(t, "school_id")));
        o.addProperty("schoolName", schoolName(Json.str(t, "school_id")));
        return o;
    }

    JsonObject roomItem(JsonObject r) {
        JsonObject o = new JsonObject();
        JsonObject t = staff.get(Json.str(r, "teacher_id"));
        o.addProperty("room_id", Json.str(r, "room_id"));
        o.addProperty("room_name", Json.str(r, "room_name"));
        o.addProperty("room_intro", r.getAsJsonArray("intro").toString());   // JSON text, as the app parses it
        o.addProperty("subject_id", Json.str(r, "subject_id"));
        o.addProperty("subject_name", Json.str(subjects, Json.str(r, "subject_id")));
        o.addProperty("grade_id", Json.str(r, "grade_id"));
        o.addProperty("grade_name", Json.str(grades, Json.str(r, "grade_id")));
        o.addProperty("teacher_id", Json.str(r, "teacher_id"));
        o.addProperty("teacher", Json.str(t, "truename"));
        o.addProperty("class_start_time", Json.str(r, "class_start_time"));
        o.addProperty("class_end_time", Json.str(r, "class_end_time"));
        o.addProperty("signup_nums", String.valueOf(r.getAsJsonArray("signups").size()));
        o.addProperty("room_mem_limit", Json.str(r, "limit"));
        return o;
    }

    JsonObject roomDetail(JsonObject r) {
        JsonObject o = roomItem(r);
        o.addProperty("subject", Json.str(o, "subject_name"));
        o.addProperty("grade", Json.str(o, "grade_name"));
        o.addProperty("teacher_name", Json.str(o, "teacher"));
        o.addProperty("room_creater_id", Json.str(r, "teacher_id"));
        return o;
    }

    JsonObject recordItem(JsonObject v) {
        JsonObject r = rooms.get(Json.str(v, "room_id"));
        JsonObject o = new JsonObject();
        o.addProperty("record_id", Json.str(v, "record_id"));
        o.addProperty("room_id", Json.str(v, "room_id"));
        o.addProperty("class_name", Json.str(v, "class_name"));
        o.addProperty("file_url", Json.str(v, "file_url"));
        o.addProperty("vod_times", Json.str(v, "vod_times"));
        o.addProperty("upload_time", Json.str(r, "class_end_time"));
        o.addProperty("subject_id", Json.str(r, "subject_id"));
        o.addProperty("subject_name", Json.str(subjects, Json.str(r, "subject_id")));
        o.addProperty("grade_id", Json.str(r, "grade_id"));
        o.addProperty("grade_name", Json.str(grades, Json.str(r, "grade_id")));
        o.addProperty("teacher_id", Json.str(r, "teacher_id"));
        o.addProperty("truename", Json.str(staff.get(Json.str(r, "teacher_id")), "truename"));
        return o;
    }

    // ---- generated files ----

    /** Registers a generated one-colour PNG under path and returns its URL. */
    String image(String path, int rgb) {
        files.put(path, new Blob(png(64, 64, rgb), "image/png"));
        return IMG + path;
    }

    static byte[] png(int w, int h, int rgb) {
        try {
            byte[] raw = new byte[h * (1 + 3 * w)];
            for (int y = 0, i = 0; y < h; y++) {
                raw[i++] = 0;
                for (int x = 0; x < w; x++) {
                    raw[i++] = (byte) (rgb >> 16);
                    raw[i++] = (byte) (rgb >> 8);
                    raw[i++] = (byte) rgb;
                }
            }
            Deflater deflater = new Deflater();
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream z = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                z.write(buf, 0, deflater.deflate(buf));
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            byte[] ihdr = {0, 0, (byte) (w >> 8), (byte) w, 0, 0, (byte) (h >> 8), (byte) h, 8, 2, 0, 0, 0};
            chunk(out, "IHDR", ihdr);
            chunk(out, "IDAT", z.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        int n = data.length;
        out.write(new byte[]{(byte) (n >> 24), (byte) (n >> 16), (byte) (n >> 8), (byte) n});
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        long c = crc.getValue();
        out.write(new byte[]{(byte) (c >> 24), (byte) (c >> 16), (byte) (c >> 8), (byte) c});
    }

    /** The update file: an archive made at start (it is not installable; nothing installs it here). */
    private static byte[] apk(String version, long start) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/VERSION"));
            zip.write(("version=" + version + "\nbuilt=" + start + "\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
            zip.putNextEntry(new ZipEntry("classes.dex"));
            byte[] filler = new byte[32 * 1024];
            new java.util.Random(start).nextBytes(filler);
            zip.write(filler);
            zip.closeEntry();
        }
        return out.toByteArray();
    }
}
