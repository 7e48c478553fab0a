/*
 * Reads and writes the registry of permission infos, where each entry ties an alias to an
 * implementation class and a list of required parameters with types and optional default values.
 * load() parses every PermissionInfo element and turns each parameter's type identifier into a
 * converter through the parameter type converter registry. It decodes an optional default either
 * from an attribute or from a child element, then registers the finished info. save() walks the
 * registry by class name and writes the same structure back, encoding defaults with the converter
 * found for each parameter class.
 */
package com.zalrizo.security.permissions.xml;

import com.zalrizo.directory.DirectoryException;
import com.zalrizo.directory.IDirectoryResource;
import com.zalrizo.directory.SimpleDirectoryAccess;
import com.zalrizo.security.permissions.IPermissionInfo;
import com.zalrizo.security.permissions.IPermissionInfoRegistry;
import com.zalrizo.security.permissions.IPermissionInfosLoader;
import com.zalrizo.security.permissions.IRequiredParameterContainer;
import com.zalrizo.security.permissions.ParameterContainer;
import com.zalrizo.security.permissions.PermissionInfo;
import com.zalrizo.security.permissions.PermissionInfoRegistry;
import com.zalrizo.security.permissions.xml.parameter.ITypeConverter;
import com.zalrizo.security.permissions.xml.parameter.ParameterTypeConverterRegistry;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

/**
 * Permission information loader from and to XML.
 *
 */
