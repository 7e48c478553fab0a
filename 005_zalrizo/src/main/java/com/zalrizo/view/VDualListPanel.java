/*
 * Shows two record trees side by side in a split pane and moves records between them: the left
 * tree holds the records still available and the right tree holds the chosen ones. Buttons, Ctrl
 * key shortcuts and double clicks all lead to the transfer methods (fromLeftToRight,
 * fromRightToLeft and their "All" forms), which take a record out of one VRecordTreeModel and add
 * it to the other. The up and down methods reorder records in the right model only. Model
 * listeners, together with the enableSource/enableTarget calls made after each transfer, keep each
 * tree and its buttons disabled while its model has no records. The constructor must run
 * initDefaults, then initComponents, then initModelListeners, because each step reads state the
 * previous one set.
 */
package com.zalrizo.view;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.Beans;
import java.util.Enumeration;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.border.BevelBorder;
import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;
import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

/**
 * The DualListPanel class shows two lists in a panel and lets the user assign
 * selected items from one list to another.
 */
public class VDualListPanel extends JSplitPane {
    private static final long serialVersionUID = 1L;
    /**
     * Message for the NullPointerException that restoreExpandedPaths throws when no snapshot was
     * taken by saveExpandedPaths.
     */
    private static final String expandedNodesMessage = new String("Information about expanded nodes doesn't exist");
    /**
     * Message for the NullPointerException thrown by fromRightToLeft and fromLeftToRight when they
     * are given a null item.
     */
    private static String nullItemMessage = new String("Null cannot be an item of DualList");

    private static BevelBorder border = new javax.swing.border.BevelBorder(
            javax.swing.border.BevelBorder.RAISED);

    /**
     * One static renderer is shared by both trees of every instance. Its getTextStart value is
     * part of the divider arithmetic in setLeftTreeWidth and getLeftTreeWidth.
     */
    private static VRecordTreeCellRenderer cellRenderer = new VRecordTreeCellRenderer();

    /**
     * Default empty models. setSourceModel and setTargetModel replace them, and every transfer,
     * focus and listener method reads whichever model these fields hold at the time.
     */
    private VRecordTreeModel sourceModel = new VRecordTreeModel();
    private VRecordTreeModel targetModel = new VRecordTreeModel();

    /**
     * Selection remembered when a tree loses focus. It is put back when that tree regains focus
     * with nothing selected. It may be null if nothing was selected at focus loss.
     */
    private TreePath sourceSelectionPath = null;
    private TreePath targetSelectionPath = null;

    /**
     * Snapshot of the expanded record rows of the target tree. saveExpandedPaths fills it and
     * restoreExpandedPaths consumes it, so it is non-null only between those two calls.
     */
    private Vector expandedPaths = null;

    private VDualListFocusManager focusManager = new VDualListFocusManager();

    JPanel leftPanel;
    JPanel rightPanel;
    BorderLayout leftLayout;
    BorderLayout rightLayout;
    JPanel rightButtonsPanel;
    JPanel leftButtonsPanel;
    JScrollPane leftTreeScrollPane;
    JTree sourceTree;
    JScrollPane rightTreeScrollPane;
    JTree targetTree;
    JPanel northLeftButtonsPanel;
    GridLayout northButtonsPanelLayout;
    JButton addButton;
    JButton addAllButton;
    JButton removeButton;
    JButton removeAllButton;
    BorderLayout leftButtonsPanelLayout;
    JPanel northRightButtonsPanel;
    GridLayout northRightButtonsPanelLayout;
    JButton downButton;
    JButton upButton;
    BorderLayout rightButtonsPanelLayout;

    /**
     * Width left for tree text once the button column, divider, scroll bar and renderer text
     * offset are subtracted from the divider location.
     */
    private int leftTreeWidth;

    /**
     * Whether the Move Up/Move Down column is shown. initDefaults sets it to true before
     * initComponents reads it to size the right panel.
     */
    private boolean rightButtons;


