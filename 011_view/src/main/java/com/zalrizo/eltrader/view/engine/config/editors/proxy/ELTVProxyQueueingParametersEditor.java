/*
 * Edits the receiving-queue threshold of a proxy config element, either leaving the queue
 * unbounded or storing a message threshold and a delay under an "EventBroker" child.
 * setConfigElement reads the child into two radio buttons and two numeric fields, and
 * fillConfigElement writes them back. buttonsStateChanged sets what can be edited, and is run at
 * construction, on every radio selection and after each load. Editing is locked whenever the
 * editor is read-only or any process using the proxy holds a JMS system, which is checked through
 * the process data provider. That provider must therefore be set before setConfigElement for the
 * check to run.
 */
package com.zalrizo.eltrader.view.engine.config.editors.proxy;

import com.zalrizo.eltrader.view.engine.config.IProcessDataProvider;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.config.template.VDefaultTemplateConfigElementEditor;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class ELTVProxyQueueingParametersEditor
extends VDefaultTemplateConfigElementEditor {
    
	@Deprecated
    private static final String       QUEUE_THRESHOLD_PROP_NAME   = "queueThreshold";
    @Deprecated
    private static final String       ON_THRESHOLD_DELAY_PROP_NAME= "onThresholdDelay";
    @Deprecated
    private static final long         DEFAULT_THRESHOLD_DELAY     = 500L;

	private static final long serialVersionUID = 1L;

    protected static final int        THRESHOLD_MIN_VALUE         = 1;

    
	protected JPanel               receivingQueueThresholdPanel_   = new JPanel();
	protected JRadioButton         defaultRadioButton_             = new JRadioButton();
	protected JRadioButton         specifyRadioButton_             = new JRadioButton();
	protected VSpinEdit            thresholdField_                 = new VSpinEdit();
	protected JLabel               thresholdLabel_                 = new JLabel();
	protected JLabel               delayOnThresholdLabel_          = new JLabel();
	protected VNumEditField        delayOnThresholdField_          = new VNumEditField();
	protected ButtonGroup          buttonGroup_                    = new ButtonGroup();
	protected IProcessDataProvider processDataProvider_            = null;
	
	private   boolean noJmsSystemsUsed                             = true;
    
    
	/**
	 * Any exception from building the components is printed and swallowed, so construction always
	 * returns, though the panel may be only partly built.
	 */
	public ELTVProxyQueueingParametersEditor(boolean isEditable) {
		super(isEditable);
		try {
			initComponents();
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Moves values from GUI components into specified config element
	 * @param element config element to be populated
	 */
	public void fillConfigElement(ConfigElement element) {
		// The existing child, if any, is detached first and re-attached only in the "Specify"
		// case, so choosing "Grow Infinitely" or a locked editor drops the EventBroker child
		// entirely; when re-attached it is the same object, keeping its other properties.
		ConfigElement child = element.getChild("EventBroker");
		if(child == null) {
			child = ConfigElement.createConfigElement("EventBroker");
		} else {
			element.removeChild(child);
		}
		
		// Checking isEnabled as well as isSelected means a stored threshold is discarded when
		// buttonsStateChanged locked the buttons (read-only editor or JMS in use).
		if(specifyRadioButton_.isEnabled() && specifyRadioButton_.isSelected()) {
			long threshold = thresholdField_.getLongValue();
			long delayOnThreshold = delayOnThresholdField_.getLongValue();
			
			child.setPropLongValue(QUEUE_THRESHOLD_PROP_NAME, threshold);
			child.setPropLongValue(ON_THRESHOLD_DELAY_PROP_NAME, delayOnThreshold);

			element.addChild(child);
		}
	}
	
	/**
	 * Fills GUI components with values from config element
	 * @param element config element to be edited
	 */
	public void setConfigElement(ConfigElement element) {
		// Must run before buttonsStateChanged below, which reads this flag; with no provider set
		// the check yields true and editing is not locked.
		noJmsSystemsUsed = checkNoJmsSystemUsed(element.getPropStringValue("name", ""));
		
		// -1 marks "absent", both here and as the read default below.
		long threshold = -1;
		long delayOnThreshold = -1;
		
		ConfigElement child = element.getChild("EventBroker", true);
		if(child != null) {
			threshold = child.getPropLongValue(QUEUE_THRESHOLD_PROP_NAME, -1);
			delayOnThreshold = child.getPropLongValue(ON_THRESHOLD_DELAY_PROP_NAME, -1);
		}

		// Either property alone selects "Specify"; for example threshold=100 with no delay selects
		// it, and the delay field then shows 500.
		if(threshold == -1 && delayOnThreshold == -1) {
			defaultRadioButton_.setSelected(true);
		} else {
			specifyRadioButton_.setSelected(true);
		}
		
		// Called explicitly because setSelected on an already-selected button fires no SELECTED
		// item event.
		buttonsStateChanged();
		
		// Zero, negative or absent values fall back to 1 message and 500 ms, so the fields always
		// show usable numbers even under "Grow Infinitely".
		thresholdField_.setLongValue(threshold > 0L ? threshold : THRESHOLD_MIN_VALUE);
		delayOnThresholdField_.setLongValue(delayOnThreshold > 0L ? delayOnThreshold : DEFAULT_THRESHOLD_DELAY);
	}

	/**
	 * Sets templates config element as working data provided
	 */
	public void setTemplateElement(ConfigElement element) {
		setConfigElement(element);
	}
	
	public void setProcessDataProvider(IProcessDataProvider processDataProvider) {
		processDataProvider_ = processDataProvider;
	}
	
	protected void defaultRadioButton__itemStateChanged(ItemEvent e) {
		// Only SELECTED events are handled; the DESELECTED event that the button group fires for
		// the other button would otherwise refresh the state twice.
		if(e.getStateChange() == ItemEvent.SELECTED) buttonsStateChanged();
	}
	
	protected void specifyRadioButton__itemStateChanged(ItemEvent e) {
		if(e.getStateChange() == ItemEvent.SELECTED) buttonsStateChanged();
	}
	
	protected void buttonsStateChanged() {
		// The radio buttons themselves are disabled here too, so the choice loaded by
		// setConfigElement cannot be changed when editing is locked.
		boolean editEnabled = noJmsSystemsUsed && isEditable();
		defaultRadioButton_.setEnabled(editEnabled);
		specifyRadioButton_.setEnabled(editEnabled);

		boolean specifyEnabled = specifyRadioButton_.isSelected() && editEnabled;
		thresholdLabel_.setEnabled(specifyEnabled); 
		thresholdField_.setEnabled(specifyEnabled);
		delayOnThresholdLabel_.setEnabled(specifyEnabled);
		delayOnThresholdField_.setEnabled(specifyEnabled);
		
		if(specifyEnabled) {
			thresholdField_.requestFocus();
		}
	}

	/**
	 * Returns true when no provider is set; otherwise every process name listed for the proxy is
	 * looked up, and the loop stops at the first one whose GlobalSystem or ELTSystem child
	 * contains a JMSSystem.
	 */
	private boolean checkNoJmsSystemUsed(String proxyName) {
		boolean ret = true;
		
		if(processDataProvider_ != null) {
			List engines = processDataProvider_.isEngineProxyUsed(proxyName);
			for(int i = 0; i < engines.size() && ret; ++i) {
				ConfigElement engine = processDataProvider_.getProcess((String)engines.get(i));
				ConfigElement globalSystemCe = engine.getChild("GlobalSystem");
				ConfigElement eltSystemCe = engine.getChild("ELTSystem");
				ret = !(hasJmsSystem(globalSystemCe) || hasJmsSystem(eltSystemCe));
			}
		}
		
		return ret;
	}
	
	private static boolean hasJmsSystem(ConfigElement globalSystemCe) {
		// A missing system section counts as having no JMS system.
		return globalSystemCe != null && globalSystemCe.getChild("JMSSystem", true) != null;
	}
	
	private void initComponents() throws Exception {
		this.setLayout(new BorderLayout());
		receivingQueueThresholdPanel_.setLayout(new GridBagLayout());
		receivingQueueThresholdPanel_.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(" Receiving Queue Threshold "), 
				BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		
		defaultRadioButton_.setText("Grow Infinitely");
		defaultRadioButton_.setMnemonic('G');
		defaultRadioButton_.setSelected(true);
		defaultRadioButton_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				defaultRadioButton__itemStateChanged(e);
			}
		});
		specifyRadioButton_.setText("Specify:");
		specifyRadioButton_.setMnemonic('S');
		specifyRadioButton_.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				specifyRadioButton__itemStateChanged(e);
			}
		});
		
		buttonGroup_.add(defaultRadioButton_);
		buttonGroup_.add(specifyRadioButton_);
		
		// Runs while noJmsSystemsUsed is still its initial true, so at first only the editable
		// flag decides what is enabled.
		buttonsStateChanged();
		
		thresholdLabel_.setText("Threshold (msgs):");
		thresholdLabel_.setDisplayedMnemonic('T');
		thresholdLabel_.setLabelFor(thresholdField_);
		
        thresholdField_.setAllowNegative(false);
    	thresholdField_.setFractional(false);
		thresholdField_.getNumEditor().setGroupingUsed(false);
		// Matches THRESHOLD_MIN_VALUE, the fallback used by setConfigElement.
		thresholdField_.setMinValue(1.0);
		
		delayOnThresholdField_.setFractional(false);
		delayOnThresholdField_.setAllowNegative(false);
		
		delayOnThresholdLabel_.setText("Delay on threshold (msec.):");
		delayOnThresholdLabel_.setDisplayedMnemonic('O');
		delayOnThresholdLabel_.setLabelFor(delayOnThresholdField_);

		// Grid: both radio buttons span columns 0-1 in rows 0-1, and labels in column 0 are
		// indented 18 pixels under "Specify:" with their fields in column 1.
		receivingQueueThresholdPanel_.add(defaultRadioButton_, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		receivingQueueThresholdPanel_.add(specifyRadioButton_, new GridBagConstraints(0, 1, 2, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
		receivingQueueThresholdPanel_.add(thresholdField_, new GridBagConstraints(1, 2, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		receivingQueueThresholdPanel_.add(thresholdLabel_, new GridBagConstraints(0, 2, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 18, 5, 5), 0, 0));
		receivingQueueThresholdPanel_.add(delayOnThresholdLabel_, new GridBagConstraints(0, 3, 1, 1, 0.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 18, 0, 5), 0, 0));
		receivingQueueThresholdPanel_.add(delayOnThresholdField_, new GridBagConstraints(1, 3, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		
		// Empty fillers: this one in column 2 shares the extra width with the fields, and the next
		// one in row 4 takes all extra height so the rows stay at the top.
		receivingQueueThresholdPanel_.add(new JLabel(), new GridBagConstraints(2, 2, 1, 1, 0.5, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		receivingQueueThresholdPanel_.add(new JLabel(), new GridBagConstraints(0, 4, 3, 1, 0.5, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));

		this.add(receivingQueueThresholdPanel_, BorderLayout.CENTER);
	}
	
}
