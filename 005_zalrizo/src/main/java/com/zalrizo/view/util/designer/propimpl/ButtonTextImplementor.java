package com.zalrizo.view.util.designer.propimpl;

import javax.swing.AbstractButton;

/**
 * Implementor for AbstractButton components (including button, checkbox and radio button).
 */
public class ButtonTextImplementor extends AbstractButtonImplementor<String> {

    @Override
    public String getPropertyName() {
        return "Text";
    }

    @Override
    public void applyProperty(AbstractButton component, String property) {
        // The value is applied as given, with no trimming or translation.
        component.setText(property);
    }

}
