/*
 * Talks to the app server's friend endpoints over HTTP with basic credentials, parses the JSON
 * replies into UserVO objects and keeps the local friend table in step with the server's list.
 * settingFriendsList blocks on the friends request. On a 200 reply, insertData parses the body
 * with parsingResult, compareFriendsList updates, inserts and deletes rows through the
 * LocalDatabase, and the handler gets a completion message. Failures become messages 98 or 99
 * instead. Friend requests and recommendations run on RequestThread and RecommendThread, which
 * reuse parsingResult and post their lists to the same handler. Photo, search and profile lookups
 * return their results directly to the caller.
 */
package com.ixririx.minidar.friend;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.LocaleViewHelper;
import com.ixririx.minidar.vo.UserVO;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

public class FriendClient {
	Context context;
	/**
	 * Receives the messages sent by settingFriendsList, insertData and both worker threads, which
	 * read this field directly.
	 */
	Handler handler;
	/**
	 * Code that insertData sends after a sync. The value -1 selects the default 2, and
	 * constructors that don't assign it leave the int default 0.
	 */
	int messageWhat;
	/**
	 * Local store read and written by compareFriendsList; only the three- and four-argument
	 * constructors set it.
	 */
	LocalDatabase database;
	
	// ###########################################
	// # Constructor
	// ###########################################
	public FriendClient() {}
	/**
	 * Leaves database null and messageWhat at 0.
	 */
	public FriendClient(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}
	
	public FriendClient(Context context, Handler handler, LocalDatabase database) {
		this.context = context;
		this.handler = handler;
		this.database = database;
		messageWhat = -1;
	}
	
