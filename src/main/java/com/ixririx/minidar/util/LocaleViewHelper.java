/*
 * Reorders name and birthday views for languages other than Korean and builds a display name in
 * locale order. Within a LinearLayout the views are removed and re-added at each other's child
 * indexes; under any other parent they swap layout params instead.
 */
package com.ixririx.minidar.util;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.ixririx.minidar.MinidarApplication;

import java.util.Locale;

public class LocaleViewHelper {

	/**
	 * Swaps two views that share a parent. Removing the higher index first keeps the lower one
	 * valid: views at 1 and 3 are removed, then second is added at 1 and first at 3.
	 */
	public static void changeNameView(View first, View second){
		if (!Locale.KOREAN.getLanguage().equals(Locale.getDefault().getLanguage())) {
			int indexFirst = 0;
			int indexSecond = 0;

			ViewParent parent = first.getParent();
			if (parent instanceof LinearLayout) {
				LinearLayout parentLayout = (LinearLayout) parent;
				indexFirst = parentLayout.indexOfChild(first);
				indexSecond = parentLayout.indexOfChild(second);

				parentLayout.removeViewAt(Math.max(indexFirst, indexSecond));
				parentLayout.removeViewAt(Math.min(indexFirst, indexSecond));

				if (indexFirst < indexSecond) {
					parentLayout.addView(second, indexFirst);
					parentLayout.addView(first, indexSecond);
				} else {
					parentLayout.addView(first, indexSecond);
					parentLayout.addView(second, indexFirst);
				}
			} else {// If view is not in Linear Layout
				ViewGroup.LayoutParams params1 = first.getLayoutParams();
				ViewGroup.LayoutParams params2 = second.getLayoutParams();

				first.setLayoutParams(params2);
				second.setLayoutParams(params1);
			}
		}	
	}
	
	public static void changeBirthDayView(View y, View d, View m) {
		// Moves d to y's slot, m to d's slot and y to m's slot. Removing m, then d, then y keeps
		// each index valid when the views sit in the order y, d, m; at 0, 1, 2 they end as d, m,
		// y.
		if (Locale.getDefault() != Locale.KOREAN) {
			int indexY = 0;
			int indexD = 0;
			int indexM = 0;

			ViewParent parent = y.getParent();
			if (parent instanceof LinearLayout) {
				LinearLayout parentLayout = (LinearLayout) parent;
				indexY = parentLayout.indexOfChild(y);
				indexD = parentLayout.indexOfChild(d);
				indexM = parentLayout.indexOfChild(m);

				parentLayout.removeViewAt(indexM);
				parentLayout.removeViewAt(indexD);
				parentLayout.removeViewAt(indexY);

				parentLayout.addView(d, indexY);
				parentLayout.addView(m, indexD);
				parentLayout.addView(y, indexM);

			} else {// If view is not in Linear Layout
				ViewGroup.LayoutParams paramsY = y.getLayoutParams();
				ViewGroup.LayoutParams paramsD = d.getLayoutParams();
				ViewGroup.LayoutParams paramsM = m.getLayoutParams();

				// Each view takes the params of the slot it moves into, matching the index moves
				// above.
				y.setLayoutParams(paramsM);
				d.setLayoutParams(paramsY);
				m.setLayoutParams(paramsD);
			}
		}
	}
	
	/**
	 * Reads the language from the app's resource configuration, not the default locale. With ko,
	 * Ann and Lee give LeeAnn; any other language gives Ann Lee.
	 */
	public static String getName(String firstName, String lastName) {
		String name = "";		
		Locale locale= MinidarApplication.getAppContext().getResources().getConfiguration().locale;
		if(locale.getLanguage().equals("ko")){
			name= lastName+firstName;
		}else{
			name= firstName+" "+lastName;		
		}
		return name;
	}

	
}
