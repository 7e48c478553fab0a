/*
 * Status-bar variant of the processes view. Its provider runs in NOTIFIABLE handling mode, while
 * the details view passes no mode.
 */
package com.zalrizo.app.statusbar.processes;

import com.zalrizo.view.statusbar.BaseUpDownStatusViewProvider;
import com.zalrizo.view.statusbar.VUpDownStatusBarView;

public class VProcessesStatusBarView extends VUpDownStatusBarView<ProcessesStatusViewSpec> {

    @Override
    protected BaseUpDownStatusViewProvider<?> createProvider() {
        return new ProcessesStatusViewProvider(this, BaseUpDownStatusViewProvider.HandlingMode.NOTIFIABLE);
    }
}
