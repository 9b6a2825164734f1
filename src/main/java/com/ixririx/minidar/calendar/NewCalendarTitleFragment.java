/*
 * Lets the user enter a new calendar's title and pick one of two visibility options, keeping both
 * in static fields of NewCalendarActivity so they outlive this view. onCreateView loads the stored
 * title and wires the clicks, onPause writes the typed title back and hides the keyboard, and
 * onResume reloads it. A click on either option sets NewCalendarActivity.newCalVisible and redraws
 * both options.
 */
package com.ixririx.minidar.calendar;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixririx.minidar.NewCalendarActivity;
import com.ixririx.minidar.R;

public class NewCalendarTitleFragment extends Fragment implements View.OnClickListener {
	EditText titleInput;
	LinearLayout visibleOLayout;
	LinearLayout visibleXLayout;
	ImageView visibleOIcon;
	ImageView visibleXIcon;
	TextView visibleOText;
	TextView visibleXText;
	Context context;
	public NewCalendarTitleFragment() {
		super();
	}
	/**
	 * Android recreates fragments through the no-argument constructor, which leaves context null
	 * until onCreateView falls back to the activity.
	 */
	public NewCalendarTitleFragment(Context context) {
		super();
		this.context = context;
	}
	
	/**
	 * Built with the instance, before any view exists; it is attached to titleInput only in
	 * onCreateView.
	 */
	TextWatcher titleWatcher = new NewCalendarTitleWatcher(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		View view = null;

		try
		{
			if (context == null) context = getActivity();
			view = inflater.inflate(R.layout.fragment_new_cal_title, null);
			
			titleInput = (EditText) view.findViewById(R.id.et_new_calendar_title);
			titleInput.setText(NewCalendarActivity.newCalName);
			titleInput.addTextChangedListener(titleWatcher);
			
			visibleOLayout = (LinearLayout) view.findViewById(R.id.ll_new_calendar_visible_o_layout);
			visibleOLayout.setOnClickListener(this);
			visibleXLayout = (LinearLayout) view.findViewById(R.id.ll_new_calendar_visible_x_layout);
			visibleXLayout.setOnClickListener(this);
			visibleOIcon = (ImageView) view.findViewById(R.id.iv_new_calendar_visible_o);
			visibleXIcon = (ImageView) view.findViewById(R.id.iv_new_calendar_visible_x);
			visibleOText = (TextView) view.findViewById(R.id.tv_new_calendar_visible_o);
			visibleXText = (TextView) view.findViewById(R.id.tv_new_calendar_visible_x);

			// Draws the options from the stored flag, so an earlier choice shows again.
			setVisibleLayoutChange();
		} 
		catch (Exception e) 
		{
			// Failures are only printed, so the returned view may be null or partly wired.
			e.printStackTrace();
		}

		return view;

	}

	public void onPause(){
		super.onPause();
		
		try {
			// Saving here, before the view can go away, is what lets onResume and a rebuilt view
			// restore the text.
			NewCalendarActivity.newCalName = titleInput.getText().toString();
			InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(titleInput.getWindowToken(), 0);			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void onResume(){
		super.onResume();
		
		try {
			titleInput.setText(NewCalendarActivity.newCalName);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * When newCalVisible is true the O side gets the "_c" background, white icon and white text,
	 * and the X side the plain background, pink icon and "#AACF345C" text; false swaps the sides.
	 */
	public void setVisibleLayoutChange(){
		if(NewCalendarActivity.newCalVisible){
			visibleOLayout.setBackgroundResource(R.drawable.cal_left_bg_c);
			visibleXLayout.setBackgroundResource(R.drawable.cal_right_bg);
			visibleOIcon.setImageResource(R.drawable.ic_unlock_white);
			visibleXIcon.setImageResource(R.drawable.ic_lock_pink);
			visibleOText.setTextColor(Color.parseColor("#FFFFFF"));
			visibleXText.setTextColor(Color.parseColor("#AACF345C"));
		}else{
			visibleOLayout.setBackgroundResource(R.drawable.cal_left_bg);
			visibleXLayout.setBackgroundResource(R.drawable.cal_right_bg_c);
			visibleOIcon.setImageResource(R.drawable.ic_unlock_pink);
			visibleXIcon.setImageResource(R.drawable.ic_lock_white);
			visibleOText.setTextColor(Color.parseColor("#AACF345C"));
			visibleXText.setTextColor(Color.parseColor("#FFFFFF"));
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.ll_new_calendar_visible_o_layout:
			NewCalendarActivity.newCalVisible = true;
			break;
		case R.id.ll_new_calendar_visible_x_layout:
			NewCalendarActivity.newCalVisible = false;
			break;
		}
		// Runs for any id, so an unmatched click only redraws the current state.
		setVisibleLayoutChange();
	}

}
