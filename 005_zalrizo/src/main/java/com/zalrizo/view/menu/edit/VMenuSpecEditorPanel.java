/*
 * Edits a menu specification as a Swing tree and turns the edited tree back into a spec.
 * buildRootNode and buildSubtreeNode convert an IMenuSpec into DefaultMutableTreeNode objects
 * whose user objects are MenuSpecElement values, and a null action id marks a separator. The
 * button handlers change that node structure in place and report each change to the shared
 * DefaultTreeModel. getMenuSpec then walks the nodes through nodeToSpec and normalizeSpec to build
 * the result. Every tree selection change runs updateButtonStates, which enables only what the
 * selection, view-only mode and the separator, folder, depth and add-to-root settings permit.
 * prepare must create the tree before setMenuSpec runs, and the constructor keeps that order.
 */
package com.zalrizo.view.menu.edit;

import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.DefaultMessageCollector;
import com.zalrizo.view.VDetailsPanel;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VErrorDetailsDialog;
import com.zalrizo.view.VTree;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.action.ActionRegistryChangedEvent;
import com.zalrizo.view.action.ActionStateSettingsDialogConfigurator;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.ButtonStateSettings;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.action.IActionRegistryListener;
import com.zalrizo.view.action.IConfiguredAction;
import com.zalrizo.view.action.ICustomizedActionPropertiesRegistry;
import com.zalrizo.view.action.edit.ActionEditActions;
import com.zalrizo.view.action.edit.VActionListDialog;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.framework.action.FolderAction;
import com.zalrizo.view.menu.IMenuSpec;
import com.zalrizo.view.menu.MenuSpec;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.MutableTreeNode;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Folder status is decided per node by resolving its action through ViewSystem's registry and the
 * panel's own registry, then testing the result against defaultFolderActionClass. Through the
 * button states, Add and Add Separator are enabled only on folder nodes, or on the root when
 * addToRootAllowed is set.
 */
public class VMenuSpecEditorPanel extends JPanel {

	private static final long serialVersionUID = 1L;

	/**
	 * Label of the root node in the normal mode, and of the single-menu root when the spec has no
	 * root action.
	 */
	public static final String ROOT_TEXT = "Actions";
	
	/**
	 * Passed to setSelectionPaths to clear the selection between individual removals.
	 */
	private static final TreePath[] emptyPaths = {  };
	static final boolean SEPARATORS_ALLOWED_DEFAULT = true;
	static final boolean FOLDERS_ALLOWED_DEFAULT = false;
	/**
	 * No depth limit by default. Depth counts edges from the root, so the root is 0 and its
	 * children are 1.
	 */
	static final int MAX_TREE_DEPTH_DEFAULT = Integer.MAX_VALUE;
	static final boolean ADD_TO_ROOT_ALLOWED_DEFAULT = false;
	
	private IActionRegistry actionRegistry;
	private IActionPropertiesRegistry actionPropertiesRegistry;
    /**
     * Button state settings keyed by action identifier. While this is null, editing passes no
     * settings to the configurator and stores nothing.
     */
    private Map<Object, ButtonStateSettings> stateSettings;
    private IFieldsMetaData fieldsMetaData;
    
	private boolean separatorsAllowed = SEPARATORS_ALLOWED_DEFAULT; 
	private boolean foldersAllowed = FOLDERS_ALLOWED_DEFAULT;
	private int maxTreeDepth = MAX_TREE_DEPTH_DEFAULT;
	private boolean addToRootAllowed = ADD_TO_ROOT_ALLOWED_DEFAULT;
	/**
	 * Resolved actions are tested against this class with isAssignableFrom. The result decides
	 * folder status, filters the Add Folder dialog and selects the name-based duplicate rule in
	 * isActionAllowedAt.
	 */
	private Class defaultFolderActionClass = FolderAction.class; 
	
	/**
	 * When true, the spec's first root action becomes the visible root and only its subtree is
	 * edited. buildRootNode, setMenuSpec and getMenuSpec all read this flag, so it must hold its
	 * final value before setMenuSpec runs.
	 */
	protected boolean singleMenuEditing_ = false;
	/**
	 * Set by buildRootNode in single-menu mode from the spec's first root action. getMenuSpec
	 * reuses it as the wrapper's identifier, so the label shown on the root is not written back.
	 */
	private Object rootActionId = null;
	
	
	
	private VTree tree;
	private DefaultTreeModel treeModel;
	private DefaultMutableTreeNode rootNode;
	private JPanel actionButtonPanel;
	private JPanel moveButtonPanel;
	private JButton addButton;
	private JButton addSeparatorButton;
	private JButton addFolderButton;
	private JButton editButton;
	private JButton removeButton;
	private JButton moveUpButton;
	private JButton moveToButton;
	private JButton moveDownButton;
    private boolean viewOnly = false;
    /**
     * Restricts the action classes offered by the Add dialog. It is null by default and is passed
     * to the dialog unchanged.
     */
    private Class[] actionClasses = null;

	/**
	 * With a null spec in the normal mode, buildRootNode finds no actions and the tree holds only
	 * the labelled root.
	 */
	public VMenuSpecEditorPanel(IActionRegistry actionRegistry, IActionPropertiesRegistry actionPropertiesRegistry) {
		this(null, actionRegistry, actionPropertiesRegistry);
	}

	/**
	 * The registry is stored before setMenuSpec, which reads it in buildRootNode and for the
	 * renderer. prepare runs first because setMenuSpec needs the tree that prepare creates.
	 */
	public VMenuSpecEditorPanel(
		IMenuSpec menuSpec, IActionRegistry actionRegistry, IActionPropertiesRegistry actionPropertiesRegistry) {
		this.actionRegistry = actionRegistry;
		prepare();
		this.actionPropertiesRegistry = actionPropertiesRegistry;
		setMenuSpec(menuSpec);
	}
	
	public void setMenuSpec(IMenuSpec menuSpec) {
		this.rootNode = buildRootNode(menuSpec);
		// The first call creates the model and attaches it to the tree; later calls only swap the
		// root on the same model. limitTreeDepth and removeSeparators report through treeModel, so
		// the model must exist before they run.
		if (this.treeModel == null) {
			this.treeModel = new DefaultTreeModel(this.rootNode);
	        this.tree.setModel(this.treeModel);
		} else {
            this.treeModel.setRoot(this.rootNode);
		}
        this.limitTreeDepth(this.rootNode);
        // In the normal mode, separators directly under the root are dropped without recursion.
        // Deeper separators survive unless separators are disallowed, in which case the second
        // pass removes them at every level.
        if (!this.singleMenuEditing_) {
		    this.removeSeparators(this.rootNode, false);
        }
		if (!this.separatorsAllowed) {
			this.removeSeparators(this.rootNode, true);
		}
        // A fresh renderer is installed on each call, built with the current action registry.
        this.tree.setCellRenderer(new VMenuSpecTreeRenderer(this.actionRegistry));
	}
	
	public IMenuSpec getMenuSpec() {
		MenuSpec result = new MenuSpec();
        MenuSpec actualRoot = result;
        // In single-menu mode the edited children are wrapped in one MenuSpec. The wrapper is
        // named by the stored root action id, or by the string form of the root's user object when
        // the spec had no root action, and it becomes the only child of the returned spec.
        if (this.singleMenuEditing_) {
            actualRoot = new MenuSpec(this.rootActionId != null ? this.rootActionId : this.rootNode.getUserObject().toString());
            result.addChild(actualRoot);
        }
		int count = this.rootNode.getChildCount();
		for (int i = 0; i < count; i++) {
            actualRoot.addChild(this.nodeToSpec((DefaultMutableTreeNode)this.rootNode.getChildAt(i)));
		}
        // When the normalized spec differs from the raw one by MenuSpec.equals, the user is warned
        // before the normalized spec is returned. The tree itself keeps the extra separators.
        MenuSpec normSpec = this.normalizeSpec(result);
        if (!normSpec.equals(result)) {
            JOptionPane.showMessageDialog(this, "There were unnecessary separators in edited menu.\nThey have been removed.", "Warning", JOptionPane.WARNING_MESSAGE);
        }
		return normSpec;
	}
	
