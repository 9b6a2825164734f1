/*
 * Second step of creating a calendar: choosing friends to share with and starting the upload.
 * Friends are loaded from the local database into friends, and the list view shows either that
 * list or filteredFriends. Checking, removing and writer toggles all go as messages to
 * ShareFriendHandler, which updates friends and redraws the strip of chosen friends through
 * setShareFriend. Pressing insert with a non-blank name opens a progress dialog and starts
 * CalendarUploadThread, which calls setShareFriends for the users list and collectionDbInsert on
 * success.
 */
package com.ixririx.minidar.calendar;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixririx.minidar.NewCalendarActivity;
import com.ixririx.minidar.R;
import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.image.ImageLoader;
import com.ixririx.minidar.vo.CollectionVO;
import com.ixririx.minidar.vo.UserVO;

import java.util.ArrayList;

public class NewCalShareFragment extends Fragment implements View.OnClickListener {
	
	Context context;
	
	LayoutInflater inflater;
	
	LinearLayout shareLayout;
	EditText searchEdit;
	ListView friendListView;
	FriendAdapter adapter;
	
	ArrayList<UserVO> friends;
	/**
	 * Holds the current search matches. FriendSearchWatcher refills it with the same UserVO
	 * objects that friends holds, so flag changes made on those objects show in both lists.
	 */
	ArrayList<UserVO> filteredFriends = new ArrayList<UserVO>();
	
	TextWatcher searchWatcher = new FriendSearchWatcher( this );
	
	TextView insertButton;
	
	Handler messageHandler = new ShareFriendHandler( this );
	
	ProgressDialog progressDialog;
	
	ImageLoader imageLoader;
	

