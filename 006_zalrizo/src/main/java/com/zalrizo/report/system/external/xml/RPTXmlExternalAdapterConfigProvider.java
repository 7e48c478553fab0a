package com.zalrizo.report.system.external.xml;

import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.external.RPTExternalAdapterCreator;
import com.zalrizo.report.system.RPTDefaultElementSystemConfigProvider;
import com.zalrizo.report.system.external.IRPTExternalAdapterSystemConfigProvider;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.xml.XMLData;

/**
 * Reads the ExternalAdapterSystem part of an XML configuration. It creates the adapter creator and
 * registers adapter types listed in a separate resource.
 */
public class RPTXmlExternalAdapterConfigProvider extends RPTDefaultElementSystemConfigProvider implements IRPTExternalAdapterSystemConfigProvider
{
	protected static final String ELEMENT_ADAPTER_SYSTEM = "ExternalAdapterSystem";
	protected static final String ATTRIBUTE_CREATOR_CLASS = "creatorClass";
	protected static final String ATTRIBUTE_CONFIGURATION_RESOURCE = "configurationResource";
	
	/**
	 * Constructor.
	 */
	public RPTXmlExternalAdapterConfigProvider()
	{
	}

	/**
	 * Constructor with resource parameter.
	 * 
	 * @param xmlResourcePath XML Resource path.
	 * @throws RPTConfigurationException when configuration is not valid.
	 * @throws RPTBadClassException when classes cannot be found or do not match requirements.
	 * @throws RPTBadResourceException when XML resource cannot be found or cannot be read.
	 */
	public RPTXmlExternalAdapterConfigProvider(String xmlResourcePath) throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException
	{
		this(RPTXmlUtilityFunctions.createXmlDataFromResource(xmlResourcePath));
	}

	/**
	 * Constructor with XML parameter.
	 * 
	 * @param xmlConfig XML configuration data.
	 * @throws RPTConfigurationException when configuration is not valid or XML data is null.
	 * @throws RPTBadClassException when classes cannot be found or do not match requirements.
	 * @throws RPTBadResourceException when XML resource cannot be found or cannot be read.
	 */
	public RPTXmlExternalAdapterConfigProvider(XMLData xmlConfig) throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException
	{
		// Check parameters
		if (xmlConfig == null)
			throw new RPTConfigurationException(ELEMENT_ADAPTER_SYSTEM);
		// Get external adapter system part.
		XMLData xmlAdapterSystem = xmlConfig.getDocumentPart(ELEMENT_ADAPTER_SYSTEM);
		// A document without the ExternalAdapterSystem part is rejected with the element name.
		if (xmlAdapterSystem == null)
			throw new RPTConfigurationException(ELEMENT_ADAPTER_SYSTEM);
		// Initialize provider.
		initialize(xmlAdapterSystem);
	}

	/**
	 * Initialize adapter system provider from XML config for external adapters system.
	 * 
	 * @param xmlAdapterSystem
	 */
	protected void initialize(XMLData xmlAdapterSystem ) throws RPTConfigurationException, RPTBadResourceException, RPTBadClassException
	{
		// Get adapter creator
		String creatorClassName = xmlAdapterSystem.getAttributeStringValue(ATTRIBUTE_CREATOR_CLASS, null);
		// If creator class is specified.
		if (creatorClassName != null && creatorClassName.length() > 0)
		{
			// creatorClass is optional. Without it, the default creator is made below when adapter
			// types are registered; else adapterCreator_ stays null and the adapter system falls
			// back to its default creator. Only a class of the wrong type becomes
			// RPTBadClassException.
			try
			{
				adapterCreator_ = (RPTExternalAdapterCreator)RPTUtilityFunctions.createObjectByReflection(creatorClassName);
			}
			catch (ClassCastException ex)
			{
				throw new RPTBadClassException(ex);
			}
		}

		// Get adapter set
		String adaptersResourceName = xmlAdapterSystem.getAttributeStringValue(ATTRIBUTE_CONFIGURATION_RESOURCE, null);
		// Only an absent attribute is skipped. An empty value is still passed on as a resource
		// path. Registration below goes through adapterCreator_, which is the default creator
		// when no creatorClass was set above.
		if (adaptersResourceName != null)
		{
			RPTXmlAdapterTypeSetProvider adapterSet = new RPTXmlAdapterTypeSetProvider(adaptersResourceName);
			if (adapterCreator_ == null)
				adapterCreator_ = new RPTExternalAdapterCreator();
			// Types are registered in the order the set lists them. The count is read once before
			// the loop.
			for (int i=0,count=adapterSet.getAdapterTypeCount(); i<count; i++)
				adapterCreator_.registerAdapterTypeCreator(adapterSet.getAdapterTypeCreatorAt(i));
		}
	}
	
	public RPTExternalAdapterCreator getExternalAdapterCreator()
	{
		// Null when neither creatorClass nor configurationResource was configured.
		return adapterCreator_;
	}

	/** Adapter creator. */
	protected RPTExternalAdapterCreator adapterCreator_;
}
