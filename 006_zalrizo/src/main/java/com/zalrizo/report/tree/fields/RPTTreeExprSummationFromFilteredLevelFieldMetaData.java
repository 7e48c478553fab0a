package com.zalrizo.report.tree.fields;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.report.tree.RPTTreeMetaDataException;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

/**
 * This class represents the meta-data for an expression summation field for a tree report.
 * 
 */
public class RPTTreeExprSummationFromFilteredLevelFieldMetaData extends RPTTreeExprFromLevelFieldMetaData {
  /**
   * A boolean expression used as filter for the nodes of the level whose values are summed.
   */
  protected String levelNodeFilter_;


  public String getLevelNodeFilter() {
    return this.levelNodeFilter_;
  }

  public void setLevelNodeFilter(String levelNodeFilter) {
    this.levelNodeFilter_ = levelNodeFilter;
  }


  /**
   * Overriden to validate also the level node filter expression.
   * 
   * @throws RPTMetaDataException
   */
  public void checkStructure() throws RPTMetaDataException {
    // The base checks run before the filter is parsed, so errors in the inherited settings are
    // reported first.
    super.checkStructure();
    try {
      // The expression is built only to parse the filter against fieldsMetaData_ and is then
      // discarded. A parse failure is rethrown as a field-expression error carrying this field's
      // identifier.
      new BoolExpr(fieldsMetaData_, levelNodeFilter_);
    } catch (ExprException ex) {
      throw RPTTreeMetaDataException.createErrorInFieldExpression(getIdentifier(), ex);
    }
  }
}
