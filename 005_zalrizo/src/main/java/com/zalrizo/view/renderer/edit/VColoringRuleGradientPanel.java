/*
 * Edits a gradient coloring rule, made of a single "any values" style row and a range set of
 * colors. The rule property panel is created as a gradient property panel, so the gradient editor
 * appears among the style sections. setRule loads the styles and the ranges into it, and getRule
 * reads them back into a new rule.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.view.chart.GradientRangeSet;
import com.zalrizo.view.renderer.ColoringRule;
import com.zalrizo.view.renderer.ColoringRuleGradient;
import com.zalrizo.view.renderer.IColoringRule;

import java.awt.Color;
import java.util.ArrayList;

/**
 * @see ColoringRuleGradient
 */
public class VColoringRuleGradientPanel extends VColoringRulePanel
{
    private static final long serialVersionUID = 1L;
    
    private static final String ANY_VALUES_ITEM = "any values";
    
    protected VColoringRuleGradientPropertyPanel ruleGradientPropertyPanel_;
    
	/// @see VColoringRulePanel#fillColoringTable()
    protected void fillColoringTable()
    {
    	clearFormatItems();
        addFormatItem(ANY_VALUES_ITEM);
    }
    
    /// @see VColoringRulePanel#prepare(String, ArrayList, boolean, boolean)
    public void prepare(String fieldName, ArrayList items, boolean wideData, boolean noInfo)
    {
    	// Clears the previous field's gradient ranges before the base class prepares the panel for
    	// the new field, so old ranges are not carried over.
    	ruleGradientPropertyPanel_.clearGradientData();
    	super.prepare(fieldName, items, wideData, noInfo);
    }

	/// @see VColoringRulePanel#createRulePropertyPanel()
    protected void createRulePropertyPanel()
    {
    	ruleGradientPropertyPanel_ = new VColoringRuleGradientPropertyPanel();
    	// Both fields point to the same object. The base class works through rulePropertyPanel_,
    	// while this class keeps the typed reference to reach the gradient methods.
    	rulePropertyPanel_ = ruleGradientPropertyPanel_;
    }
    
    /// @see VColoringRulePanel#setRule(IColoringRule)
    public void setRule(IColoringRule rule)
    {
        if (rule instanceof ColoringRuleGradient)
        {
        	ColoringRuleGradient r = (ColoringRuleGradient) rule;

            setStyles(r.getFormatStyles());
            ruleGradientPropertyPanel_.setGradientRangeSet(r.getGradientRangeSet());
        }
    }

    /// @see VColoringRulePanel#getRule()
    public ColoringRule getRule()
    {
    	GradientRangeSet<Color> gradientRangeSet = ruleGradientPropertyPanel_.getGradientRangeSet(); 
    	// Index 0 is the style of the only format row.
    	return new ColoringRuleGradient(rendererSchema_, getStyles()[0], gradientRangeSet); 
    }

    /// @see VColoringRulePanel#isDefaultState()
    public boolean isDefaultState()
    {
    	return false;	// by it's nature this rule cannot be default
    }
}
