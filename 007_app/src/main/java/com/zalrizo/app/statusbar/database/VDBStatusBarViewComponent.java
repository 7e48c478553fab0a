/*
 * Status bar entry whose label always shows the fixed text Database Connections are DOWN!, while
 * the component name passed to the constructor becomes the label's tooltip, so the details appear
 * only on hover.
 */
package com.zalrizo.app.statusbar.database;

import com.zalrizo.view.statusbar.VUpDownStatusBarViewComponent;

import javax.swing.JLabel;

public class VDBStatusBarViewComponent extends VUpDownStatusBarViewComponent
{

    private static final long serialVersionUID = 1L;
    public static final String COMPONENT_NAME = "Database Connections are DOWN!";
    
    VDBStatusBarViewComponent(final String componentName, final int componentIndex)
    {
        super(componentName, componentIndex);
    }
    
    @Override
    protected JLabel createComponentLabel(final String componentName)
    {
        JLabel label = super.createComponentLabel(COMPONENT_NAME);  
        label.setToolTipText(componentName);
        return label;
    }
}
