/*
 * Property editor used by the coloring rule panels, with four expandable sections added in this
 * order: general style (font, colors, alignment), row rule, selection row rule and blinking.
 * Nearly every public method forwards to one of these section panels, so callers set values, read
 * them and register change listeners through this one object. init passes the renderer settings
 * and schema to the first three sections, and reset clears those three. isDefaultState requires
 * those three to be default, and the blinking section takes part in none of these calls.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.VExpandablePanelList;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RowRuleElementSettings;
import com.zalrizo.view.renderer.SelectionRowRuleElementSettings;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

public class VColoringRulePropertyPanel extends JPanel
{
	private static final long serialVersionUID = 1L;

	/**
	 * Key passed to the expandable list's setHistoryKey. It is package-visible.
	 */
	static final String HISTORY_KEY = "RendererRulePropertiesEditor";  
    
	protected VExpandablePanelList editorListPanel_;
	protected VStyleSettingsPanel generalPanel_;
    protected JTabbedPane ruleSettingsTabbedPane_;
    protected VRowRuleElementSettingsPanel rowRuleSettingsPanel_;
    protected VSelectionRowRuleElementSettingsPanel selectionRowRuleSettingsPanel_;
    /**
     * Private, unlike the other sections, so subclasses reach the blinking settings only through
     * the accessor methods below.
     */
    private VBlinkingPanel blinkingPanel;
    
    /**
     * Creates properties panel with default parameters that will be used in formatting.
     */
    public VColoringRulePropertyPanel()
    {
        // Default font off; default foreground and background colors on.
        this(false, true, true);
    }
    
    /**
     * Creates properties panel with the given parameters as defaults that
     * will be used in formatting.
     */
    public VColoringRulePropertyPanel(boolean defaultFont, boolean defaultForeColor,
        boolean defaultBackColor)
    {
        super();
        setLayout(new BorderLayout());
        
        editorListPanel_ = new VExpandablePanelList(false);
        editorListPanel_.setHistoryKey(HISTORY_KEY);
        editorListPanel_.setControlComponentsAlwaysEnabled(true);

        // The three default flags go to the style panel only; the other sections take none.
        generalPanel_ = new VStyleSettingsPanel(defaultFont, defaultForeColor, defaultBackColor);
        generalPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
        // Sections appear in the order they are added. Subclasses can insert more by position, as
        // the gradient property panel does at position 1.
        editorListPanel_.addPanel("General", generalPanel_);
        
        rowRuleSettingsPanel_ = new VRowRuleElementSettingsPanel();
        rowRuleSettingsPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        editorListPanel_.addPanel("Row Rule", rowRuleSettingsPanel_);

        selectionRowRuleSettingsPanel_ = new VSelectionRowRuleElementSettingsPanel();
        selectionRowRuleSettingsPanel_.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        editorListPanel_.addPanel("Selection Row Rule", selectionRowRuleSettingsPanel_);

        blinkingPanel = new VBlinkingPanel();
        blinkingPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        editorListPanel_.addPanel("Blinking", blinkingPanel);
        
        add(editorListPanel_, BorderLayout.CENTER);
    }
    
    public void setEnabled(boolean enabled)
    {
    	super.setEnabled(enabled);
        // Covers every panel in the list, including ones inserted by subclasses, and switches all
        // their nested components.
        for (int i = 0; i < editorListPanel_.getPanelCount(); i++)
        {
        	VUtilityFunctions.setEnabledRecursively(editorListPanel_.getPanelAt(i), enabled);
        }
    }

    public void setForegroundColor(Color color)
    {
        generalPanel_.setForegroundColor(color);
    }
    
    public void setBackgroundColor(Color color)
    {
        generalPanel_.setBackgroundColor(color);
    }
    
    public Color getForegroundColor()
    {
        return generalPanel_.getForegroundColor();
    }
    
    public Color getBackgroundColor()
    {
        return generalPanel_.getBackgroundColor();
    }

    /**
     * dimensionsEnabled is passed straight through to the row rule panel.
     */
    public void setRowRuleElementSettings(RowRuleElementSettings rowRuleElement, boolean dimensionsEnabled)
    {
    	rowRuleSettingsPanel_.setRowRuleElement(rowRuleElement, dimensionsEnabled);
    }
    
    public RowRuleElementSettings getRowRuleElementSettings()
    {
    	return rowRuleSettingsPanel_.getRowRuleElement();
    }
    
    public void setSelectionRowRuleElementSettings(SelectionRowRuleElementSettings rowRuleElement, boolean dimensionsEnabled)
    {
    	selectionRowRuleSettingsPanel_.setRowRuleElement(rowRuleElement, dimensionsEnabled);
    }
    
    public SelectionRowRuleElementSettings getSelectionRowRuleElementSettings()
    {
    	return selectionRowRuleSettingsPanel_.getRowRuleElement();
    }
    
    public void setFontValue(Font font)
    {
        generalPanel_.setFontValue(font);
    }
    
    public Font getFontValue()
    {
    	return generalPanel_.getFontValue();
    }
    
    public void setAlignment(int alignment)
    {
        generalPanel_.setAlignment(alignment);
    }
    
    public int getAlignment()
    {
    	return generalPanel_.getAlignment();
    }
    
	public void setBlinkingBackgroundColor(Color color)
	{
		blinkingPanel.setBackgroundColor(color);
	}

	public Color getBlinkingBackgroundColor()
	{
		return blinkingPanel.getBackgroundColor();
	}
	
	public void setBlinkingForegroundColor(Color color)
	{
		blinkingPanel.setForegroundColor(color);
	}

	public Color getBlinkingForegroundColor()
	{
		return blinkingPanel.getForegroundColor();
	}
	
	public void setBlinkingInterval(long interval)
	{
		blinkingPanel.setBlinkingInterval(interval);
	}

	public long getBlinkingInterval()
	{
		return blinkingPanel.getBlinkingInterval();
	}

	public boolean getOverrideZebraWithBlinking()
	{
		return blinkingPanel.getOverrideZebraSettings();
	}

	public void setOverrideZebraWithBlinking(boolean override)
	{
		blinkingPanel.setOverrideZebraSettings(override);
	}	
    
    public void init(IFieldsMetaDataRendererSettings settings, IRendererSchema rendererSchema)
    {
    	// Only the general, row rule and selection row rule sections receive the settings and
    	// schema; the blinking section does not.
    	generalPanel_.init(settings, rendererSchema);
    	rowRuleSettingsPanel_.init(settings, rendererSchema);
    	selectionRowRuleSettingsPanel_.init(settings, rendererSchema);
    }
    
    public void reset()
    {
    	generalPanel_.reset();
		rowRuleSettingsPanel_.reset();
		selectionRowRuleSettingsPanel_.reset();
    }
    
    public boolean isDefaultState()
    {
        // True only when the general, row rule and selection row rule sections are all default.
        // Blinking values are not consulted.
        return generalPanel_.isDefaultState() && rowRuleSettingsPanel_.isDefaultState() && selectionRowRuleSettingsPanel_.isDefaultState();
    }
    
    public void setUpdateRowRuleListener(IObjectChangeListener listener)
    {
    	rowRuleSettingsPanel_.setUpdateRowRuleListener(listener);
    }

    public void setUpdateSelectionRowRuleListener(IObjectChangeListener listener)
	{
    	selectionRowRuleSettingsPanel_.setUpdateRowRuleListener(listener);
	}

    public void addUpdateForeColorFormatListener(IObjectChangeListener listener)
    {
        generalPanel_.addForegroundColorListener(listener);
    }
    
    public void addUpdateBackColorFormatListener(IObjectChangeListener listener)
    {
        generalPanel_.addBackgroundColorListener(listener);
    }
    
    public void setUpdateAlignmentFormatListener(IObjectChangeListener listener)
    {
        generalPanel_.setAlignmentListener(listener);
    }
    
    public void addUpdateFontFormatListener(IObjectChangeListener listener)
    {
    	generalPanel_.setFontListener(listener);
    }
    
    public void setUpdateBlinkingBackgroundColorListener(
			ActionListener listener)
	{
    	// The blinking color listeners are plain ActionListeners, unlike the IObjectChangeListener
    	// used for the blinking interval and the zebra override.
    	blinkingPanel.setUpdateBackgroundColorListener(listener);
	}

	public void setUpdateBlinkingForegroundColorListener(
			ActionListener listener)
	{
		blinkingPanel.setUpdateForegroundColorListener(listener);
	}
	
	public void setUpdateBlinkingIntervalListener(
			IObjectChangeListener listener)
	{
		blinkingPanel.setUpdateBlinkingIntervalListener(listener);
	}

	public void setUpdateOverrideZebraWithBlinkingListener(
			IObjectChangeListener listener)
	{
		blinkingPanel.setUpdateOverrideZebraListener(listener);
	}
	
	
	/**
	 * Reports whether the zebra override button in the blinking section is enabled. The setter
	 * below changes only that button.
	 */
	public boolean isOverrideZebraWithBlinkingButtonEnabled()
	{
		return blinkingPanel.isOverrideZebraButtonEnabled();
	}
	
	public void setOverrideZebraWithBlinkingButtonEnabled(boolean enabled)
	{
		blinkingPanel.setOverrideZebraButtonEnabled(enabled);
	}
    
}
