/*
 * Downloads the recommended events of one category for a date range, turns each Atom feed entry
 * into a RecommendVO and posts the list to the Handler given at construction. getRecommendList
 * does the whole job in one blocking call. It builds the query URL, sends an authenticated GET,
 * parses the feed with AtomFeedParser and each entry's content with RecordParser, then sends a
 * Message. The Context is used only to read the localized category titles that the caller's string
 * is matched against.
 */
package com.ixririx.minidar.category;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.ixririx.minidar.R;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.util.AtomFeedParser;
import com.ixririx.minidar.util.DateRange;
import com.ixririx.minidar.util.RecordParser;
import com.ixririx.minidar.util.Tokenizer;
import com.ixririx.minidar.vo.RecommendVO;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RecommendLoader {
	Context context;
	Handler handler;

	public RecommendLoader(Context context, Handler handler) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * The argument is a localized title, compared with each category_* string resource to choose
	 * the server code. A title that matches none leaves the code empty, the same as category_all.
	 * For a title equal to category_food, the URL ends in "?categories=FOOD&" followed by the
	 * DateRange text.
	 */
	public void getRecommendList(String mCurrentCategory) {
		// Every failure is swallowed; the handler still gets the entries read before it, possibly
		// none, so the steps waiting on this list go on.
		ArrayList<RecommendVO> list = new ArrayList<RecommendVO>();
		try {
			DefaultHttpClient client = new DefaultHttpClient();
			try {
			// The login and password are offered only for the host and port in AppConstants.SERVER
			// and SERVER_PORT.
			client.getCredentialsProvider()
					.setCredentials(
							new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
							new UsernamePasswordCredentials(
									AppConstants.mLogin,
									AppConstants.mPassword));

			String categories = "";
			if (mCurrentCategory.equals(context.getResources().getString(
					R.string.category_all))) {
				categories = "";
			} else if (mCurrentCategory.equals(context.getResources()
					.getString(R.string.category_free))) {
				categories = "FREE";
			} else if (mCurrentCategory.equals(context.getResources()
					.getString(R.string.category_food))) {
				categories = "FOOD";
			} else if (mCurrentCategory.equals(context.getResources()
					.getString(R.string.category_art))) {
				categories = "ART";
			} else if (mCurrentCategory.equals(context.getResources()
					.getString(R.string.category_festival))) {
				categories = "FESTIVAL";
			} else if (mCurrentCategory.equals(context.getResources()
					.getString(R.string.category_beauty))) {
				categories = "BEAUTY";
			} else if (mCurrentCategory.equals(context.getResources()
					.getString(R.string.category_travel))) {
				categories = "TRAVEL";
			} else if (mCurrentCategory.equals(context.getResources()
					.getString(R.string.category_sports))) {
				categories = "SPORTS";
			} else if (mCurrentCategory.equals(context.getResources()
					.getString(R.string.category_technology))) {
				categories = "TECHNOLOGY";
			} else if (mCurrentCategory.equals(context.getResources()
					.getString(R.string.category_family))) {
				categories = "FAMILY";
			} else if (mCurrentCategory.equals(context.getResources()
					.getString(R.string.category_hobby))) {
				categories = "HOBBY";
			} else if (mCurrentCategory.equals(context.getResources()
					.getString(R.string.category_volunteer))) {
				categories = "VOLUNTEER";
			} else if (mCurrentCategory.equals(context.getResources()
					.getString(R.string.category_entertainment))) {
				categories = "ENTERTAINMENT";
			} else if (mCurrentCategory.equals(context.getResources()
					.getString(R.string.category_business))) {
				categories = "BUSINESS";
			} else if (mCurrentCategory.equals(context.getResources()
					.getString(R.string.category_education))) {
				categories = "EDUCATION";
			} else if (mCurrentCategory.equals(context.getResources()
					.getString(R.string.category_economy))) {
				categories = "ECONOMY";
			} else if (mCurrentCategory.equals(context.getResources()
					.getString(R.string.category_religion))) {
				categories = "RELIGION";
			}
			String url = AppConstants.SERVER_MAIN
					+ "/atom/recommend/full/eim-json" + "?categories="
					+ categories;
			url += "&" + new DateRange().getWeekDateStartToday();

			HttpGet get = new HttpGet(url);
			get.setHeader("User-Agent", AppConstants.userAgent);

			HttpResponse r = client.execute(get);

			HttpEntity e = r.getEntity();
			int status = r.getStatusLine().getStatusCode();
			// Any status other than 200 leaves the list empty.
			if (status == HttpURLConnection.HTTP_OK) {
				InputStream input = e.getContent();
				try {

				AtomFeedParser parser = new AtomFeedParser();
				for (AtomFeedParser.FeedEntry entrie : parser.parse(input)) {

					// Drops the first nine characters of the entry id. An id shorter than that
					// throws and ends the whole load, but the entries already added are kept.
					String id = entrie.id.substring(9);
					String title = entrie.title;
					String location = "";
					String userId = "";
					String year = "";
					String month = "";
					String day = "";
					String hour = "";
					String minute = "";
					String categoryImageSrc = "";
					String entrieContent = entrie.content;
					RecordParser contentParser = new RecordParser(entrieContent);
					contentParser.setParseItem();
					contentParser.setParseEvent();
					contentParser.setParseModby();

					String DTstart = contentParser.getDtstart();
					// These two strings peel the wrapper off values shaped like ["text","value"]:
					// removing the cutter and then the trimmer turns ["text","Seoul"] into Seoul.
					String summaryCutter = "[\"text\",\"";
					String summaryTrimer = "\"]";

					location = contentParser.getLocation().replace(
							summaryCutter, "");
					location = location.replace(summaryTrimer, "");

					userId = contentParser.getUserId().replace(summaryCutter,
							"");
					userId = userId.replace(summaryTrimer, "");

					// Reusing categories here overwrites the request code, which no longer matters
					// once the URL is built.
					categories = contentParser.getCategories().replace(
							summaryCutter, "");
					categories = categories.replace(summaryTrimer, "");

					String wingSet = contentParser.getWings();
					int wing = contentParser.isWing();

					// A null value keeps its wrapper, because neither the cutter nor the trimmer
					// occurs in ["text",null], which is why that exact string is compared.
					if (categories.equals("[\"text\",null]")) {
						categoryImageSrc = "";
					}

					// last attachment content, empty when there is none
					String attachS = "";
					// A value starting with ["array"] is an empty array and leaves attachS empty.
					// Otherwise the wrapper and backslashes are removed and tokens are read two at
					// a time, keeping the second, so attachS ends as the second token of the last
					// pair. Any exception, such as a value shorter than nine characters, is
					// ignored, and attachS keeps whatever it held.
					try {
						String attach = contentParser.getAttach();
						if (!((attach.subSequence(0, 9)).equals("[\"array\"]"))) {
							attach = attach.replace("[\"array\",\"", "");
							attach = attach.replace(summaryTrimer, "");
							attach = attach.replace("\\", "");

							Tokenizer tk2 = new Tokenizer(attach, "\",\"");
							while (tk2.hasMoreTokens()) {
								tk2.nextToken();
								attachS = tk2.nextToken();
								attachS = attachS.replace(",\"", "");

							}
						}
					} catch (Exception e2) {
					}
					// DTSTART as DATE-TIME: 4 byte year, 2 byte month, 2 byte
					// day, T, 2 byte hour, 2 byte minute
					if (DTstart.substring(0, 25).equals(
							"[\"text\",\";VALUE=DATE-TIME")) {
						// With a single colon, the pairwise read leaves the text after that colon
						// in values[1]. The digits are cut from it, so the replace calls on
						// DTstart below do not affect them.
						Tokenizer tk = new Tokenizer(DTstart, ":");

						String[] values = new String[2];
						while (tk.hasMoreTokens()) {
							values[0] = tk.nextToken();
							values[1] = tk.nextToken();
						}
						DTstart = DTstart.replace(
								"[\"text\",\";VALUE=DATE-TIME:", "");
						DTstart = DTstart.replace("\"]", "");
						String subDTstart = values[1];
						year = subDTstart.substring(0, 4);
						month = subDTstart.substring(4, 6);
						day = subDTstart.substring(6, 8);
						hour = subDTstart.substring(9, 11);
						// Cutting up to index 13 needs at least 13 characters after the colon;
						// anything shorter throws and ends the load here.
						minute = subDTstart.substring(11, 13);
						// A non-numeric field makes parseInt throw, which ends the load at this
						// entry.
						RecommendVO feed = new RecommendVO(id, title,
								contentParser.getName(), null,
								Integer.parseInt(year), Integer.parseInt(month),
								Integer.parseInt(day), Integer.parseInt(hour),
								Integer.parseInt(minute), location, userId,
								attachS, wing, wingSet);
						list.add(feed);

					} else {
						// Without the DATE-TIME prefix the value is treated as a bare date: only
						// the first eight characters after the colon are read, and hour and minute
						// are passed as 0.
						Tokenizer tk = new Tokenizer(DTstart, ":");

						String[] values = new String[2];
						while (tk.hasMoreTokens()) {
							values[0] = tk.nextToken();
							values[1] = tk.nextToken();
						}
						String subDTstart = values[1];
						year = subDTstart.substring(0, 4);
						month = subDTstart.substring(4, 6);
						day = subDTstart.substring(6, 8);
						// assume that there is no hour, minute, second,
						// subseconds
						RecommendVO feed = new RecommendVO(id, title,
								contentParser.getName(), null,
								Integer.parseInt(year),
								Integer.parseInt(month), Integer.parseInt(day),
								0, 0, location, userId, attachS, wing, wingSet);
						list.add(feed);

					}
				} // Loop for events end
				} finally {
					// Closing in finally also runs when parsing or building an entry throws.
					input.close();
				}
			}
			} finally {
				// Shutting down the connection manager releases its connections whether the
				// request succeeded, failed or returned another status.
				client.getConnectionManager().shutdown();
			}
		} catch (Exception e) {
		}

		// deliver the recommend list to the handler
		Message msg = new Message();
		// Code 5 marks this message as the recommend list, and obj carries the ArrayList, which is
		// empty when nothing was read.
		msg.what = 5;
		msg.obj = list;
		handler.sendMessage(msg);
	}
}
