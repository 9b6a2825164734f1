/*
 * Opens the notice screen from the notice row. It first hides that row's new-item badge and posts
 * empty message 9 to the fragment's handler, then starts the activity.
 */
package com.ixririx.minidar.tabs.calendar;

import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;

import com.ixririx.minidar.AppNotiActivity;

class AppNotiClickListener implements OnClickListener {
	final MoreFragment fragment;
	final ImageView badgeView;

	AppNotiClickListener(MoreFragment fragment, ImageView imageView) {
		this.fragment = fragment;
		this.badgeView = imageView;
	}
	
	@Override
	public void onClick(View view) {
		// Hides the badge at once; setList recomputes it from preferences only when rows are built
		// again.
		badgeView.setVisibility(ImageView.GONE);
		fragment.handler.sendEmptyMessage(9);
		
		Intent intent = new Intent(fragment.context, AppNotiActivity.class);
		fragment.startActivity(intent);
	}
}
