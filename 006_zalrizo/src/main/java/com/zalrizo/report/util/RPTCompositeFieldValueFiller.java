package com.zalrizo.report.util;

import com.zalrizo.report.fields.IRPTCompositeFieldHelper;
import com.zalrizo.report.fields.IRPTCompositeFieldMetaData;
import com.zalrizo.report.fields.IRPTPackedFieldMetaData;
import com.zalrizo.report.fields.RPTCompositeFieldException;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.util.FieldsContainer;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IValueFiller;
import com.zalrizo.util.value.Value;

/**
 * Decorator of the IRPTRecordFieldValueFiller interface for obtaining values of packed and composite fields.
 */
public class RPTCompositeFieldValueFiller implements IRPTRecordFieldValueFiller, IValueFiller {

    /**
     * IRPTRecordFieldValueFiller to decorate.
     */
    private IRPTRecordFieldValueFiller baseFiller_;

    /**
     * IFieldsMetaData to use.
     */
    private IFieldsMetaData fieldsMetaData_;

    /**
     * Current record.
     */
    private IRPTRecord record_;

    /**
     * Identifier of the last composite field.
     */
    private Object lastCompositeFieldId_;

    /**
     * Unpacked field values of current record for the last composite field.
     */
    private FieldsContainer lastFieldsContainer_;

    /**
     * Constructor of the class.
     * @param baseFiller IRPTRecordFieldValueFiller to decorate.
     * @param fieldsMetaData IFieldsMetaData to use.
     */
    public RPTCompositeFieldValueFiller(IRPTRecordFieldValueFiller baseFiller, IFieldsMetaData fieldsMetaData) {
        // Both the base filler and the metadata are used on every fillValue call; getInstance must
        // be called with a record before fillValue.
        baseFiller_ = baseFiller;
        fieldsMetaData_ = fieldsMetaData;
    }

    /**
     * @param fieldsMetaData IFieldsMetaData to use.
     */
    public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
        fieldsMetaData_ = fieldsMetaData;
    }

    /**
     * Initializes this IValueFiller for the given record.
     * @param record record to use.
     * @return this filler.
     */
    public IValueFiller getInstance(IRPTRecord record) {
        // Clearing the composite id drops the cached unpacked values from the previous record.
        // lastFieldsContainer_ is not cleared, but it cannot be used again until the id is set.
        record_ = record;
        lastCompositeFieldId_ = null;
        return this;
    }

    public void purge() {
        record_ = null;
        lastCompositeFieldId_ = null;
        baseFiller_.purge();
    }

    /**
     * Returs the current value of the field with the specified ID to fill the value container.
     * @param fieldId identifier of the field.
     * @param valueContainer Value to fill with the current field value.
     * @return true if the value of the specified field has been successfully obtained, otherwise - false.
     */
    public boolean fillValue(Object fieldId, Value valueContainer) {
        // The base filler is always asked first; the packed/composite path runs only when it
        // cannot fill the field.
        boolean result = baseFiller_.getInstance(record_).fillValue(fieldId, valueContainer);
        if (!result) {
            IFieldMetaData packedFieldMetaData = fieldsMetaData_.getFieldMetaDataById(fieldId);
            IFieldMetaData compositeFieldMetaData = null;
            // A field counts only if it is packed and its composite field's metadata is composite
            // metadata. Otherwise result stays false and the container is not touched.
            if (packedFieldMetaData instanceof IRPTPackedFieldMetaData) {
                compositeFieldMetaData = fieldsMetaData_.getFieldMetaDataById((((IRPTPackedFieldMetaData) packedFieldMetaData).getCompositeField()));
            }
            if (compositeFieldMetaData instanceof IRPTCompositeFieldMetaData) {
                FieldsContainer fields = null;
                // Cache hit: several packed fields of the same composite in one record are
                // unpacked only once. A hit counts as success even if the cached container is
                // null, and the container is then cleared.
                if (lastCompositeFieldId_ != null && lastCompositeFieldId_.equals(compositeFieldMetaData.getIdentifier())) {
                    fields = lastFieldsContainer_;
                    result = true;
                } else {
                    IRPTCompositeFieldHelper helper = ((IRPTCompositeFieldMetaData) compositeFieldMetaData).getHelper();

                    // The container type is set from the packed field's metadata only when
                    // unpacking, not on a cache hit.
                    valueContainer.setType(packedFieldMetaData.getType());
                    try {
                        fields = helper.unpackFieldValues(record_);
                        result = true;
                    } catch (RPTCompositeFieldException ex) {
                        // An unpack failure is logged, not thrown. result stays false and a null
                        // container is cached for this composite.
                        GlobalSystem.getLogFacility().error().write(new Object[] { ex.getMessage() + "\n", ex });
                    }
                    // save composite field's parameters for next usage:
                    lastCompositeFieldId_ = compositeFieldMetaData.getIdentifier();
                    lastFieldsContainer_ = fields;
                }
                if (fields != null) {
                    if (Value.canHaveNumericRepresentation(packedFieldMetaData.getType())) {
                        // A numeric field missing from the unpacked values clears the container,
                        // so no earlier value is left in it.
                        if (fields.containsNumericField(fieldId)) {
                            valueContainer.setValue(fields.getNumericFieldValue(fieldId));
                        } else {
                            valueContainer.clear();
                        }
                    } else {
                        valueContainer.setValue(fields.getStringFieldValue(fieldId));
                    }
                } else {
                    // Failed unpacking yields a cleared container.
                    valueContainer.clear();
                }
            }
        }
        return result;
    }
}
