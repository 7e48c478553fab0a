/*
 * Supplies connection-level properties to ELTXmlPropertyField. The node's group value, as a
 * string, names the connection whose properties the engine manager returns under the system
 * ticket, and the base class reads the configured attribute from them.
 */
package com.zalrizo.eltrader.engine.report.fields;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.util.UserTicket;
import com.zalrizo.util.xml.XMLData;

/**
 * ELTXmlProperty field reading the properties of a connection
 *
 */
public class ELTConnectionPropertyField extends ELTXmlPropertyField {
	public ELTConnectionPropertyField(IRPTTreeFieldMetaData metaData) {
		super(metaData);
	}
	/**
	 * @see ELTXmlPropertyField#getXmlProperties(RPTNode)
	 */
	@Override
	public XMLData getXmlProperties(RPTNode node) {
        ELTConnectionName name = new ELTConnectionName(node.getGroupValue().toString());
		return ELTSystem.getEngineManager().getConnectionProperties(UserTicket.getSystemTicket(), name);
	}
}
