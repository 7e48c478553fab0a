package com.zalrizo.app.report.client.util;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.view.util.designer.specificprops.BootstrapScriptPropertyMetaData;

/**
 * Context that provides the records for {@link BootstrapScriptPropertyMetaData.IBootstrapScriptContext}
 */
public interface IRPTRecordProvidingContext extends BootstrapScriptPropertyMetaData.IBootstrapScriptContext {
    /**
     * Returns the current records
     * @return
     */
    IRPTRecord[] getRecords();
}
