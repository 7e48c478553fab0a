/*
 * Listener called both before and after a component property changes.
 */
package com.zalrizo.view.util.designer.palette;

public interface IComponentPropertyChangeListener {

    void propertyWillChange(ComponentPropertyChangeEvent cce);

    void propertyChange(ComponentPropertyChangeEvent cce);

}
