/*
 * Holds the reverse direction for tree events: an identifier and a node factory created once at
 * construction. extractSubtree locates the Subtree part of the XML and hands it to createNode,
 * which subclasses can override to build nodes.
 */
package com.zalrizo.report.converter.xml.tree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.converter.xml.RPTXmlEvent;
import com.zalrizo.report.tree.IRPTNodeFactory;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTNodeFactory;
import com.zalrizo.util.xml.XMLData;

/**
 * Converts xml to tree event
 */
public class RPTXmlToTreeEventConverter extends RPTXmlTreeEventConverter {
	/**
	 * Converter identifier
	 */
	private Object identifier_;	
	
	protected IRPTNodeFactory nodeFactory_;
	
	public RPTXmlToTreeEventConverter(Object identifier) {
		identifier_ = identifier;
		
		// createNodeFactory is called from the constructor, so a subclass override runs before
		// that subclass's own field initialisers and cannot depend on them.
		nodeFactory_ = createNodeFactory();
	}

	protected IRPTNodeFactory createNodeFactory() {
		return new RPTNodeFactory();
	}	
	
	public Object getIdentifier() {		
		return identifier_;
	}	
	
	public RPTEvent convertEvent(RPTEvent event) {
		return null;
	}	

	public Class getSourceEventClass() {
		return RPTXmlEvent.class;		
	}

	public Class getResultEventClass() {
		return null;
	}	
	
	/**
	 * Returns null when the data has no Subtree part; otherwise the result is whatever createNode
	 * makes of that part.
	 */
	protected RPTNode extractSubtree(XMLData data) {
		RPTNode subtreeRoot = null;
		XMLData xmlSubtree = data.getDocumentPart(SUBTREE_ELEMENT);
		
		if (xmlSubtree != null) {
			subtreeRoot = createNode(xmlSubtree);
		}
		
		return subtreeRoot;
	}	
	
	protected RPTNode createNode(XMLData data) {		
		return null;
	}
}
