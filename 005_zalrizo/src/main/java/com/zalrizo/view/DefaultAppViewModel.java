package com.zalrizo.view;

import com.zalrizo.view.action.ICustomizedActionPropertiesRegistry;
import com.zalrizo.view.action.ICustomizedActionRegistry;

/**
 * Base class for application view model, i.e.
 * It help simplify app control view model building process.
 */
public abstract class DefaultAppViewModel implements IAppViewModel {
    /*******************************************************************
     *   Constructors, initialization, boot
     ******************************************************************/
    protected DefaultAppViewModel() {
    }

    /*******************************************************************
     *   Utility functions
     ******************************************************************/
    public ICustomizedActionRegistry getActionRegistry() {
        // The registries are not stored here. Each call goes to ViewSystem's static accessor, so a
        // subclass must override these methods to supply different registries.
        return ViewSystem.getActionRegistry();
    }

    public ICustomizedActionPropertiesRegistry getActionPropertiesRegistry() {
        return ViewSystem.getActionPropertiesRegistry();
    }
}
