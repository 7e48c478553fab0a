/*
 * Declares a grid of actions addressed by row and column index, plus per-column actions, row
 * headers and a row-header column name.
 */
package com.zalrizo.view.notification;

public interface INotificationTableModel {
	public int getRowCount();
	public int getActionCount();
	public INotificationAction getAction(int rowIndex, int colIndex);
	public INotificationAction getActionForColumn(int colIndex);
	public Object getRowHeader(int rowIndex);
	public String getRowHeaderColumnName();
}
