/*
 * Reads a shared-calendar feed. The title, color and author children of the root "feed" element
 * fill the public fields, and the text of each "minidar:subscription" child is collected into the
 * returned list. Namespaces are off, so the prefixed name is matched literally. Fields are only
 * overwritten, never reset, so a reused instance keeps old values for elements missing from a
 * later feed.
 */
package com.ixririx.minidar.util;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class ShareCalendarFeedParser {
	 // We don't use namespaces
    private static final String NAMESPACE = null;
    public String authorUsername = "";
    public String authorName = "";
    public String authorThumb = "";
    public String calTitle = "";
    public String calColor = "";
    
    /**
     * Returns the subscription texts in document order, empty when there are none. The stream is
     * closed on success and on failure.
     */
    public List<String> parse(InputStream is) throws IOException, XmlPullParserException {
        try {
        	
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);
            parser.nextTag();
            return readFeed(parser);
        } finally {
            is.close();
        }
    }
    
    /**
     * Code 1 reads a subscription element and code 2 an author element, both as concatenated text.
     * Any other code throws IllegalArgumentException.
     */
    private String readNamedField(XmlPullParser parser, int tag_type ) throws IOException, XmlPullParserException
    {
    	
    	switch(tag_type)
    	{
    		case 1:
    			return readText(parser, "minidar:subscription");
    		case 2:
    			return readText(parser, "author");
    		default:
    			throw new IllegalArgumentException("Unknown tag type: " + tag_type);
    	}
    }
    
    private List<String> readFeed(XmlPullParser parser) throws IOException, XmlPullParserException
    {
    	List<String> subs = new java.util.ArrayList<String>();
    	 
    	parser.require(XmlPullParser.START_TAG, NAMESPACE, "feed");
    	while(parser.next() != XmlPullParser.END_TAG)
    	{
    		if(parser.getEventType() != XmlPullParser.START_TAG)
    			continue;
    		 
    		String name = parser.getName();
    		if(name.equals("title"))
    		{
    			readCalendarField(parser, name);
    		}
    		else if(name.equals("color"))
    		{
    			readCalendarField(parser, name);
    		}
    		else if(name.equals("author"))
    		{
    			readAuthor(parser);
    		}
    		else if(name.equals("minidar:subscription"))
    		{
    			subs.add(readSubscription(parser));
    		}
    		else
    		{
    			skip(parser);
    		}
    	}
    	return subs;
    }
    
    /**
     * Stores getText of each event up to the first end tag. For <title>Work</title>, calTitle
     * becomes "Work". For <title/> the loop never runs and the previous value stays.
     */
    private void readCalendarField(XmlPullParser parser, String field) throws IOException, XmlPullParserException
    {
    	parser.require(XmlPullParser.START_TAG, NAMESPACE, field);
    	while(parser.next() != XmlPullParser.END_TAG)
    	{
    		if(field.equals("title"))
    		{
    			calTitle = parser.getText();
    			Log.d("FeedParserShareCal", ""+calTitle);
    		}
    		else if(field.equals("color"))
    		{
    			calColor = parser.getText();
    			Log.d("FeedParserShareCal", ""+calColor);
    		}
    	}
    }
    
    /**
     * Checks the tag name and then delegates to readNamedField with code 1, returning its text.
     */
    private String readSubscription(XmlPullParser parser) throws IOException, XmlPullParserException
    {
    	String subUid = "";
    	
    	parser.require(XmlPullParser.START_TAG, NAMESPACE, "minidar:subscription");
    	String tag = parser.getName();
    	
    	return subUid = readNamedField(parser, 1);
    }
    
    /**
     * Both requires pin the parser to the element's own start and end tags, so a nesting mismatch
     * throws instead of silently shifting later reads.
     */
    private String readText(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
    	String result = "";
    	parser.require(XmlPullParser.START_TAG, NAMESPACE, tag);
        result = readConcatenatedText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, tag);
        
        return result;
    }

    /**
     * Expects a fixed shape: the first child's text becomes authorUsername, the second child's
     * text becomes authorThumb, a third child is passed over, and the fourth loop reaches
     * "</author>". Each loop keeps the last event's text, which is the child's text just before
     * its end tag. No final require checks the shape, so a different child count leaves the parser
     * at another position.
     */
    private void readAuthor(XmlPullParser parser) throws IOException, XmlPullParserException
    {
    	parser.require(XmlPullParser.START_TAG, NAMESPACE, "author");
    	
    	String lastname = parser.getAttributeValue(null, "lastname");
    	String firstname = parser.getAttributeValue(null, "firstname");
    	authorName = LocaleViewHelper.getName(firstname, lastname);

    	while(parser.next() != XmlPullParser.END_TAG)
    	{
    		authorUsername = parser.getText();
    	}
    	while(parser.next() != XmlPullParser.END_TAG)
    	{
    		authorThumb = parser.getText();
    	}
    	while(parser.next() != XmlPullParser.END_TAG)
    	{
    	}
    	while(parser.next() != XmlPullParser.END_TAG)
    	{
    	}

    	return;
    }
    
    /**
     * Reads plain text and inside tags and concatenates it into a single string
     */
    private String readConcatenatedText(XmlPullParser parser) throws IOException, XmlPullParserException {
        // For <s>abc</s> this returns "abc" with the parser on the end tag. An element that is
        // empty or begins with a child tag returns "".
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
        	do {
        		result += parser.getText();
        	} while(parser.nextTag() != XmlPullParser.END_TAG);
        }
        return result;
    }
    
    /**
     * Same depth counting as in the other feed parser: it must start on a start tag and returns on
     * the matching end tag.
     */
    private void skip(XmlPullParser parser) throws IOException, XmlPullParserException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
     }
}
