/*
 * Source of the currently selected field's metadata. It notifies registered listeners through
 * SelectedFieldChangedEvent, which carries the new metadata and optionally the field's
 * presentation type info.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.util.designer.editorpanel.IFieldPresentationTypeInfo;

import java.util.EventObject;

public interface IFieldMetaDataProvider {

    public void addSelectedFieldChangeListener(ISelectedFieldChangeListener listener);

    public void removeSelectedFieldChangeListener(ISelectedFieldChangeListener listener);

    public IFieldMetaData getSelectedFieldMetaData();

    public static class SelectedFieldChangedEvent extends EventObject {
        private static final long serialVersionUID = 1L;
        private IFieldPresentationTypeInfo presentationTypeInfo;
        private IFieldMetaData fieldMetaData;

        /**
         * This form leaves the presentation type info null, so getPresentationTypeInfo returns
         * null for events built with it.
         */
        public SelectedFieldChangedEvent(Object source, IFieldMetaData metaData) {
            super(source);
            fieldMetaData = metaData;
        }

        public SelectedFieldChangedEvent(Object source, IFieldMetaData metaData, IFieldPresentationTypeInfo info) {
            super(source);
            fieldMetaData = metaData;
            presentationTypeInfo = info;
        }

        public IFieldMetaData getSelectedFieldMetaData() {
            return fieldMetaData;
        }

        public IFieldPresentationTypeInfo getPresentationTypeInfo() {
            return presentationTypeInfo;
        }

    }

    /**
     * Implemented by anything that must react when the selected field changes; it receives the
     * event with the new metadata.
     */
    public static interface ISelectedFieldChangeListener {

        public void selectedFieldChanged(SelectedFieldChangedEvent sfce);

    }

}
