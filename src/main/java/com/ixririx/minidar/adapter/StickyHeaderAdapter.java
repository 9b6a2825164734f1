/*
 * Sticky header adapter for a list of events where adapter position 0 has no event of its own.
 * Position p maps to item p - 1, and positions past the end map to the last item. Events whose
 * start dates format to the same text share a header id, so they group under one header showing
 * that date. Position 0 and positions past the end get hidden headers.
 */
package com.ixririx.minidar.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eowise.recyclerview.stickyheaders.StickyHeadersAdapter;
import com.ixririx.minidar.R;
import com.ixririx.minidar.event.Event;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.util.List;

public class StickyHeaderAdapter implements StickyHeadersAdapter<StickyHeaderAdapter.HeaderHolder> {

    private List<Event> items;
    private DateTimeFormatter monthFormatter = DateTimeFormat.forStyle("FS");
    /**
     * Full date style with no time part. Its text is both the header title and the source of the
     * header id.
     */
    private DateTimeFormatter headerFormatter = DateTimeFormat.forStyle("F-");

    public StickyHeaderAdapter(List<Event> items) {
        this.items = items;
    }

    public static class HeaderHolder extends RecyclerView.ViewHolder {

        TextView titleView;

        public HeaderHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.title);
        }
    }

    @Override
    public long getHeaderId(int position) {
        long headerId = 0;
        // With no items, every position gets id 0.
        if (items.size() == 0) {
            headerId = 0;
        } else if (position == 0) {
            // Long.MIN_VALUE is below any 32-bit String hash, so position 0 never shares an id
            // with a date header.
            headerId = Long.MIN_VALUE;
        } else {
            Event item = (position > items.size())? items.get(items.size() -1) : items.get(position - 1);
            // The id is the hash of the formatted date. For example, two events on the same day
            // yield the same string and so the same header.
            headerId = headerFormatter.print(item.getDtStart()).hashCode();
        }
        return headerId;
    }

    @Override
    public HeaderHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_header, parent, false);
        return new HeaderHolder(view);
    }

    @Override
    public void onBindViewHolder(HeaderHolder viewholder, int position) {

        // Position 0 and positions past the end have no event to show, so their headers are
        // hidden.
        if (position == 0) {
            viewholder.itemView.setVisibility(View.GONE);
        } else if (position > items.size()) {
            viewholder.itemView.setVisibility(View.GONE);
        } else {
            Event item = items.get(position - 1);
            String title = headerFormatter.print(item.getDtStart());
            viewholder.titleView.setText(title);
        }
    }
}
