package com.zalrizo.view.record.tablesummary.metadata;

import com.zalrizo.util.BaseFieldMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.record.tablesummary.ISummaryField;
import com.zalrizo.view.record.tablesummary.fields.IMainMetaDataDependent;

import java.lang.reflect.Constructor;

/**
 * Summary field meta data. Holds information about the summary field.
 */
public class SummaryFieldMetaData extends BaseFieldMetaData implements
        IMainMetaDataDependent, ISummaryFieldMetaData {

    private String fieldName;

    /**
     * Field instance based on the meta data.
     */
    protected ISummaryField fieldInstance_;

    /**
     * Through this constructor the identifier and field name start unset, and the field instance
     * stays null until initialize() runs.
     */
    public SummaryFieldMetaData() {
        super();
    }

    public SummaryFieldMetaData(
            Object identifier) {
        super(identifier);
    }

    /**
     * The identifier becomes the default field name only if no field name has been set yet, so a
     * field name set earlier is kept.
     */
    @Override
    public void setIdentifier(String identifier) {
        super.setIdentifier(identifier);
        if (fieldName == null) {
            setFieldName(identifier);
        }
    }

    /**
     * Sets the field name. Field name defines the target field of summary field.
     *
     * @param fieldName Field name.
     */
    public void setFieldName(String fieldName) {
        this.fieldName = fieldName;
    }

    /**
     * Returns the field name.
     *
     * @return the field name.
     */
    public String getFieldName() {
        return fieldName;
    }

    /**
     * Returns the field instance based on this meta data.
     * The instance is created by {@link #initialize()}.
     *
     * @return field instance based on this meta data.
     */
    public ISummaryField getFieldInstance() {
        return fieldInstance_;
    }

    /**
     * Needs initialize() to have produced an instance first; with a blank class name the instance
     * is null. The " of" suffix appears only when the field name differs from the identifier:
     * identifier "total" with field name "qty" gives "<type> of qty".
     */
    @Override
    public String getPresentation() {
        ISummaryField fieldInstance = getFieldInstance();
        String field = "";
        if (fieldName != null && !fieldName.equals(getIdentifier())) {
            field = " of " + fieldName;
        }
        return fieldInstance.getTypeString() + field;
    }

    @Override
    public void initialize() throws Exception {
        fieldInstance_ = createFieldInstance();
    }

    /**
     * Creates summary field instance from its meta data.
     *
     * @return summary field instance.
     * @throws Exception cannot create summary field instance.
     */
    protected ISummaryField createFieldInstance() throws Exception {
        ISummaryField fieldInstance = null;
        String className = getClassName();
        if (className != null && className.trim().length() > 0) {
            Class metaDataClass = Class.forName(className);
            Constructor constructor = metaDataClass.getConstructor(ISummaryFieldMetaData.class);
            fieldInstance = (ISummaryField) constructor.newInstance(this);
        }
        return fieldInstance;
    }

    @Override
    public String toString() {
        StringBuilder buffer = new StringBuilder();
        buffer.append("SummaryFieldMetaData: name = ");
        buffer.append(getIdentifier());
        buffer.append(" type = ");
        buffer.append(Value.convertTypeToString(getType()));
        buffer.append(" field name = ");
        buffer.append(fieldName);

        Object[] valueArray = getValueArray();
        if (valueArray != null) {
            buffer.append("\nvalid values : [\n");
            for (int i = 0; i < valueArray.length; i++) {
                Object obj = getValueDescription(valueArray[i]);
                String description = obj.toString();
                buffer.append(valueArray[i].toString());
                buffer.append(" = ");
                buffer.append(description);
                buffer.append("\n");
            }
            buffer.append("]");
        }

        return buffer.toString();
    }

    /**
     * Forwards only to the field instance, so the call has no effect before initialize() or when
     * the instance is not IMainMetaDataDependent.
     */
    @Override
    public void setMainFieldMetaData(IFieldMetaData mainFieldMetaData) {
        if (fieldInstance_ instanceof IMainMetaDataDependent) {
            IMainMetaDataDependent mainMetaDataDependent = (IMainMetaDataDependent) this.fieldInstance_;
            mainMetaDataDependent.setMainFieldMetaData(mainFieldMetaData);
        }
    }
}
