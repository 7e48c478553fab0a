/*
 * Keeps the enabled state of context-sensitive actions in step with a report table view. Each
 * provider notifies its change listener when the view's active records change, when a change
 * touches any active record, or when its action's "enabled" property changes. One ViewListener per
 * view, kept in the static ViewToListenerMap_, is shared by every provider created for that view
 * and fans events out to all of them. When the view reports it was uninitialized, a
 * ViewUninitializationListener removes the map entry, drops the providers, detaches the action
 * property listeners and unhooks both listeners from the view.
 */
package com.zalrizo.report.view.util.context;

import com.zalrizo.report.record.IRPTRecord;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewListener;
import com.zalrizo.report.view.RPTViewEvent;
import com.zalrizo.report.view.RPTViewStatusEvent;
import com.zalrizo.report.view.util.mditable.IRPTBaseTableView;
import com.zalrizo.report.view.util.record.IRPTActiveRecordListener;
import com.zalrizo.report.view.util.record.IRPTActiveRecordProvider;
import com.zalrizo.report.view.util.record.RPTActiveRecordEvent;
import com.zalrizo.report.view.util.table.IRPTTableViewListener;
import com.zalrizo.report.view.util.table.RPTTableViewAdapter;
import com.zalrizo.report.view.util.table.RPTTableViewEvent;
import com.zalrizo.util.EmptyArrays;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IContextSensitiveAction;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * This class is meant as a convenience to be used when insantiating enabled state providers for
 * Action implementations that need to be fired state changed events when active record or table
 * view information changes.
 */
