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
import com.ixririx.minidar.vo.CollectionVO;

import java.util.ArrayList;

/**
 * Third tab of CompareActivity: my calendars as stored on the device. Choosing one loads its
 * events from the server into the month grid.
 */
public class CompareCollectionActivity extends Activity implements AdapterView.OnItemClickListener {

	ListView collectionList;
	ArrayList<CollectionVO> collections = new ArrayList<CollectionVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compare_collection);
		collectionList = (ListView) findViewById(R.id.lv_compare_collection);
		collectionList.setOnItemClickListener(this);

		ArrayList<String> titles = new ArrayList<String>();
		Cursor c = MainActivity.dbAdapter.getCollections();
		while (c.moveToNext()) {
			collections.add(new CollectionVO(c.getString(c.getColumnIndex("collection_uid")),
					c.getString(c.getColumnIndex("collection_title"))));
			titles.add(c.getString(c.getColumnIndex("collection_title")));
		}
		c.close();
		collectionList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		CollectionVO collection = collections.get(position);
		ItemApi.getItems("/atom/collection/" + collection.getUid() + "/full/eim-json?" + CompareFeedCallback.getParamTime(),
				null, new CompareFeedCallback(collection.getUid(), new CollectionFeedHandler(collection)));
	}
}
