/*
 * Shows a list of notices that expand in place. onCreate looks up the list view, creates the
 * notices list and starts an AppNotiDataThread. setNotices turns a JSON array into NoticeVO rows
 * and then messages the handler. AppNotiAdapter draws each row collapsed, or expanded with HTML
 * content when its notice reports isView. getAppNotiContent starts an AppNotiContentThread for one
 * notice id and row position, and setNoticeContent stores the returned body at that position and
 * refreshes the adapter. Because init creates the shared notices list, it must run before any data
 * arrives.
 */
package com.ixririx.minidar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

import com.ixririx.minidar.vo.NoticeVO;

public class AppNotiActivity extends Activity {
	LayoutInflater inflater;
	AppNotiAdapter adapter;
	ArrayList<NoticeVO> notices;

	ListView listView;

	Handler handler = new AppNotiMessageHandler(this);

	public void getAppNotiContent(final int id, final int position) {
		new AppNotiContentThread(this, id, position).start();
	}

	public void getAppNotiData() {
		new AppNotiDataThread(this).start();
	}

	public void init() {

		listView = (ListView) findViewById(R.id.lv_app_noti);
		notices = new ArrayList<NoticeVO>();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_app_noti);
			inflater = getLayoutInflater();

			init();
			getAppNotiData();

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setNoticeContent(String content, int position) {
		try {
			JSONObject json = new JSONObject(content);
			// The body comes from the object's "content" key. Bad JSON, a missing key or a
			// position outside notices ends in the empty catch and leaves the list unchanged.
			String newContent = json.getString("content");
			notices.get(position).setContent(newContent);
			adapter.notifyDataSetChanged();
		} catch (Exception e) {
		}
	}

	public void setNotices(String notiInfo) {
		try {
			JSONArray jsonList = new JSONArray(notiInfo);
			for (int i = 0; i < jsonList.length(); i++) {
				JSONObject json = jsonList.getJSONObject(i);
				// Each element needs id, title and modified. If one is missing, the loop stops:
				// rows already added stay, and the handler message is not sent.
				int id = json.getInt("id");
				String title = json.getString("title");
				String date = json.getString("modified");
				try {
					// Shortens the timestamp to month and day, so a value parsed as month 03, day
					// 15 becomes "03-15". If parsing fails, the raw string is kept as the date.
					SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
					Date d = format.parse(date);
					format = new SimpleDateFormat("MM-dd");
					date = format.format(d);
				} catch (Exception e) {
				}
				// Rows are appended after any already in the list.
				notices.add(new NoticeVO(id, title, date, false));
			}
			// Sent once, after every element has been added.
			handler.sendEmptyMessage(1);
		} catch (Exception e) {
		}
	}

	class AppNotiAdapter extends BaseAdapter {
		final AppNotiActivity activity = AppNotiActivity.this;

		NotiViewHolder holder;
		ArrayList<NoticeVO> notices;

		public AppNotiAdapter(ArrayList<NoticeVO> notices) {
			this.notices = notices;
		}

		@Override
		public int getCount() {
			return notices.size();
		}

		@Override
		public Object getItem(int position) {
			return notices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				// A row is inflated only when no recycled view is passed in. The holder stored in
				// the tag spares the findViewById lookups on reuse.
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.item_app_noti, null);
					holder = new NotiViewHolder();

					holder.titleLayout = (LinearLayout) convertView.findViewById(R.id.ll_app_noti_title_layout);
					holder.titleView = (TextView) convertView.findViewById(R.id.tv_app_noti_title);
					holder.dateView = (TextView) convertView.findViewById(R.id.tv_app_noti_date);
					holder.arrowView = (ImageView) convertView.findViewById(R.id.iv_app_noti_arrow);
					holder.contentView = (TextView) convertView.findViewById(R.id.tv_app_noti_content);
					holder.contentWebView = (WebView) convertView.findViewById(R.id.wv_app_noti_content);
					convertView.setTag(holder);
				} else {
					holder = (NotiViewHolder) convertView.getTag();
				}

				holder.titleView.setText(notices.get(position).getTitle());
				holder.dateView.setText(notices.get(position).getDate());

				// A recycled row may still show the other state, so both branches set colour,
				// arrow, visibility and text. Expanded rows render the content as HTML, with null
				// shown as empty. Collapsed rows clear the text.
				if (notices.get(position).isView()) {
					holder.titleView.setTextColor(Color.parseColor("#CE345C"));
					holder.arrowView.setImageResource(R.drawable.arrow_down_pink);
					holder.contentView.setVisibility(View.VISIBLE);
					String content = notices.get(position).getContent();
					holder.contentView.setText(Html.fromHtml(content == null ? "" : content));
				} else {
					holder.titleView.setTextColor(Color.parseColor("#B4B4B4"));
					holder.arrowView.setImageResource(R.drawable.arrow_right_gray);
					holder.contentView.setVisibility(View.GONE);
					holder.contentView.setText("");
				}

				// A new listener is attached on every bind so that it holds this row's position,
				// not the one the recycled view showed last.
				holder.titleLayout.setOnClickListener(new AppNotiItemClickListener(this, position));

			} catch (Exception e) {
			}

			return convertView;
		}

		class NotiViewHolder {
			LinearLayout titleLayout;
			TextView titleView, dateView, contentView;
			WebView contentWebView;
			ImageView arrowView;
		}
	}
}
