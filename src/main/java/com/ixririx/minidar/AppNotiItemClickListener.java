/*
 * Lets a tap on a notice row open or close that notice. Opening a notice whose body has not been
 * loaded yet starts a fetch through the activity. Opening one whose body is already present, or
 * closing any notice, only asks the activity's handler to redraw the list.
 */
package com.ixririx.minidar;

import android.view.View;

import com.ixririx.minidar.vo.NoticeVO;

/**
 * One instance is made for each row, binding the adapter and the row's position. The position must
 * still index adapter.notices when the tap arrives.
 */
class AppNotiItemClickListener implements View.OnClickListener {
    AppNotiItemClickListener(AppNotiActivity.AppNotiAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    final AppNotiActivity.AppNotiAdapter adapter;
    final int position;

    @Override
    public void onClick(View v) {
        ((NoticeVO) adapter.notices.get(position)).setView(!((NoticeVO) adapter.notices.get(position)).isView());
        if (((NoticeVO) adapter.notices.get(position)).isView()) {
            if (((NoticeVO) adapter.notices.get(position)).getContent() != null) {
                // Message 3 makes AppNotiMessageHandler call notifyDataSetChanged, so the row is
                // redrawn with the body it already holds.
                adapter.activity.handler.sendEmptyMessage(3);
            } else {
                // A null body means the text was never fetched. The position goes along so the
                // result can be put back into the same row.
                adapter.activity.getAppNotiContent(((NoticeVO) adapter.notices.get(position)).getId(), position);
            }
        } else {
            // Closing needs no network call, only a redraw that hides the body.
            adapter.activity.handler.sendEmptyMessage(3);
        }
    }
}
