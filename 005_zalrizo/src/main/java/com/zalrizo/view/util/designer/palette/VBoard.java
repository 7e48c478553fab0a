/*
 * Renders a visual designer board as a Swing panel. It draws a dotted unit grid, the placed
 * palette components, their selection outlines and guidelines, and the overlay for carrying or
 * drag-selecting. Positions and sizes are held in units, and pixels are units times
 * unitSizePixels, shifted by the border width. Board actions update BoardModel, drop entries from
 * ComponentCache, mark the RepaintProcessor and notify the listeners. paint draws nothing of its
 * own until calculateSizeInUnits has seen a non-zero panel size. Components are built once per id,
 * packed once and rendered into cached images that later paints reuse.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.DecimalFormat;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VSingleExpandablePanel;
import com.zalrizo.view.util.designer.ComponentPacker;
import com.zalrizo.view.util.designer.FontUtil;
import com.zalrizo.view.util.designer.palette.components.VOptionalContainerPaletteComponent;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.text.Format;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class VBoard extends JPanel implements IBoardActionExecutor {

    private static final long serialVersionUID = 1150578478035166757L;

    public static final Double DEFAULT_COMPONENT_W_UNITS = 8.0d;

    public static final Double DEFAULT_COMPONENT_H_UNITS = 2.0d;

    /**
     * Unit size used when FontUtil says not to tie the unit size to the font size.
     */
    public static final Dimension DEFAULT_UNIT_SIZE_IN_PIXELS = new Dimension(4, 4);

    /**
     * Margin in units between the panel edge and the usable area; component Left/Top values are
     * measured from inside this margin.
     */
    private static final int DEFAULT_BORDER_WIDTH_IN_UNITS = 2; // in units

    /**
     * Used for grid dots, the board border, outlines of unselected components, guideline lines and
     * the drag-selection rectangle.
     */
    private static final Color defaultColor = VColorUtilities.createDerivedColor(
            "DesignerBoard.defaultColor", Color.lightGray);

    /**
     * Used for outlines of selected components and for every grid dot whose column and row indices
     * are both even.
     */
    private static final Color selectedColor = VColorUtilities.createDerivedColor(
            "DesignerBoard.selectedColor", Color.gray);

    private BoardModel boardModel;

    /**
     * Pixel size of one unit, fixed in the constructor; every units-to-pixels conversion in this
     * class multiplies by it.
     */
    private Dimension unitSizePixels;

    /**
     * Whole panel size in units including the border on both sides, set by calculateSizeInUnits.
     * The public getters subtract the border, but the painting code uses these raw fields.
     */
    private int widthUnits, heightUnits;

    /**
     * Stays false until calculateSizeInUnits sees a non-zero width and height; until then paint
     * stops right after super.paint.
     */
    private boolean isSized = false;

    private int borderWidthInUnits = DEFAULT_BORDER_WIDTH_IN_UNITS;

    /**
     * Read by paintGuidelines with useCurrentLocation, by the drag rectangle and by
     * paintCarryingOrDragState, which dereferences it whenever the board is not carrying;
     * setMouseData must be called before such a paint.
     */
    private MouseStateInfo mouseStateInfo;

    private BoardStateInfo boardStateInfo;

    private ActionListener boardStateChangedListener;

    private ActionListener componentPropsChangedListener;

    private boolean active = true; // Controls whether the board paints its dotted grid

    /**
     * When set, its values for a component's declared property names are written into that
     * component's property map on each paint.
     */
    private IComponentPropertiesProvider overlayingPropertiesProvider;

    private ComponentCache componentCache;

    private RepaintProcessor boardRepaintProcessor;

    private IPainter customPainter;

    /**
     * Static, so the unit-size log line is written once for all boards rather than once per board.
     */
    private static boolean unitSizeLogged = false;

    /**
     * Builds the state, model, cache and repaint processor, then picks the unit size from the font
     * or the default before the first paint can use it.
     */
    public VBoard(String boardName) {
        this.setName(boardName);
        this.boardStateInfo = new BoardStateInfo(boardName);
        this.boardModel = new BoardModel();
        this.componentCache = new ComponentCache();
        this.boardRepaintProcessor = new RepaintProcessor(this);
        this.unitSizePixels = FontUtil.shouldTieUnitSizeToFontSize() ? FontUtil.calculateUnitSizeInPixels(this)
                : DEFAULT_UNIT_SIZE_IN_PIXELS;
        if (!VBoard.unitSizeLogged) {
            GlobalSystem.getLogFacility().info().write(
                    "Visual GUI designer board resolved unit size to " + this.unitSizePixels + " (current board font is "
                            + this.getFont() + "; metrics: " + this.getFontMetrics(this.getFont()) + ")");
            VBoard.unitSizeLogged = true;
        }
    }

    public int getBorderWidthInUnits() {
        return borderWidthInUnits;
    }

    /**
     * Border converted to pixels; with a 2-unit border and 4-pixel units this is 8, the offset
     * added to every painted component position.
     */
    public int getBorderWidthInPixels() {
        return borderWidthInUnits * getUnitSizePixels().width;
    }

    /**
     * Painting order sets the stacking: grid, border, unselected components with 1-pixel outlines,
     * guidelines of selected components, the carry or drag overlay, then selected components with
     * 2-pixel outlines so they sit on top, and the custom painter last.
     */
    @Override
    public void paint(Graphics g) {
        super.paint(g);
        if (!isSized)
            return;
        g.setColor(defaultColor);
        if (active) {
            paintGridBackground(g); // Paints a dotted grid based on currently
            // set board unit size (discovered during
            // "calculateSizeInUnits"
            // call)
        }

        // The color is set again because paintGridBackground leaves the last dot's color behind,
        // which can be selectedColor.
        g.setColor(defaultColor);
        paintBoardBorder(g); // Paints board's rectangle

        // First, paint non-selected components
        for (ComponentInfo component : boardModel.getAllComponents()) {
            if (!boardModel.isComponentSelected(component.getId())) {
                paintComponentTree(component, g, 0.0f, 0.0f);
                paintSelectionOutline(component, g, defaultColor, 1);
            }
        }

        // Paint guidelines of all selected components
        if (boardModel.getSelectedComponents().size() > 0) {
            for (String selectedCompId : boardModel.getSelectedComponents()) {
                paintGuidelines(boardModel.getComponent(selectedCompId), g, false);
            }
        }

        // Paint state corresponding to mouse press or component carry mode
        paintCarryingOrDragState(g);

        // Paint selected components
        for (ComponentInfo component : boardModel.getAllComponents()) {
            if (boardModel.isComponentSelected(component.getId())) {
                paintComponentTree(component, g, 0.0f, 0.0f);
                paintSelectionOutline(component, g, selectedColor, 2);
            }
        }
        if (customPainter != null) {
            customPainter.paint(g);
        }
    }

    /**
     * The carried object sets itself up on the board before it is stored and the state changes;
     * entering carrying mode from selection mode fires the listener with no component ids.
     */
    public void setCarryingMode(IBoardCarriedObject carriedObject) {
        carriedObject.establishCarryingMode(this);
        boardStateInfo.setCarriedObject(carriedObject);
        applyNewStateAndFireIfNeeded(BoardState.CarryingComponentToPlace, null);
    }

    /**
     * Leaves carrying mode and switches the board to component selection, firing an event for the given components.
     */
    public void setSelectionMode(String[] componentsAdded) {
        boardStateInfo.setCarriedObject(null);
        applyNewStateAndFireIfNeeded(BoardState.ReadyToSelectComponent, componentsAdded);
    }

    /**
     * The event fires if ids were given or the state really changes. The current state is read
     * before setBoardState, so this order must stay. Example: already ReadyToSelectComponent with
     * null ids fires nothing; coming from CarryingComponentToPlace with null ids fires, and the
     * listener is handed null instead of an event.
     */
    protected final void applyNewStateAndFireIfNeeded(BoardState newState, String[] componentsAdded) {
        boolean fireComponentAddedAction = (componentsAdded != null && componentsAdded.length > 0)
                || getBoardState() != newState;
        setBoardState(newState);
        getBoardRepaintProcessor().setNeedsRepaint();
        if (fireComponentAddedAction) {
            fireComponentsAddedEvent(componentsAdded);
        }
    }

    protected final void setBoardState(BoardState boardState) {
        boardStateInfo.setBoardState(boardState);
    }

    public IBoardCarriedObject getCarriedObject() {
        return boardStateInfo.getCarriedObject();
    }

    /**
     * Usable width inside the border; a 403-pixel panel with 4-pixel units gives 100 units, minus
     * 2×2 border units, so 96.
     */
    public int getWidthUnits() {
        return this.widthUnits - getBorderWidthInUnits() * 2;
    }

    public int getHeightUnits() {
        return this.heightUnits - getBorderWidthInUnits() * 2;
    }

    public Dimension getUnitSizePixels() {
        return unitSizePixels;
    }

    public void setMouseData(MouseStateInfo accessor) {
        this.mouseStateInfo = accessor;
    }

    public BoardModel getBoardModel() {
        return boardModel;
    }

    public BoardState getBoardState() {
        return boardStateInfo.getBoardState();
    }

    public void uninitializeModelListener() {
        getBoardModel().getComponentModel().uninitialize();
    }

    public void clearComponentIds() {
        getBoardModel().getComponentModel().clearComponentIds();
    }

    public void setBoardStateChangedListener(ActionListener listener) {
        this.boardStateChangedListener = listener;
    }

    public void setComponentPropsChangeListener(ActionListener listener) {
        this.componentPropsChangedListener = listener;
    }

    /**
     * Applies a board action (components added, removed or properties changed) to this board.
     */
    @Override
    public void executeAction(IBoardAction action) {
        if (action.getActionType() == IBoardAction.ActionType.ComponentsAdded) {
            handleComponentsAdded(action);
        } else if (action.getActionType() == IBoardAction.ActionType.ComponentsRemoved) {
            handleComponentsRemoved(action);
        } else if (action.getActionType() == IBoardAction.ActionType.PropertiesChanged) {
            handlePropertiesChanged(action);
        } else {
            throw new IllegalStateException("Unknown action type");
        }
    }

    /*
     * Rounds the given location to whole units, shifting y up by the component's height.
     */
    public static Double[] getComponentPosition(ComponentInfo componentInfo, double xPixels, double yPixels) {

        Double height = (Double) componentInfo.getPropertyValue("Height");
        return new Double[] { UtilityFunctions.roundToNearest(xPixels, 1.0d),
                UtilityFunctions.roundToNearest(yPixels - height, 1.0d) };
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    /**
     * The int division happens before widening to double, so the fraction is lost: 7 pixels with
     * 4-pixel units gives 1.0, not 1.75.
     */
    public double xPixelsToUnits(int xPixels) {
        return (xPixels / unitSizePixels.width);
    }

    public double yPixelsToUnits(int yPixels) {
        return (yPixels / unitSizePixels.height);
    }

    /**
     * Finds components lying at the x,y specified board location
     */
    public List<String> getComponentsAt(double x, double y) {
        List<String> foundComponentIds = new ArrayList<String>();
        for (String componentId : boardModel.getAllComponentIds()) {
            if (BoardController.isPointInsideComponent(x, y, boardModel.getComponent(componentId)))
                foundComponentIds.add(componentId);
        }
        return foundComponentIds;
    }

    /*
     * Package-private methods below. These methods modify the board, its custom painting and its component paint cache.
     */

    void clearRepaintCache() {
        this.componentCache.clear();
    }

    void setCustomPainter(IPainter customPainter) {
        this.customPainter = customPainter;
    }

    RepaintProcessor getBoardRepaintProcessor() {
        return boardRepaintProcessor;
    }

    MouseStateInfo getMouseStateInfo() {
        return this.mouseStateInfo;
    }

    void setOverlayingPropertiesProvider(IComponentPropertiesProvider overlayingPropertiesProvider) {
        this.overlayingPropertiesProvider = overlayingPropertiesProvider;
    }

    /**
     * Wraps each component's properties in an OrderedMap and adds it to the model. Then
     * setSelectionMode switches to selection and, when any ids were given, fires the
     * ComponentsAdded event. The ids array must not be null, since it is iterated directly.
     */
    private void handleComponentsAdded(IBoardAction action) {
        String[] componentIds = action.getComponentIds();
        for (String componentId : componentIds) {
            ComponentInfo componentInfo = new ComponentInfo(action.getComponent(componentId), componentId,
                    new OrderedMap(action.getComponentProperties(componentId)));
            boardModel.addComponent(componentId, componentInfo);
        }
        getBoardRepaintProcessor().setNeedsRepaint();
        setSelectionMode(componentIds);
    }

    /**
     * Drops the component object, its packed flag and its rendered image, so the next paint builds
     * it from scratch.
     */
    void removeComponentFromPaintCache(String componentId) {
        componentCache.remove(componentId);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void handlePropertiesChanged(IBoardAction action) {
        String[] componentIds = action.getComponentIds();
        for (String componentId : componentIds) {
            Map changedProps = action.getComponentProperties(componentId);

            // Correct 0-sized components before applying the properties.
            ComponentCreator.ensureSizeNotZero(changedProps);

            ComponentInfo componentInfo = boardModel.getComponent(componentId);
            for (Object key : changedProps.keySet()) {
                String propertyName = (String) key;
                Object changedValue = changedProps.get(propertyName);
                componentInfo.setPropertyValue(propertyName, changedValue);
                if ("Width".equals(propertyName) || "Height".equals(propertyName)) {
                    componentCache.removeComponentAndImageFromCache(componentId);// Force this component to be repacked
                    // and re-painted when height or width
                    // change
                }
            }
        }
        if (componentPropsChangedListener != null) {
            Map modifiedProps = new HashMap();
            for (String componentId : componentIds) {
                modifiedProps.put(componentId, action.getComponentProperties(componentId).keySet());
            }
            componentPropsChangedListener
                    .actionPerformed(new ParametrizedBoardActionEvent(this, -1, null,
                            new BoardController.ComponentPropsChangedEventData(modifiedProps),
                            ParametrizedBoardActionEvent.EventType.PropertiesChanged));
        }
        getBoardRepaintProcessor().setNeedsRepaint();
    }

    /**
     * The listener is told before anything leaves the model, so it can still look up the removed
     * components. Unlike fireComponentsAddedEvent there is no null check, so
     * boardStateChangedListener must be set before any removal action.
     */
    private void handleComponentsRemoved(IBoardAction action) {
        String[] componentIds = action.getComponentIds();
        boardStateChangedListener.actionPerformed(componentIds != null ? new ParametrizedBoardActionEvent(this, -1,
                null, new BoardController.ComponentsRemovedEventData(componentIds),
                ParametrizedBoardActionEvent.EventType.ComponentsRemoved) : null);
        // A null or empty id array leaves the model and cache untouched, but a repaint is still
        // requested.
        if (componentIds != null && componentIds.length > 0) {
            for (String componentId : componentIds) {
                componentCache.remove(componentId);
                boardModel.removeComponent(componentId);
            }
        }
        getBoardRepaintProcessor().setNeedsRepaint();
    }

    private void fireComponentsAddedEvent(String[] componentIds) {
        if (boardStateChangedListener != null) {
            boardStateChangedListener.actionPerformed(componentIds != null ? new ParametrizedBoardActionEvent(this, -1,
                    null, new BoardController.ComponentsAddedEventData(componentIds),
                    ParametrizedBoardActionEvent.EventType.ComponentsAdded) : null);
        }
    }

    /**
     * Must run after the panel has been given a size and again when the size changes. Integer
     * division truncates: 403×210 pixels with 4×4 units gives 100×52 units. A zero dimension turns
     * painting off.
     */
    void calculateSizeInUnits() {
        if (getWidth() == 0 || getHeight() == 0) {
            isSized = false;
        } else {
            this.widthUnits = (getWidth() / unitSizePixels.width);
            this.heightUnits = (getHeight() / unitSizePixels.height);
            isSized = true;
        }
    }

    /*
     * Main logic is here - this method recursively paints component hierarchy.
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private void paintComponentTree(ComponentInfo component, Graphics g, double parentX, double parentY) {

        ComponentModel componentModel = (ComponentModel) component.getPropertyValue("Container Model");

        boolean isContainer = componentModel != null;
        String componentId = component.getId();
        IVPaletteComponent componentObject = component.getComponent();
        final Map propValues = component.getPropValues();

        // Pick up overlaying properties, if they are provided from elsewhere. This allows property values of a
        // component to change over time (this is used to display property values being edited in component).
        if (componentObject != null) {
            Set<String> componentProps = new HashSet<String>();
            Collections.addAll(componentProps, componentObject.getPropertyNames());
            if (overlayingPropertiesProvider != null) {
                Map<String, Object> overrideComponentProps = overlayingPropertiesProvider
                        .getComponentProperties(componentId);
                for (String name : overrideComponentProps.keySet()) {
                    if (componentProps.contains(name)) {
                        propValues.put(name, overrideComponentProps.get(name));
                    }
                }

            }

        }
        // Create and pack a component
        Component awtComponent = componentCache.get(componentId);

        // A cache miss builds and stores the component; a hit reuses it and reconfigures it from
        // the current property values on every paint.
        if (awtComponent == null) {
            awtComponent = ComponentFactory.getInstance().createAWTComponent(componentObject, propValues, unitSizePixels,
                    null, null, true);
            componentCache.put(componentId, awtComponent);
        } else {
            if (isContainer) {
                ((Container) awtComponent).removeAll(); // Empty out children for this container, they will be
                // re-created.
            }
            ComponentFactory.getInstance().configureAWTComponent(awtComponent, propValues, unitSizePixels, null, false,
                    true);
        }

        double xUnits = (Double) component.getPropertyValue("Left") + parentX;
        double yUnits = (Double) component.getPropertyValue("Top") + parentY;
        Double height = (Double) component.getPropertyValue("Height");
        Double width = (Double) component.getPropertyValue("Width");

        // Paint the given component
        paintAWTComponent(componentId, awtComponent, xUnits, yUnits, width, height, g, !isContainer);

        if (isContainer) {
            // Paint the collapse/expand header of optional containers
            if (componentObject != null && "Optional Container".equals(componentObject.getName())) {
                double headerHeight = VOptionalContainerPaletteComponent.getPanelHeaderHeight()
                        / unitSizePixels.height;
                paintAWTComponent(null, ((VSingleExpandablePanel) awtComponent).getControlButton(), xUnits, yUnits, width,
                        headerHeight, g);
            }

            // Paint all the component children recursively
            for (String containedId : componentModel.getAllComponentIds()) {
                ComponentInfo containedComponent = componentModel.getComponentInternal(containedId);
                // recursive call to the fn
                paintComponentTree(containedComponent, g, xUnits, yUnits);
            }
        }
    }

    /*
     * Paints selection rectangle around a component.
     */
    private void paintSelectionOutline(ComponentInfo component, Graphics g, Color color, int lineWidth) {
        double unitWidthPix = getUnitSizePixels().width;
        double unitHeightPix = getUnitSizePixels().height;

        Double xOrigUnits = (Double) component.getPropertyValue("Left");
        Double yOrigUnits = (Double) component.getPropertyValue("Top");
        Double hUnits = (Double) component.getPropertyValue("Height");
        Double wUnits = (Double) component.getPropertyValue("Width");

        // Design components are restricted to visible board area, therefore add border width (so that they don't start at
        // (0,0) board-start coordinates
        // Result is in units.
        Double xUnits = xOrigUnits + getBorderWidthInUnits();
        Double yUnits = yOrigUnits + getBorderWidthInUnits();

        // Convert to pixels
        int xPix = (int) (xUnits * unitWidthPix);
        int yPix = (int) (yUnits * unitHeightPix);
        int wPix = (int) (wUnits * unitWidthPix);
        int hPix = (int) (hUnits * unitHeightPix);
        g.setColor(color);
        for (int i = 0; i < lineWidth; i++) {
            g.drawRect(xPix - i, yPix - i, wPix + 2 * i, hPix + 2 * i);
        }
    }

    /*
     * Paints a rectangle under current mouse.
     */
    private void paintDragSelectionRect(Graphics g) {
        g.setColor(defaultColor);
        int x = Math.min(mouseStateInfo.getMousePressedXPixels(), mouseStateInfo.getMouseXPixels());
        int w = Math.abs(mouseStateInfo.getMousePressedXPixels() - mouseStateInfo.getMouseXPixels());
        int y = Math.min(mouseStateInfo.getMousePressedYPixels(), mouseStateInfo.getMouseYPixels());
        int h = Math.abs(mouseStateInfo.getMousePressedYPixels() - mouseStateInfo.getMouseYPixels());
        g.drawRect(x + getBorderWidthInPixels(), y + getBorderWidthInPixels(), w, h);
    }

    /**
     * Draws full-length lines through the component's left, right, top and bottom edges and labels
     * them with positions measured from inside the border. With useCurrentLocation the mouse
     * position plus the border goes through getComponentPosition, so the mouse marks the
     * bottom-left and the value is rounded; otherwise the stored Left/Top are used.
     */
    void paintGuidelines(ComponentInfo component, Graphics g, boolean useCurrentLocation) {
        Double xOrigUnits, yOrigUnits;

        double borderWidthInUnits = getBorderWidthInUnits();
        // If "useCurrentLocation" is specified, use current mouse location.
        if (useCurrentLocation) {
            // Final component positioning - place it on the grid
            Double[] position = getComponentPosition(component, mouseStateInfo.getMouseXUnits() + borderWidthInUnits,
                    mouseStateInfo.getMouseYUnits() + borderWidthInUnits);
            xOrigUnits = position[0];
            yOrigUnits = position[1];
        } else {
            xOrigUnits = (Double) component.getPropertyValue("Left") + borderWidthInUnits;
            yOrigUnits = (Double) component.getPropertyValue("Top") + borderWidthInUnits;
        }
        Double hUnits = (Double) component.getPropertyValue("Height");
        Double wUnits = (Double) component.getPropertyValue("Width");
        double unitWidthPix = getUnitSizePixels().width;
        double unitHeightPix = getUnitSizePixels().height;
        Format decimalFormat = new DecimalFormat("#####.##");

        FontMetrics fm = getFontMetrics(getFont());
        int fontAscent = fm.getAscent();
        int fontDescender = fm.getDescent();
        Color textColor = UIManager.getColor("Label.foreground");
        // X lines
        double xStartUnits = xOrigUnits;
        double xEndUnits = xOrigUnits + wUnits;
        int xStartPix = (int) (xStartUnits * unitWidthPix);
        int xEndPix = (int) (xEndUnits * unitWidthPix);
        g.setColor(defaultColor);
        // Vertical lines span the whole panel height from the raw heightUnits field, border
        // included.
        g.drawLine(xStartPix, 0, xStartPix, (int) (heightUnits * unitHeightPix));
        g.drawLine(xEndPix, 0, xEndPix, (int) (heightUnits * unitHeightPix));
        g.setColor(textColor);
        // Each x label is drawn twice: at the top, with its baseline one ascent down, and at the
        // bottom, lifted by the descent so it stays inside the panel.
        g.drawString(decimalFormat.format(xStartUnits - borderWidthInUnits), xStartPix, fontAscent);
        g.drawString(decimalFormat.format(xStartUnits - borderWidthInUnits), xStartPix, (int) (heightUnits * unitHeightPix)
                - fontDescender);
        g.drawString(decimalFormat.format(xEndUnits - borderWidthInUnits), xEndPix, fontAscent);
        g.drawString(decimalFormat.format(xEndUnits - borderWidthInUnits), xEndPix, (int) (heightUnits * unitHeightPix)
                - fontDescender);

        // Y lines
        double yStartUnits = yOrigUnits;
        double yEndUnits = yOrigUnits + hUnits;
        int yStartPix = (int) (yStartUnits * unitHeightPix);
        int yEndPix = (int) (yEndUnits * unitHeightPix);
        g.setColor(defaultColor);
        g.drawLine(0, yStartPix, (int) (widthUnits * unitWidthPix), yStartPix);
        g.drawLine(0, yEndPix, (int) (widthUnits * unitWidthPix), yEndPix);
        g.setColor(textColor);

        String leftTopStr = decimalFormat.format(yStartUnits - borderWidthInUnits);
        String leftBottomStr = decimalFormat.format(yEndUnits - borderWidthInUnits);
        int stringWidthLeft = SwingUtilities.computeStringWidth(fm, leftTopStr);
        int stringWidthRight = SwingUtilities.computeStringWidth(fm, leftBottomStr);
        // Y labels sit one descent from the left edge and right-aligned one descent from the right
        // edge, using each string's measured width; the baseline is one ascent below the line, so
        // text hangs under it.
        g.drawString(leftTopStr, fontDescender, yStartPix + fontAscent);
        g.drawString(leftTopStr, (int) (widthUnits * unitWidthPix) - stringWidthLeft - fontDescender, yStartPix + fontAscent);
        g.drawString(leftBottomStr, fontDescender, yEndPix + fontAscent);
        g.drawString(leftBottomStr, (int) (widthUnits * unitWidthPix) - stringWidthRight - fontDescender, yEndPix
                + fontAscent);
    }

    /*
     * Draws drag-select or carrying ghost component.
     */
    private void paintCarryingOrDragState(Graphics g) {
        if (getBoardState() == BoardState.CarryingComponentToPlace) {
            // If we are carrying a component, paint its image under the mouse
            getCarriedObject().paintCarryingState(this, g);
        } else if (mouseStateInfo.isMousePressed() && boardModel.getDraggedComponents().size() == 0
                && boardModel.getResizedComponents().size() == 0) {
            paintDragSelectionRect(g);
        }
    }

    /*
     * Low-level AWT component painter
     */
    void paintAWTComponent(String componentIdForRepaintCache, Component component, double x, double y, double width,
            double height, Graphics g) {
        paintAWTComponent(componentIdForRepaintCache, component, x, y, width, height, g, true);
    }

    /*
     * Low-level AWT component painter
     */
    void paintAWTComponent(String componentIdForRepaintCache, Component component, double x, double y, double width,
            double height, Graphics g, boolean packAndConfigure) {
        int unitWidthPix = getUnitSizePixels().width;
        int unitHeightPix = getUnitSizePixels().height;
        int xPix = (int) (x * unitWidthPix);
        int yPix = (int) (y * unitHeightPix);
        int wPix = (int) (width * unitWidthPix);
        int hPix = (int) (height * unitHeightPix);
        if (componentIdForRepaintCache != null && packAndConfigure) {
            packComponent(componentIdForRepaintCache, component, wPix, hPix);
        }
        paintCachedComponent(componentIdForRepaintCache, g, component, xPix, yPix, wPix, hPix);
    }

    /*
     * Low-level AWT component painter
     */
    void paintAWTComponent(String componentIdForRepaintCache, Component component, int x, int y, Graphics g) {
        Dimension dimension = component.getPreferredSize();
        packComponent(componentIdForRepaintCache, component, dimension.width, dimension.height);
        paintCachedComponent(componentIdForRepaintCache, g, component, x, y, dimension.width, dimension.height);
    }

    /**
     * Adds the border offset. With an id, the component is rendered once into an ARGB image of
     * wPix×hPix and that image is reused until the cache entry is dropped. Without an id, it is
     * painted directly each time. BufferedImage rejects a zero width or height, so both must be at
     * least 1 pixel here.
     */
    private void paintCachedComponent(String componentIdForRepaintCache, Graphics g, Component component, int x, int y,
            int wPix, int hPix) {
        x += getBorderWidthInPixels();
        y += getBorderWidthInPixels();
        if (componentIdForRepaintCache != null) {
            Image img = componentCache.getImageCache(componentIdForRepaintCache);
            if (img == null) {
                img = new BufferedImage(wPix, hPix, BufferedImage.TYPE_INT_ARGB);
                SwingUtilities.paintComponent(img.getGraphics(), component, this, 0, 0, wPix, hPix);
                componentCache.addImageForComponent(componentIdForRepaintCache, img);
            }
            g.drawImage(img, x, y, x + wPix, y + hPix, 0, 0, wPix, hPix, null);
        } else {
            SwingUtilities.paintComponent(g, component, this, x, y, wPix, hPix);
        }
    }

    /**
     * Packs only JComponents, and only once per id until removeComponentAndImageFromCache clears
     * the flag.
     */
    private void packComponent(String componentIdForRepaintCache, Component component, int wPix, int hPix) {
        if (component instanceof JComponent && !componentCache.isComponentPacked(componentIdForRepaintCache)) {
            ComponentPacker.getInstance().pack((JComponent) component, wPix, hPix);
            componentCache.addPackedComponent(componentIdForRepaintCache);
        }
    }

    /*
     * Paints board background with a dotted grid.
     */
    private void paintGridBackground(Graphics g) {
        int unitWidthPix = getUnitSizePixels().width;
        int unitHeightPix = getUnitSizePixels().height;
        for (int i = getBorderWidthInUnits(); i <= widthUnits - getBorderWidthInUnits(); i++) {
            for (int j = getBorderWidthInUnits(); j <= heightUnits - getBorderWidthInUnits(); j++) {
                Color color = i % 2 == 0 && j % 2 == 0 ? selectedColor : defaultColor;
                g.setColor(color);
                int xPix = i * unitWidthPix;
                int yPix = j * unitHeightPix;
                g.drawRect(xPix - 1, yPix - 1, 0, 0);
            }
        }
    }

    /*
     * Paints a rectangle around the whole board.
     */
    private void paintBoardBorder(Graphics g) {
        int unitWidthPix = getUnitSizePixels().width;
        int unitHeightPix = getUnitSizePixels().height;
        g.drawRect(0, 0, widthUnits * unitWidthPix - 1, heightUnits * unitHeightPix - 1);
    }

    /**
     * BoardState enumerates various states the board can be in.
     */
    public enum BoardState {
        CarryingComponentToPlace, // Is currently carrying a component to place
        ReadyToSelectComponent // Ready for component selection action
    }

    /**
     * An object carried over the board while the board is in carrying mode.
     */
    protected interface IBoardCarriedObject<B extends VBoard> extends IBoardCarryingModeEstablisher<B> {
        void setVisible(boolean isVisible);

        boolean isVisible();
    }

    /**
     * Functionality provided by a carrying mode: establishing it on a board, painting its state and placing the
     * carried components.
     */
    interface IBoardCarryingModeEstablisher<B extends VBoard> {
        void establishCarryingMode(B board);

        void paintCarryingState(B board, Graphics g);

        void initialize(String id);

        boolean isIsnitialized();

        void unInitialize();

        String[] placeCarriedComponent(BoardController<B> controller);
    }

    /**
     * Three maps keyed by component id: the built component, whether it has been packed, and its
     * rendered image. They are WeakHashMaps, so an entry can disappear once its id string is no
     * longer strongly held, and every lookup miss has to lead to a rebuild, as the paint code
     * does.
     */
    private static class ComponentCache {

        private Map<String, Component> componentMap;

        private Set<String> packedComponentIds;

        private Map<String, Image> imageMap;

        ComponentCache() {
            clear();
        }

        /**
         * Assigns fresh maps instead of clearing the old ones; the constructor relies on this to
         * create them.
         */
        void clear() {
            componentMap = new WeakHashMap<String, Component>();
            packedComponentIds = Collections.newSetFromMap(new WeakHashMap<String, Boolean>());
            imageMap = new WeakHashMap<String, Image>();
        }

        /**
         * Drops all three entries for the id.
         */
        void remove(String componentId) {
            componentMap.remove(componentId);
            removeComponentAndImageFromCache(componentId);
        }

        Component get(String componentId) {
            return componentMap.get(componentId);
        }

        void put(String componentId, Component component) {
            componentMap.put(componentId, component);
        }

        void addPackedComponent(String componentIdForRepaintCache) {
            packedComponentIds.add(componentIdForRepaintCache);
        }

        /**
         * Keeps the component object, so only packing and rendering are redone.
         */
        void removeComponentAndImageFromCache(String componentIdForRepaintCache) {
            removePackedComponent(componentIdForRepaintCache);
            removeImageForComponent(componentIdForRepaintCache);
        }

        void removePackedComponent(String componentIdForRepaintCache) {
            packedComponentIds.remove(componentIdForRepaintCache);
        }

        boolean isComponentPacked(String componentIdForRepaintCache) {
            return packedComponentIds.contains(componentIdForRepaintCache);
        }

        void addImageForComponent(String componentIdForRepaintCache, Image image) {
            imageMap.put(componentIdForRepaintCache, image);
        }

        void removeImageForComponent(String componentIdForRepaintCache) {
            imageMap.remove(componentIdForRepaintCache);
        }

        Image getImageCache(String componentIdForRepaintCache) {
            return imageMap.get(componentIdForRepaintCache);
        }
    }

    /**
     * Set with setCustomPainter and called last in paint, so whatever it draws sits above
     * everything else.
     */
    interface IPainter {
        void paint(Graphics g);
    }

}
