package com.zalrizo.view.chart.curve;

import com.zalrizo.view.chart.curve.expr.xml.ExprCurveCreator;

import java.util.HashMap;

/**
 * A registry of ICurveCreator instances.
 * 
 * There is a single shared instance of this class,
 * see <b>initialize()</b> static methods.
 * 
 * 
 * @see ICurveCreator
 */
public class CurveCreatorRegistry {

	/**
	 * Initializes this registry's instance.
	 */
	public static void initialize() {
		// Creates a registry with no creators; ExprCurveCreator is added only by this class's
		// static block.
		initialize(new CurveCreatorRegistry());
	}

	/**
	 * @param newInstance
	 *            a new registry's instance
	 * @throws IllegalStateException
	 *             if the registry is already initialized
	 * @see CurveCreatorRegistry#initialize()
	 */
	public static void initialize(CurveCreatorRegistry newInstance) {
		// A second initialize throws; call uninitialize first to replace the instance.
		if (isInitialized()) {
			throw new IllegalStateException("Already initialized");
		}
		instance_ = newInstance;
	}

	public static boolean isInitialized() {
		return getInstance() != null;
	}

	/**
	 * @return this registry's instance, or null if it doesn't exist yet
	 */
	public static CurveCreatorRegistry getInstance() {
		return instance_;
	}

	/**
	 * Drops the registry's instance.
	 */
	public static void uninitialize() {
		// The static block runs only once, so a registry installed after this starts without
		// ExprCurveCreator.
		instance_ = null;
	}

	/**
	 * This declaration must stay above the static block. Static initializers run in source order,
	 * so a later "= null" would wipe the instance the block creates.
	 */
	private static CurveCreatorRegistry instance_ = null;

	// Instance part of the class
	/**
	 * Map from instances of Object that identify curve creators to instances of
	 * ICurveCreator
	 */
	private HashMap creators = new HashMap();

	static {
		// The guard keeps the block from throwing if an instance was already installed during
		// class loading.
		if (!isInitialized()) {
			initialize();
		}
		getInstance().registerCurveCreator(new ExprCurveCreator());
	}

	public Object[] getRegisteredCurveCreatorIdentifiers() {
		return creators.keySet().toArray();
	}

	public int getRegisteredCurveCreatorCount() {
		return creators.size();
	}

	public void registerCurveCreator(ICurveCreator creator) {
		// A creator with an existing identifier replaces the earlier one.
		creators.put(creator.getIdentifier(), creator);
	}

	public void unregisterCurveCreator(ICurveCreator creator) {
		unregisterCurveCreator(creator.getIdentifier());
	}

	public void unregisterCurveCreator(Object identifier) {
		creators.remove(identifier);
	}

	public boolean isCurveCreatorRegistered(ICurveCreator creator) {
		return creators.containsKey(creator.getIdentifier());
	}

	public ICurveCreator getCurveCreator(Object identifier) {
		// Returns null for an unknown identifier.
		return (ICurveCreator) creators.get(identifier);
	}
}
