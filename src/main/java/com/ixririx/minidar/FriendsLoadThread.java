/*
 * Fetches the users of the activity's calendar for CalendarInfoActivity and posts code 0 once they
 * are added. run builds the feed URL from ownerUid, GETs it with the app's login and 5-second
 * timeouts, and parses each entry as a user JSON object. The users are appended to sharedFriends
 * with the author placed at the front. Non-200 replies and exceptions post nothing.
 */
package com.ixririx.minidar;

import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.LocaleViewHelper;
import com.ixririx.minidar.util.ShareCalendarFeedParser;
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

class FriendsLoadThread extends Thread {

	final CalendarInfoActivity calendarActivity;

	FriendsLoadThread(CalendarInfoActivity calendarActivity){
		this.calendarActivity = calendarActivity;
	}

	@Override
	public void run(){
		DefaultHttpClient httpClient = new DefaultHttpClient();
		try{
			httpClient.getCredentialsProvider().setCredentials(
					new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
					new UsernamePasswordCredentials(AppConstants.mLogin,
							AppConstants.mPassword));
			httpClient.getParams().setParameter("http.connection.timeout", 1000 * 5);
			httpClient.getParams().setParameter("http.socket.timeout", 1000 * 5);

			// ownerUid must be set first; for uid "abc", the URL is SERVER_MAIN +
			// "/atom/collection/abc/details/eim-json".
			String jsonFeedUrl = AppConstants.SERVER_MAIN + "/atom/collection/"
					+ calendarActivity.ownerUid + "/details/eim-json";
			HttpGet shareEventsHttpGet = new HttpGet(jsonFeedUrl);
			shareEventsHttpGet.setHeader("User-Agent", AppConstants.userAgent);
			HttpResponse shareEventsHttpResponse = httpClient.execute(shareEventsHttpGet);
			HttpEntity shareEventsHttpEntity = shareEventsHttpResponse.getEntity();
			int statusCodes = shareEventsHttpResponse.getStatusLine().getStatusCode();
			if(statusCodes == HttpStatus.SC_OK){
				// 이부분에서 feed 에 대한 json 문자열 list 가 넘어와야함.
				ShareCalendarFeedParser shareEventJSONFeedParser = new ShareCalendarFeedParser();
				List<String> lstContent = shareEventJSONFeedParser.parse(shareEventsHttpEntity
						.getContent());
				//이 캘린더를 읽고 쓰고 할 수 있는 사용자 리스트를 가져와서 보여준다. 

				if(lstContent.size() > 0){ 
					// isEditing becomes true when the feed lists at least one user and is never
					// reset here.
					calendarActivity.isEditing = true;
				}
				for(int i = 0; i < lstContent.size(); i++){
					JSONObject userObj = new JSONObject(lstContent.get(i));
					String firstName = userObj.getString("firstName");
					String lastName = userObj.getString("lastName");
					String mail = userObj.getString("username");
					String thumbUrl = userObj.getString("thumbUrl");
					String type = "";
					// type is optional: a missing field leaves "" and therefore mode false, while
					// the other four fields are required.
					try{
						type = userObj.getString("type");
					}catch(Exception e){}
					String name = LocaleViewHelper.getName(firstName, lastName);	
					boolean mode = false;
					if(type.equals("read-write")){
						mode = true;
					}else{
						mode = false;
					}
					calendarActivity.sharedFriends.add(new UserVO(mail, name, thumbUrl, mode, true));
				}
				// The author goes to index 0 with mode true, after the loop.
				calendarActivity.sharedFriends.add(0, new UserVO(shareEventJSONFeedParser.authorUsername, shareEventJSONFeedParser.authorName, shareEventJSONFeedParser.authorThumb, true, true));
				// Unlike CalendarInfoLoadThread, this sends only 0, so the title and color are not
				// updated.
				calendarActivity.handler.sendEmptyMessage(0);
			}
		}catch(Exception e){
		}finally{
			// The client exists from the first line of run, so shutdown always runs.
			httpClient.getConnectionManager().shutdown();
		}
	}
}
