package com.zalrizo.view.defaulting.util;

import com.zalrizo.util.Configurator;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.AbstractActionSpec;
import com.zalrizo.view.action.IActionSpec;

import java.util.Arrays;

/**
 * Spec of <code>SaveConditionalDefaultingAction</code>.
 */
public class SaveConditionalDefaultingActionSpec extends AbstractActionSpec {
    private String templateResourceUrl;
    private String templateResourceId;
    /**
     * Values captured for these fields identify which existing rule row an invocation updates.
     */
    private String[] fieldNamesToCaptureAsCondition;
    private String[] fieldNamesToCreateSetActions;
    /**
     * Unlike the other arrays, this one defaults to an empty array, so with no clear fields
     * configured every null value is dropped.
     */
    private String[] fieldNamesToCreateClearActions = EmptyArrays.STRING_ARRAY;
    /**
     * Paired by index with fieldNamesToCreateSetActions. An entry equal to "$(field)" reads the
     * raw value; any other text is formatted as a template.
     */
    private String[] fieldValueTemplatesToCreateSetActions;
    /**
     * When set, the named provider supplies the set-field names, and each of its fields uses its
     * own placeholder as template.
     */
    private String fieldNamesToCreateSetActionsProviderClass;
    /**
     * Copied into the provider's parameter map along with an "ActionEvent" entry.
     */
    private Configurator<String,String> fieldProviderParams;
    private String metadataName;


    public String getTemplateResourceUrl() {
        return templateResourceUrl;

    }

    /**
     * Setters are package-private, so only code in this package fills a spec.
     */
    void setTemplateResourceUrl(String xmlMapUrl) {
        this.templateResourceUrl = xmlMapUrl;
    }

    public String getTemplateResourceId() {
        return templateResourceId;
    }

    public void setTemplateResourceId(String xmlMapId) {
        this.templateResourceId = xmlMapId;
    }

    /**
     * Returns the stored array, not a copy.
     */
    public String[] getFieldNamesToCaptureAsCondition() {
        return fieldNamesToCaptureAsCondition;
    }

    void setFieldNamesToCaptureAsCondition(String[] fieldNamesToCaptureAsCondition) {
        this.fieldNamesToCaptureAsCondition = fieldNamesToCaptureAsCondition;
    }

    /**
     * Field names which have set actions. Field names with set actions will be available for user pick-up to enforce defaulting
     */
    public String[] getFieldNamesToCreateSetActions() {
        return fieldNamesToCreateSetActions;
    }

    void setFieldNamesToCreateSetActions(String[] fieldNamesToCreateSetActions) {
        this.fieldNamesToCreateSetActions = fieldNamesToCreateSetActions;
    }

    /**
     * Field names  which have clear actions. Field names  with clear actions will be available for user pick-up to enforce clearing
     */
    public String[] getFieldNamesToCreateClearActions() {
        return fieldNamesToCreateClearActions;
    }

    void setFieldNamesToCreateClearActions(String[] fieldNamesToCreateClearActions) {
        this.fieldNamesToCreateClearActions = fieldNamesToCreateClearActions;
    }

    /**
     * Field names linked to templates to build field values dynamically when action executed
     */
    public String[] getFieldValueTemplatesToCreateSetActions() {
        return fieldValueTemplatesToCreateSetActions;
    }

    void setFieldValueTemplatesToCreateSetActions(String[] fieldValueTemplatesToCreateSetActions) {
        this.fieldValueTemplatesToCreateSetActions = fieldValueTemplatesToCreateSetActions;
    }

    /**
     * Class name of the field names provider (implementation of <IFieldNamesProvider>) to use providing the field names list (with set defaulters) and templates.
     * If specified, it overrides getFieldNamesToCreateSetActions() and getFieldValueTemplatesToCreateSetActions() behavior
     */
    public String getFieldNamesToCreateSetActionsProviderClass() {
        return fieldNamesToCreateSetActionsProviderClass;
    }

