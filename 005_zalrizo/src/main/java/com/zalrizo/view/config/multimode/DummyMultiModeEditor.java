/*
 * A JPanel that holds an editor mode (cannot-switch, simple or advanced) and notifies registered
 * ChangeListeners when it is set. toSimpleMode and toAdvancedMode both go through setEditorMode,
 * which checks the value, updates the remembered switchable mode and then fires one ChangeEvent.
 * Subclasses read the state through the protected predicates and getLastSwitchableMode.
 */
package com.zalrizo.view.config.multimode;

import java.awt.LayoutManager;

import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class DummyMultiModeEditor extends JPanel implements IMultiModeEditor {
    protected static final int DEFAULT_MODE = SIMPLE_MODE;
    protected static final int DEFAULT_SWITCHABLE_MODE = SIMPLE_MODE;

    protected EventListenerList listenerList_ = new EventListenerList();

    // Represents editor mode
    private int editorMode_ = DEFAULT_MODE;

    // When editorMode_ == CANNOT_SWITCH_MODE, stores what mode was before like SIMPLE/ADVANCED
    private int lastSwitchableMode_ = DEFAULT_SWITCHABLE_MODE;

    public DummyMultiModeEditor() {
    }

    public DummyMultiModeEditor(LayoutManager layout) {
        super(layout);
    }

    public void toSimpleMode() {
        setEditorMode(SIMPLE_MODE);
    }

    public void toAdvancedMode() {
        setEditorMode(ADVANCED_MODE);
    }

    public int getEditorMode() {
        return editorMode_;
    }

    public void addChangeListener(ChangeListener l) {
        listenerList_.add(ChangeListener.class, l);
    }

    public void removeChangeListener(ChangeListener l) {
        listenerList_.remove(ChangeListener.class, l);
    }

    public String toString() {
        return super.toString() + "editor mode = " + getEditorMode();
    }


    protected boolean isLegalMode(int mode) {
        return (mode == CANNOT_SWITCH_MODE || mode == SIMPLE_MODE || mode == ADVANCED_MODE);
    }

    protected boolean isSimpleMode() {
        return getEditorMode() == SIMPLE_MODE;
    }

    protected boolean isAdvancedMode() {
        return getEditorMode() == ADVANCED_MODE;
    }

    protected boolean isCannotSwitchMode() {
        return getEditorMode() == CANNOT_SWITCH_MODE;
    }

    /**
     * Rejects any value other than 0, 1 or 2 before changing state. Listeners are notified even
     * when the mode is unchanged. Example: setting ADVANCED_MODE and then CANNOT_SWITCH_MODE
     * leaves getLastSwitchableMode returning ADVANCED_MODE.
     */
    protected void setEditorMode(int mode) {
        if (!isLegalMode(mode)) {
            throw new IllegalArgumentException("Editor mode is illegal");
        }
        editorMode_ = mode;
        if (editorMode_ != CANNOT_SWITCH_MODE) {
            lastSwitchableMode_ = editorMode_;
        }
        fireStateChanged();
    }

    protected int getLastSwitchableMode() {
        return lastSwitchableMode_;
    }

    protected void fireStateChanged() {
        ChangeEvent changeEvent = new ChangeEvent(this);
        Object[] listeners = listenerList_.getListenerList();
        // EventListenerList stores (class, listener) pairs in one array, so the loop steps by two
        // from the last pair. The most recently added listener hears first, and all listeners
        // share one event object.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == ChangeListener.class) {
                ((ChangeListener) listeners[i + 1]).stateChanged(changeEvent);
            }
        }
    }
}
