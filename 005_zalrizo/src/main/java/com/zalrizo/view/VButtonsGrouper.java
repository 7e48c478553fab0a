package com.zalrizo.view;

import java.util.ArrayList;

import javax.swing.AbstractButton;

/**
 * Class for grouping buttons into one group
 *
 */

public class VButtonsGrouper {

    protected ArrayList buttons_ = new ArrayList();

    public VButtonsGrouper() {
    }

/** Adds a button to the group ***/
    public void addButton(AbstractButton button) {
        // Null buttons are ignored; the same button may be added more than once.
        if (button == null)
            return;
        buttons_.add(button);
    }

/** Enables or disables the buttons in the group ***/
    public void setEnabled(boolean enabled) {
        // Applies to every added button in the order they were added.
        for (AbstractButton b : (ArrayList<AbstractButton>)buttons_)
            b.setEnabled(enabled);
    }

}
