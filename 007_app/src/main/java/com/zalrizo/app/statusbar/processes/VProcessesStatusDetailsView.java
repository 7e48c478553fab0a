/*
 * Details variant of the processes view, built for both the details and system-status-monitor
 * presentations. It creates its provider with a null handling mode and renders each status item as
 * a ProcessesStatusDetailsViewComponent of the given width.
 */
package com.zalrizo.app.statusbar.processes;

import com.zalrizo.view.statusbar.BaseUpDownStatusViewProvider;
import com.zalrizo.view.statusbar.VUpDownStatusDetailsView;
import com.zalrizo.view.statusbar.VUpDownStatusDetailsViewComponent;

public class VProcessesStatusDetailsView extends
        VUpDownStatusDetailsView<ProcessesStatusViewSpec> {

    @Override
    protected BaseUpDownStatusViewProvider<?> createProvider() {
        return new ProcessesStatusViewProvider(this, null);
    }

    @Override
    protected VUpDownStatusDetailsViewComponent createNewStatusViewComponentImpl(
            String statusItem, int width) {
        return new ProcessesStatusDetailsViewComponent(
                statusItem, width);
    }
}
