/*
 * Keeps one process-wide summary metadata table in a static field. initialize stores it and
 * refuses a second call, getInstance reads it, and uninitialize clears it so that initialize can
 * run again.
 */
package com.zalrizo.report.trigger.view;

import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.record.tablesummary.metadata.SummaryMetaDataTable;

/**
 * Keeper for fields metadata summary handlers for trigger view.
 */
public class RPTTriggerSummaryMetaDataTable extends SummaryMetaDataTable {

	private static ISummaryMetaDataTable Instance_;

	public static void initialize() {
		initialize(new RPTTriggerSummaryMetaDataTable());
	}

	public static void initialize(ISummaryMetaDataTable instance) {
		// A null instance leaves the table uninitialized, because isInitialized only tests whether
		// the stored instance is non-null.
		if (isInitialized()) {
			throw new IllegalStateException("Already initialized");
		}
		Instance_ = instance;
	}

	public static boolean isInitialized() {
		return getInstance() != null;
	}

	public static ISummaryMetaDataTable getInstance() {
		return Instance_;
	}

	public static void uninitialize() {
		Instance_ = null;
	}

	protected RPTTriggerSummaryMetaDataTable() {
		super();
	}

}
