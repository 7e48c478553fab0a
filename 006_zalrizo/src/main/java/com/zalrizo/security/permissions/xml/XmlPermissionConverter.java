package com.zalrizo.security.permissions.xml;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.permissions.BasePermission;
import com.zalrizo.security.permissions.IParameterContainer;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.security.permissions.PermissionFactory;
import com.zalrizo.security.permissions.PermissionUtilityFunctions;
import com.zalrizo.security.permissions.xml.parameter.ITypeConverter;
import com.zalrizo.security.permissions.xml.parameter.ParameterTypeConverterRegistry;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

import java.util.ArrayList;
import java.util.List;

/**
 * Convert Permissions from/to XMLData.
 *
 */
public final class XmlPermissionConverter
	{
	//----------------------------------------------------------------------------------

	// XML Document structure
	protected static final String PERMISSIONS_ELEMENT		= "Permissions";
	protected static final String PERMISSION_ELEMENT		= "Permission";
	protected static final String PERMISSION_IDENTIFIER_TAG	= "identifier";
	protected static final String PERMISSION_APPLICATION_NAME_TAG	= "applicationName";
    protected static final String PERMISSION_KIND_TAG       = "kind";
	protected static final String PARAMETER_LIST_ELEMENT	= "ParameterList";
	protected static final String PARAMETER_ELEMENT			= "Parameter";
	protected static final String PARAMETER_IDENTIFIER_TAG	= "identifier";
	protected static final String PARAMETER_VALUE_TAG		= "value";
	protected static final String PARAMETER_TYPE_TAG		= "type";

	
	//----------------------------------------------------------------------------------
	/**
	 * Load a permission from XML..
	 * @param permData the permission data.
	 * @return loaded permission
	 * @throw can throw exception because of misformatted XML
	 */
	public static BasePermission[] convert( XMLData permData ) throws XMLException
		{
		// The identifier is the only required attribute of a Permission element; without it
		// nothing can be built, so parsing stops here.
		String permissionId = permData.getAttributeStringValue( PERMISSION_IDENTIFIER_TAG, null );
		if ( permissionId == null)
			throw new XMLException(  PERMISSION_IDENTIFIER_TAG, PERMISSION_ELEMENT );
		// With no applicationName attribute the permission is read as "*", and that string goes
		// through parseAppNamesList like any explicit list.
		String applicationNames = permData.getAttributeStringValue( PERMISSION_APPLICATION_NAME_TAG, "*" );

		// Parameters
		XMLData parameterListData = permData.getDocumentPart( PARAMETER_LIST_ELEMENT );
		ISizedIterator parametersIter = parameterListData.getDocumentPartsByTagName( PARAMETER_ELEMENT, false );
		ParameterContainer parameterContainer = new ParameterContainer();
		while( parametersIter.hasNext() )
			{
			XMLData parameterData = (XMLData) parametersIter.next();
			// Only an absent attribute is rejected. The error always names the Parameter element,
			// which matches every caller in this class.
			String parameterId = getNonEmptyAttribute( parameterData, PARAMETER_IDENTIFIER_TAG );
			String strType = getNonEmptyAttribute( parameterData, PARAMETER_TYPE_TAG );
			// The type attribute holds a converter identifier, not a Java class name. An
			// identifier the registry does not know fails the whole load.
			ITypeConverter typeConverter = ParameterTypeConverterRegistry.getInstance().getTypeConverter( strType );
			if ( typeConverter == null )
				throw new XMLException( PARAMETER_TYPE_TAG, PARAMETER_ELEMENT, strType );

			// if the value is simple, it will be given into the attribute "value", 
			// else the conversion is implemented with the "sub-XML"
			parameterContainer.addParameter( parameterId, typeConverter.getTypeClass() );
			// Simple types always read the value attribute. A complex type with no child element
			// also reads it, so a missing value attribute reaches convertFromString as null.
			if ( typeConverter.hasSimplePresentation() || parameterData.getChildElementCount() == 0 )
				{
				String strValue = parameterData.getAttributeStringValue( PARAMETER_VALUE_TAG, null );
				parameterContainer.setParameterValue( parameterId, typeConverter.convertFromString( strValue ) );
				}
			else
				{
				if ( parameterData.getChildElementCount()==0 )
					throw XMLException.createElementNotFoundInElement( "Extended value data", PARAMETER_ELEMENT );
				// Only the first child element carries the value; any further children are
				// ignored.
				XMLData xmlValue = (XMLData) parameterData.getChildElementsAsArrayList().get( 0 );
				parameterContainer.setParameterValue( parameterId, typeConverter.convertFromXml( xmlValue ) );
				}
			}

		// One ParameterContainer instance is shared by every permission created below, one per
		// application name.
		List<BasePermission> permissions = new ArrayList<BasePermission>();
		String[] appNamesList = PermissionUtilityFunctions.parseAppNamesList( applicationNames );
		for ( int i = 0; i < appNamesList.length; i++ )
			{
			// Application names with no registered permission under this id are skipped without
			// error. The result may therefore be an empty array.
			if ( (( PermissionFactory ) SecuritySystem.getInstance().getPermissionFactory()).isRegisteredPermission( BasePermission.buildPermissionName( appNamesList[ i ], permissionId ) ) )
				permissions.add( SecuritySystem.getInstance().getPermissionFactory().createPermission( appNamesList[ i ], permissionId, parameterContainer ) );
			}
		return permissions.toArray( new BasePermission[ permissions.size() ] );
		}

	/**
	 * Retrieves an attribute from the given XMLData, 
	 * throw an exception if the result is null or ouputs it as text otherwise.
	 * @param data the element to read from
	 * @param attributeName name of the attribute
	 * @return the attribute value
	 */
	private static String getNonEmptyAttribute( XMLData data, String attributeName ) throws XMLException
		{
		String result = data.getAttributeStringValue( attributeName, null );
		if ( result == null )
			throw new XMLException( attributeName, PARAMETER_ELEMENT );
		return result;
		}

	//----------------------------------------------------------------------------------
	/**
	 * Save a permission to XML
	 * @param permissions permissions to save
	 * @return a XMLData
	 */
	public static XMLData convert( BasePermission[] permissions )
		{
		XMLData permissionData = new XMLData();
		// The root is a single Permission element. Every entry in the array is written into this
		// one element.
		permissionData.setDocumentRoot( permissionData.createNewElement( PERMISSION_ELEMENT ) );
		// merged the permission that need to be merged
		String[] appNamesList = new String[ permissions.length ];
		// Precondition: the array is non-empty and all entries share one permission id and one
		// parameter set. Only the application names are taken from each entry.
		for ( int i = 0; i < permissions.length; i++ )
			appNamesList[ i ] = permissions[ i ].getAppName();
		// Identifier and parameters come from entry 0 alone. An empty array throws
		// ArrayIndexOutOfBoundsException here.
		String permissionId = permissions[ 0 ].getPermissionId();
		IParameterContainer parameters = permissions[ 0 ].getParameters();

		permissionData.setAttributeValue( PERMISSION_IDENTIFIER_TAG, permissionId );
		permissionData.setAttributeValue( PERMISSION_APPLICATION_NAME_TAG, PermissionUtilityFunctions.createAppNamesList( appNamesList ) );
		// create the parameter list
		XMLData parameterListData = new XMLData();
		parameterListData.setDocumentRoot( parameterListData.createNewElement( PARAMETER_LIST_ELEMENT ) );
		for ( int i = 0; i < parameters.getParameterCount(); i++ )
			{
			XMLData parameterData = new XMLData();
			parameterData.setDocumentRoot( parameterData.createNewElement( PARAMETER_ELEMENT ) );
			Object id = parameters.getParameterIdentifierAt( i );
			String strType = parameters.getParameterClass( id ).getName();
			ITypeConverter typeConverter = ParameterTypeConverterRegistry.getInstance().getTypeConverterByClassName( strType );
			// A parameter whose class has no registered converter is left out of the XML, so it is
			// lost on a later reload.
			if ( typeConverter == null )
				continue;
			parameterData.setAttributeValue( PARAMETER_IDENTIFIER_TAG, id.toString() );
			// The converter identifier is written, not the class name, because the load side looks
			// converters up by identifier.
			parameterData.setAttributeValue( PARAMETER_TYPE_TAG, typeConverter.getIdentifier() );

			Object value = parameters.getParameterValue( id );
			// if the value is simple, it will be given into the attribute "value", 
			// else the conversion is implemented with the "sub-XML"
			if ( typeConverter.hasSimplePresentation() )
				{
				String strValue = typeConverter.convertToString( value );
				parameterData.setAttributeValue( PARAMETER_VALUE_TAG, strValue );
				}
			else
				{
				XMLData xmlValue = typeConverter.convertToXml( value );
				if ( !xmlValue.isDummyRoot() ) // to be sure not to add a lost path!
					parameterData.addData( xmlValue );
				}
			parameterListData.addData( parameterData );
			}
		permissionData.addData( parameterListData );
		return permissionData;
		}
	//----------------------------------------------------------------------------------

	}
