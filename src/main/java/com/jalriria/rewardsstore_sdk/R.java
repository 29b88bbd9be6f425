package com.jalriria.rewardsstore_sdk;

public final class R {
  private R() {}

  public static final class color {
    public static int black = 2131099682;

    public static int purple_200 = 2131100300;

    public static int purple_500 = 2131100301;

    public static int purple_700 = 2131100302;

    public static int teal_200 = 2131100316;

    public static int teal_700 = 2131100317;

    public static int white = 2131100323;

    private color() {}
  }

  public static final class layout {
    public static int activity_web_view = 2131492892;

    private layout() {}
  }

  public static final class string {
    public static int alert_negative = 2131755061;

    public static int app_name = 2131755068;

    public static int login_service_error = 2131755165;

    public static int network_alert_message = 2131755244;

    public static int network_alert_positive = 2131755245;

    public static int network_alert_title = 2131755246;

    public static int player_id_error = 2131755254;

    public static int update_alert_message = 2131755258;

    public static int update_alert_title = 2131755259;

    public static int webview_not_installed_message = 2131755260;

    public static int webview_not_installed_title = 2131755261;

    private string() {}
  }

  public static final class style {
    public static int Theme_RewardsStorePOC = 2131821342;

    private style() {}
  }
}
