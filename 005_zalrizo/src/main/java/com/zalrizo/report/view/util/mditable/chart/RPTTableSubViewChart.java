/*
 * Shows report records as a chart and keeps them in a chain of three chart models: a record-backed
 * source model, a filtered model over it, and a sorted model over that, which the chart draws. The
 * constructor must run prepare before setSettings, because setSettings writes into the models,
 * chart, format provider and panel that prepare builds. Selection is written to the source model's
 * series and read back through the sorted model, using index conversion between view and source
 * positions. That selection feeds active-record listeners, synchronized views and configurable
 * selection actions. Format rules whose spec is marked default are rebuilt from the chart renderer
 * schema, both when settings are applied and when the default schema changes.
 */
package com.zalrizo.report.view.util.mditable.chart;

import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.filter.IRowFilter;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.RPTRecordFieldValueFiller;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.util.IRPTCompositeFilterInfo;
import com.zalrizo.report.view.util.IRPTFilterableView;
import com.zalrizo.report.view.util.IRPTHeaderDescription;
import com.zalrizo.report.view.util.IRPTInfoPanelSettings;
import com.zalrizo.report.view.util.IRPTPrintingDelegator;
import com.zalrizo.report.view.util.IRPTRecordConsumer;
import com.zalrizo.report.view.util.IRPTTabSettings;
import com.zalrizo.report.view.util.RPTComponentBorderWrapper;
import com.zalrizo.report.view.util.RPTCompositeFilterInfo;
import com.zalrizo.report.view.util.RPTHeaderDescription;
import com.zalrizo.report.view.util.RPTVQuickFilterButton;
import com.zalrizo.report.view.util.RPTVQuickSelectButton;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTVViewEnclosingPanel;
import com.zalrizo.report.view.util.chart.IRPTChartDataInfo;
import com.zalrizo.report.view.util.chart.IRPTRecordPointData;
import com.zalrizo.report.view.util.chart.RPTChartDataInfo;
import com.zalrizo.report.view.util.chart.RPTChartPointComparator;
import com.zalrizo.report.view.util.chart.RPTChartSynchronizationParameters;
import com.zalrizo.report.view.util.chart.RPTChartSynchronousData;
import com.zalrizo.report.view.util.chart.RPTRecordPointDataFilter;
import com.zalrizo.report.view.util.chart.RPTVDefaultChartActionSet;
import com.zalrizo.report.view.util.mditable.IRPTTableSubViewSettings;
import com.zalrizo.report.view.util.mditable.RPTAbstractTableSubView;
import com.zalrizo.report.view.util.presets.RPTPresetKey;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTAbstractActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronizationParameters;
import com.zalrizo.report.view.util.sync.RPTBaseSynchronousData;
import com.zalrizo.report.view.util.table.IRPTTableViewListener;
import com.zalrizo.view.VInfoPanel;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.chart.ChartFactory;
import com.zalrizo.view.chart.IChart;
import com.zalrizo.view.chart.IChartProperties;
import com.zalrizo.view.chart.ZoomStateData;
import com.zalrizo.view.chart.format.ChartFormatRuleCreatorRegistry;
import com.zalrizo.view.chart.format.ChartFormatSpec;
import com.zalrizo.view.chart.format.DefaultChartPointFormatProvider;
import com.zalrizo.view.chart.format.IChartFormatRule;
import com.zalrizo.view.chart.format.IChartFormatRuleSpec;
import com.zalrizo.view.chart.format.IChartPointFormatProvider;
import com.zalrizo.view.chart.format.rules.compareto.CompareToChartFormatRule;
import com.zalrizo.view.chart.format.rules.compareto.CompareToChartFormatRuleSpec;
import com.zalrizo.view.chart.format.rules.equalto.EqualToChartFormatRule;
import com.zalrizo.view.chart.format.rules.equalto.EqualToChartFormatRuleSpec;
import com.zalrizo.view.chart.model.ChartDataEvent;
import com.zalrizo.view.chart.model.FilteredChartDataModel;
import com.zalrizo.view.chart.model.IChartDataListener;
import com.zalrizo.view.chart.model.IChartDataModel;
import com.zalrizo.view.chart.model.IFieldSortingCondition;
import com.zalrizo.view.chart.model.IPointData;
import com.zalrizo.view.chart.model.ISeriesDataListener;
import com.zalrizo.view.chart.model.ISeriesDataModel;
import com.zalrizo.view.chart.model.SeriesDataEvent;
import com.zalrizo.view.chart.model.SortedChartDataModel;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.presentation.IPresentationListener;
import com.zalrizo.view.presentation.IdentifierPresentationRegistry;
import com.zalrizo.view.presentation.PresentationEvent;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.renderer.chart.ChartRendererSchema;
import com.zalrizo.view.renderer.chart.DefaultChartRendererChangedEvent;
import com.zalrizo.view.renderer.chart.IDefaultChartRendererListener;
import com.zalrizo.view.sync.ISynchronizationParameters;
import com.zalrizo.view.sync.ISynchronousView;
import com.zalrizo.view.sync.ISynchronousViewData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * Chart sub-view that also acts as a filterable view, a printing delegate, a record consumer, an
 * active-record provider, a presentation listener and a synchronous view; each of these roles is
 * served by the shared model chain built in prepare.
 */
public class RPTTableSubViewChart extends RPTAbstractTableSubView implements IRPTFilterableView, IRPTPrintingDelegator, IRPTRecordConsumer, IRPTActiveRecordProvider, IPresentationListener, ISynchronousView
{
    /**
     * Draws sortedChartModel_, the last layer of the chain, so what is shown reflects both
     * filtering and sorting.
     */
    protected IChart chart_;    
    /**
     * Source model holding every record; getRecordsChartDataModel casts it to
     * RPTRecordChartDataModel, so an override of createChartModel has to return that type.
     */
    protected IChartDataModel chartModel_;
    protected SortedChartDataModel sortedChartModel_;
    protected FilteredChartDataModel filteredChartModel_;
    /**
     * Reads point data from sortedChartModel_; its format rule is replaced by setSettings and
     * again by applyDefaultFormatRule when the default renderer schema changes.
     */
    protected IChartPointFormatProvider chartFormatProvider_;
    /**
     * Kept so uninitialize can unregister it from the renderer settings; it is set to null once
     * removed.
     */
    private IDefaultChartRendererListener rendererListener;
    /**
     * Created once in prepare and moved onto the current info panel on every setSettings call.
     */
    private HierarchyListener hierarchyListener;

