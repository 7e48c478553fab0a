/*
 * Describes the table results view type under the id "TableView", handing out a default spec, a
 * spec editor and new table views. The default spec and the editor are each created on first
 * request and then cached, so every caller of this instance shares one editor object, while
 * createResultsView builds a new ELTVTableView on each call.
 */
package com.zalrizo.eltrader.view.engine.tools.queryresults.table;

import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultViewSpecEditor;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsView;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewSpec;
import com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewType;

/** Standard View Type for {@link ELTVTableView}
 * 
 */
public class ELTTableViewType implements IELTResultsViewType
{
    /**
     * View type ID of {@link ELTVTableView}. 
     */
    public static final String VIEW_ID = "TableView"; //$NON-NLS-1$

    // Data members
    IELTResultViewSpecEditor viewSpecEditor_;
    IELTResultsViewSpec defaultViewSpec_;

    /** 
     * @see com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewType#getTypeId()
     */
    public Object getTypeId()
    {
        return VIEW_ID;
    }

    /** 
     * @see com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewType#getDefaultViewSpec()
     */
    public IELTResultsViewSpec getDefaultViewSpec()
    {
        if (defaultViewSpec_ == null)
            defaultViewSpec_ = createDefaultViewSpec();
        return defaultViewSpec_;
    }

    private IELTResultsViewSpec createDefaultViewSpec()
    {
        return new ELTTableViewSpec();
    }

    /** 
     * @see com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewType#getViewSpecEditor()
     */
    public IELTResultViewSpecEditor getViewSpecEditor()
    {
        if (viewSpecEditor_ == null)
            viewSpecEditor_ = createViewSpecEditor();
        return viewSpecEditor_;
    }

    /**
     * Factory method to create {@link #viewSpecEditor_} object.
     * @return {@link #viewSpecEditor_} object.
     */
    protected ELTTableViewSpecEditor createViewSpecEditor()
    {
        // Protected so a subclass can supply a different editor; getViewSpecEditor caches whatever
        // this returns.
        return new ELTTableViewSpecEditor();
    }

    /** 
     * @see com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewType#createResultsView(com.zalrizo.eltrader.view.engine.tools.queryresults.IELTResultsViewSpec)
     */
    public IELTResultsView createResultsView(IELTResultsViewSpec spec)
    {
		// Not cached, unlike the spec and editor; each call wraps the given spec in a new view.
		return new ELTVTableView(spec);
    }
}
