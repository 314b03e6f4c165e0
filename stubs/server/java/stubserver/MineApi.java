// Part of the stand-in server for the app's backend, which can't be had here (stubs/server).
// The user centre: profile, real-name details, follows, my courses, delivery address, goods and
// orders. Nothing is ever paid: getPayInfo signs the WeChat fields, and the order stays unpaid.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Serves the user-centre requests: each handler reads query values through r.q or body values
 * through r.b, looks records up in the shared Store (users, staff, rooms, goods, orders) and
 * changes them in place, then answers with a Gson object built by Json helpers, mostly code "200"
 * or a 40xxx code. Orders move through a fixed order of calls: vipApply files one as "unpay" under
 * the next store.nextOrder number; cancelOrder turns only "unpay" into "cancel"; deleteOrder
 * removes only one not in "unpay"; payInfo signs fields for any order not yet "payed" without
 * changing its status.
 */
final class MineApi {
    private final Store store;
    private final SecureRandom random = new SecureRandom();

    MineApi(Store store) {
        this.store = store;
    }

    private static JsonObject noUser() {
        return Json.answer("40000", "unknown user");
    }

    /** GET /UserCenter/getUserInfo?uid= */
    JsonObject userInfo(Router.Req r) {
        JsonObject u = store.users.get(r.q("uid"));
        return u == null ? noUser() : Json.ok("data", store.userInfo(u));
    }

    /** POST /UserCenter/setNickname {uid, nickname} */
    JsonObject setNickname(Router.Req r) {
        JsonObject u = store.users.get(r.b("uid"));
        if (u == null || r.b("nickname").trim().isEmpty()) {
            return Json.answer("40000", "unknown user or empty nickname");
        }
        u.addProperty("nickname", r.b("nickname").trim());
        return Json.ok();
    }

    /** POST /UserCenter/setDetailInfo {id, truename, sex 0|1, birthday seconds, grade_id, school_id} */
    JsonObject setDetailInfo(Router.Req r) {
        JsonObject u = store.users.get(r.b("id"));
        if (u == null) {
            return noUser();
        }
        if (r.b("truename").trim().isEmpty() || !r.b("sex").matches("[01]") || !r.b("birthday").matches("-?\\d+")
                || !store.grades.has(r.b("grade_id")) || !store.schools.containsKey(r.b("school_id"))) {
            return Json.answer("40000", "name, sex, birthday, grade and school are required");
        }
        u.addProperty("truename", r.b("truename").trim());
        for (String k : new String[]{"sex", "birthday", "grade_id", "school_id"}) {
            u.addProperty(k, r.b(k));
        }
        return Json.ok();
    }

    /** POST /UserCenter/focus and /unfocus {uid, teacher_id}: following twice or unfollowing a stranger is fine. */
    JsonObject focus(Router.Req r, boolean follow) {
        JsonObject u = store.users.get(r.b("uid"));
        if (u == null || !store.staff.containsKey(r.b("teacher_id"))) {
            return Json.answer("40000", "unknown user or teacher");
        }
        JsonArray follows = u.getAsJsonArray("follows");
        Json.remove(follows, r.b("teacher_id"));
        if (follow) {
            follows.add(r.b("teacher_id"));
        }
        return Json.ok();
    }

    /** POST /UserCenter/checkFocus {uid, teacher_id}: top-level boolean is_focus. */
    JsonObject checkFocus(Router.Req r) {
        JsonObject u = store.users.get(r.b("uid"));
        if (u == null) {
            return noUser();
        }
        JsonObject o = Json.ok();
        o.addProperty("is_focus", Json.contains(u.getAsJsonArray("follows"), r.b("teacher_id")));
        return o;
    }

    /** GET /UserCenter/focusList?uid=: data is "" when the user follows nobody, else the teachers. */
    JsonObject focusList(Router.Req r) {
        JsonObject u = store.users.get(r.q("uid"));
        if (u == null) {
            return noUser();
        }
        JsonArray a = new JsonArray();
        for (JsonElement id : u.getAsJsonArray("follows")) {
            a.add(store.staffView(store.staff.get(id.getAsString())));
        }
        JsonObject o = Json.ok();
        if (a.size() == 0) {
            o.addProperty("data", "");
        } else {
            o.add("data", a);
        }
        return o;
    }

