/*
 * Offers a combo box for picking one property name. The constructor takes all registered names,
 * removes the excluded ones and sorts the rest alphabetically. It keeps that array as the full
 * list, and prepare builds the model from it. reinitialize refills the model with only the names
 * not already used, and getPropertyName returns the current selection.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.view.VComboBox;
import com.zalrizo.view.util.designer.PropertyRegistry;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.Set;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JPanel;

/**
 * Panel for choosing a property name.
 */
class VPropertiesPanel extends JPanel {

	private static final long serialVersionUID = 1L;
	public static final String PROTOTYPE_DISPLAY_VALUE = "long prototype display value";
	private static final String[] EXCLUDED_PROPERTY_NAMES = new String[]{"Container Model", "Selected Rows",};

	private VComboBox<String> propertyComboBox;
	private DefaultComboBoxModel<String> comboBoxModel;
	private String[] propertyNames;

	public VPropertiesPanel() {
		Set<String> allPropertyNames = PropertyRegistry.getInstance().getAllPropertyNames();
		for (String propertyName : EXCLUDED_PROPERTY_NAMES) {
			allPropertyNames.remove(propertyName);
		}
		String[] propertyNames = allPropertyNames.toArray(new String[allPropertyNames.size()]);
		// Sorting once here keeps both the first model and every later reinitialize in
		// alphabetical order, since reinitialize walks this array.
		Arrays.sort(propertyNames);
		this.propertyNames = propertyNames;
		prepare();
	}

	protected void prepare() {
		setLayout(new BorderLayout());


		this.comboBoxModel = new DefaultComboBoxModel<String>(this.propertyNames);
		this.propertyComboBox = new VComboBox<String>(this.comboBoxModel);
		// A prototype value makes the combo box size itself from that text instead of from its
		// items.
		this.propertyComboBox.setPrototypeDisplayValue(PROTOTYPE_DISPLAY_VALUE);
		this.propertyComboBox.setNullSelectionAllowed(false);
		add(this.propertyComboBox, BorderLayout.NORTH);
	}

	/**
	 * Reinitialize the chooser with the current properties used.
	 * @param usedPropertyNames properties already used. Set <code>null</code> to use all properties
	 */
	public void reinitialize(Set<String> usedPropertyNames){
		this.comboBoxModel.removeAllElements();
		for (String propertyName : this.propertyNames) {
			// A null set puts every name back; e.g. names A, B, C with used set {B} leave A and C
			// in the model.
			if(usedPropertyNames == null || !usedPropertyNames.contains(propertyName)){
				this.comboBoxModel.addElement(propertyName);
			}
		}
	}

	public String[] getAllPropertyNames(){
		return this.propertyNames;
	}

	/**
	 * Retrieve the property name specified by the user.
	 */
	public String getPropertyName(){
		return (String)this.propertyComboBox.getSelectedItem();
	}
}
