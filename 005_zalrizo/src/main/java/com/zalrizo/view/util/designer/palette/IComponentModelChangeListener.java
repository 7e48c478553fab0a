/*
 * Listener notified with a ComponentModelChangeEvent whenever a component model changes.
 */
package com.zalrizo.view.util.designer.palette;

import java.util.EventListener;

public interface IComponentModelChangeListener extends EventListener {
    public void modelChanged(ComponentModelChangeEvent ce);
}
