/*
 * Keeps one process-wide summary metadata table for time-series views in a static field. It
 * registers each summary metadata with its fields wrapped, so every field is rebuilt as a
 * TSSummaryFieldMetaData. initialize must run once before getInstance is used. A second call
 * throws until uninitialize clears the field.
 */
package com.zalrizo.report.timeseries.view.table;

import com.zalrizo.report.timeseries.RPTTimeSeriesFieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.record.tablesummary.metadata.SummaryFieldMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryMetaData;
import com.zalrizo.view.record.tablesummary.metadata.SummaryMetaDataTable;

public class RPTTimeSeriesSummaryMetaDataTable extends SummaryMetaDataTable {

	private static ISummaryMetaDataTable instance;

	public static void initialize() {
		initialize(new RPTTimeSeriesSummaryMetaDataTable());
	}

	/**
	 * @param summaryMetaDataTable summaryMetaDataTable 
	 */
	public static void initialize(ISummaryMetaDataTable summaryMetaDataTable) {
		if (isInitialized()) {
			// Guards against silently replacing a table that callers may already hold. Call
			// uninitialize first to swap it.
			throw new IllegalStateException("Already initialized");
		}
		instance = summaryMetaDataTable;
	}

	/**
	 * @return boolean
	 */
	public static boolean isInitialized() {
		return getInstance() != null;
	}

	/**
	 * @return Returns the instance.
	 */
	public static ISummaryMetaDataTable getInstance() {
		return instance;
	}

	public static void uninitialize() {
		instance = null;
	}

	/**
	 * constructor.
	 */
	protected RPTTimeSeriesSummaryMetaDataTable() {
		super();
	}

	/**
	 * Keeps the identifier and main metadata unchanged and replaces only the fields metadata with
	 * the time-series wrapper before the base class stores it.
	 */
	@Override
	public void registerSummaryMetaData(ISummaryMetaData summaryMetaData) {
		// wrap SummaryFieldsMetaData
		ISummaryMetaData newSummaryMetaData = new SummaryMetaData(	
			summaryMetaData.getIdentifier(),
			new FieldsMetaData(summaryMetaData.getFieldsMetaData()),
			summaryMetaData.getMainMetaData());
		super.registerSummaryMetaData(newSummaryMetaData);
	}

	private static class FieldsMetaData extends RPTTimeSeriesFieldsMetaData {

        public FieldsMetaData(IFieldsMetaData fieldsMetaData) {
            super(fieldsMetaData);
        }

		/**
		 * Builds one TSSummaryFieldMetaData from each original field metadata and its identifier.
		 */
		public IFieldMetaData createFieldMetaData(
			IFieldMetaData originalFieldMetaData,
			Object fieldIdentifier) {
			return new TSSummaryFieldMetaData(
					originalFieldMetaData,
					fieldIdentifier);
		}

		static class TSSummaryFieldMetaData extends SummaryFieldMetaData {
			TSSummaryFieldMetaData(
				IFieldMetaData originalFieldMetaData,
				Object fieldIdentifier) {
				super(fieldIdentifier);
				// The original must be a SummaryFieldMetaData, or this cast throws
				// ClassCastException.
				SummaryFieldMetaData summaryFieldMetaData = (SummaryFieldMetaData) originalFieldMetaData;
				this.setClassName(summaryFieldMetaData.getClassName());
				this.setType(summaryFieldMetaData.getType());
				// If initialize fails, the exception is only logged at debug level. The object
				// still exists, with its class name and type already copied.
				try {
					this.initialize();
				} catch (Exception e) {
                    GlobalSystem.getLogFacility().debug().write(e);
				}
			}
		}
	}

}
