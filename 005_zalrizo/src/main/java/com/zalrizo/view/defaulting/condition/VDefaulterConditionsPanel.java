/*
 * Lets a user choose what kind of condition gates a defaulting rule, edit it, and turn the
 * editor's contents back into a rule. A combo box lists one factory per condition class and shows
 * each by its toString text. Picking an entry makes updateConditionEditor swap that factory's
 * editor into the second grid row. setRule selects the factory keyed by the incoming condition's
 * class, then pushes the condition and comment into whichever editor is now current. Debug mode
 * and the else rule are only held and copied unchanged into each rule getRule builds. Each factory
 * caches its editor, so choosing a type again reuses the same editor instance.
 */
package com.zalrizo.view.defaulting.condition;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.defaulting.DebugMode;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.rules.DefaulterRule;
import com.zalrizo.util.defaulting.rules.IDefaulterRule;
import com.zalrizo.util.defaulting.rules.conditions.AbstractDefaulterRuleCondition;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleExpressionClassCondition;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleExpressionCondition;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleMethodCondition;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleRegularExpressionCondition;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleValueCondition;
import com.zalrizo.util.defaulting.rules.conditions.DefaulterRuleValuesCondition;
import com.zalrizo.util.defaulting.rules.conditions.IDefaulterRuleCondition;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.defaulting.action.IFieldValueProviderActionOrConditionEditor;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * This class represents a panel with possibility to provide additional conditions
 * Debug information should be acquired using getRule() in the parent.
 * This class simply sets it as is.
 */
