package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.tree.IRPTLevelsMetaData;
import com.zalrizo.report.tree.RPTLevelsMetaData;
import com.zalrizo.report.view.util.edit.RPTVDualTablePanel;
import com.zalrizo.report.view.util.edit.RPTVFieldsDualTablePanel;
import com.zalrizo.report.view.util.template.RPTFieldIdentifiersTemplate;
import com.zalrizo.report.view.util.template.RPTLevelIdentifiersTemplate;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.template.CannotConsumeTemplateException;
import com.zalrizo.util.template.ITemplate;
import com.zalrizo.util.template.ITemplateConsumer;
import com.zalrizo.util.template.common.StringsTemplate;
import com.zalrizo.view.FieldToolTipValueProvider;
import com.zalrizo.view.PresentationTableCellRenderer;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.template.selector.ITemplateSelector;
import com.zalrizo.view.template.selector.SelectedTemplateSelector;

import java.awt.Component;
import java.awt.GridLayout;
import java.awt.SystemColor;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableCellRenderer;

/**
 * Top dual table selects and orders levels. Bottom dual table edits the fields of the levels
 * selected in the top target table. levelFieldsMap mirrors the level target table.
 */
public class RPTVTreeLevelsMetaDataEditorPanel extends JPanel {
	
	private static final long serialVersionUID = 1L;

	protected LevelsDualTablePanel levelsPanel_;
	
	protected FieldsDualTablePanel fieldsPanel_;

	/**
	 * Keys follow the row order of the level target table, and each value is a modifiable
	 * ArrayList of field identifiers. getByIndex(row) relies on this order.
	 */
	private OrderedMap levelFieldsMap;
	
	private String metaDataName;
	
	private Object[] allLevels;
	
	private Object[] allFields;
	
	/** Will contain all fields that are included in some, but not all, of the selected levels */ 
	private Object[] partialFields;
	
	/**
	 * Set while tables are filled from code, so the table model listeners do not copy those
	 * changes back into levelFieldsMap.
	 */
	private boolean suppressUpdates = false;
	
	private static final Object[] EMPTY_ARRAY = new Object[0];
	
	
	public RPTVTreeLevelsMetaDataEditorPanel() {
		super();
		prepare();
	}
	

