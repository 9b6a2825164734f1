/*
 * On a click, removes one chosen friend's view from friendContainer and clears that friend's check
 * in friendList by uid. When no chosen friends remain, it hides the scroll view and both icons and
 * shows friendText.
 */
package com.ixririx.minidar;

import android.view.View;
import android.widget.RelativeLayout;

import com.ixririx.minidar.vo.UserVO;

class ShareUserRemoveListener implements View.OnClickListener {
	final NewEventActivity2 activity;
	final UserVO user;
	final RelativeLayout layout;
	
	ShareUserRemoveListener(NewEventActivity2 activity,RelativeLayout layout,UserVO user) {
		this.activity = activity;
		this.layout = layout;
		this.user = user;
	}
	
	@Override
	public void onClick(View arg0) {
		this.activity.friendContainer.removeView(this.layout);
		for (int i = 0; i < this.activity.friendList.size(); i++) {
			// Stops at the first friend with the same uid; a uid absent from friendList leaves
			// every check unchanged.
			if (this.user.getUid().equals(this.activity.friendList.get(i).getUid())) {
				this.activity.friendList.get(i).setCheck(false);
				break;
			} // if
		} // for
		if (this.activity.friendContainer.getChildCount() == 0) {
			this.activity.friendScrollView.setVisibility(View.GONE);
			this.activity.friendText.setVisibility(View.VISIBLE);
			this.activity.friendAddIcon.setVisibility(View.INVISIBLE);
			this.activity.friendRemoveIcon.setVisibility(View.INVISIBLE);
		} // if
	} // OnClick

}//class
