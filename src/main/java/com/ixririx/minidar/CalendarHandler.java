/*
 * Applies results that worker threads post to CalendarActivity. It redraws the calendar for the
 * current viewMode, fills in the profile fields, sets the friend button and opens an event's
 * detail screen. Messages 2, 6 and 4 redraw the calendar, but only 4 also hides the loading bar
 * and redraws list mode (viewMode 2). All cases share one try, so an exception in any case is
 * printed and the rest of that message is skipped.
 */
package com.ixririx.minidar;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;

class CalendarHandler extends Handler{
		
	final CalendarActivity activity;
	
	CalendarHandler(CalendarActivity cal){
		this.activity = cal;
	}
	
	@Override
	public void handleMessage(Message msg) {
		try {
			switch (msg.what) {
			case 2:
			case 6:
				// viewMode 0 is week and 1 is month; in list mode (2) these messages change
				// nothing.
				switch (activity.viewMode) {
				case 0:
					activity.setWeekView();
					break;
				case 1:
					activity.setMonthView();
					break;
				case 2:
					break;
				default:
					break;
				}
				break;
			case 4:
				// The loading bar is hidden before the redraw, and this is the one case that
				// rebuilds the list view as well.
				activity.loadingBar.setVisibility(View.INVISIBLE);
				switch (activity.viewMode) {
				case 0:
					activity.setWeekView();
					break;
				case 1:
					activity.setMonthView();
					break;
				case 2:
					activity.setListView();
					break;
				default:
					break;
				}
				break;
			case 18:
				// EventFeedLoader sends 18 whether or not its feed loaded.
				activity.checkOccurrenceEvent();
				break;
			case 13:
				activity.refreshToggle();
				break;
			case 14:
				activity.profileName.setText(activity.userMessage);
				if(activity.profileDescription.length()>0){
	      			activity.birthdayLayout.setVisibility(View.VISIBLE);
	      			// Takes the text from index 5 up to the first "T", so "yyyy-MM-ddT…" shows as
	      			// "MM-dd". Without a "T" the text from index 5 to the end is used.
	      			int timeIndex = activity.profileDescription.indexOf("T");
	      			if (timeIndex < 0) timeIndex = activity.profileDescription.length();
	      			// Guards the substring: for "12T" the index is 2, and substring(5, 2) would
	      			// throw, so the birthday text stays unchanged.
	      			if (timeIndex >= 5) activity.profileBirthday.setText(activity.profileDescription.substring(5, timeIndex));
	      		}
				if(activity.profileLocation.length()>0){
					activity.callLayout.setVisibility(View.VISIBLE);
					String userPhone = activity.getNationalNum(activity.profileLocation);
					activity.profileCall.setText(userPhone);
					// An anonymous class takes no constructor arguments, so setPhoneNum stores the
					// number and returns the listener itself. ACTION_DIAL only opens the dialer
					// with "tel:" plus that number.
					activity.callLayout.setOnClickListener(new OnClickListener(){
	        			String phoneNum;
	    	        	public void onClick(View v) {
	    	        		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phoneNum));
	    	        		activity.startActivity(intent);
	    	        	}
	    	        	
	    	        	public OnClickListener setPhoneNum(String num){
	    	        		phoneNum = num;
	    	        		return this;
	    	        	}
	        		}.setPhoneNum(userPhone));
				}
				try {
					activity.dbAdapter.DisplayImage(activity.profileImageUrl, activity.profilePic, R.drawable.ic_profile);
				} catch (Exception e) {
					// If the image call throws, the default profile image is set directly.
					activity.profilePic.setImageResource(R.drawable.ic_profile);
				}
				break;
			case 15:
				activity.friendStatusText.setText("친구대기");
				break;
			case 19:
				// msg.obj must not be null; its text is the calendar uri passed on to the friend
				// check.
				String calUri = msg.obj.toString();
				activity.checkFriendStatus(calUri);
				break;
			case 20:
				// arg1 comes from FriendCheckThread. A value of 0 enables the friend button; 2 is a
				// friend.
				if(msg.arg1==0){
					activity.friendStatusLayout.setEnabled(true);
					activity.friendStatusText.setText(R.string.xml_f_c_cal_friend_x);
				}else if(msg.arg1==2){
					activity.friendStatusLayout.setEnabled(false);
					activity.friendStatusText.setText(R.string.xml_f_c_cal_friend_o);
				}else{
					// Any other arg1 (FriendCheckThread sends 1) disables the button and shows the
					// waiting text.
					activity.friendStatusLayout.setEnabled(false);
					activity.friendStatusText.setText("친구대기");
				}
				break;
			case 23:
				// obj must be a String[] of at least three items: collection uid, event uid and
				// duration. A shorter array throws into the outer catch, and no screen opens.
				String ids[] = (String[]) msg.obj;
				Intent viewIntent = new Intent(activity, EventViewActivity.class);
				viewIntent.putExtra("collectionUid", ids[0]);
				viewIntent.putExtra("eventUid", ids[1]);
				viewIntent.putExtra("eventDuration", ids[2]);
				activity.startActivityForResult(viewIntent, 0);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
