/*
 * Click listener for one friend row that toggles its check state. It reads the adapter item's
 * current flag, finds the friendList entry with the same uid and sets the opposite flag on that
 * entry, leaving the adapter item itself untouched. It then sends message 14 to the activity's
 * handler.
 */
package com.ixririx.minidar;

import android.view.View;
import android.view.View.OnClickListener;

import com.ixririx.minidar.vo.UserVO;

class CheckItemClickListener implements OnClickListener
{
	final int position;
	final NewEventActivity2.FriendListAdapter adapter;

	CheckItemClickListener(NewEventActivity2.FriendListAdapter adapter, int position)
	{
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v)
	{
		if (((UserVO) adapter.items.get(position)).isCheck())
		{
			for (int i = 0; i < adapter.activity.friendList.size(); i++)
			{
				if (((UserVO) adapter.items.get(position)).getUid().equals(adapter.activity.friendList.get(i).getUid()))
				{
					adapter.activity.friendList.get(i).setCheck(false);
					// Stops at the first uid match, so a later duplicate entry keeps its old flag.
					break;
				}
			}
		}
		else
		{
			for (int i = 0; i < adapter.activity.friendList.size(); i++)
			{
				if (((UserVO) adapter.items.get(position)).getUid().equals(adapter.activity.friendList.get(i).getUid()))
				{
					adapter.activity.friendList.get(i).setCheck(true);
					break;
				}
			}
		}

		adapter.activity.handler.sendEmptyMessage(14);
	}

}
