/*
 * Exposes the app's generated resource ids through one static holder object per resource type,
 * each with no-argument methods that return a field of com.jalriria.showstar.R. Callers such as
 * AgeGate write AppResource.layout.age_gate() or AppResource.style.Theme_AgeGate() instead of
 * naming R, so this file is where those ids are tied to the showstar package. The holders keep no
 * state, so each call just reads the R constant.
 */
package com.jalriria;

import com.jalriria.showstar.R;

/**
 * Gives access to the app's resource ids.
 *
 */
public class AppResource
{
	/**
	 * Each holder is created once when the class loads and is shared by all callers; the instances
	 * exist only to carry the accessor methods.
	 */
	public static final Layout layout = new Layout();
	public static final Id id = new Id();
	public static final Integer integer = new Integer();
	/**
	 * The nested classes Integer and String shadow java.lang.Integer and java.lang.String inside
	 * this class, so AppResource.string is the accessor holder, not a text value.
	 */
	public static final String string = new String();
	public static final Array array = new Array();
	public static final Style style = new Style();
	public static final Drawable drawable = new Drawable();
	public static final Mipmap mipmap = new Mipmap();
	public static final Raw raw = new Raw();

	/**
	 * Every accessor returns a resource id int, never the resource's content; callers pass it to
	 * inflate, getString or a dialog builder to load the value.
	 */
	public static class Layout
	{
		public int age_gate()            { return R.layout.age_gate; }
		public int textbox()             { return R.layout.textbox; }
	}

	public static class Id
	{
		public int age_year()            { return R.id.age_year; }
	}

	public static class Integer
	{
		public int xsolla_project_id_prod()           { return R.integer.xsolla_project_id_prod; }
		public int xsolla_project_id_qa()             { return R.integer.xsolla_project_id_qa; }
		public int xsolla_project_id_dev()            { return R.integer.xsolla_project_id_dev; }
	}

	/**
	 * The R field each accessor returns is what must exist in the resources at build time; a
	 * missing one stops this file from compiling.
	 */
	public static class String
	{
		public int STR_DISCONNECT_POPUP_TITLE()                  { return R.string.STR_DISCONNECT_POPUP_TITLE; }
		public int STR_DISCONNECT_POPUP_MESSAGE()                { return R.string.STR_DISCONNECT_POPUP_MESSAGE; }
		public int STR_DISCONNECT_POPUP_BUTTON()                 { return R.string.STR_DISCONNECT_POPUP_BUTTON; }
		public int STR_UPDATE_VERSION_TITLE()					 { return R.string.STR_UPDATE_VERSION_TITLE; }
		public int STR_UPDATE_VERSION_MSG_MANDATORY()            { return R.string.STR_UPDATE_VERSION_MSG_MANDATORY; }
		public int STR_UPDATE_VERSION_BTN_UPDATE()               { return R.string.STR_UPDATE_VERSION_BTN_UPDATE; }
		public int age_gate_title()                              { return R.string.age_gate_title; }
		public int age_gate_title_second_attempt()               { return R.string.age_gate_title_second_attempt; }
		public int age_gate_ok()                                 { return R.string.age_gate_ok; }
		public int STR_INACTIVE_POPUP_TITLE()                    { return R.string.STR_INACTIVE_POPUP_TITLE; }
		public int STR_INACTIVE_POPUP_MESSAGE()                  { return R.string.STR_INACTIVE_POPUP_MESSAGE; }
		public int STR_INACTIVE_POPUP_BUTTON()                   { return R.string.STR_INACTIVE_POPUP_BUTTON; }
		public int default_notification_channel_id()             { return R.string.default_notification_channel_id; }
		public int NOTIFICATIONS_BONUSES_GROUP_NAME()            { return R.string.NOTIFICATIONS_BONUSES_GROUP_NAME; }
		public int NOTIFICATIONS_BONUSES_CHANNEL_NAME()          { return R.string.NOTIFICATIONS_BONUSES_CHANNEL_NAME; }
		public int NOTIFICATIONS_BONUSES_CHANNEL_DESCRIPTION()   { return R.string.NOTIFICATIONS_BONUSES_CHANNEL_DESCRIPTION; }
		public int GAME_REQUEST_TITLE()                          { return R.string.GAME_REQUEST_TITLE; }
		public int GAME_REQUEST_MESSAGE()                        { return R.string.GAME_REQUEST_MESSAGE; }
		public int facebook_app_id()                             { return R.string.facebook_app_id; }
		public int facebook_test_app_id()                        { return R.string.facebook_test_app_id; }
		public int facebook_client_token()                       { return R.string.facebook_client_token; }
		public int facebook_test_client_token()                  { return R.string.facebook_test_client_token; }
		public int helpshift_domain()                            { return R.string.helpshift_domain; }
		public int helpshift_app_id_android()                    { return R.string.helpshift_app_id_android; }
		public int xsolla_login_project_id()                     { return R.string.xsolla_login_project_id; }
		/**
		 * These four accessors return R fields whose names differ from their own, so searching the
		 * resources for the accessor name finds nothing; the field on the right is the one read.
		 */
		public int playlink_amazon_api_key()                     { return R.string.amazon_api_key; }
		public int playlink_amazon_secret()                      { return R.string.amazon_secret; }
		public int playlink_google_api_key()                     { return R.string.android_api_key; }
		public int playlink_google_secret()                      { return R.string.android_secret; }
		public int fcm_sender_id()                               { return R.string.fcm_sender_id; }
		public int STR_CONNECTION_FAILED_POPUP_TITLE()           { return R.string.STR_CONNECTION_FAILED_POPUP_TITLE; }
		public int STR_CONNECTION_FAILED_POPUP_MESSAGE()         { return R.string.STR_CONNECTION_FAILED_POPUP_MESSAGE; }
		public int STR_CONNECTION_FAILED_POPUP_BUTTON()          { return R.string.STR_CONNECTION_FAILED_POPUP_BUTTON; }
		public int STR_TITLE_APP_IS_RUNNING()              	     { return R.string.STR_TITLE_APP_IS_RUNNING; }
		public int STR_DESC_TAP_RETURN_TO_GAME()          	     { return R.string.STR_DESC_TAP_RETURN_TO_GAME; }
	}

	public static class Array
	{
		/**
		 * The accessor spelling and the R.array field spelling differ; the R field name is the one
		 * that must match the array defined in resources.
		 */
		public int fb_permissions_classic()    { return R.array.fb_permisions_classic; }
		public int fb_permissions_limited()    { return R.array.fb_permisions_limited; }
	}

	public static class Style
	{
		/**
		 * AgeGate passes this id as the theme of its AlertDialog.Builder; the value comes from
		 * R.style.Theme_Showstar_AgeGate.
		 */
		public int Theme_AgeGate()            { return R.style.Theme_Showstar_AgeGate; }
		public int TextDialog()               { return R.style.TextDialog; }
	}

	public static class Drawable
	{
		public int notification()       { return R.drawable.notification; }
	}

	public static class Mipmap
	{
		public int ic_launcher()       { return R.mipmap.ic_launcher; }
	}

	public static class Raw
	{
		public int notification()       { return R.raw.notification; }
	}

	/**
	 * Declared as java.lang.String because the nested String class would otherwise be taken as the
	 * return type. The name is a fixed constant and is not read from resources.
	 */
	public static java.lang.String getPreferenceName() { return "com.showstar"; }
	/**
	 * Evaluates to ".jalriria.showstar".
	 */
	public static java.lang.String getUUIDSuffixId() { return ".jalriria." + "showstar"; }
}
