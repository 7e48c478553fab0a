package com.zalrizo.view.framework.action.edit;

import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.action.IActionProperties;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Window;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

/**
 * 
 * The class VPrivateSubActionPropertiesEditorDialog is a dialog that accomplishes functionality to edit 
 * <code>IActionProperties</code> of private SubAction. Dialog contains panel {@link VPrivateSubActionPropertiesEditorPanel}
 * with editor fields, OK and Cancel buttons. The OK button is enabled only while the action id is not empty.
 * 
 *
 * @see VPrivateSubActionPropertiesEditorPanel
 *
 *
 */
public class VPrivateSubActionPropertiesEditorDialog extends VAbstractOKCancelContainerDialog{
	private static final long serialVersionUID = 1L;
	  private VPrivateSubActionPropertiesEditorPanel propertiesPanel;
  private PropertyChangeListener accessibleTextListener;

  /**
   * Creates dialog with predefined owner window, title and modality.
   *
   * @param window a owner window to display dialog over
   * @param title a dialog's title
   * @param modal a <code>boolean</code> flag of modality
   */
  public VPrivateSubActionPropertiesEditorDialog(Window window, String title, boolean modal) {
    super(window, title, modal);
  }

  /**
   * Set SubAction properties to edit.
   *
   * @param properties a <code>IActionProperties</code> object for edit.
   */
  public void setActionProperties(IActionProperties properties) {
    setActionProperties(properties, null);
  }

  /**
   * Set SubAction properties and SubAction class to edit. A <code>null</code>
   * argument leaves the corresponding value unchanged.
   *
   * @param properties a <code>IActionProperties</code> object for edit.
   * @param actionClass a class of the edited SubAction
   * @see #setActionProperties(IActionProperties)
   */
  public void setActionProperties(IActionProperties properties, Class actionClass) {
    // propertiesPanel is assigned in createContentComponent, so that method must have run before
    // this one.
    if (properties != null)
      propertiesPanel.setActionProperties(properties);
    if (actionClass !=null)
    	propertiesPanel.setActionClass(actionClass);
  }

  /**
   * Return <code>IActionProperties</code> object with actual properties set at
   * moment of every call.
   *
   * @return an object of SubAction properties
   */
  public IActionProperties getActionProperties() {
    return propertiesPanel.getActionProperties();
  }

  /**
   * Makes the id field editable, which a new action needs.
   */
  public void prepareNewActionProperties() {
    propertiesPanel.setIdentifierEditable(true);
  }

  /**
   * Create and initialize dialog contents.
   *
   * @return a new dialog's contents
   */
  @Override
  protected Component createContentComponent() {
    JPanel contentPanel = new JPanel(new BorderLayout());
    propertiesPanel = createPropertiesPanel();
    contentPanel.setBorder(BorderFactory.createCompoundBorder(
        BorderFactory.createTitledBorder("Properties"),
        BorderFactory.createEmptyBorder(0, 5, 5, 5)));
    contentPanel.add(propertiesPanel, BorderLayout.CENTER);

    // Needs propertiesPanel, so it must come after the panel is created above.
    prepareListeners();
    return contentPanel;
  }

  protected void prepareListeners() {
    // Re-evaluates the OK button whenever the id editor reports an "AccessibleText" change, so the
    // button follows typing in the id field.
    accessibleTextListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent e) {
        if("AccessibleText".equals(e.getPropertyName()))
          VPrivateSubActionPropertiesEditorDialog.this.enableOkButton();
      }
    };

    propertiesPanel.getIdEditor().getAccessibleContext().addPropertyChangeListener(accessibleTextListener);

    // Sets the OK state for the current id before any edit happens.
    enableOkButton();
    addComponentListener(new ComponentAdapter(){
      @Override
      public void componentResized(ComponentEvent e) {
        // keep the dialog from shrinking below its minimum size
        boolean resized = false;
        int width = e.getComponent().getWidth();
        int height = e.getComponent().getHeight();
        int minHeight = (int)getPreferredSize().getHeight();
       VPrivateSubActionPropertiesEditorPanel panel = propertiesPanel;
        // The minimum width is 400 + 10 = 410 pixels. The minimum height is the dialog's current
        // preferred height.
        int minWidth = 400 + //width offset
            10;
        if(width < minWidth) {
          width = minWidth;
          resized = true;
        }
        if(height < minHeight) {
          height = minHeight;
          resized = true;
        }
        // setSize fires componentResized again. That pass already meets both minimums, so it ends
        // without another resize.
        if(resized)
          e.getComponent().setSize(width, height);
      }
    });
  }

  protected VPrivateSubActionPropertiesEditorPanel createPropertiesPanel() {
    VPrivateSubActionPropertiesEditorPanel panel = new VPrivateSubActionPropertiesEditorPanel();
    panel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    return panel;
  }

  /**
   * OK is enabled only for a non-empty id. A single space counts as non-empty.
   */
  protected void enableOkButton() {
    okButton_.setEnabled(propertiesPanel.getActionId().length() > 0);
  }
}
