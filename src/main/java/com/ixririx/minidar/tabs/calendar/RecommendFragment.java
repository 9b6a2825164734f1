/*
 * Shows a list of recommended events with a category spinner, a period dialog, swipe refresh,
 * scroll loading and a create button. onCreateView wires these and calls loadRecommends.
 * loadRecommends builds a request path from customQuery or today's range, plus a paging cursor and
 * a category, and passes it to ItemApi. A spinner change runs resetAndReload, which empties the
 * list before loading again. Row taps go to ItemClickHandler, and onActivityResult copies the up
 * state back from the event screen.
 */
package com.ixririx.minidar.tabs.calendar;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.github.clans.fab.FloatingActionButton;
import com.ixririx.minidar.CalendarActivity;
import com.ixririx.minidar.EventViewActivity;
import com.ixririx.minidar.R;
import com.ixririx.minidar.api.ItemApi;
import com.ixririx.minidar.image.ImageLoader;
import com.ixririx.minidar.util.DividerItemDecoration;
import com.squareup.timessquare.CalendarPickerView;

import org.joda.time.DateTimeZone;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

public class RecommendFragment extends Fragment {
    com.ixririx.minidar.adapter.TimelineAdapter adapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout refreshLayout;

    /**
     * Reset to false whenever the list is reset.
     */
    boolean loadingMore;
    boolean initialized = false;

    /**
     * These three are created by PeriodDialogClickListener on each lineup tap and stay null until
     * the first tap.
     */
    AlertDialog periodDialog;
    CalendarPickerView calendarPicker;
    RangeBar rangeBar;
    Spinner categorySpinner;
    Button lineupButton;

    /**
     * When non-null, it is used as the whole query string in place of today's date range.
     */
    String customQuery;
    com.ixririx.minidar.category.CategoryItems categoryData;
    /**
     * Spinner position; 0 means no filter, and higher values select
     * categoryData.spinnerValues[categoryIndex].
     */
    int categoryIndex;
    /**
     * False until the spinner's first selection callback, which CategorySpinnerListener skips and
     * uses to set this flag.
     */
    boolean spinnerReady = false;

    /**
     * Paging cursor: when set, its uid and wings go into the next request; null asks for the first
     * page.
     */
    com.ixririx.minidar.event.Event lastEvent = null;
    /**
     * The event opened for a result; onActivityResult writes the returned up state into it and
     * clears it.
     */
    com.ixririx.minidar.event.Event pendingEvent;
    
    com.ixririx.minidar.util.DateRange helper = new com.ixririx.minidar.util.DateRange();

    /**
     * Formats two hours of today with "a h" (half-day marker, then the 12-hour clock hour). For
     * example, 14 and 24 give "PM 2 ~ AM 12" in an English locale. The % 24 keeps the end value
     * 24, which the range label passes, inside withHourOfDay's 0 to 23 range.
     */
    final String formatHourRange(int start, int end) {
        return String.format("%s ~ %s", org.joda.time.DateTime.now().withHourOfDay(start % 24).toString("a h"),
                org.joda.time.DateTime.now().withHourOfDay(end % 24).toString("a h"));
    }

    /**
     * Clears the rows, the cursor and the flag first, so the new request goes out without lastUid.
     */
    final void resetAndReload() {
        adapter.removeAllData();
        lastEvent = null;
        loadingMore = false;
        loadRecommends();
    }

