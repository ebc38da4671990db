/*
 * Central holder for constants and mutable process-wide state: server endpoints built by appending
 * paths to HOST, local page addresses under TEMP_HOST, numeric and string type codes, and public
 * static session fields and message flags that any class can read or overwrite. The String
 * constants are compile-time constants and are inlined into the classes that use them. Changing
 * HOST therefore affects those derived URLs only after every user class is recompiled.
 */
package com.evdevel.beebox.utils;

public class ContantsUtil {

	/**
	 * Each path below starts with a slash, so HOST must not end with one. LOGIN, for example, is
	 * HOST followed by "/user/authenticate".
	 */
	public static final String HOST = "https://apps.example";     //java代码地址
	/**
	 * Written out in full rather than built from HOST, so it does not follow a change to HOST.
	 */
	public static final String BAIDU_URL = "https://apps.example/user/updateDevice";

	public static final String	TEMP_HOST = "file:///android_asset/";
	public static final String	SERVICE_RANGE = TEMP_HOST + "posthtml_service.html";
	public static final String	QUERY_COST = TEMP_HOST + "posthtml_cost.html";
	public static final String	QUERY_TIME = TEMP_HOST + "posthtml_time.html";
	public static final String	ANOTHER_QUESTION = TEMP_HOST + "posthtml_another_question.html";
	public static final String	CONTRABAND = TEMP_HOST + "posthtml_contraband.html";
	public static final String	INDEX_NEWS_ONE = TEMP_HOST + "posthtml_news_one.html";
	public static final String	INDEX_NEWS_TWO = TEMP_HOST + "posthtml_news_two.html";
	public static final String	INDEX_NEWS_THREE = TEMP_HOST + "posthtml_news_three.html";
	/**
	 * These codes share values: SLIDE_BAR and SERVICE_GPS are both 0, and BEEBOX_GPS and QUESTION
	 * are both 1. They can only be told apart by the place where each is used.
	 */
	public static final int	SLIDE_BAR = 0;
	public static final int	SERVICE_GPS = 0;
	public static final int	BEEBOX_GPS = 1;
	public static final int	QUESTION = 1;
	/**
	 * Message kind codes are strings: "0" for order messages and "1" for normal ones.
	 */
	public static final String	ORDER_MESSAGE = "0";
	public static final String	NORMAL_MESSAGE = "1";
	public static final String	CHECK_REGISTERED = HOST + "/user/checkRegistered";
	public static final String	GET_KEY = HOST + "/user/getKey";
	public static final String	VALIDATE_CAPTCHA = HOST + "/user/validateCaptcha";
	public static final String	SEND_CAPTCHA = HOST + "/user/sendCaptcha";
	public static final String	REGISTER = HOST + "/user/register";
	public static final String	RESET_PASSWORD = HOST + "/user/resetPassword";
	public static final String	GET_SLIDE = HOST + "/slide/list";
	public static final String	HIVE_GET = HOST + "/hive/get";
	public static final String	HIVE_OPEN = HOST + "/hive/open";
	public static final String	FIND_BEEBOX = HOST + "/hive/findByPosition";
	public static final String	TICKET_GET = HOST + "/ticket/get";
	public static final String	POST_COMMIT = HOST + "/post/commit";
	public static final String	HIVE_SEND = HOST + "/hive/scan";
	public static final String	HTML_GET = HOST + "/html/get";
	public static final String	LOGIN = HOST + "/user/authenticate";
	public static final String	CHECK_TICKET = HOST + "/post/check";
	public static final String	ORDER_SEARCH = HOST + "/order/search";
	public static final String	ORDER_GET = HOST + "/order/get";
	public static final String	FIND_BY_PHONE = HOST + "/post/findByPhone";
	public static final String	FIND_MY_SENT = HOST + "/post/findMySent";
	public static final String	FIND_MY_RECEIVED = HOST + "/post/findMyReceived";
	public static final String	ORDER_LIST = HOST + "/order/list";
	public static final String	ORDER_CANCEL = HOST + "/order/cancel";
	public static final String	ORDER_DELETE = HOST + "/order/delete";
	public static final String	LOGOUT = HOST + "/user/logout";
	public static final String	SUBMIT_POST = HOST + "/order/save";
	/**
	 * Equals HOST itself, because nothing is appended.
	 */
	public static final String	UPDATE_POST_STATE = HOST + "";
	public static final String	LIST_MESSAGE = HOST + "/message/list";
	public static final String	CACULATE_FEE = HOST + "/order/evaluateFee";
	public static final String	CACULATE_HELP_FEE = HOST + "/order/evaluateInsurance";
	public static final String	MESSAGE_DELETE = HOST + "/message/delete";
	public static final String GET_WECHAT_PREPAR = HOST + "/order/getWechatPreId";
	public static final String FIND_BY_POST = HOST + "/post/get";
	public static final String FIND_BY_SENDER = HOST + "/post/findBySender";
	public static final String FIND_BY_RECIPIENT = HOST + "/post/findByRecipient";
	public static final String UPDATE_PASSWORD = HOST + "/user/updatePassword";
	public static final String UPDATE_CHECK_URL = HOST + "/issue/findLatest";

