/*
 * Gives palette components being added to a designer container an id, a size and a position, all
 * measured in layout units. addComponentsAndGetIds pads the property list to one map per component
 * and asks the id generator for each id. It fills in any missing Width or Height with
 * calculateSizeProperties, which measures a temporary AWT component built by ComponentFactory. A
 * layout strategy then sets Top and Left from the entry before it in the same batch. componentMap_
 * and propertiesMap_ keep every result under its id across calls until reset().
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.UtilityFunctions;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Configures a component referenced from a model according to its
 * properties and level.
 *
 */
public class ComponentCreator implements IComponentCreator {
    /** Minimum width */
    private static final double minimumWidth = 4.0;

    /** Minimum height */
    private static final double minimumHeight = 2.0;

    /**
     * Pixels per layout unit: preferred pixel sizes are divided by its width and height to get
     * unit sizes.
     */
    private Dimension containerSize;

    /**
     * Unit offset of the first component in a batch; the layout strategies add it to that
     * component's own Left and Top.
     */
    protected double leftUnits_ = 0.0;
    protected double topUnits_ = 0.0;

    /**
     * Palette component for each generated id; a repeated id replaces the earlier entry.
     */
    protected Map<String, IVPaletteComponent> componentMap_;
    /**
     * Final property map for each generated id; these are the same map objects that were filled
     * during the add.
     */
    protected Map<String, Map<String, Object>> propertiesMap_;
    /**
     * Stateful generator: each generateId call advances its counter, so ids depend on the order of
     * calls.
     */
    private IComponentIdGenerator idGenerator;

    public ComponentCreator(Dimension containerSize, double leftUnits_, double topUnits_,
                            IComponentIdGenerator idGenerator) {
        this.containerSize = containerSize;
        this.leftUnits_ = leftUnits_;
        this.topUnits_ = topUnits_;
        this.idGenerator = idGenerator;
        this.propertiesMap_ = new HashMap<String, Map<String, Object>>();
        this.componentMap_ = new HashMap<String, IVPaletteComponent>();
    }

    @Override
    public List<String> addComponentsAndGetIds(List<IVPaletteComponent> components, ILayoutStrategy layoutStrategy) {
        // A null properties list makes the main overload give every component a fresh empty map.
        return addComponentsAndGetIds(components, null, layoutStrategy);
    }

    @Override
    public List<String> addComponentsAndGetIds(List<IVPaletteComponent> components,
            List<Map<String, Object>> propertiesCollection, ILayoutStrategy layoutStrategy) {
        List<String> componentIds = new ArrayList<String>(components.size());

        // The list is copied so that padding never changes the caller's list, but the maps inside
        // it are the caller's own and receive the computed values.
        List<Map<String, Object>> props = (propertiesCollection != null) ?
                new ArrayList<Map<String, Object>>(propertiesCollection) :
                new ArrayList<Map<String, Object>>(components.size());

        // After this loop there is a non-null map for each component index; entries beyond
        // components.size() are never read.
        for (int i = 0; i < components.size(); i++) {
            if (i >= props.size()) {
                props.add(new HashMap<String, Object>());
            } else if (props.get(i) == null) {
                props.set(i, new HashMap<String, Object>());
            }
        }

        for (int i = 0; i < components.size(); i++) {
            IVPaletteComponent paletteComponent = components.get(i);
            // The id is taken before sizing, so the generator's counter advances even for
            // components whose sizing later throws.
            String id = idGenerator.generateId(paletteComponent);
            componentIds.add(id);
            componentMap_.put(id, paletteComponent);

            Map<String, Object> properties = props.get(i);

            // Sizing must come before positioning, because both strategies read the earlier
            // entry's Height or Width to place the next one.
            calculateSizeProperties(paletteComponent, properties);

            ILayoutStrategy positioningStrategy = layoutStrategy;
            // Without a strategy, components are stacked in a column.
            if (positioningStrategy == null) {
                positioningStrategy = new ColumnLayoutStrategy();
            }
            // The whole list and the index are passed so the strategy can read entry i-1, which
            // this loop has already sized and positioned.
            positioningStrategy.determinePosition(paletteComponent, props, i, leftUnits_, topUnits_);

            // Both weights are always set to 0, overwriting any weights the caller supplied.
            properties.put("HeightWeight", 0.0);
            properties.put("WidthWeight", 0.0);

            propertiesMap_.put(id, properties);
        }
        return componentIds;
    }

