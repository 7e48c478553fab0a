/*
 * Swing panel that edits one connection's configuration element through a set of tabs whose mix
 * depends on the connection mode ("client", "server" or "loopback"). Element data flows in through
 * applyConfigElement, which hands the element or its named children to each sub-editor and then
 * rebuilds the tabs, and flows back out through fillConfigElement, which writes only the parts the
 * current mode uses. Tabs are added and removed by title through the tabComponents and tabTooltips
 * maps, so each title is the key that ties a tab to its editor. performCheck validates the
 * sub-editors in a fixed order and selects the first failing one. The sub-editors must exist
 * before initTabMaps runs, and the database and engine providers should be set before an element
 * is applied, because they decide whether the message-columns and socket tabs are available.
 */
package com.zalrizo.eltrader.view.engine.config.editors.connection;

import com.zalrizo.eltrader.view.engine.config.ELTEngineConfigUtil;
import com.zalrizo.eltrader.view.engine.config.IDatabaseConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IDefaultConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.IEngineConfigDataProvider;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVClientAdressesListPanel;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVConnectionMessagePanel;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVLogonParametersEditor;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVLogoutParametersEditor;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVMessageColumnsEditor;
import com.zalrizo.eltrader.view.engine.config.editors.ELTVScheduleEditor;
import com.zalrizo.eltrader.view.engine.config.editors.socket.ELTVClientSocketPropEditor;
import com.zalrizo.eltrader.view.engine.config.provider.ISocketFactoryDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.config.advanced.IAdvancedModeConfigElementEditor;
import com.zalrizo.view.config.advanced.VDefaultAdvancedConfigElementEditor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;

public class ELTVAdvancedConnectionPropEditor extends VDefaultAdvancedConfigElementEditor {
    private static final long serialVersionUID = 1L;

    /**
     * Key under which the logon, logout and client-address panels save and restore their settings;
     * it is this class's fully qualified name.
     */
    protected static final String HISTORY_KEY = ELTVAdvancedConnectionPropEditor.class.getName();

    /**
     * Tab titles double as lookup keys: indexOfTab compares them exactly and both maps use them as
     * keys, so each must stay unique, padding spaces included.
     */
    protected static final String FIX_VALIDATION_TAB_TITLE = " FIX Validation ";
    protected static final String SCHEDULE_TAB_TITLE = " Schedule ";
    protected static final String LOGON_PARAMETERS_TAB_TITLE = " Logon Parameters ";
    protected static final String LOGOUT_PARAMETERS_TAB_TITLE = " Logout Parameters ";
    protected static final String CLIENT_IP_ADDRESSES_TAB_TITLE = " IP Filter ";
    protected static final String SOCKET_PARAMETERS_TAB_TITLE = " Socket Parameters ";
    protected static final String MESSAGE_COLUMNS_TAB_TITLE = " Message Columns ";
    protected static final String RELEASE_ON_PENDING_TAB_TITLE = " Release Pending On Connect Controller ";
    protected static final String RESEND_REQUEST_TAB_TITLE = " Resend Request Controller ";
    protected static final String SEND_MESSAGE_CONTROLLER_TAB_TITLE = " Send Message Controller ";
    protected static final String PENDING_MESSAGES_CONTROLLER_TAB_TITLE = " Pending Messages Controller ";
    protected static final String MESSAGE_PREPROCESSOR_TAB_TITLE = " Message Preprocessor ";
    protected static final String MISC_TAB_TITLE = " Misc ";

    protected static final String FIX_VALIDATION_TAB_TOOLTIP = "FIX messages validation";
    protected static final String SCHEDULE_TAB_TOOLTIP = "Connection schedule";
    protected static final String LOGON_PARAMETERS_TAB_TOOLTIP = "Parameters for advanced logon";
    protected static final String LOGOUT_PARAMETERS_TAB_TOOLTIP = "Logout parameters";
    protected static final String CLIENT_IP_ADDRESSES_TAB_TOOLTIP = "IP filter";
    protected static final String SOCKET_PARAMETERS_TAB_TOOLTIP = "Parameters for socket";
    protected static final String MESSAGE_COLUMS_TAB_TOOLTIP = "Message columns";
    protected static final String RELEASE_ON_PENDING_TAB_TOOLTIP = "Release pending on connect controller";
    protected static final String RESEND_REQUEST_TAB_TOOPTIP = "Resend request controller";
    protected static final String SEND_MESSAGE_CONTROLLER_TAB_TOOLTIP = " Send message controller ";
    protected static final String PENDING_MESSAGES_CONTROLLER_TAB_TOOLTIP = " Pending messages controller ";
    protected static final String MESSAGE_PREPROCESSOR_TAB_TOOPTIP = "Message preprocessor";
    protected static final String MISC_TAB_TOOPTIP = "Miscellaneous connection properties";

