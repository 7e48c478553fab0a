package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VCheckBoxList;
import com.zalrizo.view.util.designer.StyleProvider;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Editor for editing of styles assigned on component level.
 */
public class VAppliedStylesEditor {

	/** Set of selected components ids. */
	private Set<String> currentComponentIds;

	/** Map component to styles assigned to this component. */
	private Map<String, Set<String>> componentStyles = new HashMap<String, Set<String>>();

	/** Editor for styles assigned selected components. */
	protected VStyleSetEditor componentStylesEditor_;

	/** Container of data visualization controls. */
	protected JComponent container_;

	/** Listeners notified on component style change. */
	private List<ActionListener> componentStyleActionListeners = new ArrayList<ActionListener>();

	/**
	 * Constructor.
	 */
	public VAppliedStylesEditor() {
		prepare();
	}

	/**
	 * Prepares components inside the current editor.
	 */
	protected void prepare() {
		componentStylesEditor_ = new VStyleSetEditor();
		container_ = new JPanel(new BorderLayout());
		container_.add(new JScrollPane(componentStylesEditor_.getEditorComponent()), BorderLayout.CENTER);
		container_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(), BorderFactory.createTitledBorder("Styles")));
		componentStylesEditor_.getEditorComponent().setBackground(container_.getBackground());
		componentStylesEditor_.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				fireComponentStyleActionListeners();
			}
		});
	}

	/**
	 * Returns component which visualizes this editor.
	 *
	 * @return component which visualizes this editor.
	 */
	public Component getEditorComponent() {
		return container_;
	}

	/**
	 * Sets component id of the component which properties should be edited.
	 *
	 * @param currentComponentIds component id
	 */
	public void setCurrentComponentIds(Set<String> currentComponentIds) {
		// store the current component styles before switching the current component
		saveCurrentComponentStyles();

		// Edits to the previously selected components must be saved before the selection is
		// replaced, or they are lost.
		this.currentComponentIds = currentComponentIds;
		// An empty selection is treated like null, and the styles list is disabled.
		if (this.currentComponentIds != null && this.currentComponentIds.size() == 0) {
			this.currentComponentIds = null;
		}

		componentStylesEditor_.getEditorComponent().setEnabled(this.currentComponentIds != null);

		// restore component styles for the current component
		restoreComponentStyles();
	}

	/**
	 * Collects information about the styles applied at component level.
	 *
	 * @return style info
	 */
	public CustomLayoutEditorConfig.StyleInfo getStyleInfo() {
		// store the latest styles of the current component
		saveCurrentComponentStyles();

		// copy non-empty styles collected for components
		Map<String, Set<String>> copyOfStyles = new HashMap<String, Set<String>>();
		for (String componentId : componentStyles.keySet()) {
			Set<String> styles = componentStyles.get(componentId);
			if (styles != null && !styles.isEmpty()) {
				copyOfStyles.put(componentId, new HashSet<String>(styles));
			}
		}
		return new CustomLayoutEditorConfig.StyleInfo(null, copyOfStyles);
	}

	/**
	 * Get the set of styles assigned to the current component.
	 *
	 * @return the set of styles assigned to the current component.
	 */
	public Set<String> getCurrentComponentStyles() {
		return componentStylesEditor_.getAppliedStyles();
	}

	/**
	 * Get the set of styles assigned to the given component.
	 *
	 * @param compId id of a component
	 * @return the set of styles assigned to the given component.
	 */
	public Set<String> getComponentStyles(String compId) {
		// Selected components are read live from the list. Others get a copy of their stored set,
		// and unknown ids get an immutable empty set.
		if (currentComponentIds != null && currentComponentIds.contains(compId)) {
			return getCurrentComponentStyles();
		} else if (componentStyles.get(compId) != null) {
			return new HashSet<String>(componentStyles.get(compId));
		}

		return Collections.emptySet();
	}

	/**
	 * Edits given style info.
	 *
	 * @param styleInfo style info.
	 */
	public void setStyleInfo(CustomLayoutEditorConfig.StyleInfo styleInfo) {
		componentStyles.clear();
		// Clearing the list first leaves nothing checked when no components are selected.
		componentStylesEditor_.setAppliedStyles(null);

		// copy original styles into map by components
		if (styleInfo != null) {
			for (String compId : styleInfo.getComponentsWithAppliedStyles()) {
				componentStyles.put(compId, styleInfo.getStyleNamesForComponent(compId));
			}
		}

		// apply actual styles at component level
		restoreComponentStyles();
	}

	/**
	 * Sets stylesheet name.
	 *
	 * @param styleSheetName stylesheet name or null if no stylesheet should be assigned.
	 */
	public void setStyleSheetName(String styleSheetName) {
		componentStylesEditor_.setStyleSheetName(styleSheetName);
	}

	/**
	 * Remove component styles.
	 *
	 * @param componentId id of a component
	 */
	public void removeComponentId(String componentId) {
		// If this id is still selected, the next save stores its styles again.
		componentStyles.remove(componentId);
	}

	/**
	 * Add a new component to allow style editing.
	 *
	 * @param componentId id of a component
	 */
	public void addComponentId(String componentId) {
		// Replaces any styles already stored for this id with an empty set.
		componentStyles.put(componentId, new HashSet<String>());
	}

	/**
	 * Registers action listener for component style change.
	 *
	 * @param l action listener
	 */
	public void addComponentStyleActionListener(ActionListener l) {
		componentStyleActionListeners.add(l);
	}

	/**
	 * Stores the latest styles of the current component.
	 */
	private void saveCurrentComponentStyles() {
		// Every selected component receives the styles now checked, so one edit applies to the
		// whole selection.
		if (currentComponentIds != null) {
			for (String componentId : currentComponentIds) {
				componentStyles.put(componentId, componentStylesEditor_.getAppliedStyles());
			}
		}
	}

	/**
	 * Applies the latest styles of the current component.
	 */
	private void restoreComponentStyles() {
		if (currentComponentIds != null) {
			// With several components selected, the list ends up showing the styles of the last id
			// iterated.
			for (String componentId : currentComponentIds) {
				componentStylesEditor_.setAppliedStyles(componentStyles.get(componentId));
			}
		}
	}

	/**
	 * Fires action listeners of registered for component style change event.
	 */
	private void fireComponentStyleActionListeners() {
		for (ActionListener l : componentStyleActionListeners) {
			// Listeners receive a null event and must not read it.
			l.actionPerformed(null);
		}
	}

	/**
	 * Editor for set of styles.
	 */
	public static class VStyleSetEditor {

		/** List of styles defined for application. */
		private VCheckBoxList styleList = new VCheckBoxList();

		/** Action listeners. */
		private List<ActionListener> actionListeners;

		/** Name of StyleSheet used for this style editing. May be null. */
		private String styleSheetName;

		/**
		 * Constructor.
		 */
		public VStyleSetEditor() {
			// initialize style names
			populateStyleList(StyleProvider.isInitialized() ? StyleProvider.getInstance().getStyleNames() : Collections.<String>emptySet());

			// initialize action listeners
			actionListeners = new ArrayList<ActionListener>();

			// uncheck conflicting styles when a style gets checked
			styleList.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					fireActionListeners();
					// A newly checked style unchecks every other checked style that disagrees with
					// it on a shared property. For example, checking A{color=red} unchecks
					// B{color=blue}, while C{font=bold} stays checked.
					if (e.getStateChange() == ItemEvent.SELECTED) {
						String cbName = (String) e.getItem();
						// uncheck conflicting styles
						Object[] selectedValues = styleList.getSelectedObjects();
						for (int i = 0, n = selectedValues.length; i < n; i++) {
							String selectedName = (String) selectedValues[i];
							if (selectedName.equals(cbName)) { // do not operate on checked style itself
								continue;
							}

							if(!stylesEquivalent(cbName, selectedName)) {
								styleList.setValueChecked(selectedName, false, false);
							}
						}
					}
				}
			});
		}

		/**
		 * Gets the component of this editor.
		 *
		 * @return the component of this editor.
		 */
		public Component getEditorComponent() {
			return styleList;
		}

		/**
		 * Adds action listener.
		 *
		 * @param l action listener
		 */
		public void addActionListener(ActionListener l) {
			actionListeners.add(l);
		}

		/**
		 * Gets set of currently checked styles.
		 *
		 * @return set of currently checked styles.
		 */
		public Set<String> getAppliedStyles() {
			Object[] selectedValues = styleList.getSelectedObjects();
			// Names come back in list order, which is sorted. An empty result is an immutable set,
			// so callers must not modify it.
			if (selectedValues.length > 0) {
				Set<String> selectedNames = new LinkedHashSet<String>();
				for (Object selectedStyleName : selectedValues) {
					selectedNames.add(selectedStyleName.toString());
				}
				return selectedNames;
			}
			return Collections.emptySet();
		}

		/**
		 * Checks the given styles and unchecks all others.
		 *
		 * @param styleNames names of styles to check, may be null.
		 */
		public void setAppliedStyles(Set<String> styleNames) {
			// first uncheck all styles
			styleList.uncheckAllItems();

			// now apply given styles
			if (styleNames != null) {
				for (String appliedStyle : styleNames) {
					styleList.setValueChecked(appliedStyle, true, false);
				}
			}
		}

		/**
		 * Gets name of StyleSheet used for this style editing.
		 *
		 * @return name of StyleSheet used for this style editing. May be null.
		 */
		public String getStyleSheetName() {
			return styleSheetName;
		}

		/**
		 * Sets name of StyleSheet used for this style editing.
		 *
		 * @param styleSheetName pointer to stylesheet, may be null.
		 */
		public void setStyleSheetName(String styleSheetName) {
			this.styleSheetName = styleSheetName;

			// cache currently selected styles
			Set<String> currentStyles = getAppliedStyles();

			// get list of available styles
			Set<String> styles = new HashSet<String>();
			styles.addAll(StyleProvider.getInstance().getStyleNames());
			styles.addAll(StyleProvider.getInstance().getStyleNames(styleSheetName));
			populateStyleList(styles);

			// restore currently selected styles (if possible)
			setAppliedStyles(currentStyles);
		}

		/**
		 * Populates style list.
		 *
		 * @param styles set of styles.
		 */
		private void populateStyleList(Set<String> styles) {
			String[] styleCaptions = styles.toArray(new String[styles.size()]);
			// System styles are never offered, and the rest are sorted alphabetically.
			styleCaptions = UtilityFunctions.excludeFromArray(styleCaptions, StyleProvider.getSystemStyleNames());
			Arrays.sort(styleCaptions);

			styleList.setListData(styleCaptions);
		}

		/**
		 * Checks if two styles are equivalent.
		 *
         * @param name1 name of the first style.
         * @param name2 name of the second style.
         * @return <code>true</code> if the properties shared by both styles have equal values.
		 */
		private boolean stylesEquivalent(String name1, String name2) {
			// A name is looked up in the stylesheet first and in the global styles only if the
			// stylesheet lacks it.
			StyleProvider.IStyle style1 = StyleProvider.getInstance().getStyle(styleSheetName, name1);
			if (style1 == null ) {
				style1 = StyleProvider.getInstance().getStyle(name1);
			}
			StyleProvider.IStyle style2 = StyleProvider.getInstance().getStyle(styleSheetName, name2);
			if (style2 == null ) {
				style2 = StyleProvider.getInstance().getStyle(name2);
			}
			boolean equivalent = true;
			Set<String> props1 = style1.getPropertyNames();
			Set<String> props2 = style2.getPropertyNames();

			// Only properties present in both styles are compared, so styles that share no
			// property count as equivalent.
			for (String propName1 : props1) {
				if (!props2.contains(propName1)) {
					continue;
				}
				if (!UtilityFunctions.propertiesEqual(style1.getPropertyValue(propName1), style2.getPropertyValue(propName1))) {
					equivalent = false;
					break;
				}
			}
			return equivalent;
		}

		/**
		 * Fires action listeners.
		 */
		private void fireActionListeners() {
			for (ActionListener l : actionListeners) {
				l.actionPerformed(null);
			}
		}
	}
}
