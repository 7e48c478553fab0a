/*
 * Shows the status of RDF facilities and of the providers under them in status bar components. The
 * nested provider subscribes to the RDStatusNotifier singleton for provider and facility events
 * and wraps each one in a single RDFStatusViewEvent. The base view passes these events to
 * handleStatusViewEventImpl, which keeps them in the shared componentEvents_ list and replaces the
 * first stored event that is similar. After each batch, the view builds display elements that
 * group provider entries under facilities that reported an active flag. It then pushes that list
 * to every component in statusViewComponents_ on the Swing event thread.
 */
package com.zalrizo.view.statusbar.rdf;

import com.zalrizo.util.IEventListener;
import com.zalrizo.view.statusbar.BaseStatusViewEvent;
import com.zalrizo.view.statusbar.BaseStatusViewProvider;
import com.zalrizo.view.statusbar.BaseStatusViewSpec;
import com.zalrizo.view.statusbar.VBaseStatusView;
import com.zalrizo.view.statusbar.rdf.RDStatusNotifier.RDBaseStatusEvent;
import com.zalrizo.view.statusbar.rdf.RDStatusNotifier.RDFProviderStatusEvent;
import com.zalrizo.view.statusbar.rdf.RDStatusNotifier.RDFacilityStatusEvent;
import com.zalrizo.view.statusbar.rdf.VRDFSystemStatusMonitorViewComponent.RDFStatusViewElement;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

