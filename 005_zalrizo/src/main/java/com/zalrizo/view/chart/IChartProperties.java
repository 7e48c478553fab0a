/*
 * Gathers a chart's settings: chart type, flags for drawing and connecting points, label
 * visibility, background color, bar stacking and area splitting. It also holds nested property
 * objects for the tool panel, text notes, legend, axes, point labels, tracking, statistics, series
 * and curves. Implementations can copy settings from another instance and validate their own
 * structure. They also register listeners that receive ChartPropertiesEvent notifications.
 */
package com.zalrizo.view.chart;

import java.awt.Color;

public interface IChartProperties {
  ChartType DEFAULT_CHART_TYPE  = ChartType.PLOT;
  
  static final Color 
      DEFAULT_COLOR             = Color.white; 

  ChartType getChartType();

  void setChartType(ChartType chartType);

  boolean isDrawPoints();

  void setDrawPoints(boolean drawPoints);

  boolean isConnectPoints();

  void setConnectPoints(boolean connectPoints);

  boolean isLabelsVisible();

  void   setLabelsVisible(boolean visible);

  IToolPanelProperties getToolPanelProperties();

  void   setToolPanelProperties(IToolPanelProperties toolPanelProperties);

  Color getBackgroundColor();

  void       setBackgroundColor(Color color);

  boolean isBarsStacked();

  void    setBarsStacked(boolean value);

  boolean isAreaSplitted();

  int     getAreaSplitting();

  /**
   * The splitting flag and count are set together in one call, while isAreaSplitted and
   * getAreaSplitting read them back separately.
   */
  void    setAreaSplitting(boolean areaSplitted, int areaSplitting);

  ITextNotesProperties getTextNotesProperties();

  void setTextNotesProperties(ITextNotesProperties notesProperties);

  ILegendProperties getLegendProperties();

  void           setLegendProperties(ILegendProperties legendProperties);

  IAxesProperties getAxesProperties();

  void     setAxesProperties(IAxesProperties axesProperties);

  IPointLabelProperties getPointLabelProperties();

  void setPointLabelProperties(IPointLabelProperties labelProperties);

  ITrackingProperties getTrackingProperties();

  void setTrackingProperties(ITrackingProperties trackingProperties);

  /**
   * Statistics settings reuse the tracking properties type, so they carry the same position,
   * alignment, font, format and color members.
   */
  ITrackingProperties getStatisticsProperties();

  void setStatisticsProperties(ITrackingProperties statisticsProperties);

  ISeriesesProperties getSeriesesProperties();

  void setSeriesesProperties(ISeriesesProperties properties);

  ICurvesProperties getCurvesProperties();

  void setCurvesProperties(ICurvesProperties properties);

  /**
   * Copies the configuration of the given properties into this object.
   *
   * @param sourceChartProperties properties to copy from.
   */
  void copy(IChartProperties sourceChartProperties);

  /**
   * Checks structure of the object.
   *
   * @throws ChartPropertiesStructureException if invalid structure is detected.
   */
  void checkStructure() throws ChartPropertiesStructureException;

  void addListener(IChartPropertiesListener listener);

  void removeListener(IChartPropertiesListener listener);
}
