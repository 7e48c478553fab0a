package com.zalrizo.report.view.system.table.xml;

import com.zalrizo.report.RPTConfigurationException;
import com.zalrizo.report.view.system.RPTDefaultElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.table.IRPTTableViewSystemConfigProvider;
import com.zalrizo.util.xml.XMLData;

/**
 * RPTXmlTableViewSystemConfigProvider provides the table element
 * viewer configuration using the defaults of
 * RPTDefaultElementViewSystemConfigProvider. The given XML data
 * is not used.
 */
public class RPTXmlTableViewSystemConfigProvider extends RPTDefaultElementViewSystemConfigProvider
															 implements IRPTTableViewSystemConfigProvider
{

	/**
	 * The XML data is ignored and all settings come from the inherited defaults. Nothing here
	 * throws RPTConfigurationException.
	 */
	public RPTXmlTableViewSystemConfigProvider(XMLData data) throws RPTConfigurationException {
	}

}
