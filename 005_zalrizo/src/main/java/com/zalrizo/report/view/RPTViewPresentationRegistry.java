package com.zalrizo.report.view;

import com.zalrizo.util.DualHashMap;

import java.util.Iterator;

public final class RPTViewPresentationRegistry {

	/**
	 * Null until initialize() and again after uninitialize(). getInstance() then returns null
	 * rather than failing.
	 */
	private static RPTViewPresentationRegistry instance;

	/** 
	 *  Does the first application initialization. 
	 */
	public static void initialize() {
		initialize(new RPTViewPresentationRegistry());
	}

	/** 
	 *  Does the first application initialization using a previously 
	 *  adjusted view specifications' presentation registry. Can be used with 
	 *  <code>uninitialize()</code> 
	 *  to create a sort of a temporary view specifications' presentation 
	 *  registry that exists only on tests' performing time.
	 */
	public static void initialize(RPTViewPresentationRegistry instance) {
		// A second initialize() without uninitialize() fails. Passing null is accepted and leaves
		// the registry uninitialized.
		if (isInitialized()) {
			throw new IllegalStateException("Already initialized");  //NON-NLS
		}
		RPTViewPresentationRegistry.instance = instance;
	}

	/**
	 * @return <code>true</code> if the RPTViewPresentationRegistry 
	 * was already initialized, <code>false</code> if the 
	 * RPTViewPresentationRegistry was not initialized.
	 */
	public static boolean isInitialized() {
		 return getInstance() != null; 
	}

	/** 
	 *  Returns a view specification presentation registry instance. 
	 */
	public static RPTViewPresentationRegistry getInstance() { 
		return instance;
	}

	/**
	 * Does the first application "de-initialization". Allows to perform tests if
	 * needed.
	 */
	public static void uninitialize() {
		instance = null;
	}

	/** 
	 *  Registers a new view specification's presentation.
	 *
	 *  @param presentation A new view specification's presentation.
	 * 
	 *  @exception IllegalStateException thrown if a presentation is already
	 *  registered for the view specification class.
	 */
	public void registerPresentation(IRPTViewPresentation presentation) {
		// Only one presentation is allowed per exact view spec class. One registered for a
		// superclass does not block registering one for a subclass.
		if (presentations.getValue(presentation.getViewSpecClass()) != null) {
			throw new IllegalStateException(
				"View specification's presentation for " + //NON-NLS
				presentation.getViewSpecClass() + 
				" element already registered.");
		}
		presentations.put(presentation.getViewSpecClass(), presentation);
	}

	/** 
	 * Removes specification's view presentation by specification's class. 
	 */
	public void unregisterPresentation(Class viewSpecClass) {
		presentations.removeByKey(viewSpecClass);
	}

	/** 
	 * Removes specification's view presentation by specification's 
	 * presentation instance.
	 */
	public void unregisterPresentation(IRPTViewPresentation presentation) {
		presentations.removeByValue(presentation);
	}

	/** 
	 *  Returns presentation of a view specification type, looking up
	 *  the superclasses if the type itself is not registered.
	 *
	 *  @param viewSpecClass A view specification type.
	 */
	public IRPTViewPresentation getPresentation(Class viewSpecClass) {
		// Walks the superclass chain only, not interfaces. For example, with a presentation
		// registered only for A, a lookup for B extends A returns it. Null, or walking past
		// Object, yields null.
		IRPTViewPresentation presentation = null;
		if (viewSpecClass != null) {
			presentation = (IRPTViewPresentation) presentations.getValue(viewSpecClass);
			if (presentation == null) {
				presentation = getPresentation(viewSpecClass.getSuperclass());
			}
		}
		return presentation;
	}
	
	/** 
	 * Returns all currently registered presentations. 
	 */
	public IRPTViewPresentation[] getRegisteredPresentations() {
		IRPTViewPresentation[] presentations = 
			new IRPTViewPresentation[this.presentations.getSize()];
		Iterator iterator = this.presentations.valueIterator();
		int i = 0;
		while (iterator.hasNext()) {
			presentations[i++] = (IRPTViewPresentation) iterator.next();
		}
		return presentations;
	}

	/** 
	 * Returns <code>true</code> if the presentation for the view specification 
	 * was already created and stored. 
	 */
	public boolean isPresentationRegistered(Class viewSpecClass) {
		// Checks the exact class only; presentations that getPresentation() would find through a
		// superclass do not count.
		return presentations.getValue(viewSpecClass) != null; 
	}	

	private DualHashMap presentations = new DualHashMap(10);
}
