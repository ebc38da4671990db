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
        public String phone, password;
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
    /** phone → the user's favourites, oldest first */
    public final Map<String, List<Favorite>> favorites = new ConcurrentHashMap<>();
    /** favourite type → the object of that type with the given id (null when none): each area adds its own */
    public final Map<String, java.util.function.Function<String, Object>> favoriteObjects = new ConcurrentHashMap<>();
    /** salt → a captcha the server sent */
    public final Map<String, UserRoutes.Captcha> captchas = new ConcurrentHashMap<>();
    /** phone → the user's senders / recipients, oldest first */
    public final Map<String, List<ContactRoutes.Contact>> senders = new ConcurrentHashMap<>(), recipients = new ConcurrentHashMap<>();

    /** order id → online mail order, oldest first */
    public final Map<String, Order> orders = new java.util.concurrent.ConcurrentSkipListMap<>();

    /**
     * An online mail order, as the app reads it: /order/list and /order/get answer it as the app's OrderDto
     * (/order/get also as its OrderDetailResponse), and /order/getOverweightOrder answers a fee difference,
     * an Order too, as its OverWeightOrderDetailResponse. phone (its owner) and prepayId stay on the server.
     */
    public static class Order {
        public String orderId, mailNo, originId, senderName, senderMobile, senderAddr, customerName, customerMobile,
                customerAddr, sendStation, goods, descn, boxType, weight, orderTime, transactionId;
        /** 0 unpaid, 1 paid (then the courier's states, as the app's OrderDto lists them) */
        public int status;
        public double insurance, payFee;
        public transient String phone, prepayId;
        /** as the service order screens send them; realWeight: what the parcel weighed (null until weighed); the coupon rule applied */
        public String sendType, busiCode, realWeight, ruleId, ruleName;
    }
    /** The user's messages, newest last: order messages (type "0") are made when an order changes state. */
    public final List<Message> messages = new CopyOnWriteArrayList<>();

    /** A message in the shape of the app's MessageDto. */
    public static class Message {
        public String id, oid, title, type, content;
        public Long time;
        public boolean read = true;
        public transient String phone;
    }

    /** Records that the order changed state, as an order message to its owner. */
    public Message orderChanged(Order order, String content) {
        Message m = new Message();
        m.id = String.valueOf(messages.isEmpty() ? 1 : Long.parseLong(messages.get(messages.size() - 1).id) + 1);
        m.oid = order.orderId;
        m.type = "0";
        m.title = "订单" + order.orderId;
        m.content = content;
        m.time = System.currentTimeMillis();
        m.phone = order.phone;
        messages.add(m);
        return m;
    }

    /** phone → the user's coupons */
    public final Map<String, List<CouponRoutes.Coupon>> coupons = new ConcurrentHashMap<>();

    /** parcel number → parcel, from the data file and the orders placed */
    public final Map<String, Parcel> parcels = new ConcurrentHashMap<>();

    /** A followed parcel (type 0) or locker / outlet, by the id of its object. */
    public static class Favorite {
        public String id, type, oid;
        public Object object;
    }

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
        data.parcels.forEach(this::addParcel);
    }

    /** Adds the parcel, or puts it in place of the one with its number; its trace grows through Parcel.trace. */
    public Parcel addParcel(Parcel p) {
        parcels.put(p.id, p);
        return p;
    }

    /** The phone of the user logged in on the request's session, or null. */
    public String phone(Req req) {
        Session session = session(req);
        return session == null ? null : session.phone;
    }

    /** The session named by the request's xid parameter, or null. */
    public Session session(Req req) {
        String xid = req.param("xid");
        return xid == null ? null : sessions.get(xid);
    }
}
