/*
 * Shows a value in a read-only text field with Change and Clear buttons beside it in one
 * GridBagLayout row. Subclasses supply a value by overriding onChangeButtonClicked and calling
 * setText. A document listener enables Clear only while the field is non-empty. Extra components
 * can be appended to the right through addButton, and main runs a demo inside a
 * VOKCancelContainerDialog.
 */
package com.zalrizo.view;

import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class VChooserPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	private static final String changeButtonText = "Change...";
	private static final String clearButtonText = "Clear";

	private JTextField textField;
	private JButton changeButton, clearButton;

	/**
	 * Counts components placed by addButton; column 0 holds the text field, so the next one goes
	 * in column buttonCount + 1.
	 */
	private int buttonCount = 0;

	public VChooserPanel() {
		prepare();
	}

	public String getText() {
		return textField.getText();
	}
	
	public void clear() {
	    // Unlike setText, this leaves the tool tip unchanged.
	    textField.setText(null);
	}

	/**
	 * For example, Change goes in column 1 and Clear in column 2, so the first extra component
	 * lands in column 3, with a 5-pixel left gap.
	 */
	public final void addButton(JComponent button) {
		add(button, new GridBagConstraints(buttonCount + 1, 0, 1, 1, 0, 0,
				GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 0, 0), 0, 0));
		++buttonCount;
	}

	/**
	 * Runs from the constructor, so overrides of getChangeButtonText or getClearButtonText see
	 * subclass fields still at their default values.
	 */
	protected void prepare() {
		setLayout(new GridBagLayout());

		textField = new JTextField(25);
		textField.setEditable(false);
		changeButton = new JButton(getChangeButtonText());
		clearButton = new JButton(getClearButtonText());
		// The field starts empty, so Clear starts disabled; onTextChanged keeps it in step from
		// then on.
		clearButton.setEnabled(false);

		// Only the text field has horizontal weight, so it takes all extra width while the buttons
		// keep their preferred size.
		add(textField, new GridBagConstraints(0, 0, 1, 1, 1, 0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 0), 0, 0));
		addButton(changeButton);
		addButton(clearButton);

		addListeners();
	}

	protected String getChangeButtonText() {
		return changeButtonText;
	}

	protected String getClearButtonText() {
		return clearButtonText;
	}

	protected void addListeners() {
		textField.getDocument().addDocumentListener(new DocumentListener() {

			public void removeUpdate(DocumentEvent e) {
				onTextChanged();
			}

			public void insertUpdate(DocumentEvent e) {
				onTextChanged();
			}

			public void changedUpdate(DocumentEvent e) {
				onTextChanged();
			}

		});

		changeButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onChangeButtonClicked();
			}
		});

		clearButton.addActionListener(new ActionListener() {

			public void actionPerformed(ActionEvent e) {
				onClearButtonClicked();
			}
		});
	}

	protected void setText(String newText) {
		textField.setText(newText);
		// The tool tip mirrors the value so text too long for the field can still be read; null
		// clears both.
		textField.setToolTipText(newText);
	}

    /**
     * Fires for every document change, including those caused by setText; an empty field returns
     * an empty string, so Clear is disabled.
     */
    protected void onTextChanged() {
		clearButton.setEnabled(!getText().isEmpty());
	}

	protected void onChangeButtonClicked() {
		// void
	}

	/**
	 * Goes through setText so the tool tip clears too, and the resulting document event disables
	 * Clear.
	 */
	protected void onClearButtonClicked() {
		setText(null);
	}

	public static void main(String[] args) {

		try {
			// A look-and-feel failure is ignored, and the demo runs with the default one.
			UIManager.setLookAndFeel(new com.zalrizo.view.plaf.windows.WindowsLookAndFeel());
		} catch (UnsupportedLookAndFeelException e) {}

		final VOKCancelContainerDialog dialog = VOKCancelContainerDialog
				.createDialog(null, "Extended text field test", true,
						new VChooserPanel() {

							private static final long serialVersionUID = 1L;

							protected void onChangeButtonClicked() {
								if (JOptionPane.showConfirmDialog(this,
										"Change text field value?", "Question",
										JOptionPane.YES_NO_OPTION,
										JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION)
									setText("Changed text field value ");
							}

						});

		dialog.setPreferredSize(new Dimension(400, 100));
		dialog.showModal();
		// Runs once showModal returns.
		dialog.dispose();
	}
}
