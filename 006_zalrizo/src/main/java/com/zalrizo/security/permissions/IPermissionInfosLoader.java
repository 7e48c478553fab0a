/*
 * Persistence counterpart of IPermissionInfoRegistry: load builds a registry and may fail on a bad
 * resource or malformed XML, save writes one back.
 */
package com.zalrizo.security.permissions;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.xml.XMLException;

/**
 * Loads the permission info registry from its storage and saves it back.
 * @see com.zalrizo.security.permissions.xml.XmlPermissionInfosLoader
 */
public interface IPermissionInfosLoader
{
	public IPermissionInfoRegistry load() throws BadResourceException, XMLException;

	public void save( IPermissionInfoRegistry registry ) throws BadResourceException;
}
