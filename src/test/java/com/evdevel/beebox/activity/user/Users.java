package com.evdevel.beebox.activity.user;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import com.evdevel.beebox.Screens;
import com.evdevel.beebox.utils.ContantsUtil;

import java.util.function.Consumer;

import backend.BackendServer;
import backend.ContactRoutes;
import backend.Store;

/** What the account and address-book tests share. */
public class Users {

	/** A registered user, logged in on a session of the stand-in that the app holds. */
	public static void loggedIn(BackendServer backend, String phone, String password) {
		// Putting the same phone again replaces the user and the session. The session id is "xid-"
		// plus the phone, for example "xid-13800000002".
		Store.User user = new Store.User();
		user.phone = phone;
		user.password = password;
		backend.store.users.put(phone, user);
		Store.Session session = new Store.Session();
		session.xid = "xid-" + phone;
		session.key = "key";
		session.phone = phone;
		backend.store.sessions.put(session.xid, session);
		// Setting the statics makes the app send this session without going through the login
		// screen.
		ContantsUtil.sessionId = session.xid;
		ContantsUtil.userPhone = phone;
	}

	/** An address-book entry as the stand-in keeps it. */
	public static ContactRoutes.Contact contact(String id, String name, String phone, String region, String address) {
		ContactRoutes.Contact c = new ContactRoutes.Contact();
		c.id = id;
		c.username = name;
		c.phone = phone;
		c.region = region;
		c.address = address;
		return c;
	}

	public static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Opens the screen that the parent started for a result, lets the work finish it and hands its result back. */
	public static <T extends Activity> T forResult(Activity parent, Class<T> cls, Consumer<T> work) {
		// peek reads the request code without taking the started intent, so follow can still open
		// it.
		int code = shadowOf(parent).peekNextStartedActivityForResult().requestCode;
		T child = Screens.follow(parent, cls);
		work.accept(child);
		Screens.waitFor(child::isFinishing);
		// Robolectric does not pass a finished child's result to its parent, so the result is
		// handed back here.
		shadowOf(parent).callOnActivityResult(code, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		return child;
	}
}
