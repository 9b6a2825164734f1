/*
 * Centralizes the fixed strings and codes the app shares: the server address, preference key
 * names, server path fragments and small integer codes. Only the server host and port are
 * computed, from the "minidar.server" system property, when the class is first loaded. Below the
 * constants sit plain mutable static fields that hold values shared across the whole process.
 */
package com.ixririx.minidar.util;

/**
 * Misc application related constants.
 */
public class AppConstants {

	// Defines the constants
	/**
	 * The one server every request goes to. The system property "minidar.server" points the app
	 * at another one, for example http://127.0.0.1:8080; SERVER and SERVER_PORT follow from it.
	 */
	public static final String SERVER_MAIN = System.getProperty("minidar.server", "https://service.example");
	/**
	 * Static fields are initialized in textual order, so this must stay after SERVER_MAIN and
	 * before SERVER and SERVER_PORT, or they would read a null field. URI.create throws
	 * IllegalArgumentException on a malformed value, and that makes loading this class fail.
	 */
	private static final java.net.URI SERVER_URI = java.net.URI.create(SERVER_MAIN);
	/**
	 * For a value with no scheme, such as "service.example", the URI has no authority and the host
	 * comes back null.
	 */
	public static final String SERVER = SERVER_URI.getHost();
	public static final int SERVER_PORT = SERVER_URI.getPort() != -1 ? SERVER_URI.getPort() : ("http".equalsIgnoreCase(SERVER_URI.getScheme()) ? 80 : 443);

	public static final String PREFS_NAME = "MinidarPref";

	/**
	 * Each PREFS_ value is a distinct key string. Two constants sharing a value would read and
	 * write the same stored entry.
	 */
	public static final String PREFS_REGISTRATION_KEY = "reg_key";
	public static final String PREFS_LOGIN = "login";
	public static final String PREFS_FACEBOOK = "facebook_login";
	public static final String PREFS_UID = "uid";
	public static final String PREFS_REALNAME = "name";
	public static final String PREFS_PROFILE_PHOTO_URL = "profile_photo_url";
	public static final String PREFS_PROFILE_PHOTO_THUMB_URL = "profile_photo_thumb_url";
	public static final String PREFS_COLLECTION_NAME = "collection_name";
	public static final String PREFS_COLLECTION_URL = "collection_url";
	public static final String PREFS_AMAZONAWS = "amazonaws";
	public static final String PREFS_AWSKEY = "awskey";
	public static final String PREFS_LOGIN_ID = "login_id";
	public static final String PREFS_PHONE = "phone";
	public static final String PREFS_PASSWORD = "password";
	public static final String PREFS_PUSH_ALARM = "push_alarm";
	public static final String PREFS_PUSH_SOUND = "push_sound";
	public static final String PREFS_PUSH_VIBRATION = "push_vibration";
	public static final String PREFS_PUSH_POPUP = "push_popup";
	public static final String PREFS_PUSH_MOVE = "push_move";
	public static final String PREFS_GUIDE_CAL_DIALOG= "guide_cal_dialog";
	public static final String PREFS_GUIDE_NEW_EVENT = "guide_new_event";
	public static final String PREFS_GUIDE_EVENT_VIEW = "guide_event_view";
	public static final String PREFS_LATEST_COLLECTION_UID = "latest_collection_uid";
	public static final String PREFS_START_ACTIVITY = "start_activity";
	public static final String PREFS_JOIN_STATUS = "join_status";
	public static final String PREFS_RESPONSE_FRIEND_COUNT = "response_friend_count";
	public static final String PREFS_FRIENDS_RESPONSE = "friends_response";
	public static final String PREFS_FRIENDS_REFRESH = "friends_refresh";
	public static final String PREFS_FRIENDS_TAB_PUSH_GUBUN = "friends_tab_push_gubun";

	public static final String PREFS_NOTI_COUNT = "noti_count";

	public static final String PREFS_PLANS_UID = "plans_uid";
	public static final String PREFS_PLANS_TITLE = "plans_title";
	public static final String PREFS_PLANS_STARTDATE = "plans_start_date";
	public static final String PREFS_PLANS_ENDDATE = "plans_end_date";
	public static final String PREFS_EMAIL_CERTIFICATION = "email_certification";

	public static final String PREFS_APP_NOTI_LASTID = "app_noti_last_id"; // 공지사항의 마지막 id
	public static final String PREFS_SERVER_NOTI_LASTID = "server_noti_last_id"; // 일반 알림의 마지막 id

	public static final String PREFS_FACEBOOK_ID = "facebook_id";
	public static final String PREFS_FACEBOOK_NAME = "facebook_name";
	public static final String PREFS_FACEBOOK_LINKED = "facebook_linked";
	public static final String PREFS_FACEBOOK_TOKEN = "facebook_token";

	/**
	 * The path fragments differ in their slashes. Those built like ATOM_ROOT begin and end with
	 * "/", while ITEMS_ROOT, ITEM_ROOT, COLLECTION_ROOT and DETACHED_ROOT only end with one. That
	 * lets ATOM_ROOT + ITEMS_ROOT join to "/atom/items/" with no doubled or missing separator.
	 */
	public static final String ACCOUNT_ROOT = "/cmp/account";
	public static final String SIGNUP_ROOT = "/cmp/signup";
	public static final String REQUEST_PWD_ROOT = "/cmp/account/password/recover";
	public static final String LOGIN_ROOT = "/security_check";
	public static final String USER_INFO_ROOT = "/cmp2/users/profile";
	public static final String CHECKEMAIL_ROOT = "/checkEmail";
	public static final String CHECKPHONE_ROOT = "/checkPhone";

