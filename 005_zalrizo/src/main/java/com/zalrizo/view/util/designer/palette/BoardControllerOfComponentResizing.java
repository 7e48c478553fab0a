/*
 * Drives mouse resizing of components on a board, treating all affected components as one group.
 * tryResizingPossibility hit-tests the pointer against component edges to choose a direction and
 * cursor. makeResizing aligns the selection, and startResizing snapshots the original bounds.
 * processComponentResizing previews the result on the view. stopResizing records a do/undo pair in
 * the history keeper and resets everything. The group's bounding box is moved by the pointer
 * delta, and each component is scaled proportionally inside the new box.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.util.designer.Delta;

import java.awt.Cursor;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class BoardControllerOfComponentResizing {

    private VBoard view;
    private BoardModel model;
    private String containerComponentId;
    private BoardHistoryKeeper historyKeeper;
    private Map<String, IVPaletteComponent> paletteComponents;
    /**
     * Ids affected by the current gesture, with the hit component first. The list can hold the
     * same id twice when the hit component is also selected; consumers write into maps keyed by
     * id, so a repeat collapses.
     */
    private List<String> resizedComponentIds = new ArrayList<String>();
    /**
     * Null when the pointer is on no edge. Decides which edges applyResizeDelta moves.
     */
    private BoardController.Direction direction;
    /**
     * Added to the snapshot bounds on every computation, so it is treated as the total pointer
     * displacement since startResizing. It is reset in clearResizing.
     */
    private Delta delta;
    private String resizedComponentId;
    /**
     * Left, Top, Width and Height per id, captured in startResizing. Every computation starts from
     * these values, and they become the undo state.
     */
    private Map<String, Map<String, Object>> originalProperties = new HashMap<String, Map<String, Object>>();

    BoardControllerOfComponentResizing(String dataContainerComponentId, VBoard view, BoardModel model,
            BoardHistoryKeeper historyKeeper, Map<String, IVPaletteComponent> paletteComponents, Delta delta) {
        this.containerComponentId = dataContainerComponentId;
        this.view = view;
        this.model = model;
        this.historyKeeper = historyKeeper;
        this.paletteComponents = paletteComponents;
        this.delta = delta;
    }

    String getContainerComponentId() {
        return containerComponentId;
    }

    void addSelectedComponentsToCurrentlyResized() {
        resizedComponentIds.clear();
        // The current selection replaces whatever the list held.
        resizedComponentIds.addAll(model.getSelectedComponents());
    }

    boolean hasResizedComponents() {
        return !resizedComponentIds.isEmpty();
    }

    /**
     * Components are checked in model order, and the first one whose edge is under the pointer
     * wins. Example: Left 10, Top 20, Width 100, Height 50, with the pointer at (10.5, 20.8), lies
     * within 1 of both left and top, giving TopLeft. The pointer at (60, 70.5) lies within 1 of
     * the bottom, 70, and between x 10 and 110, giving Bottom.
     */
    void tryResizingPossibility(double mouseX, double mouseY) {
        // The state left over from the previous hit test is cleared before scanning.
        resizedComponentIds.clear();
        direction = null;
        for (String id : model.getAllComponentIds()) {
            ComponentInfo component = model.getComponent(id);
            // Bounds must be stored as Double values, or these casts fail.
            double x = (Double) component.getPropertyValue("Left");
            double y = (Double) component.getPropertyValue("Top");
            double right = x + (Double) component.getPropertyValue("Width");
            double bottom = y + (Double) component.getPropertyValue("Height");
            boolean left = false;
            boolean rightBorder = false;
            boolean toBorder = false;
            boolean bottomBorder = false;
            if (isWithinTolerance(mouseX, x)) {
                left = true;
            }
            if (isWithinTolerance(mouseX, right)) {
                rightBorder = true;
            }
            if (isWithinTolerance(mouseY, y)) {
                toBorder = true;
            }
            if (isWithinTolerance(mouseY, bottom)) {
                bottomBorder = true;
            }
            // Corners are tested before plain edges, so a pointer near two borders picks the
            // corner.
            if (toBorder && left) {
                direction = BoardController.Direction.TopLeft;
            } else {
                if (toBorder && rightBorder) {
                    direction = BoardController.Direction.TopRight;
                } else {
                    if (bottomBorder && left) {
                        direction = BoardController.Direction.BottomLeft;
                    } else {
                        if (bottomBorder && rightBorder) {
                            direction = BoardController.Direction.BottomRight;
                        } else {
                            // A plain edge also requires the pointer to lie between that edge's
                            // ends, so the extension of the line outside the component does not
                            // match.
                            if (toBorder && mouseX >= x && mouseX <= right) {
                                direction = BoardController.Direction.Top;
                            } else {
                                if (bottomBorder && mouseX >= x && mouseX <= right) {
                                    direction = BoardController.Direction.Bottom;
                                } else {
                                    if (left && mouseY >= y && mouseY <= bottom) {
                                        direction = BoardController.Direction.Left;
                                    } else {
                                        if (rightBorder && mouseY >= y && mouseY <= bottom) {
                                            direction = BoardController.Direction.Right;
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            if (direction != null) {
                resizedComponentId = component.getId();
                resizedComponentIds.add(resizedComponentId);
                Set<String> selectedComponents = model.getSelectedComponents();
                // The current selection joins the hit component, so the whole selection resizes
                // together.
                if (!selectedComponents.isEmpty()) {
                    resizedComponentIds.addAll(selectedComponents);
                }
                updateCursor();
                // The cursor is updated before returning, and later components are not examined.
                return;
            }
        }
        // With no hit, direction is still null, so the cursor resets to the default. The last hit
        // id is dropped from the list and forgotten.
        updateCursor();
        resizedComponentIds.remove(resizedComponentId);
        resizedComponentId = null;
    }

    /**
     * Returns true exactly when a direction is set. If any resized id is not selected, the
     * selection collapses to the first such id, and only that component is resized. Because the
     * hit component comes first in the list, grabbing an unselected component's edge resizes it
     * alone.
     */
    boolean makeResizing() {
        if (direction != null) {
            boolean notAllResizedComponentsSelected = false;
            for (String id : resizedComponentIds) {
                if (!model.isComponentSelected(id)) {
                    notAllResizedComponentsSelected = true;
                    resizedComponentIds.clear();
                    resizedComponentIds.add(id);
                    model.clearResizing();
                    model.clearSelection();
                    model.addSelectedComponent(id);
                    model.addResizedComponent(id);
                    break;
                }
            }
            if (notAllResizedComponentsSelected) {
                return true;
            }
            // Every resized id is selected, so the selection is rebuilt from the list and each id
            // is also marked as resized.
            model.clearSelection();
            for (String id : resizedComponentIds) {
                model.addSelectedComponent(id);
                model.addResizedComponent(id);
            }
        }
        return direction != null;
    }

    void setResizingDirection(BoardController.Direction direction) {
        this.direction = direction;
    }

    /**
     * Resets the model's resizing marks, the snapshot, the direction, the id list and the delta,
     * so the next gesture starts fresh.
     */
    void clearResizing() {
        model.clearResizing();
        originalProperties.clear();
        direction = null;
        resizedComponentIds.clear();
        delta.reset();
    }

    /**
     * Must run before processComponentResizing or stopResizing, because both read a snapshot entry
     * for every id in resizedComponentIds.
     */
    void startResizing() {
        for (String id : resizedComponentIds) {
            Map<String, Object> componentProperties = new HashMap<String, Object>(4);
            componentProperties.put("Left", model.getComponent(id).getPropertyValue("Left"));
            componentProperties.put("Top", model.getComponent(id).getPropertyValue("Top"));
            componentProperties.put("Height", model.getComponent(id).getPropertyValue("Height"));
            componentProperties.put("Width", model.getComponent(id).getPropertyValue("Width"));
            originalProperties.put(id, componentProperties);
        }
    }

    /**
     * Maps each component from the original group box to the resized box. Example: a box with Left
     * 10 and Width 100 is dragged Right with delta x 50, so the resized Width is 150. A component
     * with Left 60 and Width 50 becomes Left 10 + 150·50/100 = 85 and Width 150·50/100 = 75, and
     * its right edge stays on the box's right edge at 160.
     */
    private void computeResizedComponents(Map<String, Map<String, Object>> changedProperties) {
        Map<String, Object> boundsOfComponents = computeBounds();
        Map<String, Object> boundsOfResizedEntity = new HashMap<String, Object>();
        applyResizeDelta(boundsOfComponents, boundsOfResizedEntity);
        // origins of bounds
        Double entryLeftCorner = (Double) boundsOfComponents.get("Left");
        Double entryTopCorner = (Double) boundsOfComponents.get("Top");
        Double entryWidth = (Double) boundsOfComponents.get("Width");
        Double entryHeight = (Double) boundsOfComponents.get("Height");
        // resized bounds
        Double resizedLeft = (Double) boundsOfResizedEntity.get("Left");
        // applyResizeDelta fills only the keys its direction changes. Missing keys keep the
        // original box values, and with no direction all four do.
        if (resizedLeft == null) {
            resizedLeft = entryLeftCorner;
        }
        Double resizedTop = (Double) boundsOfResizedEntity.get("Top");
        if (resizedTop == null) {
            resizedTop = entryTopCorner;
        }
        Double resizedWidth = (Double) boundsOfResizedEntity.get("Width");
        if (resizedWidth == null) {
            resizedWidth = entryWidth;
        }
        Double resizedHeight = (Double) boundsOfResizedEntity.get("Height");
        if (resizedHeight == null) {
            resizedHeight = entryHeight;
        }
        for (String id : resizedComponentIds) {
            Map<String, Object> oldProps = originalProperties.get(id);
            Double oldLeft = (Double) oldProps.get("Left");
            Double oldTop = (Double) oldProps.get("Top");
            Double oldWidth = (Double) oldProps.get("Width");
            Double oldHeight = (Double) oldProps.get("Height");
            // When the box origin is negative, the component keeps its old position on that axis
            // instead of being scaled.
            Double newLeft = entryLeftCorner >= 0 ? resizedLeft + (resizedWidth * (oldLeft - entryLeftCorner) / entryWidth)
                    : oldLeft;
            Double newTop = entryTopCorner >= 0 ? resizedTop + (resizedHeight * (oldTop - entryTopCorner) / entryHeight)
                    : oldTop;
            // A zero-sized box gives size 0 instead of dividing by zero.
            Double newWidth = entryWidth > 0 ? resizedWidth * oldWidth / entryWidth : 0.0;
            Double newHeight = entryHeight > 0 ? resizedHeight * oldHeight / entryHeight : 0.0;
            // Positions strictly inside the box are rounded up, and sizes smaller than the box are
            // rounded down. For example, Left 85.4 becomes 86 and Width 74.6 becomes 74.
            // Components on the box's left or top edge, and those as large as the box, keep exact
            // values.
            if (newLeft > resizedLeft) {
                newLeft = UtilityFunctions.roundToPrecision(newLeft, 0, RoundingMode.CEILING);
            }
            if (newTop > resizedTop) {
                newTop = UtilityFunctions.roundToPrecision(newTop, 0, RoundingMode.CEILING);
            }
            if (newWidth < resizedWidth) {
                newWidth = UtilityFunctions.roundToPrecision(newWidth, 0, RoundingMode.FLOOR);
            }
            if (newHeight < resizedHeight) {
                newHeight = UtilityFunctions.roundToPrecision(newHeight, 0, RoundingMode.FLOOR);
            }
            Map<String, Object> props = new HashMap<String, Object>();
            props.put("Left", newLeft);
            props.put("Top", newTop);
            props.put("Width", newWidth);
            props.put("Height", newHeight);
            changedProperties.put(id, props);
        }
    }

    void stopResizing() {
        // An undo step is recorded only when the pointer moved and components are affected. The
        // undo action is built from the snapshot, and createOppositeAction needs the same id set,
        // so the list must not change between startResizing and this call.
        if (!delta.isEmpty() && !resizedComponentIds.isEmpty()) {
            Map<String, Map<String, Object>> idToProperties = new HashMap<String, Map<String, Object>>();
            Map<String, IVPaletteComponent> components = new HashMap<String, IVPaletteComponent>();
            for (String id : resizedComponentIds) {
                // The action carries only the resized components, taken from the model.
                components.put(id, model.getComponent(id).getComponent());
            }
            computeResizedComponents(idToProperties);
            IBoardAction action = new BoardAction(IBoardAction.ActionType.PropertiesChanged, components,
                    idToProperties, getContainerComponentId());
            IBoardAction undoAction = action.createOppositeAction(originalProperties);
            historyKeeper.doAction(action, undoAction);
        }
        // Runs even when nothing was recorded, ending the gesture.
        clearResizing();
    }

    /**
     * Live preview sent straight to the view without touching history, using every palette
     * component. Each call recomputes from the snapshot, so repeated calls during a drag do not
     * accumulate.
     */
    void processComponentResizing() {
        Map<String, Map<String, Object>> idToProperties = new HashMap<String, Map<String, Object>>();
        computeResizedComponents(idToProperties);
        BoardAction resizeAction = new BoardAction(IBoardAction.ActionType.PropertiesChanged, paletteComponents,
                idToProperties, getContainerComponentId());
        view.executeAction(resizeAction);
    }

    /**
     * Inclusive tolerance of 1 unit: 3.0 against 4.0 matches, while 3.0 against 4.1 does not.
     */
    private static boolean isWithinTolerance(double a, double b) {
        return Math.abs(b - a) <= 1.0;
    }

    /**
     * Group box from the snapshot: the smallest Left and Top, with Width and Height measured from
     * them to the furthest right and bottom. Example: A (10, 10, 40 wide, 20 high) and B (30, 25,
     * 50 wide, 10 high) give Left 10, Top 10, Width max(50−10, 80−10) = 70 and Height max(30−10,
     * 35−10) = 25.
     */
    private Map<String, Object> computeBounds() {
        Double minLeft = Double.POSITIVE_INFINITY;
        Double minTop = Double.POSITIVE_INFINITY;
        Double maxRight = (double) 0;
        Double maxBottom = (double) 0;
        for (String id : originalProperties.keySet()) {
            Map<String, Object> componentProperties = originalProperties.get(id);
            Double left = (Double) componentProperties.get("Left");
            Double top = (Double) componentProperties.get("Top");
            minLeft = Math.min(minLeft, left);
            minTop = Math.min(minTop, top);
        }
        // A second pass is needed because spans are measured from the minimums found in the first
        // pass. Starting at 0 keeps the spans from going negative.
        for (String id : originalProperties.keySet()) {
            Map<String, Object> componentProperties = originalProperties.get(id);
            Double left = (Double) componentProperties.get("Left");
            Double top = (Double) componentProperties.get("Top");
            Double width = (Double) componentProperties.get("Width");
            Double height = (Double) componentProperties.get("Height");
            Double right = left + width;
            Double bottom = top + height;
            maxRight = Math.max(maxRight, right - minLeft);
            maxBottom = Math.max(maxBottom, bottom - minTop);
        }
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("Left", minLeft);
        result.put("Top", minTop);
        result.put("Width", maxRight);
        result.put("Height", maxBottom);
        return result;
    }

    /**
     * Writes the moved group box into changedBoundsMap for the current direction. Right and bottom
     * edges grow the size by the delta. Left and top edges move the origin by the delta and change
     * the size by the same amount in reverse. Both cases are clamped to the board and to a minimum
     * size of 1. Example: a Left drag on Left 10, Width 100 with delta x −15 moves the edge to −5.
     * That is clamped to 0, giving Left 0 and Width 110.
     */
    private void applyResizeDelta(Map<String, Object> originBoundsMap, Map<String, Object> changedBoundsMap) {
        Double left = (Double) originBoundsMap.get("Left");
        Double top = (Double) originBoundsMap.get("Top");
        Double height = (Double) originBoundsMap.get("Height");
        Double width = (Double) originBoundsMap.get("Width");
        double resizedWidth = width;
        double resizedHeight = height;
        double movedWidth = resizedWidth + delta.getX();
        double movedHeight = resizedHeight + delta.getY();
        // The far edge may not pass the board's width or height in units.
        if (left + movedWidth > view.getWidthUnits()) {
            movedWidth = view.getWidthUnits() - left;
        }
        if (top + movedHeight > view.getHeightUnits()) {
            movedHeight = view.getHeightUnits() - top;
        }
        if (movedWidth < 1.0) {
            movedWidth = 1.0;
        }
        if (movedHeight < 1.0) {
            movedHeight = 1.0;
        }
        boolean nearToRightOrBottom = false;
        // Right, Bottom and BottomRight set only Width and Height.
        if (direction == BoardController.Direction.Right) {
            resizedWidth = movedWidth;
            nearToRightOrBottom = true;
        } else {
            if (direction == BoardController.Direction.Bottom) {
                resizedHeight = movedHeight;
                nearToRightOrBottom = true;
            } else {
                if (direction == BoardController.Direction.BottomRight) {
                    resizedWidth = movedWidth;
                    resizedHeight = movedHeight;
                    nearToRightOrBottom = true;
                }
            }
        }
        if (nearToRightOrBottom) {
            changedBoundsMap.put("Height", resizedHeight);
            changedBoundsMap.put("Width", resizedWidth);
        }
        double resizedLeft = left;
        double resizedTop = top;
        double leftTopResizedWidth = width;
        double leftTopResizedHeight = height;
        double movedLeft = resizedLeft + delta.getX();
        double movedTop = resizedTop + delta.getY();
        // For TopRight the horizontal delta moves the right edge, and for BottomLeft the vertical
        // delta moves the bottom edge. The near-edge clamps therefore skip that axis for those
        // directions.
        if (movedLeft < 0 && direction != BoardController.Direction.TopRight) {
            movedLeft = 0;
        }
        if (movedTop < 0 && direction != BoardController.Direction.BottomLeft) {
            movedTop = 0;
        }
        // At least 1 unit of size remains. With Left 10 and Width 100, a drag right by 200 stops
        // the edge at 109, leaving Width 1.
        if (direction != BoardController.Direction.TopRight && (movedLeft > resizedLeft + leftTopResizedWidth - 1.0)) {
            movedLeft = resizedLeft + leftTopResizedWidth - 1.0;
        }
        if (direction != BoardController.Direction.BottomLeft && (movedTop > resizedTop + leftTopResizedHeight - 1.0)) {
            movedTop = resizedTop + leftTopResizedHeight - 1.0;
        }
        boolean nearToLeftOrTopOrIdent = false;
        if (direction == BoardController.Direction.Left) {
            leftTopResizedWidth += resizedLeft - movedLeft;
            resizedLeft = movedLeft;
            nearToLeftOrTopOrIdent = true;
        } else {
            if (direction == BoardController.Direction.Top) {
                leftTopResizedHeight += resizedTop - movedTop;
                resizedTop = movedTop;
                nearToLeftOrTopOrIdent = true;
            } else {
                if (direction == BoardController.Direction.TopLeft) {
                    leftTopResizedWidth += resizedLeft - movedLeft;
                    resizedLeft = movedLeft;
                    leftTopResizedHeight += (resizedTop - movedTop);
                    resizedTop = movedTop;
                    nearToLeftOrTopOrIdent = true;
                } else {
                    if (direction == BoardController.Direction.BottomLeft) {
                        leftTopResizedWidth += resizedLeft - movedLeft;
                        resizedLeft = movedLeft;
                        // For BottomLeft, Top is kept, and height becomes the original height plus
                        // delta y.
                        leftTopResizedHeight -= resizedTop - movedTop;
                        nearToLeftOrTopOrIdent = true;
                    } else {
                        if (direction == BoardController.Direction.TopRight) {
                            // For TopRight, Left is kept, and width becomes the original width
                            // plus delta x.
                            leftTopResizedWidth -= resizedLeft - movedLeft;
                            leftTopResizedHeight += resizedTop - movedTop;
                            resizedTop = movedTop;
                            nearToLeftOrTopOrIdent = true;
                        }
                    }
                }
            }
        }
        // All four keys are written here, overriding any set above. The far edge TopRight or
        // BottomLeft moves is clamped to the board first, then both sizes are held to at least 1.
        if (nearToLeftOrTopOrIdent) {
            if (direction == BoardController.Direction.TopRight) {
                if (resizedLeft + leftTopResizedWidth > view.getWidthUnits()) {
                    leftTopResizedWidth = view.getWidthUnits() - resizedLeft;
                }
            } else {
                if (direction == BoardController.Direction.BottomLeft) {
                    if (resizedTop + leftTopResizedHeight > view.getHeightUnits()) {
                        leftTopResizedHeight = view.getHeightUnits() - resizedTop;
                    }
                }
            }
            if (leftTopResizedWidth < 1.0) {
                leftTopResizedWidth = 1.0;
            }
            if (leftTopResizedHeight < 1.0) {
                leftTopResizedHeight = 1.0;
            }
            changedBoundsMap.put("Left", resizedLeft);
            changedBoundsMap.put("Top", resizedTop);
            changedBoundsMap.put("Height", leftTopResizedHeight);
            changedBoundsMap.put("Width", leftTopResizedWidth);
        }
    }

    /**
     * Shows the resize cursor matching the direction, or the default cursor when no edge is under
     * the pointer.
     */
    private void updateCursor() {
        if (direction != null) {
            switch (direction) {
            case Left:
                view.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
                break;
            case Right:
                view.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                break;
            case Top:
                view.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
                break;
            case Bottom:
                view.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
                break;
            case TopLeft:
                view.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
                break;
            case BottomLeft:
                view.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
                break;
            case TopRight:
                view.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
                break;
            case BottomRight:
                view.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
                break;
            default:
                break;
            }
        } else {
            view.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }
}
