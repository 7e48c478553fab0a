/*
 * Keeps a parent's aggregate for one field in step with its children. visitParent routes each
 * child change by visitFor to a handler, and each handler calls ValueMath.adjustValue on the
 * parent's actual value. Before that call, a new child clears the parent's previous value, while
 * add, replace and remove set it from the aggregate.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.value.ValueMath;

public class AggregatedField extends BusinessField {
    protected AggregatedField() {
    }

    protected AggregatedField(int tag) {
        super(tag);
    }

    @Override
    public void visitBusinessFieldTradeEntityWithChildren(TradeEntity te, int visitFor) {
        // Walks te's direct children from first to last and applies the same visitFor to each
        // child against te.
        for(TradeEntity child = (TradeEntity) te.firstChild(); child != null; child = (TradeEntity) child.next()) {
            visitBusinessFieldTradeEntity(te, child, visitFor);
        }
    }

    @Override
    public void visitBusinessFieldTradeEntity(TradeEntity te, TradeEntity child, int visitFor) {
        visitParent(te, child, visitFor);
    }

    // visitFor: 1 = new, 2 = replace, 3 = remove, 4 = add
    protected void visitParent(TradeEntity parent, TradeEntity child, int visitFor) {
        if (visitFor == OMS.VISIT_FOR_NEW)
            visitParentForNew(parent, child);
        else if (visitFor == OMS.VISIT_FOR_REPLACE)
            visitParentForReplace(parent, child);
        else if (visitFor == OMS.VISIT_FOR_REMOVE)
            visitParentForRemove(parent, child);
        else if (visitFor == OMS.VISIT_FOR_ADD)
            visitParentForAdd(parent, child);
        else
            throw new IllegalArgumentException("Valid values: OMS.VISIT_FOR_NEW, OMS.VISIT_FOR_REPLACE, OMS.VISIT_FOR_REMOVE");
    }

    protected void visitParentForNew(TradeEntity parent, TradeEntity child) {
        ELTValue aggrValue = parent.getActualValue(tag_);
        ELTValue value = child.getActualValue(tag_);

        // A child with no value for the tag leaves both the parent's actual value and its previous
        // value untouched.
        if(value == null)
            return;

        // For a new entity the previous value is emptied rather than set from the aggregate,
        // unlike in the add, replace and remove handlers.
        parent.getPreviousValue(tag_).clear();

        ValueMath.adjustValue(aggrValue, null, value);
    }

    protected void visitParentForAdd(TradeEntity parent, TradeEntity child) {
        ELTValue aggrValue = parent.getActualValue(tag_);
        ELTValue value = child.getActualValue(tag_);

        if(value == null)
            return;

        ((Value)parent.getPreviousValue(tag_)).setValue(aggrValue);

        ValueMath.adjustValue(aggrValue, null, value);
    }

    protected void visitParentForReplace(TradeEntity parent, TradeEntity child) {
        ELTValue aggrValue = parent.getActualValue(tag_);
        ELTValue value = child.getActualValue(tag_);

        if(value == null)
            return;

        ((Value)parent.getPreviousValue(tag_)).setValue(aggrValue);

        ELTValue previousValue = child.getPreviousValue(tag_);

        // Replace is the only handler that passes the child's previous value as the second
        // argument; new and add pass null there.
        ValueMath.adjustValue(aggrValue, previousValue, value);
    }

    protected void visitParentForRemove(TradeEntity parent, TradeEntity child) {
        ELTValue aggrValue = parent.getActualValue(tag_);
        ELTValue value = child.getActualValue(tag_);

        if(value == null)
            return;

        ((Value)parent.getPreviousValue(tag_)).setValue(aggrValue);

        // Remove passes the child's value as the second argument and null as the third, the
        // reverse of the new and add calls.
        ValueMath.adjustValue(aggrValue, value, null);
    }
}
