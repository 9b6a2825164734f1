/*
 * Flips the checked flag of one friend row when it is tapped, and keeps the adapter's items and
 * the activity's userList in step. The row at position is replaced by a new UserVO that copies
 * uid, username, name, thumbnail and writer flag but inverts the check flag. The first userList
 * entry with the same uid then gets an equal copy. Message 18 goes to uiHandler in both cases.
 */
package com.ixririx.minidar;

import android.view.View;

import com.ixririx.minidar.vo.UserVO;

class CheckToggleClickListener implements View.OnClickListener {
	
	final EventViewActivity.FriendListAdapter adapter;
	final int position;
	
	CheckToggleClickListener(EventViewActivity.FriendListAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View target) {
			
		// Reading isCheck before the set decides the direction: a checked row becomes unchecked,
		// and an unchecked row becomes checked.
		if (((UserVO) adapter.items.get(position)).isCheck()) {
			
			adapter.items.set(position, new UserVO(((UserVO) adapter.items.get(position)).getUid(), 
					((UserVO) adapter.items.get(position)).getUsername(), 
					((UserVO) adapter.items.get(position)).getName(), 
					((UserVO) adapter.items.get(position)).getThumbUrl(), 
					false, 
					((UserVO) adapter.items.get(position)).isWriter()));
			
			// Because of the break, only the first uid match is replaced. When no entry matches,
			// userList is left as it was. The uid is compared with equals, so a null uid in
			// userList throws here.
			for (int j = 0; j < adapter.activity.userList.size(); j++) {
				if (adapter.activity.userList.get(j).getUid().equals(((UserVO) adapter.items.get(position)).getUid())) {
					adapter.activity.userList.set(j, new UserVO(((UserVO) adapter.items.get(position)).getUid(), 
							((UserVO) adapter.items.get(position)).getUsername(), 
							((UserVO) adapter.items.get(position)).getName(), 
							((UserVO) adapter.items.get(position)).getThumbUrl(), 
							false, 
							((UserVO) adapter.items.get(position)).isWriter()));
					
					break;
				}
			}
		}
		else {
			
			adapter.items.set(position, new UserVO(((UserVO) adapter.items.get(position)).getUid(), 
					((UserVO) adapter.items.get(position)).getUsername(), 
					((UserVO) adapter.items.get(position)).getName(), 
					((UserVO) adapter.items.get(position)).getThumbUrl(), 
					true, 
					((UserVO) adapter.items.get(position)).isWriter()));
			
			for (int j = 0; j < adapter.activity.userList.size(); j++) {
				if (adapter.activity.userList.get(j).getUid().equals(((UserVO) adapter.items.get(position)).getUid())) {
					adapter.activity.userList.set(j, new UserVO(((UserVO) adapter.items.get(position)).getUid(), 
							((UserVO) adapter.items.get(position)).getUsername(), 
							((UserVO) adapter.items.get(position)).getName(), 
							((UserVO) adapter.items.get(position)).getThumbUrl(), 
							true, 
							((UserVO) adapter.items.get(position)).isWriter()));
					
					break;
				}
			}
		}
		
		adapter.activity.uiHandler.sendEmptyMessage(18);
	}
	
}
