package com.zalrizo.view.record.tablesummary.metadata;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IItemFilter;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;

import javax.annotation.Nonnull;

/**
 * Contains information about table summary. This information includes the set of fields
 * which describe the summary and the table meta data which is used to build summary fields.
 */
public class SummaryMetaData implements ISummaryMetaData {

    protected Object identifier_;
    private IFieldsMetaData fieldsMetaData;
    private IFieldsMetaData[] alternateFieldMetaDatas;
    @Nonnull private IFieldsMetaData mainMetaData;

    /**
     * Creates summary meta data.
     *
     * @param identifier Summary identifier.
     * @param fieldsMetaData Fields meta data.
     * @param mainMetaData main defines the target table fields and summary fields type
     */
    public SummaryMetaData(
            Object identifier,
            IFieldsMetaData fieldsMetaData,
            @Nonnull IFieldsMetaData mainMetaData) {
        // An empty array rather than null, so callers can iterate the alternates without a null
        // check.
        this(identifier, fieldsMetaData, new IFieldsMetaData[0], mainMetaData);
    }

    /**
     * Creates summary meta data.
     *
     * @param identifier Summary identifier.
     * @param fieldsMetaData used for building summary field.
     * @param alternateMetaDatas providing information about alternate meta datas
     * @param mainMetaData main defines the target table fields and summary fields type
     */
    public SummaryMetaData(
            Object identifier,
            IFieldsMetaData fieldsMetaData,
            IFieldsMetaData[] alternateMetaDatas,
            @Nonnull IFieldsMetaData mainMetaData) {
        identifier_ = identifier;
        this.fieldsMetaData = fieldsMetaData;
        this.alternateFieldMetaDatas = alternateMetaDatas;
        this.mainMetaData = mainMetaData;
    }

    @Override
    public Object getIdentifier() {
        return identifier_;
    }

    @Override
    public IFieldsMetaData getFieldsMetaData() {
        return fieldsMetaData;
    }

    @Override
    public IFieldsMetaData[] getAlternateFieldMetaDatas() {
        return alternateFieldMetaDatas;
    }

    @Override
    @Nonnull
    public IFieldsMetaData getMainMetaData() {
        return mainMetaData;
    }

    /**
     * Returns the ids of the fields that pass canBeSummationField, so this list and the loader's
     * automatic summation fields follow the same test.
     */
    public static Object[] getSummableFieldIds(IFieldsMetaData fieldsMetaData) {
        return UtilityFunctions.getFilteredFieldIds(fieldsMetaData, new IItemFilter<IFieldMetaData>() {
            @Override
            public boolean accept(IFieldMetaData object) {
                return canBeSummationField(object);
            }
        });
    }


    /**
     * The loader uses this test to decide which main fields get an automatic ColumnSummationField,
     * so changing it changes which columns are summed.
     */
    public static boolean canBeSummationField(IFieldMetaData fieldMetaData) {
        return fieldMetaData.getType() != Value.typePrice &&
                UtilityFunctions.canAggregateValues(fieldMetaData);
    }
}
