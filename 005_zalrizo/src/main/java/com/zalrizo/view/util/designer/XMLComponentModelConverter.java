/*
 * Serializes a component model as a ComponentModel XML element and rebuilds one from it. On write,
 * components are grouped by the field name of their canonical editor. A group whose id set exactly
 * equals the registry's canonical model for that field becomes one FieldComponentGroupArea. That
 * area stores the group's total bounds, plus per component only the properties that differ from
 * the canonical ones, with positions relative to the group. Every other component becomes its own
 * Component element with converter-written properties. A nested "Container Model" is written
 * recursively. On read, plain Component elements are loaded first, then each group area is rebuilt
 * by merging its stored differences onto fresh canonical properties. Positions are then shifted
 * back by the group offset, and the group is resized when the summed size does not match.
 */
package com.zalrizo.view.util.designer;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.designer.layout.UnitPanelParams;
import com.zalrizo.view.util.designer.palette.Bounds;
import com.zalrizo.view.util.designer.palette.ComponentBounds;
import com.zalrizo.view.util.designer.palette.ComponentInfo;
import com.zalrizo.view.util.designer.palette.ComponentModel;
import com.zalrizo.view.util.designer.palette.ComponentUtils;
import com.zalrizo.view.util.designer.palette.IVPaletteComponent;
import com.zalrizo.view.util.designer.propconvert.IPropertyConverter;
import com.zalrizo.view.util.designer.propconvert.PropertyConverterRegistry;
import com.zalrizo.view.util.designer.propconvert.PropertyParseException;

