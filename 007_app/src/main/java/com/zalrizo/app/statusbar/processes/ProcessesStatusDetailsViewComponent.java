/*
 * Details component that lists processes in a table under a "Process" column heading, with one row
 * per up/down event.
 */
package com.zalrizo.app.statusbar.processes;

import com.zalrizo.view.statusbar.UpDownStatusViewEvent;
import com.zalrizo.view.statusbar.VUpDownStatusDetailsViewComponent;

public class ProcessesStatusDetailsViewComponent extends
        VUpDownStatusDetailsViewComponent {

    private static final long serialVersionUID = 1L;

    protected ProcessesStatusDetailsViewComponent(String title,
            int productionWidth) {
        super(title, productionWidth, "Process");
    }

    /**
     * Each row holds the component name and either the plain string "Up" or an AlertStatusObject
     * carrying "Down" when the event reports a disconnection.
     */
    @Override
    protected Object[] getRowData(UpDownStatusViewEvent event) {
        return new Object[] { event.getComponentName(),
                event.isDisconnected() ? new AlertStatusObject("Down") : "Up" };
    }
}
