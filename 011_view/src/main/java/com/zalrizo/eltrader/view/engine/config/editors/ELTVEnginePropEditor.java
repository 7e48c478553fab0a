/*
 * Swing editor panel for one engine configuration element, with a name field, a connection mode
 * combo box, a server port field, and two tabs: a dual table that moves connections between
 * available and associated, and a DB logging editor. setConfigElement copies a ConfigElement into
 * the widgets, performCheck validates the input, and fillConfigElement writes the widgets back
 * into an element. Changing the mode shows the port only for "server", re-packs the parent dialog
 * and rebuilds both connection lists so they hold only connections whose
 * ELTSameConnectionConfigInfo equals an ELTSameEngineConfigInfo built from the mode. The engine
 * and connection providers must be set before setConfigElement, or both lists come out empty.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.view.engine.config.IConnectionConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IDatabaseConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IDefaultMessageTableNamePrefixProvider;
import com.zalrizo.eltrader.view.engine.config.IEngineConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.editors.engine.ELTVAdvancedEnginePropEditor;
import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectToIntHashMap;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.advanced.VDefaultAdvancedModeConfigElementEditor;
import com.zalrizo.view.config.template.ITemplateConfigElementEditor;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;

public class ELTVEnginePropEditor extends VDefaultAdvancedModeConfigElementEditor
                                  implements IDefaultMessageTableNamePrefixProvider
{
    private static final long serialVersionUID = 1L;
    /**
     * Fallback when the element has neither serverPort nor port, and also the default passed to
     * setPropStringValueIfNotEqualToDefault, so any mode other than server saves no serverPort at
     * all.
     */
    private static final String DEFAULT_PORT = "0";
    /**
     * Last accepted mode, compared with the combo selection in checkConnectionModeChange; it
     * starts as "" so the first selected mode always counts as a change.
     */
    protected Object oldMode_ = "";
    /**
     * Name as loaded from the element, used to look up associated connections, to allow keeping
     * the same name in the duplicate check, and to spot connections already owned by this engine.
     */
    protected String oldEngineName_ = "";
    /**
     * True only while setConfigElement selects the loaded mode, so canConnectionListCleared skips
     * its confirmation dialog for that programmatic change.
     */
    private boolean suppressModeCheck = false;

    public static final Object TYPE = "Engine";

    protected IConnectionConfigDataProvider connectionConfigDataProvider_ = null;
    protected IEngineConfigDataProvider engineConfigProvider_ = null;
    protected ConfigElement configElement_ = null;
    protected JPanel connectionsPanel_ = new JPanel();
    protected ConnectionListDualTable connectionListPanel_ = new ConnectionListDualTable();

    protected JTabbedPane tabPanel_ = new JTabbedPane();
    protected ELTVMessageLogFacilityPropEditor dbLoggingPanel_;

    protected ELTVAdvancedEnginePropEditor advancedEngineEditor_ = null;

    protected JPanel controlPanel_ = new JPanel();
    protected JTextField name_ = new JTextField();
    protected JLabel nameLabel_ = new JLabel();
    protected VComboBox<String> connectionMode_ = new VComboBox();
    protected JLabel portLabel_ = new JLabel();
    protected JTextField portField_ = new JTextField();
    protected JLabel connectionModeLabel_ = new JLabel();

    /**
     * layoutComponents registers the mode listener before preparePanel adds and selects the mode
     * items, so that selection can already run connectionMode__itemStateChanged while both
     * providers are still null.
     */
    public ELTVEnginePropEditor(boolean propEditorIsEditable)
    {
        super(propEditorIsEditable);
        layoutComponents();

        preparePanel();
        setPreferredSize(new Dimension(550, 400));
    }

    public Object getElementType()
    {
        return TYPE;
    }

    /**
     * The target side gets the mode-matching connections associated with oldEngineName_, and the
     * source side gets every mode-matching connection minus those; e.g. available [A, B, C] with
     * associated [B] gives source [A, C] and target [B].
     */
    protected void renewConnectionTable()
    {
        connectionListPanel_.setEnabled(isEditable());
        Object[] associatedConnList = getAssociatedConnectionList();
        connectionListPanel_.setSourceData(UtilityFunctions.excludeFromArray(getAvailableConnectionList(), associatedConnList));
        connectionListPanel_.setTargetData(associatedConnList);
    }

    public void setDatabaseInfo(ObjectToIntHashMap<String> databaseInfo)
    {
        dbLoggingPanel_.setDatabaseInfo(databaseInfo);
    }

    public void setDBConfigProvider(IDatabaseConfigDataProvider provider)
    {
        dbLoggingPanel_.setDBConfigProvider(provider);
    }

    public void setConnectionConfigDataProvider(IConnectionConfigDataProvider connectionConfigDataProvider) {
        this.connectionConfigDataProvider_ = connectionConfigDataProvider;
    }

    public void setEngineConfigDataProvider(IEngineConfigDataProvider engineConfigProvider) {
        this.engineConfigProvider_ = engineConfigProvider;
    }

    /**
     * oldEngineName_ is saved and restored around the superclass call, so applying a template
     * leaves the name used for association lookups and duplicate checks unchanged whatever that
     * call sets it to.
     */
    @Override
    public void setTemplateElement(ConfigElement configElement)
    {
        String oldEngineName = oldEngineName_;
        super.setTemplateElement(configElement);
        oldEngineName_ = oldEngineName;
    }

    public void setConfigElement(ConfigElement configElement)
    {
        this.configElement_ = configElement;

        String engineName = configElement.getPropStringValue("name", "");
        name_.setText(engineName);
        oldEngineName_ = engineName;

        // The combo shows "client" when the property is missing, but oldMode_ stays "" in that
        // case; when the property is present both are equal, so selecting the loaded mode triggers
        // no clearing check.
        String mode = configElement.getPropStringValue("connectionMode", "client");
        oldMode_ = configElement.getPropStringValue("connectionMode", ""); //empty to avoid mode selection check on dialog opening;

        suppressModeCheck = true; //disable mode selection check on associated connection list cleaning;
        connectionMode_.setSelectedItem(mode);
        suppressModeCheck = false;

        // serverPort wins over the older "port" key; e.g. an element holding only port=9880 shows
        // 9880, and a save in server mode writes serverPort=9880 and removes port.
        String port = configElement.getPropStringValue("serverPort", null);
        if (port == null)
            port = configElement.getPropStringValue("port", DEFAULT_PORT);
        portField_.setText(port); //field can be invisible;

        // Must run after oldEngineName_ and the mode are set, because both lists are built from
        // those two values.
        renewConnectionTable();

        dbLoggingPanel_.setDisableDBLoggingState(configElement.getPropBooleanValue("disableDBLogging", false));
        dbLoggingPanel_.setDisconnectOnDBErrorState(configElement.getPropBooleanValue("disconnectOnDBError", false));

        // The protocol version is reset before the MessageLogFacility child is loaded; getChild
        // may return null here when the element has no such child, as fillConfigElement also
        // allows.
        dbLoggingPanel_.getLogLevelEditor().setProtocolVersion(null);
        ConfigElement messageLogFacilityElem = configElement.getChild("MessageLogFacility");
        dbLoggingPanel_.setConfigElement(messageLogFacilityElem);

        // The advanced editor receives the whole engine element, not a child.
        getAdvancedEngineEditor().setConfigElement(configElement);
    }

    /**
     * Created lazily on first use; getAdvancedEngineEditor casts this result, so an override must
     * still return an ELTVAdvancedEnginePropEditor.
     */
    public ITemplateConfigElementEditor getAdvancedEditor()
    {
        if(advancedEngineEditor_ == null)
            advancedEngineEditor_ = new ELTVAdvancedEnginePropEditor(this, isEditable());

        return advancedEngineEditor_;
    }

    public void restoreSettings(Object key) {
        connectionListPanel_.restoreSettings(key);
    }

    public void saveSettings(Object key) {
        connectionListPanel_.saveSettings(key);
    }

    public void setSocketFactoryDataProvider(ISocketFactoryDataProvider socketFactoryProvider) {
        getAdvancedEngineEditor().setSocketFactoryDataProvider(socketFactoryProvider);
    }

