/*
 * Groups the LoginInfo entries built from the "LoginInfo" elements of one XML data set, under that
 * data set's "name" attribute. The entries are kept in a fixed array, in the order the iterator
 * returns them, and are read back by index.
 */
package com.zalrizo.util.login;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

/**
 * Container for login parameters related to a data provider.
 *
 * @see LoginInfo
 * @see LoginInfoConfiguration
 *
 */
public class LoginInfoList implements ILoginConfigurationConstants
{
	private String name_;
	private LoginInfo[] infos_;

	/**
	 * Constructor.
	 *
	 * @param loginDataSet configuration data.
	 */
	protected LoginInfoList(XMLData loginDataSet)
	{
		this.name_ = loginDataSet.getAttributeStringValue("name");

		ISizedIterator iterator = loginDataSet.getDocumentPartsByTagName("LoginInfo");
		// The array is sized once from iterator.size(). The loop then advances entryIndex once per
		// element, so the count has to match the number of elements the iterator returns.
		infos_ = new LoginInfo[iterator.size()];

		for(int entryIndex = 0; iterator.hasNext();)
		{
			XMLData loginData = (XMLData)iterator.next();

			LoginInfo loginInfo = new LoginInfo(loginData);
			infos_[entryIndex++] = loginInfo;
		}
	}


	/**
	 * Returns the login list name.
	 *
	 * @return login list name.
	 */
	public String getName()
	{
		return name_;
	}


	/**
	 * Returns the number of data providers in this list.
	 *
	 * I.e. number of logins.
	 *
	 * @return number of data providers.
	 */
	public int getLoginInfoCount()
	{
		return infos_.length;
	}

	/**
	 * Returns a login information container for a given index.
	 *
	 * @param index data provider index.
	 *
	 * @return login information container.
	 */
	public LoginInfo getLoginInfoAt(int index)
	{
		// An index outside 0 to getLoginInfoCount() - 1 throws ArrayIndexOutOfBoundsException.
		return infos_[index];
	}
}
