/*
 * Feeds a RecyclerView with Event cards and an optional trailing progress footer. Each position
 * below items.size() binds an event card; when the footer flag is on, one extra position at the
 * end uses the footer view type and the progress layout. Card holders pass clicks on the card, the
 * writer name and the up button to the click handler, together with the event at their position.
 * The list passed in is the adapter's live backing list: the add and remove methods change it and
 * send the matching RecyclerView notifications.
 */
package com.ixririx.minidar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixririx.minidar.R;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.image.ImageLoader;
import com.ixririx.minidar.tabs.calendar.RecommendFragment;
import com.ixririx.minidar.util.LocaleViewHelper;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.Collection;
import java.util.List;

public class TimelineAdapter extends RecyclerView.Adapter {

    /**
     * Not copied: addList, addData, removeData and removeAllData change the caller's list
     * directly.
     */
    private List<Event> items;
    /**
     * Handed to each holder as it is created, so it must be set before views are created; holders
     * created earlier keep the old handler.
     */
    RecommendFragment.ItemClickHandler itemClickListener;
    private boolean footerEnabled;
    /**
     * Joda styles: "FS" prints a full date with a short time, and "F-" prints a full date with no
     * time.
     */
    private DateTimeFormatter dateFormatter = DateTimeFormat.forStyle("FS");
    private DateTimeFormatter dayFormatter = DateTimeFormat.forStyle("F-");

    ImageLoader imageLoader;

    public static final class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

    public final class EventViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView markerView;
        TextView titleView;
        TextView dateView;
        TextView writerView;
        ImageView upImageView;
        TextView locationView;
        TextView heightCountView;
        ImageView eventImageView;

        RelativeLayout upLayout;
        RecommendFragment.ItemClickHandler itemClickListener;

        /**
         * The card, the writer name and the up layout all use this holder as their click listener;
         * the clicked view is passed on so the handler can tell them apart.
         */
        public EventViewHolder(View itemView, RecommendFragment.ItemClickHandler itemClickHandler) {
            this(itemView);
            itemClickListener = itemClickHandler;
            itemView.setOnClickListener(this);
            writerView.setOnClickListener(this);

            upLayout.setOnClickListener(this);

        }