/** IDefaultMessageTableNamePrefixProvider */
    @Override
    public String getMsgTblNamePrefix() {
         // Uses the live, trimmed text of the name field rather than the saved name, so the DB
         // logging tab sees unsaved renames.
         return name_.getText().trim();
    }

    protected ELTVAdvancedEnginePropEditor getAdvancedEngineEditor() {
        return (ELTVAdvancedEnginePropEditor)getAdvancedEditor();
    }

    /**
     * A different mode is accepted only if the associated list may be cleared: the lists are
     * rebuilt for the new mode and oldMode_ is updated; otherwise the old selection is restored,
     * and when the listener runs again for it the modes match, so no second prompt appears.
     */
    protected void checkConnectionModeChange() {
        if (! oldMode_.equals(connectionMode_.getSelectedItem()))
        {
            if (canConnectionListCleared())
            {
                renewConnectionTable();
                oldMode_ = (String)connectionMode_.getSelectedItem();
            }
            else
            {
                connectionMode_.setSelectedItem(oldMode_);
                connectionMode_.requestFocus();
            }
        }
    }

    /**
     * These literals must match the "server" comparisons in isServerMode and
     * connectionMode__itemStateChanged; selecting index 0 also ensures getSelectedItem is never
     * null later.
     */
    protected void preparePanel()
    {
        connectionMode_.addItem("client");
        connectionMode_.addItem("server");
        connectionMode_.addItem("loopback");

        connectionMode_.setSelectedIndex(0);

        connectionListPanel_.setSourceColumnNames(" Available Connections");
        connectionListPanel_.setTargetColumnNames(" Associated Connections", "");
        // The table stays disabled until setConfigElement calls renewConnectionTable, which
        // enables it according to isEditable.
        connectionListPanel_.setEnabled(false);
    }

    private void layoutComponents()
    {
        // Created first because the DB Logging tab and the setDatabaseInfo and setDBConfigProvider
        // delegates depend on it; this editor becomes its source of default table name prefixes.
        dbLoggingPanel_ = new ELTVMessageLogFacilityPropEditor(isEditable(), false);
        dbLoggingPanel_.setDefaultMessageTableNamePrefixProvider(this);

        this.setLayout(new BorderLayout(0,5));

        connectionListPanel_.setRightButtons(false);
        connectionsPanel_.setLayout(new BorderLayout());

        controlPanel_.setLayout(new GridBagLayout());

        nameLabel_.setText("Name:");
        nameLabel_.setDisplayedMnemonic('N');
        nameLabel_.setLabelFor(name_);
        nameLabel_.setEnabled(isEditable());

        tabPanel_.addTab(" Connections ", connectionListPanel_);
        tabPanel_.addTab(" DB Logging ", dbLoggingPanel_);

        name_.setEnabled(isEditable());
        connectionListPanel_.setEnabled(isEditable());

        connectionMode_.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                connectionMode__itemStateChanged(e);
            }
        });
        connectionMode_.setEditable(false);
        connectionMode_.setEnabled(isEditable());

        portLabel_.setDisplayedMnemonic('P');
        portLabel_.setLabelFor(portField_);
        portLabel_.setText("Port:");
        portLabel_.setEnabled(isEditable());
        portField_.setColumns(5);
        portField_.setEnabled(isEditable());

        connectionModeLabel_.setText("Mode:");
        connectionModeLabel_.setDisplayedMnemonic('M');
        connectionModeLabel_.setLabelFor(connectionMode_);
        connectionModeLabel_.setEnabled(isEditable());

        // Row 0 holds the name label and field in columns 0 to 1 and the mode label and combo in
        // columns 2 to 3, with the name taking 0.8 of the extra width; row 1 puts the port label
        // and field under the mode controls.
        controlPanel_.add(name_, new GridBagConstraints(1, 0, 1, 1, 0.8d, 0.0d
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 10), 0, 0));
        controlPanel_.add(nameLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0d, 0.0d
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        controlPanel_.add(connectionMode_, new GridBagConstraints(3, 0, 1, 1, 0.2d, 0.0d
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        controlPanel_.add(connectionModeLabel_, new GridBagConstraints(2, 0, 1, 1, 0.0d, 0.0d
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        controlPanel_.add(portLabel_, new GridBagConstraints(2, 1, 1, 1, 0.0d, 0.0d
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        controlPanel_.add(portField_, new GridBagConstraints(3, 1, 1, 1, 0.0d, 0.0d
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));

        this.add(controlPanel_, BorderLayout.NORTH);
        this.add(tabPanel_, BorderLayout.CENTER);
    }

    protected void connectionMode__itemStateChanged(ItemEvent e)
    {
        // Only SELECTED is handled, since a selection change also fires DESELECTED for the
        // previous item.
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            // Captured before the port controls change visibility so the tabs can be pinned to
            // this size while the dialog is packed.
            Dimension tabPaneSize = tabPanel_.getSize();

            boolean isServerMode = "server".equals(e.getItem());
            portLabel_.setVisible(isServerMode);
            portField_.setVisible(isServerMode);

            // keep the tab pane size while the parent dialog is re-packed
            Dialog dlg = VUtilityFunctions.getParentDialog(this);
            if (dlg != null) {
                tabPanel_.setPreferredSize(tabPaneSize);
                dlg.pack();
            }

            // The advanced editor is enabled only in server mode, which matches fillConfigElement
            // clearing its settings for any other mode.
            setAdvancedModeEnabled(isServerMode);
            checkConnectionModeChange();
        }
    }

    /**
     * Returns an empty array when either provider is missing or oldEngineName_ has no
     * associations. Connections that no longer exist are logged and skipped, and only those
     * matching the selected mode are kept, so switching to a non-matching mode empties the target
     * list, which is the clearing that canConnectionListCleared warns about.
     */
    protected Object[] getAssociatedConnectionList() {
        if ((engineConfigProvider_ == null) || (connectionConfigDataProvider_ == null))
            return new Object[0];

        List<String> aConnList = engineConfigProvider_.getAssociatedConnectionsFor(oldEngineName_);
        if (aConnList.isEmpty())
            return new Object[0];

        ELTSameEngineConfigInfo engineInfo = new ELTSameEngineConfigInfo((String)connectionMode_.getSelectedItem());
        List<String> retList = new ArrayList<String>();
        for (String connName: aConnList) {
            ConfigElement connElem = connectionConfigDataProvider_.getConnectionElement(connName);
            if (connElem == null) {
                ELTSystem.getLogFacility().error().write("Config error: connection '"+connName+"' doesn't exist - skipped");
                continue;
            }
            ELTSameConnectionConfigInfo connInfo = new ELTSameConnectionConfigInfo(connElem);
            if (connInfo.equals(engineInfo))
                retList.add(connName);
        }

        return retList.toArray();
    }

    /**
     * Lists every connection known to the provider whose info equals the engine info for the
     * selected mode, in provider order; with no connection provider the result is empty.
     */
    protected Object[] getAvailableConnectionList()
    {
        List<String> retList = new ArrayList<String>();
        if (connectionConfigDataProvider_ != null) {
            List<ELTSameConnectionConfigInfo> connInfoList = new ArrayList<ELTSameConnectionConfigInfo>();
            ELTSameEngineConfigInfo engineInfo = new ELTSameEngineConfigInfo((connectionMode_.getSelectedItem()).toString());
            for (String connName: connectionConfigDataProvider_.getConnectionsList()) {
                ConfigElement connElem = connectionConfigDataProvider_.getConnectionElement(connName);
                ELTSameConnectionConfigInfo connInfo = new ELTSameConnectionConfigInfo(connElem);
                if (connInfo.equals(engineInfo)) {
                    retList.add(connName);
                    connInfoList.add(connInfo);
                }
            }
        }

        return retList.toArray();
    }



    /**
     * The prompt appears only when the user changes the mode while connections are associated.
     * Only an explicit No blocks the change; Yes or closing the dialog lets the list be cleared.
     */
    protected boolean canConnectionListCleared() {
        boolean retVal = true;
        if (!suppressModeCheck && (connectionListPanel_.getTargetData().length > 0))
        {
            int selectedOption = JOptionPane.showConfirmDialog(this,
                    "The Associated Connection List of this engine will be cleared\n" +
                    "because the connection mode of the engine and connections do not match.\n" +
                    "Continue?", "Confirm",
                    JOptionPane.YES_NO_OPTION);

            if (selectedOption == JOptionPane.NO_OPTION)
            {
                retVal = false;
            }
        }
        return retVal;
    }

    /**
     * Returns the first associated connection whose identity info equals that of the candidate, or
     * null when the target list is empty or nothing matches; the candidate comes from the source
     * side, so it is never compared with itself.
     */
    protected String getSameAssociatedConnection(String connToAssoc) {
        String sameConn = null;
        String[] aConns = connectionListPanel_.getTargetData();
        if (aConns.length > 0) {
            ConfigElement connToAssocElem = connectionConfigDataProvider_.getConnectionElement(connToAssoc);
            ELTSameConnectionConfigInfo connToAssocInfo = new ELTSameConnectionConfigInfo(connToAssocElem);
            for (int i=0; (i<aConns.length) && (sameConn == null); i++) {
                ConfigElement connElem = connectionConfigDataProvider_.getConnectionElement(aConns[i]);
                ELTSameConnectionConfigInfo connInfo = new ELTSameConnectionConfigInfo(connElem);
                if (connToAssocInfo.equals(connInfo))
                    sameConn = aConns[i];
            }
        }

        return sameConn;
    }

    public void fillConfigElement(ConfigElement configElement)
    {
        // The legacy keys companyId, companySubId and port are always removed, so a save leaves
        // only serverPort for the port.
        configElement.setPropStringValue("connectionMode", (String)connectionMode_.getSelectedItem());
        configElement.setPropStringValue("name", name_.getText());
        configElement.clearProp("companyId");
        configElement.clearProp("companySubId");
        configElement.clearProp("port");

        // Cleared first, then written only when it differs from "0": server mode with 9880 stores
        // serverPort=9880, while client or loopback pass "0" and leave the key absent.
        configElement.clearProp("serverPort");
        configElement.setPropStringValueIfNotEqualToDefault("serverPort",
                isServerMode() ? portField_.getText() : DEFAULT_PORT, DEFAULT_PORT);

        ConfigElement associatedConnListElement = null;
        // The association list is rebuilt from the target table on every save and omitted entirely
        // when no connection is associated.
        configElement.removeChild("AssociatedConnectionList", null);

        String[] associatedConnections = getAssociatedConnections();

        if(associatedConnections.length > 0)
        {
            associatedConnListElement = ConfigElement.createConfigElement("AssociatedConnectionList");

            for(int i=0; i < associatedConnections.length; i++)
            {
                ConfigElement connNameElement = ConfigElement.createConfigElement("AssociatedConnection");
                connNameElement.setPropStringValue("name", associatedConnections[i]);
                associatedConnListElement.addChild(connNameElement);
            }

            configElement.addChild(associatedConnListElement);
        }

        configElement.setPropBooleanValue("disableDBLogging", dbLoggingPanel_.getDisableDBLoggingState());
        configElement.setPropBooleanValue("disconnectOnDBError", dbLoggingPanel_.getDisconnectOnDBErrorState());

        // An existing MessageLogFacility child is detached and reused, then added back only when a
        // database is defined, so without one the child is dropped from the element.
        ConfigElement messageLogFacilityElem = configElement.getChild("MessageLogFacility");

        if (messageLogFacilityElem != null)
            configElement.removeChild(messageLogFacilityElem);
        else
            messageLogFacilityElem = ConfigElement.createConfigElement("MessageLogFacility");

        if(dbLoggingPanel_.isDatabaseDefined())
        {
            dbLoggingPanel_.fillConfigElement(messageLogFacilityElem);
            configElement.addChild(messageLogFacilityElem);
        }

        // Advanced settings are kept only in server mode and removed from the element otherwise.
        if (isServerMode())
            getAdvancedEngineEditor().fillConfigElement(configElement);
        else
            getAdvancedEngineEditor().clearConfigElement(configElement);
    }

    /**
     * Checks run in order and stop at the first failure: a non-blank name, no clash with another
     * engine's name (keeping oldEngineName_ is allowed), a non-blank port in server mode, then the
     * DB logging checks, which switch to that tab on failure.
     */
    public boolean performCheck()
    {
        boolean retVal = true;

        String engineName = name_.getText().trim();
        if (engineName.isEmpty())
        {
            JOptionPane.showMessageDialog(this, "Engine name is required", "Error", JOptionPane.ERROR_MESSAGE);
            name_.requestFocus();
            return false;
        }
        else
        {
            if ( (engineConfigProvider_ != null) && (engineConfigProvider_.getEngineNames().contains(engineName))
                                                    && !engineName.equals(oldEngineName_) )
            {
                JOptionPane.showMessageDialog(this, "Engine with name '" + engineName + "' already exists", "Error",
                                              JOptionPane.ERROR_MESSAGE);
                name_.requestFocus();
                return false;
            }
        }

        if ( isServerMode() &&
             ((portField_.getText() == null) || (portField_.getText().trim().length() == 0))
           )
        {
            JOptionPane.showMessageDialog(this, "Port is required", "Error", JOptionPane.ERROR_MESSAGE);
            portField_.requestFocus();
            return false;
        }
        else
        {           
            if(!dbLoggingPanel_.performCheck())
            {
               tabPanel_.setSelectedComponent(dbLoggingPanel_); 
               return false;
            }
        }

        // Asked only on a rename while every prefix still has its default value: Yes rewrites the
        // prefixes from the new name, No keeps them, and Cancel fails the check; closing the
        // dialog falls through the switch and passes.
        if ( !engineName.equals(oldEngineName_) && dbLoggingPanel_.allTableNamePrfxsAreSetToDefaults() ) {
            switch (JOptionPane.showConfirmDialog(this,
                    "Update DB table name prefixes in accordance with a new engine name?",
                    "Confirm",
                    JOptionPane.YES_NO_CANCEL_OPTION))
            {
                case JOptionPane.YES_OPTION:
                    dbLoggingPanel_.updateTableNamePrfxsWithDefaults();
                    break;
                case JOptionPane.CANCEL_OPTION:
                    return false;
            }
        }
        return retVal;
    }

    public String[] getAssociatedConnections() {
        return connectionListPanel_.getTargetData();
    }

    /**
     * getSelectedItem is non-null here because preparePanel selects the first mode.
     */
    protected boolean isServerMode() {
        return connectionMode_.getSelectedItem().equals("server");
    }

    /**
     * Dual table whose moves to the associated side pass the ownership and duplicate-identity
     * checks in fromLeftToRightLocal.
     */
    protected class ConnectionListDualTable extends VDualTablePanel
    {
        private static final long serialVersionUID = 1L;
        
        /**
         * After the bulk move the controls on each side are enabled by their row counts; if the
         * source is empty focus goes to the target, otherwise the first model row is selected,
         * since new int[1] holds index 0.
         */
        protected void addAllButton_actionPerformed(ActionEvent e) {
            fromLeftToRightAll();
            setTargetControlsEnabled(targetTable.getRowCount() > 0);
            setSourceControlsEnabled(sourceTable.getRowCount() > 0);
            updateButtonsState();
            if (sourceTable.getRowCount() == 0) {
                setSourceControlsEnabled(false);
                targetTable.requestFocus();
            } else {
                sourceTable.setSelectedModelRows(new int[1]); //select the first row
                sourceTable.requestFocus();
            }
        }

        /**
         * k is the current source row: a moved row disappears, so the next one shifts into k,
         * while refused rows and rows isRemovable rejects advance k. E.g. rows [A, B, C] with B
         * refused: A moves at k=0, B is now at 0 and is refused so k=1, then C at row 1 moves.
         * Auto-resorting is off so the indices stay stable during the loop.
         */
        public void fromLeftToRightAll() {
            sourceTable.setAutoResortingAllowed(false);
            int len = sourceTable.getRowCount();

            for (int i=0, k=0; i<len; i++) {
                if (isRemovable(sourceTable, k)) {
                    if (! fromLeftToRightLocal(k,false)) {
                        k++;
                    }
                }
                else {
                    k++;
                }
            }

            sourceTable.setAutoResortingAllowed(true);
        }

        /**
         * Single-row moves go through the same checks; the moved-or-not result is not needed here.
         */
        protected void fromLeftToRight(int row, boolean confirmationRequired) {
            fromLeftToRightLocal(row, confirmationRequired);
        }

        /**
         * A connection owned by another engine needs the user's OK to move. In server mode a
         * connection whose identity matches one already associated is refused. Returns true only
         * when the row was actually moved.
         */
        protected boolean fromLeftToRightLocal(int row, boolean confirmationRequired) {
            String connectionName = sourceTable.getValueAt(row,0).toString();

            if (engineConfigProvider_ != null)
            {
                String engineName = engineConfigProvider_.isConnectionUsed(connectionName);

                if (engineName != null && !engineName.equals(oldEngineName_))
                {
                    if (JOptionPane.showConfirmDialog(this,
                            "Connection '" + connectionName + "' is already associated with engine '" + engineName + "'" +
                                "\nOK to remove it from its old engine?",
                            "Confirmation", JOptionPane.YES_NO_OPTION) != JOptionPane.OK_OPTION)
                    {
                        return false;
                    }
                }
            }

            if (isServerMode())
            {
                String sameConn = getSameAssociatedConnection(connectionName);
                if (sameConn != null)
                {
                     JOptionPane.showMessageDialog(this,
                             "Connection '" + sameConn + "' with the same [CompId, CompSubId, TargetId, TargetSubId]\n" +
                             "is already associated with this engine.\n" +
                             "You have to remove it from engine's connection list first",
                             "Warning", JOptionPane.WARNING_MESSAGE);
                     return false;
                }
            }

            super.fromLeftToRight(row, confirmationRequired, -1);
            return true;
        }
    }
}
