/*
 * Applies event-screen updates for EventViewActivity by what code, so background tasks and
 * Facebook callbacks can change views through the activity's fields. Codes start tasks (5, 20,
 * 22), refresh adapters and counts (18, 24, 25), toggle the loading view (26, 27), run the
 * Facebook share prompt and its outcome (28, 29), and open another calendar (32). Only
 * Resources.NotFoundException is caught, so other failures leave handleMessage.
 */
package com.ixririx.minidar;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

class EventViewHandler extends Handler {
	final EventViewActivity eventActivity;

	EventViewHandler(EventViewActivity eventActivity){
		this.eventActivity = eventActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		try{
		switch (msg.what) {
		case 1: {
			// The input is cleared and the reply in msg.obj is appended before replyCount grows
			// and the count view is redrawn.
			eventActivity.replyInput.setText("");
			eventActivity.printReplyAddMyReply(msg.obj.toString());
			eventActivity.replyCount++;
			eventActivity.setCountView();
			break;
		}
		case 5: {
			eventActivity.new LoadImageTask(msg.obj.toString()).execute();
			break;
		}
		case 9: {
			// Loads the image URL in msg.obj, passing the launcher icon as the third argument.
			eventActivity.setImage(eventActivity.eventImage, msg.obj.toString(),
					R.drawable.ic_launcher);
			eventActivity.eventImage.setVisibility(View.VISIBLE);
			break;
		}
		case 10:
		{
			// Requires eventActivity.bitmap to be set before this code is posted; its size is
			// saved before it is displayed.
			eventActivity.bitmapWidth = eventActivity.bitmap.getWidth();
			eventActivity.bitmapHeight = eventActivity.bitmap.getHeight();
			eventActivity.eventImage.setVisibility(View.VISIBLE);
			eventActivity.eventImage.setImageBitmap(eventActivity.bitmap);
			break;
		}
		case 11: {
			eventActivity.eventTitle.setText(msg.obj.toString());
			break;
		}
		case 18:
		{
			eventActivity.friendAdapter.notifyDataSetChanged();
			break;
		}
		case 20:
		{
			int visible = 0;
			// The flag is inverted: arg1 of 1 gives visible 0, and arg1 of 0 gives visible 1.
			if(msg.arg1 != 0) visible = 0;
			else visible = 1;
			eventActivity.new EventActionTask(msg.obj.toString(), visible).execute();
			break;
		}case 21:
		{
			Toast.makeText(eventActivity, eventActivity.getResources().getString(R.string.event_share_success), Toast.LENGTH_SHORT).show();
			eventActivity.progressDialog.dismiss();
			eventActivity.shareDialog.dismiss();
			break;
		}case 22:{
			// takeToMyCalendar runs before the task is started with the message text.
			eventActivity.takeToMyCalendar();
			eventActivity.new AddToCalendarTask(eventActivity.messageInput.getText().toString()).execute();
			break;
		}case 23 : {
			eventActivity.shareDialog.dismiss();
			break;
		}
		case 24 : {
			eventActivity.collectionAdapter.notifyDataSetChanged();
			break;
		}
		case 25 : {
			eventActivity.setCountView();
			eventActivity.setListViewHeightBasedOnChildren(eventActivity.replyListView);
			eventActivity.participantAdapter.notifyDataSetChanged();
			// An empty commentList shows the empty-reply view; one or more comments hide it.
			if(eventActivity.commentList.size() > 0){
				eventActivity.emptyReplyView.setVisibility(View.GONE);
			}else{
				eventActivity.emptyReplyView.setVisibility(View.VISIBLE);
			}
			break;
		}
		case 26 : {
			eventActivity.loadingView.setVisibility(View.VISIBLE);
			break;
		}
		case 27:{
			eventActivity.loadingView.setVisibility(View.GONE);
			break;
		}
		case 28 :{
			// Only "PUBLIC" events get the prompt, which cannot be cancelled, so the user must
			// press yes or no; other privacy values get a toast instead.
			if(eventActivity.privacy.equals("PUBLIC")){
				new AlertDialog.Builder(eventActivity)
				.setTitle("페이스북 공유")
				.setMessage("페이스북에 일정을 공유하시겠습니까?")
				.setCancelable(false)
				.setPositiveButton(eventActivity.getResources()
						.getString(R.string.yes),
						new ConfirmShareDialogListener(this)
						)
				.setNeutralButton(eventActivity.getResources().getString(R.string.no), 
						new CancelShareDialogListener(this)
						)
						.show();
			}else{
				Toast.makeText(eventActivity.getApplicationContext(), eventActivity.getString(R.string.text_prevent_share), Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case 29 : {
			// The null checks let this run even when no progress or share dialog was created.
			if(eventActivity.progressDialog != null){
				eventActivity.progressDialog.dismiss();
			}
			if(eventActivity.shareDialog != null){
				eventActivity.shareDialog.dismiss();
			}
			Toast.makeText(eventActivity, "페이스북에 일정을 공유하였습니다.", Toast.LENGTH_SHORT).show();
			break;
		}
		case 30 : {
			//이벤트 삭제
			Toast.makeText(eventActivity, "삭제 된 일정입니다.", Toast.LENGTH_SHORT).show();
			try{
				// The uid is cut at the first URL-encoded colon, so "abc%3Axyz" becomes "abc", and
				// local occurrences of that uid are deleted; failures are ignored.
				eventActivity.eventUid = eventActivity.eventUid.split("%3A")[0];
				MainActivity.dbAdapter.deleteOccEvent(eventActivity.eventUid);
			}catch(Exception e){}
			break;
		}
		case 31:
		{
			Toast.makeText(eventActivity, "함께 할 친구를 선택하지 않았습니다.", Toast.LENGTH_SHORT).show();
			break;
		}
		case 32:
		{
			if(eventActivity.shareDialog != null && eventActivity.shareDialog.isShowing()){
				eventActivity.shareDialog.dismiss();
			}
			// msg.obj must be an array with the name at index 0 and the username at index 1, which
			// are passed as extras to CalendarActivity.
			Object [] obj = (Object[])msg.obj;
			Intent rIntent = new Intent(eventActivity.getApplicationContext(),  CalendarActivity.class);
			rIntent.putExtra("name", obj[0].toString());
			rIntent.putExtra("username", obj[1].toString());
			eventActivity.startActivity(rIntent);
			break;
		}
		}
		}catch(Resources.NotFoundException e){
			e.printStackTrace();
		}
	}

}
