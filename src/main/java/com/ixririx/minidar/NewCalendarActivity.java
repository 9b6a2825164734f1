/*
 * Shows the steps of making a new calendar as three ViewPager pages, built by
 * NewCalendarTitleFragment, NewCalColorFragment and NewCalShareFragment through a
 * FragmentPagerAdapter. The public static fields hold the new calendar's name, colour and
 * visibility outside any instance. onCreate sets the visibility back to true each time the screen
 * opens.
 */
package com.ixririx.minidar;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Window;

import com.ixririx.minidar.calendar.NewCalColorFragment;
import com.ixririx.minidar.calendar.NewCalShareFragment;
import com.ixririx.minidar.calendar.NewCalendarTitleFragment;

public class NewCalendarActivity extends FragmentActivity{
	
	ViewPager pager;
	CalendarPagerAdapter adapter;
	LayoutInflater inflater;
	public static String newCalName;
	public static String newCalColor;
	public static boolean newCalVisible;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The pages are built with this context by the adapter, so the system's copies of them,
		// which can't be rebuilt without it, are not restored.
		super.onCreate(null);
		try{
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			setContentView(R.layout.activity_new_cal);
			inflater = getLayoutInflater();
			newCalVisible = true;
			
			pager = (ViewPager)findViewById(R.id.pager_new_cal);
			// The adapter gets this activity as the context for each page it builds.
			adapter = new CalendarPagerAdapter(this, getSupportFragmentManager());
			pager.setAdapter(adapter);
			
		}catch (Exception e){
			e.printStackTrace();
		}
	}
	
	
	public class CalendarPagerAdapter extends FragmentPagerAdapter{
		Context context;
		public CalendarPagerAdapter(Context _context, FragmentManager fm) {
			super(fm);
			context = _context;
		}
		
		@Override
		public int getCount(){
			return 3;
		}
		
		@Override
		public Fragment getItem(int pos){
			// If a constructor throws, the catch breaks out of the switch and null is returned; a
			// position outside 0 to 2 also gives null.
			switch (pos){
			case 0:
				try {
					return new NewCalendarTitleFragment(context);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			case 1:
				try {
					return new NewCalColorFragment(context);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			case 2:
				try {
					return new NewCalShareFragment(context);
				} catch (Exception e) {
					e.printStackTrace();
					break;
				}
			}
			return null;
		}

		@Override
		public long getItemId(int pos){
			// Each page's id is its position, so the pager keys its fragments as 0, 1 and 2.
			return pos;
		}
		
		@Override
		public CharSequence getPageTitle(int pos){
			// Both branches return null, so no page has a title.
			switch (pos){
			case 0:
				return null;
			default:
				return null;
			}
		}
	}
}