public class XmlPermissionInfosLoader implements IPermissionInfosLoader
	{
	//----------------------------------------------------------------------------------
	
	// XML Document structure
	protected static final String INFO_LIST_ELEMENT			= "PermissionInfoList";
	protected static final String INFO_ELEMENT				= "PermissionInfo";
	/**
	 * save wraps Parameter elements in this element; load gathers Parameter elements by tag name
	 * and does not look this wrapper up.
	 */
	protected static final String PARAMETER_LIST_ELEMENT	= "RequiredParameterList";
	protected static final String PARAMETER_ELEMENT			= "Parameter";
	protected static final String ALIAS_TAG					= "alias";
	protected static final String IMPLEMENTATION_CLASS_TAG	= "implementationClass";
	protected static final String PARAM_ID_TAG				= "identifier";
	protected static final String PARAM_TYPE_TAG			= "type";
	/**
	 * Holds defaults for types with a simple string form; other defaults are stored as a child
	 * element of the Parameter instead.
	 */
	protected static final String PARAM_DEFAULT_VALUE_TAG	= "defaultValue";
	
	//----------------------------------------------------------------------------------
	// data 
	
	/** Path to the xml resource */
	protected String resource_ = null;
	
	//----------------------------------------------------------------------------------
	/**
	 * Constructor
	 * @param resource Path to the xml resource
	 */
	public XmlPermissionInfosLoader( String resource  )
		{
		resource_ = resource;
		}

	//----------------------------------------------------------------------------------
	/**
	 * Rebuild the information about avalaible permissions from saved information
	 * @return the built information.
	 * @throw BadResourceException incorrect resource
	 * @throw XMLException can throw exception because of misformatted XML
	 */
	public IPermissionInfoRegistry load() throws BadResourceException, XMLException
		{
		// A fresh registry is built on every call and returned empty if the resource is missing.
		IPermissionInfoRegistry registry = new PermissionInfoRegistry();
		try
			{
			IDirectoryResource directoryResource = SimpleDirectoryAccess.retrieveResource( resource_ );
			if ( directoryResource != null )
				{
				XMLData xmlData = XMLData.createOnResource( directoryResource );
				ISizedIterator infoListData = xmlData.getDocumentPartsByTagName(INFO_ELEMENT );
				while( infoListData.hasNext() )
					{
					XMLData infoData = (XMLData) infoListData.next();
					// alias and implementationClass are both required; a missing one aborts the
					// whole load with XMLException.
					String alias = infoData.getAttributeStringValue( ALIAS_TAG, null );
					if ( alias == null )
					    throw new XMLException(  ALIAS_TAG, INFO_ELEMENT );
					String implementationClass = infoData.getAttributeStringValue( IMPLEMENTATION_CLASS_TAG, null );
					if ( implementationClass == null )
					    throw new XMLException(  IMPLEMENTATION_CLASS_TAG, INFO_ELEMENT );
					ISizedIterator paramListData = infoData.getDocumentPartsByTagName( PARAMETER_ELEMENT );

					ParameterContainer params = new ParameterContainer();
					while (paramListData.hasNext() )
						{
						XMLData paramData = (XMLData) paramListData.next();
						String paramId = paramData.getAttributeStringValue( PARAM_ID_TAG, null );
						if ( paramId==null )
							throw new XMLException(  PARAM_ID_TAG, PARAMETER_ELEMENT );
						
						String paramType = paramData.getAttributeStringValue( PARAM_TYPE_TAG, null );
						if ( paramType==null )
							throw new XMLException(  PARAM_TYPE_TAG, PARAMETER_ELEMENT );
						
						// The type identifier must match a registered converter; an unknown one
						// aborts with an exception naming the bad value.
						ITypeConverter converter = ParameterTypeConverterRegistry.getInstance().getTypeConverter( paramType );
						if ( converter == null )
							throw new XMLException( PARAM_TYPE_TAG, PARAMETER_ELEMENT, paramType );

						// Stays null when no default is given. A complex-type converter with a
						// child element decodes the first child via convertFromXml; every other
						// case reads the defaultValue attribute via convertFromString.
						Object defaultValue = null;
						// Default value (optional)
						if ( !converter.hasSimplePresentation() && paramData.getChildElementCount()!=0 )
							{
							XMLData defaultXml = (XMLData) paramData.getChildElementsAsArrayList().get(0); 
							defaultValue = converter.convertFromXml(defaultXml) ;
							}
						else
							{
							String defaultString = paramData.getAttributeStringValue( PARAM_DEFAULT_VALUE_TAG, null );
							// An absent attribute leaves the default null instead of passing null
							// to the converter.
							if ( defaultString!=null )
								defaultValue = converter.convertFromString(defaultString);
							}
						
						// The parameter's class comes from the converter, not from the type string
						// itself.
						params.addParameter(paramId, converter.getTypeClass(), defaultValue );
						}
					
					// The info is built only after all its parameters are parsed, so a failing
					// parameter registers nothing for this element.
					IPermissionInfo info = new PermissionInfo( alias, implementationClass, params );
					registry.registerPermissionInfo( info );
					}
				}
			return registry;
			}
		catch ( DirectoryException ex )
			{
			throw new BadResourceException( ex );
			}
		}

	//----------------------------------------------------------------------------------
	/**
	 * Save the information about permissions to persistance
	 * @param registry permission information registry.
	 * @throw BadResourceException incorrect resource
	 */
	public void save( IPermissionInfoRegistry registry) throws BadResourceException
		{
		XMLData xmlData = new XMLData();
		// Each class name in the registry becomes one PermissionInfo element.
		String[ ] classNames = registry.getAllClassNames();	
		xmlData.setDocumentRoot( xmlData.createNewElement( INFO_LIST_ELEMENT ) );
		XMLData infoListData = xmlData.getDocumentPart( INFO_LIST_ELEMENT );
		for( int i=0; i<classNames.length; i++ )
			{
			IPermissionInfo permissionInfo = registry.getPermissionInfoByClassName(classNames[ i ]);
			String alias = permissionInfo.getAlias();

			XMLData infoData = new XMLData();
			infoData.setDocumentRoot( infoData.createNewElement( INFO_ELEMENT ) );
			// A null alias is simply left out of the element.
			if ( alias!=null )
				infoData.setAttributeValue( ALIAS_TAG, alias );
			infoData.setAttributeValue( IMPLEMENTATION_CLASS_TAG, classNames[ i ] );
			XMLData paramListData = new XMLData();
			paramListData.setDocumentRoot( paramListData.createNewElement( PARAMETER_LIST_ELEMENT ) );

			IRequiredParameterContainer params = permissionInfo.getRequiredParameterContainer(); 
			for( int j = 0; j<params.getParameterCount(); j++ )
				{
				String id = params.getParameterIdentifierAt( j ).toString() ;
				String paramClass = params.getParameterClass(id).getName();
				// The converter found by class name supplies the type identifier that load later
				// uses to find the converter again.
				String type = ParameterTypeConverterRegistry.getInstance().getTypeConverterByClassName(paramClass).getIdentifier();
				Object defaultObject = params.getParameterDefaultValue(id);
				// A second lookup by Class is used only for the default value and is null-checked
				// before use.
				ITypeConverter typeConverter = ParameterTypeConverterRegistry.getInstance().getTypeConverterByClass(params.getParameterClass(id));
				
				XMLData paramData = new XMLData();
				paramData.setDocumentRoot( paramData.createNewElement( PARAMETER_ELEMENT ) );
				paramData.setAttributeValue( PARAM_ID_TAG, id );
				paramData.setAttributeValue( PARAM_TYPE_TAG, type );
				
				// Save default value if nedded
				if ( typeConverter!=null && defaultObject!=null  )
					{
					if ( typeConverter.hasSimplePresentation() )
						{
						String defaultString = typeConverter.convertToString(defaultObject) ;
						// An empty string is not written, so on load that default comes back as
						// null rather than as an empty value.
						if ( defaultString.length()>0 )
							paramData.setAttributeValue( PARAM_DEFAULT_VALUE_TAG, defaultString );
						}
					else
						{
						XMLData defaultXml = typeConverter.convertToXml(defaultObject);
						// A dummy root means the converter produced no element; nothing is added,
						// and load then reads a null default.
						if ( !defaultXml.isDummyRoot() )
							paramData.addData( defaultXml );
						// Else : no default, default is null
						}
					}
				paramListData.addData( paramData );
				}
			// The parameter list is attached even when empty, so every info element has one.
			infoData.addData( paramListData );
			infoListData.addData(infoData);
			}
		try
			{
			// The document is written to the same path that load reads from.
			xmlData.saveToDirectory( resource_ );
			}
		catch ( DirectoryException ex )
			{
			// Directory failures while writing are rethrown as BadResourceException.
			throw new BadResourceException( ex );
			}
		}

	//----------------------------------------------------------------------------------
	}