public class VDefaulterConditionsPanel extends JPanel implements
        IVValidateable
{
    private static final long serialVersionUID = 1L;

    /**
     * Handed to the inner factories, which pass it to every metadata-aware editor they build.
     */
    private IFieldsMetaData metadata;

    /**
     * Taken from the rule in setRule and copied unchanged onto every rule getRule builds; nothing
     * in this panel edits it.
     */
    private DebugMode debugMode;

    /**
     * Last non-null field name read from a field-aware editor; updateConditionEditor pushes it
     * into the next editor so switching condition types keeps the chosen field.
     */
    private Object savedFieldName;

    // ELSE part of the TargetRule
    private IDefaulterRule elseRule;

    /**
     * Maps each condition class to the factory for its editor. setRule looks factories up by the
     * concrete class of a condition, and the AbstractDefaulterRuleCondition key stands for having
     * no condition. Whatever order values() yields becomes the order of entries in the combo box.
     */
    private Map<Class<? extends IDefaulterRuleCondition>, IConditionEditorFactory> editorFactories =
            new OrderedMap();

    /**
     * Editor currently shown; it stays null until the combo box first fires an action event, and
     * getRule dereferences it, so a selection has to have happened first.
     */
    private IDefaulterRuleConditionEditor currentEditor;

    private VComboBox<IConditionEditorFactory> conditionTypeBox;

    /**
     * When false, the unconditional entry is left out of the combo box, and a missing condition
     * falls back to the first remaining entry.
     */
    private boolean mayBeUnconditional = true;

    public VDefaulterConditionsPanel(IFieldsMetaData metadata)
    {
        this(metadata, true, true);
    }

    /**
     * Order matters: the factories must be registered before setCommentEditorsVisibleState asks
     * them for editors, and preparePanel builds the combo box from those same factories.
     */
    public VDefaulterConditionsPanel(IFieldsMetaData metadata,
            boolean mayBeUnconditional, boolean commentEditorsVisible)
    {
        this.metadata = metadata;
        this.mayBeUnconditional = mayBeUnconditional;
        registerConditionEditors();
        setCommentEditorsVisibleState(commentEditorsVisible);
        preparePanel();
    }

    protected void registerConditionEditors()
    {
        editorFactories.put(AbstractDefaulterRuleCondition.class,
                new DefaultConditionEditorFactory());
        editorFactories.put(DefaulterRuleExpressionCondition.class,
                new ExpressionConditionEditorFactory());
        editorFactories.put(DefaulterRuleRegularExpressionCondition.class,
                new RegularExpressionConditionEditorFactory());
        editorFactories.put(DefaulterRuleValueCondition.class,
                new ValueConditionEditorFactory());
        editorFactories.put(DefaulterRuleValuesCondition.class,
                new ValuesConditionEditorFactory());
        editorFactories.put(DefaulterRuleExpressionClassCondition.class,
                new ExpressionClassConditionEditorFactory());
        editorFactories.put(DefaulterRuleMethodCondition.class,
                new MethodConditionEditorFactory());
    }

    /**
     * Creates each offered editor up front and sets whether its comment editor is visible. Because
     * factories cache their editor, the setting sticks to the instances shown later. A factory
     * filtered out by mayBeUnconditional is skipped.
     */
    protected void setCommentEditorsVisibleState(boolean commentEditorsVisible)
    {
        IConditionEditorFactory[] conditionEditorFactory =
                getConditionEditorFactory();
        for(IConditionEditorFactory factory : conditionEditorFactory)
        {
            IDefaulterRuleConditionEditor editor = factory.createEditor();
            editor.setCommentEditorVisible(commentEditorsVisible);
        }
    }

    /**
     * Row 0 holds the label and the type box; row 1 is left for the editor that
     * updateConditionEditor inserts.
     */
    protected void preparePanel()
    {
        setLayout(new GridBagLayout());
        setBorder(BorderFactory.createCompoundBorder(BorderFactory
                .createTitledBorder(" Condition "), BorderFactory
                .createEmptyBorder(0, 5, 5, 5)));

        conditionTypeBox = createConditionTypeComboBox();

        add(
                new JLabel("Perform actions:"),
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 5, 0, 0), 0, 0));
        add(
                conditionTypeBox,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                        new Insets(0, 5, 0, 0), 0, 0));
    }

    /**
     * Null selection is switched off on the box, and every action event from it runs
     * updateConditionEditor.
     */
    protected VComboBox<IConditionEditorFactory> createConditionTypeComboBox()
    {
        VComboBox<IConditionEditorFactory> box =
                new VComboBox<IConditionEditorFactory>(
                        getConditionEditorFactory());
        box.setNullSelectionAllowed(false);
        box.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent event)
            {
                updateConditionEditor();
            }
        });
        return box;
    }

    protected void updateConditionEditor()
    {
        // Read before the old editor is removed so the field carries over; a null from an editor
        // without a field name keeps the value saved earlier.
        Object fieldName = getCurrentEditorFieldName();
        if(fieldName != null)
        {
            savedFieldName = fieldName;
        }

        if(currentEditor != null)
        {
            remove(currentEditor.getEditorComponent());
        }

        currentEditor =
                ((IConditionEditorFactory)conditionTypeBox.getSelectedItem())
                        .createEditor();
        // The cached editor may still hold values from its last use, so it is cleared before being
        // shown.
        currentEditor.clear();
        setCurrentEditorFieldName(savedFieldName);
        add(currentEditor.getEditorComponent(), new GridBagConstraints(0, 1, 2,
                1, 1.0, 1.0, GridBagConstraints.NORTHWEST,
                GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));

        // Needed because components were removed and added after the panel had been laid out.
        revalidate();
        repaint();
    }

    /**
     * Returns the factories in map order. When unconditional rules are not allowed, the factory
     * keyed by AbstractDefaulterRuleCondition is filtered out with
     * UtilityFunctions.excludeFromArray. With the seven factories registered here, the box then
     * offers six.
     */
    protected IConditionEditorFactory[] getConditionEditorFactory()
    {
        IConditionEditorFactory[] factorys =
                editorFactories.values().toArray(
                        new IConditionEditorFactory[editorFactories.size()]);
        if(!mayBeUnconditional)
        {
            factorys =
                    UtilityFunctions
                            .excludeFromArray(
                                    factorys,
                                    new IConditionEditorFactory[] { getConditionEditorFactory(AbstractDefaulterRuleCondition.class) });
        }
        return factorys;
    }

    protected IConditionEditorFactory getConditionEditorFactory(Object key)
    {
        return editorFactories.get(key);
    }

    public void clear()
    {
        if(currentEditor != null)
        {
            currentEditor.clear();
        }
    }

    /**
     * Rebuilds the box model from the factory list filtered by the new flag.
     */
    public void setMayBeUnconditional(boolean mayBeUnconditional)
    {
        this.mayBeUnconditional = mayBeUnconditional;
        conditionTypeBox.setModel(new DefaultComboBoxModel<IConditionEditorFactory>(
                getConditionEditorFactory()));
    }

    /**
     * Sets the condition of this editor.
     */
    public void setCondition(IDefaulterRuleCondition condition)
    {
        // Wraps the condition in a rule so both entry points share setRule; debugMode and elseRule
        // are then replaced by whatever this new rule returns.
        setRule(new DefaulterRule(condition, null, null));
    }

    /**
     * Returns the condition of this editor.
     * 
     * @return IDefaulterRuleCondition
     */
    public IDefaulterRuleCondition getCondition()
    {
        // Goes through getRule, so the returned condition reflects current input rather than what
        // setRule received.
        return (getRule() != null && getRule() instanceof DefaulterRule ? ((DefaulterRule)getRule())
                .getCondition() : null);
    }

    /**
     * Expects a DefaulterRule or null; a null rule is treated as no condition, which maps to the
     * AbstractDefaulterRuleCondition key.
     */
    public void setRule(IDefaulterRule rule)
    {
        IDefaulterRuleCondition condition =
                rule != null ? ((DefaulterRule)rule).getCondition() : null;
        this.debugMode = rule != null ? rule.getDebugMode() : null;
        Class conditionClass =
                condition != null ? condition.getClass()
                        : AbstractDefaulterRuleCondition.class;
        // A concrete condition class, or no condition while unconditional rules are allowed,
        // selects its own factory. No condition when unconditional rules are forbidden selects the
        // first entry instead, since the unconditional factory is absent from the box.
        if((mayBeUnconditional && conditionClass == AbstractDefaulterRuleCondition.class)
                || conditionClass != AbstractDefaulterRuleCondition.class)
        {
            IConditionEditorFactory conditionEditorFactory =
                    getConditionEditorFactory(conditionClass);
            conditionTypeBox.setSelectedItem(conditionEditorFactory);
        }
        else
        {
            conditionTypeBox.setSelectedIndex(0);
        }
        // The selection above is expected to have switched currentEditor through the box's
        // listener, so the condition reaches the matching editor; a null rule gives an empty
        // comment.
        if(currentEditor != null)
        {
            currentEditor.setCondition(condition);
            currentEditor.setComment(rule != null ? rule.getComment() : "");
        }
        this.elseRule = (rule != null ? rule.getElseRule() : null);
    }

    /**
     * Builds a new DefaulterRule on every call from the current editor's comment and condition,
     * plus the debug mode and else rule saved by setRule. If setting the condition throws
     * DefaulterException, the error is logged and the rule is returned without it.
     */
    public IDefaulterRule getRule()
    {
        DefaulterRule rule = new DefaulterRule(currentEditor.getComment());
        rule.setDebugMode(debugMode);
        rule.setElseRule(elseRule);
        try
        {
            rule.setCondition(currentEditor.getCondition());
        }
        catch(DefaulterException e)
        {
            GlobalSystem.getLogFacility().error().write(e);
        }
        return rule;
    }

    /**
     * With no editor shown yet there is nothing to check, so the data counts as valid.
     */
    public boolean isValidData()
    {
        return (currentEditor != null ? currentEditor.isValidData() : true);
    }

    /**
     * Static because the unconditional editor needs no metadata; like the other factories it
     * builds one editor lazily and then reuses it. The toString text is what the combo box
     * displays.
     */
    private static class DefaultConditionEditorFactory implements
            IConditionEditorFactory
    {
        private IDefaulterRuleConditionEditor editor;

        public IDefaulterRuleConditionEditor createEditor()
        {
            if(this.editor == null)
            {
                this.editor = new VDefaultConditionEditor();
            }
            return this.editor;
        }

        @Override
        public String toString()
        {
            return "unconditionally";
        }
    }

    /**
     * Inner, not static, so it can reach the panel's metadata; its text equals
     * VExpressionConditionEditor.IDENTIFIER.
     */
    private class ExpressionConditionEditorFactory implements
            IConditionEditorFactory
    {
        private IDefaulterRuleConditionEditor editor;

        public IDefaulterRuleConditionEditor createEditor()
        {
            if(this.editor == null)
            {
                this.editor = new VExpressionConditionEditor(metadata);
            }
            return this.editor;
        }

        @Override
        public String toString()
        {
            return "if expression evaluates to true";
        }
    }

    /**
     * Its text equals VExpressionClassConditionEditor.IDENTIFIER.
     */
    private class ExpressionClassConditionEditorFactory implements
            IConditionEditorFactory
    {
        private IDefaulterRuleConditionEditor editor;

        public IDefaulterRuleConditionEditor createEditor()
        {
            if(this.editor == null)
            {
                this.editor = new VExpressionClassConditionEditor(metadata);
            }
            return this.editor;
        }

        @Override
        public String toString()
        {
            return "if expression class evaluates to true";
        }
    }

    /**
     * Its text equals VMethodConditionEditor.IDENTIFIER.
     */
    private class MethodConditionEditorFactory implements
            IConditionEditorFactory
    {
        private IDefaulterRuleConditionEditor editor;

        public IDefaulterRuleConditionEditor createEditor()
        {
            if(this.editor == null)
            {
                this.editor = new VMethodConditionEditor(metadata);
            }
            return this.editor;
        }

        @Override
        public String toString()
        {
            return "invoke method with parameter";
        }
    }

    private class RegularExpressionConditionEditorFactory implements
            IConditionEditorFactory
    {
        private IDefaulterRuleConditionEditor editor;

        public IDefaulterRuleConditionEditor createEditor()
        {
            if(this.editor == null)
            {
                this.editor = new VRegularExpressionConditionEditor(metadata);
            }
            return this.editor;
        }

        @Override
        public String toString()
        {
            return "if field matches pattern";
        }
    }

    private class ValueConditionEditorFactory implements
            IConditionEditorFactory
    {
        private IDefaulterRuleConditionEditor editor;

        public IDefaulterRuleConditionEditor createEditor()
        {
            if(this.editor == null)
            {
                this.editor = new VValueConditionEditor(metadata);
            }
            return this.editor;
        }

        @Override
        public String toString()
        {
            return "if field equals to";
        }
    }

    private class ValuesConditionEditorFactory implements
            IConditionEditorFactory
    {
        private IDefaulterRuleConditionEditor editor;

        public IDefaulterRuleConditionEditor createEditor()
        {
            if(this.editor == null)
            {
                this.editor = new VValuesConditionEditor(metadata);
            }
            return this.editor;
        }

        @Override
        public String toString()
        {
            return "if field equals to one of";
        }
    }

    /**
     * Implementations hand out their cached editor rather than a new one on each call.
     */
    private interface IConditionEditorFactory
    {
        IDefaulterRuleConditionEditor createEditor();
    }

    /**
     * Only editors implementing IFieldValueProviderActionOrConditionEditor expose a field name;
     * any other editor, or none, yields null.
     */
    private Object getCurrentEditorFieldName()
    {
        Object fieldName = null;
        if(currentEditor instanceof IFieldValueProviderActionOrConditionEditor)
        {
            fieldName =
                    ((IFieldValueProviderActionOrConditionEditor)currentEditor)
                            .getFieldName();
        }
        return fieldName;
    }

    /**
     * A null name is never pushed, so an editor keeps its own field when nothing was saved.
     */
    private void setCurrentEditorFieldName(Object fieldName)
    {
        if(fieldName != null
                && currentEditor instanceof IFieldValueProviderActionOrConditionEditor)
        {
            ((IFieldValueProviderActionOrConditionEditor)currentEditor)
                    .setFieldName(fieldName);
        }
    }
}
