/*
 * Extends incremental child-to-parent summation with a per-node switch: for each node a subclass
 * decides whether its value comes from the subclass's own calculation or from the inherited sum
 * over its children. Subclasses also supply same-level dependencies and a hook that writes a
 * calculated value into a Value. The numeric lookup here replaces the inherited split between
 * leaves and parents.
 */
package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.tree.RPTNode;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.util.value.Value;

/**
 * Provides a way to provide the child to parent extended summation fields.
 *
 */
public abstract class RPTExtendedSummationFieldBase extends RPTSummationFieldBase {
    /**
     * Creates a new extended summation field object.
     * 
     * @param fieldMetaData field-specific meta data
     */
    public RPTExtendedSummationFieldBase(IRPTTreeFieldMetaData fieldMetaData) {
        super(fieldMetaData);
    }

    protected abstract boolean shouldCalculationBePerformed(RPTNode node);

    protected abstract void calculateNode(RPTNode node, Value v);

    public abstract Object[] getSameLevelDependencies(RPTTreeElementSpec treeElementSpec, Object levelId);

    /**
     * The getNumericValue below never routes a node here, so any call throws
     * IllegalStateException.
     */
    protected double getLeafNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        throw new IllegalStateException("This method should never be called");
    }

    public double getNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event) {
        double resultValue;
        // When the subclass declines, even a leaf goes to the summation over its children, and a
        // node without children sums to 0.
        if (shouldCalculationBePerformed(node)) resultValue = getNodeCalculatedNumericValue(node, treeElement, event);
        else resultValue = getNodeNumericValue(node, treeElement, event);
        return resultValue;
    }

    protected abstract double getNodeCalculatedNumericValue(RPTNode node, RPTTreeElement treeElement, RPTEvent event);
}
