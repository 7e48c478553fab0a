package com.zalrizo.view.action;

import com.zalrizo.util.BadResourceException;

/**
 * An interface for a registry of action property specifications
 * persistence mechanism. The property specifications allow to obtain
 * the description of the properties without an instance of an action.
 * Particularly, these specifications are used for arranging
 * configurable actions in the Action Editor popup menu tree.
 */
public interface IActionPropertySpecRegistryLoader {

    /**
     * Loads specifications of the custom action properties from 
     * a resource. During the loading the custom property specifications
     * are registered in the registry.
     *
     * @param resource a resource specification.
     * @return An instance of action property specification registry.
     * @exception BadResourceException if the resource specification
     * is bad or the resource does not follow a correct format.
     * @exception RuntimeException if unable to load of custom specifications.
     */
    IActionPropertySpecRegistry load(String resource)
    throws BadResourceException;

    /**
     * Saves the custom specifications into the resource.
     * @param resource a resource specification.
     * @param specRegistry the specification registry which should be
     * saved into the resource.
     * @exception BadResourceException if the resource specification
     * is bad or the resource does not follow a correct format.
     * @exception RuntimeException unable to save the custom properties
     * specifications in the resource.
     */
    void save(String resource, IActionPropertySpecRegistry specRegistry)
    throws BadResourceException;

}
