/*
 * Provides the abstract settings editor for a table subview nested in a parent multi-page editor,
 * building general, format, column-order, sorting, filter, summary and info pages. The constructor
 * stores the settings owner class and summary metadata table and then runs prepare(), which
 * creates the panels and wires their listeners; initialize() later fills them for one metadata id,
 * and uninitialize() releases what initialize registered. The filter panel and the column-order
 * table keep their auto-filter settings in step through the shared syncingFilters_ guard. Format
 * settings use either a defaults-only panel or a per-field panel; when extra fields exist, a
 * wrapped renderer settings entry is registered under a generated key, and normalizeRendererSchema
 * maps schemas back to the original key. A listener on the main format panel offers to switch the
 * summary schemas to match a newly chosen source schema.
 */
package com.zalrizo.report.view.util.table.edit;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.util.RPTFeaturePolicy;
import com.zalrizo.report.view.util.edit.IRPTSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTAbstractMultiplePageEditor;
import com.zalrizo.report.view.util.edit.RPTInfoPanelEditor;
import com.zalrizo.report.view.util.edit.RPTNestedSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTSubViewEditor;
import com.zalrizo.report.view.util.edit.RPTVFilterEditorPanel;
import com.zalrizo.report.view.util.renderers.RPTVDefaultFormatsEditorPanel;
import com.zalrizo.report.view.util.table.IRPTRowGroupingSummaryInfo;
import com.zalrizo.report.view.util.table.IRPTSummaryInfo;
import com.zalrizo.report.view.util.table.RPTRegularSummaryInfo;
import com.zalrizo.report.view.util.table.RPTRowGroupingSummaryInfo;
import com.zalrizo.report.view.util.table.RPTSummaryInfo;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.ObjectCounterMap;
import com.zalrizo.view.VDualTablePanel;
import com.zalrizo.view.VSortedTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.record.tablesummary.metadata.ISummaryMetaDataTable;
import com.zalrizo.view.renderer.IFieldsMetaDataRendererSettings;
import com.zalrizo.view.renderer.IRendererSchema;
import com.zalrizo.view.renderer.RendererSchema;
import com.zalrizo.view.renderer.RendererSettingsWrapper;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.ValueRenderer;
import com.zalrizo.view.renderer.ValueRendererInfo;
import com.zalrizo.view.renderer.edit.VConfigRendererPanel;
import com.zalrizo.view.renderer.edit.VFieldSettingsPanel;
import com.zalrizo.view.renderer.edit.VSelectionConfigRendererPanel;
import com.zalrizo.view.renderer.permission.DefaultFormatsUsagePermission;
import com.zalrizo.view.table.autofilter.IAutoFilterableEventListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

public abstract class RPTTableNestedSubViewEditor extends RPTNestedSubViewEditor{

	/**
	 * ID of the general settings page.
	 */
	public static final String GENERAL_PAGE_ID = "General";

	/**
	 * Full ID of the general settings page.
	 */
	public static final String GENERAL_PAGE_FULL_ID = GENERAL_PAGE_ID;

	/**
	 * ID of the format page.
	 */
	public static final String FORMAT_PAGE_ID = "Format";

	/**
	 * Full ID of the format page.
	 */
	public static final String FORMAT_PAGE_FULL_ID = FORMAT_PAGE_ID;

	/**
	 * ID of the column order page.
	 */
	public static final String COLUMN_ORDER_PAGE_ID = "Field Order";

	/**
	 * Full ID of the column order page.
	 */
	public static final String COLUMN_ORDER_PAGE_FULL_ID = COLUMN_ORDER_PAGE_ID;

	/**
	 * ID of the sorting order page.
	 */
	public static final String SORTING_ORDER_PAGE_ID = "Sorting";

	/**
	 * Full ID of the sorting order page.
	 */
	public static final String SORTING_ORDER_PAGE_FULL_ID = SORTING_ORDER_PAGE_ID;

	private RPTVGeneralTableInfoEditorPanel generalInfoEditorPanel_;

	private RPTVDefaultFormatsEditorPanel defaultFormatsEditorPanel_;

	private JPanel formatPageContainer_;
	
	private VSelectionConfigRendererPanel formatEditorPanel_;

	/**
	 * Read once when the editor is built; when true and there are no extra fields, the format page
	 * shows the defaults-only panel instead of the per-field editor, which also changes what
	 * getRendererSchema, activation and format initialization do.
	 */
	private boolean alwaysUseDefaults_ = DefaultFormatsUsagePermission
			.isAlwaysUseFormatDefaults();
    
    /**
     * Set to the original key (the metadata id as text) in initialize() and replaced by a
     * generated key when extra fields exist; uninitialize() uses it to find and unregister that
     * generated entry.
     */
    private String rendererSettingsKey_;

	private Class<? extends IRPTViewSpec> settingsOwnerClass_;
    
	private RPTVColumnOrderEditorPanel columnOrderEditorPanel_;
    
    /**
     * Set by column-order edits made after initialization and cleared at the start of each
     * column-order initialization; reported by shouldUpdateStructure().
     */
    private boolean updateStructure_;
	
