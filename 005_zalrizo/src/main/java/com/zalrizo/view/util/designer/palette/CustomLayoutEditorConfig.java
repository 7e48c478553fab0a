package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.util.designer.IComponentModel;
import com.zalrizo.view.util.designer.layout.UnitPanelParams;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Builds a custom layout editor configuration encapsulating the current state of a layout editor.
 * 
 * 
 */
public class CustomLayoutEditorConfig{

	/**
	 * Creates a new layout editor configuration.
	 * 
	 * @param componentModel
	 *            the current state of the layout component model. The reference is not modified.
	 * @param editorComponentMetaDataHolder
	 *            the meta data models to apply. The reference is not modified.
	 * @param unitPanelParams
	 *            the current unit panel configuration.
	 * @param styleInfo
	 *            the information about styles to share between board model and generated XML
	 *            definition.
	 * @param requiredFields
	 *            the fields that are required. Optional.
	 */
	public CustomLayoutEditorConfig(IComponentModel componentModel
			, EditorComponentMetaDataHolder editorComponentMetaDataHolder
			, UnitPanelParams unitPanelParams, StyleInfo styleInfo
			, Collection<String> requiredFields){
		// Off-screen fields default to an empty set rather than null, so getOffScreenFields
		// returns an empty set.
		this(componentModel, editorComponentMetaDataHolder, unitPanelParams, styleInfo
				, requiredFields, Collections.<String> emptySet());
	}

	/**
	 * Creates a new layout editor configuration.
	 * 
	 * @param componentModel
	 *            the current state of the layout component model. The reference is not modified.
	 * @param editorComponentMetaDataHolder
	 *            the meta data models to apply. The reference is not modified.
	 * @param unitPanelParams
	 *            the current unit panel configuration.
	 * @param styleInfo
	 *            the information about styles to share between board model and generated XML
	 *            definition.
	 * @param requiredFields
	 *            the fields that are required. Optional.
	 * @param offScreenFields
	 *            the fields that should be rendered offscreen.
	 */
	public CustomLayoutEditorConfig(IComponentModel componentModel
			, EditorComponentMetaDataHolder editorComponentMetaDataHolder
			, UnitPanelParams unitPanelParams, StyleInfo styleInfo
			, Collection<String> requiredFields, Collection<String> offScreenFields){
		// Collections are stored by reference. Only the getters for the model and the field
		// collections hand out copies.
		componentModel_ = componentModel;
		editorComponentMetaDataHolder_ = editorComponentMetaDataHolder;
		unitPanelParams_ = unitPanelParams;
		styleInfo_ = styleInfo;
		requiredFields_ = requiredFields;
		offScreenFields_ = offScreenFields;
	}

	/**
	 * Constructs an empty board configuration except for the given component model and
	 * {@link StyleInfo}.
	 * 
	 * @param componentModel
	 *            the current state of the layout component model. The reference is not modified.
	 * @param styleInfo
	 *            the information about styles to share between board model and generated XML
	 *            definition.
	 */
	public CustomLayoutEditorConfig(IComponentModel componentModel, StyleInfo styleInfo){
		// Leaves the meta data holder, unit panel parameters and required fields null; off-screen
		// fields become empty.
		this(componentModel, null, null, styleInfo, null);
	}

	/**
	 * Creates a configuration with an empty component model and an empty meta data holder.
	 * 
	 * @return the result - not null.
	 */
	public static CustomLayoutEditorConfig createEmptyConfig(){
		// Style info and unit panel parameters are null; required fields are an empty set.
		return new CustomLayoutEditorConfig(new ComponentModel(), new EditorComponentMetaDataHolder()
				, null, null, Collections.<String> emptySet());
	}

	/**
	 * Returns the contained component model.
	 * 
	 * @return the component model. This method cannot return null. The returned instance is a
	 *         clone of the stored one.
	 */
	public IComponentModel getComponentModel(){
		// Each call returns a new copy, so callers may change it without affecting this
		// configuration.
		return new ComponentModel(componentModel_);
	}

	/**
	 * Returns the contained meta data.
	 * 
	 * @return the meta data model. May return null.
	 */
	public EditorComponentMetaDataHolder getEditorComponentMetaDataHolder(){
		return editorComponentMetaDataHolder_;
	}

	/**
	 * Returns the contained unit panel configuration.
	 * 
	 * @return the unit panel parameters. May return null.
	 */
	public UnitPanelParams getUnitPanelParams(){
		return unitPanelParams_;
	}

	/**
	 * Returns the information relating to styles applied and set.
	 * 
	 * @return the style info detected upon parsing the layout. May return null.
	 */
	public StyleInfo getStyleInfo(){
		return styleInfo_;
	}

	/**
	 * Returns the fields that are considered "required" fields for the layout.
	 * 
	 * @return the required fields. May return null.
	 */
	public Collection<String> getRequiredFields(){
		// LinkedHashSet keeps the first-seen order and drops duplicates, so [a, b, a] comes back
		// as [a, b].
		return requiredFields_ != null ? new LinkedHashSet<String>(requiredFields_) : null;
	}

