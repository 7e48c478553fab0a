/*
 * Builds tooltip text for a field by reducing the value to an identifier and looking it up in
 * field metadata supplied by a subclass.
 */
package com.zalrizo.view;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.IField;

import javax.swing.JComponent;

public abstract class FieldToolTipValueProvider implements IToolTipValueProvider
{
	protected abstract IFieldsMetaData getFieldsMetaData();
	
	public String getToolTipText(JComponent source, Object value, int row, int column) 
	{
		source.putClientProperty("CopyableToolTip", true);

		// An IField gives its identifier; any other value becomes its string form, so null becomes
		// "null".
		Object identifier = value;
		if(value instanceof IField)
			identifier = ((IField) value).getIdentifier();
		else
			identifier = String.valueOf(value);
		
		return getToolTipTextImpl(identifier);
	}
	
	public boolean shouldShowAlways()
	{
		return ViewSystem.isFieldToolTipDescriptionEnabled();
	}
	
	protected String getToolTipTextImpl(Object value)
	{
		return VUtilityFunctions.getFieldToolTipText(getFieldsMetaData(), value);
	}

}
