package com.ixririx.minidar;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;

import com.ixririx.minidar.database.LocalDatabase;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/** Set-up shared by the tests of the account jobs (start, log in, recovery, sign-up). */
public abstract class AccountTestSupport extends AppTest {

	static final String LOGIN = "me@mail.example";
	static final String PASSWORD = "secret1";

	static SharedPreferences prefs() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("MinidarPref", Context.MODE_PRIVATE);
	}

	static LocalDatabase openDatabase() {
		LocalDatabase db = new LocalDatabase(RuntimeEnvironment.getApplication());
		db.open();
		return db;
	}

	/** One column of what the query reads from the app's database. */
	static List<String> column(Function<LocalDatabase, Cursor> query, int index) {
		LocalDatabase db = openDatabase();
		List<String> values = new ArrayList<String>();
		try (Cursor c = query.apply(db)) {
			while (c.moveToNext()) {
				values.add(c.getString(index));
			}
		}
		db.close();
		return values;
	}

	/** Waits until the dialog in front (not a progress dialog) has this title. */
	static AlertDialog waitForDialog(String title) {
		AlertDialog[] found = new AlertDialog[1];
		waitFor("the dialog " + title, () -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && !(d instanceof ProgressDialog) && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()))) {
				found[0] = d;
			}
			return found[0] != null;
		});
		return found[0];
	}
}
