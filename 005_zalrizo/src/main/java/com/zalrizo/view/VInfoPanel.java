/*
 * Hosts one of two field-value layout panels and forwards every IFieldValueLayoutContainer call to
 * whichever one is active. setPanelStructure picks the custom-layout panel when the structure's
 * layout type is Custom, and the grid-based panel otherwise. Each kind is created on first need
 * and then reused. The value provider is kept here so that a panel picked later still receives it,
 * and while no panel is active all forwarding calls do nothing.
 */
package com.zalrizo.view;

import com.zalrizo.util.IValueProvider;
import com.zalrizo.view.presentation.PresentationEvent;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

/**
 * Info panel that will load appropriate layout
 * panel - either simple grid based or complex layout with
 * custom user-made configuration
 *
 */
public class VInfoPanel extends JPanel implements IFieldValueLayoutContainer
{
    private static final long serialVersionUID = 1124383566063311698L;

    /**
     * Panel now shown; null before any structure with a layout config is set, or after one without
     * it.
     */
    private IFieldValueLayoutContainer currentPanel;
    private IFieldValueLayoutContainer fieldValuePanel;
    private IFieldValueLayoutContainer customFieldValueLayoutPanel;
    /**
     * Handed to each child panel when the factory methods create it.
     */
    private MouseListener mouseListener;

    private IValueProvider valueProvider;

    public VInfoPanel(MouseListener mouseListener)
    {
        this.mouseListener = mouseListener;

        prepare();
    }

    protected void prepare()
    {
        setLayout(new BorderLayout());
    }

    /** 
     * @see com.zalrizo.view.VFieldValuePanel#getEditorComponent()
     */
    @Override
    public Component getEditorComponent()
    {
        return this;
    }

    /** 
     * @see com.zalrizo.view.VFieldValuePanel#setPanelStructure(com.zalrizo.view.VFieldValuePanel.PanelStructure)
     */
    @Override
    public void setPanelStructure(VFieldValuePanel.PanelStructure structure)
    {
        // Clears the previous child first, so switching layouts never leaves two panels in the
        // container. With a null structure or null layout config the panel stays empty.
        removeAll();
        if (structure != null && structure.getLayoutConfig() != null)
        {
            currentPanel = structure.getLayoutConfig().getLayoutType() == VLayoutPanel.ILayoutConfig.LayoutType.Custom
                ? getCustomFieldValueLayoutPanel()
                : getFieldValuePanel();

            // The child gets its structure, then the stored provider, then a full refresh, so its
            // values are loaded for the new layout.
            currentPanel.setPanelStructure(structure);
            currentPanel.setValueProvider(valueProvider);
            currentPanel.fieldValuesUpdated();

            add(currentPanel.getEditorComponent(), BorderLayout.CENTER);
        }
        else
            currentPanel = null;

        // Needed after removeAll and add so the layout is recomputed and the old child is no
        // longer painted.
        revalidate();
        repaint();
    }

    /** 
     * @see com.zalrizo.view.VFieldValuePanel#setValueProvider(com.zalrizo.util.IValueProvider)
     */
    @Override
    public void setValueProvider(IValueProvider provider)
    {
        this.valueProvider = provider;
        // With no active panel the provider is only stored, and setPanelStructure passes it on
        // later.
        if (currentPanel != null)
            currentPanel.setValueProvider(provider);
    }

    /** 
     * @see com.zalrizo.view.VFieldValuePanel#fieldValuesUpdated()
     */
    @Override
    public void fieldValuesUpdated()
    {
        if (currentPanel != null)
            currentPanel.fieldValuesUpdated();
    }

    /** 
     * @see com.zalrizo.view.VFieldValuePanel#fieldValuesUpdated(java.lang.String[])
     */
    @Override
    public void fieldValuesUpdated(String[] names)
    {
        if (currentPanel != null)
            currentPanel.fieldValuesUpdated(names);
    }
        
    /** 
     * @see com.zalrizo.view.VFieldValuePanel#fieldValueUpdated(java.lang.String)
     */
    @Override
    public void fieldValueUpdated(String fieldName)
    {
        if (currentPanel != null)
            currentPanel.fieldValueUpdated(fieldName);
    }
    
    /** 
     * @see com.zalrizo.view.VFieldValuePanel#fieldValueUpdated(java.lang.String, java.lang.Object)
     */
    @Override
    public void fieldValueUpdated(String fieldName, Object newValue)
    {
        if (currentPanel != null)
            currentPanel.fieldValueUpdated(fieldName, newValue);
    }

    public void presentationChanged(PresentationEvent event)
    {
        if (currentPanel != null)
            currentPanel.presentationChanged(event);
    }

    @Override
    public void reinitActualValueRenderer()
    {
        if (currentPanel != null)
            currentPanel.reinitActualValueRenderer();
    }
    
    /**
     * Overridable factory, called at most once per instance through getFieldValuePanel.
     */
    protected VFieldValuePanel createFieldValuePanel()
    {
        return new VFieldValuePanel(mouseListener);
    }

    protected VFieldValueCustomLayoutPanel createCustomFieldValueLayoutPanel()
    {
        return new VFieldValueCustomLayoutPanel(mouseListener);
    }

    /**
     * Lazy creation means switching back and forth between layouts reuses the same child instance
     * and its state.
     */
    private IFieldValueLayoutContainer getFieldValuePanel()
    {
        if (fieldValuePanel == null)
            fieldValuePanel = createFieldValuePanel();

        return fieldValuePanel;
    }

    private IFieldValueLayoutContainer getCustomFieldValueLayoutPanel()
    {
        if (customFieldValueLayoutPanel == null)
            customFieldValueLayoutPanel = createCustomFieldValueLayoutPanel();
        
        return customFieldValueLayoutPanel;
    }
}