        public EventViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_recommend_event_layout_title);
            dateView = (TextView) itemView.findViewById(R.id.tv_recommend_event_layout_date);
            writerView = (TextView) itemView.findViewById(R.id.tv_recommend_writer_cal);
            locationView = (TextView) itemView.findViewById(R.id.tv_recommend_event_layout_location);
            heightCountView = (TextView) itemView.findViewById(R.id.tv_recommend_height_count);
            markerView = (ImageView) itemView.findViewById(R.id.iv_recommend_marker);
            upImageView = (ImageView) itemView.findViewById(R.id.iv_recommend_up_img);
            eventImageView = (ImageView) itemView.findViewById(R.id.iv_recommend_event_layout_img);

            upLayout = (RelativeLayout) itemView.findViewById(R.id.rl_recommend_up_layout);
        }

        @Override
        public void onClick(View view) {

            // Looks up the item only when the holder's position is valid for the list.
            int position = getPosition();
            if (position != RecyclerView.NO_POSITION && position < items.size()) {
                itemClickListener.onClick(view, items.get(position));
            }
        }
    }
    public TimelineAdapter(List<Event> modelData, ImageLoader imageLoader) {
        // A null list is rejected at construction, since every count and bind reads items.
        if (modelData == null) {
            throw new IllegalArgumentException(
                    "modelData must not be null");
        }

        this.imageLoader = imageLoader;

        this.items = modelData;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // -2147483647 is the footer view type
        if (viewType == -2147483647) {
            // The footer inflates the progress layout; every other view type gets an event card.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.progress, parent, false);

            return new FooterViewHolder(view);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timesquare_layout, parent,
                false);

        return new EventViewHolder(view, itemClickListener);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        // Footer positions have nothing to bind.
        if (h.getItemViewType() != -2147483647) {
            EventViewHolder holder = (EventViewHolder) h;
            Event item = items.get(position);
            holder.titleView.setText(item.getDisplayName());

            // Events whose stamp reports a time show date and time; the others show only the date.
            if (item.getStamp().isHasTime()) {
                holder.dateView.setText(dateFormatter.print(item.getDtStart()));
            } else {
                holder.dateView.setText(dayFormatter.print(item.getDtStart()));
            }

            // A missing or empty location hides the marker and the text with INVISIBLE, which
            // keeps their space so the card layout does not shift.
            if (item.getStamp().getLocation() != null && item.getStamp().getLocation().length() > 0) {
                holder.markerView.setVisibility(View.VISIBLE);
                holder.locationView.setVisibility(View.VISIBLE);
                holder.locationView.setText(item.getStamp().getLocation());
            } else {
                holder.markerView.setVisibility(View.INVISIBLE);
                holder.locationView.setVisibility(View.INVISIBLE);

            }

            holder.writerView.setText(LocaleViewHelper.getName(item.getModby().getFirstname(), item.getModby().getLastname()));
            holder.heightCountView.setText(String.valueOf(item.getWings()));

            // When isWing() is true, RecommendFragment.isNowDay() picks which "on" icon is shown;
            // otherwise the "off" icon is used.
            if (item.isWing()) {
                holder.upImageView.setImageResource(RecommendFragment.isNowDay() ? R.drawable.up_icon_on_0 : R.drawable.up_icon_on_2);
            } else {
                holder.upImageView.setImageResource(R.drawable.up_icon_off);
            }

            // Only the first attachment is loaded, with ts_default_img as the placeholder. Events
            // with no attachment get the default directly, which also resets a recycled image
            // view.
            if (item.getStamp().getAttach().size() > 0) {
                imageLoader.DisplayImage(item.getStamp().getAttach().get(0), holder.eventImageView, R.drawable.ts_default_img);
            } else {
                holder.eventImageView.setImageResource(R.drawable.ts_default_img);
            }

        }
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at index items.size(). For example, with 10 events and the footer on,
        // position 10 is the footer and getItemCount returns 11.
        if (position == getBasicItemCount() && useFooter()) {
            return -2147483647;
        }
        return super.getItemViewType(position);
    }

    /**
     * 베이직 아이템 카운트
     */
    public int getBasicItemCount() {
        return items.size();
    }

    /**
     * 베이직 아이템 타입
     */
    public int getBasicItemType(int position) {
        return getItemViewType(position);
    }

    public Event getItem(int location) {
        return items.get(location);
    }

    @Override
    public int getItemCount() {
        int itemCount = getBasicItemCount();
        if (useFooter()) {
            return itemCount + 1;
        }
        return itemCount;
    }

    /**
     * 푸터 사용 여부
     */
    public boolean useFooter() {
        return footerEnabled;
    }

    /**
     * 푸터 세팅
     */
    public void setFooter(boolean enabled) {
        footerEnabled = enabled;
    }

    public void addList(Collection<Event> list) {
        if (list != null) {
            // startIndex is the old size, so the notification covers exactly the appended range; a
            // null collection changes nothing.
            int startIndex = items.size();
            items.addAll(list);
            notifyItemRangeInserted(startIndex, list.size());
        }
    }

    public void addData(Event event, int location) {
        // location may range from 0 to items.size(); List.add throws outside that range.
        items.add(location, event);
        notifyItemInserted(location);
    }


    public void removeData(int location) {
        items.remove(location);
        notifyItemRemoved(location);
    }

    public void removeAllData() {
        // The count is taken before clear, because afterwards the size is 0 and the notification
        // would cover nothing.
        int itemCount = items.size();
        items.clear();
        notifyItemRangeRemoved(0, itemCount);
    }

    public RecommendFragment.ItemClickHandler getItemClickListener() {
        return itemClickListener;
    }

    public void setItemClickListener(RecommendFragment.ItemClickHandler itemClickListener) {
        this.itemClickListener = itemClickListener;
    }
}
