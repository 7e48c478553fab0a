/*
 * Reads the ConverterSystem part of an XML configuration into two optional settings that
 * RPTConverterSystem.initialize consumes. One is a registry object built by reflection from a
 * class name. The other is an array of converters listed as Converter elements in a separate
 * resource. Each getter falls back when its setting was not given: a null registry makes the
 * system create its default one, and a missing list counts as zero converters. The no-argument
 * constructor loads nothing, so it yields exactly those defaults.
 */
package com.zalrizo.report.system.converter.xml;

import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.converter.IRPTEventConverter;
import com.zalrizo.report.converter.RPTEventConverterRegistry;
import com.zalrizo.report.system.RPTDefaultElementSystemConfigProvider;
import com.zalrizo.report.system.converter.IRPTConverterSystemConfigProvider;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RPTXmlConverterSystemConfigProvider extends RPTDefaultElementSystemConfigProvider implements IRPTConverterSystemConfigProvider
{
	protected static final String ELEMENT_CONVERTER_SYSTEM = "ConverterSystem";
	protected static final String ELEMENT_CONVERTER_LIST = "ConverterList";
	protected static final String ELEMENT_CONVERTER = "Converter";
	protected static final String ELEMENT_CONVERTERS = "Converters";
	protected static final String ATTR_CONVERTER_REGISTRY_CLASS = "converterRegistryClass";
	protected static final String ATTR_CONFIG_RESOURCE_CLASS = "configurationResource";
	protected static final String ATTR_CONVERTER_CLASS = "className";
	protected static final String ATTR_CONVERTER_ID = "id";
	
	public RPTXmlConverterSystemConfigProvider()
	{
		super();
	}

	public RPTXmlConverterSystemConfigProvider(String XMLResourcePath) throws RPTConfigurationException, RPTBadResourceException
	{
		this(RPTXmlUtilityFunctions.createXmlDataFromResource(XMLResourcePath));
	}
	
	public RPTXmlConverterSystemConfigProvider(XMLData Data) throws RPTConfigurationException, RPTBadResourceException
	{
		super();
		
		if (Data == null)
			throw new RPTConfigurationException(ELEMENT_CONVERTER_SYSTEM);

		// From here on only the ConverterSystem part is searched, and a document without it is
		// rejected.
		Data = Data.getDocumentPart(ELEMENT_CONVERTER_SYSTEM);

		if (Data == null)
			throw new RPTConfigurationException(ELEMENT_CONVERTER_SYSTEM);
		
		load(Data);
	}

	public void load(XMLData Data) throws RPTConfigurationException, RPTBadResourceException
	{
		// Get registry class and create it
		String RegistryClass = Data.getAttributeStringValue(ATTR_CONVERTER_REGISTRY_CLASS, "");
		// An absent or empty converterRegistryClass leaves the registry null.
		if (RegistryClass.length() > 0)
		{
			try
			{
				eventConverterRegistry_ = (RPTEventConverterRegistry)RPTUtilityFunctions.createObjectByReflection(RegistryClass);
			}
			catch(Exception Ex)
			{
				// A missing class, a failed construction or an object of the wrong type all
				// surface as a configuration error.
				throw new RPTConfigurationException(Ex);
			}
		}

		// Read list of converters from separate resource
		XMLData ConverterSet = Data.getDocumentPart(ELEMENT_CONVERTERS);
		if (ConverterSet != null)
		{
			String ConfigResource = ConverterSet.getAttributeStringValue(ATTR_CONFIG_RESOURCE_CLASS, "");
			// Without a configurationResource value on the Converters element, no converter list
			// is read.
			if (ConfigResource.length() > 0)
			{
				XMLData Config = new XMLData(ConfigResource);
				if (Config == null)
					throw new RPTConfigurationException(XMLException.createElementNotFound(ELEMENT_CONVERTER_LIST));
				
				ISizedIterator Elements = Config.getDocumentPartsByTagName(ELEMENT_CONVERTER);
				// Sized from the iterator up front, so three Converter elements give indices 0 to
				// 2, filled in iterator order.
				converters_ = new IRPTEventConverter[Elements.size()];
				try
				{
					for (int i = 0; i != converters_.length; i++)
					{
						XMLData Converter = (XMLData)Elements.next();
						String ClassName = Converter.getAttributeStringValue(ATTR_CONVERTER_CLASS);
						String Id = Converter.getAttributeStringValue(ATTR_CONVERTER_ID);
						// Each listed class needs a public constructor taking one Object, and the
						// id attribute string is passed to it.
						converters_[i] = (IRPTEventConverter)Class.forName(ClassName).getConstructor(new Class[] {Object.class}).newInstance(new Object[] {Id});
					}
				}
				catch(Exception Ex)
				{
					// Any reflection or attribute failure while building converters aborts the
					// load as a configuration error.
					throw new RPTConfigurationException(Ex);
				}
			}
		}
	}
	
	public RPTEventConverterRegistry getEventConverterRegistry()
	{
		return eventConverterRegistry_;
	}
	
	public int getEventConverterCount()
	{
		// Zero when no converter list was read, so the system's registration loop does nothing.
		return converters_ != null ? converters_.length : 0;
	}
	
	public IRPTEventConverter getEventConverterAt(int Index)
	{
		// An index at or past the end returns null, but a negative index still reaches the array
		// and throws.
		return converters_ != null && Index < converters_.length ? converters_[Index] : null;
	}
	
	private RPTEventConverterRegistry eventConverterRegistry_;
	private IRPTEventConverter[] converters_;
}