    @Override
    public String addComponentAndGetId(IVPaletteComponent component, Map<String, Object> properties, ILayoutStrategy layoutStrategy) {
        // Wraps one component in one-element lists; the returned get(0) is its generated id, and
        // the caller's map receives the computed values.
        List<IVPaletteComponent> paletteComponents = new ArrayList<IVPaletteComponent>(1);
        paletteComponents.add(component);
        List<Map<String, Object>> propertiesList = new ArrayList<Map<String, Object>>();
        propertiesList.add(properties);
        return addComponentsAndGetIds(paletteComponents, propertiesList, layoutStrategy).get(0);
    }

    /**
     * Puts "Width" and "Height" into the provided properties when they are missing, derived from the
     * component's preferred size and bounded below by the minimum or default size.
     *
     * @param paletteComponent  component for which the size will be determined
     * @param properties        provided properties that receive the calculated size
     */
    @Override
    public void calculateSizeProperties(IVPaletteComponent paletteComponent, Map<String, Object> properties) {
        // Runs first so that an explicit 0 becomes 1 and counts as a given size; otherwise it
        // would be replaced by a measured one.
        ensureSizeNotZero(properties);

        if (!properties.containsKey("Width")
                || !properties.containsKey("Height")) {
            // Built only to be measured, with a null id and default container size; it is not
            // stored anywhere.
            Component component = ComponentFactory.getInstance().createAWTComponent(paletteComponent, properties, null);
            // Measuring after the font change gives the preferred size of bold italic text.
            adjustComponent(component);

            Dimension preferredSpan = component.getPreferredSize();

            if (!properties.containsKey("Width")) {
                // The unit width is rounded up, then raised to at least 4 or the entry's default
                // Width. For example, 125px over 10px per unit is 12.5, which rounds up to 13.
                double width = UtilityFunctions.roundToPrecision(preferredSpan.getWidth() / containerSize.width, 0, RoundingMode.UP);
                double minWidth = minimumWidth;
                // The palette default acts as a floor here; a default that is not a Double would
                // fail on this cast.
                Double minWidthProp = (Double) paletteComponent.getDefaultPropertyValue("Width");
                if (minWidthProp != null) {
                    minWidth = Math.max(minWidth, minWidthProp);
                }
                properties.put("Width", Math.max(width, minWidth));
            }

            if (!properties.containsKey("Height")) {
                String componentName = paletteComponent.getName();
                // These two entries take the preferred height of a Combo Box built from the same
                // properties, so they get a combo box's row height instead of their own.
                if ("Label".equals(componentName) || "Field Value Renderer".equals(componentName)) {
                    IVPaletteComponent comboBoxPaletteComponent = PaletteComponentRegistry.getInstance().getComponent("Combo Box");
                    Component comboBox = ComponentFactory.getInstance().createAWTComponent(comboBoxPaletteComponent, properties, null);
                    preferredSpan.setSize(preferredSpan.getWidth(), comboBox.getPreferredSize().getHeight());
                }

                // The height is rounded to the nearest unit rather than up, so 23px over 10px per
                // unit gives 2, which the minimum of 2 then keeps.
                double height = UtilityFunctions.roundToNearest(preferredSpan.getHeight() / containerSize.height, 1.0);
                double minHeight = minimumHeight;
                Double minHeightProp = (Double) paletteComponent.getDefaultPropertyValue("Height");
                if (minHeightProp != null) {
                    minHeight = Math.max(minHeight, minHeightProp);
                }
                properties.put("Height", Math.max(height, minHeight));
            }
        }
    }

    /**
     * Returns the live map, so changes by the caller affect this creator.
     */
    public Map<String, IVPaletteComponent> getComponentMap() {
        return componentMap_;
    }

