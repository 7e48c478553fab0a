/*
 * Builds back-summary table views, each bound to the back-summary sub-view registry as it is at
 * creation time. Only creation from a supplied spec is supported; the no-argument and default-spec
 * methods throw, and both source and query checks reject every input.
 */
package com.zalrizo.report.mditable.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.mditable.RPTBackSummaryTableView;
import com.zalrizo.report.view.util.mditable.RPTBackSummaryTableViewSpec;

public class RPTBackSummaryTableViewCreator implements IRPTViewCreator {

    public IRPTView createView(IRPTViewSpec viewSpec) {
        // The registry is read per call, so a view built before initialize, or after uninitialize,
        // receives null.
        IRPTView view = new RPTBackSummaryTableView(RPTBackSummarySubViewCreatorRegistry.getInstance());
        view.setViewSpec(viewSpec);
        return view;
    }

    public IRPTView createView() { throw new UnsupportedOperationException(); }
    public IRPTViewSpec getDefaultViewSpec() { throw new UnsupportedOperationException(); }
    public Class getViewSpecClass() { return RPTBackSummaryTableViewSpec.class; }
    /**
     * Always false, for any query class or spec.
     */
    public boolean isQueryClassAcceptable(Class queryClass, IRPTElementSpec spec) { return false; }
    public boolean canHaveSource(IRPTElementSpec elementSpec, IRPTStateQuery sourceQuery) { return false; }

}
