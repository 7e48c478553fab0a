/*
 * Stores the fill quantity as a percentage of the target order quantity on trade collections and
 * business-field entities, truncated to two decimals.
 */
package com.zalrizo.eltrader.oms.field;

import com.zalrizo.eltrader.oms.OMS;
import com.zalrizo.eltrader.oms.TradeEntity;
import com.zalrizo.util.value.Value;

public class PercentageTargetFilled extends CalculatedField {
  public PercentageTargetFilled() {
    tag_ = OMS.BF_PCT_TARGET_FILLED;
    type_ = Value.typeDouble;
  }
  public void visitBusinessFieldTradeEntity(TradeEntity te) {
    visitTradeCollection(te);
  }
  public void visitTradeCollection(TradeEntity te) {
    double targetOrderQty = CalculatedField.getDoubleValue(te, OMS.BF_TARGET_ORD_QTY);
    double fillOrderQty = CalculatedField.getDoubleValue(te, OMS.BF_FILL_QUANTITY);
    String targetCrossSide = CalculatedField.getStringValue(te, OMS.BF_TARGET_SIDE);

    double v;
    // A missing or zero target, or a missing fill, yields NEGATIVE_INFINITY instead of dividing.
    if (Double.NEGATIVE_INFINITY == targetOrderQty || 0.0 == targetOrderQty || Double.NEGATIVE_INFINITY == fillOrderQty) {
      v = Double.NEGATIVE_INFINITY;
    } else if ("" == targetCrossSide) {
      // For example, a fill of 1 against a target of 3 gives 10000/3 = 3333.33, which is cast to
      // 3333 and then becomes 33.33.
      v = (int)((10000 * fillOrderQty) / targetOrderQty) / 100.0;
    } else {
      // find the enclosing level 2 ancestor
      TradeEntity parent = (TradeEntity) te.parent();
      while (null != parent && parent.levelId() != 2) {
        parent = (TradeEntity) parent.parent();
      }
      
      // With a target side set, the value is dropped when the nearest level 2 ancestor's name
      // differs from it; when there is no such ancestor, the percentage is still computed.
      if (null != parent && !targetCrossSide.equals(parent.name())) {
        v = Double.NEGATIVE_INFINITY;
      } else {
        v = (int)((10000 * fillOrderQty) / targetOrderQty) / 100.0;
      }
    }
    putDoubleValue(te, tag_, v);
  }
}
