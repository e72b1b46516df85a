/*
 * Maps resource names to 32-bit integer resource IDs, with one static int field per resource,
 * grouped into nested holder classes by resource type. Each value has the form 0x7fTTEEEE: the top
 * byte is 0x7f, the next byte is the type shared by every field in the same holder, and the low 16
 * bits number the entry within that type. Callers read a field and pass the number to Android's
 * resource and view APIs, which fetch the real text, color, layout or image at run time. No holder
 * has methods or instance state, so no call order applies; each holder's fields are set when that
 * holder class is first loaded.
 */
package com.evrerex.app;

/**
 * The outer class serves only as a namespace for the holders. Because it is final and its
 * constructor is private, it can be neither subclassed nor instantiated, and every access goes
 * through a static name such as AppResources.string.app_name.
 */
public final class AppResources {

    /**
     * No code calls this constructor. Declaring it private stops Java from adding a public default
     * constructor, so new AppResources() does not compile outside this class.
     */
    private AppResources() {}

    /**
     * Animation resources share type byte 0x01. Worked decode: fade_in = 0x7f01001c splits into
     * package 0x7f, type 0x01 and entry 0x001c, which is 28 in decimal.
     */
    public static final class anim {
        /**
         * Each holder repeats the outer class's pattern: a private constructor blocks instances,
         * so the holder works only as a name group for static fields.
         */
        private anim() {}

        /**
         * These fields are static but not final, so they are not constant expressions. They cannot
         * be case labels in a switch, the compiler does not inline them into other classes, and an
         * assignment to one changes the value every later reader sees.
         */
        public static int fade_in = 0x7f01001c;

        /**
         * This is entry 0x001e (30), two past fade_in; no field here uses 0x001d. IDs are
         * therefore not a dense index, and one ID cannot be derived from another by adding one.
         */
        public static int item_slide_up = 0x7f01001e;

        /**
         * The fields slide_in_left through slide_up run consecutively from 0x002e to 0x0032, in
         * the string order of their names: slide_in_* before slide_out_*, and slide_out_* before
         * slide_up because 'o' sorts before 'u'.
         */
        public static int slide_in_left = 0x7f01002e;

        public static int slide_in_right = 0x7f01002f;

        public static int slide_out_left = 0x7f010030;

        public static int slide_out_right = 0x7f010031;

        public static int slide_up = 0x7f010032;
    }

    /**
     * Color resources share type byte 0x05. A field here is a lookup key, not an ARGB value: a
     * number such as 0x7f050022, passed straight to a method that expects a color int, would be
     * drawn as that literal color. It must be resolved first, for example with
     * ContextCompat.getColor.
     */
    public static final class color {
        private color() {}

        /**
         * ad_bg, at entry 0x001b (27), is the lowest color entry here; the highest, warning_light,
         * is 0x03de (990).
         */
        public static int ad_bg = 0x7f05001b;

        public static int bg = 0x7f050022;

        public static int border = 0x7f050023;

        /**
         * danger and danger_light sit at adjacent entries 0x0041 and 0x0042, as
         * success/success_light and warning/warning_light do further down. Each pair consists of
         * two independent IDs, and each must be resolved on its own.
         */
        public static int danger = 0x7f050041;

        public static int danger_light = 0x7f050042;

        /**
         * Entry numbers in this holder rise with the names in string order, so gradient_end
         * (0x0071) comes before gradient_start (0x0072). The numbers say nothing about which end
         * of a gradient each color is drawn at.
         */
        public static int gradient_end = 0x7f050071;

        public static int gradient_start = 0x7f050072;

        /**
         * The five notif_ colors fill 0x03ae to 0x03b2 without a gap, in the order accent, body,
         * label, tag_bg and title, which matches their sorted names.
         */
        public static int notif_accent = 0x7f0503ae;

        public static int notif_body = 0x7f0503af;

        public static int notif_label = 0x7f0503b0;

        public static int notif_tag_bg = 0x7f0503b1;

        public static int notif_title = 0x7f0503b2;

        /**
         * on_primary is 0x03b5, primary 0x03b6 and primary_dark 0x03b7, but primary_light jumps to
         * 0x03ba. No field here maps to 0x03b8 or 0x03b9.
         */
        public static int on_primary = 0x7f0503b5;

        public static int primary = 0x7f0503b6;

        public static int primary_dark = 0x7f0503b7;

        public static int primary_light = 0x7f0503ba;

        public static int ripple = 0x7f0503c1;

        public static int secondary = 0x7f0503c4;

        public static int shimmer = 0x7f0503c9;

        /**
         * The four stat_*_bg colors are consecutive entries 0x03ca to 0x03cd, sorted amber, blue,
         * green and purple.
         */
        public static int stat_amber_bg = 0x7f0503ca;

        public static int stat_blue_bg = 0x7f0503cb;

        public static int stat_green_bg = 0x7f0503cc;

        public static int stat_purple_bg = 0x7f0503cd;

        public static int success = 0x7f0503ce;

        public static int success_light = 0x7f0503cf;

        public static int surface = 0x7f0503d0;

        /**
         * surface2 (0x03d1) follows surface (0x03d0) because a name that is a prefix of another
         * sorts first.
         */
        public static int surface2 = 0x7f0503d1;

        /**
         * text1, text2 and text3 run 0x03d8 to 0x03da, one entry apart. The digit in each name is
         * part of the text key and is not an index into a table.
         */
        public static int text1 = 0x7f0503d8;

        public static int text2 = 0x7f0503d9;

        public static int text3 = 0x7f0503da;

        public static int warning = 0x7f0503dd;

        public static int warning_light = 0x7f0503de;
    }

    /**
     * Drawable resources share type byte 0x07. Worked decode: bg_action = 0x7f07007c gives entry
     * 0x007c (124). Entries in this holder climb to progress_offer at 0x0132 (306).
     */
    public static final class drawable {
        private drawable() {}

        public static int bg_action = 0x7f07007c;

        public static int bg_action_card = 0x7f07007d;

        public static int bg_btn = 0x7f07007e;

        public static int bg_btn_primary = 0x7f07007f;

        public static int bg_card = 0x7f070080;

        public static int bg_card_offer = 0x7f070081;

        public static int bg_chart_bar = 0x7f070082;

        public static int bg_circle_decoration = 0x7f070083;

        /**
         * bg_dot_offline (0x0084) sorts before bg_dot_online (0x0085) because, after the shared
         * 'o', 'f' comes before 'n'. Showing one state or the other means choosing between two
         * separate IDs.
         */
        public static int bg_dot_offline = 0x7f070084;

        public static int bg_dot_online = 0x7f070085;

        public static int bg_error = 0x7f070086;

        public static int bg_error_glass = 0x7f070087;

        public static int bg_glass_card = 0x7f070088;

        public static int bg_gradient = 0x7f070089;

        public static int bg_gradient_header = 0x7f07008a;

        public static int bg_input = 0x7f07008b;

        public static int bg_notif_progress = 0x7f07008c;

        public static int bg_notif_tag = 0x7f07008d;

        /**
         * bg_reply_admin (0x008e) and bg_reply_user (0x008f) are distinct drawables. Styling a
         * reply by sender means picking one of the two fields.
         */
        public static int bg_reply_admin = 0x7f07008e;

