/*
 * Factory that builds R views for the view system, with or without a given spec, and supplies a
 * default spec. Both source checks call the same utility test against
 * RPTTableViewSpec.PROCESSABLE_EVENT_CLASSES, so R views accept sources by the same event classes
 * as that table view spec.
 */
package com.zalrizo.report.r.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.mditable.view.RPTTableViewSpec;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewCreator;

public class RPTTheRViewCreator implements IRPTViewCreator<RPTTheRViewSpec> {

    @Override
    public Class<RPTTheRViewSpec> getViewSpecClass() {
        return RPTTheRViewSpec.class;
    }

    @Override
    public IRPTView createView(RPTTheRViewSpec viewSpecification) {
        RPTTheRView view = new RPTTheRView();
        view.setViewSpec(viewSpecification);
        return view;
    }

    @Override
    public IRPTView createView() {
        return new RPTTheRView();
    }

    @Override
    public RPTTheRViewSpec getDefaultViewSpec() {
        return new RPTTheRViewSpec();
    }

    @Override
    public boolean canHaveSource(IRPTElementSpec source, IRPTStateQuery query) {
        return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(source, query, RPTTableViewSpec.PROCESSABLE_EVENT_CLASSES);
    }

    @Override
    public boolean isQueryClassAcceptable(Class queryClass, IRPTElementSpec viewSpec) {
        return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(queryClass, viewSpec, RPTTableViewSpec.PROCESSABLE_EVENT_CLASSES);
    }
}
