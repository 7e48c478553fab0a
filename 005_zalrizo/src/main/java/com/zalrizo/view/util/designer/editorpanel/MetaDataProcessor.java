/*
 * Turns a field's metadata into an ordered map of designer property names to values.
 * getPropertiesFromMetaData is the entry point: it looks at the field type and validation and
 * merges the results of the numeric, dictionary, date-time and table steps, then adds Text last.
 * Every write goes through putProperty, which applies the optional editableProperties filter, so a
 * null filter keeps everything. Validation and sort mode are read only from BaseFieldMetaData, so
 * other IFieldMetaData implementations get no range, IsEditable or precision properties.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.Configurator;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.tabledata.DefaultNameMapping;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.SelectedValueUtil;
import com.zalrizo.view.util.TableModelFieldMetaData;
import com.zalrizo.view.util.designer.specificprops.DateTimeStylePropertyMetaData;

import java.util.Set;

public class MetaDataProcessor {
	
	/**
	 * Passes no filter, so putProperty keeps every property the metadata produces.
	 */
	public OrderedMap<String, Object> getPropertiesFromMetaData(IFieldMetaData metaData) {
		return getPropertiesFromMetaData(metaData, null);		
	}
	
	/**
	 * Maps each array value to the string form of its description and skips values whose
	 * description is null; for values [A, B] where only A has a description, the result holds A
	 * alone. The declared return type is Object, but the result is always a Configurator.
	 */
	public static Object getDictionaryFromValueArray(
			Object[] valueArray,
			StringUtilityFunctions.Function<Object, Object> descriptionProvider) {
		Configurator<Object, String> dictionary = new Configurator<Object, String>();
		for (Object value : valueArray) {
			Object description = descriptionProvider.apply(value);
			if (description != null) {
				dictionary.put(value, description.toString());
			}
		}
		return dictionary;		
	}	

	/**
	 * A null metaData gives an empty map rather than an exception.
	 */
	protected OrderedMap<String, Object> getPropertiesFromMetaData(IFieldMetaData metaData, Set<String> editableProperties) {
		OrderedMap<String, Object> properties = new OrderedMap<String, Object>();
		if (metaData != null) {
			int fieldType = metaData.getType(); 
			if (Value.isTypeNumeric(fieldType)) {
				properties.putAll(extractNumericProperties(metaData, editableProperties));
			}
			// A dictionary is offered when list validation is used or when the metadata carries
			// values.
			if (isValidationList(metaData) || metaData.hasValues()) {
			    putProperty("Dictionary", getDictionaryFromMetaData(metaData), properties, editableProperties);
			    if (isValidationList(metaData)) {
					// IsEditable is true only for open-value-list and range-and-value-list
					// validations; every other list validation gives false.
					putProperty("IsEditable", Value.valueOf(isValidationOpenList(metaData) || isValidationRangeList(metaData)), properties, editableProperties);
			    }
				// A null sort mode counts as sorted, as does ASCENDING; metadata that is not a
				// BaseFieldMetaData always ends up here with null.
				IFieldMetaData.SortMode sortMode = isInstanceOfBaseFieldMetaData(metaData) ? ((BaseFieldMetaData)metaData).getSortMode() : null;
				putProperty("IsSorted", Value.valueOf(sortMode == null || sortMode == IFieldMetaData.SortMode.ASCENDING), properties, editableProperties);
			}
			if (Value.isTypeRepresentedAsTimeOnly(fieldType) || Value.isTypeRepresentedAsDate(fieldType) || Value.isTypeRepresentedAsMonthYear(fieldType) || Value.isTypeRepresentedAsTime(fieldType)) {
				properties.putAll(extractDateTimeProperties(metaData, editableProperties));
			}
			// Type 23 gets a Dictionary even without list validation or values; when the branch
			// above already added one, the same name is put again.
			if (fieldType == 23) {
				putProperty("Dictionary", getDictionaryFromMetaData(metaData), properties, editableProperties);
			}
			if (metaData instanceof TableModelFieldMetaData) {
				OrderedMap<String, Object> tableModelsProperties = extractTableProperties((TableModelFieldMetaData)metaData, editableProperties);
				// extractTableProperties can return null or an empty map, hence the check before
				// merging.
				if (tableModelsProperties != null && !tableModelsProperties.isEmpty()) {
					properties.putAll(tableModelsProperties);
				}
			}
			putProperty("Text", getFieldIdFromMetaData(metaData), properties, editableProperties);			
		}
		return properties;
	}
	
	protected String getFieldIdFromMetaData(IFieldMetaData metaData) {
	    return metaData.getIdentifier().toString();
    }

    /**
     * Metadata that is not a BaseFieldMetaData yields only IsNumeric and IsFractional, because the
     * range, negativity and precision properties need its validation settings.
     */
    protected OrderedMap<String, Object> extractNumericProperties(IFieldMetaData metaData, Set<String> editableProperties) {
		OrderedMap<String, Object> properties = new OrderedMap<String, Object>();
		putProperty("IsNumeric", Value.valueOf(true), properties, editableProperties);
		putProperty("IsFractional", Value.valueOf(Value.isTypeRepresentedAsDouble(metaData.getType())), properties, editableProperties);
		if (isInstanceOfBaseFieldMetaData(metaData)) {
			double minimum = Double.NaN;
			double maximum = Double.NaN;
			// Precision starts at 4 and only grows, to the larger fraction-digit count of either
			// bound.
			int decimalPrecision = 4;
			BaseFieldMetaData baseFieldMetaData = (BaseFieldMetaData)metaData;
			int validation = baseFieldMetaData.getValidation();
			// Negatives are allowed unless validation is non-negative or positive or the type is qty. A negative
			// range bound read below allows them again.
			boolean allowNagative = (validation != Value.validationNonNegative)
					&& (validation != Value.validationPositive)
					&& (metaData.getType() != Value.typeQty);
			// Range bounds are read only for range validations.
			if ((baseFieldMetaData.getValidation() == Value.validationRange) || (baseFieldMetaData.getValidation() == Value.validationRangeAndValueList)) {
				Object lower = baseFieldMetaData.getLowerRangeValue();
				if (lower != null) {
					// The bound is parsed from its string form, so a non-numeric bound makes
					// Double.valueOf throw NumberFormatException. Example: a qty field with range
					// validation and lower bound -2.5 gets minimum -2.5 and allowNagative switched
					// back on.
					minimum = Double.valueOf(lower.toString()); 
					allowNagative |= minimum < 0; 
					int fdigits = UtilityFunctions.getFractionDigitsFor(minimum);
					if (fdigits > decimalPrecision) {
						decimalPrecision = fdigits;
					}
				}
				Object upper = baseFieldMetaData.getUpperRangeValue();
				if (upper != null) {
					maximum = Double.valueOf(upper.toString()); 
					allowNagative |= maximum < 0;
					int fdigits = UtilityFunctions.getFractionDigitsFor(maximum);
					if (fdigits > decimalPrecision) {
						decimalPrecision = fdigits;
					}
				}
			}
			// AllowZeroForNonNegatives is written only when no lower bound was read and validation
			// is 5; otherwise the property is absent.
			if (Double.isNaN(minimum) && (validation == 5)) {
				putProperty("AllowZeroForNonNegatives", Value.valueOf(false), properties, editableProperties);
			}
			// Bounds that were not read stay NaN instead of being left out, so Minimum and Maximum
			// are present for every BaseFieldMetaData unless filtered.
			putProperty("Minimum", minimum, properties, editableProperties);
			putProperty("Maximum", maximum, properties, editableProperties);			
			putProperty("AllowNegative", Value.valueOf(allowNagative), properties, editableProperties);
			putProperty("Decimal Precision", decimalPrecision, properties, editableProperties);
		}
		return properties;
	}

	protected Object getDictionaryFromMetaData(final IFieldMetaData fieldMetaData) {
		return getDictionaryFromValueArray(fieldMetaData.getValueArray(), new StringUtilityFunctions.Function<Object, Object>() {
			@Override
			public Object apply(Object value) {
				return fieldMetaData.getValueDescription(value);
			}
		});
	}

	protected OrderedMap<String, Object> extractDateTimeProperties(IFieldMetaData metaData, Set<String> editableProperties) {
		OrderedMap<String, Object> properties = new OrderedMap<String, Object>();
		int fieldType = metaData.getType();
		// Time Only is the default and the first matching test wins, so a type matching several
		// tests gets the earlier style; month-year and time types both get Date and Time.
		String styleDescription = "Time Only";
		if (Value.isTypeRepresentedAsTimeOnly(fieldType)) {
			styleDescription = "Time Only";
		} else if (Value.isTypeRepresentedAsDate(fieldType)) {
			styleDescription = "Date Only";				
		} else if (Value.isTypeRepresentedAsMonthYear(fieldType) || Value.isTypeRepresentedAsTime(fieldType)) {
			styleDescription = "Date and Time";
		}
		putProperty(
				"DateTime Style",
				SelectedValueUtil.createValue(DateTimeStylePropertyMetaData.VALUES.keySet(), styleDescription),
				properties,
				editableProperties);
		return properties;
	}

	/**
	 * Returns null when the table model has neither fields metadata nor a name mapping; otherwise
	 * it returns a map with whichever is present, which the filter can still leave empty.
	 */
	protected OrderedMap<String, Object> extractTableProperties(TableModelFieldMetaData tableModelMetaData, Set<String> editableProperties) {
		IFieldsMetaData tableMetaData = tableModelMetaData.getTableFieldsMetaData();
		DefaultNameMapping nameMapping = tableModelMetaData.getNameMapping();
		OrderedMap<String, Object> properties = null;
		if (tableMetaData != null || nameMapping != null) {
			properties = new OrderedMap<String, Object>();
			if (tableMetaData != null) {
				putProperty("Fields MetaData", tableMetaData, properties, editableProperties);
			}
			if (nameMapping != null) {
				// The mapping is stored in its configurator form, not as the DefaultNameMapping
				// itself.
				putProperty("Name Mapping", nameMapping.configuratorValue(), properties, editableProperties);
			}
		}
		return properties;
	}
	
	protected boolean isInstanceOfBaseFieldMetaData(IFieldMetaData metaData) {
		return metaData instanceof BaseFieldMetaData;
	}

	protected boolean isValidationOpenList(IFieldMetaData metaData) {
		return isInstanceOfBaseFieldMetaData(metaData) && ((BaseFieldMetaData)metaData).getValidation() == Value.validationOpenValueList;
	}

	protected boolean isValidationRangeList(IFieldMetaData metaData) {
		return isInstanceOfBaseFieldMetaData(metaData) && ((BaseFieldMetaData)metaData).getValidation() == Value.validationRangeAndValueList;
	}

	protected boolean isValidationList(IFieldMetaData metaData) {
		return 	isInstanceOfBaseFieldMetaData(metaData) && Value.isListValidationStyleUsed(((BaseFieldMetaData)metaData).getValidation());
	}

	/**
	 * Names missing from a non-null editableProperties are dropped without notice; the method is
	 * final, so subclasses cannot change this filtering.
	 */
	protected final void putProperty(String name, Object value, OrderedMap<String, Object> properties, Set<String> editableProperties) {
		if (editableProperties == null || editableProperties.contains(name)) {
			properties.put(name, value);
		}
	}

}
