package com.ixririx.minidar;

import static com.ixririx.minidar.JoinPhoneTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.ixririx.minidar.stubserver.Store;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The guides as the More tab's guide dialog and the e-mail guide open them, the picture
 * tutorial, and the tutorial that recommends friends from the phone's contacts.
 */
public class GuideTest extends FriendsTestSupport {

	@Test
	public void guidesPageToTheirEndAndClose() {
		Intent planstalk = new Intent().putExtra("tutorialFromWhere", 1);
		AppGuideActivity guide = Robolectric.buildActivity(AppGuideActivity.class, planstalk).setup().get();
		pageToEnd(guide, R.id.pager_app_guide, R.id.view_t_next).performClick();
		assertTrue(guide.isFinishing());

		Class<?>[] dialogs = { AppGuideCalDialogActivity.class, AppGuideEventViewActivity.class, AppGuideNewEventActivity.class };
		for (Class<?> type : dialogs) {
			FragmentActivity dialog = (FragmentActivity) Robolectric.buildActivity(type.asSubclass(FragmentActivity.class)).setup().get();
			pageToEnd(dialog, R.id.pager_app_guide, R.id.view_t_close).performClick();
			assertTrue(type.getSimpleName(), dialog.isFinishing());
		}

		AppGuideEmailActivity email = Robolectric.buildActivity(AppGuideEmailActivity.class).setup().get();
		email.findViewById(R.id.tv_email_guide_btn_confirm).performClick();
		Intent login = shadowOf(email).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertTrue(login.getBooleanExtra("from_email", false));
		assertTrue(email.isFinishing());
	}

	@Test
	public void tutorialsShowPicturesAndFriendsFromContacts() {
		AppTutorialActivity pictures = Robolectric.buildActivity(AppTutorialActivity.class,
				new Intent().putExtra(AppTutorialActivity.EXTRA_IMAGE, 2)).setup().get();
		ViewPager pager = (ViewPager) pictures.findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		ImageView[] image = new ImageView[1];
		waitFor("the third picture", () -> {
			image[0] = shownImage(pager);
			return image[0] != null && image[0].getDrawable() instanceof BitmapDrawable
					&& ((BitmapDrawable) image[0].getDrawable()).getBitmap() != null;
		});
		image[0].performClick();
		assertTrue((pager.getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LOW_PROFILE) != 0);

		Store.User me = signedIn(LOGIN);
		user(null, "kim@mail.example", "민수", "김", "010-9876-5432");
		user(me, "lee@mail.example", "영희", "이", "010-5555-1234");
		user(null, "park@mail.example", "철수", "박", "010-7777-0000");
		Map<String, String> book = new LinkedHashMap<String, String>();
		book.put("김민수", "010-9876-5432");
		book.put("이영희", "010-5555-1234");
		book.put("모르는 사람", "010-1111-2222");
		contacts(book);
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		ListView friends = (ListView) tutorial.findViewById(R.id.lv_phonebook);
		waitFor("the recommended friends", () -> friends.getAdapter() != null && friends.getAdapter().getCount() == 1);
		assertEquals("민수 김", friends.getAdapter().getItem(0));
	}

	// ------------------------------------------------------------------ helpers

	/** Swipes the guide's pager page by page to its last one, where the button shows. */
	static View pageToEnd(FragmentActivity guide, int pagerId, int buttonId) {
		ViewPager pager = (ViewPager) guide.findViewById(pagerId);
		View button = guide.findViewById(buttonId);
		for (int page = 1; page < pager.getAdapter().getCount(); page++) {
			pager.setCurrentItem(page);
			idle();
		}
		assertEquals(View.VISIBLE, button.getVisibility());
		return button;
	}

	/** The picture of the pager's current page, once its fragment is on screen. */
	static ImageView shownImage(ViewPager pager) {
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			ImageView image = (ImageView) page.findViewById(R.id.imageView);
			Drawable d = image == null ? null : image.getDrawable();
			if (d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap() != null
					&& page.getLeft() == pager.getScrollX()) {
				return image;
			}
		}
		return null;
	}
}