    protected BorderLayout mainLayout_ = new BorderLayout();

    protected JTabbedPane tabbedPane_ = new JTabbedPane();

    protected ELTVClientAdressesListPanel clientAddressesPanel_;
    protected ELTVFixValidationEditor fixValidationEditor_;
    protected ELTVScheduleEditor schedulePropEditor_;
    protected ELTVLogonParametersEditor logonParametersPanel_;
    protected ELTVLogoutParametersEditor logoutParametersPanel_;
    protected ELTVClientSocketPropEditor socketParametersPanel_;
    protected ELTVMessageColumnsEditor messageColumnsEditor_;
    protected ELTVMessageControllerPropEditor releaseOnPendingControllerPanel_;
    protected ELTVMessageControllerPropEditor resendRequestControllerPanel_;
    protected ELTVMessageControllerPropEditor sendMessageControllerPanel_;
    protected ELTVMessageControllerPropEditor pendingMessagesControllerPanel_;
    protected ELTVMessagePreprocessorEditor messagePreprocessorPanel_;
    protected ELTVMiscConnectionPropEditor miscEditorPanel_;

    /**
     * Starts as "client", but the tabs are not rebuilt for it until setConnectionMode or an
     * element apply calls updateTabbedPane.
     */
    protected String connectionMode_ = "client";

    private IEngineConfigDataProvider engineConfigProvider = null;
    private IDatabaseConfigDataProvider databaseConfigProvider = null;

    /**
     * Static, so it is filled once by the first instance's initTabMaps and then shared by every
     * instance.
     */
    private static Map<String, String> tabTooltips = null;
    /**
     * Per-instance map from tab title to the sub-editor shown on that tab; addTab and removeTab
     * resolve titles through it.
     */
    private Map<String, JComponent> tabComponents = null;

    /**
     * Recomputed from the element by setMessageColumnsEnabled on each apply and each fill; it
     * decides whether the Message Columns tab is shown and whether that editor writes or clears
     * its data.
     */
    private boolean messageColumnsEnabled = false;

    /**
     * Only the FIX Validation tab exists after construction; the other tabs appear once
     * updateTabbedPane runs.
     */
    public ELTVAdvancedConnectionPropEditor(IAdvancedModeConfigElementEditor parentEditor, boolean isEditable) {
        super(parentEditor, isEditable);
        initComponents();
        setPreferredSize(new Dimension(700, 350));
    }

    @Override
    public void setTemplateElement(ConfigElement element) {
        applyConfigElement(element, true);
    }

    @Override
    public void setConfigElement(ConfigElement element) {
        applyConfigElement(element, false);
    }

