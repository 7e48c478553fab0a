/*
 * Picks and configures an editor for one field value according to the current field metadata,
 * mainly its validation code. getEditor may wrap a Value in a DescriptionSelectedValue so a list
 * of allowed values can be offered. It also records the value's type, which getValue later uses to
 * turn the edited content back into a fresh Value. setMetaData should be called before getEditor.
 * The metadata, presentation mode, edited content and recorded type are shared state guarded by
 * synch_.
 */
package com.zalrizo.view;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.DescriptionSelectedValue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.IComponentEditor;
import com.zalrizo.view.editors.IFieldMetadataHolder;
import com.zalrizo.view.editors.VEditableSelectedValueComponentEditor;

import java.util.Iterator;

import javax.swing.JComboBox;

/**
 * Class holds a single value editor capable of processing different types of values. Different editors
 * are used for different types of content, depending on the metadata of the edited field.
 */
public class VDefaultValueEditorComponent extends VMultiformEditorComponent
{
	private static final long serialVersionUID = 1L;
	/**
	 * Type of the last Value passed to getEditor, or 0 when the edited object was not a Value;
	 * getValue builds its result with this type.
	 */
	protected int valueType_;

	public static class VEditableSelectedValueEditor extends VEditableSelectedValueComponentEditor
	{
		public VEditableSelectedValueEditor()
		{
			super();
		}

		/**
		 * Gets the value of the underlying JComboBox editor component.
		 */
		public Object getValue()
		{
			// value_ and getEditorComponent come from the superclass; the combo box's current
			// editor text is pushed into value_ before reading.
			return getValueFromEditor(value_, getEditorComponent());
		}

		/**
		 * Stores the edited text in the value and returns the resulting value.
		 * 
		 * @param value
		 *           Selected value to store the edited value in.
		 * @param box
		 *           combo box to read the value from. Cannot be null
		 */
		public static Object getValueFromEditor(SelectedValue value, JComboBox box)
		{
			// Prefers the value's abbreviation, then its selected value, then the trimmed editor
			// text. A null value yields "". A value that is not a DescriptionSelectedValue fails
			// the cast with ClassCastException.
			if(value != null)
			{
				Object itemObj = box.getEditor().getItem();
				// set the value to the edited value:
				value.setSelectedValue(itemObj);
				String selectedValueAbbreviation = ((DescriptionSelectedValue) value).getSelectedValueAbbreviation();
				if(selectedValueAbbreviation != null)
				{
					return selectedValueAbbreviation;
				}
				Object selectedValue = value.getSelectedValue();
				if(selectedValue != null)
				{
					return selectedValue;
				}
				else
				{
					return itemObj.toString().trim();
				}
			}
			else
			{
				return ""; //$NON-NLS-1$
			}
		}
	}

	protected IFieldMetaData fieldMetaData_ = null; // metadata of the edited content
	protected Object valueToEdit_ = null; // the structure to be edited
	protected Object synch_ = new Object();
	protected int descrPresentationMode_;

	/** Creates the editor and registers the editors used for editable selected values. */
	public VDefaultValueEditorComponent()
	{
		super();
		// Content of either selected-value class is mapped to the combo-box based editor above
		// when super.getEditor looks up an editor class.
		editorClasses_.put(VDefaultValueEditor.EditableDescriptionSelectedValue.class,
				VEditableSelectedValueEditor.class);
		editorClasses_.put(VDefaultValueEditor.RangeDescriptionSelectedValue.class,
				VEditableSelectedValueEditor.class);
	}

	public int getSelectedValuePresentationMode()
	{
		synchronized(synch_)
		{
			return descrPresentationMode_;
		}
	}

	/**
	 * Sets the presentation mode used by getEditor().
	 * 
	 * @param presentationMode_
	 *           presentation mode of the selected values
	 */
	public void setSelectedValuePresentationMode(int presentationMode_)
	{
		synchronized(synch_)
		{
			this.descrPresentationMode_ = presentationMode_;
		}
	}

	/** Sets the metadata. */
	public void setMetaData(IFieldMetaData m)
	{
		// Also resets the presentation mode to 0.
		setMetaData(m, 0);
	}
	public void setMetaData(final IFieldMetaData m, int presentationMode)
	{
		synchronized(synch_)
		{
			descrPresentationMode_ = presentationMode;
			fieldMetaData_ = m;
		}
	}

	protected Value createNewValue(int valueType)
	{
		return new Value(valueType);
	}

	protected Iterator<String> getValueAliasesIteratorImpl(IFieldMetaData metaData)
	{
		return VDefaultValueEditor.getValueAliasesIteratorImpl(metaData);
	}

