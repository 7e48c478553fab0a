/*
 * Subtree set state query rooted at group-value paths from the tree root, limited to an optional
 * last level and optionally filtered. The unfiltered form passes the paths to the base path
 * iterator creator, while the filtered form uses RPTRootNodeIteratorCreator, which yields the
 * children of the path nodes, wrapped with an expression acceptor. The paths and filter are kept
 * for the getters.
 */
package com.zalrizo.report.tree.query;

import com.zalrizo.report.IRPTQueryMetaData;
import com.zalrizo.report.RPTDefaultQueryMetaData;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeElement;
import com.zalrizo.report.tree.RPTTreeElement;

public class RPTRootSubtreeSetStateQuery extends RPTSubtreeSetStateQuery {

  static final long serialVersionUID = -2004483765155099319L;

  public static final String QUERY_TYPE = "Root subtree set state query";

  private Object[][] groupValuePaths_;
  private String filterExpression_;

  public RPTRootSubtreeSetStateQuery(Object[][] groupValuePaths) {
    // No last level is given.
    this(groupValuePaths, null);
  }

  public RPTRootSubtreeSetStateQuery(Object[][] groupValuePaths, Object lastLevelId) {
    super(new RPTIndependentPathNodeIteratorCreator(groupValuePaths), lastLevelId);
    groupValuePaths_ = groupValuePaths;
  }

  public RPTRootSubtreeSetStateQuery(String filterExpression, Object lastLevelId) {
    // The filter-only form starts from one empty path.
    this(new Object[1][0], filterExpression, lastLevelId);
  }

  public RPTRootSubtreeSetStateQuery(Object[][] groupValuePaths, String filterExpression, Object lastLevelId) {
    super(new RPTSelectiveNodeIteratorCreator(
      new RPTRootNodeIteratorCreator(groupValuePaths),
      new RPTExpressionNodeAcceptor(filterExpression)),
      lastLevelId);
    groupValuePaths_ = groupValuePaths;
    filterExpression_ = filterExpression;
  }

  public static IRPTQueryMetaData getMetaData() {
    // Supports plain and buffered tree elements; no event classes are listed.
    return new RPTDefaultQueryMetaData (RPTRootSubtreeSetStateQuery.class, QUERY_TYPE,
      new Class[] { RPTTreeElement.class, RPTBufferedTreeElement.class }, null );
  }

  public Object[][] getGroupValuePaths() {
    return groupValuePaths_;
  }

  /**
   * Null when the query was built without a filter.
   */
  public String getFilterExpression() {
    return filterExpression_;
  }
}