	public RPTVTreeLevelsMetaDataEditorPanel( IRPTLevelsMetaData levelsMetaData,
			Object[] allLevels, Object[] allFields ) {
		super();
		prepare();
		this.setMetaData( levelsMetaData, allLevels, allFields );
	}
	
	
	public void setMetaData( IRPTLevelsMetaData levelsMetaData,	Object[] allLevels, Object[] allFields ) {
		// May show a dialog offering to drop unknown levels and fields. If declined, the metadata
		// is used as given.
		levelsMetaData = this.validateMetaData( levelsMetaData, allLevels, allFields );
		this.metaDataName = levelsMetaData.getName();
		this.allLevels = allLevels;
		this.allFields = allFields;
		Object[] levelIdentifiers = levelsMetaData.getLevelIdentifiers();
		
		// The following instructions on setting data to tables will fire many table changed events. 
		// Since our details are already correct, we use the following field do suppress these events
		this.suppressUpdates = true;
		levelsPanel_.clearSelection();
		// Set the source model (all available levels) to be all levels minus the ones about to be added
		levelsPanel_.setSourceData( UtilityFunctions.excludeFromArray( this.allLevels, levelIdentifiers ) );
		levelsPanel_.setTargetData( levelIdentifiers );
		// Initialize (our invisible) map which keeps the fields for each level
		this.levelFieldsMap = new OrderedMap( 
			PrimeNumbers.getNearestGreaterPrime( levelIdentifiers.length ) );
		// Can't do much with fields, since they are dependent on the selected levels...
		// but we do the initialization of innards
		for ( int i=0; i < levelIdentifiers.length; i++ ) {
			Object[] fieldIdentifiers = levelsMetaData.getFieldIdentifiers( levelIdentifiers[ i ] );
			// Copied into an ArrayList because Arrays.asList is fixed-size, and later edits add
			// and remove fields.
			ArrayList levelFields = new ArrayList( Arrays.asList( fieldIdentifiers ) );
			levelFieldsMap.add( levelIdentifiers[ i ], levelFields );
		}//for
		// Tables are enabled only when there is at least one level to choose from.
		this.setTablesEnabled( allLevels.length > 0 );
		this.suppressUpdates = false;
	}//setMetaData
	
	
	protected void prepare() {
		levelsPanel_ = new LevelsDualTablePanel();
		levelsPanel_.setSourceColumnNames( "Available levels" );
		levelsPanel_.setTargetColumnNames( "Selected levels", "" );
		levelsPanel_.setMultiRowMovement( true );
		levelsPanel_.setBorder( BorderFactory.createEmptyBorder( 0, 0, 5, 0 ) );
		
		fieldsPanel_ = new FieldsDualTablePanel();
		fieldsPanel_.setBorder( BorderFactory.createEmptyBorder( 0, 0, 0, 0 ) );
		
		this.setLayout( new GridLayout( 2, 1 ) );
		this.add( levelsPanel_ );
		this.add( fieldsPanel_ );
		prepareListeners();
		
		// Tables stay disabled until setMetaData supplies levels.
		setTablesEnabled( false );
	}//prepare
	
	
	public void setTablesEnabled( boolean enable ) {
		levelsPanel_.setEnabled( enable );
		fieldsPanel_.setEnabled( enable );
	}//setTablesEnabled
	
	
	protected void prepareListeners() {
		// When levels are selected, fields are populated
		levelsPanel_.addTargetTableSelectionListener( new ListSelectionListener() {
			public void valueChanged( ListSelectionEvent e ) {
				setSelectedLevels( levelsPanel_.getTargetTable().getSelectedRows() );
			}
		});
		// When this multi level metadata changes, metadata of each level is updated
		levelsPanel_.getTargetTable().getModel().addTableModelListener( 
			new TableModelListener() {
				public void tableChanged( TableModelEvent e ) {
					// UPDATE events are ignored here. Reordering is handled by the item-moved
					// listener below.
					switch( e.getType() ) {
						case TableModelEvent.DELETE :
							removeLevelsFromMetaData();
							break;
						case TableModelEvent.INSERT :
							addLevelsToMetaData();
							break;
					}//switch
				}//tableChanged
			}
		);
		// Listen to the level repositioning in the target (used) area
		levelsPanel_.addItemMovedListener( new VDualTablePanel.ItemMovedListener() {
			public void itemMoved( VDualTablePanel.ItemMovedEvent e ) {
				updateLevelsOrder();
			}//itemMoved
		});
		// When fields of a specific level are changed, we change metadata of that level
		fieldsPanel_.getTargetTable().getModel().addTableModelListener( 
			new TableModelListener() {
				public void tableChanged( TableModelEvent e ) {					
					switch ( e.getType() ) {
						case TableModelEvent.DELETE : 
							removeFieldsFromMetaData();
							break;
						// UPDATE is treated like INSERT, so the changed target contents are merged
						// into the selected levels.
						case TableModelEvent.UPDATE :
						case TableModelEvent.INSERT :
							addFieldsToMetaData();
							break;
					}//switch
				}//tableChanged
			}
		);
	}//prepareListener
	
	
	/**
	 * Returns the input unchanged when valid or when the user declines. On Yes, unknown entries
	 * are dropped. Example: levels {A,X} with allLevels {A,B} become {A}. Fields {f,g} with
	 * allFields {f} become {f}.
	 */
	private IRPTLevelsMetaData validateMetaData( IRPTLevelsMetaData levelsMetaData,
				Object[] allLevels, Object[] allFields ) {
		IRPTLevelsMetaData validatedMetaData = levelsMetaData;
		boolean validMetaData = true;
		Object[] levels = levelsMetaData.getLevelIdentifiers();
		String errorMessage = "";
		// Check if all the levels are present in the complete levels array
		if ( ( UtilityFunctions.excludeFromArray( levels, allLevels ) ).length > 0 ) {
			validMetaData = false;
			errorMessage = "Levels metadata contains levels which are not present in groupers metadata.";
		}//if
		// Check if all the fields are present in the complete fields array
		Set fields = new HashSet();
		for ( int i=0; i < levels.length; i++ ) {
			UtilityFunctions.addAll( fields, levelsMetaData.getFieldIdentifiers( levels[ i ] ) );
		}//for
		if ( ( UtilityFunctions.excludeFromArray( fields.toArray(), allFields ) ).length > 0 ) {
			validMetaData = false;
			if ( !"".equals( errorMessage ) ) errorMessage += "\n";
			errorMessage += "Levels metadata contains fields which are not present in fields metadata.";
		}//if
		if ( !validMetaData ) {
			// Check if fixing the situation is desired
			errorMessage += "\nShould it be corrected?";
			String title = "Error";
			if ( JOptionPane.showConfirmDialog( this, errorMessage, title, 
					JOptionPane.YES_NO_OPTION, JOptionPane.ERROR_MESSAGE ) == JOptionPane.YES_OPTION ) {
				// Correct the levels metadata
				Object[] correctedLevels = UtilityFunctions.findIntersectionOfArrays( 
					levelsMetaData.getLevelIdentifiers(), allLevels );
				Object[][] correctedFields = new Object[ correctedLevels.length ][];
				for ( int i=0; i < correctedFields.length; i++ ) {
					correctedFields[ i ] = UtilityFunctions.findIntersectionOfArrays(					 
						levelsMetaData.getFieldIdentifiers( correctedLevels[ i ] ), allFields );
				}//for
				validatedMetaData = new RPTLevelsMetaData( correctedLevels, correctedFields, 
					levelsMetaData.getName() );
			}//if
		}//if
		return validatedMetaData;
	}//validateMetaData
	
	
	/**
	 * Levels come in map order, and each level's fields come in its list order.
	 */
	public IRPTLevelsMetaData getLevelsMetaData() {
		Object[] levelIdentifiers = this.levelFieldsMap.keyArray();
		Object[][] fieldIdentifiers = new Object[ levelIdentifiers.length ][];
		for ( int i=0; i < levelIdentifiers.length; i++ ) {
			fieldIdentifiers[ i ] = getFieldsAt( i );
		}//for
		return new RPTLevelsMetaData( levelIdentifiers, fieldIdentifiers, metaDataName );
	}//getLevelsMetaData
	

