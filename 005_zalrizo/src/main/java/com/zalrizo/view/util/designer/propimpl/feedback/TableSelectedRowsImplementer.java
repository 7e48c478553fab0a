/*
 * Connects the designer's "Selected Rows" property to a VTableDataEditorPanel in both directions:
 * applyProperty pushes an int[] of row indices into the panel, and extractProperty reads the
 * panel's current selection back as feedback.
 */
package com.zalrizo.view.util.designer.propimpl.feedback;

import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;
import com.zalrizo.view.util.designer.propimpl.AbstractTableImplementer;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanel;

/**
 * Pairs the bound property selectedRows with the same "Selected Rows" text that getPropertyName
 * returns.
 */
@IComponentSpecificPropertyImplementor.FeedbackSupport(
        bindings = @IComponentSpecificPropertyImplementor.PropertyFeedback(boundProperty = "selectedRows", componentSpecificProperty = "Selected Rows")

)
public class TableSelectedRowsImplementer extends AbstractTableImplementer<int[]> implements IPropertyFeedbackImplementer<VTableDataEditorPanel, int[]> {
    public String getPropertyName() {
        return "Selected Rows";
    }

    public void applyProperty(VTableDataEditorPanel vTableDataEditorPanel, int[] o) {
        vTableDataEditorPanel.setSelectedRows(o);
    }

    public int[] extractProperty(VTableDataEditorPanel component) {
        return component.getSelectedRows();
    }
}
