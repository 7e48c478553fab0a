package com.zalrizo.view.statusbar;

import com.zalrizo.util.TimerTask;
import com.zalrizo.util.UtilityFunctions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

/**
 * Base status view which collects events from its provider and distributes
 * them to its status view components.
 * 
 * @param <I>
 *            type of spec which this status view or view component can work
 *            with
 * @param <E>
 *            type of events which this status view or view component can work
 *            with
 * @param <P>
 *            type of provider objects this view use
 * @param <C>
 *            This is the type of status view component
 */
public abstract class VBaseStatusView<I extends IStatusViewSpec, 
		E extends BaseStatusViewEvent, 
		P extends BaseStatusViewProvider<?, E>, 
		C extends VStatusViewComponent>
	implements IStatusView<I> {

	/**
	 * Subclass overrides of createProvider and createStatusViewComponentManager run here, before
	 * the subclass's own field initializers.
	 */
	protected VBaseStatusView() {
		initialize();
	}
	
	public boolean setSpec(I spec) {
		specType = spec.getType();

		selectedComponentNames_ = spec.getObservedComponents();
		isOnlySelectedComponents_ = spec.isOnlySelectedComponents();

		// Listening stays off while the provider is reconfigured and the log is cleared, so no
		// event from the old spec arrives after clean().
		provider_.stopListening();

		updateProvider(spec);
		adjustAllComponents();

		// all old events are obsolete
		clean();

		provider_.startListening();

		return true;
	}

	public abstract I getSpec();

	public void uninitialize() {
		provider_.stopListening();

		if (provider_ != null)
			provider_.uninitialize();

		if (presentationType != null) {
			StatusViewMetaDataRegistry.getInstance()
					.getStatusViewMetaData(getSpecType())
					.clear(presentationType);
		}
	}

	/**
	 * The component is initialized and adjusted before it is registered and refilled from the
	 * event log.
	 */
	public C getNewStatusViewComponent(int parentId) {
		C newStatusViewComp = createNewStatusViewComponentImpl(getSpecType(), parentId);
		newStatusViewComp.initialize();

		adjustStatusViewComp(newStatusViewComp);

		statusViewComponents_.add(newStatusViewComp);
		reFillViewComponent(newStatusViewComp);

		return newStatusViewComp;
	}

	/**
	 * Sets the presentation type for the view.
	 * 
	 * @param type
	 *            the new presentation type
	 */
	public void setPresentationType(PresentationType type) {
		presentationType = type;
	}

	public Object getPresentationType() {
		return presentationType;
	}

	protected abstract void reFillViewComponent(C viewComp);

	protected void updateProvider(I spec) {
		// Stays null when the spec lists no observed components.
		String[] observedComponents = null;

		String[] externalObservedComps = spec.getObservedComponents();
		if (externalObservedComps != null) {
			if (spec.isOnlySelectedComponents())
				observedComponents = UtilityFunctions
						.findIntersectionOfArrays(spec.getAllComponents(),
								externalObservedComps);
			else
				observedComponents = UtilityFunctions
						.excludeFromArray(spec.getAllComponents(),
								externalObservedComps);
		}

		provider_.setObservedComponentNames(observedComponents);
	}

	protected abstract P createProvider();

	protected void clean() {
		eventsManager.stopEventsProcessing();

		synchronized (componentEvents_) {
			componentEvents_.clear();
		}

		synchronized (statusViewComponents_) {
			for (VStatusViewComponent comp : statusViewComponents_)
				comp.cleaning();
		}
	}

	public final String getSpecType() {
		return specType;
	}

	protected void initialize() {
		eventsManager = createStatusViewComponentManager();
		componentEvents_ = new ArrayList<E>();
		provider_ = createProvider();
	}

	protected StatusViewEventsManager<I, E, P, C> createStatusViewComponentManager() {
		return new StatusViewEventsManager<I, E, P, C>(this);
	}

	private String specType;

	protected abstract C createNewStatusViewComponentImpl(String specType, int parentId);

	protected void onEvent(E event) {
		event.setViewSpecType(getSpecType());
		eventsManager.addRemoveComponentElement(event);
	}

	public static class StatusViewEventsManager<I extends IStatusViewSpec,
			E extends BaseStatusViewEvent,
			P extends BaseStatusViewProvider<?, E>, 
			C extends VStatusViewComponent> {

		protected StatusViewEventsManager(
				VBaseStatusView<I, E, P, C> statusView) {
			statusView_ = statusView;
		}

		protected void stopEventsProcessing() {
			synchronized (pendingEvents) {
				// Pending events exist only while a task is scheduled, so a null task means there
				// is nothing to drop.
				if (timerTask != null) {
					timerTask.cancel();
					timerTask = null;

					pendingEvents.clear();
				}
			}
		}

		protected void addRemoveComponentElement(E event) {
			synchronized (pendingEvents) {
				// Every new event pushes the flush back, so a steady stream of events less than 50
				// ms apart delays all handling.
				lastEventTime = System.currentTimeMillis();
				pendingEvents.add(event);

				if (timerTask == null) {
					// pending events are handled once no new event has arrived
					// for MIN_IDLE_PERIOD milliseconds
					timerTask = new TimerTask() {
						// Runs every MIN_IDLE_PERIOD ms but flushes only after that much quiet.
						// With the last event at t=1000, a tick at 1040 gives 10 and waits, and a
						// tick at 1090 gives -40 and flushes. The task then cancels itself so the
						// next event schedules a new one.
						protected void onTimerEvent() {
							synchronized (pendingEvents) {
								long lastActivityPeriod = lastEventTime
										+ MIN_IDLE_PERIOD
										- System.currentTimeMillis();

								if (lastActivityPeriod <= 0) {
									statusView_.handleStatusViewEvents(pendingEvents);
									pendingEvents.clear();

									timerTask.cancel();
									timerTask = null;
								}
							}
						}
					};
					com.zalrizo.util.GlobalSystem.getTimer()
							.scheduleAtFixedRate(timerTask,
									MIN_IDLE_PERIOD, MIN_IDLE_PERIOD);
				}
			}
		}

		protected VBaseStatusView<I, E, P, C> statusView_;

		List<E> pendingEvents = new ArrayList<E>();

		TimerTask timerTask;
		long lastEventTime;

		private static final long MIN_IDLE_PERIOD = 50;
	}

	protected void adjustStatusViewComp(C statusViewComp) {
	}

	protected void handleStatusViewEventsImpl(List<E> events) {
		List<E> filteredEvents = new ArrayList<E>();

		// Of several similar events only the last one is kept.
		// TODO: This is performed in O(n^2) time. Maybe reimplement
		// differently.

		for (int i = 0; i < events.size(); i++) {
			// A replaced event moves to the end of the list, so A1, B, A2 becomes B, A2.
			boolean isNew = true;
			for (E prevEvent : filteredEvents) {
				if (prevEvent.isSimilarTo(events.get(i))) {
					isNew = false;
					// Removing inside the for-each is only valid because the loop breaks right
					// after.
					filteredEvents.remove(prevEvent);
					filteredEvents.add(events.get(i));

					break;
				}
			}

			if (isNew)
				filteredEvents.add(events.get(i));
		}

		for (int i = 0; i < filteredEvents.size(); i++)
			handleStatusViewEventImpl(filteredEvents.get(i));
	}

	protected void handleStatusViewEventImpl(E event) {
		E prevEvent = null;

		// Keeps at most one similar event in the log, and the newest goes to the end.
		for (E newEvent : componentEvents_) {
			// only the last event for the same component is significant
			if (newEvent.isSimilarTo(event)) {
				prevEvent = newEvent;
				break;
			}
		}

		if (prevEvent != null)
			// Replacing old event with a new one.
			componentEvents_.remove(prevEvent);

		addNewEvent(event);
	}

	protected void addNewEvent(E event) {
		componentEvents_.add(event);
	}

	/**
	 * Only the first component with this container id is removed.
	 */
	void removeStatusViewComponent(int containerId) {
		synchronized (statusViewComponents_) {
			for (VStatusViewComponent comp : statusViewComponents_) {
				if (comp.getContainerId() == containerId) {
					statusViewComponents_.remove(comp);
					break;
				}
			}
		}
	}

	void removeStatusViewComponents() {
		statusViewComponents_.clear();
	}

	private void handleStatusViewEvents(List<E> events) {
		// Called from the timer task under the pendingEvents lock. Locks are always taken in the
		// order pendingEvents, then componentEvents_.
		assert Thread.holdsLock(events);

		synchronized (componentEvents_) {
			handleStatusViewEventsImpl(events);
		}
	}

	private void adjustAllComponents() {
		if (statusViewComponents_ != null) {
			synchronized (statusViewComponents_) {
				for (C comp : statusViewComponents_)
					adjustStatusViewComp(comp);
			}
		}
	}

	private StatusViewEventsManager<I, E, P, C> eventsManager;

	// components created by this view
	protected List<C> statusViewComponents_ = Collections.synchronizedList(
					new ArrayList<C>());

	// log of component element events, used to re-fill components with
	// up-to-date data
	protected List<E> componentEvents_;

	// This is a provider held by this view which supports the view
	// supplying it with data.
	protected P provider_;

	protected String[] selectedComponentNames_;
	protected boolean isOnlySelectedComponents_;

	private PresentationType presentationType;
}
