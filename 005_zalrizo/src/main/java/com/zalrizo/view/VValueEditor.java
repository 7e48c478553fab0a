/*
 * Extends the inherited cell editor by adjusting its component to the format of the cell's
 * renderer info. An editable combo box with no selection is given the raw value as its text.
 * Date-time choosers take their time zone from a DateFormat, and percentage editors take their
 * multiplier from a DecimalFormat before their component is built again.
 */
package com.zalrizo.view;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.VValueCellEditor;
import com.zalrizo.view.editors.VValueCellPercentageEditor;
import com.zalrizo.view.renderer.IValueRendererInfo;

import java.awt.Component;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.Format;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
* <p>Value editor that applies the format of the attached renderer, if any,
* to date/time and percentage editors.</p>
*
*/	
public class VValueEditor extends VDefaultValueEditor {
	
	/**
	 * <p>Creates a new <code>VValueEditor</code> object.</p>
	 */ 
	 public VValueEditor() {
		 super();
	 }

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			final boolean isSelected, int row, int column) {
		Component result = super.getTableCellEditorComponent(table, value, isSelected, row, column);
		if(result instanceof JComboBox){
			JComboBox combo = (JComboBox) result;
			if(combo.isEditable()&&combo.getSelectedItem()==null)
				combo.getEditor().setItem(value);
		}
		// The renderer info may be absent, which leaves format null and skips both adjustments
		// below.
		final IValueRendererInfo valueInfo = extractValueRendererInfo(table, row, column);
		final Format format = valueInfo != null ? valueInfo.getFormat() : null;
		if(value instanceof Value && result instanceof VDateTimeChooser && format instanceof DateFormat) {
			((VDateTimeChooser)result).setTimeZone(((DateFormat)format).getTimeZone());
		}
		if (value instanceof Value && ((Value)value).type() == Value.typePercentage && getCurrentEditor() instanceof VValueCellEditor) {
			// Passes this cell to the current editor before its per-type editor is looked up.
			getCurrentEditor().getTableCellEditorComponent(table, value, isSelected, row, column);
			TableCellEditor editor = ((VValueCellEditor)getCurrentEditor()).getCellEditor(((Value)value).type());
			if (editor instanceof VValueCellPercentageEditor) {
				// apply the format's multiplier, then rebuild the editor component
				int multiplier = 1; 
				// Any other format, or none, keeps a multiplier of 1; a DecimalFormat for
				// percentages usually reports 100.
				if (format instanceof DecimalFormat) {
					multiplier = ((DecimalFormat)format).getMultiplier(); 
				}
				((VValueCellPercentageEditor)editor).setMultiplier(multiplier);
				// The component is requested again so that it is built with the multiplier just
				// set.
				result = super.getTableCellEditorComponent(table, value, isSelected, row, column);
			}
		}
		return result;
	}

}
