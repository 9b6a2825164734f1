package com.ixririx.minidar.feed;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonNode;
import com.ixririx.minidar.event.Event;

import java.io.IOException;
import java.util.LinkedList;

import org.xml.sax.SAXException;

/**
 * Collects entries in document order. Modifications, whose uid contains ':', are never added.
 */
public class ListFeedHandler extends FeedHandler {
	private LinkedList<Event> entries = new LinkedList<Event>();
	
	public LinkedList<Event>  getResult() {
		return entries;
	}

	public void endElement(String uri, String localName, String qName) throws SAXException {
		if(textBuffer.length() > 0) {
			applyText(textBuffer);
		}
		
		if("content".equals(currentElement)) {
			try {
				JsonNode json = mapper.readTree(content);
				
				uid = json.path("uuid").textValue();
				currentEntry.setUid(uid);
				
				JsonNode record = json.get("records");
				
				String[] parts = uid.split(":");
	            // For example, "abc" is added and "abc:1" is dropped.
	            if(parts.length == 1) {
	            	currentEntry.setRecord(record);
	                entries.add(currentEntry);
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
	 * Nothing is held back for merging, so the list is already complete.
	 */
	public void endDocument() {
		
	}
	
	public void startDocument() {
		super.startDocument();
		// A new list is made for each parse.
		entries = new LinkedList<Event>();
	}

}
