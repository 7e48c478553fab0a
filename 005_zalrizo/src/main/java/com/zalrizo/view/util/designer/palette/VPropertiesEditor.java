/*
 * Adds a bottom strip to the simple properties editor with a sorted combo box of common property
 * names and an Add button. Pressing Add puts the chosen name into the table model with its
 * registry default value. It then drops that name from the combo box, so the same name is not
 * offered twice. updateAddPropertiesPanel rebuilds the combo box from the common names minus those
 * already present.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.util.designer.PropertyRegistry;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

/**
 * Editor for properties of GUI component.
 */
public class VPropertiesEditor extends VSimplePropertiesEditor{
	private static final long serialVersionUID = 1L;
	private VSortedComboBox propertyComboBox;
	private JButton addButton;	
	
	@Override
	protected void prepare() {
		super.prepare();
		// The add strip goes in the south region, below whatever the base prepare lays out.
		add(createAddPropertiesPanel(), BorderLayout.SOUTH);
	}

	protected JPanel createAddPropertiesPanel(){
		JPanel addPropertiesPanel = new JPanel(new BorderLayout(5,5));
		addPropertiesPanel.setBorder(new EmptyBorder(5,1,5,1));
		this.addButton = createAddButton();
		this.propertyComboBox = createComboBox();
		addPropertiesPanel.add(this.propertyComboBox, BorderLayout.CENTER);
		addPropertiesPanel.add(this.addButton, BorderLayout.EAST);
		return addPropertiesPanel;
	}
	
	protected VSortedComboBox createComboBox(){
		VSortedComboBox comboBox = new VSortedComboBox(PropertyRegistry.COMMON_PROPERTY_NAMES);
		comboBox.setNullSelectionAllowed(false);
		return comboBox;
	}
	
	protected JButton createAddButton(){
		JButton addButton = new JButton("Add");
		addButton.addActionListener(new ActionListener() {
			
			public void actionPerformed(ActionEvent e) {
				// The field is read when the button is clicked, so it refers to the combo box even
				// though the button is created before that combo box exists.
				Object selectedItem = propertyComboBox.getSelectedItem();
				if (selectedItem != null) {
					String propertyName = selectedItem.toString();
					getPropertiesTableModel().addProperty(propertyName,
							PropertyRegistry.getDefaultPropertyValue(propertyName));
					propertyComboBox.removeItem(propertyComboBox.getSelectedItem());
				}
			}
		});
		return addButton;
	}
	
	/**
	 * Remove from combo box items which are already in properties.
	 */
	public void updateAddPropertiesPanel(){
		Object[] commonPropertyNames = PropertyRegistry.COMMON_PROPERTY_NAMES;
		// The offered names are the common names with every existing property key removed; e.g.
		// common names A, B, C with property B leave A and C.
		Object[] propertyNames = UtilityFunctions.excludeFromArray(commonPropertyNames, getProperties().keyArray());
		this.propertyComboBox.removeAllItems();
		for (Object name : propertyNames) {
			this.propertyComboBox.addItem(name);
		}
		// When every common name is already a property, nothing is left and both the combo box and
		// Add are disabled.
		boolean isEnabled = propertyNames.length > 0;
		this.propertyComboBox.setEnabled(isEnabled);
		this.addButton.setEnabled(isEnabled);
	}
}
