/*
 * Edits how one field is displayed at one level of a renderer schema: its coloring rule, its value
 * format and its replacement map. init binds the panel to a settings key and a RendererSchema, and
 * update(field, level, levels, fields) loads the field's stored info, trying the level, then
 * "All", then a created default. Choosing a rule type in the combo box swaps in a rule editor,
 * which is built by reflection on first use and then cached. The apply and reset methods write the
 * edited state back into the schema, and every path that writes there calls updater_.dataChanged,
 * so setUpdater must be called before them. The format panel's "stretchable" property decides
 * whether the rule area and the format area share a resizable split pane.
 */
package com.zalrizo.view.renderer.edit;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VSplitPane;
import com.zalrizo.view.renderer.ColoringRule;
import com.zalrizo.view.renderer.ColoringRuleCompareTo;
import com.zalrizo.view.renderer.ColoringRuleEqualTo;
import com.zalrizo.view.renderer.ColoringRuleEqualToOneOf;
import com.zalrizo.view.renderer.ColoringRuleGradient;
import com.zalrizo.view.renderer.ColoringRuleLike;
import com.zalrizo.view.renderer.ColoringRuleNone;
import com.zalrizo.view.renderer.ColoringRuleSameAs;
import com.zalrizo.view.renderer.ColoringRuleWithinRange;
import com.zalrizo.view.renderer.IColoringRule;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.IValueRenderer;
import com.zalrizo.view.renderer.IValueRendererInfo;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ReplacementMap;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.ValueRendererInfo;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.text.Format;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;

/**
 * The rule editors are cached per combo label and shared across fields, so each one is re-prepared
 * when it is shown for a field other than the one it last held.
 */
public class VFieldSettingsPanel extends JPanel {

//
//	Panels and components.
//
	protected VFormatPanel formatPanel = new VFormatPanel();
	protected JButton applyToAllLevelsButton;
	protected JButton resetToDefaultButton;
	protected JButton resetButton;
	/**
	 * Last known "descriptions format" flag of the format panel. The format panel listener
	 * compares against it so that the rule editor is re-prepared only when the flag actually
	 * flips; update() clears it and setRule reloads it.
	 */
	protected boolean isWasDescriptionsFormatSelected_;
	protected JPanel rulePanel_ = new JPanel( new BorderLayout( 5, 5 ) );
	protected JPanel southPanel_ = new JPanel( new BorderLayout( 0, 2 ) );
//
//	Rule panel.
//
	protected VComboBox ruleTypeComboBox = new VComboBox();
	protected JPanel ruleEditorContainer = new JPanel();
	/**
	 * Keyed by the combo label. An editor is created the first time its label is shown and reused
	 * after that, so it keeps its state while the user switches between rule types.
	 */
	protected HashMap<String, VColoringRulePanel> rulePanels_ = new HashMap<String, VColoringRulePanel>();

	private ActionListener doubleClickListener;
//
//	Current data.
//
	protected VColoringRulePanel currentRulePanel;
	/**
	 * Other fields of the same supported type as the current one, not counting default fields. It
	 * is rebuilt in setRule and stays null until setRule first runs.
	 */
	protected ArrayList<String> typeFields_;
//
//	Rule types.
//
	protected static final String NONE_RULE_TYPE = "None";
	protected static final String EQUAL_TO_RULE_TYPE = "Equal to";
	protected static final String COMPARE_TO_RULE_TYPE = "Compare to";
	protected static final String EQUAL_TO_ONE_OF_RULE_TYPE = "Equal to one of";
	protected static final String WITHIN_RANGE_RULE_TYPE = "Within range";
	protected static final String SAME_RULE_AS_TYPE = "Same rule as";
	protected static final String SAME_SETTINGS_AS_TYPE = "Mimic";
	protected static final String GRADIENT_TYPE = "Gradient";

	/**
	 * Appended to getHistoryName() to form the preference key that stores the split pane divider
	 * position.
	 */
	public static final String HISTORY_NAME_POSTFIX_FOR_DIVIDER_LOCATION = "_divider_location";

	protected VSplitPane splitPane_;

	private static final long serialVersionUID = 1L;


