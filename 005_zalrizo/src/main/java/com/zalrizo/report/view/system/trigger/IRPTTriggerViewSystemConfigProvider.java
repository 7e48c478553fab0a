/*
 * Supplies the trigger view system with its startup settings: the element view types with their
 * format and summary format defaults, the summary metadata and the context providers, each list
 * read through a count and an index accessor.
 */
package com.zalrizo.report.view.system.trigger;

import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.util.context.IRPTContextProvider;
import com.zalrizo.report.view.util.renderers.IRPTFormatDefaultsConfigProvider;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;

public interface IRPTTriggerViewSystemConfigProvider extends IRPTElementViewSystemConfigProvider{

    public String[] getElementViewTypes();

    public IRPTFormatDefaultsConfigProvider getFormatDefaultsConfigProvider(String elementViewType);

    public IRPTFormatDefaultsConfigProvider getSummaryFormatDefaultsConfigProvider(String elementViewType);


    public ISummaryMetaData getDefaultSummaryMetaData();

    public int getSummaryMetaDataCount();

    /**
     * RPTTriggerViewSystem reads this for n from 0 to getSummaryMetaDataCount() minus one, and
     * only when getDefaultSummaryMetaData() is non-null.
     */
    public ISummaryMetaData getSummaryMetaDataAt(int n);


    public int getContextProviderCount();

    public IRPTContextProvider getContextProviderAt(int n);

}
