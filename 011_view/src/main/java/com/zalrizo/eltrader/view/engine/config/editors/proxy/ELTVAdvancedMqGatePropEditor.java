/*
 * Extends the base MQ gate editor with a fourth tab for MQ properties. Each load, template and
 * fill call first runs the base version for the controller and converter tabs, then passes the
 * same element to the MQ properties editor.
 */
package com.zalrizo.eltrader.view.engine.config.editors.proxy;

import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.config.advanced.IAdvancedModeConfigElementEditor;

public class ELTVAdvancedMqGatePropEditor extends ELTVBaseAdvancedMqGatePropEditor {

    private static final long serialVersionUID = 1L;

    protected static final String MQ_PROPERTIES_TAB_TITLE = " MQ Properties ";

    protected static final String DIALOG_TITLE = "Advanced MQ Gate Properties";

    /**
     * Assigned in initGUI, which runs from the base constructor. A field initializer here would
     * run afterwards and overwrite it, so none is used.
     */
    protected ELTVMqPropEditor mqPropEditor_;

    public ELTVAdvancedMqGatePropEditor(IAdvancedModeConfigElementEditor advModeEditor, boolean editable) {
        super(advModeEditor, editable);
    }

    @Override
    protected void initGUI() {
        super.initGUI();
        mqPropEditor_ = new ELTVMqPropEditor(editable_);
        tabbedPane_.addTab(MQ_PROPERTIES_TAB_TITLE, mqPropEditor_);
    }

    @Override
    public void setConfigElement(ConfigElement conn) {
        super.setConfigElement(conn);
        mqPropEditor_.setConfigElement(conn);
    }

    @Override
    public void setTemplateElement(ConfigElement connTemplate) {
        super.setTemplateElement(connTemplate);
        mqPropEditor_.setTemplateElement(connTemplate);
    }

    @Override
    public void fillConfigElement(ConfigElement conn) {
        super.fillConfigElement(conn);
        mqPropEditor_.fillConfigElement(conn);
    }

    public String getDialogTitle() {
        return DIALOG_TITLE;
    }
}
