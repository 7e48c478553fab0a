/*
 * Shows a label block above a read-only text area, using the font and background of a given
 * component. When the text has more lines than the line limit, the area goes in a bordered scroll
 * pane of fixed height; otherwise the pane has only a small right margin. All building happens
 * once, in the constructor.
 */
package com.zalrizo.eltrader.view.engine.config.metadata;

import com.zalrizo.util.UtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

public class VScrollablePanel extends JPanel
{
  private static final long serialVersionUID = 1L;

  private static final int ROW_PADDING_TOP = 6;
  private static final int ROW_PADDING_BOTTOM = 4;

  private Component component = null;
  private String labelText = null;
  private String text = null;
  private int linesCount = 7;
  private JPanel labelPanel = new JPanel();;
  private JTextArea textArea = new JTextArea();
  private JScrollPane scrollPane = new JScrollPane();

  public VScrollablePanel(Component component, String labelText, String text)
  {
    this.component = component;
    this.labelText = labelText;
    this.text = text;

    // Any exception from init is printed, and the constructor still returns the panel as far as it
    // was built.
    try {
      init();
    }
    catch (Exception ex) {
      ex.printStackTrace();
    }

  }

  private void init() throws Exception
  {
    setLayout(new BorderLayout(0, 0));

    labelPanel.setLayout(new BoxLayout(labelPanel, BoxLayout.Y_AXIS));
    labelPanel.setBackground(component.getBackground());
    labelPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 5));

    // Each newline-separated piece of the label text becomes its own JLabel, stacked down the
    // label panel.
    String[] labelStrings = UtilityFunctions.getTokens(labelText, "\n", true);
    for (int i = 0; i < labelStrings.length; i++) {
      JLabel label = new JLabel(labelStrings[i]);
      label.setFont(component.getFont());
      labelPanel.add(label);
    }
    textArea.setText(text);
    textArea.setBackground(component.getBackground());
    textArea.setFont(component.getFont());
    // Puts the caret at the start so the view opens at the top of the text.
    textArea.setCaretPosition(0);
    textArea.setEditable(false);

    scrollPane.getViewport().add(textArea);

    // Height is (font size + 6 + 4) × (linesCount − 1). For example, a 12-point font with 7 lines
    // gives (12+6+4)×6 = 132 pixels; the width stays the pane's own preferred width.
    if (UtilityFunctions.getTokens(text, "\n", true).length > linesCount) {
      textArea.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
      scrollPane.setPreferredSize(
          new Dimension((int) scrollPane.getPreferredSize().getWidth(),
              (textArea.getFont().getSize() + ROW_PADDING_TOP + ROW_PADDING_BOTTOM) * (linesCount - 1)));
      scrollPane.setBorder(UIManager.getBorder("List.scrollPaneBorder"));
    } else {
      scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
    }

    add(labelPanel, BorderLayout.NORTH);
    add(scrollPane, BorderLayout.CENTER);
  }

  public void setLinesCount(int linesCount)
  {
    this.linesCount = linesCount;
  }
}
