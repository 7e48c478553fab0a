/*
 * Specializes the table sub-view chart editor for time series. Field metadata subsets are wrapped
 * in `RPTTimeSeriesFieldsMetaData`, and template settings become
 * `RPTTimeSeriesSubViewChartSettings`. The nested editor uses `RPTTimeSeriesChartDataEditorPanel`
 * as its data panel. When settings are read, it merges the base chart settings with that panel's
 * time-series data; when settings are written, it pushes the time-series data back into the panel.
 * It supplies no sorting-order or format panel and allows only TIME and PLOT charts.
 */
package com.zalrizo.report.timeseries.edit.view.chart;

import com.zalrizo.report.timeseries.RPTTimeSeriesFieldsMetaData;
import com.zalrizo.report.timeseries.view.chart.RPTTimeSeriesSubViewChartSettings;
import com.zalrizo.report.view.util.chart.RPTChartViewSettings;
import com.zalrizo.report.view.util.chart.edit.RPTVChartDataEditorPanel;
import com.zalrizo.report.view.util.chart.edit.RPTVChartSortingOrderEditorPanel;
import com.zalrizo.report.view.util.edit.RPTNestedSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTVDualTablePanel;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTMDITableTreeSelectionViewSettingsTemplate;
import com.zalrizo.report.view.util.mditable.chart.RPTTableSubViewChartSettings;
import com.zalrizo.report.view.util.mditable.chart.edit.RPTTableSubViewChartEditor;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.edit.VChartPropertiesEditPanel;
import com.zalrizo.view.chart.format.VChartFormatEditorPanel;

public class RPTTimeSeriesSubViewChartEditor extends RPTTableSubViewChartEditor {
	/**
	 * The superclass picks the subset; this override only wraps it.
	 */
	@Override
	protected IFieldsMetaData buildFieldsMetaDataSubset(
			IFieldsMetaData fieldsMetaData, Object[] tsFields) {
		return new RPTTimeSeriesFieldsMetaData(super.buildFieldsMetaDataSubset(
				fieldsMetaData, tsFields));
	}

	/**
	 * Settings that are already time-series settings are returned as the same instance, and other
	 * chart settings are wrapped. A template whose settings are not `RPTChartViewSettings` fails
	 * the cast with a `ClassCastException`.
	 */
	protected IRPTTableSubViewSettings createTableSubViewSettingsFromTemplate(
			RPTMDITableTreeSelectionViewSettingsTemplate template) {
		Object coordinateFields = null;
		RPTTimeSeriesSubViewChartSettings subViewSettings;
		RPTChartViewSettings tableViewSettings = (RPTChartViewSettings) template
			.getSettings();
		if (tableViewSettings instanceof RPTTimeSeriesSubViewChartSettings) {
			subViewSettings = (RPTTimeSeriesSubViewChartSettings) tableViewSettings;
		} else {
			subViewSettings = new RPTTimeSeriesSubViewChartSettings(
				tableViewSettings);
		}
		return subViewSettings;
	}

	protected RPTNestedSubViewEditor createNestedEditor() {
		return new TimeSeriesTableChartNestedEditor(this);
	}

	protected static class TimeSeriesTableChartNestedEditor extends TableChartNestedEditor {
		protected TimeSeriesTableChartNestedEditor(RPTSubViewEditor editor) {
			super(editor);
		}

		/**
		 * The cast holds because `createDataEditorPanel` below always builds an
		 * `RPTTimeSeriesChartDataEditorPanel`.
		 */
		public Object getSubViewSettings() {
			return new RPTTimeSeriesSubViewChartSettings(
				(RPTTableSubViewChartSettings) super.getSubViewSettings(),
				((RPTTimeSeriesChartDataEditorPanel) getDataEditorPanel())
					.getTimeSeriesData());
		}

		/**
		 * The time-series data is applied only once field metadata is present. From then on,
		 * `settings` must be `RPTTimeSeriesSubViewChartSettings`, or the cast throws.
		 */
		public void setSubViewSettings(Object settings) {
			super.setSubViewSettings(settings);
			if (getFieldsMetaData() != null) {
				RPTTimeSeriesChartDataEditorPanel dataEditorPanel = ((RPTTimeSeriesChartDataEditorPanel) getDataEditorPanel());
					dataEditorPanel.setTimeSeriesData(((RPTTimeSeriesSubViewChartSettings) settings).getTimeSeriesData());
			}
		}

		@Override
		protected RPTVChartDataEditorPanel createDataEditorPanel() {
			// An anonymous subclass, so its dual-table panel gets the tooltip provider of the
			// enclosing nested editor.
			return new RPTTimeSeriesChartDataEditorPanel() {
				private static final long serialVersionUID = 1L;

				@Override
				protected RPTVDualTablePanel createDualTablePanel() {
					RPTVDualTablePanel res = super.createDualTablePanel();
					res.setToolTipValueProvider(TimeSeriesTableChartNestedEditor.this.getToolTipValueProvider());
					return res;
				}
			};
		}

		/**
		 * No sorting-order editor is supplied for time-series charts.
		 */
		@Override
		protected RPTVChartSortingOrderEditorPanel createSortingOrderEditorPanel() {
			return null;
		}

		/**
		 * No format editor is supplied for time-series charts.
		 */
		@Override
		protected VChartFormatEditorPanel createFormatEditorPanel() {
			return null;
		}

		@Override
		protected VChartPropertiesEditPanel createPropertiesEditorPanel() {
			// Restricts the chart type choice to TIME and PLOT.
			VChartPropertiesEditPanel res = new VChartPropertiesEditPanel();
			res.setAllowedChartTypes(new ChartType[] { ChartType.TIME, ChartType.PLOT });
			return res;
		}

		@Override
		protected RPTVChartDataEditorPanel getDataEditorPanel() {
			return super.getDataEditorPanel();
		}
	}

}
