package com.zalrizo.view;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Dialog with a text field, modeled after JOptionPane.showInputDialog().
 * VInputTextDialog supports the feature that the OK button is enabled
 * or disabled depending on whether the text field input data is valid or not.
 * 
 */
public class VInputTextDialog extends VAbstractOKCancelContainerDialog
{
	private static final long serialVersionUID = -1866918510278160413L;

	/**
	 * Both fields are created only in createContentComponent, and they must exist when the super
	 * constructor returns. They have no initializers, because an initializer would overwrite those
	 * values after super returns.
	 */
	private JLabel messageLabel;
	private JTextField textField;
	
	/**
	 * Constructs a dialog to input text.
	 * 
	 * @param owner 
	 *            the parent window of this dialog.
	 * @param title
	 *            dialog title.
	 * @param modal
	 *            whether the dialog is modal.
	 * @param name
	 *            Informational text displayed regardless of the input text at the top of the dialog.
	 * @param header
	 *            informational text on the text field name or why the input is needed.
	 * @param initialValue
	 *            initial value appearing in the text field.
	 * 
	 */
	public VInputTextDialog(Window owner, String title, boolean modal, String name,
	    String header, String initialValue)
	{
		super(owner, title, modal);
        // Setting the text fires the document listener, so a non-blank initial value enables OK.
        // Null becomes empty.
        textField.setText(initialValue != null ? initialValue : "");

        messageLabel.setText(header != null ? header : "");
        // The name row is added above the content only when the name is non-empty.
        if (name != null && !name.isEmpty())
        {
            JPanel headerPanel = new JPanel(new BorderLayout());
            headerPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
            headerPanel.add(new JLabel(name), BorderLayout.CENTER);
            getContentPane().add(headerPanel, BorderLayout.NORTH);
        }

        addWindowListener(new WindowAdapter()
        {
            public void windowOpened(WindowEvent evt)
            {
                // The field is selected and focused on open so that typing replaces the initial
                // value.
                textField.selectAll();
                VUtilityFunctions.requestFocusToComponent(textField);
            }
        });
		pack();
	}

    /**
     * Constructs a dialog to input text.
     * 
     * @param owner 
     *            the parent window of this dialog.
     * @param title
     *            dialog title.
     * @param modal
     *            whether the dialog is modal.
     * @param header
     *            informational text on the text field name or why the input is needed.
     * @param message
     *            initial text value in the dialog
     */
    public VInputTextDialog(Window owner, String title, boolean modal,
         String header, String message)
    {
        this(owner, title, modal, null, header, message);
    }

	protected JPanel createContentComponent()
	{
		messageLabel = new JLabel();
		textField = new JTextField();
		textField.getDocument().addDocumentListener(new DocumentListener()
		{
			public void removeUpdate(DocumentEvent e)
			{
				updateOkButtonState();
			}
			public void insertUpdate(DocumentEvent e)
			{
				updateOkButtonState();
			}
			public void changedUpdate(DocumentEvent e)
			{
				updateOkButtonState();
			}
		});
		// OK starts disabled, and the document listener enables it once the text is not blank.
		okButton_.setEnabled(false);
	
		GridBagLayout gridBagLayout = new GridBagLayout();
		// The second row takes the extra height, which keeps the label and field at the top.
		gridBagLayout.rowHeights = new int[] { 0, 0 };
		gridBagLayout.rowWeights = new double[] { 0.0, 1.0 };
		
		JPanel contentComponent = new JPanel(gridBagLayout);
		GridBagConstraints gbc = new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0);
		contentComponent.add(messageLabel, gbc);
		gbc.gridx = 1;
		gbc.weightx = 1.0;
		gbc.fill = GridBagConstraints.HORIZONTAL;
		gbc.insets = new Insets(0, 0, 5, 0);
		contentComponent.add(textField, gbc);
		return contentComponent;
	}

	/**
	 * Returns the input text.
	 */
	public String getText()
	{
		// Returned untrimmed, even though the OK check trims.
		return textField.getText();
	}

	private void updateOkButtonState() 
	{
		// Whitespace-only input keeps OK disabled.
		okButton_.setEnabled(textField.getText().trim().length() > 0);
	}
}
