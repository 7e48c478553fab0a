/*
 * Sub-editor that sets a field to a password, typed into a password panel with a confirmation
 * field. setAction fills both fields from a stored action, and getAction builds a password-text
 * action from the new-password text, the checkbox flag and the comment. isValidData goes in order:
 * base checks, a non-blank password, a trial encryption and the panel's own validation, stopping
 * at the first failure.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.DefaulterSetValueAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VChangePasswordPanel;

import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;

public class VSetPasswordTextActionEditor
				extends VSetActionEditor.VAbstractSetValueActionEditor
{
	
	private static final long	serialVersionUID	= 3919200455279557287L;

	private static final String historyPath = VSetPasswordTextActionEditor.class.getSimpleName() + " history ";
	private static final String identifierText = "password text";
	
	private VChangePasswordPanel passwordPanel;
	
	/**
	 * Package-private, so only classes in this package, such as VSetActionEditor's
	 * registerEditors, can create it.
	 */
	VSetPasswordTextActionEditor(IFieldActionEditorParameters fieldParameters)
	{
		super(fieldParameters);
		
	}
	
	@Override
	protected String getIdentifier()
	{
		return identifierText;
	}
	
	@Override
	protected String getHistoryPath()
	{
		return historyPath;
	}
	
	@Override
	protected Component getCustomEditorComponent()
	{
		passwordPanel = new VChangePasswordPanel(false);
		passwordPanel.setBorder(BorderFactory
										.createCompoundBorder(BorderFactory.createTitledBorder(""),
												BorderFactory.createEmptyBorder(5, 5, 3, 5)));
		
		// The panel is relabelled because here it asks for one password plus its confirmation.
		passwordPanel.setNewPasswordLabel("Password:");
		passwordPanel.setPasswordConfirmationLabel("Confirmation:");
		return passwordPanel;
	}
	
	@Override
	public void setAction(IDefaulterAction action)
	{
		if(action instanceof DefaulterSetValueAction){
			DefaulterSetValueAction act = (DefaulterSetValueAction)action;
			super.setAction(act);
			String password = act.getPassword();
			// The same text goes into both fields, so reopening a stored action passes the
			// confirmation check unchanged.
			passwordPanel.setNewPassword(password);
			passwordPanel.setPasswordConfirmation(password);
		}
		
	}
	
	@Override
	public IDefaulterAction getAction()
	{
		String fieldName = getSelectedField();
		try {
			// A failure to build the action is logged, and null is returned.
			return DefaulterSetValueAction.createSetPasswordTextAction(fieldName,String.valueOf(passwordPanel.getNewPassword()),isIfUndefinedOnly(), getCommentText());
		}catch(DefaulterException e){
			GlobalSystem.getLogFacility().error().write(e);
		}
		return null;
	}
	
	@Override
	public void clear()
	{
		super.clear();
		
		passwordPanel.clear();
	}
	
	@Override
	public boolean isValidData()
	{
		boolean result = super.isValidData();
		if(!result)
			return false;
		
		
		String password = passwordPanel.getNewPassword();
		
		
		// Whitespace-only input is rejected before the encryption attempt.
		if(password.trim().isEmpty()){
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this),"Password can not be empty","Error",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		try{
			// The encrypted result is thrown away. The call only checks that this password can be
			// encrypted, and any exception's message is shown to the user.
			CryptUtilities.encryptString(password);
		}catch(Exception e){
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this),"Password can not be encrypted.\n" + e.getMessage(),"Error",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		
		// The password panel has the last word once the checks here have passed.
		return passwordPanel.isValidData();
	}
}
