/*
 * Maps string names to int IDs that callers hand to a string lookup. Like the drawable IDs beside
 * it, the class holds only compile-time constants that javac inlines into callers, so nothing here
 * executes and no state is shared. Values climb from 2131820544 to 2131820837, every one above the
 * highest drawable value 2131230955, so an ID from this class never equals one from DrawableRes.
 * Gaps appear between runs, so a value must always be taken by name rather than computed from a
 * neighbour.
 */
package app.resources2;

// String resource IDs.
public final class StringRes {

    /**
     * Four back-to-back values, 2131820544 to 2131820547, run from here to PlayerUniqueHuman;
     * capital letters sort ahead of lowercase in plain character order, which matches these names
     * sitting at the bottom of the range.
     */
    public static final int PlayerAndroid = 2131820544;

    public static final int PlayerHuman1 = 2131820545;

    public static final int PlayerHuman2 = 2131820546;

    public static final int PlayerUniqueHuman = 2131820547;

    /**
     * Jumps fifteen from 2131820547 to 2131820562, so stepping through the IDs numerically would
     * meet values that no constant here names.
     */
    public static final int abc_action_bar_home_description = 2131820562;

    public static final int abc_action_bar_up_description = 2131820563;

    public static final int abc_action_menu_overflow_description = 2131820564;

    public static final int abc_action_mode_done = 2131820565;

    public static final int abc_activity_chooser_view_see_all = 2131820566;

    public static final int abc_activitychooserview_choose_application = 2131820567;

    public static final int abc_capital_off = 2131820568;

    public static final int abc_capital_on = 2131820569;

    public static final int abc_menu_alt_shortcut_label = 2131820570;

    public static final int abc_menu_ctrl_shortcut_label = 2131820571;

    public static final int abc_menu_delete_shortcut_label = 2131820572;

    public static final int abc_menu_enter_shortcut_label = 2131820573;

    public static final int abc_menu_function_shortcut_label = 2131820574;

    public static final int abc_menu_meta_shortcut_label = 2131820575;

    public static final int abc_menu_shift_shortcut_label = 2131820576;

    public static final int abc_menu_space_shortcut_label = 2131820577;

    public static final int abc_menu_sym_shortcut_label = 2131820578;

    public static final int abc_prepend_shortcut_label = 2131820579;

    public static final int abc_search_hint = 2131820580;

    public static final int abc_searchview_description_clear = 2131820581;

    public static final int abc_searchview_description_query = 2131820582;

    public static final int abc_searchview_description_search = 2131820583;

    public static final int abc_searchview_description_submit = 2131820584;

    public static final int abc_searchview_description_voice = 2131820585;

    public static final int abc_shareactionprovider_share_with = 2131820586;

    public static final int abc_shareactionprovider_share_with_application = 2131820587;

    public static final int abc_toolbar_collapse_description = 2131820588;

    /**
     * Follows directly on abc_toolbar_collapse_description's 2131820588 with no gap.
     */
    public static final int acceptDraw = 2131820589;

    public static final int acceptOfferedGame = 2131820590;

    public static final int acceptedDraw = 2131820591;

    public static final int admob_debug_unitid = 2131820592;

    /**
     * Sits seven above the previous constant's 2131820592, so 2131820593 to 2131820598 carry no
     * name in this class.
     */
    public static final int admob_test_device_id = 2131820599;

    /**
     * Skips one value, 2131820600, after the previous constant.
     */
    public static final int allowDataCollection = 2131820601;

    public static final int allowDataCollectionLong = 2131820602;

    public static final int analysisMode = 2131820603;

    public static final int appbar_scrolling_view_behavior = 2131820606;

    public static final int autoTheme = 2131820608;

    public static final int automaticallySavedGames = 2131820609;

    public static final int backMove = 2131820610;

