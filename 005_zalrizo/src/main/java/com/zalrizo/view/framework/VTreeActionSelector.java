package com.zalrizo.view.framework;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.util.map.ObjectCounterMap;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VTree;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.AbstractActionChangeListener;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.framework.action.IInputContextAction;
import com.zalrizo.view.framework.action.InputActionContext;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuSpec;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.beans.PropertyChangeEvent;
import java.util.HashMap;
import java.util.Iterator;

import javax.swing.Action;
import javax.swing.ComponentInputMap;
import javax.swing.GrayFilter;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.UIManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public class VTreeActionSelector extends JPanel
{
    private static final long serialVersionUID = 1L;

    private static final String rootId = "Shortcuts"; 

    private static final String smallIconsKeySuffix = "_showSmallIcons"; 

    private static final String separatorLabel = " <separator>"; 

	private static final int defaultActionExecutionDelay       = 500; 
	private static final int minActionExecutionDelay           = 100; 
	private static final boolean defaultKeyboardNavigationAllowed = false; 
	private static final boolean defaultShowActionAccelerator     = true; 
	private static final boolean defaultShowSmallIcons            = true; 

	protected IActionRegistry actionRegistry_;
	protected IActionRegistry globalActionRegistry_;

	private ActionTree tree;
	private DefaultTreeModel treeModel;
    private InputMap inputMap = null;
    private ObjectCounterMap keyStrokeCounts = null;
    private String acceleratorDelimiter;

	private ObjectCounterMap actionCounts = new ObjectCounterMap();
	private HashMap stateListeners = new HashMap();

	private Timer executionTimer;
	private int actionExecutionDelay     = defaultActionExecutionDelay;
	private boolean keyboardNavigationAllowed = defaultKeyboardNavigationAllowed;
	private boolean showActionAccelerator     = defaultShowActionAccelerator;
	private boolean showSmallIcons            = defaultShowSmallIcons;

	private JCheckBoxMenuItem smallIconsMenuItem;
	private JCheckBoxMenuItem largeIconsMenuItem;

    private IMenuSpec menuSpec;

    /**
     * Constructs and initializes this VTreeActionSelector object.
     */
    public VTreeActionSelector()
    {
        this(null, null);
    }

    public VTreeActionSelector(IMenuSpec spec)
    {
        this(spec, null);
    }

    /**
     * Constructs and initializes this VTreeActionSelector object.
     * @param actionRegistry     the action registry (can be null for using an action from the view system)
     */
    public VTreeActionSelector(IActionRegistry actionRegistry)
    {
        this(null, actionRegistry);
    }
    
    /**
     * Constructs and initializes this VTreeActionSelector object.
     * @param spec               the menu spec
     * @param actionRegistry     the action registry (can be null for using an action from the view system)
     */
    public VTreeActionSelector(IMenuSpec spec, IActionRegistry actionRegistry)
    {
        // prepare must run first because it creates treeModel, which setMenuSpec uses. The
        // registries are assigned before setMenuSpec because building nodes looks up actions in
        // them.
        prepare();

        actionRegistry_ = actionRegistry;
        // The global registry is read once here. Lookups try the selector's own registry first and
        // fall back to this one.
        globalActionRegistry_ = ViewSystem.getActionRegistry();
        
        setMenuSpec(spec);
    }
    
    public void setMenuSpec(IMenuSpec spec)
    {
        menuSpec = spec;
        // Listeners of the previous spec are detached from their actions, and the map is cleared
        // so that createNode attaches fresh ones for the new tree.
        for (Iterator i = stateListeners.values().iterator(); i.hasNext();) {
            ActionsStateListener listener = (ActionsStateListener)i.next();
            Action a = listener.getAction();
            if (a != null) {
                a.removePropertyChangeListener(listener);
            }
        }
        stateListeners.clear();
        treeModel.setRoot(createRootNode(spec));
    }

    public MenuSpec getMenuSpec()
    {
        // The result has one child mirroring the root node, with the root id as its identifier and
        // the tree's nodes below it.
        MenuSpec spec = new MenuSpec();
        spec.addChild(buildMenuSpec((DefaultMutableTreeNode)treeModel.getRoot()));
        return spec;
    }
    
    private MenuSpec buildMenuSpec(DefaultMutableTreeNode node)
    {
        MenuSpec spec = new MenuSpec();
        if (node != null) {
            spec.setActionIdentifier(node.getUserObject());
            int count = node.getChildCount();
            for (int i=0; i<count; i++) {
                spec.addChild(buildMenuSpec((DefaultMutableTreeNode)node.getChildAt(i)));
            }
        }
        return spec;
    }
    
    /**
     * Sets this action selector action registry.
     * @param actionRegistry     the action registry (can be null for using an action from the view system)
     */
    public void setActionRegistry(IActionRegistry actionRegistry)
    {
        actionRegistry_ = actionRegistry;
    }

    /**
     * Returns this action selector action registry.
     * @return   the action registry (can be null for using an action from the view system)
     */
    public IActionRegistry getActionRegistry()
    {
        return actionRegistry_;
    }

    /**
     * Saves the current settings of this action selector into the current user preferences.
     * @param id   the unique id of the settings (used for the storing)
     */
    public void storeSettings(String id)
    {
        tree.storeExpanding(id);
        // The key is the id plus "_showSmallIcons", e.g. "main" gives "main_showSmallIcons". On
        // restore, a missing key defaults to small icons.
        UserPreferences.getInstance().putBoolean(id + smallIconsKeySuffix, isShowSmallIcons());
	}

    /**
     * Restores this action selector settings from the current user preferences.
     * @param id   the unique id of the settings (used for the restoring)
     */
	public void restoreSettings(String id)
    {
		tree.restoreExpanding(id);
        setShowSmallIcons(UserPreferences.getInstance().getBoolean(id + smallIconsKeySuffix, true));
	}

    /**
     * Removes the specified action from this action selector.
     * @param action     the action to remove
     */
    public void remove(IAction action)
    {
		DefaultMutableTreeNode node;
		// Removal repeats until no node carries the action's identifier, so every occurrence is
		// removed together with its subtree.
		while ((node = findTreeNode(action)) != null) {
			removeNode(node);
		}
    }

    /**
     * Sets the delay to be used for the execution of an action when it is selected.
     * @param actionExecutionDelay     the delay value
     */
	public void setActionExecutionDelay(int actionExecutionDelay)
    {
		// Values below 100 ms are raised to 100, e.g. 50 becomes 100. The new delay applies only
		// to selections made afterwards.
		if (actionExecutionDelay < minActionExecutionDelay) {
			actionExecutionDelay = minActionExecutionDelay;
		}
		this.actionExecutionDelay = actionExecutionDelay;
	}
	
    /**
     * Returns the delay to be used for the execution of an action when it is selected.
     * @return   the delay value
     */
	public long getActionExecutionDelay()
	{
		return actionExecutionDelay;
	}
	
	/**
	 * Allows or disallows keyboard navigation and execution of matching actions.
	 * @param keyboardNavigationAllowed    true if keyboard navigation is allowed; false otherwise.
	 */
	public void setKeyboardNavigationAllowed(boolean keyboardNavigationAllowed)
	{
		this.keyboardNavigationAllowed = keyboardNavigationAllowed;
	}
	
	/**
	 * Checks whether keyboard navigation and execution of matching actions is allowed or not.
     * @return   true if keyboard navigation is allowed; false otherwise.
	 */
	public boolean isKeyboardNavigationAllowed()
	{
		return keyboardNavigationAllowed;
	}
	
	/**
	 * Sets whether the tree labels will show or not the accelerator key-stroke associated to each action node.
     * @param showActionAccelerator     true for showing the action accelerator; false otherwise
	 */
	public void setShowActionAccelerator(boolean showActionAccelerator)
	{
		this.showActionAccelerator = showActionAccelerator;
	}
	
	/**
	 * Checks whether the tree labels shows or not the accelerator key-stroke associated to each action node.
     * @return   true for showing the action accelerator; false otherwise
	 */
	public boolean isShowActionAccelerator()
	{
		return showActionAccelerator;
	}
	
    /**
     * Checks if small icons are currently used for the tree icons.
     * @return     true for small icons; false for large icons
     */
	public boolean isShowSmallIcons()
	{
		return showSmallIcons;
	}
	
    /**
     * Sets if small icons should be used for the tree icons.
     * @param     showSmallIcons     true for small icons; false for large icons
     */
	public void setShowSmallIcons(boolean showSmallIcons)
	{
		if (this.showSmallIcons != showSmallIcons) {
			this.showSmallIcons = showSmallIcons;
			// Both 0 and -1 are non-positive row heights, so the tree keeps asking the renderer
			// for each row's height. Flipping between the two still fires a property change, which
			// makes the tree UI drop its cached row sizes and re-measure rows for the new icon
			// size.
			tree.setRowHeight(tree.getRowHeight() < 0? 0 : -1);
			tree.revalidate();
			tree.repaint();
		}
	}
	
    /**
     * Initializes this action selector.
     */
	protected void prepare()
    {
		setLayout(new BorderLayout());

		tree = createActionTree();
		tree.addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent event)
			{
				TreePath path = event.getNewLeadSelectionPath();
				if (path != null) {
					DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
					Object id = node.getUserObject();
					// Check if the node has an associated enabled action, and if so execute it
					if (id != separatorLabel) {
						IAction action = findAction(id);
                        // The input context is handed over before the enabled check, so even a
                        // disabled action receives it.
                        if (action instanceof IInputContextAction) {
                            ((IInputContextAction)action).setInputContext(tree.getKeyboardContext());
                        }
						if (action != null && action.isEnabled()) {
							if (executionTimer != null) {
								executionTimer.stop();
							}
                            // Each new selection stops the pending timer, so only the last action
                            // selected within the delay runs. With keyboard navigation, the longer
                            // delay lets arrow keys move across nodes without running each one;
                            // otherwise the 100 ms minimum applies.
                            int delay = isKeyboardNavigationAllowed()? actionExecutionDelay : minActionExecutionDelay;
							executionTimer = new Timer(delay, new ActionExecutionTask(action));
							executionTimer.setRepeats(false);
							executionTimer.start();
						}
					}
					// Clearing the selection lets a second click on the same node fire
					// valueChanged again. The clear itself fires an event with a null lead path,
					// which the null check above ignores.
					if (!isKeyboardNavigationAllowed()) {
						tree.clearSelection();
					}
				}
			}
		});

        treeModel = createActionTreeModel();
		tree.setModel(treeModel);
		// A non-positive row height lets each row take its height from the renderer, because icon
		// sizes differ between the small and large modes.
		tree.setRowHeight(0);
		tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

		tree.setCellRenderer(createActionTreeRenderer());

		prepareMenuItems();
        (new PopupMenuActivator() {
			public void showPopup(Component source, Point location)
            {
				MenuUtilities.showPopupMenu(VTreeActionSelector.this.createPopupMenu(), source, location);
			}
        }).addTo(tree);
        
		add(new JScrollPane(tree), BorderLayout.CENTER);
		// The delimiter is read once at construction, so a later look-and-feel change does not
		// update it.
		acceleratorDelimiter = UIManager.getString("MenuItem.acceleratorDelimiter");
	}
	
    /**
     * Initializes the menu items to be used in the popup menu of this action selector.
     */
	protected void prepareMenuItems()
    {
		largeIconsMenuItem = MenuUtilities.createCheckBoxMenuItem();
		largeIconsMenuItem.setText("Large Icons"); 
		largeIconsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
            {
				// Clicking the already-checked item would uncheck it, so it is re-checked. This
				// makes the two items behave like a radio pair.
				if (isShowSmallIcons()) {
					setShowSmallIcons(false);
				}
				else {
					largeIconsMenuItem.setSelected(true);
				}
			}
		});

		smallIconsMenuItem = MenuUtilities.createCheckBoxMenuItem();
		smallIconsMenuItem.setText("Small Icons"); 
		smallIconsMenuItem.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent event)
            {
				if (!isShowSmallIcons()) {
					setShowSmallIcons(true);
				}
				else {
					smallIconsMenuItem.setSelected(true);
				}
			}
		});
	}
	
    /**
     * Creates the popup menu to be used in this action selector.
     * @return   the popup menu
     */
	protected JPopupMenu createPopupMenu()
    {
		JPopupMenu menu = new JPopupMenu();
		menu.add(largeIconsMenuItem);
		menu.add(smallIconsMenuItem);
		// The same items are reused in every popup, so their checked state is synchronized each
		// time a menu is built.
		largeIconsMenuItem.setSelected(!isShowSmallIcons());
		smallIconsMenuItem.setSelected(isShowSmallIcons());
		return menu;
	}
	
    /**
     * Returns the id to be used for the root node of the tree model.
     * @return   the root id
     */
	protected String getRootId()
    {
		return rootId;
	}
	
    /**
     * Creates the action tree to be used in this selector.
     * @return   the action tree
     */
	protected ActionTree createActionTree()
    {
		return new ActionTree() {
            private static final long serialVersionUID = 1L;

            // When keyboard navigation is off, any key bound in the tree's own input map is
            // swallowed, so arrow keys cannot move the selection and run actions. Unbound keys
            // still reach the tree.
            protected void processKeyEvent(KeyEvent event)
            {
				if (!VTreeActionSelector.this.isKeyboardNavigationAllowed()) {
					KeyStroke keyStroke = KeyStroke.getKeyStroke(event.getKeyCode(), event.getModifiers());
					if (getInputMap().get(keyStroke) != null) {
						return;
					}
				}
				super.processKeyEvent(event);
			}
		};
	}
	
    /**
     * Creates the tree model to be used for the tree of this action selector.
     * @return   the tree model
     */
	protected DefaultTreeModel createActionTreeModel()
    {
        return new DefaultTreeModel(new DefaultMutableTreeNode(getRootId()));
	}
	
    /**
     * Creates the tree renderer to be used for the tree of this action selector.
     * @return   the tree renderer
     */
	protected TreeCellRenderer createActionTreeRenderer()
    {
		return new ActionTreeRenderer();
	}
	
    /**
     * Returns the tree of this action selector.
     * @return   the tree
     */
	protected VTree getActionTree()
    {
		return tree;
	}
	
    /**
     * Handles the key-bindings processing for this action selector.
     * @param keyStroke     the current key-stroke
     * @param event         the current key event
     * @param condition     the focus condition of this action selector
     * @param pressed       true if the specified keystroke is a key press event; false if it is a key release event
     */
	protected boolean processKeyBinding(KeyStroke keyStroke, KeyEvent event, int condition, boolean pressed)
    {
		boolean result = super.processKeyBinding(keyStroke, event, condition, pressed);
		// Fallback bindings run only for key presses that no normal binding consumed, and only
		// under the focused-window condition, so accelerators work while focus is elsewhere in the
		// window.
		if (!event.isConsumed() && event.getID() == KeyEvent.KEY_PRESSED && condition == JComponent.WHEN_IN_FOCUSED_WINDOW) {
			result = processKeyBindingRecursively((DefaultMutableTreeNode)treeModel.getRoot(), keyStroke, event);
		}
		return result;
	}
	
    /**
     * Handles the key-bindings processing for this action selector.
     * Traverses the tree to find and execute the action associated with the current key-stroke if it can.
     * @param startNode     the current node in the traverse
     * @param keyStroke     the current key-stroke
     * @param event         the current key event
     * @return              true if any action was executed; false otherwise
     */
	protected boolean processKeyBindingRecursively(DefaultMutableTreeNode startNode, KeyStroke keyStroke, KeyEvent event)
    {
		boolean result = false;
		
        // The walk is pre-order and stops at the first enabled action with a matching accelerator.
        // A key press therefore runs at most one action, even when several nodes share an
        // accelerator. The root node's id is looked up like any other id.
        IAction action = findAction(startNode.getUserObject());
		if (action != null &&
		    action.isEnabled() &&
		    keyStroke.equals(ActionUtilities.getAcceleratorKeyStroke(action))) {
			action.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, action.getValue(Action.ACTION_COMMAND_KEY).toString()));
			event.consume();
			result = true;
		}

		if (!result) {
			for (int i=0, iLimit=startNode.getChildCount(); i<iLimit; i++) {
				result = processKeyBindingRecursively((DefaultMutableTreeNode)startNode.getChildAt(i), keyStroke, event);
				if (result) {
					break;
				}
			}
		}
		
		return result;
	}

	/**
     * Registers keybindings for accelerator actions in this action selector input-map.
     * @param keyStroke     the current key-stroke
     */
    protected void registerKeyBinding(KeyStroke keyStroke)
    {
        if (keyStroke != null) {
            // The input map and its counts are created lazily on the first non-null keystroke.
            // Until then unregisterKeyBinding does nothing.
            if (inputMap == null) {
                keyStrokeCounts = new ObjectCounterMap();
                inputMap = new ComponentInputMap(this);
                // Swing only delivers WHEN_IN_FOCUSED_WINDOW key presses to a component whose
                // ComponentInputMap holds the keystroke. Registering accelerators here is what
                // brings them to processKeyBinding.
                SwingUtilities.replaceUIInputMap(this, JComponent.WHEN_IN_FOCUSED_WINDOW, inputMap);
            }
            // Keystrokes are reference-counted. The input-map entry is added only on the first
            // registration and removed by unregisterKeyBinding once the count map no longer holds
            // the keystroke. Null keystrokes are ignored.
            if (!keyStrokeCounts.containsKey(keyStroke)) {
                inputMap.put(keyStroke, "accelerator"); 
            }
            keyStrokeCounts.modify(keyStroke, 1);
        }
    }

	/**
	 * Removes keystroke bindings for actions in this action selector input-map.
	 */
	protected void unregisterKeyBinding(KeyStroke keyStroke)
    {
		if (keyStroke != null && inputMap != null) {
			keyStrokeCounts.modify(keyStroke, -1);
			if (!keyStrokeCounts.containsKey(keyStroke)) {
				inputMap.remove(keyStroke);
			}
		}
	}

    /**
     * Finds the action registered by the given id (in this selector's registry or the global registry).
     * @param id      the id to search for
     * @return        the found action; null if action was not found
     */
	private IAction findAction(Object id)
    {
		IAction action = null;
		if (actionRegistry_ != null) {
			action = actionRegistry_.getAction(id);
		}
		if (action == null && globalActionRegistry_ != null) {
			action = globalActionRegistry_.getAction(id);
		}
		return action;
	}

    /**
     * Finds the tree node corresponding to this action.
     * @param action      the action to search for
     * @return            the found node; null if node was not found
     */
	private DefaultMutableTreeNode findTreeNode(IAction action)
    {
		Object id = action.getIdentifier();
		return findNode((DefaultMutableTreeNode)treeModel.getRoot(), id);
	}

    /**
     * Recursively finds the tree node corresponding to this id in the children of the given start node
     * @param startNode      the node to start the search in
     * @param id             of node to search for
     * @return               the found node; null if node was not found
     */
	private DefaultMutableTreeNode findNode(DefaultMutableTreeNode startNode, Object id)
    {
		DefaultMutableTreeNode result = null;

		// The id must be non-null. The search is pre-order and returns the first match.
		if (id.equals(startNode.getUserObject())) {
			result = startNode;
		}

		for (int i=0, iLimit=startNode.getChildCount(); result==null && i<iLimit; i++) {
			result = findNode((DefaultMutableTreeNode)startNode.getChildAt(i), id);
		}
		
		return result;
	}

    /**
     * Removes the tree node corresponding to this action.
     * @param node     the node to remove from the tree
     */
	private void removeNode(DefaultMutableTreeNode node)
    {
		// The root is never removed.
		if (!node.isRoot()) {
			DefaultMutableTreeNode parent = (DefaultMutableTreeNode)node.getParent();
			int nodeIndex = parent.getIndex(node);
			parent.remove(nodeIndex);
			
			IAction action = findAction(node.getUserObject());
			if (action != null) {
				actionCounts.modify(action, -1);
				if (!actionCounts.containsKey(action)) {
					action.removePropertyChangeListener((ActionsStateListener)stateListeners.remove(action));
				}
			}
			
			// The model is notified after the removal, with the index the node had before it was
			// removed.
			treeModel.nodesWereRemoved(parent, new int[] { nodeIndex }, new Object[] { node });
		}
	}
    
    private DefaultMutableTreeNode createRootNode(IMenuSpec menuSpec)
    {
        DefaultMutableTreeNode rootNode = new DefaultMutableTreeNode(getRootId());
        if (menuSpec != null) {
            // Only the first root action identifier is used. Its sub-actions become the top-level
            // nodes, while the root node itself holds getRootId(). A null or empty spec gives a
            // tree with just the root.
            if (menuSpec.getRootActionIdentifiers().length > 0) {
                Object rootActionId = menuSpec.getRootActionIdentifiers()[0];
                Object[] rootPath = new Object[] { rootActionId };
                Object[] subActionPath = new Object[] { rootActionId, null };
                int count = menuSpec.getSubActionCount(rootPath);
                for (int i=0; i<count; ++i) {
                    Object subActionId = menuSpec.getSubActionIdentifierAt(rootPath, i);
                    if (subActionId != null) {
                        subActionPath[1] = subActionId;
                        rootNode.add(createNode(menuSpec, subActionPath));
                    }
                }
            }
        }
        return rootNode;
    }
    
    private DefaultMutableTreeNode createNode(IMenuSpec menuSpec, Object[] path)
    {
        Object id = path[path.length-1];
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(id);
		IAction action = findAction(id);
		// Listeners are keyed by action, so an action shown in several nodes is listened to once.
		if (action != null && !stateListeners.containsKey(action)) {
            ActionsStateListener listener = new ActionsStateListener(this, action);
            stateListeners.put(action, listener);
			action.addPropertyChangeListener(listener);
		}
        
        int subActionsCount = menuSpec.getSubActionCount(path);
        // Each level copies the path into an array one slot longer. That same array goes to every
        // child call with only its last slot overwritten, e.g. [root, a] becomes [root, a, b1],
        // then [root, a, b2].
        Object[] subActionPath = new Object[path.length+1];
        System.arraycopy(path, 0, subActionPath, 0, path.length);
        for (int i=0; i<subActionsCount; ++i) {
            Object subActionId = menuSpec.getSubActionIdentifierAt(path, i);
            // Null sub-action identifiers get no node.
            if (subActionId != null) {
                subActionPath[path.length] = subActionId;
                node.add(createNode(menuSpec, subActionPath));
            }
        }
        
		return node;
    }

    /**
     * Special task for action execution from this action selector.
     */
	protected class ActionExecutionTask implements ActionListener
    {
		private IAction action;

        /**
         * Constructs and initializes this task, with the given action.
         * @param action      the action to execute
         */
        ActionExecutionTask(IAction action)
        {
            this.action = action;
		}
		
        /*
         * Called when execution delay time has been elapsed, so the action is executed.
         */
		public void actionPerformed(ActionEvent event)
		{
			// The event source is the selector, not the tree, matching the accelerator path in
			// processKeyBindingRecursively.
			action.actionPerformed(new ActionEvent(VTreeActionSelector.this, ActionEvent.ACTION_PERFORMED, action.getValue(Action.ACTION_COMMAND_KEY).toString()));
			// The keyboard context is cleared after each run, so a later action does not receive a
			// stale context.
			tree.setKeyboardActionContext(null);
		}
	}
	
    /**
     * Action state listener for this action selector.
     */
	protected static class ActionsStateListener extends AbstractActionChangeListener
    {
        /**
         * Constructs and initializes this listener, with the given component and action.
         * @param component         the component listens for the action key-binding
         * @param action            the action to listen for
         */
		public ActionsStateListener(JComponent component, IAction action)
        {
			// Exactly one listener is created per action (see createNode), so an action's
			// accelerator is counted once however many nodes show it.
			super(component, action);
			((VTreeActionSelector)component).registerKeyBinding(ActionUtilities.getAcceleratorKeyStroke(action));
		}

        /**
         * {@inheritDoc}
         * Updates the key binding corresponding to property changes in the value of the action's AcceleratorKey.
         */
		public void processPropertyChange(PropertyChangeEvent event)
		{
			VTreeActionSelector target = (VTreeActionSelector)getTarget();
            if (target != null) {
                String propertyName = event.getPropertyName();
				// An icon change triggers a repaint only when that icon size is the one currently
				// shown.
				if (propertyName.equals(Action.NAME) ||
					propertyName.equals("enabled") ||
					(propertyName.equals(Action.SMALL_ICON) && target.isShowSmallIcons()) ||
					(propertyName.equals("LargeIcon") && !target.isShowSmallIcons())) {
                    target.getActionTree().revalidate();
                    target.getActionTree().repaint();
				}
                else if ("AcceleratorKey".equals(propertyName)) {
                    Object value = event.getOldValue();
                    // The accelerator may arrive as a KeyStroke or as a String.
                    // KeyStroke.getKeyStroke(String) returns null for a null or unparsable string,
                    // and a null keystroke is skipped when unregistering and registering.
                    KeyStroke oldKeyStroke = (value instanceof KeyStroke)? (KeyStroke)value : KeyStroke.getKeyStroke((String)event.getOldValue());
					value = event.getNewValue();
                    KeyStroke newKeyStroke = (value instanceof KeyStroke)? (KeyStroke)value : KeyStroke.getKeyStroke((String)event.getNewValue());
                    // The old keystroke is unregistered before the new one is registered, so an
                    // unchanged accelerator keeps its count and its input-map entry.
                    target.unregisterKeyBinding(oldKeyStroke);
                    target.registerKeyBinding(newKeyStroke);
                    target.getActionTree().revalidate();
                    target.getActionTree().repaint();
				}
				// Every property change refreshes the first node found for the action. The change
				// lets the tree re-measure it, since the label text or icon may have changed size.
				DefaultMutableTreeNode node = target.findTreeNode((IAction)getAction());
				if (node != null) {
					target.treeModel.nodeChanged(node);
				}
			}
		}
	}

    /**
     * Special tree used in this action selector.
     */
	public static class ActionTree extends VTree
    {
        private static final long serialVersionUID = 1L;

        /**
         * State holder of the current action context for this tree.
         */
        private InputActionContext keyboardActionContext;

        /**
         * Returns the UI class id to be used in this tree.
         * @return    the UI class id name
         */
        public String getUIClassID()
        {
            // The look and feel must map this UI class id to a tree UI class, or the tree gets no
            // UI.
            return "ActionSelectorTreeUI"; 
        }
        
        /**
         * Returns the keyboard action context to be passed to any action
         * that is executed after a keyboard based selection.
         * @return    the keyboard action context
         */
        public InputActionContext getKeyboardContext()
        {
            return keyboardActionContext;
        }
        
        /**
         * Sets the keyboard action context to be passed to any action
         * that is executed after a keyboard based selection.
         * @param context    the keyboard action context
         */
        public void setKeyboardActionContext(InputActionContext context)
        {
            keyboardActionContext = context;
        }
	}

    /**
     * Renderer of action trees.
     */
	protected class ActionTreeRenderer extends DefaultTreeCellRenderer {

        private static final long serialVersionUID = 1L;
        
        /**
         * {@inheritDoc}
         * Overrides default tree cell renderer to add the action accelerator key-stroke to the label for each action node.
         * Also sets the proper icons for each node using large or small icons accordingly.
         */
		public Component getTreeCellRendererComponent(JTree tree, Object value, boolean isSelected, boolean expanded, boolean leaf, int row, boolean hasFocus)
        {
			Component result = super.getTreeCellRendererComponent(tree, value, isSelected, expanded, leaf, row, hasFocus);

			Object id = ((DefaultMutableTreeNode)value).getUserObject();
				
			if (result instanceof JLabel) {
				JLabel label = (JLabel)result;
				if (id == separatorLabel) {
					label.setDisabledIcon(null);
					label.setEnabled(false);
				}
				else {
					IAction action = findAction(id);
					if (action != null) {
						StringBuffer text = new StringBuffer(action.getValue(Action.NAME).toString());
						if (isShowActionAccelerator()) {
							KeyStroke keyStroke = ActionUtilities.getAcceleratorKeyStroke(action);
							if (keyStroke != null) {
								text.append(" ("); 
								// Example: an accelerator with modifiers renders as "Save (Ctrl" +
								// delimiter + "S)"; one without modifiers renders as "Save (F5)".
								int modifiers = keyStroke.getModifiers();
								if (modifiers > 0) {
									text.append(KeyEvent.getKeyModifiersText(modifiers));
									text.append(acceleratorDelimiter);
								}
								text.append(KeyEvent.getKeyText(keyStroke.getKeyCode()));
								text.append(")"); 
							}
						}
						label.setText(text.toString());
						
						// The icon of the current size is preferred, with the other size as a
						// fallback. If neither exists, the label keeps the default icon set by the
						// superclass.
						Icon icon = (Icon)action.getValue(isShowSmallIcons()? Action.SMALL_ICON : "LargeIcon");
						if (icon == null) {
							icon = (Icon)action.getValue(isShowSmallIcons()? "LargeIcon" : Action.SMALL_ICON);
						}
						if (icon != null) {
							label.setIcon(icon);
						}
					}
					// Nodes without a found action, such as the root, are drawn disabled and show
					// the user object's text from the superclass.
					if (action == null || !action.isEnabled()) {
						Icon icon = label.getIcon();
						// Only an ImageIcon can be grayed here. Any other icon is used as its own
						// disabled icon.
						if (icon != null && icon instanceof ImageIcon) {
							label.setDisabledIcon(new ImageIcon(GrayFilter.createDisabledImage(((ImageIcon)icon).getImage())));
						}
						else {
							label.setDisabledIcon(icon);
						}
						label.setEnabled(false);
					}
				}
			}
			
			return result;
		}
	}

    /**
     * Main method of this class for testing purposes.
     * @param args       the command-line args
     */
	public static void main(String[] args)
    {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        VDialog dialog = new VDialog((Frame)null, "Tree Selector", true);
        
        MenuSpec menuSpec = new MenuSpec();

        MenuSpec submenu1 = menuSpec.addItem("submenu 1");
            MenuSpec submenu1_1 = submenu1.addItem("submenu 1_1");
                submenu1_1.addItem("item 1_1_1");
                submenu1_1.addItem("item 1_1_2");
            submenu1.addSeparator();
            MenuSpec submenu1_2 = submenu1.addItem("submenu 1_2");
                submenu1_2.addItem("item 1_2_1");
                submenu1_2.addItem("item 1_2_2");
                submenu1_2.addSeparator();
                submenu1_2.addItem("item 1_2_3");
        MenuSpec submenu2 = menuSpec.addItem("submenu 2");
            submenu2.addItem("item 2_1");
            submenu2.addItem("item 2_2");
            MenuSpec submenu2_1 = submenu2.addItem("submenu 2_1");
                submenu2_1.addItem("item 2_1_1");
                submenu2_1.addItem("item 2_1_2");
        menuSpec.addSeparator();
        MenuSpec submenu3 = menuSpec.addItem("submenu 3");
            submenu3.addItem("item 3_1", false);
            submenu3.addSeparator();
            submenu3.addItem("item 3_2", false);
            submenu3.addItem("item 3_3", false);

		VTreeActionSelector tree = new VTreeActionSelector(menuSpec);
		tree.setKeyboardNavigationAllowed(false);
        
        dialog.getContentPane().add(tree, BorderLayout.CENTER);
        
        dialog.centering();
        dialog.showModal();
        
        // The dialog is modal, so this line is reached only after it closes.
        System.exit(0);
    }

}
