/*
 * Edits a private SubAction in the base action editor and adds a check that a changed identifier
 * does not collide with other actions. The constructor receives the identifiers already in use,
 * and setAction records the identifier the action had when editing began. checkActionProperties
 * compares the identifier now in the properties panel against both. The properties panel is built
 * as an anonymous subclass that takes its identifier prefix from this dialog. main opens a
 * standalone test instance with no existing identifiers.
 */
package com.zalrizo.view.framework.action.edit;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.template.config.TemplateConverterRegistry;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.IConfiguredAction;
import com.zalrizo.view.action.edit.VBaseActionEditorDialog;
import com.zalrizo.view.action.xml.XmlActionTemplateConverter;

import java.awt.Dialog;
import java.awt.Frame;

import javax.swing.JOptionPane;

/**
 * 
 * The class VPrivateSubActionEditorDialog is dialog to edit properties of private SubAction.
 * 
 * <p>Difference from superclass is handling existing action ids. When the identifier of an
 * edited action is changed, it checks that the new id is not already used. 
 * 
 *  
 * @see VBaseActionEditorDialog
 * @see VPrivateSubActionPropertiesEditorPanel
 * 
 * 
 */
public class VPrivateSubActionEditorDialog extends VBaseActionEditorDialog {
	private static final long serialVersionUID = 1L;
	/**
	 * Identifiers already taken by other actions; when null, the duplicate check in
	 * checkActionProperties never fires.
	 */
	private String[] existingActionIds; 
	/**
	 * Set only by setAction, and only when the action has an identifier; otherwise it keeps
	 * whatever an earlier call left, or null.
	 */
	private String originalActionId;

  public VPrivateSubActionEditorDialog(Frame parent, String title, boolean modal, String[] existingActionIds) {
    super(parent, title, modal);
    this.existingActionIds=existingActionIds;
  }

  public VPrivateSubActionEditorDialog(Dialog parent, String title, boolean modal,String[] existingActionIds) {
    super(parent, title, modal);
    this.existingActionIds=existingActionIds;
  }

  @Override
  public void setAction(IConfiguredAction action) {
    super.setAction(action);
    // The action must not be null here, because getProperties is called on it directly.
    Object obj=action.getProperties().getIdentifier();
    if (obj!=null)
    	originalActionId=obj.toString();
  }
  
  @Override
  protected void makeDefaultSize() {
    setSize(super.getPreferredSize());
  }

  @Override
  protected String[] getEditableActionTypes() {
    return typesRegistry_.getEditableActionTypes(false);
  }

  
  @Override
  protected VPrivateSubActionPropertiesEditorPanel getPropertiesPanel() {
    return (VPrivateSubActionPropertiesEditorPanel)super.getPropertiesPanel();
  }
  
  @Override
  protected boolean checkActionProperties() {
    boolean suppCheck=super.checkActionProperties();
    String newId=getPropertiesPanel().getActionId();
    // The duplicate check applies only to an action that started with a non-empty identifier which
    // has since changed. For example, original "a", new "b" and existing {"b","c"} is an error,
    // while keeping "a" or starting with no identifier skips the check.
    boolean alreadyExists=(originalActionId!=null && !originalActionId.isEmpty()) && !originalActionId.equals(newId);
    alreadyExists=alreadyExists && existingActionIds!=null && UtilityFunctions.indexOfInArray(newId, existingActionIds)!=-1;
    if (alreadyExists) {
      JOptionPane.showMessageDialog(this, "Action with name '"+newId+"' already exists.", "Error", JOptionPane.ERROR_MESSAGE);
    }
    // The superclass check always runs first, and both checks must pass before the properties are
    // accepted.
    return (suppCheck && !alreadyExists);
  }

  @Override
  protected VPrivateSubActionPropertiesEditorPanel createPropertiesPanel() {
    VPrivateSubActionPropertiesEditorPanel panel=new VPrivateSubActionPropertiesEditorPanel() {
    	
    	private static final long serialVersionUID = 1L;

		@Override
      public String getIdentifierPrefix() {
        // Forwarding to the dialog makes the panel use the dialog's prefix rather than a default
        // of its own.
        return VPrivateSubActionEditorDialog.this.getIdentifierPrefix();
      }
    };
    panel.setBorder(createPanelBorder("Properties"));
    return panel;
  }
  
  public static void main(String[] args) {
    TemplateConverterRegistry.registerConverter(new XmlActionTemplateConverter());
    VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
    
    // Passing null existing identifiers means the duplicate check is inactive in this test run.
    VPrivateSubActionEditorDialog dif=new VPrivateSubActionEditorDialog((Frame)null, "Test", true,null);
    dif.pack();
    dif.centering();
    dif.setVisible(true);
    // The dialog is modal, so setVisible blocks until it is closed, and the JVM exits afterwards.
    System.exit(0);
  }
}
