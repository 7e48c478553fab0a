package com.zalrizo.view.chart.treemap.impl;

/**
 * In case of the block stable/steady is needed regardless the
 * value of the weight setting, StableTreeMapNode is used here.
 * <p>
 * The weight argument to the new added blocks will not have any impact
 * on the layout.
 *
 * @see #StableTreeMapNode(String)
 */
public class StableTreeMapNode extends TreeMapNode {
	
	private static final long serialVersionUID = 1L;

	public StableTreeMapNode(String label) {
		super(label);
	}

	public StableTreeMapNode(String label, double weight) {
		this(label, weight, Double.NaN);
	}	
	
	public StableTreeMapNode(String label, double weight, double color) {
		super(label, 0, weight, color);
	}
	
	/** 
	 * @return the fixed weight
	 */
	public double getWeight() {
		// Every instance reports weight 1, so layout ignores whatever weight was passed in.
		return fixedWeight;
	}
	
	/**
	 * Always stores the fixed weight.
	 * @param _weight
	 *          is not used.
	 */
	public boolean setWeight(double _weight) {
		// Ignores the argument and stores 1. The result is whatever TreeMapNode.setWeight returns.
		return super.setWeight(fixedWeight);
	}	
	
	private static final double fixedWeight = 1;

}
