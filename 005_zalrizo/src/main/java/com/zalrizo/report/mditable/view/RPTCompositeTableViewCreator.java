/*
 * Produces composite table views from a supplied spec and supports nothing else. Creation without
 * a spec and the default spec throw, and every source or query class is rejected.
 */
package com.zalrizo.report.mditable.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.mditable.RPTCompositeTableView;
import com.zalrizo.report.view.util.mditable.RPTCompositeTableViewSpec;

public class RPTCompositeTableViewCreator implements IRPTViewCreator {

    /**
     * The spec goes straight into the constructor rather than through setViewSpec, and its type is
     * not checked here.
     */
    public IRPTView createView(IRPTViewSpec viewSpec) { return new RPTCompositeTableView(viewSpec); }

    public IRPTView createView() { throw new UnsupportedOperationException(); }
    public IRPTViewSpec getDefaultViewSpec() { throw new UnsupportedOperationException(); }
    public Class getViewSpecClass() { return RPTCompositeTableViewSpec.class; }
    public boolean isQueryClassAcceptable(Class queryClass, IRPTElementSpec spec) { return false; }
    public boolean canHaveSource(IRPTElementSpec elementSpec, IRPTStateQuery sourceQuery) { return false; }

}
