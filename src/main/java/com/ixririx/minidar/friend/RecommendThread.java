/*
 * Asks the server for recommended friends on a background thread by posting a phone number, then
 * hands the parsed users to the owning FriendClient's handler. FriendClient.recommendFriendList
 * creates and starts it, and run parses the reply with the client's parsingResult.
 */
package com.ixririx.minidar.friend;

import android.os.Message;

import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.vo.UserVO;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

class RecommendThread extends Thread {
	final FriendClient client;
	final String phone;
	RecommendThread(FriendClient client, String phone) {
		this.client = client;
		this.phone = phone;
	}
	@Override
	public void run() {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			// 인증처리
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
			// The credentials apply only to AppConstants.SERVER on SERVER_PORT.
			HttpPost httppost = new HttpPost(AppConstants.SERVER_MAIN + "/cmp2/users/recommend");
		
			// 프로퍼티 추가.
			httppost.setHeader("User-Agent", AppConstants.userAgent);
			httppost.setHeader("Accept", "application/json");
			
			// post request parameters 설정
	        List<NameValuePair> qparams = new ArrayList<NameValuePair>();
	        // RequestBody 추가 - phone
	        qparams.add(new BasicNameValuePair("phone", phone)); 
	        
	        // The phone is sent as a UTF-8, URL-encoded form field named phone in the request
	        // body.
	        httppost.setEntity(new UrlEncodedFormEntity(qparams,"UTF-8"));
	        
			HttpResponse response_post = httpclient.execute(httppost);
			HttpEntity resEntityGet = response_post.getEntity();
			
			// 정보 받아오기
			// 가져왔으면...
			if(response_post.getStatusLine().getStatusCode() == 200){
				String result = EntityUtils.toString(resEntityGet);
				ArrayList<UserVO> users = client.parsingResult(result);
			
				// Message 4 carries the ArrayList<UserVO>, which is empty when the body isn't a
				// valid array. Non-200 replies and exceptions send nothing, so the receiver gets
				// no failure signal.
				Message msg = new Message();
				msg.what = 4;
				msg.obj = users;
				
				client.handler.sendMessage(msg);
			}
		} catch(Exception e){
		} finally {
			// The client is created per run, so its connections are released here whether or not
			// the post succeeded.
			httpclient.getConnectionManager().shutdown();
			
		}
		
	}
}
