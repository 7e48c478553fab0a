/*
 * Abstract Swing button delegate whose subclasses must expose a main button and a choice button.
 */
package com.zalrizo.view.plaf;

import javax.swing.AbstractButton;
import javax.swing.plaf.ButtonUI;

public abstract class CompoundButtonUI extends ButtonUI {
    public abstract AbstractButton getMainButton();
    public abstract AbstractButton getChoiceButton();
}
