/*
 * Adds a "Compare with" section to a coloring rule editor, where the user picks either a typed
 * value or another column as the operand. preparePanel builds two radio buttons and a card panel
 * holding the value editor and a column combo box, and the buttons' action listeners switch the
 * visible card. prepare fills the combo from the given field order, narrowed to the visible fields
 * when those are known, and returns to value mode. prepareUsageValidValues converts the typed
 * value out of edit form and back, so it keeps its meaning when the field format changes.
 * Subclasses read the radio state and the editor or combo to build their rules.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VMultiformEditorComponent;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

/**
 * Base class for controllers for binary coloring rule types that compare column
 * to value or column
 * 
 */
public abstract class VColoringRuleBinaryToPanel extends VColoringRulePanel {
	private static final long serialVersionUID = 1L;

	/**
	 * Card names passed both to add and to show; both constants must match at each call, or show
	 * silently does nothing.
	 */
	protected static final String COLUMN_CARD_LAYOUT = "columnCardLayout";
	protected static final String VALUE_CARD_LAYOUT = "valueCardLayout";

	protected VMultiformEditorComponent editValueField;

	protected JPanel comparePanel;
	protected JRadioButton valueRadioButton;
	protected JRadioButton columnRadioButton;
	protected CardLayout compareValueCardLayout;
	protected JPanel compareValueCardPanel;
	protected VComboBox columnComboBox;

	@Override
	protected void preparePanel() {
		// Runs the superclass setup first, before the comparison section is added to the inherited
		// conditionalPanel at the end of this method.
		super.preparePanel();
		
		comparePanel = new JPanel();
		
		valueRadioButton = new JRadioButton("value", true);
		columnRadioButton = new JRadioButton("column");
		
		compareValueCardLayout = new CardLayout();
		compareValueCardPanel = new JPanel();
		
		columnComboBox = new VColumnComboBox();
		editValueField = new VMultiformEditorComponent();
		compareValueCardPanel.setLayout(compareValueCardLayout);
		compareValueCardPanel.add(editValueField, VALUE_CARD_LAYOUT); 
		compareValueCardPanel.add(columnComboBox, COLUMN_CARD_LAYOUT); 
		// CardLayout's preferred size spans the largest card; only the width is forced to 170 so
		// switching cards does not resize the panel.
		Dimension cmpVal = compareValueCardPanel.getPreferredSize();
		cmpVal.width = 170; 
		compareValueCardPanel.setPreferredSize(cmpVal);  
		
	
		comparePanel.setLayout(new GridBagLayout());
		
		// Grid: label spans two columns in row 0, the radio buttons sit in columns 0 and 1 of row
		// 1, and the card panel spans both columns in row 2.
		comparePanel.add(new JLabel("Compare with:"), new GridBagConstraints(0, 0, 2, 1, 0.0, 0.0,
			            GridBagConstraints.WEST, GridBagConstraints.NONE,
			            new Insets(0, 0, 0, 0), 0, 0));  
		
		//--- Radio buttons ---
		comparePanel.add(valueRadioButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 5, 0, 0), 0, 0));  
		comparePanel.add(columnRadioButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
	            GridBagConstraints.WEST, GridBagConstraints.NONE,
	            new Insets(0, 5, 0, 0), 0, 0));  
		
		//--- Value or column editor ---
		comparePanel.add(compareValueCardPanel, new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
            GridBagConstraints.WEST, GridBagConstraints.NONE,
            new Insets(0, 0, 5, 0), 0, 0));
		
		conditionalPanel.add(comparePanel, BorderLayout.NORTH);

		// The group keeps the buttons mutually exclusive. setSelected fires no action event, so
		// code that selects a button itself, as in prepare and reset, also shows the matching
		// card.
		ButtonGroup group = new ButtonGroup();
		group.add(valueRadioButton);
		group.add(columnRadioButton);

		valueRadioButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				valueRadioButton_actionPerformed(e);
			}
		});
		columnRadioButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				columnRadioButton_actionPerformed(e);
			}
		});
	}

	@Override
	public void prepare(String fieldName, ArrayList fieldsOrder,
			boolean useDescriptions, boolean allowColumnCompare) {
		super.prepare(fieldName, fieldsOrder, useDescriptions, allowColumnCompare);
		String visibleFieldsOrder[] = getFieldSettingsPanel()
				.getVisibleFieldsOrder();
		// The list is cloned before filtering so the caller's list stays unchanged; with no
		// visible-field order, every field is offered.
		if (visibleFieldsOrder != null) {
			fieldsOrder = (ArrayList) fieldsOrder.clone();
			UtilityFunctions.retainAll(fieldsOrder, visibleFieldsOrder);
		}
		columnComboBox.setModel(new DefaultComboBoxModel(fieldsOrder.toArray()));
		columnComboBox.setRenderer(createFieldsComboBoxCellRenderer());
		
		valueRadioButton.setSelected(true);
		compareValueCardLayout.show(compareValueCardPanel, VALUE_CARD_LAYOUT);
		// Passes false so the old typed value is dropped, since a new field is being prepared.
		prepareUsageValidValues(useDescriptions, false);
	}

	/**
	 * Sets up usage pattern and valid values for editors. Preserves inputed
	 * valid value.
	 */
	@Override
	public void prepareUsageValidValues(boolean initial) {
		prepareUsageValidValues(initial, true);
	}

	/**
	 * Sets up usage pattern and valid values for editors.
	 * 
	 * @param useOldValue
	 *            true to preserve inputed valid value.
	 */
	protected void prepareUsageValidValues(boolean initial, boolean useOldValue) {
		super.prepareUsageValidValues(initial);
		// An empty editor, or useOldValue false, gives null; otherwise the typed value is
		// converted out of edit form with the current settings, then back into edit form with
		// useDescriptions_.
		Object oldValid = (useOldValue && !editValueField.isNullValue()) ? RendererFieldsMetaDataUtil
				.convertValueFromEditing(settings_, fieldName_,
						editValueField.getValue()) : null;
		// convert back old valid value to new format
		
		Object newValid = RendererFieldsMetaDataUtil.convertValueForEditing(
				settings_, fieldName_, useDescriptions_, oldValid);
		editValueField.setValue(newValid);
	}

	@Override
	public void reset() {
		super.reset();
		editValueField.setEmptyValue();
		// The guard is needed because setSelectedIndex(0) on an empty combo throws
		// IllegalArgumentException.
		if (columnComboBox.getItemCount() > 0)
			columnComboBox.setSelectedIndex(0);
		valueRadioButton.setSelected(true);
		compareValueCardLayout.show(compareValueCardPanel, VALUE_CARD_LAYOUT);
	}

	void valueRadioButton_actionPerformed(ActionEvent e) {
		compareValueCardLayout.show(compareValueCardPanel, VALUE_CARD_LAYOUT);
	}

	void columnRadioButton_actionPerformed(ActionEvent e) {
		compareValueCardLayout.show(compareValueCardPanel, COLUMN_CARD_LAYOUT);
	}

	@Override
	public boolean isDefaultState() {
		// Always false, so this panel never reports itself as being in its default state.
		return false;
	}
}
