/*
 * Adds a "Log File" tab to the chain query editor, holding a log file path, a verbose-format
 * switch and an optional result file. prepare builds the base tabs and then this panel.
 * getEditorComponent lets the base editor load the chain part, then fills the tab from an
 * ELTFileLogChainQuery. getEditedQuery wraps the base editor's chain query into a new
 * ELTFileLogChainQuery carrying the file settings. isValidData checks the chain part first and the
 * file settings only if that passes. The widgets are created only in createLogFileSectionPanel, so
 * they are null until prepare has run.
 */
package com.zalrizo.eltrader.view.engine.tools.query.filelog;

import com.zalrizo.eltrader.view.engine.tools.query.ELTQueryTypeException;
import com.zalrizo.eltrader.view.engine.tools.query.IELTQuery;
import com.zalrizo.eltrader.view.engine.tools.query.chain.ELTChainQuery;
import com.zalrizo.eltrader.view.engine.tools.query.chain.ELTChainQueryEditor;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.ResourceLoader;
import com.zalrizo.util.ResourceLoaderException;
import com.zalrizo.view.VHistComboBox;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Extends ELTChainQueryEditor by Inform FIX Log file selection
 * 
 */
public class ELTFileLogChainQueryEditor extends ELTChainQueryEditor
{
	private static final long serialVersionUID = 1L;
	
	/**
	 * Package-private fields; createLogFileSectionPanel assigns them.
	 */
	VHistComboBox logFileEditField_;
	JCheckBox verboseFormatCheckBox_;
	
	JCheckBox saveResultsCheckBox_;
	JButton resultsBtn_;
	VHistComboBox resultFileEditField_;
	
	@Override
	public Object getType()
	{
		return "filelog";
	}
	
	@Override
	public Component getEditorComponent(IELTQuery query) throws ELTQueryTypeException
	{
		// Casts before calling super, so a query of another type throws ClassCastException before
		// the base editor is touched.
		ELTFileLogChainQuery flQuery = (ELTFileLogChainQuery)query;
		super.getEditorComponent(query);
		
		logFileEditField_.setText(flQuery.getFileName() != null ? flQuery.getFileName() : "");
		verboseFormatCheckBox_.setSelected(flQuery.isVerboseIRFixFormat());
		
		// A null result name means results are not wanted, so the box is cleared and the result
		// controls are disabled; any other value checks the box and fills in the name.
		if (flQuery.getResultFileName() != null)
		{
			resultsBtn_.setEnabled(true);
			resultFileEditField_.setText(flQuery.getResultFileName());
			resultFileEditField_.setEnabled(true);
			saveResultsCheckBox_.setSelected(true);
		}
		else
		{
			// Sets the controls directly because setSelected fires no change event when the box is
			// already unchecked, so the listener alone could leave them out of step.
			resultsBtn_.setEnabled(false);
			resultFileEditField_.setText("");
			resultFileEditField_.setEnabled(false);
			saveResultsCheckBox_.setSelected(false);
		}
		
		return this;
	}
	
	@Override
	public IELTQuery getEditedQuery()
	{
		ELTChainQuery chainQuery = (ELTChainQuery)super.getEditedQuery();
		
		// The result name becomes null when the box is unchecked, which is the same rule
		// getEditorComponent reads back. The log path goes in untrimmed.
		return new ELTFileLogChainQuery(
				chainQuery.getConectionNames(),
				chainQuery.getFields(),
				chainQuery.getInitialValues(),
				logFileEditField_.getText(),
				saveResultsCheckBox_.isSelected() ? resultFileEditField_.getText() : null,
				verboseFormatCheckBox_.isSelected());
	}
	
	@Override
	public boolean isValidData()
	{
		// File checks run only when the base chain query checks pass.
		boolean isValid = isChainQueryValid();
		
		if (isValid)
		{
			String errors = null;
			// Trimmed, so a path made only of spaces counts as empty.
			String resName = logFileEditField_.getText().trim();
			if (resName.length() == 0) {
				errors = "Path to log file should be set";
			}
			else
			{
				try {
					if (ResourceLoader.doesResourceExist(resName) == false)
					{
						errors = "Resource " + resName + " does not exists.";
					}
				} catch (ResourceLoaderException e)
				{
					// The loader's message becomes the error shown to the user, and the exception
					// is also written to the log.
					errors = e.getMessage();
					GlobalSystem.getLogFacility().error().write(e);
				}
				
				// Messages add up: a missing resource plus an empty result name gives "Resource x
				// does not exists.\nResult file hasn't been selected."
				if (saveResultsCheckBox_.isSelected() && resultFileEditField_.getText().trim().isEmpty())
				{
					errors = (errors != null ? errors + "\n" : "") + "Result file hasn't been selected.";
				}
			}
			
			if (errors != null)
			{
				JOptionPane.showMessageDialog(this, errors, "Error", JOptionPane.ERROR_MESSAGE);
				// Switches to the Log File tab so the user sees the fields in error;
				// queryTabbedPane comes from the base editor.
				queryTabbedPane.setSelectedComponent(logFileSelectionPanel_);
				isValid = false;
			}
		}
		
		return isValid;
	}
	
