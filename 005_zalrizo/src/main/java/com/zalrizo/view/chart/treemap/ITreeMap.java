package com.zalrizo.view.chart.treemap;

import java.awt.Component;

/**
 * Represents the interface for the TreeMap visualisation component.
 */
public interface ITreeMap {
    /**
     * Sets the model for this TreeMap viewer.
     * 
     * @param model The index tree model.
     */
    void setModel(ITreeMapModel model);

    /**
     * Returns the model of this TreeMap viewer.
     * 
     * @return The index tree model.
     */
    ITreeMapModel getModel();

    /**
     * Sets the viewer properties.
     * 
     * @param treeMapProperties the viewer properties
     * @see com.zalrizo.view.chart.treemap.ITreeMapProperties
     */
    void setTreeMapProperties(ITreeMapProperties treeMapProperties);

    /**
     * Returns the viewer properties.
     * 
     * @return The viewer properties.
     */
    ITreeMapProperties getTreeMapProperties();

    /**
     * Sets the colour scheme for this TreeMap viewer.
     * 
     * @param scheme The colour scheme.
     */
    void setColorScheme(TreeMapColorScheme scheme);

    /**
     * Returns the colour scheme of this TreeMap viewer.
     * 
     * @return The colour scheme.
     */
    TreeMapColorScheme getColorScheme();

    /**
     * Sets the highlight colour scheme for this TreeMap viewer.
     * 
     * @param scheme The highlight colour scheme.
     */
    void setHighlightScheme(TreeMapHighlightScheme scheme);

    /**
     * Returns the highlight colour scheme of this TreeMap viewer.
     * 
     * @return the highlight colour scheme.
     */
    TreeMapHighlightScheme getHighlightScheme();

    /**
     * Returns the GUI component of this viewer.
     * 
     * @return the GUI component.
     */
    Component getViewerComponent();

    /**
     * Sets the current zoom level.
     * 
     * @param currentZoom The current zoom level to be set.
     */
    void setCurrentZoom(TreeMapZoom currentZoom);

    /**
     * Returns the current zoom level.
     * 
     * @return The current zoom level.
     */
    TreeMapZoom getCurrentZoom();

    /**
     * Returns the path of current active nodes.
     * 
     * @return The path of current active nodes.
     */
    Object[] getActivePath();

    /**
     * Returns the selection controller for this TreeMap viewer.
     * 
     * @return The selection controller.
     */
    ITreeMapSelectionController getSelectionController();

    /**
     * Adds the specified state listener to receive state changed events from this TreeMap viewer.
     * 
     * @param l The state listener to be added.
     * @see com.zalrizo.view.chart.treemap.ITreeMapStateListener
     */
    void addStateListener(ITreeMapStateListener l);

    /**
     * Removes the specified state listener so that it no longer receives state changed events 
     * from this TreeMap viewer.
     * 
     * @param l The state listener to be removed.
     */
    void removeStateListener(ITreeMapStateListener l);

}
