/*
 * Wraps one metadata element editor reference given at construction, returned by getEditor and
 * shown in toString through the editor's own string form; a null editor prints as "null".
 */
package com.zalrizo.eltrader.view.engine.config.metadata.event;

import com.zalrizo.eltrader.view.engine.config.metadata.editors.IELTVMetadataElementEditor;

public class ELTChangeEditorEvent {

    IELTVMetadataElementEditor editor_ = null;

    public ELTChangeEditorEvent(IELTVMetadataElementEditor editor) {
        editor_ = editor;
    }

    public IELTVMetadataElementEditor getEditor() {
        return editor_;
    }

    @Override
    public String toString() {
        return "Change editor event, editor=" + getEditor();
    }
}
