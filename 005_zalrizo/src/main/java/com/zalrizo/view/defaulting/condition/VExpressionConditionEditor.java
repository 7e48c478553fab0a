/*
 * Edits a boolean expression condition. A VExprEditorPanel in boolean mode holds the expression, a
 * check box inverts it, and the inherited comment editor follows. setCondition copies a
 * DefaulterRuleExpressionCondition into the widgets, and getCondition builds a new one from them.
 * isValidData runs the expression panel's own checks, then refuses an empty expression with an
 * error dialog. The expression panel's field name is exposed so VDefaulterConditionsPanel can
 * carry it to another editor type.
 */
package com.zalrizo.view.defaulting.condition;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleExpressionCondition;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;
import com.zalrizo.view.VExprEditorPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.defaulting.action.IFieldValueProviderActionOrConditionEditor;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;
import javax.swing.JOptionPane;

/**
 * Condition editor that allows creation of a simple expression condition.
 */
public class VExpressionConditionEditor extends VAbstractConditionEditor
        implements IFieldValueProviderActionOrConditionEditor
{
    private static final long serialVersionUID = 1L;

    public static final String IDENTIFIER = "if expression evaluates to true";

    /**
     * The metadata.
     */
    private IFieldsMetaData metadata;

    /**
     * The expression editor panel.
     */
    private VExprEditorPanel expressionEditor;

    /**
     * Type of condition check.
     */
    private JCheckBox invertCheckBox;

    /**
     * @param metadata The metadata to use.
     */
    public VExpressionConditionEditor(IFieldsMetaData metadata)
    {
        this.metadata = metadata;
        preparePanel();
    }

    /**
     * Prepares this panel.
     */
    protected void preparePanel()
    {
        setLayout(new GridBagLayout());

        expressionEditor = new VExprEditorPanel(VExprEditorPanel.BOOL_EXPRESSION);
        // Gives the expression panel the field metadata it works with.
        expressionEditor.setFieldsMetaData(metadata);

        invertCheckBox = new JCheckBox("Invert condition");

        // The minimum height keeps the expression area usable when space is short; its weights
        // also let it take all extra space.
        expressionEditor.setMinimumSize(new Dimension(100, 250));
        add(
                expressionEditor,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.WEST, GridBagConstraints.BOTH,
                        new Insets(0, 0, 0, 0), 0, 0));
        add(
                invertCheckBox,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0),
                        0, 0));
        add(
                commentTextEditor_,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                        GridBagConstraints.WEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0),
                        0, 0));
    }

    @Override
    public void clear()
    {
        // After the parent's reset, empties the expression and clears inversion.
        super.clear();
        expressionEditor.setExpressionText("");
        invertCheckBox.setSelected(false);
    }

    public String getIdentifier()
    {
        return IDENTIFIER;
    }

    public Class getConditionClass()
    {
        return DefaulterRuleExpressionCondition.class;
    }

    @Override
    public void setCondition(IDefaulterRuleCondition condition)
    {
        // Any other condition type, or null, leaves the widgets as they are.
        if(condition != null
                && condition instanceof DefaulterRuleExpressionCondition)
        {
            DefaulterRuleExpressionCondition expressionCondition =
                    (DefaulterRuleExpressionCondition)condition;
            invertCheckBox.setSelected(expressionCondition.isInverted());
            expressionEditor.setExpressionText(expressionCondition
                    .getExpression());
        }
    }

    public IDefaulterRuleCondition getCondition()
    {
        try
        {
            // A null text becomes an empty expression; a DefaulterException from the constructor
            // is logged and null returned.
            String expressionText = expressionEditor.getExpressionText();
            return new DefaulterRuleExpressionCondition(
                    expressionText != null ? expressionText : "",
                    invertCheckBox.isSelected());
        }
        catch(DefaulterException e)
        {
            GlobalSystem.getLogFacility().error().write(e);
            return null;
        }
    }

    /**
     * @return Returns <i>boolean</i><br/>
     *         true if this panel contains valid input, false if not.
     */
    public boolean isValidData()
    {
        boolean success;
        // The empty check runs only after the expression panel's own check passes, so this method
        // shows at most one dialog of its own.
        success = expressionEditor.performChecking(true, true);
        if(!success)
        {
            return false;
        }
        // Check for non-empty expression.
        if(expressionEditor.getExpressionText().trim().length() == 0)
        {
            JOptionPane.showMessageDialog(VUtilityFunctions
                    .getParentDialog(this),
                    "Expression can not be empty.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    /**
     * Both field-name accessors delegate to the expression panel; this lets the conditions panel
     * keep the field when switching condition types.
     */
    public Object getFieldName()
    {
        return expressionEditor.getFieldName();
    }

    public void setFieldName(Object fieldName)
    {
        expressionEditor.setFieldName(fieldName);
    }
}
