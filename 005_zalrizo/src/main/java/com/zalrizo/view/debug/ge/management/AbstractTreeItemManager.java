package com.zalrizo.view.debug.ge.management;

import com.zalrizo.view.VTree;
import com.zalrizo.view.debug.ge.presentation.ContextMenu;
import com.zalrizo.view.debug.ge.presentation.EntitledClassNameTreeCellRenderer;

import java.awt.Component;
import java.awt.event.MouseListener;
import java.util.HashSet;

import javax.swing.ToolTipManager;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Abstract {@link IItemManager} based on a JTree and {@link DefaultMutableTreeNode}.
 */
public abstract class AbstractTreeItemManager<Source, Item> extends VTree implements IItemManager<Source, Item> {

  private static final long serialVersionUID = 1L;

  /**
   * A set, so a listener added twice is notified once. The notification order is unspecified.
   */
  protected HashSet<IItemListener<Item>> itemListeners_ = new HashSet<IItemListener<Item>>();

  /** Item last fired. */
  protected Item lastItem_;

  /**
   * Default c'tor.
   */
  public AbstractTreeItemManager() {
    super();
    // The root starts as null, so the tree is empty until the first accepted itemChanged.
    setModel(createTreeModel(null));
    setCellRenderer(createTreeCellRenderer());
    addMouseListener(createContextMenuActivator());

    // Register for tooltips provided by the cell renderer.
    ToolTipManager.sharedInstance().registerComponent(this);

    // Single selection lets getItem treat the one selection path as the whole selection.
    getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    addTreeSelectionListener(new TreeSelectionListener() {
      @Override
      public void valueChanged(TreeSelectionEvent e) {
        fireItemChanged();
      }
    });
  }

  protected DefaultTreeModel createTreeModel(DefaultMutableTreeNode root) {
    return new DefaultTreeModel(root);
  }

  /**
   * @return Mouse listener to activate a context menu.
   */
  protected MouseListener createContextMenuActivator() {
    return new ContextMenu();
  }

  protected TreeCellRenderer createTreeCellRenderer() {
    return new EntitledClassNameTreeCellRenderer();
  }

  /** {@inheritDoc} */
  @Override
  public void itemChanged(ItemEvent<? extends Source> event) {
    if (event.getSource() == this) {
      return; // Skip self-generated events
    }

    DefaultMutableTreeNode tree;
    // A rejected source, including null, clears the tree instead of keeping the previous one.
    if (!acceptNewSource(event.getNewItem())) {
      tree = null;
    } else {
      tree = createItemTree(event.getNewItem());
    }

    // Reusing the existing model lets subclass setRoot overrides run, such as selecting row 0. Any
    // other model type is replaced.
    if (getModel() instanceof DefaultTreeModel) {
      ((DefaultTreeModel) getModel()).setRoot(tree);
    } else {
      setModel(createTreeModel(tree));
    }

    // Fires even if the selection did not change; the event's old item is lastItem_.
    fireItemChanged();
  }

  /**
   * Determine if new source can be accepted.
   * 
   * @param source New source to accept for inspection.
   * @return True to accept.
   */
  protected boolean acceptNewSource(Source source) {
    return (source != null);
  }

  /**
   * Create tree of items for new source.
   * 
   * @param source New source.
   * @return Item tree.
   */
  protected abstract DefaultMutableTreeNode createItemTree(Source source);

  /** {@inheritDoc} */
  @Override
  public void addItemListener(IItemListener<Item> listener) {
    itemListeners_.add(listener);
  }

  /** {@inheritDoc} */
  @Override
  public void removeItemListener(IItemListener<Item> listener) {
    itemListeners_.remove(listener);
  }

  /**
   * Fire item changed with the current item and remember it as the last fired one.
   */
  protected void fireItemChanged() {
    // The current item is read first and lastItem_ is updated after firing, so listeners receive
    // the previous item as old.
    Item item = getItem();
    fireItemChanged(lastItem_, item);
    lastItem_ = item;
  }

  /** {@inheritDoc} */
  @Override
  public void fireItemChanged(Item oldItem, Item newItem) {
    for (IItemListener<Item> listener : itemListeners_) {
      // Each listener gets its own event with this manager as source. Receivers use that source to
      // skip their own events.
      listener.itemChanged(new ItemEvent<Item>(this, oldItem, newItem));
    }
  }

  /**
   * @return Actual item; null if no selection.
   */
  protected Item getItem() {
    if (isSelectionEmpty()) {
      return null;
    }

    TreePath path = getSelectionModel().getSelectionPath();

    // The last element of the selection path is the selected node.
    return extractItem((DefaultMutableTreeNode) path.getPath()[path.getPath().length - 1]);
  }

  /**
   * Extract data from a tree node.
   * 
   * @param node Node to extract data from.
   * @return Data.
   */
  protected abstract Item extractItem(DefaultMutableTreeNode node);

  /** {@inheritDoc} */
  @Override
  public Component getRepresentingComponent() {
    return this;
  }
}