	private RPTVColumnsSortingOrderEditorPanel sortingOrderEditorPanel_;
    
    private RPTSummaryEditorPageSet summaryPages_;
    
	private ISummaryMetaDataTable summaryMetaDataTable_;
    
    private RPTInfoPanelEditor infoEditorPanel_;
	
    /**
     * Guard for the two-way auto-filter sync between the filter panel and the column-order panel:
     * while one side pushes its settings to the other, the event this causes on the other side is
     * ignored instead of being pushed back again.
     */
    private boolean syncingFilters_;
    /**
     * False while the superclass constructor and the field initializers run; prepare() does
     * nothing until the constructor sets it.
     */
    private boolean initialized_;
    /**
     * False during initialize(), so column-order events caused by filling the panels neither flag
     * a structure update nor copy filter settings back to the filter panel.
     */
    private boolean columnOrderReady_;
    private SourceSchemaNameListener sourceSchemaNameListener_;
    /**
     * True while the format page container swaps its panel, so ConfigEditorPanel.fieldChanged
     * ignores the field changes this causes.
     */
    private boolean updatingFormatPanel_;
	
    public RPTTableNestedSubViewEditor(RPTSubViewEditor parent, Class<? extends IRPTViewSpec> settingsOwnerClass, ISummaryMetaDataTable summaryMetaDataTable){
		super(parent);
        
        settingsOwnerClass_ = settingsOwnerClass;
        summaryMetaDataTable_ = summaryMetaDataTable;
        
        // prepare() returns early until this flag is set, so its body runs only once
        // settingsOwnerClass_ and summaryMetaDataTable_ are assigned; isSummaryPresent() inside
        // prepare depends on the latter.
        initialized_ = true;
		
        prepare(); 
    }
    
    
    /**
     * Determines whether the subview needs to be updated entirely when settings are applied.
     */
    @Override
    public boolean shouldUpdateStructure(){
        return updateStructure_;
    }
    
    /**
     * Sets whether the subview needs to be updated entirely when settings are applied.
     */
    protected void setShouldUpdateStructure(boolean value){
        updateStructure_ = value;
    }
    
	@Override
    protected RPTVFilterEditorPanel createFilterEditorPanel(){
        RPTVFilterEditorPanel filterEditorPanel = 
			new RPTVFilterEditorPanel(true, true, true);

		filterEditorPanel.setBorder(BorderFactory.createEmptyBorder());

		return filterEditorPanel;
    }
    
    /**
     * Creates the general info editor panel.
     *
     * @return
     *      The general info editor panel.
     */
    protected RPTVGeneralTableInfoEditorPanel createGeneralInfoEditorPanel(){
        return new RPTVGeneralTableInfoEditorPanel();
    }
	
	/**
	 * Creates the default formats editor panel.
	 *
	 * @return
	 *		The default formats editor panel.
	 */
	protected RPTVDefaultFormatsEditorPanel createDefaultFormatsEditorPanel(){
		return new RPTVDefaultFormatsEditorPanel();
	}
    
    /**
     * Creates the format editor panel.
     *
     * @return
     *      The format editor panel.
     */
    protected abstract FormatEditorPanel createFormatEditorPanel();

	/**
	 * Creates summary format editor panel.
	 *
	 * @return Summary format editor panel.
	 */
    protected abstract VSelectionConfigRendererPanel createSummaryFormatEditorPanel();
	
	
    /**
     * Creates the column order editor panel.
     *
     * @return
     *      The column order editor panel.
     */
    protected RPTVColumnOrderEditorPanel createColumnOrderEditorPanel(){
		return new RPTVColumnOrderEditorPanel();
	}
	
	/**
	 * Creates the sorting order editor panel.
	 *
	 * @return
	 *		The sorting order editor panel.
	 */
	protected RPTVColumnsSortingOrderEditorPanel createColumnsSortingOrderEditorPanel(){
		// The subclass reaches the protected sortTablePanel_ after the base prepare() has built
		// it, so the sort table shows the same tool tips as the rest of this editor.
		return new RPTVColumnsSortingOrderEditorPanel(){
			private static final long serialVersionUID = 1L;

			@Override
			protected void prepare(){
				super.prepare();
				sortTablePanel_.setToolTipValueProvider(
					RPTTableNestedSubViewEditor.this.getToolTipValueProvider());
			}

		};
	}
    
