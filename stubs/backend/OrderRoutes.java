// Part of the stand-in for the app's backend server: online mail orders (fee, insurance, save, list, get) and their WeChat pay.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

public class OrderRoutes {

    private static final AtomicInteger sequence = new AtomicInteger();

    public static void register(BackendServer s) {
        // address: the recipient's region, region: the sender's ("province|city|district"); weight in kg.
        s.route("/order/evaluateFee", req -> {
            if (req.param("address") == null || req.param("region") == null || !isNumber(req.param("weight"))) {
                return Reply.fail(0, "address, region and weight are needed");
            }
            List<Map<String, String>> fees = new ArrayList<>();
            for (String box : new String[] {"2", "3", "4"}) {
                Map<String, String> fee = new HashMap<>();
                fee.put("boxType", box);
                fee.put("price", String.format("%.2f", fee(req.param("region"), req.param("address"), req.param("weight"), box)));
                fees.add(fee);
            }
            return Reply.ok(fees);
        });
        s.route("/order/evaluateInsurance", req -> {
            if (!isNumber(req.param("cost"))) {
                return Reply.fail(0, "cost is needed");
            }
            Map<String, Double> answer = new HashMap<>();
            answer.put("insurance", insurance(Double.parseDouble(req.param("cost").trim())));
            return Reply.ok(answer);
        });
        // The fee and insurance are the server's own, by the rules below; the app's "fee" is not taken.
        // data is the new order's id, or "-1" when its sender, recipient or values don't hold.
        s.route("/order/save", req -> {
            String phone = s.store.phone(req);
            if (phone == null) {
                return Reply.fail(0, "not logged in");
            }
            JsonObject sender = contact(s.store.senders, phone, req.param("sid"));
            JsonObject recipient = contact(s.store.recipients, phone, req.param("rid"));
            String weight = req.param("weight"), size = req.param("size");
            if (sender == null || recipient == null || !isNumber(weight) || size == null || !size.matches("[234]")
                    || req.param("name") == null || req.param("name").isEmpty()) {
                return Reply.ok("-1");
            }
            Store.Order o = new Store.Order();
            String now = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
            o.orderId = now + String.format("%04d", sequence.incrementAndGet() % 10000);
            o.originId = "app";
            o.phone = phone;
            o.senderName = text(sender, "username");
            o.senderMobile = text(sender, "phone");
            o.senderAddr = text(sender, "region") + "|" + text(sender, "address");
            o.customerName = text(recipient, "username");
            o.customerMobile = text(recipient, "phone");
            o.customerAddr = text(recipient, "region") + "|" + text(recipient, "address");
            o.sendStation = req.param("region");
            o.goods = req.param("name");
            o.descn = req.param("note");
            o.boxType = size;
            o.weight = weight;
            o.sendType = req.param("sendType");
            o.busiCode = req.param("busiCode");
            o.payFee = fee(text(sender, "region"), text(recipient, "region"), weight, size);
            o.insurance = isNumber(req.param("insurance")) ? insurance(Double.parseDouble(req.param("insurance").trim())) : 0;
            o.orderTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            MyOrderRoutes.addParcel(s.store, o, sender, recipient);
            s.store.orders.put(o.orderId, o);
            return Reply.ok(o.orderId);
        });
        s.route("/order/list", req -> {
            String phone = s.store.phone(req);
            if (phone == null) {
                return Reply.fail(0, "not logged in");
            }
            List<Store.Order> mine = new ArrayList<>();
            for (Store.Order o : s.store.orders.values()) {
                if (o.phone.equals(phone)) {
                    mine.add(0, o);
                }
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("appId", "app");
            answer.put("orders", mine);
            return Reply.ok(answer);
        });
        s.route("/order/get", req -> {
            String phone = s.store.phone(req);
            Map<String, Object> answer = new HashMap<>();
            answer.put("status", phone == null ? "0" : "1");
            answer.put("message", phone == null ? "请先登录" : "");
            List<Store.Order> found = new ArrayList<>();
            Store.Order o = MyOrderRoutes.find(s.store, req);
            if (o != null && o.phone.equals(phone)) {
                found.add(o);
                MyOrderRoutes.detail(s.store, o).forEach(answer::putIfAbsent);
            }
            answer.put("orders", found);
            return Reply.ok(answer);
        });
        // WeChat's unified order, answered as "xml=<xml>...</xml>" with the prepay id made for the
        // order; only for the owner's unpaid order and its full amount (fee plus insurance).
        s.route("/order/getWechatPreId", req -> {
            String phone = s.store.phone(req);
            Store.Order o = req.param("orderId") == null ? null : s.store.orders.get(req.param("orderId"));
            if (o == null || !o.phone.equals(phone) || o.status != 0) {
                return Reply.fail(0, "no unpaid order of this user");
            }
            if (!isNumber(req.param("pay")) || Math.abs(Double.parseDouble(req.param("pay").trim()) - (o.payFee + o.insurance)) > 0.005) {
                return Reply.fail(0, "the amount is not the order's");
            }
            // The prepay id is made here rather than asked of WeChat's unified order. The reply
            // carries no sign, nonce_str, appid or mch_id, which WeChat's own SUCCESS answers
            // have.
            o.prepayId = "wx" + UUID.randomUUID().toString().replace("-", "");
            long cents = Math.round((o.payFee + o.insurance) * 100);
            return Reply.ok("xml=<xml><return_code>SUCCESS</return_code><result_code>SUCCESS</result_code>"
                    + "<trade_type>APP</trade_type><total_fee>" + cents + "</total_fee><prepay_id>" + o.prepayId + "</prepay_id></xml>");
        });
        // /api/app/notify/wechat/{orderId}/{prepay id}: the order is paid with the prepay id made for it.
        s.route("/api/app/notify/wechat/", req -> {
            // WeChat sends its pay notice as a signed XML body with a transaction id of its own.
            // Here the order id and prepay id come in the path with no signature, and the prepay
            // id is kept as the transaction id.
            String[] parts = req.path.substring("/api/app/notify/wechat/".length()).split("/");
            Store.Order o = parts.length == 2 ? s.store.orders.get(parts[0]) : null;
            if (o == null || o.prepayId == null || !o.prepayId.equals(parts[1])) {
                return Reply.fail(0, "no such pay");
            }
            o.status = 1;
            o.transactionId = parts[1];
            s.store.orderChanged(o, "订单已支付");
            return Reply.ok(null);
        });
    }

    /**
     * The fee of a box (2 small, 3 medium, 4 large) from the sender's region to the recipient's:
     * to Guangzhou 8 yuan whatever the weight; within the sender's province 10 yuan for the first kg
     * and 2 for each further started kg; to another province 15 and 6. A medium box adds 2, a large 4.
     */
    static double fee(String from, String to, String weight, String box) {
        double kg = Math.max(1, Math.ceil(Double.parseDouble(weight.trim())));
        double fee;
        if (to.contains("广州")) {
            fee = 8;
        } else if (to.split("\\|")[0].equals(from.split("\\|")[0])) {
            fee = 10 + 2 * (kg - 1);
        } else {
            fee = 15 + 6 * (kg - 1);
        }
        return fee + ("3".equals(box) ? 2 : "4".equals(box) ? 4 : 0);
    }

    /**
     * The insurance, in yuan, of a value declared in yuan: 1% of the value (first rounded to whole yuan),
     * so in whole fen; at least 1 yuan, and 0 when nothing (0 or less) is declared.
     */
    static double insurance(double cost) {
        return cost <= 0 ? 0 : Math.max(1, Math.round(cost) / 100.0);
    }

    /** The user's address-book entry with that id, or null. */
    private static JsonObject contact(Map<String, List<ContactRoutes.Contact>> books, String phone, String id) {
        for (ContactRoutes.Contact c : books.getOrDefault(phone, List.of())) {
            if (c.id.equals(id)) {
                return new Gson().toJsonTree(c).getAsJsonObject();
            }
        }
        return null;
    }

    private static String text(JsonObject o, String name) {
        JsonElement e = o.get(name);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean isNumber(String text) {
        return text != null && text.trim().matches("\\d+(\\.\\d+)?");
    }
}
