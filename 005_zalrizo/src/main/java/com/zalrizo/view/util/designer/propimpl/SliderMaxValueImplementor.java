/*
 * Applies the designer property "Maximum" to sliders; intValue truncates toward zero, so 7.9
 * becomes 7.
 */
package com.zalrizo.view.util.designer.propimpl;

import javax.swing.JSlider;

public class SliderMaxValueImplementor extends AbstractSliderImplementor<Double> {

  @Override
  public String getPropertyName() {
    return "Maximum";
  }

  @Override
  public void applyProperty(JSlider slider, Double value) {
    slider.setMaximum(value.intValue());
  }

}
