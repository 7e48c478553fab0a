/*
 * Edits a list action through a combo box of operation names and a row that holds the sub-editor
 * for the selected operation, swapped whenever the selection changes. The operation names come
 * from the keys of editorsByOperation, so registering an editor is what makes an operation
 * selectable. The sub-editors are inner classes that read the outer fieldsMetaData while building
 * their widgets. When they build an action, they read the selected operation, the apply-if-clears
 * check box and the shared comment from the outer panel. Validation, getAction and getActionType
 * are delegated to whichever sub-editor is current.
 */
package com.zalrizo.view.defaulting.action;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.defaulting.DefaulterException;
import com.zalrizo.util.defaulting.IDefaulterCustomImplementationInfo;
import com.zalrizo.util.defaulting.actions.DefaulterListAction;
import com.zalrizo.util.defaulting.actions.IDefaulterAction;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VExprEditorPanel;
import com.zalrizo.view.VTextFormatEditor;
import com.zalrizo.view.defaulting.VDefaulterCustomImplEditorPanel;
import com.zalrizo.view.defaulting.condition.VCommentTextEditor;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VListActionEditor extends JPanel implements IDefaulterActionEditor
{
    private static final long serialVersionUID = 1L;

    public static final String IDENTIFIER = "list";

    /**
     * Holds operation names; the listener added in preparePanel swaps the sub-editor on every
     * action event.
     */
    private VComboBox<String> operationSelector;

    /**
     * Operation name to its sub-editor; its keys fill operationSelector.
     */
    private OrderedMap<String, AbstractOperationActionEditor> editorsByOperation;
    
    /**
     * Editor shown in row 1 and target of every delegated call; null until updateOperationEditor
     * runs, or when the lookup for the selection yields null.
     */
    private AbstractOperationActionEditor currentEditor;

    private IFieldsMetaData fieldsMetaData;
    
    protected VCommentTextEditor commentTextEditor_;
    //by default, do not apply if clears the resulting list
    private JCheckBox applyIfClearsCheckBox;
    
    
    public VListActionEditor(IFieldsMetaData fieldsMetaData)
    {
        // Assigned first because the sub-editors created in registerEditors read fieldsMetaData
        // while building their widgets; registerEditors in turn must precede preparePanel, since
        // the combo box is filled from the map's keys.
        this.fieldsMetaData = fieldsMetaData;
        registerEditors();
        preparePanel();
    }
    
    protected void registerEditors()
    {
        // Four names get separate GeneralOperationListActionEditor instances, so each keeps its
        // own criteria and method fields; which operation they build is read from the combo box at
        // getAction time, not stored in the editor.
        this.editorsByOperation = new OrderedMap<String, AbstractOperationActionEditor>();
        this.editorsByOperation.add("set", new GeneralOperationListActionEditor());
        this.editorsByOperation.add("append", new GeneralOperationListActionEditor());
        this.editorsByOperation.add("intersection", new GeneralOperationListActionEditor());
        this.editorsByOperation.add("remove", new GeneralOperationListActionEditor());
        this.editorsByOperation.add("sort", new SortingListOperationEditor());
        this.editorsByOperation.add("custom", new CustomOperationListEditor());
    }

    protected void preparePanel()
    {
        setLayout(new GridBagLayout());
        
        // The array is sized to the map so keyArray can fill it with every operation name.
        this.operationSelector = new VComboBox<String>(this.editorsByOperation.keyArray(new String[this.editorsByOperation.size()]));
        this.operationSelector.addActionListener(new ActionListener(){
            public void actionPerformed(ActionEvent e)
            {
                updateOperationEditor();
            }
        });
        
        this.applyIfClearsCheckBox = new JCheckBox("Apply if clears result");
        
        this.commentTextEditor_ = new VCommentTextEditor();

        JPanel operationSelectorPanel = new JPanel(new GridBagLayout());
        operationSelectorPanel.add(new JLabel("Operation type:"),
                                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                                        GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                                                        new Insets(0, 5, 0, 6), 0, 0));
        operationSelectorPanel.add(this.operationSelector,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0,
                GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                new Insets(0, 0, 0, 0), 0, 0));
        operationSelectorPanel.add(applyIfClearsCheckBox,
            new GridBagConstraints(2, 0, 1, 1, 1.0, 0.0,
                               GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                               new Insets(0, 5, 0, 0), 0, 0));

        add(operationSelectorPanel,
            new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 0, 0, 0), 0, 0));
        
        // Row 1 is left free for the current sub-editor, which updateOperationEditor adds.
        add(this.commentTextEditor_,
            new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                                   GridBagConstraints.NORTHWEST, GridBagConstraints.HORIZONTAL,
                                   new Insets(5, 5, 0, 0), 0, 0));
        
        // Places the editor for the combo box's initial selection; operationSelector is assigned
        // above, so selectedOperation does not return null here.
        updateOperationEditor();
    }
    
    public void setComment(String comment)
    {
        this.commentTextEditor_.setCommentText(comment);
    }
    
    public String getComment()
    {
        return this.commentTextEditor_.getCommentText();
    }


    @Override public boolean isValidData()
    {
        return this.currentEditor.isValidData();
    }

    public Component getEditorComponent()
    {
        return this;
    }

    @Override public void setAction(IDefaulterAction defaulterAction)
    {
        // Only DefaulterListAction is accepted; other types are ignored.
        if (defaulterAction instanceof DefaulterListAction)
        {
            DefaulterListAction listAction = (DefaulterListAction)defaulterAction;
            String operation = listAction.getOperation();
            // The selection is changed first so the listener can swap in the matching editor
            // before currentEditor is filled; comment and check box are set afterwards because
            // updateOperationEditor clears the comment and may deselect the box.
            this.operationSelector.setSelectedItem(operation);
            this.currentEditor.setAction(listAction);
            setComment(listAction.getComment());
            this.applyIfClearsCheckBox.setSelected(listAction.isApplyIfClearsList());
        }
    }

    public IDefaulterAction getAction()
    {
        // The sub-editor builds the whole action, including comment and apply-if-clears flag, and
        // may return null when creation fails.
        return this.currentEditor.getAction();
    }

    public void clear()
    {
        // Clears only the current sub-editor; the other sub-editors keep their values and the
        // operation selection is unchanged.
        this.currentEditor.clear();
        setComment(null);
        this.applyIfClearsCheckBox.setSelected(false);
    }

    public Object getActionType()
    {
        return this.currentEditor.getActionType();
    }
    
    protected boolean isApplyIfClearsList()
    {
        return this.applyIfClearsCheckBox.isSelected();
    }
    
    private void updateOperationEditor()
    {
        // The old editor is removed before the new one is added at row 1; a lookup that yields
        // null leaves row 1 empty.
        if (this.currentEditor != null)
        {
            remove(this.currentEditor);
        }
        this.currentEditor = this.editorsByOperation.get(selectedOperation());
        if (this.currentEditor != null)
        {
            add(this.currentEditor.getEditorComponent(), new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(0, 0, 0, 0), 0, 0));
            final String op = selectedOperation();
            // The check box is usable only for set, intersection and remove; for append, sort or
            // custom it is disabled and forced off, so switching from set with the box ticked to
            // sort leaves it unticked.
            final boolean enabled = op.equals("set") || op.equals("intersection") || op.equals("remove");
            this.applyIfClearsCheckBox.setEnabled(enabled);
            if (!enabled)
            {
                this.applyIfClearsCheckBox.setSelected(false);
            }
            // Every switch of operation wipes the comment.
            setComment(null);
        }
        // repaint and revalidate make Swing lay out and redraw the swapped component.
        repaint();
        revalidate();
    }
    
    private String selectedOperation()
    {
        // Returns null while operationSelector is not yet assigned, as during the early part of
        // preparePanel.
        return this.operationSelector != null ? (String) this.operationSelector.getSelectedItem() : null;    
    }


    //----------------------------------------------inner classes------------------------------------        
    private abstract static class AbstractOperationActionEditor extends JPanel implements IDefaulterActionEditor
    {
        private static final long serialVersionUID = 1L;

        AbstractOperationActionEditor()
        {
        }

        public void setAction(IDefaulterAction defaulterAction)
        {
            // Filters by type before handing over, so setActionImpl only ever receives a
            // DefaulterListAction.
            if (defaulterAction instanceof DefaulterListAction)
            {
                DefaulterListAction listAction = (DefaulterListAction)defaulterAction;
                setActionImpl(listAction);
            }
        }
        
        public Component getEditorComponent()
        {
            return this;
        }

        public Object getActionType()
        {
            // All sub-editors report the same list action type, which is what the outer
            // getActionType returns.
            return DefaulterListAction.ACTION_TYPE;
        }

        protected abstract void setActionImpl(DefaulterListAction defaulterAction);
        
    }
    
    /**
     * Shared by set, append, intersection and remove: list entries are chosen either by a criteria
     * expression or by a method name with a parameter.
     */
    private class GeneralOperationListActionEditor extends AbstractOperationActionEditor
    {
        private static final long serialVersionUID = 1L;

        private VExprEditorPanel criteriaEditor;
        private JTextField methodField;
        private VTextFormatEditor parameterEditor;
        private JRadioButton byCriteriaButton;
        private JRadioButton byMethodButton;


        GeneralOperationListActionEditor()
        {
            super();
            prepare();
        }
        
        protected void prepare()
        {
            setLayout(new GridBagLayout());
            
            this.criteriaEditor = new VExprEditorPanel();
            this.criteriaEditor.setMinimumSize(new Dimension(100, 250));
            this.criteriaEditor.setBorder(new CompoundBorder(new TitledBorder(" Criteria expression "), new EmptyBorder(3, 5, 5, 5)));
            this.criteriaEditor.setFieldsMetaData(fieldsMetaData);
            
            this.methodField = new JTextField(50);
            this.parameterEditor = new VTextFormatEditor(fieldsMetaData);
            
            
            // setEnabled is overridden to pass the state to the method field and parameter editor,
            // so one call from the radio listener toggles both; the labels are left as they are.
            final JPanel methodPanel = new JPanel(new GridBagLayout())
            {
                private static final long serialVersionUID = 1L;

                @Override public void setEnabled(boolean enabled)
                {
                    methodField.setEnabled(enabled);
                    parameterEditor.setEnabled(enabled);
                }
            };
            
            methodPanel.add(new JLabel("Method:"), 
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 0), 0, 0));
            methodPanel.add(this.methodField, 
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 0, 0), 0, 0));
            methodPanel.add(new JLabel("Parameter:"), 
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 5, 0, 0), 0, 0));
            methodPanel.add(this.parameterEditor, 
                new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 0, 0), 0, 0));
            
            JPanel selectionMethodPanel = new JPanel(new GridBagLayout());

            final ButtonGroup group = new ButtonGroup();
            this.byCriteriaButton = new JRadioButton("By criteria");            
            this.byMethodButton = new JRadioButton("By method");
            group.add(this.byCriteriaButton);
            group.add(this.byMethodButton);

            final ChangeListener changeListener = new ChangeListener()
            {
                public void stateChanged(ChangeEvent e)
                {
                    // Criteria mode needs byCriteria selected and byMethod not; otherwise the
                    // method panel is enabled instead.
                    final boolean criteria = byCriteriaButton.isSelected() && !byMethodButton.isSelected();
                    criteriaEditor.setEnabled(criteria);
                    methodPanel.setEnabled(!criteria);
                }
            };
            this.byCriteriaButton.addChangeListener(changeListener);
            this.byMethodButton.addChangeListener(changeListener);
            // Selected after the listener is attached so the initial enabled state of both panels
            // is applied.
            this.byCriteriaButton.setSelected(true);


            selectionMethodPanel.add(this.byCriteriaButton,
                new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                    GridBagConstraints.NORTHWEST, GridBagConstraints.NONE,
                    new Insets(0, 0, 0, 0), 0, 0));
            selectionMethodPanel.add(this.criteriaEditor,
                new GridBagConstraints(0, 1, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 10, 0, 0), 0, 0));
            selectionMethodPanel.add(this.byMethodButton,
                new GridBagConstraints(0, 2, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.NONE,
                    new Insets(5, 0, 0, 0), 0, 0));
            selectionMethodPanel.add(methodPanel,
                new GridBagConstraints(0, 3, 1, 1, 1.0, 0.0,
                    GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                    new Insets(5, 5, 0, 0), 0, 0));

            add(selectionMethodPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 1.0,
            GridBagConstraints.WEST, GridBagConstraints.BOTH,
            new Insets(0, 5, 0, 0), 0, 0));
        }

        @Override public void setActionImpl(DefaulterListAction defaulterAction)
        {
            // Criteria mode is chosen when the criteria is non-blank or the method is null or
            // blank: criteria null with method "m" selects method mode, while criteria "a" with
            // method "m" still selects criteria mode.
            boolean criteriaUsed = (defaulterAction.getCriteria() != null && !defaulterAction.getCriteria().trim().isEmpty()) || defaulterAction.getMethod() == null ||
                                defaulterAction.getMethod().trim().isEmpty();
            byCriteriaButton.setSelected(criteriaUsed);
            byMethodButton.setSelected(!criteriaUsed);

            // All three fields are loaded whatever mode was chosen.
            criteriaEditor.setExpressionText(defaulterAction.getCriteria());
            methodField.setText(defaulterAction.getMethod());
            parameterEditor.setText(defaulterAction.getParameter());
        }

        public IDefaulterAction getAction()
        {
            // Fields of the unselected mode are wiped in the UI before building, so only one of
            // criteria or method reaches the action, and switching back later shows them empty.
            if (byCriteriaButton.isSelected())
            {
                clearMethodFields();
            }
            else
            {
                clearCriteria();
            }
            try
            {
                // Operation name, apply-if-clears flag and comment come from the outer panel; a
                // DefaulterException is logged and null returned.
                return DefaulterListAction.createListAction(selectedOperation(), criteriaEditor.getExpressionText(), 
                    methodField.getText(), parameterEditor.getText(), isApplyIfClearsList(), getComment());
            }
            catch (DefaulterException e)
            {
                GlobalSystem.getLogFacility().error().write(e);
                return null;
            }

        }

        public void clear()
        {
            clearCriteria();
            clearMethodFields();
        }

        @Override public boolean isValidData()
        {
            final boolean criteria = byCriteriaButton.isSelected();
            String errorMessage = null;
            // Blank input for the selected mode fails with an error dialog; the two checks exclude
            // each other, so at most one message is set.
            if (criteria && criteriaEditor.getExpressionText().trim().isEmpty())
            {
                errorMessage = "Selection criteria should be specified";
            }
            if (!criteria && methodField.getText().trim().isEmpty())
            {
                errorMessage = "Selection method should be specified";
            }

            if (errorMessage != null)
            {
                JOptionPane.showMessageDialog(this, errorMessage, "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }

            // Method mode passes once the method name is present; criteria mode also asks the
            // expression editor to validate.
            return !criteria || criteriaEditor.isValidData();
        }

        private void clearMethodFields()
        {
            methodField.setText(null);
            parameterEditor.setText(null);
        }

        private void clearCriteria()
        {
            criteriaEditor.setExpressionText(null);
        }
    }
    
    /**
     * Edits a sort action made of a property name and a direction code.
     */
    private class SortingListOperationEditor extends AbstractOperationActionEditor
    {
        private static final long serialVersionUID = 1L;
        
        /**
         * Maps the direction codes held by the combo box to the labels shown to the user.
         */
        private OrderedMap<String, String> directionLabels;
        
        private JTextField propertyField;
        private VComboBox<String> directionCombo;
        
        SortingListOperationEditor()
        {
            super();
            this.directionLabels = new OrderedMap<String, String>();
            this.directionLabels.add("asc", "Ascending");    
            this.directionLabels.add("desc", "Descending");
            this.directionLabels.add("shuf", "Shuffle");
            prepare();   
        }

        protected void prepare()
        {
            setLayout(new GridBagLayout());
            
            this.propertyField = new JTextField(50);
            this.directionCombo = new VComboBox<String>(this.directionLabels.keyArray(new String[this.directionLabels.size()]));
            this.directionCombo.setRenderer(new DefaultListCellRenderer()
            {
                private static final long serialVersionUID = 1L;

                @Override public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus)
                {
                    // Shows the label for a code, falling back to the raw value when the map has
                    // no label for it.
                    final String label = directionLabels.get(value);
                    return super.getListCellRendererComponent(list, label != null ? label : value, index, isSelected, cellHasFocus);
                }
            });
            add(new JLabel("Property name:"),
                 new GridBagConstraints(0, 0, 1, 1, 0.0, 0.0,
                                        GridBagConstraints.WEST, GridBagConstraints.NONE,
                                        new Insets(5, 5, 0, 0), 0, 0));
            add(this.propertyField,
                new GridBagConstraints(1, 0, 1, 1, 1.0, 0.0,
                                       GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                                       new Insets(5, 5, 0, 0), 0, 0));
            add(new JLabel("Sorting direction:"), 
                new GridBagConstraints(0, 1, 1, 1, 0.0, 0.0,
                                       GridBagConstraints.WEST, GridBagConstraints.NONE,
                                       new Insets(5, 5, 0, 0), 0, 0));
            add(this.directionCombo, new GridBagConstraints(1, 1, 1, 1, 1.0, 0.0,
                                               GridBagConstraints.WEST, GridBagConstraints.NONE,
                                               new Insets(5, 5, 0, 0), 0, 0));
        }
        
        @Override public void setActionImpl(DefaulterListAction defaulterAction)
        {
            this.propertyField.setText(defaulterAction.getSortProperty());
            // The direction code is selected as given, since the combo box holds codes, not
            // labels.
            this.directionCombo.setSelectedItem(defaulterAction.getSortDirection());
        }

        public IDefaulterAction getAction()
        {
            try
            {
                // Sort actions are created without the apply-if-clears flag; only property,
                // direction code and comment are passed, and a DefaulterException yields null
                // after logging.
                return DefaulterListAction.createSortListAction(propertyField.getText(), (String) directionCombo.getSelectedItem(), getComment());
            }
            catch (DefaulterException e)
            {
                GlobalSystem.getLogFacility().error().write(e);
                return null;
            }

        }

        @Override public boolean isValidData()
        {
            // Only the property is required; the direction is not checked.
            if (this.propertyField.getText().trim().isEmpty())
            {
                JOptionPane.showMessageDialog(this, "Sorting property should be specified", "Error", JOptionPane.ERROR_MESSAGE);
                return false;
            }         
            return true;
        }

        public void clear()
        {
            this.propertyField.setText(null);
            // Resets the direction to the combo box's first entry.
            this.directionCombo.setSelectedIndex(0);
        }
        
    }
    
    /**
     * Edits a custom list operation given by an implementation class name and a parameter.
     */
    private class CustomOperationListEditor extends AbstractOperationActionEditor
    {
        private static final long serialVersionUID = 1L;
        private VDefaulterCustomImplEditorPanel customImplPanel;
        CustomOperationListEditor()
        {
            super();
            prepare();
        }
        
        protected void prepare()
        {
            setLayout(new GridBagLayout());         
            // The panel is set up for the ValueProvider implementation type, with its advanced
            // parameter editor hidden.
            this.customImplPanel = new VDefaulterCustomImplEditorPanel(fieldsMetaData, IDefaulterCustomImplementationInfo.Type.ValueProvider);
            this.customImplPanel.setShowAdvancedParamsEditor(false);
            add(this.customImplPanel, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0,
                GridBagConstraints.WEST, GridBagConstraints.BOTH,
                new Insets(0, 0, 0, 0), 0, 0));         
        }
        
        @Override public void setActionImpl(DefaulterListAction defaulterAction)
        {
            this.customImplPanel.setImplClassName(defaulterAction.getActionImplClass());
            this.customImplPanel.setParam(defaulterAction.getParameter());
        }

        public IDefaulterAction getAction()
        {
            try
            {
                // Like the other sub-editors, logs a DefaulterException and returns null.
                return DefaulterListAction.createCustomListAction(this.customImplPanel.getImplClassName(), this.customImplPanel.getParam(), getComment());
            }
            catch (DefaulterException e)
            {
                GlobalSystem.getLogFacility().error().write(e);
                return null;
            }

        }
        @Override public boolean isValidData()
        {
            // Validation is left entirely to the custom implementation panel.
            return this.customImplPanel.isValidData();
        }

        public void clear()
        {
            this.customImplPanel.setImplClassName(null);
            this.customImplPanel.setParam(null);
        }
        
    }
    

}
