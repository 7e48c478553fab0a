/*
 * Implements the component-specific property contract directly, without an abstract base, to give
 * a table data editor panel its custom cell renderer proxy. getSupportedComponentClass names the
 * panel class the property belongs to.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.util.IXMLStorableTableCellRendererProxy;
import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanel;

public class CustomTableCellRendererPropertyImplementor implements
        IComponentSpecificPropertyImplementor<VTableDataEditorPanel, IXMLStorableTableCellRendererProxy> {

    @Override
    public String getPropertyName() {
        return "Custom Cell Renderer";
    }

    @Override
    public Class<VTableDataEditorPanel> getSupportedComponentClass() {
        return VTableDataEditorPanel.class;
    }

    @Override
    public void applyProperty(VTableDataEditorPanel component, IXMLStorableTableCellRendererProxy property) {
        // The proxy object is handed over as is, with no null check.
        component.setCustomTableCellRendererProxy(property);
    }

}
