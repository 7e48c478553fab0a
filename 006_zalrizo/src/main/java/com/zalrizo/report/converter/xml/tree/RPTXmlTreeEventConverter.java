package com.zalrizo.report.converter.xml.tree;

import com.zalrizo.report.converter.IRPTEventConverter;
import com.zalrizo.util.DefaultValueConverter;
import com.zalrizo.util.IValueConverter;

/**
 * Base class for tree xml-to-event and event-to-xml converters 
 */
public abstract class RPTXmlTreeEventConverter implements IRPTEventConverter {
	/**
	 * XML data element for subtree
	 */
	public static final String SUBTREE_EVENT_ELEMENT = "TreeEvent";
	
	/**
	 * XML data element for parent node data list
	 */
	public static final String PARENT_NODE_DATA_LIST_ELEMENT = "ParentNodeDataList";	

	/**
	 * XML data element for tree root
	 */
	public static final String SUBTREE_ELEMENT = "Subtree";
	
	/**
	 * Node XML element
	 */
	public static final String NODE_ELEMENT = "Node";

	/**
	 * NodeData XML element
	 */
	public static final String NODE_DATA_ELEMENT = "NodeData";

	/**
	 * Child node list XML element
	 */
	public static final String CHILD_NODE_LIST_ELEMENT = "ChildNodeList";
	
	/**
	 * Updates list XML element
	 */
	public static final String UPDATES_LIST_ELEMENT = "ParentNodeUpdatesList";

	/**
	 * Update element
	 */
	public static final String UPDATE_ELEMENT = "Update";
	
	/**
	 * String field XML element
	 */
	public static final String STRING_FIELD_ELEMENT = "StringField";
	
	/**
	 * Numeric field XML element
	 */
	public static final String NUMERIC_FIELD_ELEMENT = "NumericField";

	/**
	 * Field XML element
	 */
	public static final String FIELD_ELEMENT = "Field";

	/**
	 * Fields list element
	 */
	public static final String FIELD_LIST_ELEMENT = "Fields";

	/**
	 * Action XML element attribute
	 */
	public static final String ACTION_ATTR = "action";

	/**
	 * Path indices to parent node XML element attribute
	 */
	public static final String PATH_INDICES_TO_PARENT_ATTR = "pathIndicesToParent";
	
	/**
	 * Subtree index in parent XML element attribute
	 */
	public static final String SUBTREE_INDEX_IN_PARENT_ATTR = "subtreeIndexInParent";
	
	/**
	 * Is leaf attribute
	 */
	public static final String IS_LEAF_ATTR = "isLeaf";

	/**
	 * Update ID attribute
	 */
	public static final String UPDATE_ID_ATTR = "id";
	
	/**
	 * Grouper ID attribute
	 */
	public static final String GROUPER_ID_ATTR = "grouperId";
	
	/**
	 * Grouper value attribute
	 */
	public static final String GROUP_VALUE_ATTR = "groupValue";
	
	/**
	 * Node ID attribute
	 */
	public static final String NODE_ID_ATTR = "id";

	/**
	 * Field index attribute
	 */
	public static final String FIELD_INDEX_ATTR = "index";
		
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
	 * Xml to java value converter
	 */
	private IValueConverter valueConverter_ = createValueConverter();
	
	/**
	 * Called from the field initializer while the base class is being constructed. An override
	 * must not depend on subclass fields, which are still unset at that point.
	 */
	protected IValueConverter createValueConverter() {
		return new DefaultValueConverter(); 
	}

	/**
	 * Returns the one converter created at construction. It is shared by all conversions of this
	 * instance.
	 */
	public IValueConverter getValueConverter() {
		return valueConverter_;
	}
}
