/*
 * Slider delegate whose subclasses must map an x, y position to a slider value.
 */
package com.zalrizo.view.plaf;

import javax.swing.plaf.SliderUI;

public abstract class MultiSliderUI extends SliderUI {
	public abstract int getValueForPosition(int x, int y);
}
