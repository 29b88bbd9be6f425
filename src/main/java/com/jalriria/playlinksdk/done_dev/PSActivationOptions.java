package com.jalriria.playlinksdk.done_dev;

import android.util.Log;

import com.jalriria.playlinksdk.enums.PSAutoLoginOptions;
import com.jalriria.playlinksdk.enums.PSEnvironment;
import com.jalriria.playlinksdk.enums.PSFeatureFlags;
import com.jalriria.playlinksdk.enums.PSLogLevel;
import com.jalriria.playlinksdk.enums.PSOperatingSystem;
import com.jalriria.playlinksdk.system.enums.PSSupportedServices;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Objects;

/**
 * Service Activation Options.<br/>
 * </br>
 * Specifies the options to activate the PlayLink Domain.<br />
 * <i>Optional</i> configurations.
 * 
 */
@SuppressWarnings("unused")
public final class PSActivationOptions implements Serializable
{
	// region Class Attributes
	/*--------------------------------------------------------------------------
	|				                CONSTANTS
	--------------------------------------------------------------------------*/
	private static final String TAG = PSActivationOptions.class.getSimpleName();

	//default PlayLink configuration. Can be overridden.
	public static final PSEnvironment DEFAULT_ENVIRONMENT = PSEnvironment.AutoDetect;
	public static final PSLogLevel DEFAULT_LOG_LEVEL = PSLogLevel.Info;
	public static final PSAutoLoginOptions DEFAULT_AUTO_LOGIN_OPTIONS = PSAutoLoginOptions.LastKnown;
	public static final PSOperatingSystem DEFAULT_OPERATING_SYSTEM = PSOperatingSystem.AutoDetect;
	
	/*--------------------------------------------------------------------------
	|				                DATA FIELDS
	--------------------------------------------------------------------------*/
	PSEnvironment mEnvironment;
	PSLogLevel mLogLevel;
	PSAutoLoginOptions mAutoLoginType;
	PSOperatingSystem mOverrideOperatingSystem;
	HashMap<PSFeatureFlags, Boolean> mActiveFeatures;
	/**
	 * final: the map is never replaced, only its entries change. equals compares it by content.
	 */
	final HashMap<PSSupportedServices, HashMap<String, String>> mServicesCredentials;

	/*--------------------------------------------------------------------------
	|				                Credentials Keys
	--------------------------------------------------------------------------*/
	static final String MParticleKey = "PS_PlayLink_MParticleKey";
	static final String MParticleSecret = "PS_PlayLink_MParticleSecret";
	/**
	 * APP_KEY and APP_SECRET only carry values from the constructor into addRequestedService,
	 * which re-stores them under MParticleKey and MParticleSecret.
	 */
	private static final String APP_KEY = "APP_KEY";
	private static final String APP_SECRET = "APP_SECRET";
	
	// endregion
	
	// region Constructor & Builders
	/*--------------------------------------------------------------------------
	|				                BUILDERS
	--------------------------------------------------------------------------*/
	/**
	 * Creates the PSActivationOptions with the SDK Key, Secret and the
	 * preferred Options.
	 *
	 * In case you don't find an overload that utilizes the options combination
	 * you need, you can use the more basic builder implementation:
	 * {@link PSActivationOptions#optionsWithAppKeyAndSecret(String, String)}.
	 * E.g: "PSActivationOptions.optionsWithAppKeyAndSecretAndEnvironment(&lt;SDK Key&gt;,
     * &lt;SDK Secret&gt;, PSEnvironment.Production);"
	 *
	 * @param appKey the SDK Key
	 * @param secret the SDK Secret, it must match the SDK Key
	 * @param environment the Environment PlayLink will use
	 * @param logLevel the Debug Mode that will be used with PlayLink
	 * @param autoLoginType the PlayLink Auto-login Type Option
	 *
	 * @return the Activation Options
	 */
	public static PSActivationOptions optionsWithAppKeyAndSecretAndAllOtherOptions(String appKey, String secret,
                                                                                   PSEnvironment environment, PSLogLevel logLevel,
                                                                                   PSAutoLoginOptions autoLoginType)
	{
		// Every public builder ends here, so the operating system always starts as
		// DEFAULT_OPERATING_SYSTEM. Only setOperatingSystem changes it afterwards.
		return new PSActivationOptions(appKey, secret, environment, logLevel, autoLoginType, DEFAULT_OPERATING_SYSTEM);
	}

	/**
	 * Utility method to init the PSActivationOptions with default SDK configurations values
	 *
	 * @see #optionsWithAppKeyAndSecretAndAllOtherOptions(String, String, PSEnvironment, PSLogLevel, PSAutoLoginOptions)
	 * @return the Activation options pre-configured with the requested key and
	 * secret, and default SDK configurations
	 */
	public static PSActivationOptions optionsWithAppKeyAndSecretAndEnvironment(String appKey, String secret, PSEnvironment environment)
	{
		return optionsWithAppKeyAndSecretAndAllOtherOptions(appKey, secret, environment, DEFAULT_LOG_LEVEL, DEFAULT_AUTO_LOGIN_OPTIONS);
	}