    /**
     * Class' constructor.
     */
    public VDualListPanel() {
        // Order matters here: rightButtons must be set before the panels are sized, and the model
        // listeners enable or disable buttons that must already exist. An exception in any step is
        // only printed.
        try {
            initDefaults();
            initComponents();
            initModelListeners();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // The source allows several separate selections, which addSelectedItems moves in one go.
        // The target allows one, because remove, up and down act on its last selected node.
        sourceTree.getSelectionModel().setSelectionMode(
                TreeSelectionModel.DISCONTIGUOUS_TREE_SELECTION);
        targetTree
                .getSelectionModel()
                .setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
    }

    /**
     * Creates every component through Beans.instantiate by class name with this class's loader,
     * then wires listeners and lays out both halves of the split pane.
     */
    private void initComponents() throws Exception {
        leftPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(),
                javax.swing.JPanel.class.getName());
        rightPanel = (JPanel) Beans.instantiate(getClass().getClassLoader(),
                javax.swing.JPanel.class.getName());
        leftLayout = (BorderLayout) Beans.instantiate(getClass()
                .getClassLoader(), java.awt.BorderLayout.class.getName());
        rightLayout = (BorderLayout) Beans.instantiate(getClass()
                .getClassLoader(), java.awt.BorderLayout.class.getName());
        leftButtonsPanel = (JPanel) Beans.instantiate(getClass()
                .getClassLoader(), javax.swing.JPanel.class.getName());
        rightButtonsPanel = (JPanel) Beans.instantiate(getClass()
                .getClassLoader(), javax.swing.JPanel.class.getName());
        leftTreeScrollPane = (JScrollPane) Beans.instantiate(getClass()
                .getClassLoader(), javax.swing.JScrollPane.class.getName());
        sourceTree = (JTree) Beans.instantiate(getClass().getClassLoader(),
                javax.swing.JTree.class.getName());
        rightTreeScrollPane = (JScrollPane) Beans.instantiate(getClass()
                .getClassLoader(), javax.swing.JScrollPane.class.getName());
        targetTree = (JTree) Beans.instantiate(getClass().getClassLoader(),
                javax.swing.JTree.class.getName());
        northLeftButtonsPanel = (JPanel) Beans.instantiate(getClass()
                .getClassLoader(), javax.swing.JPanel.class.getName());
        northButtonsPanelLayout = (GridLayout) Beans.instantiate(getClass()
                .getClassLoader(), java.awt.GridLayout.class.getName());
        addButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
                javax.swing.JButton.class.getName());
        addAllButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
                javax.swing.JButton.class.getName());
        removeButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
                javax.swing.JButton.class.getName());
        removeAllButton = (JButton) Beans.instantiate(getClass()
                .getClassLoader(), javax.swing.JButton.class.getName());
        leftButtonsPanelLayout = (BorderLayout) Beans.instantiate(getClass()
                .getClassLoader(), java.awt.BorderLayout.class.getName());
        northRightButtonsPanel = (JPanel) Beans.instantiate(getClass()
                .getClassLoader(), javax.swing.JPanel.class.getName());
        northRightButtonsPanelLayout = (GridLayout) Beans.instantiate(getClass()
                .getClassLoader(), java.awt.GridLayout.class.getName());
        downButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
                javax.swing.JButton.class.getName());
        upButton = (JButton) Beans.instantiate(getClass().getClassLoader(),
                javax.swing.JButton.class.getName());
        rightButtonsPanelLayout = (BorderLayout) Beans.instantiate(getClass()
                .getClassLoader(), java.awt.BorderLayout.class.getName());

        rightButtonsPanel.setLayout(rightButtonsPanelLayout);
        leftButtonsPanel.setLayout(leftButtonsPanelLayout);
        // Both trees hide their root, so each record appears as a top-level row. A visible path is
        // either root/record or root/record/field, which is the shape selectItem builds.
        sourceTree.setRootVisible(false);
        sourceTree.setModel(sourceModel);

        sourceTree.setCellRenderer(cellRenderer);
        // Every expansion in the source tree is undone at once by sourceTree_treeExpanded, so
        // source records never show their fields.
        sourceTree.addTreeExpansionListener(new TreeExpansionListener() {

            public void treeExpanded(TreeExpansionEvent event) {
                sourceTree_treeExpanded(event);
            }

            public void treeCollapsed(TreeExpansionEvent event) {
            }
        });

        sourceTree.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent event) {
                sourceTree_mouseClicked(event);
            }
        });

        targetTree.setRootVisible(false);
        targetTree.setModel(targetModel);
        targetTree.setCellRenderer(cellRenderer);

        // The four transfer buttons are stacked in a one-column grid with a 5 pixel gap. The right
        // column gets the same treatment with two rows.
        northButtonsPanelLayout.setColumns(1);
        northButtonsPanelLayout.setVgap(5);
        northButtonsPanelLayout.setRows(4);
        addButton.setText("Add ->");
        addButton.setMargin(new Insets(2, 5, 2, 5));
        addButton.setAlignmentY(0.1F);
        addButton.setAlignmentX(0.1F);
        addButton.setToolTipText("Ctrl+Right - add item.");
        addAllButton.setText("Add ->>");
        addAllButton.setMargin(new Insets(2, 5, 2, 5));
        addAllButton.setToolTipText("Ctrl+A - add allitems.");
        removeButton.setText("<- Remove");
        removeButton.setMargin(new Insets(2, 5, 2, 5));
        removeButton.setToolTipText("Ctrl+Lett - remove item.");
        removeAllButton.setText("<<- Remove");
        removeAllButton.setMargin(new Insets(2, 5, 2, 5));
        removeAllButton.setToolTipText("Ctrl+A - remove all items.");
        northRightButtonsPanelLayout.setColumns(1);
        northRightButtonsPanelLayout.setVgap(5);
        downButton.setText("Move Down");
        downButton.setMargin(new Insets(2, 5, 2, 5));
        downButton.setToolTipText("Ctrl+Down - move down.");
        upButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                upButton_actionPerformed(event);
            }
        });
        upButton.setToolTipText("Ctrl+Up move up.");
        upButton.setText("Move Up");
        upButton.setMargin(new Insets(2, 5, 2, 5));
        downButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                downButton(event);
            }
        });
        northRightButtonsPanelLayout.setRows(2);
        removeAllButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                removeAllButton_actionPerformed(event);
            }
        });
        removeButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                removeButton_actionPerformed(event);
            }
        });
        addAllButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                addAllButton_actionPerformed(event);
            }
        });
        addButton.addActionListener(new ActionListener() {

            public void actionPerformed(ActionEvent event) {
                addButton_actionPerformed(event);
            }
        });
        // Each tree has a focus pair: focusLost stores the selection, and focusGained clears the
        // other tree's selection and restores or picks one here.
        targetTree.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent event) {
                targetTree_focusGained(event);
            }

            public void focusLost(FocusEvent event) {
                targetTree_focusLost(event);
            }
        });
        targetTree.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent event) {
                targetTree_keyPressed(event);
            }
        });
        targetTree.addMouseListener(new MouseAdapter() {

            public void mouseClicked(MouseEvent event) {
                handleTargetMouseClicked(event);
            }
        });
        sourceTree.addFocusListener(new FocusAdapter() {

            public void focusGained(FocusEvent event) {
                sourceTree_focusGained(event);
            }

            public void focusLost(FocusEvent event) {
                sourceTree_focusLost(event);
            }
        });
        sourceTree.addKeyListener(new KeyAdapter() {

            public void keyPressed(KeyEvent event) {
                sourceTree_keyPressed(event);
            }
        });
        northLeftButtonsPanel.setLayout(northButtonsPanelLayout);
        northRightButtonsPanel.setLayout(northRightButtonsPanelLayout);
        setRightComponent(rightPanel);
        setLeftComponent(leftPanel);
        leftPanel.setLayout(leftLayout);
        rightPanel.setLayout(rightLayout);
        // Add windows of tree to split panes
        leftPanel.add(leftButtonsPanel, BorderLayout.EAST);
        leftButtonsPanel.add(northLeftButtonsPanel, BorderLayout.NORTH);
        northLeftButtonsPanel.add(addButton, null);
        northLeftButtonsPanel.add(addAllButton, null);
        northLeftButtonsPanel.add(removeButton, null);
        northLeftButtonsPanel.add(removeAllButton, null);
        leftPanel.add(leftTreeScrollPane, BorderLayout.CENTER);
        leftTreeScrollPane.getViewport().add(sourceTree, null);

        rightPanel.add(rightButtonsPanel, BorderLayout.EAST);
        rightButtonsPanel.add(northRightButtonsPanel, BorderLayout.NORTH);
        northRightButtonsPanel.add(upButton, null);
        northRightButtonsPanel.add(downButton, null);
        rightPanel.add(rightTreeScrollPane, BorderLayout.CENTER);
        rightTreeScrollPane.getViewport().add(targetTree, null);



        // The left panel's minimum width is its button column plus the divider size, so dragging
        // the divider cannot hide those buttons. The right panel gets the same only when its
        // buttons are shown; otherwise its minimum is 0x0 and it may collapse completely.
        leftPanel.setMinimumSize(new Dimension(leftButtonsPanel
                .getPreferredSize().width
                + getDividerSize(), leftButtonsPanel.getPreferredSize().height));
        if (rightButtons) {
            rightPanel.setMinimumSize(new Dimension(rightButtonsPanel
                    .getPreferredSize().width
                    + getDividerSize(), rightButtonsPanel.getPreferredSize().height));
        } else {
            rightPanel.setMinimumSize(new Dimension(0, 0));
        }
    }

    /**
     * On a click over a row of the target tree, a field node (anything that is not an
     * IVectorTreeRecord) has its state switched by targetModel.switchState on every click,
     * including both clicks of a double click. A double click on a record moves it back to the
     * source only when the record has zero fields.
     */
    private void handleTargetMouseClicked(MouseEvent event) {
        Object selObject;
        int x = event.getX();
        int y = event.getY();
        // getRowForLocation returns -1 for points below or beside the rows, so clicks on empty
        // space do nothing. Only then is the closest path trusted to be the clicked row.
        if (-1 != targetTree.getRowForLocation(x, y)) {
            selObject = targetTree.getClosestPathForLocation(x, y)
                    .getLastPathComponent();
            if (null != selObject && !(selObject instanceof IVectorTreeRecord)) {
                targetModel.switchState(selObject);
            } else if ((2 == event.getClickCount()) && (null != selObject)
                    && (selObject instanceof IVectorTreeRecord)
                    && (0 == ((IVectorTreeRecord) selObject).getFieldCount())) {
                fromRightToLeft(selObject);
            }
        }
    }

    /**
     * Moves every record selected in the source tree; see addSelectedItems.
     */
    void addButton_actionPerformed(ActionEvent event) {
        addSelectedItems();
    }

    void addAllButton_actionPerformed(ActionEvent event) {
        this.fromLeftToRightAll();
    }

    /**
     * Acts on the last selected target node. With nothing selected the button does nothing.
     */
    void removeButton_actionPerformed(ActionEvent event) {
        Object selObject = targetTree.getLastSelectedPathComponent();
        if (null != selObject) {
            this.fromRightToLeft(selObject);
        }
    }

    void removeAllButton_actionPerformed(ActionEvent event) {
        this.fromRightToLeftAll();
    }

    /**
     * A null selection reaches upItem and downItem, which ignore it.
     */
    void upButton_actionPerformed(ActionEvent event) {
        upItem(targetTree.getLastSelectedPathComponent());
    }

    void downButton(ActionEvent event) {
        downItem(targetTree.getLastSelectedPathComponent());
    }

    /**
     * Returns the model of the left tree. It is where we choose our
     * items.
     *
     * @return VRecordTreeModel
     */
    public VRecordTreeModel getSourceModel() {
        return sourceModel;
    }

    /**
     * Returns the model of the right tree. It is where we add chosen
     * items to the list.
     *
     * @return VRecordTreeModel
     */
    public VRecordTreeModel getTargetModel() {
        return targetModel;
    }

    /**
     * Target tree shortcuts: Enter switches the state of a selected leaf, Ctrl+Left removes the
     * selected node's record, Ctrl+Up/Ctrl+Down reorder it, and Ctrl+A returns all records. The
     * event is not consumed, so the tree's own key handling still runs for these keys.
     */
    void targetTree_keyPressed(KeyEvent event) {
        Object selObject;
        switch (event.getKeyCode()) {
            case KeyEvent.VK_ENTER: {
                selObject = targetTree.getSelectionPath()
                        .getLastPathComponent();
                if (targetModel.isLeaf(selObject)) {
                    targetModel.switchState(selObject);
                }
                break;
            }
            case KeyEvent.VK_LEFT: {
                if (event.isControlDown()) {
                    selObject = targetTree.getLastSelectedPathComponent();
                    if (null != selObject) {
                        this.fromRightToLeft(selObject);
                    }
                }
                break;
            }
            case KeyEvent.VK_UP: {
                if (event.isControlDown()) {
                    this.upItem(targetTree.getLastSelectedPathComponent());
                }
                break;
            }
            case KeyEvent.VK_DOWN: {
                if (event.isControlDown()) {
                    this.downItem(targetTree.getLastSelectedPathComponent());
                }
                break;
            }
            case KeyEvent.VK_A: {
                if (event.isControlDown()) {
                    this.fromRightToLeftAll();
                }
                break;
            }
        }
    }

    /**
     * Source tree shortcuts: Ctrl+Right moves every selected record, and Ctrl+A moves all records.
     * Plain arrows are left to the tree's own navigation.
     */
    void sourceTree_keyPressed(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.VK_RIGHT: {
                if (event.isControlDown()) {
                    this.addSelectedItems();
                }
                break;
            }
            case KeyEvent.VK_A: {
                if (event.isControlDown()) {
                    this.fromLeftToRightAll();
                }
                break;
            }
        }
    }

    /**
     * Moves an item from the right list to the left one. If the item is a
     * field, its record is moved. Afterwards a neighbouring item of the right
     * list is selected.
     *
     * @param item type Object
     */
    public void fromRightToLeft(Object item) {
        // The null check comes before any model is touched, so a null item changes nothing.
        if (null == item) {
            throw new NullPointerException(nullItemMessage);
        }
        IVectorTreeRecord selectedRecord;
        IVectorTreeRecord record;
        int selectedIndex = 0;
        int lastIndex = 0;
        if (null != item) {
            // Get a selected item if exists
            if (item instanceof IVectorTreeRecord) {
                record = (IVectorTreeRecord) item;
                // The record's index is taken before removal. After removal the same index names
                // the record that followed it, which becomes the new selection.
                selectedIndex = targetModel.getIndexOfChild(targetModel
                        .getRoot(), record);
                targetModel.removeItem(record);
                sourceModel.addItem(record);
            } else {
                // A field node is resolved to its owning record, and the whole record moves. If no
                // record is found, nothing moves, but the code below still runs.
                selectedRecord = targetModel.getRecordOfField(item);
                if (null != selectedRecord) {
                    selectedIndex = targetModel.getIndexOfChild(targetModel
                            .getRoot(), selectedRecord);
                    targetModel.removeItem(selectedRecord);
                    sourceModel.addItem(selectedRecord);
                }
            }
            // That's the case if we have still items in the list
            enableSource(true);
            lastIndex = targetModel.getChildCount(targetModel.getRoot());
            // The selection follows a neighbour. With records A, B, C and C removed, two remain
            // and index 2 >= 2, so index 1 (B) is selected. With A removed, index 0 now names B.
            // When the list empties, the target is disabled and focus goes to the source.
            if (0 < lastIndex) {
                if (selectedIndex >= lastIndex) {
                    selectedIndex--;
                }
                selectItem(targetTree, targetModel.getChild(targetModel
                        .getRoot(), selectedIndex));
            } else {
                enableTarget(false);
                sourceTree.requestFocus();
            }
        }
    }

    /**
     * Moves an item from the left list to the right one. If the item is a
     * field, its record is moved. Afterwards a neighbouring item of the left
     * list is selected.
     *
     * @param item type Object
     */
    public void fromLeftToRight(Object item) {
        if (null == item) {
            throw new NullPointerException(nullItemMessage);
        }
        IVectorTreeRecord record;
        int selectedIndex = 0;
        int lastIndex = 0;
        // Same resolution as fromRightToLeft: a field stands for its record. If getRecordOfField
        // finds nothing, the models are left as they are, but the target is still enabled and
        // index 0 of the source is selected.
        if (item instanceof IVectorTreeRecord) {
            record = (IVectorTreeRecord) item;
        } else {
            record = sourceModel.getRecordOfField(item);
        }
        if (null != record) {
            // Get a selected item if exists
            selectedIndex = sourceModel.getIndexOfChild(sourceModel.getRoot(),
                    record);
            sourceModel.removeItem(record);
            targetModel.addItem(record);
        }
        enableTarget(true);
        // That's the case if we have still items in the list
        lastIndex = sourceModel.getChildCount(sourceModel.getRoot());
        if (0 < lastIndex) {
            if (selectedIndex >= lastIndex) {
                selectedIndex--;
            }
            selectItem(sourceTree, sourceModel.getChild(sourceModel.getRoot(),
                    selectedIndex));
        } else {
            targetTree.requestFocus();
            enableSource(false);
        }
    }

    /**
     * Function adds all items from left list to the right one.
     */
    public void fromLeftToRightAll() {
        IVectorTreeRecord item;
        Enumeration records;
        // An empty source makes this a no-op, so enable state and focus stay as they were.
        if (0 < sourceModel.getChildCount(sourceModel.getRoot())) {
            records = sourceModel.records();
            while (records.hasMoreElements()) {
                item = (IVectorTreeRecord) records.nextElement();
                targetModel.addItem(item);
            }
            // Records are all added to the target first, and the source is cleared with one
            // removeAll after the loop, so nothing is removed from the source model while its
            // enumeration is being walked.
            sourceModel.removeAll();
            enableTarget(true);
            enableSource(false);
            targetTree.requestFocus();
        }
    }

    /**
     * Function adds all items from right list to the left one.
     */
    public void fromRightToLeftAll() {
        IVectorTreeRecord item;
        Enumeration records;
        // Mirror of fromLeftToRightAll: the target's records are copied to the source in
        // enumeration order, then the target is cleared and disabled.
        if (0 < targetModel.getChildCount(targetModel.getRoot())) {
            records = targetModel.records();
            while (records.hasMoreElements()) {
                item = (IVectorTreeRecord) records.nextElement();
                sourceModel.addItem(item);
            }
            targetModel.removeAll();
            enableSource(true);
            enableTarget(false);
            sourceTree.requestFocus();
        }
    }

    /**
     * Moves the record of the item (or the record itself) one position up in
     * the right list, keeping selection and expanded nodes.
     *
     * @param item type Object
     */
    public void upItem(Object item) {
        if (null != item) {
            TreePath oldSelectionPath;
            IVectorTreeRecord oldRecord;
            IVectorTreeRecord newRecord = null;

            // Selection and expanded rows are captured before the move. TreePath holds the root
            // and record objects rather than row numbers, so re-applying the same paths afterwards
            // still names the same nodes at their new positions.
            oldSelectionPath = targetTree.getSelectionPath();
            saveExpandedPaths();
            if (item instanceof IVectorTreeRecord) {
                oldRecord = (IVectorTreeRecord) item;
            } else {
                oldRecord = targetModel.getRecordOfField(item);
            }
            // A field is resolved to its record first, so moving a field moves the whole record.
            // The index is that record's position among the root's children.
            int myPosition = targetModel.getIndexOfChild(targetModel.getRoot(),
                    oldRecord);
            targetModel.moveItem(myPosition, myPosition - 1);
            targetTree.setSelectionPath(oldSelectionPath);
            restoreExpandedPaths();
        }
    }

    /**
     * Moves the record of the item (or the record itself) one position down
     * in the right list, keeping selection and expanded nodes.
     *
     * @param item type Object
     */
    public void downItem(Object item) {
        if (null != item) {
            TreePath oldSelectionPath;
            IVectorTreeRecord oldRecord;
            IVectorTreeRecord newRecord = null;

            // Same steps as upItem, with the target index one higher.
            oldSelectionPath = targetTree.getSelectionPath();
            saveExpandedPaths();
            if (item instanceof IVectorTreeRecord) {
                oldRecord = (IVectorTreeRecord) item;
            } else {
                oldRecord = targetModel.getRecordOfField(item);
            }
            int myPosition = targetModel.getIndexOfChild(targetModel.getRoot(),
                    oldRecord);
            targetModel.moveItem(myPosition, myPosition + 1);
            targetTree.setSelectionPath(oldSelectionPath);
            restoreExpandedPaths();
        }
    }

    /**
     * Selects a record, or a field together with its record, in the given
     * tree. The tree's model must be a VRecordTreeModel.
     *
     * @param tree type JTree
     * @param item type Object
     */
    public void selectItem(JTree tree, Object item) {
        TreePath foundPath;
        Object[] itemPath;
        Object rootItem;
        IVectorTreeRecord foundRecord;

        if (null != item) {
            // The cast assumes the tree's model is a VRecordTreeModel, which holds for both trees
            // of this panel.
            VRecordTreeModel treeModel = (VRecordTreeModel) tree.getModel();
            rootItem = treeModel.getRoot();
            foundRecord = null;
            foundPath = null;
            itemPath = null;
            // A record gets the path root/record. A field gets root/record/field, with its record
            // looked up through the model. Selecting a three-element path lets JTree expand the
            // record so the field becomes visible.
            if (item instanceof IVectorTreeRecord) {
                itemPath = new Object[2];
                foundRecord = (IVectorTreeRecord) item;
            } else {
                itemPath = new Object[3];
                itemPath[2] = item;
                foundRecord = treeModel.getRecordOfField(item);
            }
            itemPath[0] = rootItem;
            itemPath[1] = foundRecord;
            foundPath = new TreePath(itemPath);
            tree.setSelectionPath(foundPath);
        }
    }

    void targetTree_focusGained(FocusEvent event) {
        // The source selection is cleared so that only the focused tree shows a selection.
        sourceTree.clearSelection();
        int rowWithSelPath;
        if (null != targetModel) {
            // The compound condition reduces to: the target has records and nothing in it is
            // selected. In that case the remembered path is restored, or the first record is
            // selected when none was remembered.
            if (((0 != targetModel.getChildCount(targetModel.getRoot())) || (0 == sourceModel
                    .getChildCount(sourceModel.getRoot())))
                    && (0 != targetModel.getChildCount(targetModel.getRoot()))
                    && (targetTree.isSelectionEmpty())) {
                rowWithSelPath = targetTree.getRowForPath(targetSelectionPath);
                if (null == targetSelectionPath) {
                    this.selectItem(targetTree, targetModel.getChild(targetModel
                            .getRoot(), 0));
                } else {
                    targetTree.setSelectionPath(targetSelectionPath);
                }
            }
        }
    }

    void targetTree_focusLost(FocusEvent event) {
        // Stores the target's selection, possibly null, for targetTree_focusGained to restore.
        targetSelectionPath = targetTree.getSelectionPath();
    }

    void sourceTree_focusGained(FocusEvent event) {
        // Mirror of targetTree_focusGained: the target selection is cleared, and if the source has
        // records but no selection, the remembered path or the first record is selected.
        targetTree.clearSelection();
        int rowWithSelPath;
        if ((null != sourceModel)
                && (((0 != sourceModel.getChildCount(sourceModel.getRoot()))) || (0 == targetModel
                .getChildCount(targetModel.getRoot())))
                && (0 != sourceModel.getChildCount(sourceModel.getRoot()))
                && (sourceTree.isSelectionEmpty())) {
            rowWithSelPath = sourceTree.getRowForPath(sourceSelectionPath);
            if (null == sourceSelectionPath) {
                this.selectItem(sourceTree, sourceModel.getChild(sourceModel
                        .getRoot(), 0));
            } else {
                sourceTree.setSelectionPath(sourceSelectionPath);
            }
        }
    }

    void sourceTree_focusLost(FocusEvent event) {
        sourceSelectionPath = sourceTree.getSelectionPath();
    }

    /**
     * Removes listener on items of the right tree.
     *
     * @param l javax.swing.event.TreeSelectionListener
     */
    public synchronized void removeTreeSelectionListener(TreeSelectionListener l) {
        // Selection listeners attach to the target tree only, so selections in the source tree are
        // not reported through this method pair.
        targetTree.removeTreeSelectionListener(l);
    }

    /**
     * Adds listener on items of the right tree.
     *
     * @param l javax.swing.event.TreeSelectionListener
     */
    public synchronized void addTreeSelectionListener(TreeSelectionListener l) {
        targetTree.addTreeSelectionListener(l);
    }

    /**
     * Function sets a model for the first(source) list. Left list is the list
     * where we make a choice which item we want.
     *
     * @param newSourceModel VRecordTreeModel
     */
    public void setSourceModel(VRecordTreeModel newSourceModel) {
        // The tree is switched to the new model, enabled only if the model has records, and given
        // a SourceListener. That listener reads the sourceModel field, so it follows whatever
        // model is current.
        sourceModel = newSourceModel;
        sourceTree.setModel(sourceModel);
        if (0 >= sourceModel.getChildCount(sourceModel.getRoot())) {
            enableSource(false);
        } else {
            enableSource(true);
        }
        sourceModel.addTreeModelListener(new SourceListener());
    }

    /**
     * Sets target model. Here we have items which we chose from source model.
     *
     * @param newTargetModel VRecordTreeModel
     */
    public void setTargetModel(VRecordTreeModel newTargetModel) {
        // Mirror of setSourceModel for the right side, using TargetListener.
        targetModel = newTargetModel;
        targetTree.setModel(targetModel);
        if (0 >= targetModel.getChildCount(targetModel.getRoot())) {
            enableTarget(false);
        } else {
            enableTarget(true);
        }
        targetModel.addTreeModelListener(new TargetListener());
    }

    void sourceTree_mouseClicked(MouseEvent event) {
        // Only a double click on an actual row of the source tree moves anything. The clicked node
        // is passed to fromLeftToRight, which resolves a field to its record.
        if (2 == event.getClickCount()) {
            Object selObject;
            int x = event.getX();
            int y = event.getY();
            if (-1 != sourceTree.getRowForLocation(x, y)) {
                selObject = sourceTree.getClosestPathForLocation(x, y)
                        .getLastPathComponent();
                if (null != selObject) {
                    this.fromLeftToRight(selObject);
                }
            }
        }
    }

    private void saveExpandedPaths() {
        Object[] itemPath = null;
        Enumeration items;
        TreePath currentPath;

        // Each call starts a new snapshot. Only record-level paths (root, record) are checked,
        // because deeper nodes are not restored. The root is cast to VVectorRoot to enumerate its
        // children.
        expandedPaths = new Vector();
        items = ((VVectorRoot) targetModel.getRoot()).children();
        while (items.hasMoreElements()) {
            itemPath = new Object[2];
            itemPath[0] = targetModel.getRoot();
            itemPath[1] = items.nextElement();
            currentPath = new TreePath(itemPath);
            if (targetTree.isExpanded(currentPath)) {
                expandedPaths.addElement(currentPath);
            }
        }
    }

    private void restoreExpandedPaths() {
        // A restore without a preceding save is rejected rather than silently expanding nothing.
        if (null == expandedPaths) {
            throw new NullPointerException(expandedNodesMessage);
        }

        Object[] itemPath = null;
        Enumeration items;
        items = expandedPaths.elements();
        while (items.hasMoreElements()) {
            targetTree.expandPath((TreePath) items.nextElement());
        }
        // The snapshot is discarded after use, so each save pairs with exactly one restore.
        expandedPaths = null;
    }

    private void addSelectedItems() {
        Object obj;
        // The selection array is taken before any move. Each fromLeftToRight changes the source
        // selection, but the loop keeps working from this array. With no selection, the count is 0
        // and the loop does not run.
        TreePath[] treePaths = sourceTree.getSelectionPaths();
        int count = sourceTree.getSelectionCount();
        for (int i = 0; i < count; i++) {
            obj = treePaths[i].getLastPathComponent();
            // Only ITreeRecord nodes are moved, so selected field rows are skipped here.
            if (obj instanceof ITreeRecord) {
                this.fromLeftToRight(obj);
            }
        }
    }

    /**
     * Sets the width of left tree.
     *
     * @param width type int
     */
    public void setLeftTreeWidth(int width) {
        // The divider location is width + left panel minimum + divider size + scroll bar maximum
        // width + renderer text start. For example, with a width of 200, a minimum of 100, a
        // divider of 10, a scroll bar of 20 and a text start of 20, the divider goes to 350.
        // getLeftTreeWidth performs the reverse subtraction.
        leftTreeWidth = width;
        int scrollBarWidth = leftTreeScrollPane.getVerticalScrollBar()
                .getMaximumSize().width;
        this
                .setDividerLocation(leftTreeWidth
                        + leftPanel.getMinimumSize().width
                        + getDividerSize()
                        + scrollBarWidth
                        + ((VRecordTreeCellRenderer) sourceTree
                        .getCellRenderer()).getTextStart());
        revalidate();
        repaint();
    }

    /**
     * Returns the width of left tree.
     *
     * @return int
     */
    public int getLeftTreeWidth() {
        // The width is recomputed from the current divider location, so it reflects any dragging
        // by the user, and is written back to the field. With the numbers above, 350 - 100 - 10 -
        // 20 - 20 gives 200 again.
        int scrollBarWidth = leftTreeScrollPane.getVerticalScrollBar()
                .getMaximumSize().width;
        int buttonsPanelWidth = leftPanel.getMinimumSize().width;
        int dividerSize = this.getDividerSize();
        int leftIconSize = ((VRecordTreeCellRenderer) sourceTree
                .getCellRenderer()).getTextStart();
        leftTreeWidth = this.getDividerLocation() - buttonsPanelWidth
                - dividerSize - scrollBarWidth - leftIconSize;
        return leftTreeWidth;
    }

    /**
     * Applies the left tree width, enables the trees according to their
     * models and listens to changes in the models.
     */
    private void initModelListeners() {
        // A negative width is clamped to 0. The divider is positioned only outside a visual
        // designer, where Beans.isDesignTime is false.
        if (0 > leftTreeWidth) {
            leftTreeWidth = 0;
        }
        if (!Beans.isDesignTime()) {
            this.setLeftTreeWidth(leftTreeWidth);
            revalidate();
            repaint();
        }
        // A tree whose model starts empty is disabled together with its buttons. Each model then
        // gets a listener that keeps the enable state in step with later inserts and removals.
        if (null == sourceModel
                || 0 >= sourceModel.getChildCount(sourceModel.getRoot())) {
            enableSource(false);
        }
        sourceModel.addTreeModelListener(new SourceListener());
        if (null == targetModel
                || 0 >= targetModel.getChildCount(targetModel.getRoot())) {
            enableTarget(false);
        }
        targetModel.addTreeModelListener(new TargetListener());
    }

    /**
     * Shows or hides the right buttons panel.
     *
     * @param isIt type boolean
     */
    public void setRightButtons(boolean isIt) {
        rightButtons = isIt;
        // The right button column is added to or removed from the right panel. Its minimum size is
        // then set with the same rule initComponents uses, so a hidden column lets the right panel
        // shrink to 0x0.
        if (rightButtons) {
            rightPanel.add(rightButtonsPanel, BorderLayout.EAST);
        } else {
            rightPanel.remove(rightButtonsPanel);
        }
        if (rightButtons) {
            int buttonsPanelWidth = rightButtonsPanel.getPreferredSize().width
                    + this.getDividerSize();
            rightPanel.setMinimumSize(new Dimension(buttonsPanelWidth,
                    rightButtonsPanel.getPreferredSize().height));
        } else {
            rightPanel.setMinimumSize(new Dimension(0, 0));
        }
        revalidate();
        repaint();
    }

    /**
     * Returns information if we're using right buttons panel.
     *
     * @return boolean
     */
    public boolean isRightButtons() {
        return rightButtons;
    }

    private void initDefaults() {
        // Runs before initComponents, which reads rightButtons when sizing the right panel.
        rightButtons = true;
    }

    void sourceTree_treeExpanded(TreeExpansionEvent event) {
        // A path count above 1 means any node below the hidden root. Such a node is collapsed as
        // soon as it expands, so fields never show in the source tree. The root itself (count 1)
        // stays expanded so that records remain listed.
        if (1 < event.getPath().getPathCount()) {
            sourceTree.collapsePath(event.getPath());
        }
    }

    /**
     * Returns the preferred size of DualListPanel
     *
     */
    public Dimension getPreferredSize() {
        // Both dimensions come from the button columns, not the trees. For example, a left column
        // of 100x120 and a right column of 90x60 give 190x123.
        Dimension myPreferredSize = super.getPreferredSize();
        Dimension leftPreferredSize = leftButtonsPanel.getPreferredSize();
        Dimension rightPreferredSize = rightButtonsPanel.getPreferredSize();
        myPreferredSize.height = leftPreferredSize.height + 3;
        myPreferredSize.width = leftPreferredSize.width
                + rightPreferredSize.width;
        return myPreferredSize;
    }

    /**
     * Implements TreeModelListener that listens changes in a targetModel.
     */
    class TargetListener implements TreeModelListener {
        /**
         * treeNodesChanged is ignored because it does not change how many records exist. Inserts
         * always enable the target, while removals disable it only once the root has no children
         * left.
         */
        public void treeNodesChanged(TreeModelEvent event) {
        }

        public void treeNodesInserted(TreeModelEvent event) {
            enableTarget(true);
        }

        public void treeNodesRemoved(TreeModelEvent event) {
            if (0 >= targetModel.getChildCount(targetModel.getRoot())) {
                enableTarget(false);
            }
        }

        public void treeStructureChanged(TreeModelEvent event) {
            if (0 >= targetModel.getChildCount(targetModel.getRoot())) {
                enableTarget(false);
            } else {
                enableTarget(true);
            }
        }
    }

    /**
     * Enables target tree and buttons connected with this tree.
     *
     * @param enable type boolean
     */
    protected void enableTarget(boolean enable) {
        // The remove buttons sit in the left column but act on the target, so they are enabled and
        // disabled along with the target tree.
        targetTree.setEnabled(enable);
        upButton.setEnabled(enable);
        downButton.setEnabled(enable);
        removeButton.setEnabled(enable);
        removeAllButton.setEnabled(enable);
    }

    /**
     * Enables source tree and buttons connected with this tree.
     *
     * @param enable type boolean
     */
    protected void enableSource(boolean enable) {
        // Only the two add buttons depend on the source having records.
        sourceTree.setEnabled(enable);
        addButton.setEnabled(enable);
        addAllButton.setEnabled(enable);
    }

    /**
     * Implements TreeModelListener that listens changes in a sourceModel.
     */
    class SourceListener implements TreeModelListener {
        /**
         * Mirror of TargetListener for the source model, toggling the source tree and its add
         * buttons.
         */
        public void treeNodesChanged(TreeModelEvent event) {
        }

        public void treeNodesInserted(TreeModelEvent event) {
            enableSource(true);
        }

        public void treeNodesRemoved(TreeModelEvent event) {
            if (0 >= sourceModel.getChildCount(sourceModel.getRoot())) {
                enableSource(false);
            }
        }

        public void treeStructureChanged(TreeModelEvent event) {
            if (0 >= sourceModel.getChildCount(sourceModel.getRoot())) {
                enableSource(false);
            } else {
                enableSource(true);
            }
        }
    }
}
