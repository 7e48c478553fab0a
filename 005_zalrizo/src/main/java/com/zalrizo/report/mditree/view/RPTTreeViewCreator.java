/*
 * Builds tree views from tree view specs and keeps one default spec, built from the registry's
 * default client tree element spec. It also decides whether an element or a query class can feed a
 * tree view, by checking that it sends at least one of the spec's processable event classes.
 */
package com.zalrizo.report.mditree.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.specconverters.RPTElementSpecToStringConverterRegistry;
import com.zalrizo.report.tree.RPTClientTreeElementSpec;
import com.zalrizo.report.tree.RPTTreeElementSpec;
import com.zalrizo.report.util.RPTUtilityFunctions;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewCreator;
import com.zalrizo.report.view.IRPTViewSpec;

public class RPTTreeViewCreator implements IRPTViewCreator
{
    private RPTTreeViewSpec defaultSpec;

    public RPTTreeViewCreator()
    {
        // The default spec is built once per creator with an empty name, and createView() without
        // arguments passes this same instance to every view it creates.
        defaultSpec = new RPTTreeViewSpec("",
            (RPTTreeElementSpec)RPTElementSpecToStringConverterRegistry.getInstance().createDefaultSpec(RPTClientTreeElementSpec.class));
    }

    public IRPTViewSpec getDefaultViewSpec()
    {
        return defaultSpec;
    }

    public Class getViewSpecClass()
    {
        return RPTTreeViewSpec.class;
    }

    public IRPTView createView(IRPTViewSpec spec)
    {
        RPTTreeView result = null;
        // A spec of any other class yields null instead of an exception.
        if (spec instanceof RPTTreeViewSpec)
        {
            result = new RPTTreeView((RPTTreeViewSpec)spec);
        }
        return result;
    }

    public IRPTView createView()
    {
        return new RPTTreeView(defaultSpec);
    }

    public boolean canHaveSource(IRPTElementSpec spec, IRPTStateQuery stateQuery)
    {
        // A source is acceptable when it sends events of at least one of the tree or buffered tree
        // event classes.
        return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(spec, stateQuery, RPTTreeViewSpec.PROCESSABLE_EVENT_CLASSES);
    }

    public boolean isQueryClassAcceptable(Class queryClass, IRPTElementSpec spec)
    {
        return RPTUtilityFunctions.sendsEventsAtLeastOfOneClass(queryClass, spec, RPTTreeViewSpec.PROCESSABLE_EVENT_CLASSES);
    }
}
