package com.zalrizo.view;

import javax.swing.tree.TreePath;

/**
 * Clients should implement this interface if they have a need for notification when 
 * registry tree changes.
 * 
 *
 */

public interface IVRegistryModelListener {

	/**
	 * This metod is called when any tree change occurs (sub registry modification/addition/deletion or leaf entry
	 * modification/additon/deletion). Implementors of this interface should define actions required to be executed
	 * when e.g. tree structure is changed or tree selection should be changed etc.
	 */
	public void registryTreeChanged();
	
	/**
	 * This method is called when sub registry has been added/removed or modified (insertion/deletion of sub
	 * registries to/from this one or leaf entry addition/deletion/modification). 
	 * 
	 * @param path - path to sub registry that has been changed.
	 */
	public void subRegistryChanged(TreePath path);
}