	/**
	 * Add all missing levels to metadata map
	 */
	protected void addLevelsToMetaData() {
		// Only levels not yet in the map are added. Each gets an empty field list at the end of
		// the map order.
		if ( !suppressUpdates ) {
			Object[] addedLevels = UtilityFunctions.excludeFromArray( 
				levelsPanel_.getTargetData(), this.levelFieldsMap.keyArray() );
			for ( int i=0; i < addedLevels.length; i++ ) {
				this.levelFieldsMap.add( addedLevels[ i ], new ArrayList() );
			}//for
		}//if
	}//addLevelsToMetaData
	
	
	/**
	 * Add fields to the selected levels metadata
	 */
	protected void addFieldsToMetaData() {
		if ( !suppressUpdates ) {
			Object[] usedLevels = levelsPanel_.getTargetData();
			int[] selection = levelsPanel_.getTargetTable().getSelectedRows();
			Object[] addedFields = fieldsPanel_.getTargetData();
			// Each selected level keeps its previous fields plus all target fields. The LinkedHashSet
			// removes duplicates and keeps target order, followed by remaining previous fields.
			for ( int i=0; i < selection.length; i++ ) {
				// First build a set that will contain current and newly added
				Set uniqueFieldSet = new LinkedHashSet( Arrays.asList( addedFields ) );
				ArrayList currentFields = (ArrayList) this.levelFieldsMap.getByIndex( selection[ i ] );
				uniqueFieldSet.addAll( currentFields );
				levelFieldsMap.put( usedLevels[ selection[ i ] ], new ArrayList( Arrays.asList( uniqueFieldSet.toArray() ) ) );
			}//for
		}//if
	}//addFieldsToMetaData
	
	
	/**
	 * remove all deleted levels from metadata
	 */
	protected void removeLevelsFromMetaData() {
		if ( !suppressUpdates ) {
			Object[] usedLevels = levelsPanel_.getTargetData();
			Object[] removeLevels = UtilityFunctions.excludeFromArray( this.levelFieldsMap.keyArray(), usedLevels ); 
			for ( int i=0; i < removeLevels.length; i++ ) {
				this.levelFieldsMap.remove( removeLevels[ i ] );
			}//for
		}//if
	}//removeLevelsFromMetaData
	
	
	/** 
	 * Remove fields which were deleted from the selected levels metadata 
	 */
	protected void removeFieldsFromMetaData() {
		if ( !suppressUpdates ) {
			Object[] usedLevels = levelsPanel_.getTargetData();
			int[] selection = levelsPanel_.getTargetTable().getSelectedRows();
			// Find the removed fields which are common to all the selected levels
			List fieldsToRemove = Arrays.asList( 
				UtilityFunctions.excludeFromArray( this.getCommonFields( selection ),
					this.fieldsPanel_.getTargetData() ) ); 
			for ( int i=0; i < selection.length; i++ ) {
				String field = (String) usedLevels[ selection[ i ] ];
				ArrayList currentFields = (ArrayList) this.levelFieldsMap.get( field );
				currentFields.removeAll( fieldsToRemove );
			}//for
		}//if
	}//removeFieldsFromMetaData
	
	
	private Object[] getFieldsAt( int index ) {
		return ( (ArrayList) this.levelFieldsMap.getByIndex( index ) ).toArray();
	}//getFieldsAt
	
	
	private Object[] getCommonFields( int[] levelIndices ) {
		// An empty selection yields no common fields.
		if ( levelIndices.length == 0 ) return new Object[ 0 ];
		Object[] commonFields = this.getFieldsAt( levelIndices[ 0 ] );
		for ( int i=1; i < levelIndices.length; i++ ) {
			Object[] levelFields = this.getFieldsAt( levelIndices[ i ] );
			commonFields = UtilityFunctions.findIntersectionOfArrays( commonFields, levelFields );
		}//for
		return commonFields;
	}//getCommonFields
	
	
	private Object[] getUnionFields( int[] levelIndices ) {
		Set fields = new HashSet();
		for ( int i=0; i < levelIndices.length; i++ ) {
			// Colect all fields from levels, put them in a set so as to avoid duplicates
			fields.addAll( (ArrayList) this.levelFieldsMap.getByIndex( levelIndices[ i ] ) );
		}//for
		return fields.toArray();
	}//getUnionFields
	
	
	/**
	 * Updates metadata with new levels order
	 */
	protected void updateLevelsOrder() {
		// Rebuilds the map in target-table order. Levels without an entry get an empty list, and
		// entries for levels no longer shown are dropped.
		OrderedMap newLevelFieldsMap = 
			new OrderedMap( PrimeNumbers.getNearestGreaterPrime( this.levelFieldsMap.size() ) );
		String[] newLevels = levelsPanel_.getTargetData();
		for ( int i=0; i < newLevels.length; i++ ) {
			Object fields = this.levelFieldsMap.get( newLevels[ i ] );
			if ( fields == null ) fields = new ArrayList();
			newLevelFieldsMap.add( newLevels[ i ], fields );
		}//for 
		this.levelFieldsMap = newLevelFieldsMap;
	}//updateLevelsOrder
	
	
	// Updates fields panel to show the correct fields depending on selected levels
	// When more levels are selected, fields contained in all of them are shown as selected,
	// fields contained in only some of them are displayed "inactive"  
	protected void setSelectedLevels( int[] indices ) {		
		// Refilling the field tables must not trigger the add and remove handlers, which would
		// change the selected levels' fields.
		this.suppressUpdates = true;
		this.fieldsPanel_.clearSelection();
		if ( indices.length > 0 ) {
			// Example: L1{a,b} and L2{a,c} with all fields {a,b,c,d} give target {a}, source
			// {b,c,d} and partial {b,c}. The renderer greys the partial fields in the source
			// table.
			Object[] commonFields = getCommonFields( indices );
			Object[] allFields = getUnionFields( indices );
			this.fieldsPanel_.setTargetData( commonFields );
			this.fieldsPanel_.setSourceData( 
				UtilityFunctions.excludeFromArray( this.allFields, commonFields ) );
			this.partialFields = UtilityFunctions.excludeFromArray( allFields, commonFields );
		} else {
			this.fieldsPanel_.setTargetData( EMPTY_ARRAY );
			this.fieldsPanel_.setSourceData( EMPTY_ARRAY );
			this.partialFields = EMPTY_ARRAY;
		}//if
		this.suppressUpdates = false;
	}//setSelectedLevels
	
	
	//--------------------------------- inner classes
	
