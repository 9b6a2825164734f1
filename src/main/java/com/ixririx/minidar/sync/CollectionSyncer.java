/*
 * Fetches the signed-in user's collection list and shared subscriptions from the server over HTTP
 * with login credentials. It mirrors both into LocalDatabase and reports outcomes to the caller's
 * Handler as Message codes. getCollections parses the Atom response with CollectionXmlHandler and
 * packs its four bundles into the outgoing message's data. It then passes that data to
 * syncCollectionsFromBundle, which builds value objects and hands them to compareCollection.
 * getCollectionsSubscriptions instead scans its response line by line for span tags and reconciles
 * shared collections through compareSubCollection. Each fetch replaces the shared httpClient and
 * bundle fields, so only the latest call's instances are held.
 */
package com.ixririx.minidar.sync;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.vo.CollectionVO;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Iterator;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class CollectionSyncer {
	public static final String TAG = "GetCollections";
	Handler handler;
	Context context;
	/**
	 * Points at the data bundle of the most recent Message built by a fetch; getCollections fills
	 * it and then reads it back through syncCollectionsFromBundle.
	 */
	Bundle bundle;
	/**
	 * Every read, delete, update and insert goes through this store, and the compare methods write
	 * to it while they are still walking their lists.
	 */
	LocalDatabase store;
	/**
	 * A new client is created on each fetch; getCollections returns it without shutting it down,
	 * whereas getCollectionsSubscriptions shuts down its connection manager before reporting.
	 */
	DefaultHttpClient httpClient;
	
	public CollectionSyncer(Handler h, Context c, LocalDatabase store) {
		this.handler = h;
		this.context = c;
		this.store = store;
	}
	
	/**
	 * Expects the data bundle built by getCollections, holding the sub-bundles collections (title
	 * to href) and colors, selected and visible (href to string); any exception, including one
	 * from a missing sub-bundle, is printed and the whole reconciliation is skipped.
	 */
	private void syncCollectionsFromBundle(Bundle tBundle) {
		try {
			/*
			 * Synchronizes the collections parsed from the server XML with the ones stored locally.
			 * The first parsed collection becomes AppConstants.mCollection.
			 */
			 
			ArrayList<CollectionVO> localCollections = new ArrayList<CollectionVO>();
			//xml version을 가져온다.
			ArrayList<CollectionVO> dbCollections = new ArrayList<CollectionVO>();
			
			// Columns are read by position: 1, 2, 3, then 5 to 8 are passed to CollectionVO in
			// that order, and column 4 is not read here, so the cursor from getMyCollections must
			// keep this layout.
			Cursor c = this.store.getMyCollections();

			if(c.moveToFirst()) {
				while(!c.isAfterLast()) {
					String uid = c.getString(1);
					String title = c.getString(2);
					String color = c.getString(3);
					int select = c.getInt(5);
					int share = c.getInt(6);
					int edit = c.getInt(7);
					int visible = c.getInt(8);
					
					localCollections.add(new CollectionVO(uid,title,color,select,share,edit,visible));
		
					c.moveToNext();
				}
			}
			c.close();
			Bundle collections = tBundle.getBundle("collections");
			Bundle colors = tBundle.getBundle("colors");
			Bundle selectedBundle = tBundle.getBundle("selected");
			Bundle visibleBundle = tBundle.getBundle("visible");
			boolean initialized = false;
			Iterator<String> keysIterator = collections.keySet().iterator();
			while(keysIterator.hasNext()) {
				String title = keysIterator.next();
				// Hrefs are compared with the collection/ prefix removed, so a key of
				// collection/abc and a value of abc match; the stripped form is what is stored as
				// the uid.
				String uuidHref = String.valueOf(collections.get(title)).replace("collection/", "");
				//새로운 루프문으로 colorBundle list 뒤지기
				Iterator<String> colorIt = colors.keySet().iterator();
				// The colors bundle is scanned in full for each title, and a title whose href
				// matches no color key adds nothing to dbCollections.
				while(colorIt.hasNext()) {
					String colorUuidHref = colorIt.next();
					if(uuidHref.equals(colorUuidHref.replace("collection/", ""))) {
						String colorValue = String.valueOf(colors.get(colorUuidHref));
						// String.valueOf turns a missing or null color into the text null, which
						// this check maps to the fallback color, as it does an empty string.
						if(colorValue.equals("null") || colorValue.length()==0) {
							//no color value
							colorValue = "#cf345c";
						}
						//string bundle로 부터 select 번들받는다.
						int selectedProperty;
						// Only the exact text false clears selection; any other present value,
						// such as true or an empty string, marks the collection selected.
						if(selectedBundle.get(colorUuidHref).toString().equals("false")) {
							selectedProperty = 0;
						} else {
							selectedProperty = 1;
						}
						
						int visibleProperty = 1;
						// A null visible value throws on toString and lands in the catch, so a
						// missing value leaves the collection visible; only a present value other
						// than true hides it.
						try {
							if(visibleBundle.get(colorUuidHref).toString().equals("true")) {
								visibleProperty = 1;
							} else {
								visibleProperty = 0;								
							}
						} catch(Exception e) {
							visibleProperty = 1;
						}
						// Server-side collections are built with share 0 and edit 1.
						dbCollections.add(new CollectionVO(uuidHref,title,colorValue,selectedProperty,0,1,visibleProperty));
					}
				}
				// Runs for the first key the iterator yields, even if no color key matched it;
				// with an empty collections bundle mCollection keeps its previous value.
				if(initialized == false) {
					AppConstants.mCollection = uuidHref;
					initialized = true;					
				}
			}

			//dbCollections과 localCollection 비교시작
			compareCollection(localCollections,dbCollections);		
			
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Reconciles the store with the server list by uid in two passes: it first deletes local rows
	 * whose uid the server no longer lists, then updates or inserts each server entry. Example:
	 * local {A, B} and server {B, C} deletes A, rewrites B's selected and visible flags (and its
	 * title if changed), and inserts C. Both argument lists are mutated, and an exception is
	 * printed and stops the remaining steps.
	 */
	public void compareCollection(ArrayList<CollectionVO> localCollections,ArrayList<CollectionVO> dbCollections) {
		try {
			//local 기준으로 dbCollection에 있는 collection들만 남기고 다 삭제
			for(int i = 0; i < localCollections.size(); i++) {
				boolean isExist = false;
				for(int j = 0; j < dbCollections.size(); j++) {
					if(localCollections.get(i).getUid().equals(dbCollections.get(j).getUid())) {
						// Copies the server's select value into the local object; the inner loop
						// does not break, so with duplicate uids the last server match wins.
						localCollections.get(i).setSelect(dbCollections.get(j).getSelect());				
						isExist = true;
					} 
				}
				if(isExist == false) {
					//DB에서 삭제 ,localCollection 원소 삭제
					this.store.deleteCollection(localCollections.get(i).getUid());
					// Removing shifts later elements left, so i is stepped back to revisit this
					// index; without that, the element after each deleted one would be skipped.
					localCollections.remove(i);
					i--;
				} 					
			}
			//dbCollections기준으로 localCollections
			for(int i = 0; i < dbCollections.size(); i++) {
				boolean isExist = false;
				for(int j = 0; j < localCollections.size(); j++) {
					if(dbCollections.get(i).getUid().equals(localCollections.get(j).getUid())) {
						// Selected and visible are written for every matched collection whether or
						// not they changed, while the title is written only when it differs.
						this.store.updateCollectionSelected(dbCollections.get(i).getUid(), dbCollections.get(i).getSelect());
						this.store.updateCollectionVisible(dbCollections.get(i).getUid(), dbCollections.get(i).getVisible());
						isExist = true;
						if(dbCollections.get(i).getTitle().equals(localCollections.get(j).getTitle()) == false) {
							//title 이 다르면 새로운 collection title로 업데이트!
							this.store.updateCollectionTitle(dbCollections.get(i).getUid(), dbCollections.get(i).getTitle());
						}
						// Stops at the first local match, so each server entry triggers at most
						// one set of updates.
						break;
					} 
				}
				// No local uid matched, so the whole server object, color included, becomes a new
				// row.
				if(isExist == false) {
					//insert
					this.store.insert(dbCollections.get(i));
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	//share collection인 경우 comparing itself
	public ArrayList<String> compareSubCollection(ArrayList<CollectionVO> localCollections,ArrayList<CollectionVO> dbCollections) {
		// Holds the titles of shared collections deleted because the server no longer lists them;
		// getCollectionsSubscriptions sends this list to the handler.
		ArrayList<String> title = new ArrayList<String>();
		try {
			//local 기준으로 dbCollection에 있는 collection들만 남기고 다 삭제
			for(int i = 0; i < localCollections.size(); i++) {
				// Same two-pass reconciliation as compareCollection, except that matched rows only
				// get title updates, because selection and visibility of shared collections are
				// written beforehand by updateSelectedCollections.
				boolean isExist = false;
				for(int j = 0; j < dbCollections.size(); j++) {
					if(localCollections.get(i).getUid().equals(dbCollections.get(j).getUid())) {
						isExist = true;
					} 
				}
				if(isExist == false) {
					//title 배열에 삭제된 title로 넣기!
					this.store.deleteCollection(localCollections.get(i).getUid());
					// The title is read before remove so that the deleted collection's name can
					// still be reported.
					title.add(localCollections.get(i).getTitle());
					//DB에서 삭제 ,localCollection 원소 삭제
					localCollections.remove(i);
					i--;
				} 					
			}
			//dbCollections기준으로 localCollections
			for(int i = 0; i < dbCollections.size(); i++) {
				boolean isExist = false;
				for(int j = 0; j < localCollections.size(); j++) {
					if(dbCollections.get(i).getUid().equals(localCollections.get(j).getUid())) {
						isExist = true;
						if(dbCollections.get(i).getTitle().equals(localCollections.get(j).getTitle()) == false) {
							//title 이 다르면 새로운 collection title로 업데이트!
							this.store.updateCollectionTitle(dbCollections.get(i).getUid(), dbCollections.get(i).getTitle());
						}
						break;
					} 
				}
				if(isExist == false) {
					//insert
					this.store.insert(dbCollections.get(i));
				}
			}			
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Returns whatever was collected before any exception, so a failure partway still reports
		// titles already deleted.
		return title;		
	}
	
	
	/**
	 * The statusCode argument is replaced by the response status before use, and the client is
	 * returned even after a failure, with its connection manager left open.
	 */
	public DefaultHttpClient getCollections(int statusCode) {
		try {
			httpClient = new DefaultHttpClient();
			httpClient.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
          				new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
			// Disables the Expect: 100-continue handshake, so the request goes out in a single
			// exchange.
			httpClient.getParams().setParameter("http.protocol.expect-continue", false);
			//HTTP 요청하기
			Message msg = new Message();
			// The message's own data bundle is kept in the field, so everything later put into
			// bundle travels with msg when it is sent.
			bundle = msg.getData();
						
			HttpGet httpget = new HttpGet(AppConstants.SERVER_MAIN + "/atom/user/" + AppConstants.mLogin);
			httpget.setHeader("User-Agent", AppConstants.userAgent);
        	
        	try {
            	HttpResponse response = httpClient.execute(httpget);
              	HttpEntity entity = response.getEntity();
              	
              	statusCode = response.getStatusLine().getStatusCode();
              	// Any status other than 200 is reported as what 98 with a fixed text and ends the
              	// call before any parsing or sync.
              	if(statusCode != HttpStatus.SC_OK) {
            		msg = new Message();
            		msg.what = 98;
            		msg.obj = "서버 작업 중";
            		handler.sendMessage(msg);
            		return httpClient;
            	}
            	
              	// A 200 response without a body sends no message at all.
              	if (entity != null) {
      		    	SAXParserFactory spf = SAXParserFactory.newInstance();
      		    	// Namespace awareness makes the parser pass the localName that
      		    	// CollectionXmlHandler matches element names against.
      		    	spf.setNamespaceAware(true);
      		    	SAXParser sp = spf.newSAXParser();
      		    	XMLReader xr = sp.getXMLReader();
      		    	// Do not resolve external entities
      		    	xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
      		    	xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      		    	CollectionXmlHandler xmlHandler = new CollectionXmlHandler();
      		    	xr.setContentHandler(xmlHandler);
      		    	InputSource is = new InputSource(entity.getContent());
      		    	xr.parse(is);
      		    	entity.consumeContent();
      		    	/* After successfully executing the xr.parse() XML parsing,
      				 * 	we can expect that the 'collectionsBundle' is set with the parsed data.
      				 */
      				Bundle collectionsBundle = xmlHandler.getCollectionParsedData();
      	        	
      				bundle.putBundle("collections", collectionsBundle);

    				Bundle colorsBundle = xmlHandler.getColorParsedData();
    	        	
    				bundle.putBundle("colors", colorsBundle);
    				
    				Bundle selectedBundle = xmlHandler.getSelectedBundle();
    				bundle.putBundle("selected", selectedBundle);
    				
    				Bundle visibleBundle = xmlHandler.getVisibleBundle();
    				bundle.putBundle("visible", visibleBundle);
    				
    				//Insert collections list into LocalDatabase
    				syncCollectionsFromBundle(bundle);
			
    				bundle.putInt("status", statusCode);
    				bundle.putInt("toast", 0);
    				bundle.putBoolean("clear", false);

    				// The success message, what 0, carries the four parsed bundles plus status,
    				// toast 0 and clear false.
    				msg.what = 0;
    				handler.sendMessage(msg);
              	}
                
            } catch (ClientProtocolException e) {
            	// Protocol, I/O and other failures are each reported as what 99 with the exception
            	// text as obj.
            	Log.e(TAG, String.valueOf(e.getMessage()));
            	msg.what = 99;
            	msg.obj = e.toString();
            	handler.sendMessage(msg);
            } catch (IOException e) {
            	Log.e(TAG, String.valueOf(e.getMessage()));
            	msg.what = 99;
            	msg.obj = e.toString();
            	handler.sendMessage(msg);
            } catch (Exception e) {
            	Log.e(TAG, String.valueOf(e.getMessage()));
            	msg.what = 99;
            	msg.obj = e.toString();
            	handler.sendMessage(msg);
            }
		} catch(Exception e) {
			e.printStackTrace();
		}
		return httpClient;
	}
	
/**
 * Fetches the subscriptions page, rebuilds the shared-collection list from its span lines and
 * finishes by sending what 4 with the removed titles; network and parse exceptions are swallowed,
 * leaving that list empty.
 */
public void getCollectionsSubscriptions() {
	httpClient = new DefaultHttpClient();
	ArrayList<String> title = new ArrayList<String>();
	httpClient.getCredentialsProvider().setCredentials(new AuthScope(AppConstants.SERVER, AppConstants.SERVER_PORT),
			new UsernamePasswordCredentials(AppConstants.mLogin, AppConstants.mPassword));
	httpClient.getParams().setParameter("http.protocol.expect-continue", false);
	
	Message msg = new Message();
	bundle = msg.getData();
					
	HttpGet httpget = new HttpGet(AppConstants.SERVER_MAIN + "/atom/user/" + AppConstants.mLogin + "/subscriptions");
	httpget.setHeader("User-Agent", AppConstants.userAgent);
	
	try {
	  	HttpResponse response = httpClient.execute(httpget);
	  	HttpEntity entity = response.getEntity();
	  	int statusCode = response.getStatusLine().getStatusCode();

	  	if(statusCode == HttpStatus.SC_OK) {
	  		try {		
		  		ArrayList<CollectionVO> dbcollections = new ArrayList<CollectionVO>();
		  		ArrayList<CollectionVO> servercollections = new ArrayList<CollectionVO>();
		  		//로컬에 저장된 share collection들
		  		Cursor cursor = this.store.getShareCollections();
		  		if(cursor.moveToFirst()) {
		  			while(!cursor.isAfterLast()) {
		  				String dbUid = cursor.getString(1);
		  				String dbTitle = cursor.getString(2);
		  				String dbColor = cursor.getString(3);
		  				String dbKey = cursor.getString(4);
		  				int dbSelect = cursor.getInt(5);
		  				int dbShare = cursor.getInt(6);
		  				int dbEdit = cursor.getInt(7);
		  				int dbVisible = cursor.getInt(8);
		  				dbcollections.add(new CollectionVO(dbUid,dbTitle,dbColor,dbKey,dbSelect,dbShare,dbEdit,dbVisible));
		  				cursor.moveToNext();
		  			}
		  		}
		  		cursor.close();
		  		InputStream is = entity.getContent();
		  		// Reads the whole body into memory and decodes it as UTF-8 before scanning it.
		  		ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
		  		byte[] buffer = new byte[1024];
		  		int length = 0;
		  		while ( (length = is.read(buffer)) != -1 ) {
		  			baos.write(buffer, 0, length);
		  		}
		  		baos.close();
		  		String responseStr  = new String( baos.toByteArray(), 0, baos.size(), "UTF-8");
		  		
		  		BufferedReader br = new BufferedReader (new StringReader (responseStr));
		  		// These values carry over from line to line and are never reset, so an entry's
		  		// name, color, uuid, key, selected and visible lines must precede its type line,
		  		// and a field an entry omits keeps the previous entry's value.
		  		int c;
		  		String txt = "";
		  		String name = "";
		  		String color = "";
		  		String uuid = "";
		  		String key = "";
		  		int selected = 0;
		  		int visible = 1;
		  		String type = "";//read or write
		  		while ((c = br.read()) != -1) {
		  			txt = br.readLine();
		  			txt = txt.trim();

		  			try {
		        		// Each check compares the line's leading characters with one span prefix;
		        		// substring throws on lines shorter than the prefix and the empty catch
		        		// moves on, while continue skips the remaining checks once a field is
		        		// taken.
		        		if(txt.substring(0, 19).equals("<span class=\"name\">")) {
		        			txt = txt.replace("<span class=\"name\">", "");
		        			// The value is the text up to the first closing span tag.
		        			name = txt.substring(0,txt.indexOf("</span>"));
		        			continue;
		        		}
		  			} catch(Exception e) {
		  			}

		  			try {
		  				if(txt.substring(0, 20).equals("<span class=\"color\">")) {
		  					txt = txt.replace("<span class=\"color\">", "");
		  					color = txt.substring(0,txt.indexOf("</span>"));
		  					continue;
		  				}		  				
		  			} catch(Exception e) {

		  			}

		  			try {
		  				if(txt.substring(0, 19).equals("<span class=\"uuid\">")) {
		  					txt = txt.replace("<span class=\"uuid\">", "");
		  					uuid = txt.substring(0,txt.indexOf("</span>"));
		  					continue;
		  				}		  				
		  			} catch(Exception e) {

		  			}
		  			try {
		  				if(txt.substring(0, 18).equals("<span class=\"key\">")) {
		  					txt = txt.replace("<span class=\"key\">", "");
		  					key = txt.substring(0,txt.indexOf("</span>"));
		  					continue;
		  				}		  				
		  			} catch(Exception e) {

		  			}
		  			try {
		  				if(txt.substring(0, 23).equals("<span class=\"selected\">")) {
		  					txt = txt.replace("<span class=\"selected\">", "");
		  					txt = txt.substring(0,txt.indexOf("</span>"));
		  					// Only the exact text true sets 1; the visible check below follows the
		  					// same rule.
		  					if(txt.equals("true")) {
		  						selected = 1;
		  					} else {
		  						selected = 0;
		  					}
		  					continue;
		  				}		  				
		  			} catch(Exception e) {

		  			}

		  			try {
		  				if(txt.substring(0, 22).equals("<span class=\"visible\">")) {
		  					txt = txt.replace("<span class=\"visible\">", "");
		  					txt = txt.substring(0,txt.indexOf("</span>"));
		  					if(txt.equals("true")) {
		  						visible = 1;
		  					} else {
		  						visible = 0;
		  					}
		  					continue;
		  				}		  				
		  			} catch(Exception e) {

		  			}
		  			
		  			try {
		  				// A type line closes an entry: read-only gives edit 0, any other type
		  				// gives 1, and the entry is added as shared (share 1) with the values
		  				// gathered so far.
		  				if(txt.substring(0, 19).equals("<span class=\"type\">")) {
		  					txt = txt.replace("<span class=\"type\">", "");
		  					type = txt.substring(0,txt.indexOf("</span>"));
		  					int write = 1;
		  					if(type.equals("read-only")) {
		  						write = 0;
		  					} else {
		  						write = 1;
		  					}
		  					//collection객체에서 read only인지를 data로져장
		  					servercollections.add(new CollectionVO(uuid,name,color,key,selected,1,write,visible));		  					
		  				}		  				
		  			} catch(Exception e) {

		  			}		
		  		}	
		  		// Selection and visibility flags are pushed to the store for all server entries
		  		// first, and compareSubCollection then handles deletions, inserts and title
		  		// changes.
		  		this.store.updateSelectedCollections(servercollections);
		  		title = this.compareSubCollection(dbcollections,servercollections);				
	  		} catch ( IOException ex) {
	  			ex.printStackTrace();
			}
	  	}       
	} catch (ClientProtocolException e) {
	} catch (IOException e) {
	} catch (Exception e) {
	}
	
	
	// When HttpClient instance is no longer needed, 
	// shut down the connection manager to ensure
	// immediate deallocation of all system resources
	httpClient.getConnectionManager().shutdown();
	// The message built at the start is replaced; obj is the title list, which stays empty when
	// the status was not 200 or a failure came before reconciliation.
	msg = new Message();
	msg.what=4;
	msg.obj = title;
	handler.sendMessage(msg);
 }
}
