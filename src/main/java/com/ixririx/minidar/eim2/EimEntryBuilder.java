/*
 * Turns calendar Event items into Atom entry strings whose content is an EIM JSON tuple.
 * itemToAtomEntry calls buildRecord, which picks a truncated occurrence record or a full record;
 * both assemble modby, item, note and event records keyed by the item's uid. Values are arrays
 * whose first element names the type, such as ["text", uid], and the truncated form also lists
 * missing field names. Jackson serializes the tuple into a reused StringWriter, and the Atom XML
 * is built in a reused StringBuilder; getInstance shares both buffers, so every call clears them
 * first.
 */
package com.ixririx.minidar.eim2;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.ixririx.minidar.eim.EventProperties;
import com.ixririx.minidar.eim.EventRecord;
import com.ixririx.minidar.eim.ItemProperties;
import com.ixririx.minidar.eim.ItemRecord;
import com.ixririx.minidar.eim.RecordKey;
import com.ixririx.minidar.eim.ModifiedByProperties;
import com.ixririx.minidar.eim.ModifiedByRecord;
import com.ixririx.minidar.eim.NoteProperties;
import com.ixririx.minidar.eim.NoteRecord;
import com.ixririx.minidar.eim.RecordEntry;
import com.ixririx.minidar.eim.RecordGroup;
import com.ixririx.minidar.event.CalendarEvent;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.event.EventBase;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

public class EimEntryBuilder {
	private static EimEntryBuilder instance = null;
	private ObjectMapper jsonWriter;
	/**
	 * Reused across calls by itemToAtomEntry; it holds only the JSON of the latest item.
	 */
	StringWriter jsonBuffer;
	StringBuilder entryBuilder;
	/**
	 * Zero-length arrays that serve only as type templates for List.toArray calls.
	 */
	String[] noStrings = new String[0];
	DateTime[] noDates = new DateTime[0];

	private EimEntryBuilder() {
		jsonWriter = new ObjectMapper();
		jsonBuffer = new StringWriter();
		entryBuilder = new StringBuilder();
	}

	/** Route creating a complete EIM tuple to the appropriate builder */
	private RecordEntry buildRecord(EventBase item) {
    	// Any item that is not an Event yields null, so itemToAtomEntry serializes a null record
    	// for it.
    	if (item instanceof Event) {
    		if (((Event)item).isNoteOccurrence())  
    			return buildOccurrenceRecord((Event)item);
			else
				return buildFullRecord((Event)item);
    	}
		return null;
	}
	
	/** Drops line breaks; the JSON writer escapes the rest. */
	private String escapeText(String encodeString){
		return encodeString.replaceAll("", "").replace("\n", "");
	}
	
	private String formatIcalDate(DateTime date, DateTimeZone tz, boolean allDay, boolean anyTime) {
		// The anytime flag is prefixed for both all-day and anytime events, and the same flags
		// switch joinIcalDates to date-only output.
		return (allDay || anyTime ? ";X-OSAF-ANYTIME=TRUE" : "") + 
			   joinIcalDates(new DateTime[] {date}, date, tz, allDay, anyTime);
	}
	
	private String formatIcalDates(DateTime[] dates, DateTime start, DateTimeZone tz, boolean allDay, boolean anyTime) {
		return joinIcalDates(dates, start, tz, allDay, anyTime);
	}
	
	/** Construct a truncated EIM tuple with limited fields */
	private RecordEntry buildOccurrenceRecord(Event item) {
		// The modby record is always fully filled; the item, note and event records carry
		// missing-field lists that mark which fields the occurrence does not set.
		RecordEntry record = new RecordEntry();
		
		RecordGroup records = new RecordGroup();
		
		// ModifiedBy record
		records.setModby(buildModifiedBy(item));
		
		// Item record
		if (hasDisplayName((EventBase)item))
			records.setItem(buildItemWithMissing((EventBase)item));
		else
			records.setItem(buildItemKey((EventBase)item));
		
		// Note record
		if (hasBody(item)) {
			// Here the body is non-null, so buildNoteWithMissing can list only icalUid as missing.
			records.setNote(buildNoteWithMissing(item));
		} else {
			// buildNoteMissingFields lists both body and icalUid as missing without checking
			// whether icalUid was set.
			records.setNote(buildNoteMissingFields(item));
		} 
		
		// Event record
		records.setEvent(buildEventWithMissing(item));		
		record.setUuid(item.getUid());
		record.setRecords(records);
		return record;
	}


