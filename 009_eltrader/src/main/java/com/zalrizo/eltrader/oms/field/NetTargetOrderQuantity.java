/*
 * Computes net target order quantity during a visit of the trade tree and stores it back on each
 * entity under its own tag. At trade-side level it finds the first descendant that carries both a
 * target quantity and a target side, then sums over every node at that descendant's level beneath
 * the side. At other levels it either takes net order quantity directly or sums children through
 * visitTradeCollection, depending on strategy id and name. Negative infinity marks a missing
 * quantity throughout.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.objectspace.jgl.BinaryFunction;
import com.zalrizo.util.value.Value;

public class NetTargetOrderQuantity extends CalculatedField {
    public NetTargetOrderQuantity() {
        tag_ = OMS.BF_NET_TARGET_ORD_QTY;
        type_ = Value.typeDouble;
    }

    /**
     * Mutable holder passed as the traversal argument, so the anonymous callback can add to a
     * running total.
     */
    class Sum {
        double value;
    }

    public void visitBusinessFieldTradeEntity(final TradeEntity te) {
        double value;

        switch (te.levelId()) {
            case OMS.KIND_TRADE_SIDE:
            {
                // retrieve the first child node that contains the target order
                // quantity identifier (has the quantity and side tags set).

                TradeEntity child;
                // Walks down first children only, never siblings. The loop ends with child null if
                // no entity on that path has both fields.
                for (child = (TradeEntity) te.firstChild(); null != child; child = (TradeEntity) child.firstChild()) {
                    if (child.isFieldPresent(OMS.BF_NET_TARGET_ORD_QTY) && child.isFieldPresent(OMS.BF_TARGET_SIDE)) {
                        break;
                    }
                }

                // If we have such a node.
                if (null != child && child.hasFields()) {
                    // Sum up all target order quantities of this type of nodes
                    // (having the same side value).
                    final Sum sum = new Sum();
                    // Every node at the found descendant's level is summed, not just the one the
                    // loop stopped on.
                    final int neededLevelId = child.levelId();
                    te.tree().preorderTraversal(te, new BinaryFunction() {
                        public Object execute(Object n, Object theSum) {
                            final TradeEntity node = ((TradeEntity) n);
                            if (node.levelId() == neededLevelId) {


                                // The strategy id is read from the side entity te, not from the
                                // visited node, so one rule applies to the whole subtree.
                                final String strgyId = CalculatedField.getStringValue(te, OMS.BF_STRATEGY_ID);
                                // With no strategy, or with manual orders, net order quantities
                                // are summed whatever the target side is.
                                if ("" == strgyId || strgyId.equals("Manual Orders")) {
                                    final double part = CalculatedField.getDoubleValue(node, OMS.BF_NET_ORDER_QUANTITY);
                                    if (Double.NEGATIVE_INFINITY != part) {
                                        ((Sum) theSum).value += part;
                                    }
                                } else {
                                    final double part = CalculatedField.getDoubleValue(node, OMS.BF_NET_TARGET_ORD_QTY);
                                    if (Double.NEGATIVE_INFINITY != part) {
                                        final String side = CalculatedField.getStringValue(node, OMS.BF_TARGET_SIDE);
                                        // Only nodes whose target side equals the side entity's
                                        // name count. For example, nodes holding 100 and 50 on the
                                        // matching side and 70 on another give 150.
                                        if (side.equals(te.name())) {
                                            ((Sum) theSum).value += part;
                                        }
                                    }
                                }
                            }

                            return n;
                        }
                    }, sum);

                    value = sum.value;
                } else // No child node with the target order quantity
                    // identifier.
                {
                    // Negative infinity is stored so that later readers treat the quantity as
                    // absent.
                    value = Double.NEGATIVE_INFINITY;
                }

                putDoubleValue(te, tag_, value);
            }
            break;

            default:
            {
                final String strgyId = CalculatedField.getStringValue(te, OMS.BF_STRATEGY_ID);
                if ("" == strgyId || strgyId.equals("Manual Orders")) {
                    final String strgyName = CalculatedField.getStringValue(te, OMS.BF_STRATEGY_NAME);
                    // With no strategy id and a first child that already holds this tag, the
                    // children's values are summed instead of reading net order quantity.
                    if ("" == strgyId && null != te.firstChild() && null != ((TradeEntity) te.firstChild()).getValueIfPresent(tag_)) {
                        visitTradeCollection(te);
                    } else if ("" == strgyName || !strgyName.equals("Manual")) {
                        value = CalculatedField.getDoubleValue(te, OMS.BF_NET_ORDER_QUANTITY);
                        putDoubleValue(te, tag_, value);
                    }
                } else {
                    // With a named strategy, values come only from the children. If the first
                    // child lacks the tag, nothing is written.
                    if (null != te.firstChild() && null != ((TradeEntity) te.firstChild()).getValueIfPresent(tag_)) {
                        visitTradeCollection(te);
                    }
                }
            }
        }
    }
}
