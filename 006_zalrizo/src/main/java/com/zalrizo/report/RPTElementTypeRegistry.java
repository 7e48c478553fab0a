package com.zalrizo.report;

import com.zalrizo.util.DualHashMap;

import java.util.Iterator;

/**
 * Registry of Report Manager element types. Specifies mapping between element types and element
 * spec classes, in this way providing possibility to specify element type in applications as plain
 * string instead of class.
 */

public class RPTElementTypeRegistry
{
	// accessor functions

	/**
	 * Initializes registry with a new default instance
	 */

	public static void initialize()
	{
		initialize(new RPTElementTypeRegistry());
	}

	/**
	 * Initializes registry with given instance. Throws {@link IllegalStateException} if already
	 * initialized.
	 */

	public static void initialize(RPTElementTypeRegistry instance)
	{
		// A second initialize throws; call uninitialize first to replace the instance.
		if (isInitialized())
			throw new IllegalStateException("Already initialized");

		Instance_ = instance;
	}

	/**
	 * Whether type registry instance is initialized
	 */

	public static boolean isInitialized()
	{
		return getInstance() != null;
	}

	/**
	 * Instance of type registry. Must be initialized before use in some initialization code.
	 */

	public static RPTElementTypeRegistry getInstance()
	{
		return Instance_;
	}

	/**
	 Removes type registry
	 */

	public static void uninitialize()
	{
		Instance_ = null;
	}

	/**
	 * Singleton type registry instance
	 */

	private static RPTElementTypeRegistry Instance_ = null;

	// instance members

	/**
	 * Lists of registered element types and their element spec classes
	 */

	private DualHashMap elementTypes_;

	/**
	 * Creates registry with no element types
	 */

	public RPTElementTypeRegistry()
	{
		// Maps element type to spec class and back, so lookups work in both directions.
		elementTypes_ = new DualHashMap(11);
	}

	// type registry methods

	/**
	 * Returns number of registered element types in registry
	 */

	public int getRegisteredElementTypeCount()
	{
		return elementTypes_.getSize();
	}

	/**
	 * Returns array of registered element types
	 */

	public String[] getRegisteredElementTypes()
	{
		int count = elementTypes_.getSize();
		String[] types = new String[count];

		Iterator keys = elementTypes_.keyIterator();
		// Reads exactly getSize keys, so the map must not change during the loop.
		for (int i=0; i<count; i++)
			types[i] = (String) keys.next();

		return types;
	}

	/**
	 * Registers {@link Class} instance of specified class with given element type.
	 *
	 * @throws IllegalArgumentException
	 *    If <code>elementSpecClass</code> does not implement {@link IRPTElementSpec}
	 *
	 * @see #isElementTypeRegisteredFor
	 */

	public void registerElementType(String elementType, Class elementSpecClass)
	{
		// Only IRPTElementSpec classes are accepted; a null class throws NullPointerException.
		if (!IRPTElementSpec.class.isAssignableFrom(elementSpecClass))
			throw new IllegalArgumentException(elementSpecClass + " is not an instance of " + IRPTElementSpec.class);
		elementTypes_.put(elementType, elementSpecClass);
	}

	/**
	 * Unregisters type by spec class
	 */

	public void unregisterElementType(Class elementSpecClass)
	{
		// Removes by spec class; the type name goes with it.
		elementTypes_.removeByValue(elementSpecClass);
	}

	/**
	 * Unregisters type by element type
	 */

	public void unregisterElementType(String elementType)
	{
		elementTypes_.removeByKey(elementType);
	}

	/**
	 * Returns whether element type is registered in this registry
	 */

	public boolean isElementTypeRegistered(String elementType)
	{
		return elementTypes_.containsKey(elementType);
	}

	/**
	 * Returns whether spec class is registered in this registry
	 */

	public boolean isElementTypeRegisteredFor(Class elementSpecClass)
	{
		return elementTypes_.containsValue(elementSpecClass);
	}

	/**
	 * Returns spec class associated with provided element type, if exists, <code>null</code> otherwise
	 */

	public Class getElementSpecClass(String elementType)
	{
		return (Class) elementTypes_.getValue(elementType);
	}

	/**
	 * Returns element type associated with provided element spec class, if exists, <code>null
	 * </code> otherwise
	 */

	public String getElementType(Class elementSpecClass)
	{
		// Reverse lookup by exact class.
		return (String) elementTypes_.getKey(elementSpecClass);
	}

	/**
	 * Returns the element type registered for spec's class (if any). Returns <code>null</code>
	 * if spec is <code>null</code>
	 */

	public String getElementType(IRPTElementSpec spec)
	{
		// Matches the exact runtime class only. Unlike
		// RPTElementCreatorRegistry.getElementFactory, it does not try superclasses.
		return (spec != null) ? getElementType(spec.getClass()) : null;
	}
}