    /**
     * Settings last passed to setSettings; name, synchronization parameters, sorting condition and
     * tab settings are read from here, while getSettings takes the other parts from the live
     * chart.
     */
    protected RPTTableSubViewChartSettings settings_;
    /**
     * Numeric subset of the settings' chart data info, shared by the source model, the point
     * filter and the chart.
     */
    protected IRPTChartDataInfo chartDataInfo_;
    
    /**
     * Live filter info; setRowFilter stores the quick filter here, and getSettings and the header
     * description report it.
     */
    protected RPTCompositeFilterInfo filterInfo_;   
    protected RPTVDefaultChartActionSet actionSet_;

    private IRPTActiveRecordProvider activeRecordsProvider;
    
    /**
     * Built lazily on the first table-view listener and attached to the chart component only while
     * such listeners exist.
     */
    private MouseListener chartMouseListener;

    /**
     * Outer panel returned as the view component; the chart component sits in its center.
     */
    protected RPTVViewEnclosingPanel mainPanel_;
         
    
    /**
     * Constructor
     */
    public RPTTableSubViewChart(RPTTableSubViewChartSettings settings, IRPTView ownerView)
    {
    	// The owner view is set first because prepare calls createActionSet, which passes
    	// getOwnerView(); prepare must come before setSettings, which configures the objects
    	// prepare creates.
    	setOwnerView(ownerView);
    	prepare();
        setSettings(settings);
        addDefaultChartRendererSchemaListener();
    }
    
    
    /**
     * Builds the view's parts in dependency order: each model wraps the previous one, and the
     * chart, format provider and action set need the sorted model or the chart to exist already.
     */
    protected void prepare()
    {
        // Source layer; record add, remove and change calls all go to this model.
        chartModel_ = createChartModel();
        
        // Filtering sits directly over the source, so convertSourceToViewIndex maps source to
        // filtered before mapping filtered to sorted.
        filteredChartModel_ = createFilteredChartModel(chartModel_);
        
        sortedChartModel_ = createSortedChartModel(filteredChartModel_);
        
        chart_ = createChart(sortedChartModel_);     
        
        // Has to follow the sorted model, because createChartPointFormatProvider passes
        // sortedChartModel_.
        chartFormatProvider_ = createChartPointFormatProvider();         
        
        // Observes the source model for structure changes; active records themselves are read from
        // the sorted model.
        activeRecordsProvider = new ActiveRecordsProvider(chartModel_);
        
        actionSet_ = createActionSet();      
        
        // ChartPopupMenuActivator is used on the chart itself, so a mouse drag on the chart does
        // not open the context menu.
        RPTVUtilityFunctions.installMenuAndActions((JComponent)chart_.getViewerComponent(), new ChartPopupMenuActivator(), actionSet_.getActionMap(), actionSet_.getInputMap());
        
        // Registered here and removed in uninitialize; each presentation change repaints the
        // chart.
        IdentifierPresentationRegistry.getInstance().addPresentationListener(this);
        
        // create main panel and add main components
        mainPanel_ = createEnclosingPanel(new PopupMenuActivator());
        // The chart component fills the center of the enclosing panel.
        mainPanel_.setCenterComponent(chart_.getViewerComponent());
        
        // Reapplies the info panel border whenever the panel's displayability changes, because
        // updateInfoPanelBorder looks up the enclosing scroll pane at the moment it runs.
        hierarchyListener = new HierarchyListener()
        {            
            public void hierarchyChanged(HierarchyEvent e)
            {
                // Reacts only to HIERARCHY_CHANGED events whose change flags include the
                // DISPLAYABILITY_CHANGED bit; other hierarchy changes are ignored.
                if (e.getID() == HierarchyEvent.HIERARCHY_CHANGED && (e.getChangeFlags() & HierarchyEvent.DISPLAYABILITY_CHANGED) != 0)
                    updateInfoPanelBorder();                
            }
        };
    }
    
    
    public void clearSelection()
    {
        // Deselects point i in every series for each record index i, which relies on source point
        // indexes matching record positions; for example, 3 records and 2 series give 6
        // setSelected calls.
        int seriesCount = chartModel_.getSeriesDataModelCount();
        if (seriesCount > 0)
        {
            IRPTRecord[] records =  getRecordsChartDataModel().getAllRecords();
            
            for (int i = 0; i < records.length; i++)
            {
                for (int j = 0; j < seriesCount; j++)
                    chartModel_.getSeriesDataModelAt(j).setSelected(i, false);
            }
        }
        
        // Repaints even when there is no series and nothing was changed.
        refreshChartView();  
    }
    
    
    protected RPTVViewEnclosingPanel createEnclosingPanel(MouseListener mouseListener)
    {
    	// Hook for subclasses; the listener passed in is the activator that opens this view's
    	// popup menu.
    	return new RPTVViewEnclosingPanel(this, mouseListener);
    }
    
    
    protected IChartDataModel createChartModel()
    {
        // Subclasses overriding this must return an RPTRecordChartDataModel, since
        // getRecordsChartDataModel and many record methods cast chartModel_ to that type.
        return new RPTRecordChartDataModel();
    }
    
    
    protected SortedChartDataModel createSortedChartModel(FilteredChartDataModel dataModel)
	{
		// Starts with a null comparator; setSettings installs one from the settings' sorting
		// condition.
		return new SortedChartDataModel(dataModel, null);
	}
    
    
    protected FilteredChartDataModel createFilteredChartModel(IChartDataModel dataModel)
    {
        return new FilteredChartDataModel(dataModel);
    }
    
    
    protected IChart createChart(IChartDataModel dataModel)
    {
        return ChartFactory.createChart(dataModel);
    }
    
    
    /**
     * @return {@link RPTRecordChartDataModel}
     */
    protected RPTRecordChartDataModel getRecordsChartDataModel()
    {
    	// Cast that holds as long as createChartModel returns an RPTRecordChartDataModel.
    	return (RPTRecordChartDataModel)chartModel_;
    }
    
    
    /**
     * Returns all records assigned to the view.
     * @return array of IRPTRecord
     */
    public IRPTRecord[] getAllRecords()
    {
        return getRecordsChartDataModel().getAllRecords();
    }
    
    
    /**
     * @return {@link SortedChartDataModel}
     */
    public SortedChartDataModel getSortedChartModel()
    {
        return sortedChartModel_;
    }
    
    
    /**
     * @return {@link FilteredChartDataModel}
     */
    public FilteredChartDataModel getFilteredChartModel()
    {
        return filteredChartModel_;
    }
    
    
    public int convertSourceToViewIndex(int sourceIndex)
    {
    	// Maps a source index to the filtered index, then to the sorted position; getShownRecords
    	// treats a negative filtered index as a record removed by the filter.
    	return sortedChartModel_.convertSourceToSortedModelIndex(filteredChartModel_.convertSourceToFilteredIndex(sourceIndex));    	        
    }
    
    
    public int convertViewToSourceIndex(int viewIndex)
    {
    	// The reverse of convertSourceToViewIndex, undone in opposite order: sorted to filtered
    	// first, then filtered to source.
    	return filteredChartModel_.convertFilteredToSourceIndex(sortedChartModel_.convertSortedToSourceModelIndex(viewIndex));
    }

	
    /**
     * @return {@link IChartPointFormatProvider}
     */
    protected IChartPointFormatProvider createChartPointFormatProvider() 
    {
        // Called from prepare after sortedChartModel_ is assigned; called earlier, it would
        // receive null.
        return new DefaultChartPointFormatProvider(sortedChartModel_);
    }
    
    
    protected RPTVDefaultChartActionSet createActionSet()
    {
    	// Called from prepare once chart_ exists, since the action set is built around the chart.
    	return new RPTVDefaultChartActionSet(getOwnerView(), this, chart_);    	
    }
    
    
    public int setSelectedRecords(Object[] recordIdentifiers, boolean ensureVisible)
    {
        // Selection is applied by record identifier in the source model; the result counts the
        // identifiers passed in, or 0 for null, not how many records matched.
        getRecordsChartDataModel().setSelectedRecords(recordIdentifiers);  
        
        return recordIdentifiers == null ? 0 : recordIdentifiers.length;
    }

  
    protected RPTVUtilityFunctions.IDefaultContextMenuFiller getDefaultMenuFiller ()
    {
    	// The chart action set also serves as the default context menu filler.
    	return actionSet_;
    }
    
    
	protected void createQuickButtons(List<AbstractButton> buttonList)
	{
	    // Quick filter and quick select buttons both act on this view through its
	    // IRPTFilterableView methods.
	    buttonList.add(new RPTVQuickFilterButton(this));
        buttonList.add(new RPTVQuickSelectButton(this));	        
	}  
	
	
	public String getName()
	{
	    return settings_.getName();
	}
	
	
    public IRPTTableSubViewSettings getSettings()
    {
        // A null rule is stored as a ChartFormatSpec wrapping a null spec.
        IChartFormatRule rule = chartFormatProvider_.getFormatRule();
        IChartFormatRuleSpec formatRuleSpec = rule != null ? rule.getSpec() : null;
        
        // Builds a snapshot that mixes live state (chart data info, chart properties, format rule,
        // filter info including any quick filter, info panel settings) with values held in
        // settings_.
        return createSettings(settings_.getName(), 
                              settings_.getSynchronizationParameters(), 
                              chartDataInfo_,
                              chart_.getChartProperties(),
                              new ChartFormatSpec(formatRuleSpec),
                              settings_.getChartSortingCondition(),
                              filterInfo_,
                              settings_.getTabSettings(),
                              mainPanel_.getInfoPanelSettings()); 
    }
    
    
    protected RPTTableSubViewChartSettings createSettings(String name, ISynchronizationParameters synchronizationParameters, IRPTChartDataInfo chartDataInfo, IChartProperties chartProperties, 
                                                           ChartFormatSpec chartFormatSpec, IFieldSortingCondition chartSortingConditon, IRPTCompositeFilterInfo filterInfo, IRPTTabSettings tabSettings, IRPTInfoPanelSettings infoPanelSettings)
    {
        // Factory hook so subclasses can return their own settings type from getSettings.
        return new RPTTableSubViewChartSettings(name, synchronizationParameters, chartDataInfo, chartProperties, chartFormatSpec, chartSortingConditon, filterInfo, tabSettings, infoPanelSettings);
    }
    
    
    /**
     * @return IRPTEditorActivationParameters
     */
    public IRPTEditorActivationParameters getEditorActivationParameters(ActionEvent actionEvent)
    {
        // Marks the activation parameters with an infoPanel entry when the action came from a
        // popup menu opened over the info panel; the action source is cast to JComponent.
        RPTEditorActivationParameters parameters = (RPTEditorActivationParameters)super.getEditorActivationParameters(actionEvent);
        
        // Walks up from the menu item that fired the action to its popup menu, if there is one.
        Container popupAncestor = SwingUtilities.getAncestorOfClass(JPopupMenu.class, (JComponent)actionEvent.getSource());
        
        if (popupAncestor != null)
        {
            // check whether popup menu was activated for infoPanel
            Component invoker = ((JPopupMenu)popupAncestor).getInvoker();
          
            // isDescendingFrom also accepts the info panel itself, so a popup invoked directly on
            // it counts.
            if ((mainPanel_.getInfoPanel() != null) && (SwingUtilities.isDescendingFrom(invoker, mainPanel_.getInfoPanel())))
                parameters.addParameterValue("infoPanel", ""); //$NON-NLS-1$ //$NON-NLS-2$
        }
        
        return parameters;
    }
    
	
	/**
	 * Reports the live filter info, including a quick filter set through setRowFilter. A null
	 * settings object gives a description without filter info.
	 */
	public IRPTHeaderDescription getHeaderDescriptions()
	{								
        IRPTCompositeFilterInfo filterInfo = null;
        
        if (settings_ != null)
            filterInfo = filterInfo_;

		// The first argument of the description is always null here; only filter info is supplied.
		return new RPTHeaderDescription(null, filterInfo);		
	}
	
	
    public void setSettings(IRPTTableSubViewSettings settings)
    {
        // Any other type, including null since instanceof is false for null, is rejected with
        // IllegalArgumentException before any state changes.
        if (!(settings instanceof RPTTableSubViewChartSettings))
            throw new IllegalArgumentException("Settings should be an instance of " + RPTTableSubViewChartSettings.class); //$NON-NLS-1$
        
        settings_ = (RPTTableSubViewChartSettings)settings;
        
        // Keeps only the numeric part of the configured chart data, checked against the fields
        // metadata.
        chartDataInfo_ = RPTChartDataInfo.createNumericChartDataInfoSubset(settings_.getChartDataInfo(), getFieldsMetaData());
        
        // filterInfo_ is replaced by a new object built from the settings' filter info.
        filterInfo_ = new RPTCompositeFilterInfo(settings_.getFilterInfo());
        getRecordsChartDataModel().setChartDataInfo(chartDataInfo_);
        // The point filter is built from the settings' filter info; setRowFilter later rebuilds it
        // from filterInfo_ so that a quick filter is included.
        filteredChartModel_.setFilteringInfo(RPTRecordPointDataFilter.newInstance(settings_.getFilterInfo(), chartDataInfo_));
        
        IFieldSortingCondition settingsSortingCond = settings_.getChartSortingCondition();
        // A null condition or one with zero fields leaves the comparator null, so points keep the
        // filtered model's order.
        sortedChartModel_.setPointComparator(settingsSortingCond == null || settingsSortingCond.getFieldCount() <= 0 ? null : new RPTChartPointComparator(settingsSortingCond));
        
        // Names the chart component after the view in brackets; a view named Sales gives [Sales].
        chart_.getViewerComponent().setName('[' + settings_.getName() + ']');

        // Uses chartDataInfo_, the numeric subset, not the full data info from the settings.
        chart_.setSettings(chartDataInfo_, settings_.getChartProperties(), chartFormatProvider_);
        
        ChartFormatSpec formatSpec = settings_.getChartFormatSpec();
            
        IChartFormatRuleSpec formatSpecToUse = formatSpec != null ? formatSpec.getFormatRuleSpec() : null;
        
        // A spec flagged as default is swapped for the renderer schema's spec for the same field
        // before a rule is built from it.
        if (formatSpecToUse != null && formatSpecToUse.isDefaultSpec())
        {
            formatSpecToUse = resolveDefaultFormatRuleSpec(formatSpecToUse);            
        }

        IChartFormatRule formatRule = null;
        
        // The creator is looked up in the registry by the spec's identifier, and the rule is built
        // against chart_; with no spec the provider gets a null rule.
        formatRule = formatSpecToUse != null ? ChartFormatRuleCreatorRegistry.getInstance().getChartFormatRuleCreator(formatSpecToUse.getIdentifier()).createFormatRule(formatSpecToUse, chart_) : null;                
        
        chartFormatProvider_.setFormatRule(formatRule);
        
        // The info panel settings are applied before the panel is read back, so the listener goes
        // onto the current info panel.
        mainPanel_.setInfoPanelSettings(settings_.getInfoPanelSettings());

        if (mainPanel_.getInfoPanel() != null)
        {
            // Removing before adding keeps repeated setSettings calls from registering the
            // listener twice on the same panel.
            mainPanel_.getInfoPanel().removeHierarchyListener(hierarchyListener);
            mainPanel_.getInfoPanel().addHierarchyListener(hierarchyListener);
        }
    }
    
    
    /**
     * Replaces a default format rule spec with a copy of the matching spec from the current chart renderer schema.
     */
    private IChartFormatRuleSpec resolveDefaultFormatRuleSpec(IChartFormatRuleSpec formatRuleSpec)
    {
    	// The schema spec is looked up by the field identifier's string form and replaces the
    	// argument only when it has the same rule type; otherwise the original default spec is
    	// returned unchanged.
    	if((formatRuleSpec instanceof EqualToChartFormatRuleSpec)) 
    	{
    		IChartFormatRuleSpec rendererFormatRuleSpec = RendererSystem.getInstance().getChartRendererSettings().getChartRendererSchema().getFormatRuleSpec(((EqualToChartFormatRuleSpec)formatRuleSpec).getFieldIdentifier().toString());
    		
    		if (rendererFormatRuleSpec instanceof EqualToChartFormatRuleSpec)
    		{
    			// A clone is used, so the rule built from it does not hold the schema's own spec
    			// object.
    			formatRuleSpec = (IChartFormatRuleSpec)rendererFormatRuleSpec.clone();
    		}
    	}
    	else if ((formatRuleSpec instanceof CompareToChartFormatRuleSpec)) 
    	{
    		IChartFormatRuleSpec rendererFormatRuleSpec = RendererSystem.getInstance().getChartRendererSettings().getChartRendererSchema().getFormatRuleSpec(((CompareToChartFormatRuleSpec)formatRuleSpec).getFieldIdentifier().toString());
    		
    		if (rendererFormatRuleSpec instanceof CompareToChartFormatRuleSpec)
    		{
    			formatRuleSpec = (IChartFormatRuleSpec)rendererFormatRuleSpec.clone();
    		}
    	}
    	
    	return formatRuleSpec;
    }
    
	
	public Component getViewComponent()
	{
		// Returns the whole enclosing panel, while printing uses only the chart component.
		return mainPanel_;
	}
	
	
	public ActionMap getActionMap()
	{
		return actionSet_.getActionMap();
	}
	
	
	public InputMap getInputMap()
	{
		return actionSet_.getInputMap();
	}
	
	
    public void fillMenuWithAvailableActions(JMenu menu)
    {
        actionSet_.fillMenuWithAvailableActions(menu);               
    }
    
	
	public void uninitialize()
	{
        // Undoes the two registrations made in the constructor and prepare before the chart and
        // the superclass are torn down.
        removeDefaultChartRendererSchemaListener();
		IdentifierPresentationRegistry.getInstance().removePresentationListener(this);				
		chart_.uninitialize();
		super.uninitialize();
	}
	
	
    public void addRecord(IRPTRecord record)
    {
        // Record changes go to the source model, and the filtered and sorted layers are built over
        // it.
        getRecordsChartDataModel().addRecord(record);      
    }

