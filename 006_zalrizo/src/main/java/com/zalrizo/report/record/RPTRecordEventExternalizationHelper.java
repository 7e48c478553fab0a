package com.zalrizo.report.record;

import com.zalrizo.report.RPTEventExternalizationHelper;

/**
 * Holds the correspondence between the original record context, so that its records
 * can be externalized, and the limited record context.
 */
public class RPTRecordEventExternalizationHelper extends RPTEventExternalizationHelper {

    RPTRecordExternalizationHelper recordHelper_;
    
    public RPTRecordEventExternalizationHelper(RPTRecordEventContext actualEventContext,
            RPTRecordEventContext limitedEventContext) {
        // The base class keeps the limited context, while the record helper maps the actual
        // context's field indexes to the limited one.
        super(limitedEventContext);
        recordHelper_ = new RPTRecordExternalizationHelper(actualEventContext.getRecordContext(), limitedEventContext.getRecordContext());
    }

    public RPTRecordExternalizationHelper getRecordExternalizationHelper() {
        return recordHelper_;
    }
}