	/**
	 * Rebuilds the spec recursively, keeping each non-separator child's identifier and
	 * removability and dropping leading, trailing and repeated separators. Example: children [sep,
	 * A, sep, sep, B, sep] give start 1 and end 4. A is kept, the next separator is kept because A
	 * precedes it, the one after is skipped because a separator precedes it, and then B is added,
	 * producing [A, sep, B].
	 */
	private MenuSpec normalizeSpec(MenuSpec spec) {
        MenuSpec result = new MenuSpec(spec.getActionIdentifier(), spec.isRemovable());
        //remove leading and trailing separators
        int start = 0;
        while (start < spec.getChildCount() && spec.getChildAt(start).isSeparator()) {
            ++start;
        }
        int end = spec.getChildCount()-1;
        // end stops at 0 rather than -1. When every child is a separator, start passes end and the
        // loop adds nothing; an empty spec gives end -1 with the same effect.
        while (end > 0 && spec.getChildAt(end).isSeparator()) {
            --end;
        }
        for (int i = start; i <= end; i++) {
            //remove separators that follow separators
            if (spec.getChildAt(i).isSeparator()) {
                // i-1 never falls below start here, because the child at start is never a
                // separator, so the look-back stays inside the kept range.
                if (!spec.getChildAt(i-1).isSeparator()) {
                    result.addSeparator();
                }
            } else {
                result.addChild(this.normalizeSpec(spec.getChildAt(i)));
            }
        }
        return result;
    }

    /**
     * View-only mode disables every edit and move button through updateButtonStates; the tree
     * content is not touched.
     */
    public void setOnlyViewMode(boolean value) {
        this.viewOnly = value;
        this.updateButtonStates();
    }

    public void setDefaultFolderActionClass(Class actionClass) {
		this.defaultFolderActionClass = actionClass;
	}
	
	/**
	 * Turning separators off strips every separator in the tree, at all levels, and takes the
	 * button out. Turning them back on reinserts the button at index 1, directly after Add, but
	 * does not restore the separators that were removed.
	 */
	public void setSeparatorAllowed(boolean allowed) {
		if (this.separatorsAllowed != allowed) {
			this.separatorsAllowed = allowed;
			if (!this.separatorsAllowed) {
	            this.removeSeparators(this.rootNode, true);
				this.actionButtonPanel.remove(this.addSeparatorButton);
			} else {
				this.actionButtonPanel.add(this.addSeparatorButton, 1);
			}
			this.actionButtonPanel.revalidate();
			this.actionButtonPanel.repaint();
		}
	}
	
	/**
	 * prepare never adds the folder button, so it appears only after folders are allowed here. It
	 * is inserted at index 1, ahead of the separator button if that is present. Folder nodes
	 * already in the tree are left in place either way.
	 */
	public void setFoldersAllowed(boolean allowed) {
		if (this.foldersAllowed != allowed) {
			this.foldersAllowed = allowed;
			if (!this.foldersAllowed) {
				this.actionButtonPanel.remove(this.addFolderButton);
			} else {
				this.actionButtonPanel.add(this.addFolderButton, 1);
			}
			
		} 
	}
	
	/**
	 * Affects only button enabling and which Move To destinations are accepted; existing top-level
	 * nodes stay.
	 */
	public void setAddToRootAllowed(boolean allowed) {
		this.addToRootAllowed = allowed;
	}
	
	public boolean isSeparatorAllowed() { return this.separatorsAllowed; }
	public boolean isFoldersAllowed() { return this.foldersAllowed; }
	public boolean isAddToRootAllowed() { return this.addToRootAllowed; }
	
	
	/**
	 * Lowering the limit cuts the tree at once through limitTreeDepth, and raising it later does
	 * not bring the cut nodes back. Example: with limit 1, only the root's direct children remain,
	 * each emptied of its children.
	 */
	public void setMaxTreeDepth(int maxDepth) {
		if (maxDepth <= 0) {
			throw new IllegalArgumentException("Depth limit should be greater than '0'.");
		}
		if (this.maxTreeDepth != maxDepth) {
			this.maxTreeDepth = maxDepth;
			this.limitTreeDepth(this.rootNode);
		}
	}
	
	public int getMaxTreeDepth() {
		return this.maxTreeDepth;
	}
	
	/**
	 * Delegates to the tree's history store under the given key; restoreSettings reads it back
	 * with the same key.
	 */
	public void storeSettings(String id) {
		this.tree.storeToHistory(id);
	}
	
	public void restoreSettings(String id) {
		this.tree.restoreFromHistory(id);
	}
    
    public void setActionClasses(Class[] actionClasses) {
        this.actionClasses = actionClasses;
    }
    
    public Class[] getActionClasses() {
        return this.actionClasses;
    }

    /**
     * Both this method and collapseTreeRecursively start from the root path and differ only in the
     * flag passed to the tree.
     */
    public void expandTreeRecursively() {
        this.tree.collapseOrExpandRecursively(new TreePath(this.rootNode.getPath()), false);
    }

    public void collapseTreeRecursively() {
        this.tree.collapseOrExpandRecursively(new TreePath(this.rootNode.getPath()), true);
    }

