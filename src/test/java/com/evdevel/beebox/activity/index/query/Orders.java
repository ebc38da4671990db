package com.evdevel.beebox.activity.index.query;

import com.evdevel.beebox.Screens;
import com.evdevel.beebox.activity.user.Users;
import com.evdevel.beebox.base.BasicActivity;
import com.evdevel.beebox.dto.JsonResult;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendServer;
import backend.Store;

/** What the order tests share: a logged-in user and the orders they place through the app. */
public class Orders {

	/** Logs the phone in, with itself as sender and the recipient phone in its address book. */
	static void login(BackendServer backend, String phone, String recipient) {
		Users.loggedIn(backend, phone, "123456");
		backend.store.senders.put(phone, List.of(Users.contact("s1", "李寄", phone, "广东省|广州市|天河区", "体育西路1号")));
		backend.store.recipients.put(phone, List.of(Users.contact("r1", "王收", recipient, "浙江省|杭州市|西湖区", "文三路2号")));
	}

	/** Saves an order as OnlineActivity does, through the screen's request member. */
	public static Store.Order place(BackendServer backend, BasicActivity screen) {
		// The region and the ids s1 and r1 match the contacts that login saves. Other ids would
		// name no saved contact.
		Map<String, Object> params = new HashMap<>();
		params.put("region", "浙江省|杭州市|西湖区|文三路2号");
		params.put("weight", "2");
		params.put("size", "3");
		params.put("sid", "s1");
		params.put("rid", "r1");
		params.put("name", "书");
		AtomicReference<JsonResult> saved = new AtomicReference<>();
		// The request answers asynchronously. The callback fills the reference and the wait polls
		// it.
		screen.addSecRequest(params, "http://api.example/order/save", saved::set);
		Screens.waitFor(() -> saved.get() != null);
		// The answer's data is the key the store files the new order under.
		return backend.store.orders.get(saved.get().data);
	}
}
