/*
 * Holds the state of a designer board: a component model plus three sets of component ids for the
 * selected, dragged and resized components. Only selection changes notify the registered
 * listeners, and only when the set really changed. Drag and resize marks change silently. Getters
 * for the id sets return copies, so callers cannot change the internal sets. Removing a component
 * clears its id from all three sets.
 */
package com.zalrizo.view.util.designer.palette;

import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BoardModel {

	private ComponentModel componentModel;
	private Set<String> selectedComponents;
	private List<ActionListener> selectionListeners;

	// Doesn't own the ComponentInfos
	private Set<String> draggedComponents;
	private Set<String> resizedComponents;


	BoardModel() {
		componentModel = new ComponentModel();
		selectedComponents = new HashSet<String>();
		selectionListeners = new ArrayList<ActionListener>();
		draggedComponents = new HashSet<String>();
		resizedComponents = new HashSet<String>();
	}

	/**
	 * Copies the component model and the three id sets, but starts with no selection listeners, so
	 * the copy notifies nobody until listeners are added.
	 */
	BoardModel(BoardModel src) {
		selectionListeners = new ArrayList<ActionListener>();

      componentModel = new ComponentModel(src.getComponentModel());
		selectedComponents = new HashSet<String>(src.getSelectedComponents());
		draggedComponents = new HashSet<String>(src.getDraggedComponents());
		resizedComponents = new HashSet<String>(src.getResizedComponents());
	}

	ComponentInfo getComponent(String id) {
		return componentModel.getComponentInternal(id);
	}

	Set<String> getAllComponentIds() {
		return componentModel.getAllComponentIds();
	}

	Collection<ComponentInfo> getAllComponents() {
		return componentModel.getAllComponents();
	}

	void addComponent(String id, ComponentInfo component) {
		componentModel.addComponent(id, component);
	}

	void removeComponent(String id) {
		componentModel.removeComponent(id);
		// Removing the id from the selection may fire a selection event; the dragged and resized
		// sets are then cleaned up without any notification.
		removeSelectedComponent(id);
		draggedComponents.remove(id);
        resizedComponents.remove(id);
	}

	public ComponentModel getComponentModel() {
		return componentModel;
	}

	/**
	 * Replaces the model without touching the selection or drag sets, so ids in those sets may no
	 * longer exist in the new model.
	 */
	void setComponentModel(ComponentModel newModel) {
		componentModel = newModel;
	}

	/**
	 * Returns a fresh copy; changes to it do not affect the selection and fire nothing.
	 */
	public Set<String> getSelectedComponents() {
		return new HashSet<String>(selectedComponents);
	}

	boolean isComponentSelected(String id) {
		return selectedComponents.contains(id);
	}

	void addSelectedComponent(String id) {
		// Takes a snapshot so the event fires only on a real change; adding an id that is already
		// selected fires nothing.
		Set<String> oldSelection = new HashSet<String>(selectedComponents);
		selectedComponents.add(id);
		if (!oldSelection.equals(selectedComponents)) {
			fireSelectionChanged();
		}
	}

	void addSelectedComponents(String[] ids) {
		Set<String> oldSelection = new HashSet<String>(selectedComponents);
		// Duplicate ids in the array are merged by the set. A null array throws
		// NullPointerException from Collections.addAll.
		Collections.addAll(selectedComponents, ids);
		if (!oldSelection.equals(selectedComponents)) {
			fireSelectionChanged();
		}
	}

	void removeSelectedComponent(String id) {
		Set<String> oldSelection = new HashSet<String>(selectedComponents);
		selectedComponents.remove(id);
		if (!oldSelection.equals(selectedComponents)) {
			fireSelectionChanged();
		}
	}

	void removeSelectedComponents(Set<String> ids) {
		Set<String> oldSelection = new HashSet<String>(selectedComponents);
		selectedComponents.removeAll(ids);
		if (!oldSelection.equals(selectedComponents)) {
			fireSelectionChanged();
		}
	}

	void clearSelection() {
		Set<String> oldSelection = new HashSet<String>(selectedComponents);
		// Clearing an already empty selection fires no event.
		selectedComponents.clear();
		if (!oldSelection.equals(selectedComponents)) {
			fireSelectionChanged();
		}
	}

	void addSelectionListener(ActionListener listener) {
		selectionListeners.add(listener);
	}

	private void fireSelectionChanged() {
		// Listeners run in the order they were registered and receive a null event.
		for (ActionListener listener: selectionListeners) {
			listener.actionPerformed(null);
		}
	}

	Set<String> getDraggedComponents() {
		return new HashSet<String>(draggedComponents);
	}

	boolean hasDraggedComponents() {
		return !draggedComponents.isEmpty();
	}

	boolean isComponentDragged(String id) {
		return draggedComponents.contains(id);
	}

	void addDraggedComponent(String componentId) {
		// Drag and resize marks fire no listeners; callers read them through the has, is and get
		// methods.
		draggedComponents.add(componentId);
	}

	void clearDragging() {
		draggedComponents.clear();
	}

	boolean hasResizedComponents() {
		return !resizedComponents.isEmpty();
	}

	Set<String> getResizedComponents() {
		return new HashSet<String>(resizedComponents);
	}

	boolean isComponentResized(String id) {
		return resizedComponents.contains(id);
	}

	void addResizedComponent(String componentId) {
		resizedComponents.add(componentId);
	}

	void clearResizing() {
		resizedComponents.clear();
	}
}
