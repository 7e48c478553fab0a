package com.zalrizo.view.util.designer.palette;

import com.zalrizo.util.Pair;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VMultiSplitPane;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.dataedit.handler.IEditorHandler;
import com.zalrizo.view.util.designer.IComponentInfo;
import com.zalrizo.view.util.designer.IComponentModel;
import com.zalrizo.view.util.designer.PropertyRegistry;
import com.zalrizo.view.util.designer.layout.UnitLayoutConstraints;
import com.zalrizo.view.util.designer.layout.UnitPanelParams;
import com.zalrizo.view.util.designer.layout.VerticalFrameUnitLayout;
import com.zalrizo.view.util.designer.palette.components.VOptionalContainerPaletteComponent;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Full-featured custom layout editor.
 */
public class VCustomLayoutEditor<B extends VBoard> {

    /**
     * Set of the properties that aren't removed from the config when saving, even if they have default values.
     */
    protected static final Collection<String> REQUIRED_PROPERTIES = new HashSet<String>(4);

    static {
        // These four are the geometry properties that doTestRun, the sub-panel position math and
        // the drag-and-drop fit checks read as Double values.
        REQUIRED_PROPERTIES.add("Left"); //$NON-NLS-1$
        REQUIRED_PROPERTIES.add("Top"); //$NON-NLS-1$
        REQUIRED_PROPERTIES.add("Width"); //$NON-NLS-1$
        REQUIRED_PROPERTIES.add("Height"); //$NON-NLS-1$
    }

    /**
     * Action-map keys under which prepareKeyboardActions registers the Ctrl+Z, Ctrl+Y and Escape
     * actions on the root board controller.
     */
    private static final String UNDO_KEY = "undo"; //$NON-NLS-1$
    private static final String REDO_KEY = "redo"; //$NON-NLS-1$
    private static final String ESCAPE_KEY = "escape"; //$NON-NLS-1$

    /**
     * One key is shared by storeSettings and restoreSettings, for both the split-pane divider
     * locations and the properties editor settings.
     */
    private static final String SETTINGS_KEY = "customlayoutsettings"; //$NON-NLS-1$

    private JPanel editorPanel;

    private VPalette palette;

    /**
     * Board of the top-level layout; its model is the one getConfig exports and doTestRun renders,
     * while nested container boards belong to child sub-panels.
     */
    private B rootBoard;

    /**
     * Undo/redo keeper handed to every board controller at creation; initHistoryKeeper obtains it
     * from BoardHistoryKeeper.getInstance and initializes it again on construction and after each
     * setConfig.
     */
    private BoardHistoryKeeper historyKeeper;

    private BoardController rootBoardController;
    /**
     * Hosts the root board and, while a nested sub-panel is active, the temporary container board
     * installed on top of it.
     */
    private VBoardContainer boardContainer;
    private VPropertiesEditor propertiesEditor;
    private String styleSheetName;
    private VAppliedStylesEditor styleEditor;

    private VMultiSplitPane splitPane;

    /**
     * Top of the sub-panel tree; it has no parent and no component info, which is how the position
     * and lookup methods recognize it.
     */
    private SubPanel rootSubPanel;
    /**
     * Parent sub-panel of the active one and the id of the container component that owns the
     * active board; both are null while the root is active, and deactivateActiveSubPanel uses them
     * to write the edited model back.
     */
    private SubPanel containerSubPanel;
    private String containerComponentId;
    private SubPanel activeSubPanel;

    /**
     * A single painter reused for whichever Optional Container board is active; setHeader(0, 0, 0,
     * 0) on deactivation leaves it with nothing to fill.
     */
    private HeaderPainter headerPainter;

    /**
     * List of selection listeners to be added to all the boards (includes root and all the containers).
     */
    private List<ActionListener> selectionListeners = new ArrayList<ActionListener>();

    /**
     * Kept so uninitialize can detach the same listener instance from the palette.
     */
    private VPalette.IActiveComponentChangedListener paletteListener;
    private JPanel boardHolder;

    // East = Properties Editor
    private JPanel westCenterPanel;
    private JPanel centerPanel;
    private JPanel eastCenterPanel;
    private JPanel northPanel;
    private JPanel southPanel;

    /**
     * Instance of the editor handler to be set in the properties editor.
     */
    private IEditorHandler editorHandler;

    /**
     * The component ID generator.
     */
    private IComponentIdGenerator componentIdGenerator;

    /**
     * Uses a SimpleComponentIdGenerator for new component ids.
     */
    public VCustomLayoutEditor() {
        this(new SimpleComponentIdGenerator());
    }

    public VCustomLayoutEditor(IComponentIdGenerator componentIdGenerator) {
        this.componentIdGenerator = componentIdGenerator;
        // Only the history keeper is set up here; panels, boards and editors stay null until
        // initialize runs createComponents.
        initHistoryKeeper();
    }

    public void initialize() {
        initializeComponents();
    }

    public void uninitialize() {
        // Releases the root board's model listener and component ids, the history keeper, the root
        // controller and the palette listener registered in createComponents.
        getRootBoard().uninitializeModelListener();
        getRootBoard().clearComponentIds();
        historyKeeper.uninitialize();
        getRootBoardController().uninitialize();
        palette.removeActiveComponentChangeListener(paletteListener);
    }

    public CustomLayoutEditorConfig getConfig() {
        // Activating the root first runs deactivateActiveSubPanel, which writes an open
        // container's edits into its Container Model property; without it, changes made inside a
        // nested board could be missing from the exported model.
        activateSubPanel(null, null, getRootSubPanel());
        // Stripping below works on a new ComponentModel built from the root model, rather than on
        // the root model passed directly.
        IComponentModel config = new ComponentModel(getRootBoard().getBoardModel().getComponentModel());
        // Ids from every nesting level are passed, so default values are stripped inside container
        // models too.
        removeNonAlteredProperties(config, config.getAllComponentIdsRecursively());
        // The second and fifth constructor arguments are null; unit panel params and style info
        // come from the live root board and style editor.
        return new CustomLayoutEditorConfig(config, null, getCurrentUnitPanelParams(), styleEditor.getStyleInfo(), null);
    }

    public void setConfig(CustomLayoutEditorConfig config) {
        setConfig(config, true);
    }

    public void setConfig(CustomLayoutEditorConfig config, boolean newConfig) {
        if (config != null) {
        	// Runs before the tree is cleared, so the properties editor knows every component id
        	// of the incoming model, nested ones included; with a null config this step is
        	// skipped.
        	propertiesEditor.setAllComponents(config.getComponentModel().getAllComponentIdsRecursively());
        }

        // Activating the root removes any temporary container view before the old child sub-panels
        // are destroyed on the next line.
        activateSubPanel(null, null, getRootSubPanel());
        getRootSubPanel().removeAllChildrenRecursively();

        // Clearing board ids and resetting the generator leaves it knowing only the ids that
        // buildSubPanelTree registers from the new model.
        getRootBoard().clearComponentIds();
        getComponentIdGenerator().reset();
        getRootBoard().clearRepaintCache();

        // A null config yields an empty ComponentModel, which clears the editor.
        ComponentModel model =
            config != null ? (ComponentModel) config.getComponentModel() : new ComponentModel();
        // Fills properties the model lacks from component and registry defaults, undoing what
        // removeNonAlteredProperties stripped in getConfig.
        enrichWithDefaultPropertyValues(model);
        // The root controller receives the stored style sheet name, then the enriched model.
        getRootBoardController().setStyleSheetName(styleSheetName);
        getRootBoardController().applyComponentModel(model);

        // Container state is reset directly rather than through activateSubPanel, because the root
        // is already active and the old children are gone.
        containerSubPanel = null;
        containerComponentId = null;
        activeSubPanel = getRootSubPanel();
        // Creates a child sub-panel for each container in the new model, registers existing ids
        // with the generator and adds the components to each board model.
        buildSubPanelTree(getRootSubPanel(), model);
        subpanelTreeChanged();

        boardHolder.repaint();
        styleEditor.setStyleInfo(config != null ? config.getStyleInfo() : null);
        
        // Runs last, giving the history keeper a new executor provider once the new tree exists.
        initHistoryKeeper();
    }

