/*
 * Edits an equal-to coloring rule, which compares the field either with a literal value or with
 * another column. Radio buttons choose between the two, and a card panel shows the matching
 * editor. Styles are picked for the two rows "equal values" and "not equal values". setRule copies
 * an existing rule into the controls, and getRule builds a new rule back from them. The literal
 * value is converted between its stored form and its editable form through
 * RendererFieldsMetaDataUtil, using the panel's settings and field name.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.view.renderer.ColoringRuleEqualTo;
import com.zalrizo.view.renderer.IColoringRule;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

/**
 * @see ColoringRuleEqualTo
 */
public class VColoringRuleEqualToPanel extends VColoringRuleBinaryToPanel
{
    private static final long serialVersionUID = 1L;
    
    private static final String EQUAL_VALUES_ITEM = "equal values";
    private static final String NOT_EQUAL_VALUES_ITEM = "not equal values";
    
    protected void preparePanel()
    {
        super.preparePanel();
        // The tooltip tells users that a leading ~ turns the value into a pattern. The value field
        // itself comes from the inherited binary-rule panel.
        editValueField.setToolTipText("Precede with ~ symbol for pattern matching");
    }
    
    /// @see VColoringRulePanel#fillColoringTable()
    protected void fillColoringTable()
    {
        clearFormatItems();

        addFormatItem(EQUAL_VALUES_ITEM);
        addFormatItem(NOT_EQUAL_VALUES_ITEM);
    }

    /// @see VColoringRulePanel#setRule(IColoringRule)
    public void setRule(IColoringRule rule)
    {
        if (rule instanceof ColoringRuleEqualTo)
        {
            ColoringRuleEqualTo r = (ColoringRuleEqualTo) rule;
            String[] columns = r.getComparableColumns();

            // A non-null column array marks a column comparison. An empty array still switches to
            // column mode but leaves the combo box selection as it was.
            if (columns != null)
            {
                columnRadioButton.setSelected(true);
                if (columns.length > 0)
                    columnComboBox.setSelectedItem(columns[0]);
                // The card name must match the one under which the column card was added to the
                // card panel. CardLayout ignores an unknown name.
                compareValueCardLayout.show(compareValueCardPanel, "columnCardLayout");
                
            }
            else
            {
                valueRadioButton.setSelected(true);
                compareValueCardLayout.show(compareValueCardPanel, "valueCardLayout");
                Object value = r.getValue();
                editValueField.setValue
                (
                  RendererFieldsMetaDataUtil.convertValueForEditing
                  (
                      settings_,
                      fieldName_,
                      useDescriptions_,
                      value
                  )
                );
            }
            setStyles(r.getFormatStyles());
        }
    }

    /// @see VColoringRulePanel#getRule()
    public ColoringRuleEqualTo getRule()
    {
        ColoringRuleEqualTo rule;
        
        // Value mode is used whenever the column radio button is not selected. In that case the
        // edited value is converted back from its editing form before the rule is created.
        if (!columnRadioButton.isSelected())
            rule = ColoringRuleEqualTo.createForValue
            (
                RendererFieldsMetaDataUtil.convertValueFromEditing
                (
                    settings_,
                    fieldName_,
                    editValueField.getValue()
                ),
                getStyles(),
                rendererSchema_
            );
        else
            rule = ColoringRuleEqualTo.createForColumn
            (
                (String) columnComboBox.getSelectedItem(),
                getStyles(),
                rendererSchema_
            );

        return rule;
    }
}
