/*
 * Picks out, from an Atom service document, the collections in the workspace titled home whose
 * accept element reads application/atom+xml;type=entry. Flags set in startElement and cleared in
 * endElement track the parser's position, and characters uses them to spot the home title, record
 * a collection's title and detect the entry type. When a qualifying collection closes, its title
 * and attributes go into four bundles that the getters return after parsing.
 */
package com.ixririx.minidar.sync;

import android.os.Bundle;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public class CollectionXmlHandler extends DefaultHandler {
	
	private boolean inWorkspace = false;
	private boolean inTitle = false;
	private boolean inCollection = false;
	private boolean inAccept = false;
	private String collectionHref = null;
	private String colorValue = null;
	private String selectedValue = null;
	private String visibleValue = null;
	private boolean homeFound = false;
	private String collectionTitle = null;
	private boolean atomEntryFound = false;
	
	/**
	 * Collections are keyed by title and the other three by href, so a later collection with the
	 * same title or href replaces the earlier entry.
	 */
	private Bundle collectionsBundle = null, colorsBundle = null, selectedBundle = null, visibleBundle = null;
	
	@Override
	public void characters(char[] ch, int start, int length) {
		try {
			if( inWorkspace == true && inCollection == false && inTitle == true) {
				String elementValue = new String(ch, start, length);
				// Only a title outside any collection that reads exactly home sets the flag, and
				// endElement clears it at each workspace end, so it applies to later collections
				// in that workspace alone.
				if(elementValue.equals("home")) {
					//'Home' 카테고리 발견
					homeFound = true;
				}
			} else if( inWorkspace == true && inCollection == true && inTitle == true) {
				//컬렉션 이름
				String elementValue = new String(ch, start, length);
				// The text of this characters call becomes the collection's title.
				collectionTitle = elementValue;
	
			} else if( inWorkspace == true && homeFound == true && inCollection == true && inAccept == true) {
				String elementValue = new String(ch, start, length);
				if(elementValue.equals("application/atom+xml;type=entry")) {
					//애트옴 포스트 발견
					atomEntryFound = true;
				}
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void endDocument() { }

	@Override
	public void endElement(String arg0, String localName, String arg2) {
		try {
			if(localName.equals("workspace")) {
				inWorkspace = false;
				homeFound = false;
			} else if(localName.equals("title")) {
				inTitle = false;
			} else if(localName.equals("collection")) {
				inCollection = false;
				// Only collections that saw the entry accept type are stored; the flag, href and
				// title are then reset for the next collection whatever the outcome.
				if(atomEntryFound == true) {
					collectionsBundle.putString(collectionTitle, collectionHref);
					colorsBundle.putString(collectionHref, colorValue);
					selectedBundle.putString(collectionHref, selectedValue);
					visibleBundle.putString(collectionHref, visibleValue);
				}
				atomEntryFound = false;
				collectionHref = null;
				collectionTitle = null;
			} else if(localName.equals("accept")) {
				inAccept = false;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
		
	}
	
	public Bundle getCollectionParsedData() {
		return collectionsBundle;
	}
	
	public Bundle getColorParsedData() {
		return colorsBundle;
	}
	
	public Bundle getSelectedBundle() {
		return selectedBundle;
	}
	
	public Bundle getVisibleBundle() {
		return visibleBundle;
	}

	/**
	 * Creates fresh bundles for each parse; until a document starts, the getters return null.
	 */
	@Override
	public void startDocument() {
		//Initialize bundles
		collectionsBundle = new Bundle();
		colorsBundle = new Bundle();
		selectedBundle = new Bundle();
		visibleBundle = new Bundle();
	}

	@Override
	public void startElement(String arg0, String localName, String arg2, Attributes attributes) {
		try {
			if(localName.equals("workspace")) {
				inWorkspace = true;
			} else if(localName.equals("title")) {
				inTitle = true;
			} else if(localName.equals("collection")) {
				// Attribute values are captured when the collection opens and held until it
				// closes, where endElement stores them under this href.
				collectionHref = attributes.getValue("href");
				try {
					colorValue = attributes.getValue("color");
				} catch(Exception e) {
					colorValue = "#E12128";
				}
				try {
					selectedValue = attributes.getValue("selected");
				} catch(Exception e) {
					selectedValue = "false";
				}
				try {
					visibleValue = attributes.getValue("visible");
				} catch(Exception e) {
					visibleValue = "true";
				}
				
				inCollection = true;
			} else if(localName.equals("accept")) {
				inAccept = true;
			}
		} catch(Exception e) {
			e.printStackTrace();
		}
	}		
}
