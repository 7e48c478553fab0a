/*
 * Turns mouse and keyboard input on one designer board into selection, moving, resizing, placement
 * and property edits of the board's components, and keeps a properties editor and an
 * applied-styles editor in step with the selection. Mouse handlers update a shared MouseStateInfo
 * in both pixels and board units. A press that starts a drag captures each component's original
 * Left/Top. Each drag event turns the rounded unit delta into new positions and runs them straight
 * on the board, and the release (or arrow-key release) records a single do/undo pair with the
 * history keeper. Resizing goes to a helper that shares the original-component map and the Delta,
 * and most handlers return early while the board is inactive.
 */
package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.Pair;
import com.zalrizo.util.map.OrderedMap;
import com.zalrizo.view.util.designer.Delta;
import com.zalrizo.view.util.designer.FontStyle;
import com.zalrizo.view.util.designer.IComponentInfo;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.KeyStroke;

class BoardController<B extends VBoard>
{
    /**
     * Action-map keys that tie each keystroke in prepareKeyBoardListeners to its action. Press and
     * release keystrokes share the stop keys, so one action serves all four arrow releases.
     */
    private static final String removeSelectedComponentsKey = "remove_selected_components";
    /**
     * Stands in for currentEditedComponentId while more than one component is selected, so the
     * properties listener applies edits to the whole selection instead of one id.
     */
    private static final String multiSelectionKey = "multi";
    /**
     * Shown as the ComponentID value, and as the rendered value of any shared property whose
     * values differ, when several components are edited at once.
     */
    private static final String multipleValueMarker = "&lt;multiple&gt;";
    /**
     * Property name that carries the component's id in the editor. Edits are never written back
     * under this name, and the editor keeps this property disabled.
     */
    public static final String COMPONENT_ID_PROPERTY_NAME = "ComponentID";
    private static final String moveComponentsUpKey = "move_components_up";
    private static final String moveComponentsLeftKey = "move_components_left";
    private static final String moveComponentsRightKey = "move_components_right";
    private static final String moveComponentsDownKey = "move_components_down";
    private static final String stopMovingComponentsKey = "stop_moving_components";

    private static final String resizeComponentsUpKey = "resize_components_up";
    private static final String resizeComponentsLeftKey = "resize_components_left";
    private static final String resizeComponentsRightKey = "resize_components_right";
    private static final String resizeComponentsDownKey = "resize_components_down";
    private static final String stopResizingComponentsKey = "stop_resizing_components";

    private static final String fontBoldKey = "font_bold";
    private static final String fontItalicKey = "font_italic";

    private static final String selectAllComponentsKey = "select_all_components";
    /**
     * Board this controller drives, and the only action executor in executors_.
     */
    protected B board_;
    protected BoardHistoryKeeper historyKeeper_;
    /**
     * Id of the component that contains this board. It is passed to every BoardAction so that
     * actions target this board's model.
     */
    private String containerComponentId;
    protected VPropertiesEditor propertiesEditor_;
    private VAppliedStylesEditor appliedStylesEditor;
    private String styleSheetName;
    private PropertiesProviderFromStyleEditor propertiesProvider;
    protected IBoardActionExecutor[] executors_;

    /**
     * Binds keystrokes on the board to Swing actions through the board's input and action maps.
     */
    private BoardActionRegistry actionRegistry;
    /**
     * Shared with the board through setMouseData. It holds current, pressed and released positions
     * in pixels and in board units, plus the pressed state and button.
     */
    private MouseStateInfo mouseState;
    /**
     * Held in a field so that applyComponentModel can detach it from the old component model and
     * attach it to the new one.
     */
    private IComponentModelChangeListener componentModelChangeListener;

    /**
     * Eight compass directions. The keyboard actions here use only Top, Bottom, Left and Right for
     * moves, and only Right and Bottom for resizes.
     */
    enum Direction
    {
        TopLeft, Top, TopRight, Right, BottomRight, Bottom, BottomLeft, Left,
    }
    
    /* Data used during dragging operation */
    private Map<String, IVPaletteComponent> originalComponents = new HashMap<String, IVPaletteComponent>();
    /**
     * Target Left/Top maps per dragged id, rebuilt on each move step and committed by
     * finishMouseDrag.
     */
    private Map<String, Map<String, Object>> newPropertyValues = new HashMap<String, Map<String, Object>>();
    /**
     * Left/Top values captured when the drag starts. They serve as the base for every move step
     * and as the undo state.
     */
    private Map<String, Map<String, Object>> originalPropertyValues = new HashMap<String, Map<String, Object>>();
    /**
     * Ids that the pressing click newly selected. If the drag ends without movement they are taken
     * out of the selection again.
     */
    private Set<String> pendingRemovalIds = new HashSet<String>();
    /**
     * Accumulated move or resize offset in whole units, written by mouse moves and arrow keys and
     * shared with the resizing helper.
     */
    private Delta delta = new Delta();
    /**
     * Helper for edge resizing. It receives the same originalComponents map and Delta, so
     * clearDraggingState also resets its view of them.
     */
    private BoardControllerOfComponentResizing componentResizing;

    /**
     * Id whose properties the editor shows: a real component id, multiSelectionKey, or null when
     * nothing is selected.
     */
    private String currentEditedComponentId;
    /**
     * Holds the "Container Model" value removed before the properties reach the editor, so
     * finishEditingProperties can put it back.
     */
    private Object containerModel = null;
    /* Indicates that properties are being applied to board in that moment 
     * (prevents repopulating the properties editor while they are applied) */
    boolean applyingPropertiesToComponent_ = false;
    
    private B parentBoard;
    private B rootBoard;   

    /**
     * Wires one board into the designer. The mouse state gets the border size before the board
     * receives it. The resizing helper is built with the shared drag maps and delta, and the
     * listeners are registered before prepare() adds the mouse and key bindings.
     */
    BoardController(String parentComponentId, B board,
            B parentBoard,
            BoardHistoryKeeper historyKeeper,
            VPropertiesEditor propertiesEditor,
            VAppliedStylesEditor vAppliedStylesEditor,
            String styleSheetName, B rootBoard)
    {
        containerComponentId = parentComponentId;
        mouseState = new MouseStateInfo();
        this.board_ = board;
        this.mouseState.setBorderAdjustments(this.board_.getBorderWidthInUnits(),this.board_.getBorderWidthInPixels());
        executors_ = new IBoardActionExecutor[] {this.board_};
        this.board_.setMouseData(this.mouseState);
        
        historyKeeper_ = historyKeeper;
        propertiesEditor_ = propertiesEditor;
        this.styleSheetName = styleSheetName;
        appliedStylesEditor = vAppliedStylesEditor;
        // Starts the styles editor with no current component until a selection arrives.
        appliedStylesEditor.setCurrentComponentIds(null);
        this.parentBoard = parentBoard;
        this.rootBoard = rootBoard;
        propertiesProvider = new PropertiesProviderFromStyleEditor(this.styleSheetName, 
                appliedStylesEditor);
        // Lets the board paint style-sheet values on top of a component's own properties.
        this.board_.setOverlayingPropertiesProvider(propertiesProvider);
        componentResizing = new BoardControllerOfComponentResizing(containerComponentId, this.board_, getBoardModel(), 
                historyKeeper_, originalComponents, delta);
        
        propertiesEditor_.addPropertiesChangedListener(new ActionListener()
        {         
            public void actionPerformed(ActionEvent e)
            {
                // Ignores editor changes while another board is active, since several controllers
                // may listen to the same editors.
                if (!board_.isActive()) return;
                if (currentEditedComponentId != null) 
                {
                    // Set while the edit is applied, so the board's props-changed callback does
                    // not repopulate the editor in the middle of the change.
                    applyingPropertiesToComponent_ = true;
                    
                    
                    if (currentEditedComponentId.equals(multiSelectionKey))
                    {
                        // Applies only the property the user just changed to every selected
                        // component, not the whole editor map, so values that differ per component
                        // are kept.
                        applyPropertiesToComponents(getBoardModel().getSelectedComponents().toArray(), propertiesEditor_.getSelectedProperty());
                        // reset the rendered value of the edited property
                        propertiesEditor_.removePropertyFromRender(propertiesEditor_.getSelectedProperty().keyIterator().next());
                        propertiesEditor_.renewOldModel();
                    
                    }
                    else
                    {
                        // With a single selection the whole editor map is applied.
                        // applyPropertiesToComponent records history only if something really
                        // differs.
                        applyPropertiesToComponent(currentEditedComponentId, propertiesEditor_.getProperties());                        
                    }            
                    applyingPropertiesToComponent_ = false;
                    
                }
            }
        });
        
        appliedStylesEditor.addComponentStyleActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!board_.isActive()) return;
                
