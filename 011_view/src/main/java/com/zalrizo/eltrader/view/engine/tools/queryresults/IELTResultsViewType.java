/*
 * Bundles an Object id, default spec, spec editor and view factory for results views.
 */
package com.zalrizo.eltrader.view.engine.tools.queryresults;

public interface IELTResultsViewType {
    public Object getTypeId();
    public IELTResultsViewSpec getDefaultViewSpec();
    public IELTResultViewSpecEditor getViewSpecEditor();
    public IELTResultsView createResultsView(IELTResultsViewSpec viewSpec);
}
