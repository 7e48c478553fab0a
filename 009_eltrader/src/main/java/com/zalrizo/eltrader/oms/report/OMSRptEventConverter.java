/*
 * Builds XML snapshots of a trade report client tree. The makeSnapshot overloads pick a start node
 * from a report or a tree and an optional index path or name path. They then write a TreeReport
 * document in which each node becomes a Node element holding an optional NodeData element of Field
 * elements, followed by its nested child nodes. Field names come from converting each field tag,
 * and a description is added when field metadata gives one for the value. As an observer, the
 * class passes each update through convertEvent and fires the resulting report events, but
 * convertEvent here only throws UnsupportedOperationException.
 */
package com.zalrizo.eltrader.oms.report;

import com.zalrizo.eltrader.oms.Node;
import com.zalrizo.eltrader.oms.OMSTreePath;
import com.zalrizo.eltrader.oms.orb.OMSTradeReportClient;
import com.zalrizo.eltrader.oms.orb.OMSTradeReportClientNode;
import com.zalrizo.eltrader.oms.orb.OMSTradeReportClientTree;
import com.zalrizo.eltrader.oms.util.OMSUtilityFunctions;
import com.zalrizo.report.RPTDefaultEventSource;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.xml.XMLData;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import org.w3c.dom.Element;

public class OMSRptEventConverter extends RPTDefaultEventSource implements Observer {

	public static final String ROOT_TAG_NAME = "TreeReport";
	public static final String NODE_TAG_NAME = "Node";
	public static final String NODE_ATTR_NAME = "name";
	public static final String NODE_ATTR_LEVEL_NAME = "levelName";
	public static final String NODE_DATA_TAG_NAME = "NodeData";
	public static final String FIELD_TAG_NAME = "Field";
	public static final String FIELD_ATTR_NAME = "name";
	public static final String FIELD_ATTR_VALUE = "value";
	public static final String FIELD_ATTR_DESCRIPTION = "description";

	public static final String DEFAULT_EXPORTER_DTD_RESOURCE = "\\InfoReach\\Infra\\cfg\\RPTTreeExport.dtd";

	/**
	 * Converts the observed update and fires the resulting report events.
	 */
	public void update(Observable obs, Object arg) {				
		// Because convertEvent as defined here throws UnsupportedOperationException, this method
		// fires nothing and raises that exception unless a subclass overrides convertEvent.
		RPTEvent[] trevs = convertEvent(arg);
		if (trevs!=null)
			for (int ii=0; ii<trevs.length; ii++) fireRPTEvent(trevs[ii]);
	}

	/**
	 * Conversion of observed updates is not supported anymore.
	 */
	protected RPTEvent[] convertEvent(Object arg) {										
		throw new UnsupportedOperationException("Convert to new reporting");
	}	
	
	/**
	 * Building events for a node and its sub-nodes is not supported anymore.
	 */
	private void createEvents(Node node, int[] pathIndicies, 
							  ArrayList treeNodeDatas, ArrayList eventArray) {
		throw new UnsupportedOperationException("Convert to new reporting");
	}
	
	/**
	 * builds the path indicies of the given node, stopping at the node without a parent
	 */
	private static int[] buildPathIndicies(Node node) {
		ArrayList arr = new ArrayList(11);
		
		Node n = node;
		
		while (n.parent() != null) {
			arr.add(0,new Integer(n.getNodeIdx()));
			n = n.parent();
		}
		
		int[] path = new int[arr.size()];		
		for (int ii=0; ii<arr.size(); ii++)
			path[ii] = ((Integer)arr.get(ii)).intValue();
		
		return path;
	}
	
	/**
	 * A null start node yields a TreeReport element with no children.
	 */
	public XMLData makeSnapshot(OMSTradeReportClientNode rootNode, FieldsMetaData fieldsMetaData) {
		XMLData xmlData = new XMLData();
		Element rootElement = xmlData.createNewElement(ROOT_TAG_NAME);
		xmlData.setDocumentRoot(rootElement);
		if(rootNode != null) {
			// The root itself gets no element; each of its children becomes a top-level Node
			// instead. A non-root start node is written as the single top-level Node with its
			// subtree. Children are cast to OMSTradeReportClientNode, so any other Node type here
			// causes a ClassCastException.
			if(rootNode.isRoot()) {
				for(Node currentChild = rootNode.firstChild(); currentChild != null; currentChild = currentChild.next())
					addNodeToXMLData(((OMSTradeReportClientNode)currentChild), xmlData, fieldsMetaData);
			} else {
				addNodeToXMLData(rootNode, xmlData, fieldsMetaData);
			}
		}
		return xmlData;
	}
	
