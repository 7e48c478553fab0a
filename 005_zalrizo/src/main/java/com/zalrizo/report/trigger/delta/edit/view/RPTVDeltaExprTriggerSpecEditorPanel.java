package com.zalrizo.report.trigger.delta.edit.view;

import com.zalrizo.report.IRPTElementSpec;
import com.zalrizo.report.trigger.delta.RPTDeltaExprTriggerElementSpec;
import com.zalrizo.report.trigger.delta.RPTDeltaTriggerElementSpec;
import com.zalrizo.report.trigger.edit.view.RPTVEntityExprTriggerSpecEditorPanel;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.expr.bool.BoolExpr;
import com.zalrizo.util.expr.bool.ValueBoolExpr;
import com.zalrizo.view.PresentationListCellRenderer;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VExprComboBox;
import com.zalrizo.view.VExprEditorDialog;
import com.zalrizo.view.VExprEditorPanel;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VSortedComboBox;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.listfilter.AutoFilterBuilder;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.EmptyBorder;
import javax.swing.JOptionPane;

/**
 * Base class for the visual editor panel of the condition/entity based trigger element with delta value consideration.<br>
 */
public abstract class RPTVDeltaExprTriggerSpecEditorPanel extends RPTVEntityExprTriggerSpecEditorPanel {
    
    private static final long serialVersionUID = 1L;

    //delta condition editor part
    protected DeltaConditionEditorComponent deltaConditionEditor_;
    protected JRadioButton lastChangeModeRadioButton_;
    protected JRadioButton lastFiringModeRadioButton_;
    
    //filter condition editor part
    protected VExprComboBox filterExprCombobox_;
    protected JButton boolExprEditorButton_;
    
    
    public RPTVDeltaExprTriggerSpecEditorPanel() {
        prepare();
    }
    
