/*
 * Mirrors the records of another table view instead of reading reports itself. When this view is
 * placed in a container, shown, or sees a matching view inserted while visible, it finds the first
 * table view whose name equals the configured source name and subscribes to that view's data and
 * view events. Record events it receives are replayed into its own table panel. While bound and
 * visible, it sets a filter on the source table that accepts only records active in this view's
 * sub-view, and it rebuilds that filter after active-record changes. Hiding, uninitializing, or
 * the source's own uninitialization detaches it.
 */
package com.zalrizo.report.view.util.mditable;

import com.zalrizo.report.IRPTEventListener;
import com.zalrizo.report.IRPTEventSource;
import com.zalrizo.report.IRPTReportReference;
import com.zalrizo.report.IRPTStateQuery;
import com.zalrizo.report.RPTAccessException;
import com.zalrizo.report.RPTEvent;
import com.zalrizo.report.RPTFlushEvent;
import com.zalrizo.report.RPTGroupEvent;
import com.zalrizo.report.buffered.record.RPTBufferedRecordsEvent;
import com.zalrizo.report.edit.view.IRPTEditorActivationParameters;
import com.zalrizo.report.edit.view.RPTEditorActivationParameters;
import com.zalrizo.report.multiform.view.IRPTMultiformProxy;
import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.record.IRPTRecordUpdate;
import com.zalrizo.report.record.RPTRecordEvent;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewComposition;
import com.zalrizo.report.view.IRPTViewContainer;
import com.zalrizo.report.view.IRPTViewHeader;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.IRPTViewSpec;
import com.zalrizo.report.view.RPTAbstractViewSpec;
import com.zalrizo.report.view.RPTConfigurableActionsSpec;
import com.zalrizo.report.view.RPTViewContainerEvent;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.RPTViewStatusEvent;
import com.zalrizo.report.view.util.IRPTActionsProvider;
import com.zalrizo.report.view.util.IRPTExposedRecordProvider;
import com.zalrizo.report.view.util.IRPTValidateableRecordFilter;
import com.zalrizo.report.view.util.IRPTViewAccessor;
import com.zalrizo.report.view.util.RPTDataConnectionState;
import com.zalrizo.report.view.util.RPTDelayedActiveRecordAdapter;
import com.zalrizo.report.view.util.RPTVAbstractView;
import com.zalrizo.report.view.util.RPTVUtilityFunctions;
import com.zalrizo.report.view.util.RPTVViewHeader;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.IRPTActiveTableRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.IFieldsMetaDataAware;
import com.zalrizo.util.metadata.MetaDataRegistry;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;

/**
 * The backend Summary Table View implementation. Binds against a source table view showing summary.
 * 
 */