    /**
     * Builds the request path and hands it to ItemApi.getRecommends with a FriendsResponseHandler
     * given this fragment. Without customQuery, the range is 00:00:00 to 23:59:59 of the device's
     * current local date, expressed in UTC with dateFormat. Each value is URL-encoded, so the
     * colons become %3A.
     */
    final void loadRecommends() {
        String query = customQuery;
        if (customQuery == null) {
            query = "";
            try {
                query += "start=" + URLEncoder.encode(
                        org.joda.time.LocalDate.now().toDateTimeAtStartOfDay(timeZone).toString(dateFormat),
                        "UTF-8");

                query += "&end=" + URLEncoder.encode(
                        org.joda.time.LocalDate.now().toDateTimeAtStartOfDay(timeZone).withHourOfDay(23).withMinuteOfHour(59).
                                withSecondOfMinute(59).toString(dateFormat),
                        "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        String url = "/atom/recommend/full/eim-json?" + query;
        if (lastEvent != null) {
            // For example, with a last event of uid u1 and 5 wings, the path gains
            // &lastUid=u1&lastWings=5; the category value is appended as is.
            url += "&lastUid=" + lastEvent.getUid() + "&lastWings=" + lastEvent.getWings();
        }
        if (categoryIndex > 0) {
            url += "&categories=" + categoryData.spinnerValues[categoryIndex];
        }
        ItemApi.getRecommends(getActivity(), url, null, new FriendsResponseHandler(this,
                new com.ixririx.minidar.feed.ListFeedHandler()));
    }
    
    /**
     * True from 06:00 up to but not including 18:00 local time, so 17:59 gives true and 18:00
     * gives false.
     */
    public static boolean isNowDay() {
        final Calendar calendar = Calendar.getInstance();
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        return hour >= 6 && hour < 18;
    }

    /**
     * Any request or result code is accepted; only a pending event and non-null data matter.
     * Missing extras default to 0, which sets the event as not upped with 0 ups. For example,
     * ts_up_check 1 and ts_up_cnt 7 give wing true and 7 wings.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (pendingEvent != null && data != null) {
            final int check = data.getIntExtra("ts_up_check", 0);
            final int count = data.getIntExtra("ts_up_cnt", 0);
            pendingEvent.setWing(check == 1 ? true : false);
            pendingEvent.setWings(count);
            // Cleared so a later result cannot change an event that was not opened for it.
            pendingEvent = null;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Spinner adapter whose closed and drop-down rows share one layout, taking title and icon from
     * categoryData at the same position. The count comes from spinnerValues, so spTitle and spIcon
     * need at least as many entries.
     */
    public class CategoryAdapter extends ArrayAdapter<String> {
        public CategoryAdapter(Context context, int resource, String[] objects) {
            super(context, resource, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getCustomView(position, convertView, parent);
        }

        /**
         * Inflates a new row on each call. If anything throws, the error is logged and the
         * returned row may be null or only partly filled.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            View view = null;
            try {
                LayoutInflater inflater = getActivity().getLayoutInflater();
                view = inflater.inflate(R.layout.spinner_category, parent, false);
                TextView tv = (TextView) view.findViewById(R.id.tv_sp_cg);
                tv.setText(categoryData.spTitle[position]);
                ImageView iv = (ImageView) view.findViewById(R.id.iv_sp_cg_icon);
                iv.setImageResource(categoryData.spIcon[position]);
            } catch (Exception e) {
                e.printStackTrace();
            }

            return view;
        }
    }

    /**
     * Dispatches timeline row clicks by view id. The writer label opens that user's calendar, the
     * up area toggles the event's up state, and the row opens the event view for a result.
     */
    public class ItemClickHandler {
        final RecommendFragment fragment = RecommendFragment.this;

        public void onClick(View view, final com.ixririx.minidar.event.Event event) {
            Intent intent;
            switch (view.getId()) {
                case R.id.tv_recommend_writer_cal:
                    intent = new Intent(getActivity(), CalendarActivity.class);
                    intent.putExtra("username", event.getModby().getUserid());
                    startActivity(intent);
                    break;
                case R.id.rl_recommend_up_layout:
                    // Cleared on the first accepted tap and not set back here, so later up taps
                    // are ignored until upEnabled is true again.
                    if (upEnabled) {
                        upEnabled = false;
                        final TextView upInfoView = (TextView) view.findViewById(R.id.tv_recommend_height_count);
                        final ImageView upImageView = (ImageView) view.findViewById(R.id.iv_recommend_up_img);
                        // The count changes before the server call so the label updates at once.
                        // For example, 5 ups not yet given becomes 6, and 5 already given becomes
                        // 4.
                        if (event.isWing()) {
                            event.setWings(event.getWings() - 1);
                        } else {
                            event.setWings(event.getWings() + 1);
                        }
                        upInfoView.setText(String.valueOf(event.getWings()));
                        // upEvent is called while isWing still holds the old state; the flag flips
                        // only after the animation starts.
                        ItemApi.upEvent(event, new WingClickHandler(this, upImageView, event, upInfoView));
                        //set view animation
                        final AnimatorSet set = new AnimatorSet();
                        final ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(upImageView,
                                "rotation", 0, 360);
                        rotationAnimator.setDuration(300);
                        rotationAnimator.setInterpolator(accelerateInterpolator);
                        final ObjectAnimator bounceScaleX = ObjectAnimator.ofFloat(upImageView, "scaleX", 0.2f, 1f);
                        bounceScaleX.setDuration(300);
                        bounceScaleX.setInterpolator(overshootInterpolator);
                        final ObjectAnimator bounceScaleY = ObjectAnimator.ofFloat(upImageView, "scaleY", 0.2f, 1f);
                        bounceScaleY.setDuration(300);
                        bounceScaleY.setInterpolator(overshootInterpolator);
                        bounceScaleY.addListener(new WingAnimationListener(this, upImageView, event));
                        set.play(rotationAnimator);
                        // Rotation runs first for 300 ms, then both scales grow together from 0.2
                        // to full size with overshoot.
                        set.play(bounceScaleX).with(bounceScaleY).after(rotationAnimator);
                        set.start();
                        //update local data
                        event.setWing(!event.isWing());
                    }
                    break;
                case R.id.rl_recommend_layout:
                    intent = new Intent(getActivity(), EventViewActivity.class);
                    intent.putExtra("eventUid", event.getUid());
                    // Remembered so onActivityResult can copy back the up state the event screen
                    // returns.
                    pendingEvent = event;
                    startActivityForResult(intent, 0);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Wires the views and listeners, then loads the first page. The lineup dialog's date window
     * runs from one year before to one year after the moment this view is created.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.activity_timesquare, container, false);
        ImageLoader imageLoader = new ImageLoader(getActivity());
        categoryData = new com.ixririx.minidar.category.CategoryItems(getActivity());

        //init spinner
        categorySpinner = (Spinner) rootView.findViewById(R.id.sp_recommend_category);
        CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity(), R.layout.spinner_category, categoryData.spinnerValues);
        categorySpinner.setAdapter(categoryAdapter);
        // The initial selection callback that the spinner fires is skipped through spinnerReady.
        categorySpinner.setOnItemSelectedListener(new CategorySpinnerListener(this));
        //init lineup button
        lineupButton = (Button) rootView.findViewById(R.id.sp_recommend_lineup);
        final Calendar endCal = Calendar.getInstance();
        endCal.add(Calendar.YEAR, 1);
        final Calendar startCal = Calendar.getInstance();
        startCal.add(Calendar.YEAR, -1);
        lineupButton.setOnClickListener(new PeriodDialogClickListener(this, startCal, endCal));

        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        refreshLayout.setColorSchemeColors(Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW);
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        FloatingActionButton fab = (FloatingActionButton) rootView.findViewById(R.id.fab);
        fab.setOnClickListener(new CreateEventClickListener(this));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        linearLayoutManager.scrollToPosition(0);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setHasFixedSize(true);

        ArrayList<com.ixririx.minidar.event.Event> list = new ArrayList<>();
        adapter = new com.ixririx.minidar.adapter.TimelineAdapter(list, imageLoader);
        adapter.setItemClickListener(new ItemClickHandler());
        recyclerView.setAdapter(adapter);

        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity());
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setOnScrollListener(new ScrollLoadListener(this));

        lastEvent = null;
        loadRecommends();
        return rootView;
    }

    private static final DecelerateInterpolator decelerateInterpolator = new DecelerateInterpolator();
    private static final AccelerateInterpolator accelerateInterpolator = new AccelerateInterpolator();
    /**
     * Tension 4 gives a stronger overshoot than the default tension of 2; these interpolators are
     * static and shared by every instance.
     */
    private static final OvershootInterpolator overshootInterpolator = new OvershootInterpolator(4);
    String dateFormat = "yyyy-MM-dd'T'HH:mm:ssZZ";
    DateTimeZone timeZone = DateTimeZone.UTC;
    boolean upEnabled = true;
}
