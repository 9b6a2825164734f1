/*
 * Pages through a fixed array of drawable resource ids. It creates a ZoomImageView for each page
 * when the pager asks for it and removes that view when the pager drops the page.
 */
package com.ixririx.minidar.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixririx.minidar.util.widget.ZoomImageView;

public class ImagePagerAdapter extends PagerAdapter {

	private final int[] imageIds;
	private final Context context;

	public ImagePagerAdapter(Context context, int[] imageIds) {
		super();
		this.imageIds = imageIds;
		this.context = context;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public int getCount() {
		// A null array gives an empty pager instead of failing.
		return imageIds != null ? imageIds.length : 0;
	}

	@Override
	public View instantiateItem(ViewGroup container, int position) {
		ZoomImageView zoomImageView = new ZoomImageView(context, null);
		zoomImageView.setImageResource(imageIds[position]);
		zoomImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		container.addView(zoomImageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		
		return zoomImageView;
	}
	

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view itself as the page key, so identity is the match test.
		return view == object;
	}
}