    protected RPTSummaryEditorPageSet createSummaryPages(){
        return new RPTSummaryEditorPageSet(getParentEditor()){
            @Override
            protected RendererSchema normalizeRendererSchema(RendererSchema rendererSchema){
                // The summary page set normalizes through this editor: when the schema's settings
                // key resolves to a RendererSettingsWrapper, as registered by initialize() for
                // extra fields, the schema is re-keyed to the wrapper's source name with no
                // summary id, so only its "All" renderer is carried over. Any other schema,
                // including null, is returned unchanged.
                String originalSettingsKey = 
					RPTTableNestedSubViewEditor.this
						.getOriginalRendererSettingsKey();

                IFieldsMetaDataRendererSettings fieldsMetaDataRendererSettings =
                    (rendererSchema != null)
						? RendererSystem.getInstance()
							.getFieldsMetaDataRendererSettings(rendererSchema
							.getRendererSettingsKey()) : null;
                
                if(fieldsMetaDataRendererSettings instanceof RendererSettingsWrapper){
                    String originalSourceName = 
						((RendererSettingsWrapper) fieldsMetaDataRendererSettings)
							.getSourceName();
                    
                    rendererSchema =
				        RPTTableNestedSubViewEditor.this.normalizeRendererSchema(
							rendererSchema, originalSourceName, null);
                }
                
                return rendererSchema;                
            }
            
            @Override
            protected ISummaryMetaDataTable getSummaryMetaDataTable(){
                return RPTTableNestedSubViewEditor.this.getSummaryMetaDataTable();
            }
            
            @Override
            protected Object getSummaryMetaDataIdentifier(){
                return RPTTableNestedSubViewEditor.this.getSummaryMetaDataId();
            }
            
            @Override
            protected String generateUniqueRendererSettingsKey(
				Object identifier){

                return RPTTableNestedSubViewEditor.this
					.generateUniqueRendererSettingsKey(identifier);
            }


			/**
			 * Creates summary format editor panel.
			 *
			 * @return Summary format editor panel.
			 */
			@Override
			protected VSelectionConfigRendererPanel createFormatEditorPanel(){
				return RPTTableNestedSubViewEditor.this
					.createSummaryFormatEditorPanel();
			}
        };
    }
    
    @Override
    protected void registerLastPages(){
        // Summary pages exist only when a summary metadata table was supplied; the other methods
        // here reach getSummaryPages() only behind isSummaryPresent() or through the listener
        // created under the same condition.
        if(isSummaryPresent())
		summaryPages_ = createSummaryPages();
        infoEditorPanel_ = createInfoPanelEditor(getParentEditor());
    }
	
	/**
	 * Creates the info panel editor.
	 */
	protected RPTInfoPanelEditor createInfoPanelEditor(
		RPTAbstractMultiplePageEditor parentEditor){
		return new RPTInfoPanelEditor(parentEditor);
	}
    
    @Override
    protected void prepare(){
        if(!initialized_)
            return;
            
        super.prepare();
	
		// Pushes filter-panel changes to the column-order panel; the guard stops the target table
		// listener below from echoing them straight back.
		getFilterEditorPanel().addAutoFilterSettingsListener(
			new IAutoFilterableEventListener(){
				@Override
				public void autoFilterRemoved(){
				}
				
				@Override
				public void autoFilterChanged(){
					if(getColumnOrderEditorPanel() != null && !syncingFilters_){
						boolean wasSyncing = syncingFilters_;
						syncingFilters_ = true;
						
						getColumnOrderEditorPanel().setAutoFilterSettings(
							getFilterEditorPanel().getAutoFilterSettings());
							
						syncingFilters_ = wasSyncing;
					}
				}
			});
	
        generalInfoEditorPanel_ = createGeneralInfoEditorPanel();
        formatEditorPanel_ = createFormatEditorPanel();
        // Per-field format editing is single-level here; the nested FieldSettingsPanel also forces
        // grouping off.
        getFormatEditorPanel().setMultiLevelMode(false);

        formatPageContainer_ = new JPanel(new BorderLayout());

        // The schema listener only serves to update summary schemas, so it is created only when a
        // summary exists; it stays disabled until initFormatEditorPanel enables it.
        if(isSummaryPresent()){
            sourceSchemaNameListener_ = new SourceSchemaNameListener();
            getFormatEditorPanel().addSourceSchemaListener(
				sourceSchemaNameListener_);
        }
		
        columnOrderEditorPanel_ = createColumnOrderEditorPanel();
        
        if(getColumnOrderEditorPanel() != null){
            getColumnOrderEditorPanel().getFieldListEditor().setToolTipValueProvider(
                getToolTipValueProvider());
				
			// Any action in the field lists after initialization means the subview's columns
			// changed, so applying settings must rebuild its structure.
			getColumnOrderEditorPanel().getFieldListEditor().addDualTableListener(
				new VDualTablePanel.DualTableListener(){
					@Override
					public void actionPerformed(VDualTablePanel.DualTableActionEvent e){
						if(isColumnOrderPrepared()){
							updateStructure_ = true;
						}
					}
				});
				
			
			// Reverse direction of the sync: changes in the column-order target table copy that
			// panel's auto-filter settings to the filter panel, skipped during initialize() and
			// while a filter-panel push is in progress.
			getColumnOrderEditorPanel().getFieldListEditor().getTargetTable()
				.addTableModelListener(
					new TableModelListener(){
						@Override
						public void tableChanged(TableModelEvent e){
							if(isColumnOrderPrepared() && !syncingFilters_){
								boolean wasSyncing = syncingFilters_;
								syncingFilters_ = true;
								
								getFilterEditorPanel().setAutoFilterSettings(
									getColumnOrderEditorPanel().
									getAutoFilterSettings());
									
								syncingFilters_ = wasSyncing;
							}
						}
					});
							
        }
					
        sortingOrderEditorPanel_ = createColumnsSortingOrderEditorPanel();
    }
    
