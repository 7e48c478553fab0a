/*
 * Computes the gross target order quantity for each trade entity. At trade-side level, it finds
 * the first level of descendants that holds both target quantity and target side. It then sums the
 * target quantities at that level whose target side equals the side's name. At any other level, it
 * uses the entity's own target quantity or collects a child field. Negative infinity is stored
 * when no source is found.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.objectspace.jgl.BinaryFunction;
import com.zalrizo.util.value.Value;

public class GrossTargetOrderQuantity extends CalculatedField {
    public GrossTargetOrderQuantity() {
        tag_ = OMS.BF_GROSS_TARGET_ORD_QTY;
        type_ = Value.typeDouble;
    }

    /**
     * A mutable holder, so that the anonymous traversal function can add to a total declared
     * outside it.
     */
    class Sum {
        double value;
    }

    public void visitBusinessFieldTradeEntity(final TradeEntity te) {
        switch (te.levelId()) {
            case OMS.KIND_TRADE_SIDE:
                // find a child that has both field 36 and field 34
                TradeEntity child = (TradeEntity) te.firstChild();
                // Descends only through first children, so the level found on the leftmost path is
                // then used for every branch.
                while (null != child &&
                       (! child.isFieldPresent(OMS.BF_TARGET_ORD_QTY) ||
                        ! child.isFieldPresent(OMS.BF_TARGET_SIDE)))
                {
                    child = (TradeEntity) child.firstChild();
                }

                double value;
                // A side with no qualifying descendant gets negative infinity, while one that
                // finds the level but no matching name gets 0.
                if (null != child && child.hasFields())
                {
                    // sum all field 36 values whose field 34 equals the name of this object
                    final Sum theSum = new Sum();
                    // Every node at this level, in any branch of the subtree, is a candidate.
                    final int neededLevelId = child.levelId();

                    BinaryFunction func = new com.objectspace.jgl.BinaryFunction() {
                        public Object execute(Object obj1, Object obj2) {
                            final TradeEntity node = (TradeEntity) obj1;

                            if (node.levelId() == neededLevelId) {
                                double part = CalculatedField.getDoubleValue(node, OMS.BF_TARGET_ORD_QTY);
                                // Unknown quantities are skipped; e.g. a side named "BUY" with
                                // nodes (100, "BUY"), (50, "SELL") and (30, "BUY") sums to 130.
                                if (Double.NEGATIVE_INFINITY != part) {
                                    String FCG = CalculatedField.getStringValue(node, OMS.BF_TARGET_SIDE);
                                    if (FCG != null && FCG.equals(te.name())) {
                                        ((Sum)obj2).value += part;
                                    }
                                }
                            }
                            return obj1;
                        }
                    };

                    te.tree().preorderTraversal(te, func, theSum);
                    value = theSum.value;
                } else {
                    value = Double.NEGATIVE_INFINITY;
                }

                putDoubleValue(te, tag_, value);
                break;
            default:
                visitTradeCollection(te);
                break;
        }
    }

    public void visitTradeCollection(TradeEntity te) {
        double value;

        // The entity's own target quantity takes precedence over anything collected from its
        // children.
        if (te.isFieldPresent(OMS.BF_TARGET_ORD_QTY)) {
            value = CalculatedField.getDoubleValue(te, OMS.BF_TARGET_ORD_QTY);
        } else {
            TradeEntity child = (TradeEntity) te.firstChild();
            if (null != child &&
                child.hasFields()) {
                // The first child decides which field is collected from the children, and already
                // computed gross values are preferred over raw target quantities.
                if (child.isFieldPresent(OMS.BF_GROSS_TARGET_ORD_QTY)) {
                    value = collectDoubleValueFromChildren(te, OMS.BF_GROSS_TARGET_ORD_QTY);
                } else if (child.isFieldPresent(OMS.BF_TARGET_ORD_QTY)) {
                    value = collectDoubleValueFromChildren(te, OMS.BF_TARGET_ORD_QTY);
                } else {
                    value = Double.NEGATIVE_INFINITY;
                }
            } else {
                value = Double.NEGATIVE_INFINITY;
            }
        }

        putDoubleValue(te, tag_, value);
    }
}
