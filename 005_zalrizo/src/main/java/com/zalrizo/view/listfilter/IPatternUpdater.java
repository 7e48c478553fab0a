/*
 * Callback that receives the value a filter view picked.
 */
package com.zalrizo.view.listfilter;

public interface IPatternUpdater {
	
	void updatePattern(Object selectedObject);
	
}
