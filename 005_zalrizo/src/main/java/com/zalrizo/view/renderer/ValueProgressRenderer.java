/*
 * Renders a numeric cell as a progress bar with a formatted caption. getTableCellRendererComponent
 * lets the base renderer fill the shared component, then sets the focus border and, for selected
 * rows, the selection colouring. That colouring may come from the highest-priority selection row
 * rule among the row's columns. setValue turns the number into a bar percentage when the format is
 * a ProgressFormat and sets the caption through setStringToProgressor, which also picks the
 * caption colours.
 */
package com.zalrizo.view.renderer;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

import java.awt.Color;
import java.awt.Component;
import java.text.Format;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.border.Border;

public class ValueProgressRenderer extends ValueDefaultRenderer {
	private static final long serialVersionUID = 1L;
	private static ValueProgressRenderer instance;
	/**
	 * One static Value, shared by all instances, is refilled with each column's cell value before
	 * a rule is asked for its style.
	 */
	private static Value sharedValue = new Value();
	private Border focusBorder;
	private static Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
	
	public ValueProgressRenderer(ValueProgressRendererComponent component) {
		super(component);
		// Read once per renderer from the look and feel.
		focusBorder = UIManager.getBorder("Table.focusCellHighlightBorder");
	}

	/**
	 * Created on the first call and reused afterwards, so all callers share one component.
	 */
	public static final ValueProgressRenderer getInstance() {
		if (instance == null)
			instance = createInstance();
		return instance;
	}

	private static ValueProgressRenderer createInstance() {
		return new ValueProgressRenderer(new ValueProgressRendererComponent());
	}

	@Override
	public Component getTableCellRendererComponent(
		IRendererInfoProvider rendererInfoProvider,
		ValueRendererInfo initialRendererInfo, 
		JTable table,  // when not null, column names and values are taken from it
		IValueProvider valueProvider, // is only used when "table" is not specified  
		String[] columnNames, 
		Object value, 
		boolean isSelected,
		boolean hasFocus, 
		int rowIndex, 
		int columnIndex
	) {
		// The base renderer fills the component first; the border and selection colours are then
		// applied on top.
		Component component = super.getTableCellRendererComponent(rendererInfoProvider, initialRendererInfo, 
				table, valueProvider, columnNames, value, isSelected, hasFocus, rowIndex, columnIndex);

		// set focus border
		if (hasFocus) {
			((JComponent)component).setBorder(focusBorder);
		} else {
			((JComponent)component).setBorder((table != null && !table.getShowHorizontalLines()) ? emptyBorder : BorderFactory.createEmptyBorder());
		}

		if (isSelected) {
			IFieldsMetaDataRendererSettings rendererSettings = RendererSystem.getInstance().getFieldsMetaDataRendererSettings(rendererInfoProvider.getRendererSettingsKey());
			if( rendererSettings.isSelectionRowRuleAllowed() && rendererInfoProvider.isApplySelectionRowRules() ) {
				// Without a table or column names no columns can be scanned, so the row gets the
				// plain selection colour set after this block.
				if( table != null || columnNames != null) {
					SelectionRowRuleElementSettings srrSettings = null;
					int columnCount = table != null ? table.getColumnCount() : columnNames.length;
					for( int col = 0; col<columnCount; col++ ) {
						String fieldName = (table != null ? table.getColumnName(col) : columnNames[col]);
						IValueRendererInfo rendererInfo = rendererInfoProvider.getValueRendererInfo(fieldName);
						if( rendererInfo != null ) {
							IColoringRule rule = rendererInfo.getRule();
							if( rule !=null  && rule.isApplyToSelectionRowPossible(rendererInfoProvider) == true ) {
								// The cell value comes from the table at this row and column, or
								// from the value provider by field name when no table is given.
								UtilityFunctions.fillValue(
									(table!=null ? 
										table.getValueAt(rowIndex, col) :
										valueProvider.getValue(fieldName)
									), 
									sharedValue
								);
								FormatStyle fs;
								String[] comparisonColumns = rule.getComparableColumns(rendererInfoProvider);
								if( comparisonColumns != null ) {
									Value[] fieldValues = table!=null ? 
											getFieldValues(table,comparisonColumns,rowIndex) :
											getFieldValues(valueProvider,comparisonColumns); 
									fs = rule.getFormatStyle(
										sharedValue, 
										fieldValues, 
										rendererInfoProvider 
									);
								} else {
									fs = rule.getFormatStyle(
										sharedValue, 
										null,  
										rendererInfoProvider 
									);
								}
								SelectionRowRuleElementSettings new_srrSettings = fs.getSelectionRowRuleSettings();
						    		
								// Only a strictly higher priority wins, so on a tie the earlier
								// column's settings are kept; e.g. priorities 2, 3, 3 keep the
								// first 3.
								if( new_srrSettings != null && ( srrSettings==null || (new_srrSettings.getPriority()>srrSettings.getPriority()) ) ) {	
								    srrSettings = new_srrSettings;
								}
							}
						}
					}
					
					// Only a transparent rule background changes the result: the foreground is
					// mixed with it via mergeColors at 0.5 and the method returns early, skipping
					// the default selection colour.
					if( srrSettings!=null && srrSettings.isApplyBackground()==true && srrSettings.getBackground()!=null &&srrSettings.isBackgroundTransparent()) {
						component.setForeground(
							mergeColors(
								component.getForeground(), 
								srrSettings.getBackground(),
								0.5
							)
						);
						return component;
					}
				}
				
			} 
			
			// set selection background
			component.setForeground(rendererSettings.getSelectionBackground(component.getForeground()));
		}

		return component;
	}

