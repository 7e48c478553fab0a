/*
 * Swing editor panel for one database configuration element. A top row holds the alias, URL, type
 * selector and browse button, and a card layout below it switches between the JDBC driver, login
 * and connection-count panels and the mirror URL list, depending on the selected type.
 * setConfigElement copies stored properties into the fields, and fillConfigElement clears the
 * element's database properties before writing back trimmed, non-empty, non-default values. Both
 * delegate to the mirror list panel and to the advanced editor, which is created lazily and shared
 * by every path. performCheck validates the fields before they are saved.
 */
package com.zalrizo.eltrader.view.engine.config.editors.database;

import com.zalrizo.eltrader.engine.ELTLogFacilityUtil;
import com.zalrizo.eltrader.view.engine.config.ELTEngineConfigUtil;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.crypt.CryptUtilities;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.config.advanced.VDefaultAdvancedModeConfigElementEditor;
import com.zalrizo.view.config.template.ITemplateConfigElementEditor;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The constructor must run buildComponents before prepareDialog, because the type listener has to
 * be registered before prepareDialog selects "jdbc". That selection fires
 * typeCombobox__actionPerformed, which shows the matching card. Any exception during construction
 * is printed and swallowed, leaving a partly built panel.
 */
public class ELTVDatabasePropEditor extends VDefaultAdvancedModeConfigElementEditor {
	private static final long serialVersionUID = 1L;

	/**
	 * Identifier returned by getElementType so callers can match this editor to database elements.
	 */
	public static final Object TYPE = "Database";

	protected ELTVAdvancedDatabasePropEditor advancedDatabaseEditor_ =  null;
	protected LayoutManager mainLayout_ = new BorderLayout();
	protected JLabel aliasLabel_ = new JLabel();
	protected JTextField alias_ = new JTextField();
	protected JTextField url_ = new JTextField();
	protected JLabel urlLabel_ = new JLabel();
	protected JPanel loginPanel_ = new JPanel();
	protected JTextField user_ = new JTextField();
	protected JLabel userLabel_ = new JLabel();
	protected JPasswordField password_ = new JPasswordField();
	protected JLabel passwordLabel_ = new JLabel();
	protected JPanel connectionsPanel_ = new JPanel();
	protected JLabel nonDedicatedConnectionsLabel_ = new JLabel();
	protected JLabel dedicatedConnectionsLabel_ = new JLabel();

	protected VSpinEdit nonDedicatedConnections_ = new VSpinEdit();
	protected VSpinEdit dedicatedConnection_ = new VSpinEdit();
	protected GridBagLayout loginPanelGridBagLayout_ = new GridBagLayout();
	protected GridBagLayout connectionsPanelGridBagLayout_ = new GridBagLayout();
	protected JLabel typeLabel_ = new JLabel();
	protected JComboBox<String> typeCombobox_ = new JComboBox<String>();
	protected JPanel emptyPanel_ = new JPanel();
	protected JPanel jdbcDriverPanel_ = new JPanel();
	protected GridBagLayout jdbcDriverPanelLayout_ = new GridBagLayout();
	protected JTextField classField_ = new JTextField();
	protected JLabel classLabel_ = new JLabel();
	protected JLabel pathLabel_ = new JLabel();
	protected JTextField pathField_ = new JTextField();
	protected JPanel commonDBPropsPanel_ = new JPanel();
	protected LayoutManager commonDBPropsPanelLayout_ = new GridBagLayout();
	protected JPanel dbTypeSpecificContainer_ = new JPanel();
	protected CardLayout dbTypeSpecificContainerLayout_ = new CardLayout();
	protected JPanel jdbcTypeSpecificPanel_ = new JPanel();
	protected LayoutManager jdbcTypeSpecificPanelLayout_ = new GridBagLayout();
	/**
	 * Aliases a new entry may not reuse. A null list turns off the duplicate check in
	 * performCheck.
	 */
	protected ArrayList existingDatabases_ = null;
	protected ELTVMirrorUrlListPanel urlsPanel_;
	/**
	 * One-shot focus target: requestFocus consumes it and resets it to null, so later calls do
	 * nothing until browse or a failed check sets it again.
	 */
	protected JComponent currentComponent_ = null;
	protected JButton browseButton_ = new JButton();
	
