// Part of the stand-in for the app's backend server: the parcel query paths, answered from the parcels the store holds.
package backend;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class ParcelRoutes {

    public static void register(BackendServer s) {
        Store store = s.store;
        // A ticket (waybill) is looked up by the number of its parcel.
        for (String path : new String[] {"/post/get", "/ticket/get"}) {
            s.route(path, req -> {
                Parcel p = req.param("id") == null ? null : store.parcels.get(req.param("id").trim());
                return p == null ? Reply.fail(0, "no such parcel") : Reply.ok(p);
            });
        }
        s.route("/post/findByPhone", req -> Reply.ok(find(store, req.param("phone"), true, true)));
        s.route("/post/findBySender", req -> Reply.ok(find(store, req.param("phone"), true, false)));
        s.route("/post/findByRecipient", req -> Reply.ok(find(store, req.param("phone"), false, true)));
        s.route("/post/findMySent", req -> Reply.ok(find(store, store.phone(req), true, false)));
        s.route("/post/findMyReceived", req -> Reply.ok(find(store, store.phone(req), false, true)));
        store.favoriteObjects.put("0", oid -> {
            Parcel p = store.parcels.get(oid);
            return p == null ? null : p.asFavorite();
        });
    }

    /** The parcels the phone sends and/or receives, by number. */
    private static List<Parcel> find(Store store, String phone, boolean sent, boolean received) {
        List<Parcel> out = new ArrayList<>();
        for (Parcel p : store.parcels.values()) {
            if (phone != null && (sent && p.sender != null && phone.equals(p.sender.phone)
                    || received && p.recipient != null && phone.equals(p.recipient.phone))) {
                out.add(p);
            }
        }
        out.sort(Comparator.comparing(p -> p.id));
        return out;
    }
}