    public RPTVDeltaExprTriggerSpecEditorPanel( IRPTElementSpec elementSpec ) {
        super( elementSpec );
    }

    
    /* (non-Javadoc)
     * @see com.zalrizo.report.trigger.edit.view.RPTVEntityExprTriggerSpecEditorPanel#createConditionPanel()
     */
    @Override
    protected JComponent createConditionPanel() {
        
        JPanel conditionPanel = new JPanel( new GridBagLayout() );
        conditionPanel.setBorder( new EmptyBorder( 0, 5, 0, 5 ) );
        
        //add row of firing template editor
        conditionPanel.add( firingTemplateEditor_, new GridBagConstraints( 0, 0, 1, 1, 0.0D, 1D, 
        	    GridBagConstraints.NORTHWEST, 
        	    GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        
        
        //add row of calculation mode and delta condition editor
        JPanel calculationModePanel = new JPanel( new GridBagLayout() );
        
        // This override runs whenever the trigger mode changes. It disables the calculation-mode
        // row while "Field" mode is selected and enables it in "By delta for field" mode. It
        // captures calculationModePanel, so that panel must be created before this editor.
        deltaConditionEditor_ = new DeltaConditionEditorComponent() {
            
            private static final long serialVersionUID = 1L;

            @Override
            protected void updateEditorPanel() {
                super.updateEditorPanel();
                
                //update the enabled status of the contained components
                VUtilityFunctions.setEnabledRecursively( calculationModePanel, !isSimpleModeEnabled() );
            }
        };
        
        conditionPanel.add( deltaConditionEditor_, new GridBagConstraints( 0, 1, 1, 1, 0.0D, 0.0D, 
        	    GridBagConstraints.WEST, 
        	    GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        
        // The group keeps the two modes exclusive. "Last change" is the default.
        ButtonGroup calculationModeGroup = new ButtonGroup();
        lastChangeModeRadioButton_ = new JRadioButton( "Last change", true );
        lastFiringModeRadioButton_ = new JRadioButton( "Last firing", false );
        
        calculationModeGroup.add( lastChangeModeRadioButton_ );
        calculationModeGroup.add( lastFiringModeRadioButton_ );
        
        calculationModePanel.add( new JLabel( "Calculate delta since:" ), new GridBagConstraints( 0, 1, 1, 1, 1.0D, 1.0d, 
        	    GridBagConstraints.WEST, 
        	    GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 5, 0 ), 0, 0 ) );
        
        calculationModePanel.add( lastChangeModeRadioButton_, new GridBagConstraints( 1, 1, 1, 1, 1.0D, 1.0d, 
        	    GridBagConstraints.WEST, 
        	    GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 5, 0 ), 0, 0 ) );
        
        calculationModePanel.add( lastFiringModeRadioButton_, new GridBagConstraints( 2, 1, 1, 1, 1.0D, 1.0d, 
        	    GridBagConstraints.WEST, 
        	    GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 5, 0 ), 0, 0 ) );
        
        // The row spans four columns so it lines up with the filter row below.
        conditionPanel.add( calculationModePanel, new GridBagConstraints( 0, 2, 4, 1, 0.0D, 1D, 
        	    GridBagConstraints.WEST, 
        	    GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

        //add row of boolean expression panel
        conditionPanel.add( createFilterPanel(), new GridBagConstraints( 0, 3, 4, 1, 1.0D, 0.0D, 
        	    GridBagConstraints.NORTHWEST, 
        	    GridBagConstraints.HORIZONTAL, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

        
        return conditionPanel;
    }
    
    protected int getDeltaCalculationMode() {
        // Keep this mapping in line with setElementSpec, which reads the same values back.
        return lastChangeModeRadioButton_.isSelected() ? RPTDeltaTriggerElementSpec.CALCULATE_DELTA_SINCE_LAST_CHANGE : RPTDeltaTriggerElementSpec.CALCULATE_DELTA_SINCE_LAST_FIRING;
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.report.trigger.edit.view.RPTVEntityExprTriggerSpecEditorPanel#setElementSpec(com.zalrizo.report.IRPTElementSpec)
     */
    @Override
    public void setElementSpec( IRPTElementSpec triggerSpec ) {
        
        super.setElementSpec( triggerSpec );

        // A spec of any other type throws ClassCastException here, after the superclass has
        // already applied it.
        RPTDeltaExprTriggerElementSpec deltaTriggerSpec = ( RPTDeltaExprTriggerElementSpec ) triggerSpec;
        
        int mode = deltaTriggerSpec.getDeltaCalculationMode();
        
        // Only CALCULATE_DELTA_SINCE_LAST_CHANGE selects "Last change"; any other mode value selects
        // "Last firing".
        if( mode == RPTDeltaTriggerElementSpec.CALCULATE_DELTA_SINCE_LAST_CHANGE ) {
            lastChangeModeRadioButton_.setSelected( true );
        } else {
            lastFiringModeRadioButton_.setSelected( true );
        }

        setConditions( deltaTriggerSpec );
    }

    /**
     * Sets the delta and filter conditions from the given trigger spec.
     * 
     * @param deltaTriggerSpec
     */
    protected void setConditions( RPTDeltaExprTriggerElementSpec deltaTriggerSpec ) {

        // The matched-expression editor may be absent, in which case the matching condition is not
        // shown.
        if( matchedExprEditor_ != null ) {
            matchedExprEditor_.setExpression( ( ValueBoolExpr ) deltaTriggerSpec.getMatchingCondition().getExpression() );
        }

        deltaConditionEditor_.setCondition( getFieldsMetaData(), deltaTriggerSpec.getDeltaFieldName(), deltaTriggerSpec.getDeltaOperation(), deltaTriggerSpec.getDeltaValue(), deltaTriggerSpec.isDeltaAbsolute(), deltaTriggerSpec.isSimpleMode() );
        
        // The combo box first gets an expression built on the current field metadata, then the
        // spec's filter text.
        filterExprCombobox_.setExpression( new ValueBoolExpr( getFieldsMetaData() ) );
        filterExprCombobox_.setText( deltaTriggerSpec.getFilterExpression() );
    }
    
    /* (non-Javadoc)
     * @see com.zalrizo.report.trigger.edit.view.RPTVEntityExprTriggerSpecEditorPanel#setEditable(boolean)
     */
    @Override
    public void setEditable( boolean editable ) {
        super.setEditable( editable );
        // The delta condition editor is enabled or disabled together with the inherited
        // components.
        deltaConditionEditor_.setEditable( editable );
    }
    
    /**
     * Creates the panel consisting of the filter expression combobox and the related button to open an expression editor.
     * 
     * @return the filter condition panel
     */
    protected JPanel createFilterPanel() {
        JPanel panel = new JPanel( new GridBagLayout() );
        
        //create 1st row
        panel.add( new JLabel( "Filter:" ), new GridBagConstraints( 0, 0, 1, 1, 0.0D, 0D, 
        	    GridBagConstraints.WEST, 
        	    GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        
        // The expression key comes from the subclass and selects the expression handler for this
        // combo box.
        filterExprCombobox_ = new VExprComboBox( getExpressionKey() );
        
        panel.add( filterExprCombobox_, new GridBagConstraints( 1, 0, 1, 1, 1.0D, 0.0D, 
        	    GridBagConstraints.WEST, 
        	    GridBagConstraints.HORIZONTAL, new Insets( 0, 5, 0, 0 ), 0, 0 ) );
        
        // The button is sized as a square matching the combo box's preferred height.
        int heightLimit = filterExprCombobox_.getPreferredSize().height;
        
        boolExprEditorButton_ = new JButton( "..." );
            
        boolExprEditorButton_.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent event ) {
                // The pressed button is passed on so the dialog can find its parent frame.
                openFilterEditor( ( Component ) event.getSource() );
            }
        });
        
        boolExprEditorButton_.setPreferredSize( new Dimension( heightLimit, heightLimit ) );
        
        panel.add( boolExprEditorButton_, new GridBagConstraints( 2, 0, 1, 1, 0.0D, 0D, 
        	    GridBagConstraints.WEST, 
        	    GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
        
        return panel;
    }
    
    /**
     * Gets the expression text.
     * 
     */
    protected String getFilterExpression() {
        return filterExprCombobox_.getText();
    }
    
    /**
     * This method is called to open the expression editor. It allows
     * derived classes to change the default action.
     * 
     * @param source the source of the open request
     */
    protected void openFilterEditor( Component source ) {
        VExprEditorDialog dialog = new VExprEditorDialog( VUtilityFunctions.getParentFrame( source ), "Condition Editor", true );

        VExprEditorPanel editor = dialog.getExprPanel();

        editor.setExpressionText( filterExprCombobox_.getText() );
        editor.setFieldsMetaData( getFieldsMetaData() );

        // Only an OK result copies the edited expression back. Any other result leaves the combo
        // box as it was.
        if( dialog.showModal() == JOptionPane.OK_OPTION ) {
            filterExprCombobox_.setExpression( ( BoolExpr ) editor.getExpression() );
        }
    }
    
    /**
     * Override to set the meta data to the delta condition editor component also.
     */
    @Override
    protected void setFieldsMetaData( IFieldsMetaData fieldsMetaData ) {
        // This needs deltaConditionEditor_, so createConditionPanel must have run first, or this
        // throws NullPointerException. The delta editor keeps its selected field (fieldAsEmpty
        // false) before the superclass applies the same metadata.
        deltaConditionEditor_.setMetaData( fieldsMetaData, false );
        super.setFieldsMetaData( fieldsMetaData );
    }
    
    /**
     * This method is used to get the expression key to identify the expression handler
     * of the trigger.
     * 
     * @return An expression key.
     */
    protected abstract String getExpressionKey();
    
    
    /**
     * Internal component to edit the delta calculation condition.
     */
    protected static class DeltaConditionEditorComponent extends JPanel {
        
        private static final long serialVersionUID = 1L;

        private static final String fieldModeLabel = "Field";
        private static final String deltaModeLabel = "By delta for field";
        
        
        /**
         * The delta label comes first, so a new combo box starts in extended ("By delta for
         * field") mode.
         */
        private static final String[] triggerModeItems = { deltaModeLabel, fieldModeLabel };
        
        protected JPanel simpleModeEditorPanel_;
        protected JPanel extendedModeEditorPanel_;
        
        
        protected VComboBox<Object> simpleModeFieldEditor_;
        protected VComboBox<Object> extendedModeFieldEditor_;
        protected VComboBox<Object> operationComboBox_;        
        protected VNumEditField deltaEditor_;
        protected JCheckBox absoluteCheckBox_;
        
        /**
         * Field initializers run before the constructor body, so prepare() can already attach a
         * listener to this combo box.
         */
        protected VComboBox<String> triggerMode_ = new VComboBox<String>( triggerModeItems );
        
        /**
         * Constructs the internal editor component.
         * 
         */
        public DeltaConditionEditorComponent() {
            prepare();
        }
        
        /**
         * Prepares the editor component.
         * 
         */
        protected void prepare() {
            
            setLayout( new GridBagLayout() );
            
            // The editors are created before the mode panels because those panels add these
            // instances.
            simpleModeFieldEditor_ = createSimpleEditorComboBox();
            extendedModeFieldEditor_ = createFieldNameComboBox();
            operationComboBox_ = createOperationComboBox();
            deltaEditor_ = createDeltaEditor();
            absoluteCheckBox_ = createAbsoluteCheckBox();
            
            triggerMode_.addActionListener( new ActionListener() {
                
                public void actionPerformed( ActionEvent e ) {
                    updateEditorPanel();
                }
            });
            
            // Picking another field in extended mode resets the delta to 0 and the operation to
            // the first entry. The reset is skipped while setMetaData restores the previously
            // chosen field. setDeltaFieldIds also selects index 0, so it triggers the reset
            // whenever updatingMetaData is false.
            extendedModeFieldEditor_.addActionListener( new ActionListener() {

                public void actionPerformed( ActionEvent e ) {
                    if( !updatingMetaData ) {
                        deltaEditor_.setText( "0" );
                        operationComboBox_.setSelectedIndex( 0 );
                    }
                }
            });
            
            simpleModeEditorPanel_ = getSimpleModeEditorPanel();
            // Both parts start hidden. updateEditorPanel, run from the trigger-mode listener,
            // shows the one that matches the selected mode.
            simpleModeEditorPanel_.setVisible( false );

            extendedModeEditorPanel_ = getExtendedModeEditorPanel();
            extendedModeEditorPanel_.setVisible( false );
            
            add( triggerMode_, new GridBagConstraints( 0, 0, 1, 1, 0.0D, 0.0D, 
            	    GridBagConstraints.WEST, 
            	    GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
            
            add( simpleModeEditorPanel_, new GridBagConstraints( 1, 0, 1, 1, 0.0D, 0.0D, 
            	    GridBagConstraints.WEST, 
            	    GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );
            
            add( extendedModeEditorPanel_, new GridBagConstraints( 2, 0, 1, 1, 0.0D, 0.0D, 
            	    GridBagConstraints.WEST, 
            	    GridBagConstraints.NONE, new Insets( 0, 0, 0, 0 ), 0, 0 ) );

            triggerMode_.setSelectedItem( deltaModeLabel );
        }

        /**
         * Gets the simple mode editor part.
         * 
         * @return the simple mode part of the editor.
         */
        protected JPanel getSimpleModeEditorPanel() {
            
            // This panel keeps JPanel's default FlowLayout, so its components are placed in the
            // order they are added.
            JPanel panel = new JPanel();
            
            panel.add( simpleModeFieldEditor_,
                    new GridBagConstraints( 0, 0, 1, 1, 0.0D, 0.0D, 
                    	    GridBagConstraints.WEST, 
                    	    GridBagConstraints.NONE, 
                    	    new Insets( 0, 0, 0, 0 ), 0, 0 ) );
            
            return panel;
        }
        
        /**
         * Gets the extended mode editor part.
         * 
         * @return the extended mode part of the editor.
         */
        protected JPanel getExtendedModeEditorPanel() {
            // Components appear left to right in add order: field, operation, delta, Absolute.
            JPanel panel = new JPanel();
            
            panel.add( extendedModeFieldEditor_,
                    new GridBagConstraints( 0, 0, 1, 1, 0.0D, 0.0D, 
                    	    GridBagConstraints.WEST, 
                    	    GridBagConstraints.NONE, 
                    	    new Insets( 0, 0, 0, 0 ), 0, 0 ) );
            
            panel.add( operationComboBox_,
                    new GridBagConstraints( 1, 0, 1, 1, 0.0D, 0.0D, 
                    	    GridBagConstraints.WEST, 
                    	    GridBagConstraints.NONE, 
                    	    new Insets( 0, 5, 0, 0 ), 0, 0 ) );

            panel.add( deltaEditor_,
                    new GridBagConstraints( 2, 0, 1, 1, 0.0D, 0.0D, 
                    	    GridBagConstraints.WEST, 
                    	    GridBagConstraints.NONE, 
                    	    new Insets( 0, 5, 0, 0 ), 0, 0 ) );
            
            panel.add( absoluteCheckBox_,
                    new GridBagConstraints( 3, 0, 1, 1, 0.0D, 0.0D, 
                    	    GridBagConstraints.WEST, 
                    	    GridBagConstraints.NONE, 
                    	    new Insets( 0, 5, 0, 0 ), 0, 0 ) );

            return panel;
        }
        
        /**
         * Sets the delta condition to edit.
         * 
         * @param metaData the meta data of the fields.
         * @param fieldName the name of the field of the condition.
         * @param operation the compare operation of the delta calculation.
         * @param value the compare value of the delta calculation.
         * @param absolute if the delta calculation uses the absolute value.
         * @param simpleMode if the simple mode or the "By delta for field" is being used.
         */
        public void setCondition(IFieldsMetaData metaData, Object fieldName, RPTDeltaTriggerElementSpec.DeltaOperation operation, double value, boolean absolute, boolean simpleMode) {
            
            setDeltaFieldIds( metaData );

            triggerMode_.setSelectedItem( simpleMode ? fieldModeLabel : deltaModeLabel );
            
            simpleModeFieldEditor_.setSelectedItem( fieldName );
            
            // The field must be selected before the operation and value are set. Selecting it
            // fires the listener from prepare(), which resets both to their defaults.
            extendedModeFieldEditor_.setSelectedItem( fieldName );
            operationComboBox_.setSelectedItem( operation );
            absoluteCheckBox_.setSelected( absolute );
            // The field formats the value in its own locale, which getValue parses back.
            deltaEditor_.setDoubleValue( value );
        }
        
        /**
         * Sets the enabled status of the components.
         * 
         * @param editable the new enabled status of the fields.
         */
        public void setEditable( boolean editable ) {
            // Both parts are switched together, whichever mode is visible.
            setSimpleModeFieldsEnabled( editable );
            setExtendedModeFieldsEnabled( editable );
        }
        
        /**
         * Updates the fields to the given meta data.
         * 
         * @param metaData the new meta data to display.
         * @param fieldAsEmpty true if the previously selected field should not be kept, false if the field should remain
         */
        public void setMetaData(IFieldsMetaData metaData, boolean fieldAsEmpty) {
            
            Object fieldName = null;
            
            // The old selection is read before setDeltaFieldIds replaces the models and reselects
            // index 0. The flag is raised only when the field is kept, so with fieldAsEmpty true
            // the delta and operation are reset as well.
            if(!fieldAsEmpty) {
                fieldName = getFieldName();
                updatingMetaData = true;
            }

            setDeltaFieldIds( metaData );
            
            if( !fieldAsEmpty && fieldName != null ) {
                extendedModeFieldEditor_.setSelectedItem( fieldName );
                simpleModeFieldEditor_.setSelectedItem( fieldName );
            }
            
            // This is cleared on both paths, so a later user selection always resets the delta
            // again.
            updatingMetaData = false;
        }
        
        /**
         * Gets the field name of the condition.
         * 
         * @return the field name of the condition.
         */
        public Object getFieldName() {
            // The field is read from whichever mode is active, because the two combo boxes hold
            // separate selections.
            return isSimpleModeEnabled() ? simpleModeFieldEditor_.getSelectedItem() : extendedModeFieldEditor_.getSelectedItem();
        }
        
        /**
         * Gets the compare operation of the delta calculation.
         * 
         * @return the compare operation of the delta calculation.
         */
        public RPTDeltaTriggerElementSpec.DeltaOperation getOperation() {
            return ( RPTDeltaTriggerElementSpec.DeltaOperation ) operationComboBox_.getSelectedItem();
        }
        
        /**
         * Gets the compare value of the delta calculation.
         * 
         * @return the compare value of the delta calculation.
         */
        public double getValue() {
            // The field parses its text in its own locale; text it cannot parse gives 0. The
            // Absolute listener calls this too.
            return deltaEditor_.getDoubleValue();
        }

        
        /**
         * Gets if the delta calculation uses the absolute value.
         * 
         * @return true if the delta criterion is absolute value, false otherwise.
         */
        public boolean isDeltaAbsolute() {
            return absoluteCheckBox_.isSelected();
        }
        
        /**
         * Gets if the simple mode is being used.
         * 
         * @return true if the simple mode is being used, false otherwise.
         */
        public boolean isSimpleModeEnabled() {
            // This is an identity comparison. It holds only because the combo box model contains
            // the same String constants as triggerModeItems.
            return triggerMode_.getSelectedItem() == fieldModeLabel;
        }
        
        /**
         * Create combo box for field names.
         * Derived class can override it to make special combo box like filtering
         * 
         * @return combo box for field names 
         */
        protected VComboBox<Object> createFieldNameComboBox() {
            return createSortedFieldComboBox();            
        }
        
        /**
         * Create combo box for simple field names.
         * Derived class can override it to make special combo box like filtering
         */
        protected VComboBox<Object> createSimpleEditorComboBox() {
            return createSortedFieldComboBox();
        }
        
        /**
         * Creates a sorted combo box with field names.
         * 
         * @return the new combo box for the field names.
         */
        private VComboBox<Object> createSortedFieldComboBox() {
            VComboBox comboBox = new VSortedComboBox();
            comboBox.setRenderer( new PresentationListCellRenderer() );
            comboBox.setNullSelectionAllowed(false);
            // Auto-completion is enabled on the same sorted combo box that is returned.
            AutoFilterBuilder.enableAutoCompletion( comboBox );
            return comboBox;
        }
        
        /**
         * Sets the simple mode fields enabled or disabled.
         * 
         * @param enabled
         */
        protected void setSimpleModeFieldsEnabled(boolean enabled) {
            simpleModeFieldEditor_.setEnabled(enabled);
        }
        
        /**
         * Sets the extended mode fields enabled or disabled.
         * 
         * @param enabled
         */
        protected void setExtendedModeFieldsEnabled(boolean enabled) {
            extendedModeFieldEditor_.setEnabled(enabled);
            operationComboBox_.setEnabled(enabled);
            deltaEditor_.setEnabled(enabled);
            absoluteCheckBox_.setEnabled(enabled);
        }
        
        protected VNumEditField createDeltaEditor() {
            
            VNumEditField editor = new VNumEditField();
            
            // The width is fixed at 125 px and the height follows the field's own preferred
            // height. The minimum equals the preferred size, so the layout never shrinks the field
            // below it.
            Dimension dimension = new Dimension( 125, editor.getPreferredSize().height );
            
            editor.setPreferredSize( dimension );
            editor.setMinimumSize( dimension );
            editor.setSignificantDigits( 15 );
            editor.setFractional( true );
            // Negatives start disallowed to match the Absolute checkbox, which starts checked.
            editor.setAllowNegative( false );
            
            return editor;
        }
        
        protected void setDeltaFieldIds( IFieldsMetaData fieldsMetaData ) {

            // Extended mode offers only numeric fields, while simple mode offers all fields. A
            // non-empty list always starts with its first entry selected. An empty list leaves
            // nothing selected.
            extendedModeFieldEditor_.setModel(new DefaultComboBoxModel<Object>( RPTVUtilityFunctions.getIdentifiersOfNumericFields( fieldsMetaData ) ) );
            
            if( extendedModeFieldEditor_.getItemCount() > 0 ) {
                extendedModeFieldEditor_.setSelectedIndex( 0 );
            }
            
            simpleModeFieldEditor_.setModel( new DefaultComboBoxModel<Object>( fieldsMetaData.getAllFieldIds() ) );
            
            if( simpleModeFieldEditor_.getItemCount() > 0 ) {
                simpleModeFieldEditor_.setSelectedIndex( 0 );
            }
        }
        
        protected VComboBox<Object> createOperationComboBox() {
            // The list holds every DeltaOperation constant, so index 0 is the first constant,
            // which the field listener falls back to.
            VComboBox<Object> comboBox = new VComboBox<Object>( RPTDeltaTriggerElementSpec.DeltaOperation.values() );
            comboBox.setNullSelectionAllowed(false);
            return comboBox;
        }
        
        protected JCheckBox createAbsoluteCheckBox() {
            JCheckBox checkBox = new JCheckBox( "Absolute", true );
            
            Insets insets = checkBox.getInsets();
            
            // Vertical padding is cut to 1 px, while the look-and-feel's horizontal insets are
            // kept.
            checkBox.setBorder( BorderFactory.createEmptyBorder( 1, insets.left, 1, insets.right ) );
            
            checkBox.addItemListener( new ItemListener() {

                public void itemStateChanged( ItemEvent event ) {
                    
                    // When Absolute is checked, a negative delta becomes positive, for example
                    // -3.5 becomes "3.5". Only after that are negative entries disallowed.
                    // Unchecking allows negatives again but leaves the value unchanged.
                    boolean absoluteChecked = event.getStateChange() == ItemEvent.SELECTED;
                    
                    if( absoluteChecked ) {
                        double currentDelta = getValue();
                        
                        if( currentDelta < 0 ) {
                            deltaEditor_.setDoubleValue( Math.abs( currentDelta ) );
                        }
                    }
                    
                    deltaEditor_.setAllowNegative( !absoluteChecked );
                    
                }
                
            });
            
            return checkBox;
        }
        
        protected void updateEditorPanel() {
            // Exactly one of the two parts is visible at any time.
            simpleModeEditorPanel_.setVisible( isSimpleModeEnabled() );
            extendedModeEditorPanel_.setVisible( !isSimpleModeEnabled() );
        }
        
        
        /**
         * This is true only while setMetaData rebuilds the field lists and keeps the previous
         * field.
         */
        private boolean updatingMetaData;
    }
}
