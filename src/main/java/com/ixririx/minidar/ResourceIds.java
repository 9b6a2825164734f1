/*
 * Holds attribute tables for custom views. Each int array lists attribute resource ids, and each
 * int constant after it is a position in that array. For example, CalendarPickerView_dayBackground
 * = 2 selects the array's third entry. Each constant's value must match its entry's position.
 * Reordering an array without renumbering its constants makes every read fetch the wrong
 * attribute.
 */
package com.ixririx.minidar;

public final class ResourceIds {
    public static final class StyleableIds {
        /**
         * Seven entries. Entry 0 is the platform's background attribute, and entries 1 to 6 are
         * custom ids.
         */
        public static final int[] CalendarPickerView = new int[] {
                android.R.attr.background,
                2130772002,
                2130772003,
                2130772004,
                2130772005,
                2130772006,
                2130772007
        };
        /**
         * Index 0 points at the platform background attribute, the one entry here not taken from
         * the custom ids.
         */
        public static final int CalendarPickerView_android_background = 0;
        public static final int CalendarPickerView_dividerColor = 1;
        public static final int CalendarPickerView_dayBackground = 2;
        public static final int CalendarPickerView_dayTextColor = 3;
        public static final int CalendarPickerView_titleTextColor = 4;
        public static final int CalendarPickerView_displayHeader = 5;
        /**
         * Last calendar picker index is 6, matching the array's seven entries.
         */
        public static final int CalendarPickerView_headerTextColor = 6;
        /**
         * Twenty entries in ascending id order, indexed 0 to 19 by the constants below.
         */
        public static final int[] FloatingActionButton = new int[] {
                2130772036,
                2130772037,
                2130772038,
                2130772039,
                2130772040,
                2130772041,
                2130772042,
                2130772043,
                2130772044,
                2130772045,
                2130772046,
                2130772047,
                2130772048,
                2130772049,
                2130772050,
                2130772051,
                2130772052,
                2130772053,
                2130772054,
                2130772055
        };
        /**
         * Constants 0 to 19 map one to one onto the twenty entries above.
         */
        public static final int FloatingActionButton_fab_colorNormal = 0;
        public static final int FloatingActionButton_fab_colorPressed = 1;
        public static final int FloatingActionButton_fab_colorDisabled = 2;
        public static final int FloatingActionButton_fab_colorRipple = 3;
        public static final int FloatingActionButton_fab_showShadow = 4;
        public static final int FloatingActionButton_fab_shadowColor = 5;
        public static final int FloatingActionButton_fab_shadowRadius = 6;
        public static final int FloatingActionButton_fab_shadowXOffset = 7;
        public static final int FloatingActionButton_fab_shadowYOffset = 8;
        public static final int FloatingActionButton_fab_size = 9;
        public static final int FloatingActionButton_fab_showAnimation = 10;
        public static final int FloatingActionButton_fab_hideAnimation = 11;
        public static final int FloatingActionButton_fab_label = 12;
        public static final int FloatingActionButton_fab_elevationCompat = 13;
        public static final int FloatingActionButton_fab_progress_color = 14;
        public static final int FloatingActionButton_fab_progress_backgroundColor = 15;
        public static final int FloatingActionButton_fab_progress_indeterminate = 16;
        public static final int FloatingActionButton_fab_progress_max = 17;
        public static final int FloatingActionButton_fab_progress = 18;
        /**
         * Index 19 is the last valid position of the twenty-entry array.
         */
        public static final int FloatingActionButton_fab_progress_showBackground = 19;
        /**
         * Thirty-five entries in ascending id order, indexed 0 to 34 by the menu constants below.
         */
        public static final int[] FloatingActionMenu = new int[] {
                2130772056,
                2130772057,
                2130772058,
                2130772059,
                2130772060,
                2130772061,
                2130772062,
                2130772063,
                2130772064,
                2130772065,
                2130772066,
                2130772067,
                2130772068,
                2130772069,
                2130772070,
                2130772071,
                2130772072,
                2130772073,
                2130772074,
                2130772075,
                2130772076,
                2130772077,
                2130772078,
                2130772079,
                2130772080,
                2130772081,
                2130772082,
                2130772083,
                2130772084,
                2130772085,
                2130772086,
                2130772087,
                2130772088,
                2130772089,
                2130772090
        };
        /**
         * Menu indices run from 0 to 34 without gaps.
         */
        public static final int FloatingActionMenu_menu_showShadow = 0;
        public static final int FloatingActionMenu_menu_buttonSpacing = 1;
        public static final int FloatingActionMenu_menu_labels_margin = 2;
        public static final int FloatingActionMenu_menu_labels_showAnimation = 3;
        public static final int FloatingActionMenu_menu_labels_hideAnimation = 4;
        public static final int FloatingActionMenu_menu_labels_paddingTop = 5;
        public static final int FloatingActionMenu_menu_labels_paddingLeft = 6;
        public static final int FloatingActionMenu_menu_labels_paddingRight = 7;
        public static final int FloatingActionMenu_menu_labels_paddingBottom = 8;
        public static final int FloatingActionMenu_menu_labels_padding = 9;
        public static final int FloatingActionMenu_menu_labels_textColor = 10;
        public static final int FloatingActionMenu_menu_labels_textSize = 11;
        public static final int FloatingActionMenu_menu_labels_cornerRadius = 12;
        public static final int FloatingActionMenu_menu_labels_showShadow = 13;
        public static final int FloatingActionMenu_menu_labels_colorNormal = 14;
        public static final int FloatingActionMenu_menu_labels_colorPressed = 15;
        public static final int FloatingActionMenu_menu_labels_colorRipple = 16;
        public static final int FloatingActionMenu_menu_labels_position = 17;
        public static final int FloatingActionMenu_menu_icon = 18;
        public static final int FloatingActionMenu_menu_animationDelayPerItem = 19;
        public static final int FloatingActionMenu_menu_buttonToggleAnimation = 20;
        public static final int FloatingActionMenu_menu_labels_singleLine = 21;
        public static final int FloatingActionMenu_menu_labels_ellipsize = 22;
        public static final int FloatingActionMenu_menu_labels_maxLines = 23;
        public static final int FloatingActionMenu_menu_fab_size = 24;
        public static final int FloatingActionMenu_menu_labels_style = 25;
        public static final int FloatingActionMenu_menu_shadowColor = 26;
        public static final int FloatingActionMenu_menu_shadowRadius = 27;
        public static final int FloatingActionMenu_menu_shadowXOffset = 28;
        public static final int FloatingActionMenu_menu_shadowYOffset = 29;
        public static final int FloatingActionMenu_menu_colorNormal = 30;
        public static final int FloatingActionMenu_menu_colorPressed = 31;
        public static final int FloatingActionMenu_menu_colorRipple = 32;
        public static final int FloatingActionMenu_menu_openDirection = 33;
        /**
         * Index 34 is the last position of the thirty-five-entry array.
         */
        public static final int FloatingActionMenu_menu_backgroundColor = 34;
        /**
         * Eleven entries, indexed 0 to 10 by the range bar constants below.
         */
        public static final int[] RangeBar = new int[] {
                2130771991,
                2130771992,
                2130771993,
                2130771994,
                2130771995,
                2130771996,
                2130771997,
                2130771998,
                2130771999,
                2130772000,
                2130772001
        };
        /**
         * Range bar indices run from 0 to 10 without gaps.
         */
        public static final int RangeBar_tickCount = 0;
        public static final int RangeBar_tickHeight = 1;
        public static final int RangeBar_barWeight = 2;
        public static final int RangeBar_barColor = 3;
        public static final int RangeBar_connectingLineWeight = 4;
        public static final int RangeBar_connectingLineColor = 5;
        public static final int RangeBar_thumbRadius = 6;
        public static final int RangeBar_thumbImageNormal = 7;
        public static final int RangeBar_thumbImagePressed = 8;
        public static final int RangeBar_thumbColorNormal = 9;
        /**
         * Index 10 is the last position of the eleven-entry range bar array.
         */
        public static final int RangeBar_thumbColorPressed = 10;
        /**
         * Twenty-one entries, indexed 0 to 20 by the week view constants below.
         */
        public static final int[] WeekView = new int[] {
                2130772015,
                2130772016,
                2130772017,
                2130772018,
                2130772019,
                2130772020,
                2130772021,
                2130772022,
                2130772023,
                2130772024,
                2130772025,
                2130772026,
                2130772027,
                2130772028,
                2130772029,
                2130772030,
                2130772031,
                2130772032,
                2130772033,
                2130772034,
                2130772035
        };
        /**
         * Week view indices run from 0 to 20 without gaps.
         */
        public static final int WeekView_firstDayOfWeek = 0;
        public static final int WeekView_hourHeight = 1;
        public static final int WeekView_textSize = 2;
        public static final int WeekView_eventTextSize = 3;
        public static final int WeekView_headerColumnPadding = 4;
        public static final int WeekView_headerRowPadding = 5;
        public static final int WeekView_columnGap = 6;
        public static final int WeekView_headerColumnTextColor = 7;
        public static final int WeekView_noOfVisibleDays = 8;
        public static final int WeekView_headerRowBackgroundColor = 9;
        public static final int WeekView_dayBackgroundColor = 10;
        public static final int WeekView_hourSeparatorColor = 11;
        public static final int WeekView_todayBackgroundColor = 12;
        public static final int WeekView_todayHeaderTextColor = 13;
        public static final int WeekView_hourSeparatorHeight = 14;
        public static final int WeekView_eventTextColor = 15;
        public static final int WeekView_eventPadding = 16;
        public static final int WeekView_headerColumnBackground = 17;
        public static final int WeekView_dayNameLength = 18;
        public static final int WeekView_overlappingEventGap = 19;
        /**
         * Index 20 is the last position of the twenty-one-entry week view array.
         */
        public static final int WeekView_eventMarginVertical = 20;
        /**
         * Seven state attributes for one calendar cell, indexed 0 to 6 below.
         */
        public static final int[] calendar_cell = new int[] {
                2130772008,
                2130772009,
                2130772010,
                2130772011,
                2130772012,
                2130772013,
                2130772014
        };
        /**
         * Cell state indices run from 0 to 6, one for each entry above.
         */
        public static final int calendar_cell_state_selectable = 0;
        public static final int calendar_cell_state_current_month = 1;
        public static final int calendar_cell_state_today = 2;
        public static final int calendar_cell_state_range_first = 3;
        public static final int calendar_cell_state_range_middle = 4;
        public static final int calendar_cell_state_range_last = 5;
        /**
         * Index 6 is the last position of the seven-entry cell array.
         */
        public static final int calendar_cell_state_highlighted = 6;
        /**
         * A single-entry table, so its only valid index is 0.
         */
        public static final int[] com_facebook_friend_picker_fragment = new int[] {
                2130771975
        };
        /**
         * Index 0 is the only position of the single-entry table above.
         */
        public static final int com_facebook_friend_picker_fragment_multi_select = 0;
        /**
         * Five entries, indexed 0 to 4 by the constants below.
         */
        public static final int[] com_facebook_like_view = new int[] {
                2130771986,
                2130771987,
                2130771988,
                2130771989,
                2130771990
        };
        /**
         * Indices 0 to 4 map onto the five entries above.
         */
        public static final int com_facebook_like_view_foreground_color = 0;
        public static final int com_facebook_like_view_object_id = 1;
        public static final int com_facebook_like_view_style = 2;
        public static final int com_facebook_like_view_auxiliary_view_position = 3;
        public static final int com_facebook_like_view_horizontal_alignment = 4;
        /**
         * Four entries, indexed 0 to 3 by the constants below.
         */
        public static final int[] com_facebook_login_view = new int[] {
                2130771980,
                2130771981,
                2130771982,
                2130771983
        };
        /**
         * Indices 0 to 3 map onto the four entries above.
         */
        public static final int com_facebook_login_view_confirm_logout = 0;
        public static final int com_facebook_login_view_fetch_user_info = 1;
        public static final int com_facebook_login_view_login_text = 2;
        public static final int com_facebook_login_view_logout_text = 3;
        /**
         * Seven entries, indexed 0 to 6 by the constants below.
         */
        public static final int[] com_facebook_picker_fragment = new int[] {
                2130771968,
                2130771969,
                2130771970,
                2130771971,
                2130771972,
                2130771973,
                2130771974
        };
        /**
         * Indices 0 to 6 map onto the seven entries above.
         */
        public static final int com_facebook_picker_fragment_show_pictures = 0;
        public static final int com_facebook_picker_fragment_extra_fields = 1;
        public static final int com_facebook_picker_fragment_show_title_bar = 2;
        public static final int com_facebook_picker_fragment_title_text = 3;
        public static final int com_facebook_picker_fragment_done_button_text = 4;
        public static final int com_facebook_picker_fragment_title_bar_background = 5;
        public static final int com_facebook_picker_fragment_done_button_background = 6;
        /**
         * Four entries, indexed 0 to 3 by the constants below.
         */
        public static final int[] com_facebook_place_picker_fragment = new int[] {
                2130771976,
                2130771977,
                2130771978,
                2130771979
        };
        /**
         * Indices 0 to 3 map onto the four entries above.
         */
        public static final int com_facebook_place_picker_fragment_radius_in_meters = 0;
        public static final int com_facebook_place_picker_fragment_results_limit = 1;
        public static final int com_facebook_place_picker_fragment_search_text = 2;
        public static final int com_facebook_place_picker_fragment_show_search_box = 3;
        /**
         * Two entries, indexed 0 and 1 by the constants below.
         */
        public static final int[] com_facebook_profile_picture_view = new int[] {
                2130771984,
                2130771985
        };
        /**
         * Indices 0 and 1 map onto the two entries above.
         */
        public static final int com_facebook_profile_picture_view_preset_size = 0;
        public static final int com_facebook_profile_picture_view_is_cropped = 1;
    }
}
