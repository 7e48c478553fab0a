package com.zalrizo.view;

/**
 * Clients should implement this interface if they have a need for notification when 
 * tree structure and/or selected table changes.
 * 
 *
 */


public interface IVTreeAndTableModelListener {

	/**
	 * This metod is called when any tree change occurs (sub registry modification/addition/deletion or leaf entry
	 * modification/additon/deletion). Implementors of this interface should define actions required to be executed
	 * when e.g. tree structure is changed or tree selection should be changed etc.
	 */
	public void treeStructureChanged();
	
	/**
	 * This method is called when table structure changes, so that number of
	 * columns/rows may be changed and table content changes. Implementors
	 * of this interface should define the way to recalculate table structure.
	 * All editors and renderers should be reinitialized and others.
     */
	public void tableStructureChanged();
}
