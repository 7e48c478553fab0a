/*
 * Builds AWT components from palette entries. It instantiates the entry's component class, lets
 * the entry initialize it, and adds derived properties for Optional Container and Split Panel.
 * Each property is then applied through PropertyImplementorRegistry in a fixed order. When the
 * properties hold a Container Model, a configurator chosen by the "Layout Type;" value builds the
 * child components by recursing into createAWTComponent and places them. It uses either unit-based
 * constraints or split-pane pages. The containerSize argument is pixels per layout unit and is
 * passed down unchanged to every nested level.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VMultiSplitPane;
import com.zalrizo.view.VNumEditField;
import com.zalrizo.view.VSingleExpandablePanel;
import com.zalrizo.view.util.designer.IComponentInfo;
import com.zalrizo.view.util.designer.PropertyImplementorRegistry;
import com.zalrizo.view.util.designer.PropertyRegistry;
import com.zalrizo.view.util.designer.layout.UnitLayout;
import com.zalrizo.view.util.designer.layout.UnitLayoutConstraints;
import com.zalrizo.view.util.designer.layout.UnitPanelParams;
import com.zalrizo.view.util.designer.layout.VerticalFrameUnitLayout;
import com.zalrizo.view.util.designer.palette.components.VOptionalContainerPaletteComponent;
import com.zalrizo.view.util.designer.propimpl.AbstractComboBoxImplementor;
import com.zalrizo.view.util.designer.specificprops.ContainerLayoutTypePropertyMetaData;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.SwingConstants;

/**
 * Creates AWT components for palette components, applies their properties and
 * lays out the children of container components.
 *
 * @see PropertyImplementorRegistry
 *
 */
public class ComponentFactory {
    /**
     * Key under which an Optional Container's header height, in units, is stored;
     * configureContainer subtracts it from each child's Top.
     */
    private static String hTopInsetKey = "HTopInset";

    /**
     * Looked up with the Layout Type value's string form. The null key, allowed by HashMap,
     * selects unit layout; a string other than the three keys has no configurator.
     */
    private static Map<String, IContainerConfigurator> containerConfigurators = new HashMap<String, IContainerConfigurator>();

    static {
        containerConfigurators.put(null, new UnitContainerConfigurator());
        containerConfigurators.put(ContainerLayoutTypePropertyMetaData.LAYOUT_TYPE_H_SPLIT, new HorizontalSplitConfigurator());
        containerConfigurators.put(ContainerLayoutTypePropertyMetaData.LAYOUT_TYPE_V_SPLIT, new VerticalSplitConfigurator());
    }

    private static ComponentFactory instance;

    private ComponentFactory() {
    }

    /**
     * The single instance is created on first call and reused afterwards.
     */
    public static ComponentFactory getInstance() {
        if (instance == null) {
            instance = new ComponentFactory();
        }
        return instance;
    }

    public Component createAWTComponent(IVPaletteComponent paletteComponent, Map<String, Object> properties, String id) {
        // Uses a -1 by -1 container size when no sizing context is given, as ComponentCreator does
        // when it only measures a component.
        return createAWTComponent(paletteComponent, properties, new Dimension(-1, -1), id);
    }

    public Component createAWTComponent(IVPaletteComponent paletteComponent,
                                        Map<String, Object> properties, Dimension containerSize, String id) {
        return createAWTComponent(paletteComponent, properties, containerSize, null, id);
    }

    public Component createAWTComponentInEditingMode(IVPaletteComponent paletteComponent,
                                        Map<String, Object> properties, Dimension containerSize, String id) {
        // Trims before creation as well; configureAWTComponent trims again when editing mode is
        // set.
        return createAWTComponent(paletteComponent, trimPropertiesForEditingMode(properties), containerSize, null, id, true);
    }

    public Component createAWTComponent(IVPaletteComponent paletteComponent,
                                        Map<String, Object> properties, Dimension containerSize,
                                        Map<String, Component> components, String id) {
        return createAWTComponent(paletteComponent, properties, containerSize, components, id, false);
    }