    public void addRecords(IRPTRecord[] records)
    {
        getRecordsChartDataModel().addRecords(records);    
    }
    
    
    public void removeRecord(Object recordIdentifier)
    {
        getRecordsChartDataModel().removeRecord(recordIdentifier);  
    }
    
    
    public void removeRecords(Object[] recordIdentifiers)
    {
        getRecordsChartDataModel().removeRecords(recordIdentifiers);  
    }
    
    
    public void changeRecord(IRPTRecord record)
    {
        getRecordsChartDataModel().changeRecord(record);
        // The enclosing panel is told of the change after the model has been updated.
        mainPanel_.notifyRecordChanged(record);
    }
    
    
    public void changeRecords(IRPTRecord[] records)
    {
        getRecordsChartDataModel().changeRecords(records);
        mainPanel_.notifyRecordsChanged(records);
    }

    
    public void removeAllRecords()
    {
        // Clears every record and then resets the zoom to the full view.
        getRecordsChartDataModel().removeAllRecords();
        
        chart_.fullZoomOut();              
    }
    
    
    
    /**
     * @param records
     */
    public void activate(IRPTRecord[] records)
    {        
        // Replaces all content: old records are dropped first, and null or an empty array leaves
        // the model empty.
        getRecordsChartDataModel().removeAllRecords();
        
        if (records != null && records.length > 0)
            addRecords(records);      
        
        // re-layout chart if labels are visible    
        if (chart_.getChartProperties().isLabelsVisible())
        {
            // Sets a value that is already true; per the comment above, this is how a re-layout of
            // the visible labels is triggered.
            chart_.getChartProperties().setLabelsVisible(true);
        }
    }

    
    public void presentationChanged(PresentationEvent event)
    {
        // Only repaints; the models are not touched.
        chart_.getViewerComponent().repaint();
    }
    
    
    public Component getComponentForPrinting()
    {
        return chart_.getViewerComponent();
    }
    
    
    /**
     * @see com.zalrizo.view.sync.ISynchronousView#getSynchronizationParameters()
     */
    public ISynchronizationParameters getSynchronizationParameters()
    {
        // Read from settings_, so getSettings carries the same parameters.
        return settings_.getSynchronizationParameters();
    }
    
