/*
 * Edits the MQ gate part of an engine configuration element in a Swing panel: setConfigElement
 * copies stored properties into the controls, and fillConfigElement writes them back, leaving out
 * values that equal their defaults. The enable checkbox drives updateControlsEnabled, and
 * unticking it wipes every field through clearControls. performCheck validates only while
 * integration is on, and it records the offending control in currentEditor_ so that the next
 * requestFocus lands there. The connection list panel and the advanced editor receive the same
 * element after this panel's own properties, and the SSL factory choices come from an optional
 * provider that must be set before loading.
 */
package com.zalrizo.eltrader.view.engine.config.editors.proxy;

import com.zalrizo.eltrader.engine.mq.ELTMqDefs;
import com.zalrizo.eltrader.view.engine.config.ELTEngineConfigUtil;
import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.config.advanced.VDefaultAdvancedConfigElementEditor;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ELTVProxyMqGateParametersEditor extends ELTVMqGateParametersBasePanel {
    
    private static final long serialVersionUID = 1L;
    /**
     * Identifier returned by getElementType for this editor's kind of configuration element.
     */
    public static final Object TYPE = "MQGate";
    /**
     * A null default port means no port property is written unless the user types one; loading and
     * saving both compare against this null.
     */
    public static final String DFLT_PORT = null;
    
    protected javax.swing.JLabel hostLabel_;
    protected javax.swing.JTextField hostField_;
    protected javax.swing.JLabel userLabel_;
    protected javax.swing.JTextField userField_;
    protected javax.swing.JLabel portLabel_;
    protected javax.swing.JTextField portField_;
    protected javax.swing.JLabel passwordLabel_;
    protected javax.swing.JPasswordField passwordField_;
    protected javax.swing.JLabel queueManagerLabel_;
    protected javax.swing.JTextField queueManagerField_;
    protected javax.swing.JLabel channelLabel_;
    protected javax.swing.JTextField channelField_;
    protected javax.swing.JLabel traceLevelLabel_;
    protected VComboBox<String> traceLevelCombobox_;
    protected javax.swing.JCheckBox enableMqIntergationCheckbox_;
    protected javax.swing.JLabel errorQueueLabel_;
    protected javax.swing.JTextField errorQueueField_;
    protected javax.swing.JLabel sslSocketFactoryLabel_;
    protected VComboBox<String> sslSocketFactoryBox_;
    protected ELTVMqGateConnectionListEditor connectionsListPanel_;
    
    /**
     * One-shot focus target: set by loading or by a failed check, consumed and reset to null by
     * requestFocus.
     */
    protected javax.swing.JComponent currentEditor_ = null;
    
    /**
     * May be null, as in main; then isAdvancedModeEnabled is always false and no tab listener is
     * installed.
     */
    private ELTVAdvancedProxyPropEditor advancedEditor = null;
    /**
     * Optional source of socket factory names; without it the SSL combo box stays empty.
     */
    private ISocketFactoryDataProvider socketFactoryDataProvider = null;
    
    
    /**
     * Relies on the checkbox and all labelled controls already existing when super(editable)
     * returns, since updateControlsEnabled dereferences them straight away.
     */
    public ELTVProxyMqGateParametersEditor(ELTVAdvancedProxyPropEditor advancedEditor, boolean editable) {
        
        super(editable);
        
        this.advancedEditor = advancedEditor;
        
        if (this.advancedEditor != null) {
            // Re-fires this panel's state change whenever the outer tab selection moves, because
            // isAdvancedModeEnabled depends on which tab is showing.
            this.advancedEditor.getTabbedPane().addChangeListener(e -> fireStateChanged());
        }
        
        updateControlsEnabled();
    }
    
    @Override
    public void setConfigElement(ConfigElement element) {
        // Points the next focus request at the host field so a freshly loaded element starts
        // editing there.
        currentEditor_ = hostField_;
        
        hostField_.setText(element.getPropStringValue("host"));
        userField_.setText(element.getPropStringValue("user", ELTMqDefs.DFLT_USER_ID));
        
        String str = element.getPropStringValue("port", DFLT_PORT);
        // Since DFLT_PORT is null this reference test is a null check: a stored port is shown as
        // is, and a missing one leaves the field empty.
        portField_.setText(str != DFLT_PORT ? str : null);
        
        str = element.getPropStringValue("password", ELTMqDefs.DFLT_USER_PASSWORD);
        String res = str;
        
        try {
            // Passwords are stored encrypted; if decryption throws, for example on a value saved
            // as plain text, the raw stored string is shown instead.
            res = CryptUtilities.decryptString(str);
        } catch (Exception e) {
        }
        
        passwordField_.setText(res);
        queueManagerField_.setText(element.getPropStringValue("qManager"));
        channelField_.setText(element.getPropStringValue("channel"));
        
        long traceLvl = element.getPropLongValue("mqTraceLevel", ELTMqDefs.DFLT_MQ_TRACE_LEVEL);
        // Anything outside the MIN..MAX trace range, including the disabling value, shows as
        // "disabled"; an in-range level such as 3 selects the item "3" added by initControls.
        if (traceLvl < ELTMqDefs.MIN_MQ_TRACE_LEVEL || traceLvl > ELTMqDefs.MAX_MQ_TRACE_LEVEL) {
            traceLevelCombobox_.setSelectedItem("disabled");
        } else {
            traceLevelCombobox_.setSelectedItem(String.valueOf(traceLvl));
        }
        
        errorQueueField_.setText(element.getPropStringValue("errorQueue"));
        
        readTimeoutField_.setLongValue(element.getPropLongValue("readTimeoutInterval", ELTMqDefs.DFLT_READ_TIMEOUT_INTERVAL));
        writeRetryField_.setLongValue(element.getPropLongValue("writeRetryInterval", ELTMqDefs.DFLT_WRITE_RETRY_INTERVAL));
        writeQueuePingField_.setLongValue(element.getPropLongValue("writeQueuePingInterval", ELTMqDefs.DFLT_WRITE_QUEUE_PING_INTERVAL));
        
        // "default" is the display entry that fillConfigElement treats as leaving a handling-mode
        // property unset.
        String mqHandleMode = "default";
        
        handleAppMsgsComboBox_.setSelectedItem(convertMqHadleModeToString(element, "handleAppMessages", mqHandleMode));
        handleAdminMsgsComboBox_.setSelectedItem(convertMqHadleModeToString(element, "handleAdminMessages", mqHandleMode));
        
        subscribeDirectlyComboBox_.setSelectedItem(convertMqHadleModeToString(element, "subscribeDirectly", mqHandleMode));
        stopReaderOnDisconnectComboBox_.setSelectedItem(convertMqHadleModeToString(element, "stopReadersWhenConnectionIsDown", mqHandleMode));
        
        timePrecisionSchemaIdComboBox_.setSelectedItem(
            element.getPropStringValue("timePrecisionSchemaId", "<use FIX connection setting>"));
        
        String persisterImpl = element.getPropStringValue("persisterImpl", "none");
        
        // A stored persister name not in getPersisterTypes() falls back to "none", so the combo
        // box never shows an unknown type.
        typeComboBox_.setSelectedItem(
            (UtilityFunctions.indexOfInArray(persisterImpl, getPersisterTypes()) >= 0) ? persisterImpl : getDfltPersisterType());
        
        urlField_.setText(element.getPropStringValue("persisterUrl"));
        
        long nrt = element.getPropLongValue("numOfReaderThreads", 1L);
        numOfReaderThreadsField_.setValue(nrt);
        
        // Must run before the saved factory is selected, because the selection below only succeeds
        // for names present in the freshly built model.
        updateSslSocketFactoryBox();
        
        String sslSfName = element.getPropStringValue("sslSocketFactory", null);
        
        // A saved factory that is no longer offered, or one that was never set, leaves the box
        // with no selection, and the property will then be cleared on save.
        if (sslSfName != null && ((DefaultComboBoxModel<?>) sslSocketFactoryBox_.getModel()).getIndexOf(sslSfName) >= 0) {
            sslSocketFactoryBox_.setSelectedItem(sslSfName);
        } else {
            sslSocketFactoryBox_.setSelectedItem(null);
        }
        
        // Sub-editors load from the same element after this panel's own controls are set.
        connectionsListPanel_.setConfigElement(element);
        getAdvancedEditor().setConfigElement(element);
    }
    
    @Override
    public void fillConfigElement(ConfigElement element) {
        
        // Optional properties are cleared first because the steps below only write them when they
        // differ from their defaults, so stale values from an earlier fill cannot linger.
        element.clearProp("errorQueue");
        element.clearProp("handleAppMessages");
        element.clearProp("handleAdminMessages");
        element.clearProp("subscribeDirectly");
        element.clearProp("stopReadersWhenConnectionIsDown");
        element.clearProp("persisterImpl");
        element.clearProp("persisterUrl");
        
        element.setPropStringValue("host", hostField_.getText().trim());
        
        String user = userField_.getText().trim();
        
        // A blank user is replaced by the default ID, which is also passed as the default to
        // compare against.
        element.setPropStringValueIfNotEqualToDefault("user",
            (user.length() > 0) ? user : ELTMqDefs.DFLT_USER_ID, ELTMqDefs.DFLT_USER_ID);
        
        String port = portField_.getText();
        
        // A blank or whitespace-only port becomes the null default; a non-blank port is stored
        // untrimmed.
        element.setPropStringValueIfNotEqualToDefault("port", (port == null || port.trim().isEmpty()) ? DFLT_PORT : port, DFLT_PORT);
        
        String password;
        
        // An empty password field stores the default password; otherwise the typed text is
        // encrypted, and if encryption throws, the plain text is stored instead.
        if (passwordField_.getPassword().length > 0) {
            String psw = String.valueOf(passwordField_.getPassword());
            
            try {
                password = CryptUtilities.encryptString(psw);
            } catch (Exception e) {
                password = psw;
            }
        } else {
            password = ELTMqDefs.DFLT_USER_PASSWORD;
        }
        
        element.setPropStringValueIfNotEqualToDefault("password", password, ELTMqDefs.DFLT_USER_PASSWORD);
        element.setPropStringValue("qManager", queueManagerField_.getText().trim());
        element.setPropStringValue("channel", channelField_.getText().trim());
        
        String traceLvl = (String) traceLevelCombobox_.getSelectedItem();
        
        // "disabled" maps to DISABLE_MQ_TRACING and any other item is parsed as a number, so the
        // combo box must only hold "disabled" and digits, as initControls ensures.
        element.setPropLongValueIfNotEqualToDefault(
            "mqTraceLevel", traceLvl.equals("disabled") ? ELTMqDefs.DISABLE_MQ_TRACING : Long.parseLong(traceLvl), ELTMqDefs.DFLT_MQ_TRACE_LEVEL);
        
        element.setPropLongValueIfNotEqualToDefault("readTimeoutInterval", readTimeoutField_.getLongValue(), ELTMqDefs.DFLT_READ_TIMEOUT_INTERVAL);
        element.setPropLongValueIfNotEqualToDefault("writeRetryInterval", writeRetryField_.getLongValue(), ELTMqDefs.DFLT_WRITE_RETRY_INTERVAL);
        element.setPropLongValueIfNotEqualToDefault("writeQueuePingInterval", writeQueuePingField_.getLongValue(), ELTMqDefs.DFLT_WRITE_QUEUE_PING_INTERVAL);
        
        String errorQ = errorQueueField_.getText().trim();
        
        // A blank error queue leaves the property cleared by the opening step.
        if (errorQ.length() > 0) {
            element.setPropStringValue("errorQueue", errorQ);
        }
        
        String value = (String) handleAppMsgsComboBox_.getSelectedItem();
        
        // Only a non-default choice is converted from its display string to a handling mode and
        // stored; "default" keeps the property absent, since it was cleared above.
        if (!value.equals("default")) {
            element.setPropStringValue("handleAppMessages",
                ELTEngineConfigUtil.displayStringToMqHandleMode(value).toString());
        }
        
        value = (String) handleAdminMsgsComboBox_.getSelectedItem();
        
        if (!value.equals("default")) {
            element.setPropStringValue("handleAdminMessages",
                ELTEngineConfigUtil.displayStringToMqHandleMode(value).toString());
        }
        
        value = (String) subscribeDirectlyComboBox_.getSelectedItem();
        
        if (!value.equals("default")) {
            element.setPropStringValue("subscribeDirectly",
                ELTEngineConfigUtil.displayStringToMqHandleMode(value).toString());
        }
        
        value = (String) stopReaderOnDisconnectComboBox_.getSelectedItem();
        
        if (!value.equals("default")) {
            element.setPropStringValue("stopReadersWhenConnectionIsDown",
                ELTEngineConfigUtil.displayStringToMqHandleMode(value).toString());
        }
        
        value = (String) timePrecisionSchemaIdComboBox_.getSelectedItem();
        
        // The sentinel text means inherit from the FIX connection, so the property is removed
        // rather than stored.
        if ("<use FIX connection setting>".equals(value)) {
            element.clearProp("timePrecisionSchemaId");
        } else {
            element.setPropStringValue("timePrecisionSchemaId", value);
        }
        
        // With the "none" type selected neither persister property is written, so both stay
        // cleared.
        if (!isDfltPersisterTypeSelected()) {
            element.setPropStringValue("persisterImpl", (String) typeComboBox_.getSelectedItem());
            element.setPropStringValue("persisterUrl", urlField_.getText().trim());
        }
        
        // One reader thread is the default, matching the fallback used when loading.
        element.setPropLongValueIfNotEqualToDefault("numOfReaderThreads", numOfReaderThreadsField_.getLongValue(), 1L);
        
        String sslSfName = (String) sslSocketFactoryBox_.getSelectedItem();
        
        // No selection, which the box allows, means no SSL factory and removes the property.
        if (sslSfName != null) {
            element.setPropStringValue("sslSocketFactory", sslSfName);
        } else {
            element.clearProp("sslSocketFactory");
        }
        
        // Connection entries and advanced properties are written last, after this panel's own
        // properties.
        connectionsListPanel_.fillConfigElement(element);
        getAdvancedEditor().fillConfigElement(element);
    }
    
    @Override
    public boolean performCheck() {
        
        // With integration off nothing is validated and saving can proceed.
        if (!isMqIntegrationEnabled()) {
            return true;
        }
        
        // Checks run in a fixed order and stop at the first failure: host, queue manager, channel,
        // then persister IDs and URLs.
        if (hostField_.getText().trim().isEmpty()) {
            
            JOptionPane.showMessageDialog(this, "Host is required", "Error", JOptionPane.ERROR_MESSAGE);
            // Remembers the empty field so requestFocus, called after the dialog, puts the cursor
            // on it.
            currentEditor_ = hostField_;
            
            return false;
        }
        
        if (queueManagerField_.getText().trim().isEmpty()) {
            
            JOptionPane.showMessageDialog(this, "Queue manager is required", "Error", JOptionPane.ERROR_MESSAGE);
            currentEditor_ = queueManagerField_;
            
            return false;
        }
        
        if (channelField_.getText().trim().isEmpty()) {
            
            JOptionPane.showMessageDialog(this, "Channel is required", "Error", JOptionPane.ERROR_MESSAGE);
            currentEditor_ = channelField_;
            
            return false;
        }
        
        if (!checkPersisterIdConfigured()) {
            // Persister problems belong to connection entries, so focus goes to the connection
            // list.
            currentEditor_ = connectionsListPanel_.getList();
            return false;
        }
        
        if (!checkPersisterUrlsSpecified()) {
            currentEditor_ = connectionsListPanel_.getList();
            return false;
        }
        
        return true;
    }
    
    @Override
    public void requestFocus() {
        
        super.requestFocus();
        
        // Focus goes to the remembered control once, then falls back to the host field on later
        // requests.
        if (currentEditor_ != null) {
            currentEditor_.requestFocus();
            currentEditor_ = null;
        } else {
            hostField_.requestFocus();
        }
    }
    
    public void setProxyConnectionsList(List<String> list) {
        connectionsListPanel_.setProxyConnectionsList(list);
    }
    
    /**
     * Only affects the SSL box at the next updateSslSocketFactoryBox call, which setConfigElement
     * makes, so set the provider before loading an element.
     */
    public void setSocketFactoryDataProvider(ISocketFactoryDataProvider proivder) {
        this.socketFactoryDataProvider = proivder;
    }
    
    public Object getElementType() {
        return TYPE;
    }
    
    public void setMqIntegrationEnabled(boolean enabled) {
        
        // When the selection really changes, the item listener already refreshes the controls;
        // only an unchanged state, which fires no item event, needs the explicit refresh here.
        boolean val = enableMqIntergationCheckbox_.isSelected();
        
        enableMqIntergationCheckbox_.setSelected(enabled);
        
        if (val == enableMqIntergationCheckbox_.isSelected()) {
            updateControlsEnabled();
        }
    }
    
    public boolean isMqIntegrationEnabled() {
        return enableMqIntergationCheckbox_.isSelected();
    }
    
    @Override
    public boolean isAdvancedModeEnabled() {
        // True only while this panel is the selected tab of the advanced editor's tabbed pane and
        // integration is enabled.
        return advancedEditor != null && advancedEditor.getTabbedPane().getSelectedComponent() == this
                && isMqIntegrationEnabled();
    }
    
    @Override
    protected String getDfltPersisterType() {
        // Matches the "none" fallback used when loading and the value clearControls restores.
        return "none";
    }
    
    @Override
    protected String getDfltMqHandleMode() {
        // The same "default" string that fillConfigElement treats as leaving a handling mode
        // unset.
        return "default";
    }
    
    @Override
    protected String getDfltTimePrecisionSchemaId() {
        // The same sentinel that fillConfigElement turns into removing timePrecisionSchemaId.
        return "<use FIX connection setting>";
    }
    
    @Override
    protected VDefaultAdvancedConfigElementEditor createAdvancedEditor() {
        return new ELTVAdvancedMqGatePropEditor(this, editable_);
    }
    
    @Override
    protected void initControls() {
        super.initControls();
        
        // Items are "disabled" and "1" to "5"; fillConfigElement parses every item except
        // "disabled" as a long.
        traceLevelCombobox_.addItem("disabled");
        
        for (int i = 1; i <= 5; ++i) {
            traceLevelCombobox_.addItem(String.valueOf(i));
        }
        
        traceLevelCombobox_.setSelectedItem("disabled");
    }
    
    protected void updateSslSocketFactoryBox() {
        
        List<String> sfList = new ArrayList<>();
        
        if (socketFactoryDataProvider != null) {
            // Only factories the provider reports as JSSE are offered; others are filtered out.
            socketFactoryDataProvider.getExistingSocketFactories()
                .forEach(name -> {
                    if (socketFactoryDataProvider.isJsseSocketFactory(name)) {
                        sfList.add(name);
                    }
                });
        }
        
        // A new model replaces the old list in full, so names from an earlier load do not survive.
        if (!sfList.isEmpty()) {
            sslSocketFactoryBox_.setModel(new DefaultComboBoxModel<>(new Vector<>(sfList)));
        } else {
            sslSocketFactoryBox_.removeAllItems();
        }
    }
    
    /**
     * Listeners are told first, then controls are enabled or disabled; a deselection additionally
     * wipes every field, so turning integration off discards the entered values.
     */
    protected void enableMqIntergationCheckbox__itemStateChanged(ItemEvent e) {
        fireStateChanged();
        updateControlsEnabled();
        
        if (e.getStateChange() == ItemEvent.SELECTED) {
            return;
        }
        
        clearControls();
    }
    
    /**
     * Restores every control to its default display value, including "disabled" tracing, the null
     * port, "none" persister and one reader thread, and empties the connection list; the SSL box
     * is left as it is.
     */
    protected void clearControls() {
        
        hostField_.setText("");
        userField_.setText("");
        queueManagerField_.setText("");
        channelField_.setText("");
        traceLevelCombobox_.setSelectedItem("disabled");
        portField_.setText(DFLT_PORT);
        passwordField_.setText("");
        readTimeoutField_.setLongValue(0L);
        writeRetryField_.setLongValue(0L);
        writeQueuePingField_.setLongValue(0L);
        handleAppMsgsComboBox_.setSelectedItem("default");
        handleAdminMsgsComboBox_.setSelectedItem("default");
        subscribeDirectlyComboBox_.setSelectedItem("default");
        stopReaderOnDisconnectComboBox_.setSelectedItem("default");
        timePrecisionSchemaIdComboBox_.setSelectedItem("<use FIX connection setting>");
        typeComboBox_.setSelectedItem(getDfltPersisterType());
        urlField_.setText("");
        numOfReaderThreadsField_.setLongValue(1L);
        
        connectionsListPanel_.clearConnectionsList();
    }
    
    /**
     * Applies only when this gate uses the "none" persister: then every connection entry must name
     * its own persisterImpl. With entries A (has one), B and C (both without), the dialog lists
     * "B,\nC", because the separator is added only between names.
     */
    private boolean checkPersisterIdConfigured() {
        
        // A gate-level persister covers all connections, so no per-connection check is needed.
        if (!isDfltPersisterTypeSelected()) {
            return true;
        }
        
        List<ConfigElement> list = connectionsListPanel_.getConnectionElements();
        
        // No connections means nothing to check.
        if (list.isEmpty()) {
            return true;
        }
        
        List<String> errmList = new ArrayList<String>();
        
        for (int i = 0; i < list.size(); ++i) {
            
            ConfigElement cfgElem = list.get(i);
            
            if (!cfgElem.containsProperty("persisterImpl")) {
                errmList.add(cfgElem.getPropStringValue("name"));
            }
        }
        
        if (errmList.isEmpty()) {
            return true;
        }
        
        StringBuffer buff = new StringBuffer();
        
        for (int i = 0, sz = errmList.size(); i < sz; ++i) {
            buff.append(errmList.get(i)).append((i < sz - 1) ? ",\n" : "");
        }
        
        String errMsg = "MQ Gate doesn't have Message ID persister configured. "
                + "Please, configure it for connection(s):\n" + buff.toString();
        
        JOptionPane.showMessageDialog(this, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
        
        return false;
    }
    
    private void updateControlsEnabled() {
        
        // The checkbox itself follows only the editable flag; every other control needs both
        // editable and a ticked checkbox.
        enableMqIntergationCheckbox_.setEnabled(editable_);
        
        boolean state = enableMqIntergationCheckbox_.isSelected();
        state &= editable_;
        
        hostLabel_.setEnabled(state);
        hostField_.setEnabled(state);
        userLabel_.setEnabled(state);
        userField_.setEnabled(state);
        queueManagerLabel_.setEnabled(state);
        queueManagerField_.setEnabled(state);
        channelLabel_.setEnabled(state);
        channelField_.setEnabled(state);
        traceLevelLabel_.setEnabled(state);
        traceLevelCombobox_.setEnabled(state);
        portLabel_.setEnabled(state);
        portField_.setEnabled(state);
        passwordLabel_.setEnabled(state);
        passwordField_.setEnabled(state);
        readTimeoutLabel_.setEnabled(state);
        readTimeoutField_.setEnabled(state);
        writeRetryLabel_.setEnabled(state);
        writeRetryField_.setEnabled(state);
        writeQueuePingLabel_.setEnabled(state);
        writeQueuePingField_.setEnabled(state);
        
        errorQueueLabel_.setEnabled(state);
        errorQueueField_.setEnabled(state);
        
        handleAppMsgsLabel_.setEnabled(state);
        handleAppMsgsComboBox_.setEnabled(state);
        handleAdminMsgsLabel_.setEnabled(state);
        handleAdminMsgsComboBox_.setEnabled(state);
        
        subscribeDirectlyLabel_.setEnabled(state);
        subscribeDirectlyComboBox_.setEnabled(state);
        stopReaderOnDisconnectLabel_.setEnabled(state);
        stopReaderOnDisconnectComboBox_.setEnabled(state);
        
        timePrecisionSchemaIdLabel_.setEnabled(state);
        timePrecisionSchemaIdComboBox_.setEnabled(state);
        
        typeLabel_.setEnabled(state);
        typeComboBox_.setEnabled(state);
        // The URL label and field can only stay or become disabled here; if the label is already
        // disabled, as it may be for a persister type without a URL, ticking the checkbox does not
        // enable them.
        urlLabel_.setEnabled(urlLabel_.isEnabled() && state);
        urlField_.setEnabled(urlLabel_.isEnabled() && state);
        
        numOfReaderThreadsLabel_.setEnabled(state);
        numOfReaderThreadsField_.setEnabled(state);
        
        sslSocketFactoryLabel_.setEnabled(state);
        sslSocketFactoryBox_.setEnabled(state);
        
        connectionsListPanel_.setEnabled(state);
        
        // The list's enabled state follows the checkbox alone, so in a read-only editor the list
        // stays enabled while integration is on.
        connectionsListPanel_.getList().setEnabled(enableMqIntergationCheckbox_.isSelected());
    }
    
    /**
     * Reports the gate itself when a non-default persister has a blank URL, and each connection
     * that names persisterImpl without persisterUrl. With both cases and a connection X, the
     * message ends "MQ Gate,\nConnection X"; the comma after the gate appears only when connection
     * errors follow.
     */
    private boolean checkPersisterUrlsSpecified() {
        
        boolean error = false;
        
        // check MQGate's persister
        if (!isDfltPersisterTypeSelected() && urlField_.getText().trim().isEmpty()) {
            error = true;
        }
        
        // check connections' persisters
        List<ConfigElement> connectionElementsList = connectionsListPanel_.getConnectionElements();
        
        List<String> errmList = new ArrayList<>();
        
        for (ConfigElement elem : connectionElementsList) {
            
            if (elem.containsProperty("persisterImpl") && !elem.containsProperty("persisterUrl")) {
                errmList.add(elem.getPropStringValue("name"));
            }
        }
        
        boolean sameOrDefaultPersisterErr = !errmList.isEmpty();
        
        // no errors
        if (!error && !sameOrDefaultPersisterErr) {
            return true;
        }
        
        StringBuffer buff = new StringBuffer();
        
        if (error) {
            buff.append("MQ Gate").append(sameOrDefaultPersisterErr ? ",\n" : "");
        }
        
        for (int i = 0, sz = errmList.size(); i < sz; ++i) {
            buff.append("Connection " + errmList.get(i)).append((i < sz - 1) ? ",\n" : "");
        }
        
        String errMsg = "Specify URL for Message ID Persister for:\n" + buff.toString();
        JOptionPane.showMessageDialog(this, errMsg, "Error", JOptionPane.ERROR_MESSAGE);
        
        return false;
    }
    
    @Override
    protected void jbInit() {
        
        // The base class creates the shared timeout, handling-mode, persister and reader-thread
        // controls placed below, so it must run before this layout is built.
        super.jbInit();
        
        enableMqIntergationCheckbox_ = new javax.swing.JCheckBox("Enable MQ Integration");
        enableMqIntergationCheckbox_.setMnemonic('N');
        // All enable and clear behaviour hangs off this listener, so it must be attached before
        // any code changes the selection.
        enableMqIntergationCheckbox_.addItemListener(new java.awt.event.ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                enableMqIntergationCheckbox__itemStateChanged(e);
            }
        });
        
        hostField_ = new javax.swing.JTextField();
        
        hostLabel_ = new javax.swing.JLabel("Host:");
        hostLabel_.setDisplayedMnemonic('H');
        hostLabel_.setLabelFor(hostField_);
        
        userField_ = new javax.swing.JTextField();
        
        userLabel_ = new javax.swing.JLabel("User:");
        userLabel_.setDisplayedMnemonic('S');
        userLabel_.setLabelFor(userField_);
        
        portField_ = new javax.swing.JTextField();
        
        portLabel_ = new javax.swing.JLabel("Port:");
        portLabel_.setDisplayedMnemonic('O');
        portLabel_.setLabelFor(portField_);
        
        passwordField_ = new javax.swing.JPasswordField();
        passwordField_.setEchoChar('*');
        
        passwordLabel_ = new javax.swing.JLabel("Password:");
        passwordLabel_.setDisplayedMnemonic('W');
        passwordLabel_.setLabelFor(passwordField_);
        
        queueManagerField_ = new javax.swing.JTextField();
        
        queueManagerLabel_ = new javax.swing.JLabel("Queue Manager:");
        queueManagerLabel_.setDisplayedMnemonic('Q');
        queueManagerLabel_.setLabelFor(queueManagerField_);
        
        channelField_ = new javax.swing.JTextField();
        
        channelLabel_ = new javax.swing.JLabel("Channel:");
        channelLabel_.setDisplayedMnemonic('C');
        channelLabel_.setLabelFor(channelField_);
        
        traceLevelCombobox_ = new VComboBox<String>();
        // Trace level always needs a value, because fillConfigElement parses the selected item.
        traceLevelCombobox_.setNullSelectionAllowed(false);
        
        traceLevelLabel_ = new javax.swing.JLabel("Trace Level:");
        traceLevelLabel_.setDisplayedMnemonic('L');
        traceLevelLabel_.setLabelFor(traceLevelCombobox_);
        
        errorQueueField_ = new javax.swing.JTextField();
        errorQueueField_.setColumns(15);
        
        errorQueueLabel_ = new javax.swing.JLabel("Error Queue:");
        errorQueueLabel_.setDisplayedMnemonic('E');
        errorQueueLabel_.setLabelFor(errorQueueField_);
        
        sslSocketFactoryLabel_ = new javax.swing.JLabel("SSL Socket factory:");
        sslSocketFactoryBox_ = new VComboBox<String>(false);
        // Null selection is allowed because "no SSL factory" is a valid choice that clears the
        // property.
        sslSocketFactoryBox_.setNullSelectionAllowed(true);
        
        JLabel glueLabel = new JLabel();
        glueLabel.setRequestFocusEnabled(false);
        
        // Grid layout: the checkbox and connection fields sit in columns 0 to 2, a glue label in
        // column 3 with weight 0.8 takes up spare width, the timing and handling-mode fields sit
        // in columns 4 to 6, and row 11 spans all 7 columns for the persister options.
        JPanel mainPanel = new JPanel(new GridBagLayout());
        mainPanel.add(enableMqIntergationCheckbox_, new GridBagConstraints(
            0, 0, 3, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        
        mainPanel.add(hostLabel_, new GridBagConstraints(
            0, 1, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        
        mainPanel.add(hostField_, new GridBagConstraints(
            1, 1, 2, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        mainPanel.add(portLabel_, new GridBagConstraints(
            0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        
        mainPanel.add(portField_, new GridBagConstraints(
            1, 2, 2, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        mainPanel.add(userLabel_, new GridBagConstraints(
            0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        
        mainPanel.add(userField_, new GridBagConstraints(
            1, 3, 2, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        mainPanel.add(passwordLabel_, new GridBagConstraints(
            0, 4, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 10, 5), 0, 0));
        
        mainPanel.add(passwordField_, new GridBagConstraints(
            1, 4, 2, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        
        mainPanel.add(glueLabel, new GridBagConstraints(
            3, 0, 1, 1, 0.8, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        mainPanel.add(queueManagerLabel_, new GridBagConstraints(
            0, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        
        mainPanel.add(queueManagerField_, new GridBagConstraints(
            2, 5, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        mainPanel.add(channelLabel_, new GridBagConstraints(
            0, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        
        mainPanel.add(channelField_, new GridBagConstraints(
            2, 6, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        mainPanel.add(traceLevelLabel_, new GridBagConstraints(
            0, 7, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        
        mainPanel.add(traceLevelCombobox_, new GridBagConstraints(
            2, 7, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        mainPanel.add(errorQueueLabel_, new GridBagConstraints(
            0, 8, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        
        mainPanel.add(errorQueueField_, new GridBagConstraints(
            2, 8, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        mainPanel.add(readTimeoutLabel_, new GridBagConstraints(
            4, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        
        mainPanel.add(readTimeoutField_, new GridBagConstraints(
            6, 1, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        mainPanel.add(writeRetryLabel_, new GridBagConstraints(
            4, 2, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        
        mainPanel.add(writeRetryField_, new GridBagConstraints(
            6, 2, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        mainPanel.add(writeQueuePingLabel_, new GridBagConstraints(
            4, 3, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        
        mainPanel.add(writeQueuePingField_, new GridBagConstraints(
            6, 3, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        mainPanel.add(numOfReaderThreadsLabel_, new GridBagConstraints(
            4, 4, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 10, 10, 5), 0, 0));
        
        mainPanel.add(numOfReaderThreadsField_, new GridBagConstraints(
            6, 4, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 10, 0), 0, 0));
        
        mainPanel.add(handleAppMsgsLabel_, new GridBagConstraints(
            4, 5, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        
        mainPanel.add(handleAppMsgsComboBox_, new GridBagConstraints(
            6, 5, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        mainPanel.add(handleAdminMsgsLabel_, new GridBagConstraints(
            4, 6, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        
        mainPanel.add(handleAdminMsgsComboBox_, new GridBagConstraints(
            6, 6, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        mainPanel.add(subscribeDirectlyLabel_, new GridBagConstraints(
            4, 7, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        
        mainPanel.add(subscribeDirectlyComboBox_, new GridBagConstraints(
            6, 7, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        mainPanel.add(stopReaderOnDisconnectLabel_, new GridBagConstraints(
            4, 8, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        
        mainPanel.add(stopReaderOnDisconnectComboBox_, new GridBagConstraints(
            6, 8, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        mainPanel.add(timePrecisionSchemaIdLabel_, new GridBagConstraints(
            4, 9, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        
        mainPanel.add(timePrecisionSchemaIdComboBox_, new GridBagConstraints(
            6, 9, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        mainPanel.add(sslSocketFactoryLabel_, new GridBagConstraints(
            4, 10, 2, 1, 0.0, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.NONE, new Insets(0, 10, 5, 5), 0, 0));
        
        mainPanel.add(sslSocketFactoryBox_, new GridBagConstraints(
            6, 10, 1, 1, 0.1, 0.0, GridBagConstraints.WEST,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        
        mainPanel.add(messagePersisterOptionsPanel_, new GridBagConstraints(
            0, 11, 7, 1, 1.0, 0.0, GridBagConstraints.CENTER,
            GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        // The connection list is created here, after the grid is built, and fills the centre so it
        // gets the panel's extra height.
        connectionsListPanel_ = new ELTVMqGateConnectionListEditor(editable_);
        
        this.setLayout(new BorderLayout(0, 5));
        
        this.add(mainPanel, BorderLayout.NORTH);
        this.add(connectionsListPanel_, BorderLayout.CENTER);
    }
    
    /**
     * Stand-alone demo with no advanced editor and no socket factory provider, so advanced mode is
     * off and the SSL box is empty.
     */
    public static void main(String[] args) {
        
        try {
            
            // A look-and-feel failure is only printed; the demo still runs with the default look
            // and feel.
            javax.swing.UIManager.setLookAndFeel(new WindowsLookAndFeel());
            
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        JFrame demoFrame = new JFrame("Demo") {
            private static final long serialVersionUID = 1L;
            
            @Override
            public void dispose() {
                super.dispose();
                // Closing the window disposes it and then exits the JVM.
                System.exit(0);
            }
        };
        
        demoFrame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        demoFrame.getContentPane().add(new ELTVProxyMqGateParametersEditor(null, true), BorderLayout.CENTER);
        demoFrame.pack();
        demoFrame.setVisible(true);
    }
    
}
