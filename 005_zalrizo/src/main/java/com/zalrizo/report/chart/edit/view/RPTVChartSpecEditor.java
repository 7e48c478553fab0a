/*
 * Adapts RPTVChartSpecEditorPanel to the element spec editor framework. The base class obtains the
 * component through createEditorComponent, and every other method casts getEditorComponent() back
 * to the panel and forwards the call.
 */
package com.zalrizo.report.chart.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.chart.RPTChartElementSpec;
import com.zalrizo.report.edit.view.RPTAbstractElementSpecEditor;

import java.awt.Component;

/**
 * Report chart element specification editor.
 *
 * <p>
 * Implemented as a wrapper for <code>RPTVChartSpecEditorPanel</code> that delegates all method calls
 * to it.
 */
public class RPTVChartSpecEditor extends RPTAbstractElementSpecEditor
{

    /**
     * {@inheritDoc}
     */
    public Class getElementSpecClass()
    {
        return RPTChartElementSpec.class;
    }

    /**
     * {@inheritDoc}
     */
    public void setElementSpec(IRPTElementSpec elementSpec_)
    {
        // A null spec passes through, and the panel then shows all numeric fields unselected; any
        // other spec type is rejected here instead of failing inside the panel.
        if (elementSpec_ != null && !(elementSpec_ instanceof RPTChartElementSpec))
        {
            throw new IllegalArgumentException("Specification should have " + getElementSpecClass().getName()
                    + " type.");
        }

        ((RPTVChartSpecEditorPanel) getEditorComponent()).setElementSpec(elementSpec_);
    }

    /**
     * {@inheritDoc}
     */
    public IRPTElementSpec getElementSpec()
    {
        return ((RPTVChartSpecEditorPanel) getEditorComponent()).getElementSpec();
    }

    /**
     * {@inheritDoc}
     */
    protected Component createEditorComponent()
    {
        // The other methods cast the editor component to this panel type, so this must keep
        // returning one.
        return new RPTVChartSpecEditorPanel();
    }

    /**
     * {@inheritDoc}
     */
    protected void alterEditableMode(boolean isEditable_)
    {
        ((RPTVChartSpecEditorPanel) getEditorComponent()).setEditable(isEditable_);
    }
}
