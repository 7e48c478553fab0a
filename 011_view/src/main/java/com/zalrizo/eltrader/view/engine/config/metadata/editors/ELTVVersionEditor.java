/*
 * Dialog for editing a protocol version, stored as a wire protocol name and a name joined by a
 * dash. setProtocolElement splits a stored version into the combo selection and the name field.
 * getVersion rebuilds the joined string, and fillProtocolElement writes it back. Before
 * performCheck runs, callers supply the existing and removed version lists; performCheck checks
 * the input in a fixed order and rejects names in either list. In user-defined mode the wire part
 * is hidden and the name field is disabled.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.message.superset.ELTMetaData;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTVDescriptionPanel;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.util.Arrays;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class ELTVVersionEditor extends ELTVBaseMetadataEditorDialog {
	private static final long serialVersionUID = 1L;

	protected JPanel mainPanel_ = new JPanel();
	protected GridBagLayout mainPanelLayout_ = new GridBagLayout();
	protected JLabel wireProtocolLabel_ = new JLabel();
	protected JLabel nameLabel_ = new JLabel();
	protected JComboBox<String> wireProtocolName_ = new JComboBox<>();
	/**
	 * Holds the name part of the version. The nested subclass below limits which characters it
	 * accepts.
	 */
	protected JFormattedTextField protocolName_ = new VVersionNameTextField(new ELTVMetadataElementNameField.FormatterFactory());
	protected ELTVDescriptionPanel descriptionPanel_ = new ELTVDescriptionPanel(true, true);

	/**
	 * Versions already in use. performCheck rejects a version found here, and a null list skips
	 * that check.
	 */
	protected List<String> existProtocolVersion_ = null;

	/**
	 * Versions that were deleted but stay reserved. A null list skips that check in performCheck.
	 */
	protected List<String> removedProtocolVersion_ = null;

	/**
	 * Whether the dialog is in user defined version mode.
	 */
	private boolean userDefinedVersionMode = false;


	/**
	 * Constructor with <code>Frame</code> parameter.
	 * 
	 * @param frame
	 *            the frame that the dialog will be attached to <code>Frame</code>
	 */
	public ELTVVersionEditor(Frame frame, String actionName) {
		super(frame, actionName);
		// prepareDialog has to build the layout before setEditable sets the enabled states.
		// editable_ comes from the base dialog.
		prepareDialog();
		setEditable(editable_);

	}

	/**
	 * Sets protocol element and some data for selecting.
	 * 
	 * @param clearProtocol
	 *            <code>ConfigElement</code> protocol element
	 * @param wireProtocolNames
	 *            <code>String[]</code> array of wire protocol names
	 */
	public void setProtocolElement(ConfigElement clearProtocol, String[] wireProtocolNames) {
		// Only the part after the first dash goes into the name field. The wire part is selected
		// in the combo below.
		String version = clearProtocol.getPropStringValue("version", "");
		protocolName_.setText(stripWireProtocol(version));

		// The names are loaded before selecting, so the selection applies to the new model.
		setWireProtocolNames(wireProtocolNames);

		String wireVersion = clearProtocol.getPropStringValue("wireProtocolVersion", "");
		// A stored wireProtocolVersion takes precedence. Without one, the whole version string is
		// offered as the selection.
		String selvalue = wireVersion.isEmpty() ? version : wireVersion;
		this.wireProtocolName_.setSelectedItem(selvalue);
	}

	private static String stripWireProtocol(String versionString) {
		// "FIX.4.4-Orders" gives "Orders", and "A-B-C" gives "B-C" because only the first dash
		// splits. Without a dash, the user-defined constant is kept as it is and anything else
		// gives an empty name.
		int index = versionString.indexOf("-");
		if (index != -1)
			return versionString.substring(index + 1);
		if (versionString.equals(ELTMetaData.USER_DEFINED_RESOURCE_PRESENTATION))
			return versionString;
		return "";
	}

	/**
	 * sets text in the description panel of the dialog
	 * 
	 * @param Text
	 *            <code>String</code>
	 */
	public void setDescription(String Text) {
		descriptionPanel_.setText(Text);
	}

	/**
	 * Sets list of names of protocol version,that does exist.
	 * 
	 * @param existProtocolVersion
	 *            <code>List<<code>String</code>></code>
	 */
	public void setExistProtocolVersion(List<String> existProtocolVersion) {
		existProtocolVersion_ = existProtocolVersion;
	}

	/**
	 * Sets list of names of protocol version,that was removed.
	 * 
	 * @param removedProtocolVersion
	 *            <code>List<<code>String</code>></code>
	 */
	public void setRemovedProtocolVersion(List<String> removedProtocolVersion) {
		removedProtocolVersion_ = removedProtocolVersion;
	}

	/**
	 * prepares dialog. creates UI, sets default values
	 */
	protected void prepareDialog() {
		// The label shows the dash that getVersion puts between the wire name and the name, and
		// sits between the combo and the field.
		wireProtocolLabel_.setText("-");
		wireProtocolLabel_.setLabelFor(wireProtocolName_);
		wireProtocolLabel_.setDisplayedMnemonic('p');

		nameLabel_.setText("Name:");
		nameLabel_.setLabelFor(protocolName_);
		nameLabel_.setDisplayedMnemonic('N');
		mainPanel_.setLayout(mainPanelLayout_);

		// Row 0 reads name label, wire combo, dash, name field, and only the field (column 3,
		// weight 1.0) widens with the dialog. Row 1 holds the description across all four columns
		// and takes the spare height.
		mainPanel_.add(wireProtocolLabel_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		mainPanel_.add(nameLabel_, new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 2, 0, 5), 0, 0));

		mainPanel_.add(wireProtocolName_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.NONE, new Insets(0, 0, 0, 2), 0, 0));
		mainPanel_.add(protocolName_, new GridBagConstraints(3, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 10), 0, 0));
		mainPanel_.add(descriptionPanel_, new GridBagConstraints(0, 1, 4, 1, 1.0, 1.0, GridBagConstraints.CENTER, GridBagConstraints.BOTH, new Insets(3, 0, 0, 0), 0, 0));


		setMetadataEditorComponent(mainPanel_);
		addComponentListener(new ComponentAdapter() {
			public void componentShown(ComponentEvent e) {
				// On show, focus goes to the name field if it is enabled, otherwise to the
				// description when editable, otherwise to Cancel.
				if (protocolName_.isEnabled()) {
					protocolName_.requestFocus();
				} else if (editable_) {
					descriptionPanel_.requestFocus();
				} else {
					cancelButton_.requestFocus();
				}
			}

			public void componentHidden(ComponentEvent e) {
				// Clearing the value on hide leaves the field empty the next time the dialog is
				// shown.
				protocolName_.setValue(null);
			}
		});
	}

	@Override
	public void setEditable(boolean editable) {
		super.setEditable(editable);
		// The name field stays disabled in user-defined mode even when the dialog is editable.
		protocolName_.setEnabled(editable && !userDefinedVersionMode);
		wireProtocolName_.setEnabled(editable);
		// This call sets the combo's final state: enabled only when the dialog is editable and
		// ELTEngineUtil.isUserDefinedProtocolVersion accepts the current getVersion() result.
		wireProtocolName_.setEnabled(editable && ELTEngineUtil.isUserDefinedProtocolVersion(getVersion()));
		descriptionPanel_.setEnabled(editable);
	}

	private void setWireProtocolNames(String[] wireprotocolNames) {
		// The old items are cleared and a new model built from the array takes their place.
		wireProtocolName_.removeAllItems();
		wireProtocolName_.setModel(new DefaultComboBoxModel<String>(wireprotocolNames));
	}

	protected void makeDefaultSize() {
		// Default size of 400 by 300 pixels.
		setSize(400, 300);
	}

	protected void saveSettings() {
		saveSize();
	}

	/**
	 * Gets the version of the protocol from dialog.
	 * 
	 * @return <code>String</code> version of the protocol
	 */
	public String getVersion() {
		Object wireVersion = this.wireProtocolName_.getSelectedItem();
		// Wire name "FIX.4.4" and name " Orders " give "FIX.4.4-Orders". With no selection the
		// result is empty, even if a name has been typed.
		return (wireVersion == null) ? "" : wireVersion + "-" + protocolName_.getText().trim();
	}

	/**
	 * Gets the description of the protocol from dialog.
	 * 
	 * @return <code>String</code> description of the protocol
	 */
	public String getDescription() {
		return descriptionPanel_.getText();
	}

	/**
	 * Only version fields of the protocol are updated here.
	 * 
	 * @param clearProtocol
	 *            the ConfigElement which correspond to the protocol
	 */
	public void fillProtocolElement(com.zalrizo.util.ConfigElement clearProtocol) {
		String version = getVersion();
		clearProtocol.setPropStringValue("version", version);
		// A wire name must be selected, since toString is called on it. wireProtocolVersion is
		// stored only when it differs from the full version and cleared otherwise, matching
		// setProtocolElement, which falls back to the version.
		String wireVersion = wireProtocolName_.getSelectedItem().toString();
		if (!version.equals(wireVersion)) {
			clearProtocol.setPropStringValue("wireProtocolVersion", wireVersion);
		} else {
			clearProtocol.clearProp("wireProtocolVersion");
		}
	}

	protected boolean performCheck() {
		boolean check = true;
		String version = getVersion();

		// The checks run in order and stop at the first failure, each showing a message and
		// focusing the field to correct: empty name, empty wire name, wire name not starting with
		// FIX, reserved version, then existing version.
		if (protocolName_.getText().isEmpty()) {
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), "Name is required", "Error",
					JOptionPane.ERROR_MESSAGE);
			protocolName_.requestFocus();
			return false;
		}

		if (wireProtocolName_.getSelectedItem().toString().isEmpty()) {
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), "\"Wire protocol name\" is required",
					"Error", JOptionPane.ERROR_MESSAGE);
			wireProtocolName_.getEditor().getEditorComponent().requestFocus();
			return false;
		}

		if (!(wireProtocolName_.getSelectedItem().toString().indexOf("FIX") == 0)) {
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this),
					"\"Wire protocol name\" should always start with \"FIX ...\".", "Error", JOptionPane.ERROR_MESSAGE);
			// The editor text is given a FIX prefix, so "4.4" becomes "FIX4.4", and the check
			// fails until the user confirms again.
			wireProtocolName_.getEditor().setItem("FIX" + wireProtocolName_.getSelectedItem().toString());
			wireProtocolName_.getEditor().getEditorComponent().requestFocus();
			return false;
		}

		// The full joined version is compared, so the same name under another wire name passes
		// this check.
		if (removedProtocolVersion_ != null && removedProtocolVersion_.contains(version)) {
			JOptionPane
					.showMessageDialog(
							VUtilityFunctions.getParentFrame(this),
							"Please type in different version name.\n Name '" + version
									+ "' is still reserved even though the version was deleted.", "Warning",
							JOptionPane.WARNING_MESSAGE);
			protocolName_.requestFocus();
			return false;
		}

		// The same full-string comparison, here against the versions that currently exist.
		if (existProtocolVersion_ != null && existProtocolVersion_.contains(version)) {
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), "Version with name '" + version
					+ "' already exists.", "Warning", JOptionPane.INFORMATION_MESSAGE);
			protocolName_.requestFocus();
			return false;
		}

		return check;
	}

	/**
	 * this text field works for checking protocol version text field on correct data If not match pattern it will be curb.
	 * Allow to use only letters, digits and signs as: ".", "-", "_". The first symbol must be a letter.
	 */

	protected static class VVersionNameTextField extends ELTVMetadataElementNameField {
		private static final long serialVersionUID = 1L;
		// simbols that can be in field
		private final char symbols[] = new char[] { '.', '-', '_' };

		public VVersionNameTextField(FormatterFactory formatterFactory) {
			super(formatterFactory);
			Arrays.sort(symbols);
		}

		@Override
		protected boolean isFirstLetterCorrect(char ch) {
			// Hook for the base field: the first character must be a letter.
			return Character.isLetter(ch);
		}

		@Override
		protected boolean isSymbolAcceptable(char ch) {
			// Later characters may be letters, digits or one of the three symbols.
			return (Character.isLetterOrDigit(ch) || Arrays.binarySearch(symbols, ch) >= 0);
		}

		@Override
		protected void processKeyEvent(KeyEvent ev) {
			// Committing after each key keeps the field's value in step with its text. A
			// ParseException is only logged as a warning, and the typed text is kept.
			super.processKeyEvent(ev);
			try {
				commitEdit();
			} catch (ParseException exc) {
				GlobalSystem.getLogFacility().warning().write(exc);
			}
		}
	}


	public void setUserDefinedVersionModeOn(boolean userDefinedVersionMode) {
		// Only visibility changes here. The name field's enabled state follows at the next
		// setEditable call.
		this.userDefinedVersionMode = userDefinedVersionMode;

		// hide wire protocol name when editing in user defined version mode
		wireProtocolLabel_.setVisible(!this.userDefinedVersionMode);
		wireProtocolName_.setVisible(!this.userDefinedVersionMode);
	}


	public boolean isUserDefinedVersionModeOn() {
		return userDefinedVersionMode;
	}
}
