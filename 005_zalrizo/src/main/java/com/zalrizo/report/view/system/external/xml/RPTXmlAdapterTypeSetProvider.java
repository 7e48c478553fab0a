/*
 * Builds adapter type editors from the Adapter entries of an XML configuration. For each entry it
 * reads the editor class name and four other attributes, loads the class by name and calls its
 * public four-String constructor. Entries without an editor class yield null in the array. The
 * array is fixed once initialize runs and is read through a count and an indexed getter.
 * Subclasses use the protected no-argument constructor and then call initialize themselves.
 */
package com.zalrizo.report.view.system.external.xml;

import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.external.edit.view.IRPTExternalAdapterTypeEditor;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class RPTXmlAdapterTypeSetProvider 
{	
	protected static final String ELEMENT_ADAPTER_TYPE_SET = "ExternalAdapterTypes";
	protected static final String ELEMENT_ADAPTER_TYPE = "Adapter";
	
	protected static final String ATTRIBUTE_ADAPTER_TYPE = "type";
	protected static final String ATTRIBUTE_ADAPTER_TYPE_EDITOR_CLASS = "editorClass";
	protected static final String ATTRIBUTE_ADAPTER_TYPE_CONFIGURATION_RESOURCE = "configurationResource";
	protected static final String ATTRIBUTE_META_DATA_CONFIGURATION_RESOURCE = "editorMetaDataResource";
	protected static final String ATTRIBUTE_SCRIPT_RESOURCE = "scriptResource";
	
	/**
	 * Null until initialize runs; then sized to the number of Adapter entries, with null slots for
	 * entries lacking an editor class.
	 */
	protected IRPTExternalAdapterTypeEditor adapterTypeEditors_[];
	
	/**
	 * Leaves the array null, so the caller must call initialize before using the getters.
	 */
	protected RPTXmlAdapterTypeSetProvider() 
		throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException 
	{
	}
	
	public RPTXmlAdapterTypeSetProvider(String resourceName)
		throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException
	{
		this(RPTXmlUtilityFunctions.createXmlDataFromResource(resourceName));
	}
	
	public RPTXmlAdapterTypeSetProvider(XMLData configurationData) 
		throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException 
	{
		// A null document and a missing ExternalAdapterTypes part raise the same exception, named
		// after that element.
		if (configurationData == null)
		{
			throw new RPTConfigurationException(ELEMENT_ADAPTER_TYPE_SET);
		}

		XMLData adapterList = configurationData.getDocumentPart(ELEMENT_ADAPTER_TYPE_SET);
		if (adapterList == null)
		{
			throw new RPTConfigurationException(ELEMENT_ADAPTER_TYPE_SET);
		}
		
		initialize(adapterList);
	}

	protected void initialize(XMLData adapterList)
		throws RPTConfigurationException,	RPTBadResourceException, RPTBadClassException
	{

		ISizedIterator adapters = adapterList.getDocumentPartsByTagName(ELEMENT_ADAPTER_TYPE);

		// The array is sized from the iterator's reported size and filled by exactly that many
		// next calls; two Adapter entries give indexes 0 and 1.
		int adapterCount = adapters.size();
		adapterTypeEditors_ = new IRPTExternalAdapterTypeEditor[adapterCount];

		for (int i = 0; i < adapterCount; i++) 
		{
			adapterTypeEditors_[i] = 
									createAdapterTypeEditor(
										(XMLData)adapters.next());
		}
	}

	protected IRPTExternalAdapterTypeEditor createAdapterTypeEditor(
													XMLData adapterInfoData) 
		throws RPTConfigurationException, RPTBadResourceException, RPTBadClassException {

		String editorClass, type, configurationResource, metaDataConfigurationResource, scriptResource;
		editorClass = adapterInfoData.getAttributeStringValue(ATTRIBUTE_ADAPTER_TYPE_EDITOR_CLASS, null);
		type = adapterInfoData.getAttributeStringValue(ATTRIBUTE_ADAPTER_TYPE, null);
		configurationResource = adapterInfoData.getAttributeStringValue(ATTRIBUTE_ADAPTER_TYPE_CONFIGURATION_RESOURCE, null);
		metaDataConfigurationResource = adapterInfoData.getAttributeStringValue(ATTRIBUTE_META_DATA_CONFIGURATION_RESOURCE, null);
		scriptResource = adapterInfoData.getAttributeStringValue(ATTRIBUTE_SCRIPT_RESOURCE, null);
		
		// An absent or empty editorClass attribute is not an error; that adapter simply has no
		// editor.
		if (editorClass != null && editorClass.length() > 0) 
		{
			try 
			{
				Class myClass = Class.forName(editorClass);
	
				// The class needs a public constructor of exactly four Strings, filled in the
				// order type, configuration resource, metadata resource, script resource; absent
				// attributes are passed as null.
				Constructor ctor =
						myClass.getConstructor(new Class[] { String.class, 
															   	String.class, 
																String.class,
																String.class });
	
				// A class that does not implement IRPTExternalAdapterTypeEditor fails this cast
				// with ClassCastException, which is caught below.
				return (IRPTExternalAdapterTypeEditor) 
							ctor.newInstance( new Object[] { type, 
																configurationResource,
																metaDataConfigurationResource,
																scriptResource });
	
			} catch (ClassNotFoundException e) 
			{
				// Every reflection or cast failure, including an exception thrown by the editor's
				// own constructor, is wrapped in RPTBadClassException, which aborts initialize for
				// the whole set.
				throw new RPTBadClassException(e);
			} catch (IllegalAccessException e) 
			{
				throw new RPTBadClassException(e);
		
			} catch (NoSuchMethodException e) 
			{
				throw new RPTBadClassException(e);
			} catch (InstantiationException e) 
			{
				throw new RPTBadClassException(e);
			} catch (InvocationTargetException e) 
			{
				throw new RPTBadClassException(e);
			} catch (ClassCastException e) 
			{
				throw new RPTBadClassException(e);
			}
		} 
		else 
		{
			return null;
		}
	}

	public int getAdapterTypeCount()
	{
		// Throws NullPointerException if initialize has not run.
		return adapterTypeEditors_.length;
	}

	public IRPTExternalAdapterTypeEditor getAdapterTypeEditorAt(
																	int index) 
	{
		return adapterTypeEditors_[index];
	}

}
