package com.zalrizo.view.util.designer;

import java.awt.event.ActionListener;

/**
 * Receives layouts pushed by a field layout source through setFieldLayout.
 * removeLayoutChangeListener takes no argument, unlike addLayoutChangedListener.
 */
public interface IVCustomFieldLayoutPanel {

    /**
     * Sets a new field layout to the panel. Panel will resolve units amount from the layout data and will start using
     * component sizes according to the provided config block.
     * 
     * @param layout new field layout to hold
     */
    void setFieldLayout(IFieldLayout layout);

    /**
     * @return a currently assigned field layout
     */
    IFieldLayout getFieldLayout();

    /**
     * Adds listener to changes performed on a layout
     */
    void addLayoutChangedListener(ActionListener listener);

    /**
     * Removes action listener for this panel
     */
    void removeLayoutChangeListener();

}
