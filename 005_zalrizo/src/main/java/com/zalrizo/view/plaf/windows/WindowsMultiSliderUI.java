/*
 * Windows delegate for VMultiSlider that keeps the basic multi-slider painting and mouse handling
 * unchanged. createUI casts its argument to VMultiSlider, so any other component causes a
 * ClassCastException.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VMultiSlider;
import com.zalrizo.view.plaf.basic.BasicMultiSliderUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * UI Delegate for VMultiSlider
 */
public class WindowsMultiSliderUI extends BasicMultiSliderUI {

	/**
	 * Each delegate is bound to the slider passed in at construction.
	 */
	public WindowsMultiSliderUI(VMultiSlider vMultiSlider) {
		super(vMultiSlider);
	}

	public static ComponentUI createUI(JComponent c) {
		return new WindowsMultiSliderUI((VMultiSlider) c);
	}
}
