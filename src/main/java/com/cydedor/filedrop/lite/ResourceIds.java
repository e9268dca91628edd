/*
 * Declares int ids as static final constants inside the nested ViewIds class, for code that needs
 * a view or attribute-value id as a plain int. Each value is a compile-time constant, so Java
 * copies it into every class that reads it, and a number changed here reaches those classes only
 * after they are recompiled. For the same reason, reading a constant does not trigger
 * initialization of ViewIds. The constants can also be used as switch case labels. The class holds
 * no methods or state beyond these constants.
 */
package com.cydedor.filedrop.lite;

/**
 * No constructor is declared, so the outer class has Java's default public constructor. It carries
 * no fields of its own and serves only to enclose ViewIds.
 */
public final class ResourceIds {

    /**
     * Static nested class, so its constants are reached as ResourceIds.ViewIds.NAME with no
     * enclosing instance. Most names in the first part follow widget type, layout name, then role,
     * for example View_folder_view_TopScrollArea. Declaration order is not numeric order, so a new
     * constant cannot simply take the next number after the line above it.
     */
    public static final class ViewIds {

        /**
         * TopScrollArea (…118) and BottomScrollArea (…119) are consecutive. The folder-view block
         * as a whole spans …116 to …125, but its members are listed out of order.
         */
        public static final int View_folder_view_TopScrollArea = 2131624118;

        public static final int View_folder_view_BottomScrollArea = 2131624119;

        /**
         * The refresh layout, recycler container and recycler view take …120, …121 and …122,
         * consecutive and in declaration order.
         */
        public static final int SwipeRefreshLayout_folder_view = 2131624120;

        public static final int FrameLayout_folder_view_RecyclerContainer = 2131624121;

        public static final int RecyclerView_folder_view = 2131624122;

        /**
         * Dimmed is …124, skipping …123. That gap belongs to TextView_folder_view_Empty, declared
         * further down.
         */
        public static final int View_folder_view_Dimmed = 2131624124;

        public static final int TrashView_folder_view = 2131624125;

        /**
         * The indicator view (…116) and content layout (…117) are numerically the lowest in the
         * folder-view group, although they are declared after the others.
         */
        public static final int FolderIndicatorView_folder_view = 2131624116;

        public static final int RelativeLayout_folder_view_Content = 2131624117;

        /**
         * At …123, this value sits numerically between RecyclerView_folder_view (…122) and
         * View_folder_view_Dimmed (…124).
         */
        public static final int TextView_folder_view_Empty = 2131624123;

        /**
         * The folder-indicator constants use …111 to …115: TextView_folder_indicator_item is …111,
         * the storage button …112, this recycler …113, then MultiSelect …114 and More …115.
         */
        public static final int RecyclerView_folder_indicator_view = 2131624113;

        /**
         * Only this indicator constant names an item instead of the indicator view itself, and it
         * holds the lowest value of that group.
         */
        public static final int TextView_folder_indicator_item = 2131624111;

        //Button Storage
        public static final int ImageButton_folder_indicator_view_Storage = 2131624112;

        //Button MultiSelect
        public static final int ImageButton_folder_indicator_view_MultiSelect = 2131624114;

        //Button More
        public static final int ImageButton_folder_indicator_view_More = 2131624115;

        //Cell
        public static final int TextView_grouped_content_cell_Title = 2131624128;
        /**
         * The grouped content cell ids run …128 to …131 in declaration order. Footer (…132) and
         * header (…133) follow directly.
         */
        public static final int TextView_grouped_content_cell_Detail = 2131624129;
        public static final int ImageView_grouped_content_cell_Detail = 2131624130;
        public static final int Switch_grouped_content_cell = 2131624131;
        public static final int TextView_grouped_footer_cell_Message = 2131624132;
        public static final int TextView_grouped_header_cell_Title = 2131624133;
        /**
         * The information view ids continue the run from …134 to …138 with no gap after the header
         * cell's …133.
         */
        public static final int ImageButton_information_view_Dropbox = 2131624134;
        public static final int ImageButton_information_view_GoogleDrive = 2131624135;
        public static final int ImageButton_information_view_Setting = 2131624136;
        public static final int AccountView_information_view = 2131624137;
        public static final int TransferView_information_view = 2131624138;