    protected RPTVGeneralTableInfoEditorPanel getGeneralInfoEditorPanel(){
        return generalInfoEditorPanel_;
    }
    
	protected RPTVDefaultFormatsEditorPanel getDefaultFormatsEditorPanel(){
		return defaultFormatsEditorPanel_;
	}
    
	protected VSelectionConfigRendererPanel getFormatEditorPanel(){
		return formatEditorPanel_;
	}
	
	protected JPanel getFormatPageContainer(){
		return formatPageContainer_;
	}
	
	protected RPTVColumnOrderEditorPanel getColumnOrderEditorPanel(){
		return columnOrderEditorPanel_;
	}
	
	protected RPTVColumnsSortingOrderEditorPanel getSortingOrderEditorPanel(){
		return sortingOrderEditorPanel_;
	}
    
    protected RPTSummaryEditorPageSet getSummaryPages(){
        return summaryPages_;
    }
    
    protected RPTInfoPanelEditor getInfoEditorPanel(){
        return infoEditorPanel_;
    }
    
	protected boolean alwaysUseFormatDefaults(){
		return alwaysUseDefaults_;
	}
	
    protected boolean isColumnOrderPrepared(){
        return columnOrderReady_;
    }
    
    protected void setColumnOrderPrepared(boolean value){
        columnOrderReady_ = value;
    }
	
	/**
	 * Initializes the default format editor panel.
	 */
	 protected void initDefaultFormatEditorPanel(){
		// The defaults panel is only created in initialize(), so in defaults-only mode this must
		// not run before initialize().
		defaultFormatsEditorPanel_.setRendererSettingsKey(
			getRendererSettingsKey());
	 }
	
    /**
	 * Initializes formatEditorPanel_.
	 */
    protected void initFormatEditorPanel(IRPTSubViewEditor.IEditorInitializationParameters initParameters,
				IRendererSchema defaultRendererSchema){

        // Disabling the listener first keeps schema changes made while loading from prompting the
        // user about summary schemas; it is re-enabled only on the per-field path, so it stays off
        // in defaults-only mode.
        if(sourceSchemaNameListener_ != null)
            sourceSchemaNameListener_.setEnabled(false);

        if(alwaysUseFormatDefaults() && getExtraFieldIds().length == 0)
			initDefaultFormatEditorPanel();
        else{
		    // With defaults forced but extra fields present, only the extra fields get per-field
		    // formats; otherwise every available field does.
		    String[] availableFieldIds = alwaysUseFormatDefaults()
				? getExtraFieldIds() : getAvailableFieldIds();

            initFormatEditorPanel(defaultRendererSchema, availableFieldIds);
            if(sourceSchemaNameListener_ != null)
                sourceSchemaNameListener_.setEnabled(true);
        }

	}
	
	protected abstract void initFormatEditorPanel(
		IRendererSchema defaultRendererSchema, String[] fieldIds);
	
	@Override
    protected void initialize(IRPTSubViewEditor.IEditorInitializationParameters initParameters){
		// Cleared first and set again as the last step, so listeners treat everything in between
		// as loading rather than user edits.
		setColumnOrderPrepared(false);
		 initFilterEditorPanel(initParameters);
		 
		JPanel formatEditorPanel = getFormatEditorPanel();
		
		// Defaults-only mode shows the defaults panel instead, created on first use and reused on
		// later initializations.
		if(getExtraFieldIds().length == 0 && alwaysUseFormatDefaults()){
			if(defaultFormatsEditorPanel_ == null)
				defaultFormatsEditorPanel_ = createDefaultFormatsEditorPanel();
			
			formatEditorPanel = defaultFormatsEditorPanel_;
		}
		
		// The flag is reset in finally so a failure while swapping panels cannot leave field
		// changes suppressed.
		try{
			updatingFormatPanel_ = true;
			
			getFormatPageContainer().removeAll();
			getFormatPageContainer().add(formatEditorPanel);
		}
		finally{
			updatingFormatPanel_ = false;
		}
				
		setRendererSettingsKey(getOriginalRendererSettingsKey());
		
		// Extra fields need their own metadata: a RendererSettingsWrapper built from the original
		// key and these fields' metadata is registered under a fresh key such as "###Orders2", and
		// that key becomes the current one. uninitialize() unregisters it.
		if(getExtraFieldIds().length > 0){
			String rendererSettingsKey = generateUniqueRendererSettingsKey(  
						getMetaDataId());
			
			RendererSystem.getInstance().registerFieldsMetaData(rendererSettingsKey,
						new RendererSettingsWrapper(getRendererSettingsKey(), 
							initParameters.getFieldsMetaData(), rendererSettingsKey));
			
			setRendererSettingsKey(rendererSettingsKey);		
		}
		 
		if(getColumnOrderEditorPanel() != null){
            // Reset for each initialization; the dual-table listener can set it again only after
            // setColumnOrderPrepared(true) at the end.
            updateStructure_ = false;
			getColumnOrderEditorPanel().initialize(initParameters.getAvailableFieldIds(),
				initParameters.getUnavailableFieldIds());
				
			getColumnOrderEditorPanel().setIconProvider(
				initParameters.getItemIconProvider());
		}
		
		if(getSortingOrderEditorPanel() != null)
			getSortingOrderEditorPanel().initialize(
				getFieldsMetaData().getAllFieldIds());
		
		initInfoPanelEditor(initParameters);

		setColumnOrderPrepared(true); 
    }
    
    
    /**
     * Initializes the info panel editor.
     *
     * @param initParameters
     *      Initialization parameters.
     */
    protected void initInfoPanelEditor(IRPTSubViewEditor.IEditorInitializationParameters initParameters){
        // The info panel lists the available fields minus the extra fields and uses the original
        // key, not the generated one.
        getInfoEditorPanel().initialize(
            UtilityFunctions.excludeFromArray(getAvailableFieldIds(), getExtraFieldIds()),
            getOriginalRendererSettingsKey());
    }
            
