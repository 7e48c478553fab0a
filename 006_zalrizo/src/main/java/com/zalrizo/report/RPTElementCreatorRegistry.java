package com.zalrizo.report;

import java.util.HashMap;

/**
 * Registry of elements factories. Targeted for use in modules, dedicated to work with element
 * factories of determinate element spec classes.
 */

public class RPTElementCreatorRegistry implements IRPTElementCreatorRegistry
{
	// accessor functions

	/**
	 * Initializes registry with a new default instance
	 */

	public static void initialize()
	{
		initialize(new RPTElementCreatorRegistry());
	}

	/**
	 * Initializes registry with given instance. Throws {@link IllegalStateException} if already
	 * initialized.
	 */

	public static void initialize(IRPTElementCreatorRegistry instance)
	{
		// A second initialize throws; call uninitialize first to replace the instance.
		if (isInitialized())
			throw new IllegalStateException("Already initialized");

		Instance_ = instance;
	}

	/**
	 * Whether registry instance is initialized
	 */

	public static boolean isInitialized()
	{
		return getInstance() != null;
	}

	/**
	 * Instance of registry. Must be initialized before use in some initialization code.
	 */

	public static IRPTElementCreatorRegistry getInstance()
	{
		return Instance_;
	}

	/**
	 Removes registry instance
	 */

	public static void uninitialize()
	{
		Instance_ = null;
	}

	/**
	 * Singleton registry instance
	 */

	private static IRPTElementCreatorRegistry Instance_ = null;

	// instance members

	/**
	 * Registered element factories.
	 */

	private HashMap elementFactories_;

	/**
	 * Creates registry with no element factories
	 */

	public RPTElementCreatorRegistry()
	{
		elementFactories_ = new HashMap(11);
	}

	// implementation of IRPTElementCreatorRegistry

	/**
	 * Returns number of element factories in registry
	 */

	public int getRegisteredElementFactoryCount()
	{
		return elementFactories_.size();
	}

	/**
	 * Returns element spec classes for which factories are registered
	 */

	public Class[] getRegisteredElementSpecClasses()
	{
		Class[] specClasses = new Class[elementFactories_.size()];
		// The array is sized to the key count, so toArray fills it in place.
		elementFactories_.keySet().toArray(specClasses);
		return specClasses;
	}

	/**
	 * Registers factory for its element spec class, replacing any factory registered for the
	 * same class
	 */

	public void registerElementFactory(IRPTElementCreator elementFactory)
	{
		Class elementSpecClass = elementFactory.getElementSpecClass();
		// A factory that reports a null spec class fails here with NullPointerException.
		if (!IRPTElementSpec.class.isAssignableFrom(elementSpecClass))
			throw new IllegalArgumentException
			(
				"IRPTElementCreator.getElementSpecClass() must return a class, which implements "
				+ IRPTElementSpec.class);
		// A later registration for the same class replaces the earlier one.
		elementFactories_.put(elementSpecClass, elementFactory);
	}

	/**
	 * Unregisters element factory of specified element spec class
	 */

	public void unregisterElementFactory(Class elementSpecClass)
	{
		elementFactories_.remove(elementSpecClass);
	}

	/**
	 * Checks whether factory for specified element spec class or one of its superclasses is
	 * registered here
	 */

	public boolean isElementFactoryRegisteredFor(Class elementSpecClass)
	{
		return getElementFactory(elementSpecClass) != null;
	}

	/**
	 * Passes element spec to factory with same element spec class, and return result returned by
	 * the factory. If there is no matching factory registered, throws {@link RPTReportCreationException
	 * RPTReportCreationException}.
	 */

	public IRPTElement createReportElement(IRPTElementSpec elementSpec)
		throws RPTReportCreationException
	{
		// Uses the runtime class, so a factory registered for a superclass also serves subclass
		// specs. A null spec throws NullPointerException.
		Class specClass = elementSpec.getClass();
		IRPTElementCreator elementFactory = getElementFactory(specClass);
		if (elementFactory == null)
			throw new RPTReportCreationException
				(RPTElementTypeRegistry.getInstance().getElementType(specClass));
		return elementFactory.createReportElement(elementSpec);
	}

	/**
	 * Returns factory registered for the class or, if none, for its nearest superclass
	 */

	public IRPTElementCreator getElementFactory(Class elementSpecClass)
	{
		IRPTElementCreator elementFactory = null;

		if (elementSpecClass != null)
		{
			elementFactory = (IRPTElementCreator) elementFactories_.get(elementSpecClass);

			// Walks superclasses only. For C extends B extends A with a factory for A, lookups try
			// C, then B, then A. Interface keys match only that exact class. The walk ends when
			// getSuperclass returns null.
			if (elementFactory == null)
				elementFactory = getElementFactory(elementSpecClass.getSuperclass());
		}

		return elementFactory;
	}
}
