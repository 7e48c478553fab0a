/*
 * Tree state query that walks levels from a top level to an optional last level, accepting nodes
 * through an RPTPermissionedNodeAcceptor for the top level. When a filter expression is built for
 * a flow converter, the user's level-filter permission expression for the top level is combined
 * with the query's own filter. The constructor keeps the top level, filter and metadata identifier
 * for the getters, and toString reports the query type and acceptor.
 */
package com.zalrizo.report.tree.query;

import com.zalrizo.report.IRPTQueryMetaData;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTQueryMetaDataRegistry;
import com.zalrizo.report.tree.IRPTTreeMetaData;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.expr.ExprException;
import com.zalrizo.util.expr.bool.BoolExpr;

/**
 * This query should be used in permissioned environment only. It determines
 * whether the node should be accepted on the basis of optional filter expression
 * and permissions.
 */
public class RPTPermissionedTreeStateQuery extends RPTTreeStateQuery {

  static final long serialVersionUID = 7865695876504576946L;
  private static final String QUERY_TYPE = "Multi-level filter";

  private String filterExpression_;
  Object metaDataId_;
  Object topLevelId_;

  public RPTPermissionedTreeStateQuery(Object topLevelId, String filterExpression, Object metaDataId) {
    this(topLevelId, filterExpression, metaDataId, null);
  }

  public RPTPermissionedTreeStateQuery(Object topLevelId, String filterExpression,
                                       Object metaDataId, Object lastLevelId) {
    // The acceptor is bound to the current user's ticket from GlobalSystem at construction.
    super(new RPTPermissionedNodeAcceptor(GlobalSystem.getUserTicket(),
            topLevelId, filterExpression, metaDataId), topLevelId, filterExpression, lastLevelId);
    topLevelId_ = topLevelId;
    filterExpression_ = filterExpression;
    metaDataId_ = metaDataId;
    lastLevelId_ = lastLevelId;
  }

  public static IRPTQueryMetaData getMetaData() {
    return new QueryMetaData();
  }

  @Override
  protected BoolExpr createExpressionForFlowConverter(IRPTTreeMetaData treeMetaData,
                                                      String expressionString) throws ExprException {

    // The query's filter and the top level's permission expression are each built by the base
    // method and joined with the default operation; if the filter yields null, the permission
    // expression is used alone. E.g. filter "Qty>0" with permission "Desk='A'" gives one
    // expression holding both.
    BoolExpr expression = super.createExpressionForFlowConverter(treeMetaData, expressionString);
    BoolExpr permissionExpression = super.createExpressionForFlowConverter(treeMetaData,
            RPTPermissionedNodeAcceptor.getUserExpressionForLevel(treeMetaData.getIdentifier(),
                    topLevelId_, getUserTicket()));
    if (expression != null) {
      expression.addElementWithDefaultOperation(permissionExpression);
    } else {
      expression = permissionExpression;
    }
    return expression;
  }

  @Override
  public String toString() {
    String q;
    // Falls back to the class name when the query registry is not yet initialized.
    if (RPTQueryMetaDataRegistry.isInitialized()) {
      q = RPTQueryMetaDataRegistry.getInstance().
              getQueryTypeByClass(this.getClass());
    } else {
      q = this.getClass().getName();
    }
    // The cast requires that the iterator creator is a selective one built around the acceptor.
    return "Query [type = '" + q + "' acceptor=" +
            (((RPTSelectiveNodeIteratorCreator) iteratorCreator_).
            getNodeAcceptor()) + "]";
  }

  public Object getTopLevelId() {
    return topLevelId_;
  }

  public String getFilterExpression() {
    return filterExpression_;
  }

  public Object getMetaDataId() {
    return metaDataId_;
  }

  @Override
  public boolean equals(Object obj) {
    if (obj == this) {
      return true;
    } else {
      return super.equals(obj);
    }
  }

  // Inner classes
  static class QueryMetaData extends RPTAbstractTreeQueryMetaData {
    public QueryMetaData() {
      // No event classes are registered for this query type.
      super(RPTPermissionedTreeStateQuery.class, QUERY_TYPE, null);
    }

    public IRPTStateQuery createDefaultQuery(RPTTreeElementSpec treeSpec) {
      if (treeSpec != null) {
        // The default query runs from the first to the last grouping level of the tree spec with
        // an empty filter.
        Object[] grouperIds = treeSpec.getGrouperIds();
        return new RPTPermissionedTreeStateQuery(grouperIds[0], "",
                treeSpec.getTreeMetaDataIdentifier(), grouperIds[grouperIds.length - 1]);
      } else {
        return null;
      }
    }
  }
}