	@Override
    protected void installInitialTemplateConsumerProperties(){
        getTemplateConsumer().setProperty("settingsOwnerViewSpecClass", getSettingsOwnerClass());
        getTemplateConsumer().setProperty("summaryMetaDataTable", getSummaryMetaDataTable());
    }
    
	@Override
    protected void uninitialize(){
		// Only an entry this editor registered is removed: extra fields must exist and the current
		// key must resolve to a RendererSettingsWrapper, so settings stored under the original key
		// are left alone.
		if(getExtraFieldIds() != null && getExtraFieldIds().length > 0 &&
			RendererSystem.getInstance().getFieldsMetaDataRendererSettings(
				getRendererSettingsKey()) instanceof RendererSettingsWrapper){

			RendererSystem.getInstance().unregisterFieldsMetaData(
				getRendererSettingsKey());
		}
        
        if(isSummaryPresent())
		    getSummaryPages().uninitialize();
    }
	
	@Override
    protected void activatePageComponents(Component pageComponent, IRPTEditorActivationParameters activationParameters){
		super.activatePageComponents(pageComponent, activationParameters);

		// A "field" parameter selects that field on whichever pages can show it.
		final Object field = activationParameters.getParameterValue("field");
		
        if(field != null){
			if(getColumnOrderEditorPanel() != null){
				getColumnOrderEditorPanel().setSelectedColumn(field.toString());

				// Focus is deferred with invokeLater so it runs after the current activation
				// finishes, and only when the source table has rows, placing the lead cell at row
				// 0, column 0.
				Runnable runnable =
					new Runnable(){
						@Override
						public void run(){
							VSortedTable table = getColumnOrderEditorPanel().getFieldListEditor().
								getSourceTable();
								
							if(table.getRowCount() > 0){
								table.requestFocusInWindow();
								table.setLeadCell(0, 0);
							}
						}
					};

		        SwingUtilities.invokeLater(runnable);
			}
			
            // The per-field format panel is used only when it is active (not defaults-only, or
            // extra fields exist) and the format page is the one being activated; any other page
            // with a field is passed to the summary pages, if present.
            if((!alwaysUseFormatDefaults() || getExtraFieldIds().length > 0) &&
				pageComponent == getFormatPageContainer()){

                getFormatEditorPanel().setCurrentField(field.toString());
                getFormatEditorPanel().requestFocusToFieldsTable();
            }
            else{
                if(isSummaryPresent()){
                    getSummaryPages().selectFieldFormat(pageComponent, field);
                }
            }
        }
    }
	
	protected Object[] getDefaultActivationPath(){
		return new String[]{GENERAL_PAGE_ID};
	}
	
	@Override
    protected Object[] getActivationPath(IRPTEditorActivationParameters activationParameters){
		// A path from the superclass wins; otherwise the parameters are checked in a fixed order.
		Object[] path = super.getActivationPath(activationParameters);
		
		if(path != null)
			return path;
		
		Object field = activationParameters.getParameterValue("field");
		Object summary = activationParameters.getParameterValue("summary");
		
		// Without a summary parameter: field leads to Format, else filtering to Filter, else
		// infoPanel to the info panel path, else tabPanel to an empty path; anything else falls
		// through to the General page.
		if(summary == null){
			if(field != null)
				return new String[]{FORMAT_PAGE_ID};
			else if(activationParameters.getParameterValue("filtering") != null)
				return new String[]{"Filter"};
			if(activationParameters.getParameterValue("infoPanel") != null)
				return RPTInfoPanelEditor.DEFAULT_ACTIVATION_PATH;
			else if(activationParameters.getParameterValue("tabPanel") != null)
				return new String[]{};
		}
		else{
			// With a summary parameter the summary page set picks the path for the field; without
			// summary pages the General page is used.
			if(isSummaryPresent())
				return getSummaryPages().getActivationPath(field, false);
		}

		return getDefaultActivationPath();
	}

