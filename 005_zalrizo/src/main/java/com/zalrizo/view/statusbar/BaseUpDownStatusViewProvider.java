/*
 * Turns incoming events into up/down status view events for named components. With a null mode, or
 * when an event names no observed components, the base path emits one event per observed name
 * carrying isDownValue. Otherwise the Assistant records "down" objects in a synchronized map from
 * object to a displayed flag: a down event records the object and, unless scheduling defers it,
 * turns its components on; an up event removes it and turns them off. In schedulable mode a timer
 * rechecks every recorded object each second with shouldItBeUp and notifies the view when its flag
 * changes; notifiable mode posts alert console messages on those transitions.
 */
package com.zalrizo.view.statusbar;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.alert.Alert;
import com.zalrizo.view.alert.VAlertConsole;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimerTask;

public abstract class BaseUpDownStatusViewProvider<E> extends
		BaseStatusViewProvider<E, UpDownStatusViewEvent> {

	/**
	 * Each flag is a bit tested by hasFlag; SIMPLE sets none, so the assistant handles events but
	 * neither schedules nor posts alerts.
	 */
	public static enum HandlingMode {
		SIMPLE(0), NOTIFIABLE(1), SCHEDULABLE(2);

		private int flag;

		HandlingMode(int flag) {
			this.flag = flag;
		}

	}

	/**
	 * Bitmask shared by the provider and its assistant; the constructor stores one mode's bit and
	 * the turn methods add or clear bits later, e.g. SCHEDULABLE (2) plus setNotifiable(true)
	 * gives 3.
	 */
	private int handlingFlags;

	private Assistant<?> assistant;

	protected BaseUpDownStatusViewProvider(
			VBaseStatusView<?, UpDownStatusViewEvent, ?, ?> statusView,
			HandlingMode mode) {
		super(statusView);
		// With a null mode there is no assistant, so turnOnAlertConsoleNotification and
		// turnScheduleSupport need a non-null mode.
		if (mode != null) {
			// createAssistant runs during construction, before subclass field initializers have
			// run.
			assistant = createAssistant();
			handlingFlags = mode.flag;
			if (mode == HandlingMode.SCHEDULABLE) {
				// Only SCHEDULABLE starts the one-second timer here.
				assistant.installSchedule();
			}
		}
	}

	/**
	 * do not use
	 */
	public void stopListening(String[] observedNames) {
		throw new javax.help.UnsupportedOperationException();
	}

	@Override
	public final void stopListening() {
		// Clears the recorded down objects after stopping but leaves any timer running;
		// uninitialize cancels it.
		stopListeningImpl();
		if (assistant != null) {
			assistant.clear();
		}
	}

	@Override
	public void onEvent(E event) {
		// getObservedComponentNames must not return null; for zero names the base path builds no
		// events at all.
		if (assistant == null || getObservedComponentNames(event).length == 0) {
			super.onEvent(event);
		} else {
			assistant.handleEvent(event);
		}
	}

	protected abstract String[] getObservedComponentNames(E event);

	@Override
	public void uninitialize() {
		super.uninitialize();
		if (assistant != null) {
			assistant.uninitialize();
		}
	}

	protected abstract void stopListeningImpl();

	protected Assistant<?> getAssistant() {
		return assistant;
	}

	protected UpDownStatusViewEvent createStatusViewEvent(String componentName,
			boolean on) {
		return new UpDownStatusViewEvent(this, on, componentName);
	}

	protected abstract Assistant<?> createAssistant();

	protected abstract boolean isDownValue(E event);

	@Override
	protected Iterable<UpDownStatusViewEvent> generateStatusViewEvents(E event) {
		// Every name gets the same down flag; e.g. names {"a","b"} with a down event yields two
		// events with on set to true.
		String[] observableNames = getObservedComponentNames(event);
		List<UpDownStatusViewEvent> result = new ArrayList<UpDownStatusViewEvent>();
		for (int i = 0; i < observableNames.length; i++) {
			result.add(createStatusViewEvent(observableNames[i],
					isDownValue(event)));
		}
		return result;
	}

	void turnOnAlertConsoleNotification(boolean on) {
		assistant.setNotifiable(on);
	}

	void turnScheduleSupport(boolean set) {
		assistant.setSchedulable(set);
	}

	private void notifyViewForComponent(String componentName, boolean on) {
		notifyView(createStatusViewEvent(componentName, on));
	}

	/**
	 * Class which provides schedule support
	 * 
	 * @param <T>
	 *            scheduled object
	 */
	protected abstract class Assistant<T> {
		private TimerTask scheduledTask;
		/**
		 * T is the object which moves component to down
		 */
		protected Map<T, Boolean> downScheduledObjects_;

		/**
		 * The map is created through initialize so subclasses can override it; it must exist
		 * before any event is handled.
		 */
		public Assistant() {
			initialize();
		}

		protected void initialize() {
			// Synchronized because the timer thread and the event thread both use it; loops over
			// keySet still lock it by hand.
			downScheduledObjects_ = Collections
					.synchronizedMap(new HashMap<T, Boolean>());
		}

		protected void uninstallSchedule() {
			if (scheduledTask != null) {
				scheduledTask.cancel();
				scheduledTask = null;
			}
		}

		/**
		 * Called when provider is closed
		 */
		public void uninitialize() {
			uninstallSchedule();
			clear();
		}

		/**
		 * Handle elapsed time in order to determine if event makes component
		 * move to down and remove it if component can easy be moved to up
		 * 
		 * This method is called by provider's onEvent() only
		 */
		private void handleEvent(E event) {
			if (isDownValue(event)) {
				handleDownEvent(event);
			} else {
				handleUpEvent(event);
			}
		}

		protected void clear() {
			downScheduledObjects_.clear();
		}

		protected TimerTask createTimerTask() {
			// create anonymous TimerTask for calling by Timer every 1 sec.
			TimerTask result = new TimerTask() {
				public void run() {
					// Copies keys under the lock and runs shouldItBeUp outside it, so a slow check
					// does not block event handling.
					Set<T> set = new HashSet<T>();
					synchronized (downScheduledObjects_) {
						for (T t : downScheduledObjects_.keySet()) {
							set.add(t);
						}
					}
					Map<T, Boolean> map = new HashMap<T, Boolean>();
					for (T t : set) {
						map.put(t, shouldItBeUp(t, null));
					}
					synchronized (downScheduledObjects_) {
						// Applies only to keys still recorded whose stored flag differs from the
						// new check (XOR); e.g. stored false and check true turns the components
						// on and stores true. Replacing a value for an existing key does not
						// disturb the keySet iteration.
						for (T t : downScheduledObjects_.keySet()) {
							if (map.containsKey(t)
									&& downScheduledObjects_.get(t)
											^ map.get(t)) {
								notifyComponentState(t, map.get(t));
								downScheduledObjects_.put(t, map.get(t));
							}
						}
					}
				}
			};
			return result;
		}

		/**
		 * Schedules the timer task to run every second
		 */
		protected void installSchedule() {
			scheduledTask = createTimerTask();
			// Starts at once and repeats every 1000 ms on the shared system timer.
			GlobalSystem.getTimer().schedule(scheduledTask, 0, 1000);
		}

		/**
		 * Determines if this scheduled object should be displayed
		 */
		protected boolean shouldItBeUp(T scheduledObject, E event) {
			// The default always says up, so a schedulable provider shows down objects at once and
			// the timer never finds a change.
			return true;
		}

		/**
		 * Analyze event
		 * 
		 * @param event
		 *            object
		 * @return value to handle View Status Bar
		 */
		protected abstract T getScheduledObject(E event);

		/**
		 * Returns only component names, which must be observed by view
		 */
		protected abstract String[] getComponentNames(E event);

		/**
		 * Returns related component names by scheduled object
		 * 
		 * @param scheduledObject
		 * @return component name array
		 */
		protected abstract String[] getComponentNamesByScheduledObject(
				T scheduledObject);

		/**
		 * Composes alert console element
		 * 
		 * @param scheduledObject
		 * @return alert
		 */
		protected abstract Alert composeAlert(T scheduledObject, boolean up);

		/**
		 * Sends alert to console
		 */
		protected void postEventToConsole(T t, boolean up) {
			VAlertConsole.getInstance().processAlert(composeAlert(t, up));
		}

		protected boolean isScheduledObjectDown(T scheduledObject) {
			return downScheduledObjects_.containsKey(scheduledObject);
		}

		protected boolean isDownScheduledObjectInExpectedValue(
				T scheduledObject) {
			// Unboxes the stored flag, so the object must be recorded; tryRemoveScheduledObject
			// checks that first.
			return downScheduledObjects_.get(scheduledObject);
		}

		protected List<T> getDownScheduledObjects() {
			List<T> result = new ArrayList<T>();
			synchronized (downScheduledObjects_) {
				for (T t : downScheduledObjects_.keySet()) {
					result.add(t);
				}
			}
			return result;
		}

		protected boolean removeScheduledObjectImpl(T scheduledObject) {
			// True only if the object was recorded.
			return downScheduledObjects_.remove(scheduledObject) != null;
		}

		private void notifyComponentState(T t, boolean on) {
			for (String componentName : getComponentNamesByScheduledObject(t)) {
				notifyViewForComponent(componentName, on);
			}
			// A console alert is posted only when components turn on, and is posted as a down
			// alert (up false).
			if (isNotifiable() && on) {
				postEventToConsole(t, false);
			}
		}

		private void handleDownEvent(E event) {
			T scheduledObject = getScheduledObject(event);
			// Events whose scheduled object is null are ignored.
			if (scheduledObject == null) {
				return;
			}
			// A repeated down event for an already recorded object changes nothing, so the view
			// and console hear of it once.
			if (!downScheduledObjects_.containsKey(scheduledObject)) {
				// Without scheduling the flag is always true; with scheduling and shouldItBeUp
				// false the object is stored as false, the view is not told, and the timer may
				// turn it on later.
				boolean down = !isSchedulable()
						|| shouldItBeUp(scheduledObject, event);
				if (isNotifiable() && down) {
					postEventToConsole(scheduledObject, false);
				}
				downScheduledObjects_.put(scheduledObject, down);
				if (down) {
					for (String componentName : getComponentNames(event)) {
						notifyViewForComponent(componentName, true);
					}
				}
			}
		}

		private void handleUpEvent(E event) {
			// An up event for an object that is not recorded sends nothing.
			if (tryRemoveScheduledObject(getScheduledObject(event))) {
				for (String componentName : getComponentNames(event)) {
					notifyViewForComponent(componentName, false);
				}
			}
		}

		private boolean tryRemoveScheduledObject(T scheduledObject) {
			if (!isScheduledObjectDown(scheduledObject)) {
				return false;
			}
			// The up alert is posted only if the down state had been displayed, so deferred
			// objects are removed silently.
			if (isNotifiable()
					&& isDownScheduledObjectInExpectedValue(scheduledObject)) {
				postEventToConsole(scheduledObject, true);
			}
			return removeScheduledObjectImpl(scheduledObject);
		}

		private boolean isSchedulable() {
			return hasFlag(HandlingMode.SCHEDULABLE.flag);
		}

		private boolean isNotifiable() {
			return hasFlag(HandlingMode.NOTIFIABLE.flag);
		}

		private void setSchedulable(boolean set) {
			// Acts only when the state changes, so setting true twice does not install a second
			// timer task.
			if (isSchedulable() ^ set) {
				if (set) {
					setFlag(HandlingMode.SCHEDULABLE.flag);
					installSchedule();
				} else {
					clearFlag(HandlingMode.SCHEDULABLE.flag);
					uninstallSchedule();
				}
			}
		}

		private void setNotifiable(boolean set) {
			if (set) {
				setFlag(HandlingMode.NOTIFIABLE.flag);
			} else {
				clearFlag(HandlingMode.NOTIFIABLE.flag);
			}
		}

		private void setFlag(int flag) {
			handlingFlags |= flag;
		}

		private void clearFlag(int flag) {
			// E.g. flags 3 with flag 2 cleared gives 3 & ~2 = 1.
			handlingFlags &= ~flag;
		}

		private boolean hasFlag(int flag) {
			return (handlingFlags & flag) != 0;
		}

	}
}
