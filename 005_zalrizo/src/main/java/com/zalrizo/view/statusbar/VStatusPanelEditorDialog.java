/*
 * A dialog that shows the editor component registered for a status view's type and writes the
 * edited spec back to that view. setStatusView must be called before OK or Apply, because both
 * read the editor it sets. prepare adds an Apply button next to the inherited buttons. OK applies
 * the spec after the base OK handling, while Apply applies it only when the data is valid and
 * keeps the dialog open.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.view.VAbstractOKCancelContainerDialog;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

/**
 * This class is a dialog window to edit the status specification of a monitor.
 */
public class VStatusPanelEditorDialog extends VAbstractOKCancelContainerDialog
{

  private final static long serialVersionUID = 1L;
  private static final String applyButtonText = "Apply";
  protected IStatusView<IStatusViewSpec> statusPanelView_;
  protected JButton applyButton_;
  private IStatusViewSpecEditor editor;


  public VStatusPanelEditorDialog(Frame parent, String title, boolean modal)
  {
    super(parent, title, modal);
  }

  public void dispose()
  {
    super.dispose();
    Container c = getContentPane();
    c.removeAll();
  }

  @SuppressWarnings("unchecked")
  public void setStatusView(IStatusView<? extends IStatusViewSpec> statusPanelView)
  {
    // The unchecked cast lets setSpec below accept any IStatusViewSpec that the editor returns.
    this.statusPanelView_ = (IStatusView<IStatusViewSpec>) statusPanelView;
    String type = this.statusPanelView_.getSpec().getType();
    this.editor = StatusViewMetaDataRegistry.getInstance().getStatusViewMetaData(type).getEditor();
    JPanel cp = (JPanel) getContentComponent();
    // The editor is built from the view's current spec, so the dialog opens showing the settings
    // now in effect.
    cp.add(editor.getEditorComponent(this.statusPanelView_.getSpec()));
  }

  protected void prepare()
  {
    super.prepare();
    applyButton_ = new JButton(applyButtonText);
    applyButton_.setMnemonic('p');
    applyButton_.addActionListener(new ActionListener()
    {

      public void actionPerformed(ActionEvent e)
      {
        applyButtonActionPerformed(e);
      }
    });
    buttonsPanel_.addButton(applyButton_);
  }

  protected void makeDefaultSize()
  {
    setSize(700, 800);
  }

  protected Component createContentComponent()
  {
    return new JPanel(new BorderLayout());
  }

  protected void doWhenOK()
  {
    super.doWhenOK();
    // The spec is applied after the base class has finished its own OK processing.
    applyStatusSpec(editor.getSpec());
  }

  protected void applyButtonActionPerformed(ActionEvent e)
  {
    // Apply is ignored unless isValidData returns true.
    if (isValidData())
    {
      applyStatusSpec(editor.getSpec());
    }
  }

  protected boolean applyStatusSpec(IStatusViewSpec statusPanelSpec)
  {
    boolean specWasChanged = false;

    // A wait cursor is shown while the view applies the spec.
    setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

    // Specs are compared with equals, so an unchanged spec skips setSpec and the method returns
    // false.
    if (!statusPanelSpec.equals(statusPanelView_.getSpec()))
    {
      statusPanelView_.setSpec(editor.getSpec());
      specWasChanged = true;
    }

    setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));

    return specWasChanged;
  }

}
