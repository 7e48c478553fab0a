package com.zalrizo.view;

import javax.swing.tree.TreePath;

/**
 * This interface defines tree model for tree based
 * registry views.
 * 
 *
 */

public interface IVRegistryModel {

	/**
	 * Returns count of sub registries of registry with given
	 * index.
	 * 
	 * @see VRegistryModel#getSubRegistryCount(Object)
	 */
	public int getSubRegistryCount(Object registry);
	
	
	/**
	 * Returns count of leaf entries of registry with given index.
	 * 
	 * @see VRegistryModel#getLeafCount(Object)
	 */
	public int getLeafCount(Object registry);
	
	
	/**
	 * Returns sub registry of registry parent with given
	 * absolute index.
	 * 
	 * 
	 * @see VRegistryModel#getSubRegistry(Object, int)
	 */
	public Object getSubRegistry(Object parent, int subRegistryIndex);
	

	/**
	 * Returns relative index of sub registry from parent registry.
	 * 
	 * @see VRegistryModel#getIndexOfSubRegistry(Object, Object)
	 */
	public int getIndexOfSubRegistry(Object parent, Object subregistry);
	
	
	/**
	 * Returns root object of this model.
	 * 
	 * @see VRegistryModel#getRoot()
	 */
	public Object getRoot();
	
	
	/**
	 * Returns object of leaf entry of registry parent with given
	 * index. If parent registry is sub registry of another registry, index may be found by
	 * substracting count of sub registries of parent from given index.
	 * 
	 * @param parent registry containing required object
	 * @param index index int parent that holds that object
	 * 
	 * @return value of leaf entry
	 * 
	 * @see VRegistryModel#getValue(Object, int)
	 */
	public Object getValue(Object parent, int index);

	/**
	 * Returns key of leaf entry of registry parent with given
	 * index. If parent registry is sub registry of another registry, index may be found by
	 * substracting count of sub registries of parent from given index.
	 * 
	 * @param parent registry containing required object
	 * @param index index int parent that holds that object
	 * 
	 * @return key of leaf entry
	 * 
	 * @see VRegistryModel#getKey(Object, int)
	 */	public Object getKey(Object parent, int index);
	
	/**
	 * Adds VRegistryModelListener to current model in order to receive
	 * notifications about model changes.
	 * 
	 * @see VTreeModel#addRegistryModelListener(IVRegistryModelListener)
	 */
	public void addRegistryModelListener(IVRegistryModelListener l);
	
	/**
	 * Removes VRegistryModelListener from current list of listeners registered at model.
	 * 
	 * @see VTreeModel#removeRegistryModelListener(IVRegistryModelListener)
	 */
	public void removeRegistryModelListener(IVRegistryModelListener l);

	/**
	 * Called when user modifies tree object (registry or leaf entry). If path designates
	 * registry - modifies its name; if it designates leaf entry - modifies its key.
	 * newValue is String object which contains new name or key.
	 * 
	 * @param path path to tree object being modified.
	 * @param newValue new value of the modified object.
	 * 
	 * @see VTreeModel#valueForPathChanged(TreePath, Object)
	 */
	public void valueForPathChanged(TreePath path, Object newValue);
	
	/**
	 * Adds sub registry to the specified registry (designated by path).
	 * 
	 * @param path path to parent registry where sub registry will be added.
	 * 
	 * @return object that represents added registry.
	 * 
	 * @see VTreeModel#addSubRegistry(TreePath)
	 */
	public Object addSubRegistry(TreePath path, Object key);

	/**
	 * Checks whether registry with required name exists in registry identified by path.
	 * 
	 * @param path path to parent registry in which registry with given name is to be checked for presence.
	 * @param name Object which represents name of registry to be searched for.
	 * 
	 * @return true if registry with name exists in registry identified by path.
	 * 
	 * @see VTreeModel#contains(TreePath, Object)
	 */
	public boolean contains(TreePath path, Object name);
	
	/**
	 * Adds key-value pair to registry specified by path. 
	 * 
	 * @param path path to parent registry where key-value pair is inserted.
	 * @param key key of leaf entry to create.
	 * @param value value of leaf entry to create.
	 * 
	 * @see VTreeModel#addValue(TreePath, Object, Object)
	 */
	public void addValue(TreePath path, Object key, Object value);
	
	/**
	 * Sets key for value designated by index in registry specified with registry.
	 * 
	 * @param registry specifies registry for which leaf entry key is being set.
	 * @param index index of key that is to be set.
	 * @param key new key of leaf entry.
	 * 
	 * @see VTreeModel#setKey(Object, int, Object)
	 */
	public void setKey(Object registry, int index, Object key);

	/**
	 * Sets value for key designated by index in registry specified with registry.
	 * 
	 * @param registry specifies registry for which leaf entry value is being set.
	 * @param index index of value that is to be set.
	 * @param value new value of leaf entry.
	 * 
	 * @see VTreeModel#setValue(Object, int, Object)
	 */
	public void setValue(Object registry, int index, Object value);
	
	/**
	 * Removes registry specified by path from its parent registry.
	 * 
	 * @param path path to registry to remove.
	 * 
	 * @see VTreeModel#removeSubRegistry(TreePath)
	 */
	public void removeSubRegistry(TreePath path);
	
	/**
	 * Removes leaf entry specified by indices array from registry specified by path.
	 * 
	 * @param path path to registry which key-value pair is to be removed from.
	 * @param indices array of indices of leaf entries to remove.
	 * 
	 * @see VTreeModel#removeValue(TreePath, int[])
	 */
	public void removeValue(TreePath path, int[] indices);
	
	
	/**
	 * Returns object that represents registry designated by path.
	 * 
	 * @param path path to registry to return.
	 * 
	 * @return object that represents required registry.
	 */
	public Object getSubRegistryObject(TreePath path);
	
	/**
	 * Sets object that represents registry designated by path.
	 * 
	 * @param path path to registry for which object is to be set up.
	 * @param newObject object to represent this registry.
	 */
	public void setSubRegistryObject(TreePath path, Object newObject);
	
	
	/**
	 * Returns tree path to tree object (registry or leaf entry). If object is leaf object,
	 * its key is returned.
	 * 
	 * @param object object for which tree path is needed. It may be registry or leaf entry value/name Object.
	 * 
	 * @return tree path to given object.
	 */
	public TreePath getPathToEntry(Object object);	
}
