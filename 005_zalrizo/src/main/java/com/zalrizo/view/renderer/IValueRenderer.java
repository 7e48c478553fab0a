package com.zalrizo.view.renderer;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.xml.XMLData;

import java.awt.Component;
import java.util.Vector;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A renderer that is both a Swing TableCellRenderer and an info provider for its own columns. It
 * repeats the provider methods it inherits. It adds a table-cell overload that also takes a row
 * key, a font scale, saving to a Configurator or to XMLData, and rendering outside a JTable
 * through an IValueProvider and column names. clone returns the concrete ValueRenderer.
 */
public interface IValueRenderer extends IRendererInfoProvider, TableCellRenderer {
  // new methods specification
  String[] getPresentColumnNames();
  /**
   * Gives the renderer info held for one of the names listed by getPresentColumnNames.
   */
  IValueRendererInfo getRendererInfo(String fieldName);

  // parent implementation
  IValueRendererInfo getValueRendererInfo(String fieldName);
  boolean isApplyRowRules();
  boolean isApplySelectionRowRules();
  boolean isApplyZebra();
  ZebraRuleSettings getZebraSettings();
  String getRendererSettingsKey();
  IRendererSchema getRendererSchema();
  
  
  /**
   * Same as the Swing method with an extra key argument between the value and the selection flag.
   */
  Component getTableCellRendererComponent(JTable table, Object value, Object key, boolean isSelected, boolean hasFocus, int row, int column);

  double getFontScale();

  /**
   * sortedPropertyNames collects the keys written, in the order they are written.
   */
  void save(Configurator cfg, Vector<String> sortedPropertyNames, RendererSchema schema, String name);
  void save(XMLData data, IRendererSchema rendererSchema, String mode);

  boolean isEmpty();

  Component getRendererComponent(Object obj, IValueProvider valueProvider, String[] columnNames, Object rowKey, boolean hasFocus);

  ValueRenderer clone();

}