	public FriendClient(Context context, Handler handler, LocalDatabase database, int messageWhat) {
		this.context = context;
		this.handler = handler;
		this.database = database;
		
		this.messageWhat = messageWhat;
	}
	
	
	// ###########################################
	// # Get NationNum from PhoneNumber
	// ###########################################
	public static long getNationNum(String phone){
		// Stays 0 when the text can't be parsed or isn't a valid number, so callers get 0 rather
		// than an exception.
		long nationnum = 0;
		
		try{
			PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
			Phonenumber.PhoneNumber numberProto;
			// KR is the default region, used when the text has no leading + and country code; "+82
			// 10-1234-5678" and "010-1234-5678" both give the national number 1012345678.
			numberProto = phoneUtil.parse(phone, "KR");
			
			boolean isValid = false;
			try{
				// The validity check has its own try because the outer catch handles only
				// NumberParseException; any other error here yields 0 instead of leaving the
				// method.
				isValid = phoneUtil.isValidNumber(numberProto);
			} catch (Exception e){
				isValid = false;
			}
			
			if(isValid) nationnum = numberProto.getNationalNumber();
		} catch (NumberParseException e) {}
		
		return nationnum;
	}
	
	
	// ###########################################
	// # 스트림을 읽는다.
	// ###########################################
	public static ByteArrayOutputStream read(InputStream is) {
		ByteArrayOutputStream bos = null;
		
		try{
			// Starts with 8196 bytes of capacity and grows as needed, while data is copied in
			// 1024-byte chunks.
			bos = new ByteArrayOutputStream(8196);
			byte[] buffer = new byte[1024];
			int len;
			// Loops until read returns -1 at end of stream; any I/O error discards the partial
			// data and the method returns null.
			while ((len = is.read(buffer)) > 0) {
		    	bos.write(buffer, 0, len);
		    }
		} catch(Exception e){
			bos = null;
		}
		
	    return bos;
	}
	
	
	// ###########################################
	// # 로컬 db와 서버 db를 비교한다.
	// ###########################################
	public void compareFriendsList(final ArrayList<UserVO> realfriends){
		// -------------------------------
		// 1. 로컬 db를 읽는다.
		// -------------------------------
		ArrayList<UserVO> mirrorfriends = new ArrayList<UserVO>();
		// The cursor is closed in finally. An error while reading leaves mirrorfriends with the
		// rows read so far, and the comparison goes on with that snapshot.
		Cursor c = null;
		try{
			c = database.searchFriends();
			if(c.moveToFirst()){
				while (!c.isAfterLast()) {
					// Columns are read by position, so searchFriends must return uid, username,
					// thumbnail URL and plans uid in this order.
					String uid = c.getString(0);
					String userName = c.getString(1);
					String thumbUrl = c.getString(2);
					String plansUid = c.getString(3);
					mirrorfriends.add(new UserVO(uid, userName, thumbUrl, plansUid));
					
					c.moveToNext();
		        }
			}
		} catch (Exception ex){
		} finally {
			if(c != null) c.close();
		}
		
		// -------------------------------
		// 2. 서버와 로컬 db를 비교한다.
		// -------------------------------
		try{
			// -------------------------------
			// 서버에 친구가 있는지 확인.
			// -------------------------------
			for(int i = 0; i < mirrorfriends.size(); i++){
				// Pass one: for each local friend also on the server, push a changed username and
				// thumbnail and the server's plans to the database. The break stops at the first
				// uid match.
				for(int j = 0; j < realfriends.size(); j++){
					
					// 1. 찾았을 때.
					if(mirrorfriends.get(i).getUid().equals(realfriends.get(j).getUid())){
						
						// The username is rewritten only when it differs from the stored one.
						if(!mirrorfriends.get(i).getUsername().equals(realfriends.get(j).getUsername()))
							database.updateFriendUsername(realfriends.get(j).getUid(), realfriends.get(j).getUsername());
						
						// 썸네일 주소에서 파일명만 뽑는다. (.jpg, 아니면 .png)
						String mirror_imgname = "";
						String real_imgname = "";
						
						if(mirrorfriends.get(i).getThumbUrl().length() > 0){
							try{
								mirror_imgname = mirrorfriends.get(i).getThumbUrl();
								mirror_imgname = mirror_imgname.substring(mirror_imgname.indexOf(".net/") + 5);
								mirror_imgname = mirror_imgname.substring(0, mirror_imgname.indexOf(".jpg"));
							} catch(Exception e){
								try{
									mirror_imgname = mirror_imgname.substring(0, mirror_imgname.indexOf(".png"));
								} catch(Exception e2){
									mirror_imgname = "";
								}
							}
						}
						if(realfriends.get(j).getThumbUrl().length() > 0){
							try{
								real_imgname = realfriends.get(j).getThumbUrl();
								real_imgname = real_imgname.substring(real_imgname.indexOf(".net/") + 5);
								real_imgname = real_imgname.substring(0, real_imgname.indexOf(".jpg"));
							} catch(Exception e){
								try{
									real_imgname = real_imgname.substring(0, real_imgname.indexOf(".png"));
								} catch(Exception e2){
									real_imgname = "";
								}
							}
						}
						
						// The full server URL is stored, with null as the third argument, only
						// when the extracted names differ, so a change of host alone doesn't
						// trigger an update.
						if(!mirror_imgname.equals(real_imgname))
							database.updateFriendThumb(realfriends.get(j).getUid(), realfriends.get(j).getThumbUrl(), null);
						
						// Plans are written for every matched friend, whether or not they changed.
						database.updatePlans(realfriends.get(j).getUid(),
								realfriends.get(j).getPlansUid(),
								realfriends.get(j).getPlansTitle(),
								realfriends.get(j).getPlansStartDate(),
								realfriends.get(j).getPlansEndDate());
						
						break;
					}
				}
			}
			// -------------------------------
			
			// -------------------------------
			// 로컬db에 있는지 확인.
			// -------------------------------
			for(int i = 0; i < realfriends.size(); i++){
				// Pass two: server friends with no matching uid in the local snapshot are inserted
				// whole.
				boolean isFounded = false;
				for(int j = 0; j < mirrorfriends.size(); j++){
					if(realfriends.get(i).getUid().equals(mirrorfriends.get(j).getUid())){
						isFounded = true;
						break;
					}
				}
				
				// 없는 경우.
				if(!isFounded){
					UserVO user = realfriends.get(i);
					database.insert(user);
				}
			}
			// -------------------------------
			
			// -------------------------------
			// 서버db에 있는지 확인.
			// -------------------------------
			for(int i = 0; i < mirrorfriends.size(); i++){
				// Pass three: local friends absent from the server list are deleted by uid. This
				// pass walks the snapshot read at the start, so rows inserted in pass two are
				// never deleted here.
				boolean isFounded = false;
				for(int j = 0; j < realfriends.size(); j++){
					if(mirrorfriends.get(i).getUid().equals(realfriends.get(j).getUid())){
						isFounded = true;
						break;
					}
				}
				
				// 서버에 없다면 삭제한다.
				if(!isFounded){
					database.deleteFriend(mirrorfriends.get(i).getUid());
				}
			}
		} catch(Exception e){
			// Any exception stops the remaining passes, and changes already made stay in the
			// database.
			e.printStackTrace();
		}
	}
	
	
	// ###########################################
	// # 이미지 불러오기.
	// ###########################################
	public ByteArrayOutputStream getPhoto(String url){
		ByteArrayOutputStream bos = null;
		
		try{
			// Returns an empty stream, not null, when the status isn't 200, and null when the
			// request or the read fails.
			bos = new ByteArrayOutputStream();
			
			try {
				DefaultHttpClient httpclient = new DefaultHttpClient();
				// 인증처리
				httpclient.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
				
				// The url is used as given; the credentials apply only to requests sent to
				// AppConstants.SERVER on SERVER_PORT.
				HttpGet httpget = new HttpGet(url);
		
				httpget.setHeader("User-Agent", AppConstants.userAgent);
				try{
					HttpResponse response = httpclient.execute(httpget);

					// 가져왔으면...
					if(response.getStatusLine().getStatusCode() == 200){
						HttpEntity resEntityGet = response.getEntity();
						InputStream is = resEntityGet.getContent();
						try{
							bos = read(is);
						} finally {
							// The stream is closed even if read fails. read returns null on an
							// error, and that null becomes the result.
							is.close();
						}
					}
				} finally {
					// The client is built per call, so its connection manager is shut down here
					// once the body has been read.
					httpclient.getConnectionManager().shutdown();
				}
			} catch(Exception e){
				bos = null;
			}
		} catch(Exception e){
			bos = null;
		}
		return bos;
	}
	
	
	// -----------------------------------
	// 프로필 사진 가져오기.
	// -----------------------------------
	public byte[] getProfilePhoto(String url){
		byte[] bytes = null;
		
		try{
			// A null from getPhoto makes toByteArray throw, which is caught. A failure therefore
			// gives null, while a non-200 reply gives an empty array.
			bytes = getPhoto(url).toByteArray();
		} catch(Exception e){}
		
		return bytes;
	}
	
	
	// ###########################################
	// # 친구 요청과 응답을 위한 쓰레드!!
	// ###########################################
	public void getResponseFriendList(){
		// Returns at once. The requesters list arrives later as handler message 17 from
		// RequestThread, and nothing is sent on failure.
		Thread thread = new RequestThread(this);
		thread.setDaemon(true);
		thread.start();

	}
	
	
	// ###########################################
	// # 받은 친구 목록을 로컬 db와 맞춘다.
	// ###########################################
	public void insertData(String result){
		// Runs on the caller's thread, and settingFriendsList calls it after a 200 reply. Bad JSON
		// parses to an empty list, and compareFriendsList then deletes every local friend.
		// Afterwards the handler gets message 2 for the -1 sentinel, or the configured code
		// otherwise.
		try{
			ArrayList<UserVO> friends = new ArrayList<UserVO>();
			
			// 파싱
			friends = parsingResult(result);
			
			// 비교.
			compareFriendsList(friends);
			
			// 메시지로 전달...
			if(messageWhat == -1) handler.sendEmptyMessage(2);
			else handler.sendEmptyMessage(messageWhat);
			
		} catch(Exception e){
			e.printStackTrace();
		}
	}
	
	




















