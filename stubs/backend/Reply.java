// Part of the stand-in for the app's backend server: one answer, in the JSON envelope that the app's JsonResult reads.
package backend;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import java.nio.charset.StandardCharsets;

public class Reply {
    public final int code;
    public final String contentType;
    public final byte[] body;

    Reply(int code, String contentType, byte[] body) {
        this.code = code;
        this.contentType = contentType;
        this.body = body;
    }

    /** status 1; data as a JSON text inside a JSON string (a String is taken as that text already). */
    public static Reply ok(Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.addProperty("data", data == null || data instanceof String ? (String) data
                : new GsonBuilder().disableHtmlEscaping().create().toJson(data));
        return json(o);
    }

    public static Reply fail(int status, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.add("data", null);
        o.addProperty("message", message);
        return json(o);
    }

    public static Reply raw(String contentType, byte[] body) {
        return new Reply(200, contentType, body);
    }

    private static Reply json(JsonObject o) {
        return new Reply(200, "application/json;charset=UTF-8", o.toString().getBytes(StandardCharsets.UTF_8));
    }
}
