/*
 * Edits a DecimalFormat cell as its pattern string and renders it as a label showing that pattern.
 * The editor keeps the incoming format so an invalid typed pattern can fall back to it.
 */
package com.zalrizo.view.util.designer.propeditors;

import com.zalrizo.view.VMultiformEditor;

import java.awt.Component;
import java.text.DecimalFormat;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class VNumberFormatCellEditor extends VMultiformEditor.VStringEditor implements
    TableCellRenderer
{
  private static final long serialVersionUID = 4862359462467588101L;

  /**
   * Set by getTableCellEditorComponent and read only when the typed pattern is rejected.
   */
  private transient DecimalFormat originalFormat;

  /**
   * @see com.zalrizo.view.VMultiformEditor.VStringEditor#getCellEditorValue()
   */
  @Override
  public Object getCellEditorValue()
  {
    // The typed pattern is parsed into a new DecimalFormat. An invalid pattern keeps
    // the format that was being edited.
    try
    {
      // A valid pattern such as "#,##0.00" always yields a new DecimalFormat instance, even when
      // it is unchanged.
      return new DecimalFormat(super.getCellEditorValue().toString());
    }
    catch (IllegalArgumentException e)
    {
      return originalFormat;
    }
  }

  @Override
  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
      int row, int column)
  {
    // The value must be a DecimalFormat; another type fails the cast and null fails at toPattern.
    originalFormat = (DecimalFormat)value;
    return super.getTableCellEditorComponent(table, ((DecimalFormat)value).toPattern(), isSelected,
        row, column);
  }

  /**
   * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
   *      java.lang.Object, boolean, boolean, int, int)
   */
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column)
  {
    // A new JLabel is built on every call, so selection and focus colors are not applied.
    return new JLabel(((DecimalFormat)value).toPattern());
  }

}