    @Override
    protected void refreshPages(Object metaDataId, RPTFeaturePolicy featurePolicy){
        super.refreshPages(metaDataId, featurePolicy);
        
        // disable summary pages when there is no summary metadata or the summary feature is disabled
        if(isSummaryPresent() && (getSummaryMetaDataTable().getSummaryMetaDataId(metaDataId) == null || (featurePolicy != null && !featurePolicy.isEnabled("summary", true))))
            getSummaryPages().disableSummaryPages();
    }
	
	/**
	 * Gets the class of the settings owner.
	 *
	 * @return
	 *		The class of the settings owner.
	 */
	protected Class<? extends IRPTViewSpec> getSettingsOwnerClass(){
		return settingsOwnerClass_;
	}
	
	/**
	 * Determines whether a summary is present.
	 *
	 * @return
	 *		true if a summary metadata table is set.
	 */
	protected boolean isSummaryPresent(){
		return getSummaryMetaDataTable() != null;
	}
	
	/**
	 * Gets the summary metadata table.
	 *
	 * @return
	 *		The summary metadata table.
	 */
	protected ISummaryMetaDataTable getSummaryMetaDataTable(){
		return summaryMetaDataTable_;
	}
	
	/**
	 * Gets the summary metadata identifier.
	 *
	 * @return
	 *		The summary metadata identifier.
	 */
	protected Object getSummaryMetaDataId(){
        // Asks the summary table for the entry of the current metadata id; a null or empty result
        // falls back to the value the subclass reads from the original settings.
        Object summaryMetaDataId = null;
        
        ISummaryMetaDataTable summaryMetaDataTable = getSummaryMetaDataTable();
        
        if(summaryMetaDataTable != null)
            summaryMetaDataId = summaryMetaDataTable.getSummaryMetaDataId(getMetaDataId());
        
        if(summaryMetaDataId == null || summaryMetaDataId.toString().length() == 0)
            summaryMetaDataId = getSummaryMetaDataIdFromOriginalSettings();
        
        return summaryMetaDataId;
    }
    
    /**
     * Gets the summary metadata identifier from the original renderer settings.
     */
    protected abstract Object getSummaryMetaDataIdFromOriginalSettings();
    
    /**
     * Generates a unique renderer settings key.
     */
    protected String generateUniqueRendererSettingsKey(Object metaDataId){
        // For metaDataId "Orders" and a counter value of 3 returned by modify, the key is
        // "###Orders3"; the per-id counter is modified by 1 on each call, so repeated calls for
        // one id give distinct keys.
        String rendererSettingsKey = "###".concat(metaDataId.toString().concat(
            String.valueOf(getRendererSettingsCounters().modify(metaDataId, 1))));
        
        return rendererSettingsKey;
    }

	/**
	 * Gets the original renderer settings key.
	 *
	 * @return
	 *		The original renderer settings key.
	 */
	protected String getOriginalRendererSettingsKey(){
		// The metadata id as text; getMetaDataId() must not be null here.
		return getMetaDataId().toString();
	}
	
    /**
     * Gets the original summary renderer settings key.
     */
	protected String getOriginalSummaryRendererSettingsKey(){
		return (getSummaryMetaDataId() != null)
			? getSummaryMetaDataId().toString() : null;
	}
    
    /**
     * Gets the renderer settings key.
     */
    protected String getRendererSettingsKey(){
        return rendererSettingsKey_;
    }
    
    protected void setRendererSettingsKey(String key){
        rendererSettingsKey_ = key;
    }
    
    protected abstract ObjectCounterMap<Object> getRendererSettingsCounters();
	
	/**
	 * Gets the renderer schema.
	 *
	 * @return
	 *		The renderer schema.
	 */
	protected RendererSchema getRendererSchema(){
		// Defaults-only mode without extra fields has no per-field schema, so null is normalized;
		// otherwise the format panel's schema is mapped back to the original key.
		RendererSchema schema = 
			(alwaysUseFormatDefaults() && getExtraFieldIds().length <= 0)
				? null : getFormatEditorPanel().getRendererSchema();
		
		return normalizeRendererSchema(schema, getOriginalRendererSettingsKey());
	}
    
	/**
	 * Normalizes the value of the renderer schema.
	 * 
	 * @param rendererSchema
	 *      The renderer schema.
	 * @param rendererSettingsKey
	 *      The renderer settings key to use in the normalized schema.
	 * @return
	 *		The normalized renderer schema.
	 */
	protected abstract RendererSchema normalizeRendererSchema(RendererSchema rendererSchema, 
        String rendererSettingsKey);
        
