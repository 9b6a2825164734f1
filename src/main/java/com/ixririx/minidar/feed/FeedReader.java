/*
 * Holds one mapping object built from the tag names feed, entry, title, updated, published and
 * content with EventList and Event, and hands each stream to its read method as utf-8.
 */
package com.ixririx.minidar.feed;

import com.f.a.b.a.s;
import com.f.a.d;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.event.EventList;

import java.io.InputStream;

public class FeedReader {
	
	public FeedReader() {
		// Field initializers run before this body, so mapping is already set though declared
		// below.
		mapping.registerConverters(new s("yyyy-MM-dd'T'HH:mm:ss"));
	}
	
	private d<EventList> mapping =
		d.mappingOf("feed", EventList.class).to(
			d.tag("entry", Event.class).with(
				d.tag("title"), d.tag("updated"), d.tag("published"), d.tag("content")
			)
		);
	
	public EventList read(InputStream is) {
		return mapping.read(is, "utf-8");
	}

}