    void setFieldNamesToCreateSetActionsProviderClass(String fieldNamesToCreateSetActionsProviderClass) {
        this.fieldNamesToCreateSetActionsProviderClass = fieldNamesToCreateSetActionsProviderClass;
    }

    /**
      *
      * @return fields provider params to initialize field provider with. It also allows to pass  ActionEvent through map again to be used as parameter somehow by field provider to return fields according to template for example
      */

    public Configurator<String,String> getFieldProviderParams() {
        return fieldProviderParams;
    }

    void setFieldProviderParams(Configurator<String,String> fieldProviderParams) {
        this.fieldProviderParams = fieldProviderParams;
    }

    public String getMetadataName() {
        return metadataName;
    }

    void setMetadataName(String metaDataName) {
        this.metadataName = metaDataName;
    }

    /**
     * Determine whether another spec is identical to this spec.
     * <p>Subclasses should override this method to compare the subclass fields.
     *
     * @param otherSpec the other spec
     * @return true if the specs match; false otherwise
     */
    @Override
    public boolean equalsTo(IActionSpec otherSpec) {
        // Base spec fields are compared first; a mismatch there ends the check.
        if ( ! super.equalsTo(otherSpec)) {
            return false;
        }
        if (otherSpec instanceof SaveConditionalDefaultingActionSpec) {
            // Arrays are compared element by element; the provider class, params and metadata name
            // go through UtilityFunctions.eq.
            return templateResourceUrl.equals(((SaveConditionalDefaultingActionSpec) otherSpec).getTemplateResourceUrl()) &&
                   templateResourceId.equals(((SaveConditionalDefaultingActionSpec) otherSpec).getTemplateResourceId()) &&
                   Arrays.equals(fieldNamesToCaptureAsCondition, ((SaveConditionalDefaultingActionSpec) otherSpec).getFieldNamesToCaptureAsCondition()) &&
                   Arrays.equals(fieldNamesToCreateSetActions, ((SaveConditionalDefaultingActionSpec) otherSpec).getFieldNamesToCreateSetActions()) &&
                   Arrays.equals(fieldNamesToCreateClearActions, ((SaveConditionalDefaultingActionSpec) otherSpec).getFieldNamesToCreateClearActions()) &&
                   Arrays.equals(fieldValueTemplatesToCreateSetActions, ((SaveConditionalDefaultingActionSpec) otherSpec).getFieldValueTemplatesToCreateSetActions()) &&
                   UtilityFunctions.eq(fieldNamesToCreateSetActionsProviderClass,((SaveConditionalDefaultingActionSpec) otherSpec).getFieldNamesToCreateSetActionsProviderClass())&&
                   UtilityFunctions.eq(fieldProviderParams,((SaveConditionalDefaultingActionSpec) otherSpec).getFieldProviderParams()) &&
                   UtilityFunctions.eq(metadataName, ((SaveConditionalDefaultingActionSpec) otherSpec).getMetadataName());

        }
        return false;
    }

    @Override
    public String toString() {
        return "SaveConditionalDefaultingActionSpec{" +
                "templateResourceUrl_='" + templateResourceUrl + '\'' +"templateResourceId_='" + templateResourceId + '\'' +
                ", fieldNamesToCaptureAsCondition_=" + Arrays.toString(fieldNamesToCaptureAsCondition) +
                ", fieldNamesToCreateSetActions_=" + Arrays.toString(fieldNamesToCreateSetActions) +
                ", fieldNamesToCreateClearActions_=" + Arrays.toString(fieldNamesToCreateClearActions) +
                ", fieldValueTemplatesToCreateSetActions_=" + Arrays.toString(fieldValueTemplatesToCreateSetActions) +
                ", fieldNamesToCreateSetActionsProviderClass_=" + fieldNamesToCreateSetActionsProviderClass +
                ", fieldProviderParams_=" + fieldProviderParams +
                ", metaDataName_=" + metadataName +
                "}";
    }
}
