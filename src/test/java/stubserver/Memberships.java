// For the tests alone: what the stand-in server's seed (stubs/server/data.json) never holds, a member,
// a paid order and a sign-up for a class that has not ended, made in the running server's store. The
// server runs in the test JVM's own class loader, not in Robolectric's, so AppTest reaches this class
// through the system class loader.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public final class Memberships {
    private Memberships() {
    }

    /** The running stand-in server (Holds uses it too). */
    static okhttp3.mockwebserver.MockWebServer server() throws Exception {
        java.lang.reflect.Field server = StubServer.class.getDeclaredField("server");
        server.setAccessible(true);
        return (okhttp3.mockwebserver.MockWebServer) server.get(null);
    }

    private static Store store() throws Exception {
        java.lang.reflect.Field store = Router.class.getDeclaredField("store");
        store.setAccessible(true);
        return (Store) store.get(server().getDispatcher());
    }

    /** Makes the user a member for the given days from now. */
    public static void member(String uid, long days) throws Exception {
        Store s = store();
        synchronized (s) {
            s.users.get(uid).addProperty("vip_expire_time", Store.now() + days * 86400);
        }
    }

    /** Adds a paid order of the goods for the user, placed the given minutes ago. */
    public static void paidOrder(String uid, String goodsId, long minutesAgo) throws Exception {
        Store s = store();
        synchronized (s) {
            String id = String.valueOf(s.nextOrder++);
            JsonObject order = Json.obj("order_id", id, "uid", uid, "goods_id", goodsId, "order_status", "payed");
            order.addProperty("order_time", Store.now() - minutesAgo * 60);
            s.orders.put(id, order);
        }
    }

    /** Signs the user up for the room, once. */
    public static void signUp(String uid, String roomId) throws Exception {
        Store s = store();
        synchronized (s) {
            JsonArray signups = s.rooms.get(roomId).getAsJsonArray("signups");
            if (!Json.contains(signups, uid)) {
                signups.add(uid);
            }
        }
    }
}
