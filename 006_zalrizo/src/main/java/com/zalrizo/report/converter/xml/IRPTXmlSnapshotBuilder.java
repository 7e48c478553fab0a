/*
 * Unlike the realtime builder, it produces a one-off XML document for a source and a state query
 * without staying subscribed.
 */
package com.zalrizo.report.converter.xml;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.util.xml.XMLData;

/**
 * Builds an XML document from the state of an event source.
 */
public interface IRPTXmlSnapshotBuilder {
	public XMLData makeSnapshot(IRPTEventSource source, IRPTStateQuery query) throws RPTAccessException;
}
