/*
 * Provides a Windows look-and-feel delegate for the grouping table header that keeps
 * BasicGroupingTableHeaderUI behaviour unchanged, created through Swing's static createUI factory.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.plaf.basic.BasicGroupingTableHeaderUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

/**
 * <p>Title: Windows Look-n-Feel UI for VGroupingTableHeader</p>
 */

public class WindowsGroupingTableHeaderUI
    extends BasicGroupingTableHeaderUI {
    public WindowsGroupingTableHeaderUI() {
    }

    /**
     * Ignores the component and builds a new delegate on each call, so no two headers share one
     * instance.
     */
    public static ComponentUI createUI(JComponent c) {
        return new WindowsGroupingTableHeaderUI();

    }

}
