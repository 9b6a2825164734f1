/*
 * Handles the server reply to a wing request. Both outcomes set the fragment's upEnabled flag back
 * to true; on failure the icon is redrawn from the item's wing flag, the wing count is moved by
 * one and shown, and a toast reports the status code.
 */
package com.ixririx.minidar.tabs.calendar;

import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.ixririx.minidar.R;
import com.ixririx.minidar.event.Event;

import org.apache.http.Header;

class WingClickHandler extends AsyncHttpResponseHandler {
    final RecommendFragment.ItemClickHandler owner;
    final ImageView icon;
    final Event item;
    final TextView countView;

    WingClickHandler (RecommendFragment.ItemClickHandler owner, ImageView icon, Event item, TextView countView) {
        super();
        this.owner = owner;
        this.icon = icon;
        this.item = item;
        this.countView = countView;
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        icon.setImageResource(!item.isWing() ? R.drawable.up_icon_off : RecommendFragment.isNowDay() ? R.drawable.up_icon_on_0 : R.drawable.up_icon_on_2);
        owner.fragment.upEnabled = true;

        //if unwinging
        if (!item.isWing())
            item.setWings(item.getWings() + 1);
        //if winging
        else
            item.setWings(item.getWings() - 1);

        countView.setText(String.valueOf(item.getWings()));

        Toast.makeText(owner.fragment.getActivity(), "일정 띄워주기에 실패하였습니다." + statusCode, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        owner.fragment.upEnabled = true;
    }
}
