/*
 * Static helpers over a VEditorPanel's components. One pair snapshots chosen properties of every
 * component as XML through the property converter registry and later restores them. The map
 * returned by getConvertedComponentProperties is the input expected by
 * applyConvertedComponentProperties. The other pair finds Custom Panel components on the board
 * whose AWT subtree holds a component matching a predicate.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.StringUtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.util.designer.propconvert.IPropertyConverter;
import com.zalrizo.view.util.designer.propconvert.PropertyConverterRegistry;
import com.zalrizo.view.util.designer.propconvert.PropertyParseException;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class EditorPanelUtils {

	/**
	 * Every component gets an entry, in the editor's iteration order, even when its list ends up
	 * empty. Null values are skipped, and properties without a converter are skipped with a
	 * warning. Example: names {"a","b"}, component c1 with a null and b set gives c1 mapped to a
	 * one-element list holding b's XML. An empty names array returns an empty map.
	 */
	public static Map<String, List<XMLData>> getConvertedComponentProperties(VEditorPanel editor, String[] propertyNames) {
		Map<String, List<XMLData>> result = new LinkedHashMap<String, List<XMLData>>();
		if (propertyNames.length > 0) {
			for (String componentId: editor.getAllComponentIds()) {
				List<XMLData> propertyValues = new ArrayList<XMLData>(propertyNames.length);
				for (String propertyId : propertyNames) {
					// The property is read with a null field ID for this one component, and its
					// value is taken from the result map under the component ID.
					Map<String, Object> values = editor.getFieldEditorProperties(null, componentId, propertyId);
					Object value = values.get(componentId);
					if (value != null) {
					    IPropertyConverter converter = PropertyConverterRegistry.getInstance().getConverter(propertyId);
					    if (converter != null) {
					    	XMLData xmlData = converter.propertyValueToXml(propertyId, value, componentId);
					    	propertyValues.add(xmlData);
					    } else {
					    	GlobalSystem.getLogFacility().warning().write("No converter for property '" + propertyId + "'");
					    }
					}
				}
				result.put(componentId, propertyValues);
			}
		}
		return result;
	}

	/**
	 * Only components currently on the editor are visited, so saved entries for removed components
	 * are ignored and components absent from the saved map are untouched. Each property name is
	 * read back from its XML, so propertyNames only has to be non-empty. A parse failure is logged
	 * and the remaining properties still apply.
	 */
	public static void applyConvertedComponentProperties(VEditorPanel editor, String[] propertyNames, Map<String, List<XMLData>> savedProperties) {
		if (propertyNames.length > 0) {
			for (String componentId: editor.getAllComponentIds()) {
				List<XMLData> propertyValues = savedProperties.get(componentId);
				if (propertyValues != null) {
					for (XMLData xmlData : propertyValues) {
						String propertyId = PropertyConverterRegistry.getNameFromPropertyXmlImpl(xmlData);
						try {
						    IPropertyConverter converter = PropertyConverterRegistry.getInstance().getConverter(propertyId);
						    if (converter != null) {
						    	editor.setComponentPropertyValue(null, componentId, propertyId, converter.propertyXmlToValue(xmlData, componentId));
						    } else {
						    	GlobalSystem.getLogFacility().warning().write("No converter for property '" + propertyId + "'");
						    }
						} catch (PropertyParseException e) {
						    GlobalSystem.getLogFacility().error().write("Could not apply '" + propertyId + "' property name to '" + componentId + "' component (applying editor state): ", e);
						}
					}
				}
			}
		}
	}

    /**
     * Returns the ID of the first matching Custom Panel in board order, or null when none matches.
     */
    public static String findCustomPanelComponentId(VEditorPanel editor,
            StringUtilityFunctions.Predicate<Component> componentTest) {
        List<String> componentIds =
                queryCustomPanelComponent(editor, componentTest,
                        new StringUtilityFunctions.BiFunction<String, Component, String>() {
                            @Override
                            public String apply(String componentId,
                                    Component paletteComponent) {
                                return componentId;
                            }
                        });
        return (!componentIds.isEmpty()) ? componentIds.get(0) : null;
    }

    /**
     * Board members whose class is the registered "Custom Panel" class or a subclass, and whose
     * subtree passes the test, are passed to the function. Its results are returned in the order
     * of getAllComponentIds.
     */
    public static <R> List<R> queryCustomPanelComponent(VEditorPanel editor,
            StringUtilityFunctions.Predicate<Component> componentTest,
            StringUtilityFunctions.BiFunction<String, Component, R> function) {
        List<R> result = new ArrayList<R>();
        Set<String> boardMembers = editor.getAllComponentIds();
        Class<?> customPanelClass =
                PaletteComponentRegistry.getInstance()
                        .getComponent("Custom Panel")
                        .getComponentClass();
        for (String boardMemberId : boardMembers) {
            Component boardMember = editor.getAWTComponent(boardMemberId);
            if (customPanelClass.isAssignableFrom(boardMember.getClass())) {
                if (containsMatchingComponent(boardMember, componentTest)) {
                    result.add(function.apply(boardMemberId, boardMember));
                }
            }
        }
        return result;
    }

    /**
     * Depth-first search that tests the component itself before its children and stops at the
     * first match.
     */
    private static boolean containsMatchingComponent(Component board,
            StringUtilityFunctions.Predicate<Component> componentTest) {
        if (componentTest.test(board)) {
            return true;
        }
        if (board instanceof Container) {
            for (int index = 0; index < ((Container) board)
                    .getComponentCount(); index++) {
                if (containsMatchingComponent(
                        ((Container) board).getComponent(index), componentTest))
                    return true;
            }
        }
        return false;
    }

}