    /**
     * Starts six consecutive values, 2131820611 to 2131820616; they are adjacent only by position,
     * and nothing here links one to the next, so a caller choosing among them must reference each
     * by name.
     */
    public static final int bluetooth_checkers_uuid = 2131820611;

    public static final int bluetooth_chess_uuid = 2131820612;

    public static final int bluetooth_connect4_uuid = 2131820613;

    public static final int bluetooth_gomoku_uuid = 2131820614;

    public static final int bluetooth_morris_uuid = 2131820615;

    public static final int bluetooth_r3v3rsi_uuid = 2131820616;

    public static final int boardType = 2131820617;

    public static final int bookMove = 2131820618;

    public static final int bottom_sheet_behavior = 2131820619;

    public static final int cancel = 2131820620;

    public static final int cannotCommunicateToDevice = 2131820621;

    public static final int cannotCommunicateToDeviceMsg = 2131820622;

    public static final int cento_perc = 2131820623;

    public static final int character_counter_content_description = 2131820624;

    public static final int character_counter_overflowed_content_description = 2131820625;

    public static final int character_counter_pattern = 2131820626;

    public static final int chip_text = 2131820627;

    public static final int chooseVariant = 2131820628;

    public static final int clear_text_end_icon_content_description = 2131820629;

    /**
     * Skips 2131820630 after clear_text_end_icon_content_description's 2131820629.
     */
    public static final int confirmCopiedNotation = 2131820631;

    public static final int confirm_quit = 2131820632;

    public static final int connectedAccount = 2131820633;

    public static final int connecting = 2131820634;

    public static final int connectionError = 2131820635;

    public static final int connectionErrorMsg = 2131820636;

    public static final int copyNotation = 2131820638;

    public static final int createOnlineGame = 2131820639;

    public static final int create_game = 2131820640;

    /**
     * Its value, 2131820641, one above create_game, keeps the ascending run even though its name
     * breaks the alphabetical order its neighbours follow, so value order, not name order, is what
     * this class keeps.
     */
    public static final int dorvebexApps = 2131820641;

    public static final int darkTheme = 2131820642;

    public static final int deleteGame = 2131820643;

    public static final int deviceOfferGame = 2131820644;

    public static final int diff_level = 2131820645;

    public static final int dots = 2131820646;

    public static final int draw = 2131820647;

    public static final int endgameDraw = 2131820648;

    public static final int endgameGenericTitle = 2131820649;

    public static final int endgamePlayerLose = 2131820650;

    public static final int endgamePlayerWin = 2131820651;

    public static final int endgamePlayerWinInformation = 2131820652;

    public static final int error_icon_content_description = 2131820653;

    public static final int exit = 2131820654;

    /**
     * Skips 2131820655 after exit's 2131820654.
     */
    public static final int exposed_dropdown_menu_content_description = 2131820656;

    public static final int fab_transformation_scrim_behavior = 2131820657;

    public static final int fab_transformation_sheet_behavior = 2131820658;

    public static final int finishedGame = 2131820659;

    public static final int followUs = 2131820660;

    public static final int found_devices = 2131820661;

    public static final int gameDetails = 2131820663;

    public static final int game_settings_header = 2131820664;

    public static final int game_visual_header = 2131820665;

    /**
     * Jumps ten from game_visual_header's 2131820665 to 2131820675.
     */
    public static final int goBackToGame = 2131820675;

    public static final int gui_header = 2131820676;

    public static final int hide_bottom_view_on_scroll_behavior = 2131820677;

    public static final int icon_content_description = 2131820678;

    public static final int info = 2131820679;

    public static final int lightTheme = 2131820680;

    public static final int loading = 2131820681;

    public static final int login = 2131820682;

    public static final int logout = 2131820683;

    public static final int lose = 2131820684;

    public static final int losing = 2131820685;

    /**
     * Skips 2131820686 after losing's 2131820685.
     */
    public static final int minus_sign = 2131820687;

    public static final int mtrl_badge_numberless_content_description = 2131820688;

