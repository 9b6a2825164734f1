/*
 * Shows a month grid of calendar events above a list of events, and lets the user choose which
 * collections are shown and synced. onCreateView builds the event list, embeds a DatePagerFragment
 * as the grid, and reads holiday events from the device calendar provider. loadEvents sends one
 * request per selected collection for the month of a date, handing each response to an
 * EventsResponseHandler that receives this fragment. refreshView then turns eventsById into row
 * segments, stacks overlapping segments into levels and passes them to the current page's adapter.
 * The collection dialog, its adapter and the sync methods share the collections, uidBuilder and
 * selectBuilder fields with helper listeners and threads that are given this fragment.
 */
package com.ixririx.minidar.tabs.calendar;

import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersBuilder;
import com.eowise.recyclerview.stickyheaders.StickyHeadersItemDecoration;
import com.ixririx.minidar.AppGuideCalDialogActivity;
import com.ixririx.minidar.EventViewActivity;
import com.ixririx.minidar.MainActivity;
import com.ixririx.minidar.R;
import com.ixririx.minidar.adapter.CalendarPagerAdapter;
import com.ixririx.minidar.adapter.EventListAdapter;
import com.ixririx.minidar.adapter.StickyHeaderAdapter;
import com.ixririx.minidar.api.ItemApi;
import com.ixririx.minidar.database.CollectionReader;
import com.ixririx.minidar.database.LocalDatabase;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.event.EventSegment;
import com.ixririx.minidar.event.SegmentComparator;
import com.ixririx.minidar.feed.CollectionFeedHandler;
import com.ixririx.minidar.util.DatePagerFragment;
import com.ixririx.minidar.vo.CollectionVO;

import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

public class CalendarFragment extends Fragment {

    /**
     * Set in onCreateView from the private "MinidarPref" file; showCalendarListDialog reads and
     * writes the guide_cal_dialog flag through these two, so both must be set before that dialog
     * can open.
     */
    SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;

    /**
     * The column order here fixes the cursor indexes read in onCreateView: 0 is the id, 1 the
     * account name, 2 the display name and 3 the owner account.
     */
    public static final String[] CALENDAR_PROJECTION = new String[]{
            CalendarContract.CalendarEntity._ID, // 0
            CalendarContract.CalendarEntity.ACCOUNT_NAME, // 1
            CalendarContract.CalendarEntity.CALENDAR_DISPLAY_NAME, // 2
            CalendarContract.CalendarEntity.OWNER_ACCOUNT, // 3
    };
    /**
     * The cursor indexes in onCreateView follow this order: title at 0, start millis at 1 and end
     * millis at 2.
     */
    public static final String[] EVENT_PROJECTION = new String[]{
            CalendarContract.EventsEntity.TITLE, // 0
            CalendarContract.EventsEntity.DTSTART, // 1
            CalendarContract.EventsEntity.DTEND // 2
    };
    /**
     * Request counters for one loadEvents round; collectionCount is the number of selected
     * collections, and loadEvents resets all three together at the start of each round.
     */
    int collectionCount;
    int failedCount;
    int succeededCount;
    boolean ready;
    boolean loading;
    static String TAG = "CaldroidSampleActivity";
    /**
     * refreshView reassigns this to whichever page adapter is current at that moment.
     */
    private CalendarPagerAdapter pagerAdapter;
    /**
     * The month grid, created in onCreateView; every currentPagerAdapter call depends on it being
     * set.
     */
    DatePagerFragment calendarFragment;
    /**
     * Scratch cells that segmentsBetween reuses for each row; buildSegments creates them on first
     * use, so segmentsBetween should run only through buildSegments.
     */
    private GridCell cellStart;
    private GridCell cellEnd;

    /**************************************************************************************************************
     * List
     ***************************************************************************************************************/
    HashMap<String, Event> eventsById;
    /**
     * Built in onCreateView over eventAdapter and the same events list, so the sticky headers
     * follow the same rows as the list.
     */
    private StickyHeadersItemDecoration stickyDecoration;
    RecyclerView eventRecycler;
    /**
     * EventListAdapter and StickyHeaderAdapter both receive this one list instance in
     * onCreateView.
     */
    ArrayList<Event> events;
    EventListAdapter eventAdapter;

    /**************************************************************************************************************
     * CALENDAR 타입 정의
     ***************************************************************************************************************/
    final private int VIEW_DAY = 0;
    /**
     * These, with VIEW_DAY, are the calendarMode values; onActivityResult reloads with VIEW_DAY.
     */
    final private int VIEW_WEEK = 1;
    final private int VIEW_MONTH = 2;
    final private int VIEW_YEAR = 3;

    /**
     * The CollectionListAdapter constructor stores its list here, and that adapter's getCount,
     * getItem and getView read this field, so replacing it changes what the dialog list shows.
     */
    ArrayList<CollectionVO> collections;
    private boolean initialized = false;

    /**
     * 달력 업무 관련 변수.
     */
    private SegmentComparator eventComparator = new SegmentComparator();
    /**
     * Captured once when the fragment object is created and never updated; loadEvents callers in
     * this file pass it as the month to load.
     */
    org.joda.time.LocalDate today = org.joda.time.LocalDate.now();
    /**
     * selectedDate and visibleDate both start out equal to today.
     */
    org.joda.time.LocalDate selectedDate = today;
    org.joda.time.LocalDate visibleDate = today;

