/*
 * Represents a palette component that the user carries over a board and then drops onto it.
 * establishCarryingMode must run first: it builds a ComponentInfo with a new id and a default
 * size, and caches an AWT preview. The paint method draws that preview and its guidelines at the
 * mouse position. placeCarriedComponent turns the carried component into a compound add action.
 * When the target board lies inside a split panel, it also adds an action that redistributes the
 * existing panels. Everything is recorded through the history keeper, which runs it.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.Pair;
import com.zalrizo.util.SelectedValue;
import com.zalrizo.view.util.designer.IComponentInfo;
import com.zalrizo.view.util.designer.IComponentModel;
import com.zalrizo.view.util.designer.PropertyRegistry;

import java.awt.Component;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;

/**
 * A container and renderer of a component pasted from the palette to the board.
 */
class CarriedComponent extends DisplayableCarriedObject<VBoard> {

	private IVPaletteComponent paletteComponent = null;

	private ComponentInfo componentInfo = null; // created in establishCarryingMode

	CarriedComponent(final IVPaletteComponent paletteComponent, IComponentIdGenerator idGenerator) {
		super(idGenerator);
        this.paletteComponent = paletteComponent;
    }

	public void establishCarryingMode(final VBoard vBoard) {
		// A new id is generated on each call, so establishing carrying mode again replaces the
		// ComponentInfo and its id.
		String id = componentIdGenerator_.generateId(paletteComponent);
		componentInfo = new ComponentInfo(paletteComponent, id);

		// The width comes from the component's own default, then from the registry default, then
		// from the board constant. A non-Double value would throw ClassCastException.
		Double defaultW = (Double) paletteComponent.getDefaultPropertyValue("Width");
		if (defaultW == null) {
			defaultW = (Double)PropertyRegistry.getDefaultPropertyValue("Width");
		}
		if (defaultW == null) {
			defaultW = VBoard.DEFAULT_COMPONENT_W_UNITS;
		}
		Double defaultH = (Double) paletteComponent.getDefaultPropertyValue("Height");
		if (defaultH == null) {
			defaultH = (Double)PropertyRegistry.getDefaultPropertyValue("Height");
		}
		if (defaultH == null) {
			defaultH = VBoard.DEFAULT_COMPONENT_H_UNITS;
		}
		componentInfo.setPropertyValue("Height", defaultH);
		componentInfo.setPropertyValue("Width", defaultW);
		// Both weights start at zero for a new component.
		componentInfo.setPropertyValue("WidthWeight", 0d);
		componentInfo.setPropertyValue("HeightWeight", 0d);

        Component awtComponent =
				ComponentFactory.getInstance().createAWTComponentInEditingMode(paletteComponent, componentInfo.getPropValues(), vBoard.getUnitSizePixels(), null);

		// setOpaque(false) makes the preview skip painting its background.
		if (awtComponent instanceof JComponent) {
			((JComponent) awtComponent).setOpaque(false);
		}

        setCarriedAwtComponentCache(awtComponent);
    }

	public void paintCarryingStateImpl(final VBoard vBoard, final Graphics g) {
		Double h = (Double) componentInfo.getPropertyValue("Height");
		Double w = (Double) componentInfo.getPropertyValue("Width");
		// The mouse position in units is turned into a left and top pair, returned as a
		// two-element array.
		Double[] pos = VBoard.getComponentPosition(componentInfo, vBoard.getMouseStateInfo().getMouseXUnits(),
				vBoard.getMouseStateInfo().getMouseYUnits());
		Double l = pos[0];
		Double t = pos[1];


		vBoard.paintAWTComponent(componentInfo.getId(), getCarriedAwtComponentCache(), l, t, w, h, g);
		vBoard.paintGuidelines(componentInfo, g, true);
	 }

	ComponentInfo getCarriedComponentInfo() {
		return componentInfo;
	}

