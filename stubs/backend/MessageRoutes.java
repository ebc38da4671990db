// Part of the stand-in for the app's backend server: the user's messages (/message/list, /message/delete).
package backend;

import java.util.ArrayList;
import java.util.List;

public class MessageRoutes {

	/** The app takes a shorter page as the last one. */
	static final int PAGE = 20;

	public static void register(BackendServer s) {
		// notices to every user (type "1") come from the data file; order messages come from Store.orderChanged
		s.store.messages.addAll(s.store.data.messages);
		// newest first: the messages of the type to every user or to the session's user, older than the id given
		s.route("/message/list", req -> {
			String phone = s.store.phone(req);
			String last = req.param("id");
			long before = last != null && last.matches("\\d+") ? Long.parseLong(last) : Long.MAX_VALUE;
			List<Store.Message> page = new ArrayList<>();
			for (int i = s.store.messages.size() - 1; i >= 0 && page.size() < PAGE; i--) {
				Store.Message m = s.store.messages.get(i);
				if (m.type.equals(req.param("type")) && (m.phone == null || m.phone.equals(phone))
						&& Long.parseLong(m.id) < before) {
					page.add(m);
				}
			}
			return Reply.ok(page);
		});
		// a user deletes only a message of their own
		s.route("/message/delete", req -> {
			String phone = s.store.phone(req);
			for (Store.Message m : s.store.messages) {
				if (m.id.equals(req.param("id")) && m.phone != null && m.phone.equals(phone)) {
					s.store.messages.remove(m);
					return Reply.ok(null);
				}
			}
			return Reply.fail(0, "no such message");
		});
	}
}