	public NewCalShareFragment( Context context ) {
		
		this.context = context;
	}
	
	
	/**
	 * Stores the uploaded collection locally under the same uuid sent to the server. Visibility is
	 * stored as 1 or 0 from the activity's static flag, and the other three numeric fields are
	 * passed as the fixed values 1, 0 and 1.
	 */
	public void collectionDbInsert( String uuid , String name , String color ) {
		
		try {
			
			LocalDatabase db = new LocalDatabase( context );
			
			db.open();
			
			int visible = 1;
			if( !NewCalendarActivity.newCalVisible ) visible = 0;
			
			db.insert( new CollectionVO( uuid , name , color , 1 , 0 , 1 , visible ) );
			db.close();
		}
		catch( Exception e ) {
			
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Reads every friend row from the local database, taking uid, username, name and thumbnail URL
	 * from columns 0, 1, 2 and 5. Each friend starts unchecked and read-only. If reading throws,
	 * the friends read so far are returned.
	 */
	public ArrayList<UserVO> getFriendList() {
		
		ArrayList<UserVO> uList = null;
		
		try {
			
			uList = new ArrayList<UserVO>();
			
			LocalDatabase db = new LocalDatabase( context );
			
			db.open();
			Cursor cursor = db.getFriends();
			
			if( cursor.moveToFirst() ) {
				
				while( !cursor.isAfterLast() ) {
					
					String uid = cursor.getString( 0 );// uid 
					String username = cursor.getString(1);
					String name = cursor.getString( 2 );//name
					String thumbUrl = cursor.getString( 5 );// thumbUrl
					
					uList.add( new UserVO( uid , username , name , thumbUrl, false , false ) );
					
					cursor.moveToNext();
				}
			}
			
			cursor.close();
			db.close();
			
		}
		catch( Exception e ) {
			
			e.printStackTrace();
		}
		
		return uList;
	}
	
	
	public void onClick(View v) {
		
		try {
			
			switch( v.getId() ) {
			
			case R.id.tv_new_cal_insert :
				
				// The name is the static field that the activity fills. Only a name that is
				// non-blank after trimming starts the upload; otherwise a toast is shown instead.
				if( NewCalendarActivity.newCalName.trim().length() > 0 ) {
					
					upload();
				}
				else {
					
					Toast.makeText( context, "캘린더 제목을 입력해주세요." , Toast.LENGTH_SHORT ).show();
				}
				
				break;
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}	
	}
	
	
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = null;
		
		try {
			
			imageLoader = new ImageLoader( context );
			
			// The fragment keeps its own inflater from the context, and both getView and
			// setShareFriend use it.
			this.inflater = (LayoutInflater) context.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			
			view = inflater.inflate( R.layout.fragment_new_cal_share , null );
			
			shareLayout = (LinearLayout) view.findViewById( R.id.ll_new_cal_share_layout );
			
			friendListView = (ListView) view.findViewById( R.id.lv_new_cal_share );
			
			searchEdit = (EditText) view.findViewById( R.id.et_new_cal_share_search );
			searchEdit.addTextChangedListener( searchWatcher );
			
			insertButton = (TextView) view.findViewById( R.id.tv_new_cal_insert );
			insertButton.setOnClickListener( this );
			
			// friends must be loaded before setInitFriendList runs, because the adapter wraps this
			// list directly.
			friends = getFriendList();
			
			setInitFriendList();
		}
		catch( Exception e ) {
			
			e.printStackTrace();
		}
		
		
		return view;
	}
	
	
	public void onPause() {
		
		super.onPause();
		
		try {
			
			InputMethodManager imm = (InputMethodManager) context.getSystemService( Context.INPUT_METHOD_SERVICE );
			// Hides the keyboard opened for the search field when the fragment pauses.
			imm.hideSoftInputFromWindow( searchEdit.getWindowToken() , 0 );
		}
		catch( Exception e ) {
			
			e.printStackTrace();
		}
		
		
	}
	
	
	/**
	 * Shows friends from whichever list it was given, either the full list or the filtered one.
	 * getItem returns the position itself, not the friend.
	 */
	class FriendAdapter extends BaseAdapter {
		
		final NewCalShareFragment fragment = NewCalShareFragment.this;
		
		ArrayList<UserVO> friends;
		
		FriendViewHolder holder;
		
		public FriendAdapter( ArrayList<UserVO> friends ) {
			
			this.friends = friends;
		}
		
		
		public int getCount() {
			return friends.size();
		}


		public Object getItem(int position) {
			return position;
		}


		public long getItemId(int position) {
			return 0;
		}


		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			
			try {
				
				// Recycled rows take their holder from the tag, so every holder field is set again
				// below for the current friend.
				if( view == null ) {
					
					view = inflater.inflate( R.layout.item_share_friend , null );
					
					holder = new FriendViewHolder();
					
					holder.checkIcon = (ImageView) view.findViewById( R.id.iv_share_friend_check );
					holder.photo = (ImageView) view.findViewById( R.id.iv_share_friend_photo );
					holder.nameText = (TextView) view.findViewById( R.id.tv_share_friend_name );
					
					view.setTag( holder );
				}
				else {
					
					holder = (FriendViewHolder) view.getTag();
				}
				
				// An empty thumbnail URL, or a failure in the image loader, falls back to the
				// default profile icon.
				if( !friends.get( position ).getThumbUrl().equals( "" ) ) {
					
					try {
						
						imageLoader.DisplayImage( friends.get( position ).getThumbUrl(), holder.photo , R.drawable.ic_profile );
						
					} catch (Exception e) {
						
						holder.photo.setImageResource( R.drawable.ic_profile );
					}
				}
				else {
						
					holder.photo.setImageResource( R.drawable.ic_profile );
				}
				
				holder.nameText.setText( friends.get( position ).getName() );
				
				if( friends.get( position ).isCheck() ) holder.checkIcon.setImageResource( R.drawable.share_check_on );
				else holder.checkIcon.setImageResource( R.drawable.share_check );
				
				// A fresh listener on each bind carries the current position in this adapter's
				// list, which FriendCheckClickListener maps back to the full list by uid.
				holder.checkIcon.setOnClickListener( new FriendCheckClickListener( this , position ) );
				
			}
			catch( Exception e ) {
				
				
			}
			
			
			return view;
		}
		
		class FriendViewHolder {
			
			ImageView photo;
			TextView nameText;
			ImageView checkIcon;
		}
		
	}
	
	
	/**
	 * Points the list view back at the full friend list. It is used at startup and when the search
	 * field is emptied.
	 */
	public void setInitFriendList() {
		
		try {
			
			adapter = new FriendAdapter( friends );
			friendListView.setAdapter( adapter );
		}
		catch( Exception e ) {
			
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Rebuilds the strip from scratch. Every checked friend in the full list gets a chip with a
	 * photo, a name, a writer toggle highlighted when that friend can write, and a remove icon.
	 * The toggle and the remove icon each send their message to ShareFriendHandler.
	 */
	public void setShareFriend() {
		
		try {
			
			shareLayout.removeAllViews();
		
			for( int i = 0; i < friends.size(); i++ ) {
				
				UserVO u = friends.get( i );
				
				if( u.isCheck() ) {
					
					RelativeLayout profileLayout = (RelativeLayout) inflater.inflate( R.layout.item_share_friend_profile , null );
					
					ImageView photo = (ImageView) profileLayout.findViewById( R.id.iv_item_share_friend );
					TextView nameText = (TextView) profileLayout.findViewById( R.id.tv_item_share_friend );
					ImageView remove = (ImageView) profileLayout.findViewById( R.id.iv_item_share_friend_remove );
					TextView writer = (TextView) profileLayout.findViewById( R.id.tv_item_share_friend_edit );
					
					try {
						
						imageLoader.DisplayImage( u.getThumbUrl(), photo , R.drawable.ic_profile );
					} catch (Exception e) {
						
						photo.setImageResource( R.drawable.ic_profile );
					}
					
					nameText.setText( u.getName() );
					
					// Only the writer state sets a background. Chips are inflated new on every
					// rebuild, so a read-only friend needs no reset.
					if( u.isWriter() ) writer.setBackgroundResource( R.drawable.gray_round_bg_on );
					
					writer.setOnClickListener( new WriterClickListener( this , u ) );
					
					remove.setOnClickListener( new FriendRemoveClickListener( this , u ) );
					
					shareLayout.addView( profileLayout );
				}
				
			}
		}
		catch( Exception e ) {
			
			e.printStackTrace();
		}
		
	}
	
	
	/**
	 * Builds the users list for the upload body from the checked friends, each as an escaped
	 * username in an li titled read-write or read-only. For example, one checked writer with
	 * username user1 gives <ul class="users"><li title="read-write">user1</li></ul>. With friends
	 * but none checked it returns an empty ul, and with no friends it returns an empty string.
	 */
	public String setShareFriends() {
		
		String postFriends = "";
		
		if( friends.size() > 0 ) {
			
			String insideList = "";
			
			for( int i = 0; i < friends.size(); i++ ) {
				
				if( friends.get( i ).isCheck() ) {
					
					String username = friends.get( i ).getUsername();
					if( username != null ) username = TextUtils.htmlEncode( username );
					
					if( friends.get( i ).isWriter() ) insideList = insideList + "<li title=\"read-write\">" + username + "</li>";
					else insideList = insideList + "<li title=\"read-only\">" + username + "</li>";
				}
			}
			
			postFriends = String.format( "<ul class=\"users\">%s</ul>" , insideList );
		}
		
		return postFriends;
	}
	
	
	/**
	 * Unchecks only the first friend with this uid and resets it to read-only.
	 */
	public void removeFriend( String uid ) {
		
		try {
			
			for( int i = 0; i < friends.size(); i++ ) {
				
				if( friends.get( i ).getUid().equals( uid ) ) {
					
					friends.get( i ).setCheck( false );
					
					// setCheck runs first, so the replacement UserVO that setWriter builds copies
					// the unchecked state while turning write permission off.
					if( friends.get( i ).isWriter() ) setWriter( uid );
					
					break;
				}
				
			}
		}
		catch( Exception e ) {
			
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Flips write permission for each friend with this uid by replacing the UserVO with a new one
	 * that copies the other fields. The old object may also be in filteredFriends, so it is looked
	 * up there with indexOf and swapped too. This keeps the search list showing the current state.
	 */
	public void setWriter( String uid ) {
		
		try {
			
			for( int i = 0; i < friends.size(); i++ ) {
				
				UserVO u = friends.get( i );
				
				if( u.getUid().equals( uid ) ) {
					
					if( u.isWriter() ) {
						
						friends.set( i , new UserVO( uid , u.getUsername() , u.getName() , u.getThumbUrl() , u.isCheck() , false ) );
					}
					else {
						
						friends.set( i , new UserVO( uid , u.getUsername() , u.getName() , u.getThumbUrl() , u.isCheck() , true ) );
					}
					
					int j = filteredFriends.indexOf( u );
					if( j >= 0 ) filteredFriends.set( j , friends.get( i ) );
				}
				
			}
		}
		catch( Exception e ){
			
			e.printStackTrace();
		}
	}
	
	
	public void upload() {
		
		try {
			
			// The dialog is indeterminate and cancelable. CalendarUploadThread dismisses it once
			// the request returns or throws.
			progressDialog = ProgressDialog.show( context ,
			    getString( R.string.new_cal_progress ), getString( R.string.new_cal_progress_message ), true, true );
			
			new CalendarUploadThread( this ).start();
			
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}

}