        public static int bg_reply_user = 0x7f07008f;

        public static int bg_stat_blue = 0x7f070090;

        public static int bg_success = 0x7f070091;

        /**
         * dot_amber through dot_unread fill eight consecutive entries, 0x00b2 to 0x00b9. The id
         * holder also has a field named dot_unread, but that one lives under type 0x09 with the
         * value 0x7f090106, so the two are not interchangeable.
         */
        public static int dot_amber = 0x7f0700b2;

        public static int dot_blue = 0x7f0700b3;

        public static int dot_cyan = 0x7f0700b4;

        public static int dot_green = 0x7f0700b5;

        public static int dot_purple = 0x7f0700b6;

        public static int dot_red = 0x7f0700b7;

        public static int dot_rose = 0x7f0700b8;

        public static int dot_unread = 0x7f0700b9;

        /**
         * ic_back (0x00bd) and ic_borrow (0x00be) are adjacent, but the ic_ group is not
         * contiguous: from ic_borrow to ic_camera the entry jumps from 0x00be to 0x00c5.
         */
        public static int ic_back = 0x7f0700bd;

        public static int ic_borrow = 0x7f0700be;

        public static int ic_camera = 0x7f0700c5;

        public static int ic_card = 0x7f0700c6;

        public static int ic_events = 0x7f0700c9;

        /**
         * ic_eye (0x00cc) and ic_eye_off (0x00cd) are two separate drawables. Toggling between
         * them means swapping which ID is applied.
         */
        public static int ic_eye = 0x7f0700cc;

        public static int ic_eye_off = 0x7f0700cd;

        public static int ic_home = 0x7f0700ce;

        public static int ic_language = 0x7f0700d0;

        public static int ic_logo = 0x7f0700d1;

        public static int ic_logout = 0x7f0700d2;

        public static int ic_notif = 0x7f0700db;

        public static int ic_person = 0x7f0700dc;

        public static int ic_profile_change = 0x7f0700dd;

        public static int ic_qr = 0x7f0700de;

        public static int ic_quota = 0x7f0700df;

        public static int ic_renew = 0x7f0700e0;

        public static int ic_tickets = 0x7f0700e2;

        public static int ic_transfer = 0x7f0700e3;

        public static int ic_wallet = 0x7f0700e4;

        /**
         * nav_colors carries the drawable type byte 0x07 (value 0x7f070120), not the color type
         * 0x05, so it is looked up as a drawable resource.
         */
        public static int nav_colors = 0x7f070120;

        /**
         * This progress_bar (0x7f070131) and id.progress_bar (0x7f090234) share a name but not a
         * value. Only the type byte, 0x07 versus 0x09, separates them, so qualifying the name with
         * the wrong holder yields a number of the wrong type.
         */
        public static int progress_bar = 0x7f070131;

        public static int progress_offer = 0x7f070132;
    }

    /**
     * Font resources share type byte 0x08 and start at entry 0: kofi is 0x7f080000, kofi_bold
     * 0x7f080001 and kofi_regular 0x7f080002.
     */
    public static final class font {
        private font() {}

        public static int kofi = 0x7f080000;

        public static int kofi_bold = 0x7f080001;

        public static int kofi_regular = 0x7f080002;
    }

    /**
     * Entries of type byte 0x09 are Android id resources, the numbers that layouts attach to
     * elements and that findViewById takes. This is the largest holder here, running from 0x0046
     * to 0x035a.
     */
    public static final class id {
        private id() {}

        public static int actions_container = 0x7f090046;

        /**
         * The ad_container IDs run from 0x0048 to 0x004b: the bare name first, then _bottom, _list
         * and _login in string order.
         */
        public static int ad_container = 0x7f090048;

        public static int ad_container_bottom = 0x7f090049;

        public static int ad_container_list = 0x7f09004a;

        public static int ad_container_login = 0x7f09004b;

        public static int bg_container = 0x7f09006a;

        /**
         * bg_pick_1 through bg_pick_5 happen to be consecutive (0x006b to 0x006f), but nothing in
         * this class guarantees that. A list of the five fields keeps working if they stop being
         * consecutive; an offset added to bg_pick_1 would not.
         */
        public static int bg_pick_1 = 0x7f09006b;

        public static int bg_pick_2 = 0x7f09006c;

        public static int bg_pick_3 = 0x7f09006d;

        public static int bg_pick_4 = 0x7f09006e;

        public static int bg_pick_5 = 0x7f09006f;

        public static int bottom_nav = 0x7f090072;

        public static int bottom_nav_sub = 0x7f090073;

        /**
         * Entry order follows the names compared as text, not as numbers. btn_14d is 0x007d,
         * btn_30d is 0x007e and btn_7d is 0x007f, because as characters '1' < '3' < '7', even
         * though 7 is the smallest number.
         */
        public static int btn_14d = 0x7f09007d;

        public static int btn_30d = 0x7f09007e;

        public static int btn_7d = 0x7f09007f;

        public static int btn_activate_card = 0x7f090080;

        public static int btn_activate_voucher = 0x7f090081;

        public static int btn_autologin = 0x7f090082;

        public static int btn_back = 0x7f090083;

        public static int btn_buy = 0x7f090084;

        public static int btn_buy_gb_circle = 0x7f090085;

        public static int btn_card_ocr = 0x7f090086;

        public static int btn_card_qr = 0x7f090087;

        public static int btn_change_pass = 0x7f090088;

        public static int btn_dark_mode = 0x7f090089;

        public static int btn_date_clear = 0x7f09008a;

        /**
         * btn_date_clear, btn_date_from and btn_date_to (0x008a to 0x008c) are separate from the
         * btn_inv_date_* trio at 0x0092 to 0x0094. Code for one date row does not reach the other.
         */
        public static int btn_date_from = 0x7f09008b;

        public static int btn_date_to = 0x7f09008c;

        public static int btn_device_block = 0x7f09008d;

        public static int btn_dialog_ocr = 0x7f09008e;

        public static int btn_dialog_qr = 0x7f09008f;

        public static int btn_edit_profile = 0x7f090090;

        public static int btn_events = 0x7f090091;

        public static int btn_inv_date_clear = 0x7f090092;

        public static int btn_inv_date_from = 0x7f090093;

        public static int btn_inv_date_to = 0x7f090094;

        /**
         * btn_inv_next (0x0095) precedes btn_inv_prev (0x0096) only because 'n' sorts before 'p'.
         * The entry order carries no meaning about direction.
         */
        public static int btn_inv_next = 0x7f090095;

        public static int btn_inv_prev = 0x7f090096;

        public static int btn_invoices_refresh = 0x7f090097;

        public static int btn_lang = 0x7f090098;

        public static int btn_login = 0x7f090099;

        public static int btn_logout = 0x7f09009a;

        public static int btn_messages = 0x7f09009b;

        public static int btn_ocr_login = 0x7f09009c;

        public static int btn_ocr_scan = 0x7f09009d;

        public static int btn_offer_activate = 0x7f09009e;

        public static int btn_pay = 0x7f09009f;

        public static int btn_print = 0x7f0900a0;

        public static int btn_qr_login = 0x7f0900a1;

