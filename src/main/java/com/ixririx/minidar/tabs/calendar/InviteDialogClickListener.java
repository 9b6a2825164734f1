/*
 * Handles clicks for the invite dialog's controls and picks the action by view id. Close dismisses
 * the fragment's current dialog, Facebook starts the fragment's session-based invite, and Kakao
 * sends an invite through a new KakaoShareHelper. Exceptions from any branch are printed and
 * swallowed.
 */
package com.ixririx.minidar.tabs.calendar;

import android.view.View;
import android.view.View.OnClickListener;

import com.ixririx.minidar.R;
import com.ixririx.minidar.kakao.KakaoShareHelper;

class InviteDialogClickListener implements OnClickListener {
	final MoreFragment fragment;

	InviteDialogClickListener(MoreFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.iv_app_invite_close:
				if (fragment.dialog.isShowing()) {
					fragment.dialog.dismiss();
				}
				break;
			case R.id.ll_app_invite_facebook:
				fragment.inviteFacebook();
				break;
			case R.id.ll_app_invite_kakao:
				KakaoShareHelper kakaoMessageHelper = new KakaoShareHelper(fragment.context);
				kakaoMessageHelper.inviteKakaoFriends();
				break;
			}

		} catch(Exception e) {
			e.printStackTrace();
		}
	}
}