	/**
	 * Assigned in prepare; isValidData uses it to select this tab.
	 */
	JPanel logFileSelectionPanel_;
	
	@Override
	protected void prepare()
	{
		super.prepare();
		
		logFileSelectionPanel_ = createLogFileSectionPanel();
		addTab(logFileSelectionPanel_, "Log File");
	}
	
	protected JPanel createLogFileSectionPanel()
	{
		final JPanel panel = new JPanel(new GridBagLayout());
		
		JLabel logFileLabel = new JLabel("Log file:");
		JButton logFileBrowseButton = new JButton("Browse...");

		// Row 0 holds the checkbox across all three grid columns; row 1 holds the label, the path
		// field and the browse button.
		verboseFormatCheckBox_ = new JCheckBox("InfoReach verbose FIX");

		logFileEditField_ = new VHistComboBox("log_files");

		logFileBrowseButton.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				VCompoundBrowser browser = new VCompoundBrowser(VCompoundBrowser.FILE_ONLY);
				// On cancel the path field keeps its old text.
				int dlgResult = browser.showOpenDialog(panel);
				if (dlgResult == JFileChooser.APPROVE_OPTION)
				{
					logFileEditField_.setText(browser.getSelectedName());
				}
			}
		});
		
		// LOG FILE SELECTION
		panel.add(verboseFormatCheckBox_, new GridBagConstraints(0, 0, 3, 1, 1f, 0f, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 2, 0, 5), 0, 0));
		panel.add(logFileLabel, new GridBagConstraints(0, 1, 1, 1, 0f, 0f, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(4, 5, 5, 5), 0, 0));
		panel.add(logFileEditField_, new GridBagConstraints(1, 1, 1, 1, 1f, 0f, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 0, 5, 5), 0, 0));
		panel.add(logFileBrowseButton, new GridBagConstraints(2, 1, 1, 1, 0f, 0f, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		
		// RESULTS FILE SELECTION
		
		resultsBtn_ = new JButton("Browse...");
		saveResultsCheckBox_ = new JCheckBox("Save results to file: ");
		// Keeps the result field and its button enabled only while the box is checked.
		saveResultsCheckBox_.addChangeListener(new ChangeListener()
		{
			public void stateChanged(ChangeEvent e)
			{
				resultFileEditField_.setEnabled(saveResultsCheckBox_.isSelected());
				resultsBtn_.setEnabled(saveResultsCheckBox_.isSelected());
			}
		});
		
		// The listener reads resultFileEditField_ only when an event fires, so creating the field
		// after registering the listener is fine.
		resultFileEditField_ = new VHistComboBox("result_files");
		
		resultsBtn_.addActionListener(new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				VCompoundBrowser browser = new VCompoundBrowser(VCompoundBrowser.FILE_ONLY);
				// Uses a save dialog because the result file is output.
				int dlgResult = browser.showSaveDialog(panel);
				if (dlgResult == JFileChooser.APPROVE_OPTION)
				{
					resultFileEditField_.setText(browser.getSelectedName());
				}
			}
		});	
		
		JPanel resultsRow = new JPanel(new GridBagLayout());
		resultsRow.add(saveResultsCheckBox_, new GridBagConstraints(0, 1, 1, 1, 0f, 0f, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		resultsRow.add(resultFileEditField_, new GridBagConstraints(1, 1, 1, 1, 1f, 0f, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(2, 5, 5, 5), 1, 0));
		resultsRow.add(resultsBtn_, new GridBagConstraints(2, 1, 1, 1, 0f, 0f, GridBagConstraints.NORTHWEST,
				GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		
		panel.add(resultsRow, new GridBagConstraints(0, 2, 3, 1, 1f, 1f, GridBagConstraints.NORTHWEST,
				GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// An empty filler with weight 1 takes the spare height and keeps the rows above it at the
		// top.
		panel.add(new JPanel(), new GridBagConstraints(0, 3, 3, 1, 1f, 1f, GridBagConstraints.NORTHWEST,
				GridBagConstraints.BOTH, new Insets(0, 5, 5, 5), 0, 0));

		return panel;
	}
}
