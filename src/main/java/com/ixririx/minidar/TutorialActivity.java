package com.ixririx.minidar;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.provider.ContactsContract;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixririx.minidar.friend.FriendClient;
import com.ixririx.minidar.vo.UserVO;

import java.util.ArrayList;

public class TutorialActivity extends Activity {

	Handler handler = new FriendListHandler(this); 
	
	ListView contactList;

	String phoneNumbers = "";
	
	/**
	 * Collects every phone number, sorted by display name, with dashes removed and joined by
	 * commas; for example "12-34" and "56" become "1234,56". It then requests recommendations for
	 * those numbers.
	 */
	public void getPhonebook(){

		// managedQuery ties the cursor's lifetime to this activity.
		Cursor phones = managedQuery(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[] {ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME}, 
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+" COLLATE LOCALIZED ASC");
		
		if(phones.moveToFirst()){
			do{
				phoneNumbers += phones.getString(0).replace("-", "")+",";
			}while(phones.moveToNext());
		}	
		
		// Drops the trailing comma left by the loop.
		phoneNumbers = phoneNumbers.substring(0, phoneNumbers.length()-1);
		getRecommendFriends();
	}
	
	public void getRecommendFriends(){
		try{
			FriendClient friendClient = new FriendClient(this.getApplicationContext(), handler);
			friendClient.recommendFriendList(phoneNumbers);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
    public void init(){
    	contactList = (ListView) findViewById(R.id.lv_phonebook);
    	
    	getPhonebook();
    }
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		try{
			this.setContentView(R.layout.activity_tutorial);
		    
			init();
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
	
	/**
	 * Only the names of the recommended users are listed, in the order received.
	 */
	public void setRecommendFriendList(ArrayList<UserVO> recommendFriends){
		try{
			ArrayList<String> names = new ArrayList<String>();
			for(int i=0; i<recommendFriends.size(); i++){
				names.add(recommendFriends.get(i).getName());
			}
			
			ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, names);
			contactList.setAdapter(adapter);
		}catch(Exception ex){
			ex.printStackTrace();
		}
	}
}
