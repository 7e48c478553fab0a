package com.zalrizo.view.util.designer.palette;

import java.util.List;
import java.util.Map;

/**
 * An interface which is used to collaborate with client during
 * creating multiple component instances.
 *
 */
public interface IComponentCreator {

    /**
     * Places each component of a batch; nComponentsAdded lets successive components be offset from
     * the same initial point.
     */
    public static interface ILayoutStrategy {
    	/**
    	 * Determines component's position based on given x and y coordinates and number of already added components
    	 * @param selectedPaletteComponent
    	 * @param propertiesList
    	 * @param nComponentsAdded
    	 * @param initialX
    	 * @param initialY
    	 */
    	public void determinePosition(final IVPaletteComponent selectedPaletteComponent, final List<Map<String, Object>> propertiesList, int nComponentsAdded, double initialX, double initialY);
    }

    /**
     * Adds a component to board and returns its component ID; returns null if the component could not be added
     * @param selectedPaletteComponent
     * @param properties
     * @param positionDeterminer
     * @return ID of added component or null if it could not be added
     */
    public String addComponentAndGetId(IVPaletteComponent selectedPaletteComponent, Map<String, Object> properties, ILayoutStrategy positionDeterminer);

    /**
     *
     * It is a shorthand method which calls {@link #addComponentsAndGetIds(List, List, ILayoutStrategy)} and passes an empty list of properties
     */
    public List<String> addComponentsAndGetIds(final List<IVPaletteComponent> selectedPaletteComponents, ILayoutStrategy dummyPositionDeterminer);

    /**
     * Adds components and returns their component IDs; returns an empty list
     * if the components could not be added.
     * Note that components which could not be added are excluded from the result
     * @param selectedPaletteComponents
     * @param propertiesList
     * @param positionDeterminer
     * @return IDs of added components if any can be added
     */
    public List<String> addComponentsAndGetIds(final List<IVPaletteComponent> selectedPaletteComponents, final List<Map<String, Object>> propertiesList, ILayoutStrategy positionDeterminer);

    /**
     * Computes size-related properties for the palette component, using the supplied properties
     * map.
     */
    public void calculateSizeProperties(IVPaletteComponent selectedPaletteComponent, Map<String, Object> properties);

    public Map<String, Map<String, Object>> getPropertiesMap();

}
