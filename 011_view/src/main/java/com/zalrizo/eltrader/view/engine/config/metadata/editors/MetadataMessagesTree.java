/*
 * Presents messages metadata as a Swing tree-table of message nodes and answers field and message
 * queries against that tree. Messages are found by type and fields by name, and field-wide edits
 * such as delete, rename, retag and default value are applied to matching nodes across the
 * messages. The parent editor given to the constructor supplies the fields metadata provider,
 * popup menu items and the edit action, and it receives change notices and activation requests.
 * The constructor runs initialize, which installs the renderers, the mouse listeners and the find
 * performer; close detaches the pane listener and both default renderers.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.view.engine.IELTEngineViewConstants;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTMessagesMetadataProvider;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTVFieldsMetaDataProvider;
import com.zalrizo.eltrader.view.engine.msgcomposer.tree.TreeTableRenderer;
import com.zalrizo.eltrader.view.engine.tree.message.ELTVMessageTree;
import com.zalrizo.eltrader.view.engine.tree.message.ELTVMessageTreeModel;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.FieldGroupNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.FieldNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.IFieldNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.MessageNode;
import com.zalrizo.report.view.util.table.actions.RPTFindPerformer;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.editors.VValueCellEditor;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.renderer.IValueRenderer;
import com.zalrizo.view.renderer.RendererSystem;
import com.zalrizo.view.treetable.ITreeTableModel;

import java.awt.Component;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.MenuElement;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Tree component  for presenting messages metadata.
 */
class MetadataMessagesTree extends ELTVMessageTree implements IELTEngineViewConstants, IELTMessagesMetadataProvider {

    private static final long serialVersionUID = 1L;
    /**
     * Registered on treeTablePane_ in initialize and removed from it in close, so the field keeps
     * the same instance for removal.
     */
    private TreeMouseAdapter treeMouseAdapter;
    /**
     * Default renderer for String-class cells, which appends a condition to some field names;
     * close clears both the table's registration and this reference.
     */
    private TableCellRenderer treeNodeCellRenderer;
    /**
     * Built in initialize over this tree table; find, findNext and findPrevious delegate to it, so
     * they rely on the constructor having run initialize.
     */
    private RPTFindPerformer findPerformer;
    /**
     * Parent editor that supplies the fields metadata provider, the menu items and the edit
     * action, and that is told about tree changes and activation.
     */
    protected ELTVMessagesMetadataEditor parentMessagesMetadataEditor_;
    private static final int DEFAULT_VALUE = 1;

    /** Constructor.
     * @param modelMessagesMetadataEditor parent component.
     * @param editable <code>true</code> if the tree/table should be editable, <code>false</code> - otherwise.
     */
    public MetadataMessagesTree(ELTVMessagesMetadataEditor modelMessagesMetadataEditor, boolean editable) {
        super(editable);
        parentMessagesMetadataEditor_ = modelMessagesMetadataEditor;
        // Runs after the parent editor is stored, because the renderers installed here reach it
        // through getFieldsMetadataProvider when cells are painted.
        initialize();
    }

    /**
     * With a message type, only that message is searched, and an unknown type gives false; with
     * null, the search starts at the root. For example, ("Price", null) is true when any node
     * named Price exists anywhere under the root.
     */
    public boolean isFieldUsedInMessageWithType(final String fieldName, final String msgTypeForReName) {
        if (msgTypeForReName != null) {
            final MessageNode message = getMessageByType(msgTypeForReName);
            return message != null && message.getNodeByName(fieldName, true) != null;
        }
        return getRoot().getNodeByName(fieldName, true) != null;
    }


    public RPTFindPerformer getFindPerformer() {
        return findPerformer;
    }


