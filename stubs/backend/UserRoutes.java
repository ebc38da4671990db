// Part of the stand-in for the app's backend server: accounts (session key, SMS captcha, register, log in, passwords, log out).
package backend;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class UserRoutes {

	/** A captcha "sent by SMS" to a phone; the app gets only its salt, and the server checks the code typed. */
	public static class Captcha {
		public String phone, captcha, salt;
	}

	private static final SecureRandom random = new SecureRandom();

	public static void register(BackendServer s) {
		Store st = s.store;
		s.route("/user/getKey", req -> Reply.ok(key(newSession(st))));
		s.route("/user/sendCaptcha", req -> {
			String phone = req.param("phone");
			if (phone == null || !phone.matches("1\\d{10}")) {
				return Reply.fail(0, "bad phone");
			}
			Captcha c = new Captcha();
			c.phone = phone;
			c.captcha = String.format("%06d", random.nextInt(1000000));
			c.salt = UUID.randomUUID().toString();
			st.captchas.put(c.salt, c);
			return Reply.ok(java.util.Collections.singletonMap("salt", c.salt));
		});
		s.route("/user/validateCaptcha", req -> valid(st, req) == null ? Reply.fail(0, "wrong captcha") : Reply.ok(null));
		s.route("/user/checkRegistered", req -> st.users.containsKey(String.valueOf(req.param("phone")))
				? Reply.ok(null) : Reply.fail(0, "not registered"));
		s.route("/user/register", req -> {
			// with no password (a month card bound to its phone) the account has none until it is reset
			Captcha c = valid(st, req);
			if (c == null || st.users.containsKey(c.phone)) {
				return Reply.fail(0, "wrong captcha or registered");
			}
			Store.User u = new Store.User();
			u.phone = c.phone;
			u.password = req.param("password");
			st.users.put(u.phone, u);
			st.captchas.remove(c.salt);
			return Reply.ok(key(logIn(st, req, u.phone)));
		});
		s.route("/user/resetPassword", req -> {
			Captcha c = valid(st, req);
			Store.User u = c == null ? null : st.users.get(c.phone);
			if (u == null || req.param("password") == null) {
				return Reply.fail(0, "wrong captcha or not registered");
			}
			u.password = req.param("password");
			st.captchas.remove(c.salt);
			return Reply.ok(key(logIn(st, req, u.phone)));
		});
		s.route("/user/authenticate", req -> {
			Store.User u = st.users.get(String.valueOf(req.param("phone")));
			if (u == null || u.password == null || !u.password.equals(req.param("password"))) {
				return Reply.fail(0, "wrong phone or password");
			}
			return Reply.ok(key(logIn(st, req, u.phone)));
		});
		s.route("/user/updatePassword", req -> {
			String phone = st.phone(req);
			Store.User u = phone == null ? null : st.users.get(phone);
			if (u == null || u.password == null || !u.password.equals(req.param("oldPassword")) || req.param("newPassword") == null) {
				return Reply.fail(0, "not logged in or wrong password");
			}
			u.password = req.param("newPassword");
			return Reply.ok(null);
		});
		s.route("/user/logout", req -> {
			Store.Session session = st.session(req);
			if (session != null) {
				session.phone = null;
			}
			return Reply.ok(null);
		});
		s.route("/user/updateDevice", req -> st.phone(req) == null ? Reply.fail(0, "not logged in") : Reply.ok(null));
	}

	/** The captcha named by the request's salt, when the request's captcha is its code. */
	private static Captcha valid(Store st, Req req) {
		Captcha c = req.param("salt") == null ? null : st.captchas.get(req.param("salt"));
		return c != null && c.captcha.equals(req.param("captcha")) ? c : null;
	}

	private static Store.Session newSession(Store st) {
		Store.Session session = new Store.Session();
		session.xid = UUID.randomUUID().toString();
		session.key = UUID.randomUUID().toString().replace("-", "");
		st.sessions.put(session.xid, session);
		return session;
	}

	/** The request's session (a new one when it names none) now logged in as the phone. */
	private static Store.Session logIn(Store st, Req req, String phone) {
		Store.Session session = st.session(req);
		if (session == null) {
			session = newSession(st);
		}
		session.phone = phone;
		return session;
	}

	/** In the shape of the app's KeyDto. */
	private static Map<String, String> key(Store.Session session) {
		Map<String, String> key = new LinkedHashMap<>();
		key.put("xid", session.xid);
		key.put("key", session.key);
		return key;
	}
}
