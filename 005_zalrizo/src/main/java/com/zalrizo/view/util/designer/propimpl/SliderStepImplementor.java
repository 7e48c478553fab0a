/*
 * Applies the designer property "Step" to sliders as minor tick spacing, truncated to an integer,
 * so 2.5 gives 2.
 */
package com.zalrizo.view.util.designer.propimpl;

import javax.swing.JSlider;

public class SliderStepImplementor extends AbstractSliderImplementor<Double> {

  @Override
  public String getPropertyName() {
    return "Step";
  }

  @Override
  public void applyProperty(JSlider slider, Double value) {
    slider.setMinorTickSpacing(value.intValue());
  }

}
