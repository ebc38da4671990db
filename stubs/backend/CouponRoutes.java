// Part of the stand-in for the app's backend server: the users' coupons and their use on orders.
package backend;

import java.time.LocalDate;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponRoutes {

    /** A coupon in the shape of the app's CouponDto; its discount (yuan off an order's fee) stays on the server. */
    public static class Coupon {
        public String discountId, discountName, descn;
        /** yyyy-MM-dd, the last day it holds */
        public String expiredTime;
        /** 0 unused, 1 used */
        public Integer isUse = 0;
        /** 1 when past expiredTime, set as the coupons are listed */
        public Integer isExpired;
        public transient double discount;
    }

    public static void register(BackendServer s) {
        s.route("/order/myCoupon", req -> {
            String phone = s.store.phone(req);
            if (phone == null) {
                return Reply.fail(0, "not logged in");
            }
            List<Coupon> mine = s.store.coupons.getOrDefault(phone, List.of());
            for (Coupon c : mine) {
                c.isExpired = expired(c) ? 1 : 0;
            }
            return Reply.ok(mine);
        });
        // ruleId: the discountId of a usable coupon of the user, for the user's unpaid order without one;
        // the order's fee goes down by the discount. Answers in the shape of the app's RuleResponse.
        s.route("/order/chooseCoupon", req -> {
            String phone = s.store.phone(req);
            Store.Order o = req.param("orderId") == null ? null : s.store.orders.get(req.param("orderId"));
            if (o == null || !o.phone.equals(phone) || o.status != 0 || o.ruleId != null) {
                return Reply.fail(0, "no unpaid order of this user without a coupon");
            }
            Coupon coupon = null;
            for (Coupon c : s.store.coupons.getOrDefault(phone, List.of())) {
                if (c.discountId.equals(req.param("ruleId")) && !Integer.valueOf(1).equals(c.isUse) && !expired(c)) {
                    coupon = c;
                }
            }
            if (coupon == null) {
                return Reply.fail(0, "no usable coupon of this user");
            }
            coupon.isUse = 1;
            o.ruleId = coupon.discountId;
            o.ruleName = coupon.discountName;
            o.payFee = Math.max(0, o.payFee - coupon.discount);
            Map<String, Object> answer = new HashMap<>();
            answer.put("orderId", o.orderId);
            answer.put("ruleId", o.ruleId);
            answer.put("ruleName", o.ruleName);
            answer.put("retailFee", o.payFee);
            return Reply.ok(answer);
        });
    }

    private static boolean expired(Coupon c) {
        return c.expiredTime != null && c.expiredTime.compareTo(LocalDate.now().toString()) < 0;
    }
}
