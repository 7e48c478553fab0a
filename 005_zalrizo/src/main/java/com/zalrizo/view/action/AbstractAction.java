/*
 * Base action that reads its values from an IActionProperties object and re-announces changes to
 * its own listeners. For properties whose spec type has a registered converter, the converted
 * value is cached in values; other keys are read straight from the properties object, and putValue
 * overrides go into the same cache. A weak listener on the properties object keeps the cache
 * current and forwards events. setProperties swaps the source and fires a change for each
 * identifier whose effective value differs. The converter map is shared by all actions and built
 * lazily from the ViewSystem registries.
 */
package com.zalrizo.view.action;

import com.zalrizo.util.PrimeNumbers;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.IPropertySpec;
import com.zalrizo.view.ViewSystem;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashMap;

import javax.swing.event.SwingPropertyChangeSupport;

public abstract class AbstractAction implements IAction {

	/**
	 * Converts the old and new values of a changed property. For keys that have a converter, it
	 * replaces the cached value before notifying the action's listeners, so getValue already
	 * returns the new value while they run.
	 */
	protected static class ActionPropertiesChangeListener extends
		AbstractActionPropertiesChangeListener {

		public ActionPropertiesChangeListener(AbstractAction target, IActionProperties listenedObject) {
			super(target, listenedObject);
		}

		@Override
		protected void processPropertyChange(PropertyChangeEvent evt) {
			AbstractAction action = (AbstractAction)getTarget();
			if (action != null) {
				String propertyName = evt.getPropertyName();
				Object oldValue = AbstractAction.convertValue(propertyName, evt.getOldValue());
				Object newValue = AbstractAction.convertValue(propertyName, evt.getNewValue());
				if (AbstractAction.hasConverter(propertyName)) {
					action.values.put(propertyName, newValue);
				}
				action.firePropertyChange(propertyName, oldValue, newValue);
			}
		}
	}

	/**
	 * Maps a property identifier to its converter. It stays null until the first hasConverter call
	 * made after ViewSystem is initialized. Once built, it is never rebuilt, so converters
	 * registered later are not seen.
	 */
	private static HashMap converters = null;

	private IActionProperties properties;

	private PropertyChangeListener propertyListener;

	private boolean enabled = true;

	/**
	 * Holds converted property values together with putValue overrides. A key present here shadows
	 * the properties object in getValue.
	 */
	private HashMap values;

	/**
	 * Created by the first addPropertyChangeListener call. Until then, firePropertyChange does
	 * nothing.
	 */
	protected SwingPropertyChangeSupport changeSupport_;

	public AbstractAction(IActionProperties properties) {
		if (properties == null)
			throw new IllegalArgumentException("Properties for action cannot be null");
		this.properties = properties;
		this.propertyListener = createPropertyChangeListener(this.properties);
		this.properties.addPropertyChangeListener(propertyListener);
		this.values = new HashMap();
		// Converts eagerly, once per identifier, so getValue returns cached results instead of
		// converting on each call.
		Object[] propertyIdentifiers = this.properties.getPropertyIdentifiers();
		for (int i = 0; i < propertyIdentifiers.length; ++i)
			if (hasConverter(propertyIdentifiers[i]))
				this.values.put(propertyIdentifiers[i], convertValue(propertyIdentifiers[i],
					this.properties.getProperty(propertyIdentifiers[i])));
	}

	public void setProperties(IActionProperties properties) {
		if (properties == null)
			throw new IllegalArgumentException("Properties for action cannot be null");
		IActionProperties old = this.properties;
		// Detaches from the old source first, so its later events no longer reach this action.
		old.removePropertyChangeListener(propertyListener);
		// The old cache and old source are kept only to compute old values for the events below.
		// Values set with putValue are dropped, because the cache is rebuilt from the new
		// properties.
		HashMap oldValues = this.values;
		this.properties = properties;
		this.values = new HashMap();
		this.propertyListener = createPropertyChangeListener(this.properties);
		this.properties.addPropertyChangeListener(propertyListener);
		Object[] propertyIdentifiers = this.properties.getPropertyIdentifiers();
		for (int i = 0; i < propertyIdentifiers.length; ++i) {
			if (hasConverter(propertyIdentifiers[i])) {
				this.values.put(propertyIdentifiers[i], convertValue(propertyIdentifiers[i],
					this.properties.getProperty(propertyIdentifiers[i])));
			}
		}
		// Walks the union of both identifier sets, so keys present in only the old or only the new
		// properties are also compared.
		Object[] identifiers = UtilityFunctions.uniteArrays(old.getPropertyIdentifiers(),
			this.properties.getPropertyIdentifiers());
		for (int i = 0; i < identifiers.length; ++i) {
			if ("ActionCommandKey".equals(identifiers[i])) {
				continue;
			}
			Object oldValue = (oldValues.containsKey(identifiers[i]) ? oldValues
				.get(identifiers[i]) : old.getProperty(identifiers[i]));
			Object newValue = (this.values.containsKey(identifiers[i]) ? this.values
				.get(identifiers[i]) : this.properties.getProperty(identifiers[i]));
			// Fires only when the values differ both by identity and by equals. Two equal strings
			// held in separate objects fire nothing, null to null fires nothing, and null to a
			// value fires.
			if (oldValue != newValue && (oldValue == null || !oldValue.equals(newValue)))
				firePropertyChange(identifiers[i].toString(), oldValue, newValue);
		}
	}

