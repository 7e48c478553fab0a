/*
 * A modal dialog that asks whether to act on all messages or only the selected ones, using two
 * radio buttons that are kept mutually exclusive by their own action listeners. The constructor
 * builds the layout and then defaults the choice to "All". restoreSettings and saveSettings keep
 * the choice as one boolean in UserPreferences, under a key built from the class name and the
 * dialog title. OK and Cancel store a modal result and only hide the dialog, so the caller can
 * read isAllSelected or isSelectedSelected afterwards.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.VDialog;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.Border;
import javax.swing.border.TitledBorder;

public class ELTVChooseSelectedModeDialog extends VDialog {
	private static final long serialVersionUID = 1L;

	protected String historyPrefix_;

	public ELTVChooseSelectedModeDialog() {
		this(null, "", true, true);
	}

	public ELTVChooseSelectedModeDialog(Frame parent, String title, boolean modal) {
		this(parent, title, modal, true);
	}

	public ELTVChooseSelectedModeDialog(Frame parent, String title, boolean modal, boolean loadSettings) {
		super(parent, title, modal, loadSettings);
		// The title is part of every preference key, so dialogs with different titles keep
		// separate choices and sizes; the no-argument constructor's empty title leaves just the
		// class name.
		historyPrefix_ = ELTVChooseSelectedModeDialog.class.getName() + title;
		// Any exception while building is printed and swallowed, so the constructor still returns
		// a dialog, possibly only partly built.
		try {
			initComponents();
			prepareDialog();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	protected void prepareDialog() {
		// doClick is used instead of setSelected so that the listener also clears the other
		// button; with no ButtonGroup, setSelected alone would leave both selected.
		allRadioButton_.doClick();
		setDefaultButton(okButton_);
		setCancelButton(cancelButton_);
		setResizable(false);
	}

	protected void restoreSettings() {
		super.restoreSettings();
		// A missing preference defaults to true, so the first time it is used the dialog shows
		// "All"; false means "Selected".
		if (UserPreferences.getInstance().getBoolean("Size_history_" + historyPrefix_ + "_saveAllSelected", true)) {
			allRadioButton_.doClick();
		} else {
			selectedRadioButton_.doClick();
		}
	}

	protected void saveSettings() {
		super.saveSettings();
		// Only the "All" state is stored; "Selected" is restored as its negation.
		UserPreferences.getInstance().putBoolean("Size_history_" + historyPrefix_ + "_saveAllSelected",
				allRadioButton_.isSelected());
	}

	public void saveSize() {
		// The size key ends in "_size", which keeps it apart from the
		// "Size_history_..._saveAllSelected" key used for the choice.
		saveSize(historyPrefix_ + "_size");
	}

	public void restoreSize() {
		restoreSize(historyPrefix_ + "_size");
	}

	/**
	 * This is the center panel holding the titled radio-button panel at NORTH, so callers can add
	 * their own content below it.
	 */
	public JPanel getMainPanel() {
		return centerPanel_;
	}
	protected BorderLayout mainPanelLayout_ = new BorderLayout();
	protected Border mainBorder_ = BorderFactory.createEmptyBorder(5, 5, 5, 5);
	protected JPanel controlPanel_ = new JPanel();
	protected JPanel buttonPanel_ = new JPanel();
	protected JPanel buttonSubPanel_ = new JPanel();
	protected GridLayout buttonSubPanelLayout_ = new GridLayout();
	protected JButton okButton_ = new JButton();
	protected JButton cancelButton_ = new JButton();
	protected FlowLayout buttonPanelLayout_ = new FlowLayout();
	protected JRadioButton allRadioButton_ = new JRadioButton();
	protected JRadioButton selectedRadioButton_ = new JRadioButton();
	protected GridBagLayout controlPanelLayout_ = new GridBagLayout();
	protected TitledBorder titledBorder_;
	protected JPanel centerPanel_ = new JPanel();
	protected BorderLayout centerPanelLayout_ = new BorderLayout();

	private void initComponents() throws Exception {
		titledBorder_ = new TitledBorder(" Messages ");
		getContentPane().setLayout(mainPanelLayout_);
		((JPanel) getContentPane()).setBorder(mainBorder_);
		buttonSubPanelLayout_.setColumns(2);
		buttonSubPanelLayout_.setHgap(5);
		buttonSubPanel_.setLayout(buttonSubPanelLayout_);
		okButton_.setText("OK");
		okButton_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				okButton__actionPerformed(e);
			}
		});
		cancelButton_.setText("Cancel");
		cancelButton_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				cancelButton__actionPerformed(e);
			}
		});
		buttonPanel_.setLayout(buttonPanelLayout_);
		buttonPanelLayout_.setHgap(0);
		buttonPanelLayout_.setVgap(0);
		allRadioButton_.setMnemonic('A');
		allRadioButton_.setText("All");
		allRadioButton_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				allRadioButton__actionPerformed(e);
			}
		});
		selectedRadioButton_.setMnemonic('S');
		selectedRadioButton_.setText("Selected");
		selectedRadioButton_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				selectedRadioButton__actionPerformed(e);
			}
		});
		controlPanel_.setLayout(controlPanelLayout_);
		mainPanelLayout_.setVgap(5);
		controlPanel_.setBorder(titledBorder_);
		centerPanel_.setLayout(centerPanelLayout_);
		buttonSubPanel_.add(okButton_, null);
		buttonSubPanel_.add(cancelButton_, null);
		getContentPane().add(centerPanel_, java.awt.BorderLayout.CENTER);
		buttonPanel_.add(buttonSubPanel_, null);
		// Grid column 1 puts "Selected" to the right of "All" (column 0), even though it is added
		// first; the negative top inset pulls both buttons up into the titled border.
		controlPanel_.add(selectedRadioButton_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(-3, 5, 3, 0), 0, 0));
		controlPanel_.add(allRadioButton_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
				GridBagConstraints.HORIZONTAL, new Insets(-3, 5, 3, 0), 0, 0));
		centerPanel_.add(controlPanel_, java.awt.BorderLayout.NORTH);
		getContentPane().add(centerPanel_, java.awt.BorderLayout.CENTER);
		getContentPane().add(buttonPanel_, java.awt.BorderLayout.SOUTH);
	}

	/**
	 * The button's own state is forced to true because a click on an already selected toggle
	 * button clears it; the other button is cleared because there is no ButtonGroup.
	 */
	protected void selectedRadioButton__actionPerformed(ActionEvent e) {
		allRadioButton_.setSelected(false);
		selectedRadioButton_.setSelected(true);
	}

	protected void allRadioButton__actionPerformed(ActionEvent e) {
		selectedRadioButton_.setSelected(false);
		allRadioButton_.setSelected(true);
	}

	protected void okButton__actionPerformed(ActionEvent e) {
		// The dialog is only hidden, not disposed, so callers can
		// still read the choice afterwards.
		modalResult_ = OK;
		setVisible(false);
	}

	/**
	 * Like OK, this only hides the dialog; callers must check the modal result to tell a cancel
	 * from a confirm.
	 */
	protected void cancelButton__actionPerformed(ActionEvent e) {
		modalResult_ = CANCEL;
		setVisible(false);
	}

	/**
	 * After prepareDialog or restoreSettings, exactly one of this and isSelectedSelected is true,
	 * provided the buttons are changed only through their listeners.
	 */
	public boolean isAllSelected() {
		return allRadioButton_.isSelected();
	}

	public boolean isSelectedSelected() {
		return selectedRadioButton_.isSelected();
	}
}