	/** Build the iCal date value: optional TZID, VALUE type and the comma separated dates */
	private String joinIcalDates(DateTime[] dates, DateTime start, DateTimeZone tz, boolean allDay, boolean anyTime) {
		// Both flags select the date-only pattern and VALUE=DATE; otherwise local date-time with a
		// literal T and VALUE=DATE-TIME.
		String joinDate, dateFormat = allDay || anyTime ? "yyyyMMdd" : "yyyyMMdd'T'HHmmss";
		// DateTimeZone.toString gives the zone ID, so a zone yields ";TZID=<id>"; with no zone
		// each date is formatted in its own zone and TZID is omitted.
		joinDate = (tz == null ? "" : (";TZID=" + tz));
		joinDate += ";VALUE=";		
		joinDate += allDay || anyTime ? "DATE" : "DATE-TIME";
		joinDate += ":";
		// Dates are comma-joined after the colon, so two exdates give ";VALUE=DATE:d1,d2" in the
		// all-day case.
		for (int i = 0; i < dates.length; i++) {
			if (i != 0) {
				joinDate += ",";
			}
			joinDate += (tz == null ? dates[i] : dates[i].withZone(tz)).toString(dateFormat);
		}
		return joinDate;
	}
	
	private boolean hasDisplayName(EventBase item) {
		// Null and the empty string both count as no display name, which sends the occurrence path
		// to the key-only item record.
		return item.getDisplayName() != null && item.getDisplayName().length() != 0;
	}
	
	/** Build a truncated item record, insert a key and put in the missing fields */
	private ItemRecord buildItemKey(EventBase item) {
		ItemRecord itemRecord = new ItemRecord();
		RecordKey key = new RecordKey();
		key.setUuid(new String[] {"text", item.getUid()});
		itemRecord.setKey(key);
		// Without a display name none of these four fields is sent, only the uid key.
		itemRecord.setMissingFields(new String[] { "title", "triage", "hasBeenSent", "needsReply" });
		return itemRecord;
	}
	
	/** Build a fully populated modby record */
	private ModifiedByRecord buildModifiedBy(Event item) {
		ModifiedByRecord modbyRecord = new ModifiedByRecord();
		modbyRecord.setPrefix("modby");
		modbyRecord.setNs("http://osafoundation.org/eim/modifiedBy/0");
		
		ModifiedByProperties mprops = new ModifiedByProperties();
		mprops.setUuid(new String[] {"text", item.getUid()});
		mprops.setUserid(new String[] {"text", item.getModby().getUserid()});
		mprops.setAction(new String[] {"integer", String.valueOf(item.getModby().getAction())});
		// Whole seconds since the epoch by integer division of the millisecond clock.
		mprops.setTimestamp(new String[] {"decimal", String.valueOf((long) (DateTime.now().getMillis() / (long) 1000))});
		modbyRecord.setKey(mprops);
		return modbyRecord;
	}
	
	/** Build a completely filled item record */
	private ItemRecord buildItemFields(EventBase item) {
		// item: create item namespace record (records.item)
		ItemRecord irec = new ItemRecord();
		
		// item: set the the uuid of the event record (records.item.key)
		RecordKey key = new RecordKey();
		key.setUuid(new String[] {"text", item.getUid()});
		irec.setKey(key);
		
		// item: namespace fields (records.item.fields{k,v})
		ItemProperties props = new ItemProperties();
		if (item.getDisplayName() != null)
			props.setTitle(new String[] {"text", escapeText(item.getDisplayName())});
		
		// createdOn is the current time in seconds
		props.setCreatedOn(new String[] {"decimal", "" + (System.currentTimeMillis() / 1000.0D)});
		props.setRecommend(new String[] {"integer", (item.isRecommend() ? "1" : "0")});
		if (item.getLink() != null)
			props.setLink(new String[] {"text", item.getLink()});
		
		if (item.getUsers() != null && item.getUsers().size() > 0) {
			// One extra slot for the "array" tag, so two users become ["array", u1, u2].
			String[] users = new String[item.getUsers().size() + 1];
			users[0] = "array";
			for (int i = 1; i <= (item.getUsers().size()); i++)
				users[i] = item.getUsers().get(i - 1);
			props.setUsers(users);
		}
		irec.setFields(props);
		return irec;
	}

	private boolean hasBody(Event item) {
		return item.getBody() != null;
	}
	