	// ###########################################
	// # 이메일 유효성 확인
	// ###########################################
	public boolean isValidEmail(String email){
		boolean isValid = false;
		
		try{
			//Set the email pattern string
			Pattern p = Pattern.compile("^(?:\\w+\\.)*\\w+@(?:\\w+\\.)+\\w+$");
	 
			//Match the given string with the pattern
			Matcher m = p.matcher(email);
	 
			//check whether match is found 
			isValid = m.matches();
		} catch (Exception e){
			e.printStackTrace();
		}
		
		return isValid;
	}
	
	
	// -----------------------------------
	// JSON 파싱
	// -----------------------------------
	public UserVO parsingJson(JSONObject jobj){
		// uid and username are required: if either is missing the outer catch returns null, and
		// parsingResult drops the entry.
		UserVO user = null;
		try{
			// -----------------------------------
			// 1. 기본 정보들 가져오기.
			// -----------------------------------
			String uid = jobj.getString("uid");
			String username = jobj.getString("username");
			
			// -----------------------------------
			// 2. 있을 수도 있는 정보들.
			// -----------------------------------
			String firstName = "";
			// Optional fields default to empty strings, gender to -1 and isfriend to "X". Each is
			// read in its own try, so one missing key doesn't affect the others.
			String lastName = "";
			int gender = -1;
			String countryCode = "";
			String phone = "";
			String birthday = "";
			String imgname = "";
			String thumbname = "";
			String plansTitle = "";
			String plansUid	= "";
			String plansStartDate = "";
			String plansEndDate = "";
			
			// isfriend도 있을 수 있
			String isfriend = "X";
			
			try{
				firstName = jobj.getString("firstName");
			} catch(Exception e){}
			
			try{
				lastName = jobj.getString("lastName");
			} catch(Exception e){}
			
			try{
				gender = jobj.getInt("gender");
			} catch(Exception e){}
			
			try{
				countryCode = jobj.getString("countryCode");
			} catch(Exception e){}
			
			try{
				phone = jobj.getString("phone");
			} catch(Exception e){}
			
			try{
				birthday = jobj.getString("birthday");
			} catch(Exception e){}
			
			try{
				// photoUrl and thumbUrl share one try. Without photoUrl neither is set, while a
				// missing thumbUrl still keeps the photo URL.
				imgname = jobj.getString("photoUrl");
				thumbname = jobj.getString("thumbUrl");
			} catch(Exception e){}
			
			try{
				isfriend = jobj.getString("isFriend");
			} catch(Exception e){}
			
			try{
				// plans is read as a string and parsed again as an object. If a key is missing
				// partway, the plans values assigned before it are kept.
				String plansobj = jobj.getString("plans");
				JSONObject jplansobj = new JSONObject(plansobj);
				
				plansTitle = jplansobj.getString("displayname");
				plansUid = jplansobj.getString("uid");
				plansStartDate = jplansobj.getString("startDate");
				plansEndDate = jplansobj.getString("endDate");
			} catch(Exception e){}
			
			String name = LocaleViewHelper.getName(firstName, lastName);
			
			user = new UserVO(uid, username, name, lastName, firstName,
					gender, countryCode, phone, birthday, imgname, thumbname, null, isfriend,
					plansTitle, plansUid, plansStartDate, plansEndDate);
		
		} catch(Exception e){
			user = null;
		}
		
		return user;
	}
	
	
	// -----------------------------------
	// 결과 파싱...
	// -----------------------------------
	public ArrayList<UserVO> parsingResult(String result){
		// Expects a JSON array of user objects, and invalid JSON yields an empty list. An element
		// that isn't an object ends the loop with the users parsed so far. Objects lacking uid or
		// username are skipped.
		ArrayList<UserVO> users = new ArrayList<UserVO>();
		
		try{
			// ---------------------------------------------
			// 어레이로 만들어주고...
			// ---------------------------------------------
			JSONArray jarr = new JSONArray(result);
			
			for(int i = 0; i < jarr.length(); i++){
				// ---------------------------------------------
				// json으로 만들어주고...
				// ---------------------------------------------
				JSONObject jobj = jarr.getJSONObject(i);

				try{
					UserVO user = parsingJson(jobj);
					
					if(user != null) users.add(user);
					
				} catch(Exception e){}
			}
		} catch(Exception e){}
		return users;
	}
	
	
	// ###########################################
	// # 서버에 요청해서 추천 친구 긁어오기
	// # 전화번호 넣어서 요청.
	// ###########################################
	public void recommendFriendList(String phone){
		// Unlike getResponseFriendList, this thread isn't marked daemon. The list arrives as
		// handler message 4, and nothing is sent on failure.
		Thread thread = new RecommendThread(this, phone);
		thread.start();
	}
	// ###########################################
	// # 서버에 요청해서 친구 검색
	// ###########################################
	public ArrayList<UserVO> searchFriend(String name){
		// Delegates directly, so the call blocks until the server answers or the request fails.
		ArrayList<UserVO> users = searchFriendAtServer(name);
		
		return users;
	}
	
