/*
 * Shows seven full-screen tutorial images in a swipeable pager. onCreate builds one ImageResizer
 * with an image cache, then a FragmentStatePagerAdapter whose pages are AppTutorialFragment
 * instances made from drawableIds by position. The lifecycle drives the resizer: onPause sets it
 * to exit tasks early and flushes the cache, onResume clears the flag, and onDestroy closes the
 * cache. A click toggles the pager between low-profile and visible system UI.
 */
package com.ixririx.minidar;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.NavUtils;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

import com.ixririx.minidar.util.displayingbitmap.ImageCache;
import com.ixririx.minidar.util.displayingbitmap.ImageResizer;

public class AppTutorialActivity extends FragmentActivity implements View.OnClickListener{
	/**
	 * Intent extra holding the page index to open. Without it the pager stays on the first page.
	 */
	public static final String EXTRA_IMAGE = "extra_image";
	
	/**
	 * Page order: position 0 shows t1 and position 6 shows t7. The adapter's count is the length
	 * of this array.
	 */
	private int[] drawableIds = {
			R.drawable.t1, R.drawable.t2, R.drawable.t3, R.drawable.t4, R.drawable.t5, R.drawable.t6, R.drawable.t7
	};
	
	private ImageResizer imageResizer;
	private TutorialPagerAdapter pagerAdapter;
	private ViewPager pager;
	/**
	 * Returns the single resizer created in onCreate, so it is null until onCreate has run.
	 */
	public ImageResizer getImageResizer() {
		return imageResizer;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onClick(View v) {
		// Reads the flags from the pager and switches between just these two states: one tap dims
		// the system bars and the next restores them.
		final int vis = pager.getSystemUiVisibility();
		if(( vis & View.SYSTEM_UI_FLAG_LOW_PROFILE)!=0) {
			pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
		}else {
			pager.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
		}
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_app_tutorial);
		
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		final int height = metrics.heightPixels;
		final int width = metrics.widthPixels;
		final int longest = (height>width) ? height : width;
		
		ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, "images");
		
		cacheParams.setMemCacheSizePercent(0.5f);
		
		// Images are sized for a fixed 1080 by 1920 target, whatever the measured display size.
		imageResizer = new ImageResizer(this, 1080,1920);
		imageResizer.addImageCache(getSupportFragmentManager(), cacheParams);
		imageResizer.setImageFadeIn(false);
		
		pagerAdapter = new TutorialPagerAdapter(getSupportFragmentManager(), drawableIds.length);
		pager = (ViewPager) findViewById(R.id.pager);
		pager.setAdapter(pagerAdapter);
		pager.setPageMargin( (int)getResources().getDimension(R.dimen.activity_horizontal_margin));
		// Keeps two pages alive on each side of the current one, so at most five of the seven page
		// fragments exist at once.
		pager.setOffscreenPageLimit(2);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// -1 is the sentinel for a missing extra; any other value moves the pager to that page.
		final int extraCurrentItem = getIntent().getIntExtra(EXTRA_IMAGE, -1);
		if(extraCurrentItem != -1) {
			pager.setCurrentItem(extraCurrentItem);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		imageResizer.closeCache();
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch(item.getItemId()) {
		case android.R.id.home:
			NavUtils.navigateUpFromSameTask(this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// Tells the resizer to drop pending work early and writes the cache out; onResume clears
		// the flag again.
		imageResizer.setExitTasksEarly(true);
		imageResizer.flushCache();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		imageResizer.setExitTasksEarly(false);
	}
	
	
	
	private class TutorialPagerAdapter extends FragmentStatePagerAdapter {
		
		private final int count;
		
		public TutorialPagerAdapter(FragmentManager fm, int count) {
			super(fm);
			this.count = count;
		}
		
		@Override
		public int getCount() {
			return count;
		}
		
		@Override
		public Fragment getItem(int position) {
			// Positions 0 to count minus 1 map one-to-one onto drawableIds.
			return AppTutorialFragment.newInstance(drawableIds[position]);
		}

	}
	
}
