/*
 * Panel model that ties a tree element to a tree model. Binding first sends the element a state
 * event and then points the tree model at the element's tree. Clearing works by sending flush
 * events to the element, and all other events go straight to the tree model.
 */
package com.zalrizo.report.mditree.view;

import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTStateEvent;
import com.zalrizo.report.tree.RPTTreeElement;
import com.zalrizo.report.view.util.basetree.RPTBaseTreeModel;
import com.zalrizo.report.view.util.basetree.RPTDefaultTreeModel;
import com.zalrizo.report.view.util.mditree.RPTBaseTreePanelModel;

public class RPTTreePanelModel extends RPTBaseTreePanelModel {

    public RPTTreePanelModel() {
    }

    public RPTTreePanelModel(RPTTreeElement treeElement) {
        this();
        setSource(treeElement);
    }

    protected RPTBaseTreeModel createTreeModel() {
        return new RPTDefaultTreeModel();
    }

    /**
     * The state event reaches the element before the tree model reads its tree, and the base
     * binding runs last.
     */
    protected void bindSource () throws RPTAccessException {
        ((RPTTreeElement) source_).processEvent(new RPTStateEvent (this, null));

        treeModel_.setSource(((RPTTreeElement) source_).getTree());

        super.bindSource();
    }

    /**
     * Flush events are sent only when a source is set. Here the model itself is the event source,
     * while clearDataFromSource passes on the source it is given.
     */
    public void clearState () {
        if (getSource() != null) {
            ((RPTTreeElement) getSource()).processEvent(new RPTFlushEvent(this));
        }
    }

    protected void clearDataFromSource(IRPTEventSource source) {
        if (getSource() != null) {
            ((RPTTreeElement) getSource()).processEvent(new RPTFlushEvent(source));
        }
    }

    /**
     * Synchronized on the model, so events are forwarded to the tree model one at a time.
     */
    public synchronized void processEvent(final RPTEvent evt) {
    	treeModel_.processEvent(evt);
    }
}