        public static int btn_qr_scan = 0x7f0900a2;

        public static int btn_refresh = 0x7f0900a3;

        public static int btn_register = 0x7f0900a4;

        public static int btn_renew_main = 0x7f0900a5;

        public static int btn_reopen = 0x7f0900a6;

        public static int btn_router_block = 0x7f0900a7;

        public static int btn_router_reboot = 0x7f0900a8;

        public static int btn_router_refresh = 0x7f0900a9;

        public static int btn_router_wifi = 0x7f0900aa;

        public static int btn_save = 0x7f0900ab;

        public static int btn_send_reply = 0x7f0900ac;

        public static int btn_send_trans = 0x7f0900ad;

        public static int btn_sessions = 0x7f0900ae;

        public static int btn_show_log = 0x7f0900af;

        public static int btn_speed_test = 0x7f0900b0;

        public static int btn_start_test = 0x7f0900b1;

        public static int btn_support = 0x7f0900b2;

        public static int btn_toggle_internet = 0x7f0900b3;

        public static int btn_toggle_pass = 0x7f0900b4;

        public static int btn_ubiquiti = 0x7f0900b5;

        public static int btn_usage_chart = 0x7f0900b6;

        public static int btn_verify = 0x7f0900b7;

        public static int card_account_info = 0x7f0900bc;

        public static int card_active_offer = 0x7f0900bd;

        public static int card_balance = 0x7f0900be;

        public static int card_days = 0x7f0900bf;

        public static int card_layout = 0x7f0900c0;

        public static int card_quota = 0x7f0900c1;

        public static int card_status = 0x7f0900c2;

        public static int card_voucher = 0x7f0900c3;

        public static int cb_remember = 0x7f0900c5;

        /**
         * chip_all, chip_paid and chip_unpaid are three IDs at 0x00d0 to 0x00d2. Because the
         * fields are not final, code that tells which chip was picked can compare against each
         * field in an if/else chain but cannot use them as switch cases.
         */
        public static int chip_all = 0x7f0900d0;

        public static int chip_paid = 0x7f0900d1;

        public static int chip_unpaid = 0x7f0900d2;

        public static int circular_quota = 0x7f0900d5;

        public static int div_prof_address = 0x7f090101;

        public static int div_prof_email = 0x7f090102;

        /**
         * dot1, dot2 and dot3 (0x0103 to 0x0105) come before dot_unread (0x0106) because digit
         * characters sort below the underscore.
         */
        public static int dot1 = 0x7f090103;

        public static int dot2 = 0x7f090104;

        public static int dot3 = 0x7f090105;

        public static int dot_unread = 0x7f090106;

        /**
         * The et_ fields, et_address through et_wifi_ssid, fill 31 consecutive entries from 0x011f
         * to 0x013d. Inside the group, et_card_input (0x0121) precedes et_card_number (0x0122) by
         * name order.
         */
        public static int et_address = 0x7f09011f;

        public static int et_amount = 0x7f090120;

        public static int et_card_input = 0x7f090121;

        public static int et_card_number = 0x7f090122;

        public static int et_code = 0x7f090123;

        public static int et_email = 0x7f090124;

        public static int et_first = 0x7f090125;

        public static int et_input = 0x7f090126;

        public static int et_invoices_search = 0x7f090127;

        public static int et_last = 0x7f090128;

        public static int et_message = 0x7f090129;

        public static int et_new_pass = 0x7f09012a;

        public static int et_old_pass = 0x7f09012b;

        public static int et_password = 0x7f09012c;

        public static int et_phone = 0x7f09012d;

        public static int et_port = 0x7f09012e;

        public static int et_reg_name = 0x7f09012f;

        public static int et_reg_pass = 0x7f090130;

        public static int et_reg_phone = 0x7f090131;

        public static int et_reply = 0x7f090132;

        public static int et_router_ip = 0x7f090133;

        public static int et_router_pass = 0x7f090134;

        public static int et_router_user = 0x7f090135;

        public static int et_search = 0x7f090136;

        public static int et_title = 0x7f090137;

        public static int et_trans_number = 0x7f090138;

        /**
         * et_user (0x0139) precedes et_username (0x013a) because the shorter name is a prefix of
         * the longer. They are two distinct IDs, so a lookup with one never finds the element
         * tagged with the other.
         */
        public static int et_user = 0x7f090139;

        public static int et_username = 0x7f09013a;

        public static int et_voucher = 0x7f09013b;

        public static int et_wifi_pass = 0x7f09013c;

        public static int et_wifi_ssid = 0x7f09013d;

        public static int filter_chips = 0x7f090146;

        public static int invoices_empty = 0x7f090170;

        public static int iv_logo = 0x7f090175;

        public static int iv_splash_logo = 0x7f090176;

        /**
         * layout_dashboard through layout_tickets are id values such as 0x7f09017b, not layout
         * resources. Every layout-holder entry uses type 0x0c, so these numbers cannot be passed
         * where a layout resource is expected.
         */
        public static int layout_dashboard = 0x7f09017b;

        public static int layout_invoices = 0x7f09017c;

        public static int layout_profile = 0x7f09017d;

        public static int layout_tickets = 0x7f09017e;

        public static int list_container = 0x7f090187;

        public static int ll_actions = 0x7f090189;

        public static int ll_card_section = 0x7f09018a;

        public static int ll_chart = 0x7f09018b;

        public static int ll_devices = 0x7f09018c;

        public static int ll_empty = 0x7f09018d;

        public static int ll_form = 0x7f09018e;

        public static int ll_gateways = 0x7f09018f;

        public static int ll_history = 0x7f090190;

        public static int ll_invoices_list = 0x7f090191;

        public static int ll_invoices_pager = 0x7f090192;

        public static int ll_legend = 0x7f090193;

        public static int ll_loading = 0x7f090194;

        public static int ll_manual = 0x7f090195;

        public static int ll_replies = 0x7f090196;

        public static int ll_tabs = 0x7f090197;

        public static int ll_wallet_section = 0x7f090198;

        public static int login_card = 0x7f090199;

        public static int logo_glow = 0x7f09019a;

        public static int logo_section = 0x7f09019b;

        public static int main_container = 0x7f09019d;

        /**
         * The n_ group (0x01d8 to 0x01e4) sits just before nav_home (0x01e5) because '_' sorts
         * below 'a'. n_btn_refresh belongs to this group, not to the btn_ group at 0x007d to
         * 0x00b7.
         */
        public static int n_balance = 0x7f0901d8;

        public static int n_btn_refresh = 0x7f0901d9;

        public static int n_days = 0x7f0901da;

        public static int n_name = 0x7f0901db;

        public static int n_package = 0x7f0901dc;

        public static int n_percent = 0x7f0901dd;

        public static int n_progress = 0x7f0901de;

        public static int n_remain = 0x7f0901df;

        public static int n_remain_pct = 0x7f0901e0;

        public static int n_remain_val = 0x7f0901e1;

        public static int n_status_dot = 0x7f0901e2;

        public static int n_used_pct = 0x7f0901e3;

        public static int n_used_val = 0x7f0901e4;

