/*
 * Turns sorting on or off for the table held by a table data editor panel. It reaches through
 * getTable instead of setting anything on the panel itself.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.tabledataeditor.VTableDataEditorPanel;

public class EnableSortingPropertyImplementor extends AbstractTableImplementer<Value> {

    @Override
    public String getPropertyName() {
        return "EnableSorting";
    }
    
    @Override
    public void applyProperty(VTableDataEditorPanel component, Value property) {
        component.getTable().setSortingEnabled(property.booleanValue());
    }

}
