package com.zalrizo.view.treetabbedpane;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.IVValidateable;
import com.zalrizo.view.VTree;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Arrays;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.event.TreeWillExpandListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.ExpandVetoException;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * Same as <code>JTabbedPane</code>, but using tabs-tree instead of tabs.
 */
public class VTreeTabbedPane extends JComponent implements SwingConstants {
    
    private static final long serialVersionUID = 1L;

    /*
     ******************************************************************************************
     * Constants
     ******************************************************************************************
     */

    /**
	 * The history postfix for divider location in the tree tabbed pane layout.
	 */
    public static final String HISTORY_NAME_POSTFIX_FOR_DIVIDER_LOCATION = "_divider_location";    
    
    /**
     * The default value for divider location. 
     */
    protected static final int DEFAULT_DIVIDER_LOCATION = 150;    

    /*
     ******************************************************************************************
     * UI Classes
     ******************************************************************************************
     */

    /**
     * Tree cells renderer for tabs-tree component.
     */
    protected class TabTreeRenderer implements TreeCellRenderer {

        /*
         ******************************************************************************************
         * Life cycle
         ******************************************************************************************
         */

        public TabTreeRenderer() {
            super();
            prepare();
        }

        /**
         * Perform preparations.
         */
        protected void prepare() {
            defaultRenderer = createDefaultRenderer();
        }

        /*
         ******************************************************************************************
         * Public methods
         ******************************************************************************************
         */

        public Component getTreeCellRendererComponent(JTree tree, Object value, boolean selected,
                boolean expanded, boolean leaf, int row, boolean hasFocus) {

            TreeCellRenderer renderer = null;

            if (model != null) {
                // Every tree node must convert to a page. A page that gives no renderer falls back
                // to the shared default renderer below.
                renderer = model.convertTreeModelNodeToPage(value).getTabCellRenderer();
            }
            if (renderer == null) {
                renderer = defaultRenderer;
            }

            return renderer.getTreeCellRendererComponent(tree, value, selected, expanded, leaf, row, hasFocus);
        }

        /*
         ******************************************************************************************
         * Protected methods
         ******************************************************************************************
         */

        /**
         * Creates default renderer.
         */
        protected TreeCellRenderer createDefaultRenderer() {
            return new DefaultTreeCellRenderer();
        }

        /*
         ******************************************************************************************
         * Properties
         ******************************************************************************************
         */

        /** Default renderer. */
        private TreeCellRenderer defaultRenderer;
    }

    /*
     ******************************************************************************************
     * Internal classes
     ******************************************************************************************
     */

    /**
     * Model handler.
     */
    protected static class ModelHandler implements ITreeTabbedPaneListener {

        public void processEvent(TreeTabbedPaneEvent e) {
        }
    }

    /*
     ******************************************************************************************
     * Life cycle
     ******************************************************************************************
     */

    /**
     * Creates tabbed pane with default tab tree placement.
     */
    public VTreeTabbedPane() {
        this(SwingConstants.LEFT);
    }

    /**
     * Creates tabbed pane with given tab tree placement.
     */
    public VTreeTabbedPane(int placement) {
        super();

        // prepare runs inside the constructor, so an override executes before any subclass field
        // initializers.
        prepare();
        
        // tabTreePlacement starts at -1, so this first call always passes the change check. It
        // puts the tree and the page container into the split pane, replacing the two components
        // the default JSplitPane constructor placed there.
        setTabTreePlacement(placement);
    }

