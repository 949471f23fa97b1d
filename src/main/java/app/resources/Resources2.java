/*
 * Keeps Android resource identifiers as plain int constants, with one nested class per resource
 * kind, so code can name views, layouts, drawables, strings, dimensions, animations, attributes
 * and styles by fixed numbers. Each value is only correct while it equals the id the build assigns
 * to that resource, so adding, removing or renaming resources means updating these numbers by
 * hand. Attrs and Styleable belong together: the Styleable arrays list Attrs values, and their
 * index constants point into those arrays.
 */
package app.resources;

public final class Resources2 {

	/**
	 * Item ids, grouped below by the views they name.
	 */
	public final static class Ids {

		public final static int action_settings = 0x7f0e02ae;
		public final static int clickRemove = 0x7f0e0000;
		public final static int flingRemove = 0x7f0e0001;
		public final static int onDown = 0x7f0e0002;
		public final static int onLongPress = 0x7f0e0003;
		public final static int onMove = 0x7f0e0004;
		public final static int toast_text = 0x7f0e012c;

		/**
		 * Ids for the normal and error loading states, two per state.
		 */
		public final static int ll_data_loading = 0x7f0e011c;
		public final static int ll_data_loading_error = 0x7f0e011e;
		public final static int tv_data_loading = 0x7f0e011d;
		public final static int tv_data_loading_error = 0x7f0e011f;

		/**
		 * Footer parts: content area, progress bar and hint text.
		 */
		public final static int xlistview_footer_content = 0x7f0e02a5;
		public final static int xlistview_footer_progressbar = 0x7f0e02a6;
		public final static int xlistview_footer_hint_textview = 0x7f0e02a7;

		/**
		 * Header parts: content, text, hint, time, arrow and progress bar.
		 */
		public final static int xlistview_header_content = 0x7f0e02a8;
		public final static int xlistview_header_text = 0x7f0e02a9;
		public final static int xlistview_header_hint_textview = 0x7f0e02aa;
		public final static int xlistview_header_time = 0x7f0e02ab;
		public final static int xlistview_header_arrow = 0x7f0e02ac;
		public final static int xlistview_header_progressbar = 0x7f0e02ad;

	}

	/**
	 * Layout ids for the loading layout, the two toast layouts and the list header and footer.
	 */
	public final static class Layouts {

		public final static int chart_data_loading_layout = 0x7f030033;
		public final static int common_toast = 0x7f030039;
		public final static int toast_styles = 0x7f0300af;

		public final static int xlistview_footer = 0x7f0300b8;
		public final static int xlistview_header = 0x7f0300b9;

	}

	/**
	 * Drawable ids for the launcher icon, the loading and failure shapes, and the arrow images.
	 */
	public final static class Drawables {

		public final static int ic_launcher = 0x7f020064;
		public final static int shape_data_loading_progress = 0x7f020114;
		public final static int shape_loading_fail = 0x7f020118;

		public final static int xlistview_arrow = 0x7f0201c1;
		public final static int z_arrow_down = 0x7f0201c2;
		public final static int z_arrow_up = 0x7f0201c3;

	}

	/**
	 * String ids, including the hint texts for the list header and footer states.
	 */
	public final static class Strings {
		public final static int app_name = 0x7f070000;
		public final static int hello_world = 0x7f070001;
		public final static int action_settings = 0x7f070002;
		public final static int xlistview_header_hint_normal = 0x7f070003;
		public final static int xlistview_header_hint_ready = 0x7f070004;
		public final static int xlistview_header_hint_loading = 0x7f070005;
		public final static int xlistview_header_last_time = 0x7f070006;
		public final static int xlistview_footer_hint_normal = 0x7f070007;
		public final static int xlistview_footer_hint_ready = 0x7f070008;


		/**
		 * Nine day labels share the sk_time prefix.
		 */
		public final static int sk_time_yesterday = 0x7f070009;
		public final static int sk_time_before_yesterday = 0x7f07000a;
		public final static int sk_time_monday = 0x7f07000b;
		public final static int sk_time_tud = 0x7f07000c;
		public final static int sk_time_won = 0x7f07000d;
		public final static int sk_time_thu = 0x7f07000e;
		public final static int sk_time_fri = 0x7f07000f;
		public final static int sk_time_sta = 0x7f070010;
		public final static int sk_time_sun = 0x7f070011;


		}

