package com.zalrizo.view;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.DescriptionSelectedValue;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.IFieldMetadataHolder;
import com.zalrizo.view.editors.VComboBoxEditor;
import com.zalrizo.view.plaf.basic.BasicComboBoxEditor;
import com.zalrizo.view.renderer.FieldDescriptionsFormat;
import com.zalrizo.view.renderer.IValueRenderer;
import com.zalrizo.view.renderer.IValueRendererInfo;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.valuealias.FieldValueAliasRegistry;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

public class VDefaultValueEditor extends VMultiformEditor
{
	protected IFieldMetaData[] fieldMetaData_;
	protected IFieldMetaData   currentMetadata_;
	
	/**
	 * Used when the cell has no value renderer to choose the presentation mode.
	 */
	int defaultPresentationMode_ = 0;
	
	public VDefaultValueEditor()
	{
		super();

		// Editable and range selected values are edited with an editable combo box.
		EditorClasses_.put( EditableDescriptionSelectedValue.class, VEditableSelectedValueEditor.class );
		EditorClasses_.put( RangeDescriptionSelectedValue.class, VEditableSelectedValueEditor.class );
		
		// Editing starts only on a double click.
		setClickCountToStartEditing(2);
	}
	
	public void setMetaData( IFieldMetaData[] fieldMetaData )
	{
		fieldMetaData_ = fieldMetaData;
	}
	
	public int getDefaultPresentationMode()
	{
		return defaultPresentationMode_;
	}
	
	public void setDefaultPresentationMode( int defaultPresentationMode )
	{
		defaultPresentationMode_ = defaultPresentationMode;
	}
    	
	/**
	 * Overridden to prepare the selected value, if applicable. <br>
	 */
	@Override
	public Component getTableCellEditorComponent( JTable table,
		Object value, boolean isSelected, int row, int column )
	{
		Component c = null;

		// Metadata is looked up by model indices, so sorting or moving columns does not pair a
		// cell with the wrong field.
		currentMetadata_ = getFieldMetaData( convertRowIndex( table, row ), convertColumnIndex( table, column ) );
        int validationStyle = 0;
		if ( currentMetadata_ != null )
		{
			// Metadata that is not BaseFieldMetaData gets style 0 here, while
			// createSelectedValueImpl derives 1 or 9 for the same metadata.
			validationStyle = currentMetadata_ instanceof BaseFieldMetaData ?
				(( BaseFieldMetaData )currentMetadata_ ).getValidation() : 0;
		}
		
		if( !( value instanceof Value ) )
		{
            if ( currentMetadata_ == null )
            {
                GlobalSystem.getLogFacility().warning().write( "Field metadata is not defined, type cannot be determined for value " +
                    value + " at " + "(" + row + "," + column + ") in table " + table.toString() );
            }

            value = convertToValue( value );
		}
		
		// Now figure out the presentation mode if necessary. The field metadata may not be
		// available if we are editing cells that do not correspond to actual fields.
		if(currentMetadata_ != null)
		{
			if (validationStyle == 2 || validationStyle == 7) 
			{
				// Do not attempt to re-use here whatever was created in previous iteration since
				// it may be of an incompatible type.
				c = super.getTableCellEditorComponent(table, value, isSelected, row, column, false );
				
				if ( c != null )
					resetValidationStyleAdjustments(c, validationStyle, currentMetadata_);
			}
			
			if ( needsSelectedValueImpl( currentMetadata_ ) )
			{
				Iterator valuesIterator  = getValuesIterator( currentMetadata_ );
				Iterator valueAliasesIterator = getValueAliasesIterator( currentMetadata_ );
				Iterator descriptionsIterator = getDescriptionsIterator( currentMetadata_ );
	
				DescriptionSelectedValue selValue;
				
				if (( valuesIterator != null ) && ( descriptionsIterator != null ) )
				{
					// By checking for an associated value renderer we determine what kind of presentation
					// mode to use.
					IValueRendererInfo valueRendererInfo = extractValueRendererInfo( table, row, column );
					// A renderer with FieldDescriptionsFormat selects mode 0 and any other value
					// renderer selects mode 1. Only cells without a value renderer use the
					// configured default.
					int presentationMode = defaultPresentationMode_;	
					if ( valueRendererInfo != null ) 
						presentationMode = 
							( valueRendererInfo.getFormat() instanceof FieldDescriptionsFormat ) ? 0 : 1;
					
					selValue = createSelectedValue(
							currentMetadata_, valuesIterator, valueAliasesIterator, descriptionsIterator, presentationMode );
					// For the editable subclasses this also sets the editable value to the same
					// string.
					selValue.setSelectedValueAbbreviation( value.toString() );
				}
				else
				{
					// Values or descriptions are not provided: wrap the plain string value without
					// a list of allowed values.
                    selValue = new DescriptionSelectedValue( null, null, null );
                    selValue.setSelectedValue( value.toString() );
				}
				
				value = selValue;
			}
			
			if (( validationStyle == 2 )
			 || ( validationStyle == 7 )
			 || ( validationStyle == 6 )
			 || ( validationStyle == 5 )
			 || (( validationStyle == 9 ) &&
				 ( Value.isTypeRepresentedAsInt( currentMetadata_.getType() ) ||
				   Value.isTypeRepresentedAsLong( currentMetadata_.getType() ) ||
				   Value.isTypeRepresentedAsDouble( currentMetadata_.getType() ) ||
				   Value.isTypeRepresentedAsChar( currentMetadata_.getType() ) ) ))
			{
				// The component created for styles 2 and 7 above is kept here, so the range combo
				// editor can copy its numeric configuration through configureFrom.
				Component prevComponent = c;
				
				// Do not attempt to re-use here whatever was created in previous iteration since
				// it may be of an incompatible type.
				
				c = super.getTableCellEditorComponent(table, value, isSelected, row, column, false );
				
				// Clearing the selection before the editor is adjusted lets the first typed
				// character be matched fresh.
				if (c instanceof JComboBox) // allows correct first character selection
				{
					((JComboBox)c).setSelectedItem(null);
				}
				
				if ( c != null )
					resetValidationStyleAdjustments(c, validationStyle, currentMetadata_);
					
				// This call tolerates a null component, because every branch inside is guarded by
				// instanceof.
				adjustEditorComponentForValidationStyle(c, prevComponent, validationStyle, currentMetadata_, value);
				
				if (c instanceof JComboBox)
				{				
					// After adjustEditorComponentForValidationStyle may have installed a new combo
					// editor, the component is fetched again so the new editor receives the value.
					c = getCurrentEditor().getTableCellEditorComponent(table, value, isSelected, row, column);
				}
			} 
		}
		
		// To avoid evaluating null as unsuccessful initialization, we make this a separate stage.
		if ( c == null )
		{
			c = super.getTableCellEditorComponent( table, value, isSelected, row, column );
			
			if ( c != null )
				resetValidationStyleAdjustments(c, validationStyle, currentMetadata_);
		}
		
		return c;
	}
	
