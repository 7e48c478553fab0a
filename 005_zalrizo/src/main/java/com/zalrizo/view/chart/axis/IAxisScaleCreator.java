/*
 * Bundles an identifier with a factory for scale properties, plus a scale editor and a scale
 * converter.
 */
package com.zalrizo.view.chart.axis;

import com.zalrizo.view.chart.IAxisScaleProperties;

public interface IAxisScaleCreator {

  public Object getIdentifier();

  public IAxisScaleProperties createProperties();

  public IAxisScaleEditor getEditor();

  public IAxisScaleConverter getConverter();



}
