/*
 * Abstract base for MQ gate parameter editors. It builds the shared controls: a message ID
 * persister sub-panel (type combo plus URL field), three integer interval fields, four on/off
 * combos, a time precision schema combo and a reader thread spinner. The constructor runs jbInit
 * to set labels, listeners and the persister panel layout, then initControls to fill each combo
 * with base choices plus the default that the subclass returns from its abstract getters. The
 * advanced editor comes from the subclass. It is created lazily and kept in step through
 * setEditable and setTemplateElement. ChangeListeners are held in the component's listenerList and
 * notified by fireStateChanged.
 */
package com.zalrizo.eltrader.view.engine.config.editors.proxy;

import com.zalrizo.eltrader.engine.mq.ELTMqHandleMode;
import com.zalrizo.eltrader.message.timeprecision.TimePrecisionSchemaRegistry;
import com.zalrizo.eltrader.view.engine.config.ELTEngineConfigUtil;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.config.advanced.IAdvancedModeConfigElementEditor;
import com.zalrizo.view.config.advanced.VDefaultAdvancedConfigElementEditor;
import com.zalrizo.view.config.template.VDefaultTemplateConfigElementEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Base panel for MQ gate parameters with an advanced mode editor.
 */
public abstract class ELTVMqGateParametersBasePanel extends VDefaultTemplateConfigElementEditor 
        implements IAdvancedModeConfigElementEditor {
    
    private static final long serialVersionUID = 1L;
    
    
    /**
     * Base handle-mode choices; getMqHandleModes combines them with the subclass default through
     * UtilityFunctions.uniteArrays.
     */
    static final String[] BASE_MQ_HANDLE_MODES = { "on", "off" };
    
    /**
     * Base persister types, combined the same way with getDfltPersisterType in getPersisterTypes.
     */
    static final String[] BASE_PERSISTER_TYPES = { "jdbc", "xml", "inmem" };
    
    protected static final int QUEUE_FIELD_INITIAL_WIDTH = 15;
    
    
    protected JLabel typeLabel_ = new JLabel();
    protected VComboBox<String> typeComboBox_ = new VComboBox<>();
    protected JLabel urlLabel_ = new JLabel();
    protected JTextField urlField_ = new JTextField();
    
    protected JPanel messagePersisterOptionsPanel_ = new JPanel();
    
    protected JLabel readTimeoutLabel_ = new JLabel();
    protected JLabel writeRetryLabel_ = new JLabel();
    
    protected VNumEditField readTimeoutField_ = new VNumEditField();
    protected VNumEditField writeRetryField_ = new VNumEditField();
    
    protected JLabel writeQueuePingLabel_ = new JLabel();
    protected VNumEditField writeQueuePingField_ = new VNumEditField();
    
    protected JLabel handleAppMsgsLabel_ = new JLabel();
    protected VComboBox<String> handleAppMsgsComboBox_ = new VComboBox<>();
    
    protected JLabel handleAdminMsgsLabel_ = new JLabel();
    protected VComboBox<String> handleAdminMsgsComboBox_ = new VComboBox<>();
    
    protected JLabel subscribeDirectlyLabel_ = new JLabel();
    protected VComboBox<String> subscribeDirectlyComboBox_ = new VComboBox<>();
    
    protected JLabel stopReaderOnDisconnectLabel_ = new JLabel();
    protected VComboBox<String> stopReaderOnDisconnectComboBox_ = new VComboBox<>();
    
    protected JLabel timePrecisionSchemaIdLabel_ = new JLabel();
    protected VComboBox<String> timePrecisionSchemaIdComboBox_ = new VComboBox<>();
    
    protected JLabel numOfReaderThreadsLabel_ = new JLabel();
    protected VSpinEdit numOfReaderThreadsField_ = new VSpinEdit();
    
    /**
     * Stays null until the first getAdvancedEditor call.
     */
    protected VDefaultAdvancedConfigElementEditor advancedMqGateEditor_ = null;
    
    
    public ELTVMqGateParametersBasePanel( final boolean editable ) {
        super( editable );
        jbInit();
        // jbInit runs first, so the type combo's action listener is already attached when
        // initControls sets its model and default selection. The getDflt methods run here, during
        // construction and before subclass field initializers, so implementations must not depend
        // on subclass instance fields.
        initControls();
    }
    
    
    @Override
    public void setEditable(boolean editable) {
        super.setEditable(editable);
        // Goes through getAdvancedEditor, so the advanced editor is created here if it does not
        // exist yet.
        getAdvancedEditor().setEditable(editable);
    }
    
    
    @Override
    public VDefaultAdvancedConfigElementEditor getAdvancedEditor() {
        // Lazy creation: createAdvancedEditor is called once, unless it returns null, in which
        // case it is called again on the next request.
        return null != advancedMqGateEditor_ ? advancedMqGateEditor_ : (advancedMqGateEditor_ = createAdvancedEditor());
    }
    
    
    public boolean isAdvancedModeEnabled() {
        // Advanced mode is offered for every subclass.
        return true;
    }
    
    
    public void addChangeListener(ChangeListener listener) {
        // Uses the EventListenerList inherited from JComponent; fireStateChanged reads it back
        // with getListeners.
        listenerList.add(ChangeListener.class, listener);
    }
    
    
    public void removeChangeListener(ChangeListener listener) {
        listenerList.remove(ChangeListener.class, listener);
    }
    
    
    protected void fireStateChanged() {
        // One event instance is shared by all listeners, and each listener is called in the order
        // getListeners returns them.
        ChangeEvent event = new ChangeEvent(this);
        
        Arrays.stream(getListeners(ChangeListener.class)).forEach(
            (listener) -> listener.stateChanged(event));
    }
    
    
    public void setTemplateElement(ConfigElement configElement) {
        // Fills this panel's own controls first, then passes the same element to the advanced
        // editor, so both views start from one template.
        setConfigElement(configElement);
        getAdvancedEditor().setTemplateElement(configElement);
    }
    
    
    protected String convertMqHadleModeToString(ConfigElement configElement, String propName, String defText) {
        ELTMqHandleMode mode = ELTMqHandleMode.UNSPECIFIED;
        // A missing property yields UNSPECIFIED. Otherwise the text is parsed with Boolean
        // semantics: only "true", ignoring case, is true, so "yes" or "1" become false before the
        // mode is mapped.
        if (configElement.containsProperty(propName)) {
            String value = configElement.getPropStringValue(propName);
            mode = ELTMqHandleMode.getMode(new Boolean(value));
        }
        
        return ELTEngineConfigUtil.mqHandleModeToDisplayString(mode, defText);
    }
    
    
    protected void typeComboBox__actionPerformed(ActionEvent event) {
        // The URL applies only to non-default persister types, and only while the panel is
        // editable; for example, choosing the default type disables both the URL label and the URL
        // field.
        boolean nonDefaultPersisterSelected = !isDfltPersisterTypeSelected();
        urlLabel_.setEnabled(nonDefaultPersisterSelected && editable_);
        urlField_.setEnabled(nonDefaultPersisterSelected && editable_);
    }
    
    
    protected abstract String getDfltMqHandleMode();
    
    protected abstract String getDfltPersisterType();
    
    protected abstract String getDfltTimePrecisionSchemaId();
    
    
    protected abstract VDefaultAdvancedConfigElementEditor createAdvancedEditor();
    
    
    protected String[] getMqHandleModes() {
        // The single default is wrapped in an array so it can be combined with the base modes.
        String[] dfltMqHandleModes = new String[] { getDfltMqHandleMode() };
        return UtilityFunctions.uniteArrays(BASE_MQ_HANDLE_MODES, dfltMqHandleModes);
    }

    
    protected String[] getPersisterTypes() {
        String[] dfltPersisterTypes = new String[] { getDfltPersisterType() };
        return UtilityFunctions.uniteArrays(BASE_PERSISTER_TYPES, dfltPersisterTypes);
    }
    
    
    protected boolean isDfltPersisterTypeSelected() {
        // Relies on the combo always having a selection; jbInit disallows null selection on this
        // combo, and initControls selects the default type.
        String persisterType = (String) typeComboBox_.getSelectedItem();
        return persisterType.equals(getDfltPersisterType());
    }
    
    
    protected void initControls() {
        // The three interval fields accept only whole, non-negative numbers and show no grouping
        // separators.
        readTimeoutField_.setFractional(false);
        readTimeoutField_.setAllowNegative(false);
        readTimeoutField_.setGroupingUsed(false);
        
        writeRetryField_.setFractional(false);
        writeRetryField_.setAllowNegative(false);
        writeRetryField_.setGroupingUsed(false);
        
        writeQueuePingField_.setFractional(false);
        writeQueuePingField_.setAllowNegative(false);
        writeQueuePingField_.setGroupingUsed(false);
        
        // At least one reader thread is required.
        numOfReaderThreadsField_.setMinValue(1);
        numOfReaderThreadsField_.setFractional(false);
        numOfReaderThreadsField_.setAllowNegative(false);
        
        // One choice array feeds four separate models, and each combo starts at the subclass
        // default.
        String[] mqHandleModes = getMqHandleModes();
        handleAppMsgsComboBox_.setModel(new DefaultComboBoxModel<>(mqHandleModes));
        handleAppMsgsComboBox_.setSelectedItem(getDfltMqHandleMode());
        
        handleAdminMsgsComboBox_.setModel(new DefaultComboBoxModel<>(mqHandleModes));
        handleAdminMsgsComboBox_.setSelectedItem(getDfltMqHandleMode());
        
        subscribeDirectlyComboBox_.setModel(new DefaultComboBoxModel<>(mqHandleModes));
        subscribeDirectlyComboBox_.setSelectedItem(getDfltMqHandleMode());
        
        stopReaderOnDisconnectComboBox_.setModel(new DefaultComboBoxModel<>(mqHandleModes));
        stopReaderOnDisconnectComboBox_.setSelectedItem(getDfltMqHandleMode());
        
        String[] persisterTypes = getPersisterTypes();
        typeComboBox_.setModel(new DefaultComboBoxModel<>(persisterTypes));
        typeComboBox_.setSelectedItem(getDfltPersisterType());
        
        // The registry's ids are copied into a Vector so the default id can be put first without
        // touching the registry's collection. If the registry already lists that id, it appears
        // twice.
        Vector<String> allTimePrecisionSchemaIds = new Vector<>(
            TimePrecisionSchemaRegistry.getInstance().getAllTimePrecisionSchemaIds());
        allTimePrecisionSchemaIds.insertElementAt(getDfltTimePrecisionSchemaId(), 0);
        
        timePrecisionSchemaIdComboBox_.setModel(new DefaultComboBoxModel<>(allTimePrecisionSchemaIds));
        timePrecisionSchemaIdComboBox_.setSelectedItem(getDfltTimePrecisionSchemaId());
    }
    
    
    protected void jbInit() {
        messagePersisterOptionsPanel_.setLayout(new GridBagLayout());
        // A titled border groups the persister controls, and the inner empty border pads them on
        // the left, right and bottom.
        messagePersisterOptionsPanel_.setBorder(BorderFactory.createCompoundBorder(
            BorderFactory.createTitledBorder(" Message ID Persister Options "), 
            BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        
        readTimeoutLabel_.setText("Read Timeout Interval (msec):");
        readTimeoutLabel_.setDisplayedMnemonic('R');
        readTimeoutLabel_.setLabelFor(readTimeoutField_);
        
        writeRetryLabel_.setText("Write Retry Interval (msec):");
        writeRetryLabel_.setDisplayedMnemonic('I');
        writeRetryLabel_.setLabelFor(writeRetryField_);
        
        writeQueuePingLabel_.setText("Write Queue Ping Interval (msec):");
        writeQueuePingLabel_.setDisplayedMnemonic('G');
        writeQueuePingLabel_.setLabelFor(writeQueuePingField_);
        
        handleAppMsgsLabel_.setText("Handle Application Messages:");
        handleAppMsgsLabel_.setDisplayedMnemonic('P');
        handleAppMsgsLabel_.setLabelFor(handleAppMsgsComboBox_);
        handleAppMsgsComboBox_.setNullSelectionAllowed(false);
        
        handleAdminMsgsLabel_.setText("Handle Admin Messages:");
        handleAdminMsgsLabel_.setDisplayedMnemonic('D');
        handleAdminMsgsLabel_.setLabelFor(handleAdminMsgsComboBox_);
        handleAdminMsgsComboBox_.setNullSelectionAllowed(false);
        
        subscribeDirectlyLabel_.setText("Subcribe directly:");
        subscribeDirectlyLabel_.setDisplayedMnemonic('B');
        subscribeDirectlyLabel_.setLabelFor(subscribeDirectlyComboBox_);
        subscribeDirectlyComboBox_.setNullSelectionAllowed(false);
        
        stopReaderOnDisconnectLabel_.setText("Stop readers when FIX connection is down:");
        stopReaderOnDisconnectLabel_.setDisplayedMnemonic('F');
        stopReaderOnDisconnectLabel_.setLabelFor(stopReaderOnDisconnectComboBox_);
        stopReaderOnDisconnectComboBox_.setNullSelectionAllowed(false);
        
        timePrecisionSchemaIdLabel_.setText("Time precision schema:");
        timePrecisionSchemaIdLabel_.setDisplayedMnemonic('m');
        timePrecisionSchemaIdLabel_.setLabelFor(timePrecisionSchemaIdComboBox_);
        timePrecisionSchemaIdComboBox_.setNullSelectionAllowed(false);
        
        typeLabel_.setText("Type:");
        typeLabel_.setDisplayedMnemonic('T');
        typeLabel_.setLabelFor(typeComboBox_);
        typeComboBox_.setNullSelectionAllowed(false);
        
        urlLabel_.setText("URL:");
        urlLabel_.setDisplayedMnemonic('U');
        urlLabel_.setLabelFor(urlField_);
        
        numOfReaderThreadsLabel_.setText("Number Of Reader Threads:");
        numOfReaderThreadsLabel_.setDisplayedMnemonic('U');
        numOfReaderThreadsLabel_.setLabelFor(numOfReaderThreadsField_);
        
        // The spinner is sized to match the ping field, so the numeric inputs line up.
        numOfReaderThreadsField_.setPreferredSize(writeQueuePingField_.getPreferredSize());
        
        // Changes to the persister type enable or disable the URL field through
        // typeComboBox__actionPerformed.
        typeComboBox_.addActionListener(new ActionListener() {
            
            public void actionPerformed(ActionEvent evt) {
                typeComboBox__actionPerformed(evt);
            }
        });
        
        messagePersisterOptionsPanel_.add(typeLabel_, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
            GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        
        // Horizontal weights of 0.05 and 0.95 give nearly all extra width to the URL field rather
        // than the type combo.
        messagePersisterOptionsPanel_.add(typeComboBox_, new GridBagConstraints(1, 0, 1, 1, 0.05, 0.0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        
        messagePersisterOptionsPanel_.add(urlLabel_, new GridBagConstraints(2, 0, 1, 1, 0, 0, 
            GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 10, 0, 5), 0, 0));
        
        messagePersisterOptionsPanel_.add(urlField_, new GridBagConstraints(3, 0, 1, 1, 0.95, 0, 
            GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
    }
    
}
