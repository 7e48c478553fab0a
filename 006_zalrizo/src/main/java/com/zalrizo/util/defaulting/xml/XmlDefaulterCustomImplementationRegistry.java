/*
 * Builds the registry of defaulter custom implementations from an XML resource loaded in the
 * constructor. The resource's DefaulterCustomImplementations element may name other resources
 * through Include elements, which are loaded recursively before the element's own
 * CustomImplementation entries are registered, so registrations from included resources come
 * first. A resource without that element registers nothing.
 */
package com.zalrizo.util.defaulting.xml;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.util.defaulting.DefaulterCustomImplementationInfo;
import com.zalrizo.util.defaulting.DefaulterCustomImplementationRegistry;
import com.zalrizo.util.defaulting.IDefaulterCustomImplementationInfo;
import com.zalrizo.util.xml.XMLData;

/**
 * Extends DefaulterCustomImplementationRegistry by adding loading of metadata defaulter custom implementations from XML
 */
public class XmlDefaulterCustomImplementationRegistry extends DefaulterCustomImplementationRegistry
{
	private static final String DEFAULTER_CUSTOM_IMPLS_ELEMENT = "DefaulterCustomImplementations";	
	private static final String CUSTOM_IMPL_ELEMENT = "CustomImplementation";
	private static final String CLASS_NAME_ATTR = "className";
	private static final String DESCRIPTION_ATTR = "description";
	private static final String PARAM_EDITOR_CLASS_NAME_ATTR = "paramEditorClassName";
	private static final String ADVANCED_PARAMS_EDITOR_CLASS_NAME_ATTR = "advancedParamsEditorClassName";
	
	public XmlDefaulterCustomImplementationRegistry( String resourceName ) throws BadResourceException
	{
		load( resourceName );
	}
	
	protected void load( String resourceName ) throws BadResourceException
	{		
		String xmlString = null;
		
		try
		{
			// A loader failure is wrapped in BadResourceException; a failure in an included
			// resource is wrapped by its own recursive load call and passes out of this one
			// unchanged.
			xmlString = new String( ResourceLoader.load(resourceName) );
			
			loadImpl( xmlString );
		}
		catch( ResourceLoaderException ex )
		{
			throw new BadResourceException(ex);
		}			
	}
	
	protected void loadImpl( String formatString ) throws BadResourceException
	{
		XMLData data = XMLData.valueOf(formatString).getDocumentPart(DEFAULTER_CUSTOM_IMPLS_ELEMENT);
		
		if( data != null )
		{
			XMLData[] includes = data.getChildrenByTagName("Include");
			
			// Each include's resource attribute goes through load, repeating this whole process
			// for that resource.
			for( int i = 0; i < includes.length; i++ )
				load(includes[i].getAttributeStringValue("resource"));						
			
				XMLData[] elements = data.getChildrenByTagName(CUSTOM_IMPL_ELEMENT);
			
				for( int i = 0; i < elements.length; i++ )
				{
					// The type attribute is turned into a Type by its valueOf; className is read
					// without a default, while description and both editor class names are
					// optional and fall back to null.
					String typeString = elements[i].getAttributeStringValue("type");
					IDefaulterCustomImplementationInfo.Type type = IDefaulterCustomImplementationInfo.Type.valueOf(typeString);
					String className = elements[i].getAttributeStringValue(CLASS_NAME_ATTR);
					String description = elements[i].getAttributeStringValue(DESCRIPTION_ATTR, null);
					String paramEditorClassName = elements[i].getAttributeStringValue(PARAM_EDITOR_CLASS_NAME_ATTR, null);
					String advancedParamsEditorClassName = elements[i].getAttributeStringValue( ADVANCED_PARAMS_EDITOR_CLASS_NAME_ATTR, null);
					
					registerCustomImplementation(new DefaulterCustomImplementationInfo(type, className, description, paramEditorClassName, advancedParamsEditorClassName));
				}
		}				
	}
}