    /**
	 * Normalizes the value of the renderer schema.
	 * 
	 * @param rendererSchema
	 *      The renderer schema.
	 * @param rendererSettingsKey
	 *      The renderer settings key to use in the normalized schema.
	 * @return
	 *		The normalized renderer schema.
	 */
	protected RendererSchema normalizeRendererSchema(RendererSchema rendererSchema, 
		String rendererSettingsKey, Object summaryMetaDataId){
		
        // Re-keying happens only when the schema's key differs from the target; a schema already
        // under that key, or null, is returned as it is.
        if(rendererSchema != null && !rendererSchema.getRendererSettingsKey().equals(rendererSettingsKey)){
            String allFieldsPropertyName = "All";
            
            ValueRenderer allFieldsRenderer = rendererSchema.getRenderer(allFieldsPropertyName);
            
            boolean haveSummaryMetaDataRenderer = (summaryMetaDataId != null &&
                !summaryMetaDataId.equals(allFieldsPropertyName) && rendererSchema.getRenderer(
					summaryMetaDataId) != null);
				
            ValueRenderer summaryMetaDataRenderer = haveSummaryMetaDataRenderer 
				? rendererSchema.getRenderer(summaryMetaDataId) : allFieldsRenderer;
            
            // The new schema keeps the name and source schema name but carries only the "All"
            // renderer and, when present and not "All", the summary id's renderer, each copied
            // under the target key; no other renderers are copied. Example: a schema keyed
            // "###Orders1" with renderers "All", "S" and "Price", target "Orders" and summary id
            // "S", becomes a schema keyed "Orders" with "All" and "S" only.
            rendererSchema =  new RendererSchema(rendererSettingsKey, 
                rendererSchema.getName(), rendererSchema.getSourceSchemaName());
                
            rendererSchema.setRenderer(allFieldsPropertyName, new ValueRenderer(rendererSettingsKey,
                allFieldsRenderer));
            
            if(haveSummaryMetaDataRenderer)
				rendererSchema.setRenderer(summaryMetaDataId, new ValueRenderer(
					rendererSettingsKey, summaryMetaDataRenderer));
        }
        
        return rendererSchema;                
	}
    
    protected abstract class FormatEditorPanel extends VSelectionConfigRendererPanel{
		private static final long serialVersionUID = 1L;
		
		/**
		 * Decides whether format history is kept under the summary key or under the table's
		 * original key.
		 */
		protected final boolean isSummary_;
        
        protected FormatEditorPanel(boolean isSummary){
            isSummary_ = isSummary;
        }
        
        protected abstract void applyRendererInfoToAllTables(String field, ValueRendererInfo info);
        
        protected String getHistoryKey(){
            return isSummary_ ?
                RPTTableNestedSubViewEditor.this.getOriginalSummaryRendererSettingsKey() : 
                RPTTableNestedSubViewEditor.this.getOriginalRendererSettingsKey();
        }
        
        @Override
		protected VConfigRendererPanel createConfigRendererPanel(){
            return new ConfigEditorPanel();
		}

        protected class ConfigEditorPanel extends VConfigRendererPanel{
			private static final long serialVersionUID = 1L;
			  
            protected void applyRendererInfoToAllTables(String field, ValueRendererInfo rendererInfo){
                FormatEditorPanel.this.applyRendererInfoToAllTables(field, rendererInfo);
            }
            
            @Override
            protected String getHistoryKey(){
                return FormatEditorPanel.this.getHistoryKey();
            }
            
            @Override
            protected String getSourceSchemaName(){
                return FormatEditorPanel.this.getSourceSchemaName();
            }
            
			protected class FieldSettingsPanel extends VFieldSettingsPanel{
				private static final long serialVersionUID = 1L;
    
				@Override
				public void applyRendererInfoToAllLevels(){
					// The inherited apply-to-all-levels action here applies the current field's
					// format to all tables: the field's own info is applied first, then passed up
					// through ConfigEditorPanel to the subclass, but only when a field is
					// selected.
					applyFieldRendererInfo();
    
					if(fieldName_ != null)
						ConfigEditorPanel.this.applyRendererInfoToAllTables(fieldName_,
							getRendererFieldInfo());
				}
    
				@Override
				protected IRendererSchema getDefaultRendererSchema(){
					return ConfigEditorPanel.this.getDefaultRendererSchema();
				}
				
				@Override
				public String[] getVisibleFieldsOrder(){
					// Field order follows the column-order page when it exists, so the field list
					// matches the configured columns.
					return RPTTableNestedSubViewEditor.this.getColumnOrderEditorPanel() != null
						? RPTTableNestedSubViewEditor.this.getColumnOrderEditorPanel().getColumnOrder() : super.getVisibleFieldsOrder();
				}
				
				@Override
				public void init(String fieldName, RendererSchema schema,
					boolean grouping){
					
					// Grouping is always passed as false, and the apply button is shown for every
					// field.
					super.init(fieldName, schema, false);
					
					applyToAllLevelsButton.setVisible(true);
				}
				
				@Override
				protected void preparePanel(){
					super.preparePanel();
					
					applyToAllLevelsButton.setText("Apply to All Tables");
				}
			}

            @Override
			protected void createFieldSettingsPanel(){
				fieldSettingsPanel = new FieldSettingsPanel();
				fieldSettingsPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
				installFieldSettingsPanelUpdater();
			}

			@Override
			protected void fieldChanged(){
				// Field changes caused by initialize() swapping the format page container are
				// ignored.
				if(!updatingFormatPanel_)
					super.fieldChanged();
			}

        }
    }
    
