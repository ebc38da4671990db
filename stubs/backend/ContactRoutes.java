// Part of the stand-in for the app's backend server: the logged-in user's address book (/sender/*, /recipient/*).
package backend;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class ContactRoutes {

	/** A sender or recipient, in the shape of the app's SenderDto. */
	public static class Contact {
		public String id, username, phone, region, address;
		/** the user's default one: at most one per list */
		public boolean preferred;
	}

	public static void register(BackendServer s) {
		route(s, "/sender/", s.store.senders);
		route(s, "/recipient/", s.store.recipients);
	}

	private static void route(BackendServer s, String prefix, Map<String, List<Contact>> books) {
		s.route(prefix + "list", req -> {
			String phone = s.store.phone(req);
			return phone == null ? Reply.fail(0, "not logged in") : Reply.ok(books.getOrDefault(phone, List.of()));
		});
		s.route(prefix + "save", req -> {
			String phone = s.store.phone(req);
			if (phone == null) {
				return Reply.fail(0, "not logged in");
			}
			Contact c = new Contact();
			c.id = UUID.randomUUID().toString();
			List<Contact> book = books.computeIfAbsent(phone, k -> new CopyOnWriteArrayList<>());
			fill(c, req, book);
			book.add(c);
			return Reply.ok(Map.of("id", c.id));
		});
		s.route(prefix + "update", req -> {
			List<Contact> book = book(s, books, req);
			Contact c = find(book, req.param("id"));
			if (c == null) {
				return Reply.fail(0, "no such contact");
			}
			fill(c, req, book);
			return Reply.ok(null);
		});
		s.route(prefix + "delete", req -> {
			List<Contact> book = book(s, books, req);
			Contact c = find(book, req.param("id"));
			if (c == null) {
				return Reply.fail(0, "no such contact");
			}
			book.remove(c);
			return Reply.ok(null);
		});
	}

	private static void fill(Contact c, Req req, List<Contact> book) {
		c.username = req.param("username");
		c.phone = req.param("phone");
		c.region = req.param("region") == null ? "" : req.param("region");
		c.address = req.param("address");
		c.preferred = Boolean.parseBoolean(req.param("preferred"));
		if (c.preferred) {
			for (Contact other : book) {
				other.preferred = other == c;
			}
		}
	}

	private static List<Contact> book(BackendServer s, Map<String, List<Contact>> books, Req req) {
		String phone = s.store.phone(req);
		return phone == null ? List.of() : books.getOrDefault(phone, List.of());
	}

	private static Contact find(List<Contact> book, String id) {
		for (Contact c : book) {
			if (c.id.equals(id)) {
				return c;
			}
		}
		return null;
	}
}