        /**
         * nav_home, nav_invoices, nav_profile and nav_tickets are four consecutive id entries,
         * 0x01e5 to 0x01e8. The menu holder's bottom_nav carries type 0x0e, so its number comes
         * from a different type table than these.
         */
        public static int nav_home = 0x7f0901e5;

        public static int nav_invoices = 0x7f0901e6;

        public static int nav_profile = 0x7f0901e7;

        public static int nav_tickets = 0x7f0901e8;

        public static int offer_quota_row = 0x7f0901ff;

        /**
         * particle1 to particle5 (0x021f to 0x0223) are consecutive, as are style_dot_0 to
         * style_dot_3 (0x0294 to 0x0297). The bg_pick_ caution applies to both groups: listing the
         * fields holds up if the numbering shifts, while arithmetic on them does not.
         */
        public static int particle1 = 0x7f09021f;

        public static int particle2 = 0x7f090220;

        public static int particle3 = 0x7f090221;

        public static int particle4 = 0x7f090222;

        public static int particle5 = 0x7f090223;

        public static int pb_offer_quota = 0x7f090227;

        public static int pb_quota = 0x7f090228;

        public static int pb_router = 0x7f090229;

        public static int pb_test = 0x7f09022a;

        public static int port_section = 0x7f09022f;

        /**
         * progress (0x0233), progress_bar (0x0234) and progress_card (0x0235) are consecutive.
         * progress_download, however, is 0x0237 and progress_wallet 0x0239, so no field here uses
         * 0x0236 or 0x0238.
         */
        public static int progress = 0x7f090233;

        public static int progress_bar = 0x7f090234;

        public static int progress_card = 0x7f090235;

        public static int progress_download = 0x7f090237;

        public static int progress_wallet = 0x7f090239;

        public static int register_section = 0x7f09023d;

        public static int reply_bar = 0x7f09023e;

        public static int reply_bubble = 0x7f09023f;

        public static int ring_inner = 0x7f090247;

        /**
         * ring_inner (0x0247) and ring_outer (0x0248) are two separate element IDs; each element
         * is found through its own field.
         */
        public static int ring_outer = 0x7f090248;

        public static int root_layout = 0x7f090249;

        public static int row_extra_actions = 0x7f09024b;

        public static int rv_invoices = 0x7f09024d;

        public static int rv_notifications = 0x7f09024e;

        public static int rv_tickets = 0x7f09024f;

        public static int sp_reg_profile = 0x7f090276;

        public static int sp_type = 0x7f090277;

        public static int spinner_expiry_days = 0x7f09027a;

        public static int spinner_quota_percent = 0x7f09027b;

        public static int splash_divider = 0x7f09027c;

        public static int splash_root = 0x7f09027d;

        public static int status_bar = 0x7f09028f;

        public static int status_dot = 0x7f090290;

        public static int status_indicator = 0x7f090291;

        public static int style_dot_0 = 0x7f090294;

        public static int style_dot_1 = 0x7f090295;

        public static int style_dot_2 = 0x7f090296;

        public static int style_dot_3 = 0x7f090297;

        public static int sv_router = 0x7f09029b;

        public static int sw_internet = 0x7f09029c;

        public static int swipe_refresh = 0x7f09029d;

        public static int tab_card = 0x7f09029f;

        public static int tab_online = 0x7f0902a0;

        public static int tab_wallet = 0x7f0902a1;

        public static int tap_hint = 0x7f0902af;

        /**
         * theme_amber through theme_sunset are id entries 0x02c0 to 0x02c6, with theme_default
         * falling between amber and emerald by name order. They are element IDs, not styles.
         * Linking one to a Theme_EvreRex_* field in the style holder takes explicit mapping code,
         * because both the type byte (0x09 versus 0x13) and the entry differ.
         */
        public static int theme_amber = 0x7f0902c0;

        public static int theme_default = 0x7f0902c1;

        public static int theme_emerald = 0x7f0902c2;

        public static int theme_ocean = 0x7f0902c3;

        public static int theme_purple = 0x7f0902c4;

        public static int theme_rose = 0x7f0902c5;

        public static int theme_sunset = 0x7f0902c6;

        public static int ticket_status_bar = 0x7f0902c7;

        public static int tickets_empty = 0x7f0902c8;

        /**
         * The tv_ group begins at tv_balance_header, 0x02dd, and ends at tv_welcome, 0x0349.
         */
        public static int tv_balance_header = 0x7f0902dd;

        public static int tv_balance_val = 0x7f0902de;

        public static int tv_bc_icon = 0x7f0902df;

        public static int tv_bc_message = 0x7f0902e0;

        public static int tv_bc_timer = 0x7f0902e1;

        public static int tv_bc_title = 0x7f0902e2;

        public static int tv_card_error = 0x7f0902e3;

        public static int tv_chart_title = 0x7f0902e4;

        public static int tv_count = 0x7f0902e5;

        public static int tv_date = 0x7f0902e6;

        public static int tv_days_val = 0x7f0902e7;

        public static int tv_debts_info = 0x7f0902e8;

        public static int tv_detail = 0x7f0902e9;

        public static int tv_device_ip = 0x7f0902ea;

        public static int tv_device_mac = 0x7f0902eb;

        public static int tv_device_name = 0x7f0902ec;

        public static int tv_devices_title = 0x7f0902ed;

        /**
         * tv_dl, tv_dl_speed and tv_dl_val are three separate IDs at 0x02ee to 0x02f0, mirrored by
         * tv_ul, tv_ul_speed and tv_ul_val at 0x0342 to 0x0344.
         */
        public static int tv_dl = 0x7f0902ee;

        public static int tv_dl_speed = 0x7f0902ef;

        public static int tv_dl_val = 0x7f0902f0;

        public static int tv_empty = 0x7f0902f1;

        public static int tv_error = 0x7f0902f2;

        public static int tv_expiration = 0x7f0902f3;

        public static int tv_expiry_card = 0x7f0902f4;

        public static int tv_gateway = 0x7f0902f5;

        public static int tv_gateway_info = 0x7f0902f6;

        public static int tv_icon = 0x7f0902f7;

        public static int tv_internet_label = 0x7f0902f8;

        public static int tv_inv_amount = 0x7f0902f9;

        public static int tv_inv_date = 0x7f0902fa;

        public static int tv_inv_id = 0x7f0902fb;

        public static int tv_inv_notes = 0x7f0902fc;

        public static int tv_inv_page = 0x7f0902fd;

        public static int tv_inv_profile = 0x7f0902fe;

        public static int tv_inv_status = 0x7f0902ff;

        public static int tv_invoices_count = 0x7f090300;

        public static int tv_ip = 0x7f090301;

        public static int tv_lang = 0x7f090302;

        public static int tv_mac = 0x7f090303;

        public static int tv_manual_msg = 0x7f090304;

        public static int tv_manual_title = 0x7f090305;

        public static int tv_message = 0x7f090306;

        public static int tv_offer_desc = 0x7f090307;

        public static int tv_offer_duration = 0x7f090308;

        public static int tv_offer_icon = 0x7f090309;

        public static int tv_offer_name = 0x7f09030a;

        public static int tv_offer_quota = 0x7f09030b;

        public static int tv_offer_speed = 0x7f09030c;

        public static int tv_offer_time = 0x7f09030d;

        public static int tv_order_id = 0x7f09030e;

