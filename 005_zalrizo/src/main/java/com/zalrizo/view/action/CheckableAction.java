/*
 * Abstract action holding a selected flag: performing it toggles the flag, and setSelected changes
 * it only when the value differs. Each change fires a SELECTED_KEY property change and then passes
 * a ChangeEvent to the class's own stateChanged. isInverted reads the "CheckInverted" value, which
 * is false when missing.
 */
package com.zalrizo.view.action;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public abstract class CheckableAction extends AbstractAction implements ChangeListener {

    private boolean selected = false;

    public CheckableAction(IActionProperties actionProperties) {
        super(actionProperties);
    }

    public boolean isInverted() {
        Boolean invertedValue = (Boolean)getValue("CheckInverted");
        return null != invertedValue && invertedValue;
    }

    public void setSelected(boolean selected) {
        if (this.selected != selected) {
            this.selected = selected;
            // The field is already updated here, so its negation is the previous value.
            firePropertyChange(Action.SELECTED_KEY,
                Boolean.valueOf(!this.selected),
                Boolean.valueOf(this.selected));
            fireStateChanged(null);
        }
    }

    public boolean isSelected() {
        return selected;
    }

    @Override
    public void actionPerformed(ActionEvent actionevent) {
        selected = !selected;
        firePropertyChange(Action.SELECTED_KEY,
            Boolean.valueOf(!selected),
            Boolean.valueOf(selected));
        fireStateChanged(actionevent);
    }

    protected void fireStateChanged(ActionEvent actionHint) {
        // The event source is the triggering event's source, or this action when setSelected
        // passed no event.
        ChangeEvent e = new ChangeEvent((actionHint != null) ? actionHint.getSource() : this);
        stateChanged(e);
    }
}
