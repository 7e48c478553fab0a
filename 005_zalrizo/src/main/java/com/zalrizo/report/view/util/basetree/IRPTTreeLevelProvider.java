/*
 * Exposes a level identifier as a plain Object, with no setter here.
 */
package com.zalrizo.report.view.util.basetree;

public interface IRPTTreeLevelProvider {
	Object getLevelIdentifier();
}
