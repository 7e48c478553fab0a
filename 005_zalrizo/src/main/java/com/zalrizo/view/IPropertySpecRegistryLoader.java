package com.zalrizo.view;

import com.zalrizo.util.BadResourceException;

/**
 * Both operations address the resource by route and report failures as BadResourceException.
 */
public interface IPropertySpecRegistryLoader
{
	/**
	* Loads registry from resource with specified route
	*/
	IPropertySpecRegistry load(String route) throws BadResourceException;

	/**
	* Saves registry into resource with specified route
	*/
	void save(String route, IPropertySpecRegistry registry) throws BadResourceException;
	
}
