/*
 * Metal hyperlink UI that adds nothing to BasicHyperlinkUI; each component gets a new instance.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.basic.BasicHyperlinkUI;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;

public class MetalHyperlinkUI extends BasicHyperlinkUI {

    public static ComponentUI createUI(JComponent c) {
        return new MetalHyperlinkUI();
    }

}
