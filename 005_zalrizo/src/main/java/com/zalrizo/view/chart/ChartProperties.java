/*
 * Holds the full set of display settings for one chart: chart type, point drawing and labelling
 * flags, background colour, bar stacking, area splitting, and nested property objects for the tool
 * panel, text notes, legend, axes, point labels, tracking, statistics, series and curves. The
 * no-argument constructor fills every field with a default value or a fresh nested object. The
 * other constructor takes its values from another IChartProperties through the inherited copy
 * method. Getters return the stored nested objects themselves, so anything a caller does to a
 * returned object acts on the one this instance holds. Equality compares all seventeen fields.
 */
package com.zalrizo.view.chart;

import com.zalrizo.util.UtilityFunctions;

import java.awt.Color;

public class ChartProperties extends AbstractChartProperties {

	private ChartType chartType;
	private boolean drawPoints;
	private boolean labelsVisible;
	private boolean connectPoints;
	private IToolPanelProperties toolPanelProperties;
	private Color backgroundColor;
	private boolean barsStacked;
	private boolean areaSplitted;
	private int areaSplitting;
	private ITextNotesProperties textNotesProperties;
	private ILegendProperties legendProperties;
	private IAxesProperties axesProperties;
	private IPointLabelProperties pointLabelProperties;
	private ITrackingProperties trackingProperties;
	private ITrackingProperties statisticsProperties;
	private ISeriesesProperties seriesesProperties;
	private ICurvesProperties curvesProperties;

	/**
	 * Sets every one of the seventeen fields, so a new instance never holds a null nested object
	 * unless a setter stores one later.
	 */
	public ChartProperties() {
		chartType = DEFAULT_CHART_TYPE;
		drawPoints = true;
		connectPoints = false;
		labelsVisible = false;
		toolPanelProperties = new ToolPanelProperties();
		backgroundColor = DEFAULT_COLOR;
		textNotesProperties = new TextNotesProperties();
		barsStacked = false;
		// Area splitting starts switched on with a value of 75. The two fields are only ever set
		// together, through setAreaSplitting.
		areaSplitted = true;
		areaSplitting = 75;
		legendProperties = new LegendProperties();
		axesProperties = new AxesProperties();
		pointLabelProperties = new PointLabelProperties();
		trackingProperties = new TrackingProperties();
		// Statistics settings use the same TrackingProperties type as tracking, but each gets its
		// own separate instance.
		statisticsProperties = new TrackingProperties();
		seriesesProperties = new SeriesesProperties();
		curvesProperties = new CurvesProperties();
	}
	
	/**
	 * Fields are filled only through the inherited copy method, so this instance's state is
	 * whatever that method assigns from prop.
	 */
	public ChartProperties(IChartProperties prop) {
		copy(prop);
	}

	public ChartType getChartType() {
		return chartType;
	}

	public void setChartType(ChartType chartType) {
		this.chartType = chartType;
	}

	public boolean isDrawPoints() {
		return drawPoints;
	}

	public void setDrawPoints(boolean drawPoints) {
		this.drawPoints = drawPoints;
	}

	public boolean isLabelsVisible() {
		return labelsVisible;
	}

	public void setLabelsVisible(boolean labelsVisible) {
		this.labelsVisible = labelsVisible;
	}

	public boolean isConnectPoints() {
		return connectPoints;
	}

	public void setConnectPoints(boolean connectPoints) {
		this.connectPoints = connectPoints;
	}

	public IToolPanelProperties getToolPanelProperties() {
		return toolPanelProperties;
	}

	public void setToolPanelProperties(IToolPanelProperties toolPanelProperties) {
		this.toolPanelProperties = toolPanelProperties;
	}

	public Color getBackgroundColor() {
		return backgroundColor;
	}

	public void setBackgroundColor(Color backgroundColor) {
		this.backgroundColor = backgroundColor;
	}
	
	public boolean isBarsStacked() {
		return barsStacked;
	}
	
	public void setBarsStacked(boolean barsStacked) {
		this.barsStacked = barsStacked;
	}
	
	public boolean isAreaSplitted() {
		return areaSplitted;
	}
	
