package com.zalrizo.view.chart.treemap;

/**
 * Represents the model for the TreeMap visualisation component. 
 * @see com.zalrizo.view.chart.treemap.ITreeMap
 */
public interface ITreeMapModel<E> {

	/**
	 * Returns the root node of this TreeMap model.
	 * 
	 * @return The root node.
	 */
	E getRoot();
	
	/**
	 * Returns the number of children of the specified <code>parent</code> node.
	 * 
	 * @param parent The parent node.
	 * @return The number of children.
	 */
	int getChildCount(E parent);

	/**
	 * Returns the child of <code>parent</code> at the index <code>index</code> 
	 * in the parent's child array.
	 * 
	 * @param parent The parent node.
	 * @param index The index of the child.
	 * @return The child in the given parent node with the specified index.
	 */
	E getChild(E parent, int index);
	
	/**
	 * Returns <code>true</code> if the specified <code>node</code> is a leaf. 
	 * Otherwise, returns <code>false</code>.
	 * 
	 * @param node The potential leaf node.
	 * @return <code>true</code> if the specified node is a leaf, <code>false</code> otherwise.
	 */
	boolean isLeaf(E node);
	
	/**
	 * Returns the specified <code>node</code> level identifier.
	 * 
	 * @param node The TreeMap node.
	 * @return The level identifier of the specified node.
	 */
	Object getLevelId(E node);
	
	/**
	 * Returns <code>true</code> if the weighting is enabled for the specified 
	 * <code>levelId</code>. Value <code>false</code> means that all nodes at 
	 * this level have to be represented in the same rectangle size. Value <code>true</code>
	 * means that nodes have to be represented using the specified weight.
	 * @see com.zalrizo.view.chart.treemap.ITreeMapModel#getWeight(Object)
	 * 
	 * @param levelId The level identifier.
	 * @return <code>true</code> if the weighting is enabled for the specified level, 
	 * and <code>false</code> otherwise.
	 */
	boolean isWeightingEnabled(Object levelId);
	
	/**
	 * Returns the weight value of the specified <code>node</code>. The weight is used 
	 * to determine the size of the node rectangle in the TreeMap.
	 * @see com.zalrizo.view.chart.treemap.ITreeMapModel#isWeightingEnabled(Object)
	 * 
	 * @param node The TreeMap node.
	 * @return The weight value of the specified node.
	 */
	double getWeight(E node);
	
	/**
	 * Returns the value of the specified <code>node</code>. The value is used for 
	 * TreeMap colouring.
	 * 
	 * @param node The TreeMap node.
	 * @return The value of the specified node.
	 */
	double getValue(E node);

	/**
	 * Returns the second value related to the specified <code>node</code>. 
	 * 
	 * @param node The TreeMap node.
	 * @return The second value of the specified node.
	 */
	double getValue2(E node);
	
	/**
	 * Returns the label text of the specified <code>node</code>. The label is displayed 
	 * in the TreeMap on the node rectangle.
	 * 
	 * @param node The TreeMap node.
	 * @return The label text of the specified node.
	 */
	String getLabel(E node);
	
	/**
	 * Returns the legend text of the specified <code>node</code>.
	 * 
	 * @param node The TreeMap node.
	 * @return The legend text of the specified node.
	 */
	String getLegend(E node);

	
	/**
	 * Adds a listener for model changes to this model.
	 * 
	 * @param l The tree changes listener.
	 * @see com.zalrizo.view.chart.treemap.ITreeChangeListener
	 */
	void addTreeChangeListener(ITreeChangeListener l);
	/**
	 * Removes a listener for model changes from this model.
	 * 
	 * @param l The tree changes listener.
	 * @see com.zalrizo.view.chart.treemap.ITreeChangeListener
	 */
	void removeTreeChangeListener(ITreeChangeListener l);
}
