/*
 * Dual-table panel that keeps a back-reference to its owning properties panel and supplies a
 * FieldsTemplateConsumer, so field-order templates are read from and written to this panel's
 * tables.
 */
package com.zalrizo.view.util.tabledataeditor;

import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.view.VDualTablePanel;

class FieldsOrderPanel extends VDualTablePanel {

    private static final long serialVersionUID = 3481290762129807247L;
    
    final VEditTablePropertiesPanel parentPanel;
    
    FieldsOrderPanel(VEditTablePropertiesPanel parentPanel, boolean twoLevels) {
        super(twoLevels);
        this.parentPanel = parentPanel;
    }
    
    protected ITemplateConsumer createTemplateConsumer() {
        return new FieldsTemplateConsumer(this);
    }
}
