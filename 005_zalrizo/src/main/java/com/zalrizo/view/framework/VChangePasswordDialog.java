/*
 * Runs a modal change-password dialog around a VChangePasswordPanel, with OK and Cancel buttons.
 * The constructor stores the user name, the stored encrypted password and whether the old password
 * must be entered, then builds the layout, packs and centers. OK checks the entries in a fixed
 * order. It closes with an OK result only when every check passes and the security system accepts
 * the new password; otherwise it shows an error box and the dialog stays open. Afterwards
 * getPassword gives the caller the new password.
 */
package com.zalrizo.view.framework;

import com.zalrizo.security.SecuritySystem;
import com.zalrizo.security.assistant.SecurityAssistantException;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class VChangePasswordDialog extends VDialog
{

  	private static final long serialVersionUID = -5905438759620736801L;

	private String userName;

	private String encryptedPassword;

	private boolean requireOldPassword;

	private VChangePasswordPanel passwordPanel;

	public VChangePasswordDialog(
		String userName,
		String encryptedPassword,
		Frame parent,
		String title,
		boolean requireOldPassword)
	{
		super(parent, title, true);

		this.requireOldPassword = requireOldPassword;
		this.userName = userName;
		// The fields are set before initComponents because the panel's layout depends on
		// requireOldPassword.
		this.encryptedPassword = encryptedPassword;

		initComponents();
	}

	private void initComponents()
	{
		JPanel mainPanel = new JPanel(new BorderLayout());
		mainPanel.setBorder(new EmptyBorder(0, 3, 0, 3));
		passwordPanel = new VChangePasswordPanel(requireOldPassword);
		passwordPanel.setBorder(BorderFactory.createTitledBorder("Change password"));
		mainPanel.add(passwordPanel, BorderLayout.CENTER);
        getContentPane().add(mainPanel);

        VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel();
        JButton okButton = new JButton("OK");
        okButton.addActionListener(this::okAction);
        buttonPanel.addButton(okButton);
        JButton cancelButton = new JButton("Cancel");
        cancelButton.addActionListener(this::cancelAction);
        buttonPanel.addButton(cancelButton);
        getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        setDefaultButton(okButton);
        setCancelButton(cancelButton);

        pack();
        centering();
	}

	public String getPassword()
	{
		// Reads the new password field at call time, and returns null unless the result is OK.
		return modalResult_ == OK ? passwordPanel.getNewPassword() : null;
	}

	protected void okAction(ActionEvent e)
	{
		try
		{
			String oldPassword = passwordPanel.getOldPassword();
			String newPassword = passwordPanel.getNewPassword();

			// Checks in order. First, the old password must encrypt, with the user name, to the
			// stored value; this applies only when requireOldPassword is set and a stored value
			// exists. Second, the new password must not encrypt to the stored value. Third, the
			// panel's confirmation check must pass. Last, the security system's password rules
			// must accept it.
			if (requireOldPassword && encryptedPassword != null
				&& !encryptedPassword.equals(CryptUtilities.encryptLoginPassword(userName, oldPassword)))
			{
				JOptionPane.showMessageDialog(this, "The old password does not match.", "Error", JOptionPane.ERROR_MESSAGE);
			}
			else if (encryptedPassword != null
				&& encryptedPassword.equals(CryptUtilities.encryptLoginPassword(userName, newPassword)))
			{
				JOptionPane.showMessageDialog(this, "The new password must be significantly different from previous passwords.", "Error", JOptionPane.ERROR_MESSAGE);
			}
			else if (passwordPanel.isValidData())
			{
				// password should be checked against system password
				// generation rules
				SecuritySystem.getInstance()
					.getAdminAssistant()
					.checkPassword(GlobalSystem.getUserTicket(), newPassword);
				// Reached only if checkPassword returned without throwing. A rejection arrives as
				// an exception and leaves the dialog open.
				modalResult_ = OK;
				dispose();
			}
		}
		catch (SecurityAssistantException exception)
		{
			// Security rule failures show their own error message. Any other exception shows its
			// getMessage text.
			JOptionPane.showMessageDialog(this, exception.getErrorMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
		catch (Exception exception)
		{
			JOptionPane.showMessageDialog(this, exception.getMessage(), "Error", JOptionPane.ERROR_MESSAGE);
		}
	}

	protected void cancelAction(ActionEvent e)
	{
		// Cancel marks the result so that getPassword returns null.
		modalResult_ = CANCEL;
		dispose();
	}

	public static void main(String[] args) throws Exception
	{
		VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);

		// Demo user whose stored password is the encryption of its own name, with the old password
		// required.
		VChangePasswordDialog dlg1 =
			new VChangePasswordDialog(
				"testuser",
				CryptUtilities.encryptLoginPassword("testuser", "testuser"),
				null,
				"User: testuser",
				true);

		dlg1.showModal();

		System.exit(0);
	}

}
