/*
 * Builds a trigger-system configuration provider from XML, either loaded from a named resource or
 * already parsed. The resource constructor loads the data and hands it to the XMLData constructor,
 * which rejects null, picks the TriggerSystem section if present and passes it to initialize.
 * initialize is empty here, so the provider's state comes from the default base class.
 */
package com.zalrizo.report.system.trigger.xml;

import com.zalrizo.report.RPTBadClassException;
import com.zalrizo.report.RPTBadResourceException;
import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.system.RPTDefaultElementSystemConfigProvider;
import com.zalrizo.report.system.trigger.IRPTTriggerSystemConfigProvider;
import com.zalrizo.report.util.xml.RPTXmlUtilityFunctions;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlTriggerSystemConfigProvider extends RPTDefaultElementSystemConfigProvider
    implements IRPTTriggerSystemConfigProvider{

	// Element Names
	protected static final String ELEMENT_TRIGGER_SYSTEM = "TriggerSystem";

	public RPTXmlTriggerSystemConfigProvider(String aResourceName) throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException {
		// The loaded data goes through the same null check and section lookup as directly supplied
		// data.
		this(RPTXmlUtilityFunctions.createXmlDataFromResource(aResourceName));
	}

	public RPTXmlTriggerSystemConfigProvider(XMLData aXmlData) throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException {
		super();
		// The element name becomes the exception's message.
		if(aXmlData == null) throw new RPTConfigurationException(ELEMENT_TRIGGER_SYSTEM);
		
		// If the data has no TriggerSystem part, the whole data is taken as the trigger
		// configuration.
		XMLData triggerSystemDataPart = aXmlData.getDocumentPart(ELEMENT_TRIGGER_SYSTEM); 
		
		// case XmlData as whole represents trigger configuration required
		initialize((triggerSystemDataPart == null) ? aXmlData : triggerSystemDataPart );
	}
	
	// =================================================================
	// Initialization
	// =================================================================

	protected void initialize(XMLData xmlData) throws RPTConfigurationException, RPTBadClassException, RPTBadResourceException {		
	}
}