        public static int tv_page_title = 0x7f09030f;

        public static int tv_pass_msg = 0x7f090310;

        public static int tv_ping = 0x7f090311;

        public static int tv_pkg_carry = 0x7f090312;

        public static int tv_pkg_desc = 0x7f090313;

        public static int tv_pkg_duration = 0x7f090314;

        public static int tv_pkg_icon = 0x7f090315;

        public static int tv_pkg_name = 0x7f090316;

        public static int tv_pkg_price = 0x7f090317;

        public static int tv_pkg_quota = 0x7f090318;

        public static int tv_pkg_speed = 0x7f090319;

        /**
         * tv_prof_user (0x0321) sorts before tv_profile_name (0x0322) because '_' sorts below 'i'.
         * The tv_prof_* fields and tv_profile_name are distinct IDs despite the shared stem.
         */
        public static int tv_prof_address = 0x7f09031a;

        public static int tv_prof_balance = 0x7f09031b;

        public static int tv_prof_email = 0x7f09031c;

        public static int tv_prof_exp = 0x7f09031d;

        public static int tv_prof_mobile = 0x7f09031e;

        public static int tv_prof_name = 0x7f09031f;

        public static int tv_prof_speed = 0x7f090320;

        public static int tv_prof_user = 0x7f090321;

        public static int tv_profile_name = 0x7f090322;

        public static int tv_progress_text = 0x7f090323;

        public static int tv_quota_percent = 0x7f090324;

        public static int tv_quota_remain = 0x7f090325;

        public static int tv_quota_tag = 0x7f090326;

        public static int tv_quota_val = 0x7f090327;

        public static int tv_reply_date = 0x7f090328;

        public static int tv_reply_sender = 0x7f090329;

        public static int tv_reply_text = 0x7f09032a;

        public static int tv_router_log = 0x7f09032b;

        public static int tv_router_status = 0x7f09032c;

        public static int tv_router_type = 0x7f09032d;

        public static int tv_save_msg = 0x7f09032e;

        public static int tv_speed = 0x7f09032f;

        /**
         * tv_splash_name, tv_splash_status, tv_splash_sub and tv_splash_version are consecutive
         * entries 0x0330 to 0x0333, in name order.
         */
        public static int tv_splash_name = 0x7f090330;

        public static int tv_splash_status = 0x7f090331;

        public static int tv_splash_sub = 0x7f090332;

        public static int tv_splash_version = 0x7f090333;

        public static int tv_start = 0x7f090334;

        public static int tv_status = 0x7f090335;

        public static int tv_status_sub = 0x7f090336;

        public static int tv_stop = 0x7f090337;

        public static int tv_test_status = 0x7f090338;

        public static int tv_ticket_date = 0x7f090339;

        public static int tv_ticket_id = 0x7f09033a;

        public static int tv_ticket_status = 0x7f09033b;

        public static int tv_ticket_title = 0x7f09033c;

        public static int tv_tickets_count = 0x7f09033d;

        public static int tv_time = 0x7f09033e;

        public static int tv_title = 0x7f09033f;

        public static int tv_total_val = 0x7f090340;

        public static int tv_type = 0x7f090341;

        public static int tv_ul = 0x7f090342;

        public static int tv_ul_speed = 0x7f090343;

        public static int tv_ul_val = 0x7f090344;

        public static int tv_update_message = 0x7f090345;

        public static int tv_update_version = 0x7f090346;

        public static int tv_wallet_error = 0x7f090347;

        public static int tv_wallet_explanation = 0x7f090348;

        public static int tv_welcome = 0x7f090349;

        /**
         * v_strip is 0x034f, and web_view, at 0x035a (858), is the highest id entry in this
         * holder.
         */
        public static int v_strip = 0x7f09034f;

        public static int web_view = 0x7f09035a;
    }

    /**
     * Layout resources share type byte 0x0c. activity_list_page = 0x7f0c001c decodes to entry
     * 0x001c (28), the same low bits as anim.fade_in, so only the full 32-bit value, type byte
     * included, identifies a resource.
     */
    public static final class layout {
        private layout() {}

        public static int activity_list_page = 0x7f0c001c;

        public static int activity_login = 0x7f0c001d;

        public static int activity_main = 0x7f0c001e;

        public static int activity_notifications = 0x7f0c001f;

        public static int activity_payment = 0x7f0c0020;

        public static int activity_profile_edit = 0x7f0c0021;

        public static int activity_router = 0x7f0c0022;

        public static int activity_speed_test = 0x7f0c0023;

        public static int activity_splash = 0x7f0c0024;

        public static int activity_ticket_detail = 0x7f0c0025;

        public static int activity_usage_chart = 0x7f0c0026;

        /**
         * dialog_broadcast through dialog_wallet are consecutive entries 0x003a to 0x0043. The
         * item_ layouts follow from item_event at 0x0046 to item_ticket at 0x004e.
         */
        public static int dialog_broadcast = 0x7f0c003a;

        public static int dialog_card = 0x7f0c003b;

        public static int dialog_input = 0x7f0c003c;

        public static int dialog_new_ticket = 0x7f0c003d;

        public static int dialog_register = 0x7f0c003e;

        public static int dialog_router_login = 0x7f0c003f;

        public static int dialog_router_wifi = 0x7f0c0040;

        public static int dialog_transfer = 0x7f0c0041;

        public static int dialog_update = 0x7f0c0042;

        public static int dialog_wallet = 0x7f0c0043;

        public static int item_event = 0x7f0c0046;

        public static int item_invoice = 0x7f0c0047;

        public static int item_notification = 0x7f0c0048;

        public static int item_offer = 0x7f0c0049;

        public static int item_quota_package = 0x7f0c004a;

        public static int item_reply = 0x7f0c004b;

        public static int item_router_device = 0x7f0c004c;

        public static int item_session = 0x7f0c004d;

        public static int item_ticket = 0x7f0c004e;

        /**
         * notification_status (0x0086) and notification_status_expanded (0x0087) are two separate
         * layout IDs, so each is referenced through its own field.
         */
        public static int notification_status = 0x7f0c0086;

        public static int notification_status_expanded = 0x7f0c0087;
    }

    /**
     * Menu resources use type byte 0x0e. This bottom_nav is 0x7f0e0000, while id.bottom_nav is
     * 0x7f090072, so the same name stands for two different numbers depending on which holder
     * qualifies it.
     */
    public static final class menu {
        private menu() {}

        public static int bottom_nav = 0x7f0e0000;
    }

    /**
     * Mipmap resources use type byte 0x0f. The three launcher entries take 0, 1 and 2 in name
     * order: ic_launcher, ic_launcher_foreground, ic_launcher_round.
     */
    public static final class mipmap {
        private mipmap() {}

        public static int ic_launcher = 0x7f0f0000;

        public static int ic_launcher_foreground = 0x7f0f0001;

        public static int ic_launcher_round = 0x7f0f0002;
    }

    /**
     * String resources use type byte 0x12; the first field here, account_info, is 0x7f12001b
     * (entry 27). A field is only the key. The text comes from getString or a similar Resources
     * call, which picks the translation for the current locale, so one ID can yield different text
     * per language.
     */
    public static final class string {
        private string() {}

