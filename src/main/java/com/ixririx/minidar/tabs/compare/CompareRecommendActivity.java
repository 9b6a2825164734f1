package com.ixririx.minidar.tabs.compare;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixririx.minidar.R;
import com.ixririx.minidar.category.RecommendLoader;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.vo.EventVO;
import com.ixririx.minidar.vo.RecommendVO;

import java.util.ArrayList;

/**
 * First tab of CompareActivity: the recommended events of the coming week. The one chosen goes
 * to AppConstants.recommendObserver, which puts it into the month grid on its start day.
 */
public class CompareRecommendActivity extends Activity implements AdapterView.OnItemClickListener {

	ListView recommendList;
	ArrayList<RecommendVO> recommends = new ArrayList<RecommendVO>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_compare_recommend);
		recommendList = (ListView) findViewById(R.id.lv_compare_recommend);
		recommendList.setOnItemClickListener(this);

		// RecommendLoader blocks on the network and answers with message 5 holding the list.
		final Handler handler = new RecommendsHandler(this);
		new Thread() {
			public void run() {
				new RecommendLoader(getApplicationContext(), handler).getRecommendList("");
			}
		}.start();
	}

	void setRecommends(ArrayList<RecommendVO> list) {
		recommends = list;
		ArrayList<String> titles = new ArrayList<String>();
		for (RecommendVO recommend : list) {
			titles.add(recommend.getS_month() + "/" + recommend.getS_day() + " " + recommend.getTitle());
		}
		recommendList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		RecommendVO recommend = recommends.get(position);
		AppConstants.recommendObserver.addEvents(new EventVO(recommend.getUid(), recommend.getTitle(), null,
				recommend.getS_year(), recommend.getS_month(), recommend.getS_day(), 0));
	}

	static class RecommendsHandler extends Handler {
		final CompareRecommendActivity activity;

		RecommendsHandler(CompareRecommendActivity activity) {
			this.activity = activity;
		}

		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 5) {
				activity.setRecommends((ArrayList<RecommendVO>) msg.obj);
			}
		}
	}
}
