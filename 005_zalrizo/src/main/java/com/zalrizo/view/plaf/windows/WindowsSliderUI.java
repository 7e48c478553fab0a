/*
 * Windows slider UI that changes only block scrolling: scrollByBlock moves the slider value by one
 * unit in the requested direction.
 */
package com.zalrizo.view.plaf.windows;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.ComponentUI;

public class WindowsSliderUI extends com.sun.java.swing.plaf.windows.WindowsSliderUI {
    public WindowsSliderUI(JSlider sl) {
	super(sl);
    }

    public static ComponentUI createUI(JComponent c) {
        return new WindowsSliderUI((JSlider) c);
    }
    @Override
    public void scrollByBlock(int direction)
    {
        synchronized (slider) {
            final int ratio = 1;
            int blockIncrement = ratio;
            // POSITIVE_SCROLL and NEGATIVE_SCROLL are 1 and -1, so a value of 50 with a positive
            // direction becomes 51.
            int delta = blockIncrement * ((direction > 0) ? POSITIVE_SCROLL : NEGATIVE_SCROLL);
            int oldValue = slider.getValue();
            slider.setValue(oldValue + delta);
        }
    }
}
