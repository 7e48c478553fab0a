package com.zalrizo.report.mditree.view.table;

import com.zalrizo.report.view.util.table.IRPTColumnSortingOrderInfo;
import com.zalrizo.report.view.util.table.RPTColumnSortingOrderInfo;
import com.zalrizo.util.UtilityFunctions;

/**
 * A {@link IRPTColumnSortingOrderInfo} implementation used by
 * {@link RPTTreeSelectionTableView} to store additional information about
 * user-selected sorting order - a grouping level, below which (including
 * the level itself) the whole subtree is sorted by this sorting order.
 */
public class RPTAdvancedSortingOrderInfo extends RPTColumnSortingOrderInfo {

  /**
   * Set only by the constructors, so the level is fixed for the life of the instance; null means
   * the sort is not limited to a grouping level.
   */
  private Object groupingLevel_;

  /**
   * Creates an instance of this class as a copy from the specified
   * {@link IRPTColumnSortingOrderInfo} and an associated grouping level
   * identifier.
   * 
   * @param orderInfo
   *          The {@link IRPTColumnSortingOrderInfo} to take the order
   *          information from.
   * @param groupingLevel
   *          Identifier of a grouping level for {@link RPTTreeSelectionTableView}.
   * @throws NullPointerException
   *           If <code>orderInfo</code> is null.
   * @see IRPTNodeData#getGrouperIdentifier()
   */
  public RPTAdvancedSortingOrderInfo(IRPTColumnSortingOrderInfo orderInfo, Object groupingLevel) {
    // The copy constructor rejects a null orderInfo before the grouping level is set. Only the
    // sorting conditions are copied; any grouping level orderInfo carries is replaced by
    // groupingLevel.
    super(orderInfo);
    groupingLevel_ = groupingLevel;
  }

  /**
   * Creates an instance of this class.
   * 
   * @param order
   *          Identifiers of the selected columns in order in which they must
   *          be sort the data by.
   * @param directions
   *          Sorting directions of the columns.
   * @param groupingLevel
   *          Identifier of a grouping level for {@link RPTTreeSelectionTableView}.
   *          null means "no restriction".
   * @see IRPTNodeData#getGrouperIdentifier()
   */
  public RPTAdvancedSortingOrderInfo(Object[] order, boolean[] directions, Object groupingLevel) {
    super(UtilityFunctions.toStringArray(order), directions);
    groupingLevel_ = groupingLevel;
  }

  /**
   * Returns an associated grouping level, below which (including the level
   * itself) the whole subtree is sorted by this sorting order; null means
   * no specific grouping level restriction.
   */
  public Object getGroupingLevel() {
    return groupingLevel_;
  }
}