	public IComponentEditor getEditor(Object valueToEdit)
	{
		IComponentEditor editor = null;
		synchronized(synch_)
		{
			valueType_ = 0;
			final IFieldMetaData metaData = getFieldMetaData();
			// Metadata that is not a BaseFieldMetaData, including null, counts as validation 0.
			final int validation = metaData instanceof BaseFieldMetaData ? ((BaseFieldMetaData) metaData).getValidation() : 0;
			if(valueToEdit instanceof Value)
			{
				final Value value = (Value) valueToEdit;
				valueToEdit_ = value;
				valueType_ = value.type();
				// For validation 2 and 7 an editor is first built for the raw Value. It is kept as
				// oldEditor so the later editor can be adjusted against it.
				if(validation == 2 || validation == 7)
				{
					content_ = valueToEdit_;
					editor = super.getEditor(content_);
					if(editor != null)
					{
						VDefaultValueEditor.resetValidationStyleAdjustments(
								editor.getEditorComponent(), validation, metaData);
					}
				}
				// The Value is replaced by a DescriptionSelectedValue holding the allowed values
				// with the Value's text as abbreviation. Without values or descriptions, an empty
				// one is used with the text as its selected value.
				if(VDefaultValueEditor.needsSelectedValue(metaData))
				{
					Iterator valuesIterator = VDefaultValueEditor.getValuesIteratorImpl(metaData);
					Iterator valueAliasesIterator = getValueAliasesIteratorImpl(metaData);
					Iterator descriptionsIterator = VDefaultValueEditor.getDescriptionsIteratorImpl(metaData);
					if(valuesIterator != null && descriptionsIterator != null)
					{
						DescriptionSelectedValue selValue = VDefaultValueEditor.createSelectedValueImpl(
								metaData, valuesIterator, valueAliasesIterator, descriptionsIterator, descrPresentationMode_);
						selValue.setSelectedValueAbbreviation(value.toString());
						valueToEdit_ = selValue;
					}
					else
					{
						DescriptionSelectedValue selValue = new DescriptionSelectedValue(null, null, null);
						selValue.setSelectedValue(value.toString());
						valueToEdit_ = selValue;
					}
				}
				// Because && binds tighter than ||, the numeric/char type test applies only to
				// validation 9; codes 2, 7, 6 and 5 enter regardless of type.
				if(validation == 2 || validation == 7
						|| validation == 6
						|| validation == 5
						|| validation == 9
						&& (Value.isTypeRepresentedAsInt(metaData.getType())
								|| Value.isTypeRepresentedAsLong(metaData.getType())
								|| Value.isTypeRepresentedAsDouble(metaData.getType()) || Value
								.isTypeRepresentedAsChar(metaData.getType())))
				{
					IComponentEditor oldEditor = editor;
					content_ = valueToEdit_;
					editor = super.getEditor(content_, false);
					if(editor != null && editor.getEditorComponent() instanceof JComboBox)
					{
						((JComboBox) editor.getEditorComponent()).setSelectedItem(null);
					}
					if(editor != null)
					{
						VDefaultValueEditor.resetValidationStyleAdjustments(
								editor.getEditorComponent(), validation, metaData);
						VDefaultValueEditor.adjustEditorComponentForValidationStyle(editor.getEditorComponent(),
								oldEditor != null ? oldEditor.getEditorComponent() : null, validation,
								metaData, valueToEdit_);
						editor.setValue(content_);
					}
				}
			}
			else
			{
				valueToEdit_ = valueToEdit;
			}
			// Fallback for objects that are not Values, for validation codes that chose no editor,
			// or when super.getEditor returned null.
			if(editor == null)
			{
				content_ = valueToEdit_;
				editor = super.getEditor(content_);
				if(editor != null)
				{
					VDefaultValueEditor.resetValidationStyleAdjustments(editor.getEditorComponent(),
							validation, getFieldMetaData());
				}
			}
			if(editor instanceof IFieldMetadataHolder)
			{
				((IFieldMetadataHolder) editor).setMetadata(fieldMetaData_);
			}
		}
		return editor;
	}

	/**
	 * Always returns a new Value of the recorded type. A DescriptionSelectedValue contributes only
	 * its abbreviation. If setValue throws a RuntimeException, it is logged and the Value is
	 * cleared instead of being propagated.
	 */
	public Object getValue()
	{
		Object result = null;
		synchronized(synch_)
		{
			Object value = super.getValue();
			result = createNewValue(valueType_);
			try
			{
				if(value instanceof DescriptionSelectedValue)
				{
					value = ((DescriptionSelectedValue) value).getSelectedValueAbbreviation();
				}
				((Value) result).setValue(value);
			}
			catch(RuntimeException ex)
			{
				GlobalSystem.getLogFacility().error().write(
						"Exception occurred while setting the value. " + ex.toString()); //$NON-NLS-1$
				((Value) result).clear();
			}
		}
		return result;
	}

	public IFieldMetaData getFieldMetaData()
	{
		return fieldMetaData_;
	}
}