    /**
     * Keeps message order and keeps only nodes that pass isField, so group nodes with the name are
     * ignored. A value counts when it is non-null and not isNull().
     */
    public String[] getMsgTypesWhereFieldHasDfltValue(String fieldName) {
        final List msgTypes = new ArrayList();
        final int msgCount = getMessageCount();
        for (int i = 0; i < msgCount; i++) {
            final MessageNode msg = getMessageAt(i);
            final BaseNode field = msg.getNodeByName(fieldName, true);
            if (field != null && field.isField()) {
                final ELTValue dfltValue = ((IFieldNode)field).getValue();
                if (dfltValue != null && !dfltValue.isNull()) msgTypes.add(msg.getType());
            }
        }
        final String[] ret = new String[msgTypes.size()];
        // Because the array passed in is presized to the list, toArray fills and returns that same
        // array.
        return (String[]) msgTypes.toArray(ret);
    }


    public void removeFieldFromAllMessages(String fieldToDelete) {
        final BaseNode[] fields = getRoot().getNodesByName(fieldToDelete);
        for (int i = 0; i < fields.length; i++) {
            final BaseNode field = fields[i];
            // Skips message nodes that share the name, so only field-level nodes are deleted.
            if (field.isMessage()) continue;
            delete(field, true);
        }
    }


    /**
     * Field nodes get the new tag through setTag and group nodes through setGroupTag; nodes of
     * other kinds keep their tag.
     */
    public void setFieldTagInAllMessages(String fieldName, int newTag) {
        final BaseNode[] nodesByName = getRoot().getNodesByName(fieldName);
        for (int j = 0; j < nodesByName.length; j++) {
            final BaseNode field = nodesByName[j];
            if(field instanceof FieldNode) {
                 ((FieldNode)field).setTag(newTag);
            }
            if(field instanceof FieldGroupNode) {
                 ((FieldGroupNode)field).setGroupTag(newTag);
            }
        }
    }


    public void renameFieldInAllMessages(String oldName, String newName) {
        // The rename is left entirely to the root node, which covers every message beneath it.
        getRoot().rename(oldName, newName);
    }


    public void setDfltValueForFieldInMessage(String fieldName, String msgTypeForReName, ELTValue newValue) {
        // A null type applies the value to each message, and messages without the field are left
        // untouched by setDfltValueInMessage; a type limits the change to that one message.
        if (msgTypeForReName == null) {
            final int msgCount = getMessageCount();
            for (int i = 0; i < msgCount; i++) {
                final MessageNode msg = getMessageAt(i);
                setDfltValueInMessage(fieldName, msg, newValue);
            }
        } else {
            final MessageNode msg = getMessageByType(msgTypeForReName);
            setDfltValueInMessage(fieldName, msg, newValue);
        }
    }

    /**
     * Sets the default value of the named field in the given message, if the field exists there.
     */
    private void setDfltValueInMessage(String fieldName, final MessageNode msg, ELTValue newValue) {
        final BaseNode field = msg.getNodeByName(fieldName, true);
        if (field != null && field.isField()) ((IFieldNode)field).setValue(newValue);
    }


    /**
     * Returns null when the type is unknown, the name is absent, or the node is not a field.
     * Otherwise it returns the stored value, which can itself be an ELTValue whose isNull() is
     * true.
     */
    public ELTValue getDfltValueForFieldInMessage(final String fieldName, final String msgType) {
        final MessageNode msg = getMessageByType(msgType);
        if (msg == null) return null;
        final BaseNode field = msg.getNodeByName(fieldName, true);
        return field != null && field.isField() ? ((IFieldNode)field).getValue() : null;
    }


    /**
     * Unlike getMsgTypesWhereFieldHasDfltValue, any node with the name counts, including groups,
     * whatever its value.
     */
    public String[] getMsgTypesWhereFieldIsUsed(final String fieldName) {
        final List msgTypes = new ArrayList();
        for (int i = 0; i < getMessageCount(); i++) {
            MessageNode curMsg = getMessageAt(i);
            BaseNode nodeByName = curMsg.getNodeByName(fieldName, true);
            if(nodeByName != null) msgTypes.add(curMsg.getType());
        }
        return (String[]) msgTypes.toArray(new String[msgTypes.size()]);
    }


