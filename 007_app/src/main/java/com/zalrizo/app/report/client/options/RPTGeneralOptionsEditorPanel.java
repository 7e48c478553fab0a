/*
 * Builds the general options page as one column of grouped controls for workspace, recent reports,
 * dialog accelerator, field-list search, mouse move-ahead, editing, font, type-ahead, quantity
 * suffixes and field tooltips. setOptions must come first: it keeps the options object and copies
 * its values into the controls. applyOptions later writes the control states back into that same
 * object and fires its change notification. A few listeners keep dependent controls in step. The
 * nested font editor previews the chosen scale and smoothing on a sample label.
 */
package com.zalrizo.app.report.client.options;

import com.zalrizo.app.report.client.RPTPersistableFrameTitleProvider;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VSpinEdit;
import com.zalrizo.view.VTypeAheadSensitivity;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.ViewSystem.MouseMoveAheadMode;
import com.zalrizo.view.framework.VKeystrokeEditorPanel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.geom.AffineTransform;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.LineBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class RPTGeneralOptionsEditorPanel extends JPanel {
    private static final long serialVersionUID = 1L;
	/**
	 * Used both as the grid weight of 1 and as the lower bound of the numeric fields.
	 */
	private static final double UNIT_VALUE = 1;
    /**
     * Set by setOptions; applyOptions dereferences it, so applyOptions must not run before
     * setOptions.
     */
    private RPTGeneralOptions options_ = null;
    private JCheckBox useRecentReportsCheckBox;
    private VNumEditField recentReportsCountField;
    private VNumEditField smartResizeGridStepField;
    private VKeystrokeEditorPanel moveDialogKeystrokeEditor;
    private JCheckBox fieldToolTipDescriptionCheckBox;
    /**
     * Remembers the description checkbox choice while that checkbox is forced off because tooltips
     * are disabled.
     */
    private boolean fieldDescriptionsEnabled_;
    private JCheckBox fieldToolTipCheckBox;
    private JRadioButton selectFirstRadio;
    private JRadioButton filterRadio;
    private JCheckBox moveMouseCheckBox;
    private VComboBox mouseMoveAheadCombo;
    private JCheckBox backspaceJumpCheckBox;
	private JCheckBox use24HourClockCheckBox;
	private FontSettingsEditor fontSettingsEditor;
	private VTypeAheadSensitivity typeAheadSensitivityField;
    private JCheckBox hundredSuffixCheckBox;
    private JCheckBox thousandSuffixCheckBox;
    private JCheckBox millionSuffixCheckBox;
    private RPTWorkspaceOptionsPanel workspaceOptionsPanel;
    
    public RPTGeneralOptionsEditorPanel() {
        prepare();
    }

    public void setOptions( RPTGeneralOptions aOptions ) {
        options_ = aOptions;
        workspaceOptionsPanel.setWorkspaceOptions( options_.getWorkspaceOptions() );
        useRecentReportsCheckBox.setSelected( options_.isUseRecentReports() );
        recentReportsCountField.setLongValue( options_.getRecentlyReportsList() );
        // The count field gets its lower bound of 1 here, not in createRecentReportsPanel.
        recentReportsCountField.setMinimumValue( UNIT_VALUE );
        smartResizeGridStepField.setLongValue( options_.getSmartResizingGridStep() );
        moveDialogKeystrokeEditor.setAccelerator( options_.getMoveDialogToMouseAccelerator() );
        // Any mode other than SELECT_FIRST, null included, selects the filter radio.
        if ( options_.getFieldListContextSearchMode() == ViewSystem.FieldListContextSearchMode.SELECT_FIRST ) {
            selectFirstRadio.setSelected( true );
        }
        else {
            filterRadio.setSelected( true );
        }
        MouseMoveAheadMode mouseMoveAheadMode = options_.getMouseMoveAheadMode();
        // A null or NONE mode leaves the box unchecked; the combo never holds NONE, so that mode
        // is carried only by the checkbox.
        moveMouseCheckBox.setSelected( mouseMoveAheadMode != null && mouseMoveAheadMode != MouseMoveAheadMode.NONE );
        if ( moveMouseCheckBox.isEnabled() )
            mouseMoveAheadCombo.setSelectedItem( mouseMoveAheadMode );
        backspaceJumpCheckBox.setSelected( options_.shouldBackspaceJumpToPrevCell() );
        use24HourClockCheckBox.setSelected( options_.shouldUse24HourClock() );
        fontSettingsEditor.setScale( options_.getFontScale() );
        fontSettingsEditor.setSmoothEdges( options_.isTextAAEnabled() );
        typeAheadSensitivityField.setValue( options_.getTypeAheadSensitivity() );
        // The characters 'c', 'k' and 'm' key the hundred, thousand and million suffix flags, and
        // applyOptions uses the same keys.
        hundredSuffixCheckBox.setSelected( options_.isNumberSuffixEnabled( 'c' ) );
        thousandSuffixCheckBox.setSelected( options_.isNumberSuffixEnabled( 'k' ) );
        millionSuffixCheckBox.setSelected( options_.isNumberSuffixEnabled( 'm' ) );
        // Loaded before the tooltip checkbox is set, because changing that checkbox fires
        // updateFieldToolTipState, which reads this field.
        fieldDescriptionsEnabled_ = options_.isFieldToolTipDescriptionEnabled();
        fieldToolTipDescriptionCheckBox.setSelected( fieldDescriptionsEnabled_ );
        fieldToolTipCheckBox.setSelected( options_.isFieldToolTipEnabled() );
        // Also called directly, since setSelected fires no item event when the tooltip box already
        // had that state.
        updateFieldToolTipState();
    }
    
    /**
     * Writes each control back into the options object in turn, then fires one data-changed
     * notification after all setters.
     */
    public void applyOptions() {
        workspaceOptionsPanel.applyOptions();
        // These two workspace flags get fixed values on every apply, after the workspace panel has
        // applied its own settings.
        options_.setPreserveFileNamesNeeded( false );
        options_.setRemoveFilesFromOldWorkSpace( true );
        options_.setUseRecentReports( useRecentReportsCheckBox.isSelected() );
        options_.setRecentlyReportsList( recentReportsCountField.getLongValue() );
        // The field is set up for whole numbers from 1 to 100, so its long value is narrowed to
        // the int the setter takes.
        options_.setSmartResizingGridStep( (int) smartResizeGridStepField.getLongValue() );
        options_.setMoveDialogToMouseAccelerator( moveDialogKeystrokeEditor.getAccelerator() );
        ViewSystem.FieldListContextSearchMode mode  = selectFirstRadio.isSelected() ? 
            ViewSystem.FieldListContextSearchMode.SELECT_FIRST : 
                ViewSystem.FieldListContextSearchMode.FILTER;
        options_.setFieldListContextSearchMode( mode );
        // An unchecked box stores NONE; otherwise the combo's OK or CANCEL choice is stored.
        options_.setMouseMoveAheadMode( !moveMouseCheckBox.isSelected() ? 
                                            MouseMoveAheadMode.NONE : 
                                            (MouseMoveAheadMode) mouseMoveAheadCombo.getSelectedItem() );
        options_.setBackspaceJumpsToPrevCell( backspaceJumpCheckBox.isSelected() );
        options_.setUse24HourClock( use24HourClockCheckBox.isSelected() );
        double scale = fontSettingsEditor.getScale();
        // The stored scale and the global ViewSystem scale are both compared, so the update runs
        // when either differs. For example, stored 1.0, global 1.0 and spinner 1.25 updates both
        // and notifies the title provider. An unchanged 1.0 skips all three steps.
        if( options_.getFontScale() != scale || ViewSystem.getFontScale() != scale ) {
            options_.setFontScale( scale );
            ViewSystem.setFontScale( scale, true );
            RPTPersistableFrameTitleProvider.getInstance().notifyTitleChanged( null );
        }
        options_.setTypeAheadSensitivity( typeAheadSensitivityField.getValue() );
        options_.setNumberSuffixEnabled( 'c', hundredSuffixCheckBox.isSelected() );
        options_.setNumberSuffixEnabled( 'k', thousandSuffixCheckBox.isSelected() );
        options_.setNumberSuffixEnabled( 'm', millionSuffixCheckBox.isSelected() );
        // Read from the checkbox, which is unchecked while tooltips are off, so in that case
        // descriptions are stored as disabled even if the remembered choice was on.
        options_.setFieldToolTipDescriptionEnabled( fieldToolTipDescriptionCheckBox.isSelected() );
        options_.setFieldToolTipEnabled( fieldToolTipCheckBox.isSelected() );
        options_.setTextAntiAliasingEnabled( fontSettingsEditor.isSmoothEdges() );
        options_.fireDataChanged();
    }
    
    /**
     * Creates the controls and stacks them in a single-column grid. Every child uses gridwidth
     * REMAINDER, so each one gets its own row. The shared constraints object is changed between
     * adds to vary fill and insets per row.
     */
    protected void prepare() {
        setLayout( new GridBagLayout() );

        GridBagConstraints gc = new GridBagConstraints();
        backspaceJumpCheckBox = new JCheckBox( "Jump to previous field when pressing BACKSPACE in an empty field" );
        use24HourClockCheckBox = new JCheckBox( "Use 24-hour clock in time editors" );
        fontSettingsEditor = new FontSettingsEditor();
        typeAheadSensitivityField = new VTypeAheadSensitivity();
        fieldToolTipDescriptionCheckBox = new JCheckBox( "Show field descriptions" );
        // Action events come only from user clicks, not from setSelected, so the programmatic
        // changes in updateFieldToolTipState do not overwrite the remembered choice.
        fieldToolTipDescriptionCheckBox.addActionListener(
            new ActionListener() {
                public void actionPerformed(
                    ActionEvent aActionEvent ) {
                    fieldDescriptionsEnabled_ = fieldToolTipDescriptionCheckBox.isSelected();
                }
            });
        fieldToolTipCheckBox = new JCheckBox( "Show field/column mouse-over tooltips" );
        // Unlike the action listener above, an item listener also fires on programmatic
        // setSelected, so setOptions reaches updateFieldToolTipState too.
        fieldToolTipCheckBox.addItemListener( 
            new ItemListener() {
                public void itemStateChanged(
                    ItemEvent aItemEvent ) {
                    updateFieldToolTipState();
                }
            });
        
        gc.weightx = UNIT_VALUE;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.BASELINE_LEADING;
        gc.gridwidth = GridBagConstraints.REMAINDER;
        add( createWorkspacePanel(), gc );
        gc.fill = GridBagConstraints.HORIZONTAL;
        // Every row after the workspace panel starts with a 5-pixel top and left inset.
        gc.insets.set( 5, 5, 0, 0 );
        add( createRecentReportsPanel(), gc );
        add( createAcceleratorPanel(), gc );
        add( createContextSearchPanel(), gc );
        add( createMouseMovePanel(), gc );
        // The two plain checkboxes keep the left inset but lose the top gap, and use fill NONE so
        // they keep their natural width.
        gc.insets.top = 0;
        gc.fill = GridBagConstraints.NONE;
        add( backspaceJumpCheckBox, gc );
        add( use24HourClockCheckBox, gc );
        gc.fill = GridBagConstraints.HORIZONTAL;
        // The font and type-ahead editors span the full width with no left inset; the left inset
        // goes back to 5 for the suffix row.
        gc.insets.left = 0;
        add( fontSettingsEditor, gc );
        add( typeAheadSensitivityField, gc );
        gc.insets.left = 5;
        add( createNumberSuffixPanel(), gc );
        // Only the last two rows get vertical weight, so they take any spare height and the rows
        // above stay packed at the top.
        gc.weighty = UNIT_VALUE;
        gc.fill = GridBagConstraints.NONE;
        add( fieldToolTipCheckBox, gc );
        // Indents the description checkbox 10 pixels under the tooltip checkbox, then restores the
        // inset for any later rows.
        gc.insets.left += 10;
        add( fieldToolTipDescriptionCheckBox, gc );
        gc.insets.left -= 10;
    }

    private JPanel createWorkspacePanel() {
        workspaceOptionsPanel = new RPTWorkspaceOptionsPanel();
        workspaceOptionsPanel.setBorder( BorderFactory.createTitledBorder( "Workspace" ) );
        return workspaceOptionsPanel;
    }

    /**
     * Builds two rows: the checkbox, the count field and "entries", then a label, the grid-step
     * field and "pixels". gridwidth REMAINDER on each trailing label ends its row, and its weightx
     * of 1 keeps the row's content to the left.
     */
    private JPanel createRecentReportsPanel() {
        JPanel result = new JPanel( new GridBagLayout() );
        GridBagConstraints gc = new GridBagConstraints();
        smartResizeGridStepField = new VNumEditField();
        // Whole numbers only, up to three digits, bounded from 1 to 100.
        smartResizeGridStepField.setAllowNegative( false );
        smartResizeGridStepField.setFractional( false );
        smartResizeGridStepField.setIntegerDigits( 3 );
        smartResizeGridStepField.setMinimumValue( UNIT_VALUE );
        smartResizeGridStepField.setMaximumValue( 100 );
        smartResizeGridStepField.setColumns( 4 );
        useRecentReportsCheckBox = new JCheckBox( "Recently used reports list" );
        // The listener uses recentReportsCountField, which is assigned just below; it runs only on
        // a state change, after construction has finished.
        useRecentReportsCheckBox.addChangeListener(
            new ChangeListener() {
                public void stateChanged( ChangeEvent aChangeEvent ) {
                    recentReportsCountField.setEnabled( useRecentReportsCheckBox.isSelected() );
                }
            });
        recentReportsCountField = new VNumEditField();
        recentReportsCountField.setAllowNegative( false );
        recentReportsCountField.setIntegerDigits( 2 );
        recentReportsCountField.setColumns( 4 );
        // A default of 4 is shown until setOptions replaces it.
        recentReportsCountField.setLongValue( 4 );

        gc.anchor = GridBagConstraints.BASELINE_LEADING;
        result.add( useRecentReportsCheckBox, gc );
        gc.insets.set( 0, 5, 0, 5 );
        result.add( recentReportsCountField, gc );
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = UNIT_VALUE;
        gc.insets.set( 0, 0, 0, 0 );
        result.add( new JLabel( "entries" ), gc );

        // Resets the width and weight left over from the first row so the second row starts with
        // fresh cells.
        gc.weightx = 0;
        gc.gridwidth = 1;
        result.add( new JLabel( "Smart resize grid step" ), gc );
        gc.insets.set( 5, 5, 5, 5 );
        result.add( smartResizeGridStepField, gc );
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = UNIT_VALUE;
        gc.insets.set( 0, 0, 0, 0 );
        result.add( new JLabel( "pixels" ), gc );
        return result;
    }

    private JPanel createAcceleratorPanel() {
        JPanel result = new JPanel( new GridBagLayout() );
        GridBagConstraints gc = new GridBagConstraints();
        
        moveDialogKeystrokeEditor = new VKeystrokeEditorPanel();
        gc.weighty = UNIT_VALUE;
        gc.anchor = GridBagConstraints.WEST;
        result.add( new JLabel( "Accelerator key to move dialog under mouse pointer:" ), gc );
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = UNIT_VALUE;
        gc.insets.left = 5;
        result.add( moveDialogKeystrokeEditor, gc );
        return result;
    }
    
    /**
     * The ButtonGroup makes the two radios exclusive; neither is selected until setOptions picks
     * one.
     */
    private JPanel createContextSearchPanel() {
        JPanel result = new JPanel( new GridBagLayout() );
        GridBagConstraints gc = new GridBagConstraints();
        filterRadio = new JRadioButton( "filter" );
        selectFirstRadio = new JRadioButton( "select first" );
        ButtonGroup group = new ButtonGroup();
        group.add( filterRadio );
        group.add( selectFirstRadio );
        gc.weighty = UNIT_VALUE;
        gc.anchor = GridBagConstraints.BASELINE_LEADING;
        result.add( new JLabel( "Context search mode in field lists:" ), gc );
        gc.insets.left = 5;
        result.add( filterRadio, gc );
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = UNIT_VALUE;
        result.add( selectFirstRadio, gc );
        return result;
    }

    /**
     * The combo offers only OK and CANCEL and starts disabled to match the unchecked box; the
     * listener enables it whenever the box is checked.
     */
    private JPanel createMouseMovePanel() {
        JPanel result = new JPanel( new GridBagLayout() );
        GridBagConstraints gc = new GridBagConstraints();
        moveMouseCheckBox = new JCheckBox( "Move mouse cursor to" );
        moveMouseCheckBox.addChangeListener(
            new ChangeListener() {
                public void stateChanged( ChangeEvent aChangeEvent ) {
                    mouseMoveAheadCombo.setEnabled( moveMouseCheckBox.isSelected() );
                }
            });
        mouseMoveAheadCombo = new VComboBox( new MouseMoveAheadMode[] 
            { MouseMoveAheadMode.OK, MouseMoveAheadMode.CANCEL } );
        mouseMoveAheadCombo.setNullSelectionAllowed( false );
        mouseMoveAheadCombo.setEnabled( false );
        gc.weighty = UNIT_VALUE;
        gc.anchor = GridBagConstraints.BASELINE_LEADING;
        result.add( moveMouseCheckBox, gc );
        gc.insets.set( 0, 5, 0, 5 );
        result.add( mouseMoveAheadCombo, gc );
        gc.gridwidth = GridBagConstraints.REMAINDER;
        gc.weightx = UNIT_VALUE;
        gc.insets.set( 0, 0, 0, 0 );
        result.add( new JLabel( "button automatically" ), gc );
        return result;
    }
    
    private JPanel createNumberSuffixPanel() {
        JPanel result = new JPanel( new GridBagLayout() );
        GridBagConstraints gc = new GridBagConstraints();
        hundredSuffixCheckBox = new JCheckBox( "hundred(c)" );
        thousandSuffixCheckBox = new JCheckBox( "thousand(k)" );
        millionSuffixCheckBox = new JCheckBox( "million(m)" );
        gc.weighty = UNIT_VALUE;
        gc.anchor = GridBagConstraints.BASELINE_LEADING;
        result.add( new JLabel( "Allow qty editor shortcuts for:" ), gc );
        gc.insets.set( 0, 5, 0, 5 );
        result.add( hundredSuffixCheckBox, gc );
        result.add( thousandSuffixCheckBox, gc );
        gc.weightx = UNIT_VALUE;
        gc.insets.right = 0;
        result.add( millionSuffixCheckBox, gc );
        return result;
    }
    
    /**
     * Ties the description checkbox to the tooltip checkbox. Turning tooltips off saves the
     * description state, then unchecks and disables that box. Turning them on re-enables it and
     * restores the saved state. For example, with descriptions on, switching tooltips off saves
     * true and clears the box; switching them back on checks it again.
     */
    private void updateFieldToolTipState() {
        if( fieldToolTipCheckBox.isSelected() ) {
            fieldToolTipDescriptionCheckBox.setEnabled( true );
            fieldToolTipDescriptionCheckBox.setSelected( fieldDescriptionsEnabled_ );
        }
        else {
            fieldDescriptionsEnabled_ = fieldToolTipDescriptionCheckBox.isSelected();
            fieldToolTipDescriptionCheckBox.setSelected( false );
            fieldToolTipDescriptionCheckBox.setEnabled( false );
        }
    }

    /**
     * Edits the font scale and edge smoothing and previews both on a sample label; the scale
     * ranges from 0.1 to 5.0 in steps of 0.05.
     */
    private static class FontSettingsEditor extends JPanel {
        private static final long serialVersionUID = 1L;
		private static double MIN_SCALE = 0.1;
        private static double MAX_SCALE = 5.;
        private static double SCALE_STEP = 0.05;
        /**
         * getScale reports this value, and only the spinner's change listener updates it, so
         * setScale takes effect through that listener.
         */
        private double scale_ = 1.0;
        private AffineTransform transform_;
        private VSpinEdit scaleSpinner;
        private JCheckBox smoothEdgesCheckBox;
        private JLabel sampleLabel;

        private FontSettingsEditor() {
            buildLayout();
        }
        
        private void setScale( double aScale ) {
            scaleSpinner.setValue( aScale );
        }
        
        private double getScale() {
            return scale_;
        }

        private void setSmoothEdges( boolean aState ) {
            smoothEdgesCheckBox.setSelected( aState );
        }
        
        private boolean isSmoothEdges() {
            return smoothEdgesCheckBox.isSelected();
        }
        
        private void buildLayout() {
            setLayout( new GridBagLayout() );
            Border border = BorderFactory.createCompoundBorder(
                    BorderFactory.createTitledBorder( " Font " ),
                    BorderFactory.createEmptyBorder( 0, 5, 5, 5 ) );
            setBorder( border );

            scaleSpinner = new VSpinEdit( true );
            scaleSpinner.setMinValue( MIN_SCALE );
            scaleSpinner.setMaxValue( MAX_SCALE );
            scaleSpinner.setDelta( SCALE_STEP );
            scaleSpinner.setValue( scale_ );
            scaleSpinner.getNumEditor().setColumns( 6 );
            scaleSpinner.addChangeListener(
                new ChangeListener() {
                    public void stateChanged( ChangeEvent aEvent ) {
                        // Copies the spinner value into scale_ and redraws the sample at that
                        // scale.
                        scale_ = scaleSpinner.getValueAsDouble();
                        applyScale( scale_ );
                    }
                });

            smoothEdgesCheckBox = new JCheckBox( "Smooth font edges" );
            smoothEdgesCheckBox.addChangeListener( 
                new ChangeListener() {
                    public void stateChanged( ChangeEvent aEvent ) {
                        // Stores the checkbox state as the label's "enableAA" client property and
                        // repaints the sample.
                        sampleLabel.putClientProperty( 
                            "enableAA", smoothEdgesCheckBox.isSelected() );
                        sampleLabel.repaint();
                    }
                });
            
            // Sizes are measured at the middle scale so the layout does not jump as the scale changes
            sampleLabel = new JLabel( "AaBbCcXxYyZz123 :;,.+-=/%&$" ) {
                private static final long serialVersionUID = 1L;

				public Dimension getPreferredSize() {
                    // The middle scale is (5.0 + 0.1) / 2 = 2.55. The font switches to it only for
                    // this measurement and is then set back to the current scale.
                    applyScale( ( MAX_SCALE + MIN_SCALE ) / 2 );
                    Dimension result = super.getPreferredSize();
                    applyScale( getScale() );
                    return result;
                }
                public Dimension getMinimumSize() {
                    applyScale( ( MAX_SCALE + MIN_SCALE ) / 2 );
                    Dimension result = super.getMinimumSize();
                    applyScale( getScale() );
                    return result;
                }
            };
            sampleLabel.setHorizontalAlignment( SwingConstants.CENTER );
            sampleLabel.setVerticalAlignment( SwingConstants.CENTER );
            sampleLabel.setBorder( LineBorder.createGrayLineBorder() );
            
            // One Insets instance is shared by all three constraints.
            Insets globalInsets = new Insets( 5, 5, 0, 0 );
            JPanel scalePanel = new JPanel();
            scalePanel.setLayout( new BoxLayout( scalePanel, BoxLayout.X_AXIS ) );
            scalePanel.add( new JLabel( "Scale:" ) );
            scalePanel.add( Box.createHorizontalStrut( 5 ) );
            scalePanel.add( scaleSpinner );
            
            add( scalePanel, 
                new GridBagConstraints( 
                    0, 0, 1, 1, 0, 0, 
                    GridBagConstraints.WEST, 
                    GridBagConstraints.NONE, 
                    globalInsets, 
                    0, 0 ) );

            add( smoothEdgesCheckBox, 
                new GridBagConstraints( 
                    0, 1, 1, 1, 0, 0, 
                    GridBagConstraints.WEST, 
                    GridBagConstraints.NONE, 
                    globalInsets, 
                    0, 0 ) );

            // The sample sits in column 1 spanning both rows, with weightx 1 and fill BOTH so it
            // takes the spare width.
            add( sampleLabel, 
                new GridBagConstraints( 
                    1, 0, 1, 2, 1, 0, 
                    GridBagConstraints.WEST, 
                    GridBagConstraints.BOTH, 
                    globalInsets, 
                    0, 0 ) );
            // Must run after sampleLabel exists, because applyScale sets its font; the sample
            // starts at scale 1.0.
            applyScale( scale_ );
        }
        
        /**
         * Derives the font from the base Label.font through a uniform scale transform, so 2.0
         * doubles the glyph size. Each call starts again from the base font, so successive scales
         * do not compound.
         */
        private void applyScale( double aScale ) {
            transform_ = AffineTransform.getScaleInstance( aScale, aScale );
            sampleLabel.setFont( UIManager.getFont( "Label.font" ).deriveFont( transform_ ) );
        }
    }
}
