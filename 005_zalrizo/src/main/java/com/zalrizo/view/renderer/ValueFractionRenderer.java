/*
 * Shows numeric cell values through a fraction label, keeping one cached renderer per fraction
 * mode. The label is marked undefined when the value is null or its double form is 0.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.map.IntToObjectHashMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VFractionLabel;

import javax.swing.JTable;

/**
 * Renderer for table cell values shown as fractions.
 */
public class ValueFractionRenderer extends ValueDefaultRenderer {
	private static final long serialVersionUID = 1L;
	private static IntToObjectHashMap rendererCache = new IntToObjectHashMap(3, 1f);
	
	private ValueFractionRenderer(VFractionLabel component) {
		super(component);
	}
	
	/**
	 * Looks the mode up in the cache and creates and stores a renderer on a miss, so each mode
	 * keeps its own component.
	 */
	public static final ValueFractionRenderer getInstance(int fractionMode) {
		ValueFractionRenderer cachedRenderer = (ValueFractionRenderer)rendererCache.get(fractionMode);
		if( cachedRenderer == null ) {
			cachedRenderer = createInstance(fractionMode);
			rendererCache.put(fractionMode, cachedRenderer);
		}
		return cachedRenderer;
	}
	
	@Override
	protected void setValueAlias(String aliasValue, Value value, IFieldsMetaDataRendererSettings rendererSettings,
			ValueRendererInfo rendererInfo, JTable table, int row, int column) {
		VFractionLabel fractionLabel = ((VFractionLabel)component_);
		// Alias text is always shown with the label marked undefined.
		fractionLabel.setUndefinedValue(true);
		fractionLabel.setText(aliasValue);
	}

	@Override
	protected void setValue(
		Value value, 
		IFieldsMetaDataRendererSettings rendererSettings,
		ValueRendererInfo rendererInfo,
		JTable table /*not used*/, 
		int rowIndex /*not used*/, 
		int columnIndex /*not used*/
	) {
		VFractionLabel fractionLabel = ((VFractionLabel)component_);
		if( value != null ) {
			if( isUndefinedValue(value) ) {
				fractionLabel.setUndefinedValue(true);
			} else {
				fractionLabel.setUndefinedValue(false);
				fractionLabel.setValue(getDoublePresentation(value));
			}
		} else {
			fractionLabel.setUndefinedValue(true);
		}		
	}
	
	/**
	 * A real 0 is treated like a missing value, since both give a double form of 0.
	 */
	protected boolean isUndefinedValue( Object value ) {
		return getDoublePresentation(value)==0; 
	}

	/**
	 * Only Double, Float, and non-null Values whose type is represented as a double yield a
	 * number; anything else, such as an Integer 5, gives 0 and so reads as undefined.
	 */
	protected double getDoublePresentation( Object value ) {
		double d_value = 0;
		if( value instanceof Double || value instanceof Float ) {
			d_value = ((java.lang.Number)value).doubleValue();
		} else if( value instanceof Value ) {
			Value fvalue = (Value)value;
			if( !fvalue.isNull() && Value.isTypeRepresentedAsDouble(fvalue.type()) ) {
				d_value = fvalue.doubleValue();
			}
		}
		return d_value;
	}

	private static ValueFractionRenderer createInstance(int fractionMode) {
		return new ValueFractionRenderer(new ValueFractionRendererComponent(fractionMode));
	}
	
}
