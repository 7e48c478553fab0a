/*
 * Reads table-wide editing flags and per-field custom editor settings from an Editing element.
 * Load sets two boolean flags and registers an entry for every Field with a non-blank id. Each
 * entry keeps a reference to its Field element and re-reads the class names from it when they are
 * needed. Settings come either from that XML or from another settings object through the copy
 * constructor.
 */
package com.zalrizo.report.view.util.table.xml;

import com.zalrizo.report.view.util.table.IRPTTableViewEditingSettings;
import com.zalrizo.report.view.util.table.RPTTableViewEditingSettings;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;

import java.util.Iterator;

import javax.annotation.CheckForNull;
import javax.swing.table.TableCellEditor;

public class RPTXmlTableViewEditingSettings extends RPTTableViewEditingSettings {

    /** Editing element name */
    public static final String ELEMENT_EDITING = "Editing";

    protected static final String ELEMENT_FIELD = "Field";
    protected static final String ATTRIBUTE_LIVE_EDITABLE_FIELDS = "liveEditableFields";
    protected static final String ATTRIBUTE_CAN_APPLY_DEFAULT_VALUES_AT_ONCE = "canApplyDefaultValuesAtOnce";
    protected static final String ATTRIBUTE_CUSTOM_EDITOR_IMPL_CLASS = "editorImplClass";
    protected static final String ATTRIBUTE_VALUE_CHANGE_CONFIRMER_CLASS = "valueChangeConfirmerClass";
    protected static final String ATTRIBUTE_FIELD_ID = "id";

    /**
     * Ctor.
     */
    public RPTXmlTableViewEditingSettings(final IRPTTableViewEditingSettings summarysettings) {
        // Copies the given settings; no XML is read.
        super(summarysettings);
    }

    /**Ctor
     * Creates settings from the given XMLData
     *
     * @param xmlData editing element
     */
    public RPTXmlTableViewEditingSettings(final XMLData xmlData) {
        // The base no-argument constructor runs implicitly, and a null xmlData leaves its defaults
        // in place.
        load(xmlData);
    }

    /**
     * Loads the editing settings from the given element
     * @param rootViewData Xmldata of the editing element
     */
    public void load(final XMLData rootViewData) {
        if(rootViewData != null) {
            // Live editing defaults to on, and applying default values at once defaults to off.
            liveEditableFields_ = rootViewData.getAttributeBooleanValue(ATTRIBUTE_LIVE_EDITABLE_FIELDS, true);
            canApplyDefaultValuesAtOnce_ = rootViewData.getAttributeBooleanValue(ATTRIBUTE_CAN_APPLY_DEFAULT_VALUES_AT_ONCE, false);

            for(final Iterator<?> itData = rootViewData.getDocumentPartsByTagName(ELEMENT_FIELD); itData.hasNext();) {
                final XMLData fieldData = (XMLData) itData.next();
                final String fieldId = fieldData.getAttributeStringValue(ATTRIBUTE_FIELD_ID, null);
                final String editorClass = fieldData.getAttributeStringValue(ATTRIBUTE_CUSTOM_EDITOR_IMPL_CLASS, null);
                final String valueChangeConfirmerClass = fieldData.getAttributeStringValue(ATTRIBUTE_VALUE_CHANGE_CONFIRMER_CLASS, null);
                // Fields with a missing or blank id are skipped, while a field with neither class
                // name is still registered, with a null descriptor.
                if(fieldId != null && fieldId.trim().length() > 0) {
                    XmlCustomFieldEditorDescriptor editorDescriptor = null;
                    if(editorClass != null || valueChangeConfirmerClass != null) {
                        editorDescriptor = new XmlCustomFieldEditorDescriptor(fieldData);
                    }
                    addFieldEditorDescriptor(fieldId, editorDescriptor);
                }
            }
        }
    }

    /**
     * Custom field editor descriptor.
     * Keeps reference on xmlData which specifies editor and valueChangeConfirmer class to be used
     */
    public static class XmlCustomFieldEditorDescriptor
            implements IRPTTableViewEditingSettings.ICustomFieldEditorDescriptor {
        /**
         * The Field element itself; the getters below read its attributes on each call instead of
         * copying them.
         */
        private XMLData xmlData;
        private IRPTTableViewEditingSettings.IValueChangeConfirmer valueChangeConfirmer;

        XmlCustomFieldEditorDescriptor(final XMLData xmlData) {
            this.xmlData = xmlData;
        }

        @Override
        public String getEditorClassName() {
            return xmlData.getAttributeStringValue(RPTXmlTableViewEditingSettings.ATTRIBUTE_CUSTOM_EDITOR_IMPL_CLASS, null);
        }

        @CheckForNull
        @Override
        public IRPTTableViewEditingSettings.IValueChangeConfirmer getValueChangeConfirmer() {
            // Only a created confirmer is cached; with no confirmer attribute the lookup repeats
            // on every call and null is returned.
            if (valueChangeConfirmer == null) {
                final String valueChangeConfirmerClass = xmlData.getAttributeStringValue(RPTXmlTableViewEditingSettings.ATTRIBUTE_VALUE_CHANGE_CONFIRMER_CLASS, null);
                if (valueChangeConfirmerClass != null)
                    valueChangeConfirmer = (IRPTTableViewEditingSettings.IValueChangeConfirmer) UtilityFunctions.instantiateObject(valueChangeConfirmerClass);
            }
            return valueChangeConfirmer;
        }

        public XMLData getXmlData() {
            return xmlData;
        }

        /**
         * Creates a cell editor based of name from descriptor
         * @return cell editor instance or null if class is not specified
         * @throws ClassNotFoundException if Class not found
         * @throws ClassCastException if the created object is not a TableCellEditor
         */
        @Override
        @CheckForNull
        public TableCellEditor createTableCellEditor() throws ClassNotFoundException, ClassCastException {
            // Without an editor class attribute there is no custom editor, and the caller gets
            // null.
            if (getEditorClassName() == null)
                return null;
            // Creation goes through UtilityFunctions.instantiateObject with the Field element
            // passed along; a result that is not a TableCellEditor fails the cast with
            // ClassCastException.
            return (TableCellEditor) UtilityFunctions.instantiateObject(xmlData, getEditorClassName());
        }
    }
}