    /**
     * Value must now be an instance of "Value" class. This logic deletes
     * the presentation layer aspect of the cell value and rectifies the
     * value's type if necessary. <br>
     */
    @Override
    public Object getCellEditorValue()
    {	
    	// The edited result is converted against currentMetadata_, which is the metadata of the
    	// cell this editor was last prepared for.
    	return convertToValue( super.getCellEditorValue() );
    }
    
    /**
     * Passes the current metadata to editors that accept it.
     */
    @Override
    protected void setCurrentEditor( TableCellEditor e )
    {
        // Metadata is handed over before the superclass installs the editor, so the editor already
        // has it when it is used.
        if ( e instanceof IFieldMetadataHolder )
        {
            (( IFieldMetadataHolder )e ).setMetadata( currentMetadata_ );
        }

    	super.setCurrentEditor( e );
    }

	protected int getMetaDataIndex( int row, int col )
	{
		return col;
	}	
	
	protected IFieldMetaData getFieldMetaData( int row, int col )
	{
		// No bounds check is made, so the array must cover every index getMetaDataIndex can
		// return. By default that is every model column.
		return fieldMetaData_ != null ?
			fieldMetaData_[ getMetaDataIndex( row, col ) ] :
			null;
	}

	protected IValueRenderer extractValueRenderer( JTable table, int row, int col )
	{
		return ValueRenderer.resolveRenderer( table.getCellRenderer( row, col ) );
	}

	protected IValueRendererInfo extractValueRendererInfo( JTable table, int row, int col )
	{
		IValueRenderer valueRenderer = extractValueRenderer( table, row, col );
		// Returns null when the cell renderer does not resolve to a value renderer.
		return valueRenderer != null ? valueRenderer.getValueRendererInfo( extractFieldName( table, row, col ) ) : null;
	}
	
	protected String extractFieldName( JTable table, int row, int col )
	{
		// The column index here is a view index, as passed to extractValueRendererInfo.
		return table.getColumnName( col );
	}

	/**
	 * Can be overridden by the inheritor to change the value creation logic.
	 */
	protected Value createNewValue( int type )
	{
		return new Value( type );
	}
	
    /**
	 * The editor is given a screen-mapped column index, which must be converted
	 * to the model index.
	 */
	protected int convertColumnIndex( JTable table, int col )
	{
		return table.convertColumnIndexToModel( col );
	}

	/**
	 * The editor is given a screen-mapped row index, which must be converted using the
	 * appropriate call for the current table type.
	 */
	protected int convertRowIndex( JTable table, int row )
	{
		// Other tables are assumed to show rows in model order.
		return ( table instanceof VSortedTable ) ? ( ( VSortedTable )table ).convertScreenRowToModel( row ) : row;
	}
	
	protected Iterator getValuesIterator( IFieldMetaData fieldData ) 
	{
		return getValuesIteratorImpl( fieldData );
	}

	protected Iterator<String> getValueAliasesIterator( IFieldMetaData fieldData ) 
	{
		return getValueAliasesIteratorImpl( fieldData );
	}
	
	protected Iterator getDescriptionsIterator( IFieldMetaData fieldData ) 
	{
		return getDescriptionsIteratorImpl( fieldData );
	}
	
