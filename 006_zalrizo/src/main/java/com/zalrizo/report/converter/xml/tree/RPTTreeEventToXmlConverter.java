/*
 * Serialises a tree event into one TreeEvent XML document. The action, the path indices to the
 * parent and the subtree index go in as attributes. A ParentNodeUpdatesList follows, then either
 * the full subtree for an add or a single Update element for any other action. Helpers build each
 * part as its own XMLData fragment and the caller adds it to its parent, so every helper returns a
 * standalone fragment. A node is written recursively, with its ChildNodeList before its NodeData.
 */
package com.zalrizo.report.converter.xml.tree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.converter.xml.RPTXmlEvent;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.report.util.IRPTNodeData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

/**
 * Converts tree event to xml
 */
public class RPTTreeEventToXmlConverter extends RPTXmlTreeEventConverter {
	/**
	 * Converter identifier
	 */
	private Object identifier_;

	
	public RPTTreeEventToXmlConverter(Object identifier) {
		identifier_ = identifier;
	}
	
	public Object getIdentifier() {		
		return identifier_;
	}	
	
	/**
	 * Events that are not tree events yield null rather than an exception.
	 */
	public RPTEvent convertEvent(RPTEvent event) {
		RPTXmlEvent xmlEvent = null;

		if (event instanceof RPTTreeEvent) {
			RPTTreeEvent treeEvent = (RPTTreeEvent)event;
			XMLData xmlTreeEventData = new XMLData();
			xmlTreeEventData.setDocumentRoot(xmlTreeEventData.createNewElement(SUBTREE_EVENT_ELEMENT));
			
			int action = treeEvent.getAction();			
			xmlTreeEventData.setAttributeValue(ACTION_ATTR, action);
			// The int path array is turned into strings before being stored as one attribute
			// value.
			xmlTreeEventData.setAttributeValue(PATH_INDICES_TO_PARENT_ATTR, UtilityFunctions.toStringArray(treeEvent.getPathIndicesToParent()));   
			xmlTreeEventData.setAttributeValue(SUBTREE_INDEX_IN_PARENT_ATTR, treeEvent.getSubtreeIndexInParent());			

			// Parent updates always come before the subtree or update part, even when the array is
			// empty; an empty array gives an empty list element.
			xmlTreeEventData.addData(convertParentNodeUpdatesList(treeEvent.getParentNodeUpdates()));
			
			// an add carries the whole subtree, other actions only the root update
			if (action == RPTTreeEvent.EVENT_SUBTREE_ADDED) {
				xmlTreeEventData.addData(convertSubtree(treeEvent.getSubtreeRoot()));
			} else {
				xmlTreeEventData.addData(convertUpdateData(treeEvent.getSubtreeRootUpdate()));
			}
			
			// The converter itself is recorded as the XML event's source.
			xmlEvent = new RPTXmlEvent(this, xmlTreeEventData, false);
		}
		
		return xmlEvent;
	}	

	public Class getSourceEventClass() {
		return RPTTreeEvent.class;		
	}

	public Class getResultEventClass() {
		return RPTXmlEvent.class;
	}	
	
	protected XMLData convertParentNodeUpdatesList(IRPTRecordUpdate[] updates) {
		XMLData xmlUpdatesList = new XMLData();
		xmlUpdatesList.setDocumentRoot(xmlUpdatesList.createNewElement(UPDATES_LIST_ELEMENT));
		
		// Each update becomes one Update element, in array order; a null array throws
		// NullPointerException on its length.
		for (int i = 0; i < updates.length; i++) {
			xmlUpdatesList.addData(convertUpdateData(updates[i]));
		}
		
		return xmlUpdatesList;
	}

	/**
	 * Builds an Update element with the update's identifier and a Fields child holding every
	 * updated field, each tagged with its index in the record.
	 */
	protected XMLData convertUpdateData(IRPTRecordUpdate update) {
		XMLData xmlUpdateData = new XMLData();
		xmlUpdateData.setDocumentRoot(xmlUpdateData.createNewElement(UPDATE_ELEMENT));
		
		xmlUpdateData.setAttributeValue(UPDATE_ID_ATTR, update.getIdentifier().toString());
		
		XMLData xmlFieldListData = new XMLData();
		xmlFieldListData.setDocumentRoot(xmlUpdateData.createNewElement(FIELD_LIST_ELEMENT));
		
		// Positions 0..count-1 run across both field kinds together; each position is tested for
		// kind.
		int count = update.getUpdatedNumericFieldCount() + update.getUpdatedStringFieldCount();
		for (int i = 0; i < count; i++) {
			if (update.isUpdatedFieldNumericAt(i))
				xmlFieldListData.addData(convertField(update.getUpdatedFieldIndexInRecord(i), update.getUpdatedNumericFieldValueAt(i)));
		}
		
		// A second pass writes the string fields, so all NumericField elements come before all
		// StringField elements whatever their order in the update. For example, with string,
		// numeric, string at positions 0..2, the output is numeric 1, then string 0 and string 2.
		for (int i = 0; i < count; i++) {
			if (!update.isUpdatedFieldNumericAt(i))
				xmlFieldListData.addData(convertField(update.getUpdatedFieldIndexInRecord(i), update.getUpdatedStringFieldValueAt(i)));
		}

		xmlUpdateData.addData(xmlFieldListData);		
		
		return xmlUpdateData;
	}

