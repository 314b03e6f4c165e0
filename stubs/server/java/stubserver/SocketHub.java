// Part of the stand-in server for the app's backend, which can't be had here (stubs/server).
// The live class socket (wss://api.tutor-live.example/socket), in the messages StartLive and
// LiveDanmuFragment send and parse. A client first joins with
// {"type":"enterRoom","uid","roomId","nickname"}; then chat goes to everyone in its room, the sender
// too (the app shows its own lines only as they come back), question, hand-up and switch messages go
// to the others in its room, and the class control messages go to the others when the room's
// teacher or assistant sends them. Pings get no answer.
package stubserver;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

final class SocketHub extends WebSocketListener {
    static final Set<String> CONTROL = new HashSet<>(Arrays.asList(
            "startHandup", "startInteract", "startInteractSimple", "stopInteract", "stopInteractSimple", "classOver"));

    /** A joined client. */
    private static final class Member {
        final String uid, roomId, nickname;

        Member(String uid, String roomId, String nickname) {
            this.uid = uid;
            this.roomId = roomId;
            this.nickname = nickname;
        }
    }

    private final Store store;
    private final Map<WebSocket, Member> members = new ConcurrentHashMap<>();

    SocketHub(Store store) {
        this.store = store;
    }

    @Override
    public void onOpen(WebSocket webSocket, Response response) {
    }

    @Override
    public void onMessage(WebSocket webSocket, String text) {
        JsonObject m = Json.body(text);
        String type = Json.str(m, "type");
        if (type.equals("enterRoom")) {
            Member me = new Member(Json.str(m, "uid"), Json.str(m, "roomId"), Json.str(m, "nickname"));
            members.put(webSocket, me);
            JsonObject out = Json.obj("type", "enterRoom", "uid", me.uid, "roomId", me.roomId, "nickname", me.nickname,
                    "msg", me.nickname + "进入了直播间");
            send(me, out, null);
            return;
        }
        Member me = members.get(webSocket);
        if (me == null) {
            return;   // not joined yet
        }
        JsonObject out;
        switch (type) {
            case "chat":
                String nick = Json.str(m, "nickname").isEmpty() ? me.nickname : Json.str(m, "nickname");
                out = Json.obj("type", "chat", "roomId", me.roomId, "nickname", nick, "msg", Json.str(m, "content"));
                break;
            case "question":
                out = Json.obj("type", "question", "uid", me.uid, "roomId", me.roomId, "nickname", me.nickname,
                        "message", Json.str(m, "msg"));
                break;
            case "handup":
                out = Json.obj("type", "handup", "uid", me.uid, "roomId", me.roomId, "nickname", me.nickname);
                break;
            case "switch":
                out = Json.obj("type", "switch", "uid", Json.str(m, "uid"), "roomId", me.roomId);
                break;
            default:
                if (!CONTROL.contains(type) || !staffOf(me)) {
                    return;
                }
                out = m.deepCopy();
                out.addProperty("roomId", me.roomId);
        }
        send(me, out, type.equals("chat") ? null : webSocket);
    }

    /** Whether the member joined as the room's teacher or assistant. */
    private boolean staffOf(Member me) {
        synchronized (store) {
            JsonObject room = store.rooms.get(me.roomId);
            return room != null && (Json.str(room, "teacher_id").equals(me.uid)
                    || Json.str(room, "assistant_id").equals(me.uid));
        }
    }

    /** Sends to everyone in the member's room except the socket named (null: everyone). */
    private void send(Member me, JsonObject message, WebSocket except) {
        String text = message.toString();
        for (Map.Entry<WebSocket, Member> e : members.entrySet()) {
            if (e.getKey() != except && e.getValue().roomId.equals(me.roomId)) {
                e.getKey().send(text);
            }
        }
    }

    @Override
    public void onClosing(WebSocket webSocket, int code, String reason) {
        members.remove(webSocket);
        webSocket.close(1000, null);
    }

    @Override
    public void onClosed(WebSocket webSocket, int code, String reason) {
        members.remove(webSocket);
    }

    @Override
    public void onFailure(WebSocket webSocket, Throwable t, Response response) {
        members.remove(webSocket);
    }
}
