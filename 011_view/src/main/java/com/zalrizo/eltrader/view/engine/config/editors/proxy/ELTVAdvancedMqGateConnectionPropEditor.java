/*
 * Per-connection variant of the base MQ gate editor, in which the default choices read "Inherited"
 * and a disabled message controller is dropped from the connection element instead of being
 * written. The base constructor calls initGUI and createControllerComponent, so both overrides
 * relabel panels the base has just built.
 */
package com.zalrizo.eltrader.view.engine.config.editors.proxy;

import com.zalrizo.eltrader.view.engine.config.editors.connection.ELTVMessageControllerPropEditor;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.view.config.advanced.IAdvancedModeConfigElementEditor;

public class ELTVAdvancedMqGateConnectionPropEditor extends ELTVBaseAdvancedMqGatePropEditor{

    private static final long serialVersionUID = 1L;

    public ELTVAdvancedMqGateConnectionPropEditor(IAdvancedModeConfigElementEditor advModeEditor, boolean editable) {
        super(advModeEditor, editable);
    }

    @Override
    protected void initGUI() {
        super.initGUI();
        messageConverterPanel_.setDefaultRadioButtonText("Inherited");
    }

    @Override
    public void fillTemplateElement(ConfigElement template) {
        super.fillTemplateElement(template);
        // The name property is cleared after the base fill, so templates produced here carry no
        // connection name.
        template.clearProp("name");
    }

    @Override
    protected ELTVMessageControllerPropEditor createControllerComponent() {
        ELTVMessageControllerPropEditor res = super.createControllerComponent();
        res.setDefaultButtonText("Inherited");
        return res;
    }

    @Override
    protected void fillConfigElementImpl(ConfigElement conn, String controllerElName, ELTVMessageControllerPropEditor controllerEditor) {
        // When the controller is disabled, the child with this tag is removed instead of filled,
        // so no earlier controller stays in the connection.
        if (controllerEditor.isMessageControllerDisabled()) {
            conn.removeChild(controllerElName, null);
        } else {
            super.fillConfigElementImpl(conn, controllerElName, controllerEditor);
        }
    }

}
