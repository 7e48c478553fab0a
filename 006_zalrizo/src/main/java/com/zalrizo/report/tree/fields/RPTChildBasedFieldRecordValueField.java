package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;

/**
 * Base class for record value fields that use the base class logic,
 * but in case if the value is not set for a non-leaf node,
 * take the value from a child node.
 */
public abstract class RPTChildBasedFieldRecordValueField extends RPTTreeRecordValueField {

	/**
	 * Constructor.
	 * 
	 * @param fieldMetaData the meta data of the field activator.
	 */
	public RPTChildBasedFieldRecordValueField(IRPTTreeFieldMetaData fieldMetaData) {
		super(fieldMetaData);
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object[] getLowerLevelDependencies(RPTTreeElementSpec treeElementSpec, Object levelIdentifier) {
		// The field depends on its own identifier at the lower level, because a non-leaf value may
		// be copied from a child.
		return new Object[] {
			getIdentifier()
		};
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
		double value = super.getNumericValue(node, treeElement, event);
		
		// The fallback applies only to non-leaf nodes whose own value is NaN, and getChild must
		// then return a non-null child.
		if (Double.isNaN(value) && !node.isLeaf()) {
			RPTNode child = getChild(node);
			
			value = child.getNumericFieldValue(getIdentifier());
		}

		return value;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
		String value = super.getStringValue(node, treeElement, event);
		// Strings use the same fallback, triggered by null instead of NaN.
		if (value == null && !node.isLeaf()) {
			//take the value from the child node
			RPTNode child = getChild(node);

			value = child.getStringFieldValue(getIdentifier());
		}
		
		return value;
	}
	
	/**
	 * Gets the child node that this field will take data from in case
	 * if this field value is not set for the node.
	 * 
	 * @param node the node this field belongs to.
	 * @return child node to take data from.
	 */
	protected abstract RPTNode getChild(RPTNode node);
}
