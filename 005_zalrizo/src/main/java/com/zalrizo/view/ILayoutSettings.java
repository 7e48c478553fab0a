package com.zalrizo.view;

/**
 * This interface declares a specific group of settings.
 * Instances that implement this interface should be able
 * to save(write) and restore(read) them.
 * Note: in fact, this interface units all types of layout settings,
 * such as ProjectLayoutSettings, ApplicationLayoutSettings.
 * For every specific type there is an implementation class.
 * Instances of those classes are restored by call ILayout.readLayout(ILayoutSettings layoutSettings)
 * (the argument is variable of the ILayoutSettings type)
 * In this case appropriate type is determined via an 'instanceof' operator,
 * then a required clause is applied.
 * Finally inherent settings are read (so called even-dispatching logic).
 *
 */
public interface ILayoutSettings {

}