	/** Build a completely filled item record and put in the missing fields */
	private ItemRecord buildItemWithMissing(EventBase item) {
		ItemRecord irec = new ItemRecord();
		RecordKey key = new RecordKey();
		key.setUuid(new String[] {"text", item.getUid()});
		irec.setKey(key);
		
		ItemProperties props = new ItemProperties();
		List<String> missing = new ArrayList<String>();
		// On the occurrence path hasDisplayName has already passed, so title is set rather than
		// listed as missing.
		if (item.getDisplayName() != null)
			props.setTitle(new String[] {"text", escapeText(item.getDisplayName())});
		else
			missing.add("title");
		props.setCreatedOn(new String[] {"decimal", "" + (System.currentTimeMillis() / 1000.0D)});
		// Triage is never set, so it is listed as missing on every call.
		missing.add("triage");
		props.setRecommend(new String[] {"integer", (item.isRecommend() ? "1" : "0")});
		if (item.getLink() != null)
			props.setLink(new String[] {"text", item.getLink()});
		else 
			missing.add("link");
		
		if (item.getUsers() != null && item.getUsers().size() > 0) {
			String[] users = new String[item.getUsers().size() + 1];
			users[0] = "array";
			for (int i = 1; i <= (item.getUsers().size()); i++)
				users[i] = item.getUsers().get(i - 1);
			props.setUsers(users);
		} else {
			missing.add("users");
		}
		
		irec.setFields(props);
		// An empty list converts to a zero-length array, not null.
		irec.setMissingFields(missing.toArray(noStrings));
		return irec;
	}
	
	private NoteRecord buildNoteWithMissing(Event item) {
		NoteRecord noteRecord = buildNoteFields(item);
		RecordKey key = new RecordKey();
		key.setUuid(new String[] {"text", item.getUid()});
		noteRecord.setKey(key);
		
		List<String> missing = new ArrayList<String>();
		// Absence is read back from the fields buildNoteFields just filled, so a null body or
		// icalUid on the item becomes a missing entry.
		if (noteRecord.getFields().getBody() == null) {
			missing.add("body");
		}
		if (noteRecord.getFields().getIcalUid() == null) {
			missing.add("icalUid");
		}
		noteRecord.setMissingFields(missing.toArray(noStrings));
		return noteRecord;
	}
	
	private NoteRecord buildNoteMissingFields(Event item) {
		NoteRecord noteRecord = buildNoteFields(item);
		// Any body or icalUid that buildNoteFields did set stays in the fields alongside this
		// list.
		noteRecord.setMissingFields(new String[] {"body", "icalUid"});
		return noteRecord;
	}
	
	private NoteRecord buildNoteFields(Event item) {
		NoteRecord noteRecord = new NoteRecord();
		NoteProperties noteProps = new NoteProperties();
		
		if (item.getBody() != null) {
			noteProps.setBody(new String[] {"clob", escapeText(item.getBody())});
		}
		
		if (item.getIcalUid() != null) {
			noteProps.setIcalUid(new String[] {"text", item.getIcalUid()});
		}
		
		noteRecord.setFields(noteProps);
		RecordKey key = new RecordKey();
		key.setUuid(new String[] {"text", item.getUid()});
		noteRecord.setKey(key);
		
		return noteRecord;
	}
	
	/** Create a singleton */
	public static EimEntryBuilder getInstance() {
		// Lazily creates the one instance on first call; later calls share its buffers.
		if (instance == null) {
			instance = new EimEntryBuilder();
		}
		return instance;
	}
	
	/** Builds a complete EIM tuple with item, note, modby and event records */
	private RecordEntry buildFullRecord(Event item) {
		RecordGroup records = new RecordGroup();
		// Unlike the occurrence path, no missing-field lists are attached here; absent values are
		// just left unset.
		ItemRecord irec = buildItemFields((EventBase)item);
		NoteRecord note = buildNoteFields(item);
		ModifiedByRecord modbyRecord = buildModifiedBy(item);
		EventRecord erecord = buildEventRecord(item);
		
		records.setItem(irec);
		records.setNote(note);
		records.setModby(modbyRecord);
		records.setEvent(erecord);
		
		RecordEntry record = new RecordEntry();
		record.setUuid(item.getUid());
		record.setRecords(records);
		
		return record;
	}