	protected DescriptionSelectedValue createSelectedValue(
		IFieldMetaData fieldData, Iterator<Object> valuesIterator, Iterator<String> valueAliasesIterator, Iterator<Object> descriptionsIterator, int presentationMode ) 
	{
		return createSelectedValueImpl( fieldData, valuesIterator, valueAliasesIterator, descriptionsIterator, presentationMode );
	}
		
	/**
	 * Produces an iterator representing possible values of the specified field.
	 * This method also may be used by subclasses that require this functionality for other purposes.
	 * This method will return "null" if no values are available for the field.
	 */
	protected static Iterator<Object> getValuesIteratorImpl( IFieldMetaData fieldData )
	{
		Iterator i = null;
		
		if( fieldData instanceof BaseFieldMetaData )
		{
			i = (( BaseFieldMetaData )fieldData ).getValues();
		}
		else
		{
			// When the metadata has no value array the result stays null.
			Object[] valueArray = fieldData.getValueArray(); 
			if ( valueArray != null )
				i = Arrays.asList( valueArray ).iterator();
		}
		
		return i;
	}
		
	/**
	 * Produces an iterator representing value aliases of the specified field.
	 * This method also may be used by subclasses that require this functionality for other purposes.
	 * This method will return "null" if no value aliases are available for the field.
	 */
	protected static Iterator<String> getValueAliasesIteratorImpl( IFieldMetaData fieldData )
	{
		Iterator i = null;
		
		// Aliases are aligned by position with getValueArray(). They pair correctly with the
		// values iterator only if both list the same values in the same order. One alias slot
		// exists per value, and the registry decides what each holds.
		if( FieldValueAliasRegistry.getInstance().hasAliases( fieldData.getIdentifier() ) )
		{
			Object[] valueArray = fieldData.getValueArray();
			if ( valueArray != null )
			{
				String[] aliases = new String[ valueArray.length ];
				for( int num = 0; num < aliases.length; num++ )
					aliases[ num ] = FieldValueAliasRegistry.getInstance().getFieldValueAlias( fieldData.getIdentifier(), valueArray[ num ] );
				i = Arrays.asList( aliases ).iterator();
			}	
		}
		
		return i;
	}

	/**
	 * Produces an iterator representing descriptions of possible values of the specified field.
	 * This method also may be used by subclasses that require this functionality for other purposes.
	 * This method will return "null" if no values are available for the field: the calling function
	 * is supposed to figure out which exact list is null in such case!
	 */
	protected static Iterator<Object> getDescriptionsIteratorImpl( IFieldMetaData fieldData )
	{
		Iterator i = null;

		if( fieldData instanceof BaseFieldMetaData )
		{
			i = (( BaseFieldMetaData )fieldData ).getValueDescriptions();
		}
		else
		{
			Object[] valueArray = fieldData.getValueArray();
			if ( valueArray != null )
			{
				// Descriptions are built positionally, one for each entry of the value array.
				List l = new ArrayList( valueArray.length );
            	for ( Object value : valueArray )
            		l.add( fieldData.getValueDescription( value ) );
				i = l.iterator();
			}
		}
		
		return i;
	}
	
	/**
	 * Produces a special type of selected value which is configured according to the
	 * field metadata, and has handling which is related to the validation settings.
	 * This method also may be used by subclasses that require this functionality for other purposes.
	 */
	protected static DescriptionSelectedValue createSelectedValueImpl(
            IFieldMetaData fieldData, Iterator<Object> valuesIterator, Iterator<String> aliasesIterator, Iterator<Object> descriptionsIterator, int presentationMode )
	{
		DescriptionSelectedValue selValue = null;

		// Without BaseFieldMetaData only styles 1 and 9 can occur. Style 7, and the cast in its
		// case, is therefore reached only with BaseFieldMetaData.
		int validationStyle = fieldData instanceof BaseFieldMetaData ?
			(( BaseFieldMetaData )fieldData ).getValidation() :
			( fieldData.hasOnlyAllowedValues() ? Value.validationValueList : Value.validationOpenValueList );

		IFieldMetaData.SortMode sortMode = fieldData instanceof BaseFieldMetaData ?
			(( BaseFieldMetaData )fieldData ).getSortMode() : null;		

		switch( validationStyle )
		{
		 	case Value.validationRangeAndValueList:
		 		selValue = new RangeDescriptionSelectedValue( 
		 				( BaseFieldMetaData )fieldData, valuesIterator, aliasesIterator, descriptionsIterator, presentationMode, sortMode );
		 		break;		
		 	case Value.validationOpenValueList:
		 		selValue = new EditableDescriptionSelectedValue(
		 				valuesIterator, aliasesIterator, descriptionsIterator, presentationMode, sortMode ); 		
		 		break;
		 	default:
		 		selValue = new DescriptionSelectedValue( 
		 				valuesIterator, aliasesIterator, descriptionsIterator,presentationMode, sortMode );
		 		break;
		}		
		
		return selValue;
	}
	
