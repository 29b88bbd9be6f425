/*
 * Application that sets up diagnostics at process start and tracks activity lifecycles. onCreate
 * publishes the singleton, optionally installs StrictMode, then initializes Firebase, logging, the
 * PlayLink SDK, notifications and the storage type in that order. Lifecycle callbacks keep the
 * latest ShakerGameActivity in mainActivity, restart the ANR watchdog for each one, and maintain a
 * foreground flag read by isInBG(). When the watchdog reports a main-thread stall, native timing
 * values are attached to the Crashlytics report.
 */
package com.jalriria;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.webkit.WebView;

import com.google.firebase.FirebaseApp;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.jalriria.crashlytics.Crashlytics;
import com.jalriria.log.CrashlyticsTree;
import com.jalriria.playlink.PlayLinkNotifications;
import com.jalriria.playlink.PlayLinkSDKWrapper;
import com.jalriria.utils.ANRWatchDog;
import com.jalriria.utils.FileUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import timber.log.Timber;

public class ShakerApplication extends Application implements Application.ActivityLifecycleCallbacks
{
	private static ShakerApplication _instance = null;
	static final boolean CRASHLYTICS_DEBUG = AppBuildConfig.config.ENABLE_CRASHLYTICS_DEBUG;
	private static final boolean STRICT_MODE = AppBuildConfig.config.ENABLE_STRICT_MODE;
		public static ShakerApplication get() { return _instance; }
        /**
         * Holds only ShakerGameActivity instances; other activities never overwrite it.
         */
        private Activity mainActivity = null;
	public Activity getMainActivity() {
		return mainActivity;
	}

	private ANRWatchDog mANRWatchDog = null;
	private static final boolean ENABLE_ANR_WATCHDOG = true;
	/**
	 * Written by every activity's resume and pause, not just the game activity's.
	 */
	private boolean m_isAppInBG = false;

	@Override
	public void onCreate()
	{
		super.onCreate();

		_instance = this;

		if (STRICT_MODE)
		{
			StrictMode.ThreadPolicy.Builder threadPolicyBuilder = new StrictMode.ThreadPolicy.Builder()
					.detectCustomSlowCalls()
					.detectDiskWrites()
					.detectNetwork()
					.penaltyDeathOnNetwork()
					.penaltyLog();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
				threadPolicyBuilder.detectResourceMismatches();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
				threadPolicyBuilder.detectUnbufferedIo();
			StrictMode.setThreadPolicy(threadPolicyBuilder.build());
			// Called after setThreadPolicy, so it loosens the just-installed policy for this
			// thread: disk reads are allowed while writes, network and slow calls are still
			// detected. The returned previous policy is not kept, so the change stays in effect.
			StrictMode.allowThreadDiskReads();
			// With penaltyDeath, any detected VM violation, such as a leaked closable, terminates
			// the process after logging.
			StrictMode.VmPolicy.Builder vmPolicyBuilder = new StrictMode.VmPolicy.Builder()
					.detectActivityLeaks()
					.detectFileUriExposure()
					.detectLeakedClosableObjects()
					.detectLeakedRegistrationObjects()
					.detectLeakedSqlLiteObjects()
					.penaltyLog()
					.penaltyDeath();
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O)
				vmPolicyBuilder.detectContentUriWithoutPermission();
			StrictMode.setVmPolicy(vmPolicyBuilder.build());
		}

		// Firebase initialization
		registerActivityLifecycleCallbacks(this);
		FirebaseApp.initializeApp(this);

