/*
 * Declares integer IDs for string resources, mixing inline constants with blank finals assigned in
 * the static initializer. The numbers 2131820562 to 2131820588 are each used once, in declaration
 * order, and two later ones stand at 2131820792 and 2131820806.
 */
package app.resources;

public final class StringIds {
	
	public static final int abc_action_bar_home_description = 2131820562;
	public static final int abc_action_bar_up_description;
	public static final int abc_action_menu_overflow_description = 2131820564;
	public static final int abc_action_mode_done = 2131820565;
	public static final int abc_activity_chooser_view_see_all = 2131820566;
	public static final int abc_activitychooserview_choose_application = 2131820567;
	public static final int abc_capital_off = 2131820568;
	public static final int abc_capital_on = 2131820569;
	/**
	 * The ten shortcut-label IDs through abc_prepend_shortcut_label are blank finals that take
	 * 2131820570 to 2131820579 in the static block. Because they are not constants, they cannot
	 * appear in a switch case label.
	 */
	public static final int abc_menu_alt_shortcut_label;
	public static final int abc_menu_ctrl_shortcut_label;
	public static final int abc_menu_delete_shortcut_label;
	public static final int abc_menu_enter_shortcut_label;
	public static final int abc_menu_function_shortcut_label;
	public static final int abc_menu_meta_shortcut_label;
	public static final int abc_menu_shift_shortcut_label;
	public static final int abc_menu_space_shortcut_label;
	public static final int abc_menu_sym_shortcut_label;
	public static final int abc_prepend_shortcut_label;
	public static final int abc_search_hint = 2131820580;
	public static final int abc_searchview_description_clear = 2131820581;
	public static final int abc_searchview_description_query = 2131820582;
	public static final int abc_searchview_description_search;
	public static final int abc_searchview_description_submit = 2131820584;
	public static final int abc_searchview_description_voice = 2131820585;
	public static final int abc_shareactionprovider_share_with = 2131820586;
	public static final int abc_shareactionprovider_share_with_application = 2131820587;
	public static final int abc_toolbar_collapse_description = 2131820588;
	/**
	 * search_menu_title (2131820792) and the field after it stand outside the consecutive run, so
	 * their numbers are not one more than the field before.
	 */
	public static final int search_menu_title = 2131820792;
	public static final int status_bar_notification_info_overflow = 2131820806;

	static {
		abc_action_bar_up_description = 2131820563;
		abc_menu_alt_shortcut_label = 2131820570;
		abc_menu_ctrl_shortcut_label = 2131820571;
		abc_menu_delete_shortcut_label = 2131820572;
		abc_menu_enter_shortcut_label = 2131820573;
		abc_menu_function_shortcut_label = 2131820574;
		abc_menu_meta_shortcut_label = 2131820575;
		abc_menu_shift_shortcut_label = 2131820576;
		abc_menu_space_shortcut_label = 2131820577;
		abc_menu_sym_shortcut_label = 2131820578;
		abc_prepend_shortcut_label = 2131820579;
		// Fills 2131820583, the one gap among the inline search view descriptions at 2131820582
		// and 2131820584.
		abc_searchview_description_search = 2131820583;
	}
}
