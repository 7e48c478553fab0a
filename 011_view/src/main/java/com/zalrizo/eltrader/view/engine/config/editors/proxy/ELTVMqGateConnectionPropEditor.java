/*
 * Edits one MQ gate connection's settings held in a ConfigElement. setConfigElement copies
 * properties into the Swing controls, performCheck validates the user's edits, and
 * fillConfigElement writes them back; both trips end by passing the same element to an advanced
 * editor. Most optional settings use the string "inherited" or an Inherit radio button to mean "no
 * value of its own", and such values are left out of the element. The editor mode from
 * setEditorMode decides whether the name is picked from a list of unused connections or fixed to
 * the loaded name. performCheck and requestFocus share currentEditor_ so that focus returns to the
 * field that failed validation.
 */
package com.zalrizo.eltrader.view.engine.config.editors.proxy;

import com.zalrizo.eltrader.engine.mq.ELTMqDefs;
import com.zalrizo.eltrader.view.engine.config.ELTEngineConfigUtil;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.config.VSelectDefaultOrSpecifyPanel;
import com.zalrizo.view.config.advanced.VDefaultAdvancedConfigElementEditor;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

public class ELTVMqGateConnectionPropEditor extends ELTVMqGateParametersBasePanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Element type key returned by getElementType.
	 */
	public static final Object TYPE = "MQGateConnection";
	
	/**
	 * The two modes setEditorMode accepts; any other int is rejected with
	 * IllegalArgumentException.
	 */
	public static final int ADD_MODE = 0;

	public static final int EDIT_MODE = 1;

	protected JLabel nameLabel_;

	protected VComboBox<String> nameComboBox_;

	protected JPanel queuesPanel_;

	protected JPanel intervalsPanel_;

	protected JLabel readQueueLabel_;

	protected JTextField readQueueField_;

	protected JLabel writeQueueLabel_;

	protected JTextField writeQueueField_;
	
	protected JLabel correlationIdLabel_;
	
	protected JTextField correlationIdField_;

	protected VSelectDefaultOrSpecifyPanel readTimeoutIntervalPanel_;

	protected VSelectDefaultOrSpecifyPanel writeRetryIntervalPanel_;

	protected VSelectDefaultOrSpecifyPanel writeQueuePingPanel_;

	protected VSelectDefaultOrSpecifyPanel numOfReaderThreadsPanel_;

    /**
     * Field that failed the last performCheck; requestFocus moves focus to it once and then clears
     * it.
     */
    protected JComponent currentEditor_ = null;

    /**
     * Starts in ADD_MODE; only setEditorMode changes it.
     */
    private int editorMode = ADD_MODE;
	
    /**
     * setEditable touches components built in jbInit, so they must already exist when this
     * constructor runs. The name combo is then enabled whenever editable is true, until
     * setEditorMode narrows it.
     */
    public ELTVMqGateConnectionPropEditor(boolean editable) {
        super(editable);
        setEditable(editable);
    }

    @Override
    public void setTemplateElement(ConfigElement element) {
        // The passed element is changed in place: its name is dropped so a template never fills
        // the name control.
        element.clearProp("name");
        super.setTemplateElement(element);
    }
    
    @Override
    public void setConfigElement(ConfigElement element) {
        String name = element.getPropStringValue("name");
        // In EDIT_MODE the combo is emptied and given only the stored name, replacing any list
        // from setUnusedConnectionsList, so the loaded name is the only choice. In ADD_MODE, or
        // with no stored name, the combo keeps its current list.
        if (getEditorMode() == EDIT_MODE && name != null) {
            ((DefaultComboBoxModel<?>)nameComboBox_.getModel()).removeAllElements();
            nameComboBox_.addItem(name);
        }
        readQueueField_.setText(element.getPropStringValue("readQueue"));
        writeQueueField_.setText(element.getPropStringValue("writeQueue"));
        // An absent property comes back as UNSPECIFIED_TIMEOUT, which fails the greater-than test,
        // so Inherit is chosen and the field shows the default. Only values above that mark select
        // Specify. The same pattern repeats for the write retry and ping intervals below.
        long readTimeout = element.getPropLongValue("readTimeoutInterval", ELTMqDefs.UNSPECIFIED_TIMEOUT);
        if (readTimeout > ELTMqDefs.UNSPECIFIED_TIMEOUT) {
            readTimeoutIntervalPanel_.getSpecifyRadioButton().setSelected(true);
            readTimeoutField_.setLongValue(readTimeout);
        } else {
            readTimeoutIntervalPanel_.getDefaultRadioButton().setSelected(true);
            readTimeoutField_.setLongValue(ELTMqDefs.DFLT_READ_TIMEOUT_INTERVAL);
        }
        long writeRetry = element.getPropLongValue("writeRetryInterval", ELTMqDefs.UNSPECIFIED_TIMEOUT);
        if (writeRetry > ELTMqDefs.UNSPECIFIED_TIMEOUT) {
            writeRetryIntervalPanel_.getSpecifyRadioButton().setSelected(true);
            writeRetryField_.setLongValue(writeRetry);
        } else {
            writeRetryIntervalPanel_.getDefaultRadioButton().setSelected(true);
            writeRetryField_.setLongValue(ELTMqDefs.DFLT_WRITE_RETRY_INTERVAL);
        }
        long writeQueuePing = element.getPropLongValue("writeQueuePingInterval", ELTMqDefs.UNSPECIFIED_TIMEOUT);
        if (writeQueuePing > ELTMqDefs.UNSPECIFIED_TIMEOUT) {
            writeQueuePingPanel_.getSpecifyRadioButton().setSelected(true);
            writeQueuePingField_.setLongValue(writeQueuePing);
        } else {
            writeQueuePingPanel_.getDefaultRadioButton().setSelected(true);
            writeQueuePingField_.setLongValue(ELTMqDefs.DFLT_WRITE_QUEUE_PING_INTERVAL);
        }
        // Reader threads use 0 as the absent mark: a stored 3 selects Specify showing 3, while 0
        // or a negative value selects Inherit and shows 1.
        long numOfReaderThreads = element.getPropLongValue("numOfReaderThreads", 0);
        if (numOfReaderThreads > 0) {
            numOfReaderThreadsPanel_.getSpecifyRadioButton().setSelected(true);
            numOfReaderThreadsField_.setLongValue(numOfReaderThreads);
        } else {
            numOfReaderThreadsPanel_.getDefaultRadioButton().setSelected(true);
            numOfReaderThreadsField_.setLongValue(1);
        }
        // "inherited" is the fallback handed to convertMqHadleModeToString for each mode combo. It
        // is the same string fillConfigElement treats as "write nothing".
        String inherited = "inherited";
        handleAppMsgsComboBox_.setSelectedItem(convertMqHadleModeToString(element, "handleAppMessages", inherited));
        handleAdminMsgsComboBox_.setSelectedItem(convertMqHadleModeToString(element, "handleAdminMessages", inherited));
        subscribeDirectlyComboBox_.setSelectedItem(convertMqHadleModeToString(element, "subscribeDirectly", inherited));
        stopReaderOnDisconnectComboBox_.setSelectedItem(
        		convertMqHadleModeToString(element, "stopReadersWhenConnectionIsDown", inherited));
        timePrecisionSchemaIdComboBox_.setSelectedItem(element.getPropStringValue("timePrecisionSchemaId", 
        		"inherited"));
        
        correlationIdField_.setText(element.getPropStringValue("correlationId"));
        
        // A stored persister type not found in getPersisterTypes() falls back to the default type.
        // An absent persisterImpl reads as "inherited", which is also what getDfltPersisterType
        // returns.
        String persisterImpl = element.getPropStringValue("persisterImpl", "inherited");
        typeComboBox_.setSelectedItem(
        		UtilityFunctions.indexOfInArray(persisterImpl, getPersisterTypes()) >= 0 ? persisterImpl : getDfltPersisterType());
        urlField_.setText(element.getPropStringValue("persisterUrl"));
        
        // The advanced editor loads from the same element after the main controls are filled.
        getAdvancedEditor().setConfigElement(element);
    }

    @Override	
	public void fillConfigElement(ConfigElement element) {
        // Optional keys are cleared first, so a setting turned back to inherited or left blank
        // leaves no old entry behind. Below, only values of their own are written again.
        element.clearProp("errorQueue");
        element.clearProp("handleAppMessages");
        element.clearProp("handleAdminMessages");
        element.clearProp("subscribeDirectly");
        element.clearProp("stopReadersWhenConnectionIsDown");
        element.clearProp("correlationId");
        element.clearProp("persisterImpl");
        element.clearProp("persisterUrl");
		// The combo is enabled only in ADD_MODE with editing on (see setEditorMode), so an
		// existing connection keeps its stored name.
		if (nameComboBox_.isEnabled()) {
	        element.setPropStringValue("name", (String)nameComboBox_.getSelectedItem()); 				
		}
        element.setPropStringValue("readQueue", readQueueField_.getText().trim());
        element.setPropStringValue("writeQueue", writeQueueField_.getText().trim());        
        // The default constant is passed both as the value used when Inherit is selected and as
        // the comparison value, so Inherit hands the call a value equal to the default. The three
        // calls below do the same, with 1 as the reader thread default.
        element.setPropLongValueIfNotEqualToDefault("readTimeoutInterval", 
        		readTimeoutIntervalPanel_.getSpecifyRadioButton().isSelected()
        		? readTimeoutField_.getLongValue()
                : ELTMqDefs.DFLT_READ_TIMEOUT_INTERVAL, ELTMqDefs.DFLT_READ_TIMEOUT_INTERVAL);
        element.setPropLongValueIfNotEqualToDefault("writeRetryInterval", 
        		writeRetryIntervalPanel_.getSpecifyRadioButton().isSelected()
                ? writeRetryField_.getLongValue()
                : ELTMqDefs.DFLT_WRITE_RETRY_INTERVAL, ELTMqDefs.DFLT_WRITE_RETRY_INTERVAL);
        element.setPropLongValueIfNotEqualToDefault("writeQueuePingInterval", 
        		writeQueuePingPanel_.getSpecifyRadioButton().isSelected()
                ? writeQueuePingField_.getLongValue()
                : ELTMqDefs.DFLT_WRITE_QUEUE_PING_INTERVAL, ELTMqDefs.DFLT_WRITE_QUEUE_PING_INTERVAL);
        element.setPropLongValueIfNotEqualToDefault("numOfReaderThreads", 
        		numOfReaderThreadsPanel_.getSpecifyRadioButton().isSelected()
                ? numOfReaderThreadsField_.getLongValue()
                : 1, 1);
        // Each mode combo is written only when it is not "inherited". Its display string is mapped
        // to a mode through ELTEngineConfigUtil and stored via toString. The key was already
        // cleared above, so inherited means absent.
        String value = (String)handleAppMsgsComboBox_.getSelectedItem();
        if (!value.equals("inherited")) {
            element.setPropStringValue("handleAppMessages",
            		ELTEngineConfigUtil.displayStringToMqHandleMode(value).toString());
        }
        value = (String)handleAdminMsgsComboBox_.getSelectedItem();
        if (!value.equals("inherited")) {
            element.setPropStringValue("handleAdminMessages",
            		ELTEngineConfigUtil.displayStringToMqHandleMode(value).toString());
        }
        value = (String)subscribeDirectlyComboBox_.getSelectedItem();
        if (!value.equals("inherited")) {
            element.setPropStringValue("subscribeDirectly",
            		ELTEngineConfigUtil.displayStringToMqHandleMode(value).toString());
        }
        value = (String)stopReaderOnDisconnectComboBox_.getSelectedItem();
        if (!value.equals("inherited")) {
            element.setPropStringValue("stopReadersWhenConnectionIsDown",
            		ELTEngineConfigUtil.displayStringToMqHandleMode(value).toString());
        }
        // This key is not in the clearing list above, so it is removed here explicitly when
        // inherited.
        String timePrecisionSchemaId = (String)timePrecisionSchemaIdComboBox_.getSelectedItem();
        if ("inherited".equals(timePrecisionSchemaId)) {
            element.clearProp("timePrecisionSchemaId");
        } else {
            element.setPropStringValue("timePrecisionSchemaId", timePrecisionSchemaId);
        }
        // Type and URL are written together, and only for a non-default type; performCheck
        // requires a URL in that case.
        if (!isDfltPersisterTypeSelected()) {
	        element.setPropStringValue("persisterImpl", (String)typeComboBox_.getSelectedItem());
	        element.setPropStringValue("persisterUrl", urlField_.getText().trim());
        }
        // Blank or whitespace-only text leaves correlationId absent, because the key was cleared
        // at the start.
        String correlationId = correlationIdField_.getText().trim();
        if (!correlationId.isEmpty()) {
        	element.setPropStringValue("correlationId", correlationId);
        }
        // Runs last, so the advanced editor sees the element with all main fields already written.
        getAdvancedEditor().fillConfigElement(element);
	}
	
    @Override
    public void fillTemplateElement(ConfigElement element) {
        // The parent fills the template first and the name is dropped afterwards, so saved
        // templates carry no connection name, matching setTemplateElement.
        super.fillTemplateElement(element);
        element.clearProp("name");
    }

    /**
     * setEditable enables the name combo in any mode, so call this after setEditable to keep the
     * combo disabled in EDIT_MODE. The combo ends up enabled only when the mode is ADD_MODE and
     * editable_ is true.
     */
    public void setEditorMode(int mode) {
        if (mode != ADD_MODE && mode != EDIT_MODE) {
            throw new IllegalArgumentException("Illegal editor mode :" + mode);
        }
        editorMode = mode;
        nameComboBox_.setEnabled(editorMode == ADD_MODE && editable_);
    }
    
    public void setUnusedConnectionsList(String[] conns) {
        // Replaces the whole model with the given names and selects the first one; an empty array
        // leaves nothing selected.
        nameComboBox_.setModel(new DefaultComboBoxModel<>(conns));
        if (nameComboBox_.getItemCount() > 0) {
            nameComboBox_.setSelectedIndex(0);
        }
    }

    @Override
    public void requestFocus() {
        // currentEditor_ is used once: after the failed field gets focus it is reset, so the next
        // request goes to the read queue field.
        super.requestFocus();
        if (currentEditor_ != null) {
            currentEditor_.requestFocus();
            currentEditor_ = null;
        } else {
            readQueueField_.requestFocus();
        }
    }

    @Override
    public boolean performCheck() {
        // Text is trimmed, so read "" with write "  " counts as both empty and fails. One queue of
        // either kind is enough to pass.
        if (readQueueField_.getText().trim().isEmpty() &&
        		writeQueueField_.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "At least one queue (read or write) is required", 
            		"Error", JOptionPane.ERROR_MESSAGE);
            // For this error, requestFocus sends focus to the write field.
            currentEditor_ = writeQueueField_;
            return false;
        }
        // A URL is needed only when a non-default persister type is selected, since
        // fillConfigElement writes it only then.
        if (!isDfltPersisterTypeSelected() && urlField_.getText().trim().isEmpty()) {
            JOptionPane.showMessageDialog(this, "URL is required", 
            		"Error", JOptionPane.ERROR_MESSAGE);
            currentEditor_ = urlField_;
            return false;
        }
        return true;
    }

    public Object getElementType() {
        return TYPE;
    }

    @Override    
    protected VDefaultAdvancedConfigElementEditor createAdvancedEditor() {
        // Gives the advanced editor this panel and the current editable_ flag.
        return new ELTVAdvancedMqGateConnectionPropEditor(this, editable_);
    }
    
    @Override
    public void setEditable(boolean state){
        // Calls the parent first, then sets this panel's controls; the four choice panels take the
        // flag through their own setEditable.
        super.setEditable(state);
        readQueueLabel_.setEnabled(state);
        readQueueField_.setEnabled(state);
        writeQueueLabel_.setEnabled(state);
        writeQueueField_.setEnabled(state);
        nameLabel_.setEnabled(state);
        nameComboBox_.setEnabled(state);
        correlationIdLabel_.setEnabled(state);
        correlationIdField_.setEnabled(state);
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
        readTimeoutIntervalPanel_.setEditable(state);
        writeRetryIntervalPanel_.setEditable(state);
        writeQueuePingPanel_.setEditable(state);
        numOfReaderThreadsPanel_.setEditable(state);
        typeLabel_.setEnabled(editable_);
        typeComboBox_.setEnabled(editable_);
        urlLabel_.setEnabled(state);
        urlField_.setEnabled(state);
    }

    protected int getEditorMode() {
        return editorMode;
    }

    @Override
    protected String getDfltMqHandleMode() {
    	return "inherited";
    }
    
    @Override
    protected String getDfltPersisterType() {
        return "inherited";
    }
    
    @Override
    protected String getDfltTimePrecisionSchemaId() {
    	return "inherited";
    }

    @Override
    protected void jbInit() {
        // The parent's jbInit runs first. Components this class uses but does not create here,
        // such as the interval fields, mode combos and persister panel, are placed into this
        // layout below.
        super.jbInit();
        setLayout(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();

        nameComboBox_ = new VComboBox();
        nameComboBox_.setNullSelectionAllowed(false);
        nameLabel_ = new JLabel("Name:");
        nameLabel_.setDisplayedMnemonic('A');
        nameLabel_.setLabelFor(nameComboBox_);
        
        readQueueField_ = new JTextField();
        readQueueLabel_ = new JLabel("Read:");
        readQueueLabel_.setDisplayedMnemonic('R');
        readQueueLabel_.setLabelFor(readQueueField_);

        writeQueueField_ = new JTextField();
        writeQueueLabel_ = new JLabel("Write:");
        writeQueueLabel_.setDisplayedMnemonic('W');
        writeQueueLabel_.setLabelFor(writeQueueField_);
        
        correlationIdField_ = new JTextField();
        correlationIdLabel_ = new JLabel("Correlation ID:");
        correlationIdLabel_.setDisplayedMnemonic('C');
        correlationIdLabel_.setLabelFor(correlationIdField_);
        
        // Sets a preferred width of 15 columns; HORIZONTAL fill in the queues panel can still
        // stretch the fields.
        readQueueField_.setColumns(15);
        writeQueueField_.setColumns(15);

        // Two rows of label and field. Each field ends its row with REMAINDER and takes all spare
        // width.
        queuesPanel_ = new JPanel(new GridBagLayout());
        queuesPanel_.setBorder(BorderFactory.createTitledBorder("Queues"));
        GridBagConstraints queuesPanelGBC = new GridBagConstraints();
        queuesPanelGBC.anchor = GridBagConstraints.WEST;
        queuesPanelGBC.insets = new Insets(2, 5, 2, 5);
        queuesPanel_.add(readQueueLabel_, queuesPanelGBC);
        queuesPanelGBC.weightx = 1.0;
        queuesPanelGBC.gridwidth = GridBagConstraints.REMAINDER;
        queuesPanelGBC.fill = GridBagConstraints.HORIZONTAL;
        queuesPanel_.add(readQueueField_, queuesPanelGBC);
        queuesPanelGBC.weightx = 0.0;
        queuesPanelGBC.gridwidth = GridBagConstraints.RELATIVE;
        queuesPanel_.add(writeQueueLabel_, queuesPanelGBC);
        queuesPanelGBC.weightx = 1.0;
        queuesPanelGBC.gridwidth = GridBagConstraints.REMAINDER;
        queuesPanelGBC.fill = GridBagConstraints.HORIZONTAL;
        // GridBagLayout copies constraints on add, so changing this insets object now widens only
        // the bottom gap of the last row.
        queuesPanelGBC.insets.bottom += 5;
        queuesPanel_.add(writeQueueField_, queuesPanelGBC);

        readTimeoutIntervalPanel_ = new VSelectDefaultOrSpecifyPanel();
        readTimeoutIntervalPanel_.setTitleBorderText("Read Timeout Interval");
		readTimeoutIntervalPanel_.setDefaultButtonText("Inherit");
		// The eight radio mnemonics are distinct from each other and from the label letters A, R,
		// W and C set above.
		readTimeoutIntervalPanel_.getDefaultRadioButton().setMnemonic('I');
		readTimeoutIntervalPanel_.getSpecifyRadioButton().setMnemonic('S');
        readTimeoutIntervalPanel_.setSpecifyEditorComponent(readTimeoutField_);

        writeRetryIntervalPanel_ = new VSelectDefaultOrSpecifyPanel();
        writeRetryIntervalPanel_.setTitleBorderText("Write Retry Interval");
		writeRetryIntervalPanel_.setDefaultButtonText("Inherit");
		writeRetryIntervalPanel_.getDefaultRadioButton().setMnemonic('N');
		writeRetryIntervalPanel_.getSpecifyRadioButton().setMnemonic('F');
        writeRetryIntervalPanel_.setSpecifyEditorComponent(writeRetryField_);

        writeQueuePingPanel_ = new VSelectDefaultOrSpecifyPanel();
        writeQueuePingPanel_.setTitleBorderText("Write Queue Ping Interval");
        writeQueuePingPanel_.setDefaultButtonText("Inherit");
		writeQueuePingPanel_.getDefaultRadioButton().setMnemonic('H');
		writeQueuePingPanel_.getSpecifyRadioButton().setMnemonic('Y');
        writeQueuePingPanel_.setSpecifyEditorComponent(writeQueuePingField_);

        numOfReaderThreadsPanel_ = new VSelectDefaultOrSpecifyPanel();
        numOfReaderThreadsPanel_.setTitleBorderText("Number Of Reader Threads");
        numOfReaderThreadsPanel_.setDefaultButtonText("Inherit");
        numOfReaderThreadsPanel_.getDefaultRadioButton().setMnemonic('U');
        numOfReaderThreadsPanel_.getSpecifyRadioButton().setMnemonic('T');
        numOfReaderThreadsPanel_.setSpecifyEditorComponent(numOfReaderThreadsField_);

        // A 2 by 2 grid filled row by row: read timeout and write retry on top, reader threads and
        // ping interval below.
        intervalsPanel_ = new JPanel(new GridLayout(2, 2, 10, 5));
        intervalsPanel_.add(readTimeoutIntervalPanel_);
        intervalsPanel_.add(writeRetryIntervalPanel_);
        intervalsPanel_.add(numOfReaderThreadsPanel_);
        intervalsPanel_.add(writeQueuePingPanel_);

        // Gives the name combo an initial entry; setUnusedConnectionsList, or setConfigElement in
        // EDIT_MODE, replaces the contents later.
        nameComboBox_.addItem("test item");
        nameComboBox_.setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
        
        // The name row comes first, then correlation ID; both fields end their row with REMAINDER.
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(5, 5, 2, 5);
        add(nameLabel_, gbc);
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        add(nameComboBox_, gbc);
        gbc.weightx = 0.0;
        gbc.gridwidth = 1;
        gbc.insets.top = 2;
        add(correlationIdLabel_, gbc);
        gbc.weightx = 1.0;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(correlationIdField_, gbc);
        
        gbc.weightx = 0.0; 
        gbc.gridwidth = 1;
        gbc.fill = GridBagConstraints.NONE;
        // The five mode label and combo pairs fill columns 0 and 1. The first lands on the row
        // after correlation ID (row 2), and gridy pins the rest to rows 3 through 6.
        add(handleAppMsgsLabel_, gbc);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.weightx = 0.3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(handleAppMsgsComboBox_, gbc);
        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.weightx = 0.0; 
        gbc.fill = GridBagConstraints.NONE;
        add(handleAdminMsgsLabel_, gbc);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.weightx = 0.3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(handleAdminMsgsComboBox_, gbc);
        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 0.0; 
        gbc.fill = GridBagConstraints.NONE;
        add(subscribeDirectlyLabel_, gbc);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.weightx = 0.3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(subscribeDirectlyComboBox_, gbc);
        gbc.gridx = 0;
        gbc.gridy = 5;
        gbc.weightx = 0.0; 
        gbc.fill = GridBagConstraints.NONE;
        add(stopReaderOnDisconnectLabel_, gbc);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.weightx = 0.3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(stopReaderOnDisconnectComboBox_, gbc);
        gbc.gridx = 0;
        gbc.gridy = 6;
        gbc.weightx = 0.0; 
        gbc.fill = GridBagConstraints.NONE;
        add(timePrecisionSchemaIdLabel_, gbc);
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.weightx = 0.3;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(timePrecisionSchemaIdComboBox_, gbc);
        
        // The queues panel starts at column 2 of row 2 and spans five rows, so it sits beside all
        // five pairs. Its weightx of 0.7, against 0.3 for the combos, gives it most of the spare
        // width.
        gbc.gridx = 2;
        gbc.gridy = 2;
        gbc.weightx = 0.7;
        gbc.gridwidth = GridBagConstraints.REMAINDER;
        gbc.gridheight = 5;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        gbc.insets.top = 5;
        add(queuesPanel_, gbc);

        // gridwidth is still REMAINDER, so each of the last two panels ends its row.
        gbc.gridx = GridBagConstraints.RELATIVE;
        gbc.gridy = GridBagConstraints.RELATIVE;        
        gbc.weightx = 1.0;        
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;        
        gbc.insets.top = 2;
        add(intervalsPanel_, gbc);

        // Only this last component has a nonzero weighty, so it takes all spare height and the
        // rows above keep their preferred height.
        gbc.weighty = 1;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        add(messagePersisterOptionsPanel_, gbc);
    }

    public static void main(String[] args) {
        // If setting the look and feel fails, the error is printed and the demo goes on with the
        // current look and feel.
        try {
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        JFrame frame = new JFrame("Demo") {
            private static final long serialVersionUID = 1L;
            // Disposing the frame, which the close button does under DISPOSE_ON_CLOSE, also ends
            // the JVM.
            @Override
            public void dispose() {
                super.dispose();
                System.exit(0);
            }
        };
        frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);
        // Shows an editable editor with no element loaded.
        frame.getContentPane().add(new ELTVMqGateConnectionPropEditor(true), BorderLayout.CENTER);
        frame.pack();
        frame.setVisible(true);
    }

}
