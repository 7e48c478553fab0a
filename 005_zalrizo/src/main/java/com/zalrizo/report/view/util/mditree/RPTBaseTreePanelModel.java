/*
 * Holds a tree model built by a subclass and keeps this object registered as an event listener on
 * at most one source at a time. The constructor calls prepare, which asks createTreeModel for the
 * model, so a subclass override runs before that subclass's own field initializers. setSource
 * unbinds the old source before binding the new one, and access errors from either step are logged
 * rather than thrown.
 */
package com.zalrizo.report.view.util.mditree;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTIllegalListenerException;
import com.zalrizo.report.view.util.basetree.RPTBaseTreeModel;
import com.zalrizo.util.GlobalSystem;

import javax.swing.tree.TreeModel;

public abstract class RPTBaseTreePanelModel implements IRPTEventListener, IRPTTreePanelModel
{
    protected Object[] columnIds_;

    // model data
    protected RPTBaseTreeModel treeModel_;
    protected IRPTEventSource  source_;

    public RPTBaseTreePanelModel()
    {
        prepare();
    }

    /**
     * Runs from the constructor, so createTreeModel must not depend on subclass fields that are
     * set later.
     */
    protected void prepare()
    {
        treeModel_ = createTreeModel();
    }

    protected abstract RPTBaseTreeModel createTreeModel();

    /**
    * Utility method for binding to the set source; an illegal listener error is only logged.
    */
    protected void bindSource() throws RPTAccessException
    {
        // A listener rejected by the source is only logged, so the model stays without a source
        // binding while source_ still holds the source.
        try
        {
            source_.addListener(this, null);
        }
        catch(RPTIllegalListenerException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }

    /**
    * Utility method for unbinding the set source.
    */
    protected void unbindSource() throws RPTAccessException
    {
        source_.removeListener(this);
    }

    public TreeModel getTreeModel()
    {
        return treeModel_;
    }

    public IRPTEventSource getSource()
    {
        return source_;
    }

    /**
     * Passing null only unbinds the current source. If unbinding throws, the assignment is skipped
     * and source_ keeps the old source.
     */
    public void setSource(IRPTEventSource source)
    {
        try
        {
            if (source_ != null)
                unbindSource();

            source_ = source;

            if (source_ != null)
                bindSource();
        }
        catch(RPTAccessException ex)
        {
            GlobalSystem.getLogFacility().error().write(ex);
        }
    }

}
