/*
 * Collects the app's shared constants in one class: font file paths, server request type names,
 * message strings carried by EventBus events, keys for stored preferences and passed data, and a
 * few integer codes. DataManager compares incoming MessageEvent messages with
 * CONNECTION_RESULT_NOTIFY, posts REFRESH_DATA_FINISHED_NOTIFY and
 * UPDATE_UNREAD_MESSAGE_NUMBER_NOTIFY, and reads and writes LANG_CODE_KEY and
 * UNREAD_MESSAGE_NUMBER_KEY in its SharedPreferences. Values used as preference keys name data
 * already saved on devices, so changing such a value makes earlier saved data unreachable.
 */
package com.rallelio.jshow;

public class Constant {
    public static final String FONT_REGULAR = "fonts/DINPro-Regular_0.otf";
    public static final String FONT_BLACK = "fonts/DINPro-Black_0.otf";
    public static final String FONT_BOLD = "fonts/DINPro-Bold_0.otf";
    public static final String FONT_LIGHT = "fonts/DINPro-Light.otf";
    public static final String FONT_MEDIUM = "fonts/DINPro-Medium.otf";

    public static final String CAMPAIGN_EXP_DATE = "2018/10/09";

    public static final String REDIRECT_KEY = "REDIRECT_KEY";
    public static final String REQUEST_TYPE_PUSH_NOTIFY = "register";
    public static final String REQUEST_TYPE_MESSAGES = "messages";
    public static final String REQUEST_TYPE_NEWS = "news";
    public static final String REQUEST_TYPE_ACTIVITIES = "activities";
    public static final String REQUEST_TYPE_EXHIBITOR = "exhibitors";
    public static final String REQUEST_TYPE_HIGHLIGHTS = "product_highlights";
    public static final String REQUEST_TYPE_EVENT = "event";
    public static final String REQUEST_TYPE_COUNTRIES = "countries";
    public static final String REQUEST_TYPE_SAVE_CAMPAIGN = "saveCampaign";
    /**
     * Message strings for events; DataManager.onEvent advances its refresh chain only when an
     * event's message equals CONNECTION_RESULT_NOTIFY exactly, so the text itself matters, not
     * just the constant.
     */
    public static final String CONNECTION_RESULT_SUCCESS = "CONNECTION_RESULT_SUCCESS";
    public static final String CONNECTION_RESULT_FAIL = "CONNECTION_RESULT_FAIL";
    public static final String CONNECTION_RESULT_NOTIFY = "CONNECTION_RESULT_NOTIFY";
    public static final String CONNECTION_RESULT_TYPE_KEY = "CONNECTION_RESULT_TYPE_KEY";
    public static final String CONNECTION_RESULT_MSG_KEY = "CONNECTION_RESULT_MSG_KEY";
    /**
     * Posted by DataManager after the last request of the refresh chain has finished, once
     * isDataRefreshed has turned true.
     */
    public static final String REFRESH_DATA_FINISHED_NOTIFY = "REFRESH_DATA_FINISHED_NOTIFY";
    /**
     * Posted by DataManager.updateMessages with the new unread total as the event's string value,
     * such as "5".
     */
    public static final String UPDATE_UNREAD_MESSAGE_NUMBER_NOTIFY = "UPDATE_UNREAD_MESSAGE_NUMBER_NOTIFY";


    public static final String LIST_ITEM_CLICK_NOTIFY = "LIST_ITEM_CLICK_NOTIFY";

    public static final String GO_TO_PAGE_KEY = "GO_TO_PAGE_KEY";
    public static final String PUSH_TO_PAGE_KEY = "PUSH_TO_PAGE_KEY";
    public static final String POP_PAGE_KEY = "POP_PAGE_KEY";

    public static final String PUSH_TOKEN_KEY = "PUSH_TOKEN_KEY";
    public static final String ACCEPT_PUSH_TOKEN_KEY = "ACCEPT_PUSH_TOKEN_KEY";
    public static final String GO_TO_ACTIVITIES_KEY = "GO_TO_ACTIVITIES_KEY";