    /**
     * Shared by the config and template setters, which differ only in the isTemplate flag passed
     * to each sub-editor.
     */
    private void applyConfigElement(ConfigElement element, boolean isTemplate) {
        setConfigOrTemplateElement(clientAddressesPanel_, element, isTemplate);
        setConfigOrTemplateElement(fixValidationEditor_, element, isTemplate);
        setConfigOrTemplateElement(schedulePropEditor_, element, isTemplate);
        setConfigOrTemplateElement(socketParametersPanel_, element, isTemplate);
        setConfigOrTemplateElement(logonParametersPanel_, element, isTemplate);
        setConfigOrTemplateElement(logoutParametersPanel_, element, isTemplate);
        setConfigOrTemplateElement(miscEditorPanel_, element, isTemplate);

        // Runs before the MessageLogFacility child may be created below, so an element that
        // arrives without that child leaves message columns disabled.
        setMessageColumnsEnabled(element);

        // The columns editor always needs an element, so a missing MessageLogFacility child is
        // created and added to the caller's element, which changes it.
        ConfigElement colsElement = element.getChild("MessageLogFacility");
        if (colsElement == null) {
            colsElement = ConfigElement.createConfigElement("MessageLogFacility");
            element.addChild(colsElement);
        }
        setConfigOrTemplateElement(messageColumnsEditor_, colsElement, isTemplate);

        // The socket tab's index is read before updateTabbedPane, so enabling or disabling it only
        // affects a socket tab that is already present; with no engine provider it is disabled.
        boolean isSocketEnabled = isSocketEnabled(element.getPropStringValue("name", ""));
        int socketTabIdx = tabbedPane_.indexOfTab(SOCKET_PARAMETERS_TAB_TITLE);
        if (socketTabIdx >= 0) {
            tabbedPane_.setEnabledAt(socketTabIdx, isSocketEnabled);
            // A disabled tab must not stay selected, so selection falls back to index 0, which
            // holds FIX Validation because that tab is added first and every later insert lands at
            // index 1 or higher.
            if (!isSocketEnabled && socketTabIdx == tabbedPane_.getSelectedIndex()) {
                tabbedPane_.setSelectedIndex(0);
            }
        }

        // getChild may return null when the controller child is absent, and that value goes to the
        // panel unchanged.
        ConfigElement controllerElement = getChildElement(element, "ReleasePendingOnConnectController");
        setConfigOrTemplateElement(releaseOnPendingControllerPanel_, controllerElement, isTemplate);
        controllerElement = getChildElement(element, "ResendRequestController");
        setConfigOrTemplateElement(resendRequestControllerPanel_, controllerElement, isTemplate);
        controllerElement = getChildElement(element, "SendMessageController");
        setConfigOrTemplateElement(sendMessageControllerPanel_, controllerElement, isTemplate);
        controllerElement = getChildElement(element, "PendingMessagesController");
        setConfigOrTemplateElement(pendingMessagesControllerPanel_, controllerElement, isTemplate);
        setConfigOrTemplateElement(messagePreprocessorPanel_, element, isTemplate);
        // Runs last so tab visibility reflects the columns flag computed above.
        updateTabbedPane();
    }

    /**
     * Writes the panels back in a fixed order, removing or clearing the parts that the current
     * mode does not use, so leftovers from an earlier mode are not kept.
     */
    @Override
    public void fillConfigElement(ConfigElement element) {
        // FIX validation and Misc are written in every mode. Loopback stops after them and leaves
        // the rest of the element untouched.
        fixValidationEditor_.fillConfigElement(element);
        if (isLoopbackMode()) {
            miscEditorPanel_.fillConfigElement(element);
            return;
        }

        // Every mode other than loopback reaches this point, including an unrecognised mode
        // string, which is then handled like client mode below.
        schedulePropEditor_.fillConfigElement(element);
        if (isServerMode()) {
            clientAddressesPanel_.fillConfigElement(element);
            socketParametersPanel_.fillConfigElement(element);
        } else {
            // Outside server mode the client IP list and the socket settings do not apply, so any
            // ClientList children are removed and the socket data is cleared from the element.
            element.removeChild("ClientList", null);
            socketParametersPanel_.clearCongifElement(element);
        }

        // Removing the child first means that whatever the panel writes replaces any earlier
        // LogonParameters child instead of sitting next to it; the logout block below follows the
        // same pattern.
        element.removeChild("LogonParameters", null);
        logonParametersPanel_.fillConfigElement(element);

        element.removeChild("LogoutParameters", null);
        logoutParametersPanel_.fillConfigElement(element);

        // Recomputed against the element being filled, because its MessageLogFacility child or
        // alias may differ from the element that was applied.
        setMessageColumnsEnabled(element);

        ConfigElement colsElement = element.getChild("MessageLogFacility");
        // When the flag is true the child is known to exist, since setMessageColumnsEnabled only
        // sets it to true for a non-null child, so fill never gets null here.
        if (isMessageColumnsEnabled()) {
            messageColumnsEditor_.fillConfigElement(colsElement);
        } else {
            if (colsElement != null) {
                messageColumnsEditor_.clearConfigElement(colsElement);
            }
        }

        // Each controller is written under its own child name by the shared utility, using the
        // same four names that applyConfigElement reads.
        ELTEngineConfigUtil.fillControllerElementIfNeeded(element,
                "ReleasePendingOnConnectController", releaseOnPendingControllerPanel_);
        ELTEngineConfigUtil.fillControllerElementIfNeeded(element,
                "ResendRequestController", resendRequestControllerPanel_);
        ELTEngineConfigUtil.fillControllerElementIfNeeded(element,
                "SendMessageController", sendMessageControllerPanel_);
        ELTEngineConfigUtil.fillControllerElementIfNeeded(element,
                "PendingMessagesController", pendingMessagesControllerPanel_);
        messagePreprocessorPanel_.fillConfigElement(element);
        miscEditorPanel_.fillConfigElement(element);
    }

