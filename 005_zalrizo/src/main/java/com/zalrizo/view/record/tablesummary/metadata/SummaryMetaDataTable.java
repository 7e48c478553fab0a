/*
 * Registry of summary metadata keyed by identifier, with a default entry and a reverse index from
 * each main metadata identifier to the summary identifier built on it. The first entry registered
 * becomes the default unless a subclass replaces it, and the default entry cannot be unregistered.
 */
package com.zalrizo.view.record.tablesummary.metadata;

import com.zalrizo.util.map.OrderedMap;

import java.util.HashMap;

/**
 * Base class to contain summary meta datas.
 */
public class SummaryMetaDataTable implements ISummaryMetaDataTable {
    protected OrderedMap summaryMetaDataTable_;
    protected ISummaryMetaData defaultMetaData_;

    private HashMap mainIdentifierMap = new HashMap(3);

    protected SummaryMetaDataTable() {
        summaryMetaDataTable_ = new OrderedMap();
    }

    @Override
    public ISummaryMetaData getSummaryMetaData() {
        return defaultMetaData_;
    }

    @Override
    public ISummaryMetaData getSummaryMetaData(Object summaryMetaDataId) {
        return (ISummaryMetaData) summaryMetaDataTable_.get(summaryMetaDataId);
    }

    @Override
    public void registerSummaryMetaData(ISummaryMetaData summaryMetaData) {
        summaryMetaDataTable_.put(summaryMetaData.getIdentifier(), summaryMetaData);
        if (defaultMetaData_ == null) {
            defaultMetaData_ = summaryMetaData;
        }

        // A main identifier maps to one summary id, so a later summary on the same main metadata
        // overwrites the earlier mapping.
        mainIdentifierMap.put(
                summaryMetaData.getMainMetaData().getIdentifier(),
                summaryMetaData.getIdentifier());
    }

    @Override
    public void unregisterSummaryMetaData(Object summaryMetaDataId) {
        // Refusing here keeps the default from being removed while callers of getSummaryMetaData()
        // still receive it.
        if (defaultMetaData_ != null &&
                defaultMetaData_.getIdentifier().equals(summaryMetaDataId)) {
            throw new IllegalArgumentException("Default table summary meta data cannot be " +
                    "unregistered");
        }

        summaryMetaDataTable_.remove(summaryMetaDataId);
        // Collection.remove drops one matching value per call and returns false once none remain,
        // so the loop stops after the last mapping is gone.
        while (mainIdentifierMap.values().remove(summaryMetaDataId)) {
            // drop every main identifier that still points at the removed summary
        }
    }

    @Override
    public Object[] getSummaryMetaDataIdentifiers() {
        return summaryMetaDataTable_.keySet().toArray();
    }

    @Override
    public Object getSummaryMetaDataId(Object tableMetaDataId) {
        // Returns null when no registered summary is built on that main metadata.
        return mainIdentifierMap.get(tableMetaDataId);
    }
}
