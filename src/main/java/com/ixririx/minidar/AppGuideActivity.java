/*
 * Shows a seven-page image tutorial in a ViewPager, with a next button that is visible only on the
 * last page. The inner adapter reads the activity's nextButton field, so onCreate assigns that
 * field before attaching the adapter. The intent extra "tutorialFromWhere" decides what Back does.
 * When it is FROM_SIGNUP, Back posts HANDLER_TO_LOADING to a LoadingRedirectHandler. Otherwise
 * Back simply finishes the activity.
 */
package com.ixririx.minidar;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

public class AppGuideActivity extends FragmentActivity {

	LayoutInflater layoutInflater;
	Intent intent;

	ViewPager guidePager;
	View nextButton;
	int fromWhere;

	/**
	 * Values for the "tutorialFromWhere" intent extra.
	 */
	public static final int FROM_SIGNUP = 0;
	public static final int FROM_MORE = 1;

	public static final int HANDLER_TO_LOADING = 0;

	public static String newCalName, newCalColor;

	/**
	 * Built at field initialisation with this activity, so it exists before onCreate runs.
	 */
	Handler handler = new LoadingRedirectHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_app_guide);

			layoutInflater = getLayoutInflater();

			intent = getIntent();
			// When the extra is absent, the value is 1, so the screen behaves as if opened with
			// FROM_MORE.
			fromWhere = intent.getIntExtra("tutorialFromWhere", 1);

			nextButton = findViewById(R.id.view_t_next);
			nextButton.setOnClickListener(new AppGuideClickListener(this));

			guidePager = (ViewPager) findViewById(R.id.pager_app_guide);
			TutorialPagerAdapter tutorialPagerAdapter = new TutorialPagerAdapter(this);
			guidePager.setAdapter(tutorialPagerAdapter);
		} catch (Exception e) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			try {
				if (fromWhere == FROM_SIGNUP) {
					handler.sendEmptyMessage(HANDLER_TO_LOADING);
				} else {
					finish();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		// False is returned even after Back was handled, so the key event is reported as not
		// consumed.
		return false;
	}	

	/**
	 * Each page is a fresh ImageView built from tutorialImages[position]; the view itself serves
	 * as the page key.
	 */
	public class TutorialPagerAdapter extends PagerAdapter {

		private int[] tutorialImages;

		Context context;

		TutorialPagerAdapter(Context context) {
			this.context = context;

			tutorialImages = new int[] {
					R.drawable.t1,
					R.drawable.t2,
					R.drawable.t3,
					R.drawable.t4,
					R.drawable.t5,
					R.drawable.t6,
					R.drawable.t7
			};
		}


		@Override
		public Object instantiateItem(ViewGroup container, int position){
			ImageView imageView = new ImageView(context);
			// ViewPager asks only for positions 0 to getCount() minus 1, so the array index stays
			// in range.
			imageView.setImageResource(tutorialImages[position]);
			imageView.setBackgroundColor(Color.WHITE);

			// The next button is set as each image is created; setPrimaryItem then sets it
			// for the page actually shown (visible only on position 6 of 0..6).
			if (position == (tutorialImages.length - 1)) {
				nextButton.setVisibility(View.VISIBLE);
			} else {
				nextButton.setVisibility(View.GONE);
			}

			((ViewPager) container).addView(imageView, 0);
			// The returned ImageView is the key that destroyItem removes and isViewFromObject
			// compares against.
			return imageView;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			nextButton.setVisibility(position == (tutorialImages.length - 1) ? View.VISIBLE : View.GONE);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself as
			// its key.
			return view == ((ImageView) object);
		}

		@Override
		public int getCount() {
			return tutorialImages.length;
		}
	}
}
