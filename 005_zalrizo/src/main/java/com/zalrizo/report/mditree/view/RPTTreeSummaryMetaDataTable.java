/*
 * Holds one process-wide summary metadata table in a static field. initialize installs either a
 * new instance of this class or a given table, and it throws IllegalStateException if a table is
 * already set. uninitialize clears the field so that initialize can be called again.
 */
package com.zalrizo.report.mditree.view;

import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.record.tablesummary.metadata.SummaryMetaDataTable;

public class RPTTreeSummaryMetaDataTable extends SummaryMetaDataTable {

    public static void initialize () {
        initialize (new RPTTreeSummaryMetaDataTable());
    }

    public static void initialize (ISummaryMetaDataTable summaryMetaDataTable) {
        if (isInitialized()) {
            throw new IllegalStateException("Already initialized");
        }
        instance = summaryMetaDataTable;
    }

    public static boolean isInitialized () {
        return getInstance() != null;
    }

    public static ISummaryMetaDataTable getInstance () {
        return instance;
    }

    public static void uninitialize () {
        instance = null;
    }

    /**
     * Protected, so instances come only from initialize or from subclasses.
     */
    protected RPTTreeSummaryMetaDataTable() {}


    private static ISummaryMetaDataTable instance;

}
