/*
 * Builds multi-grouping tree views for the report view framework. One default spec is made when
 * the creator is constructed, and the no-argument createView reuses it. createView with a spec
 * accepts only multi-tree specs. A source is acceptable when it sends at least one of the event
 * classes listed on the multi-tree spec.
 */
package com.zalrizo.report.mditree.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.tree.RPTMultiGroupingTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewSpec;

public class RPTMultiTreeViewCreator
        implements IRPTViewCreator {
    /**
     * The tree spec is the converter registry's default for the multi-grouping tree element class,
     * cast to the tree spec type, and the view spec gets an empty name.
     */
    private RPTTreeViewSpec defaultViewSpec = new RPTMultiTreeViewSpec("",
            (RPTTreeElementSpec)RPTElementSpecToStringConverterRegistry.getInstance().
            createDefaultSpec(RPTMultiGroupingTreeElementSpec.class));

    public RPTMultiTreeViewCreator() {
    }

    public IRPTViewSpec getDefaultViewSpec() {
        return defaultViewSpec;
    }

    public Class getViewSpecClass() {
        return RPTMultiTreeViewSpec.class;
    }

    /**
     * Any spec that is not a multi-tree spec, null included, gives a null result, so callers must
     * check it.
     */
    public IRPTView createView(IRPTViewSpec spec) {
        RPTMultiTreeView result = null;
        if (spec instanceof RPTMultiTreeViewSpec) {
            result = new RPTMultiTreeView((RPTMultiTreeViewSpec) spec);
        }
        return result;
    }

    public IRPTView createView() {
        return new RPTMultiTreeView(defaultViewSpec);
    }

    /**
     * True when the source sends at least one event class that the multi-tree spec can process, as
     * the state query reports.
     */
    public boolean canHaveSource(IRPTElementSpec sourceElementSpec, IRPTStateQuery query) {
        return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(sourceElementSpec,
                                                                query, RPTMultiTreeViewSpec.PROCESSABLE_EVENT_CLASSES);
    }

    public boolean isQueryClassAcceptable(Class queryClass, IRPTElementSpec sourceElementSpec) {
        return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(queryClass, sourceElementSpec,
                                                                RPTMultiTreeViewSpec.PROCESSABLE_EVENT_CLASSES);
    }
}
