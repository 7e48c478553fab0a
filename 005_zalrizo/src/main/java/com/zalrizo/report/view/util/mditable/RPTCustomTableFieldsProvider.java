/*
 * Holds a fixed, copied list of field meta data for a report table and registers two kinds of
 * custom fields when the class loads: expression-based "Numeric" fields and template-based "Text"
 * fields. A shared static definition list maps each kind to its editor panel, its base meta data
 * and an HTML description. That list also decides persistence info and editability for any meta
 * data. Instances answer lookups by index or identifier and turn table meta data into field
 * instances. Equality compares fields by identifier, not by their order.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTMetaDataException;
import com.zalrizo.report.table.IRPTTableField;
import com.zalrizo.report.table.IRPTTableRecord;
import com.zalrizo.report.table.RPTAbstractTableElement;
import com.zalrizo.report.table.fields.IRPTTableFieldMetaData;
import com.zalrizo.report.table.fields.RPTTableExprField;
import com.zalrizo.report.table.fields.RPTTableExprFieldMetaData;
import com.zalrizo.report.table.fields.RPTTableFieldBase;
import com.zalrizo.report.table.fields.RPTTableTextFormatField;
import com.zalrizo.report.table.fields.RPTTableTextFormatFieldMetaData;
import com.zalrizo.report.util.RPTUtilityFunctions;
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
import java.util.List;

public class RPTCustomTableFieldsProvider implements IRPTCustomTableFieldsProvider
{
    /**
     * These are the type keys the two definitions are registered under; the numeric one also
     * becomes the default type at the end of the static block.
     */
    private static final String NUMERIC_DEFINITION_TYPE = "Numeric";
    private static final String TEXT_DEFINITION_TYPE = "Text";
    
    /**
     * Shared by every provider instance and by the static helpers below; other code can add more
     * definitions to it through getFieldDefinitions.
     */
    private static RPTFieldDefinitionList definitionList = new RPTFieldDefinitionList();
    
    static
    {
        definitionList.addDefinition(new IRPTCustomFieldDefinition()
        {
            public String getDefinitionType()
            {
                return NUMERIC_DEFINITION_TYPE;
            }

            public RPTVAbstractCustomFieldEditorPanel createCustomFieldEditor()
            {
                return new RPTVExpressionFieldEditorPanel();
            }

            // The expression meta data is wrapped in CustomTableExprFieldMetaData, whose
            // constructor throws ClassCastException unless the wrapped object implements both
            // IRPTTableFieldMetaData and IExpressionFieldMetaData.
            public IEditableFieldMetaData createBaseFieldMetaData(Object identifier)
            {
                RPTTableExprFieldMetaData result = new RPTTableExprFieldMetaData(identifier);
                result.setAttribute("className", RPTTableExprField.class.getName());
                return new CustomTableExprFieldMetaData(result);
            }

            // Builds an HTML string: the "expression" attribute, with control characters escaped
            // and the expression color applied, then the field description in grey italics on a
            // new line. The attribute must be set, since toString is called on it.
            public String getDescription(IFieldMetaData fieldMetaData)
            {
                StringBuilder result = new StringBuilder();
                result.append("<html>Expression: ");
                result.append(HTMLUtils.applyFontColor(
                        HTMLUtils.escapeControlCharacters(fieldMetaData.getAttribute("expression").toString()),
                        ViewDefs.EXPRESSION_COLOR));
                result.append("<br><font color=\"#808080\"><i>");
                result.append(fieldMetaData.getDescription());

                return result.toString();
            }

            // Fields of this kind report themselves as not editable, so the static isEditable
            // returns false for them.
            public boolean isEditable()
            {
                return false;
            }
        });
        
        definitionList.addDefinition(new IRPTCustomFieldDefinition()
        {
            public boolean isEditable()
            {
                return false;
            }

            // Uses the same layout as the numeric description but shows the "templateString"
            // attribute, which must likewise be set because toString is called on it.
            public String getDescription(IFieldMetaData fieldMetaData)
            {
                StringBuilder result = new StringBuilder();
                result.append("<html>Template string: ");
                result.append(HTMLUtils.applyFontColor(
                        HTMLUtils.escapeControlCharacters(fieldMetaData.getAttribute("templateString").toString()),
                        ViewDefs.EXPRESSION_COLOR));
                result.append("<br><font color=\"#808080\"><i>");
                result.append(fieldMetaData.getDescription());

                return result.toString();
            }

            public String getDefinitionType()
            {
                return TEXT_DEFINITION_TYPE;
            }

            public RPTVAbstractCustomFieldEditorPanel createCustomFieldEditor()
            {
                // The cast below holds because the panel was just created as a
                // RPTVTextFormatFieldEditorPanel; the list it receives holds only the value 23.
                RPTVAbstractCustomFieldEditorPanel result = new RPTVTextFormatFieldEditorPanel();
                List<Integer> additionalTypes = new ArrayList<Integer>();
                additionalTypes.add(Integer.valueOf(23));
                ((RPTVTextFormatFieldEditorPanel)result).setAdditionalTypes(additionalTypes);
                return result;
            }

            public IEditableFieldMetaData createBaseFieldMetaData(Object identifier)
            {
                // Unlike the numeric kind, the identifier is set after construction. The result is
                // wrapped only in CustomTableFieldMetaData, so text fields do not expose
                // getExpression.
                RPTTableTextFormatFieldMetaData result = new RPTTableTextFormatFieldMetaData();
                result.setIdentifier(identifier);
                result.setAttribute("className", RPTTableTextFormatField.class.getName());
                return new CustomTableFieldMetaData(result);
            }
        });
        
        // Runs after both registrations, so the default names a type that is already registered.
        definitionList.setDefaultDefinitionType(NUMERIC_DEFINITION_TYPE);
    }

    /**
     * Never null, because the constructor replaces a null argument with an empty array.
     */
    private IFieldMetaData[] fieldMetaDatas;
    
    /**
     * Copies the array slots so later changes to the caller's array do not alter this provider;
     * the meta data objects themselves are shared. A null argument leaves the provider with no
     * fields.
     */
    public RPTCustomTableFieldsProvider(IFieldMetaData[] aFieldMetaDatas)
    {
        if (aFieldMetaDatas != null)
        {
            fieldMetaDatas = new IFieldMetaData[aFieldMetaDatas.length];
            System.arraycopy(aFieldMetaDatas, 0, fieldMetaDatas, 0, aFieldMetaDatas.length);
        }
        else
            fieldMetaDatas = new IFieldMetaData[0];
    }

    /**
     * Returns null for meta data that is not IRPTTableFieldMetaData. Otherwise initialize is
     * called first, so the meta data is ready before getFieldInstance builds the field.
     */
    public IRPTTableField createTableField(IFieldMetaData fieldMetaData) throws Exception
    {
        IRPTTableField result = null;
        if (fieldMetaData instanceof IRPTTableFieldMetaData)
        {
            fieldMetaData.initialize();
            result = ((IRPTTableFieldMetaData)fieldMetaData).getFieldInstance();
        }
        return result;
    }

    public int getFieldMetaDataCount()
    {
        return fieldMetaDatas.length;
    }

    /**
     * An out-of-range index, such as -1 or the field count, gives null instead of throwing.
     */
    public IFieldMetaData getFieldMetaDataAt(int index)
    {
        return index >= 0 && index < fieldMetaDatas.length ? fieldMetaDatas[index] : null;
    }

    /**
     * Scans every entry without stopping, so when two entries share an identifier the later one
     * wins; returns null when nothing matches. Each stored identifier must be non-null, since
     * equals is called on it.
     */
    public IFieldMetaData getFieldMetaData(Object identifier)
    {
        IFieldMetaData result = null;
        for (int i = 0; i < fieldMetaDatas.length; i++)
            if (fieldMetaDatas[i].getIdentifier ().equals (identifier))
                result = fieldMetaDatas[i];
        
        return result;
    }

    public boolean isFieldMetaDataRegistered(IFieldMetaData metaData)
    {
        return UtilityFunctions.indexOfInArray(metaData, fieldMetaDatas) >= 0;
    }

    /**
     * Produces the default Object text followed by "; fields: ", the comma-separated fields and a
     * newline, or by "; no fields" and a newline when the list is empty.
     */
    @Override
    public String toString()
    {
        StringBuffer result = new StringBuffer(super.toString ());
        if (fieldMetaDatas.length > 0)
        {
            result.append("; fields: ");
            for (int i = 0; i < fieldMetaDatas.length; i++)
            {
                if (i > 0)
                    result.append(", ");
                
                result.append(fieldMetaDatas[i]);
            }
            
            result.append("\n");
        }
        else
            result.append("; no fields\n");
        
        return result.toString();
    }
    
    /**
     * Two providers are equal when they hold the same number of fields and each field here has an
     * equal field with the same identifier in the other. For example, fields [a, b] and [b, a]
     * compare equal.
     */
    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
            return true;
        
        if (!(obj instanceof RPTCustomTableFieldsProvider))
            return false;
        
        RPTCustomTableFieldsProvider compareTo = (RPTCustomTableFieldsProvider)obj;
        int fieldCount = getFieldMetaDataCount();
        int compareFieldCount = compareTo.getFieldMetaDataCount();
        
        if (compareFieldCount != fieldCount)
            return false;
        
        for (int i = 0; i < compareFieldCount; i++)
        {
            IFieldMetaData field = getFieldMetaDataAt(i);
            // The lookup goes by identifier rather than by index, which is what makes field order
            // irrelevant.
            IFieldMetaData compareField = compareTo.getFieldMetaData(field.getIdentifier());
            
            if (compareField == null || !compareField.equals(field))
                return false;
        }
        
        return true;
    }

    /**
     * Returns null, not an empty array, when the provider is null or has no fields, so callers
     * must handle null.
     */
    public static IFieldMetaData[] toFieldMetaDataArray(IRPTCustomTableFieldsProvider fieldsProvider)
    {
        IFieldMetaData[] result = null;
        if (fieldsProvider != null && fieldsProvider.getFieldMetaDataCount() > 0)
        {
            int fieldMetaDataCount = fieldsProvider.getFieldMetaDataCount();
            result = new IFieldMetaData[fieldMetaDataCount];
            for (int i = 0; i < fieldMetaDataCount; i++)
                result[i] = fieldsProvider.getFieldMetaDataAt(i);
        }
        
        return result;
    }

    /**
     * Passes the provider's fields to the shared definition list; that array is null for a null or
     * empty provider.
     */
    public static IRPTCustomFieldInfo[] getPersistableInfos(IRPTCustomTableFieldsProvider fieldsProvider)
    {
        return definitionList.getPersistableInfos(toFieldMetaDataArray(fieldsProvider));
    }
    
    /**
     * Returns <code>true</code> if custom field with specified meta data
     * is editable.
     * 
     * @param metaData The meta data to check.
     * @return <code>true</code> if field is editable.
     */
    public static boolean isEditable(IFieldMetaData metaData)
    {
        // Meta data that no registered definition claims counts as not editable; with only the two
        // built-in definitions the answer is false either way.
        boolean result = false;
        IRPTCustomFieldDefinition definition = definitionList.getDefinition(metaData);
        if (definition != null)
            result = definition.isEditable();
        
        return result;
    }
    
    /**
     * Allows to register definitions
     * @return <code>RPTFieldDefinitionList</code> instance
     */
    public static RPTFieldDefinitionList getFieldDefinitions()
    {
        return definitionList;
    }

    /**
     * Base for custom field's meta data.
     */
    public static class CustomTableFieldMetaData extends RPTCustomFieldMetaData implements IRPTTableFieldMetaData
    {
        /**
         * The superclass constructor runs before the type check, so a wrong argument is rejected
         * with ClassCastException only after the base has been set up.
         */
        public CustomTableFieldMetaData(IEditableFieldMetaData fieldMetaData)
        {
            super (fieldMetaData);
            if (!(fieldMetaData instanceof IRPTTableFieldMetaData))
                throw new ClassCastException("Meta data should be instance of " + IRPTTableFieldMetaData.class);
        }
        
        public void checkStructure() throws RPTMetaDataException
        {
            getTableFieldMetaData().checkStructure();
        }

        /**
         * Custom fields always report themselves as frontend fields.
         */
        public boolean isFrontendField()
        {
            return true;
        }

        public IRPTTableField getFieldInstance()
        {
            return getTableFieldMetaData().getFieldInstance();
        }
        
        /**
         * The cast holds because the constructor rejects any wrapped meta data that is not
         * IRPTTableFieldMetaData.
         */
        protected IRPTTableFieldMetaData getTableFieldMetaData()
        {
            return (IRPTTableFieldMetaData)getFieldMetaData();
        }
    }
    
    /**
     * Field whose values are read directly from the table record.
     */
    static class ManualField extends RPTTableFieldBase<IRPTTableFieldMetaData>
    {
        public ManualField(IRPTTableFieldMetaData fieldMetaData)
        {
            super(fieldMetaData);
        }

        /**
         * Both values are read from the record by this field's identifier through
         * RPTUtilityFunctions; the element and event arguments are ignored.
         */
        public double getNumericValue(IRPTTableRecord record, RPTAbstractTableElement element, RPTEvent event)
        {
            return RPTUtilityFunctions.getNumericFieldValueFromRecord(record, getIdentifier());
        }

        public String getStringValue(IRPTTableRecord record, RPTAbstractTableElement element, RPTEvent event)
        {
            return RPTUtilityFunctions.getStringFieldValueFromRecord(record, getIdentifier());
        }
    }

    /**
     * Implementation of expression field's meta data.
     */
    public static class CustomTableExprFieldMetaData extends CustomTableFieldMetaData implements IExpressionFieldMetaData
    {
        public CustomTableExprFieldMetaData(IEditableFieldMetaData fieldMetaData)
        {
            super(fieldMetaData);
            if (!(fieldMetaData instanceof IExpressionFieldMetaData))
                throw new ClassCastException("Meta data should be instance of " + IExpressionFieldMetaData.class);
        }

        /**
         * Delegates to the wrapped meta data, which the constructor has already checked is an
         * IExpressionFieldMetaData.
         */
        public String getExpression()
        {
            return ((IExpressionFieldMetaData)getFieldMetaData()).getExpression();
        }
    }
}