    public String getMessageNameByType(String msgType) {
        final MessageNode msg = getMessageByType(msgType);
        return msg != null ? msg.getName() : null;
    }


    public boolean isEditable() {
        return editable_;
    }


    /**
     * The flag is also pushed to the model, which is built by createTreeTableModel as a
     * MessageTreeModel; the cast depends on that.
     */
    public void setEditable(boolean editable) {
        editable_ = editable;
        ((MessageTreeModel)getTreeModel()).setEditable(editable);
    }

    /**
     * Getter for metadata provider for editing fields of this messages metadata.
     *
     * @return metadata provider for editing fields of this messages metadata.
     */
    protected IELTVFieldsMetaDataProvider getFieldsMetadataProvider() {
        return parentMessagesMetadataEditor_.getFieldsMetadataProvider();
    }

    protected void treeChanged() {
        parentMessagesMetadataEditor_.treeChanged();
    }

    protected TreeCellRenderer createTreeRenderer() {
        return new MessageTreeRenderer();
    }

    protected ELTVMessageTreeModel createTreeTableModel() {
        // The model wraps root_ and starts with the editable state current at creation.
        return new MessageTreeModel(this, root_, isEditable());
    }

    protected JPopupMenu createPopupMenuForElement(BaseNode element) {
        final JPopupMenu popupMenu = new JPopupMenu();
        // A full menu puts the parent's new, delete, clipboard and find items first; a separator
        // before the inherited items appears only when there is an element.
        if (parentMessagesMetadataEditor_.isPopupMenuFull()) {
            if (parentMessagesMetadataEditor_.isNewMenuItemNeeded()) popupMenu.add(parentMessagesMetadataEditor_.getNewMenuItem());
            popupMenu.add(parentMessagesMetadataEditor_.getDeleteMenuItem());
            popupMenu.addSeparator();
            popupMenu.add(parentMessagesMetadataEditor_.getCopyMenuItem());
            popupMenu.add(parentMessagesMetadataEditor_.getCutMenuItem());
            popupMenu.add(parentMessagesMetadataEditor_.getPasteMenuItem());
            popupMenu.addSeparator();
            popupMenu.add(parentMessagesMetadataEditor_.getFindMenuItem());
            popupMenu.add(parentMessagesMetadataEditor_.getFindNextMenuItem());
            popupMenu.add(parentMessagesMetadataEditor_.getFindPreviousMenuItem());
            if (element != null) popupMenu.addSeparator();
        }
        if (element != null) {
            // The superclass menu is only a source of items; each item is moved into this menu.
            final JPopupMenu ancestorsMenu = super.createPopupMenuForElement(element);
            // The array is taken before the loop, because Swing's add removes each item from
            // ancestorsMenu as it moves. getSubElements returns only MenuElement children, so
            // separators in the inherited menu are not copied.
            final MenuElement[] menuElements = ancestorsMenu.getSubElements();
            for (int i = 0; i < menuElements.length; i++) {
                final MenuElement menuElement = menuElements[i];
                popupMenu.add((JMenuItem)menuElement);
            }
            // Properties is offered only in read-only mode with a full menu, and it follows a
            // separator only when items were inherited.
            if (!isEditable() && parentMessagesMetadataEditor_.isPopupMenuFull()) {
                if (menuElements.length > 0) popupMenu.addSeparator();
                popupMenu.add(parentMessagesMetadataEditor_.getPropertiesMenuItem());
            }
        }

        return popupMenu;
    }


