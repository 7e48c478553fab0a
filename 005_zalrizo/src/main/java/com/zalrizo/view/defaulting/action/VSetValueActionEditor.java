/*
 * Sub-editor that sets a field to a literal value. Its value editor follows the type of the field
 * picked in the field combo. A listener on that combo calls selectedFieldChanged, which looks up
 * the field's metadata, records its type code and resets the value editor to an empty value of
 * that type. setAction reloads a stored value and drops it when the editor cannot give back the
 * same text, while getAction stores the editor value's string form.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.actions.DefaulterSetValueAction;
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

public class VSetValueActionEditor
		extends VSetActionEditor.VAbstractSetValueActionEditor
{
	
	private static final long			serialVersionUID			= 1L;
	
	private static final String historyPath = VSetValueActionEditor.class.getSimpleName() + " history ";
	private static final String	identifierText	= "specified value";

	/**
	 * Type code of the selected field, used whenever a Value is built for the editor. It falls
	 * back to 3 when the field has no metadata.
	 */
	protected int												currentFieldType_;
	private JPanel												valuePanel;
	protected VDefaultValueEditorComponent	valueEditor_;
	
	public VSetValueActionEditor(IFieldActionEditorParameters fieldParameters)
	{
		super(fieldParameters);
		// The listener is attached after the base constructor has run, once the field combo
		// exists.
		buildLayout();
	}
	
	@Override
	public void setAction(IDefaulterAction action)
	{
		if (action instanceof DefaulterSetValueAction)
		{
			DefaulterSetValueAction act = (DefaulterSetValueAction) action;
			super.setAction(act);
			String valueStr = act.getValue();
			// The stored string is loaded and read back. If the text read back differs, the editor
			// is reset to a null value of the current type. For example, a stored "1.50" that came
			// back as "1.5" would not be shown in altered form.
			setValueToEditor(new Value(valueStr, currentFieldType_));
			Value val = getValueFromEditor();
			if (valueStr != null && val != null && !valueStr.equals(val.stringValue()))
				setValueToEditor(new Value(null, currentFieldType_));
			
		}
	}
	
	@Override
	public IDefaulterAction getAction()
	{
		String fieldName = getSelectedField();
		try {
			// The stored value is the string form of the editor's current Value.
			return DefaulterSetValueAction.createSetValueAction(	fieldName,
			                                                    								getValueFromEditor().toString(),
			                                               								isIfUndefinedOnly(),
				getCommentText());
		}catch(DefaulterException e){
			GlobalSystem.getLogFacility().error().write(e);
		}
		return null;

	}
	
	@Override
	public boolean isValidData()
	{
		boolean result = super.isValidData();
		if(!result)
			return false;
		
		Value value = getValueFromEditor();
		// The editor accepts empty input, so an empty or null value is caught here instead.
		if(value==null || value.isNull()){
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentDialog(this),"Value can not be empty","Error",JOptionPane.ERROR_MESSAGE);
			return false;
		}
		return true;
	}

	
	@Override
	protected Component getCustomEditorComponent()
	{
		// The label takes index 0, and index 1 is kept for the value editor that
		// installValueEditorComponent swaps in.
		valuePanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
		JLabel label = new JLabel("Value:");
		valuePanel.add(label);
		valueEditor_ = createValueEditor();
		installValueEditorComponent(valueEditor_);
		
		// The field label gets the width of the "Value:" label and keeps its own height.
		getFieldLabel().setPreferredSize(new Dimension(	label.getPreferredSize().width,
		                                               	getFieldLabel().getPreferredSize().height));
		
		return valuePanel;
	}
	
	protected VDefaultValueEditorComponent createValueEditor() {
		VDefaultValueEditorComponent result = new VDescriptionValueModeValueEditorComponent();
		// Emptiness is not blocked while typing; isValidData rejects it when the action is
		// confirmed.
		result.setEmptyInputAllowed(true);
		return result;
	}
	
	protected final void installValueEditorComponent(Component editor)
	{
		// Whatever editor sits in slot 1 is replaced, which relies on the label staying at index
		// 0.
		if (valuePanel.getComponentCount() > 1)
			valuePanel.remove(1);
		valuePanel.add(editor, 1);
	}
	
	protected final void refeshValueEditorPanel()
	{
		valuePanel.revalidate();
		valuePanel.repaint();
	}
	
	private void buildLayout()
	{
		getFieldComboBox().addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent e)
			{
				selectedFieldChanged();
			}
			
		});
	}
	
	@Override
	protected String getIdentifier()
	{
		return identifierText;
	}
	
	@Override
	protected String getHistoryPath()
	{
		return historyPath;
	}
	
	protected void selectedFieldChanged()
	{
		String fieldId = getSelectedField();
		IFieldsMetaData disposableFieldsMetaData = getEditorParameters() != null ?
																							 getEditorParameters().getFieldsMetaData() :
																							 null;
		IFieldMetaData fieldMetaData = disposableFieldsMetaData == null ?
		                               null :
		                               disposableFieldsMetaData.getFieldMetaDataById(fieldId);
		
		// Every field change throws away the typed value and starts an empty one of the new
		// field's type. The editor is also made as wide as the field combo.
		currentFieldType_ = fieldMetaData == null ? 3 : fieldMetaData.getType();
		valueEditor_.setMetaData(fieldMetaData);
		valueEditor_.setValue(new Value(currentFieldType_));
		valueEditor_.setPreferredSize(new Dimension(getFieldComboBox().getPreferredSize().width,
		                                            valueEditor_.getPreferredSize().height));
	}
	
	protected void setValueToEditor(Value value)
	{
		Value valueToSet = value;
		valueEditor_.setValue(valueToSet);
	}
	
	protected Value getValueFromEditor()
	{
		return (Value)valueEditor_.getValue();
	}
	
	public static class VDescriptionValueModeValueEditorComponent
			extends VDefaultValueEditorComponent
	{
		
		private static final long	serialVersionUID	= -2397322097979263909L;
		
		@Override
		public void setMetaData(IFieldMetaData meta)
		{
			// Forwards the metadata with a fixed second argument of 2.
			setMetaData(meta, 2);
		}
	}
}