    protected boolean isMessageColumnsEnabled() {
        return messageColumnsEnabled;
    }

    // Message columns are not available when the message log facility is file based
    protected void setMessageColumnsEnabled(ConfigElement element) {
        // For example, a child whose databaseAlias maps to type "filedb" turns columns off; a
        // missing child turns them off; a type lookup that returns null counts as not "filedb", so
        // columns stay on.
        ConfigElement colsElement = element.getChild("MessageLogFacility");
        messageColumnsEnabled = colsElement != null;
        if (messageColumnsEnabled) {
            String messageLogFacilityAlias = colsElement.getPropStringValue("databaseAlias");
            String currentDBType = ELTEngineConfigUtil.getDBTypeForAlias(messageLogFacilityAlias, databaseConfigProvider);
            messageColumnsEnabled = !"filedb".equals(currentDBType);
        }
    }

    /**
     * Used by setMessageColumnsEnabled to resolve the log facility's alias to a database type, so
     * it should be set before an element is applied.
     */
    public void setDatabaseConfigProvider(IDatabaseConfigDataProvider provider) {
        databaseConfigProvider = provider;
    }

    /**
     * Stops at the first sub-editor that fails, selects that editor's tab so the user sees the
     * problem, and returns false; true means every checked editor passed.
     */
    @Override
    public boolean performCheck() {
        boolean result = true;
        // The client address list is checked only in server mode, which is the only mode that
        // shows its tab.
        if (isServerMode()) {
            result = clientAddressesPanel_.performCheck();
            if (!result) {
                tabbedPane_.setSelectedComponent(clientAddressesPanel_);
                return result;
            }
        }

        result = schedulePropEditor_.performCheck();
        if (!result) {
            tabbedPane_.setSelectedComponent(schedulePropEditor_);
            return result;
        }

        result = logonParametersPanel_.performCheck();
        if (!result) {
            tabbedPane_.setSelectedComponent(logonParametersPanel_);
            return result;
        }

        result = logoutParametersPanel_.performCheck();
        if (!result) {
            tabbedPane_.setSelectedComponent(logoutParametersPanel_);
            return result;
        }

        result = releaseOnPendingControllerPanel_.performCheck();
        if (!result) {
            tabbedPane_.setSelectedComponent(releaseOnPendingControllerPanel_);
            return result;
        }

        result = resendRequestControllerPanel_.performCheck();
        if (!result) {
            tabbedPane_.setSelectedComponent(resendRequestControllerPanel_);
            return result;
        }

        result = sendMessageControllerPanel_.performCheck();
        if (!result) {
            tabbedPane_.setSelectedComponent(sendMessageControllerPanel_);
            return result;
        }

        result = pendingMessagesControllerPanel_.performCheck();
        if (!result) {
            tabbedPane_.setSelectedComponent(pendingMessagesControllerPanel_);
            return result;
        }

        result = messagePreprocessorPanel_.performCheck();
        if (!result) {
            tabbedPane_.setSelectedComponent(messagePreprocessorPanel_);
            return result;
        }

        result = miscEditorPanel_.performCheck();
        if (!result) {
            tabbedPane_.setSelectedComponent(miscEditorPanel_);
            return result;
        }

        return result;
    }

