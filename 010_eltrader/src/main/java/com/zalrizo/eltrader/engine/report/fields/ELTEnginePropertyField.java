/*
 * Engine-level counterpart of the connection property field. The node's group value string is
 * passed as the engine name to the engine manager under the system ticket, and ELTXmlPropertyField
 * reads the returned XML.
 */
package com.zalrizo.eltrader.engine.report.fields;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

/**
 * ELTXmlProperty field reading the properties of an engine
 *
 */
public class ELTEnginePropertyField extends ELTXmlPropertyField {
	public ELTEnginePropertyField(IRPTTreeFieldMetaData metaData) {
		super(metaData);
	}
	/**
	 * @see ELTXmlPropertyField#getXmlProperties(RPTNode)
	 */
	@Override
	public XMLData getXmlProperties(RPTNode node) {
		String name = node.getGroupValue().toString();
		return ELTSystem.getEngineManager().getEngineProperties(UserTicket.getSystemTicket(), name);
	}
}
