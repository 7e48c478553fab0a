/*
 * Specializes the gradient ranges editor panel for Color values. It creates ColorGradient
 * instances, using black to black as the default gradient, and uses VColorGradientEditor both to
 * edit and to render the gradient column.
 */
package com.zalrizo.view.chart.edit;

import com.zalrizo.view.ColorGradient;
import com.zalrizo.view.Gradient;
import com.zalrizo.view.editors.VColorGradientEditor;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.Color;

import javax.swing.JFrame;
import javax.swing.UIManager;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class VColorGradientRangeSetEditorPanel extends VGradientRangesEditorPanel<Color> {

  private static final long serialVersionUID = 1L;

  public VColorGradientRangeSetEditorPanel() {
    super(true);
  }

  @Override
  protected Gradient<Color> createDefaultGradient() {
    return new ColorGradient(Color.black, Color.black);
  }

  @Override
  protected Gradient<Color> createGradient(Color startGradientVal, Color endGradientVal) {
    return new ColorGradient(startGradientVal, endGradientVal);
  }

  @Override
  protected TableCellEditor createGradientEditor() {
    VColorGradientEditor editor = new VColorGradientEditor();
    // Editing starts on a single click in the table cell.
    editor.setClickCountToStart(1);
    return editor;
  }

  @Override
  protected TableCellRenderer createGradientRenderer() {
    return new VColorGradientEditor();
  }
  
  @Override
  protected String getGradientColumnName()
  {
    // Extends the base column header so the column is labeled as holding colors.
    return super.getGradientColumnName() + " / Color";
  }
  
  public static void main( String[] args )
  {
    try {
      UIManager.setLookAndFeel(new WindowsLookAndFeel());
    } catch (Exception ex) {
    }
    JFrame frame = new JFrame("");
    frame.setBounds(100, 100, 800, 400);
    VColorGradientRangeSetEditorPanel panel = new VColorGradientRangeSetEditorPanel();
    frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    frame.getContentPane().add(panel);
    frame.setVisible(true);
  }

}