    /**
     * 외부에서 사용되는 객체들.
     */
    AlertDialog calendarListDialog;
    AlertDialog secondaryDialog;

    /**
     * Replaced each time showCalendarListDialog builds a new dialog.
     */
    CollectionListAdapter calendarListAdapter;
    /**
     * Filled by showCalendarListDialog from its own getAllCollections call, separate from the call
     * whose result goes to calendarListAdapter.
     */
    ArrayList<CollectionVO> allCollections;
    /**
     * Comma-joined uid (or title) and true/false lists for the sync threads, matched by position;
     * each call to the list form of sendToSelectedCollection or to sendToSelectedSubscription
     * clears and refills both.
     */
    StringBuilder uidBuilder;
    StringBuilder selectBuilder;

    /**************************************************************************************************************
     * About Google Calendar
     ***************************************************************************************************************/
    ArrayList<String> calendarIds;
    /**
     * Set at the end of onCreateView to calendarIds joined with ", ".
     */
    private String calendarIdsText;
    /**
     * Holiday events read from the device calendar provider in onCreateView; they are kept apart
     * from eventsById, which is the only map buildSegments reads.
     */
    ArrayList<Event> calendarEvents;

    /**************************************************************************************************************
     * Dates
     ***************************************************************************************************************/
    Comparator<Event> segmentComparator = new EventStartComparator(this);
    /**
     * segmentComparator above orders events and is given this fragment; it is separate from
     * eventComparator, which orders segments in assignLevels. The Joda style "F-" here means a
     * full date with no time part.
     */
    DateTimeFormatter dateFormatter = DateTimeFormat.forStyle("F-");
    /**
     * Style "-S" means a short time with no date part; EventDialogAdapter uses it for the time
     * column.
     */
    private DateTimeFormatter timeFormatter = DateTimeFormat.forStyle("-S");

    /**************************************************************************************************************
     * On Click Listener
     ***************************************************************************************************************/
    View.OnClickListener dialogClickListener = new CollectionDialogClickListener(this);
    /**
     * These listeners are created with this fragment so they can call back into its fields and
     * methods.
     */
    public com.ixririx.minidar.adapter.OnEventClickListener eventListClickListner = new EventClickListener(this);
    public View.OnClickListener eventListMoreClickListner = new HeaderFooterClickListener(this);

    /**************************************************************************************************************
     * Database
     ***************************************************************************************************************/
    LocalDatabase collectionDb;
    /**
     * collectionDb and collectionRepository are set only by the one-argument constructor, and
     * showCalendarListDialog and sendToSelectedCollection() use them.
     */
    CollectionReader collectionRepository;

    /**************************************************************************************************************
     * Constructor
     ***************************************************************************************************************/
    public CalendarFragment(LocalDatabase collectionDb) {
        this.collectionDb = collectionDb;
        // The CollectionReader wraps the same database handle that was passed in.
        this.collectionRepository = new CollectionReader(collectionDb);
    }

    /**
     * Leaves collectionDb and collectionRepository null.
     */
    public CalendarFragment() {
    }

    /**************************************************************************************************************
     * Methods
     ***************************************************************************************************************/
    private int daysSinceStart(org.joda.time.DateTime dt) {
        // Counts whole days from the first date of the current page's grid to dt. The first cell
        // is day 0, so a date two days later gives 2 and a date before the grid gives a negative
        // count.
        return Days.daysBetween(currentPagerAdapter().getDatetimeList().get(0), dt).getDays();
    }

    private GridCell toGridCell(GridCell cell, int cellOffset) {
        // Maps a day offset from the grid start to a week row and a weekday column, writing them
        // into the given cell and returning it. For offset 9, week is 1 and day is 2. Adding 7
        // before the second modulo keeps the column in 0..6 for a negative offset: -3 % 7 is -3,
        // and (-3 + 7) % 7 is 4.
        cell.week = (int) Math.floor(cellOffset / 7);
        cell.day = ((cellOffset % 7) + 7) % 7;

        return cell;
    }

    /**
     * Looks up one collection by title through its own LocalDatabase connection. It returns null
     * when no row matches, and also when any step throws, because the exception is swallowed.
     */
    CollectionVO loadCollection(String calName) {
        CollectionVO collection = null;
        try {
            LocalDatabase dbAdapter = new LocalDatabase(getActivity());

            dbAdapter.open();

            Cursor cal = dbAdapter.getCollectionInfoFromTitle(calName);

            // Only the first matching row is used; columns 0 to 3 are read as uid, heritage, title
            // and check flag, in that order.
            if (cal.moveToFirst()) {
                String defUid = cal.getString(0);
                String heritage = cal.getString(1);
                String title = cal.getString(2);
                int defCheck = cal.getInt(3);
                collection = new CollectionVO(defUid, heritage, title, defCheck);
            }

            cal.close();

            dbAdapter.close();
        } catch (Exception e) {
        }

        return collection;
    }