    /**
     * @see com.zalrizo.view.sync.ISynchronousView#setSynchronizationParameters(com.zalrizo.view.sync.ISynchronizationParameters)
     */
    public void setSynchronizationParameters(ISynchronizationParameters synchronizationParameter)
    {
        // Stored in settings_, so the next getSettings snapshot includes them.
        settings_.setSynchronizationParameters(synchronizationParameter);
    }
    
    
    /**
     * @see com.zalrizo.view.sync.ISynchronousView#setSynchronousData(com.zalrizo.view.sync.ISynchronousViewData)
     */
    public void setSynchronousData(ISynchronousViewData synchronousData)
    {
        // The selection and zoom checks are independent, so data and parameters matching both type
        // pairs get both the selection and the zoom applied.
        ISynchronizationParameters synchronizationParameters = getSynchronizationParameters();
        
        if (synchronousData instanceof RPTBaseSynchronousData && synchronizationParameters instanceof RPTBaseSynchronizationParameters)
        {
            setSynchronousSelection((RPTBaseSynchronizationParameters)synchronizationParameters, (RPTBaseSynchronousData)synchronousData);
        }
        
        if (synchronousData instanceof RPTChartSynchronousData && synchronizationParameters instanceof RPTChartSynchronizationParameters)
        {
            setSynchronousZoom((RPTChartSynchronizationParameters)synchronizationParameters, (RPTChartSynchronousData)synchronousData);
        }
        
        // revalidate and repaint the chart so that the new selection and zoom are shown
        Component chartComponent = chart_.getViewerComponent();
        
        if (chartComponent instanceof JComponent)
        {
            ((JComponent)chartComponent).revalidate();
        }
        
        chartComponent.repaint();
    }
    
    
    
