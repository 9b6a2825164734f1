/*
 * Makes the tapped collection the only selected one, then sends message 24 to uiHandler.
 */
package com.ixririx.minidar;

import android.view.View;

import com.ixririx.minidar.vo.CollectionVO;

class CollectionSelectClickListener implements View.OnClickListener {
	
	final EventViewActivity.CollectionAdapter adapter;
	final int position;
	
	CollectionSelectClickListener(EventViewActivity.CollectionAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}
	
	@Override
	public void onClick(View target) {
		
		// Every item is rewritten, so exactly one keeps select 1. For example, with three items
		// and position 1 the flags end as 0, 1, 0.
		for (int i = 0; i < adapter.items.size(); i++) {
			if (i == position) {
				((CollectionVO) adapter.items.get(i)).setSelect(1);
			} else {
				((CollectionVO) adapter.items.get(i)).setSelect(0);
			}
		}
		
		adapter.activity.uiHandler.sendEmptyMessage(24);
	}
}
