package com.zalrizo.view.table.pivot.function;

/**  
 * Function that accepts input values and stores it in local state.
 * Such kind of functions should be cloned when taken from the registry.
 */
public interface IFunctionWithState extends IFunction,Cloneable {
	/**
	 * Must return a copy with empty state, because the registry hands these copies out.
	 */
	Object clone();
}