	public static final String SAVE_RECIPIENT_USER = HOST + "/recipient/save";
	public static final String LIST_RECIPIENT_USER = HOST + "/recipient/list";
	public static final String DELETE_RECIPIENT_USER = HOST + "/recipient/delete";
	public static final String UPDATE_RECIPIENT_USER = HOST + "/recipient/update";

	public static final String SAVE_SEND_USER = HOST + "/sender/save";
	public static final String LIST_SEND_USER = HOST + "/sender/list";
	public static final String DELETE_SEND_USER = HOST + "/sender/delete";
	public static final String UPDATE_SEND_USER = HOST + "/sender/update";

	public static final String FAV_LIST = HOST + "/favorite/list";
	public static final String FAV_DEL = HOST + "/favorite/delete";
	public static final String FAV_SAVE = HOST + "/favorite/save";
	public static final String FIND_SERVICE = HOST + "/outlets/findByPosition";

	/**
	 * A separate host over plain http. IMG_HOST repeats it with a file path instead of being built
	 * from MANAGER_HOST.
	 */
	public static final String	MANAGER_HOST = "http://admin.example";
	public static final String	IMG_HOST = "http://admin.example/file/image/";

	public static final String	QIYUE = TEMP_HOST + "posthtml_qiyue.html";
	public static final String	QIYUE_TWO = TEMP_HOST + "posthtml_qiyue_two.html";
	/**
	 * Mutable and not final, so it stays null until other code assigns a Class.
	 */
	public static Class activityCls = null;
	/**
	 * User kind codes: "1" for courier and "0" for user. POST_TYPE and APP_TYPE are also "0", and
	 * BEEBOX_TYPE is "1", so the value alone does not show which set a code belongs to.
	 */
	public static final String	COURIER_TYPE = "1";
	public static final String	USER_TYPE = "0";
	public static final String	BROADCAST_ACTION = "BaiduMessageFlag";
	public static final String	POST_TYPE = "0";
	public static final String	APP_TYPE = "0";
	public static final String	BEEBOX_TYPE = "1";
	/**
	 * These flags start false in each new process and are not persisted, so a restart clears them.
	 */
	public static boolean	hasNormalMessage = false;
	public static boolean	hasOrderMessage = false;
	/**
	 * The session values live only in memory. They are null until other code sets them and are
	 * lost when the process ends, so readers must handle null.
	 */
	public static byte[]	securiteKey;
	public static String	sessionId;
	public static String	userPhone;
	public static String	securiteStr;
	/**
	 * Starts false in each process and is not saved anywhere.
	 */
	public static boolean BIND_BAIDU =false;
}
