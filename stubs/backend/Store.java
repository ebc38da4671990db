// Part of the stand-in for the app's backend server: its in-memory state, started from the data file.
package backend;

import com.google.gson.Gson;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class Store {

    public static class Session {
        public String xid, key, phone;
    }

    public static class User {
        public String phone, password, type;
    }

    /** An app release, in the shape of the app's Issue. */
    public static class Release {
        public String version;
        public long time;
        public String description, id, link;
        public int number;
        /** 0 user app, 1 courier app */
        public int type;
    }

    public final Data data;
    /** xid → session */
    public final Map<String, Session> sessions = new ConcurrentHashMap<>();
    /** phone → user */
    public final Map<String, User> users = new ConcurrentHashMap<>();
    public final List<Release> releases = new CopyOnWriteArrayList<>();

    public Store() {
        try (InputStream in = BackendServer.class.getResourceAsStream("/backend/data.json")) {
            if (in == null) {
                throw new IOException("/backend/data.json is not on the classpath");
            }
            data = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Data.class);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        releases.addAll(data.releases);
    }

    /** The session named by the request's xid parameter, or null. */
    public Session session(Req req) {
        String xid = req.param("xid");
        return xid == null ? null : sessions.get(xid);
    }
}