    public void setStyleSheetName(String styleSheetName) {
        // Kept for board controllers created later and forwarded to the style editor; the root
        // controller receives it on the next setConfig.
        this.styleSheetName = styleSheetName;
        styleEditor.setStyleSheetName(this.styleSheetName);
    }

    public void storeSettings() {
        splitPane.storeDividerLocations(SETTINGS_KEY);
        propertiesEditor.saveSettings(SETTINGS_KEY);
    }

    public void restoreSettings() {
        splitPane.restoreDividerLocations(SETTINGS_KEY);
        propertiesEditor.restoreSettings(SETTINGS_KEY);
    }

    public void undo() {
        // Repaints the root board after the keeper has applied the step.
        historyKeeper.undo();
        getRootBoard().repaint();
    }

    public void redo() {
        historyKeeper.redo();
        getRootBoard().repaint();
    }
    
    public boolean isUndoEnabled() {
        return historyKeeper.isUndoEnabled();
    }

    public boolean isRedoEnabled() {
        return historyKeeper.isRedoEnabled();
    }

    public Set<String> getSelectedComponents() {
        // Reads the selection of the active sub-panel's board only, so components selected on
        // other boards are not included.
        return getActiveSubPanel().getBoard().getBoardModel().getSelectedComponents();
    }

    public void setSelectedComponent(String compId) {
        if (compId != null) {
            // Finds the descendant sub-panel whose board holds the component; a component lying
            // directly on the root board is not found this way, and the active sub-panel then
            // stays as it is.
            SubPanel panel = rootSubPanel.getSubPanelByComponentId(compId);
            if (panel != null) {
                activateSubPanel(
                    panel.getParent(), panel.getThisComponentInfo(), panel);
            }
            // Adds to the selection of whichever board is active after the lookup; if another
            // sub-panel was activated, the previous board's selection was already cleared during
            // deactivation.
            getActiveSubPanel().getBoard().getBoardModel().addSelectedComponent(compId);
        }
    }

    /**
     * Determines whether there are components selected in the board.
     */
    public boolean areAnyComponentsSeleceted() {
        return getSelectedComponents().size() > 0;
    }

    /**
     * Determines whether there are components on the board.
     */
    public boolean areAnyComponentsOnBoard() {
        // Asks the root board model only, through getAllComponentIds rather than
        // getAllComponentIdsRecursively.
        return getRootBoard().getBoardModel().getAllComponentIds().size() > 0;
    }

    /**
     * Add {@code ActionListener} to be associated with a selected-components event.
     */
    public void addSelectionListener(ActionListener listener) {
        // Listeners are attached to a board model only when buildSubPanelTree visits its
        // sub-panel, and they are fired directly on every activateSubPanel.
        selectionListeners.add(listener);
    }

    /**
     * Remove all selected components from the board.
     */
    public void removeSelectedComponents() {
        // Delegates to the active sub-panel's controller, so only components on the active board
        // are removed.
        getActiveSubPanel().getBoardController().removeSelectedComponents();
    }

    /**
     * Installs action listener to be notified on the change to the history and the possible undo/redo operations.
     */
    public void setHistoryChangedListener(ActionListener listener) {
        historyKeeper.setHistoryChangedListener(listener);
    }

    /**
     * @return The main panel of the editor.
     */
    public JPanel getEditorPanel() {
        return editorPanel;
    }

    /**
     * Sets the editor handler to be used for the properties editor.
     */
    public void setEditorHandler(IEditorHandler editorHandler) {
        this.editorHandler = editorHandler;
    }

    /**
     * @return The editor handler instance set for the properties editor.
     */
    public IEditorHandler getEditorHandler() {
        return editorHandler;
    }

    /**
     * @return Palette.
     */
    public final VPalette getPalette() {
        return palette;
    }

    /**
     * Pops up the test run dialog with the current layout build.
     */
    public void doTestRun() {
        // Build visual component and show the modal window.
        JPanel testPanel = new JPanel();
        // The board size and the components both come from the root board.
        UnitPanelParams params = new UnitPanelParams(
            getRootBoard().getWidthUnits(),
            getRootBoard().getHeightUnits(),
            getRootBoard().getUnitSizePixels(),
            getRootBoard().getFont());
        // Lays out components in units, using the root board's width, height, unit size and font.
        testPanel.setLayout(new VerticalFrameUnitLayout(params));
        
        // Each component must carry Double values for all six properties read below, since they
        // are unboxed without null checks.
        for (String compId : getRootBoard().getBoardModel().getAllComponentIds()) {
            ComponentInfo info = getRootBoard().getBoardModel().getComponent(compId);
            Double left = (Double) info.getPropertyValue("Left"); //$NON-NLS-1$
            Double top = (Double) info.getPropertyValue("Top"); //$NON-NLS-1$
            Double height = (Double) info.getPropertyValue("Height"); //$NON-NLS-1$
            Double width = (Double) info.getPropertyValue("Width"); //$NON-NLS-1$
            Double widthWeight = (Double) info.getPropertyValue("WidthWeight"); //$NON-NLS-1$
            Double heightWeight = (Double) info.getPropertyValue("HeightWeight"); //$NON-NLS-1$

            UnitLayoutConstraints constraints = new UnitLayoutConstraints(
                left.doubleValue(), top.doubleValue(), width.doubleValue(), height.doubleValue(),
                widthWeight.doubleValue(), heightWeight.doubleValue());
            IVPaletteComponent component = info.getComponent();
            // The factory builds the runtime AWT component from the palette component, its
            // property values, the unit size and the id.
            Component resultComponent = ComponentFactory.getInstance().createAWTComponent(
                component, info.getPropValues(),
                getRootBoard().getUnitSizePixels(), compId);
            testPanel.add(resultComponent, constraints);
        }

        // Modal dialog parented to the editor's window; prepare leaves a single Close button by
        // renaming Cancel and removing OK.
        VOKCancelContainerDialog dlg =
            new VOKCancelContainerDialog(VUtilityFunctions.getParentWindow(editorPanel),
                "Test Layout", true, testPanel) { //$NON-NLS-1$

            private static final long serialVersionUID = 1L;

            @Override
            protected void prepare() {
                super.prepare();
                cancelButton_.setText("Close"); //$NON-NLS-1$
                buttonsPanel_.removeButton(okButton_);
            }
        };
        // showModal returns once the dialog closes, after which its resources are released.
        dlg.showModal();
        dlg.dispose();

    }

    /**
     * @return The UnitPanelParams instance with all the current parameters of the root board.
     */
    public UnitPanelParams getCurrentUnitPanelParams() {
        // Builds a new params object on each call from the root board's current values.
        return new UnitPanelParams(
            getRootBoard().getWidthUnits(), getRootBoard().getHeightUnits(),
            getRootBoard().getUnitSizePixels(), getRootBoard().getFont());
    }

    protected CustomLayoutEditorConfig.StyleInfo getStyleInfo() {
        return styleEditor.getStyleInfo();
    }

    protected final B getRootBoard() {
        return rootBoard;
    }

    protected final BoardController getRootBoardController() {
        return rootBoardController;
    }

    /**
     * @return The root sub-panel.
     */
    protected final SubPanel getRootSubPanel() {
        return rootSubPanel;
    }

    protected final SubPanel getActiveSubPanel() {
        return activeSubPanel;
    }

    protected final VBoard getActiveBoard() {
        return getActiveSubPanel().getBoard();
    }

    protected final IComponentIdGenerator getComponentIdGenerator() {
        return componentIdGenerator;
    }

