/*
 * Holds process-wide state and sends calendar item changes to the server. onCreate stores the
 * application context in a static field, gets the shared Atom entry builder and sets up the event
 * store. Each item method builds a URL under SERVER_MAIN from an item, master or collection uid.
 * Where a body is sent, it serializes the event into a UTF-8 atom+xml entity. It then passes the
 * request to ItemApi with the caller's async handler, so results arrive only through that
 * callback.
 */
package com.ixririx.minidar;

import com.ixririx.minidar.util.AppConstants;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixririx.minidar.api.ItemApi;
import com.ixririx.minidar.eim2.EimEntryBuilder;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.event.EventBase;
import com.ixririx.minidar.vo.CollectionVO;

import java.nio.charset.UnsupportedCharsetException;
import java.util.UUID;

import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

public class MinidarApplication extends Application {

	/**
	 * Static so that getAppContext works without an instance; it is null until onCreate runs.
	 */
	private static Context appContext;
	/**
	 * Set in onCreate, so every item method that serializes an event needs onCreate to have run.
	 */
	private EimEntryBuilder atomFormatter;
	
	/**
	 * Only passes the change on to the default handling.
	 */
	@SuppressWarnings("static-access")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// Atom Utility
		atomFormatter = EimEntryBuilder.getInstance();
		appContext = getApplicationContext();
		// the events CompareActivity's month grid shows, put there by its tabs
		AppConstants.recommendObserver = new com.ixririx.minidar.event2.EventStore();
	}
	
	public static Context getAppContext() {
		return appContext;
	}
	
	/**
	 * 생성
	 * @param event
	 * @param collection
	 * @param callback
	 */
	public void createItem(EventBase event, CollectionVO collection, 
			AsyncHttpResponseHandler callback) {
		
		// Creation goes under the collection, so the URL uses the collection uid and not the
		// event's.
		String url = AppConstants.SERVER_MAIN + "/atom/collection/" + collection.getUid()+ "/full/eim-json";
		
		String entryString = atomFormatter.itemToAtomEntry(event);
		
		
		StringEntity entry = null;
		try {
			// UTF-8 is a charset every Java runtime must support, so the catch below isn't
			// expected to leave entry null.
			entry = new StringEntity(entryString, HTTP.UTF_8);
			entry.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/atom+xml"));
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		ItemApi.createItem(getApplicationContext(), url, entry, callback);
	}

	/**
	 * 삭제 Remove 
	 * @param itemId
	 * @param callback
	 */
	public void deleteItem(String itemId, AsyncHttpResponseHandler callback) {
		
		// Deletes by id alone; no body is sent.
		String url = AppConstants.SERVER_MAIN + "/atom/item/" + itemId + "/full/eim-json";
		
		ItemApi.deleteItem(url, callback);
	}
	

	/**
	 * 편집 Edit
	 * @param event
	 * @param collectionVO
	 * @param callback
	 */
	public void editItem(EventBase event,  CollectionVO collectionVO, 
			AsyncHttpResponseHandler callback) {
		
		String url = AppConstants.SERVER_MAIN + "/atom/item/" + event.getUid()+ "/full/eim-json";
		
		String entryString = atomFormatter.itemToAtomEntry(event);
		
		StringEntity entry = null;
		try {
			entry = new StringEntity(entryString, HTTP.UTF_8);
			entry.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/atom+xml"));
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		ItemApi.saveItem(getApplicationContext(), url, entry, callback);
	}
	/**
	 * 이후 이벤트 편집 Edit following events
	 * @param event
	 * @param collectionVO
	 * @param callback
	 */
	public void editThisAndFuture(EventBase event, 
			CollectionVO collectionVO, AsyncHttpResponseHandler callback) {
		
		// Addresses the master uid rather than the event's own uid.
		String url = AppConstants.SERVER_MAIN + "/atom/item/" + event.getMasterUid()+ "/full/eim-json";
		
		String entryString = atomFormatter.itemToAtomEntry(event);
		
		StringEntity entry = null;
		try {
			entry = new StringEntity(entryString, HTTP.UTF_8);
			entry.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/atom+xml"));
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		ItemApi.saveItem(getApplicationContext(), url, entry, callback);
	}
	
	/**
	 * 삭제 Remove
	 * 
	 * @param event
	 * @param collectionVO
	 * @param callback
	 */
	public void removeItem(EventBase event, CollectionVO collectionVO, AsyncHttpResponseHandler callback) {
		
		String url = AppConstants.SERVER_MAIN + "/atom/item/" + event.getUid()+ "/full/eim-json";
		// The collection uid is sent along as the "uuid" parameter.
		RequestParams param = new RequestParams("uuid", collectionVO.getUid());
		ItemApi.removeItem(getApplicationContext(), url, param, callback);
	}

	/**
	 * 저장 Sync
	 * @param event
	 * @param collectionVO
	 * @param callback
	 */
	public void saveItem(Event event, CollectionVO collectionVO, AsyncHttpResponseHandler callback) {
		
		// An occurrence that isn't a note is saved on its master: the passed event's uid is
		// overwritten with the master uid, and the caller sees that change.
		if(event.isNoteOccurrence() == false && event.getMasterUid() != null){
			event.setUid(event.getMasterUid());
		}
		String url = AppConstants.SERVER_MAIN + "/atom/item/" + event.getUid()+ "/full/eim-json";
		
		// Sets the modifying action to 100 before serialization, so the value is part of the body.
		event.getModby().setAction(100);
		
		String entryString = atomFormatter.itemToAtomEntry(event);
		
		StringEntity entry = null;
		try {
			entry = new StringEntity(entryString, HTTP.UTF_8);
			entry.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/atom+xml"));
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		ItemApi.saveItem(getApplicationContext(), url, entry, callback);
	}
	
	/**
	 * 이후 이벤트 저장 Sync following events
	 * @param event
	 * @param collectionVO
	 * @param callback
	 */
	public void saveThisAndFuture(EventBase event, CollectionVO collectionVO, AsyncHttpResponseHandler callback) {
		
		// The uid must contain "%3A", the encoded colon, and the piece after the first one becomes
		// a path segment: "abc%3Axyz" gives "xyz". A uid without it throws
		// ArrayIndexOutOfBoundsException.
		String url = AppConstants.SERVER_MAIN + "/atom/detached/" + event.getMasterUid()+ "/" +event.getUid().split("%3A")[1]+ "/full/eim-json";
		
		// The URL is built first because the uid is replaced here with a random UUID; the body
		// then carries the new identity while the path keeps the old one.
		event.setUid(UUID.randomUUID().toString());
		String entryString = atomFormatter.itemToAtomEntry(event);
		
		StringEntity entry = null;
		try {
			entry = new StringEntity(entryString, HTTP.UTF_8);
			entry.setContentType(new BasicHeader(HTTP.CONTENT_TYPE,"application/atom+xml"));
		} catch (UnsupportedCharsetException e) {
			e.printStackTrace();
		}
		ItemApi.createItem(getApplicationContext(), url, entry, callback);
	}
}
