/*
 * Supplies the Metal combo popup, which adds no behavior of its own to the basic popup it extends.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.plaf.basic.BasicComboPopup;

import javax.swing.JComboBox;

/**
 * Combo box popup of the Metal look and feel: the shared basic popup of the InfoReach look and feels.
 */
public class MetalComboPopup extends BasicComboPopup {
    private static final long serialVersionUID = 1L;

    public MetalComboPopup(JComboBox combo) {
        super(combo);
    }
}
