/*
 * Edits a condition that invokes a named method. A text field holds the method name, a
 * VTextFormatPanel builds the parameter string from the known fields, a check box inverts the
 * result, and the inherited comment editor comes last. setCondition fills these from a
 * DefaulterRuleMethodCondition, and getCondition builds a new one without checks. isValidData only
 * demands a non-blank method name.
 */
package com.zalrizo.view.defaulting.condition;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleMethodCondition;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;
import com.zalrizo.view.VTextFormatPanel;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.defaulting.VDefaultingUtilityFunctions;
import com.zalrizo.view.defaulting.action.IFieldActionEditorParameters;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

/**
 * The editor for method conditions.
 */
public class VMethodConditionEditor extends VAbstractConditionEditor
{
    private static final long serialVersionUID = 1L;

    public static final String IDENTIFIER = "invoke method with parameter";

    /**
     * Derived from the metadata given to the constructor; when null, the parameter panel is built
     * without a field list.
     */
    protected IFieldActionEditorParameters parameters_;

    private JTextField methodNameField;

    private VTextFormatPanel parameterPanel;

    private JCheckBox invertCheckBox;

    /**
     * @param metadata The metadata to use.
     */
    public VMethodConditionEditor(IFieldsMetaData metadata)
    {
        parameters_ =
                VDefaultingUtilityFunctions
                        .createEditorParametersFromMetadata(metadata);
        preparePanel();
    }

    protected void preparePanel()
    {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));

        // Create objects here:
        methodNameField = new JTextField(50);

        // With parameters, the panel offers the metadata's sorted fields; without them it falls
        // back to the single-argument constructor.
        parameterPanel =
                (parameters_ != null ? new VTextFormatPanel(parameters_
                        .getFieldsMetaData(), parameters_.getSortedFields(),
                        null) : new VTextFormatPanel(null));
        parameterPanel.setBorder(BorderFactory.createCompoundBorder(
                BorderFactory.createTitledBorder("Parameter"), BorderFactory
                        .createEmptyBorder(3, 5, 5, 5)));

        invertCheckBox = new JCheckBox("Invert condition");

        // Layout the panel:
        add(
                new JLabel("Method: "),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 1.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(8, 5, 0, 0), 0, 0));
        // Grid: row 0 holds the label and method name, row 1 the parameter panel across both
        // columns, row 2 the invert box, and row 3 the comment.
        add(
                methodNameField,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0),
                        0, 0));
        add(
                parameterPanel,
                new GridBagConstraints(0, 1, 2, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 0, 0, 0),
                        0, 0));
        add(
                invertCheckBox,
                new GridBagConstraints(0, 2, 2, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                        new Insets(5, 0, 0, 0), 0, 0));
        add(
                commentTextEditor_,
                new GridBagConstraints(0, 3, 2, 1, 1.0, 1.0,
                        GridBagConstraints.NORTHWEST,
                        GridBagConstraints.HORIZONTAL, new Insets(5, 5, 0, 0),
                        0, 0));
    }

    public String getIdentifier()
    {
        return IDENTIFIER;
    }

    @Override
    public void setCondition(IDefaulterRuleCondition condition)
    {
        // Other condition types and null are ignored, leaving the current contents.
        if(condition instanceof DefaulterRuleMethodCondition)
        {
            DefaulterRuleMethodCondition methodCondition =
                    (DefaulterRuleMethodCondition)condition;
            methodNameField.setText(methodCondition.getMethodName());
            Object param = methodCondition.getParam();
            // A null parameter shows as empty; otherwise its toString is used.
            parameterPanel.setResultString(param != null ? param.toString()
                    : "");
            invertCheckBox.setSelected(methodCondition.isInverted());
        }
    }

    public IDefaulterRuleCondition getCondition()
    {
        try
        {
            // No validity checks here; a condition is returned even for incomplete input.
            return new DefaulterRuleMethodCondition(methodNameField.getText(),
                    (parameterPanel.getResultString()),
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
        return DefaulterRuleMethodCondition.class;
    }

    /**
     * @return Returns <i>boolean</i><br/>
     *         true if this panel contains valid input, false if not.
     */
    public boolean isValidData()
    {
        boolean valid;
        // Method name check.
        valid = (methodNameField.getText().trim().length() > 0);
        if(!valid)
        {
            JOptionPane.showMessageDialog(VUtilityFunctions
                    .getParentDialog(this),
                    "Method name can not be empty.", "Error",
                    JOptionPane.ERROR_MESSAGE);
            return false;
        }

        return true;
    }

    @Override
    public void clear()
    {
        super.clear();
        // A JTextField treats null text as empty, so this empties the field.
        methodNameField.setText(null);
        parameterPanel.setResultString("");
        invertCheckBox.setSelected(false);
    }
}
