/*
 * Caldroid grid adapter that styles day cells (out-of-month, disabled, selected, today), colors
 * holidays red and lays event segments over the grid as bars. Segment views are children of the
 * RelativeLayout holding the GridView. Child 0 is the grid and each later child is a SegmentView,
 * reused in order through usedSegCount. notifyDataSetChanged resets that counter and posts a
 * RefreshRunnable that hides the leftover segment views. Segments that do not fit in a cell's
 * height are counted into a "+n" label on that cell.
 */
package com.ixririx.minidar.adapter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixririx.minidar.R;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.event.EventSegment;
import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;

import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.HashMap;

public class CalendarPagerAdapter extends CaldroidGridAdapter {
    /**
     * Fixed id of the "+n" overflow label, used to find the label again in a recycled cell.
     */
    private static int countViewId = 4567;
    private static String TAG = "CalendarAdapter";
    RelativeLayout parentLayout;
    GridView gridView;
    private HashMap<String, Event> events = null;
    private ArrayList<EventSegment> segs = null;
    private ArrayList<Event> holidays = null;
    private boolean reuseAble = true;
    /**
     * Segment views placed since the last notifyDataSetChanged; the k-th one sits at child index k
     * of parentLayout, counting from 1. Package-visible so RefreshRunnable can read it.
     */
    int usedSegCount = 0;
    private int rowCount = 6;
    private int segRectWidth = f.getResources().getDimensionPixelSize(R.dimen.segcalrectwidth);
    private int segRectHeight = f.getResources().getDimensionPixelSize(R.dimen.segcalrectheight);
    private int oneDp = f.getResources().getDimensionPixelSize(R.dimen.oneDp);
    private int doubleOneDp = oneDp + oneDp;
    private int segmentWidth = f.getResources().getDimensionPixelSize(R.dimen.segmentwidth);
    private int segmentHeight = f.getResources().getDimensionPixelSize(R.dimen.segmentheight);
    private int segmentFontSize = f.getResources().getDimensionPixelSize(R.dimen.segmentfontsize);
    private int twiceOneDp = oneDp * 2;
    private int segmentPaddingLeft = f.getResources().getDimensionPixelSize(R.dimen.segmentpaddingleft);
    /**
     * Offset from a cell's top to its first segment row: segment height plus the custom cell
     * padding.
     */
    private int cellHeightPadded;

    public CalendarPagerAdapter(Context context, int monthSelected, int yearSelected, HashMap<String, Object> caldroidData,
            HashMap<String, Object> extraData) {
        super(context, monthSelected, yearSelected, caldroidData, extraData);
        cellHeightPadded = segmentHeight + f.getResources().getDimensionPixelSize(R.dimen.customCellPadding);
        // Integer division by 7; e.g. 42 entries give 6 rows.
        rowCount = c.size() / 7;
        // Field initializers run before this constructor body, so eventParams already exists here.
        // The rule right-aligns the overflow label in its cell.
        eventParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    }

    /**
     * This one LayoutParams object is shared by every overflow label the adapter creates.
     */
    private RelativeLayout.LayoutParams eventParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    /**
     * Clears the segment list in place and leaves the grid as the only child, so new segment views
     * start again at child 1. It does nothing until getView has captured both the grid and its
     * parent.
     */
    private void refreshSegLayout() {
        // 세그먼트 뷰를 모두 지우고 그리드만 남긴다.
        if(parentLayout != null && gridView != null) {

            if(segs != null) {
                segs.clear();
            }
            parentLayout.removeAllViews();
            parentLayout.addView(gridView);
        }
    }
    /**
     * TextView that, after drawing its text, paints a small rectangle in the event color near its
     * top-left corner. The rectangle is inset by oneDp horizontally and twiceOneDp vertically.
     */
    class SegmentView extends TextView {
        Paint paint = new Paint();
        public SegmentView(final Context context) {
            super(context);
        }
        @Override
        protected void onDraw(final Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawRect(oneDp, twiceOneDp, oneDp + segRectWidth, twiceOneDp + segRectHeight, paint);
        }
        public void setSegCalColor(final int eventColor) {
            paint.setColor(eventColor);
        }
    };

    public void clearSegs() {
    }
    public HashMap<String, Event> getEvents() {
        return events;
    }

    public ArrayList<Event> getHolidays() {
        return holidays;
    }

    public int getPosition(final DateTime date) {
        return c.indexOf(date);
    }

    public int getRowCount() {
        return rowCount;
    }

