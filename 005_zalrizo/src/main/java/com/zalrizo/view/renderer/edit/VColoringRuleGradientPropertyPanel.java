/*
 * Extends the rule property panel with a color gradient range editor, shown as its "Gradient
 * Background" section. Clearing, reading and setting the range set are forwarded to that editor.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.view.chart.GradientRangeSet;
import com.zalrizo.view.chart.edit.VColorGradientRangeSetEditorPanel;
import com.zalrizo.view.chart.edit.VGradientRangesEditorPanel;

import java.awt.Color;
import java.awt.Dimension;

import javax.swing.BorderFactory;

public class VColoringRuleGradientPropertyPanel extends VColoringRulePropertyPanel
{
	private static final long serialVersionUID = 1L;

	private VGradientRangesEditorPanel<Color> gradientRangesEditorPanel; 
    
    /**
     * Creates properties panel with default parameters that will be used in formatting.
     */
    public VColoringRuleGradientPropertyPanel()
    {
    	super();
    	// Must run after the superclass constructor, because that constructor creates
    	// editorListPanel_, which the editor is inserted into.
    	initGradientRangesEditorPanel();
    }
    
    /**
     * Creates properties panel with the given parameters as defaults that
     * will be used in formatting.
     */
    public VColoringRuleGradientPropertyPanel(boolean defaultFont, boolean defaultForeColor,
        boolean defaultBackColor)
    {
        super(defaultFont, defaultForeColor, defaultBackColor);
        initGradientRangesEditorPanel();
    }

	private void initGradientRangesEditorPanel()
	{
		gradientRangesEditorPanel = new VColorGradientRangeSetEditorPanel();
		// Ranges are entered as absolute values only; percentages are turned off.
		gradientRangesEditorPanel.setPercentsAllowed(false);
		gradientRangesEditorPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));
		gradientRangesEditorPanel.setPreferredSize(new Dimension(300, 200));
		// Position 1 puts the section right after "General", which the superclass constructor adds
		// first, and before "Row Rule".
		editorListPanel_.insertPanel("Gradient Background", gradientRangesEditorPanel, true, 1);
	}
	
	public void clearGradientData()
	{
		gradientRangesEditorPanel.clearData();
	}

	public GradientRangeSet<Color> getGradientRangeSet()
	{
		return gradientRangesEditorPanel.getGradientRanges();
	}
	
	public void setGradientRangeSet(GradientRangeSet<Color> gradientRanges)
	{
		gradientRangesEditorPanel.setGradientRanges(gradientRanges);
	}

}
