/*
 * Reads and writes, as an XML resource, the mapping from permission names to implementation class
 * names. load() walks each Permission element and takes its class either from a registered
 * permission kind or from an explicit implementationClass attribute. It then registers one factory
 * entry for each application name listed on that element. save() does the reverse: it groups the
 * factory's registered names by permission identifier, so that each identifier becomes one
 * Permission element carrying all its application names, then writes the document back to the same
 * resource path. Kind lookups go through the permission info registry held by the security system,
 * so a kind resolves only if that registry already knows it.
 */
package com.zalrizo.security.permissions.xml;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IPermissionFactory;
import com.zalrizo.security.permissions.IPermissionFactoryLoader;
import com.zalrizo.security.permissions.IPermissionInfo;
import com.zalrizo.security.permissions.PermissionFactory;
import com.zalrizo.security.permissions.PermissionUtilityFunctions;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Permission Factory loader from and to XML.
 *
 */
public class XmlPermissionFactoryLoader implements IPermissionFactoryLoader
	{
	//----------------------------------------------------------------------------------
	
	// XML Document structure
	protected static final String PERMISSIONS_ELEMENT		= "Permissions";
	protected static final String PERMISSION_ELEMENT		= "Permission";
	protected static final String PERMISSION_IDENTIFIER_TAG	= "identifier";
	protected static final String PERMISSION_APPLICATION_NAME_TAG	= "applicationName";
    /**
     * The kind attribute holds an alias from the permission info registry; when present on load it
     * takes precedence over implementationClass.
     */
    protected static final String PERMISSION_KIND_TAG       = "kind";
	
	//----------------------------------------------------------------------------------
	// data 
	
	/** Path to the xml resource */
	protected String resource_ = null;
	
	//----------------------------------------------------------------------------------
	/**
	 * Constructor
	 * @param resource Path to the xml resource
	 */
	public XmlPermissionFactoryLoader( String resource  )
		{
		resource_ = resource;
		}

	//----------------------------------------------------------------------------------
	/**
	 * Rebuild the permission factory from saved information
	 * @return the built permission factory.
	 * @throw BadResourceException incorrect resource
	 * @throw XMLException can throw exception because of misformatted XML
	 */
	public IPermissionFactory load() throws BadResourceException, XMLException
		{
		// A new factory is built on every call, so entries never accumulate across loads.
		PermissionFactory factory = new PermissionFactory();
		try
			{
			IDirectoryResource directoryResource = SimpleDirectoryAccess.retrieveResource( resource_ );
			// A missing resource is not an error; the empty factory is returned instead.
			if ( directoryResource != null )
				{
				XMLData xmlData = XMLData.createOnResource( directoryResource );
				ISizedIterator permissionsData = xmlData.getDocumentPartsByTagName( PERMISSION_ELEMENT );
				while( permissionsData.hasNext() )
					{
					XMLData permissionData = (XMLData) permissionsData.next();
					// Without an applicationName attribute, the permission is registered under the
					// "*" value.
					String applicationName = permissionData.getAttributeStringValue( PERMISSION_APPLICATION_NAME_TAG, "*" );
					String permissionId = permissionData.getAttributeStringValue( PERMISSION_IDENTIFIER_TAG, null );
                    String permissionKind = permissionData.getAttributeStringValue( PERMISSION_KIND_TAG, null );
                    String className = permissionData.getAttributeStringValue( "implementationClass", null );
					if ( permissionId == null )
					    throw new XMLException(  PERMISSION_IDENTIFIER_TAG, PERMISSION_ELEMENT );
                    // When both kind and implementationClass are given, the kind's class wins; an
                    // unknown kind aborts the load instead of falling back to the explicit class.
                    if ( permissionKind != null )
						{
                        IPermissionInfo permInfo = SecuritySystem.getInstance().getPermissionInfoRegistry().getPermissionInfo( permissionKind );
						if ( permInfo == null )
							throw new XMLException( PERMISSION_KIND_TAG, PERMISSION_ELEMENT, permissionKind );
						className = permInfo.getPermissionClassName();
						}
					// Reached with null only when there was no kind and no implementationClass
					// attribute.
					if ( className == null )
					    throw new XMLException(  "implementationClass", PERMISSION_ELEMENT );
					
					// One element may name several applications; each becomes a separate
					// registered permission name sharing the same class.
					String[] names = PermissionUtilityFunctions.parseAppNamesList( applicationName );
					
					for ( int i = 0; i < names.length; i++ )
						{
						factory.registerPermission( 
								BasePermission.buildPermissionName( names[ i ], permissionId ),
								className );
						}
					}
				}
			return factory;
			} 
		catch ( DirectoryException ex )
			{
			// Directory failures are rethrown as BadResourceException, while malformed XML
			// surfaces as XMLException.
			throw new BadResourceException( ex );
			}
		}

	//----------------------------------------------------------------------------------
	/**
	 * Save the permission factory to persistance
	 * @param permissionFactory permission factory.
	 * @throw BadResourceException incorrect resource
	 */
	public void save( IPermissionFactory permissionFactory ) throws BadResourceException
		{
		// Only the concrete PermissionFactory exposes the registered names and class lookup that
		// saving needs; any other factory gets IllegalArgumentException.
		if ( permissionFactory instanceof PermissionFactory )
			{
			PermissionFactory factory = (PermissionFactory) permissionFactory;
			String[] permissionNames = factory.getRegisteredPermissionNames();
			// classify the permissions by their name, allow to merge permissions that are on several application
			Map appNamesMap = new HashMap();
			for ( int i = 0; i < permissionNames.length; i++ )
				{
				// Each registered name is split back into identifier and application, the inverse
				// of buildPermissionName used in load.
				String permissionId = BasePermission.parsePermissionId( permissionNames[ i ] );
				String applicationName = BasePermission.parseAppName( permissionNames[ i ] );
				// Grouping example: entries for (app1, read) and (app2, read) end up under key
				// "read" with list [app1, app2], written later as a single element.
				if ( !appNamesMap.containsKey( permissionId ) )
					appNamesMap.put( permissionId, new ArrayList() );
				( (List) appNamesMap.get( permissionId ) ).add( applicationName );
				}
			XMLData xmlData = new XMLData();
			xmlData.setDocumentRoot( xmlData.createNewElement( PERMISSIONS_ELEMENT ) );
			XMLData permissionsData = xmlData.getDocumentPart( PERMISSIONS_ELEMENT );
			// HashMap iteration order is unspecified, so Permission elements may be written in any
			// order between saves.
			Iterator iter = appNamesMap.keySet().iterator();
			while( iter.hasNext() )
				{
				String permissionId = ( String ) iter.next();
				ArrayList list = ( ArrayList ) appNamesMap.get( permissionId );
				String[] appNames = ( String[] ) list.toArray( new String[ list.size() ] );
				// The application names are joined into one attribute, and the class is looked up
				// for the first application only, so one class is written for every application
				// sharing this identifier.
				String applicationName = PermissionUtilityFunctions.createAppNamesList( appNames );
				// the permission class from the first permission
				String implementationClass = factory.getRegisterPermissionClassName( 
						BasePermission.buildPermissionName(appNames[ 0 ], permissionId ) );
				XMLData permissionData = new XMLData();
				permissionData.setDocumentRoot( permissionData.createNewElement( PERMISSION_ELEMENT ) );
				permissionData.setAttributeValue( PERMISSION_IDENTIFIER_TAG, permissionId );
				permissionData.setAttributeValue( PERMISSION_APPLICATION_NAME_TAG, applicationName );
                // When the class has an info with an alias, the alias is written as kind instead
                // of the class name; load maps it back through the same registry.
                IPermissionInfo permInfo = SecuritySystem.getInstance().getPermissionInfoRegistry().getPermissionInfoByClassName( implementationClass );
				if ( permInfo!=null && permInfo.getAlias()!=null)
					permissionData.setAttributeValue( PERMISSION_KIND_TAG, permInfo.getAlias());
                else
                    permissionData.setAttributeValue( "implementationClass", implementationClass );
				permissionsData.addData( permissionData );
				}
			try
				{
				// The whole document is written to the path that load reads from.
				xmlData.saveToDirectory( resource_ );
				}
			catch ( DirectoryException ex )
				{
				throw new BadResourceException( ex );
				}
			}
		else
			throw new IllegalArgumentException( "XmlPermissionFactoryLoader doesn\'t support save/load " + permissionFactory.getClass().getName() );
		}

	//----------------------------------------------------------------------------------
	}