    /**
     * Order matters: the properties and style editors must exist before createBoardController,
     * which passes both fields and rootBoard to every controller it builds.
     */
    protected void createComponents() {
        westCenterPanel = new JPanel(new BorderLayout());
        centerPanel = new JPanel(new BorderLayout());
        eastCenterPanel = new JPanel(new BorderLayout());
        northPanel = new JPanel(new BorderLayout());
        southPanel = new JPanel(new BorderLayout());
        
        palette = createPalette(); 
        
        rootBoard = createBoard("[root]"); //$NON-NLS-1$

        headerPainter = new HeaderPainter();
        // The header fill uses the root board's background color.
        headerPainter.setColor(rootBoard.getBackground());

        propertiesEditor = createPropertiesEditor();

        propertiesEditor.initialize();
        styleEditor = createAppliedStyleSheetEditor();

        // The root controller has no component id and no parent board; styleSheetName may still be
        // null here, because setStyleSheetName needs the style editor, which exists only from this
        // point on.
        BoardController boardController = createBoardController(null, rootBoard, null, historyKeeper); 

        rootBoardController = boardController;
        boardContainer = new VBoardContainer(rootBoard);

        // The first sub-panel becomes both root and active; its constructor attaches the mouse
        // listener to the root board and, having no component info, leaves the board model
        // untouched.
        activeSubPanel = createSubPanelImpl(null, null, boardController);
        containerSubPanel = null;
        rootSubPanel = activeSubPanel;

        // Create listeners.
        paletteListener = new PaletteListener();
        // From here on, palette selection changes switch the active board between carrying and
        // selection modes.
        palette.addActiveComponentChangeListener(paletteListener);

        editorPanel = new JPanel(new BorderLayout());

        JPanel mainPanel = new JPanel(new BorderLayout());
        westCenterPanel.setBackground(Color.BLUE);
        // Three pages, filled by placeComponents: palette on the west, board in the center,
        // properties and style editors on the east.
        splitPane = new VMultiSplitPane(VMultiSplitPane.Orientation.Horizontal);
        splitPane.addPage(westCenterPanel, 0, 0.0);
        // The width of a sample string in the editor panel's font gives the size value for the
        // center page and, negated, for the east page, so these sizes follow the font.
        int fixedSpace = SwingUtilities.computeStringWidth(editorPanel.getFontMetrics(editorPanel.getFont()),
        		"ACFRONYMSomeVeryVeryLongFieldName");//$NON-NLS-1$
        splitPane.addPage(centerPanel, 1, fixedSpace);
        splitPane.addPage(eastCenterPanel, 2, -fixedSpace);

        mainPanel.add(splitPane, BorderLayout.CENTER);
        mainPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 5));

        editorPanel.add(mainPanel, BorderLayout.CENTER);
        editorPanel.add(northPanel, BorderLayout.NORTH);
        editorPanel.add(southPanel, BorderLayout.SOUTH);

        // The board holder wraps the board container, which shows the root board and any temporary
        // container board.
        boardHolder = new JPanel(new BorderLayout());
        boardHolder.setBorder(BorderFactory.createTitledBorder("Board"));
        boardHolder.add(boardContainer, BorderLayout.CENTER);

        propertiesEditor.setBorder(BorderFactory.createTitledBorder("Properties"));
    }

    protected B createBoard(String boardName) {
        // The default creates a plain VBoard cast to B, so subclasses that use a narrower board
        // type must override this.
        return (B) new VBoard(boardName);
    }

    /**
     * Overridable factory, called once in createComponents after the properties editor has been
     * created and initialized.
     */
    protected VAppliedStylesEditor createAppliedStyleSheetEditor() {
        return new VAppliedStylesEditor();
    }

    protected VPropertiesEditor createPropertiesEditor() {
        return new VPropertiesEditor();
    }

    protected final JPanel getWestCenterPanel() {
        return westCenterPanel;
    }

    protected final JPanel getCenterPanel() {
        return centerPanel;
    }

    protected final JPanel getEastCenterPanel() {
        return eastCenterPanel;
    }
    
    protected final JPanel getNorthPanel() {
        return northPanel;
    }

    protected final JPanel getSouthPanel() {
        return southPanel;
    }

    protected final JPanel getBoardHolder() {
        return boardHolder;
    }

    protected final VPropertiesEditor getPropertiesEditor() {
        return propertiesEditor;
    }

    protected final VAppliedStylesEditor getStyleEditor() {
        return styleEditor;
    }

    protected final String getStyleSheetName() {
        return styleSheetName;
    }

    protected void activePaletteComponentChanged() {
        IVPaletteComponent activeComponent = palette.getActiveComponent();
        if (activeComponent != null) {
            // A new carried object is made for each palette change and initialized with null; a
            // drop into a nested board initializes it again with that board's name.
            VBoard.IBoardCarriedObject carriedObject = new CarriedComponent(activeComponent, getComponentIdGenerator());
            carriedObject.initialize(null);
            activeSubPanel.getBoard().setCarryingMode(carriedObject);
            VUtilityFunctions.requestFocusToComponent(getActiveBoard());
        } else {
            // A cleared palette selection returns the active board to selection mode.
            activeSubPanel.getBoard().setSelectionMode(null);
        }
    }

    protected void enrichWithDefaultPropertyValues(IComponentModel componentModel) {
        // Visits components at every nesting level and adds only properties that are absent, so
        // existing values are kept even when they equal the default.
        for (String compId : componentModel.getAllComponentIdsRecursively()) {
            ComponentInfo info = (ComponentInfo) componentModel.getComponentRecursively(compId);
            for (String propName : info.getComponent().getPropertyNames()) {
                if (!info.containsPropertyValue(propName)) {
                    info.setPropertyValue(propName,
                        getDefaultPropertyValueForComponent(info, propName));
                }
            }
        }
    }

    protected Object getDefaultPropertyValueForComponent(IComponentInfo componentInfo, String propName) {
        // The component's own default wins; the registry is consulted only when the component
        // returns null.
        Object defaultValue = componentInfo.getComponent().getDefaultPropertyValue(propName);
        // Allow use registry-declared property values.
        if (defaultValue == null) {
            defaultValue = PropertyRegistry.getDefaultPropertyValue(propName);
        }
        return defaultValue;
    }

    /**
     * Inverse of enrichWithDefaultPropertyValues: a property whose value equals its default under
     * UtilityFunctions.propertiesEqual is dropped, with the default looked up as in
     * getDefaultPropertyValueForComponent. Left, Top, Width and Height stay even when they match.
     */
    protected void removeNonAlteredProperties(IComponentModel config, Collection<String> compIds) {
        for (String compId : compIds) {
            ComponentInfo info = (ComponentInfo) config.getComponentRecursively(compId);
            Set<String> propNames = info.getAllPropertyNames();
            // Names are collected first and removed only after the scan of the property names has
            // finished.
            Set<String> toRemove = new HashSet<String>();
            for (String propName : propNames) {
                if (REQUIRED_PROPERTIES.contains(propName)) {
                    continue;
                }
                Object propValue = info.getPropertyValue(propName);
                Object defaultPropValue = info.getComponent().getDefaultPropertyValue(propName);
                if (defaultPropValue == null) {
                    defaultPropValue = PropertyRegistry.getDefaultPropertyValue(propName);
                }
                if (UtilityFunctions.propertiesEqual(propValue, defaultPropValue)) {
                    toRemove.add(propName);
                }
            }
            for (String propName : toRemove) {
                info.removePropertyValue(propName);
            }
        }
    }

    private void initHistoryKeeper() {
        // Obtains the keeper through getInstance and initializes it with a provider that resolves
        // executors by component id through the current sub-panel tree.
        historyKeeper = BoardHistoryKeeper.getInstance();
        historyKeeper.initialize(new BoardActionExecutorProvider());
    }

    /**
     * Overridable hook run after createComponents; the style editor sits above the properties
     * editor on the east page.
     */
    protected void placeComponents() {
        getWestCenterPanel().add(getPalette(), BorderLayout.CENTER);
        getCenterPanel().add(getBoardHolder(), BorderLayout.CENTER);
        getEastCenterPanel().add(getPropertiesEditor(), BorderLayout.CENTER);
        getEastCenterPanel().add(getStyleEditor().getEditorComponent(), BorderLayout.NORTH);
    }

    /**
     * Creates and places the components, configures the root board, registers
     * the keyboard actions and restores the settings.
     */
    private void initializeComponents() {
        // createComponents must come before placeComponents and configureNewBoard, which read the
        // panels and the active sub-panel it creates; restoreSettings needs the split pane and
        // properties editor built there.
        createComponents();
        placeComponents();

        // activeSubPanel is the root at this point, so only the root board gets its state listener
        // here; child boards get theirs when their sub-panels are created.
        configureNewBoard(activeSubPanel);

        prepareKeyboardActions();
        restoreSettings();
    }

    protected void prepareKeyboardActions() {
        // All three actions are registered on the root board controller only; undo and redo check
        // availability first, so a key press with nothing to undo or redo does nothing.
        getRootBoardController().registerAction(KeyStroke.getKeyStroke(KeyEvent.VK_Z, InputEvent.CTRL_DOWN_MASK), UNDO_KEY, new AbstractAction() {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                if (historyKeeper.isUndoEnabled()) {
                    undo();
                }
            }
        });

        getRootBoardController().registerAction(KeyStroke.getKeyStroke(KeyEvent.VK_Y, InputEvent.CTRL_DOWN_MASK), REDO_KEY, new AbstractAction() {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                if (historyKeeper.isRedoEnabled()) {
                    redo();
                }
            }
        });

        // Escape is matched by the ESC character and resets the active sub-panel's controller to
        // its default state.
        getRootBoardController().registerAction(KeyStroke.getKeyStroke('\u001b'), ESCAPE_KEY, new AbstractAction() {

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(ActionEvent e) {
                resetEditorState();
            }
        });
    }

    /**
     * Resolves each name through PaletteComponentRegistry and keeps the order given by
     * getPaletteComponentsNames, which subclasses can override to narrow the palette.
     */
    protected VPalette createPalette() {
        VPalette newPalette = createPaletteImpl();
        String[] componentNames = getPaletteComponentsNames();
        IVPaletteComponent[] paletteComponents = new IVPaletteComponent[componentNames.length];
        for (int i = 0; i < componentNames.length; i++) {
            paletteComponents[i] = PaletteComponentRegistry.getInstance().getComponent(componentNames[i]);
        }
        newPalette.initialize(paletteComponents);
        return newPalette;
    }

    /**
     * Defaults to every name the registry holds.
     */
    protected String[] getPaletteComponentsNames() {
        return PaletteComponentRegistry.getInstance().getAllComponentNames();
    }

    protected VPalette createPaletteImpl() {
        return new VPalette();
    }

    protected void configureNewBoard(SubPanel subPanel) {
        // Each board reports state changes to its own BoardActionListener, which keeps the
        // properties editor and the sub-panel tree in step with that board.
        subPanel.getBoard().setBoardStateChangedListener(new BoardActionListener(subPanel));
    }

    /**
     * Called when a container is added to a board; the new sub-panel's board takes its model from
     * the container's Container Model property.
     */
    private void addChildSubPanel(SubPanel parent, ComponentInfo info) {
        // Create a new sub-panel.
        SubPanel grandChild = createChildSubPanel(parent, info);
        parent.addChild(grandChild);
        configureNewBoard(grandChild);
        subpanelTreeChanged();
    }

    private void removeChildSubPanel(SubPanel parent, ComponentInfo info) {
        SubPanel foundPanel = null;
        for (SubPanel child : parent.getChildren()) {
            // Matches direct children by container component id; a miss means the tree and the
            // board models disagree, which is reported as an IllegalStateException.
            if (child.getThisComponentInfo().getId().equals(info.getId())) {
                foundPanel = child;
                break;
            }
        }

        if (foundPanel == null) {
            throw new IllegalStateException("Sub-panel tree is corrupt"); //$NON-NLS-1$
        }

        parent.removeChild(foundPanel);
        subpanelTreeChanged();
    }

    private void deactivateActiveSubPanel() {
        // Pending multi-property edits are finished before the properties editor is cleared, so
        // they are applied to the components being left.
        activeSubPanel.getBoardController().finishMultiEditingProperties();
        activeSubPanel.getBoardController().clearPropertiesEditor();
        activeSubPanel.getBoard().getBoardModel().clearSelection();
        activeSubPanel.getBoard().setActive(false);
        // A zero-size header makes HeaderPainter fill nothing, and the painter is also detached
        // from the board.
        headerPainter.setHeader(0, 0, 0, 0);
        activeSubPanel.getBoard().setCustomPainter(null);

        // Detach the active layout (it's alredy deactivated) and make
        // all the structures update the containers models.
        if (boardContainer.uninstallTemporaryContainerOnTop()) {
            // Write-back happens only when a temporary container was actually removed and the
            // active board belongs to a container; the root board has nothing to write back.
            if (containerSubPanel != null) {
                ComponentInfo info = containerSubPanel.getBoard().getBoardModel().getComponent(containerComponentId);
                if (info != null) {
                    // Stores the edited board model into the container component in the parent
                    // board's model, then walks from the active sub-panel up to the root, leaving
                    // the root itself out.
                    info.setPropertyValue("Container Model", activeSubPanel.getBoard().getBoardModel().getComponentModel()); //$NON-NLS-1$
                    for (SubPanel child = activeSubPanel; child.getParent() != null; child = child.getParent()) { // Up to the root.
                        updateContainerModels(child, containerComponentId);
                    }
                }
            }
        }
    }

    /**
     * Drops from the parent board's paint cache every component of the target's model, at all
     * depths, plus compId, then recurses into the child sub-panel of each direct component that is
     * itself a container. Example: container C holds B, which holds X; updating C removes C, B and
     * X from the parent's cache, then recurses into B's sub-panel, which removes B and X from C's
     * board cache.
     */
    private void updateContainerModels(SubPanel updateTarget, String compId) {
        SubPanel container = updateTarget.getParent();
        Set<String> allComponents =
            updateTarget.getBoard().getBoardModel().getComponentModel().getAllComponentIdsRecursively();
        allComponents.add(compId);
        for (String otherCompId : allComponents) {
            container.getBoard().removeComponentFromPaintCache(otherCompId);
            IComponentInfo compInfo = updateTarget.getBoard().getBoardModel().getComponent(otherCompId);
            if (compInfo != null) {
                if ((IComponentModel) compInfo.getPropertyValue("Container Model") != null) { //$NON-NLS-1$
                    updateContainerModels(updateTarget.getChildByContainerComponentId(otherCompId), otherCompId);
                }
            }
        }
    }

    /**
     * parent is the sub-panel whose board holds the container component, and info is that
     * component; pass null for both to activate the root.
     */
    protected void activateSubPanel(SubPanel parent, ComponentInfo info, SubPanel target) {
        if (activeSubPanel != null) {
            deactivateActiveSubPanel();
        }

        if (parent != null) {
            // The container's size in units becomes the size of the temporary board. Example: a
            // container 10 units wide, with 8-pixel units and a 1-pixel border, gets a header 10 *
            // 8 + 1 = 81 pixels wide.
            Double containerHeight = (Double) info.getPropertyValue("Height"); //$NON-NLS-1$
            // The vertical position starts from the target's absolute Y and adds the Optional
            // Container offset for each optional container on the path to the root.
            Double accumulatedVertOffset =
                getAccumulatedOffset(target, target.getAbsoluteYUnits());
            // getOptionalContainerOffset returns 0.0, so this subtraction leaves the height
            // unchanged.
            if ("Optional Container".equals(info.getComponent().getName())) { //$NON-NLS-1$
                // Optional container has some room reserved for the header on top, extend the container down.
                containerHeight -= getOptionalContainerOffset();
            }
            Double containerWidth = (Double) info.getPropertyValue("Width"); //$NON-NLS-1$
            // Places the target board over the root at the container's absolute position and size
            // in units.
            boardContainer.installTemporaryContainerOnTop(
                target.getBoard(),
                target.getAbsoluteXUnits(),
                accumulatedVertOffset,
                containerWidth, containerHeight);
            if ("Optional Container".equals(info.getComponent().getName())) { //$NON-NLS-1$
                // Also add header painter.
                headerPainter.setHeader(0, 0, (int) (containerWidth * target.getBoard().getUnitSizePixels().width + target.getBoard().getBorderWidthInPixels()), (int) VOptionalContainerPaletteComponent.getPanelHeaderHeight() + target.getBoard().getBorderWidthInPixels());
                target.getBoard().setCustomPainter(headerPainter);
            }
        }

        // target becomes active only after the old one was deactivated above, so the write-back
        // used the previous parent and container id.
        activeSubPanel = target;
        activeSubPanel.getBoard().setActive(true);

        containerSubPanel = parent;
        containerComponentId = parent != null ? info.getId() : null;

        // Selection listeners fire on every activation, because the selection callers see now
        // comes from another board.
        notifySelectionListeners();
    }

    /**
     * Walks from container up to the root, adding the optional-container offset for each Optional
     * Container on the way, and stops at the root, whose component info is null. Since the offset
     * is 0.0, the result equals the starting value.
     */
    private Double getAccumulatedOffset(SubPanel container, Double accumulatedOffset) {
    	if (container != null) {
			ComponentInfo componentInfo = container.getThisComponentInfo();
			if (componentInfo != null) {
				if ("Optional Container".equals(componentInfo.getComponent().getName())) { //$NON-NLS-1$
					accumulatedOffset += getOptionalContainerOffset();
				}
				accumulatedOffset = getAccumulatedOffset(container.getParent(),
						accumulatedOffset);
			}
		}
        return accumulatedOffset;
    }

    /**
     * Returns 0.0, so every offset added or subtracted with it leaves the value as it was.
     */
    private static Double getOptionalContainerOffset() {
        return 0.0;
    }

    private SubPanel createChildSubPanel(SubPanel parent, ComponentInfo info) {
        // Child boards start inactive and are named after the container id.
        VBoard childBoard = createBoard(info.getId());
        childBoard.setActive(false);
        return createSubPanelImpl(parent, info, createBoardController(info.getId(), (B) childBoard, (B) parent.getBoard(), historyKeeper));
    }

    /**
     * Factory hook for sub-panels; every sub-panel, the root included, is created through it.
     */
    protected SubPanel createSubPanelImpl(SubPanel parent, ComponentInfo info, BoardController boardController) {
        return new SubPanel(parent, info, boardController);
    }

    protected BoardController createBoardController(String thisCompId, B targetBoard, B parentBoard, BoardHistoryKeeper historyKeeper) {
        // Every controller shares the properties editor, style editor and root board; the style
        // sheet name is the one stored when the controller is created.
        return new BoardController(thisCompId, targetBoard, parentBoard, historyKeeper, propertiesEditor, styleEditor, styleSheetName, rootBoard);
    }

    private void addSelectionListenersTo(SubPanel newSubPanel) {
        for (ActionListener listener : selectionListeners) {
            newSubPanel.getBoard().getBoardModel().addSelectionListener(listener);
        }
    }

    /**
     * Listeners receive a null event, so they must query the editor for the selection rather than
     * read the event.
     */
    private void notifySelectionListeners() {
        for (ActionListener listener : selectionListeners) {
            listener.actionPerformed(null);
        }
    }

    /**
     * Recursively build sub-panel tree according to the container component layouts.
     */
    protected void buildSubPanelTree(SubPanel subPanel, IComponentModel layout) {
        // Depth-first: a container's child sub-panel and its whole subtree are built before the
        // container component itself is added to the current board model; each id is registered
        // with the id generator as it is met.
        addSelectionListenersTo(subPanel);
        for (String compId : layout.getAllComponentIds()) {
            IComponentInfo component = layout.getComponent(compId);
            getComponentIdGenerator().registerExistingComponent(component.getComponent(), compId);
            IComponentModel containerLayout =
                (IComponentModel) component.getPropertyValue("Container Model"); //$NON-NLS-1$
            // Only components with a Container Model get a child sub-panel; the child's board
            // reads that model in the SubPanel constructor.
            if (containerLayout != null) {
                VBoard childBoard = createBoard(compId);
                childBoard.setActive(false);
                BoardController childController =
                    createBoardController(compId, (B) childBoard, (B) subPanel.getBoard(), historyKeeper);
                SubPanel child = createSubPanelImpl(subPanel, (ComponentInfo) component, childController);
                configureNewBoard(child);
                subPanel.addChild(child);
                buildSubPanelTree(child, containerLayout);
            }
            subPanel.getBoard().getBoardModel().addComponent(component.getId(), (ComponentInfo) component);
        }
    }

    /**
     * Rebuilds the sub-panel tree from the component model of the root board.
     */
    private void rebuildSubPanelTree() {
        // Unlike setConfig, keeps the root board model and the history keeper and rebuilds only
        // the sub-panels from that model; activeSubPanel is null afterwards, so the caller must
        // activate one, as transferDraggingToSubPanel does.
        deactivateActiveSubPanel();
        getRootSubPanel().removeAllChildrenRecursively();
        getRootSubPanel().getBoard().clearRepaintCache();
        containerSubPanel = null;
        containerComponentId = null;
        activeSubPanel = null;
        buildSubPanelTree(getRootSubPanel(), getRootBoard().getBoardModel().getComponentModel());
        subpanelTreeChanged();
    }

    /**
     * Empty hook called whenever child sub-panels are added, removed or rebuilt.
     */
    protected void subpanelTreeChanged() {
    }

    protected void resetEditorState() {
        // Resets only the active sub-panel's controller.
        getActiveSubPanel().getBoardController().resetToDefaultState();
    }

    /**
     * Node of the tree that holds its board controller, the container component it edits (null for
     * the root) and its children, and attaches a BoardMouseListener to its board.
     */
    class SubPanel {
        SubPanel parent_;
        ComponentInfo thisComponentInfo_;
        BoardController boardController_;
        /**
         * Children sit in a HashSet, so searches over them follow no fixed order.
         */
        Set<SubPanel> childSubpanels_;

        private BoardMouseListener mouseListener;

        public SubPanel(SubPanel parent, ComponentInfo thisComponentInfo, BoardController boardController) {
            parent_ = parent;
            thisComponentInfo_ = thisComponentInfo;
            boardController_ = boardController;
            childSubpanels_ = new HashSet<SubPanel>();

            mouseListener = new BoardMouseListener();
            getBoard().addMouseListener(mouseListener);

            if (thisComponentInfo != null) {
                IComponentModel mdl =
                    (IComponentModel) thisComponentInfo.getPropertyValue("Container Model"); //$NON-NLS-1$
                // A child board shows the model stored in its container component's Container
                // Model property; the root keeps the model it already has.
                boardController.getBoard().getBoardModel().setComponentModel((ComponentModel) mdl);
            }
        }

        /**
         * We're using mouse pointer coords from the screen and not from the event because during dragging the mouse
         * pointer could become over a different board, it wouldn't receive mouse move event, but we need to set
         * the dragging motion to it anyway.
         */
        private void applyCurrentMouseMotion(SubPanel target) {
            // Example: a board whose top-left corner is at screen (100, 50) and a pointer at (130,
            // 80) give the controller the local point (30, 30). The board must be showing, since
            // getLocationOnScreen requires it.
            Point boardUpperLeftPoint = target.getBoard().getLocationOnScreen();
            Point mousePoint = MouseInfo.getPointerInfo().getLocation();

            target.getBoardController().applyMouseMotion(
                (int) (mousePoint.getX() - boardUpperLeftPoint.getX()),
                (int) (mousePoint.getY() - boardUpperLeftPoint.getY()));
        }

        private void dropCarriedObject(SubPanel target, VBoard.IBoardCarriedObject carriedObject) {
            // Carrying mode is set first, then the current pointer position is applied so the
            // controller knows where to place, and placement and the click are finalized in that
            // order.
            target.getBoard().setCarryingMode(carriedObject);
            applyCurrentMouseMotion(target);
            target.getBoardController().placeCarriedComponent();
            target.getBoardController().finalizeBoardClick();
        }

        /**
         * Called once the target board is showing. The components move through an undoable action;
         * then the whole tree is rebuilt from the root model and the target is found again by its
         * container id, because the rebuild replaces the SubPanel objects.
         */
        protected void transferDraggingToSubPanel(
            SubPanel source, SubPanel target, Set<String> draggedComponents)
        {
            // First collect data about components and properties to support undo/redo.
            {
                // One snapshot of the dragged components is taken before the drag is rolled back
                // and a second one after; the first supplies the components and properties added
                // to the target, the second those removed from the source.
                Pair<Map<String, IVPaletteComponent>, Map<String, Map<String, Object>>> data =
                    source.getBoardController().getComponentsData(draggedComponents);

                // Roll back and clear states to prepare for transferring to the target.
                source.getBoardController().rollBackDragging();
                source.getBoardController().clearDraggingState();

                moveComponentsBetweenPanels(source, target, data, source.getBoardController().getComponentsData(draggedComponents));
            }

            // Synchronize sub-panels tree -- find corresponding component info and sub-panel in the new tree.
            String targetComponentId =
                target.getThisComponentInfo() != null ? target.getThisComponentInfo().getId() : null;
            rebuildSubPanelTree();

            if (targetComponentId != null) {
                SubPanel foundPanel =
                    findSubPanelById(rootSubPanel, targetComponentId);
                activateSubPanel(
                    foundPanel.getParent(), foundPanel.getThisComponentInfo(), foundPanel);
            } else {
                activateSubPanel(null, null, rootSubPanel);
            }

            // Resets the cursor and marks the root board for repaint once the move is done.
            rootBoard.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            rootBoard.getBoardRepaintProcessor().setNeedsRepaint();
        }

        /**
         * Moves the components from the source to the target sub-panel through an undoable compound action.
         */
        private void moveComponentsBetweenPanels(
            SubPanel source, SubPanel target,
            Pair<Map<String, IVPaletteComponent>, Map<String, Map<String, Object>>> toRemoveFromSource,
            Pair<Map<String, IVPaletteComponent>, Map<String, Map<String, Object>>> toAddToTarget)
        {
            Map<String, Map<String, Object>> repositionedProps = new HashMap<String, Map<String, Object>>();
            Map<String, Map<String, Object>> adjustedSourceProps =
                new HashMap<String, Map<String, Object>>(toRemoveFromSource.getSecond());
            // For each component, the new Left and Top in the target are its post-rollback
            // position, plus the mouse motion rounded with step 1.0, converted from source to
            // target coordinates.
            for (String compId : adjustedSourceProps.keySet()) {
                Map<String, Object> newPositionProps = new HashMap<String, Object>();
                Map<String, Object> props = new HashMap<String, Object>(adjustedSourceProps.get(compId));
                Map<String, Object> targetProps = toAddToTarget.getSecond().get(compId);
                Double targetLeft = (Double) targetProps.get("Left"); //$NON-NLS-1$
                Double targetTop = (Double) targetProps.get("Top"); //$NON-NLS-1$
                double xInSource = source.getAbsoluteXUnits();
                double yInSource = source.getAbsoluteYUnits();
                double xInTarget = target.getAbsoluteXUnits();
                double yInTarget = target.getAbsoluteYUnits();

                double xMotion = source.getBoardController().getMouseStateInfo().getMouseReleasedXUnits() -
                                 source.getBoardController().getMouseStateInfo().getMousePressedXUnits();
                double yMotion = source.getBoardController().getMouseStateInfo().getMouseReleasedYUnits() -
                                 source.getBoardController().getMouseStateInfo().getMousePressedYUnits();

                // Example: Left 3, a motion of 2.0, source at absolute X 10 and target at absolute
                // X 4 give 3 + 2 + 10 - 4 = 11.
                double srcLeft = targetLeft + UtilityFunctions.roundToNearest(xMotion, 1.0) + xInSource - xInTarget;
                double srcTop = targetTop + UtilityFunctions.roundToNearest(yMotion, 1.0) + yInSource - yInTarget;

                Double width = (Double) props.get("Width"); //$NON-NLS-1$
                Double height = (Double) props.get("Height"); //$NON-NLS-1$
                // Don't allow the components to go out of the target board's boundaries.
                if (srcLeft < 0.0) {
                    srcLeft = 0.0;
                }
                if (srcTop < 0.0) {
                    srcTop = 0.0;
                }
                if (srcLeft + width > target.getBoard().getWidthUnits()) {
                    srcLeft = target.getBoard().getWidthUnits() - width;
                }
                if (srcTop + height > target.getBoard().getHeightUnits()) {
                    srcTop = target.getBoard().getHeightUnits() - height;
                }

                newPositionProps.put("Left", srcLeft); //$NON-NLS-1$
                newPositionProps.put("Top", srcTop); //$NON-NLS-1$

                // Only Left and Top change; the copy keeps all other properties for the add
                // action, while repositionedProps holds just the two for the change action.
                props.putAll(newPositionProps);
                adjustedSourceProps.put(compId, props);
                repositionedProps.put(compId, newPositionProps);
            }

            // One compound action with three steps: change positions on the source, remove the
            // components from the source, add them with the adjusted properties to the target. The
            // opposite action is built from the post-rollback properties, and doAction records
            // both.
            IBoardAction change = new BoardAction(
                IBoardAction.ActionType.PropertiesChanged,
                toRemoveFromSource.getFirst(), repositionedProps, source.getThisComponentId());
            IBoardAction remove = new BoardAction(
                IBoardAction.ActionType.ComponentsRemoved,
                toAddToTarget.getFirst(), toAddToTarget.getSecond(),
                source.getThisComponentId());
            IBoardAction append =
                new BoardAction(IBoardAction.ActionType.ComponentsAdded, toRemoveFromSource.getFirst(), adjustedSourceProps,
                    target.getThisComponentId());
            IBoardAction action =
                new CompoundBoardAction(Arrays.asList(new IBoardAction[] {change, remove, append}));
            IBoardAction oppositeAction =
                action.createOppositeAction(toAddToTarget.getSecond());

            historyKeeper.doAction(action, oppositeAction);
        }

        void addChild(SubPanel newPanel) {
            childSubpanels_.add(newPanel);
        }

        void removeChild(SubPanel child) {
            childSubpanels_.remove(child);
        }

        /**
         * Children are cleared depth-first, each after its own descendants, and then
         * uninitialized, so no detached board keeps its mouse or state listener.
         */
        void removeAllChildrenRecursively() {
            for (SubPanel child : childSubpanels_) {
                child.removeAllChildrenRecursively();
                child.uninitialize();
            }
            childSubpanels_.clear();
        }

        SubPanel getParent() {
            return parent_;
        }

        ComponentInfo getThisComponentInfo() {
            return thisComponentInfo_;
        }

        String getThisComponentId() {
            return thisComponentInfo_ != null ? thisComponentInfo_.getId() : null;
        }

        VBoard getBoard() {
            return getBoardController().getBoard();
        }

        BoardController getBoardController() {
            return boardController_;
        }

        /**
         * Calculates absolute X position relative to the root screen.
         */
        double getAbsoluteXUnits() {
            // Sums Left along the chain of container components up to the root, whose info is null
            // and which adds 0. Example: a container at Left 5 inside a container at Left 3 gives
            // 8.
            double result = 0.0;
            if (thisComponentInfo_ == null) {
                return 0.0;
            }
            result = (Double) thisComponentInfo_.getPropertyValue("Left"); //$NON-NLS-1$
            if (parent_ != null) {
                result += parent_.getAbsoluteXUnits();
            }
            return result;
        }

        /**
         * Calculates absolute Y position relative to the root screen.
         */
        double getAbsoluteYUnits() {
            // Same as the X method but with Top, plus the optional-container offset, which is 0.0,
            // for each Optional Container parent.
            double result = 0.0;
            if (thisComponentInfo_ == null) {
                return 0.0;
            }
            result = (Double) thisComponentInfo_.getPropertyValue("Top"); //$NON-NLS-1$
            if (parent_ != null) {
                result += parent_.getAbsoluteYUnits();
                if (parent_.getThisComponentInfo() != null && "Optional Container".equals(parent_.getThisComponentInfo().getComponent().getName())) { //$NON-NLS-1$
                        result += getOptionalContainerOffset();
                }
            }
            return result;
        }

        void uninitialize() {
            // The SubPanel must not be used after this, because getBoard goes through the
            // controller field, which is set to null.
            getBoard().removeMouseListener(mouseListener);
            getBoard().setBoardStateChangedListener(null);
            getBoard().uninitializeModelListener();
            parent_ = null;
            thisComponentInfo_ = null;
            boardController_ = null;
            childSubpanels_ = null;
        }

        /**
         * Returns the live set, so callers iterating it must not add or remove children meanwhile.
         */
        protected final Set<SubPanel> getChildren() {
            return childSubpanels_;
        }

        /**
         * Looks at direct children only and matches the container component id.
         */
        protected final SubPanel getChildByContainerComponentId(String compId) {
            for (SubPanel child : getChildren()) {
                if (child.getThisComponentInfo().getId().equals(compId)) {
                    return child;
                }
            }
            return null;
        }

        /**
         * Depth-first search of the descendants for the sub-panel whose board model holds compId
         * directly; this sub-panel's own board is not checked, so a component on the root board
         * yields null.
         */
        protected final SubPanel getSubPanelByComponentId(String compId) {
            for (SubPanel child : getChildren()) {
                if (child.getBoard().getBoardModel().getComponent(compId) != null) {
                    return child;
                } else {
                    SubPanel found = child.getSubPanelByComponentId(compId);
                    if (found != null) {
                        return found;
                    }
                }
            }
            return null;
        }

        /**
         * Converts a point in this board's pixels into root units by adding this sub-panel's
         * absolute position, then searches from the root; components in excludeFromSearch, such as
         * the dragged ones, are skipped, so a dragged container is never found as its own target.
         */
        SubPanel findSubPanel(int xPixels, int yPixels, Set<String> excludeFromSearch) {
            double xUnits =
                getBoard().xPixelsToUnits(xPixels) + getAbsoluteXUnits();
            double yUnits =
                getBoard().yPixelsToUnits(yPixels) + getAbsoluteYUnits();
            return findSubPanelAt(rootSubPanel, xUnits, yUnits, excludeFromSearch);
        }

        /**
         * Activates the deepest sub-panel under the point, found from the root in root units, and
         * returns it.
         */
        private SubPanel activateSubPanelAt(int x, int y) {
            double xUnits =
                getBoard().xPixelsToUnits(x) + getAbsoluteXUnits();
            double yUnits =
                getBoard().yPixelsToUnits(y) + getAbsoluteYUnits();
            SubPanel result = findSubPanelAt(rootSubPanel, xUnits, yUnits, null);
            if (result != null) {
                activateSubPanel(result.getParent(), result.getThisComponentInfo(), result);
            } else {
                activateSubPanel(null, null, this);
            }
            return result;
        }

        /**
         * Returns the deepest sub-panel under the point. A container hit on parent's board sends
         * the search into its child, with the point shifted by the child's Left and accumulated
         * Top; if no container is hit, parent itself is the result. Example: point (7, 4) over a
         * container at Left 5, Top 2 continues in that child at (2, 2).
         */
        private SubPanel findSubPanelAt(SubPanel parent, double xUnits, double yUnits, Set<String> excludeFromSearch) {
            for (String compId : parent.getBoard().getComponentsAt(xUnits, yUnits)) {
                if (excludeFromSearch != null && excludeFromSearch.contains(compId)) {
                    continue;
                }
                ComponentInfo info = parent.getBoard().getBoardModel().getComponent(compId);
                if (info.getComponent() instanceof IVContainerComponent) {
                    for (SubPanel child : parent.getChildren()) {
                        ComponentInfo childInfo = child.getThisComponentInfo();
                        // The first container under the point that has a matching child decides
                        // the result; later hits on this board aren't considered.
                        if (childInfo.getId().equals(info.getId())) {
                            Double leftUnits = (Double) childInfo.getPropertyValue("Left"); //$NON-NLS-1$
                            Double topUnits = (Double) childInfo.getPropertyValue("Top"); //$NON-NLS-1$
                            Double accumulatedTopUnits = getAccumulatedOffset(child, topUnits);
                            return findSubPanelAt(child, xUnits - leftUnits, yUnits - accumulatedTopUnits, excludeFromSearch);
                        }
                    }
                }
            }
            return parent;
        }

        /**
         * Pre-order search by container component id; the root has no info and serves only as the
         * start. Returns null if no sub-panel matches.
         */
        private SubPanel findSubPanelById(SubPanel parent, String id) {
            if (parent.getThisComponentInfo() != null) {
                if (parent.getThisComponentInfo().getId().equals(id)) {
                    return parent;
                }
            }
            for (SubPanel child : parent.getChildren()) {
                SubPanel result = findSubPanelById(child, id);
                if (result != null) {
                    return result;
                }
            }
            return null;
        }

        /**
         * Event coordinates are read relative to the board this listener belongs to, while board
         * states are read from the editor's active sub-panel.
         */
        private class BoardMouseListener extends MouseAdapter {
            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click opens the container under the pointer, or the root when none is
                // there.
                if (e.getClickCount() == 2) {
                    activateSubPanelAt(e.getX(), e.getY());
                } else {
                    // A single click while carrying moves the drop to the deepest sub-panel under
                    // the click.
                    if (activeSubPanel.getBoard().getBoardState() == VBoard.BoardState.CarryingComponentToPlace) {
                        // If the clicked position is over some child, push the componentId to the drop to those panels.
                        final VBoard.IBoardCarriedObject carriedComponent = activeSubPanel.getBoard().getCarriedObject();
                        // Reset carrying mode on active sub-panel, re-set in on the found sub-panel.
                        activeSubPanel.getBoard().setSelectionMode(null);

                        // Recursively traverse into children to find the final drop target.
                        final SubPanel lastActive = activeSubPanel;
                        final SubPanel finalPanel = activateSubPanelAt(e.getX(), e.getY());

                        // If a new panel was activated, place the component there.
                        if (finalPanel != lastActive) {
                            // Activating a nested board installs and resizes it, so the drop waits
                            // for its first resize, when the board size is established, and the
                            // listener removes itself after one drop; the root board needs no
                            // wait.
                            if (finalPanel != rootSubPanel) {
                                // Add a listener to wait until the board size is established, only then drop the component.
                                finalPanel.getBoard().addComponentListener(new ComponentAdapter() {
                                    @Override
                                    public void componentResized(ComponentEvent e) {
                                        VBoard board = finalPanel.getBoard();
                                        // The carried object is initialized again with the target
                                        // board's name before the drop.
                                        carriedComponent.initialize(board.getName());
                                        dropCarriedObject(finalPanel, carriedComponent);
                                        board.removeComponentListener(this);
                                    }
                                });
                            } else {
                                // Otherwise just drop the component right away.
                                dropCarriedObject(finalPanel, carriedComponent);
                            }
                        }
                    }
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                // If the dragging ended over a different board, try to drag*drop the selected components there.
                // Root can always accept the components; else find based on position.
                if (activeSubPanel.getBoard().getBoardState() == VBoard.BoardState.ReadyToSelectComponent) {
                    if (activeSubPanel.getBoard().getBoardModel().hasDraggedComponents()) {
                        final SubPanel lastActive = activeSubPanel;
                        final SubPanel foundSubPanel =
                            findSubPanel(e.getX(), e.getY(), activeSubPanel.getBoard().getBoardModel().getDraggedComponents());

                        if (foundSubPanel == lastActive) {
                            // No drop needed.
                            return;
                        }

                        Set<String> draggedComponents = lastActive.getBoard().getBoardModel().getDraggedComponents();
                        // Check for the case when the subpanel is still the parent of the component.
                        if (draggedComponents.size() == 1) {
                            // Get the container layout and compare with board model -- if same, no drag needed.
                            String compId = draggedComponents.iterator().next();
                            // Dropping a single container onto the board that shows its own
                            // Container Model is ignored.
                            IComponentModel cont = (IComponentModel)
                                lastActive.getBoard().getBoardModel().getComponent(compId).getPropertyValue("Container Model"); //$NON-NLS-1$
                            if (cont != null && cont.equals(foundSubPanel.getBoard().getBoardModel().getComponentModel())) {
                                // No drop needed.
                                return;
                            }
                        }

                        // Non-root targets need room: each component must fit in the container's
                        // Width and Height less 2.0 units. Example: a 10 by 6 container accepts
                        // components up to 8 by 4, so a 9-unit-wide one cancels the whole drop.
                        if (foundSubPanel != rootSubPanel) {
                            // Check if the component(s) fit into the panel.
                            for (String compId : draggedComponents) {
                                Double compWidth = (Double)
                                    lastActive.getBoard().getBoardModel().getComponent(compId).getPropertyValue("Width"); //$NON-NLS-1$
                                Double compHeight = (Double)
                                    lastActive.getBoard().getBoardModel().getComponent(compId).getPropertyValue("Height"); //$NON-NLS-1$

                                Double panelWidth = (Double) foundSubPanel.getThisComponentInfo().getPropertyValue("Width") - 2.0; //$NON-NLS-1$
                                Double panelHeight = (Double) foundSubPanel.getThisComponentInfo().getPropertyValue("Height") - 2.0; //$NON-NLS-1$

                                if (compWidth > panelWidth || compHeight > panelHeight) {
                                    // Can't drop components there.
                                    return;
                                }
                            }
                        }

                        // Temporarily switch to the drop target board and after it's resized, transfer the components.
                        activateSubPanel(foundSubPanel.getParent(), foundSubPanel.getThisComponentInfo(), foundSubPanel);
                        // Add a listener to wait until the board size is established, only then drop the components.

                        if (foundSubPanel != rootSubPanel) {
                            // The same wait for the first resize as with carried drops; the
                            // listener is removed before the transfer, which rebuilds the tree.
                            foundSubPanel.getBoard().addComponentListener(new ComponentAdapter() {
                                @Override
                                public void componentResized(ComponentEvent e) {
                                    foundSubPanel.getBoard().removeComponentListener(this);
                                    transferDraggingToSubPanel(
                                        lastActive, foundSubPanel, lastActive.getBoard().getBoardModel().getDraggedComponents());
                                }
                            });
                        } else {
                            // Otherwise just drop the component right away.
                            transferDraggingToSubPanel(lastActive, foundSubPanel, lastActive.getBoard().getBoardModel().getDraggedComponents());
                        }
                    }
                }
            }
        }
    }

    /**
     * Passes palette selection changes on to activePaletteComponentChanged.
     */
    private class PaletteListener implements VPalette.IActiveComponentChangedListener {
        @Override
        public void actionPerformed(ActionEvent e) {
            activePaletteComponentChanged();
        }
    }

    /**
     * Fills a rectangle inset by one pixel at the top-left and restores the graphics color
     * afterwards. Example: setHeader(0, 0, 81, 21) fills an 80 by 20 area from (1, 1); with
     * setHeader(0, 0, 0, 0) the width is -1 and Graphics.fillRect draws nothing.
     */
    private static class HeaderPainter implements VBoard.IPainter {

        private int originX, originY;
        private int width, height;

        private Color color;

        public HeaderPainter() {
            super();
            // Gray until createComponents sets the root board's background color.
            this.color = Color.GRAY;
        }

        public void setColor(Color color) {
            this.color = color;
        }

        @Override
        public void paint(Graphics g) {
            Color saveColor = g.getColor();

            g.setColor(color);
            g.fillRect(originX + 1, originY + 1, width -1, height -1);

            g.setColor(saveColor);
        }

        void setHeader(int x, int y, int width, int height) {
            this.originX = x;
            this.originY = y;
            this.width = width;
            this.height = height;
        }
    }

    /**
     * Resolves executors for an action's component id: the root controller's for null, otherwise
     * those of the sub-panel with that container id in the current tree. The global executor is
     * passed to uniteArrays ahead of them.
     */
    private class BoardActionExecutorProvider implements IBoardActionExecutorProvider {

        private IBoardActionExecutor defaultExecutor;

        public BoardActionExecutorProvider() {
            super();
            this.defaultExecutor = new GlobalSubPanelTreeActionExecutor();
        }

        @Override
        public IBoardActionExecutor[] getBoardActionExecutors(String componentId) {
            IBoardActionExecutor[] executors = null;
            if (componentId == null) {
                executors = rootSubPanel.getBoardController().getActionExecutors();
            } else {
                executors =
                    rootSubPanel.findSubPanelById(
                        rootSubPanel, componentId).getBoardController().getActionExecutors();
            }
            return 
                UtilityFunctions.uniteArrays(new IBoardActionExecutor[] { defaultExecutor }, executors);
        }
    }

    /**
     * When an action touches the container component of the active sub-panel, activates the parent
     * sub-panel instead. Example: an action on component C while C's board is open activates the
     * sub-panel whose board holds C.
     */
    private class GlobalSubPanelTreeActionExecutor implements IBoardActionExecutor {

        @Override
        public void executeAction(IBoardAction boardAction) {
            String[] compIds = boardAction.getComponentIds();

            for (String compId : compIds) {
                // On the root the active id is null, and equals with null is false, so getParent
                // is reached only for nested sub-panels.
                if (compId.equals(activeSubPanel.getThisComponentId())) {
                    SubPanel parent = activeSubPanel.getParent();
                    activateSubPanel(parent.getParent(), parent.getThisComponentInfo(), parent);
                }
            }
        }
    }

    /**
     * Installed per board by configureNewBoard. Resets the palette once the board is back in
     * selection state; on add or remove events it keeps the properties editor's component list,
     * the child sub-panels and the parent's copy of this board's model in step.
     */
    private class BoardActionListener implements ActionListener {

        private SubPanel subPanel;

        BoardActionListener(SubPanel subPanel) {
            this.subPanel = subPanel;
        }

        @Override
        public void actionPerformed(ActionEvent e) {
            if (subPanel.getBoard().getBoardState() == VBoard.BoardState.ReadyToSelectComponent) {
                // Reset to select mode if any component is placed.
                palette.setSelectionMode();
            }
            if (e instanceof ParametrizedBoardActionEvent) {
                Object data = ((ParametrizedBoardActionEvent) e).getUserData();
                ParametrizedBoardActionEvent peve = (ParametrizedBoardActionEvent) e;
                if (peve.hasType(ParametrizedBoardActionEvent.EventType.ComponentsAdded)) {
                    String[] newCompIds =
                        ((BoardController.ComponentsAddedEventData) data).getComponentIds();
                    // Need to determine the complete set of components -- including all the ones submerged in the
                    // container layouts -- to synch property values.
                    Set<String> allComps =
                        subPanel.getBoard().getBoardModel().getComponentModel().getAllComponentIdsRecursively();
                    // The ids from the event are added to the set read from the board model, and
                    // the editor receives the union.
                    allComps.addAll(Arrays.asList(newCompIds));
                    propertiesEditor.setAllComponents(allComps);
                    for (String compId : newCompIds) {
                        ComponentInfo compInfo = subPanel.getBoard().getBoardModel().getComponent(compId);
                        // Each new container gets its own child sub-panel.
                        if (compInfo.getComponent() instanceof IVContainerComponent) {
                            // Add new container sub-panel.
                            addChildSubPanel(subPanel, compInfo);
                        }
                    }
                } else if (peve.hasType(ParametrizedBoardActionEvent.EventType.ComponentsRemoved)) {
                    String[] removedCompIds =
                        ((BoardController.ComponentsRemovedEventData) data).getComponentIds();
                    // Need to determine the complete set of components -- including all the ones submerged in the
                    // container layouts -- to synch property values.
                    Set<String> allComps =
                        subPanel.getBoard().getBoardModel().getComponentModel().getAllComponentIdsRecursively();
                    // Removed ids are taken out of the set before it goes to the editor.
                    allComps.removeAll(Arrays.asList(removedCompIds));
                    propertiesEditor.setAllComponents(allComps);
                    for (String compId : removedCompIds) {
                        // If the removed component is a container, remove its container sub-panel.
                        ComponentInfo compInfo = subPanel.getBoard().getBoardModel().getComponent(compId);
                        // Removing a container drops its child sub-panel from the tree.
                        if (compInfo.getComponent() instanceof IVContainerComponent) {
                            removeChildSubPanel(subPanel, compInfo);
                        }
                    }
                }

                // Also, a new component could have been added -- need to update the container layout for the parent
                // sub-panel, if any.
                if (peve.hasType(ParametrizedBoardActionEvent.EventType.ComponentsAdded) || peve.hasType(ParametrizedBoardActionEvent.EventType.ComponentsRemoved)) {
                    // Writes this board's current model into its container component on the parent
                    // board; for the root, with no parent, nothing happens.
                    SubPanel parentSubPanel = subPanel.getParent();
                    if (parentSubPanel != null) {
                        parentSubPanel.getBoard().getBoardModel().getComponent(subPanel.getThisComponentId()).setPropertyValue("Container Model", subPanel.getBoard().getBoardModel().getComponentModel()); //$NON-NLS-1$
                    }
                }
            }
        }
    }
}