                // A style change can bar or override properties, so the editor's enabled state and
                // the paint cache are refreshed before the repaint is requested.
                applyComponentStyles();
                board_.getBoardRepaintProcessor().setNeedsRepaint();
            }
        });
        
        board_.setComponentPropsChangeListener(new ActionListener()
        {            
            public void actionPerformed(ActionEvent e)
            {
                if (!board_.isActive()) return;
                // Keeps the editor in step with changes made on the board, such as a drag or
                // resize, but not with changes the editor itself is applying.
                if (currentEditedComponentId != null && !applyingPropertiesToComponent_ ) populatePropertiesEditor();                
            }
        });

        componentModelChangeListener = new IComponentModelChangeListener()
        {
            public void modelChanged(ComponentModelChangeEvent event)
            {
                if (!board_.isActive()) return;
                // Selection is checked first because an added or removed component may change
                // which component the editor shows. Styles bookkeeping then follows the event
                // type.
                onSelectionChanged();
                onComponentModelChanged(event);
            }
        };
        // Attaches to the component model in place now. applyComponentModel moves this same
        // listener when the model is replaced.
        this.board_.getBoardModel().getComponentModel().addModelChangeListener(componentModelChangeListener);
        this.board_.getBoardModel().addSelectionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (!board_.isActive()) return;
                onSelectionChanged();
            }
        });
        actionRegistry = new BoardActionRegistry(this.board_);
        prepare();
    }

    /**
     * Reads the model through the board every time, so callers always see the model that
     * applyComponentModel last installed.
     */
    BoardModel getBoardModel()
    {
        return board_.getBoardModel();
    }
    
    void uninitialize()
    {
    }

    void registerAction(KeyStroke keyStroke, Object actionKey, AbstractAction action)
    {
        actionRegistry.registerAction(keyStroke, actionKey, action);
    }
    
    /**
     * Ends any move in progress, committing it to history if the components moved, and then clears
     * the board's selection mode.
     */
    void resetToDefaultState()
    {
        this.finishMouseDrag();
        this.getBoard().setSelectionMode(null);
    }
    
    /**
     * Installs the keyboard bindings and the mouse listeners. It runs once from the constructor.
     */
    protected void prepare()
    {
        prepareKeyBoardListeners();
                
        board_.addMouseMotionListener(new MouseMotionAdapter()
        {
            public void mouseMoved(MouseEvent e)
            {
                if (!board_.isActive()) return;
                // A board with no width or height in units has nowhere to place the pointer, so
                // motion is ignored.
                if (board_.getWidthUnits() <= 0 || board_.getHeightUnits() <= 0) return;

                updateMouseFromEvent(e);
                // Lets the resizing helper check whether the pointer is over a resize edge of a
                // component, using unit coordinates.
                componentResizing.tryResizingPossibility(
                        mouseState.getMouseXUnits(), 
                        mouseState.getMouseYUnits());
            }

            public void mouseDragged(MouseEvent e)
            {
                if (!board_.isActive()) return;
                if (board_.getWidthUnits() <= 0 || board_.getHeightUnits() <= 0) return; 
                
                updateMouseFromEvent(e);

                
                if (getBoardModel().hasDraggedComponents())
                {
                    // Dragged components are ignored in this test, so a component never counts as
                    // a drop target for itself. Over another container, or outside the board, the
                    // crosshair cursor is shown.
                    if (isContainerUnderMouse(getBoardModel().getDraggedComponents()))
                    {
                        Cursor cursor = Cursor.getPredefinedCursor(Cursor.CROSSHAIR_CURSOR);
                        board_.setCursor(cursor);
                        // The root board gets the same cursor so the feedback also shows when this
                        // is a nested board.
                        rootBoard.setCursor(cursor);
                    }
                    else
                    {
                        Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                        board_.setCursor(cursor);
                        rootBoard.setCursor(cursor);

                    }
                    // The delta is taken from the pressed point each time, not added up per event,
                    // so each step sets absolute positions from the originals.
                    refreshDeltaFromMouseMove();
                    executeMoveAction();
                }
                else if (componentResizing.hasResizedComponents())
                {
                    Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                    board_.setCursor(cursor);
                    rootBoard.setCursor(cursor);
                    refreshDeltaFromMouseMove();
                    componentResizing.processComponentResizing();
                }
                else
                {
                    Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);
                    board_.setCursor(cursor);
                    rootBoard.setCursor(cursor);
                }
            }

            private void updateMouseFromEvent(MouseEvent e)
            {
                if (!board_.isActive()) return;
                applyMouseMotion(e.getX(), e.getY());
            }
        });

        board_.addMouseListener(new MouseAdapter()
        {
            public void mouseClicked(MouseEvent e)
            {
                mouseClickedOnBoard(e);
                board_.requestFocus();
            }

            public void mousePressed(MouseEvent e)
            {
                if (!board_.isActive()) return;
                board_.requestFocus();

                int mouseXPixels = e.getX();
                int mouseYPixels = e.getY();
                mouseState.setMousePressedXPixels(mouseXPixels);
                mouseState.setMousePressedYPixels(mouseYPixels);
                mouseState.setMousePressed(true);
                mouseState.setMouseActiveButton(e.getButton());
                int unitWidthPixels = board_.getUnitSizePixels().width;
                int unitHeightPixels = board_.getUnitSizePixels().height;
                mouseState.setMousePressedXUnits((double)mouseXPixels/unitWidthPixels);
                mouseState.setMousePressedYUnits((double)mouseYPixels/unitHeightPixels);
                board_.setMouseData(mouseState);
                
                // A plain left press gives modifiers 16 (BUTTON1_MASK), which passes. Ctrl-left
                // gives 18 and shift-left gives 17, which fail. So a modifier key makes the press
                // add to the selection instead of replacing it.
                if (e.getModifiers() <= InputEvent.BUTTON1_MASK)
                {
                    // Resizing wins over dragging when the press lands on a resize edge, and then
                    // no drag is started.
                    if (!componentResizing.makeResizing())
                    { 
                        beginDraggingAt(true);
                    }
                }
                else
                {
                    // With a modifier held the drag keeps the existing selection, and the clicked
                    // component is toggled into or out of it.
                    beginDraggingAt(false);
                }
               
                if (getBoardModel().hasDraggedComponents())
                {
                    // Must run before the first drag event, because computeDraggedPositions reads
                    // these captured Left/Top entries for every dragged id.
                    captureOriginalPositions();
                }
                
                if (componentResizing.hasResizedComponents())
                {
                    componentResizing.startResizing();
                }
            }

            public void mouseReleased(MouseEvent e)
            {
                if (!board_.isActive()) return;
                board_.requestFocus();
               
                int mouseXPixels = e.getX();
                int mouseYPixels = e.getY();
                mouseState.setMouseReleasedXPixels(mouseXPixels);
                mouseState.setMouseReleasedYPixels(mouseYPixels);
                mouseState.setMousePressed(false);
                int unitWidthPixels = board_.getUnitSizePixels().width;
                int unitHeightPixels = board_.getUnitSizePixels().height;
                mouseState.setMouseReleasedXUnits((double)mouseXPixels/unitWidthPixels);
                mouseState.setMouseReleasedYUnits((double)mouseYPixels/unitHeightPixels);
                board_.setMouseData(mouseState);
                	
                // A release over a container or outside the board ends nothing here. The drag
                // state stays in place until the next click or press clears it.
                if (!isContainerUnderMouse(getBoardModel().getDraggedComponents()))
                {
                    if (getBoardModel().hasDraggedComponents())
                    {
                        finishMouseDrag();
                    }
                    else if (!getBoardModel().hasResizedComponents())
                    {
                        // Rubber-band selection runs only when no drag or resize was active. The
                        // dragging state is cleared first so stale ids cannot leak into it.
                        clearDraggingState();
                        if (board_.getBoardState() == VBoard.BoardState.ReadyToSelectComponent)
                        {
                            if (selectComponentsInRectangle(e.getModifiers() <= InputEvent.BUTTON1_MASK))
                            {
                                onSelectionChanged(); 
                            }
                        }
                    }
                }
                // Refresh delta
                refreshDeltaFromMouseMove();
               
                // The resize is always stopped and cleared on release, whether or not one was
                // running.
                componentResizing.stopResizing();
                componentResizing.clearResizing();
                board_.getBoardRepaintProcessor().setNeedsRepaint();
            }

            public void mouseEntered(MouseEvent e)
            {
                setCarriedObjectVisible(true);
            }

            public void mouseExited(MouseEvent e)
            {
                setCarriedObjectVisible(false);
            }

            // Shows the component being carried for placement only while the pointer is over the
            // board, and repaints only when visibility actually changes.
            private void setCarriedObjectVisible(boolean visible)
            {
                VBoard.IBoardCarriedObject carriedObject = board_.getCarriedObject();
                if (carriedObject != null && carriedObject.isVisible() != visible)
                {
                    carriedObject.setVisible(visible);
                    board_.getBoardRepaintProcessor().setNeedsRepaint();
                }
            }

        });
    }

    public B getParentBoard()
    {
        return parentBoard;
    }

    public B getRootBoard()
    {
        return rootBoard;
    }

    protected void prepareKeyBoardListeners()
    {
        // DELETE removes the whole selection as one undoable action.
        actionRegistry.registerAction(KeyStroke.getKeyStroke("DELETE"), removeSelectedComponentsKey, new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e)
            {
                removeSelectedComponents();
            }
        });
        // Each arrow press, including auto-repeat, moves the selection one unit. The moves are
        // applied live and recorded in history only when the key is released.
        actionRegistry.registerAction(KeyStroke.getKeyStroke("UP"), moveComponentsUpKey, new MoveComponentAction(Direction.Top));;
        actionRegistry.registerAction(KeyStroke.getKeyStroke("DOWN"), moveComponentsDownKey, new MoveComponentAction(Direction.Bottom));
        actionRegistry.registerAction(KeyStroke.getKeyStroke("RIGHT"), moveComponentsRightKey, new MoveComponentAction(Direction.Right));
        actionRegistry.registerAction(KeyStroke.getKeyStroke("LEFT"), moveComponentsLeftKey, new MoveComponentAction(Direction.Left));
       // stop movement, by stopping dragging
        AbstractAction stopMovingAction = new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed( ActionEvent e )
            {
                // Commits the keyboard move as one history entry, or does nothing if the delta is
                // still zero.
                finishMouseDrag();
            }
        };
        actionRegistry.registerAction(stopMovingComponentsKey, stopMovingAction);
       
        actionRegistry.registerKeyStroke(KeyStroke.getKeyStroke("released UP"), stopMovingComponentsKey);
        actionRegistry.registerKeyStroke(KeyStroke.getKeyStroke("released DOWN"), stopMovingComponentsKey);
        actionRegistry.registerKeyStroke(KeyStroke.getKeyStroke("released RIGHT"), stopMovingComponentsKey);
        actionRegistry.registerKeyStroke(KeyStroke.getKeyStroke("released LEFT"), stopMovingComponentsKey);
       
        actionRegistry.registerAction(KeyStroke.getKeyStroke("ctrl A"), selectAllComponentsKey, new AbstractAction()
        {
            private static final long serialVersionUID = 1L;
            public void actionPerformed(ActionEvent e)
            {
                selectAllComponents();
            }
        });
        
        // Shift arrows resize through the right and bottom edges only. Shift UP and shift LEFT
        // shrink, shift DOWN and shift RIGHT grow.
        actionRegistry.registerAction(KeyStroke.getKeyStroke("shift UP"), resizeComponentsUpKey, new ResizeComponentAction(Direction.Bottom, false));
        actionRegistry.registerAction(KeyStroke.getKeyStroke("shift DOWN"), resizeComponentsDownKey, new ResizeComponentAction(Direction.Bottom, true));
        actionRegistry.registerAction(KeyStroke.getKeyStroke("shift RIGHT"), resizeComponentsRightKey, new ResizeComponentAction(Direction.Right, true));
        actionRegistry.registerAction(KeyStroke.getKeyStroke("shift LEFT"), resizeComponentsLeftKey, new ResizeComponentAction(Direction.Right, false));
       // stop resizing
        AbstractAction stopResizingAction = new AbstractAction()
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed( ActionEvent e )
            {
                // Ends the keyboard resize started by ResizeComponentAction.
                componentResizing.stopResizing();
            }
        };
        actionRegistry.registerAction(stopResizingComponentsKey, stopResizingAction);
       
        actionRegistry.registerKeyStroke(KeyStroke.getKeyStroke("shift released UP"), stopResizingComponentsKey);
        actionRegistry.registerKeyStroke(KeyStroke.getKeyStroke("shift released DOWN"), stopResizingComponentsKey);
        actionRegistry.registerKeyStroke(KeyStroke.getKeyStroke("shift released RIGHT"), stopResizingComponentsKey);
        actionRegistry.registerKeyStroke(KeyStroke.getKeyStroke("shift released LEFT"), stopResizingComponentsKey);
       
        actionRegistry.registerAction(KeyStroke.getKeyStroke("ctrl B"), fontBoldKey, new FontStyleBoldAction());
        actionRegistry.registerAction(KeyStroke.getKeyStroke("ctrl I"), fontItalicKey, new FontStyleItalicAction());
     }

    String getContainerComponentId()
    {
        return containerComponentId;
    }

    MouseStateInfo getMouseStateInfo()
    {
        return mouseState;
    }

    /**
     * Clamps the pointer to the area inside the border, then converts it to units. With a 5-pixel
     * border and a 200-pixel width, x is kept within 5..195. With 20-pixel units, x = 60 gives 3.0
     * units.
     */
    void applyMouseMotion(int x, int y)
    {
        // keep mouse pointer within board's borders
            int leftX = board_.getBorderWidthInPixels();
            // The border is the same width on all sides, so the top inset equals the left one.
            int topY = leftX;
            int rightX = board_.getWidth() - leftX;
            int bottomY = board_.getHeight() - topY;
            
            if (x < leftX ) x =  leftX;
            if (y < topY ) y =  topY;
            if (x > rightX ) x =  rightX;
            if (y > bottomY ) y =  bottomY;
        
        mouseState.setMouseXPixels(x);
        mouseState.setMouseYPixels(y);
        int unitWidthPixels = board_.getUnitSizePixels().width;
        int unitHeightPixels = board_.getUnitSizePixels().height;
        mouseState.setMouseXUnits((double)x/unitWidthPixels);
        mouseState.setMouseYUnits((double)y/unitHeightPixels);
        board_.setMouseData(mouseState);
        
        // Repaints on plain motion only when a carried component or a pressed button makes the
        // pointer's position visible.
        if (board_.getBoardState() == VBoard.BoardState.CarryingComponentToPlace
                || mouseState.isMousePressed())
        {
            board_.getBoardRepaintProcessor().setNeedsRepaint();
        }
    }

    /**
     * Turns the pointer's travel since the press into whole units, rounding away from zero. A move
     * of 0.3 units gives 1, -0.3 gives -1, and 0 stays 0, so any motion at all moves the selection
     * at least one unit.
     */
    void refreshDeltaFromMouseMove()
    {
        double x = mouseState.getMouseXUnits()
                - mouseState.getMousePressedXUnits();
        double y = mouseState.getMouseYUnits()
                - mouseState.getMousePressedYUnits();
        // Round away from zero.
        delta.setX(x > 0d ? Math.ceil(x) : Math.floor(x));
        delta.setY(y > 0d ? Math.ceil(y) : Math.floor(y));
    }

    IBoardActionExecutor[] getActionExecutors()
    {
        return executors_;
    }

    /**
     * Completes or drops any pending drag first. The click then either drops the carried component
     * or changes the selection, depending on the board's state.
     */
    protected void mouseClickedOnBoard(MouseEvent e)
    {
        if (!board_.isActive()) return;
        finishMouseDrag();
        if (board_.getBoardState() == VBoard.BoardState.CarryingComponentToPlace)
        {
            placeCarriedComponent();
        }
        else if (board_.getBoardState() == VBoard.BoardState.ReadyToSelectComponent)
        {
            // The same modifier test as for a press: a plain left click replaces the selection, a
            // click with a modifier toggles the component under the pointer.
            selectComponentUnderMouse(e.getModifiers() <= InputEvent.BUTTON1_MASK);
            board_.getBoardRepaintProcessor().setNeedsRepaint();
        }
    }

    /**
     * Places the carried component only when the pointer is inside the board and not over a
     * container component. Otherwise the click is ignored and the component stays carried.
     */
    void placeCarriedComponent()
    {
        if (board_.getBoardState() == VBoard.BoardState.CarryingComponentToPlace)
        {
            boolean canPlace = true;
            if (isContainerUnderMouse(null))
            {
                canPlace = false;
            }
            if (canPlace)
            {
                onCarriedComponentPlacedImpl(placeCarriedComponentImpl());
            }
        }
    }
    
    /**
     * Uninitializes the carried object before asking it to place its components, and returns the
     * ids it created.
     */
    protected String[] placeCarriedComponentImpl()
    {
        board_.getCarriedObject().unInitialize();
        return board_.getCarriedObject().placeCarriedComponent(this);
    }
    
    /**
     * The newly placed components become the whole selection, which also moves the properties
     * editor to them.
     */
    protected void onCarriedComponentPlacedImpl(String[] componentIds)
    {
        getBoardModel().clearSelection();
        getBoardModel().addSelectedComponents(componentIds);
    }
    
    /**
     * Returns true when the pointer is outside the board, or over a container component not in the
     * given collection. With null every component counts. Callers use it to refuse drops and
     * placements.
     */
    protected final boolean isContainerUnderMouse(Collection<String> currentlyDraggedComponents)
    {
        if (isMouseOutsideBoard())
        {
            return true;
        }
        
        for (String componentId : getComponentIdsAt(mouseState.getMouseXPixels(), mouseState.getMouseYPixels()))
        {
            if (componentId != null && (currentlyDraggedComponents == null || !currentlyDraggedComponents.contains(componentId))
                    && isContainerComponent(componentId)) return true;
        }
        return false;
    }

    /**
     * The edges themselves count as inside. Only coordinates below zero or beyond the unit width
     * or height count as outside.
     */
    private boolean isMouseOutsideBoard()
    {
        return mouseState.getMouseXUnits() < 0 || mouseState.getMouseYUnits() < 0
                || mouseState.getMouseXUnits() > board_.getWidthUnits()
                || mouseState.getMouseYUnits() > board_.getHeightUnits();
    }
    
    protected void finalizeBoardClick()
    {
    }

    /**
     * A component counts as a container when its "Container Model" property is non-null.
     */
    private boolean isContainerComponent(String componentId)
    {
        return ((Map) getBoardModel().getComponent(componentId).getPropValues()).get(
                "Container Model") != null;
    }

    /**
     * Collects every component under the point, not just the topmost, in the model's id order.
     */
    private List<String> getComponentIdsAt(int x, int y)
    {
        List<String> result = new ArrayList<String>(3);
        for (String componentId : getBoardModel().getAllComponentIds())
        {
            if (isComponentAt(x, y, getBoardModel().getComponent(componentId)))
            {
                result.add(componentId);
            }
        }
        return result;
    }

    /**
     * Passes the new style-sheet name on to the overlaying properties provider so that painting
     * picks it up.
     */
    void setStyleSheetName(String styleSheetName)
    {
        this.styleSheetName = styleSheetName;
        propertiesProvider.setStyleSheetName(this.styleSheetName);
    }

    final B getBoard()
    {
        return board_;
    }

    final BoardHistoryKeeper getHistoryKeeper()
    {
        return historyKeeper_;
    }

    /**
     * Moves the change listener from the old component model to the new one, so events from the
     * discarded model no longer reach this controller.
     */
    void applyComponentModel(ComponentModel model)
    {
        board_.getBoardModel().getComponentModel().removeModelChangeListener(componentModelChangeListener);
        getBoardModel().setComponentModel(model);
        board_.getBoardModel().getComponentModel().addModelChangeListener(componentModelChangeListener);
        board_.getBoardRepaintProcessor().setNeedsRepaint();
    }

    /**
     * Runs the captured original positions directly on the board. Nothing is recorded in history.
     */
    void rollBackDragging()
    {
        BoardAction action = new BoardAction(IBoardAction.ActionType.PropertiesChanged, originalComponents, 
                originalPropertyValues, getContainerComponentId());
        board_.executeAction(action);
    }

    /**
     * Resets the model's dragged set and all per-drag maps and the delta. Since the resizing
     * helper shares originalComponents and delta, it sees the reset too.
     */
    void clearDraggingState()
    {
        getBoardModel().clearDragging();
        originalComponents.clear();
        newPropertyValues.clear();
        originalPropertyValues.clear();
        pendingRemovalIds.clear();
        delta.reset();
    }
    
    Delta getDelta()
    {
        return delta;
    }

    /**
     * Picks the drag set for a press. If the pointer hits only unselected components, the first
     * one hit is selected and noted for possible deselection. Then the whole selection is dragged.
     * A press on empty board drags nothing.
     */
    private void beginDraggingAt(boolean clearSelection)
    {
        clearDraggingState();

        boolean wasComponentAtMouse = false;
        boolean wasSelectedComponentAtMouse = false;
        for (String componentId : getBoardModel().getAllComponentIds())
        {
            ComponentInfo component = getBoardModel().getComponent(componentId);
            if (isComponentAt(mouseState.getMouseXPixels(), mouseState.getMouseYPixels(), component))
            {
                wasComponentAtMouse = true;
                if (getBoardModel().isComponentSelected(componentId))
                {
                    wasSelectedComponentAtMouse = true;
                }
            }
        }
        if (!wasSelectedComponentAtMouse && wasComponentAtMouse)
        {
            // selectComponentUnderMouse returns a non-null id here because a component was found
            // under the same point.
            pendingRemovalIds.add(selectComponentUnderMouse(clearSelection));
        }

        if (wasComponentAtMouse)
        {
            addSelectedComponentsToDragging();
        }
    }

    /**
     * Marks every selected component as dragged and remembers its palette component for the
     * BoardAction that moves it.
     */
    private void addSelectedComponentsToDragging()
    {
        if (!getBoardModel().getSelectedComponents().isEmpty())
        {
            for (String componentId : getBoardModel().getSelectedComponents())
            {
                getBoardModel().addDraggedComponent(componentId);
                originalComponents.put(componentId,
                        getBoardModel().getComponent(componentId).getComponent());
            }
        }
    }

    /**
     * Builds the full new property map from the component's current map plus the edited values,
     * and records a do/undo pair only when they differ. Current {A=1, Container Model=m} with edit
     * {A=2} differs and is recorded. An edit {A=1} matches once Container Model is left out of the
     * comparison.
     */
    private void applyPropertiesToComponent(String componentId,
            Map<String, Object> propertiesMap)
    {
        // determine existing properties of card to make update map
        OrderedMap currentProperties = getBoardModel().getComponent(componentId).getPropValues();
        OrderedMap orderedMap = new OrderedMap(currentProperties);

        // forget about component ID change locally, 
        propertiesMap.remove(COMPONENT_ID_PROPERTY_NAME);

        // update map
        orderedMap.putAll(propertiesMap);

        // prepare old and new property map (do not care that Container Model not existing to keep its state)
        OrderedMap checkOriginalMap = new OrderedMap(currentProperties);
        // The editor never holds Container Model, so it is dropped from the comparison copy to
        // keep an unchanged edit from looking like a change.
        checkOriginalMap.remove("Container Model");

        if (!checkOriginalMap.equals(orderedMap))
        {           
            Map<String, IVPaletteComponent> components = new HashMap<String, IVPaletteComponent>();
            components.put(componentId, getBoardModel().getComponent(componentId)
                    .getComponent());
            // put new property map
            Map<String, Map<String, Object>> newPropertyValues = new HashMap<String, Map<String, Object>>();
            newPropertyValues.put(componentId, orderedMap);

            // make backup to get possibility undo action
            Map<String, Map<String, Object>> originalPropertyValues = new HashMap<String, Map<String, Object>>();
            // The undo action restores the map that was current before the edit.
            originalPropertyValues.put(componentId, currentProperties);

            BoardAction doAction = new BoardAction(IBoardAction.ActionType.PropertiesChanged,
                    components, newPropertyValues, getContainerComponentId());
            BoardAction undoAction = new BoardAction(IBoardAction.ActionType.PropertiesChanged,
                    components, originalPropertyValues, getContainerComponentId());
            historyKeeper_.doAction(doAction, undoAction);
        }
    }

    /**
     * Applies one edited property to every selected component and records a single do/undo pair
     * for the whole selection. The component ids arrive as Object and are cast to String.
     */
    private void applyPropertiesToComponents(Object[] selectedComponents,
        Map<String, Object> propertiesMap)
    {
        // forget about component ID change locally 
        propertiesMap.remove(COMPONENT_ID_PROPERTY_NAME);
    
        // determine existing properties of card to make update map
        // "checkOriginalValue" list is needed for comparison, "newValues" for changes
        List<OrderedMap> checkOriginalValue = new ArrayList<OrderedMap>();
        for (int i=0;i<selectedComponents.length;i++)
            {
                checkOriginalValue.add(getBoardModel().getComponent((String)selectedComponents[i]).getPropValues());
            }
            
        List<OrderedMap> newValues = new ArrayList<OrderedMap>();
        for (int i=0;i<selectedComponents.length;i++)
            {
                newValues.add(getBoardModel().getComponent((String)selectedComponents[i]).getPropValues());
            }
        
        // update map 
        for (OrderedMap curMap : newValues)
            {           
                curMap.putAll(propertiesMap);
            }
          
        // When the lists differ, every selected component gets its own do and undo map, keyed by
        // id in selection order.
        if (!checkOriginalValue.equals(newValues))
            {   
                // prepare old and new property map
                Map<String, IVPaletteComponent> selComps = new HashMap<String, IVPaletteComponent>();
                for (int i=0;i<selectedComponents.length;i++)
                {
                    selComps.put((String)selectedComponents[i],
                            getBoardModel().getComponent((String)selectedComponents[i]).getComponent());
                }
                
                // put new values
                Map<String, Map<String, Object>> newPropertyValues = new HashMap<String, Map<String, Object>>();
                for (int i=0;i<selectedComponents.length;i++)
                {
                    newPropertyValues.put((String)selectedComponents[i],newValues.get(i));
                }
              
                // make backup to get possibility undo action
                Map<String, Map<String, Object>> originalPropertyValues = new HashMap<String, Map<String, Object>>();
                for (int i=0;i<selectedComponents.length;i++)
                {
                    originalPropertyValues.put((String)selectedComponents[i],checkOriginalValue.get(i));
                }
                       
                BoardAction doAction = new BoardAction(IBoardAction.ActionType.PropertiesChanged, selComps, newPropertyValues, getContainerComponentId());
                BoardAction undoAction = new BoardAction(IBoardAction.ActionType.PropertiesChanged, selComps, originalPropertyValues, getContainerComponentId());
                historyKeeper_.doAction(doAction, undoAction); 
            }        
    }

    /**
     * Finds the first component under the pointer in model order. A plain click selects it alone.
     * With a modifier it is added if unselected and removed if already selected. A plain right
     * click on a selected component keeps the current selection so that a context action can use
     * it.
     */
    private String selectComponentUnderMouse(boolean clearSelection)
    {
        String result = null;
        for (String componentId : getBoardModel().getAllComponentIds())
        {
            ComponentInfo component = getBoardModel().getComponent(componentId);
            if (isComponentAt(mouseState.getMouseXPixels(), mouseState.getMouseYPixels(), component))
            {
                result = componentId;
                break;
            }
        }
        if (result != null)
        {
            if (!getBoardModel().isComponentSelected(result))
            {
                if (clearSelection)
                {
                    getBoardModel().clearSelection();
                }
                getBoardModel().addSelectedComponent(result);
            }
            else
            {
                if (clearSelection)
                {
                    if (mouseState.getMouseActiveButton() != MouseEvent.BUTTON3)
                    {
                        getBoardModel().clearSelection();
                        getBoardModel().addSelectedComponent(result);
                    }
                }
                else
                {
                    getBoardModel().removeSelectedComponent(result);
                }
            }
        }
        // Returns the id that was hit, or null when the pointer was over empty board.
        return result;
    }

    /**
     * Selects every component touched by the rectangle between the press and release points.
     * Returns true if anything was selected, or if a plain drag cleared a non-empty selection,
     * since either case needs the selection listeners to run.
     */
    private boolean selectComponentsInRectangle(boolean clearSelection)
    {
        boolean somethingSelected = false;
        if (clearSelection)
        {
            if (getBoardModel().getSelectedComponents().size() > 0)
            {
                somethingSelected = true;
            }
            getBoardModel().clearSelection();
        }
        for (String componentId : getBoardModel().getAllComponentIds())
        {
            if (isRectangleIntersectingComponent(
                        getBoardModel().getComponent(componentId),
                        mouseState.getMousePressedXPixels(),mouseState.getMousePressedYPixels(),
                        mouseState.getMouseReleasedXPixels(),mouseState.getMouseReleasedYPixels()))
            {
                getBoardModel().addSelectedComponent(componentId);
                somethingSelected = true;
            }
        }
        return somethingSelected;
    }
    
    /**
     * Ctrl A handler. It replaces the selection with every component on this board and takes focus
     * back so that the following keys reach it.
     */
    private void selectAllComponents()
    {
        if (!board_.isActive()) return;
        
        getBoardModel().clearSelection();
        for (String componentId : getBoardModel().getAllComponentIds())
        {
            getBoardModel().addSelectedComponent(componentId);
        }
        board_.getBoardRepaintProcessor().setNeedsRepaint();
        board_.requestFocus();
    }

    /**
     * Moves the properties editor to the new selection. A single id is edited directly, several
     * ids are edited under multiSelectionKey, and none clears the editor. The styles editor
     * follows only a single selection.
     */
    private void onSelectionChanged()
    {
        Set<String> selection = getBoardModel().getSelectedComponents();
        String newSingleSelectedId = null;
        if (selection.size() == 1)
        {
            newSingleSelectedId = selection.iterator().next();
            // Reselecting the component already being edited keeps the editor as it is, so no
            // pending edits are flushed and reloaded.
            if (newSingleSelectedId.equals(currentEditedComponentId)) return; // this component is already being edited

        }
        
        // check first if currentEditedComponentId not cleared (no component selected or deleted).
        // otherwise finishEditingProperties() will throw error
        if (board_.getBoardModel().getComponentModel().getAllComponentIds().contains(currentEditedComponentId)) 
            finishEditingProperties();
        
        if (selection.size() == 1)
        {
            currentEditedComponentId = newSingleSelectedId;
            populatePropertiesEditor();
            
        }
        else if (selection.size() > 1)
        {
            currentEditedComponentId = multiSelectionKey;
            populatePropertiesEditor();
        }
        else
        {
            clearPropertiesEditor();
        }
        
        if (selection.size() == 1)
        {
            appliedStylesEditor.setCurrentComponentIds(selection);
            applyComponentStyles();
        }
        else
        {
           appliedStylesEditor.setCurrentComponentIds(null);
        }
        // Repeated after every branch so ComponentID stays read-only whatever the populate or
        // clear steps enabled.
        propertiesEditor_.setPropertiesEnabled(getHiddenPropertyNames(), false);
    }

    /**
     * Resets the properties editor and applies its properties to the currently edited component.
     */
    @Deprecated
    void finishEditingProperties()
    {
        resetPropertiesEditor();
        if (currentEditedComponentId != null)
        {            
            // The editor map gets Container Model back before it is applied, so the component
            // keeps its container content. The applied map is read from the editor a second time.
            OrderedMap currentProperties = propertiesEditor_.getProperties();
            if (containerModel != null)
            {
                currentProperties.put("Container Model", containerModel);
            }
            applyPropertiesToComponent(currentEditedComponentId, propertiesEditor_.getProperties());
        }
    }

    /**
     * Resets the properties editor and applies the modified properties to every selected component.
     */
    void finishMultiEditingProperties()
    {
        resetPropertiesEditor();
        Set<String> selection = getBoardModel().getSelectedComponents();
        if (selection != null && !selection.isEmpty())
        {
            OrderedMap modifiedProperties = propertiesEditor_.getModifiedProperties();
            if (containerModel != null)
            {
                modifiedProperties.put("Container Model", containerModel);
            }
            
            // apply changed properties to each component
            for (String id : selection)
                {
                    applyPropertiesToComponent(id,modifiedProperties);
                }
        }
    }

    /**
     * Clears the edited id and the saved Container Model together, so a later
     * finishEditingProperties cannot apply stale values.
     */
    void clearPropertiesEditor()
    {
        currentEditedComponentId = null;
        containerModel = null;
        resetPropertiesEditor();
        propertiesEditor_.setProperties(new OrderedMap());
    }
    
    /**
     * Loads the selection's properties into the editor. One component shows its whole map with its
     * id. Several show only the property names all of them share, with the marker rendered where
     * their values differ. The editor stays unchanged if any selected id has no component.
     */
    private void populatePropertiesEditor()
    {
        Set<String> selection = getBoardModel().getSelectedComponents();
        ComponentInfo[] cis = new ComponentInfo[selection.size()];
        int i = 0;
        boolean allComponentsExist = true;
        for (String id : selection)
        {
            if (getBoardModel().getComponent(id) != null)
            { 
                cis[i] = getBoardModel().getComponent(id);
            } 
            else
            {
                allComponentsExist = false;
            }
            i++;
        }
        
        if (cis.length > 0 && allComponentsExist)
        {
            OrderedMap mapOfProperties = new OrderedMap();
            mapOfProperties.put(COMPONENT_ID_PROPERTY_NAME, selection.iterator().next());        
            mapOfProperties.putAll(cis[0].getPropValues());
            // Container Model is taken out before display. With several components it comes from
            // the first one only.
            containerModel = mapOfProperties.remove("Container Model");

            if (cis.length > 1)
            {
                mapOfProperties.clear();
                // Show "ComponentID" as parameter name and "multiple" as value
                mapOfProperties.put(COMPONENT_ID_PROPERTY_NAME, multipleValueMarker);

                Set<String> allPropNames = new HashSet<String>();
                allPropNames.addAll(cis[0].getAllPropertyNames());
                // Intersects the property name sets. If one component has {Left, Top, Text} and
                // another {Left, Top}, only Left and Top are shown.
                for (int ind = 1; ind < cis.length; ind++)
                    allPropNames.retainAll(cis[ind].getAllPropertyNames());

                for (String prop : allPropNames)
                {
                    Object firstValue = cis[0].getPropValues().get(prop);
                    // The first component's value is kept as the underlying value. Only what the
                    // editor renders is replaced by the marker.
                    mapOfProperties.put(prop, firstValue);
                    boolean show = true;
                    for (ComponentInfo ci : cis)
                    {
                        if (!ci.getPropValues().get(prop).equals(firstValue))
                        {
                            show = false;
                        }
                    }
                    if (!show)
                    {
                        propertiesEditor_.setPropertyValueToRender(prop, multipleValueMarker);
                    }
                }

            }

            // define if multi line text editor is necessary
            boolean allLabels = true;
            for (ComponentInfo inf : cis)
            {
                // Multi-line text editing is enabled only if every selected component is named
                // "Label". One other component turns it off.
                allLabels = allLabels & "Label".equals(inf.getComponent().getName());
            }
            propertiesEditor_.setMultiLineTextEditingMode(allLabels);

            propertiesEditor_.setProperties(mapOfProperties);
            propertiesEditor_.setPropertiesEnabled(getHiddenPropertyNames(), false);
        }
        
        propertiesEditor_.updateAddPropertiesPanel();
    }

    /**
     * Re-enables every property, drops rendered overrides and then disables the hidden ones again.
     * This runs before any new set of overrides is applied.
     */
    private void resetPropertiesEditor()
    {
        propertiesEditor_.setAllPropertiesEnabled();
        propertiesEditor_.clearPropertyValuesToRender();
        propertiesEditor_.setPropertiesEnabled(getHiddenPropertyNames(), false);
    }

    /**
     * Disables the properties that the applied styles set for the first selected component, and
     * shows the styled values in their place. Each selected component is then evicted from the
     * paint cache so it is redrawn with the styles.
     */
    private void applyComponentStyles()
    {
        resetPropertiesEditor();
        if (appliedStylesEditor.getCurrentComponentStyles() == null) return;
        Set<String> currentComponentIds = board_.getBoardModel().getSelectedComponents();
        if (currentComponentIds.isEmpty()) return;
        String componentId = currentComponentIds.iterator().next();
        Map<String, Object> barredValueProperties = propertiesProvider.getComponentProperties(componentId);
        propertiesEditor_.setPropertiesEnabled(barredValueProperties.keySet(), false);
        for (String property : barredValueProperties.keySet())
        {
            if (propertiesEditor_.containsProperty(property))
            {
                propertiesEditor_.setPropertyValueToRender(property, barredValueProperties.get(property));
            }
        }
        for (String componentIdIter : currentComponentIds)
        {
            board_.removeComponentFromPaintCache(componentIdIter);
        }
    }

    /**
     * Keeps the styles editor's list of component ids in step with additions and removals in the
     * model.
     */
    private void onComponentModelChanged(ComponentModelChangeEvent event)
    {
        if (event.getType() == ComponentModelChangeEvent.Type.ComponentsAdded)
        {
            for (String addedId : event.getComponentIds())
            {
                appliedStylesEditor.addComponentId(addedId);
            }
        }
        else if (event.getType() == ComponentModelChangeEvent.Type.ComponentsRemoved)
        {
            for (String removedId : event.getComponentIds())
            {
                appliedStylesEditor.removeComponentId(removedId);
            }
        }
    }
        
    /**
     * Derives each dragged component's new Left/Top as its captured original plus the delta,
     * clamped to the board. With a board 40 units wide, a component 10 wide at Left 35 and a delta
     * of +2, 37+10 exceeds 40, so Left becomes 30. Negative results become 0.
     */
    private boolean computeDraggedPositions()
    {
       Map<String,Map<String,Object>> positions = new HashMap<String,Map<String,Object>>();
       for (String draggedId : getBoardModel().getDraggedComponents())
       {
           ComponentInfo component = getBoardModel().getComponent(draggedId);
           Double originalLeft = (Double)originalPropertyValues.get(draggedId).get("Left");
           Double originalTop = (Double)originalPropertyValues.get(draggedId).get("Top");
           Double height = (Double)component.getPropertyValue("Height");
           Double width = (Double)component.getPropertyValue("Width");
          
           
           double newLeft = originalLeft+delta.getX();
           double newTop = originalTop+delta.getY();
           if(newLeft < 0 )
           {
                newLeft = 0;
           }
           if(newLeft + width > board_.getWidthUnits())
           {
                newLeft = (board_.getWidthUnits() - width);
           }
           
           if(newTop < 0 )
           {
                newTop = 0;
           }
           if(newTop + height > board_.getHeightUnits())
           {
                newTop = (board_.getHeightUnits() - height);
           }
           Map<String,Object> position = new HashMap<String, Object>();
           position.put("Left", newLeft);                      
           position.put("Top", newTop);
           positions.put(draggedId, position);
       }
       // Entries are overwritten on each step, so the map always holds the latest target for every
       // dragged id.
       newPropertyValues.putAll(positions);
       return true;
    }
    
    /**
     * Returns a new set on each call, so callers may not share changes through it. It holds only
     * ComponentID.
     */
    private Set<String> getHiddenPropertyNames()
    {
        Set<String> result = new HashSet<String>();
        result.add(COMPONENT_ID_PROPERTY_NAME);
        return result;
    }
    
    /**
     * Copies each dragged component's Left/Top into new maps, so later moves of the live component
     * do not change the stored originals.
     */
    private void captureOriginalPositions()
    {
        for (String draggedId : getBoardModel().getDraggedComponents())
            {
                Map<String,Object> properties = new HashMap<String,Object>();
                properties.put("Left", getBoardModel().getComponent(draggedId).getPropertyValue("Left"));                      
                properties.put("Top", getBoardModel().getComponent(draggedId).getPropertyValue("Top"));
                originalPropertyValues.put(draggedId, properties);
            }
    }
    
    /**
     * Applies the current targets straight to the board without touching history. finishMouseDrag
     * records the whole move once it ends.
     */
    private void executeMoveAction()
    {
        if (!computeDraggedPositions())
        {
            return;
        }
        
        BoardAction editAction = new BoardAction(IBoardAction.ActionType.PropertiesChanged, originalComponents, 
                newPropertyValues, getContainerComponentId());
        board_.executeAction(editAction);
    }

    /**
     * Commits a drag that moved, as a do action with the final positions and an undo built from
     * the captured originals. A drag that did not move instead drops the ids that the press had
     * newly selected. The drag state is reset either way.
     */
    private void finishMouseDrag()
    {
        if (!delta.isEmpty() && !newPropertyValues.isEmpty())
        {
            IBoardAction doAction = new BoardAction(IBoardAction.ActionType.PropertiesChanged, originalComponents, 
                    newPropertyValues, getContainerComponentId());
            IBoardAction undoAction = doAction.createOppositeAction(originalPropertyValues);
            historyKeeper_.doAction(doAction, undoAction);
        }
        else
        {
            getBoardModel().removeSelectedComponents(pendingRemovalIds);
        }
        clearDraggingState();
    }

    /**
     * Removes the selection as one undoable action. The undo is derived from the same component
     * and property data, so the components can come back with their properties.
     */
    void removeSelectedComponents()
    {
        final Pair<Map<String, IVPaletteComponent>, Map<String, Map<String, Object>>> data = getSelectedComponentsData();
        if (data == null)
        {
            return;
        }
        BoardAction doAction = new BoardAction(IBoardAction.ActionType.ComponentsRemoved, data.getFirst(), data.getSecond(), getContainerComponentId());
        IBoardAction undoAction = doAction.createOppositeAction(null);
        historyKeeper_.doAction(doAction, undoAction);
    }

    protected Set<String> getSelectedComponentIds()
    {
        return getBoardModel().getSelectedComponents();
    }
    
    /**
     * Returns null for an empty selection, which callers treat as nothing to do.
     */
    protected final Pair<Map<String, IVPaletteComponent>, Map<String, Map<String, Object>>> getSelectedComponentsData()
    {
        Set<String> selected = getSelectedComponentIds();
        if (selected.isEmpty())
        {
            return null;
        }
        return getComponentsData(selected);
    }

    /**
     * Gathers palette components and property maps per id into ordered maps, so both keep the
     * iteration order of the given set.
     */
    protected final Pair<Map<String, IVPaletteComponent>, Map<String, Map<String, Object>>> getComponentsData(Set<String> componentIds)
    {
        int size = componentIds.size();
        Map<String, IVPaletteComponent> components = new OrderedMap(size);
        Map<String, Map<String, Object>> propValues = new OrderedMap(size);
        for (String componentId : componentIds)
        {
            ComponentInfo info = getBoardModel().getComponent(componentId);
            components.put(componentId, info.getComponent());
            propValues.put(componentId, info.getPropValues());
        }
        return new Pair<Map<String, IVPaletteComponent>, Map<String, Map<String, Object>>>(components, propValues);
    }

    private boolean isComponentAt(int mouseXPixels, int mouseYPixels, ComponentInfo component)
    {
        return isPointInsideComponent(board_, mouseXPixels, mouseYPixels, component);
    }

    /**
     * Converts pixels to units with the board's unit size before the test. With 20-pixel units,
     * the point (50, 30) becomes (2.5, 1.5).
     */
    static boolean isPointInsideComponent(VBoard board, int mouseXPixels, int mouseYPixels, ComponentInfo component)
    {
        return isPointInsideComponent(
       (double)mouseXPixels/board.getUnitSizePixels().width,
            (double)mouseYPixels/board.getUnitSizePixels().height, component);
    }
    
    
    /**
     * Edges are excluded. A component at Left 2 with Width 3 contains x only strictly between 2
     * and 5, so a point on the border hits nothing.
     */
    static boolean isPointInsideComponent(double xUnits, double yUnits, ComponentInfo component)
    {
        Double leftUnits = (Double)component.getPropertyValue("Left");
        Double topUnits = (Double)component.getPropertyValue("Top");
        Double heightUnits = (Double)component.getPropertyValue("Height");
        Double widthUnits = (Double)component.getPropertyValue("Width");
        return xUnits > leftUnits && yUnits > topUnits
                && xUnits < leftUnits+widthUnits && yUnits < topUnits+heightUnits;     
    }
    
    
    /**
     * Treats the press and release points as opposite corners in either order. The component is
     * excluded only when both corners lie wholly on one side of it, left, right, above or below.
     * Any other position counts as intersecting, including a rectangle that fully encloses the
     * component.
     */
    private boolean isRectangleIntersectingComponent(ComponentInfo component,
        int mouseXPixels1, int mouseYPixels1, int mouseXPixels2, int mouseYPixels2)
    {
        double mouseXUnits1 = (double)mouseXPixels1/board_.getUnitSizePixels().width;
        double mouseYUnits1 = (double)mouseYPixels1/board_.getUnitSizePixels().height;
        double mouseXUnits2 = (double)mouseXPixels2/board_.getUnitSizePixels().width;
        double mouseYUnits2 = (double)mouseYPixels2/board_.getUnitSizePixels().height;

        Double leftUnits = (Double)component.getPropertyValue("Left");
        Double topUnits = (Double)component.getPropertyValue("Top");
        Double heightUnits = (Double)component.getPropertyValue("Height");
        Double widthUnits = (Double)component.getPropertyValue("Width");

        double left = leftUnits;
        double top = topUnits;
        double right = leftUnits+widthUnits;
        double bottom = topUnits+heightUnits;
        
        // exclude the component when the rectangle spanned by the points
        // mouseXUnits1;mouseYUnits1 and mouseXUnits2;mouseYUnits2 lies beside it
        if (mouseXUnits1 > left && mouseXUnits1 > right 
        		&& mouseXUnits2 > right)
        {
            return false;
        } 
        if (mouseXUnits1 < right && mouseXUnits1 < left 
        		&& mouseXUnits2 < left)
        {
            return false;
        } 
        if (mouseYUnits1 > top && mouseYUnits1 > bottom 
        		&& mouseYUnits2 > bottom)
        {
            return false;
        } 
        if (mouseYUnits1 < bottom && mouseYUnits1 < top 
        		&& mouseYUnits2 < top)
        {
            return false;
        } 

        return true;
    }
    
    /**
     * Arrow-key move. The first press starts a drag from the current selection, and every press
     * changes the shared delta by one unit and reapplies positions from the captured originals.
     */
    class MoveComponentAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;
        private Direction direction;

        public MoveComponentAction(Direction direction)
        {
            super();
            this.direction = direction;
        }

        public void actionPerformed( ActionEvent e )
        {
            // first check if selected components are already dragged
            // if not, start drag
            // later move dragged.
            if (!getBoardModel().hasDraggedComponents())
            {
                // Captures the originals only when a new drag starts, so repeated key presses keep
                // adding to one delta from the same base.
                addSelectedComponentsToDragging();
                captureOriginalPositions();
            }
            // Nothing moves when the selection is empty, because no dragged components were added.
            if (getBoardModel().hasDraggedComponents())
            {
                if (direction == Direction.Left)
                {
                    delta.incX(-1);
                }
                else if (direction == Direction.Right)
                {
                    delta.incX(1);
                }
                else if (direction == Direction.Top)
                {
                    delta.incY(-1);
                }
                else if (direction == Direction.Bottom)
                {
                    delta.incY(1);
                }

                executeMoveAction();
            }
        }
    }

    /**
     * Shift-arrow resize. The first press sets the resize edge and hands the selection to the
     * resizing helper, then every press changes the shared delta by one unit in the chosen
     * direction.
     */
    class ResizeComponentAction extends AbstractAction
    {
        private static final long serialVersionUID = 1L;
        private Direction direction;
        private boolean increasing;

        public ResizeComponentAction(Direction direction, boolean increasing)
        {
            super();
            this.direction = direction;
            this.increasing = increasing;
        }

        public void actionPerformed( ActionEvent e )
        {
            // first check if selected components are already resized
            // if not, start resizing
            // later resize them.
            if (!getBoardModel().hasResizedComponents())
            {
                componentResizing.setResizingDirection(direction);
                componentResizing.addSelectedComponentsToCurrentlyResized();
                componentResizing.makeResizing();
                componentResizing.startResizing();
            }
            // Only Right and Bottom change the delta. The helper turns it into new sizes.
            if (getBoardModel().hasResizedComponents())
            {
                if (direction == Direction.Right)
                {
                    delta.incX(increasing ? 1 : -1);
                }
                else if (direction == Direction.Bottom)
                {
                    delta.incY(increasing ? 1 : -1);
                }
                componentResizing.processComponentResizing();
            }
        }
    }

    /**
     * Template for a key action that sets one property on each selected component. Components
     * whose current value is null, or whose new value equals the current one, are skipped. All
     * remaining changes become one do/undo pair.
     */
    abstract class PropertyChangeAction<PropertyValue> extends AbstractAction
    {
        private static final long serialVersionUID = 1L;
        
        public void actionPerformed( ActionEvent e )
        {
            Set<String> selected = getBoardModel().getSelectedComponents();
            if (selected.size() > 0)
            {
                Map<String,Map<String,Object>> newPropertyValues = new HashMap<String,Map<String,Object>>();
                Map<String,Map<String,Object>> oldPropertyValues = new HashMap<String,Map<String,Object>>();
                boolean actionNeeded = false;
                Map<String,IVPaletteComponent> components = new HashMap<String,IVPaletteComponent>();
                for (String id : selected)
                {
                    IComponentInfo componentInfo = getBoardModel().getComponent(id);
                    components.put(id, componentInfo.getComponent());
                    PropertyValue currentValue = getCurrentValue(componentInfo);
                    if (currentValue != null)
                    {
                        PropertyValue newValue = getNewValue(componentInfo, currentValue);
                        if (!newValue.equals(currentValue))
                        {
                            actionNeeded = true;
                            Map<String,Object> propertyValues = new HashMap<String,Object>();
                            propertyValues.put(getPropertyName(), newValue);
                            newPropertyValues.put(id, propertyValues);
                            Map<String,Object> oldValues = new HashMap<String, Object>();
                            oldValues.put(getPropertyName(), currentValue);
                            oldPropertyValues.put(id, oldValues);
                        }
                    }
                }
                if (actionNeeded)
                {
                    IBoardAction doAction = new BoardAction(IBoardAction.ActionType.PropertiesChanged, components, newPropertyValues, getContainerComponentId());
                    // The undo carries only the old value of the single property, for the
                    // components that actually changed.
                    IBoardAction undoAction = doAction.createOppositeAction(oldPropertyValues);
                    historyKeeper_.doAction(doAction, undoAction);
                }
            }
        }

        /**
         * Name of the single property this action reads and writes.
         */
        protected abstract String getPropertyName();

        protected abstract PropertyValue getCurrentValue(IComponentInfo info);

        protected abstract PropertyValue getNewValue(IComponentInfo info, PropertyValue currentValue);
    }

    /**
     * Works on the "Font Style" property. Components without one return null and are skipped by
     * the base action.
     */
    abstract class FontStyleAction extends PropertyChangeAction<FontStyle>
    {
        private static final long serialVersionUID = 1L;

        protected String getPropertyName()
        {
            return "Font Style";
        }

        protected FontStyle getCurrentValue(IComponentInfo info)
        {
            return (FontStyle)info.getPropertyValue(getPropertyName());
        }
    }
    
    class FontStyleBoldAction extends FontStyleAction
    {
        private static final long serialVersionUID = 1L;

        protected FontStyle getNewValue(IComponentInfo info, FontStyle currentValue)
        {
            // Flips bold and keeps italic as it was.
            return new FontStyle(!currentValue.isBold(), currentValue.isItalic());
        }
    }
    
    class FontStyleItalicAction extends FontStyleAction
    {
        private static final long serialVersionUID = 1L;

        protected FontStyle getNewValue(IComponentInfo info, FontStyle currentValue)
        {
            // Flips italic and keeps bold as it was.
            return new FontStyle(currentValue.isBold(), !currentValue.isItalic());
        }
    }
    
    /**
     * Registers bindings in the board's maps with two lookups, keystroke to key and key to action,
     * so several keystrokes can share one action key.
     */
    static class BoardActionRegistry
    {
        private InputMap inputMap;
        private ActionMap actionMap;
        
        public BoardActionRegistry(VBoard board)
        {
            // WHEN_ANCESTOR_OF_FOCUSED_COMPONENT makes the keys work while the board or any
            // component inside it has focus.
            inputMap = board.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
            actionMap = board.getActionMap();
        }
        
        public void registerAction(KeyStroke keyStroke, Object actionKey, AbstractAction action)
        {
            registerKeyStroke(keyStroke, actionKey);
            registerAction(actionKey, action);
        }

        public void registerAction(Object actionKey, AbstractAction action)
        {
            actionMap.put(actionKey, action);
        }

        public void registerKeyStroke(KeyStroke keyStroke, Object actionKey)
        {
            inputMap.put(keyStroke, actionKey);
        }
    }
    
    /**
     * Holds the ids of an added-components event. The shown code stores and returns the array it
     * was given.
     */
    static class ComponentsAddedEventData
    {
        private String[] componentIds;
        
        ComponentsAddedEventData(String[] componentIds)
        {
            this.componentIds = componentIds;
        }
        
        String[] getComponentIds()
        {
            return componentIds;
        }
    }
    
    /**
     * Uses the same id array storage for removals.
     */
    static class ComponentsRemovedEventData extends ComponentsAddedEventData
    {
        ComponentsRemovedEventData(String[] componentIds)
        {
            super(componentIds);
        }
    }

    /**
     * Maps each component id to the names of its changed properties, kept as the given map.
     */
    static class ComponentPropsChangedEventData
    {
        private Map<String, Set<String>> changedProperties;
        
        ComponentPropsChangedEventData(Map<String, Set<String>> changedProperties)
        {
            this.changedProperties = changedProperties;
        }
        
        Map<String, Set<String>> getChangedProperties()
        {
            return changedProperties;
        }
    }
}
