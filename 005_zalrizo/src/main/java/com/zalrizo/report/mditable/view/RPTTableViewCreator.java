/*
 * Creates plain table views and tells the framework which sources and query classes such a view
 * can take. Both of those checks test whether the source sends at least one of the event classes
 * listed in RPTTableViewSpec.
 */
package com.zalrizo.report.mditable.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewSpec;

public class RPTTableViewCreator implements IRPTViewCreator {
    /**
     * Each creator builds its own default spec, and that construction reads the default table
     * metadata from MetaDataRegistry.
     */
    private IRPTViewSpec defaultViewSpec = new RPTTableViewSpec();

    public IRPTViewSpec getDefaultViewSpec() {
        return defaultViewSpec;
    }

    public Class getViewSpecClass() {
        return RPTTableViewSpec.class;
    }

    public IRPTView createView(
        IRPTViewSpec viewSpec) {
        IRPTView view = null;
        // A spec of any other class, or a null spec, produces a null view rather than an
        // exception.
        if ( viewSpec instanceof RPTTableViewSpec ) {
            view = new RPTTableView();
            view.setViewSpec(viewSpec);
        }
        
        return view;
    }

    public IRPTView createView() {
        // The view is returned with no spec set.
        return new RPTTableView();
    }

    public boolean canHaveSource( IRPTElementSpec elementSpec, IRPTStateQuery sourceQuery ) {
        return RPTUtilityFunctions
        .sendsEventsAtLeastOfOneClass(
            elementSpec,
            sourceQuery,
            RPTTableViewSpec.PROCESSABLE_EVENT_CLASSES );
    }

    public boolean isQueryClassAcceptable(
        Class queryClass,
        IRPTElementSpec elementSpec) {
        // Uses the same event-class list as canHaveSource, so a source and a query class are
        // judged by the same rule.
        return RPTUtilityFunctions
        .sendsEventsAtLeastOfOneClass(
            queryClass,
            elementSpec,
            RPTTableViewSpec.PROCESSABLE_EVENT_CLASSES);
    }
}