		// In debug builds collection is turned off and no CrashlyticsTree is planted, so Timber
		// output is not forwarded; otherwise Timber logs go through CrashlyticsTree.
		if (CRASHLYTICS_DEBUG)
		{
			FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false);
		}
		else
		{
			Timber.plant(new CrashlyticsTree());
		}

		PlayLinkSDKWrapper.activate(this);

		PlayLinkNotifications.init(this);

		FileUtils.oneTimeInitStorageType(this);

		// 36 is Build.VERSION_CODES.BAKLAVA, which the API 35 jar the build compiles against lacks.
		if (android.os.Build.VERSION.SDK_INT >= 36)
		{
			// Only when the manufacturer string matches case-insensitively: a WebView is created
			// and destroyed at once, and any failure is logged, not thrown, so startup continues.
			if("samsung".equalsIgnoreCase(Build.MANUFACTURER))
			{
				try
				{
					WebView wv= new WebView(this);
					wv.destroy();
				}
				catch (Throwable e)
				{
					Timber.e(e, "Failed to pre-initialize WebView");
				}
			}
		}
	}

	/**
	 * Runs each time a game activity is created; each run stops the previous watchdog and creates
	 * a new one.
	 */
	private void StartANRWatchDog() {
		if (ENABLE_ANR_WATCHDOG) {
			// The previous watchdog is interrupted before a new one replaces it.
			if (mANRWatchDog != null) {
				mANRWatchDog.interrupt();
			}
			mANRWatchDog = new ANRWatchDog();
			mANRWatchDog.setReportMainThreadOnly().setANRListener(error -> {
				StringWriter sw = new StringWriter();
				error.printStackTrace(new PrintWriter(sw));

				// Add additional infos to ANR logs.
				double currentFunctionTimeSpent = getCurrentFunctionTimeSpent();
				double lastLoopTimeSpent = getLastLoopTimeSpent();
				double timeSinceStart = getTimeSinceStart();
				double timeSinceLastFrame = getTimeSinceLastFrame();
				String frameMetaData = getFrameMetaData();
				String lastUserData = getLastUserData();

				Crashlytics.setCustomValue("TimeSinceStart", String.valueOf(timeSinceStart));
				Crashlytics.setCustomValue("TimeSinceLastFrame", String.valueOf(timeSinceLastFrame));
				Crashlytics.setCustomValue("LastLoopTimeSpent", String.valueOf(lastLoopTimeSpent));

				// A zero or negative value is not recorded, so this key keeps whatever was last
				// set, if anything.
				if (currentFunctionTimeSpent > 0) { // can be equal to 0 (no function time)
					Crashlytics.setCustomValue("CurrentFunctionTimeSpent", String.valueOf(currentFunctionTimeSpent));
				}

				Crashlytics.setCustomValue("FrameMetaData", String.valueOf(frameMetaData));
				Crashlytics.setCustomValue("LastUserData", String.valueOf(lastUserData));

				// The local type gives the report its own exception class, with the full stack
				// trace text as its message.
				class ANRException extends RuntimeException {
					public ANRException(String message) {
						super(message);
					}
				}

				Crashlytics.logException(new ANRException(sw.toString()));
			}).start();
		}
	}

	public boolean isActive()
	{
		// False when no game activity is recorded or the recorded one is finishing or destroyed.
		return mainActivity != null && ! mainActivity.isDestroyed() && ! mainActivity.isFinishing();
	}

	/**
	 * Ensures the firstActivity key is written once per process, for whichever activity is created
	 * first, game or not.
	 */
	private boolean firstActivityFlag = false;

	@Override
	public void onActivityCreated(Activity activity, Bundle bundle) {
		if (activity instanceof ShakerGameActivity) {
			mainActivity = activity;
			StartANRWatchDog();
		}

		//log first activity to crashlytics event
		if (!firstActivityFlag)
		{
			firstActivityFlag = true;

			String firstActivity = activity.getLocalClassName();
			Crashlytics.setCustomValue("firstActivity", firstActivity);
			Timber.i("firstActivity: %s", firstActivity);
		}
	}

	@Override
	public void onActivityStarted(Activity activity) {

	}

	@Override
	public void onActivityResumed(Activity activity) {
		m_isAppInBG = false;
	}

	@Override
	public void onActivityPaused(Activity activity) {
		// The outgoing activity pauses before the next resumes, so isInBG() is briefly true while
		// switching activities.
		m_isAppInBG = true;
	}

	@Override
	public void onActivityStopped(Activity activity) {

	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {

	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Identity check, so destroying an older game activity after a newer one was recorded
		// leaves the newer reference.
		if (activity == mainActivity) {
			mainActivity = null;
		}
	}

	public boolean isInBG()
	{
		return m_isAppInBG;
	}

	/**
	 * Implemented in native code; called only from the ANR listener above.
	 */
	public static native double getCurrentFunctionTimeSpent();
	public static native double getLastLoopTimeSpent();
	public static native double getTimeSinceStart();
	public static native double getTimeSinceLastFrame();
	public static native String getFrameMetaData();
	public static native String getLastUserData();
}
