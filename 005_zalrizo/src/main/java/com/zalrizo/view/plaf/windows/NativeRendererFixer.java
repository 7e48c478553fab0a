/*
 * Wraps a table-header cell renderer. When the XP theme is active and the delegate returns its
 * themed default renderer component, that component is hosted inside this one and laid out
 * slightly larger than the cell. Every JComponent that is returned gets one shared empty border,
 * built from the "TableHeader.nativeMargin" UI insets.
 */
package com.zalrizo.view.plaf.windows;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.table.TableCellRenderer;

class NativeRendererFixer extends JComponent implements TableCellRenderer {

  /**
   * serialVersionUID
   */
  private static final long serialVersionUID = 1L;
  private static Border cellBorder;

  private TableCellRenderer delegate;

  public NativeRendererFixer(TableCellRenderer delegate) {
    this.delegate = delegate;
    // The layout takes its size from its first child. It stretches that child one pixel wider than
    // this component, and two pixels taller when isOnVista reports true.
    setLayout(new LayoutManager() {
      public void addLayoutComponent(String name, Component c) {
      }

      public void removeLayoutComponent(Component c) {
      }

      public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);
      }

      public Dimension preferredLayoutSize(Container parent) {
        if (parent.getComponentCount() > 0)
          return parent.getComponent(0).getPreferredSize();
        return new Dimension(0, 0);
      }

      public void layoutContainer(Container parent) {
        if (getComponentCount() > 0)
          getComponent(0).setBounds(0, 0, getWidth() + 1, getHeight() + (WindowsLookAndFeel.isOnVista() ? 2 : 0));
      }
    });
    setOpaque(true);
  }

  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus, int row, int column) {
    Component tableCellRendererComponent =
      delegate.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    // Only a component whose class name contains "XPDefaultRenderer" is wrapped. Components from
    // any other renderer are returned unchanged.
    if (WindowsLookAndFeel.isWindowsXPThemed() &&
        tableCellRendererComponent.getClass().getName().indexOf("XPDefaultRenderer") >= 0) {
      add(tableCellRendererComponent);
      tableCellRendererComponent = this;
    }
    if (tableCellRendererComponent instanceof JComponent) {
      // The border is created on first use and kept in a static field, so every instance shares
      // the insets read at that first call.
      if (cellBorder == null) cellBorder = new EmptyBorder(UIManager.getInsets("TableHeader.nativeMargin"));
      ((JComponent)tableCellRendererComponent).setBorder(cellBorder);
    }

    return tableCellRendererComponent;
  }
}
