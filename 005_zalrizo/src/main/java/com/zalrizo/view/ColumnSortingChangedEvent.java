package com.zalrizo.view;

import java.util.EventObject;

/**
 * get notification event after sorting order has changed
 *
 */
public class ColumnSortingChangedEvent extends EventObject {
  private static final long serialVersionUID = 1L;

  protected String columnName_;

  /**
   * direction_ is a Boolean, so it can be null as well as true or false. It is stored as passed.
   */
  protected Boolean direction_;

  protected boolean wasColumnOrderReset_;

  public ColumnSortingChangedEvent(Object source, String columnName,
      Boolean direction) {
    // Events built with this constructor report that the column order was not reset.
    this(source, columnName, direction, false);
  }

  public ColumnSortingChangedEvent(
      Object source,
      String columnName,
      Boolean direction,
      boolean wasColumnOrderReset
  ) {
    super(source);
    columnName_ = columnName;
    direction_ = direction;
    wasColumnOrderReset_ = wasColumnOrderReset;
  }

  /**
   * get column name which is sorted now
   * @return the column name
   */
  public String getColumnName() {
    return columnName_;
  }

  /**
   * get sorting side
   * @return the direction of sorting
   */
  public Boolean getDirection() {
    return direction_;
  }

  /**
   * After changing column properties the sorting order is
   * lost and it is flushed.
   * @return true if sorting order was reset.
   */
  public boolean wasColumnOrderReset() {
    return wasColumnOrderReset_;
  }
}
