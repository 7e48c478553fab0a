/*
 * A Swing panel that edits the general connection properties held in a ConfigElement, with its
 * layout fixed by the constructor and the two format lists filled from the protocol's supported
 * message formats. setConnectionMode records the mode ("server", "loopback" or "client") and shows
 * or hides controls to suit it. setConfigElement then copies stored values into the controls, and
 * fillConfigElement writes them back by mode, converting seconds to milliseconds. connectionMode_
 * must be set before setConfigElement, fillConfigElement or performCheck runs, because all three
 * dereference it. performCheck also needs defaultClient_ when a client heartbeat of zero is
 * checked.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.IConfigElementEditor;
import com.zalrizo.view.config.VSelectDefaultOrSpecifyPanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ELTVGeneralConnectionPropEditor extends JPanel implements IConfigElementEditor {
	private static final long serialVersionUID = 1L;

	/**
	 * Property key for the publish format, used both when loading in setConfigElement and when
	 * saving in fillConfigElement.
	 */
	public String CFG_PUBLISH_FORMAT = "publishFormat";

    public String CFG_WIRE_FORMAT = "wireFormat";

    /**
     * Element last given to setConfigElement; setConnectionMode reads it again to restore the
     * release-pending checkbox when the mode changes.
     */
    protected ConfigElement configElement_;

    /**
     * Expected to be "server", "loopback" or "client"; any other value leaves every control
     * visible and makes fillConfigElement write nothing.
     */
    protected String connectionMode_;

    protected ConfigElement defaultServer_;

    /**
     * Client defaults consulted by performCheck to see whether a heartbeat interval is already
     * supplied when the field holds zero.
     */
    protected ConfigElement defaultClient_;

    /**
     * Fixed at construction; every control's enabled state and the threshold panel's editability
     * are gated on it.
     */
    private boolean editable;

    /**
     * Lets the user pick an unbounded pending queue (the default radio button) or a maximum size
     * typed into pendingQueueThresholdField_.
     */
    protected VSelectDefaultOrSpecifyPanel pendingQueueThresholdPanel_ = 
        new VSelectDefaultOrSpecifyPanel();

    protected JLabel heartbeatLabel_ = new JLabel();

    protected GridBagLayout controlPanelLayout_ = new GridBagLayout();

    protected JCheckBox publishPendingBox_ = new JCheckBox();

    protected JCheckBox releasePendingBox_ = new JCheckBox();

    protected JLabel transmissionTimeLabel_ = new JLabel();

    protected VNumEditField transmissionTime_ = new VNumEditField();

    protected JLabel wireFormatLabel_ = new JLabel();

    protected JCheckBox publishSentBox_ = new JCheckBox();

    protected VSpinEdit pendingQueueThresholdField_ = new VSpinEdit();

    protected JLabel publishFormatLabel_ = new JLabel();

    protected VComboBox<String> publishFormat_ = new VComboBox();

    protected JCheckBox handleResendBox_ = new JCheckBox();

    protected VComboBox<String> wireFormat_ = new VComboBox();

    protected JPanel controlPanel_ = new JPanel();

    protected VNumEditField heartbeatField_ = new VNumEditField();

    protected BorderLayout mainLayout_ = new BorderLayout();

    /**
     * Added to the CENTER region so that it, and not controlPanel_ in NORTH, takes any extra
     * height, keeping the controls at their preferred size at the top.
     */
    protected JPanel emptyPanel_ = new JPanel();

	protected JCheckBox watchActivityBox_ = new JCheckBox();

	protected JCheckBox useSendingQueueBox_ = new JCheckBox();

    /**
     * layoutControls must run before initControls, because initControls may remove publishSentBox_
     * through getParent(), which is only set once layoutControls has added the box to
     * controlPanel_.
     */
    public ELTVGeneralConnectionPropEditor(boolean editable) {
    	this.editable = editable;
        layoutControls();
        initControls();
    }

    private void layoutControls() {
	    // The threshold field starts at 1 and accepts only whole, non-negative numbers of at least
	    // 1, so a specified maximum can never be zero.
	    pendingQueueThresholdField_.setLongValue(1);
	    pendingQueueThresholdField_.setMinValue(1.0);
	    pendingQueueThresholdField_.setFractional(false);
	    pendingQueueThresholdField_.setAllowNegative(false);
	    pendingQueueThresholdPanel_.setTitleBorderText(" Pending Queue Threshold ");
	    pendingQueueThresholdPanel_.setDefaultButtonText("Grow Infinitely");
	    // Starts on "Grow Infinitely", the same state setConfigElement selects when no threshold
	    // of 1 or more is stored.
	    pendingQueueThresholdPanel_.getDefaultRadioButton().setSelected(true);
	    pendingQueueThresholdPanel_.setSpecifyButtonText("Max Size (msgs)");
	    pendingQueueThresholdPanel_.setSpecifyEditorComponent(pendingQueueThresholdField_);
	    // This editability is immediately narrowed by the useSendingQueueBox__itemStateChanged
	    // call below, which also requires the sending queue box to be checked.
	    pendingQueueThresholdPanel_.setEditable(editable);
        heartbeatField_.setEnabled(editable);
        heartbeatField_.setGroupingUsed(false);
        heartbeatField_.setAllowNegative(false);
        controlPanel_.setLayout(controlPanelLayout_);
        wireFormat_.setEnabled(editable);
        handleResendBox_.setEnabled(editable);
        handleResendBox_.setMnemonic('Q');
        handleResendBox_.setText("Handle Resend Request");
        publishFormat_.setNullSelectionAllowed(false);
        publishFormat_.setEnabled(editable);
        publishFormatLabel_.setEnabled(editable);
        publishFormatLabel_.setLabelFor(publishFormat_);
        publishFormatLabel_.setDisplayedMnemonic('F');
        publishFormatLabel_.setText("Publish format:");
        publishSentBox_.setEnabled(editable);
        publishSentBox_.setMnemonic('G');
        publishSentBox_.setText("Publish Sent Msgs");
        wireFormat_.setNullSelectionAllowed(false);
        wireFormatLabel_.setEnabled(editable);
        wireFormatLabel_.setLabelFor(wireFormat_);
        wireFormatLabel_.setDisplayedMnemonic('W');
        wireFormatLabel_.setText("Wire format:");
        transmissionTime_.setEnabled(editable);
        transmissionTime_.setGroupingUsed(false);
        transmissionTime_.setAllowNegative(false);
        transmissionTimeLabel_.setEnabled(editable);
        transmissionTimeLabel_.setLabelFor(transmissionTime_);
        transmissionTimeLabel_.setDisplayedMnemonic('T');
        transmissionTimeLabel_.setText("Transmission time (sec.):");
        releasePendingBox_.setEnabled(editable);
        releasePendingBox_.setMnemonic('C');
        releasePendingBox_.setText("Release Pending on Connect");
        publishPendingBox_.setEnabled(editable);
        publishPendingBox_.setMnemonic('P');
        publishPendingBox_.setText("Publish Pending Msgs");
        watchActivityBox_.setEnabled(editable);
        watchActivityBox_.setMnemonic('A');
        watchActivityBox_.setText("Watch Activity");
        useSendingQueueBox_.setEnabled(editable);
        useSendingQueueBox_.setMnemonic('U');
        useSendingQueueBox_.setText("Use Sending Queue");
        // Re-evaluates the threshold panel each time the sending queue box is toggled, whether by
        // the user or by setConfigElement.
        useSendingQueueBox_.addItemListener(new ItemListener() {
        	public void itemStateChanged(ItemEvent event) {
        		useSendingQueueBox__itemStateChanged();
        	}
        });
        // Direct call to sync the initial state: the box starts unchecked, so the threshold panel
        // starts read-only even when the editor is editable.
        useSendingQueueBox__itemStateChanged();
        heartbeatLabel_.setEnabled(editable);
        heartbeatLabel_.setLabelFor(heartbeatField_);
        heartbeatLabel_.setDisplayedMnemonic('H');
        heartbeatLabel_.setText("Heartbeat (sec.):");
        // The grid places labels in column 0 and fields in column 1: row 0 heartbeat, row 1
        // transmission time, row 2 publish format and row 3 wire format, with checkboxes from row
        // 4 down.
        controlPanel_.add(heartbeatLabel_,
                          new GridBagConstraints(0, 0,
        		                                 1, 1, 0.1, 0.0,
                                                 GridBagConstraints.WEST,
                                                 GridBagConstraints.NONE,
                                                 new Insets(0, 0, 5, 5),
                                                 0, 0));
        controlPanel_.add(publishFormat_,
                          new GridBagConstraints(1, 2,
				                                 1, 1, 0.1, 0.0,
				                                 GridBagConstraints.WEST,
				                                 GridBagConstraints.HORIZONTAL,
				                                 new Insets(0, 0, 5, 0),
				                                 0, 0));
        controlPanel_.add(wireFormat_,
                          new GridBagConstraints(1, 3,
        		                                 1, 1, 0.1, 0.0,
				                                 GridBagConstraints.WEST,
				                                 GridBagConstraints.HORIZONTAL,
				                                 new Insets(0, 0, 5, 0),
				                                 0, 0));
        controlPanel_.add(publishFormatLabel_,
                          new GridBagConstraints(0, 2,
        		                                 1, 1, 0.1, 0.0,
				                                 GridBagConstraints.WEST,
				                                 GridBagConstraints.NONE,
				                                 new Insets(0, 0, 5, 5),
				                                 0, 0));
        controlPanel_.add(wireFormatLabel_,
                          new GridBagConstraints(0, 3,
        		                                 1, 1, 0.1, 0.0,
				                                 GridBagConstraints.WEST,
				                                 GridBagConstraints.NONE,
				                                 new Insets(0, 0, 5, 5),
				                                 0, 0));
        controlPanel_.add(transmissionTimeLabel_,
                          new GridBagConstraints(0, 1,
				                                 1, 1, 0.1, 0.0,
				                                 GridBagConstraints.WEST,
				                                 GridBagConstraints.NONE,
				                                 new Insets(0, 0, 5, 5),
				                                 0, 0));
        controlPanel_.add(transmissionTime_,
                          new GridBagConstraints(1, 1,
				                                 1, 1, 0.1, 0.0,
				                                 GridBagConstraints.WEST,
				                                 GridBagConstraints.HORIZONTAL,
				                                 new Insets(0, 0, 5, 0),
				                                 0, 0));
        controlPanel_.add(heartbeatField_,
                          new GridBagConstraints(1, 0,
				                                 1, 1, 0.1, 0.0,
				                                 GridBagConstraints.WEST,
				                                 GridBagConstraints.HORIZONTAL,
				                                 new Insets(0, 0, 5, 0),
				                                 0, 0));
        // Checkboxes run down column 0 in rows 4 to 7 (publish sent, publish pending, release
        // pending, handle resend), with no bottom inset.
        controlPanel_.add(publishSentBox_,
                          new GridBagConstraints(0, 4,
				                                 1, 1, 0.0, 0.0,
				                                 GridBagConstraints.WEST,
				                                 GridBagConstraints.NONE,
				                                 new Insets(0, 0, 0, 5),
				                                 0, 0));
        controlPanel_.add(publishPendingBox_,
                          new GridBagConstraints(0, 5,
				                                 1, 1, 0.0, 0.0,
				                                 GridBagConstraints.WEST,
				                                 GridBagConstraints.NONE,
				                                 new Insets(0, 0, 0, 5),
				                                 0, 0));
        controlPanel_.add(releasePendingBox_,
                          new GridBagConstraints(0, 6,
				                                 1, 1, 0.0, 0.0,
				                                 GridBagConstraints.WEST,
				                                 GridBagConstraints.NONE,
				                                 new Insets(0, 0, 0, 5),
				                                 0, 0));
        controlPanel_.add(handleResendBox_,
                          new GridBagConstraints(0, 7,
      		                                     1, 1, 0.0, 0.0,
      		                                     GridBagConstraints.WEST,
      		                                     GridBagConstraints.NONE,
      		                                     new Insets(0, 0, 0, 5),
      		                                     0, 0));
        // Spans three rows (6 to 8) of column 1, sitting beside the release-pending and
        // handle-resend boxes and below the watch-activity and sending-queue boxes.
        controlPanel_.add(pendingQueueThresholdPanel_,
                          new GridBagConstraints(1, 6,
				                                 1, 3, 0.1, 0.0,
				                                 GridBagConstraints.WEST,
				                                 GridBagConstraints.HORIZONTAL,
				                                 new Insets(0, 0, 0, 0),
				                                 0, 0));
        controlPanel_.add(watchActivityBox_,
                          new GridBagConstraints(1, 4,
				                                 1, 1, 0.0, 0.0,
				                                 GridBagConstraints.WEST,
				                                 GridBagConstraints.NONE,
				                                 new Insets(0, 0, 0, 0),
				                                 0, 0));
        controlPanel_.add(useSendingQueueBox_,
                          new GridBagConstraints(1, 5,
				                                 1, 1, 0.0, 0.0,
				                                 GridBagConstraints.WEST,
				                                 GridBagConstraints.NONE,
				                                 new Insets(0, 0, 0, 0),
				                                 0, 0));
        this.setLayout(mainLayout_);
        // A five-pixel empty border on every side separates the controls from the panel's edge.
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        this.add(controlPanel_, BorderLayout.NORTH);
        this.add(emptyPanel_, BorderLayout.CENTER);
    }

    public void initControls()
    {
        // Both combo boxes get a model built from the same format array, so they offer identical
        // choices.
        String[] supportedMessageFormats = ELTSystem.protocol().getSupportedMessageFormats();

        publishFormat_.setModel(new DefaultComboBoxModel<String>(supportedMessageFormats));
        wireFormat_.setModel(new DefaultComboBoxModel<String>(supportedMessageFormats));
        // setSelectedIndex(0) throws IllegalArgumentException on an empty Swing combo model, so
        // selection is skipped when the protocol supports no formats.
        if (supportedMessageFormats.length > 0) {
        	publishFormat_.setSelectedIndex(0);
        	wireFormat_.setSelectedIndex(0);
        }
        // The checkbox is taken out of the panel entirely, so the setVisibleRecursively call in
        // setConnectionMode cannot bring it back; fillConfigElement still reads its selected
        // state.
        if (ELTSystem.isNoPublishSentOptionSet()) {
        	publishSentBox_.getParent().remove(publishSentBox_);
        }
    }

    /**
     * A null mode is ignored and the previous mode and visibility are kept; the parameter shadows
     * the field, hence the explicit this.
     */
    public void setConnectionMode(String connectionMode_) {
    	if (connectionMode_ == null) {
    		return;
    	}
        this.connectionMode_ = connectionMode_;

        // Showing every control first lets a switch from loopback back to client or server restore
        // the controls that loopback hid; each branch then hides only what its mode doesn't use.
        VUtilityFunctions.setVisibleRecursively(controlPanel_, true);

    	// Server mode hides the heartbeat, which fillConfigElement always writes as the default
    	// for servers, and defaults release-pending to true.
    	if (this.connectionMode_.equals("server")) {
            heartbeatLabel_.setVisible(false);
            heartbeatField_.setVisible(false);
            // Re-reading from the stored element replaces whatever the checkbox held, so an
            // unsaved change to it is lost when the mode is set again.
            if (configElement_ != null) {
                releasePendingBox_.setSelected(
                    configElement_.getPropBooleanValue("releasePendingMessagesOnConnect", true));
            } else {
                releasePendingBox_.setSelected(true);
            }
        } else if (this.connectionMode_.equals("loopback")) {
            heartbeatLabel_.setVisible(false);
            heartbeatField_.setVisible(false);
            transmissionTimeLabel_.setVisible(false);
            transmissionTime_.setVisible(false);
            publishPendingBox_.setVisible(false);
            releasePendingBox_.setVisible(false);
            handleResendBox_.setVisible(false);
            watchActivityBox_.setVisible(false);
            useSendingQueueBox_.setVisible(false);
            pendingQueueThresholdPanel_.setVisible(false);
        } else if (this.connectionMode_.equals("client")) {
            if (configElement_ != null) {
                releasePendingBox_.setSelected(
                    configElement_.getPropBooleanValue("releasePendingMessagesOnConnect", 
                    		false));
            } else {
                releasePendingBox_.setSelected(false);
            }
        }
    }

    /**
     * Expects a non-null element and an already-set connection mode. Each property is read with
     * the same default that fillConfigElement passes when saving, so a load followed by a save
     * with no edits supplies the same values as the defaults.
     */
    public void setConfigElement(ConfigElement configElement_) {
        this.configElement_ = configElement_;
        publishSentBox_.setSelected(configElement_.getPropBooleanValue("publishSentAppMessages", false));
        publishPendingBox_.setSelected(configElement_.getPropBooleanValue("publishPendingAppMessages", false));
        // True only in server mode, matching the per-mode defaults in setConnectionMode and
        // fillConfigElement.
        boolean releasePendingDefault = connectionMode_.equals("server");
        releasePendingBox_.setSelected(configElement_.getPropBooleanValue("releasePendingMessagesOnConnect", 
            		releasePendingDefault));
        handleResendBox_.setSelected(configElement_.getPropBooleanValue("resendInEngine",
        									  true));
        watchActivityBox_.setSelected(configElement_.getPropBooleanValue("watchActivity", 
        		ELTEngineDefs.DFLT_WATCH_ACTIVITY));
        useSendingQueueBox_.setSelected(configElement_.getPropBooleanValue("useSendingQueue", false));
        // setSelected fires the item listener only when the state actually changes, so this
        // explicit call keeps the threshold panel in step even when the loaded value equals the
        // current one.
        useSendingQueueBox__itemStateChanged();
        // Used as the fallback when the element has no format of its own.
        String defaultMessageFormat = ELTSystem.protocol().getDefaultMessageFormat();

        publishFormat_.setSelectedItem(configElement_.getPropStringValue(CFG_PUBLISH_FORMAT, defaultMessageFormat));
        wireFormat_.setSelectedItem(configElement_.getPropStringValue(CFG_WIRE_FORMAT, defaultMessageFormat));
        // An absent threshold reads as -1. Any value below 1 selects "Grow Infinitely" and resets
        // the field to 1; a stored 500, for example, selects "Max Size" with 500 in the field.
        long threshold = configElement_.getPropLongValue("pendingQueueThreshold", -1);
        if (threshold < 1) {
            pendingQueueThresholdPanel_.getDefaultRadioButton().setSelected(true);
            pendingQueueThresholdField_.setLongValue(1);
        } else {
            pendingQueueThresholdPanel_.getSpecifyRadioButton().setSelected(true);
            pendingQueueThresholdField_.setLongValue(threshold);
        }
        // Stored in milliseconds and shown in whole seconds by integer division, so a stored 2500
        // displays as 2.
        heartbeatField_.setLongValue(
            configElement_.getPropLongValue("heartbeatInterval", ELTEngineDefs.DFLT_HEARTBEAT_INTERVAL) / 1000);
        transmissionTime_.setLongValue(
            configElement_.getPropLongValue("reasonableTransmissionTime", ELTEngineDefs.DFLT_REASONABLE_TRANSMISSION_TIME) / 1000);
    }

    /**
     * Only stored here; the server defaults are kept alongside the client defaults for the
     * editor's users.
     */
    public void setDefaultServerProperties(ConfigElement defaultServer_) {
        this.defaultServer_ = defaultServer_;
    }

    /**
     * Must be set before performCheck runs in client mode with a zero heartbeat, since that check
     * reads it.
     */
    public void setDefaultClientProperties(ConfigElement defaultClient_) {
        this.defaultClient_ = defaultClient_;
    }

    /**
     * Writes the panel's state into the element for the current mode. Booleans and longs go
     * through the IfNotEqualToDefault setters with the same defaults setConfigElement reads with.
     * Both formats are always written with setPropValue.
     */
    public void fillConfigElement(ConfigElement element) {
        if (connectionMode_.equals("server")) {
            element.setPropBooleanValueIfNotEqualToDefault("publishSentAppMessages",
                                                           publishSentBox_.isSelected(),
                                                           false);
            element.setPropBooleanValueIfNotEqualToDefault("publishPendingAppMessages",
                                                           publishPendingBox_.isSelected(),
                                                           false);
            element.setPropBooleanValueIfNotEqualToDefault("releasePendingMessagesOnConnect",
                    releasePendingBox_.isSelected(),
                    true);
            element.setPropBooleanValueIfNotEqualToDefault("resendInEngine",
                    										handleResendBox_.isSelected(),
                    										true);
            element.setPropBooleanValueIfNotEqualToDefault("watchActivity",
                    										watchActivityBox_.isSelected(),
                    										ELTEngineDefs.DFLT_WATCH_ACTIVITY);
            element.setPropBooleanValueIfNotEqualToDefault("useSendingQueue",
            												useSendingQueueBox_.isSelected(),
            												false);
            // The selected items are written as they are; with an empty format list they are null.
            element.setPropValue(CFG_PUBLISH_FORMAT, publishFormat_.getSelectedItem());
            element.setPropValue(CFG_WIRE_FORMAT, wireFormat_.getSelectedItem());
            // The field is in seconds and is stored in milliseconds; 30 becomes 30000, while 0 or
            // less falls back to DFLT_REASONABLE_TRANSMISSION_TIME.
            element.setPropLongValueIfNotEqualToDefault("reasonableTransmissionTime",
                                                        (transmissionTime_.getLongValue() > 0)
                                                        ? transmissionTime_.getLongValue() * 1000
                                                        : ELTEngineDefs.DFLT_REASONABLE_TRANSMISSION_TIME, ELTEngineDefs.DFLT_REASONABLE_TRANSMISSION_TIME);
            // "Grow Infinitely" is written as 1, the same value passed as the default. The
            // threshold is written whatever the sending queue box's state.
            element.setPropLongValueIfNotEqualToDefault("pendingQueueThreshold",
                (pendingQueueThresholdPanel_.getSpecifyRadioButton().isSelected()) ?
                 pendingQueueThresholdField_.getLongValue() : 1, 1);
            // Servers have no heartbeat field, so the interval is pinned to the default; the
            // client-only keys autoReconnect, logonTimeout and maxConnectAttempts are cleared.
            element.clearProp("autoReconnect");
            element.setPropLongValueIfNotEqualToDefault("heartbeatInterval",
                                                        ELTEngineDefs.DFLT_HEARTBEAT_INTERVAL,
                                                        ELTEngineDefs.DFLT_HEARTBEAT_INTERVAL);
            element.clearProp("logonTimeout");
            element.clearProp("maxConnectAttempts");
        } else if (connectionMode_.equals("loopback")) {
            element.setPropValue(CFG_PUBLISH_FORMAT, publishFormat_.getSelectedItem());
            element.setPropValue(CFG_WIRE_FORMAT, wireFormat_.getSelectedItem());
            element.setPropBooleanValueIfNotEqualToDefault("publishSentAppMessages",
                                                           publishSentBox_.isSelected(), false);
            element.setPropBooleanValueIfNotEqualToDefault("publishPendingAppMessages", false, false);
            element.setPropBooleanValueIfNotEqualToDefault("releasePendingMessagesOnConnect", true, true);
            element.setPropBooleanValueIfNotEqualToDefault("resendInEngine",
            											   true,
            											   true);
            element.clearProp("autoReconnect");
            element.setPropBooleanValueIfNotEqualToDefault("watchActivity",
            											ELTEngineDefs.DFLT_WATCH_ACTIVITY,
            											ELTEngineDefs.DFLT_WATCH_ACTIVITY);
            element.setPropBooleanValueIfNotEqualToDefault("useSendingQueue", false, false);
            element.setPropLongValueIfNotEqualToDefault("heartbeatInterval",
                                                        ELTEngineDefs.DFLT_HEARTBEAT_INTERVAL,
                                                        ELTEngineDefs.DFLT_HEARTBEAT_INTERVAL);
            element.clearProp("logoutTimeout");
            element.clearProp("silenceInterval");
            element.clearProp("logonTimeout");
            element.clearProp("maxConnectAttempts");
            element.setPropLongValueIfNotEqualToDefault("reasonableTransmissionTime",
                                                        ELTEngineDefs.DFLT_REASONABLE_TRANSMISSION_TIME, ELTEngineDefs.DFLT_REASONABLE_TRANSMISSION_TIME);
            element.setPropLongValueIfNotEqualToDefault("pendingQueueThreshold", 1, 1);
        } else if (connectionMode_.equals("client")) {
            element.setPropBooleanValueIfNotEqualToDefault("publishSentAppMessages",
                                                           publishSentBox_.isSelected(),
                                                           false);
            element.setPropBooleanValueIfNotEqualToDefault("publishPendingAppMessages",
                                                           publishPendingBox_.isSelected(),
                                                           false);
            element.setPropBooleanValueIfNotEqualToDefault("releasePendingMessagesOnConnect",
                                                    releasePendingBox_.isSelected(),
                                                    false);
            element.setPropBooleanValueIfNotEqualToDefault("resendInEngine",
            											   handleResendBox_.isSelected(),
            											   true);
            element.setPropBooleanValueIfNotEqualToDefault("watchActivity",
        					watchActivityBox_.isSelected(),
        					ELTEngineDefs.DFLT_WATCH_ACTIVITY);
            element.setPropBooleanValueIfNotEqualToDefault("useSendingQueue",
            											   useSendingQueueBox_.isSelected(),
            											   false);
            element.setPropValue(CFG_PUBLISH_FORMAT, publishFormat_.getSelectedItem());
            element.setPropValue(CFG_WIRE_FORMAT, wireFormat_.getSelectedItem());
            // Seconds to milliseconds as for transmission time; a heartbeat of 0 saves
            // DFLT_HEARTBEAT_INTERVAL, so 15 becomes 15000 and 0 becomes the default.
            element.setPropLongValueIfNotEqualToDefault("heartbeatInterval",
                (heartbeatField_.getLongValue() > 0) ? heartbeatField_.getLongValue() *
                1000 : ELTEngineDefs.DFLT_HEARTBEAT_INTERVAL, ELTEngineDefs.DFLT_HEARTBEAT_INTERVAL);

            element.setPropLongValueIfNotEqualToDefault("reasonableTransmissionTime",
                                                        (transmissionTime_.getLongValue() > 0)
                                                        ? transmissionTime_.getLongValue() * 1000
                                                        : ELTEngineDefs.DFLT_REASONABLE_TRANSMISSION_TIME, ELTEngineDefs.DFLT_REASONABLE_TRANSMISSION_TIME);
            element.setPropLongValueIfNotEqualToDefault("pendingQueueThreshold",
                (pendingQueueThresholdPanel_.getSpecifyRadioButton().isSelected()) ?
                 pendingQueueThresholdField_.getLongValue() : 1, 1);
        }
    }

    /*
     * @see com.zalrizo.view.config.IConfigElementEditor#performCheck()
     */
    @Override
    public boolean performCheck() {
    	// Fails only in client mode when the heartbeat field is 0 and the client defaults have no
    	// heartbeatInterval. Short-circuiting means defaultClient_ is dereferenced only in that
    	// case. It then shows an error, focuses the field and returns false.
    	if (connectionMode_.equals("client") && heartbeatField_.getLongValue() == 0 && 
    			((defaultClient_.getPropStringValue("heartbeatInterval") == null))) {
    		showError("Heartbeat is required");
    		heartbeatField_.requestFocus();
    		return false;
    	}
    	return true;
    }
    
    /**
     * Reports the live checkbox state, not the stored property.
     */
    public boolean isHandleResendSelected()
    {
        return handleResendBox_.isSelected();
    }

	/**
	 * The threshold panel is editable only when the whole editor is editable and the sending queue
	 * is in use. Focus moves to the size field only when "Max Size" is the chosen option, since
	 * that is the only case where the field is used.
	 */
	protected void useSendingQueueBox__itemStateChanged() {
		pendingQueueThresholdPanel_.setEditable(editable && useSendingQueueBox_.isSelected());
		if (pendingQueueThresholdPanel_.isEditable() && pendingQueueThresholdPanel_.getSpecifyRadioButton().isSelected()) {
			pendingQueueThresholdField_.requestFocus();
		}
	}

	/**
	 * Modal error dialog centred on this panel; it blocks until the user dismisses it, before
	 * performCheck moves focus.
	 */
	private void showError(String msg) {
		JOptionPane.showMessageDialog(this, msg, "Error", JOptionPane.ERROR_MESSAGE);
	}
}