	/**
	 * Maps a rule's getName() to its combo label; a name that is not mapped yields a null label in
	 * setRule.
	 */
	static HashMap<String, String> RuleSpecs_ = new HashMap<String, String>();
	/**
	 * Editor class for each label. createRuleEditor instantiates it through Class.newInstance,
	 * which needs an accessible no-argument constructor.
	 */
	static HashMap<String, Class<? extends VColoringRulePanel>> RuleEditorClasses_ = new HashMap<String, Class<? extends VColoringRulePanel>>();
//
//	Settings, renderer schema, etc.
//
	protected IFieldsMetaDataRendererSettings settings_;
	protected IRendererSchema defaultSchema_;
	protected String levelName_;
	protected String fieldName_;
	protected String[] levelNames_;
	protected String[] fieldNames_;
	protected RendererSchema schema_;
	protected boolean multiLevelMode_;
//
//	Notified when the schema has changed.
//
	protected IObjectChangeListener updater_;
//
//	Initialization.
//
	static {

		RuleEditorClasses_.put( NONE_RULE_TYPE, VColoringRuleNonePanel.class );
		RuleEditorClasses_.put( EQUAL_TO_RULE_TYPE, VColoringRuleEqualToPanel.class );
		RuleEditorClasses_.put( COMPARE_TO_RULE_TYPE, VColoringRuleCompareToPanel.class );
		RuleEditorClasses_.put( EQUAL_TO_ONE_OF_RULE_TYPE, VColoringRuleEqualToOneOfPanel.class );
		RuleEditorClasses_.put( WITHIN_RANGE_RULE_TYPE, VColoringRuleWithinRangePanel.class );
		RuleEditorClasses_.put( SAME_RULE_AS_TYPE, VColoringRuleLikePanel.class );
		RuleEditorClasses_.put( SAME_SETTINGS_AS_TYPE, VColoringRuleSameAsPanel.class );
		RuleEditorClasses_.put( GRADIENT_TYPE, VColoringRuleGradientPanel.class );

		RuleSpecs_.put( ColoringRuleNone.SPECIFICATION, NONE_RULE_TYPE );
		RuleSpecs_.put( ColoringRuleEqualTo.SPECIFICATION, EQUAL_TO_RULE_TYPE );
		RuleSpecs_.put( ColoringRuleCompareTo.SPECIFICATION, COMPARE_TO_RULE_TYPE );
		RuleSpecs_.put( ColoringRuleEqualToOneOf.SPECIFICATION, EQUAL_TO_ONE_OF_RULE_TYPE );
		RuleSpecs_.put( ColoringRuleWithinRange.SPECIFICATION, WITHIN_RANGE_RULE_TYPE );
		RuleSpecs_.put( ColoringRuleLike.SPECIFICATION, SAME_RULE_AS_TYPE );
		RuleSpecs_.put( ColoringRuleSameAs.SPECIFICATION, SAME_SETTINGS_AS_TYPE );
		RuleSpecs_.put( ColoringRuleGradient.SPECIFICATION, GRADIENT_TYPE );

	}


	/**
	 * The combo box is filled before preparePanel attaches its action listener, so any selection
	 * made while filling never reaches showRulePanel before init has supplied settings.
	 */
	public VFieldSettingsPanel() {
		initRuleComboBox();
		preparePanel();
	}

	
	public void init( String rendererSettingsKey, RendererSchema rendererSchema, boolean multiLevelMode ) {

		this.settings_ = RendererSystem.getInstance().getFieldsMetaDataRendererSettings( rendererSettingsKey );
		this.schema_ = rendererSchema;
		// getDefaultRendererSchema reads settings_, so this line must follow the assignment above.
		this.defaultSchema_ = getDefaultRendererSchema();
		this.multiLevelMode_ = multiLevelMode;

		// Only editors created so far are re-initialised here; editors created later get init in
		// showRulePanel.
		Iterator it = rulePanels_.values().iterator();
		while ( it.hasNext() )
			((VColoringRulePanel)it.next()).init( settings_, rendererSchema );

		formatPanel.init( settings_, rendererSchema );

		applyToAllLevelsButton.setVisible( multiLevelMode );
		// The "Superset fields" settings key hides Reset to Default.
		resetToDefaultButton.setVisible( !"Superset fields".equals( rendererSettingsKey ) );

	}