    public Component createAWTComponent(IVPaletteComponent paletteComponent, Map<String, Object> properties,
            Dimension containerSize, Map<String, Component> components, String id, boolean isEditableMode) {

        // Creates the component by reflection from the class name, so the palette's component
        // class must be a Component.
        Component result = (Component) UtilityFunctions.instantiateObject(paletteComponent.getComponentClass().getName());
        if (id != null) {
            // The component's name becomes its model id; with a null id the name is left as
            // created.
            result.setName(id);
        }

        // Initialization runs before any property is applied, so properties can override what it
        // sets.
        paletteComponent.initialize(result);

        if ("Optional Container".equals(paletteComponent.getName())) {
            // Converts the header's pixel height to units and writes it into the caller's
            // properties map, where configureContainer reads it back.
            properties.put(hTopInsetKey, VOptionalContainerPaletteComponent.getPanelHeaderHeight()
                    / containerSize.height);
        }

        if ("Split Panel".equals(paletteComponent.getName())) {
            Object value = properties.get("Orientation");
            if (value == null) {
                // With no Orientation value, the registry default is used; a null default would
                // fail on toString below.
                value = PropertyRegistry.getDefaultPropertyValue("Orientation");
            }

            String layoutType;
            switch (value.toString()) {
                case "Horizontal":
                    layoutType = ContainerLayoutTypePropertyMetaData.LAYOUT_TYPE_H_SPLIT;
                    break;
                case "Vertical":
                    layoutType = ContainerLayoutTypePropertyMetaData.LAYOUT_TYPE_V_SPLIT;
                    break;
                default:
                    // Any Orientation other than exactly Horizontal or Vertical stops creation
                    // with an exception.
                    throw new IllegalStateException("Orientation property value must be either Horizontal or Vertical " +
                            "for Split Panel component");
            }
            // Stored under the same "Layout Type;" key that configureAWTComponent reads to pick
            // the split configurator.
            properties.put("Layout Type;", ContainerLayoutTypePropertyMetaData.getValueObj(layoutType));
        }

        // Passes true so container properties are acted on and children are built.
        configureAWTComponent(result, properties, containerSize, components, true, isEditableMode);

        return result;
    }

    public void configureAWTComponent(Component component, Map<String, Object> properties,
                                      Dimension containerSize, Map<String, Component> components,
                                      boolean configureContainers, boolean isEditableMode) {
        // With null properties, the component is left as initialization made it.
        if (properties != null) {
            applyPropertiesToAWTComponent(component, isEditableMode ? trimPropertiesForEditingMode(properties) : properties);

            if (configureContainers) {
                // Only properties that carry a Container Model get child components.
                if (properties.get("Container Model") != null) {
                    Object layoutType = properties.get("Layout Type;");
                    String layoutTypeStr = (layoutType != null) ? layoutType.toString() : null;
                    // Null-safe on the key because the null key is registered; the layout type
                    // object's string form must equal a registered constant.
                    containerConfigurators.get(layoutTypeStr).configureContainer(
                            asContainer(component), properties, containerSize, components, isEditableMode);
                }
            }
        }
    }

    /**
     * Works on a copy so the caller's map keeps the removed entries.
     */
    public static Map<String, Object> trimPropertiesForEditingMode(Map<String, Object> properties) {
        Map<String, Object> result = new HashMap<String, Object>(properties);
        
        // remove properties that are not supported in editable mode
        result.remove("Custom Panel Impl");
        result.remove("Bootstrap Script");
        
        return result;
    }

    /**
     * Null values are skipped, so a key mapped to null leaves that property as it was.
     */
    static void applyPropertiesToAWTComponent(Component component, Map<String, Object> properties) {
        List<String> propertyNamesInApplyingOrder = getPropertyNamesInApplyingOrder(properties.keySet());
        for (String propertyName : propertyNamesInApplyingOrder) {
            Object propertyValue = properties.get(propertyName);
            if (propertyValue != null) {
                PropertyImplementorRegistry.getInstance().applyProperty(propertyName, component, propertyValue);
            }
        }
        // An editable numeric combo box gets the same properties applied again to its editor
        // component, which this cast expects to be a VNumEditField.
        if (component instanceof VComboBox && ((VComboBox)component).isEditable()
                && AbstractComboBoxImplementor.isNumeric((VComboBox)component)) {
            // the editor settings should be applied to text field as well
            applyPropertiesToAWTComponent(
                    (VNumEditField) ((VComboBox) component).getEditor().getEditorComponent(), properties);
        }
    }

