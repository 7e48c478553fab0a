package com.zalrizo.report.view.system.multiform;

import com.zalrizo.report.view.system.IRPTElementViewInstaller;
import com.zalrizo.report.view.system.IRPTElementViewSystemConfigProvider;

/**
 * Configuration provider for multiform interface configuration.
 */
public interface IRPTMultiformViewSystemConfigProvider 
        extends IRPTElementViewSystemConfigProvider {

    /**
     * Gets the list of form types defined by this configuration.<Br>
     * 
     * @return array of supported form types.
     */
    String[] getElementViewTypes();

    /**
     * Gets the form element installer for the form type.
     * 
     * @param elementViewType a supported multiform view type.
     * @return the installer for the specified view type or <code>null</code>
     * if one is not specified for this view type.
     */
    IRPTElementViewInstaller getElementViewInstaller(String elementViewType);

    /**
     * Gets the list of additional shared interfaces that must be registered
     * for all view modules to have access to.
     *  
     * @return the list of additional shared interfaces.
     */
    String[] getInterfaceIdentifiers();

    /**
     * Get the class for the interface with the given identifier. 
     * 
     * @param identifier interface identifier.
     * @return the class for the interface with the given identifier or
     * <code>null</code> if one is not found.
     */
    Class<?> getInterfaceClass(String identifier);
}