    /**
     * @see com.zalrizo.view.sync.ISynchronousView#getSynchronousData()
     */
    public ISynchronousViewData getSynchronousData()
    {
        // Returns null when the source model has no series; otherwise the result carries the
        // selected, visible record identifiers and the current zoom.
        if (chartModel_.getSeriesDataModelCount() == 0) return null;

        // A hash set gives constant-time lookup for each record identifier in the loop below.
        Collection shownPointIds = new HashSet();
        
        for (IPointData visiblePoint : chart_.getVisiblePoints())
        {
            shownPointIds.add(visiblePoint.getIdentifier());
        }
        
        // Holds the series count, not a point count; the inner loop walks over series.
        int pointsCount = chartModel_.getSeriesDataModelCount();

        IRPTRecord[] records = getAllRecords();
        ArrayList recordIds = new ArrayList();
        
        for (int i = 0; i < records.length; i++)
        {
            Object recordId = records[i].getIdentifier();
            
            // Only records whose point is currently visible in the chart are considered.
            if (shownPointIds.contains(recordId))
            {
                // if a record is selected in any series then return it once, 
                // even when it is present in multiple series
                for (int j = 0; j < pointsCount; j++)
                { 
                    // A record selected in series 0 and series 2 is added once, when series 0 is
                    // checked, and the loop then breaks.
                    if (chartModel_.getSeriesDataModelAt(j).isSelected(i))
                    {
                        recordIds.add(recordId);
                        break;
                    }  
                }
            }
            
        }
        
        return new RPTChartSynchronousData(recordIds.toArray(), chart_.getCurrentZoom());
    }
    
