/*
 * Edits one connection configuration element in a Swing panel. The top of the panel holds the
 * name, protocol, mode and the two company ID pairs; a tabbed area holds general, server list and
 * DB logging sub-editors, and an advanced editor is created on first use. setConfigElement pushes
 * element values into the controls and sub-editors, and fillConfigElement pulls them back in the
 * same groups. performCheck validates the input in a fixed order and can confirm a rename, which
 * it then passes on to the engine provider and to the connection-dependent editors.
 * oldConnectionName_, set on load, is the baseline that rename and duplicate-name detection
 * compare against.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.config.IConnectionConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IDatabaseConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IDefaultConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IDefaultMessageTableNamePrefixProvider;
import com.zalrizo.eltrader.view.engine.config.IEngineConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.editors.connection.ELTVAdvancedConnectionPropEditor;
import com.zalrizo.eltrader.view.engine.config.editors.pluggable.IELTConnectionDependentConfigEditor;
import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.advanced.VDefaultAdvancedModeConfigElementEditor;
import com.zalrizo.view.config.template.ITemplateConfigElementEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.border.TitledBorder;

public class ELTVConnectionPropEditor extends VDefaultAdvancedModeConfigElementEditor implements IDefaultMessageTableNamePrefixProvider {
	private static final long serialVersionUID = 1L;
	/**
	 * Value returned by getElementType to identify this editor kind.
	 */
	public static final Object TYPE = "Connection";

	/**
	 * Tab titles also serve as keys into tabComponents and tabTooltips and as the text hasTab
	 * searches for, so each title must stay unique among the tabs.
	 */
	protected static final String GENERAL_TAB_TITLE = " General ";
	protected static final String SERVER_LIST_TAB_TITLE = " Server List ";
	protected static final String DB_LOGGING_TAB_TITLE = " DB Logging ";

	protected static final String GENERAL_TAB_TOOLTIP = "General connection properties";
	protected static final String SERVER_LIST_TAB_TOOLTIP = "List of servers";
	protected static final String DB_LOGGING_TAB_TOOLTIP = "Messages DB logging parameters";

	/**
	 * Element most recently passed to setConfigElement.
	 */
	protected ConfigElement initialConfigElement_;

	protected ELTVMessageLogFacilityPropEditor logFacilityPanel_;
    protected ELTVGeneralConnectionPropEditor generalConnectionProperties_;
    protected ELTVServersListEditor serverListPanel_;

    /**
     * Created lazily by getAdvancedEditor; advancedEditor() returns it cast to its concrete type.
     */
    protected ELTVAdvancedConnectionPropEditor advancedConnectionEditor_ = null;

	protected IConnectionConfigDataProvider connectionConfigProvider_ = null;
	protected IEngineConfigDataProvider engineConfigDataProvider_ = null;
	protected IDatabaseConfigDataProvider databaseConfigProvider_ = null;
	/**
	 * Editors that are listed in, and notified by, checkConnectionRename when the connection name
	 * changes.
	 */
	protected IELTConnectionDependentConfigEditor[] connectionDependentEditors_ = null;

    protected JPanel controlPanel_ = new JPanel();
    protected JTabbedPane tablesPanel_ = new JTabbedPane();
    protected BorderLayout mainLayout_ = new BorderLayout();
    protected TitledBorder yourCompanyPanelBorder_;
    protected TitledBorder targetCompanyPanelBorder_;
    protected JPanel leftPanel_ = new JPanel();
    protected JPanel rightPanel_ = new JPanel();
    protected GridBagLayout yourCompanyLayout_ = new GridBagLayout();
    protected JLabel protocolVersionLabel_ = new JLabel();
    protected JTextField nameConnection_ = new JTextField();
    protected JLabel companyIdLabel_ = new JLabel();
    protected JPanel yourCompanyPanel_ = new JPanel();
    protected JTextField companySubId_ = new JTextField();
    protected VComboBox protocolVersion_ = new VComboBox();
    protected JTextField companyId_ = new JTextField();
    protected JLabel companySubIdLabel_ = new JLabel();
    protected JLabel nameLabel_ = new JLabel();
    protected JLabel counterCompanySubIdLabel_ = new JLabel();
    protected JLabel counterCompanyIdLabel_ = new JLabel();
    protected JTextField counterCompanySubId_ = new JTextField();
    protected JLabel connectionModeLabel_ = new JLabel();
    protected JTextField counterCompanyId_ = new JTextField();
    protected VComboBox connectionMode_ = new VComboBox();
    protected GridBagLayout targetCompanyLayout_ = new GridBagLayout();
    protected JPanel targetCompanyPanel_ = new JPanel();
    protected GridLayout controlPanelLayout_ = new GridLayout();
    protected JPanel emptyRightPanel_ = new JPanel();
    protected GridBagLayout leftPanelLayout_ = new GridBagLayout();
    protected GridBagLayout rightPanelLayout_ = new GridBagLayout();
    /**
     * Protocol that was deselected last; it lets the protocol listener ignore a reselection of the
     * same version and restore the old choice after a cancelled change.
     */
    protected String previousVersion_;
    /**
     * Cleared only while a cancelled protocol change is being reverted, so the DESELECTED event
     * the revert causes does not overwrite previousVersion_.
     */
    protected boolean shouldRememberVersion_ = true;
    /**
     * Name as loaded by setConfigElement; a typed name equal to this one counts as unchanged.
     */
    protected String oldConnectionName_ = "";


    /**
     * buildLayout registers the combo listeners, then initControls creates the sub-editors the
     * listeners call into; any exception is printed and the editor is left partly built.
     */
    public ELTVConnectionPropEditor(boolean editable) {
		super(editable);

		try {
			buildLayout();
			initControls();
		}
		catch (Exception e) {
			e.printStackTrace();
        }
	}

	/**
	 * @return current connection editor type
	 */
	public Object getElementType() {
		return TYPE;
	}

	/**
	 * Fills in ConfigElement based on the editor controls' values.
	 *
	 * @param element is the object to be filled in
	 */
	public void fillConfigElement(ConfigElement element) {
		// Company IDs are written untrimmed, while the sub IDs below are trimmed and passed with a
		// default of "".
		element.setPropStringValue("companyId", companyId_.getText());
		element.setPropStringValueIfNotEqualToDefault("companySubId", companySubId_.getText().trim(), "");
		element.setPropStringValue("connectionMode", (String) connectionMode_.getSelectedItem());
		element.setPropStringValue("name", nameConnection_.getText().trim());
		element.setPropStringValue("protocolVersion", (String) protocolVersion_.getSelectedItem());
		element.setPropStringValue("counterCompanyId", counterCompanyId_.getText());
		element.setPropStringValueIfNotEqualToDefault("counterCompanySubId", counterCompanySubId_.getText().trim(), "");
		element.setPropBooleanValue("disableDBLogging", logFacilityPanel_.getDisableDBLoggingState());
		element.setPropBooleanValue("disconnectOnDBError", logFacilityPanel_.getDisconnectOnDBErrorState());

		// An existing MessageLogFacility child is detached and refilled, and it is re-added only
		// when a database is defined; with no database the element ends up without that child.
		ConfigElement logFacilityElement = element.getChild("MessageLogFacility");

		if (logFacilityElement != null) {
			element.removeChild(logFacilityElement);
		}
		else {
			logFacilityElement = ConfigElement.createConfigElement("MessageLogFacility");
		}

		if (logFacilityPanel_.isDatabaseDefined()) {			
			logFacilityPanel_.fillConfigElement(logFacilityElement);
			element.addChild(logFacilityElement);
		}

		generalConnectionProperties_.fillConfigElement(element);

		// Server entries are written only in client mode; in server or loopback mode the element
		// is passed to clearCongigElement instead.
		if (isClientMode()) {
			serverListPanel_.fillConfigElement(element);
		}
        else {
			serverListPanel_.clearCongigElement(element);
		}

		advancedEditor().fillConfigElement(element);
	}

	/**
	 * Applies the template element while keeping the remembered
	 * original connection name.
	 *
	 * @param element is the object to get values for controls from
	 */
	public void setTemplateElement(ConfigElement element) {
		// The name is saved around the superclass call and restored, so performCheck and
		// checkConnectionRename still compare against the name that was loaded before the template
		// was applied.
		String saveConnectionName = oldConnectionName_;
		super.setTemplateElement(element);
		oldConnectionName_ = saveConnectionName;
	}

	/**
	 * Loads every control and sub-editor from element; a missing mode defaults to "client" and a
	 * missing protocol to "FIX.4.1". Selecting the mode can trigger the mode listener, which
	 * updates the tabs and sub-editors before the rest of the values are loaded.
	 */
	public void setConfigElement(ConfigElement element) {
		initialConfigElement_ = element;

		companyId_.setText(element.getPropStringValue("companyId", ""));
		companySubId_.setText(element.getPropStringValue("companySubId", ""));

		String connectionName = element.getPropStringValue("name", "");
		String connectionMode = element.getPropStringValue("connectionMode", "client");
		
		connectionMode_.setSelectedItem(connectionMode);
		
		nameConnection_.setText(connectionName);
		// Becomes the baseline for detecting renames and duplicate names in performCheck.
		oldConnectionName_ = connectionName;
		
		String protocolVersion = element.getPropStringValue("protocolVersion", "FIX.4.1");
		protocolVersion_.setSelectedItem(protocolVersion);

		counterCompanyId_.setText(element.getPropStringValue("counterCompanyId", ""));
		counterCompanySubId_.setText(element.getPropStringValue("counterCompanySubId", ""));

		generalConnectionProperties_.setConfigElement(element);

		logFacilityPanel_.setDisableDBLoggingState(element.getPropBooleanValue("disableDBLogging", false));
		logFacilityPanel_.setDisconnectOnDBErrorState(element.getPropBooleanValue("disconnectOnDBError", false));

		// Null when the element has no such child; it is passed on unchanged.
		ConfigElement childLogFacilityElement = element.getChild("MessageLogFacility");			
		logFacilityPanel_.setConfigElement(childLogFacilityElement);

		serverListPanel_.setConfigElement(element);

		advancedEditor().setConfigElement(element);
	}

	/**
	 * Creates the advanced editor on first call, giving it this panel and the same editable flag;
	 * later calls return the same instance.
	 */
	public ITemplateConfigElementEditor getAdvancedEditor() {
		if (advancedConnectionEditor_ == null) {
			advancedConnectionEditor_ = new ELTVAdvancedConnectionPropEditor(this, isEditable());
		}

		return advancedConnectionEditor_;
	}

	public void setConnectionConfigDataProvider(IConnectionConfigDataProvider provider) {
		connectionConfigProvider_ = provider;
    }

	public void setConnectionDependentEditorList(IELTConnectionDependentConfigEditor[] editors) {
		connectionDependentEditors_ = editors;
    }

    /**
     * Client and server defaults are handed to the general editor separately, and the whole
     * provider goes to the advanced editor.
     */
    public void setDefaultConfigDataProvider(IDefaultConfigDataProvider defaultConfigDataProvider) {
		generalConnectionProperties_.setDefaultClientProperties(defaultConfigDataProvider.getDefaultClientConfigData());
		generalConnectionProperties_.setDefaultServerProperties(defaultConfigDataProvider.getDefaultServerConfigData());

		advancedEditor().setDefaultConfigDataProvider(defaultConfigDataProvider);
	}

	/**
	 * The provider is dereferenced at once, so it must not be null.
	 */
	public void setDatabaseConfigProvider(IDatabaseConfigDataProvider provider) {
		databaseConfigProvider_ = provider;
		logFacilityPanel_.setDatabaseInfo(databaseConfigProvider_.getDatabaseInfoMap());
		logFacilityPanel_.setDBConfigProvider(databaseConfigProvider_);
		advancedEditor().setDatabaseConfigProvider(databaseConfigProvider_);
	}

	public void setEngineConfigProvider(IEngineConfigDataProvider provider) {
		engineConfigDataProvider_ = provider;
		advancedEditor().setEngineConfigProvider(provider);
	}

	public void setSocketFactoryDataProvider(ISocketFactoryDataProvider provider) {
		serverListPanel_.setSocketFactoryDataProvider(provider);
		advancedEditor().setSocketFactoryDataProvider(provider);
	}

	/**
	 * A null list is ignored. Otherwise the caller's array is sorted in place as strings (for
	 * example {"FIX.4.4","FIX.4.1"} becomes {"FIX.4.1","FIX.4.4"}), and "FIX.4.1" is selected,
	 * which passes through the protocol listener.
	 */
	public void setProtocolVersionList(String[] protocolVersionList) {
		if (protocolVersionList != null) {
			Arrays.sort(protocolVersionList);
			protocolVersion_.setModel(new DefaultComboBoxModel<String>(protocolVersionList));
			protocolVersion_.setSelectedItem("FIX.4.1");
		}
	}

	/**
	 * The log facility panel uses the trimmed name as typed, not the saved name, to build its
	 * default table name prefixes.
	 */
	public String getMsgTblNamePrefix() {
		return nameConnection_.getText().trim();
	}

	/**
	 * Runs after buildLayout. The sub-editors must exist before the tab maps are filled, and the
	 * tabs must exist before the mode model is set.
	 */
	protected void initControls() {
		generalConnectionProperties_ = new ELTVGeneralConnectionPropEditor(isEditable());
		logFacilityPanel_ = new ELTVMessageLogFacilityPropEditor(isEditable(), true);
		// This editor acts as the prefix source for the log facility panel through
		// getMsgTblNamePrefix.
		logFacilityPanel_.setDefaultMessageTableNamePrefixProvider(this);
		serverListPanel_ = new ELTVServersListEditor(isEditable(), BorderLayout.EAST);

		// insertOrAddTab looks up components and tooltips in these maps, so they must be filled
		// first.
		initTabMaps();
		// Index -1 appends, which gives the order General, Server List, DB Logging;
		// updateTabbedPane later reinserts Server List at index 1 to keep that position.
		insertOrAddTab(GENERAL_TAB_TITLE, -1);
		insertOrAddTab(SERVER_LIST_TAB_TITLE, -1);
		insertOrAddTab(DB_LOGGING_TAB_TITLE, -1);
        // Set after the tabs exist because an action event from the mode combo reaches
        // connectionMode__actionPerformed, which uses the tabs and sub-editors.
        connectionMode_.setModel(new DefaultComboBoxModel<String>(new String[] { "client", "server", "loopback" }));

        connectionMode_.setSelectedIndex(0);
    }
    
	private ELTVAdvancedConnectionPropEditor advancedEditor() {
		return (ELTVAdvancedConnectionPropEditor) getAdvancedEditor();
	}

	/**
	 * Top-level controls are enabled only when the editor is editable. The control panel is a
	 * two-column GridLayout, placed north of the tab pane in a BorderLayout.
	 */
	private void buildLayout() throws Exception {
        yourCompanyPanelBorder_ = new TitledBorder(" Comp ");
        targetCompanyPanelBorder_ = new TitledBorder(" Target ");
        controlPanel_.setLayout(controlPanelLayout_);
        nameConnection_.setEnabled(isEditable());
        nameLabel_.setEnabled(isEditable());
        protocolVersionLabel_.setEnabled(isEditable());
        protocolVersion_.setEnabled(isEditable());
        connectionModeLabel_.setEnabled(isEditable());
        connectionMode_.setEnabled(isEditable());
        companyIdLabel_.setEnabled(isEditable());
        companyId_.setEnabled(isEditable());
        companySubId_.setEnabled(isEditable());
        companySubIdLabel_.setEnabled(isEditable());
        counterCompanyId_.setEnabled(isEditable());
        counterCompanyIdLabel_.setEnabled(isEditable());
        counterCompanySubId_.setEnabled(isEditable());
        counterCompanySubIdLabel_.setEnabled(isEditable());

        mainLayout_.setVgap(5);
        leftPanel_.setLayout(leftPanelLayout_);
        rightPanel_.setLayout(rightPanelLayout_);
        protocolVersionLabel_.setText("Protocol:");
        protocolVersionLabel_.setDisplayedMnemonic('R');
        protocolVersionLabel_.setLabelFor(protocolVersion_);
        protocolVersion_.setNullSelectionAllowed(false);
		protocolVersion_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent event) {
				protocolVersion__itemStateChanged(event);
			}
        });

        yourCompanyPanel_.setLayout(yourCompanyLayout_);
        yourCompanyPanel_.setBorder(yourCompanyPanelBorder_);
        companyIdLabel_.setText("ID:");
        companyIdLabel_.setDisplayedMnemonic('I');
        companyIdLabel_.setLabelFor(companyId_);
        companySubIdLabel_.setText("Sub ID:");
        companySubIdLabel_.setDisplayedMnemonic('S');
        companySubIdLabel_.setLabelFor(companySubId_);
        nameLabel_.setText("Name:");
        nameLabel_.setDisplayedMnemonic('N');
        nameLabel_.setLabelFor(nameConnection_);
        counterCompanyIdLabel_.setText("ID:");
        counterCompanyIdLabel_.setDisplayedMnemonic('D');
        counterCompanyIdLabel_.setLabelFor(counterCompanyId_);
        counterCompanySubIdLabel_.setText("Sub ID:");
        counterCompanySubIdLabel_.setDisplayedMnemonic('B');
        counterCompanySubIdLabel_.setLabelFor(counterCompanySubId_);
        connectionModeLabel_.setText("Mode:");
        connectionModeLabel_.setDisplayedMnemonic('M');
        connectionModeLabel_.setLabelFor(connectionMode_);
        connectionMode_.setNullSelectionAllowed(false);
		connectionMode_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				connectionMode__actionPerformed();
			}
        });
        
        targetCompanyPanel_.setLayout(targetCompanyLayout_);
        targetCompanyPanel_.setBorder(targetCompanyPanelBorder_);
        controlPanelLayout_.setColumns(2);
        controlPanelLayout_.setHgap(5);
        controlPanelLayout_.setVgap(5);
        // Left column: name in row 0, protocol in row 1, and the company panel spanning both grid
        // columns in row 2.
        leftPanel_.add(nameConnection_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 3), 0, 0));
        leftPanel_.add(protocolVersionLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 3, 5, 5), 0, 0));
		leftPanel_.add(yourCompanyPanel_, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        yourCompanyPanel_.add(companyIdLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        yourCompanyPanel_.add(companyId_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        yourCompanyPanel_.add(companySubIdLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0
				, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        yourCompanyPanel_.add(companySubId_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        leftPanel_.add(protocolVersion_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 3), 0, 0));
        leftPanel_.add(nameLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 3, 5, 5), 0, 0));
        // Right column: mode in row 1 and the target panel in row 2, matching the left column's
        // rows.
        rightPanel_.add(connectionModeLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
				, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 3, 5, 5), 0, 0));
        rightPanel_.add(connectionMode_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
				, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 3), 0, 0));
		rightPanel_.add(targetCompanyPanel_, new GridBagConstraints(0, 2, 2, 1, 1.0, 0.0
				, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        targetCompanyPanel_.add(counterCompanySubIdLabel_, new GridBagConstraints(0, 1, 1
				, 1, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        targetCompanyPanel_.add(counterCompanyIdLabel_, new GridBagConstraints(0, 0, 1, 1
				, 0.0, 0.0, GridBagConstraints.EAST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
        targetCompanyPanel_.add(counterCompanySubId_, new GridBagConstraints(1, 1, 1, 1, 1.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
        targetCompanyPanel_.add(counterCompanyId_, new GridBagConstraints(1, 0, 1, 1, 1.0
				, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 5), 0, 0));
		// Fills row 0 of the right column with vertical weight, opposite the name row on the left.
		rightPanel_.add(emptyRightPanel_, new GridBagConstraints(0, 0, 2, 1, 1.0, 1.0
				, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

        this.setLayout(mainLayout_);
        controlPanel_.add(leftPanel_);
		controlPanel_.add(rightPanel_);
        add(controlPanel_, BorderLayout.NORTH);
		add(tablesPanel_, BorderLayout.CENTER);
    }

	/**
	 * Checks run in this order and stop at the first failure, which shows a message or selects the
	 * failing tab and returns false: name, duplicate name, both company IDs, the general and
	 * logging tabs, the server list in client mode, rename confirmation, and the prefix prompt.
	 */
	public boolean performCheck() {
		String connectionName = nameConnection_.getText().trim();

		if ("".equals(connectionName)) {
            JOptionPane.showMessageDialog(this, "Connection name is required", "Error", JOptionPane.ERROR_MESSAGE);
            nameConnection_.requestFocus();
			return false;
		}

		// A name already in the list is accepted only if it equals the loaded name. Editing "A"
		// and keeping "A" passes; renaming it to an existing "B" fails.
		if ((connectionConfigProvider_ != null) && connectionConfigProvider_.getConnectionsList().contains(connectionName)) {
			if (!connectionName.equals(oldConnectionName_)) {
				JOptionPane.showMessageDialog(this, "Connection with name '" + connectionName + "' already exists."
						, "Error", JOptionPane.ERROR_MESSAGE);
				nameConnection_.requestFocus();
				return false;
			}
		}

		if ("".equals(companyId_.getText().trim())) {
            JOptionPane.showMessageDialog(this, "Your Company ID is required", "Error", JOptionPane.ERROR_MESSAGE);
            companyId_.requestFocus();
            return false;
        }
		if ("".equals(counterCompanyId_.getText().trim())) {
            JOptionPane.showMessageDialog(this, "Target Company ID is required", "Error", JOptionPane.ERROR_MESSAGE);
            counterCompanyId_.requestFocus();
            return false;
        }

		if (!generalConnectionProperties_.performCheck()) {
			tablesPanel_.setSelectedComponent(generalConnectionProperties_);
			return false;
		}
		if (!logFacilityPanel_.performCheck()) {
			tablesPanel_.setSelectedComponent(logFacilityPanel_);
			return false;
		}
		if (isClientMode() && (serverListPanel_.getServersCount() <= 0)) {
			JOptionPane.showMessageDialog(this, "Server List is required for client connections", "Error", JOptionPane.ERROR_MESSAGE);
			tablesPanel_.setSelectedComponent(serverListPanel_);
			return false;
		}

		// Returns false only when the user cancels the confirmation dialog; on OK the engine and
		// dependent-editor changes have already been applied when it returns.
		if (!checkConnectionRename(connectionName)) {
			return false;
		}

		// Asks only when the name changed and every table prefix is still at its default. Cancel
		// aborts the check, Yes regenerates the prefixes, and No falls through and keeps them.
		if (!connectionName.equals(oldConnectionName_)) {
			if (logFacilityPanel_.allTableNamePrfxsAreSetToDefaults()) {
				int ok = JOptionPane.showConfirmDialog(this, "Update DB table name prefixes"
						+ " in accordance with a new connection name?", "Confirm", JOptionPane.YES_NO_CANCEL_OPTION);

				switch (ok) {
				case JOptionPane.CANCEL_OPTION: return false;
				case JOptionPane.YES_OPTION:
					logFacilityPanel_.updateTableNamePrfxsWithDefaults();
				}
			}
		}

		// Only shows a warning; it never blocks saving.
		processLimitation();

		return true;
	}

	/**
	 * verify connection and its editors for limitations
	 */
	public void processLimitation() {
		// Warns when the connection is not loopback, Handle Resend is selected, and DB logging is
		// disabled or no database is defined.
		if (!isLoopbackMode() && generalConnectionProperties_.isHandleResendSelected()
				&& (logFacilityPanel_.getDisableDBLoggingState() || !logFacilityPanel_.isDatabaseDefined())) {
			JOptionPane.showMessageDialog(this, "Handle Resend Request option is effective only if DB logging is enabled.", "Warning", JOptionPane.WARNING_MESSAGE);
		}
	}

	/**
	 * Focus ends on the name field, the first required input.
	 */
	public void requestFocus() {
		super.requestFocus();
		nameConnection_.requestFocus();
	}

	/**
	 * The tabs are updated first, then the general and advanced editors receive the mode as a
	 * string such as "client".
	 */
	protected void connectionMode__actionPerformed() {
        String localMode = connectionMode_.getSelectedItem().toString();
        updateTabbedPane();
        generalConnectionProperties_.setConnectionMode(localMode);
		advancedEditor().setConnectionMode(localMode);
    }

	/**
	 * Swing fires DESELECTED for the old item and then SELECTED for the new one. Going from
	 * FIX.4.1 to FIX.4.2 stores FIX.4.1 and then applies FIX.4.2. On cancel, the revert's
	 * DESELECTED FIX.4.2 is ignored because the flag is off, and SELECTED FIX.4.1 equals
	 * previousVersion_, so it returns without a second prompt.
	 */
	protected void protocolVersion__itemStateChanged(ItemEvent e) {
        String protKey = e.getItem().toString();
		if (e.getStateChange() == ItemEvent.SELECTED) {
			/*
			* if currently selected protocol is the same as previous then do nothing
			*/
			if (protKey.equals(previousVersion_)) {
				return;
			}

			// The new version reaches the advanced and log-level editors before any prompt.
			advancedEditor().setProtocolVersion(protKey);
			logFacilityPanel_.getLogLevelEditor().setProtocolVersion(protKey);
			
			// The prompt is shown only while the parent dialog is visible, so selections made
			// while loading pass without asking.
			if (VUtilityFunctions.getParentDialog(this).isShowing()) {
				if (!isLoopbackMode()) {
					boolean logonEmpty = logonEditor().isMessageEmpty();
					boolean logoutEmpty = getLogoutEditor().isMessageEmpty();

					// When both logon and logout messages are empty, both are reset to the common
					// message for the new version without asking.
					if (logonEmpty && logoutEmpty) {
						if (logonEmpty) {
							logonEditor().resetCommonMessage();
						}
						if (logoutEmpty) {
							getLogoutEditor().resetCommonMessage();
						}
					}
					else {
						// At least one message has content, so the user must confirm; any answer
						// other than OK restores the previous version.
						if (JOptionPane.showConfirmDialog(this, "Logon/Logout parameters may not correspond "
								+ "the " + protKey + " metadata.\nChange protocol version anyway?"
								, "Warning", JOptionPane.OK_CANCEL_OPTION, JOptionPane.WARNING_MESSAGE) != JOptionPane.OK_OPTION) {
							shouldRememberVersion_ = false;
							protocolVersion_.setSelectedItem(previousVersion_);
							shouldRememberVersion_ = true;
			
							return;
						}
					}
					
					// Reached after the reset or an accepted confirmation. Loopback mode skips
					// this whole message handling.
					advancedEditor().updateMessageEditors();
				}
			}
		}
		/*
		* remember previous protocol version
		*/
		else if (e.getStateChange() == ItemEvent.DESELECTED && shouldRememberVersion_) {
			previousVersion_ = protKey;
        }
    }

	/**
	 * Keeps the Server List tab only in client mode and tries to keep the user's tab selected. For
	 * example, with Server List selected, switching to server mode removes it, indexOfComponent
	 * gives -1, and General (tab 0) is selected.
	 */
	protected void updateTabbedPane() {
        Component selectedComponent = tablesPanel_.getSelectedComponent();
		int tabIndex;

		if (isClientMode()) {
			insertOrAddTab(SERVER_LIST_TAB_TITLE, 1);
        }
        else {
			removeTab(SERVER_LIST_TAB_TITLE);
        }

		tabIndex = tablesPanel_.indexOfComponent(selectedComponent);
		tablesPanel_.setSelectedIndex((tabIndex < 0 ? 0 : tabIndex));
    }

	/**
	 * Mode checks compare against the literal strings in the mode combo model.
	 */
	protected boolean isClientMode() {
		return "client".equals(connectionMode_.getSelectedItem());
	}
	protected boolean isServerMode() {
        return "server".equals(connectionMode_.getSelectedItem());
    }

	protected boolean isLoopbackMode() {
		return "loopback".equals(connectionMode_.getSelectedItem());
	}

	private ELTVConnectionMessagePanel logonEditor() {
		return advancedEditor().getLogonParametersEditor();
	}
	public ELTVConnectionMessagePanel getLogoutEditor() {
		return advancedEditor().getLogoutParametersEditor();
	}

	/**
	 * tabComponents belongs to each instance, while tabTooltips is static and shared by all
	 * instances; the first instance fills it.
	 */
	private Map<String, Component> tabComponents = null;
	private static Map<String, String> tabTooltips = null;

	private void initTabMaps() {
		tabComponents = new HashMap<String, Component>(10);
		tabComponents.put(GENERAL_TAB_TITLE, generalConnectionProperties_);
		tabComponents.put(SERVER_LIST_TAB_TITLE, serverListPanel_);
		tabComponents.put(DB_LOGGING_TAB_TITLE, logFacilityPanel_);

		if (tabTooltips == null) {
			tabTooltips = new HashMap<String, String>(10);
			tabTooltips.put(GENERAL_TAB_TITLE, GENERAL_TAB_TOOLTIP);
			tabTooltips.put(SERVER_LIST_TAB_TITLE, SERVER_LIST_TAB_TOOLTIP);
			tabTooltips.put(DB_LOGGING_TAB_TITLE, DB_LOGGING_TAB_TOOLTIP);
		}
	}

	/**
	 * Does nothing when a tab with this title already exists, so repeated client selections never
	 * duplicate the Server List tab.
	 */
	private void insertOrAddTab(String title, int index) {
		if (!hasTab(title)) {
			Component comp = tabComponents.get(title);
			String tip = tabTooltips.get(title);

			if (index >= 0) {
				tablesPanel_.insertTab(title, null, comp, tip, index);
			}
			else {
				tablesPanel_.addTab(title, null, comp, tip);
			}
		}
	}

	private void removeTab(String tabTitle) {
		tablesPanel_.remove(tabComponents.get(tabTitle));
	}

	private boolean hasTab(String tabTitle) {
		return (tablesPanel_.indexOfTab(tabTitle) >= 0);
	}

	/**
	 * Finds the engine using the old name (null if none). In server mode it looks for an identity
	 * conflict that forces removal from that engine. If the name changed, it gathers the engine
	 * and dependent-editor updates into one message. Confirmation is asked only when there is
	 * something to report, and the changes are applied only on OK.
	 */
	private boolean checkConnectionRename(String newConnectionName) {
		String usingEngine = ((engineConfigDataProvider_ != null) ? engineConfigDataProvider_.isConnectionUsed(oldConnectionName_) : null);
		StringBuilder message = new StringBuilder("In order to keep configuration consistent such actions will be performed to reflect your changes:\n-------------------------------------------------------\n");

		boolean removeFromEngine = false;
		boolean requireConfirmation = false;
		boolean nameChanged = false;

		// Only server connections are checked for identity conflicts.
		if (isServerMode() && (usingEngine != null)) {
			ConfigElement thisElement = ConfigElement.createConfigElement("Connection");
			
			// Filled into a scratch element, so the comparison uses unsaved control values without
			// touching the edited element.
			fillConfigElement(thisElement);

			String conflictedConnectionName = findConflictingConnection(new ELTSameConnectionConfigInfo(thisElement), usingEngine);
	
			if (conflictedConnectionName != null) {
				message.append("- Due to change in set of ");
				message.append("[CompanyId, CompanySubId, TargetCompanyId, TargetCompanySubId]");
				message.append("\n").append("  this connection will be removed from").append("\n");
				message.append("  engine '").append(usingEngine).append("' due to conflict with connection '").append(conflictedConnectionName).append('\'');

				removeFromEngine = true;
				requireConfirmation = true;
        }
    }

		if (!newConnectionName.equals(oldConnectionName_)) {
			// An engine rename is listed only when the connection is not already being removed
			// from that engine.
			if (!removeFromEngine && (usingEngine != null)) {
				message.append("- Associated connection list of engine '").append(usingEngine)
						.append("' will be adjusted to reflect new connection name");

				requireConfirmation = true;
			}

			// Example: an editor named "Session" with dependents "S1" and "S2" adds ";\n- 'S1',
			// 'S2'\n  Sessions will be adjusted to reflect new connection name". With only "S1",
			// no newline follows the name and no "s" is added.
			if (connectionDependentEditors_.length > 0) {
				for (IELTConnectionDependentConfigEditor editor : connectionDependentEditors_) {
					String[] dependents = editor.getConnectionDependentEntityNames(oldConnectionName_);
					int count = dependents.length;

					if (count != 0) {
						message.append(";").append("\n");
						message.append("- ");

						for (int n = 0; n < count; n++) {
							message.append("'").append(dependents[n]).append("'").append((n < (count - 1)) ? ", " : "");
						}

						message.append((count >= 2) ? "\n" : "").append("  ");
						message.append(editor.getConfigElementName()).append(((count == 1) ? "" : "s"));
						message.append(" will be adjusted to reflect new connection name");

						requireConfirmation = true;
						nameChanged = true;
					}
				}
			}
		}

		if (requireConfirmation) {
			if (JOptionPane.showConfirmDialog(this, message.toString(), "Confirmation", JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
				return false;
			}
			else {
				// Removal takes priority over renaming; the debug line is written only if the
				// provider reports a successful removal.
				if (removeFromEngine) {
					if (engineConfigDataProvider_.removeAssociatedConnection(oldConnectionName_)) {
						ELTSystem.getLogFacility().debug().write("Removed connection '" + oldConnectionName_ + "' from engine '" + usingEngine + "'");
					}
				}
				else if (usingEngine != null) {
					engineConfigDataProvider_.renameAssociatedConnection(oldConnectionName_, newConnectionName);
					ELTSystem.getLogFacility().debug().write("Renamed connection '" + oldConnectionName_ + "' into '" + newConnectionName + "' from engine '" + usingEngine + "'");
				}

				// Set only when some editor reported dependents; then every dependent editor is
				// notified of the rename, including those with none.
				if (nameChanged) {
					for (IELTConnectionDependentConfigEditor connectionDependentEditor : connectionDependentEditors_) {
						connectionDependentEditor.onConnectionRenamed(oldConnectionName_, newConnectionName);
					}
				}
			}
		}

		return true;
	}

	/**
	 * Returns null when either provider is missing. Otherwise it walks the engine's associated
	 * connection names, skips the one under edit (its loaded name), and returns the first whose
	 * ELTSameConnectionConfigInfo equals info, or null if none matches.
	 */
	private String findConflictingConnection(ELTSameConnectionConfigInfo info, String engineName) {
		if ((engineConfigDataProvider_ == null) || (connectionConfigProvider_ == null)) {
			return null;
		}

		String conflictingConnectionName = null;

		List associatedConnections = engineConfigDataProvider_.getAssociatedConnectionsFor(engineName);
		String connectionName;
		ELTSameConnectionConfigInfo checkedInfo;
		int listSize = associatedConnections.size();
		int n = 0;

		while ((n < listSize) && (conflictingConnectionName == null)) {
			connectionName = (String) associatedConnections.get(n);

			if (!connectionName.equals(oldConnectionName_)) {
				checkedInfo = new ELTSameConnectionConfigInfo(connectionConfigProvider_.getConnectionElement(connectionName));
				conflictingConnectionName = (info.equals(checkedInfo) ? connectionName : null);
			}

			n++;
		}

		return conflictingConnectionName;
	}
}