	// -----------------------------------------------------------------------------
	// 서버로 검색 요청.
	// -----------------------------------------------------------------------------
	public ArrayList<UserVO> searchFriendAtServer(String name){
		// Returns an empty list on a non-200 status or on failure. name is encoded for the path.
		ArrayList<UserVO> users = null;
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			users = new ArrayList<UserVO>();
			// 인증처리
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
			
			// Uri.encode also escapes '/', so a name like "a/b" becomes "a%2Fb" and stays one path
			// segment.
			HttpGet httpget = new HttpGet(AppConstants.SERVER_MAIN + "/cmp2/users/" + Uri.encode(name) + "/find");

			// 프로퍼티 추가.
			httpget.setHeader("User-Agent", AppConstants.userAgent);
			httpget.setHeader("Accept", "application/json");
			httpget.setHeader("Content-Type", "application/json");
			
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntityGet = response.getEntity();

			// 정보 받아오기
			// 가져왔으면...
			if(response.getStatusLine().getStatusCode() == 200){
				String result = EntityUtils.toString(resEntityGet);
				
				users = parsingResult(result);
			}
		} catch(Exception e){
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		return users;
	}
	
	
	
	// ###########################################
	// # 유저 정보만 가져오기.
	// ###########################################
	public UserVO searchUserInfo(String username){
		UserVO user = null;
		
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			// 인증처리
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
			
			// Returns null on a non-200 reply or any failure. The reply here is a single JSON
			// object parsed with parsingJson, and the username goes in a query parameter.
			HttpGet httpget = new HttpGet(AppConstants.SERVER_MAIN + "/cmp2/users/profile?username=" + Uri.encode(username));

			// 프로퍼티 추가.
			httpget.setHeader("User-Agent", AppConstants.userAgent);
			httpget.setHeader("Accept", "application/json");
			httpget.setHeader("Content-Type", "application/json");
			
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntityGet = response.getEntity();

			// 정보 받아오기
			// 가져왔으면...
			if(response.getStatusLine().getStatusCode() == 200){
				String result = EntityUtils.toString(resEntityGet);
				JSONObject jobj = new JSONObject(result);
				user = parsingJson(jobj);
			}
		} catch(Exception e){
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		return user;
	}
	
	
	