public class RPTBackSummaryTableView extends RPTVAbstractView<IRPTViewSpec> implements
    IRPTActiveRecordProvider, IFieldsMetaDataAware
{
	
	/**
	 * Set from the spec; getFieldsMetaData uses it to look up metadata in the registry only while
	 * no source view is bound.
	 */
	private Object metaDataIdentifier;
	private RPTConfigurableActionsSpec configurableActionsSpec;
	
	private IRPTTableSubViewCreatorRegistry subViewCreatorRegistry;
	private ExposedRecordProvider exposedRecordProvider;
	
	/**
	 * Source table currently mirrored; only attachTableView sets it and only detachTableView
	 * clears it, so null means the data is untied.
	 */
	private RPTBaseTableView boundTableView;
	
	/**
	 * Metadata read from boundTableView, dropped on spec change and on detach so the next
	 * getFieldsMetaData call reads it again.
	 */
	private IFieldsMetaData cachedFieldsMetaData;

    private RPTDelayedActiveRecordAdapter delayedActiveRecordAdapter;
    /**
     * Filter most recently set on the source table; each applyRecordFilter call replaces it with a
     * fresh instance.
     */
    private ActiveRecordFilter activeRecordFilter;
	/**
	 * Compared by equals with the names of views in the container to choose the source view.
	 */
	private String sourceViewName;

	/**
	 * Registered on the container and also on the bound table view, so it handles container
	 * changes and the source's status changes.
	 */
	private IRPTViewListener viewListener = new IRPTViewListener()
	{
		public void processViewEvent(RPTViewEvent event)
		{
			if (event instanceof RPTViewContainerEvent)
			{
				IRPTViewComposition source = (IRPTViewComposition)event.getSource();
				// For an insertion, binding is tried only while this view is visible, so a hidden
				// back view never attaches to a source view.
				if (event.getAction() == RPTViewContainerEvent.ACTION_VIEW_INSERTED &&
					    source.isVisible(RPTBackSummaryTableView.this))
				{
				    bindViewIfMatching(((RPTViewContainerEvent)event).getView());
				}
				if (((RPTViewContainerEvent)event).getView() == (RPTBackSummaryTableView.this))
				{
				    // Showing this view rescans the container, and hiding it clears the filter
				    // before detaching, because clearRecordFilter needs boundTableView, which
				    // detachTableView nulls.
				    if (event.getAction() == RPTViewContainerEvent.ACTION_VIEW_SHOWN)
                    {
                        processViews(source);
                    }
				    else if (event.getAction() == RPTViewContainerEvent.ACTION_VIEW_HIDDEN)
                    {
                        clearRecordFilter();
                        detachTableView(boundTableView);
                    }				    
				}
			}
			else if (event instanceof RPTViewStatusEvent)
			{
				// Status events from the bound view move this panel's connection state between
				// receiving started and completed.
				switch (((RPTViewStatusEvent)event).getAction())
				{
				case RPTViewStatusEvent.ACTION_VIEW_SPEC_CHANGED:
					// Dropping the cache makes the next getFieldsMetaData call fetch the metadata
					// again from the bound view.
					cachedFieldsMetaData = null;
					break;
				case RPTViewStatusEvent.ACTION_VIEW_STATE_RECEIVED:
					getTablePanel().setDataConnectionState(RPTDataConnectionState.STATE_RECEIVING_COMPLETED);
					break;
				case RPTViewStatusEvent.ACTION_VIEW_UNINITIALIZED:
				{
					IRPTView view = ((RPTViewStatusEvent)event).getView();
					if (view instanceof RPTBaseTableView)
					{
						// detachTableView ignores any view other than boundTableView, so this
						// event from an unrelated table is harmless.
						detachTableView((RPTBaseTableView)view);
					}
					break;
				}
				case RPTViewStatusEvent.ACTION_VIEW_STATE_WILL_BE_RECEIVED:
					getTablePanel().setDataConnectionState(RPTDataConnectionState.STATE_RECEIVING_STARTED);
					break;
				default:
					break;
				}
			}
		}
	};
	
	
	/**
	 * Data listener added to the bound view: it replays each event into the panel first, then
	 * passes it to the header, if any.
	 */
	private IRPTEventListener eventListener = new IRPTEventListener()
	{
		public void processEvent(RPTEvent event)
		{
			applyRecordEvent(event);
			IRPTViewHeader viewHeader = getViewHeader();
			if (viewHeader != null) { viewHeader.processEvent(event); }			
		}
	};
	
	/**
	 * Creates back summary table view
	 */
	public RPTBackSummaryTableView(IRPTTableSubViewCreatorRegistry subViewCreatorRegistry)
	{
		this.subViewCreatorRegistry = subViewCreatorRegistry;
        // The adapter listens for active-record changes of this panel and rebuilds the source
        // filter in response.
        addListener(delayedActiveRecordAdapter = new DelayedActiveRecordAdapter());
        addViewListener(exposedRecordProvider = new ExposedRecordProvider(this));
	}
	
	/** 
	 * Returns table panel, hosted by this back view.
	 */
	public RPTVTablePanel getTablePanel()
	{
		return (RPTVTablePanel)getViewComponent();
	}
	
	protected Component createViewComponent()
	{
		// setSettings can swap the sub-view, so the activation listener is removed from the old
		// tabbed container and added to the new one; the null check covers calls made before the
		// constructor assigns exposedRecordProvider.
		return new RPTVTablePanel(this) {
			private static final long serialVersionUID = 1L;
			
			public void setSettings(IRPTTableSubViewSettings subViewSettings)
			{
				if (getSubView() instanceof RPTTableSubViewTabbedContainer && exposedRecordProvider != null)
				{
					((RPTTableSubViewTabbedContainer)getSubView()).removeSubViewActivationListener(exposedRecordProvider);		    
				}
				
				super.setSettings(subViewSettings);
				
				if (getSubView() instanceof RPTTableSubViewTabbedContainer && exposedRecordProvider != null)
				{
				    ((RPTTableSubViewTabbedContainer)getSubView()).addSubViewActivationListener(exposedRecordProvider);		    
				}
				
			}
		};
	}

	protected IRPTViewHeader createViewHeader()
	{
		return new RPTVBaseTablePanelHeader(RPTVUtilityFunctions.getIconForView(this), this, getTablePanel());
	}

	/**
	 * Checks in order: sub-view registry, default actions provider, the sub-view itself, then the
	 * active tab of a tabbed container; if nothing matches, or no tab is active (index below
	 * zero), the result is null.
	 */
	public <T extends IRPTViewAccessor> T getAccessorOfClass(Class<T> accessorInterface)
	{
		IRPTViewAccessor result = null;
		if (accessorInterface == IRPTTableSubViewCreatorRegistry.class)
		{
			result = subViewCreatorRegistry;
		}
		else if (accessorInterface == IRPTActionsProvider.class)
        {
		        result = getTablePanel().getDefaultActionsProvider();
        }
		else if (accessorInterface.isInstance(getTablePanel().getSubView()))
		{
			result = getTablePanel().getSubView();
		}
		else if (getTablePanel().getSubView() instanceof RPTTableSubViewTabbedContainer )
		{
		    RPTTableSubViewTabbedContainer container =
		            (RPTTableSubViewTabbedContainer)getTablePanel().getSubView();
		    int idx = container.getActiveViewIndex();
		    if (idx >= 0)
		    {
		        IRPTTableSubView subView = container.getViewAt(idx);
		        if (accessorInterface.isInstance(subView))
		        {
		            result = subView;
		        }
		    }
		}
		// Unchecked cast; each branch only yields an object that is the requested type.
		return (T)result;
	}

	/**
	 * Any spec other than RPTBackSummaryTableViewSpec throws, so this method either returns true
	 * or does not return.
	 */
	protected boolean applyViewSpec(IRPTViewSpec spec)
	{
	    boolean result = false;
		if (spec instanceof RPTBackSummaryTableViewSpec)
		{
		    RPTBackSummaryTableViewSpec tbSpec = (RPTBackSummaryTableViewSpec)spec;
			metaDataIdentifier = tbSpec.getMetaDataIdentifier();
			sourceViewName = tbSpec.getSourceViewName();
			configurableActionsSpec = ((RPTAbstractViewSpec)spec).getConfigurableActionsSpec();
			getTablePanel().setSettings(tbSpec.getSubViewSettings());
			result = true;
		}
		else
		{
			throw new IllegalArgumentException("Spec should be an instance of " + IRPTBaseTableViewSpec.class);
		}
		return result;
	}
	
	public RPTConfigurableActionsSpec getConfigurableActionsSpec() {
		return configurableActionsSpec;
	}

    public IRPTRecord[] getActiveRecords() {
        return getTablePanel().getActiveRecords();
    }

    public void addListener(IRPTActiveRecordListener listener) {
        getTablePanel().addListener(listener);
    }

    public void removeListener(IRPTActiveRecordListener listener) {
        getTablePanel().removeListener(listener);
    }

    public IRPTActiveRecordListener[] getActiveRecordListeners() {
        return getTablePanel().getActiveRecordListeners();
    }
	
	/**
	 * Records arrive through the bound table view, not through report references, so none are
	 * taken here.
	 */
	protected boolean setSourceReportReferences(IRPTReportReference[] sourceReports, IRPTReportReference[] failedReports)
	{
		return false;
	}

	/**
	 * Listening is done by registering on the bound view, so event-source based listening does
	 * nothing.
	 */
	public void startListening(IRPTEventSource eventSource, IRPTStateQuery query)
	{
		// NOP
	}

	protected void stopListeningImpl(IRPTEventSource eventSource, boolean active)
		throws RPTAccessException
	{
		// NOP
	}

	public void stopListeningAllSources()
	{
		// NOP
	}

	protected void clearState()
	{
		// Marks the data untied and empties the panel but leaves the binding to the source view as
		// it is.
		getTablePanel().setDataConnectionState(RPTDataConnectionState.DATA_IS_UNTIED);
		getTablePanel().removeAllRecords();
	}

	protected IRPTViewSpec getViewSpecImpl()
	{
		// Rebuilds the spec from live state, including the panel's current sub-view settings, so
		// what is saved matches what is shown.
		RPTBackSummaryTableViewSpec spec = new RPTBackSummaryTableViewSpec(getName(),
			metaDataIdentifier, getTablePanel().getSettings(), getMenuConfig(), sourceViewName);

		spec.setConfigurableActionsSpec(configurableActionsSpec);
		// Header settings are saved only when a header exists, which is cast to RPTVViewHeader.
		if (getViewHeader() != null)
		{
			spec.setViewHeaderSettings(((RPTVViewHeader)getViewHeader()).getViewHeaderSettings());
		}
		return spec;
	}

    public void setContainer(IRPTViewComposition container) 
    {
        // The listener comes off the previous container before super.setContainer changes what
        // getContainer returns.
        if (getContainer() instanceof IRPTViewContainer) 
        {
            final IRPTViewContainer prevContainer = (IRPTViewContainer) getContainer();
            prevContainer.removeViewListener(viewListener);
        }
        super.setContainer(container);
        if (container instanceof IRPTViewContainer) 
        {
            final IRPTViewContainer newContainer = (IRPTViewContainer) container;
            newContainer.addViewListener(viewListener);
            // A source view that is already in the new container is bound at once.
            processViews(container);
        }
    }

    private void processViews(IRPTViewComposition container) 
    {
        // Nothing is bound while hidden; a later shown event calls this again. The scan stops at
        // the first match, so if views 0 and 2 both carry the source name, view 0 is bound.
        if (container.isVisible(this))
        {
            for (int i = 0; i < container.getViewCount(); i++) 
            {
                IRPTView view = container.getViewAt(i);
                
                final boolean attached = bindViewIfMatching(view);
                if (attached)
                {
                    break;
                }
            }
        }
    }
    
    private boolean bindViewIfMatching(IRPTView view)
    {
        // A null sourceViewName never matches, because equals with null is false.
        if (view instanceof IRPTBaseTableView && view.getName().equals(sourceViewName))
        {
            bindTableView((IRPTBaseTableView)view);
            return true;
        }
        return false;
    }

    private void bindTableView(IRPTBaseTableView view) 
    {
        if (view != null) 
        {
            // For a multiform proxy, the delegate for the active key at this moment is bound, and
            // only if it is an RPTBaseTableView.
            if (view instanceof IRPTMultiformProxy)
            {
                IRPTMultiformProxy mf = (IRPTMultiformProxy)view;
                IRPTView delegate = (IRPTView)mf.getDelegate(mf.getActiveKey());
                if (delegate instanceof RPTBaseTableView) 
                {
                    attachTableView((RPTBaseTableView)delegate);
                }                
            }
            else if (view instanceof RPTBaseTableView) 
            {
                attachTableView((RPTBaseTableView)view);
            }
        }
    }
    
    /** gathers all selected records across subviews, and filters back table, so they do not see other records */
    private void applyRecordFilter()
    {
        // A filter is applied only when all three conditions hold; otherwise the source table
        // keeps the filter it already has.
        if (boundTableView != null && // exist front view
            getContainer() != null && // back view has container
            getContainer().isVisible(this)) // and is visible
        {
            // reset current filter
            IRPTActiveTableRecordProvider provider = getAccessorOfClass(IRPTActiveTableRecordProvider.class);
            // If no sub-view provides active table records, the field becomes null and no filter
            // is set.
            activeRecordFilter = provider != null ? new ActiveRecordFilter(provider) : null;
            if (activeRecordFilter != null)
            {
                boundTableView.getTablePanel().setRecordFilter(activeRecordFilter);
            }
        }        
    }
    
    /** removes record filter for back table */
    private void clearRecordFilter()
    {
        // Needs boundTableView, so callers must run this before detachTableView nulls it.
        if (boundTableView != null)
        {
            boundTableView.getTablePanel().setRecordFilter(null);
        }
    }
    
    /**
     * Keeps the panel in step with the source: single record events map to add, remove, change or
     * update, buffered events are applied as batches, and group events are unpacked recursively.
     */
    private void applyRecordEvent(RPTEvent event) 
	{
		if (event instanceof RPTRecordEvent) 
		{
			RPTRecordEvent recordEvent = (RPTRecordEvent)event;
			switch (recordEvent.getAction())
			{
			case RPTRecordEvent.EVENT_RECORD_INSERTED:
				getTablePanel().addRecord(recordEvent.getNewRecord());
				break;
			case RPTRecordEvent.EVENT_RECORD_REMOVED:
				getTablePanel().removeRecord(recordEvent.getNewRecord());
				break;
			case RPTRecordEvent.EVENT_RECORD_CHANGED:
				getTablePanel().changeRecord(recordEvent.getNewRecord());
				break;
			case RPTRecordEvent.EVENT_RECORD_UPDATED:
				getTablePanel().updateRecord(recordEvent.getRecordUpdate());
				break;
			default:
				break;
			}
		} else if (event instanceof RPTBufferedRecordsEvent) 
        {
            RPTBufferedRecordsEvent bufferedRecordEvent = (RPTBufferedRecordsEvent) event;
            // Empty batches are skipped, so a buffered event holding only updates does not trigger
            // processRecords.
            if (bufferedRecordEvent.getActions().length > 0) 
            {
                getTablePanel().processRecords(bufferedRecordEvent.getRecords(),
                                               bufferedRecordEvent.getActions());
            }
            IRPTRecordUpdate[] recordUpdates = bufferedRecordEvent.getRecordUpdates();
            if (recordUpdates.length > 0) 
            {
                getTablePanel().processRecordUpdates(recordUpdates);
            }
        } else if (event instanceof RPTGroupEvent) 
        {
            RPTGroupEvent groupEvent = (RPTGroupEvent) event;
            for (int i = 0, n = groupEvent.getEventCount(); i < n; ++i) 
            {
                applyRecordEvent(groupEvent.getEventAt(i));
            }
        } else if (event instanceof RPTFlushEvent) 
        {
            // A flush from the source empties this panel as well.
            getTablePanel().removeAllRecords();
        }
    }

	
	private void attachTableView(RPTBaseTableView tableView)
	{
	    // Binding the same view again does nothing. Otherwise the order matters: the old filter is
	    // cleared and the old view detached while boundTableView still points to it, and the new
	    // filter is applied only after boundTableView is set.
	    if (boundTableView != tableView)
	    {
	        clearRecordFilter();
	        detachTableView(boundTableView);
	        boundTableView =  tableView;
	        tableView.addViewListener(viewListener);
	        tableView.addDataListener(eventListener, exposedRecordProvider);
	        getTablePanel().setDataConnectionState(RPTDataConnectionState.DATA_IS_TIED);
	        applyRecordFilter();
	    }
	}
	
	private void detachTableView(RPTBaseTableView tableView)
	{
		// Only the currently bound view is detached, so passing null or some other table is
		// ignored.
		if (tableView != null && boundTableView == tableView)
		{
			boundTableView = null;
			// The cached metadata came from the view being detached.
			cachedFieldsMetaData = null;
			tableView.removeViewListener(viewListener);
            tableView.removeDataListener(eventListener, exposedRecordProvider);
			getTablePanel().setDataConnectionState(RPTDataConnectionState.DATA_IS_UNTIED);
		}
	}
	
	public synchronized void uninitialize()
	{
		// The filter is cleared before detaching, since detaching nulls boundTableView, and the
		// delayed adapter is stopped so it does not rebuild the filter afterwards.
		super.uninitialize();
		getTablePanel().uninitialize();
		clearRecordFilter();
		if (delayedActiveRecordAdapter != null)
		    delayedActiveRecordAdapter.stop();
		detachTableView(boundTableView);
	}
	
	/**
	 * Metadata of the bound source view, cached after the first call; with no source bound it
	 * comes from the registry by metaDataIdentifier.
	 */
	public IFieldsMetaData getFieldsMetaData()
	{
		if (boundTableView != null)
		{
			if (cachedFieldsMetaData == null)
			{
				// cache the metadata of the bound view
				cachedFieldsMetaData = boundTableView.getFieldsMetaData();
			}
			return cachedFieldsMetaData;
		}
		return MetaDataRegistry.getInstance().getMetaData(metaDataIdentifier).getFieldsMetaData();
	}
	
	/**
	 * Merges the base view's parameters, or an empty set if there are none, with the sub-view's
	 * parameters; the sub-view is consulted only when the action did not come from the view
	 * header.
	 */
	public IRPTEditorActivationParameters getEditorActivationParameters(ActionEvent e)
	{
	    IRPTEditorActivationParameters rv =  super.getEditorActivationParameters(e);
	    
	    if (rv == null)
	    {
            rv = new RPTEditorActivationParameters();
	    }
	    
	    // collect editors from subview
	    if (!isActionEventForViewHeader(e))
	    {
	        IRPTEditorActivationParameters subViewRv = null;
	        subViewRv = getTablePanel().getSubView().getEditorActivationParameters(e);
	        ((RPTEditorActivationParameters)rv).addAll(subViewRv);
	    }
		return rv;
	}
	
	/**
	 * Accepts exactly the records the provider reports as active; isValid turns false once
	 * markChanged is called or while the provider is adjusting, and a replacement filter starts
	 * out valid.
	 */
	static class ActiveRecordFilter implements IRPTValidateableRecordFilter
	{
	    private IRPTActiveTableRecordProvider activeRecordProvider;
	    private boolean changed;
	    
	    ActiveRecordFilter(IRPTActiveTableRecordProvider activeRecordProvider)
	    {
	        this.activeRecordProvider = activeRecordProvider;
	    }
	    
        public boolean accept(IRPTRecord record) 
        {
            return activeRecordProvider.isRecordActive(record);
        }

        public boolean isValid() 
        {
            // filter is valid unless changed records or active records set is adjusting 
            return (!changed) && (!activeRecordProvider.isAdjusting());
        }
        
        void markChanged()
        {
            changed = true;
        }
	}

   /**
    * Each active-record event marks the current filter stale right away; the listener passed to
    * the base adapter rebuilds it through applyRecordFilter.
    */
   class DelayedActiveRecordAdapter extends RPTDelayedActiveRecordAdapter
    {    
        public DelayedActiveRecordAdapter()
        {
            super(new IRPTActiveRecordListener()
            {
                public void processEvent(RPTActiveRecordEvent event)
                {
                    applyRecordFilter();
                }
            });
        }
        
        public void processEvent(final RPTActiveRecordEvent event)
        {
            // mark filter invalid until it is rebuilt
            if (activeRecordFilter != null)
            {
                activeRecordFilter.markChanged();
            }
            
            super.processEvent(event);
        }
        
        protected String getTimerName()
        {
            return "Delayed Selection Filter Updater";
        }
    }
   
   /**
    * Tells exposition listeners which fields changed but exposes no records of its own.
    */
   static class ExposedRecordProvider extends RPTTableExpositionAdapter implements IRPTExposedRecordProvider
   {
       public ExposedRecordProvider(IRPTView view)
       {
           super(view);
       }

       ArrayList<PropertyChangeListener> listeners_ = new ArrayList<PropertyChangeListener>();

       public void addExpositionListener(PropertyChangeListener listener)
       {
           listeners_.add(listener);
       }

       public void removeExpositionListener(PropertyChangeListener listener)
       {
           listeners_.remove(listener);
       }

       @Override
       void fieldsChanged(String fieldId)
       {
           if (fieldId == null)
           {
               // A null field id is reported under the name "usedFields".
               fieldId = "usedFields";
           }
           // fire with old value == new value == null
           for (int i = 0; i < listeners_.size(); i++)
           {
               // Listeners are called directly rather than through PropertyChangeSupport, so an
               // event whose old and new values are both null is still delivered.
               listeners_.get(i).propertyChange(new PropertyChangeEvent(this, fieldId, null, null));
           }
       }
       
       @Override
       void recordsChanged()
       {
           // NOP
       }

       /**
        * Always empty, whatever the table holds.
        */
       public IRPTRecord[] getExposedRecords() 
       {
           return IRPTRecord.EMPTY_ARRAY;
       }
       
   }
}
