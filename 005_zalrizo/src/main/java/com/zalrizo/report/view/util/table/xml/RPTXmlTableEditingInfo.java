/*
 * Reads and writes per-field editing rules kept in Field child elements. The rules cover whether a
 * field is editable, auto-capitalized or searched case-sensitively, which custom editor and
 * value-change confirmer classes it uses, and its valid values. Load lets the base class read its
 * own part first, then registers each Field through addFieldInfo and each of its Value children
 * through addFieldValidValueInfo. Save mirrors this but writes a Field only when something differs
 * from the load defaults, and it writes only the values marked hidden. CustomFieldEditorDescriptor
 * keeps the class names read from XML and creates the editor or confirmer when asked.
 */
package com.zalrizo.report.view.util.table.xml;

import com.zalrizo.report.view.util.table.IRPTTableEditingInfo;
import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.report.view.util.table.RPTTableEditingInfo;
import com.zalrizo.util.DefaultValueConverter;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import javax.annotation.CheckForNull;
import javax.swing.table.TableCellEditor;

public class RPTXmlTableEditingInfo extends RPTTableEditingInfo {
    
    /** Editing field element */
    protected static final String ELEMENT_EDITING_FIELD = "Field";

    protected static final String ATTRIBUTE_EDITING_FIELD_ID                 = "id";

    protected static final String ATTRIBUTE_EDITING_FIELD_EDITABLE ="editable";
    
    protected static final String ATTRIBUTE_EDITING_FIELD_CAPITALIZE ="capitalize";
    
    protected static final String ATTRIBUTE_EDITING_FIELD_CUSTOM_EDITOR_IMPL_CLASS ="editorImplClass";

    protected static final String ATTRIBUTE_VALUE_CHANGE_CONFIRMER_CLASS = "valueChangeConfirmerClass";

    protected static final String ATTRIBUTE_EDITING_FIELD_CASE_SENSITIVE_TYPE_AHEAD ="caseSensitiveSearch";

    protected static final String ELEMENT_EDITING_FIELD_VALUE = "Value";

    protected static final String ATTRIBUTE_EDITING_FIELD_VALUE                 = "value";

    protected static final String ATTRIBUTE_EDITING_FIELD_VALUE_HIDDEN         = "hidden";

    private DefaultValueConverter valueConverter;

    /**
     * Holds the two class names exactly as read; either one may be null, because load creates a
     * descriptor when at least one is present.
     */
    static class CustomFieldEditorDescriptor implements IRPTTableViewEditingSettings.ICustomFieldEditorDescriptor {

        /**
         * The editor class name, which may be null or empty.
         */
        private String editorClassName;
        private IRPTTableViewEditingSettings.IValueChangeConfirmer valueChangeConfirmer;
        /**
         * The confirmer class name; buildFieldData reads this field directly when saving.
         */
        private String valueChangeConfirmerClassName;

        CustomFieldEditorDescriptor(String editorClassName, String valueChangeConfirmerClassName) {
            this.editorClassName = editorClassName;
            this.valueChangeConfirmerClassName = valueChangeConfirmerClassName;
        }

        @Override
        public String getEditorClassName() {
            return editorClassName;
        }

        /**
         * The created confirmer is cached, so repeated calls return the same instance; with no
         * class name the result stays null.
         */
        @CheckForNull
        @Override
        public IRPTTableViewEditingSettings.IValueChangeConfirmer getValueChangeConfirmer() {
            // the valueChangeConfirmer is only instantiated
            // when needed
            if (valueChangeConfirmer == null && valueChangeConfirmerClassName != null)
                valueChangeConfirmer = (IRPTTableViewEditingSettings.IValueChangeConfirmer) UtilityFunctions.instantiateObject(valueChangeConfirmerClassName);
            return valueChangeConfirmer;
        }
        
        /**
         * Creates a cell editor based of name from descriptor.
         * @return cell editor instance or null if implementation class is not specified
         * @throws ClassCastException if the class specified by getEditorClassName() is not an instance of TableCellEditor
         */
        @Override
        @CheckForNull
        public TableCellEditor createTableCellEditor() throws ClassNotFoundException, ClassCastException {
            // Without an editor class name there is no custom editor, and the caller gets null.
            if (getEditorClassName() == null)
                return null;
            TableCellEditor cellEditor = null;
            // An unknown class name makes Class.forName throw ClassNotFoundException, and a class
            // that is not a TableCellEditor fails the cast below with ClassCastException; both
            // reach the caller.
            final Class<?> editorClass = Class.forName(getEditorClassName());
            try {
                cellEditor = (TableCellEditor) editorClass.newInstance();
            } catch (InstantiationException | IllegalAccessException e) {
            }
            return cellEditor;
        }
    }

