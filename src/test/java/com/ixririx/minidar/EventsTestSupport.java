package com.ixririx.minidar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.stubserver.Store;
import com.ixririx.minidar.vo.CollectionVO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Set-up shared by the event tests: a signed-in user whose calendars are on the device, events
 * on the server, and the event screen opened as the calendar list opens it.
 */
public abstract class EventsTestSupport extends AppTest {

	static final String LOGIN = "me@mail.example";
	static final String PASSWORD = "secret1";
	/** A title that the Atom entry's XML and the EIM JSON both have to escape. */
	static final String ODD_TITLE = "R&B \"Live\" <2>";

	Store.User me;
	Store.Collection home;

	/** An account saved on the device as a finished login leaves it, its calendars synced. */
	void signedIn() {
		me = server.store().createUser(LOGIN, PASSWORD, "길동", "홍");
		home = server.store().homeCollection(me);
		saveLogin(me, PASSWORD, false);
	}

	/** Puts the user's calendars on the device, as loading after login leaves them. */
	void syncCollections() {
		LocalDatabase db = new LocalDatabase(RuntimeEnvironment.getApplication());
		db.open();
		for (Store.Collection c : server.store().collectionsOf(me)) {
			db.insert(new CollectionVO(c.uid, c.name, c.color, "", 1, 0, 1, 1));
		}
	}

	/** The event screen as the calendar tab's list opens it (CalendarFragment.startEventViewActivity). */
	EventViewActivity openFromList(Store.Collection c, String eventUid, String duration) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventViewActivity.class);
		intent.putExtra("collectionUid", c.uid);
		intent.putExtra("eventUid", eventUid.replace(":", "%3A"));
		intent.putExtra("eventDuration", "[\"text\",\"" + duration + "\"]");
		EventViewActivity view = Robolectric.buildActivity(EventViewActivity.class, intent).setup().get();
		waitFor("the event to load", () -> view.event != null);
		return view;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Clicks a view of the dialog shown last. */
	static void clickInDialog(int id) {
		dialog().findViewById(id).performClick();
	}

	/** Opens the dialog of a row of the form, clicks one of its choices and confirms. */
	static void choose(Activity form, int rowId, int choiceId, int confirmId) {
		form.findViewById(rowId).performClick();
		clickInDialog(choiceId);
		clickInDialog(confirmId);
	}

	static void typeInDialog(int id, String text) {
		((EditText) dialog().findViewById(id)).setText(text);
	}

	/** Clicks the row of a list in the dialog shown last, as its adapter binds it. */
	static void clickRow(int listId, int position) {
		ListView list = (ListView) dialog().findViewById(listId);
		list.getAdapter().getView(position, null, list).performClick();
	}

	/** The day cell of a month drawn in a dialog. */
	static View day(int containerId, int date) {
		return find((ViewGroup) dialog().findViewById(containerId), Integer.valueOf(date));
	}

	private static View find(ViewGroup group, Object tag) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			if (tag.equals(child.getTag())) {
				return child;
			}
			if (child instanceof ViewGroup && find((ViewGroup) child, tag) != null) {
				return find((ViewGroup) child, tag);
			}
		}
		return null;
	}
}
