/*
 * Groups records by numeric range. It reads the numeric value of the source data field and hands
 * that value, together with the record, to a range helper. The helper is built from the metadata's
 * range-settings key field and resource, and it decides the group value.
 */
package com.zalrizo.report.tree.grouping;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.tree.IRPTGrouperMetaData;
import com.zalrizo.report.util.RPTRangeGrouperHelper;
import com.zalrizo.report.util.RPTUtilityFunctions;

public class RPTRangeDescriptionGrouper extends RPTGrouperBase
{

    public RPTRangeDescriptionGrouper(IRPTGrouperMetaData metaData)
    {
        super(metaData);
        if (!(metaData instanceof RPTRangeDescriptionGrouperMetaData))
        {
            // Any metadata of another type is rejected, because the constructor and
            // getSourceRecordDependencies cast to the range description metadata.
            throw new IllegalStateException("Grouper metadata should be of \"" + RPTRangeDescriptionGrouperMetaData.class.getName() + "\" type");
        }
        RPTRangeDescriptionGrouperMetaData md = (RPTRangeDescriptionGrouperMetaData)getGrouperMetaData();
        // The helper is built once, here, so later changes to the metadata's range settings have
        // no effect on it.
        helper_ = new RPTRangeGrouperHelper(md.getRangeSettingsKeyFieldId(), md.getRangeSettingsResource());
     }
     
   public Object getGroupValue(IRPTRecord record)
    {
        double value = RPTUtilityFunctions.getNumericFieldValueFromRecord(
            record, 
            ((RPTRangeDescriptionGrouperMetaData)getGrouperMetaData()).getSourceDataFieldId());
        return getRangeGroupValue(value,record);
    }


    protected Object getRangeGroupValue(double value, IRPTRecord record)
    {
        return helper_.getRangeGroupValue(value, record);
    }
    
    protected boolean haveRangesConfiguration()
    {
        return helper_.haveRangesConfiguration();
    }


    public Object[] getSourceRecordDependencies()
    {
        RPTRangeDescriptionGrouperMetaData md = (RPTRangeDescriptionGrouperMetaData)getGrouperMetaData();
        // The range-settings key field is reported as a dependency only when one is configured;
        // otherwise only the source field is.
        return (md.getRangeSettingsKeyFieldId() != null)
            ? new Object[]{md.getSourceDataFieldId(), md.getRangeSettingsKeyFieldId() }
            : new Object[]{md.getSourceDataFieldId()};
    }


    private RPTRangeGrouperHelper helper_;
}
