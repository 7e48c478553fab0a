/*
 * Holds the one external adapter spec editor that is registered with the view system. initialize
 * uses the editor supplied by a matching config provider. It creates a new default editor when
 * there is no provider or the provider supplies none, then sets a static flag. install registers
 * the stored editor, so it must follow initialize; uninitialize clears both the editor and the
 * flag.
 */
package com.zalrizo.report.view.system.external;

import com.zalrizo.report.external.edit.view.IRPTExternalAdapterSpecEditor;
import com.zalrizo.report.external.edit.view.RPTVExternalAdapterSpecEditor;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;
import com.zalrizo.report.view.system.RPTViewSystem;

public class RPTExternalAdapterViewSystem
{
	private RPTExternalAdapterViewSystem()
    {
    }

    public static void initialize()
    {
    	initialize((IRPTExternalAdapterViewSystemConfigProvider)null);
    }
    
    public static void initialize(IRPTElementViewSystemConfigProvider configProvider)
    {
    	initialize(configProvider instanceof IRPTExternalAdapterViewSystemConfigProvider ?
    			   (IRPTExternalAdapterViewSystemConfigProvider)configProvider : null);
    }

    public static void initialize(IRPTExternalAdapterViewSystemConfigProvider configProvider)
    {
        if (isInitialized())
        {
            throw new IllegalStateException("Already initialized");
        }
        
        // The default editor is used both for a null provider and for a provider whose getter
        // returns null.
        adapterSpecEditor = configProvider != null && 
        					configProvider.getExternalAdapterSpecEditor() != null ?
        							configProvider.getExternalAdapterSpecEditor() :
        								new RPTVExternalAdapterSpecEditor();

        initialized = true;
    }
    
   	/**
     * Uninitializes the element view system 
     */
    public static void uninitialize()
    {
    	adapterSpecEditor = null;
    	initialized = false;
    }
    
    public static boolean isInitialized()
    {
        return initialized;
    }

    public static void install()
    {
    	// Must run after initialize; before it, or after uninitialize, the field is null and null
    	// is what gets passed to the view system.
    	RPTViewSystem.registerElementSpecEditor(adapterSpecEditor);
    }

    
	private static boolean initialized = false;
	private static IRPTExternalAdapterSpecEditor adapterSpecEditor;
}