    /**
     * Perform preparations.
     */
    protected void prepare() {
        modelHandler_ = createModelHandler();

        tabTree_ = createTabTree();
        // TabTreeRenderer reads the pane's model on every call, so it works even though the model
        // is bound only later in this method.
        tabTree_.setCellRenderer(createTabTreeRenderer());

        pageContainer_ = createPageContainer();

        // Needs tabTree_ and modelHandler_ to exist already, because bindModel installs the tree
        // model on tabTree_ and registers modelHandler_. splitPane_ and treeScrollPane_ come from
        // field initializers, which run before the constructor body.
        setModel(createDefaultModel(new DefaultPage("Root")));

        treeScrollPane_.setViewportView(tabTree_);

        splitPane_.setContinuousLayout(true);
        // Replaced by restoreDividerLocation only when a positive value is stored.
        splitPane_.setDividerLocation(DEFAULT_DIVIDER_LOCATION);

        setLayout(new BorderLayout());

        add(splitPane_, BorderLayout.CENTER);
        
        tabTree_.addTreeSelectionListener(new TreeSelectionListener() {

            public void valueChanged(TreeSelectionEvent e) {
                // Outside listeners hear only about accepted selections; rejected and reverted
                // ones stay internal.
                if (updateTreeSelection(e)) {
                    fireTreeSelectionChanged(e);
                }
            }
        });

        tabTree_.addTreeWillExpandListener(new TreeWillExpandListener() {

            public void treeWillCollapse(TreeExpansionEvent event) throws ExpandVetoException {
                // Do not collapse while the current page holds invalid data
                if (currentPageComponent_ instanceof IVValidateable) {
                    if (!((IVValidateable)currentPageComponent_).isValidData()) {
                        throw new ExpandVetoException(event);
                    }
                }
            }

            public void treeWillExpand(TreeExpansionEvent event) throws ExpandVetoException {
            }

        });
    }

    /*
     ******************************************************************************************
     * Protected methods
     ******************************************************************************************
     */

    /**
     * Creates tab tree component.
     */
    protected VTree createTabTree() {
        VTree tree = new VTree();
        // Single selection keeps getSelectionPath pointing at the one selected page. It also lets
        // a rejected change be undone by restoring the old lead path.
        tree.getSelectionModel().setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);

