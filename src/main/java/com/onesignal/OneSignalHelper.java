/*
 * Returns OneSignal's current user id, first registering the given handler with idsAvailable when
 * it isn't null.
 */
package com.onesignal;

public class OneSignalHelper {

	public static String getUserId(
			OneSignal.IdsAvailableHandler idsAvailableHandler)
	{
		if (idsAvailableHandler != null)
		{
			OneSignal.idsAvailable(idsAvailableHandler);
		}

		return OneSignal.getUserId();
	}
}
