/*
 * Pairs an identifier and an AWT component with a setter and a getter for axis scale properties.
 */
package com.zalrizo.view.chart.axis;

import com.zalrizo.view.chart.IAxisScaleProperties;

import java.awt.Component;

public interface IAxisScaleEditor {

  public Object getIdentifier();

  public Component getEditorComponent();

  public void setProperties(IAxisScaleProperties props);

  public IAxisScaleProperties getProperties();

  }
