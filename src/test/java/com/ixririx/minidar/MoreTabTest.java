package com.ixririx.minidar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixririx.minidar.database.LocalDatabase;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The More tab's rows, and logging out from it. */
public class MoreTabTest extends MoreTestSupport {

	/** The More tab's row that shows the text of this string. */
	static View row(MainActivity main, int text) {
		LinearLayout rows = (LinearLayout) main.findViewById(R.id.ll_more_list);
		for (int i = 0; i < rows.getChildCount(); i++) {
			TextView label = (TextView) rows.getChildAt(i).findViewById(R.id.tv_item_more);
			if (label != null && label.getText().toString().equals(main.getString(text))) {
				return rows.getChildAt(i);
			}
		}
		throw new AssertionError("no row " + main.getString(text));
	}

	static String started(MainActivity main) {
		Intent intent = shadowOf(main).getNextStartedActivity();
		return intent.getComponent() != null ? intent.getComponent().getShortClassName() : intent.getAction() + " " + intent.getData();
	}

	@Test
	public void rowsOpenNoticesMailGuidesProfileSettingsAndInvites() {
		signedIn();
		// a notice newer than the last one read, as the login's notice count leaves it
		prefs().edit().putInt("server_noti_last_id", 2).putInt("app_noti_last_id", 1).commit();
		MainActivity main = mainWithTab(R.id.ll_main_tab_more);

		View notices = row(main, R.string.more_notice);
		View badge = notices.findViewById(R.id.iv_item_more_new);
		assertEquals(View.VISIBLE, badge.getVisibility());
		notices.performClick();
		assertEquals(View.GONE, badge.getVisibility());
		assertEquals(".AppNotiActivity", started(main));

		row(main, R.string.more_feedback).performClick();
		assertEquals(Intent.ACTION_SENDTO + " mailto:feedback@mail.example", started(main));

		row(main, R.string.more_guide).performClick();
		Dialog guide = ShadowDialog.getLatestDialog();
		guide.findViewById(R.id.tv_app_guide_cal).performClick();
		assertEquals(".AppGuideCalDialogActivity", started(main));
		guide.findViewById(R.id.iv_app_guide_close).performClick();
		assertFalse(guide.isShowing());

		row(main, R.string.more_profile).performClick();
		Intent profile = shadowOf(main).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals(2, profile.getIntExtra("profileFromWhere", 0));

		row(main, R.string.more_notification).performClick();
		assertEquals(".AlarmSettingActivity", started(main));

		row(main, R.string.more_sns).performClick();
		Dialog invite = ShadowDialog.getLatestDialog();
		assertTrue(invite.isShowing() && invite != guide);
		assertTrue(invite.findViewById(R.id.ll_app_invite_kakao).isShown());
		assertTrue(invite.findViewById(R.id.ll_app_invite_facebook).isShown());
	}

	@Test
	public void logOutWipesLocalDataAndOpensLogin() {
		account();
		MainActivity main = loginByEmail();
		main.findViewById(R.id.ll_main_tab_more).performClick();
		main.getSupportFragmentManager().executePendingTransactions();
		LocalDatabase db = new LocalDatabase(context());
		db.open();
		assertTrue(db.getCollections().getCount() > 0);

		row(main, R.string.more_logout).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		assertTrue(main.isFinishing());
		assertEquals(0, db.getCollections().getCount());
		assertEquals("", prefs().getString("login", null));
		assertEquals("", prefs().getString("password", null));
		assertTrue(login.findViewById(R.id.et_login_id).isShown());
		db.close();
	}
}
