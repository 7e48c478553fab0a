/*
 * Base for property implementors that target JTextPane; it fixes the supported class, and
 * subclasses supply the property name and how the value is applied.
 */
package com.zalrizo.view.util.designer.propimpl;

import com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor;

import javax.swing.JTextPane;

public abstract class AbstractTextPaneImplementor<ValueClass> implements IComponentSpecificPropertyImplementor<JTextPane, ValueClass> {

    /* (non-Javadoc) 
     * @see 
     * com.zalrizo.view.util.designer.IComponentSpecificPropertyImplementor#getSupportedComponentClass()
     */
    @Override
    public Class<JTextPane> getSupportedComponentClass() {
        return JTextPane.class;
    }

}
