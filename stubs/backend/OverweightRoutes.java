// Part of the stand-in for the app's backend server: overweight orders (a parcel that weighed more than its order said) and their fee difference.
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OverweightRoutes {

    public static void register(BackendServer s) {
        // The logged-in user's fee differences still to pay, in the shape of the app's OverWeightOrderListDto.
        s.route("/order/checkOverweight", req -> {
            String phone = s.store.phone(req);
            if (phone == null) {
                return Reply.fail(0, "not logged in");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            for (Store.Order o : s.store.orders.values()) {
                Store.Order b = phone.equals(o.phone) ? surcharge(s.store, o) : null;
                if (b != null && b.status == 0) {
                    Map<String, Object> item = new HashMap<>();
                    item.put("orderId", b.orderId);
                    item.put("originOrderId", o.orderId);
                    item.put("fee", b.payFee);
                    item.put("descn", b.descn);
                    list.add(item);
                }
            }
            Map<String, Object> answer = new HashMap<>();
            answer.put("status", "1");
            answer.put("list", list);
            return Reply.ok(answer);
        });
        // orderId: the fee difference's id (the order's id and "B"); in the shape of the app's OverWeightOrderDetailResponse.
        s.route("/order/getOverweightOrder", req -> {
            String id = req.param("orderId");
            Store.Order o = id == null || !id.endsWith("B") ? null : s.store.orders.get(id.substring(0, id.length() - 1));
            Store.Order b = o == null || !o.phone.equals(s.store.phone(req)) ? null : surcharge(s.store, o);
            if (b == null) {
                return Reply.fail(0, "no overweight order of this user");
            }
            JsonObject detail = new Gson().toJsonTree(b).getAsJsonObject();
            detail.addProperty("originOrderId", o.orderId);
            detail.addProperty("weight", o.weight);
            detail.addProperty("overWeight", o.realWeight);
            detail.addProperty("insurance", o.insurance);
            detail.addProperty("payStatus", b.status == 0 ? "0" : "1");
            detail.addProperty("totalFee", money(OrderRoutes.fee(o.senderAddr, o.customerAddr, o.weight, o.boxType)));
            detail.addProperty("retailFee", money(OrderRoutes.fee(o.senderAddr, o.customerAddr, o.realWeight, o.boxType)));
            detail.addProperty("fee", money(b.payFee));
            return Reply.ok(detail);
        });
        // An unpaid order of the user with nothing to pay is settled without a pay.
        s.route("/order/notifyOrder", req -> {
            Store.Order o = req.param("orderId") == null ? null : s.store.orders.get(req.param("orderId"));
            if (o == null || !o.phone.equals(s.store.phone(req)) || o.status != 0) {
                return Reply.fail(0, "no unpaid order of this user");
            }
            if (o.payFee + o.insurance > 0.005) {
                return Reply.fail(0, "the order is not paid");
            }
            o.status = 1;
            s.store.orderChanged(o, "订单已支付");
            return Reply.ok(null);
        });
    }

    /**
     * The order's fee difference, an order of its own (id: the order's and "B") made once the parcel
     * weighed more than ordered: the fee at the weighed weight less the fee at the ordered one, by
     * OrderRoutes' rule. Null while the parcel is not weighed heavier.
     */
    static Store.Order surcharge(Store store, Store.Order o) {
        if (o.realWeight == null || Double.parseDouble(o.realWeight) <= Double.parseDouble(o.weight)) {
            return null;
        }
        return store.orders.computeIfAbsent(o.orderId + "B", id -> {
            Gson gson = new Gson();
            Store.Order b = gson.fromJson(gson.toJson(o), Store.Order.class);
            b.orderId = id;
            b.phone = o.phone;
            b.realWeight = b.ruleId = b.ruleName = b.transactionId = null;
            b.status = 0;
            b.insurance = 0;
            b.weight = o.realWeight;
            b.payFee = OrderRoutes.fee(o.senderAddr, o.customerAddr, o.realWeight, o.boxType)
                    - OrderRoutes.fee(o.senderAddr, o.customerAddr, o.weight, o.boxType);
            b.descn = "包裹称重" + o.realWeight + "kg，超过下单时的" + o.weight + "kg，需补交运费差价";
            b.orderTime = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
            return b;
        });
    }

    private static String money(double yuan) {
        return String.format("%.2f", yuan);
    }
}
