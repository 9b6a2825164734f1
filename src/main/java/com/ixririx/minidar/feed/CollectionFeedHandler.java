/*
 * Each entry's content is JSON whose "uuid" names the entry and whose "records" hold its data.
 * Entries are kept by uid. A uid with a colon is held back until the document ends, then applied
 * to the entry named before the colon, and those parent entries are dropped. Every entry is also
 * tied to the given collection and its color.
 */
package com.ixririx.minidar.feed;

import android.graphics.Color;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.vo.CollectionVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class CollectionFeedHandler extends FeedHandler {
	
	protected HashMap<String,Event> entriesByUid;
	protected HashMap<String,JsonNode> pendingRecords;
	
	protected ArrayList<String> parentUids;
	
	protected CollectionVO collection;
	
	public CollectionFeedHandler(CollectionVO collection) {
		this.collection = collection;
	}

	public HashMap<String,Event>  getResult() {
		return entriesByUid;
	}
 
	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(textBuffer.length() > 0) {
			applyText(textBuffer);
		}
		
		// currentElement is reset to null below, so the closing entry tag does not reparse old
		// content.
		if("content".equals(currentElement)) {
			try {
				JsonNode json = mapper.readTree(content);
				
				uid = json.path("uuid").textValue();
				currentEntry.setUid(uid);
				
				JsonNode record = json.get("records");
				
				// uids containing ':' are modifications of a parent entry
				String[] parts = uid.split(":");
	            // Example: "abc" is stored at once, while "abc:2" splits into two parts and waits
	            // in pendingRecords.
	            if(parts.length == 1) {
	            	currentEntry.setRecord(record);
	                entriesByUid.put(uid, currentEntry);
	                
	            } else {
	            	pendingRecords.put(uid, record);
	            }
	            
			} catch (JsonProcessingException e) {
				e.printStackTrace();
				
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		currentElement = null;
	}
	
	/**
	 * At the end of the document merge modifications on the parents
	 */
	public void endDocument() {
		// Parents are removed only after this loop, so several modifications of one parent all
		// find it; a missing parent throws here and that modification is silently dropped.
		for(String uid : pendingRecords.keySet()) {
			try {
				String[] parts = uid.split(":");
				Event e = entriesByUid.get(parts[0]);
				e = e.setRecordSetToModification(pendingRecords.get(uid));
				entriesByUid.put(uid, e);
				parentUids.add(parts[0]);
				
			} catch(Exception e) {}			
		}
		
		for(String uid : parentUids) {
			entriesByUid.remove(uid);
		}
	}
	
	public void startDocument() {
		entriesByUid = new HashMap<String,Event>();
		pendingRecords = new HashMap<String, JsonNode>();
		parentUids = new ArrayList<String>();
		super.startDocument();
	}
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		super.startElement(uri, localName, qName, attributes);
		// Runs for every element, so this is reapplied on each child of an entry, replacing the
		// default color.
		if(collection != null && currentEntry != null) {
			currentEntry.setParent(collection);
			if(collection.getColor() != null) {
				currentEntry.setColor(Color.parseColor(collection.getColor()));
			}
		}
	}
	

}
