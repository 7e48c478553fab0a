/*
 * An editor panel for a "within range" coloring rule. Its lower and upper bounds are either
 * literal values typed into two multiform editors, or two other columns chosen in combo boxes. Two
 * radio buttons switch between these modes by flipping two CardLayouts together. The table holds
 * five fixed rows, one for each position of a value relative to the bounds, and each row carries a
 * format style. prepare fills the column lists and returns to value mode, prepareUsageValidValues
 * converts the bound editors again, and setRule and getRule convert between the panel and a
 * ColoringRuleWithinRange.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VMultiformEditorComponent;
import com.zalrizo.view.renderer.ColoringRule;
import com.zalrizo.view.renderer.ColoringRuleWithinRange;
import com.zalrizo.view.renderer.IColoringRule;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;

import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

public class VColoringRuleWithinRangePanel extends VColoringRulePanel {

    private static final long serialVersionUID = 1L;

    /**
     * Both card panels use these two card names, so one show call per panel switches the left and
     * right bounds into the same mode.
     */
    protected static final String COLUMN_CARD_LAYOUT = "columnCardLayout";
    protected static final String VALUE_CARD_LAYOUT = "valueCardLayout";

    /**
     * Labels for the five table rows, which fillColoringTable adds in this order: below the lower
     * bound, equal to it, inside the range, equal to the upper bound, above it.
     */
    private static final String LESS_LOWER_BOUND_VALUE = "less lower bound values";
    private static final String EQUAL_LOWER_BOUND_VALUE = "equal lower bound values";
    private static final String IN_RANGE_VALUE = "in range values";
    private static final String EQUAL_UPPER_BOUND_VALUE = "equal upper bound values";
    private static final String GREATER_UPPER_BOUND_VALUE = "great upper bound values";

    protected VMultiformEditorComponent leftBoundEditField;
    protected VMultiformEditorComponent rightBoundEditField;
    protected JPanel comparePanel;
    protected JRadioButton valueRadioButton;
    protected JRadioButton columnRadioButton;
    protected CardLayout compareLeftValueCardLayout;
    protected CardLayout compareRightValueCardLayout;
    protected JPanel compareLeftValueCardPanel;
    protected JPanel compareRightValueCardPanel;
    protected VComboBox leftColumnComboBox;
    protected VComboBox rightColumnComboBox;

    protected void preparePanel() {
        super.preparePanel();

        comparePanel = new JPanel();
        // Value mode is selected at the start. The ButtonGroup below makes the two buttons
        // exclusive.
        valueRadioButton = new JRadioButton("values", true);
        columnRadioButton = new JRadioButton("columns");
        valueRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                valueRadioButton_actionPerformed(e);
            }
        });
        columnRadioButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                columnRadioButton_actionPerformed(e);
            }
        });
        // Each bound gets its own card panel, holding a column combo box under COLUMN_CARD_LAYOUT
        // and a value editor under VALUE_CARD_LAYOUT.
        compareLeftValueCardLayout = new CardLayout();
        compareRightValueCardLayout = new CardLayout();
        compareLeftValueCardPanel = new JPanel();
        compareRightValueCardPanel = new JPanel();
        leftColumnComboBox = new VColumnComboBox();
        rightColumnComboBox = new VColumnComboBox();

        ButtonGroup buttonGroup = new ButtonGroup();
        buttonGroup.add(valueRadioButton);
        buttonGroup.add(columnRadioButton);

        leftBoundEditField = new VMultiformEditorComponent();
        rightBoundEditField = new VMultiformEditorComponent();

        compareLeftValueCardPanel.setLayout(compareLeftValueCardLayout);
        compareLeftValueCardPanel.add(leftColumnComboBox, COLUMN_CARD_LAYOUT);
        compareLeftValueCardPanel.add(leftBoundEditField, VALUE_CARD_LAYOUT);
        // The preferred width is forced to 170 pixels, while the height stays the measured
        // preferred height.
        Dimension dimension = compareLeftValueCardPanel.getPreferredSize();
        compareLeftValueCardPanel.setPreferredSize(new Dimension(170, dimension.height));
        compareRightValueCardPanel.setLayout(compareRightValueCardLayout);
        compareRightValueCardPanel.add(rightColumnComboBox, COLUMN_CARD_LAYOUT);
        compareRightValueCardPanel.add(rightBoundEditField, VALUE_CARD_LAYOUT);
        Dimension dimension2 = compareLeftValueCardPanel.getPreferredSize();
        compareRightValueCardPanel.setPreferredSize(new Dimension(170, dimension2.height));

        // Layout rows: 0 is the caption, 1 the radio buttons, 2 and 3 the lower bound, 4 and 5 the
        // upper bound. The card panels span both columns and fill horizontally with weightx 1.0.
        comparePanel.setLayout(new GridBagLayout());
        comparePanel.add(new JLabel("Compare with:"), new GridBagConstraints(0, 0, 2, 1, 0.0,
                0.0, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0,
                0));
        comparePanel.add(valueRadioButton, new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        comparePanel.add(columnRadioButton, new GridBagConstraints(1, 1, 1, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 5, 0, 0), 0, 0));
        comparePanel.add(new JLabel("Lower bound:"), new GridBagConstraints(0, 2, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        comparePanel.add(compareLeftValueCardPanel, new GridBagConstraints(0, 3, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0),
                0, 0));
        comparePanel.add(new JLabel("Upper bound:"), new GridBagConstraints(0, 4, 2, 1, 0.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(0, 0, 0, 0), 0, 0));
        comparePanel.add(compareRightValueCardPanel, new GridBagConstraints(0, 5, 2, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 5, 0),
                0, 0));
        // The comparison controls sit at the top of the conditional panel.
        conditionalPanel.add(comparePanel, BorderLayout.NORTH);
    }

    protected void fillColoringTable() {
        // Cleared first so that repeated calls do not add the five rows twice.
        clearFormatItems();
        addFormatItem(LESS_LOWER_BOUND_VALUE);
        addFormatItem(EQUAL_LOWER_BOUND_VALUE);
        addFormatItem(IN_RANGE_VALUE);
        addFormatItem(EQUAL_UPPER_BOUND_VALUE);
        addFormatItem(GREATER_UPPER_BOUND_VALUE);
    }

    public void prepare(String aFieldName, ArrayList aVisibleFields, boolean aAsDefaultField, boolean aUsageValidValues) {
        super.prepare(aFieldName, aVisibleFields, aAsDefaultField, aUsageValidValues);

        String[] visibleFieldsOrder = getFieldSettingsPanel().getVisibleFieldsOrder();
        // When an order is given, the list is cloned before retainAll, so the caller's list is not
        // changed. Otherwise the list is used as it was passed in.
        if (visibleFieldsOrder != null) {
            aVisibleFields = (ArrayList)aVisibleFields.clone();
            UtilityFunctions.retainAll(aVisibleFields, visibleFieldsOrder);
        }

        // Both combo boxes get their own model built over the same items array, and they share one
        // cell renderer.
        Object[] items = aVisibleFields.toArray();
        leftColumnComboBox.setModel(new DefaultComboBoxModel(items));
        rightColumnComboBox.setModel(new DefaultComboBoxModel(items));
        DefaultListCellRenderer renderer = createFieldsComboBoxCellRenderer();
        leftColumnComboBox.setRenderer(renderer);
        rightColumnComboBox.setRenderer(renderer);
        // Each prepare returns the panel to value mode, whatever mode the previous rule used.
        valueRadioButton.setSelected(true);
        compareLeftValueCardLayout.show(compareLeftValueCardPanel, VALUE_CARD_LAYOUT);
        compareRightValueCardLayout.show(compareRightValueCardPanel, VALUE_CARD_LAYOUT);
        // Passing false skips reading the old editor values, so both bound editors are reset to
        // the editing form of null instead of converting stale values from an earlier field.
        prepareUsageValidValues(aAsDefaultField, false);
    }

    /**
     * The public one-argument form keeps the current bounds by converting them.
     */
    public void prepareUsageValidValues(boolean aAsDefaultField) {
        prepareUsageValidValues(aAsDefaultField, true);
    }

    public void prepareUsageValidValues(boolean aAsDefaultField, boolean aUpdateEditFields) {
        super.prepareUsageValidValues(aAsDefaultField);
        // change ValueEditors
        Object leftValue = null;
        // The current text is turned back into a stored value with the field's converter, then
        // turned forward again with the current useDescriptions_ setting. An empty editor stays
        // null.
        if (aUpdateEditFields && !leftBoundEditField.isNullValue()) {
            leftValue = RendererFieldsMetaDataUtil.convertValueFromEditing(settings_, fieldName_,
                    leftBoundEditField.getValue());
        }
        leftBoundEditField.setValue(RendererFieldsMetaDataUtil.convertValueForEditing(settings_,
                fieldName_, useDescriptions_, leftValue));

        Object rightValue = null;
        if (aUpdateEditFields && !rightBoundEditField.isNullValue()) {
            rightValue = RendererFieldsMetaDataUtil.convertValueFromEditing(settings_, fieldName_,
                    rightBoundEditField.getValue());
        }
        rightBoundEditField.setValue(RendererFieldsMetaDataUtil.convertValueForEditing(settings_,
                fieldName_, useDescriptions_, rightValue));
    }

    /**
     * set ColoringRuleWithinRange rule values
     * @param aRule ColoringRuleWithinRange
     */
    public void setRule(IColoringRule aRule) {
        if (aRule instanceof ColoringRuleWithinRange) {
            ColoringRuleWithinRange rule = (ColoringRuleWithinRange)aRule;
            String[] comparableColumns = rule.getComparableColumns();
            // A non-null column array means column mode. The combos are set only when at least two
            // columns are given, so a shorter array leaves their previous selection. The value
            // editors are not touched in this mode.
            if (comparableColumns != null) {
                columnRadioButton.setSelected(true);
                if (comparableColumns.length > 1) {
                    leftColumnComboBox.setSelectedItem(comparableColumns[0]);
                    rightColumnComboBox.setSelectedItem(comparableColumns[1]);
                }
                compareLeftValueCardLayout.show(compareLeftValueCardPanel, COLUMN_CARD_LAYOUT);
                compareRightValueCardLayout.show(compareRightValueCardPanel, COLUMN_CARD_LAYOUT);
            } else {
                valueRadioButton.setSelected(true);
                compareLeftValueCardLayout.show(compareLeftValueCardPanel, VALUE_CARD_LAYOUT);
                compareRightValueCardLayout.show(compareRightValueCardPanel, VALUE_CARD_LAYOUT);
                Object leftBound = rule.getLeftBound();
                leftBoundEditField.setValue(RendererFieldsMetaDataUtil.convertValueForEditing(
                        settings_, fieldName_, useDescriptions_, leftBound));
                Object rightBound = rule.getRightBound();
                rightBoundEditField.setValue(RendererFieldsMetaDataUtil.convertValueForEditing(
                        settings_, fieldName_, useDescriptions_, rightBound));
            }
            // Styles are applied in both modes, because the five table rows do not depend on how
            // the bounds are given.
            setStyles(rule.getFormatStyles());
        }
    }

    /**
     * create and return ColoringRuleWithinRange rule
     * @return ColoringRuleWithinRange
     */
    public ColoringRule getRule() {
        ColoringRuleWithinRange rule = null;
        // Value mode is used whenever the column button is not selected. The raw editor values are
        // converted back to stored values through the field's metadata.
        if (!columnRadioButton.isSelected()) {
            Object leftBound = RendererFieldsMetaDataUtil.convertValueFromEditing(settings_,
                    fieldName_, leftBoundEditField.getValue());
            Object rightBound = RendererFieldsMetaDataUtil.convertValueFromEditing(settings_,
                    fieldName_, rightBoundEditField.getValue());
            rule = new ColoringRuleWithinRange(rendererSchema_, leftBound, rightBound, getStyles());
        } else {
            // In column mode the selected combo items are cast to String, and an empty combo gives
            // null.
            rule = new ColoringRuleWithinRange(rendererSchema_, new String[] {
                    (String)leftColumnComboBox.getSelectedItem(),
                    (String)rightColumnComboBox.getSelectedItem()}, getStyles());
        }
        return rule;
    }

    /**
     * Both value editors are emptied, each non-empty combo goes back to its first column, and the
     * panel returns to value mode.
     */
    public void reset() {
        super.reset();
        leftBoundEditField.setEmptyValue();
        rightBoundEditField.setEmptyValue();
        if (leftColumnComboBox.getItemCount() > 0) {
            leftColumnComboBox.setSelectedIndex(0);
        }
        if (rightColumnComboBox.getItemCount() > 0) {
            rightColumnComboBox.setSelectedIndex(0);
        }
        valueRadioButton.setSelected(true);
        compareLeftValueCardLayout.show(compareLeftValueCardPanel, VALUE_CARD_LAYOUT);
        compareRightValueCardLayout.show(compareRightValueCardPanel, VALUE_CARD_LAYOUT);
    }

    /**
     * handle Action Event From Value RadioButton
     * @param aEvent ActionEvent
     */
    void valueRadioButton_actionPerformed(ActionEvent aEvent) {
        compareLeftValueCardLayout.show(compareLeftValueCardPanel, VALUE_CARD_LAYOUT);
        compareRightValueCardLayout.show(compareRightValueCardPanel, VALUE_CARD_LAYOUT);

    }

    /**
     * action Performed From Column Radio Button
     * @param aEvent ActionEvent
     */
    void columnRadioButton_actionPerformed(ActionEvent aEvent) {
        compareLeftValueCardLayout.show(compareLeftValueCardPanel, COLUMN_CARD_LAYOUT);
        compareRightValueCardLayout.show(compareRightValueCardPanel, COLUMN_CARD_LAYOUT);
    }

    public boolean isDefaultState() {
        // Always false, so this panel is never reported as being in its default state.
        return false;
    }
}
