package com.zalrizo.view.menu;

/**
 * Holds specification of menu, including hierarchical structure of actions and 
 * appendable actions.
 */
public interface IMenuSpec
{
	/**
	 * Items are addressed by the chain of identifiers from a root action down to their parent,
	 * plus their index under that parent.
	 */
	public static final boolean DEFAULT_REMOVABLE_VALUE= true;

	/**
	 * Returns actions at the first level of the hierarchical structure.
	 * @return the identifiers of actions at the first level
	 */
	Object[] getRootActionIdentifiers();
	
	/**
	 * Returns number of sub actions for the particular one at <code>(index)</code>
	 * identifier value in <code>(parentIdentifiers)</code> array.
	 * @param parentIdentifiers the array of action identifiers, which leads to the parent action.
	 * @return the number of sub actions, related to the parent action identifier
	 */
	int getSubActionCount(Object[] parentIdentifiers);

	
	/**
	 * Returns sub action identifiers for the particular one at <code>(index)</code>
	 * identifier value in <code>(parentIdentifiers)</code> array.
	 * @param parentIdentifiers the array of action identifiers, which leads to the parent action.
	 * @param index of the sub action to return
	 * @return the sub action identifier in <code>parentIdentifiers</code>
	 */
	Object getSubActionIdentifierAt(Object[] parentIdentifiers, int index);

	/**
	 * Returns <code>true</code> if the sub action identifiers for the particular one at <code>(index)</code>
	 * identifier value in <code>(parentIdentifiers)</code> array is removable.
	 * @param parentIdentifiers the array of action identifiers, which leads to the parent action.
	 * @param index of the sub action to return
	 * @return <code>true</code> if the sub action identifier in <code>parentIdentifiers</code> 
	 * is removable, <code>false</code> - otherwise.
	 */
	boolean isRemovable(Object[] parentIdentifiers, int index);

	/**
	 * @return the identifier of the action this menu item runs; null for separators and the root
	 */
	Object getActionIdentifier();
}