	private EventRecord buildEventRecord(Event item) {
		EventRecord event = new EventRecord();
		CalendarEvent stamp = item.getStamp();
		RecordKey key = new RecordKey();
		key.setUuid(new String[] {"text", item.getUid()});
		event.setKey(key);
		EventProperties eprops = new EventProperties();
		eprops.setDtstart(new String[] {"text", formatIcalDate(stamp.getDtStart(), stamp.getTimeZone(),
				stamp.isAllDay(), stamp.isAnyTime())});
		if (stamp.getLocation() != null)
			eprops.setLocation(new String[] {"text", stamp.getLocation()});
		if (stamp.getDuration() != null)
			eprops.setDuration(new String[] {"text", stamp.getDuration()});
		// A null or empty attach list becomes ["array", null]; a non-empty list whose first entry
		// is null or empty leaves attach unset; otherwise only the first entry is sent.
		if (stamp.getAttach() != null && stamp.getAttach().size() > 0	) {
			if ((stamp.getAttach().get(0) != null) && (stamp.getAttach().get(0).length() > 0))
				eprops.setAttach(new String[] {"array", stamp.getAttach().get(0)});
		}
		else
			eprops.setAttach(new String[] { "array", null });
		
		if (stamp.getCategories() != null)
			eprops.setCategories(new String[] {"text", stamp.getCategories()});
		if (stamp.getClazz() != null)
			eprops.setClazz(new String[] {"text", stamp.getClazz()});
		if (stamp.getrRule() != null)
			eprops.setRrule(new String[] {"text", stamp.getrRule().toIcal().split(":")[1]});
		else
			eprops.setRrule(new String[] {"text", null});
		if (stamp.getExDates() != null) {
			// Exdates reuse the start date's zone and all-day or anytime flags so they match its
			// format.
			eprops.setExdate(new String[] {"text", formatIcalDates(stamp.getExDates().toArray(noDates), 
					stamp.getDtStart(), stamp.getTimeZone(), stamp.isAllDay(), stamp.isAnyTime())});
		}
		event.setFields(eprops);		
		
		return event;
	}

	private EventRecord buildEventWithMissing(Event item) {
		CalendarEvent stamp = item.getStamp();
		List<String> missing = new ArrayList<String>();
		EventRecord event = new EventRecord();
		RecordKey key = new RecordKey();
		key.setUuid(new String[] {"text", item.getUid()});
		event.setKey(key);
		EventProperties eprops = new EventProperties();
		eprops.setDtstart(new String[] {"text", formatIcalDate(stamp.getDtStart(), stamp.getTimeZone(), stamp.isAllDay(), stamp.isAnyTime())});
		// Status is never set, so it is listed as missing on every call.
		missing.add("status");
		if (stamp.getLocation() != null)
			eprops.setLocation(new String[] {"text", stamp.getLocation()});
		else
			missing.add("location");
		
		if (stamp.getDuration() != null)
			eprops.setDuration(new String[] {"text", stamp.getDuration()});
		else
			missing.add("duration");
		
		// Null gives ["array", null], an empty list is listed as missing, and a non-empty list
		// sends its first entry even if empty.
		if (stamp.getAttach() == null)
			eprops.setAttach(new String[] { "array", null });
		else if (stamp.getAttach().size() > 0)
			eprops.setAttach(new String[] {"array", stamp.getAttach().get(0)});
		else
			missing.add("attach");
		
		if (stamp.getCategories() != null)
			eprops.setCategories(new String[] {"text", stamp.getCategories()});
		else
			missing.add("categories");
		
		if (stamp.getClazz() != null)
			eprops.setClazz(new String[] {"text", stamp.getClazz()});
		else
			missing.add("class");
		
		event.setFields(eprops);
		event.setMissingFields(missing.toArray(noStrings));
		
		return event;
	}
	
	/** Convert the passed item element to an atom entry */
	public String itemToAtomEntry(EventBase item) {
		// Clears the shared buffer so output from an earlier item is not prepended.
		if (jsonBuffer.getBuffer().length() > 0) {
			jsonBuffer.getBuffer().setLength(0);
		}
		try {
			// On an IOException the trace is printed and the entry is still built from whatever
			// the buffer holds.
			jsonWriter.writeValue(jsonBuffer, buildRecord(item));
		} catch (java.io.IOException e) {
			e.printStackTrace();
		}

		if (entryBuilder.length() > 0) {
			entryBuilder.setLength(0);
		}
		// The title is reduced by escapeText, then & is escaped before < and > so the entities
		// added for those are not escaped again.
		entryBuilder.append("<entry xmlns=\"http://www.w3.org/2005/Atom\">")
		.append("<title>").append(escapeText(hasDisplayName(item) ? item.getDisplayName() : "").replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")).append("</title>")
		.append("<id>urn:uuid:")
		.append(item.getUid())
		.append("</id>")
		.append("<updated>").append(DateTime.now().toString()).append("</updated>")
		.append("<author><name>").append(com.ixririx.minidar.util.AppConstants.mLogin).append("</name></author>")
		.append("<content type=\"text/eim+json\"><![CDATA[").append(
				jsonBuffer.toString().trim()).append("]]></content>")
		.append("</entry>");

		// toString copies the builder's contents, so the returned string is not changed when the
		// builder is cleared on the next call.
		return entryBuilder.toString();
	}
}