    /**
     * Orders names in three groups. First come the editing and number properties, in the fixed
     * order listed. Next come all other names in the set's iteration order, then the late group
     * ending with Bootstrap Script. For example, a HashSet with {Border, IsNumeric, Text,
     * IsEditable} becomes [IsEditable, IsNumeric, Text, Border].
     */
    public static List<String> getPropertyNamesInApplyingOrder(Set<String> propertyNames) {
        List<String> result = new LinkedList<String>(propertyNames);

        // first apply common editable all components props
        int index = 0;
        // Each name found is reinserted at the next front slot, so the front group keeps this
        // listed order no matter where the name was in the set.
        if (result.remove("IsEditable")) {
            result.add(index++, "IsEditable");
        }
        if (result.remove("IsNumeric")) {
            result.add(index++, "IsNumeric");
        }
        if (result.remove("IsFractional")) {
            result.add(index++, "IsFractional");
        }
        if (result.remove("Decimal Precision")) {
            result.add(index++, "Decimal Precision");
        }
        if (result.remove("Number Format")) {
            result.add(index++, "Number Format");
        }
        if (result.remove("Minimum")) {
            result.add(index++, "Minimum");
        }
        if (result.remove("Maximum")) {
            result.add(index++, "Maximum");
        }
        if (result.remove("AllowNegative")) {
            result.add(index++, "AllowNegative");
        }
        if (result.remove("AllowZeroForNonNegatives")) {
            result.add(index++, "AllowZeroForNonNegatives");
        }
        if (result.remove("Step")) {
            result.add(index++, "Step");
        }
        if (result.remove("Format")) {
            result.add(index++, "Format");
        }

        // From here on, names are appended to the end, so they follow every name not handled here.
        if (result.remove("IsSorted")) {
            result.add("IsSorted");
        }

        if (result.remove("IsOptional")) {
            result.add("IsOptional");
        }

        // apply renderer and border settings after the others
        if (result.remove("Renderer Settings Resource")) {
            result.add("Renderer Settings Resource");
        }
        if (result.remove("Border")) {
            result.add("Border");
        }
        if (result.remove("BorderTitle")) {
            result.add("BorderTitle");
        }
        if (result.remove("BorderColor")) {
            result.add("BorderColor");
        }
        if (result.remove("Renderer Settings")) {
            result.add("Renderer Settings");
        }
        
        // script has to be applied last
        if (result.remove("Bootstrap Script")) {
            result.add("Bootstrap Script");
        }

        return result;
    }
    /**
     * For an expandable panel, children go into its content panel rather than the outer component.
     */
    private static Container asContainer(Component component) {
        if (component instanceof VSingleExpandablePanel) {
            return ((VSingleExpandablePanel)component).getContentPanel();
        } else {
            return (Container)component;
        }
    }

    /**
     * Overload for callers outside editing mode.
     */
    static void configureContainer(Container container, Map<String, Object> properties, Dimension containerSize,
            Map<String, Component> components, boolean isVerticallyFixedHeight) {
        configureContainer(container, properties, containerSize, components, isVerticallyFixedHeight, false);
    }

