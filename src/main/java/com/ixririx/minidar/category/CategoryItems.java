/*
 * Holds three index-aligned tables for a category picker: spinnerValues holds the server category
 * codes, spTitle the localized titles and spIcon the drawable resource ids, so index i of each
 * describes the same category. Index 0 pairs an empty code with the category_all title, which
 * means no category filter. The constructor fills the titles and icons through init, which needs a
 * Context that can resolve resources.
 */
package com.ixririx.minidar.category;

import android.content.Context;

import com.ixririx.minidar.R;

public class CategoryItems {
	Context context;

	public String[] spinnerValues = new String[] { "", "FREE", "FOOD", "ART",
			"FESTIVAL", "BEAUTY", "TRAVEL", "SPORTS", "TECHNOLOGY", "FAMILY",
			"HOBBY", "VOLUNTEER", "ENTERTAINMENT", "BUSINESS", "EDUCATION",
			"ECONOMY", "RELIGION" };

	/**
	 * Both arrays have 18 slots and init fills indexes 0 to 16, so slot 17 stays null in spTitle
	 * and 0 in spIcon.
	 */
	public String[] spTitle = new String[18];
	public int[] spIcon = new int[18];

	public CategoryItems(Context context) {
		this.context = context;
		// An exception inside init is only printed, and the object is still built. Every slot
		// after the failing assignment stays null or 0.
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Titles resolved through the Context follow the current locale, so the codes in
	 * spinnerValues, not these titles, stay the same across languages.
	 */
	public void init() {
		spTitle[0] = context.getResources().getString(R.string.category_all);
		spTitle[1] = context.getResources().getString(R.string.category_free);
		spTitle[2] = context.getResources().getString(R.string.category_food);
		spTitle[3] = context.getResources().getString(R.string.category_art);
		spTitle[4] = context.getResources().getString(R.string.category_festival);
		spTitle[5] = context.getResources().getString(R.string.category_beauty);
		spTitle[6] = context.getResources().getString(R.string.category_travel);
		spTitle[7] = context.getResources().getString(R.string.category_sports);
		spTitle[8] = context.getResources().getString(R.string.category_technology);
		spTitle[9] = context.getResources().getString(R.string.category_family);
		spTitle[10] = context.getResources().getString(R.string.category_hobby);
		spTitle[11] = context.getResources().getString(R.string.category_volunteer);
		spTitle[12] = context.getResources().getString(R.string.category_entertainment);
		spTitle[13] = context.getResources().getString(R.string.category_business);
		spTitle[14] = context.getResources().getString(R.string.category_education);
		spTitle[15] = context.getResources().getString(R.string.category_economy);
		spTitle[16] = context.getResources().getString(R.string.category_religion);

		spIcon[0] = R.drawable.ic_cg_all;
		spIcon[1] = R.drawable.ic_cg_finance;
		spIcon[2] = R.drawable.ic_cg_food;
		spIcon[3] = R.drawable.ic_cg_culture;
		spIcon[4] = R.drawable.ic_cg_festival;
		spIcon[5] = R.drawable.ic_cg_beauty;
		spIcon[6] = R.drawable.ic_cg_travel;
		spIcon[7] = R.drawable.ic_cg_sports;
		spIcon[8] = R.drawable.ic_cg_tech;
		spIcon[9] = R.drawable.ic_cg_family;
		spIcon[10] = R.drawable.ic_cg_hobby;
		spIcon[11] = R.drawable.ic_cg_volunteer;
		spIcon[12] = R.drawable.ic_cg_entertainment;
		spIcon[13] = R.drawable.ic_cg_business;
		spIcon[14] = R.drawable.ic_cg_edu;
		spIcon[15] = R.drawable.ic_cg_politics_economy;
		spIcon[16] = R.drawable.ic_cg_religion;
	}
}
