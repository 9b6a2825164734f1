/*
 * Applies the results of background loads and user actions to a CalendarInfoActivity, choosing the
 * work by the message's what code. Load threads and click listeners post codes here, and each case
 * reads or writes the activity's fields, adapters and dialogs directly, so all of it runs on the
 * thread whose looper the handler was created on. Cases 0 and 13 each count one finished load in
 * pendingCount, and the friend list is built once two have arrived. Cases 8, 11, 15 and 17 store a
 * new progress dialog on the activity before starting their work, and case 4 is the one that
 * dismisses it.
 */
package com.ixririx.minidar;

import android.app.ProgressDialog;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.ixririx.minidar.vo.UserVO;

import java.util.ArrayList;

class CalendarInfoHandler extends Handler {

	final CalendarInfoActivity calendarActivity;

	CalendarInfoHandler(CalendarInfoActivity calendarActivity){
		this.calendarActivity = calendarActivity;
	}

	@Override
	public void handleMessage(Message msg){
		// Only Resources.NotFoundException is caught below, so any other exception thrown by a
		// case leaves handleMessage.
		try{
			switch(msg.what){
			case 0 :
			{
				// Sent after a load thread has filled sharedFriends; the spinner is hidden, and
				// either the list or the empty layout is shown depending on whether any user
				// arrived.
				calendarActivity.loadingBar.setVisibility(View.INVISIBLE);
				if(calendarActivity.sharedFriends != null && calendarActivity.sharedFriends.size() > 0){
					calendarActivity.profileAdapter = calendarActivity.new ShareProfileAdapter(calendarActivity.sharedFriends);
					calendarActivity.shareFriendList.setAdapter(calendarActivity.profileAdapter);
					calendarActivity.shareFriendList.setVisibility(View.VISIBLE);
					calendarActivity.noneShareLayout.setVisibility(View.GONE);
				}else{
					calendarActivity.shareFriendList.setVisibility(View.GONE);
					calendarActivity.noneShareLayout.setVisibility(View.VISIBLE);
				}
				// pendingCount reaches 2 only after two completions from cases 0 and 13, in either
				// order. For example, 0 then 13 gives 1 then 2 and calls setFriendsList once,
				// while a third completion makes 3 and does not call it again.
				calendarActivity.pendingCount++;
				if(calendarActivity.pendingCount == 2){
					calendarActivity.setFriendsList();
				}
				break;
			}
			case 1:
			{
				// Posted by ShareCheckClickListener with the activity's friends list after a check
				// box toggles.
				calendarActivity.setShareFriend((ArrayList<UserVO>)msg.obj);
				calendarActivity.friendAdapter.notifyDataSetChanged();
				break;
			}case 3:
			{
				calendarActivity.friendAdapter.notifyDataSetChanged();
				break;
			}case 4 :
			{
				// Assumes an earlier case stored progressDialog; it is dismissed before the toast,
				// and finish then closes the screen.
				calendarActivity.progressDialog.dismiss();
				Toast.makeText(calendarActivity, calendarActivity.getResources().getString(R.string.cal_info_reg_success), Toast.LENGTH_SHORT).show();
				calendarActivity.finish();
				break;
			}case 5:
			{
				// The new color is written to the local database under ownerUid before the swatch
				// is repainted; Color.parseColor needs a form such as "#RRGGBB".
				MainActivity.dbAdapter.updateCollectionColor(calendarActivity.ownerUid, msg.obj.toString());
				calendarActivity.colorView.setBackgroundColor(Color.parseColor(msg.obj.toString()));
				Toast.makeText(calendarActivity.getApplicationContext(), calendarActivity.getResources().getString(R.string.cal_info_change_color_success), Toast.LENGTH_SHORT).show();
				break;
			}
			case 6:
			{
				Toast.makeText(calendarActivity.getApplicationContext(), calendarActivity.getResources().getString(R.string.cal_info_invite_success), Toast.LENGTH_SHORT).show();
				break;
			}
			case 7:
			{
				// Posted by ColorSelectClickListener after it sets the collection's color, so the
				// grid redraws its selection.
				calendarActivity.colorAdapter.notifyDataSetChanged();
				break;
			}
			case 8 :
			{
				// The text in msg.obj is the trimmed title sent by EditTitleClickListener.
				calendarActivity.progressDialog = ProgressDialog.show(calendarActivity, calendarActivity.getResources().getString(R.string.cal_info_edit_ing), calendarActivity.getResources().getString(R.string.wait_please), true, true);
				calendarActivity.editTitle(msg.obj.toString());
				break;
			}
			case 9 : {
				calendarActivity.editColor();
				break;
			}
			case 10:
			{
				try{
					// Any failure here, such as no dialog ever having been created, is ignored so
					// that the list still updates.
					calendarActivity.alertDialog.dismiss();
				}
				catch(Exception e){}
				// Unlike case 0, this shows pendingShares instead of sharedFriends and does not
				// touch pendingCount.
				calendarActivity.pendingShares = (ArrayList<UserVO>)msg.obj;
				calendarActivity.loadingBar.setVisibility(View.INVISIBLE);
				if(calendarActivity.pendingShares != null && calendarActivity.pendingShares.size() > 0){
					calendarActivity.profileAdapter = calendarActivity.new ShareProfileAdapter(calendarActivity.pendingShares);
					calendarActivity.shareFriendList.setAdapter(calendarActivity.profileAdapter);
					calendarActivity.shareFriendList.setVisibility(View.VISIBLE);
					calendarActivity.noneShareLayout.setVisibility(View.GONE);
				}else{
					calendarActivity.shareFriendList.setVisibility(View.GONE);
					calendarActivity.noneShareLayout.setVisibility(View.VISIBLE);
				}
				break;
			}
			case 11:
			{
				calendarActivity.progressDialog = ProgressDialog.show(calendarActivity, calendarActivity.getResources().getString(R.string.cal_info_delete_ing), calendarActivity.getResources().getString(R.string.wait_please), true, true);
				// 삭제하려는 것이 공유 캘린더일 경우와 본인 캘린더일 경우를 구분 필요함
				if(calendarActivity.collection.getShare() == 1){
					// A share value of 1 goes to deleteSubCal; every other value, 0 included, goes
					// to deleteMyCal.
					calendarActivity.deleteSubCal(); 
				}else{
					calendarActivity.deleteMyCal();
				}
				break;
			}
			case 12:
			{
				calendarActivity.getAuthorInfo();
				break;
			}
			case 13:
			{
				try{
					// If profileAdapter is still null, this call throws before pendingCount is
					// incremented, and because the exception is swallowed, this completion is not
					// counted toward 2.
					calendarActivity.profileAdapter.notifyDataSetChanged();
					calendarActivity.pendingCount++;
					if(calendarActivity.pendingCount == 2){
						calendarActivity.setFriendsList();
					}
				}catch(Exception e){}
				break;
			}
			case 14:
			{
				calendarActivity.getCollectionsSubsciptions();
				break;
			}
			case 15 :
			{
				calendarActivity.progressDialog = ProgressDialog.show(calendarActivity, calendarActivity.getResources().getString(R.string.cal_info_invite_ing), calendarActivity.getResources().getString(R.string.wait_please), true, true);
				calendarActivity.shareCalAccept();
				break;
			}case 17 :
			{
				calendarActivity.progressDialog = ProgressDialog.show(calendarActivity, calendarActivity.getResources().getString(R.string.cal_info_edit_ing), calendarActivity.getResources().getString(R.string.wait_please), true, true);
				// The new title is stored locally first. The edit is then sent for a shared (share
				// == 1) or own calendar, with the current color and 18, the code of the case below
				// that toasts success and finishes.
				MainActivity.dbAdapter.updateCollection(msg.obj.toString(), calendarActivity.collection);
				if(calendarActivity.collection.getShare() == 1){ 
					//공유 캘린더
					calendarActivity.editSubCal(msg.obj.toString(), calendarActivity.collection.getColor(), 18);
				}else{
					//본인 캘린더
					calendarActivity.editMyCal(msg.obj.toString(), calendarActivity.collection.getColor(), 18);
				}
				break;
			}
			case 18 :
			{
				Toast.makeText(calendarActivity.getApplicationContext(), calendarActivity.getResources().getString(R.string.cal_info_edit_success), Toast.LENGTH_SHORT).show();
				calendarActivity.finish();
				break;
			}case 19 :{
				// shareKey and color were read from the feed by CalendarInfoLoadThread, which
				// posts 0, 19 and 20 in that order, so these cases run after the list is shown.
				calendarActivity.titleEdit.setText(calendarActivity.shareKey);
				calendarActivity.collection.setTitle(calendarActivity.shareKey);
				break;
			}
			case 20:{
				calendarActivity.colorView.setBackgroundColor(Color.parseColor(calendarActivity.color));
				calendarActivity.collection.setColor(calendarActivity.color);
				break;
			}
			case 21 :
			{
				// Posted by CalendarInfoLoadThread when the server answers 404; the screen closes
				// after the toast.
				Toast.makeText(calendarActivity, "삭제 된 캘린더입니다.", Toast.LENGTH_SHORT).show();
				calendarActivity.finish();
				break;
			}
			case 22 : 
			{
				Toast.makeText(calendarActivity, "캘린더가 하나 남은 경우 삭제 할 수 없습니다.", Toast.LENGTH_SHORT).show();
				break;
			}
			}
		}catch(Resources.NotFoundException e){
			e.printStackTrace();
		}

	}

}