	public String[] placeCarriedComponent(BoardController<VBoard> boardController) {
		ComponentInfo carriedComponent = getCarriedComponentInfo();
		// Single-entry maps keyed by the new id, in the per-component shape that BoardAction
		// takes.
		Map<String, IVPaletteComponent> componentMap = new HashMap<String, IVPaletteComponent>();
		componentMap.put(carriedComponent.getId(), carriedComponent.getComponent());

		Map<String, Object> props = new HashMap<String, Object>();
		// The properties are copied into a new map, so the later Left, Top or split-panel size
		// changes do not alter componentInfo.
		for (String propName: carriedComponent.getAllPropertyNames()) {
			props.put(propName, carriedComponent.getPropertyValue(propName));
		}
		Map<String, Map<String, Object>> propertiesMap = new HashMap<String, Map<String, Object>>();
		propertiesMap.put(carriedComponent.getId(), props);

		Double[] pos = VBoard.getComponentPosition(carriedComponent, boardController.getMouseStateInfo().getMouseXUnits(),
				boardController.getMouseStateInfo().getMouseYUnits());
		Double l = pos[0];
		Double t = pos[1];

		List<IBoardAction> boardActions = new ArrayList<IBoardAction>();
		List<IBoardAction> reverseBoardActions = new ArrayList<IBoardAction>();

		ComponentInfo containerCI = findParentComponentInfo(boardController);
		// A split panel is recognised when the parent board's component named like this board has
		// the palette name "Split Panel".
		boolean isSplitPanelDroppedAction = containerCI != null && "Split Panel".equals(containerCI.getComponent().getName());
		if (isSplitPanelDroppedAction) {
			Pair<? extends IBoardAction, ? extends IBoardAction> pair =
					createDistributionActions(containerCI, props, l, t);
			// The pair is null when the split panel has no panels yet. The carried component still
			// gets its split-panel size and position, but no redistribution action is added.
			if (pair != null) {
				boardActions.add(pair.getFirst());
				reverseBoardActions.add(pair.getSecond());
			}
		} else {
			// Outside a split panel, the component lands at the mouse position computed above.
			props.put("Left", l);
			props.put("Top", t);
		}

		// should be done after the previous action if any
		IBoardAction addComponentAction = new BoardAction(IBoardAction.ActionType.ComponentsAdded,
				componentMap, propertiesMap, boardController.getContainerComponentId());
		boardActions.add(addComponentAction);
		// Reverse actions are collected in the same order as the forward ones, one opposite for
		// each forward action.
		reverseBoardActions.add(addComponentAction.createOppositeAction(null));

		// doAction runs the forward compound immediately and stores both compounds for undo and
		// redo.
		boardController.getHistoryKeeper().doAction(new CompoundBoardAction(boardActions),
				new CompoundBoardAction(reverseBoardActions));

		return new String[] {carriedComponent.getId()};
	}

	/**
	 * The container is looked up in the parent board's model under this board's name; a board
	 * without a parent gives null.
	 */
	private static ComponentInfo findParentComponentInfo(BoardController<VBoard> boardController) {
		ComponentInfo containerCI;
		VBoard vBoard = boardController.getBoard();
		VBoard parentBoard = boardController.getParentBoard();
		String containedName = vBoard.getName();
		containerCI = parentBoard != null
				? parentBoard.getBoardModel().getComponent(containedName)
				: null;
		return containerCI;
	}

