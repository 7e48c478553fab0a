package com.zalrizo.view.util.designer;

import java.awt.Component;

/**
 * Interface should be implemented by all classes that should add a specific initialization steps to the corresponding components.
 * This can be useful to initiate components, which require an event listener to ve installed, or component-dependent model etc
 * before component receive any model at all.
 *
 * @param <C> the class of the corresponding component
 * 
 */
public interface IComponentInitializer<C extends Component> {
    /**
     * This method is supposed to perform all the necessary steps to initialize an already created instance of a component.
     *
     * @param componentToInit component to initialize
     */
    void initialize(C componentToInit);
}