    /**
     * Turns every event in the map into one segment per grid row it touches, then assigns levels
     * row by row. The returned list holds the same segment objects, so each one already carries
     * its level.
     */
    private ArrayList<EventSegment> buildSegments(HashMap<String, Event> events) {
        if (cellStart == null)
            cellStart = new GridCell();
        if (cellEnd == null)
            cellEnd = new GridCell();

        ArrayList<EventSegment> segments = new ArrayList<EventSegment>();
        // An event that lies wholly outside the visible grid produces no segments and is left out.
        for (Event event : events.values()) {
            for (EventSegment segment : segmentsBetween(event.getDtStart(), event.getDtEnd())) {
                segment.setEvent(event);
                segments.add(segment);
            }
        }

        // The row count comes from the current page adapter, the same one segmentsBetween uses, so
        // every segment's getRow() falls inside this array.
        int rows = currentPagerAdapter().getRowCount();
        ArrayList<EventSegment>[] segsByRow = new ArrayList[rows];
        for (int i = 0; i < rows; i++) {
            segsByRow[i] = new ArrayList<EventSegment>();
        }

        for (EventSegment s : segments) {
            segsByRow[s.getRow()].add(s);
        }

        // Levels are computed per row, so an event spanning two weeks can sit at a different level
        // in each row.
        for (ArrayList<EventSegment> rowSegs : segsByRow) {
            assignLevels(rowSegs);
        }

        return segments;
    }

    /**
     * Splits the day range from start to end, both inclusive, into one segment per week row of the
     * current page.
     */
    private ArrayList<EventSegment> segmentsBetween(org.joda.time.DateTime start, org.joda.time.DateTime end) {
        int rows = currentPagerAdapter().getRowCount();
        ArrayList<EventSegment> segments = new ArrayList<EventSegment>();

        //이벤트 시작일과 끝일을 그리드 첫 칸 기준의 일 수로 변환
        int startDay = daysSinceStart(start);
        int endDay = daysSinceStart(end);

        // Example with startDay 5 and endDay 9: row 0 covers cells 0..6, clamped to 5..6, which
        // gives columns 5 to 6, size 2, starting in this row but not ending. Row 1 covers 7..13,
        // clamped to 7..9, which gives columns 0 to 2, size 3, ending in this row. Every other row
        // gets endCell < startCell and is skipped.
        for (int r = 0; r < rows; r++) {
            int cellOffset = r * 7;
            int startCell = Math.max(startDay, cellOffset);
            int endCell = Math.min(endDay, cellOffset + 7 - 1);

            // The event covers part of this row (week)
            if (endCell >= startCell) {
                cellStart = toGridCell(cellStart, startCell);
                cellEnd = toGridCell(cellEnd, endCell);

                // The two flags tell whether the event really begins or ends in this row, rather
                // than being cut at a week edge.
                EventSegment segment = new EventSegment(
                        r, cellStart.day, cellEnd.day,
                        startCell == startDay, endCell == endDay
                );
                // The cell offset is the absolute day counted from the grid start, not the column
                // within the row.
                segment.setCellOffset(startCell);
                segment.setSize(Math.abs(cellStart.day - cellEnd.day) + 1);
                segments.add(segment);
            }
        }

        return segments;
    }

    /**
     * Sends one asynchronous request per selected collection, each with its own response handler.
     * collectionCount, failedCount and succeededCount are reset first so they count only this
     * round. failedCount grows when building or sending a request throws at once, or when a
     * response fails.
     */
    void loadEvents(int calendarMode, org.joda.time.LocalDate selectedDate) {
        ArrayList<CollectionVO> onCollections = getOnCollections();
        collectionCount = onCollections.size();
        failedCount = 0;
        succeededCount = 0;

        loading = false;

        // Clearing the map before any request goes out means a round with no selected collections
        // redraws an empty grid.
        eventsById.clear();

        // With nothing selected, no response will ever arrive, so the grid is redrawn at once.
        if (collectionCount == 0) {

            refreshView();

        } else {

            // Each selected collection gets one request, and a throw for one collection does not
            // stop the loop for the rest.
            for (CollectionVO onCollection : onCollections) {
                try {
                    // The path embeds the collection uid and the month window from getParamTime;
                    // calendarMode travels inside the handler for use on the response side.
                    ItemApi.getItems(
                            "/atom/collection/" + onCollection.getUid() + "/full/eim-json?"
                                    + getParamTime(selectedDate), null,
                            new EventsResponseHandler(this, new CollectionFeedHandler(onCollection), calendarMode));
                } catch (Exception e) {
                    Log.e(TAG, "parser Error : " + onCollection.getTitle());
                    failedCount++;
                }
            }
        }
    }

