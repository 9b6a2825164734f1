package com.ixririx.minidar;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.RectF;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import com.ixririx.minidar.api.ItemApi;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.event.EventBase;
import com.ixririx.minidar.feed.CollectionFeedHandler;
import com.ixririx.minidar.feed.FeedReader;
import com.ixririx.minidar.util.WeekView;
import com.ixririx.minidar.vo.CollectionVO;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

/**
 * Calendar view over the selected collections. A month's events are fetched per collection and
 * then served from monthEvents.
 */
public class WeekViewActivity extends Activity implements WeekView.EventClickListener, WeekView.MonthChangeListener,
        WeekView.EventLongPressListener {
    /**
     * A mode code, not a day count: 1 shows one day, 2 shows three days, 3 shows seven days.
     */
    private int viewDays = 2;
    private FeedReader feedReader = new FeedReader();

    private Map<String, Event> eventsByCollection = new HashMap<String, Event>();
    
    /**
     * onMonthChange reads this map with currentDate.toString() as the key, so entries must be
     * stored under that exact string.
     */
    Map<String, HashMap<String,Event>> monthEvents = new HashMap<String, HashMap<String,Event>>();

    TreeSet<LocalDate> loadedMonths = new TreeSet<LocalDate>();

    WeekView weekView;
    
    /**
     * pendingCollections is the number of requests sent for a month and loadedCollections counts
     * finished ones. Each month's requests also count down their own, and the last to arrive puts
     * the month into loadedMonths, so that several months can load at once.
     */
    int pendingCollections;
    int loadedCollections;
    
    /**
     * Reads the ids of the selected collections from the first cursor column. Returns an empty
     * list when none are selected; on an exception it returns the ids read so far.
     */
    public ArrayList<CollectionVO> getOnCollections() {
    	ArrayList<CollectionVO> onCollections = null;
    	try{
    		onCollections = new ArrayList<CollectionVO>();
    		
    		Cursor c = MainActivity.dbAdapter.getSelectedCollections();
    		if(c.moveToFirst()) {    			
    			while(!c.isAfterLast()) {
    				String collectionId = c.getString(0);
    				onCollections.add(new CollectionVO(collectionId));
    				c.moveToNext();
    			}
    		}    		
    		c.close();    		
    	}catch(Exception ex){
    		ex.printStackTrace();
    	}
    	return onCollections;
    }

    
    /**
     * Builds a one-month range with ':' and '+' percent-encoded: start is day 1 at 00:00:00 and
     * end is day lastDate at 23:59:59, both at offset +09:00. Month and day are not zero-padded;
     * for example, month 2 with lastDate 28 gives
     * start=Y-2-1T00%3A00%3A00%2B09%3A00&end=Y-2-28T23%3A59%3A59%2B09%3A00. Returns "" if anything
     * throws.
     */
    public String getParamTime(LocalDate date) {
    	String param = "";
    	int lastDate;
		try{
			lastDate = date.dayOfMonth().getMaximumValue();
			
			param = "start="+date.getYear()+"-"+date.getMonthOfYear()+"-1T00%3A00%3A00%2B09%3A00&";
			param += "end="+date.getYear()+"-"+date.getMonthOfYear()+"-"+lastDate+"T23%3A59%3A59%2B09%3A00";
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return param;
    }
    
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_week_view);

        weekView = (WeekView) findViewById(R.id.weekView);

        // Show a toast message about the touched event.
        weekView.setOnEventClickListener(this);

        // The week view has infinite scrolling horizontally. We have to provide the events of a
        // month every time the month changes on the week view.
        weekView.setMonthChangeListener(this);

        // Set long press listener for events.
        weekView.setEventLongPressListener(this);
    }

    LocalDate currentDate;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.week_view, menu);
        return true;
    }
    
    @Override
    public List<Event> onMonthChange(int newYear, int newMonth) {
    	System.out.println("newYear : "+newYear + " newMonth : "+newMonth);
    	currentDate = LocalDate.now();
    	currentDate = currentDate.withYear(newYear).withMonthOfYear(newMonth);
    	List<Event> calendarEvents;
        
        if(loadedMonths.contains(currentDate)) {
        	// 이미 불러왔음
        	HashMap<String,Event> dayEvents = monthEvents.get(currentDate.toString());
        	
        	calendarEvents = new ArrayList<Event>(monthEvents.get(currentDate.toString()).values());
        	
        	pendingCollections = 0;
        	loadedCollections = 0;
        	loadedMonths.add(currentDate);            	
    	} else {
	        // Results from the previous round are dropped before new requests go out.
	        eventsByCollection = new HashMap<String, Event>();
	        
	        ArrayList<CollectionVO> onCollections = getOnCollections();	        
	        
	        // With no selected collections this stays 0 and the month never enters loadedMonths.
	        pendingCollections = onCollections.size();
	        loadedCollections = 0;
	        int[] remaining = {pendingCollections};
	        
	        for(CollectionVO collection : onCollections) {
	        	// One request per collection, and each response handler gets its own
	        	// CollectionFeedHandler.
	        	ItemApi.getItems("/atom/collection/"+collection.getUid()+"/full/eim-json?"+getParamTime(currentDate), null, new CollectionItemsCallback(this, new CollectionFeedHandler(collection), currentDate, remaining));
	        }
	        calendarEvents = new ArrayList<Event>();
    	}
        
        return calendarEvents;
    }

    @Override
    public void onEventClick(EventBase event, RectF eventRect) {
        Toast.makeText(this, "Clicked " + event.getDisplayName(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onEventLongPress(EventBase event, RectF eventRect) {
        Toast.makeText(this, "Long pressed event: " + event.getDisplayName(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;

        // Handle item selection
        switch (item.getItemId()) {
	        case R.id.action_today:
	        	weekView.goToToday();
	            returnValue = true;
	            break;
	        case R.id.action_day_view:
	            // Each case applies its settings only when the mode actually changes; dp and sp
	            // values are converted to pixels for the current display.
	            if (viewDays != 1) {
	                item.setChecked(!item.isChecked());
	                viewDays = 1;
	                weekView.setNumberOfVisibleDays(1);

	                // Lets change some dimensions to best fit the view.
	                weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
	                weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	                weekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	            }
	            returnValue = true;
	            break;
	        case R.id.action_three_day_view:
	            if (viewDays != 2) {
	                item.setChecked(!item.isChecked());
	                viewDays = 2;
	                weekView.setNumberOfVisibleDays(3);

	                // Lets change some dimensions to best fit the view.
	                weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, getResources().getDisplayMetrics()));
	                weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	                weekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
	            }
	            returnValue = true;
	            break;
	        case R.id.action_week_view:
	            if (viewDays != 3) {
	                item.setChecked(!item.isChecked());
	                viewDays = 3;
	                weekView.setNumberOfVisibleDays(7);

	                // Lets change some dimensions to best fit the view.
	                weekView.setColumnGap((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, getResources().getDisplayMetrics()));
	                weekView.setTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
	                weekView.setEventTextSize((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10, getResources().getDisplayMetrics()));
	            }
	            returnValue = true;
	            break;
	        default:
	        	returnValue = super.onOptionsItemSelected(item);
	    }
        return returnValue;
    }
    
}
