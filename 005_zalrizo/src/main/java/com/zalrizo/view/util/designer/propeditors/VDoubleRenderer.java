/*
 * Table cell renderer that shows numeric values formatted by
 * StringConvertUtilityFunctions.doubleToString.
 */
package com.zalrizo.view.util.designer.propeditors;

import com.zalrizo.util.StringConvertUtilityFunctions;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class VDoubleRenderer extends DefaultTableCellRenderer
{
  private static final long serialVersionUID = -6610470954483736990L;

  public VDoubleRenderer()
  {
    super();
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column)
  {
    Component ret = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row,
        column);
    // Replaces the text set by super: the value's string is parsed as a double, so Integer 3
    // becomes 3.0 before formatting. A non-numeric string throws NumberFormatException, and null
    // clears the cell.
    setValue(value != null ? StringConvertUtilityFunctions.doubleToString(Double.valueOf(
        value.toString()).doubleValue()) : null);
    return ret;
  }

}
