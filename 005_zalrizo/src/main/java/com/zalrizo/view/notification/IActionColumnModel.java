package com.zalrizo.view.notification;

import javax.swing.table.TableColumn;

/**
 * Maps an action's data items to table columns, and converts data for storing.
 */
public interface IActionColumnModel
{
  /**
   * Count of columns currently shown. It must agree with getColumn and with the length of the
   * getData result.
   */
  public int getColumnCount();

  /**
   * return column which need to be used for display specific data
   *
   * @param index int index for column
   * @return displaying column
   */
  public TableColumn getColumn(int index);


  /**
   * hide certain data column. Need to be used when another
   * action have a column with some data
   * As example - in action for alert (displaying message but
   * inheriting data with event flag
   *
   * @param index int index of hidden column
   */
  public void hideData(int index);

  /**
   * Returns null when the data enables nothing. Otherwise it returns the items with a missing flag
   * replaced by false.
   */
  public Object[] convertData(Object[] data);


  /**
   * return data for editing specific for column model
   *
   * @param action INotificationAction action which is editing
   * @return Object[]
   */
  public Object[] getData(INotificationAction action);

}
