package com.zalrizo.view.chart;

import com.zalrizo.util.IValueFiller;

/**
 * Class that provides function to calculate curve values.
 */
public interface ICurve {
  /**
   * Possible getCoordinate values: 0 for X, 1 for Y.
   */
  public static final int COORDINATE_X = 0;
  public static final int COORDINATE_Y = 1;

  Object  getIdentifier();

  int     getCoordinate();

  /**
   * Computes the curve's value at x.
   */
  double  function(double x);

  void    setValueFiller(IValueFiller valueFiller);
}
