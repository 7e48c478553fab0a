package com.zalrizo.view.chart;

import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.view.chart.format.IChartPointFormatProvider;
import com.zalrizo.view.chart.model.IChartDataModel;
import com.zalrizo.view.chart.model.IPointData;

import java.awt.Component;

import javax.swing.ActionMap;

/**
 * Contract for a chart view: data model, settings, zoom state and Swing actions. Zoom state
 * travels as ZoomStateData, so a value taken from getCurrentZoom can later be handed back to
 * setCurrentZoom.
 */
public interface IChart
{
    /**
     * Action names as plain strings; two constants with the same text would be indistinguishable
     * as keys in an ActionMap.
     */
    String PRINT_PREVIEW_ACTION = "PrintPreviewAction";
    String PRINT_ACTION = "PrintAction";
    String FULL_ZOOM_OUT_ACTION = "FullZoomOutAction";
    String UNSELECT_ALL_ACTION = "UnselectAllAction";
    String SHOW_LABELS_ACTION = "ShowLabelsAction";
    String HIDE_LABELS_ACTION = "HideLabelsAction";
    String EXPORT_ACTION = "ExportAction";

    /**
     * Returns data model of this chart.
     *
     * @return data model of this chart
     */
    IChartDataModel getModel();

    /**
     * @param dataInfo      report data information.
     * @param properties    chart properties.
     * @param formatProvider provider of formatting and point legend fields information
     */
    void setSettings(IRPTChartDataInfo dataInfo, IChartProperties properties, IChartPointFormatProvider formatProvider);

    /**
     * Returns current chart properties of this chart.
     *
     * @return current chart properties of this chart
     */
    IChartProperties getChartProperties();

    /**
     * Gets AreaInfoProvider
     * @return chart AreaInfoProvider
     */
    IChartAreaInfoProvider getAreaInfoProvider();

    /**
     * Returns current state of axes of this chart.
     *
     * @return an object that reflects current state of axes of this chart
     */
    ZoomStateData getCurrentZoom();

    /**
     * Sets state of axes of this chart.
     *
     * @param state state of axes of this chart that should be set
     */
    void setCurrentZoom(ZoomStateData state);

    /**
     * Resets to default state of chart zoom.
     */
    void fullZoomOut();

    /**
     * Zooms to currently selected area
     *
     */
    ZoomStateData zoomToSelection();

    /**
     * Returns actions map for this chart.
     *
     * @return actions map for this chart
     */
    ActionMap getActions();

    void modelStatusChanged();

    /**
     * IChart does not itself extend Component, so this is how callers reach the component that
     * shows the chart.
     */
    Component getViewerComponent();

    /**
     * Returns {@link Iterable} of visible points.
     * 
     * @return {@link Iterable} of visible points.
     */
	Iterable<IPointData> getVisiblePoints();
	
	/**
	 * Nothing in this interface calls this; the caller decides when the chart is torn down.
	 */
	void uninitialize();
}