    static void configureContainer(Container container, Map<String, Object> properties,
            Dimension containerSize, Map<String, Component> components, boolean isVerticallyFixedHeight, boolean isEditableMode) {
        // Width and Height must be present when a model is; their whole-unit parts set the panel's
        // unit grid.
        ComponentModel model = (ComponentModel)properties.get("Container Model");

        if (model != null) {
        	Double containerHeight = (Double) properties.get("Height");
        	Double containerWidth = (Double) properties.get("Width");
        	UnitPanelParams panelParams = new UnitPanelParams(containerWidth.intValue(), containerHeight.intValue(),
        	            containerSize, null);
            // The fixed-height flag picks the vertical frame layout; the unit configurator always
            // passes false.
            container.setLayout(isVerticallyFixedHeight ? new VerticalFrameUnitLayout(panelParams)
                    :  new UnitLayout(panelParams));

            Double optionalPanelHeightInUnits = (Double) properties.get(hTopInsetKey);
            double optionalPanelHeaderHeight = (optionalPanelHeightInUnits != null) ?
                    optionalPanelHeightInUnits : 0;

            // Each child is built through createAWTComponent, so nested containers configure their
            // own children with the same containerSize.
            for (String id : model.getAllComponentIds()) {
                Component component = ComponentFactory.getInstance().createAWTComponent(
                        model.getComponent(id).getComponent(), model.getComponentInternal(id).getPropValues(),
                        containerSize, components, id, isEditableMode);
                // The caller's map collects every created component by id, including those from
                // nested containers, because the same map is passed down.
                if (components != null) {
                    components.put(id, component);
                }

                Double left = (Double) model.getComponent(id).getPropertyValue("Left");
                // The model Top is reduced by the stored header height, which is 0 for any
                // container other than an Optional Container.
                Double top = (Double) model.getComponent(id).getPropertyValue("Top") -
                        optionalPanelHeaderHeight;
                Double height = (Double) model.getComponent(id).getPropertyValue("Height");
                Double width = (Double) model.getComponent(id).getPropertyValue("Width");

                Double widthWeight = (Double) model.getComponent(id).getPropertyValue("WidthWeight");
                widthWeight = (widthWeight != null) ? widthWeight : 0;

                Double heightWeight = (Double) model.getComponent(id).getPropertyValue("HeightWeight");
                heightWeight = (heightWeight != null) ? heightWeight : 0;

                // Labels, check boxes and radio buttons may be widened to their preferred width
                // before placement.
                Pair<Double, Double> horizontalCoords = correctWidthIfNeeded(component, left, width, containerSize.width);
                left = horizontalCoords.getFirst();
                width = horizontalCoords.getSecond();

                String className = model.getComponent(id).getComponent().getName();
                // For other than Label and Table, the height becomes the preferred height, kept
                // centred on the original slot. This happens when the slot is taller by at most
                // one container height, or shorter by at most half of one. For example, with 10px
                // per unit, a 3-unit slot is 30px; a preferred 23px gives height 2.3 with top
                // moved down 0.35, and a preferred 34px gives 3.4 with top moved up 0.2.
                if (!"Label".equals(className) && !"Table".equals(className)) {
                    int containerHeightInPixels = containerSize.height;
                    int halfContainerHeightInPixels =
                            (int)UtilityFunctions.roundToPrecision((double)containerHeightInPixels / 2, 0, RoundingMode.CEILING);
                    int preferredHeightInPixels = component.getPreferredSize().height;

                    // The cast truncates, so a 2.99-unit slot at 10px per unit counts as 29px.
                    int heightInPixels = (int)(height * containerHeightInPixels);
                    if ((heightInPixels > preferredHeightInPixels) &&
                            ((heightInPixels - preferredHeightInPixels) <= containerHeightInPixels) ||
                            (preferredHeightInPixels > heightInPixels)
                        && ((preferredHeightInPixels - heightInPixels) <= halfContainerHeightInPixels)) {
                        double heightInUnits = (double) preferredHeightInPixels / containerHeightInPixels;
                        top += (height - heightInUnits) / 2;
                        height = heightInUnits;
                    }
                }

                container.add(component, new UnitLayoutConstraints(left, top, width, height, widthWeight, heightWeight));
            }
        }
    }

    /**
     * Returns the left and width, both in units. Only a label, check box or radio button that is
     * wider than its slot is widened to its preferred width. A right-aligned label grows leftward
     * so its right edge stays fixed: width 5 at 10px per unit is 50px, a preferred 62px gives
     * width 6.2, and left 10 becomes 8.8.
     */
    static Pair<Double, Double> correctWidthIfNeeded(Component component, Double left, Double width, int containerWidth) {
        if ((component instanceof JLabel || component instanceof JCheckBox || component instanceof JRadioButton)) {
            double currentComponentWidth = component.getPreferredSize().getWidth();
            if (currentComponentWidth > (width * containerWidth)) {
                double currentComponentWidthInUnits = currentComponentWidth / containerWidth;
                if (component instanceof JLabel && (((JLabel)component).getHorizontalAlignment() == SwingConstants.RIGHT)) {
                    double deltaWidth = currentComponentWidthInUnits - width;
                    return new Pair<Double, Double>(left - deltaWidth, currentComponentWidthInUnits);
                } else {
                    return new Pair<Double, Double>(left, currentComponentWidthInUnits);
                }
            }
        }
        return new Pair<Double, Double>(left, width);
    }