	/**
	 * Builds the tree and the two button columns, and re-evaluates button states on every
	 * selection change. The action column uses a one-column grid with any number of rows, so
	 * buttons added later by setSeparatorAllowed or setFoldersAllowed extend it. The folder button
	 * is created here but is only added by setFoldersAllowed(true).
	 */
	protected void prepare() {
		this.setLayout(new BorderLayout());
		
		this.tree = this.createMenuSpecTree();
		
		tree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
				updateButtonStates();
			}
		});
		
		this.add(new JScrollPane(tree), BorderLayout.CENTER);
		JPanel actionPanel = new JPanel(new BorderLayout());
		actionPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		this.actionButtonPanel = new JPanel(new GridLayout(0, 1, 5, 5));
		this.addButton = this.createAddButton();
		this.addSeparatorButton = this.createAddSeparatorButton();
		this.addFolderButton = this.createAddFolderButton();
		this.editButton = this.createEditButton();
		this.removeButton = this.createRemoveButton();
		this.actionButtonPanel.add(this.addButton);
		this.actionButtonPanel.add(this.addSeparatorButton);
		this.actionButtonPanel.add(this.editButton);
		this.actionButtonPanel.add(this.removeButton);
		
		this.moveButtonPanel = new JPanel(new GridLayout(3, 1, 5, 5));
		this.moveUpButton = this.createMoveUpButton();
		this.moveToButton = this.createMoveToButton();
		this.moveDownButton = this.createMoveDownButton();
		this.moveButtonPanel.add(moveUpButton);
		this.moveButtonPanel.add(moveToButton);
		this.moveButtonPanel.add(moveDownButton);
		
		actionPanel.add(this.actionButtonPanel, BorderLayout.NORTH);
		actionPanel.add(this.moveButtonPanel, BorderLayout.SOUTH);
		this.add(actionPanel, BorderLayout.EAST);
		// Runs with an empty selection, so every button starts disabled.
		this.updateButtonStates();
	}
	
	/**
	 * Also used for the Move To picker, so both trees share the selection mode and the
	 * double-click behaviour.
	 */
	protected VTree createMenuSpecTree() {
		final VTree result = new VTree();
        // A row height of 0 lets the renderer decide each row's height.
        result.setRowHeight(0);
		TreeSelectionModel selectionModel = result.getSelectionModel();
		// Discontiguous selection lets Remove, Move Up, Move Down and Move To act on several nodes
		// at once.
		selectionModel.setSelectionMode(TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
		result.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				// Double-click edits only when exactly one node is selected, the click lands on
				// that node's row and the node is not a folder. The action must also resolve, its
				// editing must be permitted and the panel must not be in view-only mode.
				if (e.getClickCount() == 2
					&& result.getSelectionCount() == 1
					&& result.getSelectionPath().equals(result.getPathForLocation(e.getX(), e.getY())) &&
					!VMenuSpecEditorPanel.this.isFolderNode((DefaultMutableTreeNode)result.getSelectionPath().getLastPathComponent())) {
					
					TreePath[] stackPaths = result.getSelectionPaths();
					if (stackPaths != null) {
						// Index 0 is the same single selected node checked by the condition above.
						Object actionId = ((MenuSpecElement)toNodes(stackPaths)[0].getUserObject()).getActionId();
                        // A separator has a null id, so no lookup is made for it and nothing is
                        // edited.
                        IAction action = actionId != null ? ActionUtilities.getActualAction(actionId, ViewSystem.getActionRegistry(), actionRegistry) : null;
						if (action != null && !viewOnly && ActionUtilities.isActionEditingPermitted(action)) {
							editSelectedAction();
						}
					}
				}		
			}			
		});
		return result;
	}
	protected JButton createAddButton() {
		JButton result = new JButton("Add...");
		result.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addActions();
			}
		} );
		return result;
	}
	
	protected JButton createAddSeparatorButton() {
		JButton result = new JButton("Add Separator");
		result.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addSeparator();
			}
		} );
		return result;
	}
	protected JButton createAddFolderButton() {
		JButton result = new JButton("Add Folder...");
		result.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				addFolder();
			}
		} );
		return result;
	}
	protected JButton createEditButton() {
		JButton result = new JButton("Edit...");
		result.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				editSelectedAction();
			}
		} );
		return result;
	}
	/**
	 * Removes each selected path on its own. The selection is cleared after each attempt, so the
	 * neighbour that removePathNodes selects does not stay mixed into the selection. Paths that
	 * could not be removed are reselected at the end, and the first of them is scrolled into view.
	 */
	protected JButton createRemoveButton() {
		JButton result = new JButton("Remove");
		result.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				TreePath[] paths = tree.getSelectionPaths();
				if (paths != null) {
					ArrayList unremovablePaths = new ArrayList();
					for (int i = 0; i < paths.length; i++) {
						// removePathNodes returns false only when the node or one of its
						// descendants is not removable.
						if (!removePathNodes(paths[i])) {
							unremovablePaths.add(paths[i]);
						}
						tree.setSelectionPaths(emptyPaths);
					}
					TreePath[] remainingPaths = new TreePath[unremovablePaths.size()];
					unremovablePaths.toArray(remainingPaths);
					tree.setSelectionPaths(remainingPaths);
					if (remainingPaths.length > 0) {
					tree.scrollPathToVisible(remainingPaths[0]);
					}
				}
			}
		} );
		return result;
	}
	
	protected JButton createMoveUpButton() {
		JButton result = new JButton("Move Up");
		result.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveSelection(true);
			}
		} );
		return result;
	}
	
	protected JButton createMoveToButton() {
		JButton result = new JButton("Move To...");
		result.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveSelectedTo();
			}
		} );
		return result;
	}
	
	protected JButton createMoveDownButton() {
		JButton result = new JButton("Move Down");
		result.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				moveSelection(false);
			}
		} );
		return result;
	}
	
	/**
	 * In the normal mode the root's user object is the ROOT_TEXT string, and each root action
	 * identifier becomes a removable top-level child. In single-menu mode the root holds a
	 * MenuSpecElement labelled by the action's Name property, or by its id when the panel registry
	 * has no such action, and the children come from the spec's first child. These casts require
	 * the spec to be a MenuSpec.
	 */
	private DefaultMutableTreeNode buildRootNode(IMenuSpec rootSpec) {
        DefaultMutableTreeNode rootNode;
        if (this.singleMenuEditing_) {
            MenuSpecElement rootElement;
            if (rootSpec.getRootActionIdentifiers().length > 0) {
                this.rootActionId = rootSpec.getRootActionIdentifiers()[0];
                // Without a panel registry, the label falls back to the identifier's string form.
                IAction rootAction = this.actionRegistry != null ? this.actionRegistry.getAction(this.rootActionId) : null;
                String rootLabel = rootAction != null ?
                    rootAction.getProperties().getProperty("Name").toString() :
                    this.rootActionId.toString();
                rootElement = new MenuSpecElement(rootLabel, true);
            } else {
                rootElement = new MenuSpecElement(ROOT_TEXT, true);
            }
            rootNode = new DefaultMutableTreeNode(rootElement);
        } else {
            rootNode = new DefaultMutableTreeNode(ROOT_TEXT);
        }
        
        IMenuSpec actualRoot;
        if (this.singleMenuEditing_) {
            // A spec without children yields an empty MenuSpec, so the root gets no children.
            if (((MenuSpec)rootSpec).getChildCount() > 0) {
                actualRoot = ((MenuSpec)rootSpec).getChildAt(0);
            } else {
                actualRoot = new MenuSpec();
            }
        } else {
            actualRoot = rootSpec;
        }
        
		if (actualRoot != null) {
			Object[] ids = actualRoot.getRootActionIdentifiers();
			// One single-slot path array is reused for each top-level id. buildSubtreeNode hands
			// the slot's value, not the array, to the element, so overwriting the slot for the
			// next id leaves the nodes already built unchanged.
			Object[] currentPath = new Object[1];
			for (int i = 0; i < ids.length; i++) {
				currentPath[0] = ids[i];
				rootNode.add(buildSubtreeNode(actualRoot, currentPath, true));
			}	
		}
		return rootNode;
	}
	
	/**
	 * currentPath lists the ids from the top-level action down to this node, and the spec is
	 * queried with that path for sub-actions. Example: path [File] creates the node File and, for
	 * a sub-action Open, recurses with [File, Open].
	 */
	private DefaultMutableTreeNode buildSubtreeNode(IMenuSpec spec, Object[] currentPath, boolean removable) {
        MenuSpecElement element = new MenuSpecElement(
			currentPath[currentPath.length - 1],
			removable);
        DefaultMutableTreeNode node = new DefaultMutableTreeNode(element);
		// A null identifier is a separator, which has no children, so the spec is not queried for
		// it.
		if (currentPath[currentPath.length - 1] != null) {
		    int actionCount = spec.getSubActionCount(currentPath);
	        // subpath is one slot longer than currentPath. Only its last slot changes between
	        // iterations, and each recursive call finishes before the slot is overwritten.
	        Object[] subpath = new Object[currentPath.length + 1];
	        System.arraycopy(currentPath, 0, subpath, 0, currentPath.length);
	        for (int i = 0; i < actionCount; i++) {
	            subpath[currentPath.length] = spec.getSubActionIdentifierAt(currentPath, i);
				// Each child's removability is read from the spec at its position under the
				// current path.
				node.add(buildSubtreeNode(spec, subpath, spec.isRemovable(currentPath, i)));
	        }
		}
		return node;
	}
	
	/**
	 * Inverse of buildSubtreeNode: copies each node's identifier and removability, and collects
	 * children only below non-separator nodes.
	 */
	private MenuSpec nodeToSpec(DefaultMutableTreeNode node) {
		MenuSpecElement element = (MenuSpecElement)node.getUserObject();
		MenuSpec result = new MenuSpec(element.getActionId(), element.isRemovable());
		if (element.getActionId() != null) {
			int subActionCount = node.getChildCount();
			if (subActionCount > 0) {
				for (int i = 0; i < subActionCount; i++) {
					result.addChild(
                        this.nodeToSpec((DefaultMutableTreeNode)node.getChildAt(i)));
				}
			}
		}
		return result;
	}
	
	/**
	 * The element is built with the no-argument constructor and appended through
	 * insertNodeAtSelection, which applies the same depth and duplicate checks as for actions.
	 * Without a selection nothing is added and an error is shown.
	 */
	private void addSeparator() {
		if (this.separatorsAllowed) {
			TreePath selectedPath = this.tree.getSelectionPath();
			if (selectedPath != null) {
				DefaultMutableTreeNode separatorNode = new DefaultMutableTreeNode(new MenuSpecElement());
				this.insertNodeAtSelection(separatorNode);
            } else {
                JOptionPane.showMessageDialog(this, "Can't add top-level separator, it's not allowed.", "Error", JOptionPane.ERROR_MESSAGE);
			}
        } else {
            JOptionPane.showMessageDialog(this, "Can't add separator, it's not allowed.", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	private void addFolder() {
		if (this.foldersAllowed) {
			// The dialog is limited to custom actions of defaultFolderActionClass and is parented
			// to the enclosing dialog.
			VActionListDialog dialog = new VActionListDialog(VUtilityFunctions.getParentDialog(this), "Add Folder", VActionListDialog.CUSTOM_ACTIONS_MODE, true, this.defaultFolderActionClass, this.actionRegistry, this.actionPropertiesRegistry);
			dialog.pack();
			IActionRegistryListener actionRegistryListener = new IActionRegistryListener() {
				public void actionRegistryChanged(ActionRegistryChangedEvent event) {
                    // an unregistered action's nodes are dropped, a changed action's node is repainted
                    if (event.getModification() == ActionRegistryChangedEvent.ACTION_UNREGISTERED) {
	                    refreshActionNodes(event.getAction());
                    } else if (event.getModification() == ActionRegistryChangedEvent.ACTION_CHANGED) {
	                    TreeNode node = findNodeForAction(rootNode, event.getAction());
                        if (node != null) {
                            ((DefaultTreeModel)tree.getModel()).nodeChanged(node);
                        }
                    }
                }
			};
            // The listener is registered on ViewSystem's registry only while the modal dialog is
            // open, so actions unregistered or changed from inside the dialog are reflected in the
            // tree at once. It is removed as soon as showModal returns.
            ViewSystem.getActionRegistry().addRegistryChangeListener(actionRegistryListener);
			int result = dialog.showModal();
            ViewSystem.getActionRegistry().removeRegistryChangeListener(actionRegistryListener);
			// Only OK with a chosen action inserts anything; the new folder is removable and is
			// appended under the current selection.
			if (result == JOptionPane.OK_OPTION) {
				IAction action = dialog.getSelectedAction();
				if (action != null) {
					MenuSpecElement element = new MenuSpecElement(action.getIdentifier(), true);
					DefaultMutableTreeNode folderNode = new DefaultMutableTreeNode(element);
					this.insertNodeAtSelection(folderNode);
				}
			}
        } else {
            JOptionPane.showMessageDialog(this, "Can't create new folder, it's not allowed.", "Error", JOptionPane.ERROR_MESSAGE);
		}
	}
	
	/**
	 * Appends the node as the last child of the lead selected node, which is the first selected
	 * path. Only the root or a non-separator node can take it, the new depth must stay within
	 * maxTreeDepth, and isActionAllowedUnder must find no duplicate. Returns true only when the
	 * node was inserted; a selected separator yields false with no message. Example: with limit 3,
	 * a selected node at depth 3 gives depth 4 and is rejected.
	 */
	private boolean insertNodeAtSelection(DefaultMutableTreeNode node) {
		boolean result = false;
		TreePath selectedPath = this.tree.getSelectionPath();
        DefaultMutableTreeNode selectedNode = null;
		if (selectedPath != null) {
			selectedNode = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
            if (selectedNode == this.rootNode || ((MenuSpecElement)selectedNode.getUserObject()).getActionId() != null) {
				int resultingDepth = this.getNodeDepth(selectedNode) + 1;
				if (resultingDepth <= this.maxTreeDepth) {
	                if (this.isActionAllowedUnder(node, selectedNode)) {
	                    // The index is taken before add, because add appends at exactly that
	                    // position and the model event must report it.
	                    int index = selectedNode.getChildCount();
						selectedNode.add(node);
						((DefaultTreeModel)this.tree.getModel()).nodesWereInserted(selectedNode, new int[]{index});
						TreePath insertedPath = selectedPath.pathByAddingChild(node);
						this.tree.scrollPathToVisible(insertedPath);
						// The parent is expanded so the new child is visible even if the parent
						// was collapsed.
						this.tree.expandPath(selectedPath);
	                    result = true;
	                } else {
                        String actionType = this.isFolderNode(node) ? "folder" : "action";
	                    JOptionPane.showMessageDialog(this, "\"" + this.getActionName(node) + "\" cannot be added because the same " + actionType + " already exists on the current level.", "Error", JOptionPane.ERROR_MESSAGE);
	                }
				} else {
	                JOptionPane.showMessageDialog(this, "Can't add to the specified node.\nResulting tree depth(" + String.valueOf(resultingDepth) + ") exceeds maximum allowed limit(" + String.valueOf(this.maxTreeDepth) + ").", "Error", JOptionPane.ERROR_MESSAGE);
				}
			}
		}
		
		return result;
	}
	
	/**
	 * Resolves the node's action through ViewSystem's registry and the panel's registry before
	 * checking the target level.
	 */
	private boolean isActionAllowedUnder(DefaultMutableTreeNode node, DefaultMutableTreeNode parent) {
		return this.isActionAllowedAt(
            ActionUtilities.getActualAction(((MenuSpecElement)node.getUserObject()).getActionId(), ViewSystem.getActionRegistry(), this.actionRegistry), parent);
	}
	
	/**
	 * Scans the parent's children and stops at the first conflict. Between two folders of
	 * defaultFolderActionClass, a conflict is the same instance or an equal Name value; for other
	 * actions it is an equal id. Separators and children whose action does not resolve never
	 * conflict, and a null action is allowed anywhere. Example: a folder named Tools is refused
	 * beside a different folder instance also named Tools, while two non-folder actions with equal
	 * names but different ids are accepted.
	 */
	private boolean isActionAllowedAt(IAction action, DefaultMutableTreeNode parent) {
        boolean result = true;
        if (action != null) {
    		String actionName = (String)action.getValue(Action.NAME);
    		for (int i = 0; i < parent.getChildCount() && result; i++) {
                Object actionId = ((MenuSpecElement)((DefaultMutableTreeNode)parent.getChildAt(i)).getUserObject()).getActionId();
       			if (actionId != null) {
                    IAction currentAction = ActionUtilities.getActualAction(actionId, ViewSystem.getActionRegistry(), this.actionRegistry);
                    if (currentAction != null) {
                        if (this.defaultFolderActionClass.isAssignableFrom(action.getClass()) &&
                                this.defaultFolderActionClass.isAssignableFrom(currentAction.getClass())) {
                            result = action != currentAction && 
                                !VMenuSpecEditorPanel.areEqual(currentAction.getValue(Action.NAME), actionName);
                        } else {
                            result = !actionId.equals(action.getIdentifier());
                        }
                    }
				}
			}
		}
        return result;
	}
    
    /**
     * Null-safe equality: two nulls are equal, and a null first argument with a non-null second is
     * unequal.
     */
    private static boolean areEqual(Object object1, Object object2) {
        return object1 == object2 || (object1 != null && object1.equals(object2));
    }
	
	/**
	 * Each chosen action goes through insertNodeAtSelection separately. Duplicate or depth
	 * failures are reported one by one, while the remaining actions are still added under the same
	 * selected node.
	 */
	private void addActions() {
		DefaultMutableTreeNode[] actionNodes = this.selectActionNodes();
		if (actionNodes != null) {
			for (int i = 0; i < actionNodes.length; i++) {
				this.insertNodeAtSelection(actionNodes[i]);
			}
		}
	}
	
	/**
	 * Returns null when the dialog is cancelled or gives no selection array; otherwise it returns
	 * one new node per chosen action, in dialog order.
	 */
	private DefaultMutableTreeNode[] selectActionNodes() {
        DefaultMutableTreeNode[] result = null;
        Dialog parent = VUtilityFunctions.getParentDialog(this);
        // The dialog offers both action modes and is filtered by actionClasses; multiple-interval
        // selection lets several actions be added in one step.
        VActionListDialog dialog = new VActionListDialog(parent, "Select Action", VActionListDialog.BOTH_ACTIONS_MODE, true, this.actionClasses, this.actionRegistry, this.actionPropertiesRegistry, null);
		dialog.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		dialog.pack();
		IActionRegistryListener actionRegistryListener = new IActionRegistryListener() {
			public void actionRegistryChanged(ActionRegistryChangedEvent event) {
                // an unregistered action's nodes are dropped, a changed action's node is repainted
                if (event.getModification() == ActionRegistryChangedEvent.ACTION_UNREGISTERED) {
					VMenuSpecEditorPanel.this.refreshActionNodes(event.getAction());
                } else if (event.getModification() == ActionRegistryChangedEvent.ACTION_CHANGED) {
                    TreeNode node = VMenuSpecEditorPanel.this.findNodeForAction(VMenuSpecEditorPanel.this.rootNode, event.getAction());
                    if (node != null) {
                        ((DefaultTreeModel)VMenuSpecEditorPanel.this.tree.getModel()).nodeChanged(node);
                    }
                }
			}
		};
        // Uses the same temporary registry listener arrangement as addFolder, bounded by the modal
        // call.
        ViewSystem.getActionRegistry().addRegistryChangeListener(actionRegistryListener);
		int dialogResult = dialog.showModal();
        ViewSystem.getActionRegistry().removeRegistryChangeListener(actionRegistryListener);
		if (dialogResult == JOptionPane.OK_OPTION) {
			IAction[] selectedActions = dialog.getSelectedActions();
            if (selectedActions != null) {
    			result = new DefaultMutableTreeNode[selectedActions.length];
    			for (int i = 0; i < selectedActions.length; i++) {
    				IAction selectedAction = selectedActions[i];
    				MenuSpecElement element = new MenuSpecElement();
                    element.setActionId(selectedAction.getIdentifier());
    				result[i] = new DefaultMutableTreeNode(element);
    			}
            }
		}
		return result;
	}
	
	/**
	 * Edits the action of the lead selected node. Configured actions registered in ViewSystem's
	 * registry go through editAction. All others have their properties edited through
	 * actionPropertiesRegistry, which must then be an ICustomizedActionPropertiesRegistry for the
	 * cast to succeed.
	 */
	private void editSelectedAction() {
		TreePath selectedPath = tree.getSelectionPath();
		if (selectedPath != null) {
			DefaultMutableTreeNode actionNode = (DefaultMutableTreeNode)selectedPath.getLastPathComponent();
            Object actionId = ((MenuSpecElement)actionNode.getUserObject()).getActionId();
            IAction action = ActionUtilities.getActualAction(actionId, ViewSystem.getActionRegistry(), this.actionRegistry);
			if (action != null) {
                boolean isConfiguredAction =
                    (action instanceof IConfiguredAction) &&
                    ViewSystem.getActionRegistry() != null &&
                    ViewSystem.getActionRegistry().isActionRegistered(actionId);
                ButtonStateSettings editedSettings = null;
                // When state settings are tracked, an action with no entry starts from
                // NoneButtonStateSettings. When they are not tracked, the configurator receives
                // null.
                if (this.stateSettings != null) {
                    editedSettings = this.stateSettings.get(actionId);
                    if (editedSettings == null) {
                        editedSettings = new ButtonStateSettings.NoneButtonStateSettings();
                    }
                }
                ActionStateSettingsDialogConfigurator configurator =
                    new ActionStateSettingsDialogConfigurator(this.fieldsMetaData, editedSettings);
				boolean editingConfirmed = isConfiguredAction ?
						ActionEditActions.editAction(this, (IConfiguredAction)action, true, configurator) :
						ActionEditActions.editActionProperties(this, action, (ICustomizedActionPropertiesRegistry)this.actionPropertiesRegistry, configurator);
				// Only a confirmed edit writes the settings back and repaints. nodeChanged
				// refreshes the row's label, and updateUI reinstalls the tree's UI delegate so row
				// sizes are recomputed.
				if (editingConfirmed) {
                    if (this.stateSettings != null) {
                        this.stateSettings.remove(actionId);
                        this.stateSettings.put(actionId, configurator.getEditedStateSettings());
                    }
					((DefaultTreeModel)this.tree.getModel()).nodeChanged(actionNode);
					this.tree.updateUI();
				}
			} else {
                JOptionPane.showMessageDialog(this, "Can't edit unregistered action.", "Error", JOptionPane.ERROR_MESSAGE);
			}
		}
	}
	
	public void setFieldsMetaData(IFieldsMetaData fieldsMetaData) {
        this.fieldsMetaData = fieldsMetaData;
    }

    /**
     * Copies the map, so later changes made by the caller are not seen, while getStateSettings
     * returns this internal copy including edits. A null argument makes the HashMap copy
     * constructor throw NullPointerException.
     */
    public void setStateSettings(Map<Object, ButtonStateSettings> stateSettings) {
        this.stateSettings = new HashMap<Object, ButtonStateSettings>(stateSettings);
    }

    public Map<Object, ButtonStateSettings> getStateSettings() {
        return this.stateSettings;
    }

    /**
     * Removes the path's last node from its parent, and only when the node and its whole subtree
     * are removable; the path needs at least two elements. Afterwards the selection moves to the
     * next sibling, which now has the same index. Failing that it moves to the previous sibling,
     * then to the parent, or is cleared when the parent is the root. Example: a parent with 3
     * children loses index 2, so 2 > 2 fails, 2 > 0 holds, and index 1 is selected.
     */
    private boolean removePathNodes(TreePath selectedPath) {
        boolean result = false;
		if (selectedPath != null) {
			Object[] pathNodes = selectedPath.getPath();
			DefaultMutableTreeNode selectedNode = (DefaultMutableTreeNode)pathNodes[pathNodes.length - 1];
			if (this.isSubtreeRemovable(selectedNode)) {
				if (((MenuSpecElement)selectedNode.getUserObject()).isRemovable()) {
					DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)pathNodes[pathNodes.length - 2];
					int parentChildCount = parentNode.getChildCount();
					// The index is taken before removal because the removal event must report the
					// child's former position.
					int index = parentNode.getIndex(selectedNode);
					parentNode.remove(index);
					((DefaultTreeModel)tree.getModel()).nodesWereRemoved(parentNode, new int[]{index}, new Object[]{selectedNode});
					TreePath newSelectedPath;
					if (parentChildCount - 1 > index) {
						newSelectedPath = new TreePath(((DefaultMutableTreeNode)parentNode.getChildAt(index)).getPath());
						tree.setSelectionPath(newSelectedPath);
						tree.scrollPathToVisible(newSelectedPath);
					} else {
						if (parentChildCount - 1 > 0) {
							newSelectedPath = new TreePath(((DefaultMutableTreeNode)parentNode.getChildAt(index - 1)).getPath());
							tree.setSelectionPath(newSelectedPath);
							tree.scrollPathToVisible(newSelectedPath);
						} else {
							if (parentNode != rootNode) {
								newSelectedPath = new TreePath(parentNode.getPath());
								tree.setSelectionPath(newSelectedPath);
								tree.scrollPathToVisible(newSelectedPath);
							} else {
								tree.clearSelection();
							}
						}
					}
					
				}
				result = true;
			} else {
                JOptionPane.showMessageDialog(this, "Can't remove node because it contains unremovable descendant(s).", "Error", JOptionPane.ERROR_MESSAGE);
			}
			
		}
        return result;
	}
	
	/**
	 * Builds the Move To dialog. The picker is a second view on the same treeModel, with the root
	 * visible so the root can be chosen. The main tree's selection is what gets moved and the
	 * picker's selection is the destination. The main tree's expansion is mirrored and its lead
	 * selection is preselected.
	 */
	private void moveSelectedTo() {
		Frame frame = VUtilityFunctions.getParentFrame(this);
        VDialog dialog;
        // The dialog's owner is the enclosing frame, or the enclosing dialog when no frame is
        // found.
        if (frame != null) {
            dialog = new VDialog(frame, "Move To", true);
        } else {
            Dialog dialog1 = VUtilityFunctions.getParentDialog(this);
            dialog = new VDialog(dialog1, "Move To", true);
        }
		final VDialog finalDialog = dialog;
		final VTree selectTree = this.createMenuSpecTree();
		selectTree.setRootVisible(true);
		selectTree.setModel(this.treeModel);
		VEqualSizeButtonPanel buttonPanel = new VEqualSizeButtonPanel();
		final JButton okButton = new JButton("OK");
		okButton.setEnabled(false);
		okButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				finalDialog.setVisible(false);
				VMenuSpecEditorPanel.this.moveNodesTo(selectTree.getSelectionPath());
			}
		} );
		JButton cancelButton = new JButton("Cancel");
		cancelButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				finalDialog.setVisible(false);
			}
		} );
		buttonPanel.addButton(okButton);
		buttonPanel.addButton(cancelButton);
		
		// OK is enabled only when the destination suits every selected path. It must not be the
		// path itself or its current parent, and it must not be a separator. The root is accepted
		// only with addToRootAllowed, and any other node only when its action resolves to
		// defaultFolderActionClass. Duplicates and depth are checked later by moveNodesTo.
		selectTree.getSelectionModel().addTreeSelectionListener(new TreeSelectionListener() {
			public void valueChanged(TreeSelectionEvent e) {
                boolean enableButton = true;
				TreePath destPath = selectTree.getSelectionPath();
				if (destPath != null) {
					for (int i = 0; i < tree.getSelectionPaths().length && enableButton; i++) {
						TreePath selectedPath = tree.getSelectionPaths()[i];
						if (destPath.equals(selectedPath) || destPath.equals(selectedPath.getParentPath())) {
                            enableButton = false;
                        } else {
                            DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)destPath.getLastPathComponent();
                            Object userObject = parentNode.getUserObject();
                            // In the normal mode the root holds a plain string, so its string form
                            // gives a non-null id and the root case is decided by the parent check
                            // below.
                            Object destActionId = userObject instanceof MenuSpecElement ?
                                ((MenuSpecElement)userObject).getActionId() :
                                userObject.toString();
                            if (destActionId != null) {
                                if (parentNode.getParent() == null) {
                                    enableButton = VMenuSpecEditorPanel.this.addToRootAllowed;
                                } else {
                                    IAction action = 
                                        ActionUtilities.getActualAction(destActionId, ViewSystem.getActionRegistry(), VMenuSpecEditorPanel.this.actionRegistry);
                                    enableButton = action != null && VMenuSpecEditorPanel.this.defaultFolderActionClass.isAssignableFrom(action.getClass());
                                }
                            } else {
                                enableButton = false;
                            }
                        }
					}
				}

				okButton.setEnabled(enableButton);
			}
		} );
		// Opens in the picker every branch that is expanded in the main tree.
		Enumeration enum1 = this.tree.getExpandedDescendants(new TreePath(this.tree.getModel().getRoot()));
		while (enum1.hasMoreElements()) {
			TreePath current = (TreePath)enum1.nextElement();
			selectTree.expandPath(current);
		}
		TreePath selectedPath = tree.getSelectionPath();
        selectTree.setSelectionPath(selectedPath);
		selectTree.scrollPathToVisible(selectedPath);
		
		selectTree.setCellRenderer(new VMenuSpecTreeRenderer(this.actionRegistry));
		
		JPanel contentPanel = new JPanel(new BorderLayout());
		contentPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 5));
		contentPanel.add(new JLabel("Move selected node to:"), BorderLayout.NORTH);
		contentPanel.add(new JScrollPane(selectTree), BorderLayout.CENTER);
		dialog.getContentPane().add(contentPanel, BorderLayout.CENTER);
		dialog.getContentPane().add(buttonPanel, BorderLayout.SOUTH);
		dialog.setDefaultButton(okButton);
		dialog.setCancelButton(cancelButton);
		dialog.pack();
		// showModal blocks until OK or Cancel hides the dialog, and dispose then releases the
		// window.
		dialog.showModal();
		dialog.dispose();
	}
	
	/**
	 * Moves every selected node under the destination, appending it as the last child, and records
	 * each refusal under the action's name. A single details dialog lists all refusals after the
	 * loop. A node is refused when the destination lies inside its subtree, when it already has
	 * that parent, when a separator would go to the root, when the depth limit is exceeded, or
	 * when a duplicate exists on the target level.
	 */
	private void moveNodesTo(TreePath destPath) {
		DefaultMessageCollector messageCollector = new DefaultMessageCollector("Action", "Description");
		TreePath[] selectedPaths = tree.getSelectionPaths();
        for (int i = 0; i < selectedPaths.length; i++) {
			Object[] selectedPathNodes = selectedPaths[i].getPath();
			DefaultMutableTreeNode movableNode = (DefaultMutableTreeNode)selectedPathNodes[selectedPathNodes.length - 1];
			// isDescendant is true when destPath equals the selected path or lies below it.
			if (!selectedPaths[i].isDescendant(destPath)) {
                // Read before the move, because removal from the model collapses the node.
                boolean expanded = tree.isExpanded(selectedPaths[i]);
				Object[] destPathNodes = destPath.getPath();
				DefaultMutableTreeNode oldParentNode = (DefaultMutableTreeNode)movableNode.getParent();
                // The old index is taken before removal because the removal event must report the
                // child's former position.
                int index = oldParentNode.getIndex(movableNode);
				DefaultMutableTreeNode newParentNode = (DefaultMutableTreeNode)destPathNodes[destPathNodes.length - 1];
				if (oldParentNode != newParentNode) {
					if (newParentNode != this.rootNode || ((MenuSpecElement)movableNode.getUserObject()).getActionId() != null) {
						// The depth after the move is the new parent's depth plus the height of
						// the moved subtree. Example: a new parent at depth 1 and a moved node
						// that has children but no grandchildren (height 2) give 3.
						int resultingDepth = this.getNodeDepth(newParentNode) + this.getSubtreeHeight(movableNode);
						if (resultingDepth <= this.maxTreeDepth) {
		                    if (this.isActionAllowedUnder(movableNode, newParentNode)) {
		                        // The node is appended, so its new index equals the child count
		                        // before add.
		                        int index1 = newParentNode.getChildCount();
								oldParentNode.remove(movableNode);
                                ((DefaultTreeModel)this.tree.getModel()).nodesWereRemoved(oldParentNode, new int[]{index}, new Object[]{movableNode});
		                        newParentNode.add(movableNode);
		                        ((DefaultTreeModel)this.tree.getModel()).nodesWereInserted(newParentNode, new int[]{index1});
						        TreePath insertedPath = destPath.pathByAddingChild(movableNode);
								tree.setSelectionPath(insertedPath);
								tree.scrollPathToVisible(insertedPath);
                                // The expansion recorded before removal is restored at the new
                                // path.
                                if (expanded) {
                                    tree.expandPath(insertedPath);
                                }
		                    } else {
                                String actionType = this.isFolderNode(movableNode) ? "folder" : "action";
		                        messageCollector.addMessage(this.getActionName(movableNode), "The same " + actionType + " already exists on selected level.");
		                    }
						} else {
    		                messageCollector.addMessage(this.getActionName(movableNode), "Can't move to the specified node.\nResulting tree depth(" + String.valueOf(resultingDepth) + ") exceeds maximum allowed limit(" + String.valueOf(this.maxTreeDepth) + ").");
						}
					} else {
                        messageCollector.addMessage("Separator", "Can't move separator to the tree root.");
					}
				} else {
                    messageCollector.addMessage(this.getActionName(movableNode), "Can't move node to the same parent.");
				}
			} else {
                messageCollector.addMessage(this.getActionName(movableNode), "Can't move node into itself.");
			}
		}
		if (!messageCollector.isEmpty()) {
			// The heading is chosen by comparing the tree's selection count at this point with the
			// number of collected messages.
			VErrorDetailsDialog.showMessage(
				this,
				tree.getSelectionPaths().length == 1 ? "Item can not be moved." :
					(tree.getSelectionPaths().length == messageCollector.getIDs().length ?
					"Neither of items can be moved." :
					"Some items can not be moved."),
				"Error",
				JOptionPane.INFORMATION_MESSAGE,
				JOptionPane.OK_OPTION,
				new VDetailsPanel(messageCollector));
		}
	}
	
	/**
	 * Sorts the paths in place by comparing, level by level, each node's index within its parent;
	 * level 0 is skipped because every path starts at the root. When one path is a prefix of the
	 * other, the shorter one sorts first when up is true and last when it is false. Example:
	 * root→child 2 against root→child 1→child 3 differ at level 1 (2 > 1), so with up the second
	 * path comes first.
	 */
	private void sortPaths(TreePath[] paths, final boolean up) {
		Arrays.sort(paths, new Comparator() {
			public int compare(Object o1, Object o2) {
				if (o1 instanceof TreePath && o2 instanceof TreePath) {
					Object[] nodes1 = ((TreePath)o1).getPath();
					Object[] nodes2 = ((TreePath)o2).getPath();
					int len = Math.min(nodes1.length, nodes2.length);
					for (int i = 1; i < len; i++) {
						DefaultMutableTreeNode node1 = (DefaultMutableTreeNode)nodes1[i];
						DefaultMutableTreeNode node2 = (DefaultMutableTreeNode)nodes2[i];
						int index1 = node1.getParent().getIndex(node1);
						int index2 = node2.getParent().getIndex(node2);
						if (index1 < index2) {
							return up ? -1 : 1;
						} else {
							if (index1 > index2) {
								return up ? 1 : -1;
							}
						}
					}
					if (nodes1.length < nodes2.length) {
						return up ? -1 : 1;
					} else {
						if (nodes1.length > nodes2.length) {
							return up ? 1 : -1;
						}
					}
				}
				return 0;
			}
		} );
	}
	
	/**
	 * Moves the nodes nearest the direction of travel first, so a run of adjacent selected
	 * siblings shifts as a block. Example, moving up with selected indices 2 and 3: index 2 swaps
	 * to 1, then the node at 3 finds the unselected node now at 2 above it and moves to 2. If the
	 * first node were at index 0, it could not move, and it would block the second.
	 */
	private void moveSelection(boolean atUp) {
		TreePath[] selectedPaths = this.tree.getSelectionPaths();
		this.sortPaths(selectedPaths, atUp);
		for (int i = 0; i < selectedPaths.length; i++) {
			this.movePath(atUp, selectedPaths[i]);
			// The selection is restored after each move because removing a node from the model
			// drops it from the selection, and canSwapWithSibling relies on the selection to
			// recognise selected neighbours.
			this.tree.setSelectionPaths(selectedPaths);
		}
	}
	
	/**
	 * Enables a move button when at least one selected path can move, using the same ordering as
	 * moveSelection.
	 */
	private boolean canMoveSelection(boolean atUp) {
		TreePath[] selectedPaths = this.tree.getSelectionPaths();
		this.sortPaths(selectedPaths, atUp);
		for (int i = 0; i < selectedPaths.length; i++) {
			if (this.canMovePath(atUp, selectedPaths[i])) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * A path of length 1 is the root, which has no parent and cannot move.
	 */
	private boolean canMovePath(boolean atUp, TreePath treePath) {
		boolean result = false;
		if (treePath != null && treePath.getPath().length > 1) {
			Object[] pathNodes = treePath.getPath();
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)pathNodes[pathNodes.length - 2];
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)pathNodes[pathNodes.length - 1];
           result = this.canSwapWithSibling(atUp, childNode, parentNode);
		}
        return result;
	}
    
    /**
     * Builds the sibling's path by replacing the last element of the node's path. A swap is
     * refused when there is no sibling in that direction or when the sibling is itself selected.
     */
    private boolean canSwapWithSibling(boolean atUp, DefaultMutableTreeNode node,
            DefaultMutableTreeNode parentNode) {
        boolean result = false;
        DefaultMutableTreeNode sibling = (DefaultMutableTreeNode)(atUp ? parentNode.getChildBefore(node) : parentNode.getChildAfter(node));
        if (sibling != null) {
            TreeNode[] pathToSibling = node.getPath();
            pathToSibling[pathToSibling.length - 1] = sibling;
            if (!this.tree.isPathSelected(new TreePath(pathToSibling))) {
                result = true;
            }
        }
        return result;
    }
	
	/**
	 * The node is removed and reinserted one index over, with a model event for each step.
	 */
	private void movePath(boolean atUp, TreePath treePath) {
		if (treePath != null && treePath.getPath().length > 1) {
		    boolean expanded = tree.isExpanded(treePath);
			Object[] pathNodes = treePath.getPath();
			DefaultTreeModel treeModel = (DefaultTreeModel)this.tree.getModel();
			DefaultMutableTreeNode parentNode = (DefaultMutableTreeNode)pathNodes[pathNodes.length - 2];
			DefaultMutableTreeNode childNode = (DefaultMutableTreeNode)pathNodes[pathNodes.length - 1];
            if (this.canSwapWithSibling(atUp, childNode, parentNode)) {
                int index = parentNode.getIndex(childNode);
				parentNode.remove(index);
				treeModel.nodesWereRemoved(parentNode, new int[]{index}, new Object[]{childNode});
				int newIndex = index + (atUp ? -1 : 1);
				parentNode.insert(childNode, newIndex);
				treeModel.nodesWereInserted(parentNode, new int[]{newIndex});
			}
			this.tree.scrollPathToVisible(treePath);
            if (expanded) {
                this.tree.expandPath(treePath);
            }
		}
	}
	
	private void updateButtonStates() {
		this.updateMoveButtons();
		this.updateButtonsForSelection();
	}
	
	/**
	 * For an action node, Add needs a folder with room for one more level, and Add Folder needs
	 * room for two: the folder and its children. Example: with limit 3, a folder at depth 2
	 * enables Add (3 ≤ 3) but not Add Folder (4 > 3). A separator enables only Remove. The root
	 * enables Add and Add Separator by addToRootAllowed, and Add Folder by foldersAllowed alone.
	 * This relies on updateButtonsForSelection having disabled every button first.
	 */
	private void updateButtonsForNode(DefaultMutableTreeNode node) {
        if (this.viewOnly) {
            this.addButton.setEnabled(false);
            this.addFolderButton.setEnabled(false);
            this.addSeparatorButton.setEnabled(false);
            this.editButton.setEnabled(false);
            this.removeButton.setEnabled(false);
            return;
        }
		if (node != this.rootNode) {
			MenuSpecElement element = (MenuSpecElement)node.getUserObject();
			Object nodeActionId = element.getActionId();
			if (nodeActionId != null) {  
				boolean folderNode = this.isFolderNode(node);
                this.addButton.setEnabled(this.getNodeDepth(node) + 1 <= this.maxTreeDepth && folderNode);
                this.addFolderButton.setEnabled(this.foldersAllowed && folderNode && this.getNodeDepth(node) + 2 <= this.maxTreeDepth);
                // Add Separator follows Add, so separators can only go where actions can be added.
                this.addSeparatorButton.setEnabled(this.addButton.isEnabled() && this.separatorsAllowed);
                IAction action = ActionUtilities.getActualAction(nodeActionId, ViewSystem.getActionRegistry(), this.actionRegistry);
				this.editButton.setEnabled(action != null && ActionUtilities.isActionEditingPermitted(action));
            	this.removeButton.setEnabled(element.isRemovable());                
			} else {
				this.removeButton.setEnabled(true);
			}
        } else {
            this.addButton.setEnabled(this.addToRootAllowed);
            this.addFolderButton.setEnabled(this.foldersAllowed);
            this.addSeparatorButton.setEnabled(this.addToRootAllowed && this.separatorsAllowed);
		}
	}
	
	private DefaultMutableTreeNode[] toNodes(TreePath[] paths) {
		DefaultMutableTreeNode[] result = new DefaultMutableTreeNode[paths.length];
		for (int i = 0; i < result.length; i++) {
			result[i] = (DefaultMutableTreeNode)paths[i].getLastPathComponent();
		}
		return result;
	}
	
	/**
	 * All five edit buttons are reset before any are enabled, so a branch that does not set a
	 * button leaves it disabled. With several nodes selected only Remove can be enabled, and only
	 * when the root is not among them.
	 */
	private void updateButtonsForSelection() {
		this.addButton.setEnabled(false);
		this.addSeparatorButton.setEnabled(false);
		this.addFolderButton.setEnabled(false);
		this.editButton.setEnabled(false);
		this.removeButton.setEnabled(false);
        if (this.viewOnly) {
            return;
        }
		TreePath[] selectedPaths = this.tree.getSelectionPaths();
		if (selectedPaths != null) {
			DefaultMutableTreeNode[] selectedNodes = toNodes(selectedPaths);
			if (selectedNodes.length == 1) {
				updateButtonsForNode(selectedNodes[0]);
			} else {
				this.removeButton.setEnabled(
					UtilityFunctions.indexOfInArray(this.rootNode, selectedNodes) < 0);
			}
		}
	}
	
	/**
	 * A single selection may move unless it is the root. Several selections are refused when one
	 * selected node is a folder and another selected non-root node would duplicate something
	 * already in that folder. The last branch covers an empty selection array.
	 */
	private boolean isMoveToAllowed() {
        boolean result = true;
        if (tree.getSelectionPaths().length == 1) {
        	result = tree.getSelectionPath().getLastPathComponent() != this.rootNode;
        } else {
            if (tree.getSelectionPaths().length > 1) {
                check:
                for (int i = 0; i < tree.getSelectionPaths().length; i++) {
                    for (int j = 0; j < tree.getSelectionPaths().length; j++) {
                        DefaultMutableTreeNode parentCandidate = (DefaultMutableTreeNode)tree.getSelectionPaths()[i].getLastPathComponent();
                        DefaultMutableTreeNode childCandidate = (DefaultMutableTreeNode)tree.getSelectionPaths()[j].getLastPathComponent();
                        // The labelled break ends both loops at the first conflict found.
                        if (j != i && isFolderNode(parentCandidate) && 
                            !childCandidate.isRoot() && !isActionAllowedUnder(childCandidate, parentCandidate)) {
                            result = false;
                            break check;
                        }
                    }
                }
            } else {
                result = false;
            }
        }
        return result;
    }

	/**
	 * Move buttons need a selection and an editable panel.
	 */
	private void updateMoveButtons() {
		if (tree.getSelectionPath() != null && !this.viewOnly) {
			this.moveToButton.setEnabled(isMoveToAllowed());
			this.moveUpButton.setEnabled(canMoveSelection(true));
			this.moveDownButton.setEnabled(canMoveSelection(false));
		} else {
			this.moveToButton.setEnabled(false);
			this.moveUpButton.setEnabled(false);
			this.moveDownButton.setEnabled(false);
		}
	}
	
	/**
	 * Visits every node, because &= does not short-circuit, and is true only when the node and all
	 * its descendants are removable.
	 */
	private boolean isSubtreeRemovable(DefaultMutableTreeNode parentNode) {
		boolean result = true;
		int childCount = parentNode.getChildCount();
		for (int i = 0; i < childCount; i++) {
			result &= this.isSubtreeRemovable((DefaultMutableTreeNode)parentNode.getChildAt(i));
		}
		return (result & 
				((MenuSpecElement)parentNode.getUserObject()).isRemovable());
	}
	
	/**
	 * Walks depth first; a node exactly at maxTreeDepth loses all its children, so the recursion
	 * never goes deeper. Example: with limit 2, the root (0) and each depth-1 node recurse, and
	 * every depth-2 node is emptied with a structure-change event.
	 */
	private void limitTreeDepth(DefaultMutableTreeNode parent) {
		int parentDepth = this.getNodeDepth(parent);
		if (parentDepth < this.maxTreeDepth) {
			int childCount = parent.getChildCount();
			for (int i = 0; i < childCount; i++) {
				this.limitTreeDepth((DefaultMutableTreeNode)parent.getChildAt(i));
			}
		} else {
			if (parentDepth == this.maxTreeDepth) {
				parent.removeAllChildren();
				this.treeModel.nodeStructureChanged(parent);
			}
		}
	}
	
	/**
	 * Counts ancestors, so the root gives 0 and its children give 1.
	 */
	private int getNodeDepth(TreeNode node) {
		int result = 0;
		TreeNode currentNode = node.getParent();
		while (currentNode != null) {
			currentNode = currentNode.getParent();
			result++;
		}
		return result;
	}
	
	/**
	 * A leaf has height 1 and a node whose children are all leaves has height 2.
	 */
	private int getSubtreeHeight(TreeNode treeNode) {
		int maxHeight = 0;
		int childCount = treeNode.getChildCount();
		for (int i = 0; i < childCount; i++) {
			int height = getSubtreeHeight(treeNode.getChildAt(i));
			if (height > maxHeight) {
				maxHeight = height;
			}
		}
		return maxHeight + 1;
	}
    
    /**
     * Separators are collected first and removed after the enumeration ends, because removing them
     * while enumerating the same children would disturb the iteration. Recursion enters only
     * non-separator children, and only when recursive is set. One structure-change event is sent
     * per parent that lost children.
     */
    private void removeSeparators(DefaultMutableTreeNode subtree, boolean recursive) {
        Enumeration childEnum = subtree.children();
        ArrayList list = new ArrayList();
        while (childEnum.hasMoreElements()) {
            DefaultMutableTreeNode child = (DefaultMutableTreeNode)childEnum.nextElement();
            if (((MenuSpecElement)child.getUserObject()).getActionId() == null) {
                list.add(child);
            } else if (recursive) {
                this.removeSeparators(child, true);
            }
		}
        int listSize = list.size();
		if (listSize > 0) {
            for (int i = 0; i < listSize; i++) {
                subtree.remove((MutableTreeNode)list.get(i));
            }
			this.treeModel.nodeStructureChanged(subtree);
		}
    }

	/**
	 * Each match is removed through removePathNodes, so unremovable subtrees stay and show the
	 * error message, and the selection moves as it does for a manual removal.
	 */
	private void refreshActionNodes(IAction action) {
		ArrayList actionNodes = new ArrayList();
		this.collectNodesForAction(rootNode, action, actionNodes);
		for (int i = 0; i < actionNodes.size(); i++) {
			DefaultMutableTreeNode actionNode = (DefaultMutableTreeNode)actionNodes.get(i);
			this.removePathNodes(new TreePath(actionNode.getPath()));
		}
	}
	
	/**
	 * Compares the string form of each node's user object with the action identifier through
	 * String.equals, so only String identifiers can match. The subtree of a matching node is not
	 * searched further.
	 */
	private void collectNodesForAction(DefaultMutableTreeNode parentNode, IAction action, ArrayList result) {
		int childCount = parentNode.getChildCount();
		for (int i = 0; i < childCount; i++) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)parentNode.getChildAt(i);
			if (currentNode != null) {
                if (currentNode.getUserObject().toString().equals(action.getIdentifier())) {
                    result.add(currentNode);
                } else {
                    this.collectNodesForAction(currentNode, action, result);
                }
			}
		}
	}
	
	/**
	 * Returns the first match in pre-order and stops scanning once one is found.
	 */
	private TreeNode findNodeForAction(DefaultMutableTreeNode parentNode, IAction action) {
		TreeNode result = null;
		int childCount = parentNode.getChildCount();
		for (int i = 0; i < childCount; i++) {
			DefaultMutableTreeNode currentNode = (DefaultMutableTreeNode)parentNode.getChildAt(i);
			if (currentNode != null) {
                if (currentNode.getUserObject().toString().equals(action.getIdentifier())) {
                    result = currentNode;
                } else {
                    result = this.findNodeForAction(currentNode, action);
                }
            }
            if (result != null) {
                break;
            }
		}
		return result;
	}
    
    /**
     * Returns the resolved action's Name value, or null when the action does not resolve.
     */
    private String getActionName(DefaultMutableTreeNode node) {
        IAction action =
            ActionUtilities.getActualAction(((MenuSpecElement)node.getUserObject()).getActionId(), ViewSystem.getActionRegistry(), this.actionRegistry);
        return action != null ? (String)action.getValue(Action.NAME) : null;
    }
    
    /**
     * Any user object that is not a MenuSpecElement, such as the string root of the normal mode,
     * counts as a folder. The root therefore passes the folder checks in isMoveToAllowed and the
     * double-click test.
     */
    private boolean isFolderNode(DefaultMutableTreeNode node) {
        if (node.getUserObject() instanceof MenuSpecElement) {
            IAction action =
                ActionUtilities.getActualAction(((MenuSpecElement)node.getUserObject()).getActionId(), ViewSystem.getActionRegistry(), this.actionRegistry);
            return action != null && this.defaultFolderActionClass.isAssignableFrom(action.getClass());
        } else {
            return true;
        }
    }
}