	/**
	 * Utility method to init the PSActivationOptions with default SDK configurations values
	 *
	 * @see #optionsWithAppKeyAndSecretAndAllOtherOptions(String, String, PSEnvironment, PSLogLevel, PSAutoLoginOptions)
	 * @return the Activation options pre-configured with the requested key and
	 * secret, and default SDK configurations
	 */
	public static PSActivationOptions optionsWithAppKeyAndSecretAndLogLevel(String appKey, String secret, PSLogLevel logLevel)
	{
		return optionsWithAppKeyAndSecretAndAllOtherOptions(appKey, secret, DEFAULT_ENVIRONMENT, logLevel, DEFAULT_AUTO_LOGIN_OPTIONS);
	}

	/**
	 * Utility method to init the PSActivationOptions with default SDK configurations values
	 *
	 * @see #optionsWithAppKeyAndSecretAndAllOtherOptions(String, String, PSEnvironment, PSLogLevel, PSAutoLoginOptions)
	 * @return the Activation options pre-configured with the requested key and
	 * secret, and default SDK configurations
	 */
	public static PSActivationOptions optionsWithAppKeyAndSecretAndAutoLoginOptions(String appKey, String secret, PSAutoLoginOptions autoLoginType)
	{
		return optionsWithAppKeyAndSecretAndAllOtherOptions(appKey, secret, DEFAULT_ENVIRONMENT, DEFAULT_LOG_LEVEL, autoLoginType);
	}

	/**
	 * Utility method to init the PSActivationOptions with default SDK configurations values
	 *
	 * @see #optionsWithAppKeyAndSecretAndAllOtherOptions(String, String, PSEnvironment, PSLogLevel, PSAutoLoginOptions)
	 * @return the Activation options pre-configured with the requested key and
	 * secret, and default SDK configurations
	 */
	public static PSActivationOptions optionsWithAppKeyAndSecret(String appKey, String secret)
	{
		// All three defaults apply: AutoDetect environment, Info logging and LastKnown auto-login.
		return optionsWithAppKeyAndSecretAndAllOtherOptions(appKey, secret, DEFAULT_ENVIRONMENT, DEFAULT_LOG_LEVEL, DEFAULT_AUTO_LOGIN_OPTIONS);
	}


	/*--------------------------------------------------------------------------
	|				                Constructor
	--------------------------------------------------------------------------*/
	private PSActivationOptions(String appKey, String secret, PSEnvironment environment, PSLogLevel logLevel,
                                PSAutoLoginOptions autoLoginOptions, PSOperatingSystem operatingSystem)
	{
		//set PlayLink configuration
		mEnvironment = environment;
		mLogLevel = logLevel;
		mAutoLoginType = autoLoginOptions;
		mOverrideOperatingSystem = operatingSystem;

		//initialise state variables
		mServicesCredentials = new HashMap<>();
		// Marketing starts present but off. checkFeatureFlag reports false and removeFeatureFlag
		// reports true for it until addFeatureFlag turns it on.
		mActiveFeatures = new HashMap<>();
		mActiveFeatures.put(PSFeatureFlags.Marketing, false);

		// A null key or secret is only logged, and the object is still built with no CDP
		// credentials. With && a null appKey logs once and secret is not checked.
		if (isObjectNotNull(appKey) && isObjectNotNull(secret))
		{
			// If either string is empty, nothing is stored and getServicesCredentials stays empty.
			if (!(appKey.isEmpty() || secret.isEmpty()))
			{
				// This map is emptied by addRequestedService, which stores a fresh map under CDP
				// instead.
				HashMap<String, String> cdpCredentials = new HashMap<>();
				cdpCredentials.put(APP_KEY, appKey);
				cdpCredentials.put(APP_SECRET, secret);
				addRequestedService(PSSupportedServices.CDP, cdpCredentials);
			}
			else
			{
				Log.e(TAG, "Empty attribute: Please provide a valid combination of SDK Key & SDK Secret, " +
                        "Zero length parameters are invalid");
			}
		}
	}
	// endregion
	
	// region Service Options Getters
	/*--------------------------------------------------------------------------
	|				                GETTERS
	--------------------------------------------------------------------------*/
	public PSEnvironment getEnvironment()
	{
		return mEnvironment;
	}
	
	public PSLogLevel getLogLevel()
	{
		return mLogLevel;
	}
	
	public PSAutoLoginOptions getAutoLoginType()
	{
		return mAutoLoginType;
	}

	public PSOperatingSystem getOperatingSystem() {
		return mOverrideOperatingSystem;
	}
	
	/**
	 * Returns the live map, so changes made by callers alter this object and its equals result.
	 */
	public HashMap<PSFeatureFlags, Boolean> getActiveFeatures()
	{
		return mActiveFeatures;
	}
	
	/**
	 * Returns the live map, shared with equals and addRequestedService.
	 */
	public HashMap<PSSupportedServices, HashMap<String, String>> getServicesCredentials()
	{
		return mServicesCredentials;
	}
	// endregion

