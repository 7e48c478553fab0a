/*
 * Carries component property values over from an old editor metadata layout to a new one. In the
 * first pass, each old component's properties are grouped by each ComponentMeta the component has,
 * leaving out position properties and the names returned by getIgnoredPropertyNames. Any property
 * on which two components of the same meta disagree is then removed from that meta's group. In the
 * second pass, every new component with at least one meta receives the merged groups of its metas.
 * The result maps each new component id to the property values to apply.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.util.designer.IComponentInfo;
import com.zalrizo.view.util.designer.IComponentModel;
import com.zalrizo.view.util.designer.editorpanel.IEditorComponentMetaData;
import com.zalrizo.view.util.designer.editorpanel.IFieldPresentationType.ComponentMeta;
import com.zalrizo.view.util.designer.editorpanel.MetaDataProcessor;

import java.util.Collection;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

class PresentationTypeTransferHelper {

	/**
	 * Position and size are left out, so layout geometry is never carried over.
	 */
	private static String[] positionProperties = {"Top", "Left", "Width", "Height"};

	static Map<String, Map<String, Object>> transferProperties(IFieldMetaData fieldMetaData, MetaDataProcessor mdProcessor,
	                                                           IComponentModel model,
	                                                           IEditorComponentMetaData oldEcMetaData,
	                                                           IEditorComponentMetaData newEcMetaData) {

		Map<ComponentMeta, Map<String, Object>> typeProperties = new EnumMap<ComponentMeta, Map<String, Object>>(ComponentMeta.class);
		Set<String> componentIdsFromNewFT = newEcMetaData.getAllComponentIds();
		// Records the property names whose values differ between components sharing a meta; these
		// are removed only after every old component has been seen.
		Map<ComponentMeta, Set<String>> conflictingProperties = new HashMap<ComponentMeta, Set<String>>();
		for (String compId : oldEcMetaData.getAllComponentIds()) {
			Set<ComponentMeta> compMetas = oldEcMetaData.getComponentMeta(compId);
			if (compMetas == null)
				continue;
			for (ComponentMeta cm : compMetas) {
				if (!conflictingProperties.containsKey(cm))
					conflictingProperties.put(cm,  new HashSet<String>());
				Map<String, Object> p = typeProperties.get(cm);
				if (p == null) {
					p = new HashMap<String, Object>();
					typeProperties.put(cm, p);
				}
				IComponentInfo ci = model.getComponent(compId);
				Set<String> propertyNames = ci.getAllPropertyNames();
				// collecting properties only with metadata-based type
				for (String pos:positionProperties) {
					propertyNames.remove(pos);
				}
				// Metas from the new layout are passed only when the component id also exists
				// there; otherwise null is passed, so a Label has its Text ignored.
				propertyNames.removeAll(getIgnoredPropertyNames(model, compId,
				                                                 componentIdsFromNewFT.contains(compId)? newEcMetaData.getComponentMeta(compId):null,
				                                                 cm));
				for (String name : propertyNames) {
					// The first component seen fixes the value, and any later mismatch marks the
					// name as conflicting. For example, values "A", "B", "A" for one meta still
					// drop the property.
					if (p.containsKey(name)) {
						if(!UtilityFunctions.eq(p.get(name), ci.getPropertyValue(name)))
							conflictingProperties.get(cm).add(name);
					} else {
						Object propertyValue = ci.getPropertyValue(name);
						p.put(name, propertyValue);
					}
				}
			}
		}

		// remove conflicting properties
		for (ComponentMeta cm:conflictingProperties.keySet()) {
			// After this loop, a group keeps only the properties on which all components of that
			// meta agreed.
			for (String prop:conflictingProperties.get(cm)) {
				typeProperties.get(cm).remove(prop);
			}
		}

		Map<String, Map<String, Object>> properties = new HashMap<String, Map<String, Object>>();
		for (String compId : newEcMetaData.getAllComponentIds()) {
			Set<ComponentMeta> compMetas = newEcMetaData.getComponentMeta(compId);
			// New components without metas get no entry in the result at all.
			if (compMetas == null || compMetas.isEmpty())
				continue;
			Map<String, Object> t = properties.get(compId);
			if (t == null) {
				t = new HashMap<String, Object>();
				properties.put(compId, t);
			}
			for (ComponentMeta cm:compMetas) {
				Map<String, Object> p = typeProperties.get(cm);
				if (p != null) {
					// When two of a component's metas supply the same property, the meta iterated
					// later overwrites the earlier value.
					t.putAll(p);
				}
			}
		}
		return properties;
	}
	
	/**
	 * Chooses names to skip by palette component name. A Label keeps its Text only when both its
	 * new metas and the meta being collected are DECORATING, and IsOptional is skipped in that
	 * case. Combo boxes always skip IsOptional, and other components skip nothing.
	 */
	private static Collection<String> getIgnoredPropertyNames(IComponentModel model, String componentId,
			Set<ComponentMeta> metasForComponentId, ComponentMeta propertiesMeta) {
		Collection<String> ignored = new HashSet<String>();

		IComponentInfo ci = model.getComponent(componentId);
		switch(ci.getComponent().getName()) {
		case "Label":
			if (metasForComponentId == null
				|| !metasForComponentId.contains(ComponentMeta.DECORATING)
				|| propertiesMeta != ComponentMeta.DECORATING) {
				ignored.add("Text");
				return ignored;
			} else {
				ignored.add("IsOptional");
				return ignored;
			}
		case "Combo Box":
		case "Optional Combo Box":
			ignored.add("IsOptional");
			return ignored;
		default:
			return ignored;
		}
	}
}
