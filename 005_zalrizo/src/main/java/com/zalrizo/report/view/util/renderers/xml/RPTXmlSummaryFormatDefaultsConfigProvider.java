/*
 * Same provider as its parent, except that it reads the schema names from the summary list element
 * instead of the regular one.
 */
package com.zalrizo.report.view.util.renderers.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.util.xml.XMLData;

public class RPTXmlSummaryFormatDefaultsConfigProvider extends
		RPTXmlFormatDefaultsConfigProvider {

	private static final String SUMMARY_SCHEMA_LIST_ELEMENT = "DefaultSummaryRendererSchemaList";
	
	// ==========================================================================================
	// constructors
	
	public RPTXmlSummaryFormatDefaultsConfigProvider(XMLData formatDefaultsMetaData)
			throws RPTConfigurationException {
		super(formatDefaultsMetaData);
	}

	// ==========================================================================================
	// overriden methods
	
	protected XMLData extractRendererSchemaList(
			XMLData formatDefaultsMetaData) {
        // Called during the parent constructor, and it reads only a static constant, so it works
        // before this class's own initialisation.
        return formatDefaultsMetaData.getDocumentPart(SUMMARY_SCHEMA_LIST_ELEMENT, true);
	}
	

}
