/*
 * Reads from an XML element the type and resource name of an external configuration and exposes
 * them through the external-resource provider interface. RPTXmlTreeSystemConfigProvider uses it to
 * find the group filter set.
 */
package com.zalrizo.report.system.tree.xml;

import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.system.tree.IRPTExternalResourceProvider;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlExternalResourceProvider implements IRPTExternalResourceProvider
{
	protected static final String ATTRIBUTE_CONFIGURATION_TYPE = "configurationType";
	protected static final String ATTRIBUTE_CONFIGURATION_RESOURCE = "configurationResource";

	/** Возвращает тип используемого конфигурационного файла */
	private String configurationType_;
	/** Возвращает имя ресурса, в котором содержится конфигурация из внешнего файла */
	private String configurationResource_;

	/**
	 * Loads the XML from the named resource and then follows the XMLData constructor.
	 */
	public RPTXmlExternalResourceProvider(String resourceName)
	throws RPTConfigurationException, RPTBadResourceException
	{
		this(RPTXmlUtilityFunctions.createXmlDataFromResource(resourceName));
	}
	
	public RPTXmlExternalResourceProvider(XMLData data)
	{
		// When the attribute is missing the type defaults to "XML", so an element with only a
		// resource name is still loaded as XML by the tree config provider.
		configurationType_ = data.getAttributeStringValue(ATTRIBUTE_CONFIGURATION_TYPE, "XML");
		configurationResource_ = data.getAttributeStringValue(ATTRIBUTE_CONFIGURATION_RESOURCE, "");		
	}
	
	public	String	getConfigurationType()
	{
		return	configurationType_;
	}
	
	public String getConfigurationResourceName()
	{
		return configurationResource_;
	}
}
