package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.template.ITemplateConfigElementEditor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

/**
 * Implements log facility properties editor for ConfigElement
 * representation
 * 
 */
public class ELTVLogFacilityPropEditor extends JPanel implements ITemplateConfigElementEditor {
	/** generated serial UID */
	private static final long serialVersionUID = 1L;
	// OutputLogFacilityElement
	public static final Object TYPE = "Log Facility";
	// Logger tab titles
	protected static final String DEBUG_TAB_TITLE = "Debug";
	protected static final String ERROR_TAB_TITLE = "Error";
	protected static final String WARNING_TAB_TITLE = "Warning";
	protected static final String INFO_TAB_TITLE = "Info";	
	protected static final String DEFAULT_TAB_TITLE = "Default";

	/**
	 * Maps tab titles to child element names. Every tab title must be a key here, or the lookups
	 * in setConfigElement and fillConfigElement fail on null.
	 */
	protected static Map TabTitleToLoggerTypeMap_;
	static {
		if (TabTitleToLoggerTypeMap_ == null) {
			TabTitleToLoggerTypeMap_ = new HashMap(5);
			TabTitleToLoggerTypeMap_.put(DEBUG_TAB_TITLE, "DebugLogger");
			TabTitleToLoggerTypeMap_.put(ERROR_TAB_TITLE, "ErrorLogger");
			TabTitleToLoggerTypeMap_.put(WARNING_TAB_TITLE, "WarningLogger");
			TabTitleToLoggerTypeMap_.put(INFO_TAB_TITLE, "InfoLogger");
			TabTitleToLoggerTypeMap_.put(DEFAULT_TAB_TITLE, "DefaultLogger");
		}
	}

	protected JPanel controlPanel_ = new JPanel();
	protected GridBagLayout controlPanelLayout_ = new GridBagLayout();
	protected BorderLayout mainLayout_ = new BorderLayout();
	protected JLabel nameLabel_ = new JLabel();
	protected JTextField nameField_ = new JTextField();
	protected JTabbedPane loggersTabbedPane_ = new JTabbedPane(SwingConstants.TOP);
	protected List existingLogFacilities_ = null;

	// flag showing whether log facility is editable or not
	private boolean editable_;

	/**
	 * @param editable whether the log facility can be edited
	 */
	public ELTVLogFacilityPropEditor(boolean editable) {
		editable_ = editable;
		try {
			initialize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * @see ITemplateConfigElementEditor
	 */
	public void setTemplateElement(final ConfigElement configElement) {
		// A template element is shown exactly like a regular log facility.
		setConfigElement(configElement);
	}

	/**
	 * @param configElement log facility element to show in the editor
	 */
	public void setConfigElement(final ConfigElement configElement) {
		// set name value
		nameField_.setText(configElement.getPropStringValue("name", ""));

		// Loggers tabbed pane
		for (int i = 0, n = loggersTabbedPane_.getTabCount(); i < n; i++) {
			// Every tab holds an ELTVLoggerPropEditor, as added in initialize().
			ELTVLoggerPropEditor loggerEditor = (ELTVLoggerPropEditor) loggersTabbedPane_.getComponentAt(i);
			String tabTitle = loggersTabbedPane_.getTitleAt(i);
			String elementKey = TabTitleToLoggerTypeMap_.get(tabTitle).toString();
			ConfigElement logger = configElement.getChild(elementKey);
			// The editor is reused across elements. A missing logger child is replaced by an empty
			// one so the tab does not keep values from the previous element.
			if (logger == null) logger = ConfigElement.createConfigElement(elementKey);
			loggerEditor.setConfigElement(logger);
		}
	}

	/**
	 * Fill specified configuration element with parameter data from editor fields
	 * 
	 * @param configElement configuration element to fill with actual parameter data
	 */
	public void fillConfigElement(final ConfigElement configElement) {
		// Retrieve name
		configElement.setPropStringValue("name", nameField_.getText().trim());

		// Loggers
		for (int i = 0, n = loggersTabbedPane_.getTabCount(); i < n; i++) {
			ELTVLoggerPropEditor loggerEditor = (ELTVLoggerPropEditor) loggersTabbedPane_.getComponentAt(i);
			String tabTitle = loggersTabbedPane_.getTitleAt(i);
			String elementKey = TabTitleToLoggerTypeMap_.get(tabTitle).toString();
			// delete existing logger
			configElement.removeChild(elementKey, null);
			// create new logger
			ConfigElement logger = ConfigElement.createConfigElement(elementKey);
			// add to parameter
			configElement.addChild(logger);
			// fill new logger
			loggerEditor.fillConfigElement(logger);
		}
	}
	
	/** @see ITemplateConfigElementEditor */
	public Object getElementType() {
		return TYPE;
	}

	public JComponent getEditorComponent() {
		return this;
	}

	/**
	 * Checks that the name is given and not used by another log facility
	 */
	public boolean performCheck() {
		// Name field check
		String name = nameField_.getText().trim();
		// An empty or whitespace-only name is rejected.
		if (name.length() == 0) {
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this),
					"Field 'Name' is required", "Error", JOptionPane.ERROR_MESSAGE);
			nameField_.requestFocus();
			return false;
		} else if (existingLogFacilities_ != null && existingLogFacilities_.contains(name)) {
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this),
					"Log facility with name '" + name + "' already exists", "Error", JOptionPane.ERROR_MESSAGE);
			nameField_.requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * set list of all existing logger facilities except current
	 * @param names list of all existing logger facilities except current
	 */
	public void setExistingLogFacilities(List names) {
		// The list reference is stored as given. The list editor passes a newly built list each
		// time.
		existingLogFacilities_ = names;
	}

	/**
	 * Focus goes to the name field, the first editable input.
	 */
	public void requestFocus() {
		nameField_.requestFocus();
	}

	/**
	 * @throws Exception
	 */
	private void initialize() throws Exception {
		// set enabled/disabled state
		nameLabel_.setEnabled(editable_);
		nameField_.setEnabled(editable_);

		// prepare layouts settings
		mainLayout_.setVgap(5);

		nameLabel_.setText("Name:");
		nameLabel_.setDisplayedMnemonic('N');
		nameLabel_.setLabelFor(nameField_);
		nameLabel_.setEnabled(editable_);

		controlPanel_.setLayout(controlPanelLayout_);
		controlPanel_.add(nameLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				,GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		controlPanel_.add(nameField_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

		// add logger tabs
		loggersTabbedPane_.addTab(DEBUG_TAB_TITLE, new ELTVLoggerPropEditor(editable_));
		loggersTabbedPane_.addTab(ERROR_TAB_TITLE, new ELTVLoggerPropEditor(editable_));
		loggersTabbedPane_.addTab(WARNING_TAB_TITLE, new ELTVLoggerPropEditor(editable_));
		loggersTabbedPane_.addTab(INFO_TAB_TITLE, new ELTVLoggerPropEditor(editable_));
		loggersTabbedPane_.addTab(DEFAULT_TAB_TITLE, new ELTVLoggerPropEditor(editable_));

		// this panel
		this.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));	
		this.setLayout(mainLayout_);
		this.add(controlPanel_, BorderLayout.NORTH);
		this.add(loggersTabbedPane_, BorderLayout.CENTER);
	}
}
