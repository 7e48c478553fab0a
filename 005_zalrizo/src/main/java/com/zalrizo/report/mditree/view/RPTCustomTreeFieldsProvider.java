/*
 * Keeps, for each tree level, an ordered list of field metadata in a map keyed by level, with
 * lookups by index or identifier and edits that put, remove or replace entries. The copying
 * constructor reads another provider's lists level by level through its count and index accessors.
 * A static registry of two custom field definitions, "Numeric" expression fields and "Text"
 * template fields, is filled once in the static initializer and shared by every instance; it turns
 * a provider's fields for one level into persistable infos. The two nested wrapper classes adapt
 * edited metadata to the tree field metadata interface, which createTreeField then uses to build a
 * field instance.
 */
package com.zalrizo.report.mditree.view;

import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.report.tree.IRPTTreeField;
import com.zalrizo.report.tree.fields.IRPTTreeFieldMetaData;
import com.zalrizo.report.tree.fields.RPTTreeExprField;
import com.zalrizo.report.tree.fields.RPTTreeExprFieldMetaData;
import com.zalrizo.report.tree.fields.RPTTreeTextFormatField;
import com.zalrizo.report.tree.fields.RPTTreeTextFormatFieldMetaData;
import com.zalrizo.report.view.util.fields.IRPTCustomFieldDefinition;
import com.zalrizo.report.view.util.fields.IRPTCustomFieldInfo;
import com.zalrizo.report.view.util.fields.RPTCustomFieldMetaData;
import com.zalrizo.report.view.util.fields.RPTFieldDefinitionList;
import com.zalrizo.report.view.util.fields.edit.RPTVAbstractCustomFieldEditorPanel;
import com.zalrizo.report.view.util.fields.edit.RPTVExpressionFieldEditorPanel;
import com.zalrizo.report.view.util.fields.edit.RPTVTextFormatFieldEditorPanel;
import com.zalrizo.util.IEditableFieldMetaData;
import com.zalrizo.util.IExpressionFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.ViewDefs;
import com.zalrizo.view.html.HTMLUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RPTCustomTreeFieldsProvider implements IRPTCustomTreeFieldsProvider {
    private static final String NUMERIC_DEFINITION_TYPE = "Numeric";
    private static final String TEXT_DEFINITION_TYPE = "Text";

    /**
     * Shared by all instances and filled only by the static initializer below, so its contents are
     * fixed once the class is loaded.
     */
    private static RPTFieldDefinitionList fieldDefinitions = new RPTFieldDefinitionList();
    /**
     * Maps a level key to an ArrayList of IFieldMetaData. The constructor and putFieldMetaDatas
     * never store an empty list, but removeFieldMetaData can leave one behind under its key.
     */
    private HashMap fieldMetaDataMap = new HashMap();

    public RPTCustomTreeFieldsProvider() {
    }

    /**
     * Copies another provider's fields level by level; a null provider leaves this one empty. The
     * new lists hold the same metadata objects as the source, and levels must not be null when a
     * provider is given.
     */
    public RPTCustomTreeFieldsProvider(IRPTCustomTreeFieldsProvider fieldsProvider, Object[] levels) {
        if (fieldsProvider != null) {
            for (int i = 0; i < levels.length; i++) {
                int fieldsCount = fieldsProvider.getFieldMetaDataCount(levels[i]);
                ArrayList fieldsList = new ArrayList();
                for (int f = 0; f < fieldsCount; f++) {
                    IFieldMetaData fieldMetaData = fieldsProvider.getFieldMetaDataAt(levels[i], f);
                    fieldsList.add(fieldMetaData);
                }
                // Levels without fields get no key, so getFieldMetaDataCount returns 0 for them
                // through the missing-key path.
                if (fieldsList.size() > 0) {
                    fieldMetaDataMap.put(levels[i], fieldsList);
                }
            }
        }
    }

    /**
     * Returns null when the metadata does not implement IRPTTreeFieldMetaData. initialize() is
     * called before getFieldInstance() because the instance is built from the initialized
     * metadata.
     */
    public IRPTTreeField createTreeField(IFieldMetaData fieldMetaData) throws Exception {
        IRPTTreeField field = null;

        if (fieldMetaData instanceof IRPTTreeFieldMetaData) {
            IRPTTreeFieldMetaData treeFieldMetaData = (IRPTTreeFieldMetaData) fieldMetaData;
            treeFieldMetaData.initialize();
            field = treeFieldMetaData.getFieldInstance();
        }

        return field;
    }

    public int getFieldMetaDataCount(Object level) {
        ArrayList fieldsArray = fieldMetaDataMap != null ? (ArrayList) fieldMetaDataMap.get(level) : null;
        return fieldsArray != null ? fieldsArray.size() : 0;
    }

    /**
     * An index outside 0..size-1, or an unknown level, gives null instead of an exception.
     */
    public IFieldMetaData getFieldMetaDataAt(Object level, int index) {
        ArrayList fieldsArray = fieldMetaDataMap != null ? (ArrayList) fieldMetaDataMap.get(level) : null;
        return (fieldsArray != null && index >= 0 && index < fieldsArray.size()) ? (IFieldMetaData) fieldsArray.get(index) : null;
    }

    /**
     * Linear scan that returns the first field whose identifier equals the given one, or null when
     * the level or the identifier is absent.
     */
    public IFieldMetaData getFieldMetaData(Object level, Object identifier) {
        IFieldMetaData foundField = null;
        if (fieldMetaDataMap != null && fieldMetaDataMap.get(level) != null) {
            Iterator it = ((ArrayList) fieldMetaDataMap.get(level)).iterator();
            while (it.hasNext()) {
                IFieldMetaData field = (IFieldMetaData) it.next();
                if (field.getIdentifier().equals(identifier)) {
                    foundField = field;
                    break;
                }
            }
        }
        return foundField;
    }

    /**
     * Returns null, not an empty array, for a level with no stored list.
     */
    public IFieldMetaData[] getFieldMetaDatas(Object level) {
        IFieldMetaData[] fieldArray = null;
        if (fieldMetaDataMap != null) {
            ArrayList fieldList = (ArrayList) fieldMetaDataMap.get(level);
            if (fieldList != null) {
                fieldArray = new IFieldMetaData[fieldList.size()];
                fieldList.toArray(fieldArray);
            }
        }
        return fieldArray;
    }

    /**
     * Copies the array into a new list, so later changes to the caller's array do not reach the
     * map. A null or empty array removes the level.
     */
    public void putFieldMetaDatas(Object level, IFieldMetaData[] fields) {
        if (fields != null && fields.length > 0) {
            ArrayList fieldList = new ArrayList();
            for (int i = 0; i < fields.length; i++) {
                fieldList.add(fields[i]);
            }
            fieldMetaDataMap.put(level, fieldList);
        } else {
            fieldMetaDataMap.remove(level);
        }
    }

    public void removeFieldMetaDatas(Object level) {
        fieldMetaDataMap.remove(level);
    }

    /**
     * Removes every entry with a matching identifier, not just the first. The list stays in the
     * map even when it becomes empty.
     */
    public void removeFieldMetaData(Object level, Object identifier) {
        if (fieldMetaDataMap != null) {
            ArrayList fieldList = (ArrayList) fieldMetaDataMap.get(level);
            if (fieldList != null) {
                Iterator it = fieldList.iterator();
                while (it.hasNext()) {
                    IFieldMetaData field = (IFieldMetaData) it.next();
                    if (field.getIdentifier().equals(identifier)) {
                        it.remove();
                    }
                }
            }
        }
    }

    /**
     * Replaces only the first entry with the same identifier, keeping its position. When nothing
     * matches, the new metadata is not added.
     */
    public void replaceFieldMetaData(Object level, IFieldMetaData fieldMetaData) {
        if (fieldMetaDataMap != null) {
            ArrayList fieldList = (ArrayList) fieldMetaDataMap.get(level);
            if (fieldList != null) {
                int count = fieldList.size();
                for (int i = 0; i < count; i++) {
                    IFieldMetaData field = (IFieldMetaData) fieldList.get(i);
                    if (field.getIdentifier().equals(fieldMetaData.getIdentifier())) {
                        fieldList.set(i, fieldMetaData);
                        break;
                    }
                }
            }
        }
    }

    @Override
    public String toString() {
        // Writes one line per level, for example "level: L1; fields: a, b", or "<empty>" for a
        // level whose list is present but empty.
        StringBuffer buffer = new StringBuffer(super.toString()).append(":\n");
        for (Iterator mapi = fieldMetaDataMap.entrySet().iterator(); mapi.hasNext();) {
            Map.Entry entry = (Map.Entry) mapi.next();
            buffer.append("level: ").append(entry.getKey()).append("; fields: ");
            int count = getFieldMetaDataCount(entry.getKey());
            if (count > 0) {
                for (int i = 0; i < count; i++) {
                    if (i > 0) {
                        buffer.append(", ");
                    }
                    buffer.append(getFieldMetaDataAt(entry.getKey(), i));
                }
            } else {
                buffer.append("<empty>");
            }
            buffer.append("\n");
        }
        return buffer.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        if (!(o instanceof RPTCustomTreeFieldsProvider)) {
            return false;
        }
        RPTCustomTreeFieldsProvider that = (RPTCustomTreeFieldsProvider) o;
        // Comparing key counts first means a level present only in the other provider is caught,
        // because the loop below walks only this map's keys.
        if (fieldMetaDataMap.size() != that.fieldMetaDataMap.size()) {
            return false;
        }

        Iterator mapEntryIt = fieldMetaDataMap.entrySet().iterator();
        while (mapEntryIt.hasNext()) {
            Map.Entry entry = (Map.Entry) mapEntryIt.next();
            Object level = entry.getKey();

            int count1 = getFieldMetaDataCount(level);
            int count2 = that.getFieldMetaDataCount(level);
            if (count1 != count2) {
                return false;
            }
            
            // count2 equals count1 at this point, so either bound walks every field of this level.
            for (int i = 0; i < count2; i++) {
                IFieldMetaData thisMetaData = getFieldMetaDataAt(level, i);
                IFieldMetaData thatMetaData = that.getFieldMetaData(level, thisMetaData.getIdentifier());
                if (thatMetaData != null && UtilityFunctions.propertiesEqual(thisMetaData.getClass().getName(), thatMetaData.getClass().getName())) {
                    if (!thisMetaData.equals(thatMetaData)) {
                        return false;
                    }
                } else {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * A null provider gives null; otherwise the array has exactly getFieldMetaDataCount(level)
     * slots, which may be zero.
     */
    public static IFieldMetaData[] toFieldMetaDataArray(IRPTCustomTreeFieldsProvider fieldsProvider, Object level) {
        IFieldMetaData[] fields = null;
        if (fieldsProvider != null) {
            int count = fieldsProvider.getFieldMetaDataCount(level);
            fields = new IFieldMetaData[count];
            for (int i = 0; i < count; i++) {
                fields[i] = fieldsProvider.getFieldMetaDataAt(level, i);
            }
        }
        return fields;
    }

    /**
     * Reads the provider's fields for the level through toFieldMetaDataArray and hands them to the
     * shared definition registry.
     */
    public static IRPTCustomFieldInfo[] getPersistableInfos(IRPTCustomTreeFieldsProvider fieldsProvider, Object level) {
        return fieldDefinitions.getPersistableInfos(toFieldMetaDataArray(fieldsProvider, level));
    }

    public static RPTFieldDefinitionList getFieldDefinitions() {
        return fieldDefinitions;
    }

    static {
        // Numeric definition: expression metadata wrapped in CustomTreeExprFieldMetaData, edited
        // with the expression panel.
        fieldDefinitions.addDefinition(new IRPTCustomFieldDefinition() {
            public String getDefinitionType() {
                return NUMERIC_DEFINITION_TYPE;
            }

            public RPTVAbstractCustomFieldEditorPanel createCustomFieldEditor() {
                return new RPTVExpressionFieldEditorPanel();
            }

            public IEditableFieldMetaData createBaseFieldMetaData(Object source) {
                RPTTreeExprFieldMetaData fieldMetaData = new RPTTreeExprFieldMetaData(source);
                // Stores the RPTTreeExprField class name in the "className" attribute of the new
                // metadata.
                fieldMetaData.setAttribute("className", RPTTreeExprField.class.getName());
                return new CustomTreeExprFieldMetaData(fieldMetaData);
            }

            public String getDescription(IFieldMetaData fieldMetaData) {
                StringBuilder buf = new StringBuilder();
                buf.append("<html>Expression: ");
                // Requires the "expression" attribute to be set. Its text has control characters
                // escaped and is colored with the expression color, and the field description
                // follows in italics on the next line.
                buf.append(HTMLUtils.applyFontColor(HTMLUtils.escapeControlCharacters(fieldMetaData.getAttribute("expression").toString()),
                        ViewDefs.EXPRESSION_COLOR));
                buf.append("<br><i>");
                buf.append(fieldMetaData.getDescription());
                return buf.toString();
            }

            public boolean isEditable() {
                return false;
            }
        });

        // Text definition: template-format metadata wrapped in the plain CustomTreeFieldMetaData,
        // edited with the text-format panel.
        fieldDefinitions.addDefinition(new IRPTCustomFieldDefinition() {
            public String getDefinitionType() {
                return TEXT_DEFINITION_TYPE;
            }

            public RPTVAbstractCustomFieldEditorPanel createCustomFieldEditor() {
                return new RPTVTextFormatFieldEditorPanel();
            }

            public IEditableFieldMetaData createBaseFieldMetaData(Object source) {
                RPTTreeTextFormatFieldMetaData fieldMetaData = new RPTTreeTextFormatFieldMetaData(source);
                fieldMetaData.setAttribute("className", RPTTreeTextFormatField.class.getName());
                return new CustomTreeFieldMetaData(fieldMetaData);
            }

            public String getDescription(IFieldMetaData fieldMetaData) {
                StringBuilder buf = new StringBuilder();
                buf.append("<html>Template string: ");
                // Same layout as the numeric description, built from the "templateString"
                // attribute, which must be set.
                buf.append(HTMLUtils.applyFontColor(HTMLUtils.escapeControlCharacters(fieldMetaData.getAttribute("templateString").toString()),
                        ViewDefs.EXPRESSION_COLOR));
                buf.append("<br><i>");
                buf.append(fieldMetaData.getDescription());
                return buf.toString();
            }

            public boolean isEditable() {
                return false;
            }
        });

        // New custom fields use the numeric expression definition unless another type is chosen.
        fieldDefinitions.setDefaultDefinitionType(NUMERIC_DEFINITION_TYPE);
    }

    /**
     * Wraps edited metadata and passes tree-specific calls through to it. The constructor rejects
     * any wrapped object that is not IRPTTreeFieldMetaData by throwing ClassCastException after
     * the superclass has stored it. isFrontendField is always true.
     */
    public static class CustomTreeFieldMetaData extends RPTCustomFieldMetaData implements IRPTTreeFieldMetaData {

        public CustomTreeFieldMetaData(IEditableFieldMetaData fieldMetaData) {
            super(fieldMetaData);
            if (!(fieldMetaData instanceof IRPTTreeFieldMetaData)) {
                throw new ClassCastException("Meta data should be instance of " + IRPTTreeFieldMetaData.class);
            }
        }

        public void checkStructure() throws RPTMetaDataException {
            getTreeFieldMetaData().checkStructure();
        }

        public boolean isFrontendField() {
            return true;
        }

        public IRPTTreeField getFieldInstance() {
            return getTreeFieldMetaData().getFieldInstance();
        }

        /**
         * The cast holds because the constructor accepts only IRPTTreeFieldMetaData.
         */
        protected IRPTTreeFieldMetaData getTreeFieldMetaData() {
            return (IRPTTreeFieldMetaData) getFieldMetaData();
        }
    }

    /**
     * Adds the expression accessor. The wrapped object must also implement
     * IExpressionFieldMetaData, checked after the parent's tree-metadata check.
     */
    public static class CustomTreeExprFieldMetaData extends CustomTreeFieldMetaData implements IExpressionFieldMetaData {

        public CustomTreeExprFieldMetaData(IEditableFieldMetaData fieldMetaData) {
            super(fieldMetaData);
            if (!(fieldMetaData instanceof IExpressionFieldMetaData)) {
                throw new ClassCastException("Meta data should be instance of " + IExpressionFieldMetaData.class);
            }
        }

        public String getExpression() {
            return ((IExpressionFieldMetaData) getFieldMetaData()).getExpression();
        }
    }

}
