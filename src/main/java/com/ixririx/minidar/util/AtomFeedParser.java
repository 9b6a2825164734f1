/*
 * Parses Atom-style XML with an XmlPullParser into immutable FeedEntry values. parse reads a whole
 * root "feed" element into a list of entries, and parseItem reads a single root "entry". For each
 * entry, integer counts come from attributes on the entry tag itself. Child elements are
 * dispatched by name through readField's numeric codes, and unknown children are skipped by depth
 * counting. Namespace processing is off, so element names are matched literally. Each reader
 * leaves the parser on its own end tag so the enclosing loop can continue.
 */
package com.ixririx.minidar.util;

import android.text.format.Time;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A custom Atom parser.
 */
public class AtomFeedParser {
    // We don't use namespaces
    private static final String NAMESPACE = null;
    String text="";

    /**
     * A single feed entry.
     * This is immutable.
     */
    public static class FeedEntry {
        /**
         * Any string field stays null when its element is absent, published stays 0, and each
         * count stays 0 when its attribute is missing or not an integer.
         */
        public final String id;
        public final String title;
        public final String link;
        public final long published;
        public final String content;
        public final String author;
        public final int wings;
        public final int isWing;
        public final int comments;
        public final int links;

        FeedEntry(String id, String title, String link, long published, String content, String author,
        			int wings, int isWing, int comments, int links) {
            this.id = id;
            this.title = title;
            this.link = link;
            this.published = published;
            this.content = content;
            this.author = author;
            this.wings = wings;
            this.isWing = isWing;
            this.comments = comments;
            this.links = links;
        }
    }