    public IRPTRecord[] getShownRecords()
    {
        // Returns null when the filtered model has no series, instead of an empty array.
        if (filteredChartModel_.getSeriesDataModelCount() == 0) return null;
        
        ArrayList records = new ArrayList();
        IRPTRecord[] allrecords = getAllRecords();
        
        for (int i = 0; i < allrecords.length; i++)
        {
            // A negative filtered index marks a record removed by the filter; kept records stay in
            // source order, not sorted order.
            if (filteredChartModel_.convertSourceToFilteredIndex(i) >= 0)
            {
                records.add(allrecords[i]);
            }
        }
        
        return (IRPTRecord[])records.toArray(new IRPTRecord[records.size()]);
    }
    
    
    protected void setSynchronousSelection(RPTBaseSynchronizationParameters parameters, RPTBaseSynchronousData data)
    {
        // Without coordinated selection, the incoming selection is ignored.
        if (!parameters.isSelectionCoordinated())
            return;

        setSelectedRecords(data.getSelection(), false);
    }
    
    
    /**
     * Combines the two axes: X range and start come from the incoming zoom only when horizontal
     * zoom is coordinated, and Y only when vertical zoom is; for horizontal only, X comes from the
     * incoming data and Y stays from the current zoom.
     */
    protected void setSynchronousZoom(RPTChartSynchronizationParameters parameters, RPTChartSynchronousData data)
    {
        ZoomStateData zoomData = data.getZoomData();
        boolean horizontalZoomCoordinated = parameters.isHorizontalZoomCoordinated();
        boolean verticalZoomCoordinated = parameters.isVerticalZoomCoordinated();
        
        // No change when the data has no zoom or neither axis is coordinated.
        if (zoomData != null && (horizontalZoomCoordinated || verticalZoomCoordinated))
        {                
            ZoomStateData currentZoom = chart_.getCurrentZoom();
            ZoomStateData zoomFromUpdate = horizontalZoomCoordinated ? zoomData : currentZoom;
            ZoomStateData fromCurrent = verticalZoomCoordinated ? zoomData : currentZoom;
            chart_.setCurrentZoom(new ZoomStateData(zoomFromUpdate.getRangeX(), zoomFromUpdate.getStartRangeX(), fromCurrent.getRangeY(), fromCurrent.getStartRangeY()));
        }        
    }
    
    
    protected boolean hasSelectedPoints()
    {
        // Returns true at the first selected point found in any series; null series are skipped.
        ISeriesDataModel model = null;
        
        for (int i = 0; i < chartModel_.getSeriesDataModelCount(); i++)
        {
            model = chartModel_.getSeriesDataModelAt(i);
            if (model != null)
            {
                for (int j = 0; model != null && j < model.getPointCount(); j++)
                {
                    if (model.isSelected(j))
                        return true;
                }
            }
        }
        
        return false;
    }
    
    
	public void addListener(IRPTTableViewListener l) 
	{
		// The superclass adds the listener first, so the count checked below already includes it.
		super.addListener(l);
		
		if (chartMouseListener == null)
		{
			// Only left-button clicks on a point that carries a record fire recordClicked, passing
			// the click count through.
			chartMouseListener = new MouseAdapter()
		    {
		        public void mouseClicked(MouseEvent e)
		        {
		            if (SwingUtilities.isLeftMouseButton(e))
		            {
		                IPointData pointData = chart_.getAreaInfoProvider().getPointData(e.getPoint());
		                
		                if (pointData instanceof IRPTRecordPointData)
		                    getTableEventMulticaster().fireRecordClicked(((IRPTRecordPointData)pointData).getRecord(), e.getClickCount(), e);
		            }
		        }
		    };
		}
		
		// Attached only when the listener count becomes 1, so the mouse listener is added once
		// however many table listeners follow.
		if (getTableEventMulticaster().getListeners().length == 1)
			chart_.getViewerComponent().addMouseListener(chartMouseListener);
	}
	
	public void removeListener(IRPTTableViewListener l) 
	{
		super.removeListener(l);
		
		// Detached when the last table listener is removed.
		if (getTableEventMulticaster().getListeners().length == 0)
			chart_.getViewerComponent().removeMouseListener(chartMouseListener);		
	}
	
	
    public void setRowFilter(IRowFilter filter) 
    {
        // The previous quick filter is captured before it is overwritten, so the property change
        // event can report the old and new values.
        IRowFilter previousRowFilter = getRowFilter();
        
        filterInfo_.setQuickFilter(filter);
                
        // The filter is rebuilt from filterInfo_, which now holds the quick filter together with
        // the stored filter info.
        filteredChartModel_.setFilteringInfo(RPTRecordPointDataFilter.newInstance(filterInfo_, chartDataInfo_));
        
        refreshChartView();
        
        // Listeners are notified after the chart has been refreshed, and the property change event
        // comes last.
        filterChanged();
        
        firePropertyChange("quickFilter", previousRowFilter, filter); //$NON-NLS-1$
    }

    
    public IRowFilter getRowFilter() 
    {
        return filterInfo_.getQuickFilter();
    }
    
    public boolean isSelectionFilterable() 
    {
        // Always true; selectByRowFilter applies the filter to the selection.
        return true;
    }
    
    public void selectByRowFilter(IRowFilter filter) 
    {
        selectByRowFilter(filter, false);
    }
    
    
    /**
     * Evaluates the filter once per record and applies the result to that record's point in every
     * series; the method always returns true.
     */
    public boolean selectByRowFilter(IRowFilter filter, boolean addToSelection)
    {
        int seriesCount = chartModel_.getSeriesDataModelCount();
        
        if (seriesCount > 0)
        {
    		RPTRecordFieldValueFiller fieldValueFiller = new RPTRecordFieldValueFiller();
            IRPTRecord[] records =  getRecordsChartDataModel().getAllRecords();

            for (int i = 0; i < records.length; i++)
            {
                // Error reporting is left to the filter's checkWithErrorReporting.
                boolean select = filter.checkWithErrorReporting(fieldValueFiller.getInstance(records[i]));
    
                // With addToSelection, a record selected in series 1 but failing the filter stays
                // selected there; without it, the record is deselected in every series.
                for (int j = 0; j < seriesCount; j++)
                    chartModel_.getSeriesDataModelAt(j).setSelected(i, addToSelection ? (select || chartModel_.getSeriesDataModelAt(j).isSelected(i)) : select);
            }
        }
        
        // Repaints even when there are no series and nothing was selected.
        refreshChartView();
        
        return true;
    }

    public RPTPresetKey buildPresetKey(Object clickedValue) 
    {
        // The preset key combines the fields metadata name with the clicked value.
        return RPTPresetKey.newInstance(getFieldsMetaData().getName(), clickedValue);
    }

    public IRPTCompositeFilterInfo getFilterInfo()
    {
        return filterInfo_;
    }
    
    public IRPTRecord[] getActiveRecords()
    {        
        // Active records come from the first series of the sorted model; see
        // ActiveRecordsProvider.
        return activeRecordsProvider.getActiveRecords();
    }
    
    public void addListener(IRPTActiveRecordListener listener)
    {
        activeRecordsProvider.addListener(listener);
    }
    
    public void removeListener(IRPTActiveRecordListener listener)
    {
        activeRecordsProvider.removeListener(listener);
    }
    
    public IRPTActiveRecordListener[] getActiveRecordListeners()
    {
        return activeRecordsProvider.getActiveRecordListeners();
    }
    
    
    /**
     * Follows the selection of the first series only, and listens to the models only while it has
     * listeners of its own.
     */
    protected class ActiveRecordsProvider extends RPTAbstractActiveRecordProvider implements IChartDataListener, ISeriesDataListener
    {
        private IChartDataModel chartModel;
        /**
         * The single series currently observed; null when detached or when the model has no
         * series.
         */
        private ISeriesDataModel seriesModel;
        
        public ActiveRecordsProvider(IChartDataModel chartModel)
        {
            super();
            this.chartModel = chartModel;
        }
        
