/*
 * Edits the no-condition coloring rule, which has a single "any values" row. setRule loads that
 * row's style, and getRule builds a rule from style index 0.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.view.renderer.ColoringRule;
import com.zalrizo.view.renderer.ColoringRuleNone;
import com.zalrizo.view.renderer.IColoringRule;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

/**
 * @see ColoringRuleNone
 */
public class VColoringRuleNonePanel extends VColoringRulePanel
{
    private static final long serialVersionUID = 1L;
    
    private static final String ANY_VALUES_ITEM = "any values";
    
    /// @see VColoringRulePanel#fillColoringTable()
    protected void fillColoringTable()
    {
        clearFormatItems();
        addFormatItem(ANY_VALUES_ITEM);
    }

    /// @see VColoringRulePanel#setRule(IColoringRule)
    public void setRule(IColoringRule rule)
    {
        if (rule instanceof ColoringRuleNone)
        {
            ColoringRuleNone r = (ColoringRuleNone) rule;

            setStyles(r.getFormatStyles());
        }
    }

    /// @see VColoringRulePanel#getRule()
    public ColoringRule getRule()
    {
        return new ColoringRuleNone(rendererSchema_, getStyles()[0]);
    }
    
    /// @see VColoringRulePanel#isDefaultState()
    public boolean isDefaultState()
    {
        // Only the head default field can be in the default state, judged by the FormatItem in row
        // 0. Every other field reports false.
        if (RendererFieldsMetaDataUtil.isHeadDefaultField(fieldName_))
            return (((FormatItem) conditionalTable.getValueAt(0, 0))).isDefaultState
            (
                getRendererSettings(),
                rendererSchema_
            );
        return false;
    }
}
