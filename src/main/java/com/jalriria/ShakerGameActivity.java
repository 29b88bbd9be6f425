/*
 * Starts the game from the launcher activity. onCreate loads the native libraries, shows a black
 * placeholder view, initializes the store, help and messaging wrappers, and then checks the
 * launching intent for a notification. onNewIntent repeats that check for intents delivered to the
 * running activity. Resume, pause and permission results are relayed to PlayLinkSDK's rewarded
 * ads, PubnubWrapper and AgoraRTC.
 */
package com.jalriria;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.jalriria.chat.AgoraRTC;
import com.jalriria.friendsList.PubnubWrapper;
import com.jalriria.messaging.MessagingUtils;
import com.jalriria.playlink.PlayLinkSDKWrapper;
import com.jalriria.playlinksdk.PlayLinkSDK;
import com.jalriria.playlinksdk.system.domain_logic.notifications.PSDomainLogicNotificationsImpl;
import com.jalriria.rewardsStore.RewardsStoreSDKWrapper;
import com.jalriria.showstar.BuildConfig;
import com.jalriria.utils.HelpshiftWrapper;

/**
 * The launcher activity. It loads the game engine, which draws into it, and hands its lifecycle
 * to the Java parts that need it.
 */
public class ShakerGameActivity extends Activity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// These load in the order BuildConfig lists them, and all of them load before GAME_LIB, so
		// they are already in the process when the game library loads.
		for (String lib : BuildConfig.FMOD_LIBS)
		{
			System.loadLibrary(lib);
		}
		System.loadLibrary(BuildConfig.GAME_LIB);

		// The engine's surface goes here; until it draws, the screen stays plain black.
		View engineView = new View(this);
		engineView.setBackgroundColor(Color.BLACK);
		setContentView(engineView);

		RewardsStoreSDKWrapper.init(this);
		HelpshiftWrapper.initializeSDK(this);
		MessagingUtils.init(this);
		// This covers a start from a notification; a notification tapped while the activity
		// already exists arrives through onNewIntent instead.
		handleNotificationIntent(getIntent());
	}

	@Override
	protected void onNewIntent(Intent intent)
	{
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this intent rather than the one that first
		// created the activity.
		setIntent(intent);
		handleNotificationIntent(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
	{
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only the record-audio request belongs to AgoraRTC; results for any other request code go
		// only to the base class.
		if (requestCode == AgoraRTC.PERMISSION_REQ_ID_RECORD_AUDIO)
		{
			AgoraRTC.onRequestPermissionsResult(permissions, grantResults);
		}
	}

	/**
	 * An intent from a PlayLink notification (it carries the notification's id) goes to PlayLink,
	 * once PlayLink is activated.
	 */
	private void handleNotificationIntent(Intent intent)
	{
		// Intents without the notification id extra, and a null intent, are ignored.
		if (intent != null && intent.hasExtra(PSDomainLogicNotificationsImpl.EXTRA_NOTIFICATION_ID))
		{
			PlayLinkSDKWrapper.notificationReceived(intent);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// This mirrors onPause: the ads resume after the base class and pause before it.
		PlayLinkSDK.rewardedAds().onResume(this);
		PubnubWrapper.onResume();
	}

	@Override
	protected void onPause()
	{
		PlayLinkSDK.rewardedAds().onPause(this);
		super.onPause();
	}
}
