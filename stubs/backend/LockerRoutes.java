// Part of the stand-in for the app's backend server: the lockers ("蜜蜂箱") and outlets of its data file,
// the lockers' doors (/hive/*) and mail sent by locker with a pre-paid form (/post/check, /post/commit).
package backend;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class LockerRoutes {

	/** A locker as the data file lists it, in the shape of the app's FavServiceDto. */
	public static class Locker {
		public String _id, name, address, phone;
		/** "1" usable, "0" not */
		public String state;
		/** [longitude, latitude] */
		public double[] position;
		/** the code that its screen shows now, in its QR code, beside its id */
		public String aliveCode;
	}

	/** A locker or outlet near a point, in the shape of the app's ServiceDto. */
	public static class Service {
		public String id, name, address, phone, state;
		public double[] position;
		/** followed by the user asking */
		public boolean favorite;
		/** metres from the point asked about */
		public transient long distance;
	}

	/** A pre-paid mail form that the data file lists as sold. */
	public static class Prepaid {
		public String id;
		/** the box size it pays for ("2" small, "3" middle, "4" big, as the online order's sizes) */
		public String size;
		public double price;
		/** committed already */
		public boolean used;
	}

	/** The search radius in metres, by the app's distance key (its DistanceDialog: 500 m, 1000 m, 2000 m). */
	private static final Map<String, Integer> RADIUS = Map.of("1", 500, "2", 1000, "3", 2000);

	public static void register(BackendServer s) {
		Store st = s.store;
		// a followed locker: favourite type "1" (the app's ContantsUtil.BEEBOX_TYPE)
		st.favoriteObjects.put("1", oid -> locker(st, oid));
		s.route("/hive/findByPosition", req -> near(st, req, st.data.lockers, true));
		s.route("/outlets/findByPosition", req -> near(st, req, st.data.outlets, false));
		s.route("/hive/scan", req -> {
			// mail by locker: the locker opens an empty door for the user's parcel
			if (st.phone(req) == null) {
				return Reply.fail(0, "not logged in");
			}
			String refused = refuse(locker(st, req.param("id")), req.param("random"));
			return Reply.ok(Map.of("message", refused == null ? "处理成功" : refused));
		});
		s.route("/hive/open", req -> {
			// a pick-up: the locker opens the door of one of the user's parcels waiting in it (state "待取件"), by parcel number
			String phone = st.phone(req);
			if (phone == null) {
				return Reply.fail(0, "not logged in");
			}
			Locker l = locker(st, req.param("id"));
			String refused = refuse(l, req.param("code"));
			if (refused != null) {
				return Reply.ok(Map.of("status", 0, "message", refused));
			}
			List<Parcel> waiting = new ArrayList<>();
			for (Parcel p : st.parcels.values()) {
				if (p.recipient != null && phone.equals(p.recipient.phone) && p.dto != null && l.name.equals(p.dto.name)
						&& "待取件".equals(p.state)) {
					waiting.add(p);
				}
			}
			waiting.sort(Comparator.comparing(p -> p.id));
			if (!waiting.isEmpty()) {
				waiting.get(0).trace("已签收", "已从" + l.name + "取件");
			}
			return Reply.ok(Map.of("status", 1, "message", "处理成功", "data", Map.of(
					"successCount", waiting.isEmpty() ? 0 : 1, "remainCount", Math.max(0, waiting.size() - 1),
					"failCount", 0, "timeoutCount", 0)));
		});
		s.route("/post/check", req -> {
			Prepaid form = prepaid(st, req.param("id"));
			if (form == null) {
				return Reply.fail(0, "no such pre-paid form");
			}
			// the form's record as the post system gives it: a JSON text
			return Reply.ok(Map.of("box", new Gson().toJson(Map.of("status", "1000", "message", "处理成功",
					"size", form.size, "price", form.price, "isAvailable", form.used ? 0 : 1))));
		});
		s.route("/post/commit", req -> {
			String phone = st.phone(req);
			if (phone == null) {
				return Reply.fail(0, "not logged in");
			}
			return Reply.ok(commit(st, req, phone));
		});
	}

	/** Why the locker won't open for the code (null when it opens). */
	private static String refuse(Locker l, String code) {
		if (l == null) {
			return "该蜜蜂箱不存在";
		}
		if (!"1".equals(l.state)) {
			return "该蜜蜂箱暂不可用";
		}
		return l.aliveCode.equals(code) ? null : "二维码已失效，请刷新后重新扫码";
	}

	/** Books the locker for the pre-paid parcel: it becomes a parcel waiting to be posted there. */
	private static Map<String, Object> commit(Store st, Req req, String phone) {
		Prepaid form = prepaid(st, req.param("id"));
		ContactRoutes.Contact sender = contact(st.senders, phone, req.param("sid"));
		ContactRoutes.Contact recipient = contact(st.recipients, phone, req.param("rid"));
		Locker l = locker(st, req.param("hid"));
		long start = number(req.param("startTime")), end = number(req.param("endTime"));
		String refused = form == null || form.used ? "预付单无效"
				: sender == null || recipient == null ? "请选择寄件人和收件人"
				: l == null || !"1".equals(l.state) ? "请选择可用的蜜蜂箱"
				: start <= 0 || end <= start || end < System.currentTimeMillis() ? "预约时间无效" : null;
		if (refused != null) {
			return Map.of("status", 0, "message", refused);
		}
		form.used = true;
		Parcel p = new Parcel();
		p.id = form.id;
		p.name = sender.username;
		p.note = req.param("name");
		p.time = String.valueOf(System.currentTimeMillis());
		p.postTime = "0";
		p.sender = party(sender);
		p.recipient = party(recipient);
		p.dto = new Parcel.Box();
		p.dto.name = l.name;
		p.dto.address = l.address;
		st.addParcel(p.trace("待投递", "已预约" + l.name + "，请在预约时间内投递"));
		return Map.of("status", 1, "message", "预约成功");
	}

	/** The lockers or outlets within the radius of the request's distance key from its point, nearest first. */
	private static Reply near(Store st, Req req, List<Locker> all, boolean lockers) {
		Integer radius = RADIUS.get(req.param("distance"));
		double lat, lng;
		try {
			lat = Double.parseDouble(req.param("latitude"));
			lng = Double.parseDouble(req.param("longitude"));
		} catch (RuntimeException e) {
			return Reply.fail(0, "no position");
		}
		if (radius == null) {
			return Reply.fail(0, "unknown distance");
		}
		String phone = st.phone(req);
		List<Service> out = new ArrayList<>();
		for (Locker l : all) {
			long d = Math.round(metres(lat, lng, l.position[1], l.position[0]));
			if (d <= radius) {
				Service sv = new Service();
				sv.id = l._id;
				sv.name = l.name;
				sv.address = l.address;
				sv.phone = l.phone;
				sv.state = l.state;
				sv.position = l.position;
				sv.distance = d;
				sv.favorite = lockers && phone != null && st.favorites.getOrDefault(phone, List.of()).stream()
						.anyMatch(f -> "1".equals(f.type) && l._id.equals(f.oid));
				out.add(sv);
			}
		}
		out.sort(Comparator.comparingLong(sv -> sv.distance));
		return Reply.ok(out);
	}

	/** Metres between two points along the earth's surface. */
	static double metres(double lat1, double lng1, double lat2, double lng2) {
		double la1 = Math.toRadians(lat1), la2 = Math.toRadians(lat2);
		double dla = la2 - la1, dlo = Math.toRadians(lng2 - lng1);
		double h = Math.sin(dla / 2) * Math.sin(dla / 2) + Math.cos(la1) * Math.cos(la2) * Math.sin(dlo / 2) * Math.sin(dlo / 2);
		return 2 * 6371000 * Math.asin(Math.sqrt(h));
	}

	private static Locker locker(Store st, String id) {
		for (Locker l : st.data.lockers) {
			if (l._id.equals(id)) {
				return l;
			}
		}
		return null;
	}

	private static Prepaid prepaid(Store st, String id) {
		for (Prepaid p : st.data.prepaid) {
			if (p.id.equals(id)) {
				return p;
			}
		}
		return null;
	}

	private static ContactRoutes.Contact contact(Map<String, List<ContactRoutes.Contact>> books, String phone, String id) {
		for (ContactRoutes.Contact c : books.getOrDefault(phone, List.of())) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}

	private static Parcel.Party party(ContactRoutes.Contact c) {
		Parcel.Party p = new Parcel.Party();
		p.username = c.username;
		p.phone = c.phone;
		p.region = c.region;
		p.address = c.address;
		return p;
	}

	private static long number(String text) {
		try {
			return Long.parseLong(text);
		} catch (RuntimeException e) {
			return 0;
		}
	}
}
