// Part of the stand-in for the app's backend server: one request as the server read it.
package backend;

import java.util.Map;

public class Req {
    public String path;
    public Map<String, String> params;
    public byte[] body;

    /** The query or form parameter, or null when absent. */
    public String param(String name) {
        return params.get(name);
    }
}
