/*
 * Signs the user in and out of the server and keeps their profile, using Apache HttpClient with
 * Basic credentials scoped to AppConstants.SERVER and SERVER_PORT. login posts the form to
 * /security_check and, on success, calls checkMyInfo with the same client. checkMyInfo fetches
 * /cmp2/myInfo and hands the JSON to setMyInfo, which copies the fields into static AppConstants
 * values and into the "MinidarPref" preferences. logout requests /logout and, on success, runs
 * initMydata to wipe the local database and preferences before returning to LoginActivity.
 * getMyInfo, login and logout each shut down the previous httpClient before replacing it.
 */
package com.ixririx.minidar.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.ixririx.minidar.LoginActivity;
import com.ixririx.minidar.MinidarApplication;
import com.ixririx.minidar.friend.FriendClient;
import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.LocaleViewHelper;
import com.ixririx.minidar.vo.UserVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class AccountManager {
	Context context;
	/**
	 * Most recent client built by getMyInfo, login or logout; it is kept so the next of those
	 * calls can shut down its connection manager before making a new one.
	 */
	DefaultHttpClient httpClient;
	SharedPreferences prefs;
	SharedPreferences.Editor prefsEditor;
	
	/**
	 * Leaves context, prefs and prefsEditor null, so an object built this way cannot persist
	 * anything through initMydata or setMyInfo, nor start an activity in logout.
	 */
	public AccountManager() {
		
	}
	
	public AccountManager(Context context) {
		this.context = context;
		this.prefs = context.getSharedPreferences("MinidarPref", Context.MODE_PRIVATE);
		// One editor is kept for the object's lifetime; puts staged by setMyInfo and initMydata
		// only reach storage on their commit calls.
		this.prefsEditor = prefs.edit();
	}
	
	private void releaseClient() {
		if (httpClient != null) {
			// Closes the connections of the client about to be replaced; before the first client
			// exists nothing happens.
			httpClient.getConnectionManager().shutdown();
		}
	}
	
	/**
	 * Takes an already authenticated client, so the session set up by login is reused. Returns the
	 * HTTP status, or 0 when the request throws; profile fields are stored through setMyInfo only
	 * on 200.
	 */
	public int checkMyInfo(DefaultHttpClient client) {
		int httpStatus = 0;
		try {
			String url = AppConstants.SERVER_MAIN + "/cmp2/myInfo";
			HttpGet httpGet = new HttpGet(url);

			httpGet.setHeader("User-Agent",AppConstants.userAgent);
			httpGet.setHeader("Accept","application/json");
			httpGet.setHeader("Content-Type","application/json");
			// Sends the app locale's language code, for example "en", so the server can localise
			// its reply.
			httpGet.setHeader("Accept-Language", MinidarApplication.getAppContext().getResources().getConfiguration().locale.getLanguage());
			
			HttpResponse httpResponse = client.execute(httpGet);
			HttpEntity entity = httpResponse.getEntity();
			
			httpStatus = httpResponse.getStatusLine().getStatusCode();
			
			// The body is read whatever the status, which consumes the entity before the method
			// returns.
			String jsonData = EntityUtils.toString(entity);
			
			if ( httpStatus == HttpStatus.SC_OK ) {
				setMyInfo(jsonData);
			}
			
		}
		catch (ClientProtocolException e) {
            Log.e("UserInfo", e.toString());
        }
        catch (IOException e) {
            Log.e("UserInfo", e.toString());
        }
        catch (Exception e) {
            Log.e("UserInfo", e.toString());
        }
		
		return httpStatus;
	}
	
	/**
	 * Fetches the same profile with a new client built from the credentials in AppConstants and
	 * parses it with FriendClient instead of storing it. Returns null on any non-200 status or
	 * exception; unlike checkMyInfo it touches neither AppConstants nor preferences.
	 */
	public UserVO getMyInfo()
	{
		UserVO myInfo = null;
		releaseClient();
		try {
			String url = AppConstants.SERVER_MAIN + "/cmp2/myInfo";
			HttpGet httpGet = new HttpGet(url);
			

			httpGet.setHeader("User-Agent",AppConstants.userAgent);
			httpGet.setHeader("Accept","application/json");
			httpGet.setHeader("Content-Type","application/json");
			httpGet.setHeader("Accept-Language", MinidarApplication.getAppContext().getResources().getConfiguration().locale.getLanguage());
			
			httpClient = new DefaultHttpClient();
		    httpClient.getCredentialsProvider().setCredentials(
		    		new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), 
                    new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
			
			HttpResponse httpResponse = httpClient.execute(httpGet);
			HttpEntity entity = httpResponse.getEntity();
			int httpStatus = httpResponse.getStatusLine().getStatusCode();
			
			if ( httpStatus == HttpStatus.SC_OK ) {
				String jsonData = EntityUtils.toString(entity);
				FriendClient fc = new FriendClient();
				myInfo = fc.parsingJson(new JSONObject(jsonData));
			}
		}
		catch (ClientProtocolException e) {
            Log.e("UserInfo", e.toString());
        }
        catch (IOException e) {
            Log.e("UserInfo", e.toString());
        }
        catch (Exception e) {
            Log.e("UserInfo", e.toString());
        }
		
		return myInfo;
	}
	
	/**
	 * Wipes local account state in order: collections, events and friends in LocalDatabase, then
	 * the stored login, profile and key preferences, then the static login fields in AppConstants.
	 * An exception in any step skips the steps after it and is only printed.
	 */
	public void initMydata()
	{
		try {
			LocalDatabase ldb = new LocalDatabase(context);
			ldb.open();
			ldb.deleteCollections();
			ldb.deleteEvents();
			ldb.deleteFriends();
			ldb.close();
			
			prefsEditor.putString("login", "");
			prefsEditor.putString("password", "");
			
			prefsEditor.putString("name", "");
			prefsEditor.putString("profile_photo_thumb_url", "");
			
			prefsEditor.putString("uid", "");
			prefsEditor.putString("awskey", "");
			prefsEditor.putString("reg_key", "");
			

			prefsEditor.putString("facebook_id","");
			prefsEditor.putString("facebook_name","");
			prefsEditor.putInt("start_activity",1);
			
			// Nothing staged above is persisted until this commit.
			prefsEditor.commit();
			
			AppConstants.mLogin = "";
			AppConstants.mPassword = "";
			AppConstants.mName = "";
			AppConstants.mProfilePhotoUrl = "";
			AppConstants.mProfilePhotoThumbUrl = "";
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Returns 0 when the request throws, the server status when it is not 200, 999 when the 200
	 * page ends in /loginfailed, and otherwise the status from checkMyInfo. Example: a correct
	 * login whose profile request returns 200 gives 200; if that profile request throws, the
	 * result is 0.
	 */
	public int login(String login, String password) {
		int httpResult = 0;
		try {
			String url = AppConstants.SERVER_MAIN + "/security_check";
			releaseClient();
			HttpPost httpPost = new HttpPost(url);
			
			httpPost.setHeader("User-Agent",AppConstants.userAgent);
						
			httpClient = new DefaultHttpClient();
		    httpClient.getCredentialsProvider().setCredentials(
		    		new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), 
                    new UsernamePasswordCredentials(login, password));
		    // Both timeouts are 10000 ms, so an unreachable server ends in the IOException branch
		    // and the result stays 0.
		    httpClient.getParams().setParameter("http.connection.timeout", 10000);
		    httpClient.getParams().setParameter("http.socket.timeout", 10000);
		    
		    List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		    // Credentials go both as Basic authentication on the client and as j_username and
		    // j_password form fields, encoded as UTF-8.
		    nameValuePairs.add(new BasicNameValuePair("j_username", login));
	        nameValuePairs.add(new BasicNameValuePair("j_password", password));
	        
	        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
	        
	        HttpResponse httpResponse = httpClient.execute(httpPost);
	        httpResult = httpResponse.getStatusLine().getStatusCode();
	        String page = EntityUtils.toString(httpResponse.getEntity());
	        
	        if ( httpResult == HttpStatus.SC_OK ) {
	        	// Stored before checkMyInfo runs so setMyInfo can persist them; they stay set even
	        	// when the result becomes 999.
	        	AppConstants.mLogin = login;
	    		AppConstants.mPassword = password;
	    		// a page ending in /loginfailed means the e-mail is not confirmed yet
	    		if (page.endsWith("/loginfailed")) {
	    			httpResult = 999;
	    		}
	    		else
	    			httpResult = checkMyInfo(httpClient);
	    	}
		}
		catch (ClientProtocolException e) {
			Log.e("UserInfo", "ClientProtocolException : " + e.toString());
            e.printStackTrace();
        }
        catch (IOException e) {
        	Log.e("UserInfo", "IOException : " + e.toString());
        	e.printStackTrace();
        }
        catch (Exception e) {
        	Log.e("UserInfo", "Exception : " + e.toString());
        	e.printStackTrace();
        }
		
		
		return httpResult;
	}
	
	/**
	 * Ends the server session with the credentials in AppConstants. Only a 200 reply clears local
	 * data and opens LoginActivity; any other status or an exception leaves everything as it was
	 * and is only logged.
	 */
	public void logout() {
		try {
			String url = AppConstants.SERVER_MAIN + "/logout";
			releaseClient();
			HttpGet httpGet = new HttpGet(url);

			httpGet.setHeader("User-Agent",AppConstants.userAgent);
			httpGet.setHeader("Accept","application/json");
			httpGet.setHeader("Content-Type","application/json");
			
			httpClient = new DefaultHttpClient();
		    httpClient.getCredentialsProvider().setCredentials(
		    		new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT), 
                    new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
		    httpClient.getParams().setParameter("http.connection.timeout", 10000);
		    httpClient.getParams().setParameter("http.socket.timeout", 10000);
		    
			HttpResponse httpResponse = httpClient.execute(httpGet);
			int httpResult = httpResponse.getStatusLine().getStatusCode();
			
			if ( httpResult == HttpStatus.SC_OK ) {
				initMydata();
				Intent intent = new Intent(context, LoginActivity.class);
				// The cast on the next line needs the constructor's context to be an Activity;
				// that screen is finished once LoginActivity is started.
				context.startActivity(intent);
				((Activity)context).finish();
			}
		}
		catch (ClientProtocolException e) {
            Log.e("UserInfo", e.toString());
        }
        catch (IOException e) {
            Log.e("UserInfo", e.toString());
        }
        catch (Exception e) {
            Log.e("UserInfo", e.toString());
        }
	}
	
	/**
	 * firstName, lastName, uid and awsKey are required: if one is missing, the outer catch ends
	 * the method silently and nothing is committed. phone, plans and the photo URLs are optional,
	 * each read in its own try.
	 */
	public void setMyInfo(String JSONString) {
		try {
			JSONObject json = new JSONObject(JSONString);
			
			String firstName = json.getString("firstName");
			String lastName = json.getString("lastName");
			// Stays an empty string when the profile has no phone.
			String phone = "";
			try {
				phone = json.getString("phone");
			}
			catch ( Exception e) {
				
			}
			
			AppConstants.mUid = json.getString("uid");
			AppConstants.mAwskey = json.getString("awsKey");
			
			AppConstants.mName = LocaleViewHelper.getName(firstName, lastName);
			AppConstants.mPhone = phone;
			
			try {
				// Plan values are only staged in the editor here and reach storage with the commit
				// at the end.
				JSONObject planInfo = json.getJSONObject("plans");
				if ( planInfo != null ) {
					AppConstants.mPlansTitle = planInfo.getString("displayname");
					AppConstants.mPlansUid = planInfo.getString("uid");
					AppConstants.mPlansStartDate = planInfo.getString("startDate");
					AppConstants.mPlansEndDate = planInfo.getString("endDate");
					prefsEditor.putString("plans_title", AppConstants.mPlansTitle);
					prefsEditor.putString("plans_uid", AppConstants.mPlansUid);
					prefsEditor.putString("plans_start_date", AppConstants.mPlansStartDate);
					prefsEditor.putString("plans_end_date", AppConstants.mPlansEndDate);
				}
			}
			catch (Exception e) {
				
			}
			
			try {
				// If photoUrl is missing, thumbUrl is skipped too and both AppConstants fields
				// keep their earlier values.
				AppConstants.mProfilePhotoUrl = json.getString("photoUrl");
				AppConstants.mProfilePhotoThumbUrl = json.getString("thumbUrl");
			}
			catch (Exception e) {
				
			}

			prefsEditor.putString("login", AppConstants.mLogin);
			prefsEditor.putString("password", AppConstants.mPassword);
			prefsEditor.putString("name", LocaleViewHelper.getName(firstName, lastName));
			prefsEditor.putString("phone", AppConstants.mPhone);
			prefsEditor.putString("uid", AppConstants.mUid);
			prefsEditor.putString("awskey", AppConstants.mAwskey);
			prefsEditor.putString("profile_photo_url", AppConstants.mProfilePhotoUrl);
			prefsEditor.putString("profile_photo_thumb_url", AppConstants.mProfilePhotoThumbUrl);
			// The Facebook fields do not come from this JSON; whatever AppConstants currently
			// holds is written back.
			prefsEditor.putString("facebook_id", AppConstants.mFacebookId);
			prefsEditor.putString("facebook_name", AppConstants.mFacebookName);
			prefsEditor.commit();
		}
		catch (Exception e) {
			
		}
	}
}
