package com.zalrizo.view;

/**
 * Interface indirectly determining if a component allows grabbing focus or not.
 * Typically it works with such validations as field availability (read-only or not)
 * and component availability (enabled or not). 
 */
public interface IFocusRequiringComponent
{
	/**
	 * Return false to keep the component from taking focus.
	 */
	boolean allowsGrabbingFocus();
}
