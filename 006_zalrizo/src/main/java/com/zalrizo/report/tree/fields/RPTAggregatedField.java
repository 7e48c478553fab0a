package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.IRPTStatefulTreeField;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.util.value.Value;

/**
 * Base abstract tree field that aggregates the values of the node subtree.
 */
public abstract class RPTAggregatedField extends RPTTreeFieldBase implements IRPTStatefulTreeField {

	/**
	 * Constructor.
	 * 
	 * @param fieldMetaData field meta data object.
	 */
	public RPTAggregatedField(IRPTTreeFieldMetaData fieldMetaData) {
		super(fieldMetaData);
	}

	/**
	 * {@inheritDoc}
	 */
	public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
		//type 2: numeric
		valueContainer_.setType(Value.typeDouble);
		// All calls on this instance share one container, so its result must be read before the
		// next call on the same field.
		processLevel(node, treeElement, 0, valueContainer_, event);
		return valueContainer_.doubleValue();
	}

	/**
	 * {@inheritDoc}
	 */
	public String getStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
		//type 3: string
		valueContainer_.setType(Value.typeAlphaNumeric);
		processLevel(node, treeElement, 0, valueContainer_, event);
		return valueContainer_.stringValue();
	}

	/**
	 * Processes the children of the node recursively and then the node itself.
	 */
	public void processLevel(RPTNode parent, RPTTreeElement treeElement, int level, Value resultContainer, RPTEvent event) {
		// This is post-order: every descendant is processed before its parent. level is the depth
		// below the starting node, which is 0.
		int count = parent.getChildCount();
		for (int i = 0; i < count; i++) {
			RPTNode node = (RPTNode)parent.getChildAt(i);
			processLevel(node, treeElement, level + 1, resultContainer, event);
		}
		processNode(parent, treeElement, level, resultContainer, event);
	}

	/**
	 * Processes current node of the level using the existing result container.
	 * 
	 * @param node current node of the level.
	 * @param treeElement current tree element.
	 * @param level level to which the node belongs.
	 * @param valueContainer the container for the results that should be updated.
	 * @param event the event that caused the call.
	 */
	protected abstract void processNode(RPTNode node, RPTTreeElement treeElement, int level, Value valueContainer, RPTEvent event);

	/**
	 * {@inheritDoc}
	 */
	@Override
	public Object clone() {
		RPTAggregatedField copy = (RPTAggregatedField)super.clone();
		// Each copy gets its own container so that copies never write into the same value.
		copy.valueContainer_ = (Value)valueContainer_.clone();
		return copy;
	}

	private Value valueContainer_ = new Value();
}
