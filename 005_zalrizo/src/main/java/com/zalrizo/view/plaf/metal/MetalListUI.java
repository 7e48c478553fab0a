/*
 * Metal list UI that adds nothing to this program's BasicListUI; each list gets a new instance.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.basic.BasicListUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MetalListUI extends BasicListUI {

    public static ComponentUI createUI(JComponent c) {
        return new MetalListUI();
    }

}
