package com.zalrizo.view.record.tablesummary.metadata;

import com.zalrizo.util.IFieldsMetaData;

import javax.annotation.Nonnull;

/**
 * Describes one table summary: its own fields, optional alternate field sets, and the main
 * metadata the summary fields are built against.
 */
public interface ISummaryMetaData {

    /**
     * Returns <code>ISummaryMetaData</code> identifier.
     *
     * @return Summary metadata identifier.
     */
    Object getIdentifier();

    /**
     * Returns fields meta data.
     *
     * @return Fields meta data.
     */
    IFieldsMetaData getFieldsMetaData();

    /**
     * Returns alternate fields meta data.
     *
     * @return alternate fields meta data array.
     */
    IFieldsMetaData[] getAlternateFieldMetaDatas();

    /**
     * Returns main meta data. This metadata is used by summaries to build the summary fields.
     *
     * @return main meta data. This metadata is used by summaries to build the summary fields.
     */
    @Nonnull IFieldsMetaData getMainMetaData();
}
