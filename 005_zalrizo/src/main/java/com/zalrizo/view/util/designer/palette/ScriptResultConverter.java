/*
 * Turns a raw script result into a value of the same kind as a property's default value.
 * Converters are registered per target class. getPropertyValue picks the first registered class
 * the default value is an instance of and lets that converter build the result from the default,
 * for example a Value of the default's type or a SelectedValue over the default's value set. When
 * nothing converts, the raw result is kept only if it already has the default's class.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.SelectedValue;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.util.SelectedValueUtil;

import java.util.Map;

import javax.annotation.CheckForNull;
import javax.annotation.Nonnull;

class ScriptResultConverter {
	/**
	 * The iteration order of this map decides which converter wins when a default value matches
	 * more than one registered class.
	 */
	private Map<Class<?>, IScriptResultConverter<?>> converters_;
	ScriptResultConverter(){
		converters_ = new OrderedMap<Class<?>, IScriptResultConverter<?>>();
		registerScriptResultConverter( Value.class, new ToValueConverter() );
		registerScriptResultConverter( SelectedValue.class, new ToSelectedValueConverter() );
	}
	/**
	 * This method uses the registered {@link IScriptResultConverter}'s and converts the given <code>value</code> to the class of
	 * the given <code>defaultValue</code>.
	 * @param value
	 * @param defaultValue the default value of the property
	 * @return the value of the property in the form the property understands
	 */
	@CheckForNull < T > T getPropertyValue( @Nonnull Object value, @Nonnull T defaultValue ){
	    Object propertyValue = null;
		for( Class<?> clazz : converters_.keySet() ){
			if( clazz.isAssignableFrom(defaultValue.getClass()) ){
				IScriptResultConverter<T> converter = getConverter(clazz);
				if( converter != null ){
                    // The loop stops at the first matching converter even if that converter
                    // returns null, leaving the fallback below to decide.
                    propertyValue = converter.getPropertyValue(value, defaultValue);
					break;
				}
			}
		}
			
		// Example: a String default with a String result matches no converter and is returned
		// unchanged, while an Integer result for a String default gives null.
		if (propertyValue == null && defaultValue.getClass().isAssignableFrom(value.getClass())) {
		    propertyValue = value;
		}
		return (T) propertyValue;
	}

	@CheckForNull < T > IScriptResultConverter< T > getConverter( @Nonnull Class<?> clazz ){
		return (IScriptResultConverter< T >) converters_.get(clazz);
	}

	< T > void registerScriptResultConverter( @Nonnull Class< T > clazz, @Nonnull IScriptResultConverter< T > converter ){
		converters_.put(clazz, converter);
	}

	private static class ToValueConverter implements IScriptResultConverter<Value> {
	    public Value getPropertyValue(Object value, Value defaultValue) {
			// The result goes into a new Value carrying the default's type, so the default itself
			// is not modified.
			Value propertyValue = new Value( defaultValue.type() );
			propertyValue.setValue( value );
			return propertyValue;
		}
	}

	private static class ToSelectedValueConverter implements IScriptResultConverter<SelectedValue> {
	    public SelectedValue getPropertyValue(Object value, SelectedValue defaultValue) {
            // Passes the default's value set together with the script result to
            // SelectedValueUtil.createValue.
            return SelectedValueUtil.createValue(defaultValue.getValueSetAsArrayList(), value);
	    }
	}

	/**
	 * This interface declares a method, which returns the given value as the concrete class of the given property. It is used to transform
	 * the given objects after executing a script, to the classes that the concrete {@link IVPaletteComponentProperty} represents.
	 * This is e.g. needed when a groovy/beanShell script returns a {@link String} value, and the concrete property supports only {@link Value} objects.
	 *
	 */
	private interface IScriptResultConverter<T> {
		/**
		 * Converts the given value to the defaultValue type and returns it.
		 * @param value
		 * @param defaultValue
		 * @return the converted value
		 */
	    public T getPropertyValue(Object value, T defaultValue);
	}
}
