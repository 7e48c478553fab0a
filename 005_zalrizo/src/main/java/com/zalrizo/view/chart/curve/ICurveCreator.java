package com.zalrizo.view.chart.curve;

import com.zalrizo.view.chart.ICurve;

/**
 * ICurveCreator is the interface for curve creator.
 * 
 */
public interface ICurveCreator 
{
  /**
   * The key CurveCreatorRegistry stores this creator under; equal identifiers replace each other.
   */
  Object getIdentifier();
  ICurve createCurve();
  ICurveEditor getCurveEditor();
  ICurveToStringConverter getStringConverter();
}