        //Folder Cell
        public static final int ImageView_folder_view_item_Icon = 2131624126;
        public static final int TextView_folder_view_item_Name = 2131624127;


        //Account View
        public static final int RoundedImageView_account_view_UserProfile = 2131624090;
        public static final int TextView_account_view_UserName = 2131624091;
        public static final int TextView_account_view_Email = 2131624092;
        public static final int LinearLayout_account_view_Usage = 2131624093;
        public static final int ProgressBar_account_view_Usage = 2131624094;
        public static final int TextView_account_view_Usage = 2131624095;

        //Overlay View
        public static final int TextView_simple_hud_Title = 2131624161;
        public static final int TextView_simple_hud_Message = 2131624162;

        /**
         * Each hud variant has its own title id, so code that compares ids cannot use one value
         * for all three.
         */
        public static final int TextView_simple_hud_error_Title = 2131624163;
        public static final int TextView_simple_hud_progress_Title = 2131624164;
        public static final int TextView_simple_hud_success_Title = 2131624165;

        //Transfer View
        public static final int ImageView_transfer_view_item_Type = 2131624167;
        public static final int TextView_transfer_view_item_State = 2131624168;
        public static final int TextView_transfer_view_item_DescriptionFrom = 2131624169;
        public static final int TextView_transfer_view_item_DescriptionTo = 2131624170;
        public static final int NumberProgressBar_transfer_view_item = 2131624171;
        public static final int ImageButton_transfer_view_item_Action = 2131624172;

        //OpenSourceLicense Activity
        public static final int RecyclerView_open_source_activity = 2131624158;

        //Purchase Activity
        public static final int RecyclerView_purchase_activity = 2131624159;

        //Setting Activity
        public static final int RecyclerView_setting_activity = 2131624160;

        /**
         * At …110, this value sits one below TextView_folder_indicator_item (…111).
         */
        public static final int EditText_dialog_edit_text = 2131624110;

        /**
         * The workspace ids run …173 to …178 in declaration order, directly after the
         * transfer-item block ends at …172.
         */
        public static final int DrawerLayout_workspace_activity = 2131624173;
        public static final int FolderView_workspace_activity_Top = 2131624174;
        public static final int FolderView_workspace_activity_Bottom = 2131624175;
        public static final int DragTransitionView_workspace_activity = 2131624176;
        public static final int AdView_workspace_activity = 2131624177;
        public static final int InformationView_workspace_activity = 2131624178;

        /**
         * These three names drop the widget-type prefix, unlike the folder-view constants above.
         * Their values …180 to …182 follow masked (…179).
         */
        public static final int folder_view_Search = 2131624180;
        public static final int folder_view_Create = 2131624181;
        public static final int folder_view_Edit = 2131624182;

        /**
         * These take …183 to …185. folder_view_item_FileInfo is the largest value in the class.
         */
        public static final int folder_view_item_Execute = 2131624183;
        public static final int folder_view_item_ShareLink = 2131624184;
        public static final int folder_view_item_FileInfo = 2131624185;


        /**
         * Declared alone, but its value …179 falls between the workspace block (…178) and
         * folder_view_Search (…180).
         */
        public static final int masked = 2131624179;

