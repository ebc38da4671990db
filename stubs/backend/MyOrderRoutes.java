// Part of the stand-in for the app's backend server: the user's orders and the mails sent to them (search, cancel, delete, detail), joined to the parcels.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyOrderRoutes {

    /** Mails a page of /order/search. */
    static final int PAGE = 10;

    public static void register(BackendServer s) {
        Store store = s.store;
        // Mails sent to the user (type 1) or by them (any other type), made from beginTime to
        // endTime (ms), in the state asked ("" all), newest first, a page (from 1) at a time; in
        // the shape of the app's Result holding MailsDto rows.
        s.route("/order/search", req -> {
            String phone = store.phone(req);
            if (phone == null) {
                return Reply.fail(0, "not logged in");
            }
            long begin = number(req.param("beginTime"), 0), end = number(req.param("endTime"), Long.MAX_VALUE);
            String state = req.param("state") == null ? "" : req.param("state");
            boolean toMe = "1".equals(req.param("type"));
            List<Parcel> found = new ArrayList<>();
            for (Parcel p : store.parcels.values()) {
                Parcel.Party party = toMe ? p.recipient : p.sender;
                long time = number(p.time, 0);
                if (party != null && phone.equals(party.phone) && time >= begin && time <= end
                        && (state.isEmpty() || state.equals(status(p)))) {
                    found.add(p);
                }
            }
            found.sort(Comparator.comparing((Parcel p) -> number(p.time, 0)).thenComparing(p -> p.id).reversed());
            int from = (int) Math.max(0, (number(req.param("page"), 1) - 1) * PAGE);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Parcel p : found.subList(Math.min(from, found.size()), Math.min(from + PAGE, found.size()))) {
                rows.add(mail(p));
            }
            Map<String, Object> result = new HashMap<>();
            result.put("status", 1);
            result.put("data", rows);
            return Reply.ok(result);
        });
        // An unpaid order is cancelled; a paid one is cancelled and refunded (refunding, 7).
        s.route("/order/cancel", req -> {
            Store.Order o = own(store, req);
            if (o == null || o.status != 0 && o.status != 1) {
                return Reply.fail(0, "no order of this user to cancel");
            }
            o.status = o.status == 0 ? 5 : 7;
            Parcel p = o.mailNo == null ? null : store.parcels.get(o.mailNo);
            if (p != null) {
                p.trace("已取消", "订单已取消");
            }
            store.orderChanged(o, o.status == 5 ? "订单已取消" : "订单已申请取消，退款处理中");
            return Reply.ok(null);
        });
        // A finished order (signed for, cancelled, returned, refunded) leaves the user's list.
        s.route("/order/delete", req -> {
            Store.Order o = own(store, req);
            if (o == null || o.status != 4 && o.status != 5 && o.status != 6 && o.status != 8) {
                return Reply.fail(0, "no finished order of this user");
            }
            store.orders.remove(o.orderId);
            store.orderChanged(o, "订单已删除");
            return Reply.ok(null);
        });
    }

    /** Gives a saved order its mail number and adds its parcel, with a first trace line. */
    static void addParcel(Store store, Store.Order o, JsonObject sender, JsonObject recipient) {
        Parcel p = new Parcel();
        p.id = o.mailNo = "BX" + o.orderId;
        p.name = o.senderName;
        p.note = o.goods;
        p.time = p.updateTime = String.valueOf(System.currentTimeMillis());
        p.postTime = "0";
        p.sender = new Gson().fromJson(sender, Parcel.Party.class);
        p.recipient = new Gson().fromJson(recipient, Parcel.Party.class);
        store.addParcel(p).trace("待寄件", "订单已提交，等待寄件");
    }

    /** The order that /order/get asks for by id, orderId or mailNo, or null. */
    static Store.Order find(Store store, Req req) {
        for (Store.Order o : store.orders.values()) {
            if (o.orderId.equals(req.param("id")) || o.orderId.equals(req.param("orderId"))
                    || o.mailNo != null && o.mailNo.equals(req.param("mailNo"))) {
                return o;
            }
        }
        return null;
    }

    /** The order's detail, in the shape of the app's OrderDetailResponse: its fields and its parcel's trace, newest first. */
    static Map<String, Object> detail(Store store, Store.Order o) {
        Map<String, Object> d = new Gson().fromJson(new Gson().toJsonTree(o), Map.class);
        List<Map<String, String>> progress = new ArrayList<>();
        Parcel p = o.mailNo == null ? null : store.parcels.get(o.mailNo);
        for (Parcel.Event e : p == null ? List.<Parcel.Event>of() : p.events) {
            Map<String, String> step = new HashMap<>();
            step.put("processTime", time(e.time));
            step.put("processAction", e.description);
            progress.add(0, step);
        }
        d.put("list", progress);
        return d;
    }

    private static Store.Order own(Store store, Req req) {
        String phone = store.phone(req);
        Store.Order o = req.param("id") == null ? null : store.orders.get(req.param("id"));
        return o != null && o.phone.equals(phone) ? o : null;
    }

    /** The parcel as the app's MailsDto: the company's own mail (lgtscompId 1). */
    private static Map<String, Object> mail(Parcel p) {
        Map<String, Object> m = new HashMap<>();
        m.put("mailNo", p.id);
        m.put("lgtscompId", "1");
        m.put("status", status(p));
        m.put("processTime", time(p.updateTime));
        if (p.sender != null) {
            m.put("sender", p.sender.username);
            m.put("senderTel", p.sender.phone);
            m.put("senderAddr", p.sender.region + "|" + p.sender.address);
        }
        if (p.recipient != null) {
            m.put("receiver", p.recipient.username);
            m.put("receiverTel", p.recipient.phone);
            m.put("receiverAddr", p.recipient.region + "|" + p.recipient.address);
        }
        return m;
    }

    /** s1 not handled yet, s2 taken in, s4 out for delivery, s5 delivered, s6 sent back. */
    private static String status(Parcel p) {
        String state = p.state == null ? "" : p.state;
        return state.contains("签收") ? "s5" : state.contains("派送") ? "s4" : state.contains("揽收") ? "s2"
                : state.contains("退回") ? "s6" : "s1";
    }

    private static String time(String millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(number(millis, 0)));
    }

    private static long number(String text, long otherwise) {
        return text != null && text.trim().matches("\\d+") ? Long.parseLong(text.trim()) : otherwise;
    }
}