        public static int account_info = 0x7f12001b;

        public static int account_summary = 0x7f12001c;

        public static int activate = 0x7f12001d;

        public static int activate_balance = 0x7f12001e;

        public static int activate_card = 0x7f12001f;

        public static int activate_offer = 0x7f120020;

        public static int active = 0x7f120021;

        public static int active_offer = 0x7f120022;

        public static int activity_log = 0x7f120023;

        public static int address = 0x7f120024;

        public static int admin = 0x7f120025;

        public static int admin_messages = 0x7f120026;

        public static int admin_messages_desc = 0x7f120027;

        public static int alert_off = 0x7f120028;

        public static int amount = 0x7f120029;

        public static int app_name = 0x7f12002b;

        public static int are_you_sure = 0x7f12002e;

        public static int auto_login = 0x7f12002f;

        public static int available_offers = 0x7f120030;

        public static int available_packages = 0x7f120031;

        public static int balance = 0x7f120032;

        public static int block = 0x7f120033;

        public static int block_device = 0x7f120034;

        public static int blocked_msg = 0x7f120035;

        public static int borrow = 0x7f120036;

        public static int borrow_desc = 0x7f120037;

        public static int buy_btn = 0x7f12003d;

        public static int buy_gb = 0x7f12003e;

        public static int camera_unavailable = 0x7f120046;

        /**
         * cancel (0x0047) and cancel_offer (0x0048) are unrelated keys despite the prefix. Each
         * resolves to its own text.
         */
        public static int cancel = 0x7f120047;

        public static int cancel_offer = 0x7f120048;

        public static int card_confirm = 0x7f120049;

        public static int card_number = 0x7f12004a;

        public static int card_number_hint = 0x7f12004b;

        public static int carry_quota_label = 0x7f12004c;

        public static int carry_time_label = 0x7f12004d;

        public static int ch_profile = 0x7f12004e;

        public static int change_password = 0x7f12004f;

        public static int change_password_title = 0x7f120050;

        public static int change_to_package = 0x7f120051;

        public static int change_wifi = 0x7f120052;

        public static int check_wifi_msg = 0x7f120056;

        public static int close = 0x7f120058;

        /**
         * This name sorts between close (0x0058) and commission (0x005a) because, after the shared
         * "com", '_' sorts before 'm'. Like every field here, it holds an ID and not the string's
         * content.
         */
        public static int com_google_firebase_crashlytics_mapping_file_id = 0x7f120059;

        public static int commission = 0x7f12005a;

        public static int confirm = 0x7f12006d;

        public static int confirm_activate_offer = 0x7f12006e;

        public static int confirm_cancel_offer = 0x7f12006f;

        public static int confirm_change_package = 0x7f120070;

        public static int confirm_pay_invoice = 0x7f120071;

        public static int confirm_renew = 0x7f120072;

        public static int confirm_renewal = 0x7f120073;

        public static int connect = 0x7f120074;

        public static int connected = 0x7f120075;

        public static int connected_since = 0x7f120076;

        public static int connecting = 0x7f120077;

        public static int connection_log = 0x7f120078;

        public static int copied = 0x7f120079;

        public static int copy = 0x7f12007a;

        public static int create = 0x7f12007c;

        public static int create_account = 0x7f12007d;

        public static int credit = 0x7f12007e;

        public static int current_package = 0x7f12007f;

        public static int current_usage = 0x7f120080;

        public static int data_carries_over = 0x7f120081;

        public static int data_no_carry_over = 0x7f120082;

        public static int date_from = 0x7f120083;

        public static int date_to = 0x7f120084;

        /**
         * day, days, days_before and days_unit are four separate strings at 0x0085 to 0x0088.
         * Picking singular or plural wording is a choice between fields.
         */
        public static int day = 0x7f120085;

        public static int days = 0x7f120086;

        public static int days_before = 0x7f120087;

        public static int days_unit = 0x7f120088;

        public static int debt = 0x7f120089;

        public static int deduct_msg = 0x7f12008a;

        public static int device_connection_failed = 0x7f12008c;

        public static int device_info = 0x7f12008d;

        public static int device_word = 0x7f12008e;

        public static int devices_connected = 0x7f12008f;

        public static int disappears_in = 0x7f120090;

        public static int disconnected = 0x7f120091;

        public static int distance = 0x7f120092;

        public static int done = 0x7f120093;

        public static int download = 0x7f120094;

        public static int download_failed = 0x7f120095;

        public static int downloaded_installing = 0x7f120096;

        public static int downloading_version = 0x7f120097;

        public static int duration_label = 0x7f120098;

        public static int edit_data = 0x7f120099;

        public static int edit_profile = 0x7f12009a;

        public static int edit_profile_title = 0x7f12009b;

        public static int email = 0x7f12009c;

        public static int enter_card = 0x7f12009d;

        public static int enter_new_password = 0x7f12009e;

        public static int enter_valid_amount = 0x7f12009f;

        /**
         * The nine err_ strings run from 0x00a0 to 0x00a8 without a gap, err_connection through
         * err_unexpected; the plain error key follows at 0x00a9.
         */
        public static int err_connection = 0x7f1200a0;

        public static int err_connection_settings = 0x7f1200a1;

        public static int err_data_processing = 0x7f1200a2;

        public static int err_no_internet = 0x7f1200a3;

        public static int err_server = 0x7f1200a4;

        public static int err_server_unreachable = 0x7f1200a5;

        public static int err_session_expired = 0x7f1200a6;

        public static int err_timeout = 0x7f1200a7;

        public static int err_unexpected = 0x7f1200a8;

        public static int error = 0x7f1200a9;

        public static int events = 0x7f1200ac;

        public static int exit_app = 0x7f1200ad;

        public static int exit_app_confirm = 0x7f1200ae;

        public static int expiration = 0x7f1200af;

        public static int expired = 0x7f1200b0;

        public static int expires_at_label = 0x7f1200b1;

        public static int expires_in = 0x7f1200b2;

        public static int expiry_alert_days = 0x7f1200b3;

        public static int failed = 0x7f1200b7;

        public static int fill_all_fields = 0x7f1200bc;

        public static int firmware_version = 0x7f1200bd;

        public static int first_name = 0x7f1200be;

        public static int free = 0x7f1200bf;

        public static int free_offer = 0x7f1200c0;

        /**
         * gcm_defaultSenderId through google_storage_bucket (0x00c1 to 0x00c5) are string IDs like
         * the rest. The values they stand for are read at run time through the string lookup; this
         * class holds only the integers.
         */
        public static int gcm_defaultSenderId = 0x7f1200c1;

        public static int google_api_key = 0x7f1200c2;

        public static int google_app_id = 0x7f1200c3;

        public static int google_crash_reporting_api_key = 0x7f1200c4;

        public static int google_storage_bucket = 0x7f1200c5;

        public static int has_active_offer_msg = 0x7f1200c6;

        public static int hello = 0x7f1200c7;

        public static int history = 0x7f1200c9;

        public static int home = 0x7f1200ca;

        public static int hours = 0x7f1200cb;

        public static int hours_unit = 0x7f1200cc;

        public static int install_failed = 0x7f1200ce;

        public static int interface_speed = 0x7f1200cf;

