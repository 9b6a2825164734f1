package com.ixririx.minidar.api;

import android.content.Context;
import android.util.Base64;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.ixririx.minidar.eim2.EimEntryBuilder;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.util.AppConstants;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

import java.io.IOException;

/**
 * Asynchronous item requests (events of a calendar, recommendations, create, save, delete, up
 * votes) over loopj, signed in with the current login. Paths given without a host are taken
 * relative to AppConstants.SERVER_MAIN.
 */
public class ItemApi {

	private static final String ATOM_TYPE = "application/atom+xml";

	private static AsyncHttpClient client = new AsyncHttpClient();

	/**
	 * The credentials are set on every call, because the login can change while the app runs. They
	 * go with each request at once: answering a challenge shares one auth state between parallel
	 * requests, and one of them could end with 401.
	 */
	private static AsyncHttpClient client() {
		if (AppConstants.userAgent != null) {
			client.setUserAgent(AppConstants.userAgent);
		}
		String credentials = AppConstants.mLogin + ":" + AppConstants.mPassword;
		client.addHeader("Authorization", "Basic " + Base64.encodeToString(credentials.getBytes(), Base64.NO_WRAP));
		return client;
	}

	private static String absolute(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) {
			return url;
		}
		return AppConstants.SERVER_MAIN + url;
	}

	/**
	 * Reads a feed, for example "/atom/collection/{uid}/full/eim-json?start=..&end=..".
	 */
	public static void getItems(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client().get(absolute(url), params, handler);
	}

	/**
	 * Reads a page of recommended events, for example "/atom/recommend/full/eim-json?..".
	 */
	public static void getRecommends(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client().get(context, absolute(url), params, handler);
	}

	/**
	 * Posts an atom entry that is already built to a collection (or detached) URL.
	 */
	public static void createItem(Context context, String url, HttpEntity entry, AsyncHttpResponseHandler handler) {
		client().post(context, absolute(url), entry, ATOM_TYPE, handler);
	}

	/**
	 * Builds the atom entry of an event and posts it into the collection with this uid.
	 */
	public static void createItem(Context context, Event event, String collectionUid, AsyncHttpResponseHandler handler)
			throws JsonGenerationException, JsonMappingException, IOException {
		String entryString = EimEntryBuilder.getInstance().itemToAtomEntry(event);
		StringEntity entry = new StringEntity(entryString, HTTP.UTF_8);
		entry.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, ATOM_TYPE));
		createItem(context, AppConstants.SERVER_MAIN + "/atom/collection/" + collectionUid + "/full/eim-json", entry, handler);
	}

	/**
	 * Replaces an item with the atom entry given.
	 */
	public static void saveItem(Context context, String url, HttpEntity entry, AsyncHttpResponseHandler handler) {
		client().put(context, absolute(url), entry, ATOM_TYPE, handler);
	}

	/**
	 * Deletes an item everywhere.
	 */
	public static void deleteItem(String url, AsyncHttpResponseHandler handler) {
		client().delete(absolute(url), handler);
	}

	/**
	 * Removes an item from the collection named in the parameters ("uuid").
	 */
	public static void removeItem(Context context, String url, RequestParams params, AsyncHttpResponseHandler handler) {
		client().delete(context, absolute(url), null, params, handler);
	}

	/**
	 * Ups a recommended event, or takes the up back when the event is already upped.
	 */
	public static void upEvent(Event event, AsyncHttpResponseHandler handler) {
		String url = AppConstants.SERVER_MAIN + "/atom2/items/" + event.getUid() + "/wings";
		if (event.isWing()) {
			client().delete(url, handler);
		} else {
			client().post(url, handler);
		}
	}
}
