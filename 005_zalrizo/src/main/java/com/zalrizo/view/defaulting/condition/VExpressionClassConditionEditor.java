/*
 * Edits a condition backed by a custom condition class. A VDefaulterCustomImplEditorPanel collects
 * the class name and parameter, a check box inverts the result, and the inherited comment editor
 * sits below. setCondition loads these widgets from a DefaulterRuleExpressionClassCondition, and
 * getCondition builds a new one from them without checking the input. isValidData leaves
 * validation entirely to the custom implementation panel.
 */
package com.zalrizo.view.defaulting.condition;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterCustomImplementationInfo;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleExpressionClassCondition;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;
import com.zalrizo.view.defaulting.VDefaulterCustomImplEditorPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JCheckBox;

/**
 * The editor panel for expression class conditions.
 */
public class VExpressionClassConditionEditor extends
        VAbstractConditionEditor
{
    private static final long serialVersionUID = 1L;

    public static final String IDENTIFIER = "if expression class evaluates to true";

    /**
     * Its implementation type is fixed to CustomCondition, with labels for the class and the
     * parameter.
     */
    protected VDefaulterCustomImplEditorPanel customImplEditor_;

    protected IFieldsMetaData metadata_;

    /**
     * A check box to indicate inverted condition.
     */
    private JCheckBox invertCheckBox;

    /**
     * @param metadata The metadata to use.
     */
    public VExpressionClassConditionEditor(IFieldsMetaData metadata)
    {
        metadata_ = metadata;
        preparePanel();
    }

    /**
     * Rows from top: the custom implementation panel, which takes the spare space, then the invert
     * box, then the comment editor inherited from the parent.
     */
    protected void preparePanel()
    {
        invertCheckBox = new JCheckBox("Invert condition");
        customImplEditor_ =
                new VDefaulterCustomImplEditorPanel(
                        metadata_,
                        IDefaulterCustomImplementationInfo.Type.CustomCondition,
                        "Expression class:",
                        "Parameter:",
                        VDefaulterCustomImplEditorPanel.DFLT_ADV_PARAM_TEXT);
        setLayout(new GridBagLayout());
        add(
                customImplEditor_,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.BOTH,
                        new Insets(5, 0, 0, 0), 0, 0));
        add(
                invertCheckBox,
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(5, 0, 0, 0), 0, 0));
        add(
                commentTextEditor_,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0),
                        0, 0));
    }

    /**
     * On top of the parent's reset, empties the class name, parameter and advanced parameters and
     * clears inversion.
     */
    @Override
    public void clear()
    {
        super.clear();
        customImplEditor_.setImplClassName(null);
        customImplEditor_.setParam(null);
        customImplEditor_.setAdvancedParams(null);
        invertCheckBox.setSelected(false);
    }

    public String getIdentifier()
    {
        return IDENTIFIER;
    }

    @Override
    public void setCondition(IDefaulterRuleCondition condition)
    {
        // The cast requires a DefaulterRuleExpressionClassCondition.
        DefaulterRuleExpressionClassCondition exprClassCondition =
                (DefaulterRuleExpressionClassCondition)condition;
        String customConditionClassName =
                exprClassCondition.getCustomConditionClassName();
        customImplEditor_.setImplClassName(customConditionClassName);
        invertCheckBox.setSelected(exprClassCondition.isInverted());
        // A null parameter shows as an empty field; any other parameter is shown through its
        // toString.
        Object customConditionParam = exprClassCondition.getCustomConditionParam();
        customImplEditor_
                .setParam(customConditionParam != null ? customConditionParam
                        .toString() : "");
    }

    public IDefaulterRuleCondition getCondition()
    {
        try
        {
            // No validity checks here; a condition is returned even for incomplete input.
            String implClassName = customImplEditor_.getImplClassName();
            String param = customImplEditor_.getParam();
            // An empty class name is replaced by "...", so a blank field still yields a condition.
            // A DefaulterException from the constructor is logged and null returned.
            return new DefaulterRuleExpressionClassCondition(
                    implClassName.length() > 0 ? implClassName : "...",
                    param,
                    invertCheckBox.isSelected());
        }
        catch(DefaulterException e)
        {
            GlobalSystem.getLogFacility().error().write(e);
            return null;
        }
    }

    public Class getConditionClass()
    {
        return DefaulterRuleExpressionClassCondition.class;
    }

    /**
     * @return Returns <i>boolean</i><br/>
     *         true if this panel contains valid input, false if not.
     */
    public boolean isValidData()
    {
        // The invert box and the comment are not checked.
        return customImplEditor_.isValidData();
    }
}