    public static final int mtrl_chip_close_icon_content_description = 2131820689;

    public static final int mtrl_exceed_max_badge_number_suffix = 2131820690;

    /**
     * Starts a run of 31 consecutive values, 2131820691 to mtrl_picker_toggle_to_year_selection's
     * 2131820721, which new_game then continues with 2131820722.
     */
    public static final int mtrl_picker_a11y_next_month = 2131820691;

    public static final int mtrl_picker_a11y_prev_month = 2131820692;

    public static final int mtrl_picker_announce_current_selection = 2131820693;

    public static final int mtrl_picker_cancel = 2131820694;

    public static final int mtrl_picker_confirm = 2131820695;

    public static final int mtrl_picker_date_header_selected = 2131820696;

    public static final int mtrl_picker_date_header_title = 2131820697;

    public static final int mtrl_picker_date_header_unselected = 2131820698;

    public static final int mtrl_picker_day_of_week_column_header = 2131820699;

    public static final int mtrl_picker_invalid_format = 2131820700;

    public static final int mtrl_picker_invalid_format_example = 2131820701;

    public static final int mtrl_picker_invalid_format_use = 2131820702;

    public static final int mtrl_picker_invalid_range = 2131820703;

    public static final int mtrl_picker_navigate_to_year_description = 2131820704;

    public static final int mtrl_picker_out_of_range = 2131820705;

    public static final int mtrl_picker_range_header_only_end_selected = 2131820706;

    public static final int mtrl_picker_range_header_only_start_selected = 2131820707;

    public static final int mtrl_picker_range_header_selected = 2131820708;

    public static final int mtrl_picker_range_header_title = 2131820709;

    public static final int mtrl_picker_range_header_unselected = 2131820710;

    public static final int mtrl_picker_save = 2131820711;

    public static final int mtrl_picker_text_input_date_hint = 2131820712;

    public static final int mtrl_picker_text_input_date_range_end_hint = 2131820713;

    public static final int mtrl_picker_text_input_date_range_start_hint = 2131820714;

    public static final int mtrl_picker_text_input_day_abbr = 2131820715;

    public static final int mtrl_picker_text_input_month_abbr = 2131820716;

    public static final int mtrl_picker_text_input_year_abbr = 2131820717;

    public static final int mtrl_picker_toggle_to_calendar_input_mode = 2131820718;

    public static final int mtrl_picker_toggle_to_day_selection = 2131820719;

    public static final int mtrl_picker_toggle_to_text_input_mode = 2131820720;

    public static final int mtrl_picker_toggle_to_year_selection = 2131820721;

    public static final int new_game = 2131820722;

    public static final int nextMove = 2131820723;

    public static final int no = 2131820724;

    public static final int noGamePresent = 2131820725;

    public static final int noMoves = 2131820726;

    public static final int notShowThisWindowAtStartup = 2131820727;

    /**
     * Jumps five from notShowThisWindowAtStartup's 2131820727 to 2131820732.
     */
    public static final int offerDraw = 2131820732;

    public static final int offerDrawBtn = 2131820733;

    public static final int offerDrawConfirmation = 2131820734;

    public static final int offerDrawReceived = 2131820735;

    public static final int offerGame = 2131820736;

    public static final int offeredGame = 2131820737;

    public static final int ok = 2131820738;

    public static final int open = 2131820739;

    public static final int openGame = 2131820740;

    public static final int opponent = 2131820741;

    public static final int opponentLeave = 2131820742;

    public static final int opponentLeaveMsg = 2131820743;

    public static final int opponentProposeRematch = 2131820744;

    public static final int opponentProposeRematchMsg = 2131820745;

    public static final int opponentRefuseGame = 2131820746;

    public static final int opponentRefuseGameMsg = 2131820747;

    public static final int opponentStart = 2131820748;

    public static final int passTurn = 2131820749;

    public static final int password_toggle_content_description = 2131820750;