    /**
     * Reverts all field-specific settings that are done in this method.
     * This ensures for example that even if the last edited numeric field allowed decimal point a
     * different numeric field that is later edited in the same editor does not
     * pick up the decimal point from the previous one.
     *
     * @param comp Component to adjust.
     * @param validationStyle Validation style from metadata.
     * @param fieldData Field metadata to base the adjustments on.
     */
	protected static void resetValidationStyleAdjustments( Component comp, int validationStyle, IFieldMetaData fieldData )
	{
		// A spin editor is configured through its inner numeric field.
		if( comp instanceof VSpinEdit )  //see adjustEditorComponentForValidationStyle for why
			comp = (( VSpinEdit )comp).getNumEditor();

		if( comp instanceof VNumEditField )
		{
			// Int-represented types are limited to Integer.MIN_VALUE and Integer.MAX_VALUE as
			// doubles. Other types get NaN for both limits.
			boolean isRepresentedAsInt = fieldData != null && Value.isTypeRepresentedAsInt( fieldData.getType() );

			(( VNumEditField )comp).setMinimumValue( isRepresentedAsInt ? -2.147483648E09 : Double.NaN );
			(( VNumEditField )comp).setMaximumValue( isRepresentedAsInt ? 2.147483647E09 : Double.NaN );

			// Reapplies the adjustments for the new field with no previous component and no value,
			// so settings from an earlier field do not carry over.
			adjustEditorComponentForValidationStyle(comp, null, validationStyle, fieldData, null);
		}
		else if (comp instanceof VDateTimeChooser)
		{
			((VDateTimeChooser) comp).resetPresetTimeRange();
		}
	}

	/**
	 * This code sets the appropriate editor of the selected component (especially a combo box)
	 * which is then set as a cell editor on the table column. It takes into account the metadata,
	 * allowed set of values and such.
	 *
	 * @param comp Component to set up editor for.
	 * @param prevComponent Previously edited component if applicable, or null if we know no prior knowledge.
	 * @param validationStyle Validation style retrieved from the specified metadata.
	 * @param fieldData Metadata describing field being edited.
	 * @param value The value we know for sure the description editor will be holding.
	 */
	protected static void adjustEditorComponentForValidationStyle(
			Component comp, Component prevComponent, int validationStyle, IFieldMetaData fieldData, Object value)
	{
		if( comp instanceof VSpinEdit )
			comp = (( VSpinEdit )comp).getNumEditor();

		//Setting numeric field properties
		if ( comp instanceof VNumEditField )
		{
			(( VNumEditField )comp).setEmptyInputAllowed( true );
			
			if( validationStyle == 5 )
			{
				// Style 5 requires a strictly positive number. For fractional types the minimum is
				// one unit in the last shown digit: with 2 fraction digits, 1 becomes 0.01. Int
				// and long types keep 1.
				double nonzeroLowerBound = 1;
				
				//Figure out the number of digits to reduce by
				if ((!Value.isTypeRepresentedAsInt( fieldData.getType() )) &&
					(!Value.isTypeRepresentedAsLong( fieldData.getType() )))
				{
					int digits = ((VNumEditField)comp).getFractionDigits();
					for (int i = 0; i < digits; i++)
					{
						nonzeroLowerBound = (nonzeroLowerBound / 10.0);
					}
				}
	
				(( VNumEditField )comp).setMinimumValue( nonzeroLowerBound );
			}
			else if( validationStyle == 6 )
			{
				(( VNumEditField )comp).setMinimumValue( 0 );
			}
						
			else if( fieldData instanceof BaseFieldMetaData )
			{						
				// Metadata bounds apply only to styles other than 5 and 6. A bound that does not
				// parse as a double is skipped and leaves the reset limit in place.
				Object bound1 = (( BaseFieldMetaData )fieldData ).getLowerRangeValue();
				Object bound2 = (( BaseFieldMetaData )fieldData ).getUpperRangeValue();
				
				if( bound1 != null )
				{
					try 
					{
						double d = Double.parseDouble( bound1.toString() );
						( (VNumEditField )comp ).setMinimumValue( d );
					}
					catch ( NumberFormatException pe ) {}
				}
				if( bound2 != null )
				{
					try 
					{
						double d = Double.parseDouble( bound2.toString() );
						( (VNumEditField )comp ).setMaximumValue( d );
					}
					catch ( NumberFormatException pe ) {}
				}
			}
		}
		else if (comp instanceof VDateTimeChooser) 
		{
			configureTimeOnlyRange((VDateTimeChooser)comp, fieldData, validationStyle);
		}		
		else if( isComponentEditableComboBox( comp ) )
		{
			// If we are editing the range combobox and our values are numbers, we build the
			// appropriate numeric editor and assign it directly to the combo box.
			if ( value instanceof RangeDescriptionSelectedValue && (( RangeDescriptionSelectedValue )value ).allValuesNumeric_ )
			{
				// Bounds come from the range value. Either can be NaN when the metadata gives no
				// bound.
				NumComboBoxEditor boxEditor = new NumComboBoxEditor(( VComboBox )comp );

				if ( prevComponent instanceof VNumEditField )
					(( VNumEditField )boxEditor.getEditorComponent() ).configureFrom(( VNumEditField )prevComponent );
				
				(( VNumEditField )boxEditor.getEditorComponent() ).setMinimumValue( (( RangeDescriptionSelectedValue )value).lowerRangeBound_ );
				(( VNumEditField )boxEditor.getEditorComponent() ).setMaximumValue( (( RangeDescriptionSelectedValue )value).upperRangeBound_ );
				(( VNumEditField )boxEditor.getEditorComponent() ).setEmptyInputAllowed( true );
	
				( ( VComboBox )comp ).setEditor( boxEditor );
			}
			else
			{
				// For some purposes we need to associate a numeric editor even if the combo box value
				// is not range bounded, e.g. when the editable box should only contain numbers.
				if ( !( Value.isTypeRepresentedAsInt( fieldData.getType() ) ) &&
					 !( Value.isTypeRepresentedAsLong( fieldData.getType() ) ) )
				{
					if ( Value.isTypeRepresentedAsDouble( fieldData.getType() ) )
					{
						// The type of number we are representing has the decimal point and may be negative
						NumComboBoxEditor boxEditor = new NumComboBoxEditor(( VComboBox )comp );
						(( VNumEditField )boxEditor.getEditorComponent() ).setAllowNegative( fieldData.getType() != Value.typeQty );
						(( VNumEditField )boxEditor.getEditorComponent() ).setFractional( true );
						(( VNumEditField )boxEditor.getEditorComponent() ).setEmptyInputAllowed( true );
						
						( ( VComboBox )comp ).setEditor( boxEditor );
					}
					else if ( Value.isTypeRepresentedAsChar( fieldData.getType() ) )
					{
						( ( VComboBox )comp ).setEditor( new CharComboBoxEditor(( VComboBox )comp ) );
					}
				}
				else
				{
					// Integral types: only digits are allowed, bounded by the type's range
					NumComboBoxEditor boxEditor = new NumComboBoxEditor(( VComboBox )comp );
					(( VNumEditField )boxEditor.getEditorComponent() ).setEmptyInputAllowed( true );
				
					if( Value.isTypeRepresentedAsInt( fieldData.getType() ) )
					{
						(( VNumEditField )boxEditor.getEditorComponent() ).setMinimumValue( -2.147483648E09 );
				        (( VNumEditField )boxEditor.getEditorComponent() ).setMaximumValue( 2.147483647E09 );
					}
					else if( Value.isTypeRepresentedAsLong( fieldData.getType() ) )
					{
						(( VNumEditField )boxEditor.getEditorComponent() ).setMinimumValue( -9.223372036854776E18 );
					    (( VNumEditField )boxEditor.getEditorComponent() ).setMaximumValue( 9.223372036854776E18 );
					}
					
					( ( VComboBox )comp ).setEditor( boxEditor );
				}	
			}
			// The combo should not perform any selection actions as user
			// types since first character of all values in the list may be the same,
			// which is the case for numbers
			((VComboBox)comp).setAutoselectMode(false);
		} 
	}
	
