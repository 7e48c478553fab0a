package com.zalrizo.view.directory.browser;

import javax.naming.CompoundName;

/**
 * Interface for filters used with directory resource choosers.
 */
public interface IResourceFilter
{
	/**
	 * Determine whether name represents resource that has
	 * to be accepted by this filter.
	 * @param name resource name.
	 * @return true if resource is accepted, false - otherwise
	 */
	boolean accept(CompoundName name);

	/**
	 * Get descriptive name of this filter. It can be used
	 * be UI to describe this filter.
	 * @return filter description
	 */
	String getDescription();
}