	public static final String ITEMS_ROOT = "items/";

	/**
	 * Ends with "?", so query parameters are appended directly after it.
	 * ITEM_EDIT_MOVE_COLLECTION_ROOT starts with "&", so it only fits after a query that already
	 * has one parameter.
	 */
	public static final String SEARCH_TIME_ROOT = "/full/eim-json?";
	public static final String ITEM_ROOT = "item/";
	public static final String ITEM_EDIT_MOVE_COLLECTION_ROOT ="&moveTo=";
	/**
	 * Ends with "lastId=", so the id value is concatenated right after it. NOTI_COUNT_ROOT and
	 * CATEGORIES_ROOT follow the same pattern.
	 */
	public static final String ADD_COMMENT_ROOT = "/comments?lastId=";
	public static final String DELETE_COMMENT_ROOT = "/atom2/items/comments/";

	public static final String DEVICE_ROOT = "/cmp2/devices";

	public static final String INFO_ROOT = "/cmp2/myInfo";
	public static final String FRIENDLIST_ROOT = "/cmp2/users/friends";
	public static final String RECOMMEND_FRIENDLIST_ROOT = "/cmp2/users/recommend";
	public static final String SEARCH_FRIEND_ROOT = "/cmp2/users/";

	public static final String FIND_ROOT="/find";
	public static final String LOGOUT_ROOT = "/logout";
	public static final String COLLECTION_ROOT = "collection/";
	public static final String DETACHED_ROOT = "detached/";
	public static final String COMMENT_ROOT = "/comments";
	public static final String COLLECTION_SELECTED_ROOT ="/atom2/collections/select";
	public static final String SUBSCRIPTION_ROOT= "/subscription";
	public static final String SUBSCRIPTIONS_ROOT= "/subscriptions";
	public static final String SUBSCRIPTION_SELECTED_ROOT = "/cmp2/users/subscriptions/select";
	public static final String CATEGORIES_ROOT = "categories=";
	public static final String COLLECTION_SHARE_ROOT = "/details/eim-json";
	public static final String RECOMMEND_ROOT = "recommend/full/eim-json?";
	public static final String COUNT_ROOT = "/count";

	public static final String NOTI_ROOT = "/cmp2/notifications";
	public static final String NOTI_COUNT_ROOT = "/cmp2/notifications/count?lastId=";
	public static final String APP_NOTI_ROOT = "/cmp2/notices";
	public static final String APP_NOTI_COUNT_ROOT = "/cmp2/notices/count";

	public static final String USER_ROOT = "/atom/user/";
	public static final String ATOM_ROOT = "/atom/";
	public static final String ATOM2_ROOT = "/atom2/";
	public static final String FRIENDCAL_ROOT = "/atom/friend/";
	/**
	 * Unlike the constants above, these are plain mutable statics. They start as null (the
	 * explicit null on mVersion changes nothing) and hold whatever value was last assigned, seen
	 * by every caller in the process.
	 */
	public static String mTimezone;
	public static String mUid;
	public static String mRegkey;
	public static String mLogin;
	public static String mName;
	public static String mCollection;
	public static String mAwskey;
	public static String mPhone;
	public static String mPassword;
	public static String mVersion = null;

	/**
	 * The int code groups reuse the same small values: MY_CAL, LOGIN_ID_PHONE, JOIN_STATUS_READY,
	 * START_ACTIVITY_RECOMMEND and EVENTVIEW_ACTIVITY are all 0. A code therefore only has meaning
	 * against constants of its own group. The CALENDAR_ACTIVITY_ pair starts at 1, not 0.
	 */
	public static final int MY_CAL = 0;
	public static String userAgent;
	public static final int LOGIN_ID_PHONE = 0;
	public static final int LOGIN_ID_EMAIL = 1;

	public static final int JOIN_STATUS_READY = 0;
	public static final int JOIN_STATUS_ING = 1;
	public static final int JOIN_STATUS_FINISH = 2;

	public static final int START_ACTIVITY_RECOMMEND = 0;
	public static final int START_ACTIVITY_FRIEND = 1;
	public static final int START_ACTIVITY_CALENDAR = 2;
	public static final int START_ACTIVITY_MORE = 3;

	public static final int EVENTVIEW_ACTIVITY = 0;
	public static final int CALENDAR_INFO_ACTIVITY = 1;
	public static final int MAIN_ACTIVITY = 2;

	public static final int CALENDAR_ACTIVITY_MY_CAL = 1;
	public static final int CALENDAR_ACTIVITY_NOT_MY_CAL = 2;

	/**
	 * Stays null until some caller assigns it, so readers must handle that case.
	 */
	public static com.ixririx.minidar.amazonaws.storage.AwsClientManager clientManager = null;

	public static long startTime;

	/**
	 * The selected date parts start at 0, which is outside the usual 1-based month and day range.
	 */
	public static int selected_year=0;
	public static int selected_month=0;
	public static int selected_day=0;

	public static String mPlansUid;
	public static String mPlansTitle;
	public static String mPlansStartDate;
	public static String mPlansEndDate;
	public static String mFacebookId;
	public static String mFacebookName;
	public static String mProfilePhotoUrl;
	public static String mProfilePhotoThumbUrl;

	/**
	 * Null until assigned, like the other non-final object fields here.
	 */
	public static com.ixririx.minidar.event2.EventStore recommendObserver;
}
