/*
 * Declares a panel that edits a field value, lets listeners subscribe to field changes, and
 * exposes its editor handler helper and designer helper.
 */
package com.zalrizo.view.util.designer;

import com.zalrizo.view.dataedit.handler.IEditorHandlerHelper;
import com.zalrizo.view.editors.IFieldChangedListener;
import com.zalrizo.view.util.designer.palette.IDesignerEditorHandlerHelper;

public interface IVFieldValueEditorPanel {
    void addFieldChangedListener(IFieldChangedListener listener);

    void removeFieldChangedListener(IFieldChangedListener listener);

    IEditorHandlerHelper getEditorHandlerHelper();

    IDesignerEditorHandlerHelper getDesignerHelper();
}
