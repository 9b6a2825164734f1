/*
 * Item click handler on the country picker that hands the chosen country's code and name back to
 * the caller as a RESULT_OK intent and closes the picker.
 */
package com.ixririx.minidar.join;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

class CountryPickListener implements AdapterView.OnItemClickListener {

	final CountryCodeActivity activity;
	
	CountryPickListener(CountryCodeActivity a) {
		activity = a;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent(activity, PhoneNumActivity.class);
		// position indexes activity.countries, so the adapter must show that same list in the same
		// order.
		intent.putExtra("RE_COUNTRY_CODE", activity.countries.get(position).countryCode);
		intent.putExtra("RE_COUNTRY_NAME", activity.countries.get(position).countryName);
		activity.setResult(Activity.RESULT_OK, intent);
		activity.finish();
	}
}
