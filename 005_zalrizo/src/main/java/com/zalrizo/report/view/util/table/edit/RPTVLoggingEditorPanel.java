/*
 * Edits an optional log file: a checkbox turns logging on, and then a history combo box and a
 * Browse button choose the file. setLoggingEnabled is the single place that updates the enabled
 * flag, the checkbox and the dependent controls together. setLogFileResource and
 * getLogFileResource convert between a path string and this state, with null meaning no logging.
 */
package com.zalrizo.report.view.util.table.edit;

import com.zalrizo.security.permissions.FileSystemAccess;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VFileChooser;
import com.zalrizo.view.VHistComboBox;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class RPTVLoggingEditorPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Prefix for the history key used by the file-name combo box.
	 */
	private static final String loggingEditorKey = "logging_editor";

	/**
	 * Mirrors the checkbox and is changed only through setLoggingEnabled.
	 */
	private boolean loggingEnabled = false;

	JPanel logControlsPanel_;
	JCheckBox enableCheckBox_ = new JCheckBox();
	JButton browseButton_ = new JButton();
	GridBagLayout logPanelLayout_ = new GridBagLayout();
	JLabel logFileLabel_ = new JLabel();
	VHistComboBox logFileBox_ = new VHistComboBox(loggingEditorKey + "_log_file_name");
	/**
	 * Created on first use by createCompoundBrowser and then reused.
	 */
	VFileChooser compoundBrowser_ = null;
	

	/**
	 * Any exception thrown while building the UI is printed, not rethrown, so construction always
	 * returns.
	 */
	public RPTVLoggingEditorPanel() {
		try {
			buildUi();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void buildUi() throws Exception {
		setBorder(BorderFactory.createEtchedBorder());
		setLayout(new BorderLayout());

		JPanel wrappingPanel = new JPanel();
		wrappingPanel.setLayout(new BorderLayout());

		logControlsPanel_ = new JPanel();
		logControlsPanel_.setLayout(logPanelLayout_);

		enableCheckBox_.setText("Enable logging");
		enableCheckBox_.setMnemonic('e');
		// User clicks are routed through setLoggingEnabled, so the flag and the dependent controls
		// follow the checkbox.
		enableCheckBox_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				setLoggingEnabled(enableCheckBox_.isSelected());
			}
		});
		
		// The panel starts with logging off, and the combo box and Browse button disabled.
		setLoggingEnabled(false);
		
		logFileLabel_.setText("Log file:");
		browseButton_.setText("Browse...");
		browseButton_.setMnemonic('b');
		browseButton_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				// A null result means the dialog was not approved, and the current text is left
				// unchanged.
				String fileName = chooseLogFileResource();
				if (fileName != null) {
					logFileBox_.setText(fileName);
				}
			}
		});

		logControlsPanel_.add(enableCheckBox_,
				new GridBagConstraints(0, 0, 2, 1, 1, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 0), 0, 0));
		logControlsPanel_.add(logFileLabel_,
				new GridBagConstraints(0, 1, 1, 1, 0, 0,
						GridBagConstraints.WEST, GridBagConstraints.NONE,
						new Insets(5, 5, 0, 5), 0, 0));
		// The combo box spans columns 1 to 2 and takes all extra width; the Browse button stays at
		// its preferred size in column 3.
		logControlsPanel_.add(logFileBox_, new GridBagConstraints(1, 1, 2, 1,
				1, 0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
				new Insets(0, 0, 0, 5), 0, 0));
		logControlsPanel_.add(browseButton_, new GridBagConstraints(3, 1, 1, 1,
				0, 0, GridBagConstraints.EAST, GridBagConstraints.NONE,
				new Insets(0, 0, 0, 5), 0, 0));

		wrappingPanel.add(logControlsPanel_, BorderLayout.NORTH);

		add(wrappingPanel, BorderLayout.NORTH);
	}
	
	/**
	 * The checkbox is also set here so that calls from code keep it in step with the flag. The
	 * label is never disabled.
	 */
	public void setLoggingEnabled(boolean isEnabled) {
		loggingEnabled = isEnabled;
		
		enableCheckBox_.setSelected(isEnabled);
	    browseButton_.setEnabled(isEnabled);
	    logFileBox_.setEnabled(isEnabled);
	}
	
	/**
	 * A null or blank value, e.g. "  ", clears the box and turns logging off. Any other value is
	 * stored untrimmed and turns logging on.
	 */
	public void setLogFileResource(String resource) {
		if (resource != null && resource.trim().length() > 0) {
			logFileBox_.setText(resource);
			setLoggingEnabled(true);
		} else {
			logFileBox_.setText("");
			setLoggingEnabled(false);
		}
	}


	/**
	 * Returns null when logging is off or the box is empty. Whitespace-only text has length above
	 * 0, so it is returned as it is.
	 */
	public String getLogFileResource() {
		if(isLoggingEnabled() && logFileBox_.getText().length() > 0) {
			return logFileBox_.getText();
		} else {
			return null;
		}
	}
	

	public boolean isLoggingEnabled() {
		return loggingEnabled;
	}
	
	
	/**
	 * Builds the save chooser once, with .txt and .csv filters, and returns the same instance on
	 * every later call.
	 */
	protected VFileChooser createCompoundBrowser() {
		if (compoundBrowser_ == null) {
			compoundBrowser_ = new VFileChooser();

			compoundBrowser_.addChoosableFileFilter("txt", "Tab separated data (*.txt)");
			compoundBrowser_.addChoosableFileFilter("csv", "Comma separated data (*.csv)");
			compoundBrowser_.setDialogTitle("Save Log");
			compoundBrowser_.setEntityType(FileSystemAccess.EntityType.tradeEntity);
		}
		
		return compoundBrowser_;
	}
	
	/**
	 * Returns the absolute path of the chosen file, or null if the dialog was not approved.
	 */
	protected String chooseLogFileResource() {
		VFileChooser browser = createCompoundBrowser();
		return (browser.showSaveDialog(this) == JFileChooser.APPROVE_OPTION) ? browser.getSelectedFile().getAbsolutePath() : null;
	}


	/**
	 * Stand-alone harness that shows the editor in a 500x300 modal dialog.
	 */
	public static void main(String[] args) {
		VDialog dialog = new VDialog();
		RPTVLoggingEditorPanel loggingEditorPanel = new RPTVLoggingEditorPanel();
		dialog.setSize(500, 300);
		dialog.getContentPane().add(loggingEditorPanel,	BorderLayout.CENTER);
		dialog.showModal();
	}
}