    /**
     * Ctor.
     * 
     * @param fieldsMetaData table fields meta data.
     * @param xmlData xml data.
     */
    public RPTXmlTableEditingInfo(
            IFieldsMetaData fieldsMetaData,
            XMLData xmlData) {
        // The base class is set up with the field metadata before load registers any field against
        // it.
        super(fieldsMetaData);

        load(xmlData);
    }

    /**
     * Ctor.
     * 
     * @param editingInfo the table info's object.
     */
    public RPTXmlTableEditingInfo(
            IRPTTableEditingInfo editingInfo) {
        // Copies the editing rules from the given info; no XML is read.
        super(editingInfo);
    }
    
    @Override
    public void load(
            XMLData xmlData) {
        // The base class reads its share of the element before the Field children are processed
        // here.
        super.load(xmlData);
        ISizedIterator itData = xmlData.getDocumentPartsByTagName(ELEMENT_EDITING_FIELD);
        while(itData.hasNext()) {
            XMLData fieldData = (XMLData) itData.next();
            String fieldId = fieldData.getAttributeStringValue(ATTRIBUTE_EDITING_FIELD_ID,null);
            // A Field without an id is skipped entirely, together with its Value children.
            if(fieldId != null) {

                String customEditorClass =  fieldData.getAttributeStringValue(ATTRIBUTE_EDITING_FIELD_CUSTOM_EDITOR_IMPL_CLASS,null);
                String valueChangeConfirmerClass = fieldData.getAttributeStringValue(ATTRIBUTE_VALUE_CHANGE_CONFIRMER_CLASS,null);
                // Missing attributes mean no capitalization, case-insensitive search and an
                // editable field; buildFieldData relies on these same defaults when deciding what
                // to write.
                boolean capitalize = fieldData.getAttributeBooleanValue(ATTRIBUTE_EDITING_FIELD_CAPITALIZE,false);
                boolean caseSensitiveSearch = fieldData.getAttributeBooleanValue(ATTRIBUTE_EDITING_FIELD_CASE_SENSITIVE_TYPE_AHEAD,false);
                final boolean fieldEditable = fieldData.getAttributeBooleanValue(ATTRIBUTE_EDITING_FIELD_EDITABLE,true);

                // A descriptor is created only when at least one class name is present; for
                // example, a Field with only a confirmer class gets a descriptor whose editor
                // class name is null.
                final boolean hasCustomEditorInfo = customEditorClass != null || valueChangeConfirmerClass != null;
                CustomFieldEditorDescriptor editorDescriptor = hasCustomEditorInfo ?
                        new CustomFieldEditorDescriptor(customEditorClass, valueChangeConfirmerClass) : null;
                addFieldInfo(fieldId, fieldEditable, capitalize, caseSensitiveSearch, editorDescriptor);

                ISizedIterator itValue = fieldData.getDocumentPartsByTagName(ELEMENT_EDITING_FIELD_VALUE);

                while(itValue.hasNext()) {
                    XMLData fieldValueData = (XMLData) itValue.next();
                    String value =  fieldValueData.getAttributeStringValue(ATTRIBUTE_EDITING_FIELD_VALUE,null);
                    // Missing or blank values are ignored, and the rest are stored trimmed, so " A
                    // " registers as "A".
                    if(value != null && value.trim().length() > 0) {
                        boolean hidden =  fieldValueData.getAttributeBooleanValue(ATTRIBUTE_EDITING_FIELD_VALUE_HIDDEN,false);
                        addFieldValidValueInfo(fieldId, value.trim(), hidden, null);
                    }
                }
            }
        }
    }
    
