/*
 * A panel that wraps a line-wrapping JTextArea in a scroll pane filling its centre. It passes font
 * changes on to that text area, so the area's text shows in the panel's font.
 */
package com.zalrizo.view.util.designer.palette.components;

import java.awt.BorderLayout;
import java.awt.Font;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class VTextComponent extends JPanel
{
  private static final long serialVersionUID = -4525069295052721158L;
  private JTextArea textArea;
  
  public VTextComponent()
  {
    super();
    textArea = new JTextArea();
    // Line wrapping keeps long lines within the width, so the scroll pane only needs to scroll
    // vertically for them.
    textArea.setLineWrap(true);
    this.setLayout(new BorderLayout());
    this.add(new JScrollPane(textArea), BorderLayout.CENTER);
  }

  public JTextArea getTextArea()
  {
    return textArea;
  }

  @Override
  public void setFont(Font font)
  {
    // The panel keeps the font too, so getFont on the panel returns the same value as the text
    // area.
    super.setFont(font);
    // called by the JPanel constructor before the text area exists
    if (getTextArea() != null)
    {
      getTextArea().setFont(font);
    }
  }
}
