package com.jalriria.playlinksdk.done_dev;

import com.jalriria.playlinksdk.enums.PSUserIdentityType;
import com.jalriria.playlinksdk.exceptions.PSInvalidArgumentsException;
import com.jalriria.playlinksdk.system.utilities.StringUtilities;

import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * User Identity Credentials.<br/>
 * </br>
 * Specifies the credentials to establish a new User Identity.<br />
 * This object is used to optionally provide User specific information to Playlink.<br />
 * <i>All</i> parameters are <i>Optional</i>.
 *
 */
@SuppressWarnings("unused")
public final class PSUserIdentityCredentials
{
	// region Class Attributes
	/*--------------------------------------------------------------------------
	|				                DATA FIELDS
	--------------------------------------------------------------------------*/
	Date mUserCreationDate;

	/**
	 * One value per identity type, so a later add for the same type replaces the earlier one.
	 */
	final HashMap<PSUserIdentityType, String> mUserIdentities = new HashMap<>();

	// endregion
	
	// region Builder/Constructor
	/*--------------------------------------------------------------------------
	|                                 CONSTRUCTORS
	--------------------------------------------------------------------------*/
	/**
	 * Creates a new instance of <i>User Identity Credentials</i>.
     * <p>
	 * @return new identity credentials with all <i>null</i> properties
	 */
	public static PSUserIdentityCredentials newIdentity()
	{
		// The creation date stays null and no identities are set.
		return new PSUserIdentityCredentials();
	}

	/**
	 * Creates a new instance of PSUserIdentityCredentials.
     * <p>
	 * @param userCreationDate date of player's identity creation
	 * @return new user identity credentials
	 */
	public static PSUserIdentityCredentials newIdentity(Date userCreationDate)
	{
		// Unlike newIdentity(), this overload rejects a null date, although setUserCreationDate
		// itself still accepts null.
		if (userCreationDate == null)
			throw new PSInvalidArgumentsException("User creation date can't be null!");
		
		PSUserIdentityCredentials credentials = new PSUserIdentityCredentials();
		credentials.setUserCreationDate(userCreationDate);
		return credentials;
	}
	
	/**
	 * Private, so instances come only from the newIdentity factories.
	 */
	private PSUserIdentityCredentials(){}

	// endregion
	
	// region User Identity Credentials Getters
	/*--------------------------------------------------------------------------
	|				                USER IDENTITY GETTERS
	--------------------------------------------------------------------------*/
	public Map<PSUserIdentityType, String> getUserIdentities()
	{
		// Read-only view over the live map. Later adds and removes show through it, but callers
		// cannot change it.
		return Collections.unmodifiableMap(mUserIdentities);
	}

	public String getEmailAddress()
	{
		return getUserIdentities().get(PSUserIdentityType.Email);
	}
	
	public Date getUserCreationDate()
	{
		return mUserCreationDate;
	}
	
	// endregion
	
	// region User Identity Credentials Setters
	/*--------------------------------------------------------------------------
	|				                USER IDENTITY SETTERS
	--------------------------------------------------------------------------*/
	/**
	 * Sets the email address
	 * @param emailAddress user details email address
	 */
	public void setEmailAddress(String emailAddress)
	{
		// Null clears the stored email. A non-null value must pass the format check first, so an
		// invalid address throws and leaves the previous one in place.
		if (emailAddress != null)
		{
			if (!StringUtilities.isValidEmail(emailAddress))
				throw new PSInvalidArgumentsException("Email address has invalid format!");

			addUserIdentityOfType(PSUserIdentityType.Email, emailAddress);
		}
		else
		{
			removeUserIdentityOfType(PSUserIdentityType.Email);
		}
	}
	
	/**
	 * Sets the player's date of creation
	 * @param userCreationDate user details date of creation
	 */
	public void setUserCreationDate(Date userCreationDate)
	{
		mUserCreationDate = userCreationDate;
	}

	public void addUserIdentityOfType(PSUserIdentityType identityType, String identityValue)
	{
		// A null type or value is ignored without any error.
		if (identityType != null && identityValue != null)
			mUserIdentities.put(identityType, identityValue);
	}

	public String removeUserIdentityOfType(PSUserIdentityType identityType)
	{
		// Returns the removed value, or null when nothing was stored or the type is null.
		if (identityType != null)
			return mUserIdentities.remove(identityType);

		return null;
	}

	// endregion
}