    /**
     * Unit layout without the fixed-height vertical frame.
     */
    private static class UnitContainerConfigurator implements IContainerConfigurator {
        @Override
        public void configureContainer(Container container, Map<String, Object> properties,
        		Dimension containerSize, Map<String, Component> components, boolean isEditableMode) {
        	ComponentFactory.configureContainer(container, properties, containerSize, components, false, isEditableMode);
        }
    }
    /**
     * Puts children into a VMultiSplitPane as pages. Children are sorted by the subclass's key and
     * added in that order at equal fractions, so three children sit at 0, 1/3 and 2/3.
     */
    private static abstract class SplitConfigurator implements IContainerConfigurator {
        @Override
        public void configureContainer(Container container, Map<String, Object> properties,
        		Dimension containerSize, Map<String, Component> components, boolean isEditableMode) {
            // Checked only when assertions are enabled; otherwise a non-split container fails at
            // the cast below.
            assert container instanceof VMultiSplitPane;

            ((VMultiSplitPane)container).setOrientation(getOrientation());
        	ComponentModel model = (ComponentModel)properties.get("Container Model");

            if (model != null) {
                Set<String> ids = model.getAllComponentIds();
                List<Pair<Component, Double>> pages = new ArrayList<Pair<Component, Double>>(ids.size());
                for (String id : ids) {
                    Component component = ComponentFactory.getInstance().createAWTComponent(
                            model.getComponent(id).getComponent(), model.getComponentInternal(id).getPropValues(),
                            containerSize, components, id, isEditableMode);
                    if (components != null) {
                        components.put(id, component);
                    }

                    pages.add(new Pair<Component, Double>(component, getSortKey(model.getComponent(id))));
                }

                // sorting by the orientation's sort key
                Collections.sort(pages, new Comparator<Pair<Component, Double>>() {
                    @Override
                    public int compare(Pair<Component, Double> object, Pair<Component, Double> object1) {
                        // Ascending by Left or Top, so pages follow their on-screen order along
                        // the split axis.
                        return object.getSecond().compareTo(object1.getSecond());
                    }
                });

                // calculation of layout sizes
                double layoutSection = 1.0 / pages.size();
                for (int i = 0; i < pages.size(); i++) {
                    ((VMultiSplitPane)container).addPage(pages.get(i).getFirst(), i, layoutSection * i);
                }
            }
        }

        /**
         * Position used to order pages along the split axis.
         */
        protected abstract Double getSortKey(IComponentInfo componentInfo);
        protected abstract VMultiSplitPane.Orientation getOrientation();
    }
    /**
     * Orders pages by their Left value.
     */
    private static class HorizontalSplitConfigurator extends SplitConfigurator {
        @Override
        protected Double getSortKey(IComponentInfo componentInfo) {
            return (Double)componentInfo.getPropertyValue("Left");
        }

        @Override
        protected VMultiSplitPane.Orientation getOrientation() {
            return VMultiSplitPane.Orientation.Horizontal;
        }
    }
    /**
     * Orders pages by their Top value.
     */
    private static class VerticalSplitConfigurator extends SplitConfigurator {
        @Override
        protected Double getSortKey(IComponentInfo componentInfo) {
            return (Double)componentInfo.getPropertyValue("Top");
        }

        @Override
        protected VMultiSplitPane.Orientation getOrientation() {
            return VMultiSplitPane.Orientation.Vertical;
        }
    }
    /**
     * Strategy for filling a container from a Container Model, chosen per Layout Type.
     */
    private static interface IContainerConfigurator {
        public void configureContainer(Container container, Map<String, Object> properties,
        		Dimension containerSize, Map<String, Component> components, boolean isEditableMode);
    }
}
