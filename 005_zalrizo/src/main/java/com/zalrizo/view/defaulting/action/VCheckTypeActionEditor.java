/*
 * Provides the editor panel for a check that tests whether a chosen field is compatible with a
 * type picked from a combo box. The combo box lists only supported types that can have a numeric
 * representation, each type code once. setAction loads a DefaulterCheckValueAction's type into the
 * combo box, and getAction turns the selected field and type into a new check-type action.
 * isValidData is the gate for getAction. typeComboBox is created only in
 * getCheckActionEditorComponent, so clear, setAction, getAction and isValidData depend on that
 * method having run first.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.DefaulterCheckValueAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.map.IntHashSet;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Iterator;

import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

public class VCheckTypeActionEditor extends VCheckActionEditor.VAbstractCheckActionEditor
{
	private static final long serialVersionUID = 1L;
	private static final String historyPath = VCheckTypeActionEditor.class.getSimpleName() + " history ";
	public static final String IDENTIFIER = "is compatible with";
	private VComboBox typeComboBox;
	
	public VCheckTypeActionEditor(IFieldActionEditorParameters params)
	{
		super(params);
	}

	@Override
	protected Component getCheckActionEditorComponent()
	{
		typeComboBox = createTypeComboBox();
		JPanel result = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JLabel label = new JLabel("Type:");
		result.add(label);
		result.add(typeComboBox);
		
		// Gives the field label the preferred width of the "Type:" label while keeping its own
		// height, so the two labels take the same width.
		getFieldLabel().setPreferredSize(new Dimension(label.getPreferredSize().width, getFieldLabel().getPreferredSize().height));
		return result;
	}

	/**
	 * Builds the combo box with the types that can have a numeric representation
	 */
	protected VComboBox createTypeComboBox()
	{
		VComboBox result = new VComboBox();
		result.setNullSelectionAllowed(false);
		// Several type names can convert to the same int code, so this set records codes already
		// added and only the first name the iterator yields for each code is listed.
		IntHashSet checkBox = new IntHashSet();
		Iterator allTypes = Value.getSupportedTypes();
		while (allTypes.hasNext())
		{
			String typeStr = (String) allTypes.next();
			int type = Value.convertType(typeStr);
			if (Value.canHaveNumericRepresentation(type) && !checkBox.contains(type))
			{
				result.addItem(typeStr);
				checkBox.add(type);
			}
		}
		return result;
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

	public String toString()
	{
		return IDENTIFIER;
	}

	public void clear()
	{
		super.clear();
		// Leaves no type selected, which isValidData then rejects with its "Type should be set."
		// dialog.
		typeComboBox.setSelectedItem(null);
	}

	public void setAction(IDefaulterAction action)
	{
		// Actions of any other class are ignored, so the panel keeps whatever it showed before.
		if (action instanceof DefaulterCheckValueAction)
		{
			DefaulterCheckValueAction typeAction = (DefaulterCheckValueAction) action;
			super.setAction(action);
			typeComboBox.setSelectedItem(Value.convertTypeToString(typeAction.getType()));
		}	
	}

	/**
	 * The selected type name is converted back to its int code; if the factory throws a
	 * DefaulterException, the error is logged and null is returned instead of an action.
	 */
	public IDefaulterAction getAction(String fieldToFixId, boolean fixWhenFieldNull, boolean refreshBeforeCheck, boolean refreshAfterFix, String commentTemplate)
	{
		String fieldBeingCheckedId = getSelectedField();
		try
		{
			return DefaulterCheckValueAction.createCheckTypeAction(
					fieldBeingCheckedId,
					Value.convertType((String) typeComboBox.getSelectedItem()),
					fieldToFixId,
					fixWhenFieldNull, 
					refreshBeforeCheck,
					refreshAfterFix,
					commentTemplate
			);
		}
		catch (DefaulterException e)
		{
			GlobalSystem.getLogFacility().error().write(e);
			return null;
		}	
	}

	public boolean isValidData()
	{
		// The base check runs first, so its own error is reported and the type is not examined.
		if (!super.isValidData())
		{
			return false;
		}
		Object selectedItem = typeComboBox.getSelectedItem();
		
		// A selection that is null or only whitespace counts as missing.
		if (selectedItem != null && selectedItem.toString().trim().length() != 0)
		{
			return true;
		}
		
		JOptionPane.showMessageDialog(
				VUtilityFunctions.getParentDialog(this), 
				"Type should be set.", "Error", JOptionPane.ERROR_MESSAGE);
		
		return false;
	}

}
