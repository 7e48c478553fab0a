/*
 * Swing panel for editing alert options: it lays out its widgets once at construction, then
 * converts values between them and an RPTAlertsOptions object. setOptions stores the options
 * object in options_ and copies its values into the widgets. applyOptions and the Default Sounds
 * dialog write back through that same reference, so setOptions must run before either of them.
 * Server alert subscriptions are not stored in the options object; they are read from and written
 * to the JMS notification action manager under the "Alert Console" action. The nested
 * PopupAlertsEditor holds the popup duration, transparency and fade widgets behind a small
 * getter/setter interface.
 */
package com.zalrizo.app.report.client.options;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.ActionPermission;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VCheckBoxList;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VFrame;
import com.zalrizo.view.VMaxRowCountEditorPanel;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VPlaySoundPanelEditor;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.notification.INotificationAction;
import com.zalrizo.view.notification.jms.JMSNotificationSystem;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.WindowConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.JOptionPane;

public class RPTAlertsOptionsEditorPanel extends JPanel {
    private static final long serialVersionUID = 1L;
    
    /**
     * Options object being edited; it stays null until setOptions is called, and applyOptions and
     * showDefaultSoundsDialog dereference it.
     */
    RPTAlertsOptions options_ = null;

    VMaxRowCountEditorPanel historyLimitEditor_;
    private JCheckBox bringToFrontCheckBox;
	private VComboBox bringToFrontScopeCombo;
	private JCheckBox findRecordTabCheckBox;
    /**
     * Created only when a JMS action manager instance exists at the time createAlertListPanel
     * runs; otherwise it stays null.
     */
    VCheckBoxList alertList_;
    JCheckBox popupAlertsEnabled_;
    private JCheckBox showOutsideActiveWindowCheckBox; 
    PopupAlertsEditor popupAlertsEditor_; 
    VPlaySoundPanelEditor introSoundEditor_;
    private JPanel emailPanel;
	private JPanel soundsPanel;
	private JSlider volumeSlider;
	private JCheckBox sendEmailCheckBox;
	private JTextField emailAddressField;
	private JTextField fromAddressField;
	/**
	 * Boolean.getBoolean reads the JVM system property disableGUITransparency, and it is read once
	 * at class load; when it is true, PopupAlertsEditor.setEnabled keeps the transparency slider
	 * and the fade checkbox disabled.
	 */
	private static boolean transparencyDisabled = Boolean.getBoolean("disableGUITransparency");  

    /**
     * Constructor for RPTAlertsOptionsEditorPanel.
     */
    public RPTAlertsOptionsEditorPanel() {
        super();
        prepare();
    }

    /**
     * Builds every widget and places it in a single GridBagLayout column, rows 0 to 9: history
     * limit, find-record tab, bring-to-front, popups, email, sounds, server alerts, status monitor
     * and a filler. The server alerts and status monitor rows are only added when their conditions
     * hold.
     */
    protected void prepare() 
    {
        historyLimitEditor_ = new VMaxRowCountEditorPanel("Alert console history limit");
        findRecordTabCheckBox = new JCheckBox ("Find nearest tab with visible record on React", true);

    	// BRING TO FRONT CHECKBOX
    	bringToFrontCheckBox = new JCheckBox("Bring to front alerts window on");
    	// An ItemListener fires on programmatic setSelected as well as on clicks, so the combo's
    	// enabled state also follows setOptions without extra code there. It can refer to the
    	// combo declared just below, because it only runs after construction.
    	bringToFrontCheckBox.addItemListener(new ItemListener()
    	{
			public void itemStateChanged(ItemEvent e)
			{
				bringToFrontScopeCombo.setEnabled(bringToFrontCheckBox.isSelected());
			}
    	});
    	// BRING TO FRONT COMBO
    	bringToFrontScopeCombo = new VComboBox(new String[] { "any", "urgent" });
    	bringToFrontScopeCombo.setSelectedIndex(0);
    	bringToFrontScopeCombo.setNullSelectionAllowed(false);
    	// The checkbox starts unselected, so the combo starts disabled until the box is ticked.
    	bringToFrontScopeCombo.setEnabled(bringToFrontCheckBox.isSelected());

        setLayout( new GridBagLayout() );  
        
        add (historyLimitEditor_, 
             new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
                                                          GridBagConstraints.HORIZONTAL, new Insets(5,5,0,0), 0, 0));
        