        public static int internet_off = 0x7f1200d0;

        public static int internet_on = 0x7f1200d1;

        public static int invoice_header = 0x7f1200d2;

        public static int invoice_word = 0x7f1200d3;

        public static int invoices = 0x7f1200d4;

        public static int ip_address = 0x7f1200d5;

        public static int language = 0x7f1200d7;

        public static int last_name = 0x7f1200d8;

        public static int later = 0x7f1200d9;

        public static int license_id = 0x7f1200e3;

        public static int line_capacity = 0x7f1200e4;

        public static int line_quality = 0x7f1200e5;

        public static int loading = 0x7f1200e6;

        public static int logging_in = 0x7f1200e7;

        public static int login_btn = 0x7f1200e8;

        /**
         * login_failed (0x00e9) and login_failed_router (0x00ea) are distinct messages; code
         * showing one does not get the other by default.
         */
        public static int login_failed = 0x7f1200e9;

        public static int login_failed_router = 0x7f1200ea;

        public static int login_style = 0x7f1200eb;

        public static int login_sub = 0x7f1200ec;

        public static int login_success = 0x7f1200ed;

        public static int logout = 0x7f1200ee;

        public static int logout_confirm = 0x7f1200ef;

        public static int logout_success = 0x7f1200f0;

        public static int manual_payment = 0x7f120102;

        public static int mark_read = 0x7f120103;

        public static int member_since = 0x7f12011a;

        public static int messages = 0x7f12011b;

        public static int min_max_amount = 0x7f12011c;

        public static int minutes_unit = 0x7f12011d;

        public static int model = 0x7f12011e;

        public static int months_unit = 0x7f12011f;

        public static int new_data_carry_msg = 0x7f120167;

        public static int new_data_msg = 0x7f120168;

        public static int new_message = 0x7f120169;

        public static int new_password = 0x7f12016a;

        public static int new_ticket = 0x7f12016b;

        public static int new_update = 0x7f12016c;

        public static int no_account = 0x7f12016d;

        public static int no_carry = 0x7f12016e;

        public static int no_data = 0x7f12016f;

        public static int no_devices = 0x7f120170;

        public static int no_gateways = 0x7f120171;

        public static int no_invoices = 0x7f120172;

        public static int no_log = 0x7f120173;

        public static int no_notifications = 0x7f120174;

        public static int no_offers = 0x7f120175;

        public static int no_other_packages = 0x7f120176;

        public static int no_packages = 0x7f120177;

        public static int no_sessions = 0x7f120178;

        public static int no_tickets = 0x7f120179;

        public static int no_unused_trans = 0x7f12017a;

        public static int not_specified = 0x7f12017b;

        /**
         * The four notif_channel_ strings are consecutive from 0x017c to 0x017f, each name
         * followed by its _desc: alerts, alerts_desc, status, status_desc.
         */
        public static int notif_channel_alerts = 0x7f12017c;

        public static int notif_channel_alerts_desc = 0x7f12017d;

        public static int notif_channel_status = 0x7f12017e;

        public static int notif_channel_status_desc = 0x7f12017f;

        public static int notif_consumed = 0x7f120180;

        public static int notif_expires_in = 0x7f120181;

        public static int notif_expires_today = 0x7f120182;

        public static int notif_expiry_alert = 0x7f120183;

        public static int notif_loading = 0x7f120184;

        public static int notif_quota_low = 0x7f120185;

        public static int notif_refresh = 0x7f120186;

        public static int notif_remaining = 0x7f120187;

        public static int notification_settings = 0x7f120188;

        public static int notifications = 0x7f120189;

        public static int number_label = 0x7f12018d;

        public static int ocr_choose_number = 0x7f12018e;

        public static int ocr_failed = 0x7f12018f;

        public static int ocr_no_number = 0x7f120190;

        public static int ocr_reading = 0x7f120191;

        public static int offers = 0x7f120192;

        public static int offline = 0x7f120193;

        public static int ok = 0x7f12019b;

        public static int old_password = 0x7f12019c;

        public static int online = 0x7f12019d;

        public static int online_pay = 0x7f12019e;

        public static int or_divider = 0x7f12019f;

        public static int order_number = 0x7f1201a0;

        public static int package_name = 0x7f1201a1;

        public static int package_word = 0x7f1201a2;

        public static int paid = 0x7f1201a3;

        public static int password = 0x7f1201a4;

        public static int password_changed = 0x7f1201a5;

        /**
         * password_changed is 0x01a5 and passwords_mismatch 0x01a7, so no field here uses entry
         * 0x01a6.
         */
        public static int passwords_mismatch = 0x7f1201a7;

        public static int pay_invoice = 0x7f1201ac;

        public static int pay_now = 0x7f1201ad;

        public static int payment = 0x7f1201ae;

        public static int payment_amount = 0x7f1201af;

        public static int payment_cancelled = 0x7f1201b0;

        public static int payment_hub = 0x7f1201b1;

        public static int payment_method = 0x7f1201b2;

        public static int payment_pending = 0x7f1201b3;

        public static int payment_success = 0x7f1201b4;

        public static int payment_type = 0x7f1201b5;

        public static int phone = 0x7f1201b6;

        public static int phone_num = 0x7f1201b7;

        public static int please_wait = 0x7f1201b8;

        public static int powered_by = 0x7f1201b9;

        public static int press_connect = 0x7f1201ba;

        public static int price_label = 0x7f1201bb;

        public static int print = 0x7f1201bc;

        public static int processing = 0x7f1201bd;

        public static int profile = 0x7f1201be;

        public static int profile_updated = 0x7f1201bf;

        public static int project_id = 0x7f1201c0;

        public static int quick_actions = 0x7f1201c1;

        public static int quota = 0x7f1201c2;

        public static int quota_alert_percent = 0x7f1201c3;

        public static int quota_label = 0x7f1201c4;

        public static int rate_service = 0x7f1201c5;

        public static int reboot_confirm = 0x7f1201c6;

        public static int reboot_router = 0x7f1201c7;

        public static int reboot_sent = 0x7f1201c8;

        public static int recharge_balance = 0x7f1201c9;

        public static int recharge_btn = 0x7f1201ca;

        public static int reconnect = 0x7f1201cb;

        public static int register = 0x7f1201cc;

        public static int remaining_label = 0x7f1201cd;

        public static int remaining_of = 0x7f1201ce;

        public static int remaining_quota = 0x7f1201cf;

        public static int remaining_wont_count = 0x7f1201d0;

        public static int remember_me = 0x7f1201d1;

        public static int renew_deduct_msg = 0x7f1201d2;

        public static int renew_package_msg = 0x7f1201d3;

        public static int renew_subscription = 0x7f1201d4;

        public static int renew_title = 0x7f1201d5;

        public static int renewed_msg = 0x7f1201d6;

        public static int renewed_title = 0x7f1201d7;

        public static int reopen_ticket = 0x7f1201d8;

        public static int reply = 0x7f1201d9;

        public static int request_payment = 0x7f1201da;

        public static int retry = 0x7f1201db;

        public static int router_credentials = 0x7f1201dc;

        public static int router_ip_hint = 0x7f1201dd;

        public static int router_management = 0x7f1201de;

        public static int rx_speed = 0x7f1201df;