	class LevelsDualTablePanel extends RPTVDualTablePanel {

		private static final long serialVersionUID = 1L;

		public LevelsDualTablePanel() {
			super( true );
			setTemplateSelectorText( "Levels" );
		}//LevelsDualTablePanel

		public void setEnabled( boolean enable ) {
			// After super.setEnabled, the source and target controls are always set enabled,
			// whatever the flag.
			super.setKeepTableEnabled( true );
			super.setEnabled( enable );
			super.setTargetControlsEnabled( true );
			super.setSourceControlsEnabled( true );
		}//setEnabled


        protected ITemplateConsumer createTemplateConsumer(){
            return new VDualTablePanel.DualTablePanelTemplateConsumer(){
                /** @see ITemplateConsumer#getTemplateType */
                public Object getTemplateType() {
                    return "Levels";
                }//getTemplateType

                /** @see ITemplateConsumer#setTemplate */
                public void setTemplate( ITemplate template ) throws CannotConsumeTemplateException {
                	if ( !( template instanceof RPTLevelIdentifiersTemplate ) ) {
                		throw new CannotConsumeTemplateException( this.getTemplateType(), template.getType() );
                	}//if
                	// Data is applied with updates suppressed. updateLevelsOrder then rebuilds the
                	// map from the table, which drops levels missing from the template and gives
                	// new ones empty field lists.
                	getTargetTable().clearSelection();
    				suppressUpdates = true;
                	this.applyTableData( ( ( StringsTemplate ) template ).getStringArray() );
    				suppressUpdates = false;
    				updateLevelsOrder();
                }//setTemplate

                /** @see ITemplateConsumer#getTemplate */
                public ITemplate getTemplate( Object templateType ) {
                	return new RPTLevelIdentifiersTemplate( this.getStringArray(), templateType );
                }//getTemplate
            };
        }//createTemplateConsumer
        
        
	}//LevelsDualTablePanel
	
	
	class FieldsDualTablePanel extends RPTVFieldsDualTablePanel {
		
