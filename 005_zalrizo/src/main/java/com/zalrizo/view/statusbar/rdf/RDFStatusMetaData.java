/*
 * Describes the record-data facility status view kind. Its spec class is RDFStatusViewSpec, and
 * each of the three presentation types gets a factory that builds the matching view and sets that
 * type on it.
 */
package com.zalrizo.view.statusbar.rdf;

import com.zalrizo.view.statusbar.BaseStatusMetaData;
import com.zalrizo.view.statusbar.IStatusViewSpecEditor;
import com.zalrizo.view.statusbar.IStatusViewSpecToStringConverter;
import com.zalrizo.view.statusbar.IUpDownStatusViewMetaData;
import com.zalrizo.view.statusbar.PresentationType;

public class RDFStatusMetaData extends BaseStatusMetaData implements IUpDownStatusViewMetaData<RDFStatusViewSpec> {

    /**
     * The cast holds because the constructor passes RDFStatusViewSpec.class to the base.
     */
    @Override
    public Class<RDFStatusViewSpec> getViewSpecClass() {
        return (Class<RDFStatusViewSpec>) super.getViewSpecClass();
    }

    /**
     * Each factory goes into the inherited factories_ map under its presentation type. Every view
     * a factory builds therefore reports the type it is registered under.
     */
    public RDFStatusMetaData(IStatusViewSpecEditor editor,
                             IStatusViewSpecToStringConverter converter) {
        super(editor, converter, RDFStatusViewSpec.class);
        factories_.put(PresentationType.StatusBarType,
                new AbstractStatusViewFactory() {
                    @Override
                    protected VRDFStatusBarView createStatusView() {
                        VRDFStatusBarView result = new VRDFStatusBarView();
                        result.setPresentationType(PresentationType.StatusBarType);
                        return result;
                    }
                });
        factories_.put(PresentationType.DetailsType,
                new AbstractStatusViewFactory() {
                    @Override
                    protected VRDFStatusDetailsView createStatusView() {
                        VRDFStatusDetailsView result = new VRDFStatusDetailsView();
                        result.setPresentationType(PresentationType.DetailsType);
                        return result;
                    }
                });
        factories_.put(PresentationType.SystemStatusMonitor,
                new AbstractStatusViewFactory() {
                    @Override
                    protected VRDFSystemStatusMonitorView createStatusView() {
                        VRDFSystemStatusMonitorView result = new VRDFSystemStatusMonitorView();
                        result.setPresentationType(PresentationType.SystemStatusMonitor);
                        return result;
                    }
                });
    }
}
