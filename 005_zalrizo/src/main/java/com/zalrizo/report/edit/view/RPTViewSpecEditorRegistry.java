/*
 * Holds one process-wide registry that maps view-spec classes to their editors. Call initialize
 * before use; until then getInstance returns null. A second initialize throws until uninitialize
 * clears the instance. Lookups walk up the superclass chain, so an editor registered for a base
 * spec class also serves its subclasses that have no entry of their own.
 */
package com.zalrizo.report.edit.view;

import com.zalrizo.report.multiform.view.IRPTMultiformViewBase;
import com.zalrizo.report.view.IRPTView;
import com.zalrizo.report.view.IRPTViewSpec;

import java.util.HashMap;

public class RPTViewSpecEditorRegistry 
{
	private static RPTViewSpecEditorRegistry instance;
	
	public static void initialize()
	{
		initialize(new RPTViewSpecEditorRegistry());
	}
	
	/**
	 * Accepts a ready-made registry, such as a subclass instance, in place of the default one.
	 */
	public static void initialize(RPTViewSpecEditorRegistry registry)
	{
		if (isInitialized()) throw new IllegalStateException("Already initialized");
		instance = registry;
	}

	public static boolean isInitialized()
	{
		return getInstance() != null;
	}

	public static RPTViewSpecEditorRegistry getInstance()
	{
		return instance;
	}

	public static void uninitialize()
	{
		instance = null;
	}

	
	/**
	 * Keys are view-spec Class objects and values are IRPTViewSpecEditor instances; registering
	 * another editor for the same class replaces the earlier one.
	 */
	private HashMap viewSpecEditors = new HashMap(11);
	
	public void registerViewEditor(IRPTViewSpecEditor viewEditor)
	{
		Class viewSpecClass = viewEditor.getViewSpecClass();
		// This check means every key in the map is an IRPTViewSpec implementer.
		if (!IRPTViewSpec.class.isAssignableFrom(viewSpecClass))			 
			throw new IllegalArgumentException("IRPTViewSpecEditor.getViewSpecClass() must return a class of IRPTViewSpec implementer");
		viewSpecEditors.put(viewSpecClass, viewEditor);
	}
	
	public void unregisterViewEditor(Class viewSpecClass)
	{
		viewSpecEditors.remove(viewSpecClass);
	}
	
	public boolean isViewEditorRegisteredFor(Class viewSpecClass)
	{
		return getViewSpecEditor(viewSpecClass) != null;
	}
	
	public boolean isViewEditorRegisteredFor(IRPTView view)
	{
		return isViewEditorRegisteredFor(view.getViewSpecClass());
	}
	
	public IRPTViewSpecEditor getViewSpecEditor(IRPTViewSpec viewSpec)
	{
		// A multiform spec is looked up by the class it reports through getViewSpecClass, not by
		// its runtime class.
		return (viewSpec instanceof IRPTMultiformViewBase
			? getViewSpecEditor(((IRPTMultiformViewBase) viewSpec).getViewSpecClass())
			: getViewSpecEditor(viewSpec.getClass()));
	}
	
	
	public IRPTViewSpecEditor getViewSpecEditor(Class viewSpecClass)
	{
		IRPTViewSpecEditor r = null;
		if (viewSpecClass != null)
		{
			r = (IRPTViewSpecEditor) viewSpecEditors.get(viewSpecClass);
			// Example: with an editor registered only for A, a lookup for B extends A misses on B,
			// then hits on A. The recursion ends with null once getSuperclass returns null.
			if (r == null) r = getViewSpecEditor(viewSpecClass.getSuperclass());
		}
		return r;
	}
	
	
}
