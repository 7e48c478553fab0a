/*
 * Builds a display component for one value from the provider and field renderer info. One method
 * serves a JTable cell, the other serves use outside a table through an IValueProvider and column
 * names.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.IValueProvider;

import java.awt.Component;

import javax.swing.JTable;

public interface IValueTableCellRenderer {
  Component getRendererComponent(IRendererInfoProvider rendererInfoProvider, ValueRendererInfo valueRendererInfo, 
      IValueProvider valueProvider, String[] columnNames, Object obj,boolean hasFocus);
  Component getTableCellRendererComponent(IRendererInfoProvider rendererInfoProvider, ValueRendererInfo valueRendererInfo, 
      JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column);
}
