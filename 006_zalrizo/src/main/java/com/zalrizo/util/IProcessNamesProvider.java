package com.zalrizo.util;

/**
 * Interface that can be used to obtain names and types of Cocktail process
 * instances.
 */
public interface IProcessNamesProvider
{
	/**
	 * Returns an array of all currently known Cocktail process names.
	 */
	String[] getAllProcessNames();

	/**
	 * Returns an array of all currently known Cocktail process types.
	 */
	String[] getAllProcessTypes();

	/**
	 * Returns an array of Cocktail process names whose type corresponds to the
	 * given argument. If the type is null, then all process names (independent
	 * of their type) are returned.
	 */
	String[] getPossibleProcessNames(Object processType);

	/**
	 * Returns an array of Cocktail process types whose name corresponds to the
	 * given argument. If the name is null, then all process types are returned.
	 */
	String[] getPossibleProcessTypes(Object processName);

	/**
	 * Returns true if and only if the given process exists and is available.
	 */
	boolean isProcessAvailable(Object process);

	/**
	 * @return the names of the processes of the type (the same as getPossibleProcessNames)
	 */
	default String[] getProcessNames(String processType)
	{
		return getPossibleProcessNames(processType);
	}

	/**
	 * @return whether the process of the type and name (its handle "type::name", or the type
	 *         alone when the name is empty) is available
	 */
	default boolean isProcessAvailableByProcessTypeAndName(String processType, String processName)
	{
		String handle = processName == null || processName.length() == 0 || processName.equals(processType)
			? processType : processType + "::" + processName;
		return isProcessAvailable(handle);
	}
}
