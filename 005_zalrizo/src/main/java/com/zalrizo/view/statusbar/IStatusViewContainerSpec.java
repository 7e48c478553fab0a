/*
 * Spec that groups child specs, returned by getViewSpecs.
 */
package com.zalrizo.view.statusbar;

public interface IStatusViewContainerSpec extends IStatusViewSpec {
	IStatusViewSpec[] getViewSpecs();
}
