/*
 * Shows a master alarm switch and three sub-options (popup, sound, vibration) as four tappable
 * check images, and keeps them in the private "MinidarPref" preferences under push_alarm,
 * push_popup, push_sound and push_vibration. onCreate opens the preferences and binds the views.
 * onResume loads the stored values into the four boolean fields and paints the icons. Clicks flip
 * the fields and icons. onPause writes all four fields back. The fields are the only thing saved,
 * so a change reaches storage only through this create, resume, click, pause order.
 */
package com.ixririx.minidar;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

public class AlarmSettingActivity extends Activity implements View.OnClickListener {

	/**
	 * In-memory copy of the four settings; onPause saves exactly these values, whatever the icons
	 * show.
	 */
	boolean alarmEnabled, popupEnabled, soundEnabled, vibrationEnabled;
	ImageView alarmCheck1View, alarmCheck2View, alarmCheck3View, alarmCheck4View;

	SharedPreferences prefs;
	/**
	 * One editor is created in onCreate and reused for every onPause save.
	 */
	SharedPreferences.Editor prefsEditor;

	@Override
	public void onClick(View view) {
		try {
			switch (view.getId()) {
			case R.id.alarmCheck1:
				// Turning the master off clears all three sub-flags, so the next save stores
				// false, false, false, false.
				if (alarmEnabled) {
					alarmEnabled = false;
					popupEnabled = false;
					soundEnabled = false;
					vibrationEnabled = false;
					// Disabled views do not deliver clicks, so the three sub-toggles do nothing
					// while the master is off.
					alarmCheck2View.setEnabled(false);
					alarmCheck3View.setEnabled(false);
					alarmCheck4View.setEnabled(false);
					alarmCheck1View.setImageResource(R.drawable.ic_red_round_check_x);
					alarmCheck2View.setImageResource(R.drawable.ic_red_round_check_x);
					alarmCheck3View.setImageResource(R.drawable.ic_red_round_check_x);
					alarmCheck4View.setImageResource(R.drawable.ic_red_round_check_x);
				} else {
					// Turning the master back on re-enables the sub-views but leaves their flags
					// false and their icons crossed. Off then on therefore saves true, false,
					// false, false until each option is tapped again.
					alarmEnabled = true;
					alarmCheck2View.setEnabled(true);
					alarmCheck3View.setEnabled(true);
					alarmCheck4View.setEnabled(true);
					alarmCheck1View.setImageResource(R.drawable.ic_red_round_check);
				}
				break;
			case R.id.alarmCheck2:
				if (popupEnabled) {
					popupEnabled = false;
					alarmCheck2View.setImageResource(R.drawable.ic_red_round_check_x);
				} else {
					popupEnabled = true;
					alarmCheck2View.setImageResource(R.drawable.ic_red_round_check);
				}
				break;
			case R.id.alarmCheck3:
				if (soundEnabled) {
					soundEnabled = false;
					alarmCheck3View.setImageResource(R.drawable.ic_red_round_check_x);
				} else {
					soundEnabled = true;
					alarmCheck3View.setImageResource(R.drawable.ic_red_round_check);
				}
				break;
			case R.id.alarmCheck4:
				if (vibrationEnabled) {
					vibrationEnabled = false;
					alarmCheck4View.setImageResource(R.drawable.ic_red_round_check_x);
				} else {
					vibrationEnabled = true;
					alarmCheck4View.setImageResource(R.drawable.ic_red_round_check);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_alarm_setting);

			// MODE_PRIVATE limits this preferences file to the app's own processes.
			prefs = getSharedPreferences("MinidarPref", MODE_PRIVATE);
			prefsEditor = prefs.edit();

			alarmCheck1View = (ImageView) findViewById(R.id.alarmCheck1);
			alarmCheck1View.setOnClickListener(this);
			alarmCheck2View = (ImageView) findViewById(R.id.alarmCheck2);
			alarmCheck2View.setOnClickListener(this);
			alarmCheck3View = (ImageView) findViewById(R.id.alarmCheck3);
			alarmCheck3View.setOnClickListener(this);
			alarmCheck4View = (ImageView) findViewById(R.id.alarmCheck4);
			alarmCheck4View.setOnClickListener(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		try {
			// All four keys are written on every pause, even when nothing was tapped.
			prefsEditor.putBoolean("push_alarm", alarmEnabled);
			prefsEditor.putBoolean("push_popup", popupEnabled);
			prefsEditor.putBoolean("push_sound", soundEnabled);
			prefsEditor.putBoolean("push_vibration", vibrationEnabled);
			// commit writes synchronously before onPause returns, rather than queuing the write.
			prefsEditor.commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		try {
			// A missing key reads as true, so on a fresh install every option shows as on.
			alarmEnabled = prefs.getBoolean("push_alarm", true);
			if (alarmEnabled) {
				popupEnabled = prefs.getBoolean("push_popup", true);
				soundEnabled = prefs.getBoolean("push_sound", true);
				vibrationEnabled = prefs.getBoolean("push_vibration", true);

				alarmCheck1View.setImageResource(R.drawable.ic_red_round_check);

				if (popupEnabled) {
					alarmCheck2View.setImageResource(R.drawable.ic_red_round_check);
				} else {
					alarmCheck2View.setImageResource(R.drawable.ic_red_round_check_x);
				}

				if (soundEnabled) {
					alarmCheck3View.setImageResource(R.drawable.ic_red_round_check);
				} else {
					alarmCheck3View.setImageResource(R.drawable.ic_red_round_check_x);
				}

				if (vibrationEnabled) {
					alarmCheck4View.setImageResource(R.drawable.ic_red_round_check);
				} else {
					alarmCheck4View.setImageResource(R.drawable.ic_red_round_check_x);
				}

			} else {
				// With the master off, the sub-flags are not read from storage and keep their
				// current in-memory values; only the icons and enabled states are reset.
				alarmCheck2View.setEnabled(false);
				alarmCheck3View.setEnabled(false);
				alarmCheck4View.setEnabled(false);

				alarmCheck1View.setImageResource(R.drawable.ic_red_round_check_x);
				alarmCheck2View.setImageResource(R.drawable.ic_red_round_check_x);
				alarmCheck3View.setImageResource(R.drawable.ic_red_round_check_x);
				alarmCheck4View.setImageResource(R.drawable.ic_red_round_check_x);
			}	
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
