package com.zalrizo.report.table.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.edit.view.RPTAbstractElementSpecEditor;

import java.awt.Component;

import javax.swing.JPanel;

/**
 * Class-stub for handling empty specs.
 */
public class RPTVEmptyElementSpecEditor extends RPTAbstractElementSpecEditor
{
    /*------------------------------------------------------------------------*
     | Instance Variables
     *------------------------------------------------------------------------*/

    private Class<?> elementSpecClass;
    /**
     * Holds whatever spec was last set. No type check is made against elementSpecClass.
     */
    public IRPTElementSpec spec_;

    /*------------------------------------------------------------------------*
     | Constructors
     *------------------------------------------------------------------------*/

    /**
     * Constructs instance with spec class.
     */
    public RPTVEmptyElementSpecEditor( Class<?> cls )
    {
        // The class is only reported back from getElementSpecClass. It is never used to check
        // specs.
        elementSpecClass = cls;
    }

    /*------------------------------------------------------------------------*
     | Editor methods
     *------------------------------------------------------------------------*/
    
    protected void alterEditableMode( boolean isEditable )
    {
    }
    
    /**
     * Both arguments are ignored. The result is always the empty panel, with nothing to make
     * editable.
     */
    public Component getEditorComponent( IRPTElementSpec spec, boolean isEditable )
    {
        return getEditorComponent();
    }

    protected Component createEditorComponent()
    {
        // An empty panel, so there are no fields to edit.
        return new JPanel();
    }

    //--------------------------------------------------------

    /**
     * Gets class representing specs this editor knows how to handle.
     */
    public Class<?> getElementSpecClass()
    {
        return elementSpecClass;
    }

    /**
     * Configures editor state to display the specified spec.
     */
    public void setElementSpec( IRPTElementSpec spec )
    {
        // Stored as is, so getElementSpec returns this exact reference, including null.
        spec_ = spec;
    }

    /**
     * Gets current state of editor.
     */
    public IRPTElementSpec getElementSpec()
    {
        return spec_;
    }

}
