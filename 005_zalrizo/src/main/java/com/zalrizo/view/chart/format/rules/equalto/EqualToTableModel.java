package com.zalrizo.view.chart.format.rules.equalto;

import java.awt.Color;
import java.util.Vector;

import javax.swing.table.DefaultTableModel;

/**
 * When no valid-values list is in use, the model adds one virtual last row that shows the default
 * color. That row is not stored in dataVector; super.getRowCount() counts only the stored rows.
 */
class EqualToTableModel extends DefaultTableModel {

  private static final long serialVersionUID = 1L;

  /**
	 * Names of the columns which appear in the table.
	 */
	protected static final String[] COLUMN_NAMES = {"Value to compare", "Color"};

	protected static final Color DEFAULT_COLOR = Color.black;

	/**
	 * Color which is applied for values which differs from fixed ones.
	 */
	protected Color defaultColor_ = DEFAULT_COLOR;
  
  /**
   * Indicates whether list of valid values is used as source. In this case
   * value list cannot be modified by user
   */
  protected boolean isValidValuesUsed_ = false;

	/**
	 * Sets the value in the cell at <code>columnIndex</code> and
	 * <code>rowIndex</code> to <code>value</code>. Data change event
	 * is fired.
	 * 
	 * @param value the new value
	 * @param rowIndex the row whose value is to be changed
	 * @param columnIndex the column whose value is to be changed
	 * @throws ArrayIndexOutOfBoundsException if any index isn't valid
	 * @see #getValueAt
	 * @see #isCellEditable
	 */
	@Override
	public void setValueAt(Object value, int rowIndex, int columnIndex) {
		// Any row index past the stored rows refers to the virtual default row. On that row only
		// the color column, column 1, can be set.
		if (rowIndex < super.getRowCount())
			super.setValueAt(value, rowIndex, columnIndex);
		else {
			if (columnIndex != 1)
				throw new IllegalArgumentException();
			defaultColor_ = (Color) value;
			fireTableDataChanged();
		}
	}

	/**
	 * Clears all the data.
	 */
	public void clear() {
		dataVector.clear();
		defaultColor_ = DEFAULT_COLOR;
		isValidValuesUsed_ = false;
		fireTableDataChanged();
	}

	/**
	 * Adds row with given value and color. 
	 * @param value Value to add.
   * @param color Color to add for given value.
	 */
	public void addRow(Object value, Color color) {
		int row = super.getRowCount();
		Vector newRow = convertToVector(new Object[] { value, color });
		dataVector.add(row, newRow);
		fireTableRowsInserted(row, row);
	}

	/**
	 * Sets new value for default color.
	 * @param defaultColor New default color to set.
	 */
	public void setDefaultColor(Color defaultColor) {
		this.defaultColor_ = defaultColor;
		fireTableDataChanged();
	}

	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// The color column is always editable. The value column can be edited only on stored rows,
		// and only outside valid-values mode.
		return columnIndex != 0
				|| (rowIndex != super.getRowCount() && !isValidValuesUsed_);
	}

	@Override
	public String getColumnName(int columnIndex) {
		return COLUMN_NAMES[columnIndex];
	}

	@Override
	public int getColumnCount() {
		return COLUMN_NAMES.length;
	}

	@Override
	public int getRowCount() {
		// In valid-values mode there is no default row, so the count equals the stored rows.
		int add = isValidValuesUsed_ ? 0 : 1;
		return super.getRowCount() + 1 * add;
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		if (rowIndex != super.getRowCount())
			return super.getValueAt(rowIndex, columnIndex);
		// The virtual row has a null value and shows the default color.
		return (columnIndex == 0) ? null : defaultColor_;
	}

	/**
	 * Returns colors from internal table model.
	 */
	public Color[] getColors() {
		// Only stored rows are read, so the default row is left out. Example: with 2 stored rows,
		// getRowCount() returns 3 but the result holds 2 colors.
		int rowCount = super.getRowCount();
		Color[] result = new Color[rowCount];
		for (int i = 0; i != rowCount; i++) {
			result[i] = (Color) getValueAt(i, 1);
		}
		return result;
	}

	/**
	 * Returns default color from internal table model.
	 */
	public Color getDefaultColor() {
		return this.defaultColor_;
	}

	/**
	 * Returns values from model as array.
	 */
	public Object[] getValues() {
		int rowCount = super.getRowCount();
		Object[] result = new Object[rowCount];
		for (int i = 0; i != rowCount; i++) {
			result[i] = getValueAt(i, 0);
		}
		return result;
	}

	/**
	 * Clears values filling model with specified valid values and
	 * prohibits editing index column of model in this case. It is allowed
	 * to change colors, row adding/removing disabled.
	 * @param values
	 */
	public void setupValidValues(Object[] values) {
		// The fixed value list is written straight into dataVector, and every row starts black.
		dataVector.clear();
		defaultColor_ = DEFAULT_COLOR;
		isValidValuesUsed_ = true;
		for (int i = 0; i < values.length; i++) {
			Vector newRow = convertToVector(new Object[] { values[i],
					defaultColor_ });
			dataVector.add(newRow);
		}
		fireTableDataChanged();
	}
	
}
