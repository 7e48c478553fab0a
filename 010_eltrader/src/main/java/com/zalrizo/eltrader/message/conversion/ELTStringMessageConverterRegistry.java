package com.zalrizo.eltrader.message.conversion;

import com.zalrizo.util.ArrayMap;

/**
 * Process-wide registry of string converters, keyed by type descriptor. It must be set up once
 * through initialize() before getInstance() is called, and a subclass can be installed by passing
 * its instance to initialize(instance).
 */
public class ELTStringMessageConverterRegistry {

	/** Single instance of the class */
	private static ELTStringMessageConverterRegistry instance_ = null;

	/**
	 * Returns reference to the class instance
	 * @return reference to the class instance
	 * @throws IllegalStateException if the class was not initialized
	 */
	public static ELTStringMessageConverterRegistry getInstance() {
		if (!isInitialized())
			throw new IllegalStateException(ELTStringMessageConverterRegistry.class.getName() + " was not initialized!");
		return ELTStringMessageConverterRegistry.instance_;
	}

	/**
	 * Initializes the class with specified class instance
	 * @param instance
	 * @throws IllegalStateException if class already initialized
	 */
	public static void initialize(ELTStringMessageConverterRegistry instance) {
		// A second call fails rather than replacing the instance, so the first registry installed
		// stays in place. Passing null leaves the class uninitialized.
		if (isInitialized())
			throw new IllegalStateException("Already initialized");
		ELTStringMessageConverterRegistry.instance_ = instance;
	}

	/**
	 * Initializes the class with base class instance
	 * @throws IllegalStateException if class already initialized
	 */
	public static void initialize() {
		initialize(new ELTStringMessageConverterRegistry());
	}

	/**
	 * Returns true if the registry was initialized, false - otherwise
	 * @return true if the registry was initialized, false - otherwise
	 */
	public static boolean isInitialized() {
		return ELTStringMessageConverterRegistry.instance_ != null;
	}

	/**
	 * Default constructor
	 */
	protected ELTStringMessageConverterRegistry() {
		// prepare() is overridable and runs from this constructor before any subclass field
		// initializers, so an override must not rely on subclass state.
		prepare();
	}

	/**
	 * Creates and prepares internal data structures
	 */
	protected void prepare() {
		converters_ = new ArrayMap(3);
	}



	/** Converters */
	private ArrayMap converters_;

	/**
	 * Add/replace converter by <code>type</code>
	 * @param key - converter type descriptor
	 * @param converter - converter
	 */
	public void registerConverter(Object key, IELTStringMessageConverter converter) {
		// Registering under a key that is already present replaces the earlier converter.
		converters_.put(key, converter);
	}

	/**
	 * Add/replace converter
	 * @param converter - converter to add/replace
	 */
	public void registerConverter(IELTStringMessageConverter converter) {
		// The key is the converter's own getType(), such as "fix", "xml" or "xlt" here.
		registerConverter(converter.getType(), converter);
	}

	/**
	 * Remove converter
	 * @param key - converter type descriptor
	 */
	public void unregisterConverter(Object key) {
		converters_.remove(key);
	}

	/**
	 * Returns converter by type
	 * @param type - conversion type descriptor
	 * @return converter of specified type
	 */
	public IELTStringMessageConverter getConverter(Object type) {
		return (IELTStringMessageConverter)converters_.get(type);
	}

	/**
	 * Returns converter by index
	 * @param index - converter index
	 * @return converter with specified index
	 */
	public IELTStringMessageConverter getConverter(int index) {
		return (IELTStringMessageConverter)converters_.get(index);
	}

	/**
	 * Returns all registered converters
	 * @return array with all registered converters
	 */
	public IELTStringMessageConverter[] getConverters() {
		// The result is a new array built in index order, so later register or unregister calls do
		// not change it.
		IELTStringMessageConverter[] result = new IELTStringMessageConverter[converters_.size()];
		for (int i = 0; i < result.length; i++)
			result[i] = getConverter(i);
		return result;
	}

}
