/*
 * Base for property implementors that target VTableDataEditorPanel; subclasses supply the property
 * name and how the value is applied.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanel;

public abstract class AbstractTableImplementer<ValueClass> implements IComponentSpecificPropertyImplementor<VTableDataEditorPanel, ValueClass> {

    @Override
    public Class<VTableDataEditorPanel> getSupportedComponentClass() {
        return VTableDataEditorPanel.class;
    }

}
