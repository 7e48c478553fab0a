/*
 * Reads traffic-system configuration from XML, using the TrafficSystem part or the document root.
 * It optionally creates a converter registry from a class named in an attribute. It then loads
 * event-to-string converters from a separate resource named by the required Converters element.
 * RPTTrafficSystem.initialize consumes the result: it uses this registry when it is non-null,
 * falling back to a default registry otherwise. It then registers each converter through the count
 * and positional getters.
 */
package com.zalrizo.report.system.traffic.xml;

import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.system.RPTDefaultElementSystemConfigProvider;
import com.zalrizo.report.system.traffic.IRPTTrafficSystemConfigProvider;
import com.zalrizo.report.traffic.IRPTEventToStringConverter;
import com.zalrizo.report.traffic.RPTEventToStringConverterRegistry;
import com.zalrizo.report.traffic.xml.RPTXmlEventToStringConverterRegistry;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.util.xml.XMLException;

public class RPTXmlTrafficSystemConfigProvider extends RPTDefaultElementSystemConfigProvider
		implements IRPTTrafficSystemConfigProvider {
	protected static final String ELEMENT_TRAFFIC_SYSTEM = "TrafficSystem";

	protected static final String ATTR_CONVERTER_REGISTRY_CLASS = "converterRegistryClass";
	protected static final String ELEMENT_CONVERTER_SET = "Converters";
	protected static final String ATTRIBUTE_CONFIGURATION_RESOURCE = "configurationResource";

	/**
	 * Null when the class attribute is absent or empty. RPTTrafficSystem then initializes the
	 * default converter registry instead.
	 */
	protected RPTEventToStringConverterRegistry eventConverterRegistry_;
	protected IRPTEventToStringConverter[] converters_;

	public RPTXmlTrafficSystemConfigProvider() {
		super();
	}

	public RPTXmlTrafficSystemConfigProvider(String xmlResourcePath)	throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException {
		this(RPTXmlUtilityFunctions.createXmlDataFromResource(xmlResourcePath));
	}

	public RPTXmlTrafficSystemConfigProvider(XMLData xmlConfig) throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException {
		super();
		if(xmlConfig == null) {
			throw new RPTConfigurationException(ELEMENT_TRAFFIC_SYSTEM);
		}
		XMLData xmlTrafficSystem = xmlConfig.getDocumentPart(ELEMENT_TRAFFIC_SYSTEM);
		initialize(xmlTrafficSystem != null ? xmlTrafficSystem : xmlConfig);
	}

	protected void initialize(XMLData data) throws RPTConfigurationException, RPTBadResourceException, RPTBadClassException {

		// Defaulting to "" means a missing attribute and an empty one both skip reflection.
		String converterRegistryClassName = data.getAttributeStringValue(
				ATTR_CONVERTER_REGISTRY_CLASS, "");
		if(converterRegistryClassName != null && converterRegistryClassName.length() > 0) {
			try {
				eventConverterRegistry_ = (RPTEventToStringConverterRegistry)RPTUtilityFunctions
						.createObjectByReflection(converterRegistryClassName);
			} catch(ClassCastException ex) {
				// A class that is not an RPTEventToStringConverterRegistry fails the cast and is
				// reported as RPTBadClassException.
				throw new RPTBadClassException(ex);
			}
		}

		// Unlike the registry class, the Converters element is mandatory, and its absence aborts
		// construction.
		XMLData xmlConverters = data.getDocumentPart(ELEMENT_CONVERTER_SET);
		if(null == xmlConverters) {
			throw new RPTConfigurationException(XMLException
					.createElementNotFound(ELEMENT_CONVERTER_SET));
		}
		String xmlConvertersResourceName = xmlConverters
				.getAttributeStringValue(ATTRIBUTE_CONFIGURATION_RESOURCE, null);
		// Only a missing attribute is rejected here; an empty value is passed on to the converter
		// registry as a resource name.
		if(xmlConvertersResourceName == null) {
			throw new RPTConfigurationException(new XMLException(
					ATTRIBUTE_CONFIGURATION_RESOURCE, ELEMENT_CONVERTER_SET));
		}
		// The converters come from the separately named resource, not from this document.
		RPTXmlEventToStringConverterRegistry xmlConverterRegistry = new RPTXmlEventToStringConverterRegistry(xmlConvertersResourceName);
		converters_ = xmlConverterRegistry.getConverters();
	}

	public RPTEventToStringConverterRegistry getEventToStringConverterRegistry() {
		return eventConverterRegistry_;
	}

	public int getEventToStringConverterCount() {
		return converters_ != null ? converters_.length : 0;
	}

	public IRPTEventToStringConverter getEventToStringConverterAt(int possition) {
		// A position at or past the converter count returns null.
		if(converters_ != null && possition < converters_.length) {
			return converters_[possition];
		}
		return null;
	}

}
