/*
 * Defines a broker simulator as an event listener that is configured from XML data.
 */
package com.zalrizo.eltrader.engine.test;

import com.zalrizo.util.IEventListener;
import com.zalrizo.util.xml.XMLData;

public interface IELTBrokerSimulator extends IEventListener {
		
	public void initialize(XMLData configData);
}
