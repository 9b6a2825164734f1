package com.ixririx.minidar;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.WindowManager;

import com.ixririx.minidar.adapter.ImagePagerAdapter;

public class ViewPagerActivity extends Activity {
	private ViewPager viewPager;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		viewPager = new ViewPager(this);
		setContentView(viewPager);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		new ImageLoadTask().execute();
	}

	/**
	 * Returns a fixed list of drawable ids. onPostExecute runs on the main thread, so the adapter
	 * is set there rather than in doInBackground.
	 */
	private class ImageLoadTask extends AsyncTask<Void, Void, int[]> {

		/**
		 * The seven drawables are passed to ImagePagerAdapter in this order.
		 */
		private int[] imageResIds = {
			R.drawable.t1,
			R.drawable.t2,
			R.drawable.t3,
			R.drawable.t4,
			R.drawable.t5,
			R.drawable.t6,
			R.drawable.t7
		};

		@Override
		protected int[] doInBackground(Void... params) {
			return loadImageIds(params);
		}

		@Override
		protected void onPostExecute(int[] result) {
			showImages(result);
		}

		protected int[] loadImageIds(Void... params) {
			return imageResIds;
		}

		protected void showImages(int[] result) {
			super.onPostExecute(result);

			ImagePagerAdapter pagerAdapter = new ImagePagerAdapter(ViewPagerActivity.this, result);
			viewPager.setAdapter(pagerAdapter);
		}
	}
}
