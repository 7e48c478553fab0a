/*
 * Decides which presentation types the designer offers for a field. getApplicablePresentationTypes
 * starts every result with the label presentation. It then follows only the first branch that
 * matches the data type, allowed values, validation kind or metadata class, adds the numeric edit
 * combo for open numeric fields with valid values, and finally appends the custom types registered
 * for the field's identifier. The single shared instance holds that registry, so registrations
 * made through getInstance apply to every later lookup. presentationIncludesFieldLabel tells, by
 * name, whether a presentation shows the field label itself.
 */
package com.zalrizo.view.util.designer.editorpanel;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.NestedDataFieldMetaData;
import com.zalrizo.view.util.TableModelFieldMetaData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class provides presentation options for a field according to the value
 * range it can accommodate and its system or custom presentation type.
 */
public class PresentationTypeProvider {
    /**
     * Names of the presentation types that presentationIncludesFieldLabel reports as showing the
     * field label inside their own component, matched against getName().
     */
    private static final String[] fieldLabelTypeNames = { SimpleRadioButtonPresentation.NAME,
            SimpleCheckBoxPresentation.NAME };

    /**
     * Created lazily by getInstance and then reused, so the custom registry below is shared by all
     * callers.
     */
    private static PresentationTypeProvider instance = null;
    
    /**
     * Custom presentation arrays keyed by the field identifier's string form; lookups in
     * getApplicablePresentationTypes use the same key.
     */
    private Map<String, IFieldPresentationType[]> customFieldPresentations = new HashMap<String, IFieldPresentationType[]>();
    
    private PresentationTypeProvider() {
    }

    public static PresentationTypeProvider getInstance() {
        // The first call creates the instance, and each later call returns that same object.
        if(instance == null) {
            instance = new PresentationTypeProvider();
        }
        return instance;
    }

    /**
     * Register custom presentation types for field with specified identifier.
     * 
     * @param identifier field identifier.
     * @param presentationTypes Array of custom presentation types.
     */
    public void registerCustomFieldPresentations(String identifier, IFieldPresentationType[] presentationTypes) {
        // Registering again for the same identifier replaces the earlier array rather than merging
        // with it.
        customFieldPresentations.put(identifier, presentationTypes);
    }

    /**
     * Returns all applicable presentation types.
     * 
     * @param fieldMetaData Metadata of field.
     * @return Array of applicable presentation types.
     */
    public IFieldPresentationType[] getApplicablePresentationTypes(IFieldMetaData fieldMetaData) {
        List<IFieldPresentationType> result = new ArrayList<IFieldPresentationType>();
        // The label presentation is always first, whatever the field type, so the result is never
        // empty.
        result.add(new LabelPresentationType());

        int dataType = fieldMetaData.getType();
        // The metadata must be a BaseFieldMetaData, or this cast throws ClassCastException; the
        // same cast is repeated before the numeric edit combo check.
        int validation = ((BaseFieldMetaData) fieldMetaData).getValidation();
        // Only the first matching branch runs, so a boolean field never reaches the allowed-values
        // checks, and a string field with a value-list validation gets only the combo box and
        // list.
        if(dataType == Value.typeBoolean) {
            result.add(new SimpleCheckBoxPresentation());
            result.add(new SimpleRadioButtonPresentation());
            result.add(new SimpleComboBoxPresentation());
            result.add(new SingleSelectionListPresentation());
        } else if(fieldMetaData.hasOnlyAllowedValues()) {
            result.add(new RadioGroupPresentation());
            result.add(new SimpleComboBoxPresentation());
            result.add(new SingleSelectionListPresentation());
            // Example: 2 allowed values add the slider and the check box, 1 adds the check box but
            // no slider, and 3 or more add the slider only.
            int valuesCount = fieldMetaData.getValueArray().length;
            if(valuesCount > 1) {
                result.add(new SimpleSliderPresentation());
            }
            if(valuesCount == 1 || valuesCount == 2) {
                result.add(new SimpleCheckBoxPresentation());
            }
        } else if(validation == Value.validationMultipleValueString) {
            result.add(new MultipleValueComboPanelPresentationType());
            result.add(new MultipleValueStringPresentationType());
            result.add(new CheckBoxGroupPresentation());
            result.add(new MultiSelectionListPresentation());
        } else if(validation == Value.validationValueList ||
                  validation == Value.validationOpenValueList ||
                  validation == Value.validationRangeAndValueList) {
            result.add(new SimpleComboBoxPresentation());
            result.add(new SingleSelectionListPresentation());
        } else if(fieldMetaData instanceof TableModelFieldMetaData) {
            result.add(new SimpleTablePresentation());
        } else if(fieldMetaData instanceof NestedDataFieldMetaData) {
            result.add(new LayoutPanelPresentation());
        } else if(Value.isTypeRepresentedAsString(dataType)) {
            result.add(new SimpleTextFieldPresentation());
            result.add(new SimpleTextAreaPresentation());
            result.add(new SimpleComboBoxPresentation());
            result.add(new SingleSelectionListPresentation());
        } else if(Value.isTypeNumeric(dataType) &&
                  (validation == Value.validationRange ||
                   validation == Value.validationNonNegative ||
                   validation == Value.validationPositive ||
                   validation == Value.validationNone)) {
            result.add(new SimpleNumEditFieldPresentation());
            result.add(new SimpleSpinnerPresentation());
            // The double spinner is offered only for double-represented types, alongside the plain
            // spinner.
            if(Value.isTypeRepresentedAsDouble(dataType)) {
                result.add(new SimpleDoubleSpinnerPresentation());
            }
            result.add(new SimpleComboBoxPresentation());
            result.add(new SingleSelectionListPresentation());
        } else if(Value.isTypeRepresentedAsTimeOnly(dataType) ||
                  Value.isTypeRepresentedAsDate(dataType) ||
                  Value.isTypeRepresentedAsMonthYear(dataType) ||
                  Value.isTypeRepresentedAsTime(dataType)) {
            result.add(new SimpleDateTimePresentation());
        }

        // Checked after the branch chain, so the numeric edit combo can appear next to any of the
        // branch results.
        if(((BaseFieldMetaData) fieldMetaData).isOpenNumericFieldWithValidValues()) {
            result.add(new NumEditComboBoxPresentation());
        }

        // The identifier is converted with toString to match the keys used at registration; a
        // field with no registration yields null and adds nothing.
        IFieldPresentationType[] customPresentations = 
                customFieldPresentations.get(fieldMetaData.getIdentifier().toString());
        if((customPresentations != null) && (customPresentations.length > 0)) {
            for(IFieldPresentationType presentationType : customPresentations) {
                // Skips any type that equals one already in the list, including an earlier entry
                // of the same custom array.
                if(!result.contains(presentationType)) {
                    result.add(presentationType);
                }
            }
        }

        return result.toArray(new IFieldPresentationType[result.size()]);
    }

    /**
     * Returns true if field presentation includes both label and editor components.
     * 
     * @param fieldPresentation Presentation type to be inquired.
     * @return True if presentation includes both label and editor
     *         components; otherwise, false.
     */
    public boolean presentationIncludesFieldLabel(IFieldPresentationType fieldPresentation) {
        // A null presentation gives false; otherwise its name must appear in fieldLabelTypeNames,
        // e.g. "Check Box" gives true and "Combo Box" gives false.
        return (fieldPresentation != null) && (UtilityFunctions.indexOfInArray(fieldPresentation.getName(),
                fieldLabelTypeNames) >= 0);
    }
}