    /**
     * Writes Field elements after the base class has saved its part, adding only the fields that
     * differ from the load defaults or have hidden values.
     */
    @Override
    public void save(XMLData xmlData) {
        super.save(xmlData);
        // When getFieldIds returns null, nothing is written beyond the base class data.
        Object []fieldsIdArr = getFieldIds();
        if(fieldsIdArr != null) {
            for(int i = 0; i < fieldsIdArr.length; i++) {
                String fieldId = fieldsIdArr[i].toString();
                // The first attempt builds a Field only from non-default settings and returns null
                // when the field matches every load default.
                XMLData editingFieldData = buildFieldData(fieldId, false);
                Object []fieldValidValuesArr = getFieldValidValues(fieldId);
                for(int vv = 0; fieldValidValuesArr != null && vv < fieldValidValuesArr.length; vv++) {
                    boolean hidden = isFieldValidValueHidden(fieldId, fieldValidValuesArr[vv]);
                    // Only hidden valid values are written by this loop; the others produce no
                    // Value element.
                    if(hidden) {
                        XMLData fieldValueData = new XMLData();
                        fieldValueData.setDocumentRoot(
                            fieldValueData.createNewElement(ELEMENT_EDITING_FIELD_VALUE));
                        fieldValueData.setAttributeValue(
                            ATTRIBUTE_EDITING_FIELD_VALUE, fieldValidValuesArr[vv].toString());
                        fieldValueData.setAttributeValue(
                            ATTRIBUTE_EDITING_FIELD_VALUE_HIDDEN, hidden);
                        // A field with all default settings but a hidden value still needs a Field
                        // carrying its id, so it is rebuilt with mandatoryInfo set to true.
                        if(editingFieldData == null) {
                            editingFieldData = buildFieldData(fieldId, true);
                        }
                        editingFieldData.addData(fieldValueData);
                    }
                }
                // A null result here means the field had only defaults and no hidden values, so no
                // Field element is added.
                if(editingFieldData != null) {
                    xmlData.addData(editingFieldData);
                }
            }
        }
    }

    /**
     * Returns null unless mandatoryInfo is set or some setting differs from what load assumes for
     * a missing attribute. Each attribute is written only when it differs from that default; for
     * example, an editable field with only capitalization turned on gets its id plus capitalize
     * set to true.
     */
    private XMLData buildFieldData(String fieldId, boolean mandatoryInfo) {
        XMLData fieldData = null;
        final boolean fieldEditable = isFieldEditable(fieldId);
        final boolean autoCapitalizeField = isAutoCapitalizeField(fieldId);
        final boolean caseSensitiveTypeAheadField = isCaseSensitiveTypeAheadField(fieldId);
        IRPTTableViewEditingSettings.ICustomFieldEditorDescriptor editorDescriptor = getCustomFieldEditorDescriptor(fieldId);
        // An editor class counts only when its name is non-null and non-empty.
        final boolean hasCustomEditorInfo = editorDescriptor != null && editorDescriptor.getEditorClassName() != null && !editorDescriptor.getEditorClassName().isEmpty(); 
        // Only this file's own descriptor type exposes a confirmer class name, so any other
        // descriptor implementation contributes no confirmer attribute.
        final String confirmerClassName = editorDescriptor instanceof CustomFieldEditorDescriptor ?
                ((CustomFieldEditorDescriptor) editorDescriptor).valueChangeConfirmerClassName : null;
        if(mandatoryInfo || !fieldEditable || autoCapitalizeField ||
                caseSensitiveTypeAheadField || hasCustomEditorInfo || confirmerClassName != null) {
            fieldData = new XMLData();
            fieldData.setDocumentRoot(fieldData.createNewElement(ELEMENT_EDITING_FIELD));
            fieldData.setAttributeValue(ATTRIBUTE_EDITING_FIELD_ID, fieldId);
            if(!fieldEditable)
                fieldData.setAttributeValue(ATTRIBUTE_EDITING_FIELD_EDITABLE, false);
            if(autoCapitalizeField)
                fieldData.setAttributeValue(ATTRIBUTE_EDITING_FIELD_CAPITALIZE, true);
            if(caseSensitiveTypeAheadField)
                fieldData.setAttributeValue(ATTRIBUTE_EDITING_FIELD_CASE_SENSITIVE_TYPE_AHEAD, true);
            if(hasCustomEditorInfo)
                fieldData.setAttributeValue(ATTRIBUTE_EDITING_FIELD_CUSTOM_EDITOR_IMPL_CLASS, editorDescriptor.getEditorClassName());
            if(confirmerClassName != null)
                fieldData.setAttributeValue(ATTRIBUTE_VALUE_CHANGE_CONFIRMER_CLASS, confirmerClassName);
        }
        return fieldData;
    }
}
