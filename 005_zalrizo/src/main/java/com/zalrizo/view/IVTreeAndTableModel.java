package com.zalrizo.view;

import javax.swing.tree.TreePath;

/**
 * This interface defines tree model with table for tree based
 * views.
 * 
 *
 */

public interface IVTreeAndTableModel {

	/**
	 * Returns the number of available rows.
	 *
	 * @param treePath path to tree node selected in tree and which contains
	 * information to display.
	 *
	 * @return the number of available rows.
	 */
	public int getRowCount(TreePath treePath);

	/**
	 * Returns the number of available columns.
	 *
	 * @param treePath path to tree node selected in tree and which contains
	 * information to display.
	 *
	 * @return the number of available columns.
	 */
	public int getColumnCount(TreePath treePath);

	/**
	 * Returns the column name.
	 *
	 * @param treePath path to tree node selected in tree and which contains
	 * information to display.
	 * @param column the index of column for which table name should be returned.
	 *
	 * @return a name for this column using the string value of the appropriate member in columnNames.
	 */
	public String getColumnName(TreePath treePath, int column);

	/**
	 * Returns true if the cell at rowIndex and columnIndex is editable.
	 *
	 * @param treePath path to tree node selected in tree and which contains
	 * information to display.
	 * @param rowIndex index of row whose cell is to be checked.
	 * @param columnIndex index of column whose cell is to be checked.
	 *
	 * @return true if the cell at rowIndex and columnIndex is editable.
	 */
	public boolean isCellEditable(TreePath treePath, int rowIndex, int columnIndex);

	/**
	 * Returns the value for the cell at columnIndex and rowIndex.
	 * @param treePath path to tree node selected in tree and which contains
	 * information to display.
	 * @param rowIndex  the row whose value is to be looked up
	 * @param columnIndex the column whose value is to be looked up
	 * @return the value Object at the specified cell
	 */
	public Object getValueAt(TreePath treePath, int rowIndex, int columnIndex);

	/**
	 * Returns object that represents root of this model.
	 * 
	 * @return object that represents root of this model.
	 */
	public Object getRoot();

	/**
	 * Sets the value for cell designated by row and column in table corresponding to
	 * tree object designated by treePath, to value.
	 * 
	 * @param aValue new value of cell in selected table.
	 * @param rowIndex index of row in table.
	 * @param columnIndex index of column in table.
	 * @param treePath path to tree item selected in tree and defining table in which change happens.
	 *
	 * @see TableCellEditor#getCellEditorValue()
	 */
	public void setValueAt(TreePath treePath, Object aValue, int rowIndex, int columnIndex);

	/**
	 * Returns true if node is a leaf.
	 * 
	 * @param node the node to check.
	 * 
	 * @return true if node is a leaf.
	 */
	public boolean isLeaf(Object node);

	/**
	 * Returns the index of child in parent.
	 * 
	 * @param parent parent of child to find index of.
	 * @param child child to find index of.
	 * 
	 * @return the index of child in parent, or -1 if it is not child of parent.
	 */
	public int getIndexOfChild(Object parent, Object child);

	/**
	 * Returns the child of parent at index index in the parent's child array.
	 * 
	 * @param parent parent of child to get.
	 * @param index index of child to get.
	 * 
	 * @return the child of parent at index index.
	 */
	public Object getChild(Object parent, int index);

	/**
	 * Returns the number of children of parent node including files that are of type
	 * not declared as allowed.
	 * 
	 * @param parent the node to get child count of.
	 * 
	 * @return the number of children of parent node including files that are of type
	 * not declared as allowed.
	 */
	public int getChildCount(Object parent);

	/**
	 * Adds TreeModelListener to current model in order to receive
	 * notifications about model changes.
	 * 
	 * @see VTreeModel#addTreeModelListener(IVTreeAndTableModelListener)
	 */
	public void addTreeAndTableModelListener(IVTreeAndTableModelListener l);
	
	/**
	 * Removes TreeModelListener from current list of listeners registered at model.
	 * 
	 * @see VTreeModel#removeTreeModelListener(IVTreeAndTableModelListener)
	 */
	public void removeTreeAndTableModelListener(IVTreeAndTableModelListener l);

	/**
	 * Called when user modifies tree object (registry or leaf entry). If path designates
	 * registry - modifies its name; if it designates leaf entry - modifies its key.
	 * newValue is String object which contains new name or key.
	 * 
	 * @param path path to tree object being modified.
	 * @param newValue new value of the modified object.
	 * 
	 * @see VTreeModel#valueForPathChanged(TreePath, Object)
	 */
	public void valueForPathChanged(TreePath path, Object newValue);
	
}
