/*
 * Edits a compare-to coloring rule with three format items, for values less than, equal to and
 * greater than the operand. setRule loads a ColoringRuleCompareTo into the inherited controls, and
 * getRule builds a new rule from them. A rule carries either comparable columns or a value, and
 * the radio buttons and visible card follow that choice.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.view.renderer.ColoringRule;
import com.zalrizo.view.renderer.ColoringRuleCompareTo;
import com.zalrizo.view.renderer.IColoringRule;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

public class VColoringRuleCompareToPanel extends
		VColoringRuleBinaryToPanel {
	private static final long serialVersionUID = 1L;

	private static final String LESS_VALUES = "less values";
	private static final String EQUAL_VALUES = "equal values";
	private static final String GREATER_VALUES = "greater values";

	@Override
	protected void fillColoringTable() {
		clearFormatItems();
		addFormatItem(LESS_VALUES);
		addFormatItem(EQUAL_VALUES);
		addFormatItem(GREATER_VALUES);
	}

	@Override
	public void setRule(IColoringRule rule) {
		// Rules of any other type are ignored, leaving the panel unchanged.
		if (rule instanceof ColoringRuleCompareTo) {
			ColoringRuleCompareTo et = (ColoringRuleCompareTo) rule;
			String columns[] = et.getComparableColumns();
			// Null columns mean a value rule. An empty array still selects column mode, but leaves
			// the combo selection as it was.
			if (columns != null) {
				columnRadioButton.setSelected(true);
				if (columns.length > 0)
					columnComboBox.setSelectedItem(columns[0]);
				compareValueCardLayout.show(compareValueCardPanel,
						COLUMN_CARD_LAYOUT);
			} else {
				valueRadioButton.setSelected(true);
				compareValueCardLayout.show(compareValueCardPanel,
						VALUE_CARD_LAYOUT);
				Object value = et.getValue();
				editValueField.setValue(RendererFieldsMetaDataUtil
						.convertValueForEditing(settings_, fieldName_,
								useDescriptions_, value));
			}
			setStyles(et.getFormatStyles());
		}
	}

	@Override
	public ColoringRule getRule() {
		ColoringRule value;
		// Any state but column mode builds a value rule. In column mode the selected item is cast
		// to String and is null if the combo is empty.
		if (!columnRadioButton.isSelected())
			value = ColoringRuleCompareTo.createForValue(
					RendererFieldsMetaDataUtil.convertValueFromEditing(
							settings_, fieldName_, editValueField.getValue()),
					getStyles(), rendererSchema_);
		else
			value = ColoringRuleCompareTo
					.createForColumn((String) columnComboBox
							.getSelectedItem(), getStyles(), rendererSchema_);
		return value;

	}

}
