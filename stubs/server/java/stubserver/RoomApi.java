// Part of the stand-in server for the app's backend, which can't be had here (stubs/server).
// What there is to learn: banners, live rooms (sign-up, entry and free trials), recorded lessons,
// teachers and assistants, search, and the study garden's extra classes.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

final class RoomApi {
    static final long SIGN_UP_CLOSES = 30 * 60;   // seconds before the start
    static final long ENTRY_OPENS = 30 * 60;

    private final Store store;

    RoomApi(Store store) {
        this.store = store;
    }

    /** POST /banner/bannerList: data.app [{banner_url, banner_link}]. */
    JsonObject banners() {
        JsonArray app = new JsonArray();
        for (JsonElement b : store.banners) {
            JsonObject o = b.getAsJsonObject();
            app.add(Json.obj("banner_url", Json.str(o, "banner_url"), "banner_link", Json.str(o, "banner_link"),
                    "title", Json.str(o, "title")));
        }
        JsonObject data = new JsonObject();
        data.add("app", app);
        return Json.ok("data", data);
    }

    /** Rooms not yet ended first (soonest first), then ended ones (latest first). */
    private static void sortRooms(List<JsonObject> rooms) {
        long now = Store.now();
        rooms.sort(Comparator.comparingLong((JsonObject r) -> Json.num(r, "class_end_time") > now ? 0 : 1)
                .thenComparingLong(r -> Json.num(r, "class_end_time") > now
                        ? Json.num(r, "class_start_time") : -Json.num(r, "class_start_time")));
    }

