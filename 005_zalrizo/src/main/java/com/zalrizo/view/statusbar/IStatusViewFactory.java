/*
 * Creates a status view from the given spec.
 */
package com.zalrizo.view.statusbar;

public interface IStatusViewFactory {

	IStatusView createView(IStatusViewSpec spec);
}