    @Override
    public Map<String, Map<String, Object>> getPropertiesMap() {
        // Each inner map is copied so callers cannot change the stored maps, but the values in
        // them are shared.
        Map<String, Map<String, Object>> result = new HashMap<String, Map<String, Object>>();
        for (String key : propertiesMap_.keySet()) {
            Map<String, Object> props = new HashMap<String, Object>();
            props.putAll(propertiesMap_.get(key));
            result.put(key, props);
        }
        return result;
    }

    /**
     * Clears only the recorded components and properties; the id generator keeps its counters.
     */
    public void reset() {
    	componentMap_.clear();
    	propertiesMap_.clear();
    }

    /** Adjust component's properties before a size is determined. */
    protected void adjustComponent(Component component) {
        // Bold and italic are ORed into the current style, so any style already set is kept.
        component.setFont(component.getFont().deriveFont(component.getFont().getStyle() | Font.BOLD | Font.ITALIC));
    }

    /**
     * An explicit 0.0 Width or Height is replaced by 1.0. A key that is present but holds null
     * would fail when it is unboxed for the comparison.
     */
    static void ensureSizeNotZero(Map<String, Object> properties) {
        if (properties.containsKey("Width")) {
            Double value = (Double) properties.get("Width");
            Double newValue = value;
            if (value == 0.0) {
                newValue = 1.0;
            }
            properties.put("Width", newValue);
        }

        if (properties.containsKey("Height")) {
            Double value = (Double) properties.get("Height");
            Double newValue = value;
            if (value == 0.0) {
                newValue = 1.0;
            }
            properties.put("Height", newValue);
        }
    }

    /**
     * Stacks a batch vertically. The first component's Top is topUnits plus its own Top as an
     * offset; each later Top is the previous entry's Top plus its Height, ignoring its own. For
     * example, with topUnits 2 and heights 3 and 2, the Tops are 2 and 5. Left is always leftUnits
     * plus the component's own Left.
     */
    public static class ColumnLayoutStrategy implements ILayoutStrategy {
        @Override
        public void determinePosition(IVPaletteComponent paletteComponent, List<Map<String, Object>> props,
                                      int i, double leftUnits, double topUnits) {
            Map<String, Object> properties = props.get(i);

            Double relativeTop = (Double) properties.get("Top");

            properties.put("Top", (i > 0) ?
                    getBottom(props.get(i - 1)) :
                    UtilityFunctions.roundToNearest(topUnits, 1.0) + ((relativeTop != null) ? relativeTop : 0));

            Double relativeLeft = (Double) properties.get("Left");
            properties.put("Left", UtilityFunctions.roundToNearest(leftUnits, 1.0) +
                    ((relativeLeft != null) ? relativeLeft : 0));
        }

        private static Double getBottom(Map<String, Object> props) {
            Double height  = (Double) props.get("Height");
            // The previous Top is already absolute here, because entry i-1 was positioned earlier
            // in the same loop.
            return (Double) props.get("Top") + height;
        }
    }

    /**
     * Mirror of the column strategy along the other axis: the first Left is leftUnits plus its own
     * Left, each later Left is the previous Left plus its Width, and Top is topUnits plus its own
     * Top.
     */
    public static class RowLayoutStrategy implements ILayoutStrategy {
        @Override
        public void determinePosition(IVPaletteComponent paletteComponent, List<Map<String, Object>> props,
                                      int i, double leftUnits, double topUnits) {
            Map<String, Object> properties = props.get(i);

            Double relativeLeft = (Double) properties.get("Left");

            properties.put("Left", (i > 0) ?
                    getRight(props.get(i - 1)) :
                    UtilityFunctions.roundToNearest(leftUnits, 1.0) + ((relativeLeft != null) ? relativeLeft : 0));

            Double relativeTop = (Double) properties.get("Top");
            properties.put("Top", UtilityFunctions.roundToNearest(topUnits, 1.0) +
                    ((relativeTop != null) ? relativeTop : 0));
        }
        private static Double getRight(Map<String, Object> props) {
            Double width  = (Double) props.get("Width");
            return (Double) props.get("Left") + width;
        }
    }
}