    /**
     * GET /room/roomList?listRows=&page=&filter_bySubject=&filter_byGrade=&filter_byTeacherId=: the
     * rooms of the PLATFORM-LOC city (a teacher's rooms wherever they are); 40290 when none.
     */
    JsonObject roomList(Router.Req r) {
        String subject = r.q("filter_bySubject"), grade = r.q("filter_byGrade"), teacher = r.q("filter_byTeacherId");
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject room : store.rooms.values()) {
            if ((teacher.isEmpty() ? Store.inCity(store.roomCity(room), r.loc()) : Json.str(room, "teacher_id").equals(teacher))
                    && (subject.isEmpty() || Json.str(room, "subject_id").equals(subject))
                    && (grade.isEmpty() || Json.str(room, "grade_id").equals(grade))) {
                rooms.add(room);
            }
        }
        sortRooms(rooms);
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject room : rooms) {
            items.add(store.roomItem(room));
        }
        JsonObject o = items.isEmpty() ? Json.answer("40290", "no rooms") : Json.ok();
        Json.page(o, "roomList", items, r.q("listRows"), r.q("page"));
        return o;
    }

    /** GET /room/roomDetail?roomId=: room_detail. */
    JsonObject roomDetail(Router.Req r) {
        JsonObject room = store.rooms.get(r.q("roomId"));
        return room == null ? Json.answer("40300", "no such room") : Json.ok("room_detail", store.roomDetail(room));
    }

    /**
     * POST /room/signUp {roomId, uid}: 40325 not a member, 40350 signed up already, 40330 less than
     * 30 minutes before the start (or later), 40340 full.
     */
    JsonObject signUp(Router.Req r) {
        JsonObject u = store.users.get(r.b("uid"));
        JsonObject room = store.rooms.get(r.b("roomId"));
        if (u == null || room == null) {
            return Json.answer("40000", "unknown user or room");
        }
        JsonArray signups = room.getAsJsonArray("signups");
        if (!store.isMember(u)) {
            return Json.answer("40325", "members only");
        }
        if (Json.contains(signups, r.b("uid"))) {
            return Json.answer("40350", "signed up already");
        }
        if (Store.now() > Json.num(room, "class_start_time") - SIGN_UP_CLOSES) {
            return Json.answer("40330", "sign-up closes 30 minutes before the start");
        }
        if (signups.size() >= Json.num(room, "limit")) {
            return Json.answer("40340", "room is full");
        }
        signups.add(r.b("uid"));
        return Json.ok();
    }

    /** A non-member with free trials left may enter without signing up (StartLive then times the trial). */
    private static boolean onTrial(Store store, JsonObject u) {
        return !store.isMember(u) && Json.num(u, "trials") > 0;
    }

    /**
     * POST /room/enterRoom {roomId, uid}: 40430 ended, 40410 not signed up, 40420 earlier than 30
     * minutes before the start; 200 with the TRTC parameters (sdkappid, roomId, phone as the user id,
     * usersig).
     */
    JsonObject enterRoom(Router.Req r) {
        JsonObject u = store.users.get(r.b("uid"));
        JsonObject room = store.rooms.get(r.b("roomId"));
        if (u == null || room == null) {
            return Json.answer("40000", "unknown user or room");
        }
        long now = Store.now();
        if (now >= Json.num(room, "class_end_time")) {
            return Json.answer("40430", "class is over");
        }
        if (!Json.contains(room.getAsJsonArray("signups"), r.b("uid")) && !onTrial(store, u)) {
            return Json.answer("40410", "not signed up");
        }
        if (now < Json.num(room, "class_start_time") - ENTRY_OPENS) {
            return Json.answer("40420", "entry opens 30 minutes before the start");
        }
        String sdkappid = Json.str(store.trtc, "sdkappid"), phone = Json.str(u, "phone");
        String expire = String.valueOf(Json.num(room, "class_end_time") + 3600);
        JsonObject data = Json.obj("sdkappid", sdkappid, "roomId", Json.str(room, "room_id"), "phone", phone,
                "usersig", hmac(Json.str(store.trtc, "key"), sdkappid + "\n" + phone + "\n"
                        + Json.str(room, "room_id") + "\n" + expire) + "." + expire);
        return Json.ok("data", data);
    }

    static String hmac(String key, String text) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
            return Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** GET /room/checkExp/{uid}: is_experiment "0" = enters on a free trial, "1" = not; exp_num left. */
    JsonObject checkExp(String uid) {
        JsonObject u = store.users.get(uid);
        if (u == null) {
            return Json.answer("40000", "unknown user");
        }
        JsonObject o = Json.ok();
        o.addProperty("is_experiment", onTrial(store, u) ? "0" : "1");
        o.addProperty("exp_num", Json.str(u, "trials"));
        return o;
    }

    /** POST /room/experiment {uid}: uses one free trial; 40440 when there is none to use. data is an object. */
    JsonObject experiment(Router.Req r) {
        JsonObject u = store.users.get(r.b("uid"));
        if (u == null) {
            return Json.answer("40000", "unknown user");
        }
        JsonObject o;
        if (onTrial(store, u)) {
            u.addProperty("trials", Json.num(u, "trials") - 1);
            o = Json.ok();
        } else {
            o = Json.answer("40440", "no free trial to use");
        }
        o.add("data", Json.obj("exp_num", Json.str(u, "trials")));
        return o;
    }

    /**
     * GET /vod/recordList?subject_id=&grade_id=&teacher_id=&listRows=&page=: recorded lessons of the
     * PLATFORM-LOC city (a teacher's wherever they are), newest first; 40520 when none.
     */
    JsonObject recordList(Router.Req r) {
        String subject = r.q("subject_id"), grade = r.q("grade_id"), teacher = r.q("teacher_id");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject v : store.records.values()) {
            JsonObject room = store.rooms.get(Json.str(v, "room_id"));
            if ((teacher.isEmpty() ? Store.inCity(store.roomCity(room), r.loc()) : Json.str(room, "teacher_id").equals(teacher))
                    && (subject.isEmpty() || Json.str(room, "subject_id").equals(subject))
                    && (grade.isEmpty() || Json.str(room, "grade_id").equals(grade))) {
                items.add(store.recordItem(v));
            }
        }
        items.sort(Comparator.comparingLong(o -> -Json.num(o, "upload_time")));
        JsonObject o = items.isEmpty() ? Json.answer("40520", "no records") : Json.ok();
        Json.page(o, "records", items, r.q("listRows"), r.q("page"));
        return o;
    }

    /** GET /teacherIdentify?listRows=&page=&role=teacher|assistant (default teacher), by PLATFORM-LOC city. */
    JsonObject teachers(Router.Req r) {
        String role = r.q("role").isEmpty() ? "teacher" : r.q("role");
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject t : store.staff.values()) {
            if (Json.str(t, "role").equals(role) && Store.inCity(store.schoolCity(Json.str(t, "school_id")), r.loc())) {
                items.add(store.staffView(t));
            }
        }
        JsonObject o = Json.ok();
        Json.page(o, "data", items, r.q("listRows"), r.q("page"));
        return o;
    }

    /** GET /teacherIdentify/{teacher_id}: info, and the grades and subjects taught. */
    JsonObject teacher(String id) {
        JsonObject t = store.staff.get(id);
        if (t == null) {
            return Json.answer("40000", "no such teacher");
        }
        JsonObject o = Json.ok("info", store.staffView(t));
        JsonArray grades = new JsonArray(), subjects = new JsonArray();
        for (String g : Json.str(t, "teach_grade_ids").split(",")) {
            grades.add(Json.obj("grade_id", g, "grade_name", Json.str(store.grades, g)));
        }
        for (String s : Json.str(t, "teach_subject_ids").split(",")) {
            subjects.add(Json.obj("subject_id", s, "subject_name", Json.str(store.subjects, s)));
        }
        o.add("grades", grades);
        o.add("subjects", subjects);
        return o;
    }

    /**
     * GET /search?keyword=&condition=teacherName|roomName|date&type=live|record&grade_id=&subject_id=:
     * rooms or records of the PLATFORM-LOC city. For date the keyword is the Unix second of a day's
     * local midnight and matches what starts (rooms) or was uploaded (records) that day. Empty values
     * mean any. 40290 / 40520 with an empty list when nothing matches.
     */
    JsonObject search(Router.Req r) {
        boolean live = r.q("type").equals("live");
        String condition = r.q("condition"), keyword = r.q("keyword").trim();
        if (!live && !r.q("type").equals("record")
                || !condition.matches("teacherName|roomName|date") || condition.equals("date") && !keyword.matches("\\d*")) {
            JsonObject o = Json.answer("40000", "bad type, condition or date");
            o.add("data", new JsonArray());
            return o;
        }
        List<JsonObject> found = new ArrayList<>();
        List<JsonObject> candidates = new ArrayList<>();
        if (live) {
            List<JsonObject> rooms = new ArrayList<>(store.rooms.values());
            sortRooms(rooms);
            for (JsonObject room : rooms) {
                candidates.add(store.roomItem(room));
            }
        } else {
            for (JsonObject v : store.records.values()) {
                candidates.add(store.recordItem(v));
            }
            candidates.sort(Comparator.comparingLong(o -> -Json.num(o, "upload_time")));
        }
        for (JsonObject c : candidates) {
            String city = store.schoolCity(Json.str(store.staff.get(Json.str(c, "teacher_id")), "school_id"));
            String teacherName = Json.str(c, live ? "teacher" : "truename");
            String name = Json.str(c, live ? "room_name" : "class_name");
            long time = Json.num(c, live ? "class_start_time" : "upload_time");
            boolean match = keyword.isEmpty()
                    || condition.equals("teacherName") && teacherName.contains(keyword)
                    || condition.equals("roomName") && name.contains(keyword)
                    || condition.equals("date") && time >= Long.parseLong(keyword) && time < Long.parseLong(keyword) + 86400;
            if (match && Store.inCity(city, r.loc())
                    && (r.q("subject_id").isEmpty() || Json.str(c, "subject_id").equals(r.q("subject_id")))
                    && (r.q("grade_id").isEmpty() || Json.str(c, "grade_id").equals(r.q("grade_id")))) {
                found.add(c);
            }
        }
        JsonObject o = !found.isEmpty() ? Json.ok() : live ? Json.answer("40290", "no rooms") : Json.answer("40520", "no records");
        o.add("data", Json.array(found));
        return o;
    }

    /** GET /extraClass/classList: data = map of every category id to its classes (possibly none). */
    JsonObject extraClasses() {
        JsonObject data = new JsonObject();
        for (Map.Entry<String, JsonElement> c : store.extraCategories.entrySet()) {
            JsonArray classes = new JsonArray();
            for (JsonElement e : store.extraClasses) {
                JsonObject x = e.getAsJsonObject();
                if (Json.str(x, "subject_id").equals(c.getKey())) {
                    JsonObject o = x.deepCopy();
                    o.addProperty("subject_name", c.getValue().getAsString());
                    classes.add(o);
                }
            }
            data.add(c.getKey(), classes);
        }
        return Json.ok("data", data);
    }
}
