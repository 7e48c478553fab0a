/*
 * Modal OK/Cancel dialog that edits one AlertMessagePatternFormat: a message template, background
 * and foreground colors, an auto-react flag and a sound file. Callers load a format with
 * setPatternFormat, show the dialog, and after OK read a new object from getPatternFormat, which
 * is rebuilt from the current control values. doWhenOK passes OK on to the base dialog only when
 * the template holds non-blank text.
 */
package com.zalrizo.view.alert;

import com.zalrizo.view.VAbstractOKCancelContainerDialog;
import com.zalrizo.view.VColorSelectorPanel;
import com.zalrizo.view.VPlaySoundPanelEditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

class VAlertPatternFormatEditorDialog extends VAbstractOKCancelContainerDialog {
	private static final long serialVersionUID = 1L;

	protected JLabel templateLabel_;

	protected JLabel backgroundLabel_;

	protected JLabel foregroundLabel_;

	protected JTextField templateField_;

	protected VColorSelectorPanel backgroundSelector_;

	protected VColorSelectorPanel foregroundSelector_;

	protected VPlaySoundPanelEditor soundFileEditor_;

	protected JCheckBox autoReactCheckBox_;

	VAlertPatternFormatEditorDialog(Window parentWindow, String title) {
		super(parentWindow, title, true);
		// Starts every control in its cleared state, the same state setPatternFormat(null)
		// produces.
		resetFields();
	}

	public AlertMessagePatternFormat getPatternFormat() {
		// The template text is taken as typed, without trimming; doWhenOK checks only the trimmed
		// length.
		String templateText = templateField_.getText();
		boolean autoRead = autoReactCheckBox_.isSelected();
		return new AlertMessagePatternFormat(templateText,
				backgroundSelector_.getColor(), foregroundSelector_.getColor(),
				autoRead, soundFileEditor_.getSoundFileName());
	}

	public void setPatternFormat(AlertMessagePatternFormat format) {
		// A null format clears the controls; the add flow in the formats panel passes null to open
		// an empty dialog.
		if (format != null) {
			// A missing message pattern is shown as an empty field rather than passed to setText
			// as null.
			templateField_.setText((format.getMessagePattern() != null) ? format
					.getMessagePattern() : "");
			backgroundSelector_.setColor(format.getBackgroundColor());
			foregroundSelector_.setColor(format.getForegroundColor());
			autoReactCheckBox_.setSelected(format.isAutoReactNeeded());
			soundFileEditor_.setSoundFileName(format.getDefaultSoundFileName());
			// The play control is enabled only when the format has a default sound file name.
			soundFileEditor_.setPlayable(format.getDefaultSoundFileName() != null);
		} else {
			resetFields();
		}
	}

	@Override
	protected Component createContentComponent() {
		templateLabel_ = new JLabel("Message template:");
		backgroundLabel_ = new JLabel("Background color:");
		foregroundLabel_ = new JLabel("Foreground color:");

		templateField_ = new JTextField();
		// Fixes the preferred width at 250 pixels while keeping the field's natural height.
		templateField_.setPreferredSize(new Dimension(
				250, (int) templateField_.getPreferredSize().getHeight()));

		backgroundSelector_ = new VColorSelectorPanel(true);

		foregroundSelector_ = new VColorSelectorPanel(true);

		soundFileEditor_ = new VPlaySoundPanelEditor();

		autoReactCheckBox_ = new JCheckBox("Auto-react");

		JPanel containerPanel = new JPanel(new GridBagLayout());

		containerPanel.add(templateLabel_, new GridBagConstraints(0, 0, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 0), 0, 0));

		containerPanel.add(templateField_, new GridBagConstraints(1, 0, -1, 1,
				1.0, 0.0, GridBagConstraints.WEST,
				GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 5), 0, 0));

		containerPanel.add(backgroundLabel_, new GridBagConstraints(0, 2, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 0), 0, 0));

		containerPanel.add(backgroundSelector_, new GridBagConstraints(1, 2, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 5), 0, 0));

		containerPanel.add(foregroundLabel_, new GridBagConstraints(0, 3, 1, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 5, 0), 0, 0));

		containerPanel.add(foregroundSelector_, new GridBagConstraints(1, 3, 1,
				1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(0, 5, 5, 5), 0, 0));

		containerPanel.add(autoReactCheckBox_, new GridBagConstraints(0, 4, 2, 1,
				0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE,
				new Insets(5, 5, 0, 0), 0, 0));

		// The sound editor takes all extra vertical space (weighty 1.0), so the rows above stay at
		// the top.
		containerPanel.add(soundFileEditor_, new GridBagConstraints(0, 5, 2, 1,
				0.0, 1.0, GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
				new Insets(5, 5, 0, 5), 0, 0));

		final String hint = "Message template can contain wildcard characters '?' and '*'";
		containerPanel.add(new JLabel(hint),
				new GridBagConstraints(0, 6, 2, 1, 0.0,	0.0, GridBagConstraints.WEST,
						GridBagConstraints.NONE, new Insets(5, 5, 5, 0), 0, 0));
		return containerPanel;
	}

	@Override
	protected void doWhenOK() {
		// A blank or whitespace-only template shows an error and skips super.doWhenOK, so the base
		// OK handling does not run.
		if (templateField_.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(this, "Message template cannot be empty", "Error", JOptionPane.ERROR_MESSAGE);
		} else {
			super.doWhenOK();
		}
	}

	private void resetFields() {
		// The colors are cleared to null, which the formats table renders as <Default>.
		soundFileEditor_.setPlayable(false);
		templateField_.setText("");
		backgroundSelector_.setColor(null);
		foregroundSelector_.setColor(null);
		autoReactCheckBox_.setSelected(false);
	}

}
