/*
 * Template consumer for the field-order panel: it accepts only RPTFieldIdentifiersTemplate
 * instances and loads their strings into the panel's target table, and it builds such a template
 * from the panel's current strings. It subclasses an inner class of VDualTablePanel, so it must be
 * bound to an enclosing panel instance.
 */
package com.zalrizo.view.util.tabledataeditor;

import com.zalrizo.report.view.util.template.RPTFieldIdentifiersTemplate;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.common.StringsTemplate;
import com.zalrizo.view.VDualTablePanel;

class FieldsTemplateConsumer extends VDualTablePanel.DualTablePanelTemplateConsumer {
    
    FieldsTemplateConsumer(FieldsOrderPanel fieldsOrderPanel) {
        // The qualified super call binds the inherited inner class to this panel; the same panel
        // is also kept in a field for direct table access.
        fieldsOrderPanel.super();
        this.fieldsOrderPanel = fieldsOrderPanel;
    }

    final FieldsOrderPanel fieldsOrderPanel;

    public Object getTemplateType() {
        return "Fields";
    }

    @Override
    public void setTemplate(ITemplate template) throws CannotConsumeTemplateException {
        // Any other template is rejected, and the exception carries the expected type "Fields"
        // together with the offered type.
        if (!(template instanceof RPTFieldIdentifiersTemplate)) throw new CannotConsumeTemplateException(getTemplateType(), template.getType());
        // The selection is cleared before applyTableData replaces the rows, so no selection is
        // left on rows that are swapped out.
        fieldsOrderPanel.getTargetTable().clearSelection();
        applyTableData(((StringsTemplate) template).getStringArray());
    }
    
    @Override
    public ITemplate getTemplate(Object type) {
        return new RPTFieldIdentifiersTemplate(getStringArray(), type);
    }
}
