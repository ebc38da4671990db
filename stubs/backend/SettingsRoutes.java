// Part of the stand-in for the app's backend server: the paths of the settings screens (update check, help pages, images).
package backend;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Collections;
import javax.imageio.ImageIO;

public class SettingsRoutes {

    public static void register(BackendServer s) {
        s.route("/issue/findLatest", req -> {
            int type = Integer.parseInt(req.param("type").trim());
            int number = Integer.parseInt(req.param("number").trim());
            Store.Release latest = null;
            for (Store.Release r : s.store.releases) {
                if (r.type == type && r.number > number && (latest == null || r.number > latest.number)) {
                    latest = r;
                }
            }
            return latest == null ? Reply.fail(0, "latest") : Reply.ok(latest);
        });
        s.route("/html/get", req -> {
            String html = s.store.data.htmls.get(req.param("number"));
            return html == null ? Reply.fail(0, "not found") : Reply.ok(Collections.singletonMap("content", html));
        });
        // A placeholder picture whose colour follows the name asked for.
        s.route("/file/image/", req -> {
            System.setProperty("java.awt.headless", "true");
            String name = req.path.substring("/file/image/".length());
            BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
            java.awt.Graphics2D g = img.createGraphics();
            g.setColor(new Color(name.hashCode() & 0xFFFFFF));
            g.fillRect(0, 0, 64, 64);
            g.dispose();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return Reply.raw("image/png", out.toByteArray());
        });
    }
}