	/**
	 * defines a value for ProgressBar and implements (format) a text for
	 * ProgressBar
	 * <P>
	 * Text of progress bar is set in
	 * {@link ValueProgressRenderer#setStringToProgressor(String, Format)}
	 * </P>
	 * 
	 * @param value The value of the cell
	 * @param rendererSettings information about type of value
	 * @param rendererInfo information about applied format (algorithm works with {@link ProgressFormat}
	 *            and with other)
	 * @param table Used table. Not used here.
	 * @param row Number of Row. Not used here.
	 * @param column Number of Column. Not used here.
	 */
	@Override
	protected void setValue(Value value, IFieldsMetaDataRendererSettings rendererSettings, ValueRendererInfo rendererInfo, JTable table, int row, int column) {
		// Defaults of 0 and NaN mean a null or non-numeric value gives an empty bar and an empty
		// caption.
		int numberForProgress = 0;
		double numberForString = Double.NaN;
		Format format = rendererInfo.getFormat();
		
		if (!rendererSettings.isNullValue(value)) {
			Object convertedValue = rendererSettings.convertValueToStandardType(value);
			if (convertedValue instanceof Number ) {
				numberForString = ((Number) convertedValue).doubleValue();
				if (format instanceof ProgressFormat) {
					// The bar value is a rounded percentage of the format's base: 30 with a base
					// of 200 gives round(15.0) = 15. Other formats leave the bar at 0 but still
					// format the caption.
					numberForProgress = (int) Math.round(100 * numberForString
							/ ((ProgressFormat) format).getBase());
				}
			}
		}
		((ValueProgressRendererComponent) component_).setValue(numberForProgress);
		// Set string to Progress Bar
		setStringToProgressor(
			Double.isNaN(numberForString)? "": format.format(numberForString),
			format
		);
	
	}

	@Override
	protected void setValueAlias(String aliasValue, Value value, IFieldsMetaDataRendererSettings rendererSettings,
			ValueRendererInfo rendererInfo, JTable table, int row, int column) {
		// Only the caption and, for a ProgressFormat, its colours are set here; the bar value is
		// not touched.
		setStringToProgressor(aliasValue, rendererInfo.getFormat());	
	}

	/**
	 * Sets the text of the ProgressBar and, for a {@link ProgressFormat},
	 * its text colors.
	 */
	protected void setStringToProgressor(String stringForProgress, Format format) {
		// A ProgressFormat text colour is used for both caption colours; without one, the caption
		// takes the component's foreground as its background and its background as its foreground.
		// Other formats leave the caption colours unchanged.
		if( format instanceof ProgressFormat) {
			Color c = ((ProgressFormat) format).getTextColor();
			if (c != null) {
				((ValueProgressRendererComponent) component_).setTextBackground(c);
				((ValueProgressRendererComponent) component_).setTextForeground(c);
			} else {
				((ValueProgressRendererComponent) component_).setTextBackground(component_.getForeground());
				((ValueProgressRendererComponent) component_).setTextForeground(component_.getBackground());
			}
		}
		((ValueProgressRendererComponent) component_).setString(stringForProgress);
	}

}
