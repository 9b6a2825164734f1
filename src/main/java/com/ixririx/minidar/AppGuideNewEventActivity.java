/*
 * Shows a four-image upload guide in a ViewPager, reusing the main tutorial layout, with each page
 * on its own background colour. The adapter's setPrimaryItem shows the close button only on the
 * last page. That button is wired to an AppGuideFinishClickListener. onCreate assigns closeButton
 * right after attaching the adapter, and the adapter reads that field whenever the current page
 * changes.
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

public class AppGuideNewEventActivity extends FragmentActivity {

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
			NewEventPagerAdapter neventPagerAdapter = new NewEventPagerAdapter(this);
			pager.setAdapter(neventPagerAdapter);

			closeButton = findViewById(R.id.view_t_close);
			closeButton.setOnClickListener(new AppGuideFinishClickListener(this));
		} catch (Exception e) {

		}
	}

	public class NewEventPagerAdapter extends PagerAdapter {

		/**
		 * The page count and the last-page test both come from this array's length, so adding an
		 * image also needs a matching colour case below.
		 */
		private int[] uploadImages = {
				R.drawable.t_upload_1,
				R.drawable.t_upload_2,
				R.drawable.t_upload_3,				
				R.drawable.t_upload_4
		};

		Context context;

		NewEventPagerAdapter(Context context) {
			this.context = context;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position){
			ImageView imageView = new ImageView(context);
			imageView.setImageResource(uploadImages[position]);
			// Each of positions 0 to 3 gets its own background colour. ViewPager never asks beyond
			// getCount() minus 1, so the default branch, which sets no colour, is not reached with
			// four images.
			switch(position) {
			case 0:
				imageView.setBackgroundColor(Color.parseColor("#FBF6B4"));
				break;
			case 1:
				imageView.setBackgroundColor(Color.parseColor("#FFDD57"));
				break;
			case 2:
				imageView.setBackgroundColor(Color.parseColor("#F7CD5D"));
				break;
			case 3:
				imageView.setBackgroundColor(Color.parseColor("#F6B422"));
				break;
			default:
				break;
			}
			
			((ViewPager) container).addView(imageView, 0);

			// The returned ImageView is its own page key for destroyItem and isViewFromObject.
			return imageView;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// Close appears only when position 3, the last of four, is the shown page.
			if (position == (uploadImages.length - 1)) {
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
			return uploadImages.length;
		}
	}
}
