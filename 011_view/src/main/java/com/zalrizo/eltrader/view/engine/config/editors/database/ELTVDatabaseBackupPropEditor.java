/*
 * Edits the settings of a backup database connection held in a ConfigElement: URL, user, password,
 * reconnect attempt count and reconnect interval. setConfigElement copies properties into the
 * Swing fields, decrypting the password and turning the stored milliseconds into seconds.
 * fillConfigElement reverses that, encrypting the password and multiplying the interval by 1000.
 * The constructor builds the layout before applying the editable flag. A change listener on the
 * attempts spinner enables the interval field only when more than one attempt is set. performCheck
 * records the first invalid field in currentEditor_, and requestFocus later moves focus to it.
 */
package com.zalrizo.eltrader.view.engine.config.editors.database;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.util.data.failoverdb.SQLFailoverDB;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.config.template.VDefaultTemplateConfigElementEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class ELTVDatabaseBackupPropEditor extends
		VDefaultTemplateConfigElementEditor {

	private static final long serialVersionUID = 1L;
	/**
	 * Key returned by getElementType to identify this editor's element type.
	 */
	public static final String TYPE="Backup";
    
    protected GridBagLayout mainLayout_ = new GridBagLayout();
    protected JPanel emptyPanel_ = new JPanel();
    
    protected JPanel midPanel_= new JPanel();
    protected GridLayout midPanelLayout_= new GridLayout();

    protected JPanel loginPanel_   = new JPanel();
    protected GridBagLayout loginPanelLayout_ = new GridBagLayout();

    protected JPanel reconnectOptionsPanel_  = new JPanel();
    protected GridBagLayout reconnectOptionPanelLayout_ = new GridBagLayout();
	
	protected JLabel urlLabel_ = new JLabel();
    protected JTextField urlField_ = new JTextField();
    /**
     * Field that requestFocus moves focus to; it starts at the URL field and performCheck changes
     * it to whichever field failed validation.
     */
    protected JComponent currentEditor_=urlField_;

    protected JLabel userLabel_ = new JLabel();
    protected JLabel passwordLabel_ = new JLabel();
    protected JTextField userField_ = new JTextField();
    protected JPasswordField passwordField_ = new JPasswordField();

    protected JLabel reconnectAttemptsLabel_ = new JLabel();
    protected JLabel reconnectInervalsLabel_ = new JLabel();
    protected VSpinEdit reconnectAttemptsField_ = new VSpinEdit();
    protected VNumEditField reconnectIntervalsField_ = new VNumEditField();

	/**
	 * Any exception while building the layout is printed and swallowed, so the panel can end up
	 * only partly built.
	 */
	public ELTVDatabaseBackupPropEditor(boolean editable) {
		super(editable);
		try {
	    	initComponents();
	    	setControlsEnabled();
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	}

	@Override
	public void setConfigElement(ConfigElement cfg) {
    	urlField_.setText(cfg.getPropStringValue("url", ""));
        userField_.setText(cfg.getPropStringValue("user", ""));
        // Read without a default; if decryption throws, the stored text is shown unchanged.
        String password = cfg.getPropStringValue("password");
        try {
        	password = CryptUtilities.decryptString(password);
        } catch (Exception e) {
        	
        }
        passwordField_.setText(password);

        // The SQLFailoverDB defaults apply when the property is absent.
        long reconnectAttempt = cfg.getPropLongValue("reconnectAttempts", SQLFailoverDB.DFLT_RECONNECT_ATTEMPTS);
        reconnectAttemptsField_.setLongValue(reconnectAttempt);

        long interval = cfg.getPropLongValue("reconnectInterval", SQLFailoverDB.DFLT_RECONNECT_INTERVAL);
        // Stored in milliseconds but shown in seconds; integer division drops the remainder, so
        // 30000 shows 30 and 1500 shows 1.
        reconnectIntervalsField_.setLongValue(interval / 1000);
	}
	
	@Override
	public void fillConfigElement(ConfigElement cfg) {
    	cfg.setPropStringValue("url", urlField_.getText().trim());
    	cfg.setPropStringValue("user", userField_.getText().trim());
        // getPassword returns a char array, which is turned into a String before encryption.
        String password = String.valueOf(passwordField_.getPassword());
        try
        {
        	password = CryptUtilities.encryptString(password);
        } catch (Exception e) {
        }
        cfg.setPropStringValue("password", password);

        cfg.setPropLongValue("reconnectAttempts", reconnectAttemptsField_.getLongValue());
        // With the field enabled, seconds go back to milliseconds (30 becomes 30000); with it
        // disabled, as when attempts are 1 or the editor is read-only, the SQLFailoverDB default
        // is passed instead of the field's value.
        cfg.setPropLongValueIfNotEqualToDefault("reconnectInterval", reconnectIntervalsField_.isEnabled()?reconnectIntervalsField_.getLongValue()*1000:SQLFailoverDB.DFLT_RECONNECT_INTERVAL, SQLFailoverDB.DFLT_RECONNECT_INTERVAL);
	}
	
	public Object getElementType(){
		return TYPE;
	}
	
	/**
	 * Focus goes to the panel first, then to currentEditor_, so a field that just failed
	 * performCheck receives the caret.
	 */
	public void requestFocus() {
		super.requestFocus();
		currentEditor_.requestFocus();
	}
	
	/**
	 * Applies editable_ to every label and field, including the interval field regardless of the
	 * current attempt count.
	 */
	protected void setControlsEnabled()
	{
        urlLabel_.setEnabled(editable_);
        urlField_.setEnabled(editable_);
        userLabel_.setEnabled(editable_);
        userField_.setEnabled(editable_);
        passwordLabel_.setEnabled(editable_);
        passwordField_.setEnabled(editable_);
        reconnectAttemptsLabel_.setEnabled(editable_);
        reconnectAttemptsField_.setEnabled(editable_);
        reconnectInervalsLabel_.setEnabled(editable_);
        reconnectIntervalsField_.setEnabled(editable_);
	}

	/**
	 * An interval matters only when a retry can happen: 1 attempt disables the interval controls,
	 * 3 enables them. isEditable keeps them disabled in read-only mode.
	 */
	protected void reconnectAttemptsField__stateChanged(ChangeEvent e) {
        boolean reconnectEnabled = (reconnectAttemptsField_.getLongValue() > 1) && isEditable();
        reconnectInervalsLabel_.setEnabled(reconnectEnabled);
        reconnectIntervalsField_.setEnabled(reconnectEnabled);
	}

	@Override
	public boolean performCheck() {
		if ( urlField_.getText().trim().length()==0 ) {
			JOptionPane.showMessageDialog(this,"URL is required", "Error", JOptionPane.ERROR_MESSAGE);
			currentEditor_ = urlField_;
			return false;
		}
		if ( userField_.getText().trim().length()==0 ) {
			JOptionPane.showMessageDialog(this,"User is required", "Error", JOptionPane.ERROR_MESSAGE);
			currentEditor_ = userField_;
			return false;
		}
		if ( reconnectIntervalsField_.isEnabled() && reconnectIntervalsField_.getLongValue()==0) {
			JOptionPane.showMessageDialog(this,"Reconnect interval is required", "Error", JOptionPane.ERROR_MESSAGE);
			currentEditor_ = reconnectIntervalsField_;
			return false;
		}
		return super.performCheck();
	}

    /**
     * Main grid: row 0 holds the URL label and field, row 1 the login and reconnect panels side by
     * side, and row 3 an empty filler.
     */
    private void initComponents() throws Exception {
        this.setLayout(mainLayout_);
		urlLabel_.setText("URL:");
		urlLabel_.setDisplayedMnemonic('L');
		urlLabel_.setLabelFor(urlField_);

        userLabel_.setText("User:");
        userLabel_.setDisplayedMnemonic('U');
        userLabel_.setLabelFor(userField_);

        passwordLabel_.setText("Password:");
        passwordLabel_.setDisplayedMnemonic('P');
        passwordLabel_.setLabelFor(passwordField_);

        reconnectAttemptsLabel_.setText("Reconnect attempts:");
        reconnectAttemptsLabel_.setDisplayedMnemonic('A');
        reconnectAttemptsLabel_.setLabelFor(reconnectAttemptsField_);
        // Attempts are non-negative whole numbers of up to six digits, with a minimum of 1.
        reconnectAttemptsField_.setAllowNegative(false);
        reconnectAttemptsField_.setIntegerDigits(6);
        reconnectAttemptsField_.setFractional(false);
        reconnectAttemptsField_.setMinValue(1);
        // Every spinner change re-evaluates whether the interval controls are enabled.
        reconnectAttemptsField_.addChangeListener(new ChangeListener(){
			public void stateChanged(ChangeEvent e) {
				reconnectAttemptsField__stateChanged(e);
			}
           }
		);

		reconnectInervalsLabel_.setText("Reconnect interval(s) (sec.):");
		reconnectInervalsLabel_.setDisplayedMnemonic('I');
		reconnectInervalsLabel_.setLabelFor(reconnectIntervalsField_);
        // Interval is typed as whole, non-negative seconds without grouping separators, four
        // columns wide.
        reconnectIntervalsField_.setAllowNegative(false);
        reconnectIntervalsField_.setGroupingUsed(false);
        reconnectIntervalsField_.setFractional(false);
        reconnectIntervalsField_.setColumns(4);

        // Two equal-width columns with a 5-pixel gap hold the login and reconnect panels.
        midPanelLayout_.setColumns(2);
        midPanelLayout_.setHgap(5);
        midPanel_.setLayout(midPanelLayout_);
        loginPanel_.setLayout(loginPanelLayout_);
        loginPanel_.setBorder(BorderFactory.createCompoundBorder(
        		  BorderFactory.createTitledBorder(" Login "),
        		  BorderFactory.createEmptyBorder(0, 5, 5, 5)));
        reconnectOptionsPanel_.setLayout(reconnectOptionPanelLayout_);
        reconnectOptionsPanel_.setBorder(BorderFactory.createCompoundBorder(
        		  BorderFactory.createTitledBorder(" Reconnect Options "),
        		  BorderFactory.createEmptyBorder(0, 5, 5, 5)));

		this.add(urlLabel_ , new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 5, 5), 0, 0));
		this.add(urlField_ , new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0
            ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        // weighty 1.0 lets this filler take all extra height, keeping the other rows at the top.
        this.add(emptyPanel_, new GridBagConstraints(0, 3, 2, 1, 0.0, 1.0
            ,GridBagConstraints.WEST, GridBagConstraints.VERTICAL, new Insets(0, 0, 0, 0), 0, 0));
        // Spans both columns and takes extra width, so both inner panels stretch horizontally.
        this.add(midPanel_, new GridBagConstraints(0, 1, 2, 1, 1.0, 0.0
            ,GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
        loginPanel_.add(userLabel_   , new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        loginPanel_.add(passwordLabel_   , new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        loginPanel_.add(userField_  , new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        loginPanel_.add(passwordField_  , new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        reconnectOptionsPanel_.add(reconnectAttemptsLabel_  , new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
        reconnectOptionsPanel_.add(reconnectInervalsLabel_  , new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
        reconnectOptionsPanel_.add(reconnectAttemptsField_  , new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
        reconnectOptionsPanel_.add(reconnectIntervalsField_  , new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0
                ,GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        midPanel_.add(loginPanel_);
        midPanel_.add(reconnectOptionsPanel_);
    }
}
