package com.jalriria;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Wraps framework calls that need newer API levels.
 */
public final class ApiModelHelper
{
    /**
     * Creates a NotificationChannel with the given id, name and importance.
     */
    public static NotificationChannel createNotificationChannel(String channelId, CharSequence channelName, int importance)
	{
		// NotificationChannel exists only from API 26, so callers must check the API level before
		// calling.
		return new NotificationChannel(channelId, channelName, importance);
	}

    public static NotificationChannelGroup createNotificationChannelGroup(String groupId, CharSequence groupName)
	{
		// Requires API 26, like NotificationChannel.
		return new NotificationChannelGroup(groupId, groupName);
	}

    /**
     * Creates a context for the device-protected storage area, operations
	 * performed on the returned context will be backed by the specific
	 * device-protected paths.
     */
	public static Context createDeviceProtectedStorageContext(ShakerGameActivity activity)
	{
		// Requires API 24; files opened through this context are available before the user unlocks
		// the device.
		return activity.createDeviceProtectedStorageContext();
	}

	/**
	 * Register the given receiver to receive broadcasts matched by the given intent filter.
	 */
	public static Intent registerReceiver(ShakerGameActivity activity, BroadcastReceiver receiver, IntentFilter filter, int flags)
	{
		// The overload with flags requires API 26; it returns the first matching sticky intent, or
		// null.
		return activity.registerReceiver(receiver, filter, flags);
	}

	/**
	 * Intentionally does nothing.
	 */
	public static void noOp()
	{
	}
}
