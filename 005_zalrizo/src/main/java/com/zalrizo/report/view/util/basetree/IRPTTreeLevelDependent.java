/*
 * Lets an object be handed a level identifier, typed only as Object.
 */
package com.zalrizo.report.view.util.basetree;

public interface IRPTTreeLevelDependent {
	void setLevelIdentifier(Object levelIdentifier);
}
