/*
 * Records the position of each spinner selection in the adapter's lastPosition field. When the
 * selection is cleared, the last stored value is kept.
 */
package com.ixririx.minidar;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final MainActivity.NotiAdapter owner;

    SpinnerSelectionListener(MainActivity.NotiAdapter owner) {
        this.owner = owner;
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        owner.lastPosition = i;
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }
}