	@Override
	public void setEnabled( boolean enabled ) {
		super.setEnabled( enabled );
		// Only the visible editor is toggled; showRulePanel copies isEnabled() onto an editor when
		// it is swapped in.
		if ( currentRulePanel != null ) currentRulePanel.setEnabled( enabled );
		formatPanel.setEnabled( enabled );
		applyToAllLevelsButton.setEnabled( enabled );
		resetToDefaultButton.setEnabled( enabled );
		resetButton.setEnabled( enabled );
	}


	protected void initRuleComboBox() {
		ruleTypeComboBox.setNullSelectionAllowed( false );

		// The item text must match the keys of RuleEditorClasses_, because showRulePanel looks the
		// selected item up directly.
		ruleTypeComboBox.addItem( NONE_RULE_TYPE );
		ruleTypeComboBox.addItem( EQUAL_TO_RULE_TYPE );
		ruleTypeComboBox.addItem( COMPARE_TO_RULE_TYPE );
		ruleTypeComboBox.addItem( EQUAL_TO_ONE_OF_RULE_TYPE );
		ruleTypeComboBox.addItem( WITHIN_RANGE_RULE_TYPE );
		ruleTypeComboBox.addItem( SAME_SETTINGS_AS_TYPE );
		ruleTypeComboBox.addItem( SAME_RULE_AS_TYPE );
		ruleTypeComboBox.addItem( GRADIENT_TYPE );

	}

	
	/**
	 * Builds a header row (separator, label, combo box, separator), a button row under the format
	 * panel, and the container for the rule editor; updateSplitLayout then decides how these are
	 * arranged.
	 */
	protected void preparePanel() {

		setLayout( new BorderLayout( 5, 0 ) );

		ruleEditorContainer.setLayout( new BorderLayout() );

		JPanel rulePanelSuper = new JPanel( new GridBagLayout() );

		rulePanelSuper.add(
					new JSeparator(),
					new GridBagConstraints( 0, 0, 1, 1, 0, 0,
								GridBagConstraints.CENTER, GridBagConstraints.NONE,
								new Insets( 5, 5, 0, 0 ), 5, 0 )
		);
		rulePanelSuper.add(
					new JLabel( "Rule: " ),
					new GridBagConstraints( 1, 0, 1, 1, 0, 0,
								GridBagConstraints.WEST, GridBagConstraints.NONE,
								new Insets( 5, 5, 0, 0 ), 0, 0 )
		);
		rulePanelSuper.add(
					ruleTypeComboBox,
					new GridBagConstraints( 2, 0, 1, 1, 0, 0,
								GridBagConstraints.WEST, GridBagConstraints.NONE,
								new Insets( 5, 0, 0, 0 ), 0, 0 )
		);
		// Weight 1.0 with horizontal fill makes this trailing separator absorb all extra width,
		// keeping the label and combo box at their preferred size.
		rulePanelSuper.add(
					new JSeparator(),
					new GridBagConstraints( 3, 0, 1, 1, 1.0, 0,
								GridBagConstraints.CENTER, GridBagConstraints.HORIZONTAL,
								new Insets( 5, 5, 0, 5 ), 0, 0 )
		);

		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new FlowLayout( FlowLayout.LEFT, 5, 0 ) );

