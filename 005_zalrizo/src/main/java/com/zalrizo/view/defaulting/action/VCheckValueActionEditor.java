/*
 * Provides the editor panel for an "is equal to" check that compares a chosen field with a single
 * typed value. Whenever the field combo box fires, selectedFieldChanged looks up that field's
 * metadata, stores its type in valueType and resets the value editor to an empty value of that
 * type. setAction parses a stored action's text into a Value of the current valueType, and
 * getAction stores the editor's Value back as its string form. isValidData rejects a missing or
 * null value.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.DefaulterCheckValueAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDefaultValueEditorComponent;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class VCheckValueActionEditor extends VCheckActionEditor.VAbstractCheckActionEditor
{
	private static final long serialVersionUID = 1L;
	private static final String historyPath = VCheckValueActionEditor.class.getSimpleName() + " history ";
	public static final String IDENTIFIER = "is equal to";

	/**
	 * Type code used to build every Value shown in the editor; it follows the most recent
	 * selectedFieldChanged call and is 0 until the first one.
	 */
	private int valueType;
	private JLabel label;
	private VDefaultValueEditorComponent valueEditor;

	public VCheckValueActionEditor(IFieldActionEditorParameters params)
	{
		super(params);
	}


	@Override
	protected Component getCheckActionEditorComponent()
	{
		valueEditor = new VDefaultValueEditorComponent();
		// Each change of the selected field retypes and empties the value editor, so a value typed
		// for one field never carries over to another.
		getFieldComboBox().addActionListener(new ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					selectedFieldChanged();
				}
			}
		);
		label = new JLabel("Value:");
		JPanel valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		valuePanel.add(label);
		valuePanel.add(valueEditor);
		getFieldLabel().setPreferredSize(new Dimension(label.getPreferredSize().width, getFieldLabel().getPreferredSize().height));
		return valuePanel;
	}

	protected void selectedFieldChanged()
	{
		IFieldMetaData meta = null;
		if (getEditorParameters() != null && getEditorParameters().getFieldsMetaData() != null)
		{
			meta = getEditorParameters().getFieldsMetaData().getFieldMetaDataById(getFieldComboBox().getSelectedItem());
		}
		// Falls back to type 3 when no metadata is available, either because no editor parameters
		// or fields metadata exist or because the selected field is unknown.
		valueType = meta == null ? 3 : meta.getType();
		valueEditor.setMetaData(meta);
		valueEditor.setValue(new Value(valueType));
		// Matches the value editor's width to the field combo box while keeping its own height.
		valueEditor.setPreferredSize(new Dimension(getFieldComboBox().getPreferredSize().width, valueEditor.getPreferredSize().height));
	}


	@Override
	protected String getHistoryPath()
	{
		return historyPath;
	}

	public String getIdentifier()
	{
		return IDENTIFIER;
	}

	@Override
	public void clear()
	{
		super.clear();
		// A null value fails isValidData, so a cleared panel cannot produce an action until a
		// value is entered.
		valueEditor.setValue(null);
	}

	@Override
	public void setAction(IDefaulterAction action)
	{
		if (action instanceof DefaulterCheckValueAction)
		{
			DefaulterCheckValueAction valueAction = (DefaulterCheckValueAction) action;
			super.setAction(action);
			// Parsing uses valueType as it stands, so that type must already be the one for the
			// action's field.
			String value = valueAction.getValue();
			// If the stored text does not survive conversion to the current type, show an empty value instead
			valueEditor.setValue(new Value(value, valueType));
			// The check is a string round trip: the stored text is kept only if new Value(value,
			// valueType).toString() gives back exactly the same characters, and any other text is
			// replaced by a null Value of the same type.
			if ((value != null) && (!value.equals(valueEditor.getValue().toString())))
			{
				valueEditor.setValue(new Value(null, valueType));
			}
		}
	}
	public IDefaulterAction getAction(String fieldToFixId, boolean fixWhenFieldNull, boolean refreshBeforeCheck, boolean refreshAfterFix, String commentTemplate)
	{
		String fieldIdBeingChecked = getSelectedField();
		try
		{
			// The Value's toString form is what gets stored, which is the same form setAction
			// compares against when the action is loaded again.
			return DefaulterCheckValueAction.createCheckValueAction(
					fieldIdBeingChecked,
					valueEditor.getValue().toString(),
					fieldToFixId,
					fixWhenFieldNull,
					refreshBeforeCheck,
					refreshAfterFix,
					commentTemplate);
		}
		catch (DefaulterException e)
		{
			GlobalSystem.getLogFacility().error().write(e);
			return null;
		}
	}

	@Override
	public boolean isValidData()
	{
		if (!super.isValidData())
		{
			return false;
		}
		// Rejects both a missing Value object and a Value that holds null.
		if (valueEditor.getValue() == null || ((Value)valueEditor.getValue()).isNull())
		{
			JOptionPane.showMessageDialog(
					VUtilityFunctions.getParentDialog(this), 
					"Value should be set.", "Error", JOptionPane.ERROR_MESSAGE);
			return false;
		}

		return true;
	}
}