    /**
     * The field is set before the rebuild because updateTabbedPane reads the mode through
     * getConnectionMode; the logon and logout messages are then refreshed through
     * updateMessageEditors.
     */
    public void setConnectionMode(String mode) {
        connectionMode_ = mode;
        updateTabbedPane();
        schedulePropEditor_.setConnectionMode(mode);
        logonParametersPanel_.setConnectionMode(mode);
        updateMessageEditors();
    }

    public void setProtocolVersion(String version) {
        logonParametersPanel_.setProtocolVersion(version);
        logoutParametersPanel_.setProtocolVersion(version);
    }

    public String getConnectionMode() {
        return connectionMode_;
    }

    /**
     * The logon, logout and client-address panels are keyed by HISTORY_KEY, while the schedule,
     * columns and socket editors receive the caller's object as given; saveSettings uses the same
     * split.
     */
    public void restoreSettings(Object object) {
        schedulePropEditor_.restoreSettings(object);
        logonParametersPanel_.restoreSettings(HISTORY_KEY);
        logoutParametersPanel_.restoreSettings(HISTORY_KEY);
        clientAddressesPanel_.restoreSettings(HISTORY_KEY);
        messageColumnsEditor_.restoreSettings(object);
        socketParametersPanel_.restoreSettings(object);
    }

    public void saveSettings(Object object) {
        schedulePropEditor_.saveSettings(object);
        logonParametersPanel_.saveSettings(HISTORY_KEY);
        logoutParametersPanel_.saveSettings(HISTORY_KEY);
        clientAddressesPanel_.saveSettings(HISTORY_KEY);
        messageColumnsEditor_.saveSettings(object);
        socketParametersPanel_.saveSettings(object);
    }

    /**
     * One default client element is read from the provider and shared by the logon and logout
     * panels.
     */
    public void setDefaultConfigDataProvider(IDefaultConfigDataProvider provider) {
        ConfigElement defaultClientElement = provider.getDefaultClientConfigData();
        logonParametersPanel_.setDefaultClientProperties(defaultClientElement);
        logoutParametersPanel_.setDefaultClientProperties(defaultClientElement);
    }

    /**
     * Stored for isSocketEnabled and also handed to the socket panel.
     */
    public void setEngineConfigProvider(IEngineConfigDataProvider provider) {
        engineConfigProvider = provider;
        socketParametersPanel_.setEngineConfigProvider(engineConfigProvider);
    }

    public void setSocketFactoryDataProvider(ISocketFactoryDataProvider provider) {
        socketParametersPanel_.setSocketFactoryDataProvider(provider);
    }

    public ELTVConnectionMessagePanel getLogonParametersEditor() {
        return logonParametersPanel_;
    }

    public ELTVConnectionMessagePanel getLogoutParametersEditor() {
        return logoutParametersPanel_;
    }

    public void updateMessageEditors() {
        logonParametersPanel_.updateMessageToNewProtocolVersion();
        logoutParametersPanel_.updateMessageToNewProtocolVersion();
    }

    @Override
    public void requestFocus() {
        super.requestFocus();
        // Reselecting the current index before focusing its component; getSelectedComponent is
        // non-null here because the FIX Validation tab is always present.
        tabbedPane_.setSelectedIndex(tabbedPane_.getSelectedIndex());
        tabbedPane_.getSelectedComponent().requestFocus();
    }

    /**
     * The three mode tests compare exact lowercase literals, so any other mode string matches none
     * of them.
     */
    protected boolean isClientMode() {
        return "client".equals(getConnectionMode());
    }

    protected boolean isServerMode() {
        return "server".equals(getConnectionMode());
    }

    protected boolean isLoopbackMode() {
        return "loopback".equals(getConnectionMode());
    }