		applyToAllLevelsButton = new JButton( "Apply to All Levels" );
		applyToAllLevelsButton.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent e ) {
				applyRendererInfoToAllLevels();
			}

		});

		resetToDefaultButton = new JButton( "Reset to Default" );
		resetToDefaultButton.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent e ) {
				resetFieldRendererInfo( true );
			}

		});

		resetButton = new JButton( "Reset" );
		resetButton.addActionListener( new ActionListener() {

			public void actionPerformed( ActionEvent e ) {
				resetFieldRendererInfo( false );
			}

		});

		buttonPanel.add( applyToAllLevelsButton );
		buttonPanel.add( resetToDefaultButton );
		buttonPanel.add( resetButton );

		// When showFormatEditor() returns false the format panel is left out of the layout, but it
		// is still initialised and still read by the apply and default-state logic.
		if ( showFormatEditor() )
			southPanel_.add( formatPanel, BorderLayout.CENTER );
		southPanel_.add( buttonPanel, BorderLayout.SOUTH );
		
		rulePanel_.add( rulePanelSuper, BorderLayout.NORTH );
		rulePanel_.add( ruleEditorContainer, BorderLayout.CENTER );

		splitPane_ = new VSplitPane( VSplitPane.VERTICAL_SPLIT );
		splitPane_.setResizeWeight( 1.0d );

		formatPanel.setUpdateDescriptionsListener(
			new IObjectChangeListener() {

				public void dataChanged( boolean isDescriptionsFormatSelected ) {

					// Only a real change of the flag re-prepares the rule editor.
					if ( isDescriptionsFormatSelected != isWasDescriptionsFormatSelected_ ) {
						isWasDescriptionsFormatSelected_ = isDescriptionsFormatSelected;
						prepareUsageValidValues( isWasDescriptionsFormatSelected_ );
					}

				}

			}
		);

		ruleTypeComboBox.addActionListener(
			new ActionListener() {

				public void actionPerformed( ActionEvent e ) {
					ruleTypeComboBox_actionPerformed();
				}

			}
		);

		formatPanel.addPropertyChangeListener( "stretchable", new PropertyChangeListener() {

			public void propertyChange( PropertyChangeEvent evt ) {
				updateSplitLayout( formatPanel.isStretchable() );
			}

		});
		// rulePanel_ has no parent yet, so the condition in updateSplitLayout holds and one of the
		// two layouts is installed.
		updateSplitLayout( formatPanel.isStretchable() );

	}


	private void updateSplitLayout( boolean stretchable ) {

		// The layout is rebuilt only when the wanted mode differs from the current one (component
		// 0 being the split pane) or on the first call.
		if ( stretchable != ( getComponentCount() > 0 && getComponent( 0 ) instanceof JSplitPane ) || rulePanel_.getParent() == null ) {

			if ( stretchable ) {
						
				add( splitPane_, BorderLayout.CENTER );
				splitPane_.setTopComponent( rulePanel_ );
				splitPane_.setBottomComponent( southPanel_ );

				// The stored value is the bottom (format) share. With the default 0.3 the divider
				// is placed at 0.7, giving the rule area 70%.
				double defaultDividerLoc = UserPreferences.getInstance().getDouble( getHistoryName() + HISTORY_NAME_POSTFIX_FOR_DIVIDER_LOCATION, 0.3d );
				splitPane_.setDividerLocation( 1.0d - defaultDividerLoc );
			}
			else {

				// The divider is saved only while the split pane is showing, since its proportion
				// means nothing otherwise. For example, a proportion of 0.6 is stored as 0.4.
				if ( splitPane_.isShowing() ) {
					double dividerLoc = splitPane_.getProportionalDividerLocation();
					UserPreferences.getInstance().putDouble( getHistoryName() + HISTORY_NAME_POSTFIX_FOR_DIVIDER_LOCATION, 1.0d - dividerLoc );
				}					
				remove( splitPane_ );
				add( rulePanel_, BorderLayout.CENTER );
				add( southPanel_, BorderLayout.SOUTH );
			}

			revalidate();
			repaint();
		}
	}

	
	/**
	 * Returns history name for the panel.
	 * @return the history name for the panel
	 */
	protected String getHistoryName() {
		// Uses the runtime class, so each subclass keeps its own divider preference.
		return getClass().getName();
	}


	protected boolean showFormatEditor() {
		return true;
	}

	
	protected ValueRenderer getCurrentRenderer() {
		return getRenderer( levelName_ );
	}


	protected ValueRenderer getGlobalRenderer() {
		// "All" is the level that holds settings shared by every level.
		return getRenderer( "All" );
	}


	protected ValueRenderer getRenderer( String levelName ) {
		// Returns null when there is no schema, the schema is empty, or the level is null.
		return schema_ == null || schema_.isEmpty() || levelName == null ? null : schema_.getRenderer( levelName );
	}

	
	public ValueRendererInfo getRendererFieldInfo() {
		return getRendererFieldInfo( fieldName_ );
	}


	/**
	 * The level's own entry wins, otherwise the "All" entry is used, otherwise null. For example,
	 * if level "L1" has nothing for field x but "All" does, the "All" info is returned.
	 */
	public ValueRendererInfo getRendererFieldInfo( String fieldName ) {
		
		ValueRenderer renderer = getCurrentRenderer();
		ValueRenderer globalRenderer = getGlobalRenderer();
		ValueRendererInfo info = null;

		if ( renderer != null )
			info = renderer.getRendererInfo( fieldName );

		if ( info == null && globalRenderer != null )
			info = globalRenderer.getRendererInfo( fieldName );

		return info;
	}

	
	protected void setRule( IColoringRule rule, ReplacementMap replacementMap ) {

		if ( rule == null )
			rule = RendererFieldsMetaDataUtil.createDefaultRule( settings_.getName(), schema_, fieldName_ );

		int fieldType = RendererFieldsMetaDataUtil.getSupportedType( settings_.getName(), fieldName_ );
		// The chained assignment records the flag both for this call and for the format panel
		// listener.
		boolean usageValidValues = isWasDescriptionsFormatSelected_ = formatPanel.isDescriptionsFormatSelected();
		typeFields_ = new ArrayList<String>();

		// For example, with fields [a, b, c], current field a, b of the same type and c a default
		// field, typeFields_ becomes [b].
		for ( int i = 0; i < fieldNames_.length; i++ )
			
			if ( !fieldNames_[ i ].equals( fieldName_ ) &&
				!RendererFieldsMetaDataUtil.isDefaultField( fieldNames_[ i ] ) &&
				fieldType == RendererFieldsMetaDataUtil.getSupportedType( settings_.getName(), fieldNames_[ i ] ) )
				
				typeFields_.add( fieldNames_[ i ] );

		// A rule name with no entry in RuleSpecs_ gives a null label here.
		String ruleName = rule != null ? RuleSpecs_.get( rule.getName() ) : NONE_RULE_TYPE;

		// The selection reaches showRulePanel through the combo box listener, and that sets
		// currentRulePanel; the lines below work on that editor.
		ruleTypeComboBox.setSelectedItem( ruleName );

		currentRulePanel.setReplacementMap( replacementMap );
		// The last argument tells the editor whether it is starting without a rule.
		currentRulePanel.prepare( fieldName_, typeFields_, usageValidValues, rule == null );
		if ( rule != null )
			currentRulePanel.setRule( rule );

		currentRulePanel.setDefaultSelection();
		
	}


	/**
	 * Clears every cached editor; the format panel and the schema are not touched.
	 */
	public void reset() {
		Iterator it = rulePanels_.values().iterator();
		while ( it.hasNext() )
			((VColoringRulePanel)it.next()).reset();
	}
	
	protected void prepareUsageValidValues( boolean usageValidValues ) {
		currentRulePanel.prepareUsageValidValues( usageValidValues );
	}


	public void update( String fieldName, String levelName, String[] levelNames, String[] fieldNames ) {
		// The arrays are always stored, but the editors reload only when the level or the field
		// changes and the field is not null.
		boolean isUpdateNeeded = !UtilityFunctions.eq( levelName_, levelName ) || !UtilityFunctions.eq( fieldName_, fieldName );
		levelName_ = levelName;
		fieldName_ = fieldName;
		levelNames_ = levelNames;
		fieldNames_ = fieldNames;
		if ( isUpdateNeeded && fieldName_ != null )

			update();
	}

	
	protected void update() {

		// Cleared so that setRule reads the format panel's flag afresh.
		isWasDescriptionsFormatSelected_ = false;
		Format format = null;
		IColoringRule rule = null;
		ReplacementMap replacementMap = null;

		IValueRendererInfo rendererInfo = getRendererFieldInfo();

		if ( rendererInfo == null )
			rendererInfo = RendererFieldsMetaDataUtil.createDefaultRendererInfo( settings_.getName(), schema_, fieldName_ );
		else
			replacementMap = rendererInfo.getReplacementMap();

		if ( rendererInfo != null ) {	
			format = rendererInfo.getFormat();
			rule = rendererInfo.getRule();
		}

		// setRule must come first, because it rebuilds typeFields_, which setFormat passes to the
		// format panel.
		setRule( rule, replacementMap );
		setFormat( format );

	}


	protected void setFormat( Format format ) {
		
		formatPanel.setFormat( format, fieldName_, typeFields_ );

	}


	protected Format getFormat() {
		
		return formatPanel.getFormat();

	}


	public boolean isDefaultState() {

		// Default only when the editor has no replacement map and both the rule editor and the
		// format panel report default state.
		return currentRulePanel.getReplacementMap() == null && currentRulePanel.isDefaultState() && formatPanel.isDefaultState();

	}


	void ruleTypeComboBox_actionPerformed() {
		
		showRulePanel( (String)ruleTypeComboBox.getSelectedItem() );

	}


	protected VColoringRulePanel createRuleEditor( String rendererType ) {

		Class<? extends VColoringRulePanel> editorClass = null;
		
		try {
			editorClass = RuleEditorClasses_.get( rendererType );
			// An unknown label gives a null class; the resulting exception is caught and logged
			// with a null class name, and null is returned.
			return editorClass.newInstance();
		}
		catch ( Exception e ) {
			logEditorCreationError( rendererType, editorClass, e );
			return null;
		}

	}


	protected final void logEditorCreationError( String rendererType, Class<? extends VColoringRulePanel> editorClass, Exception e ) {
		
		GlobalSystem.getLogFacility().error().write( e );
		GlobalSystem.getLogFacility().error().write( "Cannot instantiate coloring rule editor for type \"" +
			rendererType + "\", editor class: " +  editorClass );

	}

	
	protected void showRulePanel( String rendererType ) {

		// Reuses the cached editor; on first use it creates one, caches it, initialises it with
		// the current settings and schema, and attaches the double-click handler.
		currentRulePanel = rulePanels_.get( rendererType );

		if (currentRulePanel == null) {
			currentRulePanel = createRuleEditor( rendererType );
			rulePanels_.put(rendererType, currentRulePanel);
			currentRulePanel.init( settings_, schema_ );

			//add double click handler to current rule panel
			addDoubleClickHandlerToPanel(currentRulePanel);
		}

		ruleEditorContainer.removeAll();
		ruleEditorContainer.add( currentRulePanel, BorderLayout.CENTER );

		ruleEditorContainer.revalidate();
		ruleEditorContainer.repaint();
		currentRulePanel.setEnabled( isEnabled() );

		String currentFieldName = currentRulePanel.getFieldName();

		// A cached editor last prepared for another field, or never prepared, is prepared afresh
		// for the current field as an empty rule.
		if ( currentFieldName == null || !currentFieldName.equals( fieldName_ ) )
			currentRulePanel.prepare( fieldName_, typeFields_, isWasDescriptionsFormatSelected_, true );

		currentRulePanel.setDefaultSelection();

	}


	public void applyFieldRendererInfo() {

		if ( fieldName_ != null ) {

			ValueRenderer current = getCurrentRenderer();

			// A non-default edit is compared with the inherited "All" entry. If they match, the
			// level's own entry is dropped so the level inherits; otherwise the entry is stored
			// when it differs from what is already there. A default state on an existing level
			// renderer goes through reset instead.
			if ( !isDefaultState() ) {

				IValueRenderer global = getGlobalRenderer();
				IValueRendererInfo globalFieldInfo = null;
				ValueRendererInfo currentFieldInfo = null;

				if ( global != null )
					globalFieldInfo = global.getRendererInfo( fieldName_ );

				if ( current != null )
					currentFieldInfo = current.getRendererInfo( fieldName_ );

				ValueRendererInfo newFieldInfo = createFieldRendererInfo();
				
				// For example, if "All" gives field x format F and the user picks F on level "L1",
				// L1's entry for x is removed. The updater is not notified on this path.
				if ( globalFieldInfo != null && newFieldInfo.equals( globalFieldInfo ) ) {
					
					// When the level is "All" both renderers are the same object, and removing the
					// entry would delete the shared setting itself.
					if ( global != null && current != null && global != current )
						current.removeRendererInfo( fieldName_ );

				}
				else
					if ( currentFieldInfo == null || !newFieldInfo.equals( currentFieldInfo ) ) {

						if ( current == null ) {

							//create a current renderer in the current schema with the current level name
							current = new ValueRenderer( settings_.getName(), schema_ );							
							//add it to the current renderer schema
							schema_.setRenderer( levelName_, current );
						
						}
						//add this field info
						current.addRendererInfo( fieldName_, newFieldInfo );	
						//mark that schema has changed
						updater_.dataChanged( true );
					
					}	

			}
			else if ( current != null ) {
				resetFieldRendererInfo( false );
			}
		}

	}


	public void applyRendererInfoToAllLevels() {

		// Current edits are committed first, so the info read below reflects them.
		applyFieldRendererInfo();

		if ( fieldName_ != null ) {
			
			// Read before the loop, because the loop removes the entries this lookup falls back
			// on.
			IValueRendererInfo fieldRendererInfo = getRendererFieldInfo();

			//remove the info from the individual levels, then keep it on the "All" level
			int n = levelNames_.length;
			for ( int i = 0; i < n; i++ )
				if ( levelNames_[ i ] != null ) {

					ValueRenderer renderer = schema_.getRenderer( levelNames_[ i ] );

					if ( renderer != null )
						renderer.removeRendererInfo( fieldName_ );

				}

			ValueRenderer globalRenderer = schema_.getRenderer( "All" );
			
			if ( fieldRendererInfo != null && !isDefaultState() ) {
				
				if ( globalRenderer == null ) {
					globalRenderer = new ValueRenderer( settings_.getName(), schema_ );
					schema_.setRenderer( "All", globalRenderer );
				}

				// A copy is stored rather than the object read at 604.
				globalRenderer.addRendererInfo( fieldName_, fieldRendererInfo.clone() );
				//mark that schema has changed
				updater_.dataChanged( true );

			}
			else {

				if ( globalRenderer != null )
					globalRenderer.removeRendererInfo( fieldName_ );

				// With nothing to share, the "All" entry is removed and the field is reset on the
				// current level.
				resetFieldRendererInfo( false );

			}
		}

	}


	/**
	 * Removes the level's entry and, when a default exists, stores either a copy of it
	 * (isGlobalRenderer true, Reset to Default) or an empty info marked as default state (false,
	 * Reset). It then reloads the editors and notifies the updater; with no default, only the
	 * removal happens.
	 */
	protected void resetFieldRendererInfo( boolean isGlobalRenderer ) {

		if ( fieldName_ != null ) {
			
			ValueRenderer renderer = schema_.getRenderer( levelName_ );

			if ( renderer != null )
				renderer.removeRendererInfo( fieldName_ );

			IValueRendererInfo defaultRendererInfo = getDefaultValueRendererInfo( fieldName_ );

			if ( defaultRendererInfo != null ) {
				
				if ( renderer == null ) {
					renderer = new ValueRenderer( settings_.getName(), schema_ );
					schema_.setRenderer( levelName_, renderer );
				}
				
				if ( isGlobalRenderer )
					renderer.addRendererInfo( fieldName_, defaultRendererInfo.clone() );
				else {
					ValueRendererInfo rendererInfo = new ValueRendererInfo();
					rendererInfo.setDefaultState( true );
					renderer.addRendererInfo( fieldName_, rendererInfo );
				}
			}
			
			update();
			updater_.dataChanged( true );
		}
	}

	
	protected IValueRendererInfo getDefaultValueRendererInfo( String fieldName ) {

		IValueRendererInfo info = null;

		if ( fieldName != null) {
			
			// For a level other than "All" the schema's own "All" entry comes first. For "All"
			// this step is skipped, since that entry is the one being reset.
			if ( !"All".equals( levelName_ ) ) {
				info = getGlobalRenderer() != null ? getGlobalRenderer().getRendererInfo( fieldName ) : null;
			}
			
			// Then the default schema is tried: first its entry for the same level, then its "All"
			// entry.
			if ( info == null && defaultSchema_ != null ) {
				IValueRenderer renderer = defaultSchema_.getRenderers().get( levelName_ );
				
				if ( renderer != null )
					info = renderer.getRendererInfo( fieldName );

				if ( info == null ) {
					IValueRenderer globalRenderer = defaultSchema_.getRenderers().get( "All" );
					
					if ( globalRenderer != null )
						info = globalRenderer.getRendererInfo( fieldName );
				}
			}
		}

		return info;
	}


	protected IRendererSchema getDefaultRendererSchema() {
		
		return settings_.getDefaultRendererSchema();

	}


	public IRendererSchema getRendererSchema() {
		
		return schema_;

	}


	/**
	 * Builds info from the editors and compares it with the inherited info from
	 * getDefaultValueRendererInfo. It is marked configuration-default when both the format and the
	 * rule are either in default state or equal to the inherited ones.
	 */
	protected ValueRendererInfo createFieldRendererInfo() {
		
		IValueRendererInfo globalRendererInfo = getDefaultValueRendererInfo( fieldName_ );
		Format globalFormat = globalRendererInfo != null ? globalRendererInfo.getFormat() : null;
		IColoringRule globalRule = globalRendererInfo != null ? globalRendererInfo.getRule() : null;

		ValueRendererInfo rendererInfo = new ValueRendererInfo();
		boolean defaultFormatState = formatPanel.isDefaultState();
		boolean defaultRuleState = currentRulePanel.isDefaultState();
		Format currentFormat = formatPanel.getFormat();
		ColoringRule currentRule = currentRulePanel.getRule();
		ReplacementMap currentReplacementMap = currentRulePanel.getReplacementMap();
		
		if ( (defaultFormatState || UtilityFunctions.propertiesEqual( currentFormat, globalFormat )) &&
			( defaultRuleState || ( currentRule == null && globalRule == null )|| ( currentRule != null && currentRule.equalsToDefault( globalRule ) ) ) ) {

			rendererInfo.setConfigurationDefaultState( true );
		}

		// A default format is stored as null only when nothing is inherited; if an inherited
		// format exists, the current format is stored even in default state.
		rendererInfo.setFormat( defaultFormatState && globalFormat == null ? null : currentFormat );

		// A default rule with no inherited rule is kept only when no inherited info exists at all
		// and the base settings' field metadata does not list the field; in every other case the
		// rule is stored.
		if ( defaultRuleState && globalRule == null ) {

			if ( globalRendererInfo == null ) {
				IRendererSchema defaultSchema = getDefaultRendererSchema();

				if ( defaultSchema != null ) {
					String settingsKey = defaultSchema.getRendererSettingsKey(); //base settings key
					
					IFieldsMetaDataRendererSettings settings = RendererSystem.getInstance().getFieldsMetaDataRendererSettings( settingsKey );
					
					if ( settings != null && settings.getFieldsMetaData() != null && !settings.getFieldsMetaData().fieldExists( fieldName_ ) ) {
						rendererInfo.setRule( currentRule );
					}
				}
			}
		}
		else
			rendererInfo.setRule( currentRule );

		rendererInfo.setReplacementMap( currentReplacementMap );
		
		return rendererInfo;
	}


	public void setUpdater( IObjectChangeListener updater ) {
		// Needed before apply or reset, because those paths call updater_.dataChanged without a
		// null check.
		updater_ = updater;
	}


	public String[] getVisibleFieldsOrder() {
		// Returns null in this class.
		return null;
	}



	VColoringRulePanel getCurrentRulePanel() {
		return currentRulePanel;
	}

	void setFieldListDoubleClickHandler(ActionListener doubleClickListener) {
		// Kept so showRulePanel can attach it to editors created later; the editor shown now gets
		// it at once.
		this.doubleClickListener = doubleClickListener;
		if (currentRulePanel != null) {
			addDoubleClickHandlerToPanel(currentRulePanel);
		}
	}

	void addDoubleClickHandlerToPanel(VColoringRulePanel panel) {
		if(isDoubleClickHandlerAllowedForPanel(panel))
			panel.addTableDoubleClickListener(doubleClickListener);
	}

	protected boolean isDoubleClickHandlerAllowedForPanel(VColoringRulePanel panel) {
		// Only "Same rule as" and "Mimic" editors take the handler; isInstance also accepts
		// subclasses of those editor classes.
		Class sameRuleLikeClass = (Class) RuleEditorClasses_.get(SAME_RULE_AS_TYPE);
		Class mimicClass = (Class) RuleEditorClasses_.get(SAME_SETTINGS_AS_TYPE);

		return sameRuleLikeClass.isInstance(panel) || mimicClass.isInstance(panel);

	}

}
