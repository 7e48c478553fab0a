package com.zalrizo.report.view.util.mditable;

/**
 * <p>
 * An <i>IRPTTableSubViewContainer</i> is a view that can contain other table sub views
 * </p>
 *
 */
public interface IRPTTableSubViewContainer {

	/**
	 * Returns the actual number of views within this container.
	 * 
	 * @return number of views within this container, could be zero
	 */
	int getViewCount();
	
	/**
	 * Returns the <i>index</i>-th view of this container.
	 * 
	 * @param index
	 * @return the view at the given index
	 */
	IRPTTableSubView getViewAt(int index);
}
