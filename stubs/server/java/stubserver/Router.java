// Part of the stand-in server for the app's backend, which can't be had here (stubs/server).
// The MockWebServer dispatcher: every host name reaches this one server, so requests are routed by
// path only. It logs "REQ <method> <path>" per request and hands each call to its area's handler.
package stubserver;

import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

final class Router extends Dispatcher {

    /** One request: method, path without query, decoded query, headers and body. */
    static final class Req {
        final String method, path;
        final Map<String, String> query = new HashMap<>();
        final byte[] body;
        private final RecordedRequest raw;
        private JsonObject json;

        Req(RecordedRequest raw) {
            this.raw = raw;
            method = raw.getMethod();
            String target = raw.getPath() == null ? "/" : raw.getPath();
            int q = target.indexOf('?');
            path = q < 0 ? target : target.substring(0, q);
            if (q >= 0) {
                for (String pair : target.substring(q + 1).split("&")) {
                    int e = pair.indexOf('=');
                    query.put(decode(e < 0 ? pair : pair.substring(0, e)), e < 0 ? "" : decode(pair.substring(e + 1)));
                }
            }
            body = raw.getBody().readByteArray();
        }

        /** A query parameter, "" when absent. */
        String q(String name) {
            String v = query.get(name);
            return v == null ? "" : v;
        }

        /** A member of the JSON body as text, "" when absent. */
        String b(String name) {
            if (json == null) {
                json = Json.body(new String(body, StandardCharsets.UTF_8));
            }
            return Json.str(json, name);
        }

        String header(String name) {
            String v = raw.getHeader(name);
            return v == null ? "" : v;
        }

        /** The city code the app sends as PLATFORM-LOC. */
        String loc() {
            return header("PLATFORM-LOC");
        }

        private static String decode(String s) {
            try {
                return URLDecoder.decode(s, "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                return s;
            }
        }
    }

    private final Store store;
    private final AccountApi account;
    private final MineApi mine;
    private final RoomApi room;
    private final SocketHub hub;

    Router(Store store) {
        this.store = store;
        account = new AccountApi(store);
        mine = new MineApi(store);
        room = new RoomApi(store);
        hub = new SocketHub(store);
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        StubServer.log("REQ " + request.getMethod() + " " + request.getPath());
        try {
            Req req = new Req(request);
            if (req.path.equals("/socket") && req.method.equals("GET")) {
                return new MockResponse().withWebSocketUpgrade(hub);
            }
            synchronized (store) {
                Store.Blob file = store.files.get(req.path);
                if (file != null && req.method.equals("GET")) {
                    return new MockResponse().setHeader("Content-Type", file.type)
                            .setBody(new Buffer().write(file.bytes));
                }
                JsonObject answer = route(req);
                if (answer == null) {
                    return new MockResponse().setResponseCode(404)
                            .setHeader("Content-Type", "application/json; charset=utf-8")
                            .setBody(Json.answer("404", "not found").toString());
                }
                return new MockResponse().setHeader("Content-Type", "application/json; charset=utf-8")
                        .setBody(answer.toString());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            return new MockResponse().setResponseCode(500).setBody(Json.answer("500", String.valueOf(e)).toString());
        }
    }

    private JsonObject route(Req r) {
        String p = r.path;
        boolean get = r.method.equals("GET"), post = r.method.equals("POST");
        if (get && p.startsWith("/teacherIdentify/")) {
            return room.teacher(p.substring("/teacherIdentify/".length()));
        }
        if (get && p.startsWith("/room/checkExp/")) {
            return room.checkExp(p.substring("/room/checkExp/".length()));
        }
        switch ((get ? "GET " : post ? "POST " : r.method + " ") + p) {
            case "POST /user/sms": return account.sms(r);
            case "POST /user/login": return account.login(r);
            case "POST /user/register": return account.register(r);
            case "POST /user/changePwd": return account.changePwd(r);
            case "POST /user/changePhone": return account.changePhone(r);
            case "POST /user/uploadPhoto": return account.uploadPhoto(r);
            case "GET /version": return account.version(r);
            case "GET /location": return account.location();
            case "GET /SchoolLocation/getAll": return account.regions();
            case "GET /SchoolLocation/getSchoolList": return account.schoolList(r);
            case "GET /SchoolLocation/getLocation": return account.schoolsOfTown(r);

            case "GET /UserCenter/getUserInfo": return mine.userInfo(r);
            case "POST /UserCenter/setNickname": return mine.setNickname(r);
            case "POST /UserCenter/setDetailInfo": return mine.setDetailInfo(r);
            case "POST /UserCenter/focus": return mine.focus(r, true);
            case "POST /UserCenter/unfocus": return mine.focus(r, false);
            case "POST /UserCenter/checkFocus": return mine.checkFocus(r);
            case "GET /UserCenter/focusList": return mine.focusList(r);
            case "GET /UserCenter/myCourse": return mine.myCourse(r);
            case "GET /UserCenter/getDeliverAddr": return mine.getAddress(r);
            case "POST /UserCenter/setDeliverAddr": return mine.setAddress(r);
            case "POST /UserCenter/vipApply": return mine.vipApply(r);
            case "GET /goods": return mine.goods();
            case "GET /order/getOrder": return mine.orders(r);
            case "POST /order/cancelOrder": return mine.cancelOrder(r);
            case "POST /order/deleteOrder": return mine.deleteOrder(r);
            case "GET /order/getPayInfo": return mine.payInfo(r);

            case "POST /banner/bannerList": return room.banners();
            case "GET /room/roomList": return room.roomList(r);
            case "GET /room/roomDetail": return room.roomDetail(r);
            case "POST /room/signUp": return room.signUp(r);
            case "POST /room/enterRoom": return room.enterRoom(r);
            case "POST /room/experiment": return room.experiment(r);
            case "GET /vod/recordList": return room.recordList(r);
            case "GET /teacherIdentify": return room.teachers(r);
            case "GET /search": return room.search(r);
            case "GET /extraClass/classList": return room.extraClasses();
            default: return null;
        }
    }
}
