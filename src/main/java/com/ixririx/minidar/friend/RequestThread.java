/*
 * Fetches pending friend requests from the server on a background thread and posts the parsed
 * requesters to the owning FriendClient's handler. FriendClient.getResponseFriendList creates it,
 * marks it daemon and starts it.
 */
package com.ixririx.minidar.friend;

import android.os.Message;

import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.vo.UserVO;

import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

// ###########################################
// # 쓰레드 생성
// ###########################################
class RequestThread extends Thread {
	final FriendClient client;
	RequestThread(FriendClient client) {
		this.client = client;
	}
	@Override
	public void run() {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			// This empty list is replaced by the parsed reply, and the list is sent only after a
			// 200 reply.
			ArrayList<UserVO> requesters = new ArrayList<UserVO>();
			
			// 인증처리
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
			
			// -----------------------------------------------------------------------------
			// 요청자들 추가.
			// -----------------------------------------------------------------------------
			HttpGet httpget_sender = new HttpGet(AppConstants.SERVER_MAIN + "/cmp2/users/requests");

			// 프로퍼티 추가.
			httpget_sender.setHeader("User-Agent", AppConstants.userAgent);
			httpget_sender.setHeader("Accept", "application/json");
			httpget_sender.setHeader("Content-Type", "application/json");
			
			HttpResponse response_sender = httpclient.execute(httpget_sender);
			HttpEntity resEntityGet_sender = response_sender.getEntity();
			
			// 정보 받아오기
			// 가져왔으면...
			if(response_sender.getStatusLine().getStatusCode() == 200){
				String result = EntityUtils.toString(resEntityGet_sender);
				requesters = client.parsingResult(result);
			
				// Message 17 carries the requesters list, which is empty if the body isn't a JSON
				// array. Non-200 replies and exceptions send no message at all.
				Message msg = new Message();
				msg.what = 17;
				msg.obj = requesters;
				
				client.handler.sendMessage(msg);
			}
		} catch(Exception e){
		} finally {
			// The shutdown in finally releases this run's connections whether or not the request
			// succeeded.
			httpclient.getConnectionManager().shutdown();
			
		}
		
	}
}