	/**
	 * Dimension ids: ten text sizes named 06 to 24 in steps of 2, plus one horizontal margin.
	 */
	public final static class Dimens {
		public final static int dimen_sp_06 = 0x7f060000;
		public final static int dimen_sp_08 = 0x7f060001;
		public final static int dimen_sp_10 = 0x7f060002;
		public final static int dimen_sp_12 = 0x7f060003;
		public final static int dimen_sp_14 = 0x7f060004;
		public final static int dimen_sp_16 = 0x7f060005;
		public final static int dimen_sp_18 = 0x7f060006;
		public final static int dimen_sp_20 = 0x7f060007;
		public final static int dimen_sp_22 = 0x7f060008;
		public final static int dimen_sp_24 = 0x7f060009;
		public final static int activity_horizontal_margin = 0x7f06000a;
	}

	public final static class Anim {
		public final static int cycle_7 = 0x7f040002;
		public final static int shake = 0x7f040006;
	}

	/**
	 * Custom attribute ids. The loading text color is the only entry of the loading dialog array.
	 * The other eighteen, from collapsed_height to use_default_controller, fill the
	 * DragSortListView array in this same order.
	 */
	public final static class Attrs {
		public final static int telbemex_loading_text_color = 0x7f010000;
		public final static int collapsed_height = 0x7f010001;
		public final static int drag_scroll_start = 0x7f010002;
		public final static int max_drag_scroll_speed = 0x7f010003;
		public final static int float_background_color = 0x7f010004;
		public final static int remove_mode = 0x7f010005;
		public final static int track_drag_sort = 0x7f010006;
		public final static int float_alpha = 0x7f010007;
		public final static int slide_shuffle_speed = 0x7f010008;
		public final static int remove_animation_duration = 0x7f010009;
		public final static int drop_animation_duration = 0x7f01000a;
		public final static int drag_enabled = 0x7f01000b;
		public final static int sort_enabled = 0x7f01000c;
		public final static int remove_enabled = 0x7f01000d;
		public final static int drag_start_mode = 0x7f01000e;
		public final static int drag_handle_id = 0x7f01000f;
		public final static int fling_handle_id = 0x7f010010;
		public final static int click_remove_id = 0x7f010011;
		public final static int use_default_controller = 0x7f010012;
	}

	/**
	 * Attribute sets for obtainStyledAttributes, plus index constants for reading the returned
	 * TypedArray. An index is the position of an attribute inside its array, not an attribute id,
	 * so reordering an array without renumbering its indexes makes reads pick the wrong attribute.
	 */
	public final static class Styleable {
			// DragSortListView
			public static final int[] DragSortListView = { 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007, 0x7f010008, 0x7f010009, 0x7f01000a, 0x7f01000b, 0x7f01000c, 0x7f01000d, 0x7f01000e, 0x7f01000f, 0x7f010010, 0x7f010011,0x7f010012 };

			/**
			 * Example: DragSortListView_remove_mode is 4, and position 4 of the array holds
			 * 0x7f010005, which equals Attrs.remove_mode. All 18 indexes, 0 to 17, line up the
			 * same way.
			 */
			public static final int DragSortListView_collapsed_height = 0;
			public static final int DragSortListView_drag_scroll_start = 1;
			public static final int DragSortListView_max_drag_scroll_speed = 2;
			public static final int DragSortListView_float_background_color = 3;
			public static final int DragSortListView_remove_mode = 4;
			public static final int DragSortListView_track_drag_sort = 5;
			public static final int DragSortListView_float_alpha = 6;
			public static final int DragSortListView_slide_shuffle_speed = 7;
			public static final int DragSortListView_remove_animation_duration = 8;
			public static final int DragSortListView_drop_animation_duration = 9;
			public static final int DragSortListView_drag_enabled = 10;
			public static final int DragSortListView_sort_enabled = 11;
			public static final int DragSortListView_remove_enabled = 12;
			public static final int DragSortListView_drag_start_mode = 13;
			public static final int DragSortListView_drag_handle_id = 14;
			public static final int DragSortListView_fling_handle_id = 15;
			public static final int DragSortListView_click_remove_id = 16;
			public static final int DragSortListView_use_default_controller = 17;
			
			//telbemex_loading_dialog
			public static final int[] telbemex_loading_dialog = { 0x7f010000 };
			/**
			 * The loading dialog array holds only Attrs.telbemex_loading_text_color, so its index
			 * is 0.
			 */
			public static final int telbemex_loading_dialog_telbemex_loading_text_color = 0;
			
		
	}

	public final static class MainLayout {
		public final static int main = 0x7f0d0000;
	}

	/**
	 * Style and theme ids, including the translucent variants and the launch dialog style.
	 */
	public final static class Styles {
		public final static int AppBaseTheme = 0x7f080003;
		public final static int AppTheme = 0x7f080004;
		public final static int launch_dialog = 0x7f080002;
		public final static int Theme_Translucent = 0x7f080001;
		public final static int Theme_Translucent_NoTitle = 0x7f080000;
	}

}