    public ArrayList<EventSegment> getSegs() {
        return segs;
    }
    @Override
    public View getView(final int position, final View convertView, final ViewGroup parent) {
        // The grid and its RelativeLayout parent are captured from the views passed in, because
        // segment views are added to that parent.
        if(parent != null && parent instanceof GridView) {
            gridView = (GridView) parent;
        }
        if(parent.getParent() != null && parent.getParent() instanceof RelativeLayout) {
            parentLayout = (RelativeLayout) parent.getParent();
        }
        LayoutInflater inflater = (LayoutInflater) f.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        RelativeLayout cellView = (RelativeLayout) convertView;

        // For reuse

        if (convertView == null) {
            cellView = (RelativeLayout) inflater.inflate(R.layout.custom_cell, null);
        }
        // Each row gets an equal share of the parent height, less 3 px; e.g. 600 px over 6 rows
        // gives 97.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, parent.getHeight() / rowCount - 3);
        cellView.setLayoutParams(params);

        // Paddings are read before any background is set and restored at the end, because setting
        // a background drawable can replace a view's padding.
        int topPadding = cellView.getPaddingTop();
        int leftPadding = cellView.getPaddingLeft();
        int bottomPadding = cellView.getPaddingBottom();
        int rightPadding = cellView.getPaddingRight();

        TextView tv1 = (TextView) cellView.findViewById(R.id.tv1);

        tv1.setTextColor(Color.BLACK);

        // Get the date of this cell

        DateTime today = c.get(position);

        f.getResources();

        if (today.getMonthOfYear() != d) {
            // Set Gray color
            tv1.setTextColor(Color.LTGRAY);
        }

        // The today or default background is applied only when the date is neither disabled nor
        // selected; these two flags record that.
        boolean shouldResetDisabledView = false;
        boolean shouldResetSelectedView = false;

        // Customize for disabled dates and date outside min/max dates

        if ((k != null && today.isBefore(k))
                || (l != null && today.isAfter(l))
                || (g != null && g
                        .indexOf(today) != -1)) {
            tv1.setTextColor(CaldroidFragment.disabledTextColor);
            if (today.equals(a())) {
                cellView.setBackgroundResource(R.drawable.red_border_gray_bg);
            }
        } else {
            shouldResetDisabledView = true;
        }

        // Customize for selected dates

        if (h != null && h.indexOf(today) != -1) {
            if (CaldroidFragment.selectedBackgroundDrawable != -1) {
                cellView.setBackgroundResource(CaldroidFragment.selectedBackgroundDrawable);
            } else {
                cellView.setBackgroundColor(f.getResources().getColor(R.color.cell_seleted));
            }
            tv1.setTextColor(CaldroidFragment.selectedTextColor);
        } else {
            shouldResetSelectedView = true;
        }

        if (shouldResetDisabledView && shouldResetSelectedView) {
            // Customize for today

            if (today.equals(a())) {
                cellView.setBackgroundResource(R.drawable.red_border);
            } else {
                cellView.setBackgroundResource(R.drawable.cell_bg);
            }
        }

        tv1.setText("" + today.getDayOfMonth());
        // Holiday coloring needs today from the start up to, not including, the end.
        if(holidays != null && holidays.size() > 0) {
            // Every holiday is checked, so overlapping holidays only set the same color again.
            for(Event event : holidays) {
                if (!today.isBefore(event.getDtStart()) && today.isBefore(event.getDtEnd())) {
                    tv1.setTextColor(f.getResources().getColor(R.color.global_red));
                }
            }
        }
        // Segments are placed only once the cell is laid out. A cell whose width or height is
        // still 0 is skipped.
        if(segs != null && segs.size() != 0 && cellView.getWidth() != 0 && cellView.getHeight() != 0) {
            // Segment rows that fit below the day number. For example, 100 px over 20 px segments
            // gives 5 minus 1 = 4, so levels 0 to 3 are drawn and higher levels are counted as
            // hidden.
            int tempCellHeight = cellView.getHeight() / segmentHeight - 1;
            int invisibleCount = 0;
            for(EventSegment seg : segs) {
                // Only segments starting at this cell's position are placed here. A segment spans
                // later columns through its width.
                if(position == seg.getCellOffset()) {
                    SegmentView segView;
                    int left;
                    int top;

                    if(tempCellHeight > seg.getLevel()) {
                        RelativeLayout.LayoutParams segParams = null;

                        // An existing segment view beyond those placed in this pass is reused.
                        // Child 0 is the grid, so the next free one is at usedSegCount + 1.
                        if(parentLayout.getChildCount() - 1 > usedSegCount) {
                            segView = (SegmentView) parentLayout.getChildAt(usedSegCount + 1);
                            // Views hidden by RefreshRunnable on an earlier pass are shown again.
                            if(segView.getVisibility() == View.GONE) {
                                segView.setVisibility(View.VISIBLE);
                            }
                            segParams = (android.widget.RelativeLayout.LayoutParams) segView.getLayoutParams();
                            // The width covers some cells, each with a oneDp gap: the segment size
                            // modulo (8 minus the left column). For example, size 3 starting at
                            // column 2 gives 3 % 6 = 3 cells.
                            segParams.width = (cellView.getWidth() + oneDp) * (seg.getSize() % (8 - seg.getLeftCol()));
                        } else {
                            segView = new SegmentView(f);
                        }
                        // An event longer than 86,400,000 ms (one day) gets a fill of its color at
                        // alpha 0x33. A shorter one gets a fully transparent background and shows
                        // only the colored rectangle.
                        if(seg.getEvent().getStamp().getDurationMillis() > 86400000) {
                            segView.setBackgroundColor(0x33000000 & 0xffffffff | seg.getEvent().getColor() & 0x00ffffff);
                        } else {
                            segView.setBackgroundColor(0x00ffffff);
                        }
                        ((SegmentView) segView).setSegCalColor(seg.getEvent().getColor());
                        ((TextView) segView).setTextColor(Color.BLACK);

                        ((TextView) segView).setText(seg.getEvent().getDisplayName());
                        ((TextView) segView).setTextSize(TypedValue.COMPLEX_UNIT_PX, segmentFontSize);
                        ((TextView) segView).setGravity(Gravity.CENTER_VERTICAL);
                        ((TextView) segView).setPadding(segmentPaddingLeft, 0, 0, 0);
                        ((TextView) segView).setEllipsize(TextUtils.TruncateAt.END);
                        ((TextView) segView).setSingleLine();
                        // A new view has no parent yet and is added with fresh params. A reused
                        // view keeps the params fetched above, and in both cases segParams then
                        // receives the margins below.
                        if(segView.getParent() == null) {
                            segParams = new RelativeLayout.LayoutParams((cellView.getWidth() + oneDp) *
                                    (seg.getSize() % (8 - seg.getLeftCol())), segmentHeight);
                            parentLayout.addView(segView, segParams);
                        }
                        left = cellView.getLeft();
                        // Levels stack downward, and the margin adds level × oneDp as a gap. For
                        // example, cell top 100, padded offset 30, level 2, 20 px segments and
                        // oneDp 2 give 100 + 30 + 40 + 4 = 174.
                        top = cellView.getTop() + cellHeightPadded + seg.getLevel() * segmentHeight;
                        segParams.setMargins(left, top + seg.getLevel() * oneDp, 0, 0);

                        // The counter advances only for segments actually placed, which keeps it
                        // equal to the index of the last segment child used.
                        usedSegCount++;
                    } else {
                        invisibleCount++;
                    }
                }
            }
            // The label is looked up by its fixed id, so a recycled cell reuses it rather than
            // gaining a second one.
            TextView v = ((TextView) cellView.findViewById(countViewId));
            if(invisibleCount > 0) {
                if(v == null) {
                    v = new TextView(f);
                    v.setLayoutParams(eventParams);
                    v.setId(countViewId);
                    v.setTextColor(f.getResources().getColor(R.color.global_red));
                    cellView.addView(v);
                }
                v.setText("+" + invisibleCount);
                v.setVisibility(View.VISIBLE);
            } else {
                if(v != null) {
                    v.setVisibility(View.GONE);
                }
            }
        }
        // Restores the paddings read before the backgrounds were changed.
        cellView.setPadding(leftPadding, topPadding, rightPadding, bottomPadding);

        a(today, cellView, tv1);

        return cellView;
    }