    /**
     * Auxiliary function to determine whether the specified component is an editable instance of
     * VComboBox.
     *
     * @param comp Component to test.
     * @return true if this is an editable combo box.
     */
	protected static boolean isComponentEditableComboBox( Component comp )
	{
		return comp instanceof VComboBox &&
			   ((( VComboBox )comp ).isEditable() );
	}

	/**
	 * Helper method for determining whether the editor used for some field
	 * with the specified metadata returns descriptions instead of basic values
	 * which must be translated using mapping information.
	 *  
	 * @return true if this selected value has a meaningful allowed values list.
	 */
	protected static boolean needsSelectedValue( IFieldMetaData fieldData )
	{
        // date and time types are not treated as selected values
        return fieldData != null 
            && fieldData.getType() != Value.typeMultipleValueString
			&& fieldData.getType() != Value.typeUTCTimeOnly
			&&  ( fieldData instanceof BaseFieldMetaData ? 
					Value.isListValidationStyleUsed( (( BaseFieldMetaData )fieldData ).getValidation() ) : fieldData.hasValues() );
	}

	protected boolean needsSelectedValueImpl( IFieldMetaData fieldData )
	{
		return needsSelectedValue( fieldData );
	}
	
	protected Value convertToValue( Object value )
	{
		// Without metadata the Value is created with type 0.
		Value conversionResult = createNewValue(currentMetadata_ != null ? currentMetadata_.getType() : 0);

		// The abbreviation is unwrapped first, so the allowed-values check compares the raw value
		// rather than its description.
		if ( value instanceof DescriptionSelectedValue )
			value = (( DescriptionSelectedValue )value).getSelectedValueAbbreviation();
		
		// A value outside the allowed list of a restricted field is dropped and the result stays
		// empty. For example, "X" against allowed {"A","B"} yields an empty Value.
		if ((( value != null ) && (currentMetadata_ != null)) && 
			(currentMetadata_.hasOnlyAllowedValues() && 
			  (UtilityFunctions.indexOfInArray(value, currentMetadata_.getValueArray()) < 0)))
		{
			value = null;
		}
		
		if ( value != null )
		{
			try
			{
				// A value that the target type rejects is logged and cleared instead of
				// propagating, so ending the edit never throws from here.
				conversionResult.setValue( value );
			}
			catch ( RuntimeException e )
			{
                    GlobalSystem.getLogFacility().error().write( "Exception occurred while setting the value '" + value + "'" );
                    GlobalSystem.getLogFacility().error().write( e );

                    conversionResult.clear();
			}
		}
		// An empty value is left uninitialized.
		
		return conversionResult;
	}
	
