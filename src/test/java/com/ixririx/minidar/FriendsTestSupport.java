package com.ixririx.minidar;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixririx.minidar.stubserver.Store;
import com.ixririx.minidar.tabs.calendar.FriendsFragment;
import com.ixririx.minidar.util.AppConstants;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Set-up shared by the friends tests: a signed-in user as a finished login leaves it, friends on
 * the server, the friends tab of the main screen, and the phone's contacts.
 */
public abstract class FriendsTestSupport extends AppTest {

	static final String LOGIN = "me@mail.example";
	static final String PASSWORD = "secret1";

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MinidarPref", Context.MODE_PRIVATE);
	}

	/** An account on the server (login me@mail.example unless given), saved on the device. */
	static Store.User signedIn(String login) {
		Store.User me = server.store().createUser(login, PASSWORD, "길동", "홍");
		prefs().edit().putString("login", login).putString("password", PASSWORD).putString("uid", me.uid).commit();
		AppConstants.mLogin = login;
		AppConstants.mPassword = PASSWORD;
		AppConstants.mUid = me.uid;
		AppConstants.mName = "길동 홍";
		AppConstants.mProfilePhotoUrl = "";
		AppConstants.mProfilePhotoThumbUrl = "";
		return me;
	}

	/** Another user on the server, a friend of me when me is given. */
	static Store.User user(Store.User friendOf, String login, String firstName, String lastName, String phone) {
		Store.User u = server.store().createUser(login, "pw", firstName, lastName);
		server.store().updateAccount(u, Collections.singletonMap("phone", phone));
		if (friendOf != null) {
			server.store().makeFriends(friendOf, u);
		}
		return u;
	}

	/** The main screen on its friends tab; the friend list is refreshed from the server first. */
	static MainActivity friendsTab() {
		prefs().edit().putBoolean("friends_refresh", true).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.ll_main_tab_friends).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		waitFor("the friends tab", () -> true);
		return main;
	}

	static FriendsFragment fragment(MainActivity main) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof FriendsFragment) {
				return (FriendsFragment) f;
			}
		}
		throw new AssertionError("no friends tab");
	}

	/** Taps one of the friends tab's own tabs (0 friends, 1 find, 2 requests) and lets it settle. */
	static void tab(MainActivity main, int id) {
		view(main, id).performClick();
		waitFor("the tab", () -> true);
	}

	static View view(MainActivity main, int id) {
		return fragment(main).getView().findViewById(id);
	}

	/** The names a list shows, once its adapter holds count rows. */
	static List<String> names(ListView list, int count) {
		waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getCount() == count);
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < count; i++) {
			names.add(((TextView) row(list, i).findViewById(R.id.tv_friend_name)).getText().toString());
		}
		return names;
	}

	/** Row i of a list as the list shows it. */
	static View row(ListView list, int i) {
		return list.getAdapter().getView(i, null, list);
	}

	/** The phone's address book: names and numbers the app reads through the contacts provider. */
	static void contacts(Map<String, String> numbersByName) {
		PhoneBook.rows = numbersByName;
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
	}

	/** Stand-in for the phone's contacts provider (the host's part): phone rows only. */
	public static class PhoneBook extends ContentProvider {
		static Map<String, String> rows = Collections.emptyMap();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
			MatrixCursor cursor = new MatrixCursor(projection);
			for (Map.Entry<String, String> e : rows.entrySet()) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = projection[i].equals(ContactsContract.CommonDataKinds.Phone.NUMBER) ? e.getValue() : e.getKey();
				}
				cursor.addRow(values);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
