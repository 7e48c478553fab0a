/*
 * Edits and renders a FontStyle cell as a pair of Bold and Italic check boxes. A single panel
 * serves both roles. The renderer runs the editor setup on it and then removes the border. Each
 * check box click fires editingStopped at once, so the table reads getCellEditorValue, which
 * builds a new FontStyle from the box states. Because the panel is shared, rendering any cell
 * rewrites the boxes the editor is using.
 */
package com.zalrizo.view.util.designer.propeditors;

import com.zalrizo.view.VTable;
import com.zalrizo.view.util.designer.FontStyle;

import java.awt.Color;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class VFontStyleTableCellEditor extends AbstractCellEditor implements TableCellEditor,
    TableCellRenderer
{
  private static final long   serialVersionUID = 1L;
  /**
   * Shared by the editor and renderer paths; created by prepare in the constructor.
   */
  private FontStylePanel      fontStylePanel;

  public VFontStyleTableCellEditor()
  {
    prepare();
  }

  protected void prepare()
  {
    fontStylePanel = new FontStylePanel();
  }

  public Object getCellEditorValue()
  {
    // A new FontStyle is built on each call from the current check box states.
    return fontStylePanel.getFontStyle();
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
      int row, int column)
  {
    // The value must be a non-null FontStyle. setFontStyle dereferences it, so null throws
    // NullPointerException and another type fails the cast.
    fontStylePanel.setFontStyle((FontStyle)value);
    fontStylePanel.setForeground(isSelected ? table.getSelectionForeground()
        : table.getForeground());
    fontStylePanel.setBackground(isSelected ? table.getSelectionBackground()
        : table.getBackground());
    // The tooltip comes from FontStylePanel.toString, e.g. "Bold Italic", "Italic", or empty when
    // neither box is set.
    fontStylePanel.setToolTipText(fontStylePanel.toString());
    // A VTable that extends editor bounds gets a one-pixel top inset; every other table gets no
    // border.
    fontStylePanel
        .setBorder(table instanceof VTable && ((VTable)table).getExtendsEditorBounds() ? BorderFactory
            .createEmptyBorder(1, 0, 0, 0) : null);
    return fontStylePanel;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column)
  {
    JComponent result = (JComponent)getTableCellEditorComponent(table, value, isSelected, row,
        column);
    // Rendered cells always get an empty border, which overrides the editor's inset.
    result.setBorder(BorderFactory.createEmptyBorder());
    return result;
  }

  /**
   * Inner, not static, so its listener can call fireEditingStopped on the enclosing editor.
   */
  protected class FontStylePanel extends JPanel
  {
    private static final long  serialVersionUID = 1L;
    private static final String boldText        = "Bold";
    private static final String italicText      = "Italic";
    private JCheckBox           boldCheckBox;
    private JCheckBox           italicCheckBox;

    public FontStylePanel()
    {
      super();
      // This calls the panel's own prepare, which builds the check boxes, not the editor's
      // prepare.
      prepare();
    }

    protected void prepare()
    {
      setLayout(new GridBagLayout());
      // A click commits the edit immediately, so there is no separate confirm step.
      ActionListener stopListener = new ActionListener()
      {
        public void actionPerformed(ActionEvent e)
        {
          fireEditingStopped();
        }
      };
      Insets margin = new Insets(0, 0, 0, 0);
      boldCheckBox = new JCheckBox(boldText);
      boldCheckBox.setMargin(margin);
      // Non-opaque, so the panel's selection or table background shows through behind each box.
      boldCheckBox.setOpaque(false);
      boldCheckBox.setFocusPainted(false);
      italicCheckBox = new JCheckBox(italicText);
      italicCheckBox.setMargin(margin);
      italicCheckBox.setOpaque(false);
      italicCheckBox.setFocusPainted(false);
      boldCheckBox.addActionListener(stopListener);
      italicCheckBox.addActionListener(stopListener);
      // Bold goes in column 0 with a 10-pixel gap on its right, and Italic goes in column 1.
      add(boldCheckBox,
          new GridBagConstraints(0, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
              GridBagConstraints.NONE, new Insets(0, 0, 0, 10), 0, 0));
      add(italicCheckBox,
          new GridBagConstraints(1, 0, 1, 1, 0, 0, GridBagConstraints.NORTHWEST,
              GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
    }

    public FontStyle getFontStyle()
    {
      return new FontStyle(boldCheckBox.isSelected(), italicCheckBox.isSelected());
    }

    public void setFontStyle(FontStyle fontStyle)
    {
      boldCheckBox.setSelected(fontStyle.isBold());
      italicCheckBox.setSelected(fontStyle.isItalic());
      requestFocus();
    }

    public void setEnabled(boolean b)
    {
      super.setEnabled(b);
      // These overrides can run from the superclass constructor before prepare creates the boxes,
      // hence the null checks.
      if (boldCheckBox != null)
      {
        boldCheckBox.setEnabled(b);
      }
      if (italicCheckBox != null)
      {
        italicCheckBox.setEnabled(b);
      }
    }

    public void setForeground(Color fg)
    {
      super.setForeground(fg);
      if (boldCheckBox != null)
      {
        boldCheckBox.setForeground(fg);
      }
      if (italicCheckBox != null)
      {
        italicCheckBox.setForeground(fg);
      }
    }

    /**
     * Joins the selected style names with one space, e.g. both selected gives "Bold Italic".
     */
    public String toString()
    {
      StringBuilder result = new StringBuilder();
      if (boldCheckBox.isSelected())
      {
        result.append(boldText);
      }
      if (italicCheckBox.isSelected())
      {
        if (result.length() != 0)
        {
          result.append(" ");
        }
        result.append(italicText);
      }
      return result.toString();
    }
  }
}