	/**
	 * Helper method that configures specified time only chooser for min and max time values, as well as the list mode.
	 * If the required conditions are not satisfied, the chooser is not affected.
	 * 
	 * @param chooser VDateTimeChooser instance for which the time range and list mode have to be configured. Must not be null.
	 * @param fieldData IFieldMetaData related to the underlying data. Must not be null.
	 * @param validationStyle  Validation style used by the field metadata, only styles 2 and 7
	 * result in any functionality.  
	 */
	private static void configureTimeOnlyRange(VDateTimeChooser chooser, IFieldMetaData fieldData, int validationStyle)
	{
		if ( ( Value.isTypeRepresentedAsTimeOnly( fieldData.getType() ) ) && 
			 ( ( validationStyle == 2 ) || 
			   ( validationStyle == 7 ) ) )
		{
			Object[] values = fieldData.getValueArray(); 
			if ( values != null )
			{
				SimpleDateFormat format = new SimpleDateFormat( "h:mm:ss a z" );
				// The array has at least two slots, so dates[0] and dates[1] exist even for zero
				// or one values. Entries that fail to parse stay null. For example, 5 values give
				// slots 0 to 4: slots 0 and 1 become the range and slots 2 to 4 become the list.
				Calendar[] dates =  new Calendar[ Math.max( values.length, 2 )]; // ensures min and max slots exist
				
				// Parse all dates into a format where the actual date is the current date
				// of the system.
				for ( int i = 0; i < values.length; ++i )
				{
					Date date = null;
					
					try
					{
						// Values must print in this exact pattern with the default locale. A
						// ParseException only leaves the slot null.
						date = format.parse( values[ i ].toString() );
					}
					catch ( ParseException e ) {}
					
					if (date != null)
					{
						Date newDate = new Date();
						dates[ i ] = Calendar.getInstance( GlobalSystem.getLocalTimeZone() );
						// Each parsed time of day is moved onto the current date in the local time
						// zone, so the range compares times within a single day.
						UtilityFunctions.convertTimeOnlyToCurrentDate( date, newDate, dates[ i ], 
							GlobalSystem.getLocalTimeZone());
					}
				}
				
				//Simply set preset time range first. Then, if we are in list mode, populate the allowed list
				chooser.setPresetTimeRange( dates[ 0 ], dates[ 1 ] );
				if( validationStyle == 7 )
				{
					// Only entries after the two range slots go into the list. With two or fewer
					// values this copies an empty array.
					chooser.populateTimeComboBox( Arrays.copyOfRange( dates, 2, dates.length ));
				}
			}
		}
	}
	
	/**
	 * Combo box editor that uses a borderless numeric edit field.
	 */
	public static class NumComboBoxEditor extends BasicComboBoxEditor
	{
    	public NumComboBoxEditor( JComboBox<?> comboBox )
    	{
    		super( comboBox );
    	}

        /**
         * Returns a modified instance of the VNumEditField.
         *
         * @return Number field associated with this combo box.
         */
        @Override
        protected JTextField createEditor()
        {
            return new VNumEditField() 
            {
            	private static final long serialVersionUID = 1L; 

                /**
                 * No border shall be applied to this editor!
                 *
                 * @param border (ignored by definition)
                 */
                @Override
                public void setBorder(Border border) { }
            };
        }
	}
	
	/**
     * Combo box editor for single character values.
   	 */
    private static class CharComboBoxEditor extends BasicComboBoxEditor
    {
    	public CharComboBoxEditor( JComboBox<?> comboBox )
    	{
    		super( comboBox );
    	}

        /**
         * Returns a borderless text field that selects list items by typed characters.
         *
         * @return Text field used as the editor.
         */
        @Override
        protected JTextField createEditor()
        {
            return new JTextField()
            {
            	private static final long serialVersionUID = 1L;
                /**
                 * No border shall be applied to this editor!
                 *
                 * @param border (ignored by definition)
                 */
                @Override
                public void setBorder(Border border) { }
 
            	// Only key presses are handled; letters and digits select a matching item
            	// or replace the text with the typed character
            	@Override
            	protected void processKeyEvent(KeyEvent e)
                {
            		char keyChar = e.getKeyChar();
                    // Only KEY_PRESSED is handled. KEY_TYPED and KEY_RELEASED events are dropped,
                    // so the field never inserts typed characters itself, and text changes only
                    // through setText or bindings run on key press.
                    if ( e.getID() == KeyEvent.KEY_PRESSED )
                    {
                    	if ( Character.isDigit(keyChar) || Character.isLetter(keyChar)) 
                    	{
                    		// If no list item matches the character, the text is replaced by that
                    		// single character, so the field holds at most one typed character.
                    		if (!comboBox_.selectWithKeyChar(keyChar))
                    		{
                    			this.setText(String.valueOf(keyChar));
                    		} 
                    	}
                    	else
                    	{
                    		super.processKeyEvent(e);
                    	}
                    }
                }
            };
        }
    }
	