    /**
     * When enabled, reacts to source schema changes in the main format panel by offering to switch
     * the grand or pivot summary schema and the subgroup summary schema to the ones linked to the
     * new source schema.
     */
    private class SourceSchemaNameListener implements ActionListener{
        private boolean enabled_;
        
        @Override
        public void actionPerformed(ActionEvent e){
            if(enabled_){
                // Deferred with invokeLater so the work runs after the current event has finished.
                Runnable runnable = 
                    new Runnable(){
                        @Override
                        public void run(){
                            RendererSchema mainSchema = getRendererSchema();
                        
                            IRPTSummaryInfo summaryInfo = getSummaryPages().getSummaryInfo();
                        
                            // Without a summary schema there is nothing to replace, and the user
                            // is not asked.
                            if(summaryInfo.getRendererSchema() == null)
                                return;
                        
                            String message = "Do you want to replace Grand Summary and Subgroup Summary renderer schemas?";
                            String title = "Replace Schemas";
                        
                            int ret = JOptionPane.showConfirmDialog(VUtilityFunctions.getParentWindow(formatEditorPanel_), message, title, JOptionPane.YES_NO_OPTION);
                        
                            if(ret == JOptionPane.YES_OPTION){
                                String sourceSchemaName = mainSchema.getSourceSchemaName();

                                // Regular summaries look up the schema linked under "Grand
                                // Summary", all other summary infos under "Pivot Summary".
                                String summaryName = summaryInfo instanceof RPTRegularSummaryInfo ?
                                    "Grand Summary" : "Pivot Summary";
                            
                                String linkedSchemaName = RendererSystem.getInstance().getLinkedSchemaName(summaryName, sourceSchemaName);
                            
                                IFieldsMetaDataRendererSettings fieldsMetaDataRendererSettings = RendererSystem.getInstance().
                                    getFieldsMetaDataRendererSettings(summaryInfo.getRendererSchema().getRendererSettingsKey());
                                
                                // The linked name must be one of the summary settings' schema
                                // names; if the first name does not match, a second name is tried
                                // once, and searching stays true when neither matches.
                                boolean searching = true;
                                
                                // try the alternative summary name at most once
                                for(int i = 0; searching && i < 2; i++){
                                    if(UtilityFunctions.indexOfInArray(linkedSchemaName, fieldsMetaDataRendererSettings.getRendererSchemaNames()) != -1)
                                        searching = false;
                                    else if(i == 0){
                                        summaryName = summaryName == "Grand Summary" ? "Pivot View Settings" : "Grand Summary"; 
                                        linkedSchemaName = RendererSystem.getInstance().getLinkedSchemaName(summaryName, sourceSchemaName);
                                    }
                                }
                            
                                // The summary schema is replaced by a clone of the linked one only
                                // when a match was found, it differs from the current source
                                // schema, and the info is an RPTSummaryInfo that allows setting
                                // it.
                                if(!searching && linkedSchemaName != null && !summaryInfo.getRendererSchema().getSourceSchemaName().equals(linkedSchemaName) && summaryInfo instanceof RPTSummaryInfo){
                                    if(UtilityFunctions.indexOfInArray(linkedSchemaName, fieldsMetaDataRendererSettings.getRendererSchemaNames()) != -1)
                                        ((RPTSummaryInfo) summaryInfo).setRendererSchema(fieldsMetaDataRendererSettings.getRendererSchema(linkedSchemaName).clone());
                                }
                            
                                // Subgroup summaries are handled separately, found through the
                                // "Subgroup Summary" link and checked against the row-grouping
                                // settings' own schema names.
                                linkedSchemaName = RendererSystem.getInstance().getLinkedSchemaName("Subgroup Summary", sourceSchemaName);
                            
                                if(linkedSchemaName != null && !summaryInfo.getRowGroupingInfo().getRendererSchema().getSourceSchemaName().equals(linkedSchemaName)){
                                    IRPTRowGroupingSummaryInfo rowGroupingInfo = summaryInfo.getRowGroupingInfo();
                                
                                    if(rowGroupingInfo instanceof RPTRowGroupingSummaryInfo){
                                        IFieldsMetaDataRendererSettings rowGroupingRendererSettings = RendererSystem.getInstance().
                                            getFieldsMetaDataRendererSettings(((RPTRowGroupingSummaryInfo) rowGroupingInfo).getRendererSchema().getRendererSettingsKey());
                                        
                                        if(UtilityFunctions.indexOfInArray(linkedSchemaName, rowGroupingRendererSettings.getRendererSchemaNames()) != -1)
                                            ((RPTRowGroupingSummaryInfo) rowGroupingInfo).setRendererSchema(rowGroupingRendererSettings.getRendererSchema(linkedSchemaName).clone());
                                    }
                                }
                            
                                // Hands the possibly changed summary info back to the summary
                                // pages.
                                getSummaryPages().setSummaryInfo(summaryInfo);
                            }
                        }
                    };
                    
                SwingUtilities.invokeLater(runnable);
            }
        }
        
        /**
         * Toggled by initFormatEditorPanel around loading the format panel.
         */
        private void setEnabled(boolean value){
            enabled_ = value;
        }
    }
}