	public XMLData makeSnapshot(OMSTradeReportClientTree reportTree, OMSTreePath path, FieldsMetaData fieldsMetaData) {
		OMSTradeReportClientNode rootNode = (OMSTradeReportClientNode)reportTree.root();
		// A null or empty path means the whole tree from its root. Otherwise the node found by the
		// path is the start, and if that lookup returns null the snapshot is an empty TreeReport.
		if(path != null && path.size() > 0) {
			return makeSnapshot((OMSTradeReportClientNode)reportTree.getNode(path), fieldsMetaData);
		}
		return makeSnapshot(rootNode, fieldsMetaData);
	}
	
	public XMLData makeSnapshot(OMSTradeReportClientTree reportTree, String path, FieldsMetaData fieldsMetaData) {
		OMSTradeReportClientNode rootNode = (OMSTradeReportClientNode)reportTree.root();
		// Works like the index-path overload, but the start node is found by its name path.
		if(path != null && path.length() > 0) {
			return makeSnapshot((OMSTradeReportClientNode)reportTree.getNodeByNamePath(path), fieldsMetaData);
		}
		return makeSnapshot(rootNode, fieldsMetaData);
	}
	
	public XMLData makeSnapshot(OMSTradeReportClient report, OMSTreePath path, FieldsMetaData fieldsMetaData) {
		// Takes the tree from the report and then chooses the start node exactly as the tree-based
		// overloads do.
		OMSTradeReportClientTree reportTree = report.getTradeReportTree();
		OMSTradeReportClientNode rootNode = (OMSTradeReportClientNode)reportTree.root();
		if(path != null && path.size() > 0) {
			return makeSnapshot((OMSTradeReportClientNode)reportTree.getNode(path), fieldsMetaData);
		}
		return makeSnapshot(rootNode, fieldsMetaData);
	}
	
	public XMLData makeSnapshot(OMSTradeReportClient report, String path, FieldsMetaData fieldsMetaData) {
		OMSTradeReportClientTree reportTree = report.getTradeReportTree();
		OMSTradeReportClientNode rootNode = (OMSTradeReportClientNode)reportTree.root();
		if(path != null && path.length() > 0) {
			return makeSnapshot((OMSTradeReportClientNode)reportTree.getNodeByNamePath(path), fieldsMetaData);
		}
		return makeSnapshot(rootNode, fieldsMetaData);
	}
	
	/**
	 * Appends the node as a Node element under the current document root. It then switches to the
	 * document part built on that element, so the node's NodeData and its children are appended
	 * inside it. Nothing is added for a null node.
	 */
	private void addNodeToXMLData(OMSTradeReportClientNode node, XMLData xmlData, FieldsMetaData fieldsMetaData) {
		if(node != null) {
			// add node
			Element nodeElement = xmlData.createNewElement(NODE_TAG_NAME);
			nodeElement.setAttribute(NODE_ATTR_NAME, node.name());
			nodeElement.setAttribute(NODE_ATTR_LEVEL_NAME, node.levelName());
			xmlData.getDocumentRoot().appendChild(nodeElement);
			
			xmlData = xmlData.getDocumentPart(nodeElement);
			int fieldCount = node.getFieldCount();
			// A node with no fields gets no NodeData element, but its children are still written.
			if(fieldCount > 0) {
				Element nodeDataElement = xmlData.createNewElement(NODE_DATA_TAG_NAME);
				xmlData.getDocumentRoot().appendChild(nodeDataElement);
				
				XMLData nodeXmlData = xmlData.getDocumentPart(nodeDataElement);
				int[] fieldTags = node.getFieldTags();
				for(int j = 0; j < fieldCount; j++) {
					Element fieldElement = nodeXmlData.createNewElement(FIELD_TAG_NAME);
					fieldElement.setAttribute(FIELD_ATTR_NAME, OMSUtilityFunctions.convertField(fieldTags[j]));
					// The value's toString is used both as the attribute and as the key for the
					// description lookup below.
					fieldElement.setAttribute(FIELD_ATTR_VALUE, node.getValue(fieldTags[j]).toString());
					
					if(fieldsMetaData != null) {
						AbstractFieldMetaData fieldMetaData = fieldsMetaData.getFieldMetaData(
								OMSUtilityFunctions.convertField(fieldTags[j]));
						if(fieldMetaData != null) {
							// The description attribute is added only when metadata is given, has
							// an entry for the converted field name, lists values, and returns a
							// non-empty description for this value.
							if(fieldMetaData.hasValues() && fieldMetaData.getDescriptionForValue(
									node.getValue(fieldTags[j]).toString()).length() > 0) {
								fieldElement.setAttribute(FIELD_ATTR_DESCRIPTION, fieldMetaData.getDescriptionForValue(
										node.getValue(fieldTags[j]).toString()));
							}
						}
					}
					
					nodeXmlData.getDocumentRoot().appendChild(fieldElement);
				}
			}
			
			// Recursing with this node's part nests each child Node inside its parent, in
			// firstChild and next order, so the XML mirrors the tree depth-first.
			for(Node currentChild = node.firstChild(); currentChild != null; currentChild = currentChild.next())
				addNodeToXMLData(((OMSTradeReportClientNode)currentChild), xmlData, fieldsMetaData);
		}
	}
}
