package com.zalrizo.report.edit.view;

import com.zalrizo.report.IRPTElementSpec;

import java.awt.Component;

/**
 * Editors implementing this interface are responsible for editing
 * IRPTElementSpec implementer objects.
 */
public interface IRPTElementSpecEditor {

    /**
     * The element spec class this editor handles. A registry uses it as the lookup key.
     */
    public Class getElementSpecClass();
    /**
     * Activates a component of this editor by uploading the given IRPTElementSpec
     * to the editor component. The component remains active until
     * {@link #setElementSpec} is invoked.
     * Specific implementors can impose additional constraints
     *
     * @param spec the specific IRPTElementSpec implementer object which should
     * be uploaded to the component
     * @param editable - TRUE if the editor should be editable
     *
     * @return Component that can/should be added into UI
     */
    public Component getEditorComponent(IRPTElementSpec spec, boolean editable);


    /**
     * Replaces the spec shown by the active editor component and ends the previous activation.
     */
    public void setElementSpec(IRPTElementSpec spec);

    public IRPTElementSpec getElementSpec();

}
