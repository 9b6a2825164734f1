package com.ixririx.minidar.tabs.compare;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixririx.minidar.MainActivity;
import com.ixririx.minidar.R;
import com.ixririx.minidar.api.ItemApi;
import com.ixririx.minidar.feed.CollectionFeedHandler;

import java.util.ArrayList;

/**
 * Second tab of CompareActivity: my friends as stored on the device. Choosing one loads that
 * friend's events from the server into the month grid.
 */
public class CompareFriendActivity extends Activity implements AdapterView.OnItemClickListener {

	ListView friendList;
	ArrayList<String> usernames = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compare_friend);
		friendList = (ListView) findViewById(R.id.lv_compare_friend);
		friendList.setOnItemClickListener(this);

		ArrayList<String> names = new ArrayList<String>();
		Cursor c = MainActivity.dbAdapter.getFriends();
		while (c.moveToNext()) {
			usernames.add(c.getString(c.getColumnIndex("user_username")));
			names.add(c.getString(c.getColumnIndex("user_name")));
		}
		c.close();
		friendList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		ItemApi.getItems("/atom/friend/" + usernames.get(position) + "/full/eim-json?" + CompareFeedCallback.getParamTime(),
				null, new CompareFeedCallback(null, new CollectionFeedHandler(null)));
	}
}