        /**
         * From here to the end, names do not follow the type_layout_role pattern, so the name
         * shows neither the widget nor the layout. ALT through SYM are all upper case and take
         * …021 to …026 in order.
         */
        public static final int ALT = 2131624021;
        public static final int CTRL = 2131624022;
        public static final int FUNCTION = 2131624023;
        public static final int META = 2131624024;
        public static final int SHIFT = 2131624025;
        public static final int SYM = 2131624026;
        /**
         * The lower-case constants from here on are listed alphabetically as written, not by
         * value. For example, action0 is …142 while action_bar, declared next, is …075.
         */
        public static final int action0 = 2131624142;
        public static final int action_bar = 2131624075;
        /**
         * At 2131623936, this is the smallest value in the class. Checked one by one, no other
         * constant here is lower.
         */
        public static final int action_bar_activity_content = 2131623936;
        public static final int action_bar_container = 2131624074;
        public static final int action_bar_root = 2131624070;
        public static final int action_bar_spinner = 2131623937;
        public static final int action_bar_subtitle = 2131624042;
        public static final int action_bar_title = 2131624041;
        public static final int action_container = 2131624139;
        public static final int action_context_bar = 2131624076;
        public static final int action_divider = 2131624146;
        public static final int action_image = 2131624140;
        public static final int action_menu_divider = 2131623938;
        public static final int action_menu_presenter = 2131623939;
        public static final int action_mode_bar = 2131624072;
        public static final int action_mode_bar_stub = 2131624071;
        public static final int action_mode_close_button = 2131624043;
        public static final int action_text = 2131624141;
        public static final int actions = 2131624155;
        public static final int activity_chooser_view_content = 2131624044;
        /**
         * Values in this alphabetical block are spread across both the …239xx and …240xx ranges. A
         * lookup by value has to search the whole list rather than a single contiguous block.
         */
        public static final int add = 2131623992;
        public static final int adjust_height = 2131624019;
        public static final int adjust_width = 2131624020;
        public static final int alertTitle = 2131624063;
        public static final int all = 2131623969;
        public static final int always = 2131624027;
        public static final int async = 2131624013;
        public static final int auto = 2131623995;
        public static final int basic = 2131623970;
        public static final int beginning = 2131624017;
        public static final int blocking = 2131624014;
        public static final int bottom = 2131623996;
        public static final int buttonPanel = 2131624050;
        public static final int cancel_action = 2131624143;
        public static final int center = 2131623997;
        public static final int center_horizontal = 2131623998;
        public static final int center_vertical = 2131623999;
        public static final int chains = 2131623971;
        public static final int checkbox = 2131624066;
        public static final int chronometer = 2131624151;
        public static final int clip_horizontal = 2131624008;
        public static final int clip_vertical = 2131624009;
        public static final int collapseActionView = 2131624028;
        /**
         * container and coordinator are …098 and …099, just below touch_outside at …100.
         * Neighbours by value can sit far apart in the listing.
         */
        public static final int container = 2131624098;
        public static final int contentPanel = 2131624053;
        public static final int coordinator = 2131624099;
        public static final int custom = 2131624060;
        public static final int customPanel = 2131624059;
        public static final int dark = 2131624037;
        public static final int decor_content_parent = 2131624073;
        public static final int default_activity_button = 2131624047;
        public static final int design_bottom_sheet = 2131624101;
        public static final int design_menu_item_action_area = 2131624108;
        public static final int design_menu_item_action_area_stub = 2131624107;
        public static final int design_menu_item_text = 2131624106;
        public static final int design_navigation_view = 2131624105;
        public static final int disableHome = 2131623976;
        public static final int edit_query = 2131624077;
        public static final int end = 2131624000;
        public static final int end_padder = 2131624157;
        public static final int enterAlways = 2131623982;
        public static final int enterAlwaysCollapsed = 2131623983;
        public static final int exitUntilCollapsed = 2131623984;
        public static final int expand_activities_button = 2131624045;
        public static final int expanded_menu = 2131624065;
        public static final int fill = 2131624010;
        public static final int fill_horizontal = 2131624011;
        public static final int fill_vertical = 2131624001;
        public static final int fixed = 2131624039;
        public static final int forever = 2131624015;
        public static final int ghost_view = 2131623940;
        /**
         * home (…941) sits next to ghost_view (…940) by value, as well as alphabetically.
         */
        public static final int home = 2131623941;
        public static final int homeAsUp = 2131623977;
        public static final int icon = 2131624049;
        public static final int icon_group = 2131624156;
        public static final int icon_only = 2131624034;
        public static final int ifRoom = 2131624029;
        public static final int image = 2131624046;
        public static final int info = 2131624152;
        public static final int invisible = 2131624032;
        public static final int italic = 2131624016;
        public static final int item_touch_helper_previous_elevation = 2131623942;
        public static final int largeLabel = 2131624097;
        public static final int left = 2131624002;
        public static final int light = 2131624038;
        /**
         * line1 and line3 are …943 and …944 with no line2 constant between them.
         */
        public static final int line1 = 2131623943;
        public static final int line3 = 2131623944;
        public static final int listMode = 2131623973;
        public static final int list_item = 2131624048;
        public static final int media_actions = 2131624145;
        /**
         * At …166, message fills the value just below the transfer-item block that starts at …167.
         */
        public static final int message = 2131624166;
        public static final int middle = 2131624018;
        public static final int mini = 2131624012;
        public static final int multiply = 2131623987;
        public static final int navigation_header_container = 2131624104;
        public static final int never = 2131624030;
        public static final int none = 2131623972;
        public static final int normal = 2131623974;
        public static final int notification_background = 2131624153;
        public static final int notification_main_column = 2131624148;
        public static final int notification_main_column_container = 2131624147;
        public static final int packed = 2131623967;
        public static final int parallax = 2131624006;
        /**
         * parent is …964, one below spread (…965), although the two are declared far apart.
         */
        public static final int parent = 2131623964;
        public static final int parentPanel = 2131624052;
        public static final int parent_matrix = 2131623945;
        public static final int pin = 2131624007;
        public static final int progress_circular = 2131623946;
        public static final int progress_horizontal = 2131623947;
        public static final int radio = 2131624068;
        public static final int right = 2131624003;
        public static final int right_icon = 2131624154;
        public static final int right_side = 2131624149;
        public static final int save_image_matrix = 2131623948;
        public static final int save_non_transition_alpha = 2131623949;
        public static final int save_scale_type = 2131623950;
        public static final int screen = 2131623988;
        public static final int scroll = 2131623985;
        public static final int scrollIndicatorDown = 2131624058;
        public static final int scrollIndicatorUp = 2131624054;
        public static final int scrollView = 2131624055;
        public static final int scrollable = 2131624040;
        public static final int search_badge = 2131624079;
        public static final int search_bar = 2131624078;
        public static final int search_button = 2131624080;
        public static final int search_close_btn = 2131624085;
        public static final int search_edit_frame = 2131624081;
        public static final int search_go_btn = 2131624087;
        public static final int search_mag_icon = 2131624082;
        public static final int search_plate = 2131624083;
        public static final int search_src_text = 2131624084;
        public static final int search_voice_btn = 2131624088;
        public static final int select_dialog_listview = 2131624089;
        public static final int shortcut = 2131624067;
        public static final int showCustom = 2131623978;
        public static final int showHome = 2131623979;
        public static final int showTitle = 2131623980;
        public static final int smallLabel = 2131624096;
        public static final int snackbar_action = 2131624103;
        public static final int snackbar_text = 2131624102;
        public static final int snap = 2131623986;
        public static final int spacer = 2131624051;
        public static final int split_action_bar = 2131623951;
        public static final int spread = 2131623965;
        public static final int spread_inside = 2131623968;
        public static final int src_atop = 2131623989;
        public static final int src_in = 2131623990;
        public static final int src_over = 2131623991;
        public static final int standard = 2131624035;
        public static final int start = 2131624004;
        public static final int status_bar_latest_event_content = 2131624144;
        public static final int submenuarrow = 2131624069;
        public static final int submit_area = 2131624086;
        public static final int tabMode = 2131623975;
        /**
         * text and text2 are …952 and …953, consecutive by value as well as by name.
         */
        public static final int text = 2131623952;
        public static final int text2 = 2131623953;
        public static final int textSpacerNoButtons = 2131624057;
        public static final int textSpacerNoTitle = 2131624056;
        public static final int text_input_password_toggle = 2131624109;
        public static final int textinput_counter = 2131623954;
        public static final int textinput_error = 2131623955;
        public static final int time = 2131624150;
        public static final int title = 2131623956;
        public static final int titleDividerNoCustom = 2131624064;
        public static final int title_template = 2131624062;
        public static final int top = 2131624005;
        public static final int topPanel = 2131624061;
        public static final int touch_outside = 2131624100;
        public static final int transition_current_scene = 2131623957;
        public static final int transition_layout_save = 2131623958;
        public static final int transition_position = 2131623959;
        public static final int transition_scene_layoutid_cache = 2131623960;
        public static final int transition_transform = 2131623961;
        public static final int uniform = 2131623993;
        /**
         * up (…962) and view_offset_helper (…963) are consecutive by value, with parent (…964)
         * next.
         */
        public static final int up = 2131623962;
        public static final int useLogo = 2131623981;
        public static final int view_offset_helper = 2131623963;
        public static final int visible = 2131624033;
        public static final int wide = 2131624036;
        public static final int withText = 2131624031;
        public static final int wrap = 2131623966;
        /**
         * The class ends with wrap_content at …994, while wrap just above it is …966, so even
         * adjacent names here can have values far apart.
         */
        public static final int wrap_content = 2131623994;
    }
}
