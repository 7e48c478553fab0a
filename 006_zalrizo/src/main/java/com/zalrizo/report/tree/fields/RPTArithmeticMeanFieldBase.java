/*
 * Keeps a node's field value as the arithmetic mean of its children's values for the same tag,
 * with NaN counted as zero. A full recomputation sums every child and divides by the child count.
 * The incremental update instead adjusts the stored mean using one child's old and new values and
 * the change reason, so it depends on the stored value already being the current mean. String
 * values are not supported and throw.
 */
package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;

/**
 * Arithmetic mean tree field base. It implements
 * the value of the field as arithmetic mean of all the children's
 * fields data.
 */
public abstract class RPTArithmeticMeanFieldBase extends RPTParentUpdatingFieldBase {
	/**
	 * Constructor.
	 * 
	 * @param fieldMetaData the meta data of the field activator.
	 */
	public RPTArithmeticMeanFieldBase(IRPTTreeFieldMetaData fieldMetaData) {
		super(fieldMetaData);
	}

	/**
	 * {@inheritDoc}
	 */
	public double getNumericValue(RPTEvent event, RPTTreeElement treeElement, RPTNode node, RPTNode childNode, int changeReason) {
		double result = 0;
		double previousValue = node.getNumericFieldValue(getTag());
		// A node with no value yet reads as NaN and starts from a mean of 0.
		if (Double.isNaN(previousValue)) {
			previousValue = 0;
		}
		double actualChildValue = getActualNumericChildValue(getTag(), childNode, changeReason);
		if (Double.isNaN(actualChildValue)) {
			actualChildValue = 0;
		}
		double previousChildValue = getPreviousNumericChildValue(getTag(), childNode, changeReason);
		if (Double.isNaN(previousChildValue)) {
			previousChildValue = 0;
		}
		// getChildCount already reflects the change, so prevChildCount rebuilds the count from
		// before it.
		int childCount = node.getChildCount();
		int prevChildCount = childCount;
		//reason 1: the child count is unchanged
		if (changeReason == RPTNode.REASON_CHILD_CHANGED) {
			// Example: a mean of 4 over 2 children, with one child going from 2 to 6, gives 4 + (6
			// - 2) / 2 = 6.
			result = previousValue + (actualChildValue - previousChildValue) / childCount;
		} else {
			//reason 0: one child more than before; reason 2: one child less than before
			if (changeReason == RPTNode.REASON_CHILD_ADDED) {
				prevChildCount = childCount - 1;
			} else if (changeReason == RPTNode.REASON_CHILD_REMOVED) {
				prevChildCount = childCount + 1;
			}
			// Example for an added child: a mean of 4 over 2 children, plus a new child of 7 whose
			// previous value reads as 0, gives (4 * 2 + 7) / 3 = 5.
			result = (previousValue * prevChildCount + (actualChildValue - previousChildValue)) / childCount;
		}
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected double getNodeNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
		int count = node.getChildCount();
		double result = 0;
		for (int i = 0; i < count; i++) {
			RPTNode childNode = (RPTNode)node.getChildAt(i);
			double childValue = childNode.getNumericFieldValue(getTag());
			result += Double.isNaN(childValue) ? 0 : childValue;
		}
		// With no children this is 0 / 0, so the result is NaN.
		result /= count;
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getNodeStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
		throw new IllegalStateException("ArithmeticMean field is not implemented for strings");
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	protected String getLeafStringValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
		throw new IllegalStateException("ArithmeticMean field is not implemented for strings");
	}

	/**
	 * {@inheritDoc}
	 */
	public String getStringValue(RPTEvent event, RPTTreeElement treeElement, RPTNode node, RPTNode childNode, int changeReason) {
		throw new IllegalStateException("ArithmeticMean field is not implemented for strings");
	}
}
