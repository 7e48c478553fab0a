/*
 * Builds an editor panel for multiline text. The top half of a vertical split holds a wrapping
 * text area and the bottom half holds a preview label. Subclasses supply the replace map and
 * convert between the stored HTML form and the editable plain form. setText converts incoming HTML
 * before showing it, and every document change calls getText and puts its result into the preview.
 * The constructor calls the overridable createReplaceMap and createTextArea, so these run before
 * any subclass field initializer.
 */
package com.zalrizo.view.util.designer.propeditors;

import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VSplitPane;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public abstract class VAbstractMultilineStringEditorPanel extends JPanel
{

  private static final long         serialVersionUID = 1L;

  /**
   * Set once in initialize from createReplaceMap; the subclass conversions walk its keys in
   * insertion order, in both directions.
   */
  protected Map<String, String>     replaceMap_;

  protected JTextArea               textField_;

  private JLabel                    exampleLabel;

  public VAbstractMultilineStringEditorPanel()
  {
    super();
    initialize();
  }

  public abstract Map<String, String> createReplaceMap();

  public void setText(String text)
  {
    // The stored value is HTML, so it is turned back into plain editable text before it is shown.
    textField_.setText(convertHtmlToString(text));
  }

  public abstract String convertHtmlToString(String text);

  public abstract String convertStringToHtml(String text);

  public abstract String getText();

  private void initialize()
  {
    setLayout(new BorderLayout());
    setPreferredSize(new Dimension(400, 300));

    textField_ = createTextArea();
    exampleLabel = new JLabel();

    replaceMap_ = createReplaceMap();

    // textScrollPane will contain textField_ and be resizeable
    JScrollPane textScrollPane = new JScrollPane(textField_);
    // Taken while the area is still empty, so the divider cannot squeeze the text area below its
    // two-row preferred height.
    textScrollPane.getViewport().setMinimumSize(textField_.getPreferredSize());
    textScrollPane.setMinimumSize(textField_.getPreferredSize());
    textScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);

    // exampleScrollPane will contain exampleLabel
    JScrollPane exampleScrollPane = new JScrollPane(exampleLabel);
    exampleScrollPane.setBorder(BorderFactory.createTitledBorder(" Example "));

    VSplitPane splitPane = new VSplitPane(VSplitPane.VERTICAL_SPLIT);
    splitPane.setTopComponent(textScrollPane);
    splitPane.setBottomComponent(exampleScrollPane);
    splitPane.setDividerLocation(0.5d);

    add(splitPane, BorderLayout.CENTER);

    // Must come after textField_ exists, because the listener is attached to its document.
    addListeners();
  }

  protected JTextArea createTextArea()
  {
    JTextArea textField = new JTextArea();
    textField.setRows(2);
    textField.setLineWrap(true);
    Document document = textField.getDocument();
    if (document instanceof PlainDocument)
    {
      // Tab width is set only when the document is a PlainDocument, the type that reads this
      // property.
      document.putProperty(PlainDocument.tabSizeAttribute, Integer.valueOf(2));
    }
    return textField;
  }

  protected void addListeners()
  {
    // All three callbacks refresh the preview, so inserts, removals and attribute changes all
    // update it.
    textField_.getDocument().addDocumentListener(new DocumentListener()
    {
      public void removeUpdate(DocumentEvent evt)
      {
        updateExample();
      }

      public void insertUpdate(DocumentEvent evt)
      {
        updateExample();
      }

      public void changedUpdate(DocumentEvent evt)
      {
        updateExample();
      }
    });
  }

  protected void updateExample()
  {
    // getText returns the subclass's converted form, so the label can render HTML such as line
    // breaks.
    String text = getText();
    exampleLabel.setText(text);
  }

  /**
   * Manual test that shows the concrete panel in a modal dialog; if the look and feel fails to
   * load, the trace is printed and the dialog still opens.
   */
  public static void main(String args[])
  {
    try
    {
      UIManager.setLookAndFeel(new WindowsLookAndFeel());
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    VOKCancelContainerDialog dialog = VOKCancelContainerDialog.createDialog(
        null,
        "Test",
        true,
        new VMultilineStringEditorPanel());

    dialog.showModal();
    dialog.dispose();

  }

}
