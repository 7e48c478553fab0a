/*
 * UI delegate for VMultiSlider under the Metal theme; all behaviour comes from BasicMultiSliderUI.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.VMultiSlider;
import com.zalrizo.view.plaf.basic.BasicMultiSliderUI;

/**
 * UI Delegate for VMultiSlider
 */
public class MetalMultiSliderUI extends BasicMultiSliderUI {
	

	public MetalMultiSliderUI(VMultiSlider vMultiSlider) {
		super(vMultiSlider);
	}

}
