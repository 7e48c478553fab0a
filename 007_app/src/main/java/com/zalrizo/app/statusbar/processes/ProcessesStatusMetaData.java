/*
 * Describes the processes status view to the status-bar framework. It ties ProcessesStatusViewSpec
 * to the given editor and converter, and registers one view factory for each of three presentation
 * types. The status-bar type gets a VProcessesStatusBarView. The details and system-status-monitor
 * types both get a VProcessesStatusDetailsView. Each view is tagged with the presentation type it
 * was built for.
 */
package com.zalrizo.app.statusbar.processes;

import com.zalrizo.view.statusbar.BaseStatusMetaData;
import com.zalrizo.view.statusbar.IStatusViewSpecEditor;
import com.zalrizo.view.statusbar.IStatusViewSpecToStringConverter;
import com.zalrizo.view.statusbar.IUpDownStatusViewMetaData;
import com.zalrizo.view.statusbar.PresentationType;

public class ProcessesStatusMetaData extends BaseStatusMetaData implements IUpDownStatusViewMetaData<ProcessesStatusViewSpec> {

    /**
     * Narrows the base spec class to ProcessesStatusViewSpec. The unchecked cast holds because the
     * constructor passes exactly that class to super.
     */
    public Class<ProcessesStatusViewSpec> getViewSpecClass(){
        return (Class<ProcessesStatusViewSpec>) super.getViewSpecClass();
    }

    public ProcessesStatusMetaData(IStatusViewSpecEditor statusViewSpecEditor,
            IStatusViewSpecToStringConverter statusViewSpecConverter) {
        super(statusViewSpecEditor, statusViewSpecConverter,
                ProcessesStatusViewSpec.class);
        factories_.put(PresentationType.StatusBarType,
                new AbstractStatusViewFactory() {
                    @Override
                    protected VProcessesStatusBarView createStatusView() {
                        VProcessesStatusBarView statusView = new VProcessesStatusBarView();
                        statusView.setPresentationType(PresentationType.StatusBarType);
                        return statusView;
                    }
                });
        factories_.put(PresentationType.DetailsType,
                new AbstractStatusViewFactory() {
                    @Override
                    protected VProcessesStatusDetailsView createStatusView() {
                        VProcessesStatusDetailsView statusView = new VProcessesStatusDetailsView();
                        statusView.setPresentationType(PresentationType.DetailsType);
                        return statusView;
                    }
                });
        // Builds the same details view class as DetailsType. Only the presentation type set on the
        // view differs, so the view can tell which use it serves.
        factories_.put(PresentationType.SystemStatusMonitor,
                new AbstractStatusViewFactory() {
                    @Override
                    protected VProcessesStatusDetailsView createStatusView() {
                        VProcessesStatusDetailsView statusView = new VProcessesStatusDetailsView();
                        statusView.setPresentationType(PresentationType.SystemStatusMonitor);
                        return statusView;
                    }
                });
    }
}
