/*
 * Panel that edits only the logout timeout of a connection. It reuses ELTVConnectionMessagePanel
 * but hides the inherited tree table and button panel, so the logout message itself is not shown.
 * setConfigElement shows the stored milliseconds as seconds and fillConfigElement converts them
 * back. performCheck rejects a zero value unless the default client element supplies one.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.eltrader.ELT;
import com.zalrizo.eltrader.engine.ELTEngineDefs;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.VNumEditField;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JPanel;

public class ELTVLogoutParametersEditor extends ELTVConnectionMessagePanel {

	private static final long serialVersionUID = 1L;
	
	protected ConfigElement defaultClient_;
	
	protected JPanel parametersPanel_ = new JPanel();
	protected JLabel logoutLabel_ = new JLabel();
	protected VNumEditField logoutField_ = new VNumEditField();
	protected GridBagLayout parametersLayout_ = new GridBagLayout();
	
	public ELTVLogoutParametersEditor() {
		this(true); 
	}
	
	/**
	 * 
	 * @param editable
	 */
	public ELTVLogoutParametersEditor(boolean editable) {
		super(editable);
		setMessageType(ELT.MSGTYPE_LOGOUT);
		setMessageSectionName("LogoutParameters");
		// A failure while building is only printed, which can leave the panel partly laid out.
		try {
			buildLayout();
		} catch (Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 
	 * @throws Exception
	 */
	private void buildLayout() throws Exception {
		logoutField_.setIntegerDigits(15);
		logoutLabel_.setEnabled(editable_);
		logoutField_.setEnabled(editable_);
		logoutField_.setAllowNegative(false);
		logoutField_.setGroupingUsed(false);
		logoutLabel_.setDisplayedMnemonic('L');
		logoutLabel_.setLabelFor(logoutField_);
		logoutLabel_.setText("Logout timeout (sec.):");
		logoutField_.setText("0");
	
		parametersPanel_.setLayout(parametersLayout_);
		parametersPanel_.add(logoutLabel_, 
			new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 0, 5, 5), 0, 0));
					
		parametersPanel_.add(logoutField_, 
			new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST,
				GridBagConstraints.NONE,
				new Insets(5, 0, 5, 0), 80, 0 ));

		add(parametersPanel_, BorderLayout.NORTH);
	
		// Hides the inherited message editor, leaving only the timeout row.
		treeTablePane_.setVisible(false);
		buttonPanel_.setVisible(false);
	}

	public void setConfigElement(ConfigElement element) {
		// Uses integer division, so a stored 2500 shows as 2 seconds; a missing property shows the
		// engine default divided by 1000.
		long logoutTimeout = element.getPropLongValue("logoutTimeout", ELTEngineDefs.DFLT_LOGOUT_TIMEOUT) / 1000;
		logoutField_.setLongValue(logoutTimeout);
	}
	
	public void fillConfigElement(ConfigElement element){
		// A positive value is converted to milliseconds, so 5 becomes 5000; 0 stores the engine
		// default, which is also passed as the default value.
		long logoutTimeout = (logoutField_.getLongValue() > 0)
			? 1000 * logoutField_.getLongValue() : ELTEngineDefs.DFLT_LOGOUT_TIMEOUT;
		element.setPropLongValueIfNotEqualToDefault("logoutTimeout", logoutTimeout, ELTEngineDefs.DFLT_LOGOUT_TIMEOUT);
	}
	
	public boolean performCheck() {
		// Relies on setDefaultClientProperties having been called; zero passes only when the
		// default client element defines logoutTimeout.
		if (logoutField_.getLongValue() == 0 && defaultClient_.getPropStringValue("logoutTimeout") == null) {
			showErrorMessage("Logout Timeout is required");
			logoutField_.requestFocus();
			return false;
		}
		else
			return true;
	}
	
	/**
	 * 
	 * @param client
	 */
	public void setDefaultClientProperties(ConfigElement client) {
		defaultClient_ = client;
	}
}
