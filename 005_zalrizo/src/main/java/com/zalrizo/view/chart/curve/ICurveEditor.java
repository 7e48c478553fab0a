/*
 * Declares an editor that builds an AWT component for a given curve and returns a curve, and can
 * be set with field metadata and chart type.
 */
package com.zalrizo.view.chart.curve;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.view.chart.ChartType;
import com.zalrizo.view.chart.ICurve;

import java.awt.Component;

/**
 * ICurveEditor is the interface for curve editor.
 * 
 */
public interface ICurveEditor 
{
  Object getIdentifier();
  Component getEditorComponent( ICurve curve );
  ICurve getCurve();
  
  void setFieldsMetaData( IFieldsMetaData metaData );
  void setChartType( ChartType type );
}