	/**
	 * Sets the carried component's split-panel size and slot by editing carriedComponentProps in
	 * place. If panels already exist, it also returns actions that move them and the actions that
	 * restore them.
	 */
	private static Pair<? extends IBoardAction, ? extends IBoardAction> createDistributionActions(
			final ComponentInfo containerCI,
			final Map<String, Object> carriedComponentProps,
			final double l, final double t) {

		Double w = (Double)containerCI.getPropertyValue("Width");
		Double h = (Double)containerCI.getPropertyValue("Height");
		String orientation = ((SelectedValue)containerCI.getPropertyValue("Orientation")).toString();
		IComponentModel containerModel = (IComponentModel)containerCI.getPropertyValue("Container Model");
		Set<String> containedComponentIds = containerModel.getAllComponentIds();
		// Counted before the drop, so numberOfPanels includes the new component.
		int oldNumberOfPanels = containedComponentIds.size(); // before dropping
		int numberOfPanels = oldNumberOfPanels + 1;

		boolean isHorizontal = "Horizontal".equals(orientation);
		int dropPos; // 0-based
		double newWidth;
		double newHeight;
		// Example: horizontal, width 300 and two existing panels give three panels of width 100. A
		// mouse left of 150 gives dropPos 1, so the new panel gets Left 100.
		if (isHorizontal) {
			newWidth = w / numberOfPanels;
			dropPos = (int) (l / newWidth);
			newHeight = h;
		} else {
			newWidth = w;
			newHeight = h / numberOfPanels;
			dropPos = (int) (t / newHeight);
		}
		carriedComponentProps.put("Width", newWidth);
		carriedComponentProps.put("Height", newHeight);
		carriedComponentProps.put("Left", newWidth * (isHorizontal ? dropPos : 0));
		carriedComponentProps.put("Top", newHeight * (isHorizontal ? 0 : dropPos));
        if (oldNumberOfPanels > 0) {
			final Map<String, IVPaletteComponent> componentMapAll = new HashMap<String, IVPaletteComponent>();
			final Map<String, Map<String, Object>> propertiesMapAll = new HashMap<String, Map<String, Object>>();
			final Map<String, Map<String, Object>> reversePropertiesMapAll = new HashMap<String, Map<String, Object>>();

			List<IComponentInfo> containedComponentsCIInTraversalOrder =
					new ArrayList<IComponentInfo>(oldNumberOfPanels);
			for (String containedComponentId : containedComponentIds) {
                containedComponentsCIInTraversalOrder.add(containerModel.getComponent(containedComponentId));
			}
			// Sorting by Left, or by Top when vertical, makes index i the panel's visual order,
			// matching the slots computed below.
			ComponentUtils.sort(containedComponentsCIInTraversalOrder, isHorizontal ? "Left" : "Top", ComponentUtils.Order.Ascending);

			for (int i = 0; i < oldNumberOfPanels; ++i) {
				int index = i;
				IComponentInfo oneContained = containedComponentsCIInTraversalOrder.get(index);
                String oneContainedId = oneContained.getId();

				Map<String, Object> reverseProps = new HashMap<String, Object>();
				Map<String, Object> allProps = new HashMap<String, Object>();

                componentMapAll.put(oneContainedId, oneContained.getComponent());

				Double oldLeft = (Double) oneContained.getPropertyValue("Left");
				Double oldTop = (Double) oneContained.getPropertyValue("Top");
				Double oldWidth = (Double) oneContained.getPropertyValue("Width");
				Double oldHeight = (Double) oneContained.getPropertyValue("Height");

				// The old geometry goes into the reverse action, so undo puts each panel back
				// exactly.
				reverseProps.put("Left", oldLeft);
				reverseProps.put("Top", oldTop);
				reverseProps.put("Width", oldWidth);
				reverseProps.put("Height", oldHeight);

				allProps.put("Width", newWidth);
				allProps.put("Height", newHeight);

				int distributionIndex = index;
				// Continuing the example, with dropPos 1, panel 0 keeps slot 0 and panel 1 moves
				// to slot 2, Left 200.
				if (distributionIndex >= dropPos) {
					distributionIndex += 1; // panels from the drop position on move one place further
				}
				double left = newWidth * (isHorizontal ? distributionIndex : 0);
				double top = newHeight * (isHorizontal ? 0 : distributionIndex);

				allProps.put("Left", left);
				allProps.put("Top", top);

				propertiesMapAll.put(oneContainedId, allProps);
				reversePropertiesMapAll.put(oneContainedId, reverseProps);
			}
			// Both actions target the same components and container and differ only in their
			// property values.
			final BoardAction distributionAction = new BoardAction(IBoardAction.ActionType.PropertiesChanged,
					componentMapAll, propertiesMapAll, containerCI.getId());

			final BoardAction reverseDistributionAction = new BoardAction(IBoardAction.ActionType.PropertiesChanged,
					componentMapAll, reversePropertiesMapAll, containerCI.getId());

			return new Pair<IBoardAction, IBoardAction>(distributionAction, reverseDistributionAction);
		}
		return null;
	}
}