    public static final int path_password_eye = 2131820751;

    public static final int path_password_eye_mask_strike_through = 2131820752;

    public static final int path_password_eye_mask_visible = 2131820753;

    public static final int path_password_strike_through = 2131820754;

    public static final int picture = 2131820755;

    public static final int piecesType = 2131820756;

    public static final int playPosition = 2131820757;

    public static final int playingWith = 2131820758;

    public static final int plus_sign = 2131820759;

    /**
     * Skips 2131820760 after plus_sign's 2131820759.
     */
    public static final int privacyPolicy = 2131820761;

    public static final int proApp = 2131820762;

    public static final int problemCannotEnableBlueTooth = 2131820763;

    public static final int proposedDraw = 2131820764;

    public static final int quit_game = 2131820765;

    public static final int random = 2131820766;

    public static final int randomStart = 2131820767;

    public static final int rateThisApp = 2131820768;

    public static final int refresh = 2131820769;

    public static final int refuseDraw = 2131820770;

    public static final int refusedDraw = 2131820771;

    public static final int repetitionDraw = 2131820772;

    public static final int resign = 2131820773;

    public static final int resignConfirmation = 2131820774;

    public static final int restart = 2131820775;

    public static final int rulesTitle = 2131820776;

    /**
     * Jumps eight from rulesTitle's 2131820776 and starts eight consecutive values to sRetry's
     * 2131820791; the capital C after the s sorts before the lowercase e of search_menu_title,
     * matching the order of values.
     */
    public static final int sCheckLicenseDenied = 2131820784;

    public static final int sCheckLicenseRetry = 2131820785;

    public static final int sCheckingLicense = 2131820786;

    public static final int sDownloadFreeVersion = 2131820787;

    public static final int sLicenseCheck = 2131820788;

    public static final int sLicenseCheckLong = 2131820789;

    public static final int sPurchaseIt = 2131820790;

    public static final int sRetry = 2131820791;

    public static final int search_menu_title = 2131820792;

    public static final int selectGame = 2131820793;

    public static final int selectRulesPrompt = 2131820794;

    public static final int selectVariant = 2131820795;

    public static final int settings = 2131820796;

    public static final int showAvailableMoves = 2131820797;

    public static final int showCoordinates = 2131820798;

    public static final int showLastMove = 2131820799;

    public static final int showRules = 2131820800;

    public static final int showTouched = 2131820801;

    public static final int start1Player = 2131820802;

    public static final int start2Players = 2131820803;

    public static final int start2PlayersBluetooth = 2131820804;

    public static final int startOnline = 2131820805;

    public static final int status_bar_notification_info_overflow = 2131820806;

    /**
     * Skips 2131820807 after status_bar_notification_info_overflow's 2131820806.
     */
    public static final int swap = 2131820808;

    public static final int swapSides = 2131820809;

    /**
     * Jumps six from swapSides's 2131820809 to 2131820815.
     */
    public static final int theme_title = 2131820815;

    public static final int timeXMove = 2131820816;

    /**
     * Jumps five from timeXMove's 2131820816 to 2131820821, then skips one more before undo's
     * 2131820823.
     */
    public static final int title_activity_settings = 2131820821;

    public static final int undo = 2131820823;

    public static final int useSoundFX = 2131820824;

    public static final int useVibration = 2131820825;

    public static final int username = 2131820826;

    /**
     * Jumps three from username's 2131820826 to 2131820829.
     */
    public static final int warnDifferentVariant = 2131820829;

    public static final int whoStart = 2131820830;

    public static final int win = 2131820831;

    public static final int winning = 2131820832;

    public static final int yes = 2131820833;

    public static final int youStart = 2131820834;

    public static final int yourDevice = 2131820835;

    public static final int yourUsername = 2131820836;

    /**
     * Highest string value, 2131820837, leaving 15,662,810 below the int maximum of 2147483647.
     */
    public static final int zero_perc = 2131820837;
}
