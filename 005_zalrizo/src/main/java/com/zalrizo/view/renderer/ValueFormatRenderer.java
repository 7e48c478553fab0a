/*
 * Turns a cell Value into label text and passes it through an optional per-cell post-processor.
 * setValue checks in turn for a null value and for the configured "Multi" marker. It then formats
 * the converted value with the cell's Format, falling back to plain toString text when conversion
 * yields null or formatting throws. One lazily created instance is shared, so its label component,
 * StringBuffer and FieldPosition are reused on every call.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.report.fields.aon.RPTAoNConstants;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IStringPostProcessor;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VTable;
import com.zalrizo.view.record.tablesummary.spreadsheet.CompoundSummaryValue;

import java.text.FieldPosition;
import java.text.Format;

import javax.swing.JLabel;
import javax.swing.JTable;

public class ValueFormatRenderer extends ValueDefaultRenderer {

	private static final long serialVersionUID = 1L;
	/**
	 * True when both a numeric and a string representation of the "Multi"
	 * value are configured in {@link RPTAoNConstants}.
	 */
	private static final boolean multiValueEnabled = !Double.isNaN(RPTAoNConstants
			.getMultiNumericValue()) && RPTAoNConstants.getMultiStringValue() != null;
	/**
	 * Single instance of this renderer.
	 */
	private static ValueFormatRenderer instance;
	/**
	 * {@link StringBuffer} is used to format value of the cell.
	 */
	private StringBuffer formatBuffer = new StringBuffer();
	/**
	 * {@link FieldPosition} is used to format value of the cell.
	 */
	private FieldPosition fieldPosition = new FieldPosition(0);

	protected ValueFormatRenderer(JLabel component) {
		super(component);
	}
	
	/**
	 * Created on the first call and returned unchanged afterwards, so every caller shares one
	 * renderer, one component and one formatting buffer.
	 */
	public static ValueFormatRenderer getInstance() {
		if( instance == null )
			instance = createInstance();
		return instance;
	}
	
	@Override
	protected void fillInitialValue(Object initialValue, Value value,	IFieldsMetaDataRendererSettings rendererSettings, ValueRendererInfo rendererInfo) {
		// Only a FieldDescriptionsFormat swaps the initial value for its getActualValue result;
		// any other format hands the value to the base class unchanged.
		if (rendererInfo.getFormat() instanceof FieldDescriptionsFormat) {
			initialValue = ((FieldDescriptionsFormat) rendererInfo.getFormat()).getActualValue(initialValue, rendererSettings);
		}
		super.fillInitialValue(initialValue, value, rendererSettings, rendererInfo);
	}

	/**
	 * Alias text skips null handling and formatting and is only post-processed.
	 */
	@Override
	protected void setValueAlias(String aliasValue, Value value, IFieldsMetaDataRendererSettings rendererSettings,
			ValueRendererInfo rendererInfo, JTable table, int row, int column) {
		((JLabel) component_).setText(postProcessCellString(aliasValue, table, row, column));
	}

	@Override
	protected void setValue(Value value, IFieldsMetaDataRendererSettings rendererSettings, ValueRendererInfo rendererInfo, JTable table, int rowIndex, int columnIndex) {
		Format format = rendererInfo.getFormat();
		
		// A null value shows getTextOnNullValue, except when the format is a
		// FieldDescriptionsFormat or a ConditionalFormat whose current format is a TextFormat;
		// those cases go on to be formatted below.
		if( rendererSettings.isNullValue(value) && (!(format instanceof FieldDescriptionsFormat))) {
			if(!(format instanceof ConditionalFormat)) {
				((JLabel) component_).setText(postProcessCellString(rendererSettings.getTextOnNullValue(), table, rowIndex, columnIndex));
				return;
			} else {
				ConditionalFormat cFormat = (ConditionalFormat)format;
				if(!(cFormat.getCurrentFormat() instanceof TextFormat)) {
					((JLabel) component_).setText(postProcessCellString(rendererSettings.getTextOnNullValue(), table, rowIndex, columnIndex));
					return;
				}
			}
		}

		// The flag is computed once at class load, so when either Multi constant is unset the
		// marker text is never shown here.
		if (multiValueEnabled && isMultiStringValue(value)) {
			((JLabel) component_).setText(postProcessCellString(RPTAoNConstants.getMultiStringValue(), table, rowIndex, columnIndex));
			return;
		}

		Object valueToFormat = null;
		valueToFormat = rendererSettings.convertValueToStandardType(value);
		if (null != valueToFormat) {
			try {
				// Format.format appends to the buffer it is given, and the buffer and position are
				// reused across cells, so both are cleared first; without this each cell would
				// start with the previous cell's text.
				formatBuffer.setLength(0);
				fieldPosition.setBeginIndex(0);
				fieldPosition.setEndIndex(0);

				String formattedValue;
				if (format instanceof FieldDescriptionsFormat) {
					formattedValue = ((FieldDescriptionsFormat) format).format(
							valueToFormat,
							formatBuffer,
							fieldPosition,
							rendererSettings.getName()
							).toString();
				}
				else if (format != null) {
					formattedValue = format.format(valueToFormat, formatBuffer, fieldPosition).toString();
				} else {
					// With no format, the raw Value's toString is shown, not the converted object.
					formattedValue = value.toString();
				}
				((JLabel) component_).setText(postProcessCellString(formattedValue, table, rowIndex, columnIndex));
			} catch (Throwable t) {
				// Any Throwable, Errors included, is logged, and the converted value's toString is
				// shown in place of a formatted string.
				GlobalSystem.getLogFacility().error().write(
						"An error occurred while formatting value '"
								+ valueToFormat
								+ "' using "
								+ (format != null ? format.getClass()
										.toString() : "default format") + ", error message: "
								+ t.getMessage() + ". Please check the renderer format settings.");
				((JLabel) component_).setText(postProcessCellString(valueToFormat.toString(), table, rowIndex, columnIndex));
			}
		} else {
			((JLabel) component_).setText(postProcessCellString(value.toString(), table, rowIndex, columnIndex));
		}
	}

	/**
	 * Only a VTable can supply a per-cell post-processor; for any other table, or when the VTable
	 * returns null for that cell, the text comes back unchanged.
	 */
	private String postProcessCellString(String text, JTable table, int row, int column) {
		if( table instanceof VTable ) {
			IStringPostProcessor stringPostProcessor = ((VTable)table).getCellStringPostProcessor(row, column);
			if( stringPostProcessor != null )
				text = stringPostProcessor.process(text);
		}
		return text;
	}

	/**
	 * Check the value is "Multi" (Multiple Values).
	 * @param value Some value.
	 * @return true - Total Value of given {@link CompoundSummaryValue} is "Multi", or
	 * 		   given value is "Multi".
	 */
	public static boolean isMultiStringValue(Object value) {
		// Double.compare is used rather than ==, so NaN matches NaN and 0.0 does not match -0.0. A
		// CompoundSummaryValue is judged by its total value, and objects that are not Values are
		// never Multi; e.g. with a configured number of 7.0, a numeric Value holding 7.0 returns
		// true.
		if (value instanceof CompoundSummaryValue) {
			Value totalValue = (Value) ((CompoundSummaryValue) value).getTotalValue();
			return totalValue != null && Value.canHaveNumericRepresentation(totalValue.type())
					&& Double.compare(RPTAoNConstants.getMultiNumericValue(), totalValue.doubleValue()) == 0;
		} else if (value instanceof Value) {
			return Value.canHaveNumericRepresentation(((Value) value).type())
					&& Double.compare(RPTAoNConstants.getMultiNumericValue(), ((Value) value).doubleValue()) == 0;
		}
		return false;
	}
	
	private static ValueFormatRenderer createInstance() {
		return new ValueFormatRenderer(new ValueFormatRendererComponent());
	}
	
}
