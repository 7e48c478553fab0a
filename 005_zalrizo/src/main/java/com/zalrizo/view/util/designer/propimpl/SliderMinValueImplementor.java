/*
 * Applies the designer property "Minimum" to sliders; intValue truncates toward zero, so -2.5
 * becomes -2.
 */
package com.zalrizo.view.util.designer.propimpl;

import javax.swing.JSlider;

public class SliderMinValueImplementor extends AbstractSliderImplementor<Double> {

  @Override
  public String getPropertyName() {
    return "Minimum";
  }

  @Override
  public void applyProperty(JSlider slider, Double value) {
    slider.setMinimum(value.intValue());
  }

}
