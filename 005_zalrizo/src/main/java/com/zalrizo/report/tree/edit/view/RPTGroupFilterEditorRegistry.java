package com.zalrizo.report.tree.edit.view;

import com.zalrizo.report.tree.IRPTGroupFilter;
import com.zalrizo.view.AbstractEditorRegistry;

/**
 * The registry containing records of all group filter editors.
 * The group filter editor registry singleton instance is available
 * for the usage in edit views. It provides access to all editors,
 * keyed by the class of filter each editor creates/edits.
 * 
 */
@SuppressWarnings("unchecked")
public class RPTGroupFilterEditorRegistry extends AbstractEditorRegistry<Class<? extends IRPTGroupFilter>, IRPTGroupFilterEditor>
{

	/**
	 * This is null until initialize runs and null again after uninitialize.
	 */
	private static RPTGroupFilterEditorRegistry instance;
	
    /**
     * Perform a logical initialization of the GroupFilterEditorRegistry
     * with a new registry instance.
     * @throws IllegalStateException if the registry was already initialized.
     */
    public static void initialize()
    {
        initialize(new RPTGroupFilterEditorRegistry());
    }

    /**
     * Perform a logical initialization of the GroupFilterEditorRegistry 
     * with the given registry object.
     * @param registry The group filter editors registry to use as the singleton.
     * @throws IllegalStateException if the registry was already initialized.
     */
    public synchronized static void initialize(RPTGroupFilterEditorRegistry registry)
    {
        // The check and the assignment both run under the class lock, so of two concurrent
        // initialize calls only one succeeds.
        if(isInitialized())
        	throw new IllegalStateException("Already initialized");
        
        instance = registry;
    }

    /**
     * Determine if the group filter editor registry was already initialized.
     * If the filter editor registry is not available then most of the
     * actions cannot be performed properly.
     * @return <code>true</code> if the group filter editor registry
     * was initialized already.
     */
    public static boolean isInitialized()
    {
        return getInstance() != null;
    }


	
	/**
	 * Get the group filter editor registry singleton instance.
	 * 
	 * @return The group filter editor registry, or <code>null</code> if not initialized.
	 */
	public static RPTGroupFilterEditorRegistry getInstance()
	{
		return instance;
	}
    
    /**
     * Perform a logical un-initialization of the GroupFilterEditorRegistry.
     */
    public static synchronized void uninitialize()
    {
    	// After this, getInstance returns null and initialize may be called again.
    	instance = null;
    }
	
    /**
     * Each editor is keyed by the filter class it reports. Editors that report the same class
     * share one key.
     */
    @Override
    protected Class<? extends IRPTGroupFilter> getEditorType(IRPTGroupFilterEditor editor) {
    	return editor.getGroupFilterClass();
    }

	@Override
	protected Class getTypeClass() {
		// The key type is Class itself, matching the Class<? extends IRPTGroupFilter> key
		// parameter.
		return Class.class;
	}

}
