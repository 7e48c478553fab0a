/*
 * Adapts the generic table sub-view editor to time series tables. The field metadata subset it
 * builds is wrapped in RPTTimeSeriesFieldsMetaData. Its nested editor adds a time series data
 * page, and its column order and sorting order panel factories return null. In the nested editor,
 * prepare creates the data panel before delegating, so the panel already exists for the later
 * registerPages, initialize and settings calls that use it. The settings getter and setter copy
 * the time series data between that panel and a RPTTimeSeriesSubViewTableSettings object, on top
 * of what the base class handles.
 */
package com.zalrizo.report.timeseries.edit.view.table;

import com.zalrizo.report.timeseries.RPTTimeSeriesFieldsMetaData;
import com.zalrizo.report.timeseries.edit.view.RPTTimeSeriesDataEditorPanel;
import com.zalrizo.report.timeseries.view.table.RPTTimeSeriesSubViewTableSettings;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.edit.RPTNestedSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.mditable.edit.IRPTTableSubViewEditor;
import com.zalrizo.report.view.util.mditable.table.edit.RPTTableSubViewTableEditor;
import com.zalrizo.report.view.util.table.edit.RPTVColumnOrderEditorPanel;
import com.zalrizo.report.view.util.table.edit.RPTVColumnsSortingOrderEditorPanel;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;

/**
 * Sub-view editor that allows to edit the properties of a time series table sub-view.
 * @see #buildFieldsMetaDataSubset(IFieldsMetaData, Object[]) 
 * @see #createNestedEditor(Class, ISummaryMetaDataTable)
 */
public class RPTTimeSeriesSubViewTableEditor extends RPTTableSubViewTableEditor {
	public RPTTimeSeriesSubViewTableEditor(ISummaryMetaDataTable metaData, Class<? extends IRPTViewSpec> viewSpecClassArgument) {
		super(metaData, viewSpecClassArgument);
	}

	@Override
	protected IFieldsMetaData buildFieldsMetaDataSubset(IFieldsMetaData metaDataArgument, Object[] usedFieldIds) {
		// The base class computes the subset of used fields first; this override only wraps its
		// result in the time series metadata type.
		return new RPTTimeSeriesFieldsMetaData(super.buildFieldsMetaDataSubset(metaDataArgument, usedFieldIds));
	}

	@Override
	protected RPTNestedSubViewEditor createNestedEditor(Class<? extends IRPTViewSpec> viewSpecClass, ISummaryMetaDataTable metaDataArgument) {
		return new TimeSeriesTableNestedEditor(this, viewSpecClass, metaDataArgument);
	}

	/**
	 * Nested editor for customizing time series view.
	 */
	public class TimeSeriesTableNestedEditor extends RPTTableSubViewTableEditor.TableNestedEditor {
		/**
		 * DATA_PAGE_FULL_ID holds the same string as DATA_PAGE_ID, and registerPages passes both
		 * to registerPage.
		 */
		public static final String DATA_PAGE_ID = "Data"; //$NON-NLS-1$
		public static final String DATA_PAGE_FULL_ID = DATA_PAGE_ID;
		
		/**
		 * Null until prepare runs, so the settings methods and initialize throw
		 * NullPointerException if they are called earlier.
		 */
		private RPTTimeSeriesDataEditorPanel dataEditorPanel;
		
		public TimeSeriesTableNestedEditor(RPTSubViewEditor editor, Class<? extends IRPTViewSpec> viewSpecClass, ISummaryMetaDataTable metaDataArgument) {
			super(editor, viewSpecClass, metaDataArgument);
		}

		@Override
		public Object getSubViewSettings() {
			// The base class fills the inherited properties. The cast requires its settings object
			// to be a RPTTimeSeriesSubViewTableSettings, and any other type throws
			// ClassCastException.
			RPTTimeSeriesSubViewTableSettings settings = (RPTTimeSeriesSubViewTableSettings) super.getSubViewSettings();
			settings.setTimeSeriesData(dataEditorPanel.getTimeSeriesData());
			return settings;
		}

		@Override
		public void setSubViewSettings(Object object) {
			// Base properties are applied first. The argument must be a
			// RPTTimeSeriesSubViewTableSettings, or the cast below throws.
			super.setSubViewSettings(object);
			RPTTimeSeriesSubViewTableSettings settings = (RPTTimeSeriesSubViewTableSettings) object;
			dataEditorPanel.setTimeSeriesData(settings.getTimeSeriesData());
		}

		@Override
		protected RPTVColumnOrderEditorPanel createColumnOrderEditorPanel() {
			// Returning null supplies no column order editor panel for time series tables, and the
			// sorting order factory below does the same.
			return null;
		}

		@Override
		protected RPTVColumnsSortingOrderEditorPanel createColumnsSortingOrderEditorPanel() {
			return null;
		}

		/**
		 * Protected factory that subclasses can override; it is called once, from prepare.
		 */
		protected RPTTimeSeriesDataEditorPanel createDataEditorPanel() {
			return new RPTTimeSeriesDataEditorPanel();
		}

		@Override
		protected void registerPages() {
			// The data page is registered ahead of the base pages, so it comes first in
			// registration order.
			registerPage(dataEditorPanel, DATA_PAGE_ID, DATA_PAGE_FULL_ID);
			super.registerPages();
		}

		@Override
		protected void prepare() {
			// Creating the panel before super.prepare means it already exists if base preparation
			// leads to registerPages or the settings methods.
			dataEditorPanel = createDataEditorPanel();
			super.prepare();
		}

		@Override
		protected void initialize(IRPTTableSubViewEditor.IEditorInitializationParameters parameters) {
			super.initialize(parameters);
			// Runs after base initialization, so the data panel receives the field ids available
			// at that point.
			dataEditorPanel.initialize(getAvailableFieldIds());
		}
	}
}
