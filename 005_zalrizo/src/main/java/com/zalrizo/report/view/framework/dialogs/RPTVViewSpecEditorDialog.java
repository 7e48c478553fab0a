/*
 * Edits a view specification directly, with no view attached and no extra buttons. The content
 * component is the RPTVViewSpecificationPanel itself, and setViewSpec and getViewSpec cast
 * getContentComponent back to that type, so an override of createSpecificationPanel must return
 * one. Nothing is applied when OK is pressed; the caller reads the result through getViewSpec.
 */
package com.zalrizo.report.view.framework.dialogs;

import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.framework.RPTVViewSpecificationPanel;
import com.zalrizo.view.VAbstractOKCancelContainerDialog;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;

/**
 * Dialog that edits a view specification.
 */
public class RPTVViewSpecEditorDialog extends VAbstractOKCancelContainerDialog
{
    private static final long serialVersionUID = 1L;

    public RPTVViewSpecEditorDialog(Frame owner, String title, boolean modal)
    {
        super(owner, title, modal);
    }

    protected Component createContentComponent()
    {
        return createSpecificationPanel();
    }

    protected void makeDefaultSize()
    {
        // Default size is 800 by 600, smaller than the 900 by 600 preferred minimum size below.
        setSize(800, 600);
    }

    protected Dimension getPreferredMinimumSize()
    {
        return new Dimension(900, 600);
    }

    /**
     * Set RPTView specification to edit.
     * 
     * @param viewSpec RPTView specification.
     */
    public void setViewSpec(IRPTViewSpec viewSpec)
    {
        ((RPTVViewSpecificationPanel)getContentComponent()).setViewSpec(viewSpec);
    }

    /**
     * Returns the view specification edited in the dialog.
     * 
     * @return RPTView specification.
     */
    public IRPTViewSpec getViewSpec()
    {
        // Returns whatever specification the panel currently holds, so it reflects edits whether
        // the dialog was closed with OK or Cancel.
        return ((RPTVViewSpecificationPanel)getContentComponent()).getViewSpec();
    }

    protected RPTVViewSpecificationPanel createSpecificationPanel()
    {
        return new RPTVViewSpecificationPanel();
    }
}
