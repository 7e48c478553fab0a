/*
 * Records state query over the children of the nodes found by group-value paths from the root,
 * optionally keeping only nodes that pass a filter expression. Without a filter the path-based
 * iterator creator is used directly; with one it is wrapped in a selective creator with an
 * expression acceptor. The paths and filter are kept for the getters.
 */
package com.zalrizo.report.tree.query;

import com.zalrizo.report.IRPTQueryMetaData;
import com.zalrizo.report.RPTDefaultQueryMetaData;
import com.zalrizo.report.buffered.tree.RPTBufferedTreeElement;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.tree.RPTTreeElement;

public class RPTRootNodeRecordsStateQuery extends RPTNodeRecordsStateQuery {

  static final long serialVersionUID = 2223020764053275848L;
  private static final String QUERY_TYPE = "Root node records state query";

  private Object[][] groupValuePaths_;
  private String filterExpression_;

  public RPTRootNodeRecordsStateQuery() {
    // Uses an empty array of paths, unlike the filter-only constructor, which supplies one empty
    // path.
    this(new Object[0][]);
  }

  public RPTRootNodeRecordsStateQuery(Object[][] groupValuePaths) {
    super(new RPTRootNodeIteratorCreator(groupValuePaths));
    groupValuePaths_ = groupValuePaths;
  }

  public RPTRootNodeRecordsStateQuery(Object[][] groupValuePaths, String filterExpression) {
    super (new RPTSelectiveNodeIteratorCreator(
      new RPTRootNodeIteratorCreator(groupValuePaths),
      new RPTExpressionNodeAcceptor(filterExpression)));
    groupValuePaths_ = groupValuePaths;
    filterExpression_ = filterExpression;
  }

  public RPTRootNodeRecordsStateQuery(String filterExpression) {
    // One empty path is the starting point, and the filter is applied to the resulting nodes.
    this(new Object[1][0], filterExpression);
  }

  public static IRPTQueryMetaData getMetaData() {
    // Accepts plain and buffered tree elements and reports record events.
    return new RPTDefaultQueryMetaData (RPTRootNodeRecordsStateQuery.class, QUERY_TYPE,
      new Class[] { RPTTreeElement.class, RPTBufferedTreeElement.class },
      new Class[] { RPTRecordEvent.class } );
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