	/**
	 * Returns the fields that should be populated on-screen but rendered offscreen.
	 * 
	 * @return the off-screen fields. May return null if not set.
	 */
	public Collection<String> getOffScreenFields(){
		return offScreenFields_ != null ? new LinkedHashSet<String>(offScreenFields_) : null;
	}

	/**
	 * {@inheritDoc}
	 * 
	 * @see Object#equals(Object)
	 */
	@Override
	public boolean equals(Object o){
		if(o instanceof CustomLayoutEditorConfig){
			// Compares this object's own fields against the other object's getters, which return
			// copies for the model and field collections. unitPanelParams_ takes no part in
			// equality.
			return UtilityFunctions.propertiesEqual(componentModel_
					, ((CustomLayoutEditorConfig) o).getComponentModel())
					&& UtilityFunctions.propertiesEqual(editorComponentMetaDataHolder_
							, ((CustomLayoutEditorConfig) o).getEditorComponentMetaDataHolder())
					&& UtilityFunctions.propertiesEqual(styleInfo_
							, ((CustomLayoutEditorConfig) o).getStyleInfo())
					&& UtilityFunctions.propertiesEqual(requiredFields_
							, ((CustomLayoutEditorConfig) o).getRequiredFields())
					&& UtilityFunctions.propertiesEqual(offScreenFields_
							, ((CustomLayoutEditorConfig) o).getOffScreenFields());
		}
		return false;
	}

	/**
	 * Encapsulates style information between a layout's board model and its source definition.
	 */
	public static class StyleInfo{

		/**
		 * Creates a new style information object.
		 * 
		 * @param defaultStyleNames
		 *            the default style names detected in the parsing definition. The references are
		 *            not deep-copied.
		 * @param stylesByComponent
		 *            the styles that are applied to components in the board model. The references
		 *            are not deep-copied.
		 */
		public StyleInfo(Set<String> defaultStyleNames, Map<String, Set<String>> stylesByComponent){
			this.defaultStyleNames = defaultStyleNames;
			this.stylesByComponent = stylesByComponent;
		}

		/**
		 * Copies the default style names and the map of styles by component from the given
		 * argument.
		 * 
		 * @param copy
		 *            the style info instance to copy into this. Cannot be null.
		 */
		public StyleInfo(StyleInfo copy){
			// Copies the default name set and the outer map, but the per-component style sets stay
			// shared with the source. Null default names stay null. The source's stylesByComponent
			// must not be null.
			this(copy.getDefaultStyleNames() != null ? new HashSet<String>(
					copy.getDefaultStyleNames()) : null, new HashMap<String, Set<String>>(
					copy.stylesByComponent));
		}

		/**
		 * Returns the default style names detected.
		 * 
		 * @return the default style names. May return null.
		 */
		public Set<String> getDefaultStyleNames(){
			return defaultStyleNames;
		}

		/**
		 * Returns the component IDs that use custom-set styles.
		 * 
		 * @return the component IDs in the board model with applied styles.
		 */
		public Set<String> getComponentsWithAppliedStyles(){
			// Returns the map's own key view, not a copy.
			return stylesByComponent.keySet();
		}

		/**
		 * Returns the style names applied to the component with the given ID.
		 * 
		 * @param componentId
		 *            the ID of the component to search.
		 * @return the style names assigned. Cannot return null, but may return an empty set. The
		 *         caller is free to modify the returned value's structure without affecting this
		 *         object's internal structure.
		 */
		public Set<String> getStyleNamesForComponent(String componentId){
			final Set<String> styles = stylesByComponent.get(componentId);
			// Returns a copy when the component has styles. Otherwise it returns a new, empty,
			// modifiable set.
			return styles != null ? new HashSet<String>(styles) : new HashSet<String>();
		}

		/**
		 * Removes the component having the specified component ID from this object.
		 * 
		 * @param componentId
		 *            the component ID to remove.
		 */
		public void removeComponent(String componentId){
			// An unknown ID leaves the map unchanged.
			stylesByComponent.remove(componentId);
		}

		/**
		 * {@inheritDoc}
		 * 
		 * @see Object#equals(Object)
		 */
		@Override
		public boolean equals(Object o){
			if(o instanceof StyleInfo){
				return UtilityFunctions.propertiesEqual(defaultStyleNames
						, ((StyleInfo) o).getDefaultStyleNames())
						&& UtilityFunctions.propertiesEqual(stylesByComponent
								, ((StyleInfo) o).stylesByComponent);
			}
			return false;
		}

		private Set<String> defaultStyleNames;
		private Map<String, Set<String>> stylesByComponent;
	}

	private final IComponentModel componentModel_;
	private final EditorComponentMetaDataHolder editorComponentMetaDataHolder_;
	private final UnitPanelParams unitPanelParams_;
	private final StyleInfo styleInfo_;
	private final Collection<String> requiredFields_;
	private final Collection<String> offScreenFields_;
}