	public int getAreaSplitting() {
		return areaSplitting;
	}
	
	/**
	 * The split flag and the split amount change together, so the flag and the amount it applies
	 * to always come from the same call.
	 */
	public void setAreaSplitting(boolean areaSplitted, int areaSplitting) {
		this.areaSplitted = areaSplitted;
		this.areaSplitting = areaSplitting;
	}

	public ITextNotesProperties getTextNotesProperties() {
		return textNotesProperties;
	}

	public void setTextNotesProperties(ITextNotesProperties textNotes) {
		this.textNotesProperties = textNotes;
	}
	
	public ILegendProperties getLegendProperties() {
		return legendProperties;
	}
	
	public void setLegendProperties(ILegendProperties legend) {
		this.legendProperties = legend;
	}

	public IAxesProperties getAxesProperties() {
		return axesProperties;
	}
	
	public void setAxesProperties(IAxesProperties axes) {
		this.axesProperties = axes;
	}
	
	public IPointLabelProperties getPointLabelProperties() {
		return pointLabelProperties;
	}
	
	public void setPointLabelProperties(IPointLabelProperties pointLabel) {
		this.pointLabelProperties = pointLabel;
	}

	public ITrackingProperties getTrackingProperties() {
		return trackingProperties;
	}
	
	public void setTrackingProperties(ITrackingProperties tracking) {
		this.trackingProperties = tracking;
	}
	
	public ITrackingProperties getStatisticsProperties() {
		return statisticsProperties;
	}
	
	public void setStatisticsProperties(ITrackingProperties statistics) {
		this.statisticsProperties = statistics;
	}
	
	public ISeriesesProperties getSeriesesProperties() {
		return seriesesProperties;
	}

	public void setSeriesesProperties(ISeriesesProperties seriesesProperties) {
		// Unlike the other setters, this one stores a new SeriesesProperties built from the
		// argument's contents rather than the argument itself. A null argument throws
		// NullPointerException when getSeriesesProperties is called on it.
		this.seriesesProperties = new SeriesesProperties(seriesesProperties.getSeriesesProperties());
	}

	public ICurvesProperties getCurvesProperties() {
		return curvesProperties;
	}

	public void setCurvesProperties(ICurvesProperties curvesProperties) {
		this.curvesProperties = curvesProperties;
	}

	@Override
	public boolean equals(Object obj) {
		// Object fields are compared through UtilityFunctions.propertiesEqual. The chart type, the
		// booleans and the split amount are compared with ==, which is exact for an enum and for
		// primitives.
		if (obj == this) return true;
		if (!(obj instanceof ChartProperties)) return false;
		ChartProperties o = (ChartProperties) obj;
		// The checks chain with &&, so once one field differs the later comparisons are skipped
		// and false is returned.
		boolean res = true;
		res = res && UtilityFunctions.propertiesEqual(toolPanelProperties, o.toolPanelProperties);
		res = res && UtilityFunctions.propertiesEqual(backgroundColor, o.backgroundColor);
		res = res && UtilityFunctions.propertiesEqual(textNotesProperties, o.textNotesProperties);
		res = res && UtilityFunctions.propertiesEqual(legendProperties, o.legendProperties);
		res = res && UtilityFunctions.propertiesEqual(axesProperties, o.axesProperties);
		res = res && UtilityFunctions.propertiesEqual(pointLabelProperties, o.pointLabelProperties);
		res = res && UtilityFunctions.propertiesEqual(trackingProperties, o.trackingProperties);
		res = res && UtilityFunctions.propertiesEqual(statisticsProperties, o.statisticsProperties);
		res = res && UtilityFunctions.propertiesEqual(seriesesProperties, o.seriesesProperties);
		res = res && UtilityFunctions.propertiesEqual(curvesProperties, o.curvesProperties);
		res = res && (chartType == o.chartType);
		res = res && (drawPoints == o.drawPoints);
		res = res && (labelsVisible == o.labelsVisible);
		res = res && (connectPoints == o.connectPoints);
		res = res && (barsStacked == o.barsStacked);
		res = res && (areaSplitted == o.areaSplitted);
		res = res && (areaSplitting == o.areaSplitting);
		return res;
	}
}