public abstract class TMSAbstractViewTrackingActionStateProvider implements
		IContextSensitiveAction.IEnabledStateProvider
{
	/* ###################################################################### */
	/* # Static        ###################################################### */
	protected static Map<IRPTView, ViewListener> ViewToListenerMap_ =
			new HashMap<IRPTView, ViewListener>();

	/* ###################################################################### */
	/* # Instance        ################################################## */
	protected final IRPTView         view_;
	/**
	 * The action whose "enabled" property changes are forwarded as state changes; the same
	 * instance is recorded with its listener on the shared ViewListener so it can be detached
	 * later.
	 */
	protected final AbstractAction   action_;
	/**
	 * Held weakly so this provider does not keep the change listener reachable; null until
	 * setChangeListener is called, and until then fireStateChanged does nothing.
	 */
	protected WeakReference<ChangeListener> listener_;



	/**
	 * Needs to keep full track of all associated views to listen for changes.
	 */
	public TMSAbstractViewTrackingActionStateProvider(
			final IRPTViewActionContext viewActionContext,
			final AbstractAction action)
	{
		view_ = viewActionContext.getView();
		action_ = action;
		// Tracking is only set up for table views; for any other view the provider never fires
		// from view events, only from setChangeListener. The view is also cast to
		// IRPTActiveRecordProvider below, so a table view passed here must implement both.
		if(view_ instanceof IRPTBaseTableView)
		{
			ViewListener viewListener = ViewToListenerMap_.get(view_);
			// Only the first provider for a view creates and attaches a ViewListener; later
			// providers for the same view reuse it, so the view gets one listener of each kind
			// however many actions track it.
			if(viewListener == null)
			{
				viewListener = new ViewListener(view_);
				ViewToListenerMap_.put(view_, viewListener);
				((IRPTActiveRecordProvider)view_).addListener(viewListener);
				((IRPTBaseTableView)view_).addListener((IRPTTableViewListener)viewListener);
				// Registered so the shared listener and its map entry are torn down when the view
				// is uninitialized.
				final ViewUninitializationListener uninitListener =
						new ViewUninitializationListener(view_, viewListener);
				view_.addViewListener(uninitListener);
			}
			// Providers are kept in a HashSet, so registering the same provider twice has no extra
			// effect.
			viewListener.registerProvider(this);

			final PropertyChangeListener pListener = new PropertyChangeListener()
			{
				public void propertyChange(final PropertyChangeEvent pce)
				{
					// Only the enabled property matters; other property changes on the action are
					// ignored.
					if("enabled".equals(pce.getPropertyName()))
					{
						fireStateChanged();
					}
				}
			};
			action_.addPropertyChangeListener(pListener);
			// Recorded so removeActionPropertyChangeListeners can detach it from the action when
			// the view is uninitialized.
			viewListener.registerActionPropertyChangeListener(action_, pListener);
		}
	}



	/* ###################################################################### */
	/* # Public        ###################################################### */
	public void setChangeListener(final WeakReference<ChangeListener> changeListener)
	{
		listener_ = changeListener;
		// Fires at once so the new listener learns the current state without waiting for a view
		// event.
		fireStateChanged();
	}



	/* ###################################################################### */
	/* # Private       ###################################################### */
	private void fireStateChanged()
	{
		if(listener_ != null)
		{
			// If the listener has already been garbage collected, get returns null and no event is
			// sent.
			final ChangeListener cl = listener_.get();
			if(cl != null)
			{
				cl.stateChanged(new ChangeEvent(this));
			}
		}
	}



	/**
	 * Maps records to their getIdentifier values in the same order, e.g. three records give a
	 * three-element array. When UtilityFunctions.isEmpty reports the input as empty, the shared
	 * EmptyArrays.OBJECT_ARRAY is returned instead of a new array.
	 */
	private static Object[] getRecordIdentifiers(final IRPTRecord[] records)
	{
		final Object[] result;
		if(!UtilityFunctions.isEmpty(records))
		{
			result = new Object[records.length];
			for(int i = 0; i < records.length; i++)
			{
				result[i] = records[i].getIdentifier();
			}
		}
		else
		{
			result = EmptyArrays.OBJECT_ARRAY;
		}
		return result;
	}



	/**
	 * Tells if any of the elements in <b>elements</b> are in <b>within</b>.
	 */
	private static boolean containsAnyElement(final Object[] elements, final Object[] within)
	{
		// Stops at the first match, and an empty elements array gives false. Example: elements {C,
		// B} within {A, B} finds B in within and returns true.
		boolean result = false;
		for(int i = 0; i < elements.length; i++)
		{
			if(UtilityFunctions.indexOfInArray(elements[i], within) >= 0)
			{
				result = true;
				break;
			}
		}
		return result;
	}



	/* ###################################################################### */
	/* # Inner Classes ###################################################### */
	private static class ViewListener extends RPTTableViewAdapter implements IRPTActiveRecordListener
	{
		private final IRPTView                          view;
		private       Set<TMSAbstractViewTrackingActionStateProvider> providers;
		private       List<Pair<AbstractAction,PropertyChangeListener>> actionListeners;
		/**
		 * Identifiers of the view's active records, read from the view at construction and
		 * replaced on each active record event; recordsChanged compares against them.
		 */
		private       Object[]                          activeRecordIds;


		public ViewListener(final IRPTView view)
		{
			this.view = view;
			providers = new HashSet<TMSAbstractViewTrackingActionStateProvider>();
			activeRecordIds =
					getRecordIdentifiers(((IRPTActiveRecordProvider)(this.view)).getActiveRecords());
			actionListeners = new ArrayList<Pair<AbstractAction,PropertyChangeListener>>();
		}



		/* ################################################################## */
		/* # RPTTableViewAdapter #################################################### */
		public void recordsChanged(final RPTTableViewEvent event)
		{
			final IRPTRecord[] allRecords = event.getAffectedRecords();
			final Object[]     allIds     = getRecordIdentifiers(allRecords);
			// Providers are only notified when a changed record is one of the active ones, e.g.
			// active {A, B} with affected {B, C} notifies, while affected {C} alone does not.
			if(containsAnyElement(allIds, activeRecordIds))
			{
				for(Iterator<TMSAbstractViewTrackingActionStateProvider> i = providers.iterator(); i.hasNext();)
				{
					(i.next()).fireStateChanged();
				}
			}
		}



		/* ################################################################## */
		/* # IRPTActiveRecordListener ####################################################### */
		public void processEvent(final RPTActiveRecordEvent record)
		{
			// The stored ids are replaced before notifying, so later recordsChanged calls compare
			// against the new selection; every registered provider is notified on each such event.
			activeRecordIds =
					getRecordIdentifiers(record.getActiveRecords());
			for(Iterator<TMSAbstractViewTrackingActionStateProvider> i = providers.iterator(); i.hasNext();)
			{
				(i.next()).fireStateChanged();
			}
		}



		/* ################################################################## */
		/* # Public        #################################################################### */
		public void registerProvider(final TMSAbstractViewTrackingActionStateProvider provider)
		{
			providers.add(provider);
		}



		public void unregisterAllProviders()
		{
			// Clears providers only; the recorded action listeners stay until
			// removeActionPropertyChangeListeners is called, as processViewEvent does next.
			providers.clear();
		}



		public void registerActionPropertyChangeListener(
				final AbstractAction action,
				final PropertyChangeListener listener)
		{
			actionListeners.add(new Pair<AbstractAction,PropertyChangeListener>(action, listener));
		}



		public void removeActionPropertyChangeListeners()
		{
			for(final Pair<AbstractAction,PropertyChangeListener> p : actionListeners)
			{
				(p.getFirst()).removePropertyChangeListener(p.getSecond());
			}
			// Cleared so a second call does not try to remove the same listeners again.
			actionListeners.clear();
		}
	}



	/**
	 * Unregisters providers and other listeners once a view has been uninitialized.
	 */
	private static class ViewUninitializationListener implements IRPTViewListener
	{
		private final IRPTView view;
		private final ViewListener   listener;


		public ViewUninitializationListener(final IRPTView view, final ViewListener listener)
		{
			this.view = view;
			this.listener = listener;
		}


		public void processViewEvent(final RPTViewEvent event)
		{
			// view uninitialized
			if(event.getAction() == RPTViewStatusEvent.ACTION_VIEW_UNINITIALIZED)
			{
				// Removing the map entry means a provider created for this view afterwards would
				// build and attach a fresh ViewListener.
				final ViewListener l = ViewToListenerMap_.remove(view);
				l.unregisterAllProviders();
				l.removeActionPropertyChangeListeners();
				view.removeViewListener(this);
				((IRPTBaseTableView)view).removeListener((IRPTTableViewListener)listener);
				((IRPTActiveRecordProvider)view).removeListener(listener);
			}
		}
	}
}