	// -----------------------------------------------------------------------------
	// 친구 목록 가져오기.
	// -----------------------------------------------------------------------------
	public void settingFriendsList(){
		DefaultHttpClient httpclient = new DefaultHttpClient();
		try {
			// 인증처리
			httpclient.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
			// Turns off the Expect: 100-continue handshake for this client.
			httpclient.getParams().setParameter("http.protocol.expect-continue", false); 
			
			HttpGet httpget = new HttpGet(AppConstants.SERVER_MAIN + "/cmp2/users/friends");

			// 프로퍼티 추가.
			httpget.setHeader("User-Agent", AppConstants.userAgent);
			httpget.setHeader("Accept", "application/json");
			httpget.setHeader("Content-Type", "application/json");
			
			HttpResponse response = httpclient.execute(httpget);
			HttpEntity resEntityGet = response.getEntity();

			// 정보 받아오기
			// 가져왔으면...
			if(response.getStatusLine().getStatusCode() == 200){
				String result = EntityUtils.toString(resEntityGet);
				insertData(result);
			} else {
				// A non-200 reply sends message 98 with a fixed status text, and no sync takes
				// place.
				Message msg = new Message();
				msg.what = 98;
				msg.obj = "서버 작업 중";
				handler.sendMessage(msg);
			}
		} catch(Exception e){
			// Exceptions from the request send message 99 with the exception's text; insertData
			// catches its own errors, so they never arrive here.
			Message msg = new Message();
			msg.what = 99;
			msg.obj = e.toString();
			handler.sendMessage(msg);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}
}