    /**
     * Rebuilds the tab set for the current mode while keeping the user's selection when its tab
     * survives; FIX Validation at index 0 is never touched.
     */
    protected void updateTabbedPane() {
        Component selectedComp = tabbedPane_.getSelectedComponent();
        // Misc is taken off first and re-added at the end, so it always ends up as the last tab.
        removeTab(MISC_TAB_TITLE);

        if (isClientMode()) {
            removeTab(CLIENT_IP_ADDRESSES_TAB_TITLE);
            removeTab(SOCKET_PARAMETERS_TAB_TITLE);

            // addTab ignores titles already present, so a tab that already exists keeps its
            // position and only missing tabs are appended.
            addTab(SCHEDULE_TAB_TITLE, -1);
            addTab(LOGON_PARAMETERS_TAB_TITLE, -1);
            addTab(LOGOUT_PARAMETERS_TAB_TITLE, -1);

            if (isMessageColumnsEnabled()) {
                // Message Columns is inserted right before Release Pending when that tab exists,
                // otherwise appended just before it is added, so the columns tab always precedes
                // the controller tabs.
                int releasePendingTabIdx = tabbedPane_.indexOfTab(RELEASE_ON_PENDING_TAB_TITLE);
                addTab(MESSAGE_COLUMNS_TAB_TITLE, releasePendingTabIdx >= 0 ? releasePendingTabIdx : -1);
            } else {
                removeTab(MESSAGE_COLUMNS_TAB_TITLE);
            }

            addTab(RELEASE_ON_PENDING_TAB_TITLE, -1);
            addTab(RESEND_REQUEST_TAB_TITLE, -1);
            addTab(SEND_MESSAGE_CONTROLLER_TAB_TITLE, -1);
            addTab(PENDING_MESSAGES_CONTROLLER_TAB_TITLE, -1);
            addTab(MESSAGE_PREPROCESSOR_TAB_TITLE, -1);
        } else if (isServerMode()) {
            // Index 1 puts the IP filter right after FIX Validation; on a pane holding only that
            // tab, index 1 equals the tab count, which insertTab accepts.
            addTab(CLIENT_IP_ADDRESSES_TAB_TITLE, 1);
            addTab(SCHEDULE_TAB_TITLE, -1);
            // Socket goes right after Schedule; for example with [FIX Validation, IP Filter,
            // Schedule] Schedule is at 2, so Socket is inserted at 3.
            addTab(SOCKET_PARAMETERS_TAB_TITLE, tabbedPane_.indexOfTab(SCHEDULE_TAB_TITLE) + 1);
            addTab(LOGON_PARAMETERS_TAB_TITLE, -1);
            addTab(LOGOUT_PARAMETERS_TAB_TITLE, -1);

            if (isMessageColumnsEnabled()) {
                int releasePendingTabIdx = tabbedPane_.indexOfTab(RELEASE_ON_PENDING_TAB_TITLE);
                addTab(MESSAGE_COLUMNS_TAB_TITLE, releasePendingTabIdx >= 0 ? releasePendingTabIdx : -1);
            } else {
                removeTab(MESSAGE_COLUMNS_TAB_TITLE);
            }

            addTab(RELEASE_ON_PENDING_TAB_TITLE, -1);
            addTab(RESEND_REQUEST_TAB_TITLE, -1);
            addTab(SEND_MESSAGE_CONTROLLER_TAB_TITLE, -1);
            addTab(PENDING_MESSAGES_CONTROLLER_TAB_TITLE, -1);
            addTab(MESSAGE_PREPROCESSOR_TAB_TITLE, -1);
        } else if (isLoopbackMode()) {
            // Loopback keeps only FIX Validation plus Misc, matching what fillConfigElement writes
            // in that mode.
            removeTab(SCHEDULE_TAB_TITLE);
            removeTab(LOGON_PARAMETERS_TAB_TITLE);
            removeTab(LOGOUT_PARAMETERS_TAB_TITLE);
            removeTab(CLIENT_IP_ADDRESSES_TAB_TITLE);
            removeTab(SOCKET_PARAMETERS_TAB_TITLE);
            removeTab(MESSAGE_COLUMNS_TAB_TITLE);

            removeTab(RELEASE_ON_PENDING_TAB_TITLE);
            removeTab(RESEND_REQUEST_TAB_TITLE);
            removeTab(SEND_MESSAGE_CONTROLLER_TAB_TITLE);
            removeTab(PENDING_MESSAGES_CONTROLLER_TAB_TITLE);
            removeTab(MESSAGE_PREPROCESSOR_TAB_TITLE);
        }

        addTab(MISC_TAB_TITLE, -1);

        // If the previously selected tab was removed, indexOfComponent returns -1 and selection
        // falls back to FIX Validation at index 0.
        int tabIdx = tabbedPane_.indexOfComponent(selectedComp);
        tabbedPane_.setSelectedIndex(tabIdx >= 0 ? tabIdx : 0);
    }