import java.awt.Font;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class XMLComponentModelConverter {


	public static final String MODEL_ELEM = "ComponentModel";
	public static final String COMPONENT_ELEM = "Component";
	public static final String IDENTIFIER_ATTR = "identifier"; 
	private static final String PALETTE_COMPONENT_NAME_ATTR = "paletteComponentName";
	private static final String HORIZONTAL_BREAK_MODEL_ELEM = "HorizontalBreakModel";
	private static final String VERTICAL_BREAK_MODEL_ELEM = "VerticalBreakModel";
	private static final String MARKER_ELEM = "Marker";
	
	private static final String FIELD_COMPONENT_GROUP_AREA_ELEM = "FieldComponentGroupArea";
	private static final String FIELD_NAME_ATTR = "fieldName";

    /**
     * Group key for components that have no canonical field editor
     */
    private static final String DEFAULT_FIELD_NAME = "DefaultFieldName";
	
    public static XMLData modelToXml(IComponentModel model, UnitPanelParams panelParams) {

        XMLData xmlData = new XMLData();
        xmlData.setDocumentRoot(xmlData.createNewElement(MODEL_ELEM));

        CanonicalFieldEditorsRegistry registry = CanonicalFieldEditorsRegistry.getInstance();

        // Insertion-ordered map of field name to id-to-component map, so groups and their members
        // are written in model order.
        Map<String,Map<String, IComponentInfo>> groupsForAreas =
            new OrderedMap<String, Map<String, IComponentInfo>>();

        // component id -> component info
        for (String componentId : model.getAllComponentIds()) {
            IComponentInfo componentInfo = model.getComponent(componentId);

            String fieldName;
            // Components without a canonical editor all share DEFAULT_FIELD_NAME, so they fall
            // into the ungrouped branch below.
            if (registry.containsCanonicalEditorForComponent(componentId)) {
                fieldName = registry.getFieldName(componentId);
            } else {
                fieldName = DEFAULT_FIELD_NAME;
            }

            Map<String,IComponentInfo> groupForArea = groupsForAreas.get(fieldName);
            if (groupForArea == null) {
                groupForArea = new OrderedMap<String,IComponentInfo>();
                groupsForAreas.put(fieldName, groupForArea);
            }
            groupForArea.put(componentId, componentInfo);
        }

        for (Map.Entry<String, Map<String, IComponentInfo>> entry : groupsForAreas.entrySet()) {
            String fieldName = entry.getKey();
            Map<String, IComponentInfo> componentGroup = entry.getValue();

            boolean canUseCanonicalGroup = false;

            if (!DEFAULT_FIELD_NAME.equals(fieldName)) {
                // compare of components from this area to canonical components
                Set<String> currentComponentIds = componentGroup.keySet();
                IComponentModel canonicalGroupModel =
                    registry.getCanonicalComponentModel(fieldName, panelParams);
                Set<String> canonicalComponentIds = canonicalGroupModel.getAllComponentIds();
                // Set equality ignores order, but a missing or extra id fails the test. Example:
                // if canonical ids are {a, b} and the model holds only a, then a is written as a
                // plain Component.
                canUseCanonicalGroup = currentComponentIds.equals(canonicalComponentIds);
            }

            // This test also guarantees that every id in the group exists in the canonical model,
            // which fieldComponentGroupToXml relies on when it looks up canonical properties.
            if (canUseCanonicalGroup) {
                // group
                XMLData dataGroupAreaElement =
                    fieldComponentGroupToXml(fieldName, componentGroup, panelParams);
                xmlData.addData(dataGroupAreaElement);
            } else {
                // no group
                for (IComponentInfo compInfo : componentGroup.values()) {
                    XMLData compElement = componentToXml(compInfo, panelParams);
                    xmlData.addData(compElement);
                }
            }
        }

        return xmlData;
    }

    public static ComponentModel xmlToModel(XMLData modelXml, UnitPanelParams panelParams) {
        Map<String, IMutableComponentInfo> components = new LinkedHashMap<String, IMutableComponentInfo>();

    	// A null element yields null instead of an empty model, which
    	// XMLComponentDataConverter.xmlToConfig reports as failure.
    	if (modelXml != null) {
            {
                // All plain Component children are read before any group area, so after a load,
                // grouped components follow the ungrouped ones whatever their order in the
                // document.
                XMLData[] componentElems = modelXml.getChildrenByTagName(COMPONENT_ELEM);
                for (XMLData componentData : componentElems) {
                    IMutableComponentInfo componentInfo =
                        xmlDataToComponent(componentData, panelParams);
                    components.put(componentInfo.getId(), componentInfo);
                }
            }

            {
                XMLData[] groupAreaElems =
                    modelXml.getChildrenByTagName(FIELD_COMPONENT_GROUP_AREA_ELEM);
                for (XMLData groupAreaData : groupAreaElems) {
                    Map<String, IMutableComponentInfo> group =
                        readFieldComponentGroup(groupAreaData, panelParams);
                    // putAll overwrites any plain component with the same id as a group member.
                    components.putAll(group);
                }
            }

            // Copied into a new LinkedHashMap to widen the value type while keeping insertion
            // order.
            return new ComponentModel(new LinkedHashMap<String, IComponentInfo>(components));
        }

        return null;
    }

	public static XMLData componentToXml(IComponentInfo component, UnitPanelParams unitPanelParams) {
		XMLData result = new XMLData();
		result.setDocumentRoot(result.createNewElement(COMPONENT_ELEM));
		result.setAttributeValue(IDENTIFIER_ATTR, component.getId());
		result.setAttributeValue(PALETTE_COMPONENT_NAME_ATTR, component.getComponent().getName());
        // Font properties are written only when the component's font differs from the panel
        // default, so a component using the default font stores none of them.
        boolean serializeFontProperties = true;
        Font font = unitPanelParams.getDefaultFont();
        if (font.equals(FontUtil.convertPropertiesToFont(component))) {
            serializeFontProperties = false;
        }
		for (String propName : component.getAllPropertyNames()) {
            boolean include = true;
            if (FontUtil.isFontProperty(propName)) {
                include = serializeFontProperties;
            } else {
                // The container model is skipped in the property loop because it is written below
                // as a nested ComponentModel element, not through a property converter.
                if ("Container Model".equals(propName)) {
                    include = false;
                }
            }

            if (include) {
                Object propValue = component.getPropertyValue(propName);
                addPropertyXMLData(result, propName, propValue, component.getId());
            }
		}
		
		Object componentModel = component.getPropertyValue("Container Model");
		if (componentModel != null) {
			// Recursion: a container's own children go through the same grouping logic as the
			// top-level model.
			XMLData componentModelData = modelToXml((IComponentModel)componentModel, unitPanelParams);
			result.addData(componentModelData);
		}
		return result;
	}
	
    /**
     * Reads the id and palette name attributes plus all converted properties, including any nested
     * container model.
     */
    public static IMutableComponentInfo xmlDataToComponent(XMLData data,
            UnitPanelParams unitPanelParams) {
        String id = data.getAttributeStringValue(IDENTIFIER_ATTR);
        String paletteComponentName = data.getAttributeStringValue(PALETTE_COMPONENT_NAME_ATTR);
        Map<String, Object> properties = readProperties(id, data, unitPanelParams);

		return ComponentModel.createComponentInfo(id, paletteComponentName, properties);
	}

	/**
	 * Each Property child needs a registered converter; an unknown property or a parse error
	 * aborts the load with a RuntimeException, whereas writing only logs a warning.
	 */
	private static Map<String, Object> readProperties(String componentId, XMLData data,
            UnitPanelParams unitPanelParams) {
		Map<String, Object> properties = new OrderedMap<String, Object>();
		for (XMLData propertyData : data.getChildrenByTagName("Property")) {
            String propName = propertyData.getAttributeStringValue("name");
            // A "Container Model" property element is ignored; the container's children come only
            // from a nested ComponentModel element.
            if ("Container Model".equals(propName)) {
                continue;
            }
			IPropertyConverter converter = PropertyConverterRegistry.getInstance().getConverter(propName);
			if (converter != null) {
				try {
					Object propValue = converter.propertyXmlToValue(propertyData, componentId);
					properties.put(propName, propValue);
				} catch (PropertyParseException e) {
					throw new RuntimeException("Cannot parse property value. " 
							+ "Name='" + propName + "', data: " + propertyData, e);
				}
			} else {
				throw new RuntimeException("No converter for property '" + propName + "'");
			}
		}

		XMLData containerModelData = data.getDocumentPart(MODEL_ELEM, false);  
		if (containerModelData != null) {
			// Nested models are rebuilt recursively with the same panel params.
			properties.put("Container Model", xmlToModel(containerModelData, unitPanelParams));
		}

        Font defaultFont = unitPanelParams.getDefaultFont();
        // When unit size is not tied to font size, any stored Font Size is overwritten with the
        // panel default font's size.
        if (!FontUtil.shouldTieUnitSizeToFontSize() && defaultFont != null) {
        	properties.put("Font Size", defaultFont.getSize());
        }

		return properties;
	}
    
    /**
     * Rebuilds a group area into absolutely positioned components, starting from the registry's
     * canonical model for the field and applying only the differences stored in the XML.
     */
    private static Map<String, IMutableComponentInfo> readFieldComponentGroup(XMLData data,
            UnitPanelParams unitPanelParams) {
        String fieldName = data.getAttributeStringValue(FIELD_NAME_ATTR);

        CanonicalFieldEditorsRegistry registry = CanonicalFieldEditorsRegistry.getInstance();

        // The field named in the area must still be registered, otherwise the layout cannot be
        // loaded.
        if (!registry.containsCanonicalEditorForField(fieldName)) {
            throw new RuntimeException("Canonical data for field \"" + fieldName
                    + "\" not found in the registry");
        }

        // read only components that exist in the canonical part

        Map<String, Pair<String, Map<String, Object>>> canonicalComponents =
            new OrderedMap<String, Pair<String, Map<String, Object>>>();

        IComponentModel canonicalComponentModel =
            registry.getCanonicalComponentModel(fieldName, unitPanelParams);
        for (String componentId : canonicalComponentModel.getAllComponentIds()) {
            IComponentInfo componentInfo = canonicalComponentModel.getComponent(componentId);
            String paletteComponentName = componentInfo.getComponent().getName();

            // A fresh property map per load, so merging below never changes the registry's
            // canonical model.
            OrderedMap<String, Object> canonicalProperties = getComponentProperties(componentInfo);
            canonicalComponents.put(componentId,
                                    new Pair<String, Map<String, Object>>(paletteComponentName,
                                                                          canonicalProperties));
        }

        for (XMLData componentData : data.getChildrenByTagName("Component")) {
            String componentId = componentData.getAttributeStringValue("identifier");

            Map<String, Object> properties = readProperties(componentId, componentData,
                                                            unitPanelParams);

            Pair<String, Map<String, Object>> canonical = canonicalComponents.get(componentId);
            // Stored components with ids not in the canonical model are ignored. Canonical
            // components with nothing stored keep their canonical properties, matching the writer,
            // which omits members with no differences.
            if (canonical != null) {
                String type = canonical.getFirst();
                Map<String, Object> mergedProperties = canonical.getSecond();
                if (mergedProperties != null) {
                    // Stored values override canonical ones; the canonical map is merged in place
                    // and reused.
                    mergedProperties.putAll(properties);
                } else {
                    mergedProperties = properties;
                }
                if (mergedProperties != null) {
                    canonicalComponents.put(componentId, new Pair<String, Map<String, Object>>(type,
                                                                                               mergedProperties));
                }
            }
		}
        
        // The area's own Left, Top, Width and Height properties, read with no component id, give
        // the position and size the group must occupy.
        Bounds targetGroupBounds =
            ComponentUtils.getBounds(readProperties(null, data, unitPanelParams));

        Map<String, IMutableComponentInfo> components =
            new LinkedHashMap<String, IMutableComponentInfo>();

        List<ComponentBounds> positionedComponents = new ArrayList<ComponentBounds>();

        for (Map.Entry<String, Pair<String, Map<String, Object>>> entry :
                canonicalComponents.entrySet()) {
            String componentId = entry.getKey();
            String paletteComponentName = entry.getValue().getFirst();
            Map<String, Object> mergedProperties = entry.getValue().getSecond();
            ComponentBounds compBounds =
                ComponentUtils.getComponentBounds(componentId, paletteComponentName,
                                                  mergedProperties);
            positionedComponents.add(compBounds);

            // add explicit components coordinates
            mergedProperties.put("Left", compBounds.left + targetGroupBounds.left);
            mergedProperties.put("Top", compBounds.top + targetGroupBounds.top);

            components.put(componentId,
                           ComponentModel.createComponentInfo(componentId, paletteComponentName,
                                                              mergedProperties));
        }
        
        // fix the model if the sum of the children bounds doesn't equal the parent area bounds.
        
        Bounds sumBounds = ComponentUtils.getTotalAreaBounds(positionedComponents);
        // Only sizes are compared, so the group offset does not matter. Members are resized to
        // fill the area only when their combined extent differs from the stored group width or
        // height.
        if (!targetGroupBounds.hasSameSize(sumBounds)) {
            boolean useEnclosingBounds = false;
            Collection<ComponentBounds> result =
                ComponentBoundsAdjustmentUtil.adjustComponentsToAreaBounds(
                        targetGroupBounds, positionedComponents, useEnclosingBounds);
            for (ComponentBounds compBounds : result) {
                IMutableComponentInfo component = components.get(compBounds.getComponentId());
                ComponentUtils.setBounds(component, compBounds);
            }
        }
        
        return components;
    }

    /**
     * Writes the group's total bounds, then for each member only the properties that differ from
     * the canonical component, with Left and Top relative to the group's top-left corner.
     */
    private static XMLData fieldComponentGroupToXml(String fieldName,
            Map<String, IComponentInfo> componentGroup, UnitPanelParams unitPanelParams) {

    	CanonicalFieldEditorsRegistry registry = CanonicalFieldEditorsRegistry.getInstance();
    	
        XMLData dataGroupAreaElement =
            XMLData.newInstance(FIELD_COMPONENT_GROUP_AREA_ELEM);

        dataGroupAreaElement.setAttributeValue(FIELD_NAME_ATTR, fieldName);


        Map<String, OrderedMap<String, Object>> groupMap =
            new OrderedMap<String, OrderedMap<String, Object>>();

        Collection<Bounds> componentsBounds = new ArrayList<Bounds>(componentGroup.size());

        // fill component id -> property name -> property value map
        // calculate total group bounds
        for (IComponentInfo compInfo : componentGroup.values()) {
            groupMap.put(compInfo.getId(), getComponentProperties(compInfo));

            Bounds componentBounds = ComponentUtils.getBounds(compInfo);
            componentsBounds.add(componentBounds);
        }

        // The enclosing bounds of all members become the group's stored position and size.
        Bounds totalBounds = ComponentUtils.getTotalAreaBounds(componentsBounds);

        addPropertyXMLData(dataGroupAreaElement, "Left", totalBounds.left, null);
        addPropertyXMLData(dataGroupAreaElement, "Top", totalBounds.top, null);
        addPropertyXMLData(dataGroupAreaElement,
                "Width", totalBounds.width, null);
        addPropertyXMLData(dataGroupAreaElement,
                "Height", totalBounds.height, null);

        // canonical component id -> property name -> property value map
        Map<String, Map<String, Object>> canonicalGroupMap =
            new HashMap<String, Map<String, Object>>();

        IComponentModel canonicalComponentModel =
            registry.getCanonicalComponentModel(fieldName, unitPanelParams);
        for (String componentId : canonicalComponentModel.getAllComponentIds()) {
            canonicalGroupMap.put(componentId,
                    getComponentProperties(canonicalComponentModel.getComponent(componentId)));
        }
        
        for (Map.Entry<String, OrderedMap<String, Object>> entry : groupMap.entrySet()) {
            String componentId = entry.getKey();
            Map<String, Object> componentProperties = entry.getValue();

            Bounds componentBounds = ComponentUtils.getBounds(componentProperties);

            // Example: total bounds at Left 100 and a member at Left 130 gives a stored Left of
            // 30, which is then dropped below if the canonical Left is also 30.
            componentProperties.put("Left",
                    componentBounds.left - totalBounds.left);
            componentProperties.put("Top",
                    componentBounds.top - totalBounds.top);

            // remove properties equal to the canonical ones
            Map<String, Object> currentCanonical = canonicalGroupMap.get(componentId);
            // The lookup cannot miss, because modelToXml only calls this when the group's ids
            // equal the canonical ids.
            for (Map.Entry<String, Object> propEntry : currentCanonical.entrySet()) {
                String propName = propEntry.getKey();
                Object canonicalValue = propEntry.getValue();
                Object value = componentProperties.get(propName);

                if (UtilityFunctions.eq(value, canonicalValue)) {
                    componentProperties.remove(propName);
                }
            }
            // A member matching its canonical component in every property is not written at all;
            // readFieldComponentGroup restores it from the registry.
            if (!componentProperties.isEmpty()) {
                IComponentInfo compInfo = componentGroup.get(componentId);
                IVPaletteComponent paletteComponent = compInfo.getComponent();

                // A temporary component carrying only the remaining properties, so componentToXml
                // writes just the differences; the font check there may drop font properties as
                // well.
                IComponentInfo tempComp = new ComponentInfo(paletteComponent, componentId,
                        componentProperties);
                XMLData componentData = componentToXml(tempComp, unitPanelParams);
                dataGroupAreaElement.addData(componentData);
            }
        }

        return dataGroupAreaElement;
    }

    /**
     * Copies every property into a new insertion-ordered map, so callers can change or remove
     * entries without touching the component.
     */
    private static OrderedMap<String, Object> getComponentProperties(IComponentInfo compInfo) {
        OrderedMap<String, Object> componentProperties = new OrderedMap<String, Object>();
        for (String propName : compInfo.getAllPropertyNames()) {
            Object propValue = compInfo.getPropertyValue(propName);
            componentProperties.put(propName, propValue);
        }
        return componentProperties;
    }

    /**
     * Properties without a converter are skipped with a warning, so they are lost from the XML
     * rather than aborting the save.
     */
    public static void addPropertyXMLData(XMLData parent, String propName, Object propValue,
            String componentId) {
		IPropertyConverter converter = PropertyConverterRegistry.getInstance().getConverter(propName);
		if (converter != null) {
			XMLData data = converter.propertyValueToXml(propName, propValue, componentId);
			parent.addData(data);
		} else {
			GlobalSystem.getLogFacility().warning().write("No converter for property '" + propName + "'");
		}
	}

	// ------------------------ markers ---------------------------------------------

	private static XMLData markersToXml(String modelElement, double[] markers) {
		XMLData result = new XMLData();
		result.setDocumentRoot(result.createNewElement(modelElement));
		for (double marker : markers) {
			XMLData markerData = new XMLData();
			markerData.setDocumentRoot(result.createNewElement(MARKER_ELEM));
			markerData.setAttributeValue("value", marker);
			result.addData(markerData);
		}
		return result;
	}
	
	/**
	 * Returns null when the named element is absent; otherwise it returns the marker values in
	 * document order, and an element with no markers gives an empty array.
	 */
	private static double[] xmlToMarkers(XMLData xmlData, String modelElement) {
		XMLData containingData = xmlData.getDocumentPart(modelElement, false);
		XMLData[] markerElems = containingData != null ? containingData.getChildrenByTagName(MARKER_ELEM) : null;
		double[] markers = null;
		if (markerElems != null) {
			markers = new double[markerElems.length];
			for (int i = 0; i < markerElems.length; i++) {
				markers[i] = markerElems[i].getAttributeDoubleValue("value");
			}
		}
		return markers;
	}

}
