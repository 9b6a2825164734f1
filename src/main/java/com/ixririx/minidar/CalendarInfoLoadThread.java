/*
 * Loads one calendar's details over HTTP for CalendarInfoActivity and hands the results to its
 * handler. run first copies the intent extras onto the activity, then GETs the calendar URL with
 * the app's login as credentials and 5-second timeouts. A 200 reply is parsed into the shared
 * users, title and color, followed by codes 0, 19 and 20. A 404 posts 21, and any other status or
 * exception posts nothing.
 */
package com.ixririx.minidar;

import android.content.Intent;

import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.LocaleViewHelper;
import com.ixririx.minidar.util.ShareCalendarFeedParser;
import com.ixririx.minidar.vo.CollectionVO;
import com.ixririx.minidar.vo.UserVO;

import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

class CalendarInfoLoadThread extends Thread {

	final CalendarInfoActivity calendarActivity;
	final Intent intent;

	CalendarInfoLoadThread(CalendarInfoActivity calendarActivity, Intent intent){
		this.calendarActivity = calendarActivity;
		this.intent = intent;
	}

	@Override
	public void run(){
		DefaultHttpClient httpClient = null;
		try{
			// These fields are set from this worker thread before any message is sent, so the
			// handler cases see them once the codes arrive.
			calendarActivity.calendarKey = intent.getStringExtra("calInfoUrl");
			calendarActivity.ownerUid = intent.getStringExtra("calInfoUid");
			// collection is built with the calendar uid the intent names.
			calendarActivity.collection = new CollectionVO(calendarActivity.ownerUid);
			calendarActivity.colorCode = intent.getStringExtra("calInfoTicket");
			
			httpClient = new DefaultHttpClient();
			// Credentials are offered only for AppConstants.SERVER at SERVER_PORT.
			httpClient.getCredentialsProvider().setCredentials(
					new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
					new UsernamePasswordCredentials(AppConstants.mLogin,
							AppConstants.mPassword));
			httpClient.getParams().setParameter("http.connection.timeout", 5000);
			httpClient.getParams().setParameter("http.socket.timeout", 5000);

			String serviceUrl = calendarActivity.calendarKey;
			HttpGet httpget = new HttpGet(serviceUrl);
			httpget.setHeader("User-Agent", AppConstants.userAgent);
			HttpResponse response = httpClient.execute(httpget);
			HttpEntity responseEntity = response.getEntity();
			int statusCodes = response.getStatusLine().getStatusCode();
			// Only 200 and 404 produce a message; a 500 reply, for example, ends run silently.
			if(statusCodes == HttpStatus.SC_OK || statusCodes == HttpStatus.SC_NOT_FOUND){
				if(statusCodes == HttpStatus.SC_NOT_FOUND){
					calendarActivity.handler.sendEmptyMessage(21);
				}else{
				ShareCalendarFeedParser shareCalFeedParser = new ShareCalendarFeedParser();
				List<String> lstContent = shareCalFeedParser.parse(responseEntity
						.getContent());

				//이 캘린더의 제목과 이 캘린더의 색상 정보를 가져온다.
				calendarActivity.shareKey = shareCalFeedParser.calTitle;
				calendarActivity.color = shareCalFeedParser.calColor;
				//이 캘린더를 공유받는 사용자 정보를 가져 온다. 
				for(int i = 0; i < lstContent.size(); i++){
					// Each parsed string is one user JSON object. getString throws if a field is
					// missing, which aborts the whole load through the outer catch, so no message
					// is sent.
					JSONObject userObj = new JSONObject(lstContent.get(i));
					String firstName = userObj.getString("firstName");
					String lastName = userObj.getString("lastName");
					String mail = userObj.getString("username");
					String type = userObj.getString("type");
					String thumbUrl = userObj.getString("thumbUrl");
					String name = LocaleViewHelper.getName(firstName, lastName);						
					// "read-write" yields mode true; any other type, such as "read", yields false.
					boolean mode = (type.equals("read-write") ? true : false);
					// Users are appended without clearing sharedFriends first.
					calendarActivity.sharedFriends.add(new UserVO(mail, name, thumbUrl, mode, true));
				}
				// The author is inserted at index 0 with mode true after the loop, so the author
				// heads the list.
				calendarActivity.sharedFriends.add(0, new UserVO(shareCalFeedParser.authorUsername, shareCalFeedParser.authorName, shareCalFeedParser.authorThumb, true, true));
				calendarActivity.handler.sendEmptyMessage(0);
				calendarActivity.handler.sendEmptyMessage(19);
				calendarActivity.handler.sendEmptyMessage(20);
				}
				
			}
		}catch(Exception e){
		}finally{
			if(httpClient != null){
				// Shutting down the connection manager frees its connections whether the request
				// succeeded or threw.
				httpClient.getConnectionManager().shutdown();
			}
		}
	}
}