        add (findRecordTabCheckBox ,
        		 new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
        				                                      GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0)); 
        
        // Reads as one sentence, for example "Bring to front alerts window on [urgent] new alert".
        // The combo's index 1 means urgent only, and setOptions and applyOptions rely on that
        // index.
        JPanel bringToFrontPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        bringToFrontPanel.add(bringToFrontCheckBox);
        bringToFrontPanel.add(bringToFrontScopeCombo);
        bringToFrontPanel.add(new JLabel(" new alert"));
        add(bringToFrontPanel,
            new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST,
                                   GridBagConstraints.NONE, new Insets(0,5,0,0), 0, 0));

        JPanel popupPanel = new JPanel(new GridBagLayout());
        popupPanel.setBorder(BorderFactory.createTitledBorder("Popups"));
        popupAlertsEditor_ = new PopupAlertsEditor();
        popupAlertsEnabled_ = new JCheckBox("Show popup notifications");
        // ActionListener fires only on user clicks, not on setSelected, which is why setOptions
        // also sets the enabled state of these two widgets directly.
        popupAlertsEnabled_.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
                popupAlertsEditor_.setEnabled(popupAlertsEnabled_.isSelected());
                showOutsideActiveWindowCheckBox.setEnabled(popupAlertsEnabled_.isSelected());
            }
        });
        
        showOutsideActiveWindowCheckBox = new JCheckBox("Show outside of active window");
        
        popupPanel.add(popupAlertsEnabled_, 
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
        popupPanel.add(showOutsideActiveWindowCheckBox, 
                new GridBagConstraints(0, 1, 1, 1, 1.0, 1.0, 
                    GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0,0,0,0), 0, 0));
        
        popupPanel.add(popupAlertsEditor_.getEditorPanel(), 
                new GridBagConstraints(0, 2, 1, 1, 1.0, 1.0, 
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
                
        add(popupPanel, 
                new GridBagConstraints(0, 4, 1, 1, 1.0, 0.0, 
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
                
        emailPanel = new JPanel(new BorderLayout());
        sendEmailCheckBox = new JCheckBox("Send email notifications about alerts to address:");
        emailAddressField = new JTextField();
        fromAddressField = new JTextField(); 
        fromAddressField.setText("alerts@notifier.example"); 
        // Restores the default sender address whenever the field loses focus while empty, so an
        // empty sender is only stored if the field never loses focus after being cleared.
        fromAddressField.addFocusListener(new FocusAdapter() 
        		{
        			public void focusLost(FocusEvent e)
        			{
                        if (fromAddressField.getText().length() == 0) fromAddressField.setText("alerts@notifier.example"); 
        			}
        		});

        // Like the popup checkbox, this listener reacts only to clicks; setOptions enables or
        // disables both address fields itself.
        sendEmailCheckBox.addActionListener( new ActionListener() {
            public void actionPerformed(ActionEvent ev) {
            	emailAddressField.setEnabled(sendEmailCheckBox.isSelected());
            	fromAddressField.setEnabled(sendEmailCheckBox.isSelected()); 
            }
        });

        emailPanel.setBorder(BorderFactory.createTitledBorder("Email Settings")); 

        JPanel emailFieldsPanel = new JPanel(new GridBagLayout());
        // Fixes the preferred width at 150 pixels but keeps the field's natural height, so both
        // address fields start the same width before they take a share of the extra space.
        emailAddressField.setPreferredSize(new Dimension(150, emailAddressField.getPreferredSize().height));
        fromAddressField.setPreferredSize(new Dimension(150, fromAddressField.getPreferredSize().height)); 
        emailFieldsPanel.add(sendEmailCheckBox, new GridBagConstraints(0, 0, 1, 1, 0, 0, 
                                                              GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                                              new Insets(0,0,0,0), 0, 0));
        emailFieldsPanel.add(emailAddressField, new GridBagConstraints(1, 0, 1, 1, 1.0, 0, 
                                                              GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                                                              new Insets(0,0,0,5), 0, 0));
        emailFieldsPanel.add(new JLabel("From:"), new GridBagConstraints(2, 0, 1, 1, 0, 0, 
                                                              GridBagConstraints.WEST, GridBagConstraints.NONE, 
                                                              new Insets(0,0,0,5), 0, 0));
        emailFieldsPanel.add(fromAddressField, new GridBagConstraints(3, 0, 1, 1, 1.0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(0,0,0,0), 0, 0));
        emailFieldsPanel.add(new JPanel(), new GridBagConstraints(3, 0, 1, 1, 1.0, 0, 
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                new Insets(0,0,0,0), 0, 0));
        
        emailPanel.add (emailFieldsPanel, BorderLayout.CENTER);
        
        add(emailPanel, 
                new GridBagConstraints(0, 5, 1, 1, 1.0, 0.0, 
                    GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
        
        // Two rows, one above the other: the intro sound editor, then the volume and Default
        // Sounds row.
        soundsPanel = new JPanel(new GridLayout(2,1));
        introSoundEditor_ = new VPlaySoundPanelEditor(new JCheckBox("Intro sound:"));
        introSoundEditor_.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));
        soundsPanel.setBorder(BorderFactory.createTitledBorder("Sounds"));
        soundsPanel.add(introSoundEditor_);
        
        JPanel panel1 = new JPanel(new GridBagLayout());
        GridBagConstraints volumeConstr = new GridBagConstraints();
        
        volumeConstr.insets = new Insets(0,3,0,3);

        volumeSlider = new JSlider(0,100);

        // Three labelled values across 0 to 100 give labels at 0, 50 and 100. Eleven steps give a
        // minor tick every 10.
        int valueCount = 3;
        int majorSteps = 11;

        Hashtable labelTable = new Hashtable(valueCount);
        for (int i=0; i<valueCount; i++) {
        	// With min 0 and max 100: i=0 gives 0, i=1 gives 0 + 1*100/2 = 50, and i=2 gives 100.
        	int value = volumeSlider.getMinimum() + i * (volumeSlider.getMaximum() - volumeSlider.getMinimum()) / (valueCount - 1);
        	labelTable.put(new Integer(value), new JLabel(value + "%"));
        }
        volumeSlider.setLabelTable(labelTable);
        volumeSlider.setMajorTickSpacing((volumeSlider.getMaximum() - volumeSlider.getMinimum()) / (valueCount - 1));
        volumeSlider.setMinorTickSpacing((volumeSlider.getMaximum() - volumeSlider.getMinimum()) / (majorSteps - 1));
        volumeSlider.setPaintLabels(true);
        volumeSlider.setPaintTicks(true);

        volumeSlider.addChangeListener(new ChangeListener()
        {
            public void stateChanged(ChangeEvent ev)
            {
            	// Maps the slider position to a 0 to 1 fraction, so that 50 becomes (50-0)/(100-0)
            	// = 0.5. The float cast comes before the division, so the result is not truncated
            	// to an integer.
            	introSoundEditor_.setVolumeLevel ((float)(volumeSlider.getValue() - volumeSlider.getMinimum()) / (volumeSlider.getMaximum() - volumeSlider.getMinimum()));
            }
        });

        JButton defaultSoundsButton = new JButton("Default Sounds...");
        defaultSoundsButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
            	showDefaultSoundsDialog();                
            }
        });

        // The same constraints object is changed and reused for each add. GridBagLayout copies the
        // constraints on add, so later changes do not affect components already added. The label
        // uses the defaults, the slider is RELATIVE (next to last) and the button is REMAINDER,
        // which ends the row on the east side.
        panel1.add(new JLabel("Global volume:"), volumeConstr);
        volumeConstr.weightx = 1.0;
        volumeConstr.gridwidth = GridBagConstraints.RELATIVE;
        volumeConstr.anchor = GridBagConstraints.WEST;
        panel1.add(volumeSlider, volumeConstr);
        volumeConstr.weightx = 0;
        volumeConstr.fill = GridBagConstraints.NONE; 
        volumeConstr.gridwidth = GridBagConstraints.REMAINDER; 
        volumeConstr.anchor = GridBagConstraints.EAST; 
        panel1.add(defaultSoundsButton, volumeConstr);                

        soundsPanel.add(panel1);          
        
        add (soundsPanel, new GridBagConstraints(0, 6, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
                                                              GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
		
        // The panel is always built, so alertList_ may exist and be filled by setOptions, but it
        // is only shown to users who have the AllowingChangeServerAlertsProperties permission.
        JPanel alertListPanel = createAlertListPanel(); 
        if (SecurityService.checkPermission
        	(
                GlobalSystem.getUserTicket(), GlobalSystem.getProcessType(), 
        		"AllowingChangeServerAlertsProperties", 
        		ActionPermission.createExecutionParameterContainer()
       	    )) {
            add (alertListPanel, new GridBagConstraints(0, 7, 1, 1, 1.0, 0.0, GridBagConstraints.NORTHWEST, 
                                                        GridBagConstraints.HORIZONTAL, new Insets(0,0,0,0), 0, 0));
        }
        
        JPanel statusMonitorPanel = createStatusMonitorPanel();
        // createStatusMonitorPanel returns null when there is no topmost frame or when that frame
        // has no statusViewPropertiesAction; row 8 is then left empty.
        if (statusMonitorPanel != null) {
            add(statusMonitorPanel,
                new GridBagConstraints(0, 8, 1, 1, 0.0, 0.0, GridBagConstraints.NORTHWEST, GridBagConstraints.NONE, new Insets(5,0,0,0), 0, 0));
        }
        
        // The filler has weighty 1.0 and fills both ways, so it takes all extra height and keeps
        // the rows above packed at the top.
        add (new JPanel(), new GridBagConstraints(0, 9, 1, 1, 1.0, 1.0, GridBagConstraints.NORTHWEST, 
                                             GridBagConstraints.BOTH, new Insets(5,5,5,5), 0, 0));
    }

    /**
     * Returns a row with a label and a button built from the registered action, so the button
     * takes its text and behaviour from that action, or returns null when the action cannot be
     * found.
     */
    private JPanel createStatusMonitorPanel() {
        VFrame frame = VFrame.getTopmostFrame();
        IAction action = frame != null ? frame.getActionRegistry().getAction("statusViewPropertiesAction") : null;
        if (action != null) {
            JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
            result.add(new JLabel("System Status Monitor:"));
            result.add(new JButton(action));
            return result;
        }
        return null;
    }

    /**
     * Loads every widget from options and remembers the object for applyOptions. Enabled states
     * that hang on checkboxes with ActionListeners are set explicitly here, because setSelected
     * does not fire those listeners.
     */
    public void setOptions(RPTAlertsOptions options) {
        options_ = options;
        
        if (JMSNotificationSystem.getActionManagerInstance() != null) {
            // Each alias known to the action manager becomes one list row. It is checked only when
            // an "Alert Console" action exists for it and the first element of that action's data
            // is Boolean.TRUE; a missing action leaves the row unchecked.
            Object[] aliases = JMSNotificationSystem.getActionManagerInstance().getAllAliases().toArray();
            alertList_.setListData(aliases);
            for (int i=0; i<aliases.length; i++) {
                INotificationAction a = JMSNotificationSystem.getActionManagerInstance().getAction(aliases[i].toString(), "Alert Console"); 
                alertList_.setValueChecked(aliases[i], a == null ? false : ((Boolean)a.getData()[0]).booleanValue());
            }
        }
        historyLimitEditor_.setMaxRowCount(options.getAlertsConsoleRowLimit());
        findRecordTabCheckBox.setSelected(options.getFindRecordTab());
        String emailAddress = options.getEmailAddress();
        // A null email address means email is off. The stored sender is only copied in when an
        // address exists; otherwise the sender field keeps its current text.
        if (emailAddress != null) {
            sendEmailCheckBox.setSelected(true);
            emailAddressField.setEnabled(true);
            fromAddressField.setEnabled(true);
            emailAddressField.setText(emailAddress); 
            fromAddressField.setText(options.getFromEmailAddress());
        } else {
            sendEmailCheckBox.setSelected(false);
            emailAddressField.setEnabled(false);
            fromAddressField.setEnabled(false);            
        }
        popupAlertsEnabled_.setSelected(options.getPopupNotificationsEnabled());
        // Unlike the popup editor, whose enabled state is taken from the checkbox, this checkbox
        // takes its enabled state straight from the options value; both give the same result.
        showOutsideActiveWindowCheckBox.setSelected(options.getAllowToShowNotificationsOutsideOfActiveWindow());  
        showOutsideActiveWindowCheckBox.setEnabled(options.getPopupNotificationsEnabled()); 
        popupAlertsEditor_.setEnabled(popupAlertsEnabled_.isSelected());        
        popupAlertsEditor_.setTransparencyPct(options.getPopupTransparencyPct());
        popupAlertsEditor_.setDurationMillis(options.getPopupDurationMillis());
        popupAlertsEditor_.setDisableFadeEffect(options.isDisableFadeEffect());
        bringToFrontCheckBox.setSelected(options.isBringToFront());
        // A true urgent-only flag selects index 1 ("urgent"); a false one selects index 0 ("any").
        bringToFrontScopeCombo.setSelectedIndex(options.isBringToFrontOnlyForUrgentAlert() ? 1 : 0);
        introSoundEditor_.setSoundFileName(options.getIntroSoundFileName());
        // Only a non-null file name makes the intro sound playable; a null name leaves the
        // playable state as it was.
        if (options.getIntroSoundFileName() != null)
        	introSoundEditor_.setPlayable(true);
        // The inverse of the slider's 0 to 1 mapping, correct here because the minimum is 0: a
        // level of 0.75 becomes (int)(0.75*100) = 75. The cast truncates, so 0.755 also gives 75.
        volumeSlider.setValue((int)(options.getVolumeLevel() * volumeSlider.getMaximum()));                
    }
    
    /**
     * Writes the widget values back into options_ and the server alert choices into the action
     * manager. options_ must have been set by setOptions first.
     */
    public void applyOptions() {
        options_.setAlertsConsoleRowLimit(historyLimitEditor_.getMaxRowCount());
        options_.setFindRecordTab(findRecordTabCheckBox.isSelected());
        // With email unticked, both addresses are stored as null whatever the fields contain,
        // which matches how setOptions treats a null address as email off.
        if (sendEmailCheckBox.isSelected()) {
            options_.setEmailAddress(emailAddressField.getText());
            options_.setFromEmailAddress(fromAddressField.getText());
        }
        else {
            options_.setEmailAddress(null);
            options_.setFromEmailAddress(null);
        }
        
        if (JMSNotificationSystem.getActionManagerInstance() != null) {
            // Each checked alias gets an "Alert Console" action with data {TRUE}, and each
            // unchecked alias gets null for that action. This is the same shape setOptions reads
            // back as checked or unchecked.
            Object[] list = alertList_.getCheckedItems();
            for (int i=0; i<list.length; i++) 
                JMSNotificationSystem.getActionManagerInstance().setAction
                    (list[i].toString(), "Alert Console", new Object[] { Boolean.TRUE } );

            list = alertList_.getUncheckedItems();
            for (int i=0; i<list.length; i++) {
                JMSNotificationSystem.getActionManagerInstance().setAction
                    (list[i].toString(), "Alert Console", null);
            }
        }
        options_.setPopupNotificationsEnabled(popupAlertsEnabled_.isSelected());    
        options_.setAllowToShowNotificationsOutsideOfActiveWindow(showOutsideActiveWindowCheckBox.isSelected());
        options_.setPopupTransparencyPct(popupAlertsEditor_.getTransparencyPct());    
        options_.setPopupDurationMillis(popupAlertsEditor_.getDurationMillis());    
        options_.setDisableFadeEffect(popupAlertsEditor_.getDisableFadeEffect());    
        options_.setBringToFront(bringToFrontCheckBox.isSelected());
        options_.setBringToFrontOnlyForUrgentAlert(bringToFrontScopeCombo.getSelectedIndex() == 1);
        options_.setIntroSoundFileName(introSoundEditor_.getSoundFileName());
        // The same 0 to 1 conversion as the slider's listener, so a slider value of 30 is stored
        // as 0.3.
        options_.setVolumeLevel((float)(volumeSlider.getValue() - volumeSlider.getMinimum()) / (volumeSlider.getMaximum() - volumeSlider.getMinimum()));
    }    
    
    /**
     * Adds the titled border and the checkbox list only when an action manager exists; otherwise
     * it returns an empty panel.
     */
    protected JPanel createAlertListPanel() {
        JPanel alertListPanel = new JPanel(new BorderLayout());
        
        if (JMSNotificationSystem.getActionManagerInstance() != null) {
            alertListPanel.setBorder(BorderFactory.createTitledBorder("Server Alerts"));
            
            alertList_ = new VCheckBoxList();
            alertList_.setBorder(UIManager.getBorder("List.scrollPaneBorder"));  
            alertListPanel.add (alertList_, BorderLayout.CENTER);
        }
        
        return alertListPanel;
    }
    
    /**
     * Opens a modal dialog with one sound editor per alert kind. The kind names are also the keys
     * of options_.getDefaultSounds(), so changing them would stop existing stored defaults from
     * matching.
     */
    private void showDefaultSoundsDialog() 
    {
    	Map defaultSoundsMap = options_.getDefaultSounds();
    	String[] alertKinds = new String[] { "Regular alert", "Reporting alert" };
    	VPlaySoundPanelEditor[] soundPanels = new VPlaySoundPanelEditor[alertKinds.length];
    	
    	JPanel mainPanel = new JPanel(new GridLayout(alertKinds.length, 1));
		Dimension maxPrefSize = null;
    	for (int i=0; i<alertKinds.length; i++) 
    	{
    		JCheckBox switchBox = new JCheckBox("On " + alertKinds[i].toLowerCase() + ":");
    		soundPanels[i] = new VPlaySoundPanelEditor(switchBox);
    		mainPanel.add(soundPanels[i]);
    		
			// A missing map or a missing key leaves that kind's editor without a file and not
			// playable.
			String soundFileName = defaultSoundsMap != null ? (String)defaultSoundsMap.get(alertKinds[i]) : null; 
			if (soundFileName != null) soundPanels[i].setSoundFileName(soundFileName);
			
    		soundPanels[i].setPlayable(soundFileName != null);
    		// Tracks the widest switch checkbox. The loop below gives every switch that preferred
    		// size, so the sound editors line up in the dialog's grid.
    		if (maxPrefSize == null || switchBox.getPreferredSize().getWidth() > maxPrefSize.getWidth())
				maxPrefSize = switchBox.getPreferredSize();
    	}
    	
    	for (int i=0; i<soundPanels.length; i++) 
    		soundPanels[i].getPlaySoundSwitch().setPreferredSize(maxPrefSize);
    	
        mainPanel.setBorder
            (BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Sounds"),
                                                BorderFactory.createEmptyBorder(0,5,5,5)));
        
        VOKCancelContainerDialog dlg = 
        	VOKCancelContainerDialog.createDialog
        	  (this, "Default Sounds", true, mainPanel);
        
        // Fixing the minimum size at the preferred size keeps the dialog from being shrunk below
        // its laid-out contents.
        dlg.setMinimumSize(dlg.getPreferredSize());
        
        // The defaults are replaced only when showModal returns OK. For any other result the stored
        // map is left as it was.
        if (dlg.showModal() == JOptionPane.OK_OPTION) 
        {
        	// Only kinds marked playable are saved. If none are, setDefaultSounds receives null
        	// rather than an empty map.
        	Map map = new HashMap();
    		for (int i=0; i<alertKinds.length; i++) 
    	    	if (soundPanels[i].isPlayable()) 
    	    		map.put(alertKinds[i], soundPanels[i].getSoundFileName());
    		
    		options_.setDefaultSounds(!map.isEmpty() ? map : null);
        }
    }


    /**
     * Owns the popup duration and transparency sliders and the fade checkbox. The enclosing panel
     * places getEditorPanel() in its layout and reads and writes the values through the methods
     * here, which keep each slider's caption label in step.
     */
    private static class PopupAlertsEditor
    {
    	//-=bgn- Widgets --------------------------------------------------------
        private JSlider durationSlider;
        private JSlider transparencySlider;
        private JLabel durationLabel;
        private JLabel transparencyLabel;
        
        private JPanel editorPanel;
        private JCheckBox disableFadeCheckBox;
        
        //-     Constants -------------------------------------------------------
        private static int minDurationMillis = 1000;
        /**
         * The duration range is 1 to 15 seconds in milliseconds; the step is 1 second, and labels
         * fall on every second step.
         */
        private static int maxDurationMillis = 15000;
        private static int durationStepMillis = 1000;
        
        //-     Constructor(s)---------------------------------------------------
        public PopupAlertsEditor() 
        {
            JPanel durationPanel = new JPanel(new BorderLayout());
            durationPanel.setBorder
                (BorderFactory.createCompoundBorder
                    (BorderFactory.createTitledBorder(" Duration "), 
                     BorderFactory.createEmptyBorder(0,5,5,5)));
            
            durationSlider = new JSlider(minDurationMillis, maxDurationMillis);
            Hashtable labelsTable = new Hashtable();
            // Labels are placed at 1000, 3000 and so on up to 15000 ms and show whole seconds, so
            // 3000 is labelled "3".
            for (int i=minDurationMillis; i<=maxDurationMillis; i+=2*durationStepMillis)
                labelsTable.put(new Integer(i), new JLabel("" + (i / durationStepMillis)));
            durationSlider.setLabelTable(labelsTable);
            durationSlider.setMinorTickSpacing(durationStepMillis);
            durationSlider.setPaintTicks(true);
            durationSlider.setPaintLabels(true);
            // Snapping to the 1000 ms minor ticks keeps user-chosen durations at whole seconds. A
            // value set in code, such as 2500, is kept as it is.
            durationSlider.setSnapToTicks(true); 
            
            durationSlider.addChangeListener( new ChangeListener() {
                public void stateChanged(ChangeEvent ev) {
                    updateDurationLabel();    
                }
            });
            
            durationLabel = new JLabel();
            durationLabel.setHorizontalAlignment(SwingConstants.CENTER);

            // Sets the 5000 ms start value and its "5 seconds" caption, because the change
            // listener only fires on a change and the label starts empty.
            setDurationMillis(5000);
            
            durationPanel.add(new JLabel("Short"), BorderLayout.WEST);
            durationPanel.add(durationSlider, BorderLayout.CENTER); 
            durationPanel.add(new JLabel("Long"), BorderLayout.EAST);
            durationPanel.add(durationLabel, BorderLayout.SOUTH);
            
            transparencySlider = new JSlider(0, 100);
            transparencySlider.setMajorTickSpacing(20);
            transparencySlider.setMinorTickSpacing(5);
            transparencySlider.setPaintTicks(true);
            transparencySlider.setPaintLabels(true);
            
            transparencySlider.addChangeListener( new ChangeListener() {
                public void stateChanged(ChangeEvent ev) {
                    updateTransparencyLabel();    
                }
            });
            
            JPanel transparencyPanel = new JPanel(new BorderLayout());
            transparencyPanel.setBorder
                (BorderFactory.createCompoundBorder
                    (BorderFactory.createTitledBorder(" Transparency "), 
                     BorderFactory.createEmptyBorder(0,5,5,5)));

            transparencyLabel = new JLabel();
            transparencyLabel.setHorizontalAlignment(SwingConstants.CENTER);            
            
            // Sets the initial value and the caption text, as for duration above; setOptions
            // replaces it with the stored percentage.
            setTransparencyPct(7);
            
            transparencyPanel.add(new JLabel("Solid"), BorderLayout.WEST);
            transparencyPanel.add(transparencySlider, BorderLayout.CENTER); 
            transparencyPanel.add(new JLabel("Clear"), BorderLayout.EAST);
            transparencyPanel.add(transparencyLabel, BorderLayout.SOUTH);
            
            disableFadeCheckBox = new JCheckBox("Disable fade effect");
            
            editorPanel = new javax.swing.JPanel(new GridBagLayout());
            
            editorPanel.add(disableFadeCheckBox, 
                    new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, 
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0,0,0,0), 0, 0));
            editorPanel.add(durationPanel, 
                    new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, 
                        GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, 
                        new Insets(0,0,0,0), 0, 0));
            // Duration and transparency sit side by side in row 1, under the fade checkbox in row
            // 0.
            editorPanel.add(transparencyPanel, 
                    new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0, 
                        GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, 
                        new Insets(0,0,0,0), 0, 0));
        }
        public boolean getDisableFadeEffect() {
        	return disableFadeCheckBox.isSelected();
        }
        public void setDisableFadeEffect(boolean value) {
        	disableFadeCheckBox.setSelected(value);
        }
        /**
         * The duration slider always follows value. When the disableGUITransparency property is
         * set, the transparency slider and the fade checkbox stay disabled even if value is true.
         */
        public void setEnabled(boolean value) {
            durationSlider.setEnabled(value);
            if (transparencyDisabled) {
            	value = false;
            }
            transparencySlider.setEnabled(value);
            disableFadeCheckBox.setEnabled(value);
        }
        public void setDurationMillis(int value) {
            durationSlider.setValue(value);
            updateDurationLabel();
        }
        public int getDurationMillis() {
            return durationSlider.getValue();
        }
        /**
         * Calls updateTransparencyLabel directly as well, so the caption is set even when the new
         * value equals the old one and the slider fires no change event.
         */
        public void setTransparencyPct(int value) {
            transparencySlider.setValue(value);
            updateTransparencyLabel();
        }
        public int getTransparencyPct() {
            return transparencySlider.getValue();
        }
        public JPanel getEditorPanel() { 
            return editorPanel;
        }
        
        private void updateDurationLabel() {
            // Integer division drops any part second: 5000 gives "5 seconds", and an unsnapped
            // 2500 would show "2 seconds".
            durationLabel.setText(getDurationMillis()/1000 + " seconds");
        }
        private void updateTransparencyLabel() {
            transparencyLabel.setText(getTransparencyPct() + "% transparent");
        }
    }
    
    /**
     * Shows the panel alone in a frame without calling setOptions. Any error setting the look and
     * feel is ignored, so the panel still opens with the default look and feel.
     */
    public static void main(String[] args)
    {    
        try {
            VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        } 
        catch (Exception ex) {
        }
        
        RPTAlertsOptionsEditorPanel testPanel = new RPTAlertsOptionsEditorPanel();
        JFrame frame = new JFrame("Test");
        frame.setBounds(100, 100, 700, 500);
        frame.setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE); 
        frame.getContentPane().add(testPanel);
        // pack resizes the frame to the panel's preferred size, replacing the 700x500 size from
        // setBounds but keeping its 100,100 position.
        frame.pack();
        frame.setVisible(true);
    }
}
