package com.zalrizo.view.chart.treemap;

/**
 * Component zoom state.
 * Defines which node from the model is currently the top level at display.
 */
public class TreeMapZoom {
	/**
	 * Any model node, null not rejected. A zoom never changes, so each zoom change builds a new
	 * instance.
	 */
	private Object displayedRoot;
	
	public TreeMapZoom(Object displayedRoot) {
		this.displayedRoot = displayedRoot;
	}
	
	public Object getDisplayedRoot() {
		return displayedRoot;
	}
}