    /**
     * 기본적으로 시작 Level은 0, 달에 반드시 실재해야 하는 Row에 겹치지 않는 다른 Level을할당해 주면 된다.
     * 이로써 한달의 최상단에서부터 아래로 Level 높이를 순서대로 쌓아서 뷰를 생성할 수 있다.
     */
    private void assignLevels(ArrayList<EventSegment> rowSegments) {
        // Maps each level number to the segments already placed at that level in this row. The
        // keys grow from 0 without gaps, because the only new key ever added is levelLists.size().
        HashMap<Integer, ArrayList<EventSegment>> levelLists = new HashMap<Integer, ArrayList<EventSegment>>();

        // Sorting first decides which segment claims a low level; the order comes from
        // SegmentComparator.
        Collections.sort(rowSegments, eventComparator);

        // Example with column ranges 0-2, 1-3 and 4-5, in that order: the first takes level 0; the
        // second overlaps it and goes to level 1; the third overlaps nothing at level 0 and takes
        // level 0.
        for (EventSegment segment : rowSegments) {
            int level = 0;

            //loop : 0부터 차례로 내려가면서 각 Row에서 겹치는 게 없는 가장 최상단 Row를 찾는다.
            while (level < levelLists.size() && overlaps(segment, levelLists.get(level))) {
                level++;
            }

            //Row가 바뀔 때마다 각 Level이 반드시 실재하는 것은 아니므로 null check 해야 한다.
            segment.setLevel(level);
            if (levelLists.get(level) == null)
                levelLists.put(level, new ArrayList<EventSegment>());

            levelLists.get(level).add(segment);
        }
    }

