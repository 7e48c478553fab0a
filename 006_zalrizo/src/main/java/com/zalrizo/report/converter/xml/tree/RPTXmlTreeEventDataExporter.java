/*
 * Streams a tree event's subtree to a Writer as XML text without building a DOM. exportEventData
 * takes one Value container from the shared pool, passes it through the recursive exportNode and
 * exportRecord calls and returns it at the end. Each Node carries levelId and groupingValue
 * attributes, a NodeData element with one Field per record field, and a ChildNodes element.
 */
package com.zalrizo.report.converter.xml.tree;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.converter.IRPTEventDataExporter;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordContext;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.event.RPTTreeEvent;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.value.ValuePool;
import com.zalrizo.util.xml.XMLDataUtil;

import java.io.IOException;
import java.io.Writer;

/**
 * Represents xml data exporter.
 */
public class RPTXmlTreeEventDataExporter implements IRPTEventDataExporter {
	/**
	 * Node element
	 */
	public static final String NODE_ELEMENT = "Node";
	
	/**
	 * Node data element
	 */
	public static final String NODE_DATA_ELEMENT = "NodeData";

	/**
	 * Child nodes element
	 */	
	public static final String CHILD_NODES_ELEMENT = "ChildNodes";

	/**
	 * Field element
	 */	
	public static final String FIELD_ELEMENT = "Field";

	/**
	 * Field ID attribute
	 */	
	public static final String FIELD_ID_ATTR = "id";

	/**
	 * Field type attribute
	 */	
	public static final String FIELD_TYPE_ATTR = "type";

	/**
	 * Field value attribute
	 */	
	public static final String FIELD_VALUE_ATTR = "value";	
	
	/**
	 * Node level id
	 */
	public static final String LEVEL_ID_ATTR = "levelId";
	
	/**
	 * Grouping value
	 */
	public static final String GROUPING_VALUE_ATTR = "groupingValue";
	
	/**
	 * The event must be a tree event, else the cast throws ClassCastException.
	 */
	public void exportEventData(RPTEvent event, Writer writer) throws IOException {
		RPTTreeEvent treeEvent = (RPTTreeEvent)event;
		RPTNode subtreeRoot = treeEvent.getSubtreeRoot();
		// One pooled container serves every field of every node; each field sets its type and
		// value before it is read, so earlier contents never leak into later fields.
		Value valueContainer = ValuePool.getSharePool().getInstance();
		
		exportNode(subtreeRoot, writer, valueContainer);
		
		// The instance goes back to the shared pool only after the whole subtree is written.
		ValuePool.getSharePool().putInstance(valueContainer);		
	}
	
	/**
	 * Writes one Node element and then recurses into its children depth first, in child index
	 * order. Attribute values pass through XMLDataUtil.writeWithEscaping, while element and
	 * attribute names are constants written raw.
	 */
	protected void exportNode(RPTNode node, Writer writer, Value valueContainer) throws IOException {
		writer.write('<');
		writer.write(NODE_ELEMENT);
		writer.write(' ');
		writer.write(LEVEL_ID_ATTR);
		writer.write("=\"");
		XMLDataUtil.writeWithEscaping(node.getGrouperIdentifier().toString(), writer);
		writer.write("\" ");
		writer.write(GROUPING_VALUE_ATTR);
		writer.write("=\"");
		XMLDataUtil.writeWithEscaping(node.getGroupValue().toString(), writer);
		writer.write("\">");
		
		writer.write('<');
		writer.write(NODE_DATA_ELEMENT);
		writer.write('>');
		
		//exporting node data
		exportRecord(node, writer, valueContainer);
		
		writer.write("</");
		writer.write(NODE_DATA_ELEMENT);
		writer.write('>');
		
		//exporting node children
		writer.write('<');
		// ChildNodes is written for every node, so a leaf gets an empty ChildNodes element.
		writer.write(CHILD_NODES_ELEMENT);
		writer.write('>');
		for (int i = 0, count = node.getChildCount(); i < count; i++) {
			exportNode((RPTNode)node.getChildAt(i), writer, valueContainer);	
		}
		writer.write("</");
		writer.write(CHILD_NODES_ELEMENT);
		writer.write('>');
		
		writer.write("</");
		writer.write(NODE_ELEMENT);
		writer.write('>');		
	}	
	
	/**
	 * Writes one self-closing Field element per record-context position, numeric and string alike,
	 * each with its id, type name and value text.
	 */
	protected void exportRecord(IRPTRecord record, Writer writer, Value valueContainer) throws IOException {
		IRPTRecordContext ctx = record.getRecordContext();
		
		for (int i = 0, count = ctx.getNumericFieldCount() + 
								ctx.getStringFieldCount(); i < count; i++) {
			String fieldId = ctx.getFieldIdentifierAt(i).toString();
			
			// The type is set before the value so the container knows the field's kind when the
			// value is stored.
			valueContainer.setType(ctx.getFieldTypeAt(i));
			if (ctx.isFieldNumericAt(i)) {
				valueContainer.setValue(record.getNumericFieldValueAt(i));
			} else {
				valueContainer.setValue(record.getStringFieldValueAt(i));
			}
			
			writer.write('<');
			writer.write(FIELD_ELEMENT);
			writer.write(' ');
			writer.write(FIELD_ID_ATTR);
			writer.write("=\"");
			XMLDataUtil.writeWithEscaping(fieldId, writer);
			writer.write("\" ");
			writer.write(FIELD_TYPE_ATTR);
			writer.write("=\"");
			XMLDataUtil.writeWithEscaping(Value.convertTypeToString(valueContainer.type()), writer);
			writer.write("\" ");
			writer.write(FIELD_VALUE_ATTR);			
			writer.write("=\"");
			// The value text comes from the container, so numbers and strings both go through the
			// same string conversion.
			XMLDataUtil.writeWithEscaping(valueContainer.stringValue(), writer);
			writer.write("\"/>");
		}
	}
}
