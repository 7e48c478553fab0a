/*
 * Panel for editing the logon message template and the logon timeout of a connection, built on
 * ELTVConnectionMessagePanel. setConfigElement reads the template and the timeout, and
 * setConnectionMode re-adds the template, shows the timeout row only in client mode and drops tag
 * 108 in server mode. fillConfigElement stores the timeout in milliseconds.
 * getMessageForXmlPresentation strips fields that still hold protocol defaults, length-type fields
 * and a fixed set of tags. An inner walker keeps a name-to-default map built from message metadata
 * and rebuilt when the protocol version changes.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTFieldGroupMetaData;
import com.zalrizo.eltrader.message.ELTFieldGroupWalkerAdapter;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageMetaData;
import com.zalrizo.eltrader.view.engine.config.ELTEngineConfigUtil;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseNode;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VNumEditField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ELTVLogonParametersEditor 
	extends ELTVConnectionMessagePanel {

	private static final long serialVersionUID = 1L;
	
	protected ConfigElement defaultClient_;
	
	protected JPanel parametersPanel_ = new JPanel();
	protected JLabel logonLabel_ = new JLabel();
	protected VNumEditField logonField_ = new VNumEditField();
	protected GridBagLayout parametersLayout_ = new GridBagLayout();
	
	/**
	 * Must be set through setConnectionMode before setConfigElement or fillConfigElement run,
	 * since both call equals on it.
	 */
	private String connectionMode = null;
	private UnsatisfiedFieldsRemover unsatisfiedFieldsRemover = new UnsatisfiedFieldsRemover() ;
  	/**
  	 * These tags are both removed from the saved template and marked non-editable in the tree.
  	 */
  	private static int[] excludedTags = {8, 35, 49, 50, 56, 57, 108};
	
	public ELTVLogonParametersEditor() {
		this(true); 
	}
	
	/**
	 * 
	 * @param editable
	 */
	public ELTVLogonParametersEditor(boolean editable) {
		// Message type and protocol must be in place before prepare, because building the defaults
		// map looks up metadata for this message type.
		super(editable);
		setMessageType(ELT.MSGTYPE_LOGON);
		setMessageSectionName("LogonParameters");
		buildLayout();
		prepare();
	}

    public void addMessage(ELTMessage message) {
        // Tag 16586 is taken out of every message before the panel shows it, and again when the
        // template is prepared for saving.
        message.getFields().removeField(16586);
    	
    	super.addMessage(message);

    	// in server mode tag 108 is removed from the logon message template
    	if ("server".equals(connectionMode)) {
    	    BaseNode node = getRoot().getLastNodeByTag(108);
    	    if (null != node) {
        		delete(node, true);
    	    }
    	}
    }

	/**
	 * Rebuilds the defaults map, then locks the engine's forbidden logon fields together with the
	 * excluded tags.
	 */
	protected void prepare() {
    	unsatisfiedFieldsRemover.resetDefaults();
    	
    	setNonEditableFieldTags(UtilityFunctions.uniteArrays(ELTEngineUtil.getForbiddenLogonFields(), excludedTags));
    }

	private void buildLayout() {
		// Accepts up to 15 integer digits, non-negative, with no grouping and no fraction; the
		// value is in seconds.
		logonField_.setIntegerDigits(15);
		logonField_.setEnabled(editable_);
		logonLabel_.setEnabled(editable_);
		logonField_.setAllowNegative(false);
		logonField_.setGroupingUsed(false);
		logonField_.setFractional(false);
		logonLabel_.setDisplayedMnemonic('L');
		logonLabel_.setLabelFor(logonField_);
		logonLabel_.setText("Logon timeout (sec.):");
		logonField_.setText("0");
	
		parametersPanel_.setLayout(parametersLayout_);
		parametersPanel_.add(logonLabel_, 
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 0, 5, 5), 0, 0));
					
		parametersPanel_.add(logonField_, 
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 0, 5, 0), 80, 0 ));

		add(parametersPanel_, BorderLayout.NORTH);
	}
	
	/**
	 * 
	 * @return the message template without default-valued and excluded fields
	 */
	protected ELTMessage getMessageForXmlPresentation() {
		// Works on the message returned by getMessage: the walker first removes default-valued and
		// length-type fields, then the fixed tags are removed.
		ELTMessage message = getMessage();
		ELTFieldGroup fields = message.getFields();
    
		unsatisfiedFieldsRemover.walkThrough(fields);
	    message.getFields().removeField(16586);

		for (int i = 0; i < excludedTags.length; i++)
			fields.removeField(excludedTags[i]);
			
     	return message;
	}
	
	public void setConnectionMode(String mode) {
		connectionMode = mode;
		// The timeout row is shown only in client mode; re-adding the common message applies the
		// server-mode rule for tag 108.
		parametersPanel_.setVisible(connectionMode.equals("client"));
		addMessage(commonMessage_);
	}
	
	public void fillConfigElement(ConfigElement element) {
		super.fillConfigElement(element);
		
		// Only a positive timeout in client mode is used, converted from seconds to milliseconds,
		// so 30 gives 30000. Any other mode, or a value of 0, falls back to the engine default,
		// which is also passed as the default value.
		long logonTimeout = (connectionMode.equals("client")
			&& logonField_.getLongValue() > 0)
			? 1000 * logonField_.getLongValue() : ELTEngineDefs.DFLT_LOGON_TIMEOUT;

		element.setPropLongValueIfNotEqualToDefault("logonTimeout", logonTimeout, ELTEngineDefs.DFLT_LOGON_TIMEOUT);
	}

	/**
	 * @see com.zalrizo.eltrader.view.engine.config.editors.ELTVConnectionMessagePanel#setConfigElement(com.zalrizo.util.ConfigElement)
	 */
	public void setConfigElement(ConfigElement element) {
		// Loads the template into commonMessage_ before setConnectionMode re-adds it under the
		// current mode. The stored milliseconds are divided by 1000 with truncation, so 1500 shows
		// as 1.
		commonMessage_ = ELTEngineConfigUtil.getLogonMessageFromConfig(element, this); 
		setConnectionMode(connectionMode);
		long logonTimeout = element.getPropLongValue("logonTimeout", ELTEngineDefs.DFLT_LOGON_TIMEOUT) / 1000;
		logonField_.setLongValue(logonTimeout);
	}
	
	public boolean performCheck() {
		// A zero timeout passes only when the default client element defines logonTimeout, so
		// setDefaultClientProperties must have been called first.
		if (logonField_.getLongValue() == 0 && defaultClient_.getPropStringValue("logonTimeout") == null) {
			showErrorMessage("Logon Timeout is required");
			logonField_.requestFocus();
			return false;
		}
		else
			return true;
	}
	
	/**
	 * @see com.zalrizo.eltrader.view.engine.config.editors.ELTVConnectionMessagePanel#isMessageEmpty()
	 */
	public boolean isMessageEmpty() {
		// The message counts as empty when nothing is left once defaults, length-type fields and
		// excluded tags are stripped.
		return getMessageForXmlPresentation().getFields().getFieldCount() == 0;
	}
	
	/**
	 * 
	 * @param defaultClient
	 */
	public void setDefaultClientProperties(ConfigElement defaultClient) {
		defaultClient_ = defaultClient;
	}
	
	public void setProtocolVersion(String protocolVersion) {
		// The version is read before the superclass call changes it, so defaults are rebuilt only
		// when the version really changes.
		String oldProtocolVersion = getProtocolVersion(); 
		
		super.setProtocolVersion(protocolVersion);
		
    	if (!oldProtocolVersion.equals(protocolVersion))
    		unsatisfiedFieldsRemover.resetDefaults();
	}
    
    private class UnsatisfiedFieldsRemover extends ELTFieldGroupWalkerAdapter {
    	/**
    	 * Maps a field name to its default field; putAll runs in header, body, trailer order, so a
    	 * later group overrides an earlier one with the same name.
    	 */
    	private Map defaultFields = new HashMap();
    	
        public void resetDefaults() {
        	defaultFields.clear();
	        ELTMessageMetaData messageMetaData = ELTSystem.protocol().
				getMessagesMetaData(getProtocolVersion()).getMessageMetaData(getMessageType());
				ELTFieldGroupMetaData[] datas = {
					messageMetaData.getHeaderMetaData().getFieldGroupMetadata(), 
					messageMetaData.getFieldGroupMetadata(), 
					messageMetaData.getTrailerMetaData().getFieldGroupMetadata()
				};
				for (int i = 0; i < datas.length; i++)
                   defaultFields.putAll(datas[i].getDefaultFields());
        }
        

        /**
         * A name with no stored default yields null from the map, so such a field can only be
         * removed by the length-type test.
         */
        protected void fieldMet(ELTField field, ELTFieldGroup parent) {
        	// drops fields of type 27 and fields still holding their default value
        	if (field.type() == Value.typeLength || field.equals(defaultFields.get(field.name())))
        		parent.removeField(field.tag());
        }
    }
}