        /**
         * Model listeners are attached only when the first active-record listener arrives.
         */
        public synchronized void addListener(IRPTActiveRecordListener listener)                
        {
            super.addListener(listener);
            
            // A second listener sees a count of 2, so the model listeners are never added twice.
            if (getListenerCount() == 1)
            {
                chartModel.addListener(this);
                attachToFirstSeries();
            }                    
        }
        
        public synchronized void removeListener(IRPTActiveRecordListener listener)
        {
            super.removeListener(listener);
            
            // Stops listening to the models once no listener remains.
            if (getListenerCount() == 0)
            {
                chartModel.removeListener(this);
                detachFromSeries();
            }
        }
        
        
        /**
         * Only series 0 is observed, so a selection change in any other series fires no
         * active-record event.
         */
        private void attachToFirstSeries()
        {
            if (chartModel.getSeriesDataModelCount() > 0)
            {
                seriesModel = chartModel.getSeriesDataModelAt(0);
                seriesModel.addListener(this);
            }
        }
        
        private void detachFromSeries()
        {
            if (seriesModel != null)
            {
                seriesModel.removeListener(this);
                seriesModel = null;
            }
        }
        
        
        /**
         * A structure change may replace the series objects, so the provider detaches and
         * re-attaches to whatever is now series 0.
         */
        public void processChartDataEvent(ChartDataEvent event)
        {
            if (event.getType() == ChartDataEvent.EventType.STRUCTURE_CHANGED)
            {
                detachFromSeries();
                attachToFirstSeries();
            }            
        }
        
        public void processSeriesDataEvent(SeriesDataEvent event)
        {
            if (event.isSelectionUpdated())
            {
                // getActiveRecords is evaluated separately for the event and for the selection
                // action.
                fireActiveRecordEvent(new RPTActiveRecordEvent(RPTTableSubViewChart.this, getActiveRecords()));
                
                fireSelectionAction(getActiveRecords());
            }            
        }        
        
        /**
         * @param records
         */
        private void fireSelectionAction(IRPTRecord[] records) 
        {
        	// Runs only when the owner view's spec is an RPTAbstractViewSpec with a configurable
        	// actions spec; null or empty records pick the selection-cleared action id, any other
        	// records pick the selection-changed id.
        	if(RPTTableSubViewChart.this.getOwnerView().getViewSpec() instanceof RPTAbstractViewSpec && 
    				((RPTAbstractViewSpec)RPTTableSubViewChart.this.getOwnerView().getViewSpec()).getConfigurableActionsSpec() != null)
    		{
    			RPTAbstractViewSpec viewSpec = (RPTAbstractViewSpec)RPTTableSubViewChart.this.getOwnerView().getViewSpec();
    			String selectChangedActionId = null;
    			if(records == null || records.length == 0)
    				selectChangedActionId = viewSpec.getConfigurableActionsSpec().getOnSelectionClearedActionId();
    			else
    				selectChangedActionId= viewSpec.getConfigurableActionsSpec().getOnSelectionChangedActionId();
    			
    			
    			if(selectChangedActionId != null)
    			{
    				// A missing id or an unresolved action is skipped silently.
    				IAction action = ActionUtilities.findDefaultOrCustomAction(selectChangedActionId);
    				if(action != null)
    				{
    					// The event source is the enclosing panel returned by getViewComponent.
    					ActionEvent event = new ActionEvent(RPTTableSubViewChart.this.getViewComponent(), 0, "Selection changed");  //$NON-NLS-1$
    					action.actionPerformed(event);
    				}
    			}
    		}
        }

        public IRPTRecord[] getActiveRecords()
        {
            // The series-count guard checks the source model, while the points are read from the
            // sorted model.
            if (chartModel.getSeriesDataModelCount() == 0) return null;
            
            // Selection flags are read by sorted position; each selected position is mapped back
            // to a source index to find its record.
            ISeriesDataModel model = sortedChartModel_.getSeriesDataModelAt(0);
            int pointsCount = model.getPointCount();
            
            if (pointsCount > 0)
            {
                ArrayList activeRecords = new ArrayList();
                IRPTRecord[] records = getAllRecords();
                
                for (int i = 0; i < pointsCount; i++)
                {
                    if (model.isSelected(i))
                    {
                        // For example, if sorted point 2 is selected and maps to source index 5,
                        // records[5] is added.
                        int index = convertViewToSourceIndex(i);
                        
                        // Indexes outside the record array, including negative ones, are skipped.
                        if (index >= 0 && index < records.length)
                            activeRecords.add(records[index]);
                    }
                }                
                
                return (IRPTRecord[])activeRecords.toArray(new IRPTRecord[activeRecords.size()]);
            }
            else
                return IRPTRecord.EMPTY_ARRAY;
        }
    }    
    
    
    /**
     * Before the popup opens, UnselectAllAction is enabled only when some point is selected.
     */
    protected class PopupMenuActivator extends com.zalrizo.view.menu.PopupMenuActivator
    {
       
        /**
         * @see com.zalrizo.view.menu.PopupMenuActivator#showPopup(java.awt.Component, java.awt.Point)
         */
        public void showPopup(Component clickedComponent, Point pointInClickedComponent)
        {
            // enable UnselectAllAction only if some points are selected  
            Action unselectAllAction = actionSet_.getActionMap().get("UnselectAllAction"); //$NON-NLS-1$
            
            // The action may be absent from the map, in which case only the menu is shown.
            if (unselectAllAction != null)
            	unselectAllAction.setEnabled(hasSelectedPoints());
            
            MenuUtilities.showPopupMenu(getMenu().getPopupMenu(), clickedComponent, pointInClickedComponent);
        }
    }
    
    
    /**
     * Shows the popup menu only if the mouse was not dragged between press and release.
     */
    protected class ChartPopupMenuActivator extends PopupMenuActivator
    {
        /**
         * Mouse-press position used to tell a click from a drag.
         */
        int x_, y_;
        
        protected ChartPopupMenuActivator() 
        {
            super();
            
        }

        public void mousePressed(MouseEvent e)
        {
            x_ = e.getX();
            y_ = e.getY();
        }

