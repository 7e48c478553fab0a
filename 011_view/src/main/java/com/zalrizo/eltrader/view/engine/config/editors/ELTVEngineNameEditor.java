/*
 * Edits an engine's "name" property either as free text or as a choice from a fixed list of
 * allowed names, switching between the two with a CardLayout. setAllowedEngineNames picks the
 * mode: null shows the text field, a list fills and shows the combo box. setConfigElement loads
 * the name into both widgets, and fillConfigElement writes it back from whichever one the mode
 * selects. performCheck rejects an empty free-text name or a name already in the existing-engines
 * list, showing an error dialog and focusing the active widget.
 */
package com.zalrizo.eltrader.view.engine.config.editors;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.config.IConfigElementEditor;

import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ELTVEngineNameEditor extends JPanel  implements IConfigElementEditor {

	private static final long serialVersionUID = 1L;

	protected boolean editable_;
	/**
	 * Null means free-text mode; a list means combo mode, and this field decides which widget
	 * fillConfigElement and performCheck read.
	 */
	protected ArrayList allowedEngineNames_ = null;

	protected GridBagLayout mainLayout_ = new GridBagLayout();
	protected JLabel nameLabel_ = new JLabel();
	protected JPanel engineNamePanel_ = new JPanel();
	/**
	 * Names already taken; null turns the duplicate check off.
	 */
	protected ArrayList existingEngines_ = null;
	protected CardLayout engineNamePanelLayout_ = new CardLayout();
	protected JTextField engineName_ = new JTextField();
	protected JComboBox engineNames_ = new JComboBox();
	protected JPanel emptyPanel_ = new JPanel();

	public ELTVEngineNameEditor(boolean editable) {
		editable_ = editable;
		// Layout errors are only printed, so the panel is still constructed.
		try {
			initLayout();
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void setConfigElement(ConfigElement configElement) {
		// A missing name reads as empty; both widgets are set so either mode shows the stored
		// name.
		String name = configElement.getPropStringValue("name", ""); //$NON-NLS-1$
		engineNames_.setSelectedItem(name);
		engineName_.setText(name);
	}

	public void fillConfigElement(ConfigElement configElement) {
		if (allowedEngineNames_ == null) {
			configElement.setPropStringValue("name", engineName_.getText().trim()); //$NON-NLS-1$
		}
		else {
			// Combo mode writes the selected item's text unchanged, without trimming.
			configElement.setPropStringValue("name", engineNames_.getSelectedItem().toString()); //$NON-NLS-1$
		}
	}

	public boolean performCheck() {

		// The empty-name check applies only to free text, since in combo mode the name comes from
		// the allowed list.
		if (engineName_.getText().trim().length() == 0 && allowedEngineNames_ == null) {
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), "Field \"Name\" is required", "Error", JOptionPane.ERROR_MESSAGE); 
			engineName_.requestFocus();
			return false;
		}
			
		// Duplicates are found by an exact, case-sensitive match of the trimmed text field value,
		// or of the selected combo item when allowed names are set.
		String name = allowedEngineNames_ == null ? engineName_.getText().trim()
				: String.valueOf(engineNames_.getSelectedItem());
		if (existingEngines_ != null && existingEngines_.contains(name)) {
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), "Engine Proxy with name \"" +
					name + "\" already exists", 
					"Error", JOptionPane.ERROR_MESSAGE);
			(allowedEngineNames_ == null ? engineName_ : engineNames_).requestFocus();
			return false;
		}

		return true;
	}

	/**
	 * Sets all existing engines to perform check for
	 * duplicates names.
	 * 
	 * @param engines
	 *         List of existing engines.
	 */
	public void setExistingEngines(ArrayList engines) {
		this.existingEngines_ = engines;
	}

	/**
	 * Sets the engine names to choose from; null switches
	 * to free text input.
	 * 
	 * @param allowedEngineNames
	 *         List of allowed engine names to choose from.
	 */
	public void setAllowedEngineNames(ArrayList allowedEngineNames) {
		this.allowedEngineNames_ = allowedEngineNames;
		if (allowedEngineNames_ != null) {
			// The combo model is filled from an array taken now, so later changes to the passed
			// list do not show in the combo.
			engineNames_.setModel(new DefaultComboBoxModel(allowedEngineNames_.toArray()));
			// Card names match the constraints used when the cards were added in initLayout.
			engineNamePanelLayout_.show(engineNamePanel_, "engineNames_"); //$NON-NLS-1$
			nameLabel_.setLabelFor(engineNames_);
		}
		else {
			engineNamePanelLayout_.show(engineNamePanel_, "engineName_"); //$NON-NLS-1$
			nameLabel_.setLabelFor(engineName_);
		}
	}

	private void initLayout() throws Exception {
		this.setLayout(mainLayout_);

		nameLabel_.setText("Engine name:"); //$NON-NLS-1$
		nameLabel_.setDisplayedMnemonic('E');
		// The text field is the first card added, so free-text mode is shown until
		// setAllowedEngineNames is called with a list.
		nameLabel_.setLabelFor(engineName_);
		engineNamePanel_.setLayout(engineNamePanelLayout_);
		engineNamePanel_.add(engineName_, "engineName_"); //$NON-NLS-1$
		engineNamePanel_.add(engineNames_, "engineNames_"); //$NON-NLS-1$
		// The empty panel in row 1 takes all spare height, which keeps the label and name row at
		// the top.
		this.add(emptyPanel_,
				new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0, GridBagConstraints.CENTER,
						GridBagConstraints.BOTH, new Insets(0, 0, -8, 0), 0, 0));
		this.add(nameLabel_,
				new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.NONE, new Insets(0, 0, 0, 5), 0, 0));
		// Only the name panel grows with the width; the label keeps its preferred size.
		this.add(engineNamePanel_,
				new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0, GridBagConstraints.CENTER,
						GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
	}
}
