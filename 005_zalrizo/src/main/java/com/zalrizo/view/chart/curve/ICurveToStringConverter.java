package com.zalrizo.view.chart.curve;

import com.zalrizo.view.chart.ICurve;

/**
 * ICurveToStringConverter is the interface for converter to convert curve 
 *   between string and the object.
 * 
 */
public interface ICurveToStringConverter 
{
  Object getIdentifier();
  /**
   * curveToString and stringToCurve turn a curve into text and back.
   */
  String curveToString( ICurve curve );
  ICurve stringToCurve( String string );
}
