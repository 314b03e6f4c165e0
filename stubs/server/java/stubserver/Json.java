// Part of the stand-in server for the app's backend, which can't be had here (stubs/server).
// Small JSON helpers over Gson's tree model: reading request bodies and building answers.
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.List;

final class Json {
    private Json() {
    }

    /** The body as a JSON object; an empty object when it is not one. */
    static JsonObject body(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /** A member as text: "" when absent or null, numbers and booleans as written. */
    static String str(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        if (e == null || e.isJsonNull()) {
            return "";
        }
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static long num(JsonObject o, String key) {
        String s = str(o, key);
        return s.isEmpty() ? 0 : Long.parseLong(s);
    }

    /** {"code": code, "message": message}; the app compares "code" as a string. */
    static JsonObject answer(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject ok() {
        return answer("200", "success");
    }

    static JsonObject ok(String key, JsonElement value) {
        JsonObject o = ok();
        o.add(key, value);
        return o;
    }

    static JsonObject obj(String... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.addProperty(keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /**
     * Puts one page of items under key and pageInfo {total_page, this_page, total_num} (strings, as
     * the app parses them with Integer.valueOf). An empty listRows puts all items on one page.
     */
    static void page(JsonObject answer, String key, List<JsonObject> items, String listRows, String page) {
        int total = items.size();
        int rows = toInt(listRows, 0);
        if (rows <= 0) {
            rows = Math.max(total, 1);
        }
        int p = Math.max(1, toInt(page, 1));
        JsonArray a = new JsonArray();
        for (int i = (p - 1) * rows; i < Math.min(total, p * rows); i++) {
            a.add(items.get(i));
        }
        answer.add(key, a);
        answer.add("pageInfo", obj("total_page", String.valueOf((total + rows - 1) / rows),
                "this_page", String.valueOf(p), "total_num", String.valueOf(total)));
    }

    static int toInt(String s, int otherwise) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    static JsonArray array(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject o : items) {
            a.add(o);
        }
        return a;
    }

    static boolean contains(JsonArray a, String value) {
        for (JsonElement e : a) {
            if (e.getAsString().equals(value)) {
                return true;
            }
        }
        return false;
    }

    static void remove(JsonArray a, String value) {
        for (int i = a.size() - 1; i >= 0; i--) {
            if (a.get(i).getAsString().equals(value)) {
                a.remove(i);
            }
        }
    }
}
