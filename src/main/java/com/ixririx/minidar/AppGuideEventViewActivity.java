/*
 * Shows a two-image event-view guide in a ViewPager over a pale green background, reusing the main
 * tutorial layout. The adapter's setPrimaryItem shows the close button only on the last page. That
 * button is wired to a CloseOnClickListener. onCreate assigns closeButton right after attaching
 * the adapter, and the adapter reads that field when the current page changes.
 */
package com.ixririx.minidar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

public class AppGuideEventViewActivity extends FragmentActivity {

	ViewPager pager;

	LayoutInflater layoutInflater;

	View closeButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_app_guide);

			layoutInflater = getLayoutInflater();

			pager = (ViewPager) findViewById(R.id.pager_app_guide);
			EventPagerAdapter eventPagerAdapter = new EventPagerAdapter(this);
			pager.setAdapter(eventPagerAdapter);

			closeButton = findViewById(R.id.view_t_close);
			closeButton.setOnClickListener(new CloseOnClickListener(this));
		} catch (Exception e) {

		}
	}

	public class EventPagerAdapter extends PagerAdapter {

		/**
		 * The page count and the last-page test in setPrimaryItem both come from this array's
		 * length.
		 */
		private int[] eventImages = {
				R.drawable.t_event_1,
				R.drawable.t_event_2
		};

		Context context;

		EventPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position){
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(eventImages[position]);
			// Every page shares one background colour, so pages differ only by image.
			imageView.setBackgroundColor(Color.parseColor("#D1F2EB"));

			((ViewPager) container).addView(imageView, 0);

			// The ImageView is returned as its own page key, so destroyItem can remove it
			// directly.
			return imageView;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// Close is visible only when the last image, position 1, is the current page.
			if (position == (eventImages.length - 1)) {
				closeButton.setVisibility(View.VISIBLE);
			} else {
				closeButton.setVisibility(View.GONE);
			}
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((ImageView) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity comparison works because instantiateItem returns the page view itself.
			return view == ((ImageView) object);
		}

		@Override
		public int getCount() {
			return eventImages.length;
		}
	}
}