	/**
	 * Numeric values are written as NumericField elements and strings as StringField elements,
	 * which keeps the value's kind readable from the element name alone.
	 */
	protected XMLData convertField(int indexInRecord, double value) {
		XMLData xmlFieldData = new XMLData();
		xmlFieldData.setDocumentRoot(xmlFieldData.createNewElement(NUMERIC_FIELD_ELEMENT));
		
		xmlFieldData.setAttributeValue(FIELD_INDEX_ATTR, indexInRecord);
		xmlFieldData.setAttributeValue(FIELD_VALUE_ATTR, value);
		
		return xmlFieldData;
	}

	protected XMLData convertField(int indexInRecord, String value) {
		XMLData xmlFieldData = new XMLData();
		xmlFieldData.setDocumentRoot(xmlFieldData.createNewElement(STRING_FIELD_ELEMENT));
		
		xmlFieldData.setAttributeValue(FIELD_INDEX_ATTR, indexInRecord);
		xmlFieldData.setAttributeValue(FIELD_VALUE_ATTR, value);
		
		return xmlFieldData;
	}

	/**
	 * Wraps the recursive node output in a single Subtree element.
	 */
	protected XMLData convertSubtree(RPTNode subtreeRoot) {
		XMLData xmlSubtreeData = new XMLData();
		xmlSubtreeData.setDocumentRoot(xmlSubtreeData.createNewElement(SUBTREE_ELEMENT));

		XMLData xmlNode = convertNode(subtreeRoot);
		xmlSubtreeData.addData(xmlNode);
		
		return xmlSubtreeData;
	}

	protected XMLData convertNode(RPTNode node) {
		XMLData xmlNode = new XMLData();
		xmlNode.setDocumentRoot(xmlNode.createNewElement(NODE_ELEMENT));

		// Leaves get no ChildNodeList at all rather than an empty one.
		if (node.getChildCount() > 0) {		
			XMLData xmlChildNodeList = new XMLData();
			xmlChildNodeList.setDocumentRoot(xmlChildNodeList.createNewElement(CHILD_NODE_LIST_ELEMENT));
			
			for (int i = 0; i < node.getChildCount(); i++) {
				// Recursion depth equals subtree depth; children keep their index order.
				xmlChildNodeList.addData(convertNode((RPTNode)node.getChildAt(i)));
			}
			
			xmlNode.addData(xmlChildNodeList);
		}
		
		// NodeData is added after the child list, so it is always the node's last child.
		xmlNode.addData(convertNodeData(node));
		
		return xmlNode;
	}	

	/**
	 * Writes grouper id and group value, then one Field per record-context position with its id,
	 * type and value; String.valueOf turns a null group value into "null".
	 */
	protected XMLData convertNodeData(IRPTNodeData nodeData) {
		XMLData xmlNodeData = new XMLData();
		xmlNodeData.setDocumentRoot(xmlNodeData.createNewElement(NODE_DATA_ELEMENT));
		
		xmlNodeData.setAttributeValue(GROUPER_ID_ATTR, nodeData.getGrouperIdentifier().toString());
		xmlNodeData.setAttributeValue(GROUP_VALUE_ATTR, String.valueOf(nodeData.getGroupValue()));

		IRPTRecordContext rc = nodeData.getRecordContext();
		
		// Positions cover numeric and string fields together, in context order.
		int fieldCount = rc.getNumericFieldCount() + rc.getStringFieldCount();
		for (int i = 0; i < fieldCount; i++) {
			XMLData xmlFieldData = new XMLData();
			xmlFieldData.setDocumentRoot(xmlFieldData.createNewElement(FIELD_ELEMENT));
			xmlFieldData.setAttributeValue(FIELD_ID_ATTR, String.valueOf(rc.getFieldIdentifierAt(i)));
			xmlFieldData.setAttributeValue(FIELD_TYPE_ATTR, String.valueOf(rc.getFieldTypeAt(i)));

			if (rc.isFieldNumericAt(i)) {
				// Numeric values are written unconditionally, NaN included.
				xmlFieldData.setAttributeValue(FIELD_VALUE_ATTR, nodeData.getNumericFieldValueAt(i));
			} else {
				String value = nodeData.getStringFieldValueAt(i);
				
				// A null string field still gets a Field element with id and type, but no value
				// attribute.
				if (value != null) {
					xmlFieldData.setAttributeValue(FIELD_VALUE_ATTR, value);
				}
			}
			
			xmlNodeData.addData(xmlFieldData);
		}				
		
		return xmlNodeData;
	}
}