	/**
	 * Combo box editing component capable of returning a selected value
	 * associated with an editable description model.
	 */
	public static class VEditableSelectedValueEditor extends VComboBoxEditor
	{
    	private static final long serialVersionUID = 1L;

		public VEditableSelectedValueEditor()
		{
			this( new VComboBox() );
		}

		public VEditableSelectedValueEditor( JComboBox<?> comboBox )
		{
			super( comboBox );
			// The combo is made editable after the superclass constructor has run.
			comboBox.setEditable( true );
		}
		
	    /**
	     * Overriding default implementation to put the value text into the editor field.
	     * 
	     * @see VComboBoxEditor#getTableCellEditorComponent(JTable, Object, boolean, int, int)
	     */
	    @Override
	    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column)
	    {
			JComboBox combo = ( JComboBox )super.getTableCellEditorComponent( table, value, isSelected, row, column ); 
	    	
	    	if ( value != null )
	    	{
	    		Component editor = combo.getEditor().getEditorComponent();
	    	
	    		// Note: we do not set the text into VNumEditField here because it transforms whatever
	    		// text we set into numeric format.
	    		if (( editor instanceof JTextField ) &&
	    			!( editor instanceof VNumEditField ))
	    		{
	    			(( JTextField )editor ).setText( value.toString() );
	    		}

	    		if ( editor instanceof VNumEditField )
	    		{
	    			// The combo should not perform any selection actions as user
					// types since first character of all values in the list may be the same,
					// which is the case for numbers
					((VComboBox)getComponent()).setAutoselectMode(false);
	    		}
	        }
	    	
	    	return combo;
	    }
				