    /**
     * Extracts data from an atom feed.
     *
     * @param is Stream of XML data that follows the atom spec.
     * @return An ArrayList of feed items.
     * @throws IOException
     * @throws XmlPullParserException
     */
    public List<FeedEntry> parse(InputStream is) throws IOException, XmlPullParserException {
        // Parse and I/O errors propagate to the caller, but the finally block closes the stream
        // either way. nextTag moves past the prolog to the root start tag, and readFeed then
        // requires that tag to be "feed".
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
     * Unlike parse, any exception during parsing is logged and turned into a null result. The
     * return inside the catch block still runs the finally close, and only an IOException from
     * close itself escapes.
     */
    public FeedEntry parseItem(InputStream is) throws IOException
    {
    	FeedEntry entry = null;
    	try {
            XmlPullParser parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(is, null);
            parser.nextTag();
            entry = readEntry(parser);
        } catch (Exception e) {
        	Log.d("FeedParser", "e : "+e.toString());
        	return null;
        } finally {
            is.close();
        }
    	return entry;
    }

    /**
     * Codes: 1 id, 2 title, 3 published, 4 link, 5 content, 6 author. Each code other than 4 and 6
     * reads the element as simple text. Any other code throws IllegalArgumentException.
     */
    private String readField(XmlPullParser parser, int tag_type) throws IOException, XmlPullParserException
    {
    	switch(tag_type)
    	{
    		case 1:
    			return readElement(parser, "id");
    		case 2:
    			return readElement(parser, "title");
    		case 3:
    			return readElement(parser, "published");
    		case 4:
    			return readLink(parser);
    		case 5:
    			return readElement(parser, "content");
    		case 6:
    			return readTextContent(parser, "author");
    		default:
    			throw new IllegalArgumentException("Unknown tag type: " + tag_type);
    	}
    }

    /**
     * Works only for text-only elements. An empty element such as <id/> gives "", while an element
     * whose first child is a tag leaves the parser off the end tag, so the second require throws.
     */
    private String readElement(XmlPullParser parser, String tag) throws IOException, XmlPullParserException {
    	String content;
    	parser.require(XmlPullParser.START_TAG, NAMESPACE, tag);
        content = readText(parser);
        parser.require(XmlPullParser.END_TAG, NAMESPACE, tag);

        return content;
    }

    private List<FeedEntry> readFeed(XmlPullParser parser) throws IOException, XmlPullParserException
    {
    	List<FeedEntry> entries = new java.util.ArrayList<FeedEntry>();

    	parser.require(XmlPullParser.START_TAG, NAMESPACE, "feed");
    	// The loop stops at the first end tag at this level. That is "</feed>" because readEntry
    	// and skip each consume their child completely. Text events between children are ignored.
    	while(parser.next() != XmlPullParser.END_TAG)
    	{
    		if(parser.getEventType() != XmlPullParser.START_TAG)
    			continue;

    		String name = parser.getName();
    		if(name.equals("entry"))
    		{
    			entries.add(readEntry(parser));
    		}
    		else
    		{
    			skip(parser);
    		}
    	}
    	return entries;
    }

    private FeedEntry readEntry(XmlPullParser parser) throws IOException, XmlPullParserException
    {
    	parser.require(XmlPullParser.START_TAG, NAMESPACE, "entry");

        // information
    	String id = null;
    	String title = null;
    	String link = null;
    	String content = null;
    	String author = null;
    	long published = 0;
    	int wings = 0;
        int isWing = 0;
        int comments = 0;
        int links = 0;

        // Attributes are only readable while the parser sits on the entry start tag, so these must
        // run before the first next(). A missing attribute gives null, parseInt then throws, and
        // the catch keeps 0. The same happens for a value like "3a".
        try{    wings = Integer.parseInt(parser.getAttributeValue(NAMESPACE, "wings"));    }catch (Exception e){}
        try{    isWing = Integer.parseInt(parser.getAttributeValue(NAMESPACE, "isWing"));    }catch (Exception e){}
        try{    comments = Integer.parseInt(parser.getAttributeValue(NAMESPACE, "comments"));    }catch (Exception e){}
        try{    links = Integer.parseInt(parser.getAttributeValue(NAMESPACE, "links"));    }catch (Exception e){}

        while(parser.next() != XmlPullParser.END_TAG)
        {
        	if(parser.getEventType() != XmlPullParser.START_TAG)
        		continue;
        	String tagName = parser.getName();
        	if(tagName.equals("id"))
        	{
        		id = readField(parser, 1);
        	}
        	else if(tagName.equals("title"))
        	{
        		title = readField(parser, 2);
        	}
        	else if(tagName.equals("link"))
        	{
        		// Only a link with rel="parent" yields a value, so other links leave any earlier
        		// href in place. When several parent links appear, the last one wins.
        		String tmp_link = null;
        		tmp_link = readField(parser, 4);

        		if(tmp_link != null)
        			link = tmp_link;
        	}
        	else if(tagName.equals("published"))
        	{
        		// parse3339 expects an RFC 3339 timestamp and throws a runtime exception on a
        		// malformed one. parse propagates that exception, while parseItem turns it into
        		// null.
        		Time publishedTime = new Time();
        		publishedTime.parse3339(readField(parser, 3));
        		published = publishedTime.toMillis(false);
        	}
        	else if(tagName.equals("author"))
        	{
        		author = readField(parser, 6);
        	}
        	else if(tagName.equals("content"))
        	{
        		content = readField(parser, 5);
        	}
        	else
        	{
        		skip(parser);
        	}
        }

        return new AtomFeedParser.FeedEntry(id, title, link, published, content, author, wings, isWing, comments, links);
    }

    /**
     * Keeps the last text of the first child's events, then steps over the remaining end tags.
     */
    private String readTextContent(XmlPullParser parser, String tag) throws IOException, XmlPullParserException
    {
    	String result = "";

    	parser.require(XmlPullParser.START_TAG, NAMESPACE, tag);
    	while(parser.next() != XmlPullParser.END_TAG)
    	{
    		result = parser.getText();
    	}
    	while(parser.next() != XmlPullParser.END_TAG) {}
    	while(parser.next() != XmlPullParser.END_TAG) {}
    	while(parser.next() != XmlPullParser.END_TAG) {}
    	parser.require(XmlPullParser.END_TAG, NAMESPACE, tag);
    	return result;
    }

    /**
     * Meant for an empty link element such as <link rel="parent" href="..."/>. nextTag returns its
     * end tag at once, and it throws on non-whitespace text inside. The result is null unless rel
     * is exactly "parent".
     */
    private String readLink(XmlPullParser parser) throws IOException, XmlPullParserException
    {
    	String result = null;
    	parser.require(XmlPullParser.START_TAG, NAMESPACE, "link");
    	String tag = parser.getName();
    	String rel_attribute = parser.getAttributeValue(null, "rel");

    	if("parent".equals(rel_attribute))
        {
    		String atom = parser.getAttributeValue(null, "href");
    		result = atom;
        }

		while (parser.nextTag() != XmlPullParser.END_TAG) {}
    	return result;
    }

    /**
     * Returns "" when the next event is not text, as with an empty element. After text, nextTag
     * moves to the following tag, skipping whitespace.
     */
    private String readText(XmlPullParser parser) throws IOException, XmlPullParserException {
        String result = "";
        if (parser.next() == XmlPullParser.TEXT) {
            result = parser.getText();
            parser.nextTag();
        }
        return result;
    }

    /**
     * Requires a start tag and returns on its matching end tag. For <x><y/></x>, depth goes 1, 2
     * (at <y>), 1 (at </y>), then 0 at </x>.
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
