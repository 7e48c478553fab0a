/*
 * Serves message strings from a properties bundle loaded through ResourceLoader, either by
 * resource path or by a path derived from a class; without a bundle every lookup returns null.
 */
package com.zalrizo.util;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.util.PropertyResourceBundle;
import java.util.ResourceBundle;

public class ResourceMessageProvider implements IStringResourceProvider 
{
	protected ResourceBundle messages_;
	
	public ResourceMessageProvider() 
	{
	}

	public ResourceMessageProvider( String resourceName )
		throws FileNotFoundException
	{
		try
		{
			messages_ = new PropertyResourceBundle( new ByteArrayInputStream( ResourceLoader.load( resourceName ) ) );
		}
		catch( Exception ex )
		{
			GlobalSystem.getLogFacility().error().write( ex );
			// Any load or parse failure is logged and surfaces as FileNotFoundException naming the
			// resource.
			throw new FileNotFoundException( resourceName );
		}		
	}
	
	public ResourceMessageProvider( Class clazz )
		throws FileNotFoundException
	{
		this( createResourceName( clazz ) );
	}

	public String getStringResource( String resource )
	{
		return (messages_ != null) ? messages_.getString( resource ) : null;
	}
	
	protected static String createResourceName( Class clazz )
	{
		return "classpath://" 
			+ clazz.getName().replace( '.', '/' ) + ".properties";
	}		
}