		/**
		 * @return DescriptionSelectedValue
		 * @see javax.swing.CellEditor#getCellEditorValue()
		 */
		@Override
		public Object getCellEditorValue()
		{
			return VDefaultValueEditorComponent.VEditableSelectedValueEditor.getValueFromEditor( (DescriptionSelectedValue)super.getCellEditorValue(), ( JComboBox )getComponent() );
		}
		
	}
	
	/**
	 * Combo box selected value which has an associated editable input value.
	 * Allows the object handling this value to give the user some freedom to
	 * just type value and see what happens.
	 */
	public static class EditableDescriptionSelectedValue extends DescriptionSelectedValue
	{
		/**
		 * Editable representation of this value, can be null and is only relevant for some
		 * editors regardless. Only null if it was never set.
		 */
		protected Object editableValue_ = null;
		
		public EditableDescriptionSelectedValue( Iterator<Object> valuesIterator, Iterator<String> aliasesIterator , Iterator<Object> descriptionsIterator, int presentationMode, IFieldMetaData.SortMode sortMode )
		{
			super(  valuesIterator, aliasesIterator, descriptionsIterator, presentationMode, sortMode );
		}
		
		/**
		 * Set represented editable value.
		 * The editable value is the value that appears in a combo box editor when it is opened.
		 *
		 * @param editableValue Description editor value.
		 */
		public void setEditableValue( Object editableValue )
		{
			editableValue_ = editableValue;
		}

		/**
		 * Get represented editable value. 
		 *
		 * @return Editable value to use while the editor is open.
		 */
		public Object getEditableValue()
		{
			return editableValue_;
		}

		/**
		 * Overridden to make sure the editable value gets also updated when the underlying selected
		 * value abbreviation is changed. 
		 * 
		 * @see #setSelectedValueAbbreviation
		 */
		@Override
		public void setSelectedValueAbbreviation( String abbrValue_ )
		{
			super.setSelectedValueAbbreviation( abbrValue_ );
			// Keeps the editable value equal to the abbreviation so both show the same text when
			// the editor opens.
			setEditableValue( abbrValue_ );
		}
		
		/**
		 * Returns a string representation of this object.
		 *
		 * @return Current selected value stringification result if this field not empty, otherwise the editable value.
		 */
		@Override
		public String toString()
		{
			String result = super.toString();
			// When the superclass gives an empty string, the editable value must have been set.
			// Otherwise it is null here.
			return result.isEmpty() ? getEditableValue().toString() : result;   
		}
	}

	/**
	 * Editable selected value whose list is bounded by the range described in
	 * the field metadata.
	 */
	public static class RangeDescriptionSelectedValue extends EditableDescriptionSelectedValue
	{
		/**
		 * Metadata describing the range.
		 */
		protected BaseFieldMetaData metaData_ = null;

		/**
		 * Boundaries of the range this value represents are stored here in double format.
		 * Default state is non-limited.  
		 */
		double lowerRangeBound_ = Double.NaN;
		double upperRangeBound_ = Double.NaN;
		
		/**
		 * Reflects whether the range bounds and all values can be parsed into doubles.
		 * Starts as "true" and is cleared while parsing.
		 */
		boolean allValuesNumeric_ = true;

		/**
		 * Constructor. Parameters correspond to "DescriptionSelectedValue".
		 *
		 * @param metaData Metadata from which bounds are taken.
		 */
		public RangeDescriptionSelectedValue( 
				BaseFieldMetaData metaData, Iterator<Object> valuesIterator, Iterator<String> aliasesIterator, Iterator<Object> descriptionsIterator, int presentationMode, IFieldMetaData.SortMode sortMode )
		{
			// No need to construct the list the first time around
			super( null, null, null, presentationMode, sortMode );
			
			// metaData_ must be assigned before fillPairList, which reads the bounds from it. This
			// is why the super constructor gets null iterators.
			metaData_ = metaData;
			fillPairList( valuesIterator, aliasesIterator, descriptionsIterator, presentationMode, sortMode );
		}
		
		/**
		 * Fills the pair list and sorts it.
		 */
		protected void fillPairList( Iterator<Object> valuesIterator, Iterator<String> aliasesIterator, Iterator<Object> descriptionsIterator, int presentationMode, IFieldMetaData.SortMode sortMode )
		{
			// Cleared first so a repeated fill does not append duplicates.
			values_.clear();

			// Retrieve bounds from base metadata.
			final Object lowerBound = metaData_.getLowerRangeValue();
			final Object upperBound = metaData_.getUpperRangeValue();				
			
			// See whether the lower and the upper bounds given are numeric at all.
			try
			{
				// If the lower bound parses but the upper does not, lowerRangeBound_ keeps its
				// parsed value, upperRangeBound_ keeps its previous value, and the value is marked
				// non-numeric. NaN means no bound.
				lowerRangeBound_ = lowerBound != null ?
					Double.parseDouble( lowerBound.toString() ) : Double.NaN;
				upperRangeBound_ = upperBound != null ?
					Double.parseDouble( upperBound.toString() ) : Double.NaN;
			}						
			catch( NumberFormatException pe )
			{
				allValuesNumeric_ = false;
			}
			
			// Go through the list in search of other non-numeric values.							
			if ( allValuesNumeric_ )
			{
				// The values are cached so that they can be iterated again below.
				List l = new ArrayList();
				
				while( valuesIterator.hasNext() )
				{
					Object valueObj = valuesIterator.next();

					if( allValuesNumeric_ )
					{
						try
						{	
							Double.parseDouble( valueObj.toString() );
						}						
						catch( NumberFormatException pe )
						{
							allValuesNumeric_ = false;
						}
					}
					
					l.add( valueObj );
				}
				valuesIterator = l.iterator();
			}

			if ( allValuesNumeric_ )
			{
				// For numeric values, presentation modes 0 and 2 are replaced by mode 3.
				if (( presentationMode == 0 ) || 
					( presentationMode == 2 ))
				{
					// The remapped mode is the one stored in every pair below, so numeric range
					// lists never use modes 0 or 2.
					presentationMode = 3;
				}
			}
			
			while( valuesIterator.hasNext() )
			{
				Object valueObj = valuesIterator.next();
				// Aliases and descriptions are matched to values by position. A missing alias
				// becomes null, and a missing description falls back to the value itself.
				String valueAliasObj = aliasesIterator != null && aliasesIterator.hasNext() ? aliasesIterator.next() : null;
				Object valueDescription = descriptionsIterator != null && descriptionsIterator.hasNext() ? descriptionsIterator.next() : valueObj;
				
				ObjectPair pair = new ObjectPair( valueObj, valueAliasObj, valueDescription != null ? valueDescription.toString() : null, presentationMode, sortMode );
				values_.add( pair );
			}
			
			// Numeric values are sorted by number; otherwise the bounds come first.
			Collections.sort(
				values_, new Comparator<ObjectPair>()
				{
					@Override
					public int compare( ObjectPair a, ObjectPair b )
					{
						// Inside this branch sortMode is never NONE, so the ternary below always
						// takes its first arm and numeric lists are always ascending. A null
						// sortMode also counts as sorting here.
						if (allValuesNumeric_ && sortMode != IFieldMetaData.SortMode.NONE)
						{
							// Parsing on every comparison cannot throw, because allValuesNumeric_
							// being true means every value already parsed as a double.
							Double doubleA = Double.valueOf(a.getValue().toString());
							Double doubleB = Double.valueOf(b.getValue().toString());
							return sortMode != IFieldMetaData.SortMode.NONE ? doubleA.compareTo(doubleB) : doubleB.compareTo(doubleA);
						}
						else
						{
							// Bounds are recognised by reference, not by equals(). Only list
							// entries that are the very objects returned by getLowerRangeValue and
							// getUpperRangeValue count as bounds. The lower bound sorts first, the
							// upper second, and everything else follows in ObjectPair order.
							boolean aIsBound = ( a.getValue() == lowerBound || a.getValue() == upperBound ) ? true : false;
							boolean bIsBound = ( b.getValue() == lowerBound || b.getValue() == upperBound ) ? true : false;
							
							if( !aIsBound && bIsBound )
								return 1;
							
							if( aIsBound && !bIsBound )
								return -1;
							
							if ( aIsBound && bIsBound )
							{
								return a.getValue() == lowerBound ? -1 : 1;
							}
							else return a.compareTo( b );
						}
					}
				}
			);
		}
	}
	
	
}
