package com.zalrizo.view.chart.format.rules.compareto;

import java.awt.Color;

import javax.swing.table.AbstractTableModel;

/**
 * TableModel for compare to rule
 */
class CompareToTableModel extends AbstractTableModel {

    private static final long serialVersionUID = 1L;

    /**
     * These are the names for the table's columns.
     */
    protected final static String[] COLUMN_NAMES = {"Condition", "Color"};

    /**
     * Currently supported conditions
     */
    protected final static String[] CONDITION_NAMES = {"less values", "equal values", "greater values"};

    /**
     * Default color
     */
    protected final static Color DEFAULT_COLOR = Color.black;

    /**
     * The colors entered by the user.
     */
    protected Color colors_[] = new Color[]{DEFAULT_COLOR, DEFAULT_COLOR, DEFAULT_COLOR};

    // @see AbstractTableModel.setValueAt(Object, int, int)
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        // Only column 1 holds colors; writes to column 0 are ignored. Rows map 0 to less, 1 to
        // equal and 2 to greater, matching CONDITION_NAMES.
        if (columnIndex == 1) {
            colors_[rowIndex] = (Color) aValue;
            // Fires a whole-table change, while the per-condition setters below fire a single row
            // update.
            fireTableDataChanged();
        }
    }

    /*
    * Resets all colors to the default color.
    */
    public void clear() {
        for (int i = 0; i != colors_.length; i++) {
            colors_[i] = DEFAULT_COLOR;
        }
        fireTableDataChanged();
    }

    /**
     * it is used for notifying table about color changes
     * @param color   new color
     */
    public void setColorForGreaterValues(Color color) {
        colors_[2] = color;
        fireTableRowsUpdated(2, 2);
    }

    /**
     * it is used for notifying table about color changes
     * @param color   new color
     */
    public void setColorForEqualValues(Color color) {
        colors_[1] = color;
        fireTableRowsUpdated(1, 1);
    }

    /**
     * it is used for notifying table about color changes
     * @param color   new color
     */
    public void setColorForLessValues(Color color) {
        colors_[0] = color;
        fireTableRowsUpdated(0, 0);
    }

    /**
     * JTable uses this method to determine which types of cells are editable.
     * The condition's name are NOT modifiable.
     */
    public boolean isCellEditable(int row, int col) {
        // Column 0 shows the fixed condition names, so only the color column can be edited.
        return col != 0;
    }

    // @see AbstractTableModel.getColumnName(int)
    public String getColumnName(int column) {
        return COLUMN_NAMES[column];
    }

    // @see AbstractTableModel.getColumnCount()
    public int getColumnCount() {
        return COLUMN_NAMES.length;
    }

    // @see AbstractTableModel.getRowCount()
    public int getRowCount() {
        return colors_.length;
    }

    // @see AbstractTableModel.getValueAt(int, int)
    public Object getValueAt(int row, int col) {
        // Column 0 reads CONDITION_NAMES and any other column reads colors_. Both arrays have
        // three entries, so a row past 2 throws ArrayIndexOutOfBoundsException.
        return (col == 0) ? CONDITION_NAMES[row] : colors_[row];
    }

    /**
     * Returns the color corresponding to the "GREATER" condition.
     */
    public Color getColorForGreaterValues() {
        return colors_[2];
    }

    /**
     * Returns the color corresponding to the "EQUAL" condition.
     */
    public Color getColorForEqualValues() {
        return colors_[1];
    }

    /**
     * Returns the color corresponding to the "LESS" condition.
     */
    public Color getColorForLessValues() {
        return colors_[0];
    }
}
