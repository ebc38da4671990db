// Part of the stand-in for the app's backend server: the logged-in user's favourites (parcels, lockers, outlets).
package backend;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FavoriteRoutes {

    public static void register(BackendServer s) {
        s.route("/favorite/list", req -> {
            String phone = s.store.phone(req);
            if (phone == null) {
                return Reply.fail(0, "not logged in");
            }
            List<Store.Favorite> out = new ArrayList<>();
            for (Store.Favorite f : s.store.favorites.getOrDefault(phone, List.of())) {
                if (f.type.equals(req.param("type"))) {
                    f.object = s.store.favoriteObjects.containsKey(f.type)
                            ? s.store.favoriteObjects.get(f.type).apply(f.oid) : null;
                    out.add(f);
                }
            }
            return Reply.ok(out);
        });
        s.route("/favorite/save", req -> {
            String phone = s.store.phone(req);
            if (phone == null || req.param("oid") == null || req.param("type") == null) {
                return Reply.fail(0, "not logged in or nothing named");
            }
            List<Store.Favorite> list = s.store.favorites.computeIfAbsent(phone, k -> new CopyOnWriteArrayList<>());
            if (find(list, req) == null) {
                Store.Favorite f = new Store.Favorite();
                f.id = UUID.randomUUID().toString();
                f.type = req.param("type");
                f.oid = req.param("oid");
                list.add(f);
            }
            return Reply.ok(null);
        });
        s.route("/favorite/delete", req -> {
            String phone = s.store.phone(req);
            List<Store.Favorite> list = phone == null ? null : s.store.favorites.get(phone);
            Store.Favorite f = list == null ? null : find(list, req);
            if (f == null) {
                return Reply.fail(0, "not followed");
            }
            list.remove(f);
            return Reply.ok(null);
        });
    }

    private static Store.Favorite find(List<Store.Favorite> list, Req req) {
        for (Store.Favorite f : list) {
            if (f.type.equals(req.param("type")) && f.oid.equals(req.param("oid"))) {
                return f;
            }
        }
        return null;
    }
}
