package com.zalrizo.report.view.system.timeseries;

import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.util.context.IRPTContextProvider;
import com.zalrizo.report.view.util.renderers.IRPTFormatDefaultsConfigProvider;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;

/**
 * Configuration consumed by RPTTimeSeriesViewSystem.initialize. Every name from
 * getElementViewTypes must map to a non-null format defaults provider. The summary one must also
 * be non-null once the summary table is initialized. Positional getters take 0..count-1.
 */
public interface IRPTTimeSeriesViewSystemConfigProvider extends IRPTElementViewSystemConfigProvider {
    /** getElementViewTypes.
     *
     * @return String[]
     */
    public String[] getElementViewTypes();
    /**
     * getFormatDefaultsConfigProvider.
     * @param elementViewType String
     * @return IRPTFormatDefaultsConfigProvider
     */
    public IRPTFormatDefaultsConfigProvider getFormatDefaultsConfigProvider(String elementViewType);
    /**
     * getSummaryFormatDefaultsConfigProvider.
     * @param elementViewType String
     * @return IRPTFormatDefaultsConfigProvider
     */
    public IRPTFormatDefaultsConfigProvider getSummaryFormatDefaultsConfigProvider(String elementViewType);
    /**
     *  getDefaultSummaryMetaData.
     * @return ISummaryMetaData
     */
    public ISummaryMetaData getDefaultSummaryMetaData();
    /**
     *
     * getSummaryMetaDataCount.
     * @return int
     */
    public int getSummaryMetaDataCount();
    /**
     *
     * getSummaryMetaDataAt.
     * @param position int
     * @return ISummaryMetaData
     */
    public ISummaryMetaData getSummaryMetaDataAt(int position);

    /**
     * Returns count of context providers.
     * @return int
     */
    public int getContextProviderCount();

    /**
     * Returns context provider at specif position.
     * @param  position  int
     * @return IRPTContextProvider
     */
    public IRPTContextProvider getContextProviderAt(int position);
}