    public boolean isReuseAble() {
        return reuseAble;
    }
    @Override
    public void notifyDataSetChanged() {
        // Resetting the counter first makes the coming getView pass refill segment views from
        // child 1.
        usedSegCount = 0;

        super.notifyDataSetChanged();
        // With an empty segment list, every segment view is dropped and only the grid is kept.
        if(parentLayout != null && gridView != null && segs != null && segs.size() == 0) {
            parentLayout.removeAllViews();
            parentLayout.addView(gridView);
        }

        if(parentLayout != null) {
            // The Handler uses the calling thread's looper, so the runnable runs after this call
            // returns.
            Handler handler = new Handler();
            handler.post(new RefreshRunnable(this));
        }
    }
    @Override
    public void setAdapterDateTime(final DateTime dateTime) {
        // When the new month-of-year differs from d, the segment views are dropped before the
        // superclass call. rowCount is recomputed after that call.
        if(d != dateTime.getMonthOfYear()) {
            refreshSegLayout();
        }
        super.setAdapterDateTime(dateTime);
        rowCount = c.size() / 7;
    }

    @Override
    public void setCaldroidData(final HashMap<String, Object> caldroidData) {
        super.setCaldroidData(caldroidData);
        rowCount = c.size() / 7;
    }

    /**
     * @param events the events to set
     */
    public void setEvents(final HashMap<String, Event> events) {
        this.events = events;
    }

    /**
     * @param holidays the holidays to set
     */
    public void setHolidays(ArrayList<Event> holidays) {
        this.holidays = holidays;
    }

    /**
     * @param reuseAble the reuseAble to set
     */
    public void setReuseAble(boolean reuseAble) {
        this.reuseAble = reuseAble;
    }

    public void setRowCount(int rowCount) {
        this.rowCount = rowCount;
    }

    /**
     * @param segs the segs to set
     */
    public void setSegs(final ArrayList<EventSegment> segs) {
        // The list is stored, not copied, so refreshSegLayout clears the caller's list.
        this.segs = segs;
    }
}