		private static final long serialVersionUID = 1L;

		public FieldsDualTablePanel(){
			super();
			setToolTipValueProvider( new FieldToolTipValueProvider(){
				public IFieldsMetaData getFieldsMetaData(){
					IFieldsMetaData m = null;
					// Tooltip metadata is built only when a level is selected. It uses the lowest
					// selected row and is rebuilt from the current map on each call.
					if( !levelsPanel_.getTargetTable().getSelectionModel().isSelectionEmpty() ){
						m = getLevelsMetaData().getFieldsMetaData( 
								levelsPanel_.getTargetData()[ levelsPanel_.getTargetTable().getSelectedRow() ] );
					}
					return m;
				}
			});
		}
		

        /**
         * Creates the template selector used by this panel
         * @see com.zalrizo.view.VDualTablePanel#createTemplateSelector
         */
        protected ITemplateSelector createTemplateSelector() {
            templateSelector_ = new SelectedTemplateSelector( "ReportSpecTemplateSelector" );
            return templateSelector_;
        }//createTemplateSelector

        
        protected ITemplateConsumer createTemplateConsumer(){
            return new VDualTablePanel.DualTablePanelTemplateConsumer(){
                /** @see ITemplateConsumer#getTemplateType */
                public Object getTemplateType() {
                    return "Fields";
                }//getTemplateType

                /** @see ITemplateConsumer#setTemplate */
                public void setTemplate( ITemplate template) throws CannotConsumeTemplateException {
                	if ( !( template instanceof RPTFieldIdentifiersTemplate ) ) {
                		throw new CannotConsumeTemplateException( this.getTemplateType(), template.getType() );
                	}//if
                	getTargetTable().clearSelection();
    				suppressUpdates = true;
                	this.applyTableData( ( ( StringsTemplate ) template ).getStringArray() );
    				suppressUpdates = false;
					// Add must run before remove. Together they merge the template fields into
					// each selected level, then drop common fields absent from the template.
					addFieldsToMetaData();
					removeFieldsFromMetaData();
                }//setTemplate

                /** @see ITemplateConsumer#getTemplate */
                public ITemplate getTemplate( Object templateType ) {
                	return new RPTFieldIdentifiersTemplate( this.getStringArray(), templateType );
                }//getTemplate
            };
        }//createTemplateConsumer
        
        
        /**
         * Overriden in order to render fields that are not commonly selected through the current level selection differently  
         * @see com.zalrizo.view.VDualTablePanel#createNameCellRenderer
         */
        protected TableCellRenderer createNameCellRenderer() {
        	return new PresentationTableCellRenderer() {
	    		public Component getTableCellRendererComponent(
					JTable table, Object value, boolean isSelected,	boolean hasFocus, int row, int column ) {
	    			Component renderer = super.getTableCellRendererComponent(
	    				table, value, isSelected, hasFocus, row, column );
					// If we have to render partial fields differently...
	    			if ( (table == FieldsDualTablePanel.this.getSourceTable()) &&
	    					(partialFields != null) &&
	    						(UtilityFunctions.indexOfInArray( value, partialFields ) != -1) ) {
	    				// Render with the inactive text foreground
	    				renderer.setForeground( SystemColor.textInactiveText );
	    			}//if
	    			return renderer;
	    		}//getTableCellRendererComponent
			};
        }//createNameCellRenderer
        
	}//FieldsDualTablePanel
	
}//RPTVTreeLevelsMetaDataEditorPanel
