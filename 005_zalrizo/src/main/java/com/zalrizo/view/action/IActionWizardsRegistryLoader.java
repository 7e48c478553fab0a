package com.zalrizo.view.action;

import com.zalrizo.util.BadResourceException;
import com.zalrizo.view.action.edit.wizard.IActionWizardsRegistry;

/**
 * Loader of the action wizards registry.
 */
public interface IActionWizardsRegistryLoader {
    /**
     * Loads action wizards registry, corresponding to specified string, which
     * can be interpreted differently, depending on the implementation.
     * 
     * @param id
     *            registry identifier, interpretation of which depends on the
     *            implementation of the loader.
     * @return instance of the requested registry.
     * @exception BadResourceException
     *                if the registry has failed to be loaded.
     */
    IActionWizardsRegistry load(String id) throws BadResourceException;

} // eof IActionWizardsRegistryLoader