        public static int save = 0x7f1201e7;

        public static int scan_prompt = 0x7f1201e8;

        public static int search = 0x7f1201e9;

        public static int search_by_phone = 0x7f1201ea;

        public static int search_profile_hint = 0x7f1201ec;

        public static int select_department = 0x7f1201f0;

        public static int select_gateway = 0x7f1201f1;

        public static int select_profile = 0x7f1201f2;

        public static int select_trans = 0x7f1201f3;

        public static int send = 0x7f1201f4;

        public static int send_transaction = 0x7f1201f5;

        public static int sent = 0x7f1201f6;

        public static int services = 0x7f1201f7;

        public static int session_count = 0x7f1201f8;

        public static int session_download = 0x7f1201f9;

        public static int session_end = 0x7f1201fa;

        public static int session_start = 0x7f1201fb;

        public static int session_upload = 0x7f1201fc;

        public static int sessions = 0x7f1201fd;

        public static int show_password = 0x7f1201fe;

        /**
         * signal_excellent, signal_fair, signal_good and signal_poor sit at 0x0201 to 0x0204 in
         * alphabetical order, which is not the order of signal quality; signal_strength follows at
         * 0x0205. Ranking quality by ID order would therefore put fair above good.
         */
        public static int signal_excellent = 0x7f120201;

        public static int signal_fair = 0x7f120202;

        public static int signal_good = 0x7f120203;

        public static int signal_poor = 0x7f120204;

        public static int signal_strength = 0x7f120205;

        public static int speed = 0x7f120206;

        public static int speed_label = 0x7f120207;

        public static int speed_test = 0x7f120208;

        public static int speeds = 0x7f120209;

        public static int ssid_hint = 0x7f12020a;

        public static int start_test = 0x7f12020b;

        public static int status = 0x7f12020c;

        public static int success = 0x7f12020e;

        public static int suspended = 0x7f12020f;

        public static int tab_card_recharge = 0x7f120210;

        public static int tab_online_pay = 0x7f120211;

        public static int tab_wallet_pay = 0x7f120212;

        public static int technical_support = 0x7f120213;

        public static int test_done = 0x7f120214;

        public static int test_download = 0x7f120215;

        public static int test_upload = 0x7f120216;

        public static int testing = 0x7f120217;

        /**
         * ticket_answered through ticket_title run from 0x0218 to 0x021e. Status keys such as
         * ticket_open and ticket_closed sit among label keys such as ticket_msg, so ID ranges do
         * not separate statuses from labels.
         */
        public static int ticket_answered = 0x7f120218;

        public static int ticket_closed = 0x7f120219;

        public static int ticket_is_closed = 0x7f12021a;

        public static int ticket_msg = 0x7f12021b;

        public static int ticket_open = 0x7f12021c;

        public static int ticket_pending = 0x7f12021d;

        public static int ticket_title = 0x7f12021e;

        public static int tickets = 0x7f12021f;

        public static int time_left = 0x7f120220;

        public static int time_wont_carry = 0x7f120221;

        public static int to_user = 0x7f120222;

        public static int toggle_internet = 0x7f120223;

        public static int total = 0x7f120224;

        public static int total_quota = 0x7f120225;

        public static int total_sessions = 0x7f120226;

        public static int total_usage = 0x7f120227;

        public static int trans_code = 0x7f120228;

        public static int trans_num = 0x7f120229;

        public static int trans_number_hint = 0x7f12022a;

        public static int trans_or_phone = 0x7f12022b;

        public static int trans_or_phone_hint = 0x7f12022c;

        public static int transfer_balance = 0x7f12022d;

        public static int tx_speed = 0x7f12022e;

        /**
         * unit_gb (0x022f) and unit_mb (0x0230) are separate unit labels, and choosing one follows
         * whatever scale the caller picks for a value.
         */
        public static int unit_gb = 0x7f12022f;

        public static int unit_mb = 0x7f120230;

        public static int unlimited = 0x7f120231;

        public static int unlimited_quota = 0x7f120232;

        public static int unpaid = 0x7f120233;

        public static int update_available = 0x7f120234;

        public static int update_now = 0x7f120235;

        public static int upload = 0x7f120236;

        public static int uptime = 0x7f120237;

        public static int usage_chart = 0x7f120238;

        public static int usage_last = 0x7f120239;

        public static int used_label = 0x7f12023a;

        public static int used_of = 0x7f12023b;

        public static int used_quota = 0x7f12023c;

        public static int username = 0x7f12023d;

        public static int verify_payment = 0x7f12023e;

        public static int verifying = 0x7f12023f;

        public static int version_label = 0x7f120240;

        public static int waiting_admin_reply = 0x7f120241;

        public static int waiting_connection = 0x7f120242;

        public static int wallet_pay = 0x7f120243;

        public static int wifi_changed = 0x7f120245;

        public static int wifi_password_hint = 0x7f120246;

        public static int yes = 0x7f120247;

        public static int yes_carry = 0x7f120248;

        public static int you = 0x7f120249;

        /**
         * your_balance, at 0x024a (586), is the last string entry here, so the shown strings span
         * entries 27 to 586, with gaps.
         */
        public static int your_balance = 0x7f12024a;
    }

    /**
     * Style entries share type byte 0x13. A dot in a style name becomes an underscore here, so
     * Theme_EvreRex_Amber is the style Theme.EvreRex.Amber. Under Android's naming rule, that
     * style inherits from Theme.EvreRex unless it names another parent.
     */
    public static final class style {
        private style() {}

        /**
         * ActionCard takes style entry 0x0000, and the next shown style, Theme_EvreRex, is 0x0250,
         * so style entries here are not contiguous either.
         */
        public static int ActionCard = 0x7f130000;

        /**
         * The Theme_EvreRex variants take entries 0x0250 to 0x0257 in name order, so Splash
         * falls between Rose and Sunset.
         */
        public static int Theme_EvreRex = 0x7f130250;

        /**
         * Worked decode: 0x7f130251 is package 0x7f, type 0x13, entry 0x0251 (593). Applying it
         * through setTheme is normally done before the content view is inflated, because views
         * that already exist keep the attributes they were built with.
         */
        public static int Theme_EvreRex_Amber = 0x7f130251;

        public static int Theme_EvreRex_Emerald = 0x7f130252;

        public static int Theme_EvreRex_Ocean = 0x7f130253;

        public static int Theme_EvreRex_Purple = 0x7f130254;

        public static int Theme_EvreRex_Rose = 0x7f130255;

        /**
         * Splash sits at 0x0256, inside the run of the other variants. A loop over entries 0x0251
         * to 0x0257 meant to offer themes would therefore include it.
         */
        public static int Theme_EvreRex_Splash = 0x7f130256;

        public static int Theme_EvreRex_Sunset = 0x7f130257;
    }

    /**
     * XML resources use type byte 0x15. file_paths is entry 0 (0x7f150000).
     */
    public static final class xml {
        private xml() {}

        public static int file_paths = 0x7f150000;

        /**
         * locales_config is 0x7f150003, entry 3. Entries 1 and 2 have no field in this holder,
         * which again shows that gaps between IDs are normal.
         */
        public static int locales_config = 0x7f150003;
    }
}
