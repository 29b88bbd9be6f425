package com.jalriria.showstar;

public final class R {
  private R() {}

  public static final class array {
    public static int com_google_firebase_crashlytics_build_ids_arch = 2130903040;

    public static int com_google_firebase_crashlytics_build_ids_build_id = 2130903041;

    public static int com_google_firebase_crashlytics_build_ids_lib = 2130903042;

    public static int fb_permisions_classic = 2130903043;

    public static int fb_permisions_limited = 2130903044;

    private array() {}
  }

  public static final class bool {
    public static int com_appboy_handle_push_deep_links_automatically = 2131034115;

    public static int com_appboy_push_notification_html_rendering_enabled = 2131034116;

    public static int supports_android_app_links = 2131034118;

    public static int supports_android_scheme_links = 2131034119;

    private bool() {}
  }

  public static final class color {
    public static int bg_app = 2131099681;

    public static int colorAccent = 2131099702;

    private color() {}
  }

  public static final class dimen {
    public static int age_gate_alert_padding = 2131165263;

    private dimen() {}
  }

  public static final class drawable {
    public static int com_appboy_push_small_notification_icon = 2131230822;

    public static int ic_stat_onesignal_default = 2131230914;

    public static int notification = 2131230944;

    private drawable() {}
  }

  public static final class id {
    public static int age_year = 2131296330;

    private id() {}
  }

  public static final class integer {
    public static int xsolla_project_id_dev = 2131361846;

    public static int xsolla_project_id_prod = 2131361847;

    public static int xsolla_project_id_qa = 2131361848;

    private integer() {}
  }

  public static final class layout {
    public static int age_gate = 2131492893;

    public static int textbox = 2131493036;

    private layout() {}
  }

  public static final class mipmap {
    public static int ic_launcher = 2131558400;

    public static int ic_launcher_background = 2131558401;

    public static int ic_launcher_foreground = 2131558402;

    public static int ic_launcher_round = 2131558403;

    private mipmap() {}
  }

  public static final class raw {
    public static int notification = 2131689476;

    private raw() {}
  }

  public static final class string {
    public static int GAME_REQUEST_MESSAGE = 2131755008;

    public static int GAME_REQUEST_TITLE = 2131755009;

    public static int NOTIFICATIONS_BONUSES_CHANNEL_DESCRIPTION = 2131755010;

    public static int NOTIFICATIONS_BONUSES_CHANNEL_NAME = 2131755011;

    public static int NOTIFICATIONS_BONUSES_GROUP_NAME = 2131755012;

    public static int STR_CONNECTION_FAILED_POPUP_BUTTON = 2131755013;

    public static int STR_CONNECTION_FAILED_POPUP_MESSAGE = 2131755014;

    public static int STR_CONNECTION_FAILED_POPUP_TITLE = 2131755015;

    public static int STR_DESC_TAP_RETURN_TO_GAME = 2131755016;

    public static int STR_DISCONNECT_POPUP_BUTTON = 2131755017;

    public static int STR_DISCONNECT_POPUP_ERROR_APPENDING_MESSAGE = 2131755018;

    public static int STR_DISCONNECT_POPUP_MESSAGE = 2131755019;

    public static int STR_DISCONNECT_POPUP_TITLE = 2131755020;

    public static int STR_INACTIVE_POPUP_BUTTON = 2131755021;

    public static int STR_INACTIVE_POPUP_MESSAGE = 2131755022;

    public static int STR_INACTIVE_POPUP_TITLE = 2131755023;

    public static int STR_NOT_ENOUGH_FRIENDS = 2131755024;

    public static int STR_TITLE_APP_IS_RUNNING = 2131755025;

    public static int STR_UPDATE_VERSION_BTN_UPDATE = 2131755026;

    public static int STR_UPDATE_VERSION_MSG_MANDATORY = 2131755027;

    public static int STR_UPDATE_VERSION_MSG_RECOMMENDED = 2131755028;

    public static int STR_UPDATE_VERSION_TITLE = 2131755029;

    public static int age_gate_message = 2131755057;

    public static int age_gate_ok = 2131755058;

    public static int age_gate_title = 2131755059;

    public static int age_gate_title_second_attempt = 2131755060;

    public static int amazon_api_key = 2131755062;

    public static int amazon_secret = 2131755063;

    public static int android_api_key = 2131755065;

    public static int android_secret = 2131755066;

    public static int app_name = 2131755068;

    public static int com_google_firebase_crashlytics_mapping_file_id = 2131755084;

    public static int default_notification_channel_id = 2131755137;

    public static int default_web_client_id = 2131755138;

    public static int done = 2131755139;

    public static int facebook_app_id = 2131755144;

    public static int facebook_client_token = 2131755145;

    public static int facebook_test_app_id = 2131755146;

    public static int facebook_test_client_token = 2131755147;

    public static int fb_login_protocol_scheme = 2131755151;

    public static int fcm_sender_id = 2131755153;

    public static int gcm_defaultSenderId = 2131755154;

    public static int google_api_key = 2131755155;

    public static int google_app_id = 2131755156;

    public static int google_crash_reporting_api_key = 2131755157;

    public static int google_storage_bucket = 2131755158;

    public static int helpshift_app_id_android = 2131755159;

    public static int helpshift_domain = 2131755160;

    public static int meta_BundledAssetVer = 2131755201;

    public static int meta_BundledGameName = 2131755202;

    public static int meta_BundledGameScriptVersion = 2131755203;

    public static int meta_BundledGameVersion_1024_768 = 2131755204;

    public static int meta_BundledGameVersion_1136_640 = 2131755205;

    public static int meta_BundledGameVersion_960_640 = 2131755206;

    public static int meta_SceneId = 2131755207;

    public static int no_hint = 2131755247;

    public static int ok = 2131755248;

    public static int project_id = 2131755255;

    public static int xsolla_login_project_id = 2131755262;

    private string() {}
  }

  public static final class style {
    public static int PopSlots_AgeGate_Button = 2131821033;

    public static int TextDialog = 2131821237;

    public static int Theme_AppCompat_NoActionBar_Fullscreen = 2131821260;

    public static int Theme_Showstar = 2131821343;

    public static int Theme_Showstar_Activity = 2131821344;

    public static int Theme_Showstar_AgeGate = 2131821345;

    private style() {}
  }

  public static final class xml {
    public static int provider_paths = 2131951619;

    private xml() {}
  }
}