	protected PropertyChangeListener createPropertyChangeListener(IActionProperties properties) {
		return new ActionPropertiesChangeListener(this, properties);
	}

	public Object getValue(String key) {
		return (this.values.containsKey(key) ? this.values.get(key) : properties.getProperty(key));
	}

	public void putValue(String key, Object value) {
		// A null value removes the override, so getValue falls back to the properties object. The
		// event's old value is whatever the cache held, which is null when there was no override.
		Object oldValue = (value == null ? this.values.remove(key) : this.values.put(key, value));
		firePropertyChange(key, oldValue, value);
	}

	public boolean isEnabled() {
		return enabled;
	}

	public void setEnabled(boolean b) {
		if (this.enabled != b) {
			boolean oldValue = this.enabled;
			this.enabled = b;
			firePropertyChange("enabled", (oldValue ? Boolean.TRUE : Boolean.FALSE),
				(enabled ? Boolean.TRUE : Boolean.FALSE));
		}
	}

	public Object getIdentifier() {
		return properties.getIdentifier();
	}

	public IActionProperties getProperties() {
		return properties;
	}

	public synchronized void addPropertyChangeListener(PropertyChangeListener listener) {
		if (changeSupport_ == null) {
			changeSupport_ = new SwingPropertyChangeSupport(this);
		}
		changeSupport_.addPropertyChangeListener(listener);
	}

	public synchronized void removePropertyChangeListener(PropertyChangeListener listener) {
		if (changeSupport_ != null) {
			changeSupport_.removePropertyChangeListener(listener);
		}
	}

	/**
	 * Detaches only from the properties object; listeners registered on this action stay attached.
	 */
	public void uninitialize() {
		properties.removePropertyChangeListener(propertyListener);
	}

	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		if (changeSupport_ != null) {
			changeSupport_.firePropertyChange(propertyName, oldValue, newValue);
		}
	}

	public String toString() {
		StringBuffer result = new StringBuffer();
		result.append("properties: ").append(properties);
		result.append("; enabled=").append(enabled);
		return result.toString();
	}

	private static HashMap createConverterMap() {
		// Returns null before initialization, so hasConverter retries the build on each call until
		// the view system is ready.
		if (ViewSystem.isInitialized()) {
			Object[] identifiers = ViewSystem.getActionPropertySpecRegistry()
				.getPropertySpecIdentifiers();
			HashMap result = new HashMap(PrimeNumbers.getNearestGreaterPrime(identifiers.length));
			for (int i = 0; i < identifiers.length; ++i) {
				IPropertySpec spec = ViewSystem.getActionPropertySpecRegistry().getPropertySpec(
					identifiers[i]);
				IActionTypeValueConverter converter = ViewSystem.getActionTypeValueConverterRegistry()
					.getActionTypeValueConverter(spec.getType());
				// Identifiers whose spec type has no converter are left out of the map, so their
				// values are read unconverted from the properties object.
				if (converter != null) {
					result.put(identifiers[i], converter);
				}
			}
			return result;
		}
		else
			return null;
	}

	private static boolean hasConverter(Object propertyIdentifier) {
		if (converters == null) {
			converters = createConverterMap();
		}
		return (converters != null ? converters.containsKey(propertyIdentifier) : false);
	}

	/**
	 * Returns the value unchanged when no converter is registered for the identifier.
	 */
	private static Object convertValue(Object propertyIdentifier, Object value) {
		// the converter map stays null until the view system is initialized
		IActionTypeValueConverter converter = (converters != null
			? (IActionTypeValueConverter)converters.get(propertyIdentifier) : null);
		return (converter != null ? converter.convert(value) : value);
	}

}
