/*
 * Brings the frame given by an IFrameProvider to the front when a queued event is dispatched. It
 * keeps one enabled flag, false at construction, in a one-element data array, and stringValue and
 * valueOf turn that flag into "true"/"false" text and back.
 */
package com.zalrizo.view.notification;

import com.zalrizo.view.IFrameProvider;
import com.zalrizo.view.editors.VBooleanCheckBoxEditor;
import com.zalrizo.view.renderer.VBooleanRenderer;

import javax.swing.table.TableColumn;

/**
 * Implementation of frame popup
 * notification action.
 * Bring to front defined by {@link IFrameProvider}
 * frame.
 *
 */
public class FramePopupAction extends AbstractAction {
    public static final String NAME = "Frame Popup";
    public static final int EVENT_INDEX = 0;

    /** Owner frame provider */
    private IFrameProvider frameProvider;
    /** Enabled flag */
    private boolean enabled;

    public FramePopupAction(IFrameProvider provider) {
        super(NAME);
        enabled = false;
        frameProvider = provider;
    }

    public Object[] getData() {
        Object[] data = new Object[1];
        data[EVENT_INDEX] = enabled ? Boolean.TRUE : Boolean.FALSE;
        return data;
    }

    public void setData(Object[] data) {
        if(data != null) {
            // A null array keeps the flag; otherwise index 0 must hold a non-null Boolean.
            enabled = ((Boolean)data[EVENT_INDEX]).booleanValue();
        }
    }

    public void dispatchEvent(Object obj) {
        // Requires the provider's parent frame to be non-null at dispatch time.
        frameProvider.getParentFrame().toFront();
    }

   public TableColumn[] getTableColumns() {
        TableColumn eventColumn;
        eventColumn = new TableColumn();
        eventColumn.setCellRenderer(new VBooleanRenderer());
        eventColumn.setCellEditor(new VBooleanCheckBoxEditor());
        eventColumn.setHeaderValue("Event");
        return new TableColumn[] {eventColumn};
    }

    /**
     * A null flag counts as false; only {TRUE} gives a non-null result, the same filtering that
     * FramePopupColumnModel applies.
     */
    public Object[] convertData(Object[] data) {
        Boolean enabled = (Boolean)data[EVENT_INDEX];
        if(enabled == null) {
            enabled = Boolean.FALSE;
        }
        if(enabled.booleanValue()) {
            return new Object[] {enabled};
        }
        return null;
    }

    public String stringValue(Object[] data) {
        return data[EVENT_INDEX].toString();
    }

    /**
     * "TRUE" or "true" gives TRUE; any other text gives FALSE.
     */
    public Object[] valueOf(String value) {
        Object[] obj = new Object[1];
        obj[EVENT_INDEX] = Boolean.valueOf(value);
        return obj;
    }

}
