/*
 * Persistence counterpart of IPermissionFactory: load builds a factory and may fail on a bad
 * resource or malformed XML, save writes one back.
 */
package com.zalrizo.security.permissions;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.xml.XMLException;

/**
 * Loads the permission factory from its storage and saves it back.
 * @see com.zalrizo.security.permissions.xml.XmlPermissionFactoryLoader
 */
public interface IPermissionFactoryLoader
{
	public IPermissionFactory load() throws BadResourceException, XMLException;

	public void save( IPermissionFactory permissionFactory ) throws BadResourceException;
}
