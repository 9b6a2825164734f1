/*
 * Handles taps in the calendar-list dialog. The cancel controls only close it, and the add control
 * opens NewCalendarActivity. Confirm saves the edited selections, sends only the collections whose
 * selection changed, reloads events and closes the dialog. fragment.collections holds the edited
 * state and fragment.allCollections the state before editing, and the two are compared by index.
 */
package com.ixririx.minidar.tabs.calendar;

import android.content.Intent;
import android.view.View;

import com.ixririx.minidar.NewCalendarActivity;
import com.ixririx.minidar.R;

import java.util.ArrayList;

class CollectionDialogClickListener implements View.OnClickListener {
    final CalendarFragment fragment;

    CollectionDialogClickListener(CalendarFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        try {
            Intent intent;
            switch (view.getId()) {
                case R.id.iv_cal_list_dialog_cancel:
                case R.id.tv_cal_list_cancel:
                    // Breaking out of the switch reaches the shared dismiss below.
                    break;
                case R.id.ll_cal_add_layout:
                    intent = new Intent(fragment.getActivity(), NewCalendarActivity.class);
                    fragment.startActivity(intent);
                    // Dismisses here and returns, so the shared dismiss after the switch is
                    // skipped.
                    fragment.calendarListDialog.dismiss();
                    return;
                case R.id.tv_cal_list_confirm:
                    fragment.collectionDb.updateSelectedCollections(fragment.collections);
                    ArrayList changedCollections = new ArrayList();
                    ArrayList changedSubscriptions = new ArrayList();

                    // only collections whose selection changed are sent, split by shared state
                    for (int i = 0; i < fragment.allCollections.size(); ++i) {
                        // Both lists must have the same length and order. A shorter collections
                        // list throws here, the catch only logs it, and the dialog stays open.
                        if (fragment.allCollections.get(i).getSelect() != fragment.collections.get(i).getSelect()) {
                            // A getShare() of 0 goes to the collection batch; any other value goes
                            // to the subscription batch.
                            if (fragment.collections.get(i).getShare() == 0) {
                                changedCollections.add(fragment.collections.get(i));
                            } else {
                                changedSubscriptions.add(fragment.collections.get(i));
                            }
                        }
                    }

                    fragment.sendToSelectedCollection(changedCollections);
                    fragment.sendToSelectedSubscription(changedSubscriptions);
                    fragment.loadEvents(0, fragment.today);
                    break;
                default:
                    // Any other view id returns without dismissing the dialog.
                    return;
            }

            fragment.calendarListDialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