    private void initialize() {
        // Hiding the root makes messages the top-level rows, and a single click toggles a node's
        // expansion.
        treeTable_.getTree().setRootVisible(false);
        treeTable_.getTree().setToggleClickCount(1);
        treeTable_.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        treeNodeCellRenderer = createTreeNodeCellRenderer();
        // String cells, such as node names, get the condition-aware renderer, while ELTValue cells
        // get the metadata-aware value renderer.
        treeTable_.setDefaultRenderer(String.class,treeNodeCellRenderer);
        treeTable_.setDefaultRenderer(ELTValue.class, createRenderer());
        treeMouseAdapter = new TreeMouseAdapter();
        // Clicks reach treeMouseClicked from both the pane and the table; treeMouseClicked only
        // acts on double clicks whose source is a JTable, so pane clicks just activate the parent
        // editor.
        treeTablePane_.addMouseListener(treeMouseAdapter);
        findPerformer = new RPTFindPerformer(getTreeTable(), null);
        super.clear();
        treeTable_.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                treeMouseClicked(e);
            }
        });

    }


    protected TableCellRenderer createTreeNodeCellRenderer() {
        return new MessagesTreeNodeCellRenderer();
    }


    protected TableCellRenderer createRenderer() {
        // Takes the renderer registered as "All" in the default schema of that named renderer
        // settings. MessagesTreeTableRenderer then adds the field metadata for each row.
        final IValueRenderer valueRenderer = RendererSystem.getInstance().
                getFieldsMetaDataRendererSettings("FIX Message fields (for orders, targets, etc.)").
                getDefaultRendererSchema().getRenderers().get("All");
        return new MessagesTreeTableRenderer(valueRenderer, getTree());
    }


    public void close() {
        treeTablePane_.removeMouseListener(treeMouseAdapter);
        treeTable_.setDefaultRenderer(String.class, null);
        treeNodeCellRenderer = null;
        treeTable_.setDefaultRenderer(ELTValue.class, null);
    }


    protected void performEditAction() {
        parentMessagesMetadataEditor_.performEditAction();
    }


    protected void treeMouseClicked(MouseEvent e) {
        // Clicking anywhere activates the parent editor first, so later menu and edit actions
        // apply to this editor.
        if (!parentMessagesMetadataEditor_.isActive()) parentMessagesMetadataEditor_.activate();
        final Point p = e.getPoint();
        final boolean tableMouseEvent = e.getComponent() instanceof JTable;
        if (e.getClickCount() == 2 && tableMouseEvent) {
            final BaseNode selectedNode = getSelectedNode();
            // The edit runs for a selected field node, or for any selected node when the click
            // misses its label area in the tree column. A double click on a group's or message's
            // label does not edit.
            if (selectedNode != null && (selectedNode.isField() || !isPointOnTreeNode(p))) {
                performEditAction();
            }

        }
    }

    protected void showPopup(final Component component, final Point p) {
        if (!parentMessagesMetadataEditor_.isActive()) parentMessagesMetadataEditor_.activate();
        final int row = treeTable_.rowAtPoint(p);
        // A clicked row is selected only when nothing is selected and its index is above 0, so an
        // existing multi-row selection is kept for the menu.
        if (treeTable_.getSelectedRowCount() == 0 && row > 0) treeTable_.setRowSelectionInterval(row, row);
        final JPopupMenu popup = createPopupMenuForElement(getSelectedNode());
        popup.pack();
        // The menu is packed first, and then the parent editor sets the enabled state of its items
        // against the current selection.
        parentMessagesMetadataEditor_.checkPopupMenuItemsState(popup);
        MenuUtilities.showPopupMenu(popup, component, p);
    }

    /**
     * Delegates to the <code>RPTFindPerformer</code> of this component to do find action.
     */
    public void find() {
        findPerformer.find();
    }

    /**
     * Delegates to the <code>RPTFindPerformer</code> of this component to do find next action.
     */
    public void findNext() {
        findPerformer.findNext();
    }

    /**
     * Delegates to the <code>RPTFindPerformer</code> of this component to do find previous action.
     */
    public void findPrevious() {
        findPerformer.findPrev();
    }


    //------------ *** Private helpers *** ---------------------------------

    /**
     * Need for custom handling of mouse doubleclicks over the tree column
     * @param p Point in table coordinates
     */
    private boolean isPointOnTreeNode(Point p) {
        final int column = treeTable_.columnAtPoint(p);
        // Returns false outside every column or in any column whose class is not ITreeTableModel,
        // that is, any column other than the tree column.
        if (column < 0 || !treeTable_.getColumnClass(column).equals(ITreeTableModel.class)) return false;

        final int row = treeTable_.rowAtPoint(p);
        final Rectangle bounds = treeTable_.getTree().getRowBounds(row);
        final Point translated = treeTable_.convertPointToTreeCoordinates(p);
        // Only the right edge is tested, so the indent area left of the label also counts. For
        // example, with bounds x=40 and width=60, a translated x of up to 100 is on the node.
        return translated.x <= bounds.x + bounds.width;
    }

    //-------------- *** Inner classes *** -----------------------

    protected class ValueCellRenderer extends VValueCellEditor {
        private static final long serialVersionUID = 1L;

        /**
         * Left empty so the text chosen in getTableCellRendererComponent is not replaced through
         * setValue.
         */
        protected void setValue(Object value) {}


        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                       boolean hasFocus, int row, int column) {
            String cellText = "";
            if(value != null) cellText = value.toString();
            final BaseNode nodeForRow = getNodeForRow(row);
            if(nodeForRow.isField()) {
                AbstractFieldMetaData fieldMetaData = getFieldsMetadataProvider().getFieldByName(nodeForRow.getName());
                if(fieldMetaData != null) {
                    if(Value.isListValidationStyleUsed(fieldMetaData.getValidationStyle())) {
                        final String fromList = fieldMetaData.getDescriptionForValue(cellText);
                        // For a list-validated field, value "1" with description "Buy" shows as
                        // "Buy (1)". A blank description, or one equal to the value, leaves the
                        // raw text.
                        if(fromList != null && fromList.trim().length() > 0 && !fromList.equals(cellText)) cellText = fromList + " (" + cellText + ")";
                    }
                    // The metadata is passed on only for multiple-value string fields in cells the
                    // table reports as editable.
                    if(fieldMetaData.getType() == Value.typeMultipleValueString && table.isCellEditable(row, column))
                        setMetadata(fieldMetaData);
                }
            }
            setText(cellText);
            return super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        }

    }


    protected class MessagesTreeNodeCellRenderer extends DefaultTableCellRenderer {
        private static final long serialVersionUID = 1L;

        public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
            String toSet = null;
            // A negative row skips the node lookup and the font and orientation copy, and the
            // value is rendered as given.
            if (row >= 0) {
                final BaseNode nodeForRow = getNodeForRow(row);
                // Field nodes whose required flag equals 2 show "value: condition" in place of the
                // bare value.
                if (nodeForRow instanceof IFieldNode && ((IFieldNode)nodeForRow).getRequiredFlag() == 2) {
                    toSet = String.valueOf(value) + ": " + ((IFieldNode)nodeForRow).getCondition();
                }
                setFont(table.getFont());
                setComponentOrientation(table.getComponentOrientation());
            }
            return super.getTableCellRendererComponent(table, toSet == null ? value : toSet, isSelected, hasFocus, row, column);
        }
    }


    private class MessagesTreeTableRenderer extends TreeTableRenderer {
        private static final long serialVersionUID = 7705992768935133501L;

        public MessagesTreeTableRenderer(IValueRenderer valueRenderer, JTree tree) {
            super(valueRenderer, tree);
        }


        protected AbstractFieldMetaData getFieldMetaDataForRow(int row) {
            // Looks the field up by the row node's name in the parent's fields metadata provider;
            // a name unknown to the provider yields its result for a missing field.
            return getFieldsMetadataProvider().getFieldByName(getNodeForRow(row).getName());
        }
    }


    private class TreeMouseAdapter extends MouseAdapter {

        public void mouseClicked(MouseEvent e) {
            // Forwards clicks on the pane to the outer tree's treeMouseClicked, the same handler
            // the table's anonymous listener uses.
            MetadataMessagesTree.this.treeMouseClicked(e);
        }
    }

}
