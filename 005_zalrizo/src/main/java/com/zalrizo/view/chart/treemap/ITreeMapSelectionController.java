package com.zalrizo.view.chart.treemap;

/**
 * Controller used to manage selected tree map items.
 */
public interface ITreeMapSelectionController {
    /**
     * These are the only mode values named here; the int parameter of setSelectionMode does not
     * restrict callers to them, and 0 is neither mode.
     */
    static final int MULTI_LEVEL_SELECTION  = 1;
    static final int SINGLE_LEVEL_SELECTION = 2;

    /**
     * Getter.
     *
     * @return current mode of selection. Modes are described by constants MULTI_LEVEL_SELECTION and SINGLE_LEVEL_SELECTION.
     */
    int getSelectionMode();

    /**
     * Setter.
     *
     * @param newMode new mode of selection. Modes are described by constants MULTI_LEVEL_SELECTION and SINGLE_LEVEL_SELECTION.
     */
    void setSelectionMode(int newMode);

    /**
     * Getter for selected items.
     *
     * @return selected nodes.
     */
    Object[] getSelection();

    /**
     * Setter of selection.
     * Param nodes     nodes to select.
     *
     * @see #clearSelection
     * @see #addSelectedNode
     * @see #removeSelectedNode
     */
    void setSelection(Object[] nodes);

    /**
     * Adds the given node into the current selection.
     * Param node  node to add to the selection.
     *
     * @see #setSelection
     * @see #removeSelectedNode
     * @see #clearSelection
     */
    void addSelectedNode(Object node);

    /**
     * Removes the given node from the current selection.
     * Param node  node to remove from the selection.
     *
     * @see #setSelection
     * @see #addSelectedNode
     * @see #clearSelection
     */
    void removeSelectedNode(Object node);

    /**
     * Clears selection.
     *
     * @see #setSelection
     * @see #addSelectedNode
     * @see #removeSelectedNode
     */
    void clearSelection();

    /**
     * Getter.
     *
     * @return true, if all nodes are unselected.
     */
    boolean isSelectionEmpty();
}