    /**
     * Treats column ranges as closed intervals, which are disjoint only if one lies wholly left or
     * right of the other. So segments 0-2 and 2-4 share column 2 and count as overlapping.
     */
    private boolean overlaps(EventSegment segment, ArrayList<EventSegment> segments) {
        for (EventSegment s : segments) {
            if (!(s.getLeftCol() > segment.getRightCol() || s.getRightCol() < segment.getLeftCol())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Redraws the grid from eventsById for whichever page is current now; segments are computed
     * against that page's start date and row count.
     */
    final void refreshView() {
        pagerAdapter = currentPagerAdapter();

        resetState();

        pagerAdapter.setSegs(buildSegments(eventsById));
        pagerAdapter.notifyDataSetChanged();
    }

    /**
     * Picks the adapter at the pager's current virtual position, so the result follows page
     * swipes.
     */
    final CalendarPagerAdapter currentPagerAdapter() {
        CalendarPagerAdapter result;

        result = (CalendarPagerAdapter) calendarFragment.getDatePagerAdapters()
                .get(calendarFragment.getCurrentVirtualPosition());

        return result;
    }

    private void resetState() {
    }

    /**
     * 선택된 Collection 목록을 DB에서 읽어온다.
     */
    public ArrayList<CollectionVO> getOnCollections() {
        // The list is created before the query, so an exception returns the collections read so
        // far instead of null; an empty selection returns an empty list.
        ArrayList<CollectionVO> onCollections = null;
        try {
            onCollections = new ArrayList<CollectionVO>();
            Cursor c = MainActivity.dbAdapter.getSelectedCollections();
            if (c.moveToFirst()) {
                while (!c.isAfterLast()) {
                    // Column 0 is the uid and column 1 the color string; no title is read here.
                    String uid = c.getString(0);
                    String color = c.getString(1);
                    CollectionVO onCollection = new CollectionVO(uid);
                    onCollection.setColor(color);

                    onCollections.add(onCollection);
                    c.moveToNext();
                }
            }

            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return onCollections;
    }

    /**
     * Builds start and end query parameters spanning the whole month of selectedDate at UTC offset
     * zero, with ':' and '+' percent-encoded as %3A and %2B.
     */
    public String getParamTime(org.joda.time.LocalDate selectedDate) {
        // The string starts empty, so if anything throws, the caller gets only the part built so
        // far.
        String param = "";

        try {
            // Month and day are not zero-padded. For a date in month 6, lastDay is 30, which gives
            // start=<year>-6-1T00%3A00%3A00%2B00%3A00& and end=<year>-6-30T23%3A59%3A59%2B00%3A00.
            int lastDay = selectedDate.dayOfMonth().getMaximumValue();

            param += "start=" + selectedDate.getYear() + "-" + selectedDate.getMonthOfYear() + "-1" + "T00%3A00%3A00%2B00%3A00&";
            param += "end=" + selectedDate.getYear() + "-" + selectedDate.getMonthOfYear() + "-" + lastDay + "T23%3A59%3A59%2B00%3A00";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return param;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Any returning activity, whatever its request or result code, reloads the month of today
        // in VIEW_DAY mode.
        loadEvents(VIEW_DAY, today);
    }

    /**************************************************************************************************************
     * Override Methods
     ***************************************************************************************************************/
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The preferences and their editor are ready before any click listener set below can reach
        // showCalendarListDialog.
        prefs = getActivity().getSharedPreferences("MinidarPref", Context.MODE_PRIVATE);
        prefsEditor = prefs.edit();

        View view = inflater.inflate(R.layout.calendar_activity, container, false);

        //캘린더 목록 버튼
        LinearLayout ll_cal_list = (LinearLayout) view.findViewById(R.id.ll_cal_list);
        ll_cal_list.setOnClickListener(new ShowCalendarClickListener(this));

        SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yyyy");

        /**
         * Event List Part
         */
        calendarFragment = new DatePagerFragment();

        //이벤트정보 배열
        events = new ArrayList<>();
        // The adapter gets the shared events list and the click listeners that were created with
        // this fragment.
        eventAdapter = new EventListAdapter(events, eventListClickListner);
        eventAdapter.setMoreClickListner(eventListMoreClickListner);

        eventRecycler = (RecyclerView)view.findViewById(R.id.recyclerView);
        stickyDecoration = new StickyHeadersBuilder()
                .setAdapter(eventAdapter)
                .setRecyclerView(eventRecycler)
                .setStickyHeadersAdapter(new StickyHeaderAdapter(events))
                .build();

        LinearLayoutManager Manager = new LinearLayoutManager(getActivity());
        Manager.setOrientation(LinearLayoutManager.VERTICAL);
        Manager.scrollToPosition(0);
        eventRecycler.setLayoutManager(Manager);
        eventRecycler.addItemDecoration(stickyDecoration);
        // A fixed size tells the RecyclerView that changes to the adapter's content do not change
        // its own size.
        eventRecycler.setHasFixedSize(true);

        // The map is created here, so loadEvents and refreshView need onCreateView to have run
        // first.
        eventsById = new HashMap<>();

        /**
         * Calendar Fragment Setup
         */
        if (savedInstanceState != null) {
            // The key matches the one onSaveInstanceState writes under.
            calendarFragment.restoreStatesFromKey(savedInstanceState,
                    "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH counts from 0, so 1 is added to pass months 1 to 12.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            // sixWeeksInCalendar false asks for a grid that need not have six rows; buildSegments
            // takes the row count from the adapter rather than assuming one.
            args.putBoolean("sixWeeksInCalendar", false);

            calendarFragment.setArguments(args);
        }

        // Each run of onCreateView puts the newly created DatePagerFragment into the calendar1
        // container.
        FragmentTransaction t = getFragmentManager().beginTransaction();
        t.replace(R.id.calendar1, calendarFragment);
        t.commit();

        //오늘 버튼 Click Action
        LinearLayout ll_cal_today = (LinearLayout) view.findViewById(R.id.ll_cal_today);
        ll_cal_today.setOnClickListener(new TodayClickListener(this));
        view.findViewById(R.id.ll_cal_week).setOnClickListener(new OpenScreenClickListener(this, com.ixririx.minidar.WeekViewActivity.class));
        view.findViewById(R.id.ll_cal_compare).setOnClickListener(new OpenScreenClickListener(this, com.ixririx.minidar.CompareActivity.class));

        //Set Change Listener, 달력 형태를 변경하는 Radio Set의 리스너를 달아준다.
        RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.radiogrouop_cal_type);
        final LinearLayout calendarView = (LinearLayout) view.findViewById(R.id.calendar1);
        radioGroup.setOnCheckedChangeListener(new CalendarModeChangeListener(this));

        ContentResolver cr = this.getActivity().getContentResolver();
        Uri calUri = CalendarContract.Calendars.CONTENT_URI;
        // A LIKE pattern with a leading % matches any owner account that ends with the given
        // suffix.
        String selection = "(" + CalendarContract.CalendarEntity.OWNER_ACCOUNT + " LIKE ?)";
        String[] args = new String[]{"%#holiday@group.v.calendar.google.com"};
        Cursor cursor = cr.query(calUri, CALENDAR_PROJECTION,
                selection, args, null);

        // These are reset on every view creation so that an earlier holiday list is not kept.
        calendarIdsText = "";
        calendarIds = new ArrayList<>();
        calendarEvents = new ArrayList<>();

        //공휴일 정보 가져오기.
        while (cursor.moveToNext()) {
            // The indexes follow CALENDAR_PROJECTION; only the id is used below.
            long calendarId = cursor.getLong(0);
            String displayName = cursor.getString(2);
            String accountName = cursor.getString(1);
            String ownerName = cursor.getString(3);
            calendarIds.add(String.valueOf(calendarId));

            Uri eventUri = CalendarContract.Events.CONTENT_URI;
            String eventSelection = "calendar_id = ?";
            String[] eventArgs = new String[]{String.valueOf(calendarId)};
            // One events query per matching calendar. DTSTART and DTEND are epoch milliseconds in
            // CalendarContract; an all-day holiday's are UTC midnights, read as those dates here.
            Cursor eventCursor = getActivity().getContentResolver().query(eventUri, EVENT_PROJECTION, eventSelection,
                    eventArgs, null);

            while (eventCursor.moveToNext()) {
                String title = eventCursor.getString(0);
                long dtStart = eventCursor.getLong(1);
                long dtEnd = eventCursor.getLong(2);

                Event event = new Event();
                event.setDisplayName(title);
                // Both ends become the start of their date through toDateTimeAtStartOfDay, which
                // is given no zone and so uses Joda's default zone.
                event.setDtStart(new org.joda.time.LocalDate(dtStart, org.joda.time.DateTimeZone.UTC).toDateTimeAtStartOfDay());
                event.setDtEnd(new org.joda.time.LocalDate(dtEnd, org.joda.time.DateTimeZone.UTC).toDateTimeAtStartOfDay());

                calendarEvents.add(event);
            }
            eventCursor.close();
        }
        cursor.close();

        //set Listener, 리스너를 달아 날짜 선택 및 달이 변경되었을 시 이벤트 정보를 변경해 준다.
        final DateSelectListener listener = new DateSelectListener(this);
        // The listener is attached only after the holiday query has finished.
        calendarFragment.setCaldroidListener(listener);

        // Joins the ids into one string, for example "3, 7" for ids 3 and 7.
        calendarIdsText = TextUtils.join(", ", calendarIds.toArray());

        return view;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (calendarFragment != null) {
            // Saves the grid's state under the key that onCreateView restores from.
            calendarFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }

    public void requestData(int calMode) {
        // Always loads the month of today in the given mode, not the month of selectedDate.
        loadEvents(calMode, today);
    }

    /**
     * Result holder for toGridCell: a week row and a weekday column in 0..6.
     */
    class GridCell {
        int week;
        int day;
    }

    //collection 전체 동기화
    public void sendToSelectedCollection() {
        // Reads every collection and starts one CollectionSelectionSyncThread per row, giving each
        // thread its uid and select flag directly.
        try {
            ArrayList<CollectionVO> collectionList = new ArrayList<>();
            Cursor items = collectionDb.getCollections();
            if (items.moveToFirst()) {
                while (!items.isAfterLast()) {
                    // Columns 1 and 5 hold the uid and the select flag.
                    String uid = items.getString(1);
                    int select = items.getInt(5);

                    CollectionVO item = new CollectionVO(uid, select);
                    collectionList.add(item);

                    items.moveToNext();
                }
            }
            items.close();

            for (int i = 0; i < collectionList.size(); i++) {

                String uid = collectionList.get(i).getUid();
                int select = collectionList.get(i).getSelect();

                // The threads are started and never joined, so this method returns before any sync
                // finishes, and the threads may run in any order.
                Thread syncThread = new CollectionSelectionSyncThread(this, uid, select);
                syncThread.start();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //collection 선택 동기화, 변경된 Collection의 선택 여부를 변경해 줌.
    public void sendToSelectedCollection(ArrayList<CollectionVO> collectionList) {

        try {
            boolean firstFlag = false;

            // An empty list returns before the builders are touched, so their previous contents
            // stay as they were.
            if (collectionList.size() == 0) return;

            // No thread argument carries the lists. The thread gets only this fragment, so the
            // lists travel through the shared uidBuilder and selectBuilder fields, which the
            // thread copies when it is created: sendToSelectedSubscription refills the same fields.
            if (uidBuilder == null) uidBuilder = new StringBuilder();
            else uidBuilder.setLength(0);
            if (selectBuilder == null) selectBuilder = new StringBuilder();
            else selectBuilder.setLength(0);

            // firstFlag puts a comma before every item except the first. For example, uids a and b
            // with select 1 and 0 give "a,b" and "true,false"; any select value other than 1
            // becomes false.
            for (CollectionVO collection : collectionList) {
                if (firstFlag == false) {
                    firstFlag = true;
                } else {
                    uidBuilder.append(',');
                    selectBuilder.append(',');
                }

                uidBuilder.append(collection.getUid());
                selectBuilder.append(collection.getSelect() == 1 ? "true" : "false");
            }

            Thread syncThread = new CollectionsSyncThread(this);
            syncThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //subscription 선택 동기화
    public void sendToSelectedSubscription(ArrayList<CollectionVO> subscriptionList) {
        // Works like the list form of sendToSelectedCollection, except that titles rather than
        // uids fill uidBuilder and a SubscriptionsSyncThread is started.
        try {
            boolean firstFlag = false;

            if (subscriptionList.size() == 0) return;

            if (uidBuilder == null) uidBuilder = new StringBuilder();
            else uidBuilder.setLength(0);
            if (selectBuilder == null) selectBuilder = new StringBuilder();
            else selectBuilder.setLength(0);

            for (CollectionVO subscription : subscriptionList) {
                if (firstFlag == false) {
                    firstFlag = true;
                } else {
                    uidBuilder.append(',');
                    selectBuilder.append(',');
                }

                uidBuilder.append(subscription.getTitle());
                selectBuilder.append(subscription.getSelect() == 1 ? "true" : "false");
            }

            Thread syncThread = new SubscriptionsSyncThread(this);
            syncThread.start();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showCalendarListDialog(View v) {
        try {
            // The guide appears once: the flag is committed before the guide activity starts, and
            // the dialog below still opens on the same call.
            if (prefs.getBoolean("guide_cal_dialog", false) == false) {
                prefsEditor.putBoolean("guide_cal_dialog", true);
                prefsEditor.commit();
                Intent intent = new Intent(getActivity(), AppGuideCalDialogActivity.class);
                startActivity(intent);
            }

            //Display Size 추출
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            int deviceHeight = dm.heightPixels;

            LayoutInflater inflater = getActivity().getLayoutInflater();
            // The layout is inflated on every call but is used only when a new dialog gets built.
            View dialogLayout = inflater.inflate(R.layout.dialog_calendar_list, null);

            ListView calListView = (ListView) dialogLayout.findViewById(R.id.lv_cal_list);
            TextView tvConfirm = (TextView) dialogLayout.findViewById(R.id.tv_cal_list_confirm);
            TextView tvCancel = (TextView) dialogLayout.findViewById(R.id.tv_cal_list_cancel);
            ImageView calListCancel = (ImageView) dialogLayout.findViewById(R.id.iv_cal_list_dialog_cancel);
            LinearLayout llCalAdd = (LinearLayout) dialogLayout.findViewById(R.id.ll_cal_add_layout);
            TextView tvCalAdd = (TextView) dialogLayout.findViewById(R.id.tv_cal_add);
            ListView lvRequestFriend = (ListView) dialogLayout.findViewById(R.id.lv_request_friend);

            // A dialog that is already on screen is left as it is, so repeated taps do not stack
            // dialogs.
            if (calendarListDialog == null || calendarListDialog.isShowing() == false) {
                AlertDialog.Builder calendarListozenBling = new AlertDialog.Builder(getActivity());

                calendarListozenBling.setView(dialogLayout);

                calendarListDialog = calendarListozenBling.create();
                calendarListDialog.setCanceledOnTouchOutside(true);

                tvConfirm.setOnClickListener(dialogClickListener);
                tvCancel.setOnClickListener(dialogClickListener);
                calListCancel.setOnClickListener(dialogClickListener);
                llCalAdd.setOnClickListener(dialogClickListener);

                // Rows are taken as 45dp tall. Example: a screen 1920px tall at density 3 gives
                // itemHeight 135 and room for 960 / 135 = 7 rows; with 8 collections, the list
                // height is set to 1152px, which is 60% of the screen.
                int itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, getActivity().getResources().getDisplayMetrics());
                // getAllCollections is called twice: allCollections keeps one result, and the
                // adapter gets the other through the collections field.
                allCollections = collectionRepository.getAllCollections();
                ArrayList<CollectionVO> collections = collectionRepository.getAllCollections();
                calendarListAdapter = new CollectionListAdapter(collections);
                calListView.setAdapter(calendarListAdapter);

                if (collections.size() > (deviceHeight / 2) / itemHeight) {
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, (int) (deviceHeight * 0.6));
                    calListView.setLayoutParams(params);
                }

                //캘린더 목록 외부로 노출
                calendarListDialog.show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**************************************************************************************************************
     * Movement Methods
     ***************************************************************************************************************/
    public void startEventViewActivity(Context mContext, Event event) {
        // The extras carry the parent collection uid, the event uid with each ':' encoded as %3A,
        // and the duration wrapped as the JSON array ["text","<duration>"].
        Intent intent = new Intent(mContext, EventViewActivity.class);
        intent.putExtra("collectionUid", event.getParent().getUid());
        intent.putExtra("eventUid", event.getUid().replace(":","%3A"));
        String duration = event.getStamp().getDuration();
        intent.putExtra("eventDuration", "[\"text\",\"" + duration + "\"]");
        // masterDtStartMillis is sent only for events that have a master start.
        if (event.getMasterDtstart() != null) {
            intent.putExtra("masterDtStartMillis", event.getMasterDtstart().getMillis());
        }
        // The activity is started from the host activity with request code 0.
        getActivity().startActivityForResult(intent, 0);
    }

    /**************************************************************************************************************
     * Event Handler
     ***************************************************************************************************************/

    class EventDialogAdapter extends BaseAdapter {
        /**
         * Lists events with a color bar, a time and a title. holder is a field that each getView
         * call reassigns.
         */
        final CalendarFragment owner = CalendarFragment.this;
        ArrayList<Event> events;
        EventDialogViewHolder holder;

        public EventDialogAdapter(ArrayList<Event> events) {
            this.events = events;
        }

        @Override
        public int getCount() {
            return events.size();
        }

        @Override
        public Object getItem(int position) {
            return events.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Exceptions anywhere below are swallowed, and the view built so far, possibly null,
            // is returned.
            View view = null;
            try {
                // A recycled view brings its holder in its tag; a newly inflated view gets one set
                // below.
                if (convertView != null) {
                    view = convertView;
                    holder = (EventDialogViewHolder) view.getTag();
                } else {

                    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    view = inflater.inflate(R.layout.item_dialog_list, null);
                    holder = new EventDialogAdapter.EventDialogViewHolder();

                    holder.viewCalBg = view.findViewById(R.id.view_item_cal_bg);
                    holder.tvTitle = (TextView) view.findViewById(R.id.tv_item_name);
                    holder.tvTime = (TextView) view.findViewById(R.id.tv_item_time);

                    view.setTag(holder);
                }

                //view Contents Part
                try {
                    // If reading or applying the color throws, the fixed color below is used
                    // instead.
                    holder.viewCalBg.setBackgroundColor(events.get(position).getColor());
                } catch (Exception e) {
                    holder.viewCalBg.setBackgroundColor(Color.parseColor("#E12128"));
                }

                // Events without a time show the all-day label; the rest show their start time in
                // the short style.
                if (!events.get(position).isHasTime())
                    holder.tvTime.setText(getString(R.string.dayevent_dialog_allday));
                else
                    holder.tvTime.setText(timeFormatter.print(events.get(position).getDtStart()));

                holder.tvTitle.setText(events.get(position).getDisplayName());
                // Each bind sets a new listener bound to this position, replacing any listener
                // left on a recycled row.
                holder.tvTitle.setOnClickListener(new OpenEventViewListener(this, position));

            } catch (Exception e) {
            }

            return view;
        }

        class EventDialogViewHolder {
            public View viewCalBg;
            public TextView tvTime;
            public TextView tvTitle;
            public LinearLayout ll_dialog_collection_layout;
        }

    }

    /**
     * Shows every collection with its color, check and visibility icons. The data lives in the
     * fragment's collections field, not in the adapter.
     */
    class CollectionListAdapter extends BaseAdapter {

        final CalendarFragment owner = CalendarFragment.this;
        CollectionViewHolder holder;

        public CollectionListAdapter(ArrayList<CollectionVO> collections) {
            // The list is stored in the fragment's field, so a later adapter replaces what an
            // earlier one reads.
            CalendarFragment.this.collections = collections;
        }

        @Override
        public int getCount() {
            return collections.size();
        }

        @Override
        public Object getItem(int position) {
            return collections.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            try {
                if (convertView != null) {
                    view = convertView;
                    holder = (CollectionViewHolder) view.getTag();
                } else {
                    LayoutInflater inflater = getActivity().getLayoutInflater();
                    view = inflater.inflate(R.layout.item_calendar, null);
                    holder = new CollectionListAdapter.CollectionViewHolder();

                    holder.view_cal_item_check_bg = view.findViewById(R.id.view_cal_item_check_bg);
                    holder.tvTitle = (TextView) view.findViewById(R.id.tv_cal_item_title);
                    holder.ll_cal_item_title_layout = (LinearLayout) view.findViewById(R.id.ll_cal_item_title_layout);
                    holder.iv_cal_item_check = (ImageView) view.findViewById(R.id.iv_cal_item_check);
                    holder.iv_cal_item_visible = (ImageView) view.findViewById(R.id.iv_cal_item_visible);
                    holder.iv_cal_item_info = (ImageView) view.findViewById(R.id.iv_cal_item_info);

                    view.setTag(holder);
                }

                //view Contents Part
                try {
                    // Colors are strings parsed here; a null or unparsable one falls back to the
                    // fixed color.
                    holder.view_cal_item_check_bg.setBackgroundColor(Color.parseColor(collections.get(position).getColor()));
                } catch (Exception e) {
                    holder.view_cal_item_check_bg.setBackgroundColor(Color.parseColor("#E12128"));
                }
                holder.tvTitle.setText(collections.get(position).getTitle());

                // A select value of 0 shows the unchecked image, and any other value shows the
                // checked one.
                if (collections.get(position).getSelect() == 0) {
                    holder.iv_cal_item_check.setImageResource(R.drawable.check_off);
                } else {
                    holder.iv_cal_item_check.setImageResource(R.drawable.check_on);
                }

                // A visible value of 0 shows the icon; other values hide it with INVISIBLE, which
                // keeps its space in the layout.
                if (collections.get(position).getVisible() == 0) {
                    holder.iv_cal_item_visible.setVisibility(View.VISIBLE);
                } else {
                    holder.iv_cal_item_visible.setVisibility(View.INVISIBLE);
                }

                // Each bind gives the title, check and info views new listeners tied to this row's
                // position.
                holder.ll_cal_item_title_layout.setOnClickListener(new ItemCheckClickListener(this, position));
                holder.iv_cal_item_check.setOnClickListener(new ItemCheckToggleListener(this, position));
                holder.iv_cal_item_info.setOnClickListener(new OpenCalendarInfoListener(this, position));
            } catch (Exception e) {
            }
            return view;
        }

        class CollectionViewHolder {
            public View view_cal_item_check_bg;
            public TextView tvTitle;
            public ImageView iv_cal_item_check;
            public ImageView iv_cal_item_visible;
            public LinearLayout ll_cal_item_title_layout;
            public ImageView iv_cal_item_info;
        }

    }

    /**
     * The spinner's rows come from a list of CollectionVO that runs in parallel with the objects
     * array. That array must match the list position by position, because ArrayAdapter takes its
     * count from the array while the titles come from the list.
     */
    public class CollectionSpinnerAdapter extends ArrayAdapter<String> {
        ArrayList<CollectionVO> collections;

        public CollectionSpinnerAdapter(Context context, int resource, String[] objects, ArrayList<CollectionVO> collections) {
            super(context, resource, objects);
            this.collections = collections;
        }

        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View row = null;
            try {
                // A new row is inflated on every call without reusing convertView, and both the
                // closed spinner and its drop-down use it.
                LayoutInflater inflater = getActivity().getLayoutInflater();
                row = inflater.inflate(R.layout.spinner_collection, parent, false);
                TextView category = (TextView) row.findViewById(R.id.tv_sp_collection_title);
                category.setText(collections.get(position).getTitle());

                ImageView collimg = (ImageView) row.findViewById(R.id.iv_sp_collection_visible);
                // A visible value of 0 shows the icon; other values remove it from the layout with
                // GONE.
                if (collections.get(position).getVisible() == 0) {
                    collimg.setVisibility(View.VISIBLE);
                } else {
                    collimg.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return row;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }
    }

}
