package com.zalrizo.security.permissions.xml;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.permissions.xml.parameter.ITypeConverter;
import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.xml.XMLBadDataException;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLDataUtil;

import java.util.HashMap;
import java.util.Iterator;

/**
 * Provide the TypeConverter for each permission parameter class. 
 * The information are stored in an xml file.
 *
 */
public class XmlPermissionParameterConvertersProvider
	{
	//----------------------------------------------------------------------------------
	
	// XML Document structure
	protected static final String PARAMETERS_LIST_ELEMENT	= "PermissionParameterInfos";
	protected static final String PARAMETER_ELEMENT			= "PermissionParameterInfo";
	protected static final String PARAMETER_CLASS_TAG		= "parameterClass";
	protected static final String XML_CONVERTER_CLASS_TAG	= "xmlConverterClass";
	protected static final String PARAMETERS_LIST_RESOURCE	= "PermissionParameterEditors.xml";
	
	//----------------------------------------------------------------------------------
	// data 
	
	/** The singleton instance */
	static XmlPermissionParameterConvertersProvider instance_ = null;
	/** Map of parameter-editor classes. */
	HashMap convertersClassesMap_ = new HashMap();
	
	
	//----------------------------------------------------------------------------------
	private XmlPermissionParameterConvertersProvider()
		{
		try
			{
			// The file name is appended directly to getSecurityHome with no separator inserted.
			String resource = SecuritySystem.getSecurityHome() + PARAMETERS_LIST_RESOURCE;
			convertersClassesMap_ = loadConvertersClasses( resource );
			}
		catch (BadResourceException ex)
			{
			// Load failures are only written to the debug log. Construction still succeeds,
			// leaving convertersClassesMap_ empty.
			GlobalSystem.getLogFacility().debug().write(ex);
			}
		catch (XMLBadDataException ex)
			{
			GlobalSystem.getLogFacility().debug().write(ex);
			}
		}
	//----------------------------------------------------------------------------------
	/**
	 * Return the instance of the provider 
	 * @return the XmlPermissionParameterConvertersProvider instance
	 */
	public static XmlPermissionParameterConvertersProvider getInstance()
		{
		// Lazy creation with no synchronization. Concurrent first calls can each build an
		// instance, and each one rereads the file.
		if ( instance_ == null )
			{
			instance_=new XmlPermissionParameterConvertersProvider();
			}
		return instance_;
		}
	//----------------------------------------------------------------------------------
	/**
	 * @return the list of Class on where an editor or a converter is given
	 */
	public String[] getParametersClassNames() 
		{
		// Returns a new array each call, in HashMap order, which is unspecified.
		return (String[]) convertersClassesMap_.keySet().toArray( new String[ 0 ] );
		}
	
	//----------------------------------------------------------------------------------
	/**
	 * Return the name of the XML converter Class given the name of the parameter type 
	 * @param parameterClassName parameter class name
	 * @return XML converter class name
	 */
	public String getConverterClassName( String parameterClassName )
		{
		// Returns null for a parameter class name that has no mapping.
		return (String) convertersClassesMap_.get(parameterClassName) ;
		}	
	
	
	//----------------------------------------------------------------------------------
	/**
	 * Return the parameter Class given the name of the parameter type 
	 * @param parameterClassName parameter class name
	 * @return the parameter class
	 * @exception ClassNotFoundException parameter class not found
	 */
	public Class getParameterClass( String parameterClassName ) throws ClassNotFoundException
		{
		// Loads the class with no lookup in the map, so it works for names that have no converter
		// entry.
		return Class.forName(parameterClassName);
		}
	
	//----------------------------------------------------------------------------------
	/**
	 * Return the XML converter Class given the name of the parameter type 
	 * @param parameterClassName parameter class name
	 * @return XML converter class
	 * @exception ClassNotFoundException XML converter class name
	 */
	public Class getConverterClass( String parameterClassName ) throws ClassNotFoundException
		{
		// An unmapped name passes null to Class.forName, which throws NullPointerException rather
		// than ClassNotFoundException.
		return Class.forName((String) convertersClassesMap_.get(parameterClassName)) ;
		}
	//----------------------------------------------------------------------------------
	/**
	 * Return the XML converter Class given the name of the parameter type 
	 * @param parameterClassName parameter class name
	 * @return XML converter class
	 * @exception Exception XML converter class name or instanciation went wrong
	 */
	public ITypeConverter getConverter( String parameterClassName ) throws Exception
		{
		Class converterClass = getConverterClass( parameterClassName );
		// A new converter is created on every call. The converter class needs an accessible
		// no-argument constructor.
		return (ITypeConverter) converterClass.newInstance();
		}
	//----------------------------------------------------------------------------------
	/**
	 * Load from an xml file the map of converter classes
	 * @param resourcePath path for the xml file
	 * @return map String->ClassName 
	 */
	private HashMap loadConvertersClasses( String resourcePath ) throws BadResourceException, XMLBadDataException
		{
		return loadConvertersClasses( XMLDataUtil.createXmlDataFromResource( resourcePath ) );
		}
	
	//----------------------------------------------------------------------------------
	/**
	 * Load from a XMLData the map of converter classes 
	 * @param dataProvider XMLData
	 * @return map String->ClassName 
	 */
	private HashMap loadConvertersClasses( XMLData dataProvider )
		{
		XMLData parametersList = dataProvider.getDocumentPart(PARAMETERS_LIST_ELEMENT);
		
		HashMap result = new HashMap();
		
		Iterator it = parametersList.getDocumentPartsByTagName(PARAMETER_ELEMENT);
		
		while( it.hasNext() )
			{
			XMLData parameterElement = (XMLData)it.next();
			// Elements lacking either attribute are skipped silently. A repeated parameterClass
			// keeps the last converter listed.
			String parameterClassName = parameterElement.getAttributeStringValue(PARAMETER_CLASS_TAG, null);
			if ( parameterClassName != null )
				{
				String editorClassName = parameterElement.getAttributeStringValue(XML_CONVERTER_CLASS_TAG, null);
				if ( editorClassName != null )
					{
					result.put(parameterClassName, editorClassName);
					}
				}	
			}
		return result;		
		}
	//----------------------------------------------------------------------------------
	}
