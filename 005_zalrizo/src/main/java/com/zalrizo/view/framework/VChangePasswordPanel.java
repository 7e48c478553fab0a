/*
 * Collects old, new and confirmed passwords in a two-column GridBagLayout form of labels and
 * masked fields. The old-password row is added only when the constructor asks for it. Its field is
 * always created, though, so getOldPassword returns whatever was set on it, empty by default, when
 * the row is hidden. isValidData compares the new password with its confirmation and shows its own
 * error box when they differ. Each getter turns the field's char array into a new String on every
 * call.
 */
package com.zalrizo.view.framework;

import com.zalrizo.view.IVValidateable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class VChangePasswordPanel extends JPanel
    implements IVValidateable
{
	private static final long serialVersionUID = -9069980709934879576L;

	private JLabel oldPasswordLabel;

    private JLabel newPasswordLabel;
    
    private JLabel confirmPasswordLabel;

    private JPasswordField newPasswordField;
    
    private JPasswordField confirmPasswordField;

    private JPasswordField oldPasswordField;

    public VChangePasswordPanel(boolean requireOldPassword)
    {
        prepare(requireOldPassword);
    }

    public String getOldPassword()
    {
        return getFieldPassword(oldPasswordField);
    }

    public void setOldPassword(String newOldPasswordPanet)
    {
        oldPasswordField.setText(newOldPasswordPanet);
    }

    public void setOldPasswordLabel(String newOldPasswordLabelPanet)
    {
        oldPasswordLabel.setText(newOldPasswordLabelPanet);
    }

    public String getNewPassword()
    {
        return getFieldPassword(newPasswordField);
    }

    public void setNewPassword(String password)
    {
        newPasswordField.setText(password);
    }

    public void setNewPasswordLabel(String newPasswordLabelPanet)
    {
    	newPasswordLabel.setText(newPasswordLabelPanet);
    }

    public String getPasswordConfirmation()
    {
        return getFieldPassword(confirmPasswordField);
    }

    public void setPasswordConfirmation(String password)
    {
    	confirmPasswordField.setText(password);
    }

    public void setPasswordConfirmationLabel(String new_confirmPasswordLabel)
    {
    	confirmPasswordLabel.setText(new_confirmPasswordLabel);
    }

    /**
     * Resets all three fields, including an old-password field that is not shown.
     */
    public void clear()
    {
        setOldPassword("");
        setNewPassword("");
        setPasswordConfirmation("");
    }

    
	public boolean isValidData()
	{
		// The comparison is exact and case-sensitive. Two empty fields count as a match, so an
		// empty new password passes this check.
		if (!getNewPassword().equals(getPasswordConfirmation()))
		{
			JOptionPane.showMessageDialog(this, "The password and the confirmation don't match", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}

    
    protected void prepare(boolean requireOldPassword)
    {
        setLayout(new GridBagLayout());

        // initialization
        oldPasswordLabel = new JLabel("Old password:");
        newPasswordLabel = new JLabel("New password:");
        confirmPasswordLabel = new JLabel("Confirm password:");

        newPasswordField = createPassField();
        confirmPasswordField = createPassField();
        // All three fields are created whatever the flag, so the setters and getters never meet a
        // null field.
        oldPasswordField = createPassField();

        // create layout
        if(requireOldPassword) {
            // Row 0 is added only when the old password is required. Rows 1 and 2 keep their
            // indexes either way, and GridBagLayout gives an empty row no height.
            add(oldPasswordLabel, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 5), 0, 0));
            // Each field takes all the horizontal weight and 100 pixels of extra internal width,
            // so it stays wide even in a narrow dialog.
            add(oldPasswordField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 5), 100, 0));
        }
        
        add(newPasswordLabel, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        add(newPasswordField, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 100, 0));
        
        add(confirmPasswordLabel, new GridBagConstraints(0 , 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 0, 5), 0, 0));
        add(confirmPasswordField, new GridBagConstraints(1, 2, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 5), 100, 0));
        
        // An empty filler panel in row 3, spanning both columns, takes all spare vertical space
        // and keeps the rows packed at the top.
        add(new JPanel(), new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
    }

    protected JPasswordField createPassField()
    {
        JPasswordField passF = new JPasswordField();
        // Uses a bullet character, U+2022, as the echo instead of the look and feel's default.
        passF.setEchoChar('\u2022');
        return passF;
    }

    private static String getFieldPassword(JPasswordField fld)
    {
        // Builds a String from the field's char array, so an empty field yields an empty string.
        return String.valueOf(fld.getPassword());
    }
}