    /**
     * Plain child lookup by name; the result is null when no such child exists.
     */
    private static ConfigElement getChildElement(ConfigElement configElement, String childElementName) {
        return configElement.getChild(childElementName);
    }

    /**
     * A negative index appends the tab, a non-negative one inserts it at that position; a title
     * already in the pane is left where it is.
     */
    private void addTab(String tabTitle, int tabIdx) {
        if (!hasTab(tabTitle)) {
            JComponent tabComponent = tabComponents.get(tabTitle);
            String tooltip = tabTooltips.get(tabTitle);
            if (tabIdx >= 0) {
                tabbedPane_.insertTab(tabTitle, null, tabComponent, tooltip, tabIdx);
            } else {
                tabbedPane_.addTab(tabTitle, null, tabComponent, tooltip);
            }
        }
    }

    /**
     * Removes by component, so a title whose tab is not currently shown leaves the pane unchanged.
     */
    private void removeTab(String tabTitle) {
        tabbedPane_.remove(tabComponents.get(tabTitle));
    }

    /**
     * Presence is decided by title text through indexOfTab, not by component.
     */
    private boolean hasTab(String tabTitle) {
        return tabbedPane_.indexOfTab(tabTitle) >= 0;
    }

    /**
     * Must run after every sub-editor is created, since the map stores the current field values
     * and a null entry would be added as a tab component.
     */
    private void initTabMaps() {
        tabComponents = new HashMap<String, JComponent>(10);
        tabComponents.put(FIX_VALIDATION_TAB_TITLE, fixValidationEditor_);
        tabComponents.put(SCHEDULE_TAB_TITLE, schedulePropEditor_);
        tabComponents.put(LOGON_PARAMETERS_TAB_TITLE, logonParametersPanel_);
        tabComponents.put(LOGOUT_PARAMETERS_TAB_TITLE, logoutParametersPanel_);
        tabComponents.put(CLIENT_IP_ADDRESSES_TAB_TITLE, clientAddressesPanel_);
        tabComponents.put(SOCKET_PARAMETERS_TAB_TITLE, socketParametersPanel_);
        tabComponents.put(MESSAGE_COLUMNS_TAB_TITLE, messageColumnsEditor_);
        tabComponents.put(RELEASE_ON_PENDING_TAB_TITLE, releaseOnPendingControllerPanel_);
        tabComponents.put(RESEND_REQUEST_TAB_TITLE, resendRequestControllerPanel_);
        tabComponents.put(SEND_MESSAGE_CONTROLLER_TAB_TITLE, sendMessageControllerPanel_);
        tabComponents.put(PENDING_MESSAGES_CONTROLLER_TAB_TITLE, pendingMessagesControllerPanel_);
        tabComponents.put(MESSAGE_PREPROCESSOR_TAB_TITLE, messagePreprocessorPanel_);
        tabComponents.put(MISC_TAB_TITLE, miscEditorPanel_);

        // Filled only while the static map is still null, so later instances reuse the first
        // instance's map.
        if (tabTooltips == null) {
            tabTooltips = new HashMap<String, String>(10);
            tabTooltips.put(FIX_VALIDATION_TAB_TITLE, FIX_VALIDATION_TAB_TOOLTIP);
            tabTooltips.put(SCHEDULE_TAB_TITLE, SCHEDULE_TAB_TOOLTIP);
            tabTooltips.put(LOGON_PARAMETERS_TAB_TITLE, LOGON_PARAMETERS_TAB_TOOLTIP);
            tabTooltips.put(LOGOUT_PARAMETERS_TAB_TITLE, LOGOUT_PARAMETERS_TAB_TOOLTIP);
            tabTooltips.put(CLIENT_IP_ADDRESSES_TAB_TITLE, CLIENT_IP_ADDRESSES_TAB_TOOLTIP);
            tabTooltips.put(SOCKET_PARAMETERS_TAB_TITLE, SOCKET_PARAMETERS_TAB_TOOLTIP);
            tabTooltips.put(MESSAGE_COLUMNS_TAB_TITLE, MESSAGE_COLUMS_TAB_TOOLTIP);
            tabTooltips.put(RELEASE_ON_PENDING_TAB_TITLE, RELEASE_ON_PENDING_TAB_TOOLTIP);
            tabTooltips.put(RESEND_REQUEST_TAB_TITLE, RESEND_REQUEST_TAB_TOOPTIP);
            tabTooltips.put(MESSAGE_PREPROCESSOR_TAB_TITLE, MESSAGE_PREPROCESSOR_TAB_TOOPTIP);
            tabTooltips.put(SEND_MESSAGE_CONTROLLER_TAB_TITLE, SEND_MESSAGE_CONTROLLER_TAB_TOOLTIP);
            tabTooltips.put(PENDING_MESSAGES_CONTROLLER_TAB_TITLE, PENDING_MESSAGES_CONTROLLER_TAB_TOOLTIP);
            tabTooltips.put(MISC_TAB_TITLE, MISC_TAB_TOOPTIP);
        }
    }

