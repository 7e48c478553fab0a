/*
 * A realtime builder subscribes to an event source with a state query and keeps its XML current
 * while it listens. getXmlData gives the current document, and listening is ended separately for
 * each source.
 */
package com.zalrizo.report.converter.xml;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.util.xml.XMLData;

/**
 * Keeps an XML document up to date with the events of an event source.
 */
public interface IRPTXmlRealtimeBuilder {
	public void startListening(IRPTEventSource source, IRPTStateQuery query) throws RPTAccessException, RPTIllegalListenerException;

	public void stopListening(IRPTEventSource source) throws RPTAccessException;

	public XMLData getXmlData();
}
