/*
 * Builds named LoginInfoList objects from the "LoginInfoList" elements inside the
 * "LoginInfoConfiguration" part of the given data, and keeps them keyed by list name. When the
 * data is null, the map stays null. The getters allow for that case: they return an empty array of
 * names, and null for any lookup.
 */
package com.zalrizo.util.login;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;

/**
 *
 * <p>Container for login information lists retrieved from LoginInfoPermission.
 *
 * @see LoginInfoList
 * @see LoginInfoPermission
 *
 */
public class LoginInfoConfiguration implements ILoginConfigurationConstants
{
	private HashMap loginInfoLists_;

	/**
	 * Constructor.
	 *
	 * @param data configuration data.
	 */
	public LoginInfoConfiguration(XMLData data)
	{
		if(data != null)
		{
			XMLData settings = data.getDocumentPart("LoginInfoConfiguration",false);

			ISizedIterator iterator = settings.getDocumentPartsByTagName("LoginInfoList");
			loginInfoLists_ = new HashMap(PrimeNumbers.getNearestGreaterPrime(iterator.size()));
			while(iterator.hasNext())
			{
				XMLData loginDataSet = (XMLData)iterator.next();

				LoginInfoList infoList = new LoginInfoList(loginDataSet);
				// Each list is keyed by its own "name" attribute, so a later list with a repeated
				// name replaces the earlier one.
				loginInfoLists_.put(infoList.getName(), infoList);
			}
		}
	}


	/**
	 * Returns names for the login information lists.
	 *
	 * @return names for the login information lists.
	 */
	public String[] getLoginInfoListNames()
	{
		String[] result;

		if(loginInfoLists_ != null)
		{
			result = new String[loginInfoLists_.size()];
			// The array is sized to the map, so toArray fills it in place and the result can be
			// returned directly. The order is not defined.
			loginInfoLists_.keySet().toArray(result);
		}
		else
		{
			result = new String[0];
		}

		return result;
	}

	/**
	 * Returns the login information list for a given name.
	 *
	 * @param name login information list name.
	 *
	 * @return login information list for a given name, or null if there is none.
	 */
	public LoginInfoList getLoginInfoList(String name)
	{
		if(loginInfoLists_ == null)
		{
			return null;
		}

		return (LoginInfoList)loginInfoLists_.get(name);
	}
}