    /**
     * True only when an engine provider is set and returns a non-null result for this connection
     * name; without a provider the socket tab stays disabled.
     */
    private boolean isSocketEnabled(String connectionName) {
        boolean result = false;
        if (engineConfigProvider != null) {
            result = engineConfigProvider.isConnectionUsed(connectionName) != null;
        }
        return result;
    }

    /**
     * The order matters: editors are built first, then the maps that reference them, and the FIX
     * Validation tab is added last so it sits at index 0 before any other tab.
     */
    private void initComponents() {
        fixValidationEditor_ = new ELTVFixValidationEditor(editable_);
        fixValidationEditor_.setBorder(BorderFactory.createEmptyBorder(10, 5, 5, 5));

        schedulePropEditor_ = new ELTVScheduleEditor(editable_);

        clientAddressesPanel_ = new ELTVClientAdressesListPanel(editable_);
        clientAddressesPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        logonParametersPanel_ = new ELTVLogonParametersEditor(editable_);
        logonParametersPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        logoutParametersPanel_ = new ELTVLogoutParametersEditor(editable_);
        logoutParametersPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        // The socket editor is always built in server-connection mode, since its tab only appears
        // in server mode.
        socketParametersPanel_ = new ELTVClientSocketPropEditor(editable_, ELTVClientSocketPropEditor.MODE_SERVER_CONNECTION);
        socketParametersPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        messageColumnsEditor_ = new ELTVMessageColumnsEditor(editable_);
        messageColumnsEditor_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        releaseOnPendingControllerPanel_ = createControllerPanel(RELEASE_ON_PENDING_TAB_TITLE);
        resendRequestControllerPanel_ = createControllerPanel(RESEND_REQUEST_TAB_TITLE);
        sendMessageControllerPanel_ = createControllerPanel(SEND_MESSAGE_CONTROLLER_TAB_TITLE);
        pendingMessagesControllerPanel_ = createControllerPanel(PENDING_MESSAGES_CONTROLLER_TAB_TITLE);

        messagePreprocessorPanel_ = new ELTVMessagePreprocessorEditor(editable_);
        messagePreprocessorPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        miscEditorPanel_ = new ELTVMiscConnectionPropEditor(editable_);
        miscEditorPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        setLayout(mainLayout_);
        tabbedPane_.setTabPlacement(SwingConstants.TOP);
        add(tabbedPane_, BorderLayout.CENTER);
        initTabMaps();
        addTab(FIX_VALIDATION_TAB_TITLE, -1);
    }

    /**
     * The Release Pending title gets the ELTVReleasePendingMessageControllerPropEditor subclass
     * while the other three titles get the base controller editor; every one receives the same
     * 5-pixel empty border.
     */
    private ELTVMessageControllerPropEditor createControllerPanel(String tabTitle) {
        ELTVMessageControllerPropEditor result = null;
        if (!tabTitle.equals(RELEASE_ON_PENDING_TAB_TITLE)) {
            result = new ELTVMessageControllerPropEditor(editable_);
        } else {
            result = new ELTVReleasePendingMessageControllerPropEditor(editable_);
        }
        result.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        return result;
    }
}