	public ELTVDatabasePropEditor(boolean editable) {
		super(editable);
		try {
			buildComponents();
			prepareDialog();
			setComponentsEnabled(editable);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Object getElementType() {
		return TYPE;
	}
	
	public JComponent getEditorComponent() {
		return this;
	}

	/**
	 * Only the first call after currentComponent_ is set moves focus. Any later call is a no-op
	 * until the field is set again.
	 */
	public void requestFocus() {
		if (currentComponent_ != null) {
			currentComponent_.requestFocus();
			currentComponent_ = null;
		}
	}

	public void setExistingDatabases(ArrayList existingDatabases_) {
		this.existingDatabases_ = existingDatabases_;
	}

	public void setConfigElement(ConfigElement config) {
		// The mirror list panel is loaded first. The combo selection below fires the type
		// listener, which switches the visible card to match the loaded URL.
		urlsPanel_.setConfigElement(config);
		String alias = config.getPropStringValue("alias", "");
		alias_.setText(alias);
		classField_.setText(config.getPropStringValue("driver", ""));
		pathField_.setText(config.getPropStringValue("classpath"));
		String url = config.getPropStringValue("url", "");
		url_.setText(url);
		// The URL decides the type: any classification other than "filedb", such as an empty URL,
		// shows the JDBC card.
		String type = ELTLogFacilityUtil.getDBTypeByURL(url);
		typeCombobox_.setSelectedItem("filedb".equals(type) ?
			"filedb" : "jdbc");
		user_.setText(config.getPropStringValue("user", ""));
		String password = config.getPropStringValue("password");
		// Decryption is attempted on every load. If it throws, the stored text is shown as is, so
		// plain-text passwords still load.
		try {
			password = CryptUtilities.decryptString(password);
		} catch (Exception e) {
			// Not encrypted: keep the stored value
		}
		password_.setText(password);
		// The defaults, 0 dedicated and 1 non-dedicated, match the values that fillConfigElement
		// leaves unwritten.
		dedicatedConnection_.setLongValue(config.getPropLongValue(
				"numberOfDedicatedConnections", 0L));
		nonDedicatedConnections_.setLongValue(config.getPropLongValue(
				"numberOfNonDedicatedConnections", 1L));
		getAdvancedDatabaseEditor().setConfigElement(config);
	}

	public void fillConfigElement(ConfigElement config) {
		// Clearing first means a field left blank removes its property instead of leaving the old
		// value in place.
		clearConfigElement(config);
		setPropIfNotEmpty(config, "alias", alias_.getText().trim());
		String url_txt = url_.getText().trim();		
		// The prefix is chosen by the selected type, so the same typed text is stored with a JDBC
		// or a filedb prefix.
		setPropIfNotEmpty(config, "url", isJBDCDatabaseType() ?
				ELTEngineConfigUtil.appendJDBCPrefix(url_txt) :
				ELTEngineConfigUtil.appendFiledbPrefix(url_txt));
		urlsPanel_.fillConfigElement(config);
		setPropIfNotEmpty(config, "driver", classField_.getText().trim());
		setPropIfNotEmpty(config, "classpath", pathField_.getText().trim());
		setPropIfNotEmpty(config, "user", user_.getText().trim());

		String pass = String.valueOf(password_.getPassword());
		// If encryption throws, the password is stored as typed.
		try {
			pass = CryptUtilities.encryptString(pass);
		} catch (Exception e) {
			// Encryption failed: store the plain value
		}
		setPropIfNotEmpty(config, "password", pass);
		long dedicatedConnections = dedicatedConnection_.getLongValue();
		// A value of 0 is not written. Reading back then falls to the same default 0 in
		// setConfigElement, so the round trip is unchanged.
		if (dedicatedConnections != 0L) {
			config.setPropLongValue("numberOfDedicatedConnections", dedicatedConnections);
		}
		long nonDedicatedConnections = nonDedicatedConnections_.getLongValue();
		// For example, entering 1 writes nothing and entering 3 writes 3. The default 1 used in
		// setConfigElement restores the omitted value.
		if (nonDedicatedConnections != 1L) {
			config.setPropLongValue("numberOfNonDedicatedConnections", nonDedicatedConnections);
		}
		// Advanced properties are written only for JDBC. clearConfigElement has already removed
		// them, so saving as filedb drops them.
		if (isJBDCDatabaseType()) {
			getAdvancedDatabaseEditor().fillConfigElement(config);
		}
	}

	/**
	 * Each property this editor writes is cleared here, along with the mirror list and advanced
	 * editor properties. fillConfigElement relies on this to start from a blank element.
	 */
	public void clearConfigElement(ConfigElement config) {
		config.clearProp("alias");
		config.clearProp("driver");
		config.clearProp("classpath");
		config.clearProp("url");
		config.clearProp("user");
		config.clearProp("password");
		config.clearProp("numberOfDedicatedConnections");
		config.clearProp("numberOfNonDedicatedConnections");
		urlsPanel_.clearConfigElement(config);
		getAdvancedDatabaseEditor().clearConfigElement(config);
	}

	/**
	 * Created on first use and then reused, so setConfigElement, fillConfigElement and
	 * clearConfigElement all act on the same advanced editor instance.
	 */
	public ITemplateConfigElementEditor getAdvancedEditor() {
		if (advancedDatabaseEditor_ == null) {
			advancedDatabaseEditor_ = new ELTVAdvancedDatabasePropEditor(this, isEditable());
		}
		return advancedDatabaseEditor_;
	}

	/**
	 * Relies on the combo always having a selection, which prepareDialog sets during construction.
	 */
	public boolean isJBDCDatabaseType() {
		return typeCombobox_.getSelectedItem().equals("jdbc");
	}

	protected ELTVAdvancedDatabasePropEditor getAdvancedDatabaseEditor() {
		return (ELTVAdvancedDatabasePropEditor) getAdvancedEditor();
	}

	/**
	 * The item strings double as the card names registered in buildComponents, because
	 * typeCombobox__actionPerformed shows the card named by the selected item's text.
	 */
	protected void prepareDialog() {
		// Both counters reject negative values and are limited to four integer digits.
		dedicatedConnection_.setAllowNegative(false);
		dedicatedConnection_.setIntegerDigits(4);
		nonDedicatedConnections_.setAllowNegative(false);
		nonDedicatedConnections_.setIntegerDigits(4);
		typeCombobox_.addItem("filedb");
		typeCombobox_.addItem("jdbc");
		typeCombobox_.setSelectedItem("jdbc");
	}

	/**
	 * Browse is offered only for filedb in an editable editor, and advanced mode only for JDBC.
	 */
	protected void typeCombobox__actionPerformed(ActionEvent ae) {
		boolean jdbc = isJBDCDatabaseType();
		browseButton_.setEnabled(isEditable() && !jdbc);
		dbTypeSpecificContainerLayout_.show(dbTypeSpecificContainer_, typeCombobox_.getSelectedItem().toString());
		setAdvancedModeEnabled(jdbc);
	}

	protected void browseButton__actionPerformed(ActionEvent ae) {
		VCompoundBrowser browser = new VCompoundBrowser(VCompoundBrowser.FILE_ONLY);
		browser.setDialogTitle("Select filedb root folder");
		browser.removeAcceptAllFilter();
		browser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
		browser.setApproveButtonText("Done");
		// The browser opens at the current URL with its filedb prefix removed. The chosen folder
		// is written back with the prefix added.
		File currentFolder = new File(ELTEngineConfigUtil.detachFiledbPrefix(url_.getText().trim()));
		browser.getFileSystemPane().setSelectedFile(currentFolder);
		if (browser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION) {
			url_.setText(ELTEngineConfigUtil.appendFiledbPrefix(browser.getSelectedName()));
		}
		// Set whether or not a folder was chosen, so the next requestFocus returns focus to the
		// URL field.
		currentComponent_ = url_;
	}

	/**
	 * The mirror list panel is not listed here; it receives the editable flag in its own
	 * constructor.
	 */
	private void setComponentsEnabled(boolean editable) {
		alias_.setEnabled(editable);
		aliasLabel_.setEnabled(editable);
		url_.setEnabled(editable);
		urlLabel_.setEnabled(editable);
		browseButton_.setEnabled(editable);
		typeLabel_.setEnabled(editable);
		typeCombobox_.setEnabled(editable);
		classField_.setEnabled(editable);
		classLabel_.setEnabled(editable);
		pathField_.setEnabled(editable);
		pathLabel_.setEnabled(editable);
		user_.setEnabled(editable);
		userLabel_.setEnabled(editable);
		password_.setEnabled(editable);
		passwordLabel_.setEnabled(editable);
		dedicatedConnection_.setEnabled(editable);
		dedicatedConnectionsLabel_.setEnabled(editable);
		nonDedicatedConnections_.setEnabled(editable);
		nonDedicatedConnectionsLabel_.setEnabled(editable);
	}

	/**
	 * Builds the whole widget tree. Every type-specific panel is added to the card container, and
	 * only the card chosen by the type combo is visible.
	 */
	private void buildComponents() throws Exception {
		// the default focused component is the first used field.
		currentComponent_ = alias_;

		// panel with the mirror URLs, shown for filedb databases
		urlsPanel_ = new ELTVMirrorUrlListPanel(editable_);
		urlsPanel_.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(" Mirror URL List "), BorderFactory.createEmptyBorder(0, 5, 5, 5)));

		// labels, mnemonics and listeners
		aliasLabel_.setText("Alias:");
		// Each label's mnemonic moves focus to the field given in setLabelFor.
		aliasLabel_.setDisplayedMnemonic('A');
		aliasLabel_.setLabelFor(alias_);
		typeLabel_.setText("Type:");
		typeLabel_.setDisplayedMnemonic('T');
		typeLabel_.setLabelFor(typeCombobox_);
		// Registered before prepareDialog fills the combo, so the initial selection already runs
		// the handler.
		typeCombobox_.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				typeCombobox__actionPerformed(ae);
			}
		});
		urlLabel_.setText("URL:");
		urlLabel_.setDisplayedMnemonic('R');
		urlLabel_.setLabelFor(url_);
		userLabel_.setText("User:");
		userLabel_.setDisplayedMnemonic('U');
		userLabel_.setLabelFor(user_);
		passwordLabel_.setText("Password:");
		passwordLabel_.setDisplayedMnemonic('P');
		passwordLabel_.setLabelFor(password_);
		nonDedicatedConnectionsLabel_.setText("Non-dedicated:");
		nonDedicatedConnectionsLabel_.setDisplayedMnemonic('N');
		nonDedicatedConnectionsLabel_.setLabelFor(nonDedicatedConnections_);
		dedicatedConnectionsLabel_.setText("Dedicated:");
		dedicatedConnectionsLabel_.setDisplayedMnemonic('E');
		dedicatedConnectionsLabel_.setLabelFor(dedicatedConnection_);
		classLabel_.setText("Class:");
		classLabel_.setDisplayedMnemonic('C');
		classLabel_.setLabelFor(classField_);
		pathLabel_.setText("Path:");
		pathLabel_.setDisplayedMnemonic('H');
		pathLabel_.setLabelFor(pathField_);
		browseButton_.setText("Browse...");
		browseButton_.setMnemonic('B');
		browseButton_.setMargin(new Insets(0, 10, 0, 10));
		browseButton_.addActionListener(new ActionListener(){
			public void actionPerformed(ActionEvent ae){
				browseButton__actionPerformed(ae);
			}
		});

		jdbcDriverPanel_.setLayout(jdbcDriverPanelLayout_);
		jdbcDriverPanel_.add(classField_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		jdbcDriverPanel_.add(classLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		jdbcDriverPanel_.add(pathLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		jdbcDriverPanel_.add(pathField_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jdbcDriverPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(" JDBC Driver "), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		loginPanel_.setLayout(loginPanelGridBagLayout_);
		loginPanel_.setBorder(BorderFactory.createCompoundBorder(
				BorderFactory.createTitledBorder(" Login "), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		loginPanel_.add(user_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		loginPanel_.add(userLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		loginPanel_.add(password_, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
				GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		loginPanel_.add(passwordLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		connectionsPanel_.setLayout(connectionsPanelGridBagLayout_);
		connectionsPanel_.setBorder(BorderFactory.createCompoundBorder(BorderFactory
				.createTitledBorder(" Connections "), BorderFactory.createEmptyBorder(0, 5, 5, 5)));
		connectionsPanel_.add(nonDedicatedConnectionsLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		connectionsPanel_.add(dedicatedConnectionsLabel_, new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		connectionsPanel_.add(nonDedicatedConnections_, new GridBagConstraints(1, 1, 1, 1, 0.3, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		connectionsPanel_.add(dedicatedConnection_, new GridBagConstraints(1, 0, 1, 1, 0.3, 0.0,
				GridBagConstraints.EAST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		commonDBPropsPanel_.setLayout(commonDBPropsPanelLayout_);
		commonDBPropsPanel_.add(alias_, new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		commonDBPropsPanel_.add(aliasLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		commonDBPropsPanel_.add(urlLabel_, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 5, 5), 0, 0));
		// The URL spans two columns so that it lines up under the alias and type label. Browse
		// sits in column 3, under the type combo.
		commonDBPropsPanel_.add(url_, new GridBagConstraints(1, 1, 2, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		// A tiny weight of 0.001 keeps the button and combo near their preferred width while alias
		// and URL take the extra space.
		commonDBPropsPanel_.add(browseButton_, new GridBagConstraints(3, 1, 1, 1, 0.001, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		commonDBPropsPanel_.add(typeLabel_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 10, 5, 0), 0, 0));
		commonDBPropsPanel_.add(typeCombobox_, new GridBagConstraints(3, 0, 1, 1, 0.001, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 5, 5, 0), 0, 0));
		jdbcTypeSpecificPanel_.setLayout(jdbcTypeSpecificPanelLayout_);
		jdbcTypeSpecificPanel_.add(jdbcDriverPanel_, new GridBagConstraints(0, 0, 4, 1, 1.0, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0), 0, 0));
		// A 0.95 to 0.05 weight split gives the login panel most of the row width, while the
		// connections panel stays narrow.
		jdbcTypeSpecificPanel_.add(loginPanel_, new GridBagConstraints(0, 1, 3, 1, 0.95, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
		jdbcTypeSpecificPanel_.add(connectionsPanel_, new GridBagConstraints(3, 1, 1, 1, 0.05, 0.0,
				GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 10, 0, 0), 0, 0));
		// This filler row has the only vertical weight in the JDBC panel, so it soaks up extra
		// height and keeps the panels above it at the top.
		jdbcTypeSpecificPanel_.add(emptyPanel_, new GridBagConstraints(0, 5, 5, 1, 1.0, 0.1,
				GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
		dbTypeSpecificContainer_.setLayout(dbTypeSpecificContainerLayout_);
		// The names "jdbc" and "filedb" must match the combo items exactly, or show() finds no
		// card.
		dbTypeSpecificContainer_.add(jdbcTypeSpecificPanel_, "jdbc");
		dbTypeSpecificContainer_.add(urlsPanel_, "filedb");
		this.setLayout(mainLayout_);
		this.add(commonDBPropsPanel_, BorderLayout.NORTH);
		this.add(dbTypeSpecificContainer_, BorderLayout.CENTER);
	}

	/**
	 * The value must not be null. An empty string leaves the property as cleared by
	 * clearConfigElement.
	 */
	private void setPropIfNotEmpty(ConfigElement config, String propName, String value) {
		if (value.length() > 0) {
			config.setPropStringValue(propName, value);
		}
	}

	/**
	 * The checks run in order: alias present, alias not taken, and for filedb only, the main
	 * folder exists and the mirror list is valid. The first failure shows a message or sets the
	 * focus target and returns false. JDBC entries pass once the alias checks pass.
	 */
	public boolean performCheck() {
		if (alias_.getText().trim().length() == 0) {
			JOptionPane.showMessageDialog(this, "Field 'Alias' is required.", "Error", JOptionPane.ERROR_MESSAGE);
			currentComponent_ = alias_;
			requestFocus();
			return false;
		}
		// The duplicate test uses the trimmed alias, but the message shows the text as typed.
		if (existingDatabases_ != null && existingDatabases_.contains(alias_.getText().trim())) {
			JOptionPane.showMessageDialog(this, "Database with alias '" + alias_.getText() + "' already exists.",
					"Error", JOptionPane.ERROR_MESSAGE);
			currentComponent_ = alias_;
			requestFocus();
			return false;
		}
		if (!isJBDCDatabaseType()) {
			String filedbMainUrl = ELTEngineConfigUtil.detachFiledbPrefix(url_.getText().trim());
			// When the folder check fails, only the focus target is set. Focus moves to the URL
			// field on the next requestFocus call.
			if (!ELTEngineConfigUtil.checkWhetherFiledbUrlExist(filedbMainUrl, this)) {
				currentComponent_ = url_;
				return false;
			}
			// The mirror list panel is given the main URL, without its prefix, before it runs its
			// own check.
			urlsPanel_.setMainURL(filedbMainUrl);
			if (!urlsPanel_.performCheck()) {
				return false;
			}
		}
		return true;
	}
}
