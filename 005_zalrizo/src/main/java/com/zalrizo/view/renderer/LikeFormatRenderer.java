package com.zalrizo.view.renderer;

import com.zalrizo.util.IValueProvider;

import java.awt.Component;
import java.text.Format;

import javax.swing.JTable;

/**
 * Renders a field whose format is a LikeFormat by borrowing the format of the field it refers to.
 * The format is resolved through LikeFormat.getLikeFormat. A fresh ValueRendererInfo then carries
 * that format together with the caller's rule and replacement map, and the work goes to the
 * ValueFormatRenderer singleton. A null table selects its getRendererComponent path; otherwise its
 * table-cell path is used. The original info object is left unchanged.
 */
public class LikeFormatRenderer implements IValueTableCellRenderer {
  private static LikeFormatRenderer instance;

  private LikeFormatRenderer() {}

  /**
   * Created on first call and reused after that.
   */
  public final static LikeFormatRenderer getInstance() {
    if (instance == null) {
      instance = new LikeFormatRenderer();
    }
    return instance;
  }
  
  public Component getRendererComponent(IRendererInfoProvider rendererInfoProvider, ValueRendererInfo valueRendererInfo, 
      IValueProvider valueProvider, String[] columnNames, Object obj, boolean hasFocus) {
    // Outside a table there is no selection, row or column, so these are passed as null, false, -1
    // and -1.
    return getTableCellRendererComponent(rendererInfoProvider, valueRendererInfo, null, valueProvider, columnNames, obj, false, hasFocus, -1, -1);
  }

  public Component getTableCellRendererComponent(IRendererInfoProvider rendererInfoProvider, ValueRendererInfo valueRendererInfo, 
      JTable table, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {
    // The table path has no value provider or column names.
    return getTableCellRendererComponent(rendererInfoProvider, valueRendererInfo, table, null, null, obj, isSelected, hasFocus, row, column);
  }

  public Component getTableCellRendererComponent(IRendererInfoProvider rendererInfoProvider, ValueRendererInfo valueRendererInfo, 
      JTable table, IValueProvider valueProvider, String[] columnNames, Object obj, boolean isSelected, boolean hasFocus, int row, int column) {
    // The caller's info must hold a LikeFormat, or this cast throws ClassCastException.
    Format likeFormat = ((LikeFormat)valueRendererInfo.getFormat()).getLikeFormat(rendererInfoProvider);
    IValueTableCellRenderer renderer = ValueFormatRenderer.getInstance();
    ValueRendererInfo vri = new ValueRendererInfo();
    vri.setRule(valueRendererInfo.getRule());
    vri.setFormat(likeFormat);
    vri.setReplacementMap(valueRendererInfo.getReplacementMap());
    return table != null ? renderer.getTableCellRendererComponent(rendererInfoProvider, vri, table, obj, isSelected, hasFocus, row, column) :
      renderer.getRendererComponent(rendererInfoProvider, vri, valueProvider, columnNames, obj, hasFocus);
  }

}