	// region Service Options Setters
	/*--------------------------------------------------------------------------
	|				                SETTERS
	--------------------------------------------------------------------------*/
	public void setEnvironment(PSEnvironment environment)
	{
		mEnvironment = environment;
	}

	public void setLogLevel(PSLogLevel logLevel)
	{
		mLogLevel = logLevel;
	}

	public void setAutoLoginType(PSAutoLoginOptions autoLoginOptions)
	{
		mAutoLoginType = autoLoginOptions;
	}

	public void setOperatingSystem(PSOperatingSystem operatingSystem) {
		mOverrideOperatingSystem = operatingSystem;
	}

	// endregion

	// region Private Utilities
	/*--------------------------------------------------------------------------
	|				       PRIVATE UTILITIES
	--------------------------------------------------------------------------*/
	/**
	 * Adds a 3rd Party Service to the supported list.
	 * Only the CDP service is handled; its key and secret are stored under the mParticle credential keys.
	 *
	 * @param service the 3rd party id
	 * @param credentials the credentials needed by the service indicated by <b>service</b>
	 */
	void addRequestedService(PSSupportedServices service, HashMap<String, String> credentials)
	{
		// Any service other than CDP is ignored and its credentials are not stored.
		if (service == PSSupportedServices.CDP)
		{
			// remove rather than get, so the caller's map is emptied as its values move. A missing
			// entry becomes a null value in the new map.
			String key = credentials.remove(APP_KEY);
			String secret = credentials.remove(APP_SECRET);
			HashMap<String, String> mParticleCredentials = new HashMap<>();
			mParticleCredentials.put(MParticleKey, key);
			mParticleCredentials.put(MParticleSecret, secret);

			// Replaces any earlier CDP entry.
			getServicesCredentials().put(PSSupportedServices.CDP, mParticleCredentials);
		}
	}
	
	/**
	 * Logs instead of throwing, so the caller decides what to skip on null.
	 */
	private static boolean isObjectNotNull(Object value)
	{
		boolean isObjectValid = (value != null);
		
		if (!isObjectValid)
			Log.e(TAG, TAG + " error, object value should not be null");
		
		return isObjectValid;
	}

	// endregion

	// region Public Methods
	/*--------------------------------------------------------------------------
	|				                PUBLIC METHODS
	--------------------------------------------------------------------------*/

	/**
	 * Overrides featureFlag.
	 *
	 * @param key the feature flag you want to override.
	 * @param value the new value for the indicated feature flag.
	 */
	public void addFeatureFlag(PSFeatureFlags key, Boolean value)
	{
		// Adds the flag or replaces its value. The same map backs checkFeatureFlag and equals.
		mActiveFeatures.put(key, value);
	}

	/**
	 * Checks the value of the feature flag passed as an argument.
	 *
	 * @param flag the feature flag you want to check.
	 * @return Returns <i>false</i> if the indicated feature flag is not present in the {@link PSActivationOptions#mActiveFeatures} or is deactivated.
     * Otherwise <i>true</i> will be returned.
	 */
	public boolean checkFeatureFlag(PSFeatureFlags flag)
	{
		// Guards flags that were never added, so a missing key yields false instead of unboxing a
		// missing value.
		if (mActiveFeatures.containsKey(flag))
		{
			return mActiveFeatures.get(flag);
		}
		return false;
	}

	/**
	 * Deactivates featureFlag.
	 *
	 * @param flag the feature flag you want to deactivate.
	 * @return Returns <i>true</i> if the flag was found and deactivated.
	 */
	public boolean removeFeatureFlag(PSFeatureFlags flag)
	{
		// The key is kept with false rather than removed, so later checks still find it and equals
		// still sees it.
		if (mActiveFeatures.containsKey(flag))
		{
			mActiveFeatures.put(flag, false);
			return true;
		}
		return false;
	}
	// endregion

	// region Overrided Methods
	/**
	 * Checks if some other {@link PSActivationOptions} object is equivalent to this one
	 * @param o The other object
	 * @return true if they're equal, false otherwise
	 */
	@Override
	public boolean equals(Object o) {
		if(o == null) return false;
		if(this == o) return true;
		if(getClass() != o.getClass()) return false;

		PSActivationOptions optionsSecond = (PSActivationOptions) o;

		// Equal only when all option fields and both maps match by content.
		return getServicesCredentials().equals(optionsSecond.getServicesCredentials())
			&& getOperatingSystem().equals(optionsSecond.getOperatingSystem())
			&& getLogLevel().equals(optionsSecond.getLogLevel())
			&& getAutoLoginType().equals(optionsSecond.getAutoLoginType())
			&& getActiveFeatures().equals(optionsSecond.getActiveFeatures())
			&& getEnvironment().equals(optionsSecond.getEnvironment());
	}

	/**
	 * Built from the same fields as equals, so equal options hash alike.
	 */
	@Override
	public int hashCode() {
		return Objects.hash(getServicesCredentials(), getOperatingSystem(), getLogLevel(), getAutoLoginType(), getActiveFeatures(), getEnvironment());
	}
	// endregion

}
