/*
 * Holds only public static final String event names, with no methods or state. Groups cover
 * settings clicks, call counts, first-run and permission dialogs, LED flash, list screens and
 * call-screen buttons. Anything matching these values compares the exact text, so the value, not
 * the constant name, is what must stay stable.
 */
package com.pritevel.theme.utils;

public class Event {

    /**
     * Most values are the constant name in lower case; the exceptions noted below break that
     * pattern.
     */
    public static final String RATE_US_CLICK = "rate_us_click";
    public static final String REEDBACK_CLICK = "reedback_click";
    public static final String check_update_click = "check_update_click";

    public static final String CONTACTS_MISSED_CALL = "contacts_missed_call";
    /**
     * The value ends in "_counts", although the constant name does not; OUTGOING_CALL does the
     * same.
     */
    public static final String CONTACTS_ANSWERED_CALL = "contacts_answered_call_counts";
    public static final String UNKNOWN_MISSED_CALL = "unknown_missed_call";
    public static final String UNKNOWN_ANSWERED_CALL = "unknown_answered_call";
    public static final String OUTGOING_CALL = "outgoing_call_counts";
    public static final String OUTGOING_CALL_CONTACTS = "outgoing_call_contacts";
    public static final String OUTGOING_CALL_UNKNOWN = "outgoing_call_unknown";

    public static final String START_FIRST_SHOW_COUNT_NEW = "start_first_show_count_new";
    public static final String CALL_SHOW_ALL_COUNT = "call_show_all_count";

    public static final String RESULTS_SHOW_COUNT = "results_show_count";
    public static final String VIDEOSCREEN_SET_COUNT = "videoscreen_set_count";

    public static final String WHATSAPP_INCOMING = "whatsapp_incoming";
    public static final String WHATSAPP_INCOMING_SEARCH_OK = "whatsapp_incoming_search_ok";
    public static final String WHATSAPP_INCOMING_SEARCH_SPAM = "whatsapp_incoming_search_spam";
    public static final String START_FIRST_KEY_HOME = "start_first_key_home";
    public static final String START_FIRST_KEY_LONG_HOME = "start_first_key_long_home";
    public static final String START_FIRST_KEY_BACK = "start_first_key_back";
    public static final String BACK_PER_DIALOG_SHOW = "back_per_dialog_show";
    public static final String BACK_PER_DIALOG_BACK = "back_per_dialog_back";
    public static final String BACK_PER_DIALOG_CLOSE = "back_per_dialog_close";
    public static final String SETTING_PER_CLICK = "setting_per_click";
    public static final String HOME_FIRST_ALL_SHOW_COUNT_NEW = "home_first_all_show_count_new";
    public static final String FRIST_SHOW_PERMISSION_DIALOG_COUNT = "frist_show_permission_dialog_count";
    public static final String SHOW_PERMISSION_DIALOG_COUNT = "show_permission_dialog_count";
    /**
     * These six names vary only by a "frist" or "all" token and an open, close or show suffix, so
     * the six values are all distinct.
     */
    public static final String FLOATING_PERMISSION_DIALOG_FRIST_OPEN = "floating_permission_dialog_frist_open";
    public static final String FLOATING_PERMISSION_DIALOG_FRIST_CLOSE = "floating_permission_dialog_frist_close";
    public static final String FLOATING_PERMISSION_DIALOG_FRIST_SHOW = "floating_permission_dialog_frist_show";
    public static final String FLOATING_PERMISSION_DIALOG_ALL_OPEN = "floating_permission_dialog_all_open";
    public static final String FLOATING_PERMISSION_DIALOG_ALL_CLOSE = "floating_permission_dialog_all_close";
    public static final String FLOATING_PERMISSION_DIALOG_ALL_SHOW = "floating_permission_dialog_all_show";


    /**
     * The constant names here are already lower case and equal their values exactly, including
     * "unkown".
     */
    public static final String listening_to_call_all_count = "listening_to_call_all_count";
    public static final String listening_to_call_contacts_count = "listening_to_call_contacts_count";
    public static final String listening_to_call_unkown_count = "listening_to_call_unkown_count";

    /**
     * Twelve names cover three targets (overlay, notifi contacts and phone contacts), each with
     * and without a "frist_" prefix and each with and without an "_ok" suffix.
     */
    public static final String FRIST_REQUEST_OVERLAY_PER = "frist_request_overlay_per";
    public static final String REQUEST_OVERLAY_PER = "request_overlay_per";
    public static final String FRIST_REQUEST_OVERLAY_PER_OK = "frist_request_overlay_per_ok";
    public static final String REQUEST_OVERLAY_PER_OK = "request_overlay_per_ok";
    public static final String FRIST_REQUEST_NOTIFI_CONTACTS_PER_OK = "frist_request_notifi_contacts_per_ok";
    public static final String REQUEST_NOTIFI_CONTACTS_PER_OK = "request_notifi_contacts_per_ok";
    public static final String FRIST_REQUEST_NOTIFI_CONTACTS_PER = "frist_request_notifi_contacts_per";
    public static final String REQUEST_NOTIFI_CONTACTS_PER = "request_notifi_contacts_per";
    public static final String FRIST_REQUEST_PHONE_CONTACTS_PER_OK = "frist_request_phone_contacts_per_ok";
    public static final String REQUEST_PHONE_CONTACTS_PER_OK = "request_phone_contacts_per_ok";
    public static final String FRIST_REQUEST_PHONE_CONTACTS_PER = "frist_request_phone_contacts_per";
    public static final String REQUEST_PHONE_CONTACTS_PER = "request_phone_contacts_per";

    /**
     * CALL_SCREEN_CLOSE has no "frist" or "all" token, unlike the other two in this group.
     */
    public static final String CALL_SCREEN_CLOSE = "call_screen_close";
    public static final String CALL_SCREEN_FRIST_CLOSE = "call_screen_frist_close";
    public static final String CALL_SCREEN_ALL_CLOSE = "call_screen_all_close";

    /**
     * These values keep the mixed-case "LED_Flash" prefix instead of being lower case, so a
     * case-sensitive match must use it as written.
     */
    public static final String LED_FLASH_NOT_GET_PERMISSION = "LED_Flash_not_get_permission";
    public static final String LED_FLASH_FRIST_OPEN = "LED_Flash_frist_open";
    public static final String LED_FLASH_ALL_OPEN = "LED_Flash_all_open";

    public static final String SIDESLIP_SHOW = "sideslip_show";
    public static final String POPULAR_SHOW = "popular_show";
    public static final String TRENDING_SHOW = "trending_show";
    public static final String RECENT_SHOW = "recent_show";

    /**
     * The tab variants differ from the three names above only by "_tab", for the same three lists:
     * popular, trending and recent.
     */
    public static final String POPULAR_TAB_SHOW = "popular_tab_show";
    public static final String TRENDING_TAB_SHOW = "trending_tab_show";
    public static final String RECENT_TAB_SHOW = "recent_tab_show";

    public static final String call_show_accept = "call_show_accept";
    /**
     * The value keeps an upper-case "C" in "endCall", matching the constant name exactly.
     */
    public static final String call_show_endCall = "call_show_endCall";

}
