/*
 * Feeds a RecyclerView with a list of events framed by a header row at adapter position 0 and a
 * footer row after the last event, so each event's adapter position is one more than its list
 * index. The add methods skip events whose uid is already in the list, then send insert
 * notifications shifted by one to make room for the header. The header and footer buttons share
 * one optional click listener, and setMoreButton switches their text. Event rows pass their bound
 * event to the click listener given to the constructor.
 */
package com.ixririx.minidar.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixririx.minidar.MinidarApplication;
import com.ixririx.minidar.R;
import com.ixririx.minidar.event.Event;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Collection;
import java.util.List;

/**
 * 상단 헤더와 하단 푸터 버튼이 있는 일정 목록 어댑터
 */
public class EventListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
  /**
   * The caller's list is held by reference and changed in place. It is indexed from 0, while event
   * rows start at adapter position 1.
   */
  private List<Event> dataList;
  private com.ixririx.minidar.adapter.OnEventClickListener clickListener;
  /**
   * Joda "HH" is the 24-hour clock, so March 7 at 14:05 prints
   * "03. 07 14:05".
   */
  private DateTimeFormatter dateFormat = DateTimeFormat.forPattern("MM. dd HH:mm");
  /**
   * Date prefix for all-day events. The trailing space separates it from the all-day label that
   * onBindViewHolder appends.
   */
  private DateTimeFormatter alldayDateFormat = DateTimeFormat.forPattern("MM. dd ");
  /**
   * Used only to read the all-day label string.
   */
  private Context context = MinidarApplication.getAppContext();
  /**
   * Last header button created, kept so setMoreButton can change its text. It stays null until the
   * header view has been created.
   */
  private Button headerButton;
  private Button footerButton;
  /**
   * Attached to the header and footer only inside onCreateViewHolder, so it must be set before
   * those views are created to take effect.
   */
  private View.OnClickListener moreClickListener;

  public EventListAdapter(List<Event> modelData, com.ixririx.minidar.adapter.OnEventClickListener clickListener) {
    if (modelData == null) {
      throw new IllegalArgumentException("modelData must not be null");
    }
    this.dataList = modelData;
    this.clickListener = clickListener;
    // Stable ids rely on getItemId giving fixed ids to the header and footer.
    setHasStableIds(true);
  }

  /**
   * position is a list index, not an adapter position.
   */
  private void insertIfAbsent(int position, Event event) {
    if (!containsUid(event.getUid())) {
      dataList.add(position, event);
    }
  }

  /**
   * Inserts in the collection's order starting at position, advancing the index only for events
   * actually inserted. Because containsUid sees earlier inserts, a uid repeated inside the
   * collection is added once.
   */
  private void insertAllIfAbsent(int position, Collection<Event> events) {
    if (dataList != null) {
      for (Event event: events) {
        if (!containsUid(event.getUid())) {
          dataList.add(position, event);
          position += 1;
        }
      }
    }
  }

  private void appendAllIfAbsent(Collection<Event> events) {
    if (dataList != null) {
      for (Event event: events) {
        if (!containsUid(event.getUid())) dataList.add(event);
      }
    }
  }

  /**
   * Linear scan of the whole list. Every event in the list needs a non-null uid, since equals is
   * called on it.
   */
  private boolean containsUid(String uid) {
    for (Event event: dataList) {
      if (event.getUid().equals(uid)) return true;
    }
    return false;
  }

  public void addData(Event newValue, int position) {
    int previousSize = dataList.size();
    insertIfAbsent(position, newValue);
    // Notifies only when the event was really inserted. The +1 skips the header, so list index 0
    // becomes adapter position 1.
    if (dataList.size() > previousSize) notifyItemInserted(position + 1);
  }

  public void addList(int position, Collection<Event> events) {
    int previousSize = dataList.size();
    insertAllIfAbsent(position, events);
    int sizeChanged = dataList.size() - previousSize;
    // sizeChanged counts only the new events. For example, 3 events with 1 duplicate give a range
    // of 2 starting at position+1.
    notifyItemRangeInserted(position + 1, sizeChanged);
  }

  public void addList(Collection<Event> events) {
    if (events == null || events.size() == 0) {
      return;
    }
    // The old size is also the list index of the first appended event. With 4 events already
    // present, new rows start at adapter position 5.
    int startingPosition = dataList.size();
    appendAllIfAbsent(events);
    notifyItemRangeInserted(startingPosition + 1, dataList.size() - startingPosition);
  }

  public Event getItem(int position) {
    // Takes an adapter position, not a list index.
    return dataList.get(position - 1);
  }

  @Override
  public int getItemCount() {
    // Two extra rows: the header and the footer.
    return dataList.size() + 2;
  }

  @Override
  public long getItemId(int position) {
    // The long extremes are reserved for the header and footer. Event ids are int hash codes
    // widened to long, so they can never equal either extreme.
    if (position == 0) return Long.MIN_VALUE;
    if (position > dataList.size()) return Long.MAX_VALUE;
    Event e = dataList.get(position - 1);
    return e.hashCode();
  }

  @Override
  public int getItemViewType(int position) {
    // The header and footer get reserved view types. Event rows get RecyclerView.Adapter's default
    // type, which is 0.
    if (position == 0) return Integer.MIN_VALUE + 2;
    if (position > dataList.size()) return Integer.MIN_VALUE + 1;
    return super.getItemViewType(position - 1);
  }

  public View.OnClickListener getMoreClickListner() {
    return moreClickListener;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    // Header and footer text is set when the view is created, so there is nothing to bind here.
    if (holder.getItemViewType() == Integer.MIN_VALUE + 2 ||
        holder.getItemViewType() == Integer.MIN_VALUE + 1) return;
    EventViewHolder entryViewHolder = (EventViewHolder) holder;
    final Event current = dataList.get(position - 1);
    // Stored so the holder's click handler can hand this event on.
    entryViewHolder.entity = current;
    entryViewHolder.colorView.setBackgroundColor(current.getColor());
    // Timed events show date and time; untimed ones show the date followed by the all-day label.
    if (current.getStamp().isHasTime()) {
      entryViewHolder.timeView.setText(this.dateFormat.print(current.getDtStart()));
    } else {
      entryViewHolder.timeView.setText(this.alldayDateFormat.print(current.getDtStart())
          + context.getString(R.string.eventlist_allday));
    }
    entryViewHolder.titleView.setText(current.getDisplayName());
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder holder;
    View view;
    if (viewType == Integer.MIN_VALUE + 2) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eventlist_header, parent, false);
      holder = new HeaderFooterHolder(view);
      // The cast requires the layout's root to be a Button. Each newly created header replaces the
      // stored reference.
      headerButton = (Button) view;
      headerButton.setText(R.string.eventlist_header);
      if (this.moreClickListener != null) {
        view.setOnClickListener(moreClickListener);
      }
    } else if (viewType == Integer.MIN_VALUE + 1) {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_eventlist_footer, parent, false);
      holder = new HeaderFooterHolder(view);
      footerButton = (Button) view;
      footerButton.setText(R.string.eventlist_footer);
      if (this.moreClickListener != null) {
        view.setOnClickListener(moreClickListener);
      }
    } else {
      view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_event_list_layout, parent, false);
      holder = new EventViewHolder(view, this.clickListener);
    }
    return holder;
  }

  public void removeAllData() {
    int size = dataList.size();
    dataList.clear();
    // The header stays at position 0, so the removed range starts at 1 and leaves the footer in
    // place.
    notifyItemRangeRemoved(1, size);
  }

  public void removeData(int position) {
    // position is a list index, so the notified adapter position is one higher.
    dataList.remove(position);
    notifyItemRemoved(position + 1);
  }

  /**
   * true shows the progress text on both buttons; false restores their normal labels. It affects
   * only buttons that already exist.
   */
  public void setMoreButton(boolean more) {
    if (more) {
      if (this.headerButton != null) {
        this.headerButton.setText(R.string.eventlist_progress);
      }
      if (this.footerButton != null) {
        this.footerButton.setText(R.string.eventlist_progress);
      }
    } else {
      if (this.headerButton != null) {
        this.headerButton.setText(R.string.eventlist_header);
      }
      if (this.footerButton != null) {
        this.footerButton.setText(R.string.eventlist_footer);
      }
    }
  }

  public void setMoreClickListner(View.OnClickListener listener) {
    this.moreClickListener = listener;
  }

  /**
   * Row for one event. Clicks pass the event stored by onBindViewHolder to the listener.
   */
  public final class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    TextView titleView;
    TextView timeView;
    View colorView;
    com.ixririx.minidar.adapter.OnEventClickListener clickListener;
    Event entity;

    /**
     * This constructor registers no click handling.
     */
    public EventViewHolder(View itemView) {
      super(itemView);
      colorView = itemView.findViewById(R.id.view_item_event_list_color);
      titleView = (TextView) itemView.findViewById(R.id.tv_item_event_list_title);
      timeView = (TextView) itemView.findViewById(R.id.tv_item_event_list_time);
    }

    public EventViewHolder(View itemView, com.ixririx.minidar.adapter.OnEventClickListener clickListener) {
      this(itemView);
      this.clickListener = clickListener;
      // The holder itself receives the row's clicks.
      itemView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
      // Clicks are ignored while the list is empty.
      if (EventListAdapter.this.dataList.size() > 0) {
        this.clickListener.onClick(view, this.entity);
      }
    }
  }

  /**
   * Header and footer rows need no view references beyond the root.
   */
  public static final class HeaderFooterHolder extends RecyclerView.ViewHolder {
    public HeaderFooterHolder(View itemView) {
      super(itemView);
    }
  }
}
