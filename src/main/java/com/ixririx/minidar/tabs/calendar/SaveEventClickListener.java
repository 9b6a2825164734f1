/*
 * Saves the date dialog's quick-add form as a new all-day, one-day event in the chosen collection,
 * sends it through ItemApi.createItem and closes the dialog. A blank title shows a toast instead
 * and leaves the dialog open.
 */
package com.ixririx.minidar.tabs.calendar;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.ixririx.minidar.api.ItemApi;
import com.ixririx.minidar.event.CalendarEvent;
import com.ixririx.minidar.event.Event;
import com.ixririx.minidar.event.Modifier;
import com.ixririx.minidar.util.AppConstants;
import com.ixririx.minidar.vo.CollectionVO;

import org.joda.time.DateTime;

import java.io.IOException;

class SaveEventClickListener implements View.OnClickListener {
    final DateSelectListener owner;
    final EditText titleInput;
    final Spinner collectionSpinner;
    final DateTime date;

    SaveEventClickListener(DateSelectListener dateSelectListener, EditText title, Spinner spinner, DateTime date) {
        this.owner = dateSelectListener;
        this.titleInput = title;
        this.collectionSpinner = spinner;
        this.date = date;
    }

    @Override
    public void onClick(View v) {
        String title = titleInput.getText().toString();

        InputMethodManager imm = (InputMethodManager) owner.owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);

        // The spinner item is a collection title, so loadCollection maps it back; this happens
        // before the title check, and the collection's color string then goes through
        // Color.parseColor.
        CollectionVO collection = owner.owner.loadCollection(collectionSpinner.getSelectedItem().toString());
        if (title.trim().length() > 0) {
            Event newEvent = new Event();
            // The iCal uid is set to the event's own uid.
            newEvent.setIcalUid(newEvent.getUid());
            newEvent.setDisplayName(title);
            newEvent.setColor(Color.parseColor(collection.getColor()));

            DateTime nowDate = org.joda.time.LocalDate.now().toDateTimeAtStartOfDay();
            CalendarEvent eventStamp = newEvent.getStamp();
            eventStamp.setDtStart(date);
            eventStamp.setAllDay(true);
            // P1D is an ISO 8601 duration of one day, so the event covers only the tapped date.
            eventStamp.setDuration("P1D");
            Modifier modby = newEvent.getModby();
            // The modifier records the signed-in login and the event's creation time.
            modby.setUserid(AppConstants.mLogin);
            modby.setAction(500);
            modby.setTimestamp(newEvent.getCreatedOn());
            newEvent.setParent(collection);
            try {
                ItemApi.createItem(owner.owner.getActivity(), newEvent, collection.getUid(), new CreateEventResponseHandler(this, newEvent));
            } catch (JsonGenerationException e) {
                e.printStackTrace();
            } catch (JsonMappingException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The dialog closes as soon as the request is issued, before
            // CreateEventResponseHandler hears back, and also when building the JSON throws.
            owner.owner.secondaryDialog.dismiss();
        } else {
            Toast.makeText(owner.owner.getActivity(), "제목을 입력해주세요.", Toast.LENGTH_SHORT).show();
        }
    }
}
