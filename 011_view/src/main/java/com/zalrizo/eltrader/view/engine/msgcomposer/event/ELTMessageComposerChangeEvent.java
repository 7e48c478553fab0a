package com.zalrizo.eltrader.view.engine.msgcomposer.event;

import javax.swing.event.ChangeEvent;

/**
 * Event fired by the editors when their state is changing.
 * The 'dataChanged' flag indicates if the editor's underlying message
 * data has changed.
 * The 'selectionChanged' flag indicates if the message selection in
 * the editor has changed.
 *
 */
public class ELTMessageComposerChangeEvent extends ChangeEvent {

    private static final long serialVersionUID = 1L;

    /**
     * Both flags start false. The firing editor sets whichever apply, so one event can report a
     * selection change, a data change, both, or neither.
     */
    private boolean selectionChanged = false;

    private boolean dataChanged = false;

    /**
     * Constructs new message composer change event.
     * @param source
     */
    public ELTMessageComposerChangeEvent(Object source) {
        super(source);
    }

    public boolean isSelectionChanged() {
        return selectionChanged;
    }

    public void setSelectionChanged(boolean selectionChanged) {
        this.selectionChanged = selectionChanged;
    }

    public boolean isDataChanged() {
        return dataChanged;
    }

    public void setDataChanged(boolean dataChanged) {
        this.dataChanged = dataChanged;
    }

    /**
     * @see ChangeEvent#toString()
     */
    public String toString() {
        // Appends both flags to ChangeEvent's text, e.g. "...[selectionChanged=true;
        // dataChanged=false]".
        return super.toString() + "[selectionChanged=" + selectionChanged + "; dataChanged=" + dataChanged + "]";
    }
}
