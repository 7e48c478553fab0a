/*
 * Holds login parameters as a map from name to value. The map is filled either from two parallel
 * arrays or from the "name" and "value" attributes of each "Parameter" element in XML data. In
 * both constructors the map's initial capacity is the next prime above the number of entries.
 * Because every entry goes through setParameterValue, a repeated name keeps only its last value.
 */
package com.zalrizo.util.login;

import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.xml.XMLData;

import java.util.HashMap;

/**
 * Container for login parameters.
 *
 * @see LoginInfoList
 * @see LoginInfoConfiguration
 *
 */
public class LoginInfo implements ILoginConfigurationConstants
{
	private HashMap parameters_;

	/**
	 * Constructor.
	 *
	 * @param names parameter names.
	 * @param values parameter values.
	 */
	public LoginInfo(String[] names, String[] values)
	{
		// values must be at least as long as names, or the loop throws
		// ArrayIndexOutOfBoundsException. Any extra values are ignored.
		parameters_ = new HashMap(PrimeNumbers.getNearestGreaterPrime(names.length));
		for(int i = 0; i < names.length; i++)
		{
			setParameterValue(names[i],values[i]);
		}
	}

	/**
	 * Constructor.
	 *
	 * @param loginData configuration data.
	 */
	protected LoginInfo(XMLData loginData)
	{
		ISizedIterator iterator = loginData.getDocumentPartsByTagName("Parameter");
		parameters_ = new HashMap(PrimeNumbers.getNearestGreaterPrime(iterator.size()));
		while(iterator.hasNext())
		{
			XMLData paramData = (XMLData)iterator.next();
			setParameterValue(paramData.getAttributeStringValue("name"),paramData.getAttributeStringValue("value"));
		}
	}


	/**
	 * Returns an array with all parameter names.
	 *
	 * @return parameter names.
	 */
	public String[] getParameterNames()
	{
		// The order of the names comes from HashMap iteration and is not defined by this class.
		// Because the array is sized exactly, toArray fills it and returns that same array.
		String[] result = new String[parameters_.size()];
		return (String[])parameters_.keySet().toArray(result);
	}

	/**
	 * Returns an array with all parameter values.
	 *
	 * @return parameter values.
	 */
	public String[] getParameterValues()
	{
		String[] result = new String[parameters_.size()];
		return (String[])parameters_.values().toArray(result);
	}

	/**
	 * Returns the value for a given parameter.
	 *
	 * @param name parameter name.
	 *
	 * @return value for the parameter or null if it cannot be found.
	 */
	public String getParameterValue(String name)
	{
		// Returns null both for an unknown name and for a name that was stored with a null value.
		return (String)parameters_.get(name);
	}


	/**
	 * Sets the value for a parameter.
	 *
	 * @param name parameter name.
	 * @param value parameter value.
	 */
	protected void setParameterValue(String name, String value)
	{
		parameters_.put(name,value);
	}
}
