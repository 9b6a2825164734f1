/*
 * Base SAX handler for feeds: characters gathers text into one buffer, startElement records the
 * element name, clears the buffer and opens a new Event on each entry tag, and subclasses call
 * applyText when an element ends to copy that text into the current entry. startDocument must run
 * first, since it creates the buffer and the JSON mapper. The empty lexical callbacks ignore
 * comments, DTDs, entities and CDATA bounds.
 */
package com.ixririx.minidar.feed;

import android.graphics.Color;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixririx.minidar.event.Event;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.ext.LexicalHandler;
import org.xml.sax.helpers.DefaultHandler;

public abstract class FeedHandler extends DefaultHandler implements LexicalHandler {
	
	/**
	 * The pattern has no zone, so dates are read in the default time zone.
	 */
	protected DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
	
	protected String uid;
	protected String currentElement;
	protected Event currentEntry;
	
	protected ObjectMapper mapper;
	
	protected String content;
	
	protected StringBuilder textBuffer;
	
	protected JsonFactory parserHelper;
	
	/**
	 * Color for entries started before any color element is read.
	 */
	protected int defaultColor = -2023128;

    @Override
    public void characters(char[] chars, int start, int length) {
    	textBuffer.append(chars, start, length);
    }
    
    protected void applyText(StringBuilder text) throws SAXException {
    	if("published".equals(currentElement)) {
    		try {
				currentEntry.setPublished(dateFormat.parse(text.toString()));
			} catch (ParseException e1) {
				// An unparsable published date aborts the parse as a SAXException.
				throw new SAXException(e1);
			}
    		
    	} else if("title".equals(currentElement) && currentEntry != null) {
    		// Before the first entry currentEntry is null, so such a title is skipped.
    		currentEntry.setDisplayName(text.toString());
    		
    	} else if("color".equals(currentElement)) {
    		// Only entries started after this element take the new color.
    		defaultColor = Color.parseColor(text.toString());
    		
    	} else if("content".equals(currentElement)) {
    		content = text.toString();
    		
    	}
    }

	@Override
	public void startDocument() {
		textBuffer = new StringBuilder();
		parserHelper = new JsonFactory();
		mapper = new ObjectMapper();
	}
	
	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		currentElement = qName;
		textBuffer.setLength(0);
		if("entry".equals(qName)) {
			currentEntry = new Event();
			currentEntry.setColor(defaultColor);
			
		} else if("content".equals(qName)) {
			// A content tag must sit inside an entry, because currentEntry is null before the
			// first one.
			currentEntry.setContent("");
		}
	}

	
	@Override
	public void comment(final char[] ch, final int start, final int length) throws SAXException {
	}

	@Override
	public void startDTD(final String name, final String publicId, final String systemId) throws SAXException {
	}

	@Override
	public void endDTD() throws SAXException {
	}

	@Override
	public void startEntity(final String name) throws SAXException {
	}

	@Override
	public void endEntity(final String name) throws SAXException {
	}

	@Override
	public void startCDATA() throws SAXException {
	}

	@Override
	public void endCDATA() throws SAXException {
	}  
	
	public abstract Object getResult();
	

}