    /**
     * GET /UserCenter/myCourse?id=&time=future|history&listRows=&page=: the rooms the user signed up
     * for, not yet ended (soonest first) or ended (latest first). 40290 with an empty list when none.
     */
    JsonObject myCourse(Router.Req r) {
        JsonObject u = store.users.get(r.q("id"));
        boolean future = r.q("time").equals("future");
        if (u == null || !(future || r.q("time").equals("history"))) {
            return Json.answer("40000", "unknown user or time");
        }
        long now = Store.now();
        List<JsonObject> rooms = new ArrayList<>();
        for (JsonObject room : store.rooms.values()) {
            if (Json.contains(room.getAsJsonArray("signups"), r.q("id"))
                    && (Json.num(room, "class_end_time") > now) == future) {
                rooms.add(room);
            }
        }
        rooms.sort(Comparator.comparingLong(o -> (future ? 1 : -1) * Json.num(o, "class_start_time")));
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject room : rooms) {
            JsonObject o = store.roomItem(room);
            o.addProperty("teacher_name", Json.str(o, "teacher"));
            StringBuilder ids = new StringBuilder();
            for (JsonElement id : room.getAsJsonArray("signups")) {
                ids.append(ids.length() == 0 ? "" : ",").append(id.getAsString());
            }
            o.addProperty("signup_ids", ids.toString());
            items.add(o);
        }
        JsonObject o = items.isEmpty() ? Json.answer("40290", "no courses") : Json.ok();
        Json.page(o, "data", items, r.q("listRows"), r.q("page"));
        return o;
    }

    /** GET /UserCenter/getDeliverAddr?uid=: 40800 when no address is saved. */
    JsonObject getAddress(Router.Req r) {
        JsonObject u = store.users.get(r.q("uid"));
        if (u == null) {
            return noUser();
        }
        if (!u.has("address")) {
            JsonObject o = Json.answer("40800", "no delivery address");
            o.add("data", new JsonObject());
            return o;
        }
        return Json.ok("data", u.getAsJsonObject("address").deepCopy());
    }

    static final String[] ADDRESS = {"province", "city", "town", "street", "delivery_name", "delivery_phone"};

    /** POST /UserCenter/setDeliverAddr {uid, province, city, town, street, delivery_name, delivery_phone} */
    JsonObject setAddress(Router.Req r) {
        JsonObject u = store.users.get(r.b("uid"));
        if (u == null) {
            return noUser();
        }
        JsonObject a = new JsonObject();
        for (String k : ADDRESS) {
            if (r.b(k).trim().isEmpty()) {
                return Json.answer("40000", k + " is required");
            }
            a.addProperty(k, r.b(k).trim());
        }
        u.add("address", a);
        return Json.ok();
    }

    /** GET /goods: the plans, with the term they would run from today. */
    JsonObject goods() {
        JsonArray a = new JsonArray();
        LocalDate today = LocalDate.now();
        for (JsonObject g : store.goods.values()) {
            JsonObject o = g.deepCopy();
            o.addProperty("vip_start_time", today.toString());
            o.addProperty("vip_end_time", today.plusDays(Json.num(g, "goods_expire_num")).toString());
            a.add(o);
        }
        return Json.ok("data", a);
    }

    /** POST /UserCenter/vipApply {id, goods_id}: a new unpaid order; data = its id. */
    JsonObject vipApply(Router.Req r) {
        JsonObject u = store.users.get(r.b("id"));
        JsonObject g = store.goods.get(r.b("goods_id"));
        if (u == null || g == null || !Json.str(g, "is_show").equals("true")) {
            JsonObject o = Json.answer("40700", "unknown user or goods not on sale");
            o.addProperty("data", "");
            return o;
        }
        String id = String.valueOf(store.nextOrder++);
        JsonObject order = Json.obj("order_id", id, "uid", r.b("id"), "goods_id", r.b("goods_id"),
                "order_status", "unpay");
        order.addProperty("order_time", Store.now());
        store.orders.put(id, order);
        JsonObject o = Json.ok();
        o.addProperty("data", id);
        return o;
    }

    private JsonObject orderView(JsonObject order) {
        JsonObject g = store.goods.get(Json.str(order, "goods_id"));
        return Json.obj("order_id", Json.str(order, "order_id"), "goods_id", Json.str(order, "goods_id"),
                "order_info", Json.str(g, "goods_name") + "：" + Json.str(g, "goods_info"),
                "order_amount", Json.str(g, "goods_price"), "order_time", Json.str(order, "order_time"),
                "order_status", Json.str(order, "order_status"));
    }

    /** GET /order/getOrder?page=&orderStatus=""|payed|unpay|cancel&listRows=&uid=, newest first. */
    JsonObject orders(Router.Req r) {
        List<JsonObject> items = new ArrayList<>();
        for (JsonObject order : store.orders.values()) {
            if (Json.str(order, "uid").equals(r.q("uid"))
                    && (r.q("orderStatus").isEmpty() || Json.str(order, "order_status").equals(r.q("orderStatus")))) {
                items.add(order);
            }
        }
        items.sort(Comparator.comparingLong(o -> -Json.num(o, "order_time")));
        List<JsonObject> views = new ArrayList<>();
        for (JsonObject order : items) {
            views.add(orderView(order));
        }
        JsonObject o = Json.ok();
        Json.page(o, "data", views, r.q("listRows"), r.q("page"));
        return o;
    }

    private JsonObject ownOrder(Router.Req r) {
        JsonObject order = store.orders.get(r.b("order_id"));
        return order != null && Json.str(order, "uid").equals(r.b("uid")) ? order : null;
    }

    /** POST /order/cancelOrder {uid, order_id}: only an unpaid order; message "success". */
    JsonObject cancelOrder(Router.Req r) {
        JsonObject order = ownOrder(r);
        if (order == null || !Json.str(order, "order_status").equals("unpay")) {
            return Json.answer("40710", "no such unpaid order");
        }
        order.addProperty("order_status", "cancel");
        return Json.ok();
    }

    /** POST /order/deleteOrder {uid, order_id}: only a paid or cancelled order; message "success". */
    JsonObject deleteOrder(Router.Req r) {
        JsonObject order = ownOrder(r);
        if (order == null || Json.str(order, "order_status").equals("unpay")) {
            return Json.answer("40720", "no such paid or cancelled order");
        }
        store.orders.remove(Json.str(order, "order_id"));
        return Json.ok();
    }

    /**
     * GET /order/getPayInfo?tradeType=APP&orderId=: the fields of a WeChat PayReq for an order not
     * yet paid, signed (MD5 over the sorted fields and the merchant key, upper-case hex).
     */
    JsonObject payInfo(Router.Req r) {
        JsonObject order = store.orders.get(r.q("orderId"));
        if (!r.q("tradeType").equals("APP") || order == null || Json.str(order, "order_status").equals("payed")) {
            return Json.answer("40730", "no such order to pay");
        }
        Map<String, String> f = new TreeMap<>();
        f.put("appid", Json.str(store.pay, "appid"));
        f.put("partnerid", Json.str(store.pay, "partnerid"));
        f.put("package", "Sign=WXPay");
        f.put("timestamp", String.valueOf(Store.now()));
        f.put("noncestr", String.format("%032x", new BigInteger(128, random)));
        f.put("prepayid", "wx" + md5(Json.str(order, "order_id") + f.get("timestamp") + Json.str(store.pay, "key"))
                .substring(0, 28).toLowerCase());
        StringBuilder plain = new StringBuilder();
        for (Map.Entry<String, String> e : f.entrySet()) {
            plain.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        JsonObject data = new JsonObject();
        for (Map.Entry<String, String> e : f.entrySet()) {
            data.addProperty(e.getKey(), e.getValue());
        }
        data.addProperty("sign", md5(plain + "key=" + Json.str(store.pay, "key")));
        return Json.ok("data", data);
    }

    static String md5(String s) {
        try {
            byte[] d = MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, d));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
