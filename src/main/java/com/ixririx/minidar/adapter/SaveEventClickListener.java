/*
 * Saves a quick event from the day dialog. It reads the shared title field, hides the keyboard and
 * resolves the spinner's selected collection title to a collection uid. It then posts a new
 * EventVO for the dialog's day as message 0.
 */
package com.ixririx.minidar.adapter;

import android.content.Context;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Spinner;
import android.widget.Toast;

import com.ixririx.minidar.vo.EventVO;

class SaveEventClickListener implements View.OnClickListener {
    final Spinner spinner;
    final DayClickListener owner;

    SaveEventClickListener(DayClickListener owner, Spinner spinner) {
        this.owner = owner;
        this.spinner = spinner;
    }

    @Override
    public void onClick(View view) {
        String title = owner.calendar.editText.getText().toString();
        InputMethodManager imm = (InputMethodManager) owner.calendar.context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(owner.calendar.editText.getWindowToken(), 0);
        // The collection is resolved from the spinner item's text before the title is checked, so
        // the lookup runs even for a title that is then rejected.
        String selectedCollectionId = owner.calendar.selectedCollectionUid(spinner.getSelectedItem().toString());
        // A title that is empty or only whitespace is rejected with a short toast, and the dialog
        // stays open for another try.
        if (title.trim().length() > 0) {
            EventVO event = new EventVO("", title, selectedCollectionId, owner.day.getYear(), owner.day.getMonth(), owner.day.getDay(), 1);

            Message msg = new Message();
            msg.what = 0;
            msg.obj = event;
            owner.calendar.handler.sendMessage(msg);
            owner.calendar.dialog.dismiss();
        } else {
            Toast.makeText(owner.calendar.context, "제목을 입력해주세요.", Toast.LENGTH_SHORT).show();
        }
    }
}