        public void mouseReleased(MouseEvent e)
        {
            // The popup opens only when the release is within 4 pixels of the press on both axes;
            // a press at (10,10) with a release at (14,13) opens it, while a release at (15,10)
            // does not.
            if (Math.abs(x_ - e.getX()) < 5 && Math.abs(y_ - e.getY()) < 5)        
                super.mouseReleased(e);
        }          
    }
    
    
    protected void addDefaultChartRendererSchemaListener()
    {
        // When the default renderer schema changes, the current format rule is rebuilt if its spec
        // is a default one.
        rendererListener = new IDefaultChartRendererListener()
        {
            public void defaultRendererChanged(DefaultChartRendererChangedEvent event)
            {
                updateFormatRule(event.getNewDefaultSchema());
            }
        };
        
        RendererSystem.getInstance().getChartRendererSettings().addDefaultRenderersListener(rendererListener);
    }
    

    protected void removeDefaultChartRendererSchemaListener()
    {
    	// Safe to call again: after the first removal the listener is null and nothing more
    	// happens.
    	if (rendererListener != null)
    	{
    		RendererSystem.getInstance().getChartRendererSettings().removeDefaultRenderersListener(rendererListener);
    		rendererListener = null;
    	}
    }
    

    /**
     * @param defaultRenderers
     */
    protected void updateFormatRule(ChartRendererSchema defaultRenderers)
    {
        // Hands the current rule and the new schema to applyDefaultFormatRule, which leaves rules
        // with non-default specs alone.
        applyDefaultFormatRule(chartFormatProvider_.getFormatRule(), defaultRenderers);
    }
    
    
    private void refreshChartView()
    {
        // The component is revalidated only when it is a JComponent, but it is repainted in every
        // case.
        Component component = chart_.getViewerComponent();
        
        if (component instanceof JComponent)
        {
            ((JComponent)component).revalidate();
        }
        
        chart_.getViewerComponent().repaint();                
    }
  
    
    /**
     * Replaces a default format rule with one built from the matching spec of the given renderer schema.
     * @param formatRule
     * @param rendererSchemaSettings
     */
    private void applyDefaultFormatRule(IChartFormatRule formatRule, ChartRendererSchema rendererSchemaSettings)
    {
        // Acts only on EqualTo and CompareTo rules whose spec is flagged default; if the schema
        // has no spec of the same type, the rule is set to null, whereas
        // resolveDefaultFormatRuleSpec would keep the original spec.
        if (formatRule instanceof EqualToChartFormatRule)
        {
            EqualToChartFormatRuleSpec spec = (EqualToChartFormatRuleSpec)((EqualToChartFormatRule)formatRule).getSpec();
            
            if (spec.isDefaultSpec())
            {
                IChartFormatRule newFormatRule = null;
                IChartFormatRuleSpec newFormatRuleSpec = rendererSchemaSettings.getFormatRuleSpec(spec.getFieldIdentifier().toString());
                
                if (newFormatRuleSpec instanceof EqualToChartFormatRuleSpec)
                {
                    EqualToChartFormatRuleSpec configurableSpec = (EqualToChartFormatRuleSpec)newFormatRuleSpec.clone();
                    
                    newFormatRule = configurableSpec != null ? ChartFormatRuleCreatorRegistry.getInstance().getChartFormatRuleCreator(configurableSpec.getIdentifier()).createFormatRule(configurableSpec, chart_) : null;
                }
                
                chartFormatProvider_.setFormatRule(newFormatRule);

                // Repaints only when the rule was replaced; non-default rules and other rule types
                // cause no refresh.
                refreshChartView();
            }
        }
        else if (formatRule instanceof CompareToChartFormatRule)
        {
            CompareToChartFormatRuleSpec spec = (CompareToChartFormatRuleSpec)((CompareToChartFormatRule)formatRule).getSpec();
            
            if (spec.isDefaultSpec())
            {
                IChartFormatRule newFormatRule = null;
                IChartFormatRuleSpec newFormatRuleSpec = rendererSchemaSettings.getFormatRuleSpec(spec.getFieldIdentifier().toString());
                
                if (newFormatRuleSpec instanceof CompareToChartFormatRuleSpec)
                {
                    // The schema's spec is cloned before the rule is built from it, as in the
                    // EqualTo branch.
                    CompareToChartFormatRuleSpec configurableSpec = (CompareToChartFormatRuleSpec)newFormatRuleSpec.clone();
                    
                    newFormatRule = configurableSpec != null ? ChartFormatRuleCreatorRegistry.getInstance().getChartFormatRuleCreator(configurableSpec.getIdentifier()).createFormatRule(configurableSpec, chart_) : null;
                }
                
                chartFormatProvider_.setFormatRule(newFormatRule);
                
                refreshChartView();
            }
        }                                        
    }
    
    
    /**
     * Installs a border on the info panel's scroll pane according to the info panel location.
     */
    private void updateInfoPanelBorder()
    {
        // Does nothing when there is no info panel or it has no JScrollPane ancestor; hidden
        // settings or a null location remove the border.
        IRPTInfoPanelSettings infoPanelSettings = mainPanel_.getInfoPanelSettings();
        IRPTInfoPanelSettings.InfoLocation infoPanelLocation = infoPanelSettings.getLocation();                          
        
        VInfoPanel infoPanel = mainPanel_.getInfoPanel();        
        JScrollPane sp = null;
        
        if (infoPanel != null)
            sp = (JScrollPane)SwingUtilities.getAncestorOfClass(JScrollPane.class, infoPanel);
        
        if (sp != null)
        {        
            if (infoPanelSettings.isVisible() && infoPanelLocation != null) 
            {
                switch(infoPanelLocation)
                {
                    // Each location passes the value 2 in a different argument position and 1 in
                    // the other three.
                    case BOTTOM:
                        RPTComponentBorderWrapper.installBorder(sp, (byte)2, (byte)1, (byte)1, (byte)1);
                        break;
                    case RIGHT:
                        RPTComponentBorderWrapper.installBorder(sp, (byte)1, (byte)2, (byte)1, (byte)1);
                        break;
                    case TOP:
                    	RPTComponentBorderWrapper.installBorder(sp, (byte)1, (byte)1, (byte)2, (byte)1);
                        break;
                    case LEFT:
                        RPTComponentBorderWrapper.installBorder(sp, (byte)1, (byte)1, (byte)1, (byte)2);
                        break;
                    default:
                        // Any other location value removes the border.
                        RPTComponentBorderWrapper.uninstallBorder(sp);
                        break;
                }                
            }
            else 
                RPTComponentBorderWrapper.uninstallBorder(sp);
        }
    }
    
}