        return tree;
    }

    /**
     * Creates tab tree cell renderer.
     */
    protected TreeCellRenderer createTabTreeRenderer() {
        return new TabTreeRenderer();
    }

    /**
     * Creates pages container.
     */
    protected JComponent createPageContainer() {
        JPanel pageContainer = new JPanel(new BorderLayout());

        // JSplitPane stops the divider at the components' minimum sizes. A zero minimum lets the
        // divider move across the whole page side.
        pageContainer.setMinimumSize(new Dimension(0, 0));

        return pageContainer;
    }

    /**
     * Creates model handler.
     */
    protected ModelHandler createModelHandler() {
        return new ModelHandler();
    }

    /**
     * Creates default page model.
     */
    protected ITreeTabbedPaneModel createDefaultModel(IPage rootPage) {
        return new DefaultTreeTabbedPaneModel(rootPage);
    }

    /*
     ******************************************************************************************
     * Public methods
     ******************************************************************************************
     */

    /**
     * Returns model which is used to control the page tabs hierarchy. Changing the page hierarchy
     * you should use methods of the model interface, not the pages tree model (returned by
     * <code>ITreeTabbedPaneModel.getTreeModel()</code> method).
     */
    public final ITreeTabbedPaneModel getModel() {
        return model;
    }

    /**
     * Binds model.
     */
    public final void setModel(ITreeTabbedPaneModel model) {
        // Setting the same model again does nothing, so the handler is never registered twice.
        // Null is accepted and leaves the tree without a model.
        if (model != this.model) {
            if (this.model != null) {
                unbindModel(this.model);
            }

            this.model = model;

            if (this.model != null) {
                bindModel(this.model);
            }
        }
    }

    /**
     * Binds given model to the view.
     */
    protected void bindModel(ITreeTabbedPaneModel model) {
        // unbindModel undoes these two steps in reverse order.
        tabTree_.setModel(model.getTreeModel());

        model.addListener(modelHandler_);
    }

    /**
     * Unbinds given model from the view.
     */
    protected void unbindModel(ITreeTabbedPaneModel model) {
        model.removeListener(modelHandler_);

        tabTree_.setModel(null);
    }

    /**
     * Returns placement of tabs tree. Possible return values are SwingConstants.TOP,
     * SwingConstants.BOTTOM, SwingConstants.LEFT, SwingConstants.RIGHT.
     */
    public int getTabTreePlacement() {
        return tabTreePlacement;
    }

    /**
     * Sets placement of tabs tree.
     */
    public void setTabTreePlacement(int newPlacement) {
        int oldPlacement;

        switch (newPlacement) {
        case SwingConstants.TOP:
        case SwingConstants.BOTTOM:
        case SwingConstants.LEFT:
        case SwingConstants.RIGHT:
            break;
        default:
            // Checked before comparing with the current value, so an invalid value throws even
            // when nothing would change.
            throw new IllegalArgumentException("illegal tab tree placement: must be TOP, BOTTOM,"
                    + " LEFT, or RIGHT");
        }

        if (tabTreePlacement != newPlacement) {
            oldPlacement = tabTreePlacement;
            tabTreePlacement = newPlacement;
            updateTabTreePlacement(newPlacement);

            // The first call, made from the constructor, reports -1 as the old value.
            firePropertyChange("tabTreePlacement", oldPlacement, newPlacement);
        }
    }

    /**
     * Updates visual placement of tabs tree.
     */
    protected void updateTabTreePlacement(int newPlacement) {
        // Control layout of component
        splitPane_.setOrientation(newPlacement == SwingConstants.TOP
                || newPlacement == SwingConstants.BOTTOM ? JSplitPane.VERTICAL_SPLIT
                : JSplitPane.HORIZONTAL_SPLIT);
        // TOP and LEFT put the tree in the first slot, BOTTOM and RIGHT in the second. In a
        // vertical split the left slot is the top one.
        switch (newPlacement) {
        case SwingConstants.TOP:
        case SwingConstants.LEFT:
            // Exchange the position of tree and page
            splitPane_.setRightComponent(null);
            splitPane_.setLeftComponent(null);

            splitPane_.setLeftComponent(treeScrollPane_);
            splitPane_.setRightComponent(pageContainer_);
            break;

        case SwingConstants.BOTTOM:
        case SwingConstants.RIGHT:
            // Exchange the position of tree and page
            splitPane_.setRightComponent(null);
            splitPane_.setLeftComponent(null);

            splitPane_.setRightComponent(treeScrollPane_);
            splitPane_.setLeftComponent(pageContainer_);
            break;

        default:
            // Nothing to update
        }
    }

    /**
     * Sets the new page for given identifiers which form the path of page nodes in model.
     */
    public void setPage(Object[] identifiers, IPage page) {
        if (model != null) {
            model.setPage(identifiers, page);
        }
    }

    /**
     * Sets the new page for given identifiers which form the path of page nodes in model.
     */
    public void setPage(Object[] identifiers, Object tabComponentIdentifier, Component pageComponent) {
        setPage(identifiers, createDefaultPage(tabComponentIdentifier, pageComponent));
    }

    /**
     * Returns the page which corresponds to given page identifiers path. If mentioned page does not
     * exists, then return null.
     */
    public IPage getPage(Object[] identifiers) {
        return model.getPage(identifiers);
    }

    /**
     * Inserts new page path at given index of parent page element, specified with identifiers path.
     */
    public void insertPagePathAt(Object[] parentIdentifiers, Object tabComponentIdentifier,
            Component pageComponent, int index) {

        insertPagePathAt(parentIdentifiers, createDefaultPage(tabComponentIdentifier, pageComponent), index);
    }

    /**
     * Inserts new page path at given index of parent page element, specified with identifiers path.
     */
    public void insertPagePathAt(Object[] parentIdentifiers, IPage newPage, int index) {
        if (model != null) {
            model.insertPagePathAt(parentIdentifiers, newPage, index);
        }
    }

    /**
     * Stores tab tree state and divider location in user preferences.
     */
    public void storeToHistory(String name) {
        // The single-argument forms always use the shared (global) settings.
        storeToHistory(true, name);
    }

    /**
     * Stores tab tree state and divider location in user preferences.
     */
    public void storeToHistory(boolean global, String name) {
        // Tree state first, then the divider; restoreFromHistory follows the same order.
        getTabTree().storeToHistory(global, name);
        storeDividerLocation(global, name);
    }

    /**
     * Restores tab tree state and divider location from user preferences.
     */
    public void restoreFromHistory(String name) {
        restoreFromHistory(true, name);
    }

    /**
     * Restores tab tree state and divider location from user preferences.
     */
    public void restoreFromHistory(boolean global, String name) {
        getTabTree().restoreFromHistory(global, name);
        restoreDividerLocation(global, name);
    }

    /*
     ******************************************************************************************
     * Protected methods
     ******************************************************************************************
     */

    /**
     * Creates default page implementation.
     */
    protected IPage createDefaultPage(Object tabComponentIdentifier, Component pageComponent) {
        return new DefaultPage(tabComponentIdentifier, pageComponent);
    }

    /**
     * Replaces currently set page with a new one for given page identifiers path.
     */
    public void replacePage(Object[] identifiers, IPage newPage) {
        if (model != null) {
            model.replacePage(identifiers, newPage);
        }
    }

    /**
     * Replaces currently set page with a new one for given page identifiers path.
     */
    public void replacePage(Object[] identifiers, Object tabComponentIdentifier,
            Component pageComponent) {
        replacePage(identifiers, createDefaultPage(tabComponentIdentifier, pageComponent));
    }

    /**
     * Move currently set page to the new position, within the parent path. If the identifiers path
     * is null or points to the root, nothing will happen.
     */
    public void movePage(Object[] pageIdentifiers, int newIndex) {
        // Check if page is not root (we do not move the root, 'cause it doesn't have parent)
        if (pageIdentifiers == null || pageIdentifiers.length < 1) {
            // An empty path names the root, which is left in place.
            return;
        }
        
        // Fill in the selected path
        TreePath selectedPath = model.getTreePath(pageIdentifiers);
        
        // Remember whether the page is expanded, to expand it again after the move
        boolean isExpanded = tabTree_.isExpanded(selectedPath);

        model.movePage(pageIdentifiers, newIndex);
        
        // Scroll to the moved page
        tabTree_.scrollPathToVisible(selectedPath);
        // Restore the expansion
        if (isExpanded) {
            tabTree_.expandPath(selectedPath);
        }
    }

    /**
     * Removes all child pages of the page at given page identifiers path, keeping that page
     * itself. If no page found at given identifiers path, nothing will be done.
     */
    public void removePages(Object[] identifiers) {
        // Indicates where to insert the specific identifier
        int nextIdentifierIndex = identifiers.length;
        // Scratch path one element longer than the parent path; its last slot receives the first
        // child's identifier on each pass. E.g. {"A"} with children x and y removes {"A", "x"},
        // then {"A", "y"}.
        Object[] pageIdentifiers = new Object[identifiers.length+1];
        
        // Always removes child 0 until none remain, so the loop ends only as removePage lowers the
        // child count. A missing parent page stops it before the count is asked for.
        while ((getModel().getPage(identifiers) != null)
                && (getModel().getChildPageCount(identifiers) > 0)) { 
            // copy the identifiers
            System.arraycopy(identifiers, 0, pageIdentifiers, 0, identifiers.length);
            pageIdentifiers[nextIdentifierIndex] = getModel().getChildPageAt(identifiers,0).getIdentifier();
            getModel().removePage(pageIdentifiers);
        }
    }

    /**
     * Removes the page for given page identifiers path.
     * 
     * @return Page that was removed, or null if there is no model.
     */
    public IPage removePage(Object[] identifiers) {
        return model != null ? model.removePage(identifiers) : null;
    }

    /**
     * Adds listener for tree selection.
     */
    public void addTreeSelectionListener(TreeSelectionListener l) {
        listenerList.add(TreeSelectionListener.class, l);
    }

    /**
     * Removes listener for tree selection.
     */
    public void removeTreeSelectionListener(TreeSelectionListener l) {
        listenerList.remove(TreeSelectionListener.class, l);
    }

    /**
     * Fires tree selection event for the listeners.
     */
    protected void fireTreeSelectionChanged(TreeSelectionEvent e) {
        Object[] listeners = listenerList.getListenerList();

        // Process the listeners last to first, notifying
        // those that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == TreeSelectionListener.class) {
                ((TreeSelectionListener)listeners[i + 1]).valueChanged(e);
            }
        }
    }

    /**
     * Returns current tree selection path.
     */
    public TreePath getSelectionPath() {
        return tabTree_.getSelectionPath();
    }

    /**
     * Returns *last* selected page of tree.
     */
    public IPage getSelectedPage() {
        TreePath selectionPath = getSelectionPath();

        // With single selection, the last path component is the selected node.
        return ((model != null) && (selectionPath != null)) ? model
                .convertTreeModelNodeToPage(selectionPath.getLastPathComponent()) : null;
    }

    /**
     * Returns tab-tree component of the pane.
     */
    public VTree getTabTree() {
        return tabTree_;
    }

    /*
     ******************************************************************************************
     * Handler methods
     ******************************************************************************************
     */

    /**
     * Updates tab view for selected tree (of pages) item.
     * 
     * @return true if the selection is accepted. Otherwise - false.
     */
    protected boolean updateTreeSelection(TreeSelectionEvent e) {
        // Do not process while we are reverting the selection
        if (!selectionEnabled) {
            // Returning false keeps fireTreeSelectionChanged from reporting the reverted selection
            // to outside listeners.
            return false;
        }

        // Stays null when there is no model, no selected page, or the page has no component. The
        // container is then left empty.
        Component newPageComponent = null;

        if (model != null) {
            IPage selectedPage = getSelectedPage();

            if (selectedPage != null) {
                // We have a correct page
                Component selectedPageComponent = selectedPage.getPageComponent();

                // If currently selected page contains invalid data,
                // do not change selection
                if (currentPageComponent_ instanceof IVValidateable) {
                    if (!((IVValidateable) currentPageComponent_).isValidData()) {
                        // Revert the selection without processing it
                        selectionEnabled = false;
                        
                        // setSelectionPath notifies tree selection listeners synchronously, so
                        // this call re-enters valueChanged. The cleared flag makes that nested
                        // call return false without firing an event or swapping pages.
                        tabTree_.setSelectionPath(e.getOldLeadSelectionPath());

                        // Do not forget to enable selection listening
                        selectionEnabled = true;
                        
                        return false;
                    }
                }
                
                // It may be null, if we do not have page component for some
                // reasons, but we have a page for navigation
                if (selectedPageComponent != null) {
                    newPageComponent = selectedPageComponent;
                }
            }
        }

        // Update page container
        if (newPageComponent != currentPageComponent_) {
            if (currentPageComponent_ != null) {
                pageContainer_.remove(currentPageComponent_);
            }

            currentPageComponent_ = newPageComponent;

            if (currentPageComponent_ != null) {
                pageContainer_.add(currentPageComponent_, BorderLayout.CENTER);
            }

            // Children changed on a container that may be visible, so layout and painting must be
            // redone.
            pageContainer_.revalidate();
            pageContainer_.repaint();
        }
        
        return true;
    }

	/**
	 * Store divider location to history.
	 * 
     * @param shared whether to use shared settings (true) or local ones (false).
     * @param historyName name of the history entry.
	 */
	public void storeDividerLocation(boolean shared, String historyName) {
        // The key is "Location_history_" + name + "_divider_location", e.g. "orders" gives
        // "Location_history_orders_divider_location". VTree stores the tree state under the same
        // name.
        UserPreferences.getInstance()
        	.putInt(shared, "Location_history_"
        			+ historyName + HISTORY_NAME_POSTFIX_FOR_DIVIDER_LOCATION,
        		splitPane_.getDividerLocation());
	}
	
	
	/**
	 * Restore divider location from history.
	 * 
     * @param shared whether to use shared settings (true) or local ones (false).
     * @param historyName name of the history entry.
	 */
	public void restoreDividerLocation(boolean shared, String historyName) {
        int location = UserPreferences.getInstance().getInt(shared,
        		"Location_history_"
					+ historyName + HISTORY_NAME_POSTFIX_FOR_DIVIDER_LOCATION, 0);
        
        // 0 is the default for a missing entry, so only a positive stored value moves the divider.
        // Otherwise the current location stays.
        if (location > 0) {
       		splitPane_.setDividerLocation(location);
        }
	}
	
    /*
     ******************************************************************************************
     * Testing methods
     ******************************************************************************************
     */

    public static void main(String[] args) throws UnsupportedLookAndFeelException {
        UIManager.setLookAndFeel(new WindowsLookAndFeel());

        final JFrame frame = new JFrame("VTreeTabbedPane Tester");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);

        Dimension screenSize = frame.getToolkit().getScreenSize();
        int screenWidth = screenSize.width;
        int screenHeight = screenSize.height;
        // The integer division happens first. On a 1920x1080 screen the frame is 274*5 = 1370 by
        // 154*5 = 770.
        int frameWidth = screenWidth / 7 * 5;
        int frameHeight = screenHeight / 7 * 5;

        // Centres the frame, then shifts it right and up by a seventh of the spare margin. For
        // that screen, x = 960 - 685 + 78 = 353 and y = 540 - 385 - 44 = 111.
        frame.setLocation(screenWidth / 2 - frameWidth / 2 + (screenWidth - frameWidth) / 7,
                screenHeight / 2 - frameHeight / 2 - (screenHeight - frameHeight) / 7);

        frame.setSize(frameWidth, frameHeight);

        // One CaptionComponent is reused for every cell. Each call resets its text and selection
        // state before returning it.
        class CaptionRenderer implements TreeCellRenderer {
            public CaptionRenderer() {
                caption = new CaptionComponent();
            }

            public Component getTreeCellRendererComponent(JTree tree, Object value,
                    boolean selected, boolean expanded, boolean leaf, int row, boolean hasFocus) {

                caption.setText(value.toString());
                caption.setSelected(selected);
                return caption;
            }

            private CaptionComponent caption;
        }

        final CaptionRenderer capRend = new CaptionRenderer();

        final VTreeTabbedPane pane = new VTreeTabbedPane();
        pane.setPage(new Object[] {"Node 1"}, new DefaultPage("Page 1", new JLabel("Page 1")));
        pane.setPage(new Object[] {}, new DefaultPage("Page 2", new JLabel("Page 2")));
        pane.setPage(new Object[] {"Node 1"}, new DefaultPage("Page 3", new JLabel("Page 3"),
                capRend));
        pane.setPage(new Object[] {"Node 1", "Page 3"}, new DefaultPage("Page 4", new JLabel(
                "Page 4")));
        pane.setPage(null, new DefaultPage("My Root", new JLabel("Root Page"), capRend));
        pane.setPage(new Object[] {"Node 2", "Page 5"}, new DefaultPage("Page 6", new JLabel(
                "Page 6")));
        pane.setPage(new Object[] {"Node 2"}, new DefaultPage("Page 5", new JLabel("Page 5")));

        JPanel buttonPanel = new JPanel();

        JButton buttonChangePlacement = new JButton("Change placement");

        buttonChangePlacement.addActionListener(new ActionListener() {
            /**
             * Returns the next tab tree placement.
             */
            protected int changePlacement(int placement) {
                // Cycles LEFT -> TOP -> RIGHT -> BOTTOM -> LEFT. Any other value gives -1, which
                // setTabTreePlacement rejects with IllegalArgumentException.
                switch (placement) {
                case TOP:
                    placement = RIGHT;
                    break;
                case LEFT:
                    placement = TOP;
                    break;
                case BOTTOM:
                    placement = LEFT;
                    break;
                case RIGHT:
                    placement = BOTTOM;
                    break;
                default:
                    // Fast exit
                    return -1;
                }

                return placement;
            }

            public void actionPerformed(ActionEvent e) {

                int placement = pane.getTabTreePlacement();

                pane.setTabTreePlacement(changePlacement(placement));
            }
        });

        JButton buttonAddPath = new JButton("Add node");

        buttonAddPath.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TreePath selectionPath = pane.getSelectionPath();

                if (selectionPath == null) {
                    return;
                }

                System.out.println("ADDING >>>");
                System.out.println("Selected path: " + selectionPath);

                int pathCount = selectionPath.getPathCount();
                int pageCount = pathCount - 1;

                // Index 0 of the tree path is the root and is skipped, so [Root, Node 1, Page 3]
                // yields {"Node 1", "Page 3"}.
                Object[] pageIdentifiers = new Object[pageCount];
                for (int i = 1; i < pathCount; i++) {
                    pageIdentifiers[i - 1] = pane.getModel().convertTreeModelNodeToPage(
                            selectionPath.getPathComponent(i)).getIdentifier();
                }
                System.out.println("Path to page: " + Arrays.asList(pageIdentifiers));

                IPage page = pane.getModel().getPage(pageIdentifiers);
                // The new child gets "+" plus the parent's identifier and the same component
                // instance as the parent.
                pane.setPage(pageIdentifiers, "+" + page.getIdentifier(), page.getPageComponent());
            }
        });

        JButton buttonChangePath = new JButton("Change node");

        buttonChangePath.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TreePath selectionPath = pane.getSelectionPath();

                if (selectionPath == null) {
                    return;
                }

                System.out.println("CHANGING >>>");
                System.out.println("Selected path: " + selectionPath);

                int pathCount = selectionPath.getPathCount();

                if (pathCount <= 0) {
                    return;
                }

                int pageCount = pathCount - 1;

                Object[] pageIdentifiers = new Object[pageCount];
                for (int i = 1; i < pathCount; i++) {
                    pageIdentifiers[i - 1] = pane.getModel().convertTreeModelNodeToPage(
                            selectionPath.getPathComponent(i)).getIdentifier();
                }
                System.out.println("Path to page: " + Arrays.asList(pageIdentifiers));

                IPage page = pane.getModel().getPage(pageIdentifiers);
                // The path stays the same; only the identifier gains a "*" prefix.
                pane.replacePage(pageIdentifiers, "*" + page.getIdentifier(), page.getPageComponent());
            }
        });

        JButton buttonRemovePath = new JButton("Remove node");

        buttonRemovePath.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                TreePath selectionPath = pane.getSelectionPath();

                if (selectionPath == null) {
                    return;
                }

                System.out.println("REMOVING >>>");
                System.out.println("Selected path: " + selectionPath);

                int pathCount = selectionPath.getPathCount();
                int pageCount = pathCount - 1;

                if (pathCount <= 0) {
                    return;
                }

                Object[] pageIdentifiers = new Object[pageCount];
                for (int i = 1; i < pathCount; i++) {
                    pageIdentifiers[i - 1] = pane.getModel().convertTreeModelNodeToPage(
                            selectionPath.getPathComponent(i)).getIdentifier();
                }
                System.out.println("Path to page: " + Arrays.asList(pageIdentifiers));

                pane.removePage(pageIdentifiers);
            }
        });

        buttonPanel.add(buttonChangePlacement);
        buttonPanel.add(buttonAddPath);
        buttonPanel.add(buttonChangePath);
        buttonPanel.add(buttonRemovePath);

        frame.getContentPane().add(pane, BorderLayout.CENTER);
        frame.getContentPane().add(buttonPanel, BorderLayout.SOUTH);

        frame.setVisible(true);
    }

    /*
     ******************************************************************************************
     * Properties
     ******************************************************************************************
     */

    /** Tab tree placement. */
    private int tabTreePlacement = -1;

    /** Selection enabling state. */
    private boolean selectionEnabled = true;

    /** Connected model. */
    private ITreeTabbedPaneModel model;

    /** Split pane. */
    protected JSplitPane splitPane_ = new JSplitPane();

    /** Tab tree. */
    protected VTree tabTree_;

    /** Page container. */
    protected JComponent pageContainer_;

    /** Current page component. */
    protected Component currentPageComponent_;

    /** Tree pane. */
    protected JScrollPane treeScrollPane_ = new JScrollPane();

    /** Model handler. */
    protected ModelHandler modelHandler_;
}