public class VRDFSystemStatusMonitorView
		extends
		VBaseStatusView<BaseStatusViewSpec, VRDFSystemStatusMonitorView.RDFStatusViewEvent, VRDFSystemStatusMonitorView.RDStatusViewProvider, VRDFSystemStatusMonitorViewComponent>
{
	static class RDStatusViewProvider extends
			BaseStatusViewProvider<RDBaseStatusEvent, RDFStatusViewEvent>
	{
		/**
		 * Both listeners send their events to the base provider's onEvent. They are kept as fields
		 * so that stopListening can remove the same instances that startListening added.
		 */
		IEventListener<RDFProviderStatusEvent> providerInnerListener_ = new IEventListener<RDStatusNotifier.RDFProviderStatusEvent>() {
			@Override
			public void onEvent(RDFProviderStatusEvent event_)
			{
				RDStatusViewProvider.this.onEvent((RDBaseStatusEvent) event_);
			}

		};

		IEventListener<RDFacilityStatusEvent> facilityInnerListener_ = new IEventListener<RDStatusNotifier.RDFacilityStatusEvent>() {
			@Override
			public void onEvent(RDFacilityStatusEvent event_)
			{
				RDStatusViewProvider.this.onEvent((RDBaseStatusEvent) event_);
			}

		};

		protected RDStatusViewProvider(VRDFSystemStatusMonitorView statusView)
		{
			super(statusView);
		}

		@Override
		public void stopListening()
		{
			// Removal needs the exact listener objects that were registered; a newly created
			// listener would not match them.
			RDStatusNotifier.getInstance().removeProviderStatusEventListener(
					providerInnerListener_);
			RDStatusNotifier.getInstance()
					.removeRDFacilityStatusEventListener(
							facilityInnerListener_);
		}

		@Override
		protected void startListening(String[] filterParams)
		{
			// filterParams is ignored, so every provider event and every facility event is
			// received.
			RDStatusNotifier.getInstance().addProviderStatusEventListener(
					providerInnerListener_);
			RDStatusNotifier.getInstance().addRDFacilityStatusEventListener(
					facilityInnerListener_);

		}

		@Override
		protected Iterable<RDFStatusViewEvent> generateStatusViewEvents(
				RDBaseStatusEvent statusEvent)
		{
			// Each notifier event becomes exactly one view event.
			List<RDFStatusViewEvent> retVal = new ArrayList<RDFStatusViewEvent>();
			RDFStatusViewEvent svEvent = new RDFStatusViewEvent(this,
					statusEvent);

			retVal.add(svEvent);
			return retVal;
		}

	}

	@Override
	public BaseStatusViewSpec getSpec()
	{
		// Any call to getSpec throws.
		throw new UnsupportedOperationException();
	}

	@Override
	protected void handleStatusViewEventsImpl(List<RDFStatusViewEvent> events_)
	{
		super.handleStatusViewEventsImpl(events_);
		// Runs after the base handling has updated componentEvents_, so the rebuilt elements
		// include the new batch.
		reFillView();
	}

	@Override
	protected RDStatusViewProvider createProvider()
	{
		return new RDStatusViewProvider(this);
	}

	@Override
	protected VRDFSystemStatusMonitorViewComponent createNewStatusViewComponentImpl(
			String componentId, int width)
	{
		return new VRDFSystemStatusMonitorViewComponent(componentId, width);
	}

	public static class RDFStatusViewEvent extends BaseStatusViewEvent
	{

		private static final long serialVersionUID = 1L;
		public RDBaseStatusEvent causedEvent_;

		public RDFStatusViewEvent(Object source_, RDBaseStatusEvent causedEvent_)
		{
			super(source_);
			this.causedEvent_ = causedEvent_;
		}

		@Override
		public boolean isSimilarTo(Object anotherEvent_)
		{
			// The argument is cast without a check. Two events are similar when the base check
			// passes and their caused events are similar, or when both caused events are null.
			RDBaseStatusEvent anotherCausedEvent_ = ((RDFStatusViewEvent) anotherEvent_).causedEvent_;
			return super.isSimilarTo(anotherEvent_)
					&& (causedEvent_ != null ? causedEvent_
							.isSimilarTo(anotherCausedEvent_)
							: anotherCausedEvent_ == null);
		}

	}

	@Override
	protected void handleStatusViewEventImpl(RDFStatusViewEvent event_)
	{
		RDFStatusViewEvent sameStaticFacilityEvent = null;
		for (RDFStatusViewEvent pastEvent_ : componentEvents_)
		{
			if (pastEvent_.isSimilarTo(event_))
			{
				sameStaticFacilityEvent = pastEvent_;
				// If the current event has no server name, take it from the past event.

				if (event_.causedEvent_ instanceof RDFProviderStatusEvent)
				{
					RDFProviderStatusEvent providerEvent_ = (RDFProviderStatusEvent) event_.causedEvent_;
					if (providerEvent_.getServerName() == null)
					{
						String prevServerName_ = ((RDFProviderStatusEvent) sameStaticFacilityEvent.causedEvent_).getServerName();
						// Changes the incoming caused event itself. For example, a past event with
						// server name S followed by a new event with a null server name results in
						// S being kept for display.
						providerEvent_.setServerName(prevServerName_);
					}
				}
				// Only the first similar past event is used and replaced.
				break;
			}
		}

		// Removing before addNewEvent replaces the old entry instead of keeping both.
		if (sameStaticFacilityEvent != null)
			componentEvents_.remove(sameStaticFacilityEvent);

		addNewEvent(event_);
	}

	private List<RDFStatusViewElement> collectStatusElements()
	{
		// Holds the active flag for each facility name. A later facility event overwrites an
		// earlier one for the same name.
		Map<String, Boolean> activeFacilities_ = new HashMap<String, Boolean>();
		Map<String, List<RDFStatusViewElement>> elements_ = new HashMap<String, List<RDFStatusViewElement>>();
		
		
		for (RDFStatusViewEvent e_ : componentEvents_)
		{
			if(e_.causedEvent_ instanceof RDFProviderStatusEvent) {
				RDFProviderStatusEvent providerEvent_ = (RDFProviderStatusEvent) e_.causedEvent_;
				// Groups provider elements by facility name.
				List<RDFStatusViewElement> list_ = elements_.get(providerEvent_.getFacilityName());
				if(list_ == null){
					list_ = new ArrayList<RDFStatusViewElement>();
					elements_.put(providerEvent_.getFacilityName(), list_);
				}
				
				// The active flag starts as false and is set in the second loop from the
				// facility's reported value.
				RDFStatusViewElement el_ = new RDFStatusViewElement(
						providerEvent_.getFacilityName(),
						providerEvent_.getProviderAlias(), false,
						providerEvent_.getStatus(),
						providerEvent_.getServerName());
				list_.add(el_);
			} else if(e_.causedEvent_ instanceof RDFacilityStatusEvent) {
				RDFacilityStatusEvent static_ = (RDFacilityStatusEvent) e_.causedEvent_;
				activeFacilities_.put(static_.getFacilityName(), static_.isActive());
			}
		}
		List<RDFStatusViewElement> retVal = new ArrayList<RDFStatusViewElement>();
		// Output only includes facilities that have both a facility event and at least one
		// provider event. Providers whose facility never reported are left out. The order follows
		// HashMap iteration, so it is unspecified.
		for(String facName_ : activeFacilities_.keySet()) {
			boolean val_ = activeFacilities_.get(facName_);
			if(elements_.get(facName_) == null)
				continue;
			for(RDFStatusViewElement el : elements_.get(facName_))
				el.isActiveFacility_ = val_;
			retVal.addAll(elements_.get(facName_));
		}
		return retVal;
	}

	protected void reFillView()
	{
		// The elements are collected on the calling thread, and the final list is then handed to
		// the Swing thread.
		final List<RDFStatusViewElement> elements = collectStatusElements();
		// On the event dispatch thread the components are updated at once; from other threads the
		// update is queued with invokeLater.
		if (SwingUtilities.isEventDispatchThread())
		{
			handleStatusViewEvents(elements);
		}
		else
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					handleStatusViewEvents(elements);
				}
			});

	}

	private void handleStatusViewEvents(List<RDFStatusViewElement> elements)
	{
		// Locks the component list so that code synchronizing on it cannot change it during the
		// loop.
		synchronized (statusViewComponents_)
		{
			for (VRDFSystemStatusMonitorViewComponent vc : statusViewComponents_)
			{
				vc.reFillViewComponent(elements);
			}
		}
	}

	@Override
	protected void reFillViewComponent(
			final VRDFSystemStatusMonitorViewComponent viewComponent_)
	{
		// Holds the componentEvents_ lock while the elements are collected. The queued Runnable
		// later uses only the already built list.
		synchronized (componentEvents_)
		{
			final List<RDFStatusViewElement> fac_ = collectStatusElements();
			if (SwingUtilities.isEventDispatchThread())
			{
				viewComponent_.reFillViewComponent(fac_);
			}
			else
				SwingUtilities.invokeLater(new Runnable()
				{
					public void run()
					{
						viewComponent_.reFillViewComponent(fac_);
					}
				});

		}
	}

}