    public static final String MESSAGE_OBJECT_KEY = "MESSAGE_OBJECT_KEY";
    public static final String COUPON_OBJECT_KEY = "COUPON_OBJECT_KEY";
    public static final String MESSAGE_READ_SET_KEY = "MESSAGE_READ_SET_KEY";
    /**
     * Holds the number of unread messages. Each update adds the messages that were new in it.
     */
    public static final String UNREAD_MESSAGE_NUMBER_KEY = "UNREAD_MESSAGE_NUMBER_KEY";
    public static final String MESSAGE_ID_KEY = "MESSAGE_ID_KEY";

    public static final String NEWS_ID_KEY = "NEWS_ID_KEY";
    public static final String EXHIBITOR_ID_KEY = "EXHIBITOR_ID_KEY";
    public static final String EVENT_ID_KEY = "EVENT_ID_KEY";

    public static final String NOTIFICATION_PERMISSION_ASKED_KEY = "NOTIFICATION_PERMISSION_ASKED_KEY";
    /**
     * Stored as an int: 0 English, 1 Traditional Chinese, 2 Simplified Chinese;
     * DataManager.resetAppLanguage reads it with -1 as the default to tell that no choice was
     * saved yet.
     */
    public static final String LANG_CODE_KEY = "LANG_CODE_KEY";

    public static final String FLOOR_PLAN_SEARCH_KEY = "FLOOR_PLAN_SEARCH_KEY";
    public static final String FLOOR_PLAN_SEARCH_BOOTH = "FLOOR_PLAN_SEARCH_BOOTH";

    public static final String GCM_ID = "YOUR_GCM_SENDER_ID";

    /**
     * Seven version keys, one for each data type the DataManager refresh chain requests.
     */
    public static final String ACTIVITIES_VERSION_KEY = "ACTIVITIES_VERSION_KEY";
    public static final String EXHIBITOR_VERSION_KEY = "EXHIBITOR_VERSION_KEY";
    public static final String MESSAGES_VERSION_KEY = "MESSAGES_VERSION_KEY";
    public static final String HIGHLIGHTS_VERSION_KEY = "HIGHLIGHTS_VERSION_KEY";
    public static final String NEWS_VERSION_KEY = "NEWS_VERSION_KEY";
    public static final String EVENT_VERSION_KEY = "EVENT_VERSION_KEY";
    public static final String COUNTRIES_VERSION_KEY = "COUNTRIES_VERSION_KEY";

    public static final String INTRO_PAGE_COMPLETE_KEY = "INTRO_PAGE_COMPLETE_KEY";
    /**
     * Its value carries a suffix that the constant's name lacks; anything saved under a different
     * key text is a separate entry and is not seen here.
     */
    public static final String CAMPAIGN_COMPLETE_KEY = "CAMPAIGN_COMPLETE_KEY_2017";
    public static final String SHOW_CAMPAIGN_KEY = "SHOW_CAMPAIGN_KEY";

    /**
     * Integer codes 1 and 2 must stay distinct so the result each one tags can be told apart.
     */
    public static final int RESULT_LOAD_IMG = 1;
    public static final int RESULT_IMAGE_CAPTURE = 2;
    public static final int INTRO_PAGE_NUM = 4;

    public static final String CAMPAIGN_TEXT_TITLE_ID_KEY = "CAMPAIGN_TEXT_TITLE_ID_KEY";
    public static final String CAMPAIGN_TEXT_TEXT_ID_KEY = "CAMPAIGN_TEXT_TEXT_ID_KEY";
    public static final String CAMPAIGN_MODE_KEY = "CAMPAIGN_MODE_KEY";
    public static final String COUPON_NEWFUNCTION_SHOWN_KEY = "COUPON_NEWFUNCTION_SHOWN_KEY";


    //GA CONFIG
    public static final String GA_TRACKING_ID = "YOUR_GA_TRACKING_ID";
}
