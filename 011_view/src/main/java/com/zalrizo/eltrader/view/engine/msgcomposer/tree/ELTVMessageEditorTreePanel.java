/*
 * Shows protocol messages as an editable tree-table built on ELTVMessageTree. Each message becomes
 * a MessageNode whose children are FieldNodes, FieldGroupNodes for repeating groups, and
 * SubGroupNodes for each repetition. Messages and field groups come in through buildMessageNode or
 * addFieldGroup, which fill the nodes via fillGroupNode and addField and pad missing header,
 * trailer and group fields. fillFieldGroup walks the nodes back into ELTFieldGroup objects for
 * getAllMessages and the other readers. User commands come from a lazily built action provider
 * whose actions updateActionsStatus enables after every tree change or left click, and each raw or
 * XML data field keeps a companion length node whose value follows the data length.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.tree;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.IELTFieldMetaDataProvider;
import com.zalrizo.eltrader.message.ELTAllMessagesMetaData;
import com.zalrizo.eltrader.message.ELTField;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTFieldGroupMetaData;
import com.zalrizo.eltrader.message.ELTMessage;
import com.zalrizo.eltrader.message.ELTMessageFactory;
import com.zalrizo.eltrader.message.ELTMessageMetaData;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.eltrader.view.engine.IELTEngineViewConstants;
import com.zalrizo.eltrader.view.engine.framework.ELTValueEditor;
import com.zalrizo.eltrader.view.engine.msgcomposer.ELTVAddFieldDialog;
import com.zalrizo.eltrader.view.engine.msgcomposer.ELTVAddMessageDialog;
import com.zalrizo.eltrader.view.engine.msgcomposer.IELTMessageComposerConstants;
import com.zalrizo.eltrader.view.engine.msgcomposer.IELTMessageEditor;
import com.zalrizo.eltrader.view.engine.msgcomposer.action.IELTMessageEditorActionProvider;
import com.zalrizo.eltrader.view.engine.tree.message.ELTVMessageTree;
import com.zalrizo.eltrader.view.engine.tree.message.ELTVMessageTreeModel;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseGroupNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.FieldGroupNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.FieldNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.IFieldNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.MessageNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.NodeFactory;
import com.zalrizo.eltrader.view.engine.tree.message.node.SubGroupNode;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.util.IntArrayList;
import com.zalrizo.util.State;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VDefaultValueEditorComponent;
import com.zalrizo.view.VOKCancelContainerDialog;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.renderer.fields.RendererFieldsMetaDataUtil;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeCellRenderer;

/**
 * Also acts as the IELTFieldMetaDataProvider, through getFieldMetaData(int, String), which both
 * the cell renderer and VFieldValueEditor call back into for per-row metadata.
 */
public class ELTVMessageEditorTreePanel extends ELTVMessageTree
										implements IELTFieldMetaDataProvider, 
												   IELTEngineViewConstants,
												   IELTMessageComposerConstants,
												   IELTMessageEditor
{
	private static final long serialVersionUID = 1L;
    /**
     * Class-name prefix for the settings key; getHistoryKey returns the derived key, which
     * saveSettings and restoreSettings pass to the inherited overloads.
     */
    protected static final String HISTORY_PREFIX = ELTVMessageEditorTreePanel.class.getName();
    protected static final String TREE_TABLE_SETTINGS_KEY = HISTORY_PREFIX + "_tree_table";

    protected JPanel buttonPanel_ = new JPanel();
    protected BorderLayout buttonPanelLayout_ = new BorderLayout();
    protected JPanel emptyPanel_ = new JPanel();

    /**
     * Vertical column of edit buttons at the top of buttonPanel_, filled by initButtonPanel and
     * changed later by setAdvancedFunctionality and setClearFieldButtonPosition.
     */
    protected VEqualSizeButtonPanel editButtonPanel_ = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION, false);
    /**
     * Bottom slot of buttonPanel_, below emptyPanel_, for extra buttons.
     */
    protected VEqualSizeButtonPanel extraButtonsPanel_ =  new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION, false);
    protected JButton addMessageButton_ = new JButton();
    protected JButton clearFieldButton_ = new JButton();
    protected JButton deleteButton_ = new JButton();
    protected JButton addFieldButton_ = new JButton();
    protected JButton addSubgroupButton_ = new JButton();
    protected JButton deleteSubgroupButton_ = new JButton();

    protected State treeState_ = new State(0);
    protected AbstractFieldMetaData[] metaData_ = null;

    /**
     * Gates padding with empty nodes: addEmptyFields does nothing when false, and addFieldGroup
     * then skips pre-adding header and trailer tags.
     */
    protected boolean isNeedAddEmptyFields_ = true;
    protected boolean populateEmptyGroupFieldsMode_ = false;
    /**
     * When false, buildMessageNode and addFieldGroup add neither the missing MsgType (35) node nor
     * empty header and trailer nodes.
     */
    protected boolean addHeaderAndTrailerEnabled_ = true;
    /**
     * Read by initButtonPanel and createPopupMenuForElement to decide whether the add-field and
     * delete entries appear.
     */
    protected boolean advancedFunctionality_ = true;

    /**
     * Kept as passed to setNonEditableFieldTags and only returned by getNonEditableFieldTags; the
     * model gets its own IntArrayList of these tags.
     */
    protected int[] nonEditableFieldTags_;

    /**
     * Stored by setDialogMode; preparePanel, called from the constructor, is its only reader.
     */
    private boolean dialogMode_= true;

    /**
     * Created on the first getActionProvider call and released by uninitialize; every enable or
     * disable of an action goes through it.
     */
    private IELTMessageEditorActionProvider actionProvider_= null;

    /**
     * Same as passing true for both flags.
     */
    public ELTVMessageEditorTreePanel()
    { this(true); }

    /**
     * Keeps advanced functionality on.
     */
    public ELTVMessageEditorTreePanel(boolean addEmptyHeaderAndTrailerMessage)
    { this(addEmptyHeaderAndTrailerMessage, true); }

    /**
		 * @param addEmptyHeaderAndTrailerMessage
		 * @param advancedFunctionality при true показываются кнопки добавления и удаления полей
		 */
    public ELTVMessageEditorTreePanel(boolean addEmptyHeaderAndTrailerMessage,
    								  boolean advancedFunctionality)
    {
        // The inherited constructor runs first; advancedFunctionality_ must be set before
        // preparePanel, because initButtonPanel reads it to choose the buttons.
        super(addEmptyHeaderAndTrailerMessage);
        this.advancedFunctionality_ = advancedFunctionality;
        preparePanel();
    }

    public int[] getNonEditableFieldTags()
    { return nonEditableFieldTags_; }

    public void setDialogMode(boolean dialogMode)
    { dialogMode_= dialogMode; }

    /**
     * Builds one fresh ELTFieldGroup per top-level message, in tree order, by walking each
     * MessageNode; with no messages the array is empty.
     */
    protected ELTFieldGroup[] getAllFieldGroups()
    {
        int count = getMessageCount();
        ELTFieldGroup[] fieldGroups = new ELTFieldGroup[count];

        for (int i = 0; i < count; i++)
            fieldGroups[i] = createFieldGroup(getMessageAt(i));

        return fieldGroups;
    }

    /**
     * A blank or whitespace-only type, such as "" from addFieldGroup when tag 35 is missing,
     * yields an untyped ELTFieldGroup; otherwise type and protocol version come from the node.
     * fillFieldGroup then copies the node's children into it.
     */
    protected ELTFieldGroup createFieldGroup(MessageNode messageNode)
    {
        String messageType = messageNode.getType();

        ELTFieldGroup fieldGroup = (messageType != null && !messageType.trim().isEmpty()) ?
        							new ELTFieldGroup(messageNode.getType(), messageNode.getProtocolVersion()) : new ELTFieldGroup();
        fillFieldGroup(fieldGroup, messageNode);

        return fieldGroup;
    }

    public Object getEditorType()
    { return null; }

    public JComponent getEditorComponent()
    { return this; }

    public IELTMessageEditorActionProvider getActionProvider()
    {
        if (actionProvider_ == null)
            actionProvider_ = new MessageTreeEditorActionProvider(this);
        return actionProvider_;
    }

    /**
     * Editing is stopped before the nodes are read. Returns ELTEngineUtil.EMPTY_MESSAGE_ARRAY when
     * the tree holds no messages; otherwise one ELTMessage per message node, converted through
     * ELTMessage.valueOf from freshly built groups.
     */
    public ELTMessage[] getAllMessages()
    {
        stopEditing();

        ELTMessage[] messages = ELTEngineUtil.EMPTY_MESSAGE_ARRAY;
        ELTFieldGroup[] fieldGroups = getAllFieldGroups();

        if (fieldGroups != null && fieldGroups.length > 0)
        {
            messages = new ELTMessage[fieldGroups.length];
            for (int i = 0; i < fieldGroups.length; i++)
            	messages[i] = ELTMessage.valueOf(fieldGroups[i]);
        }

        return messages;
    }

    /**
     * Each selected node counts only through its parent message, so selecting two fields of one
     * message yields one message. A null from getSelectedFieldGroups (empty selection) becomes the
     * shared empty array.
     */
    public ELTMessage[] getSelectedMessages()
    {
        stopEditing();

        ELTMessage[] messages = ELTEngineUtil.EMPTY_MESSAGE_ARRAY;
        ELTFieldGroup[] fieldGroups = getSelectedFieldGroups();

        if (fieldGroups != null && fieldGroups.length > 0)
        {
            messages = new ELTMessage[fieldGroups.length];
            for (int i = 0; i < fieldGroups.length; i++)
            	messages[i] = ELTMessage.valueOf(fieldGroups[i]);
        }

        return messages;
    }

    public int getMessageNumber(ELTMessage message)
    {
        //TODO: Not implemented yet
        return -1;
    }

    /**
     * Builds the message shell from the node's type and protocol version, then hands it a freshly
     * built group holding the node's fields.
     */
    public ELTMessage getMessage(int index)
    {
        stopEditing();
        MessageNode messageNode = getMessageAt(index);

        ELTMessage message = ELTMessageFactory.createMessageWithoutFieldGroup(messageNode.getType(),
        																	  messageNode.getProtocolVersion());

        message.giveFields(createFieldGroup(messageNode), false);
        return message;
    }

    public ELTFieldGroup getFieldGroup(int index)
    {
        stopEditing();
        MessageNode messageNode = getMessageAt(index);
        return createFieldGroup(messageNode);
    }

    public void setHeaderAndTrailerEnabled(boolean flag)
    {
        addHeaderAndTrailerEnabled_ = flag;
    }

    /**
     * При <code>true</code>, текущее значение поля добавляется(записывается)
     * в <code>ELTFieldGroup</code> даже если оно пустое.
     * При <code>false</code>, поле удаляется(не записывается в <code>ELTFieldGroup</code>).
     *
     * @param flag
     */
    public void setPopulateEmptyGroupFieldsMode(boolean flag)
    {
        populateEmptyGroupFieldsMode_ = flag;
    }

    /**
     * Releases the action provider only if it was ever created; removeNotify calls this whenever
     * the panel leaves its container hierarchy.
     */
    public void uninitialize()
    {
        if (actionProvider_ != null)
            actionProvider_.uninitialize();
    }

    public void removeNotify()
    {
        super.removeNotify();
        uninitialize();
    }

    protected void addMessageAction_actionPerformed(ActionEvent e)
    { addNewMessage(); }

    // делаем такое же, как и при удалении поля
    protected void deleteMessageAction_actionPerformed(ActionEvent e)
    { deleteFieldAction_actionPerformed(e); }

    protected void moveUpAction_actionPerformed(ActionEvent e)
    { moveSelectedNodeUp(); }

    protected void moveDownAction_actionPerformed(ActionEvent e)
    { moveSelectedNodeDown(); }

    /**
     * Opens the add-field dialog for the selected node's message. The fields go into the node
     * itself if it is a group, else into its parent group.
     */
    protected void addFieldAction_actionPerformed(ActionEvent e)
    { addNewField(getSelectedNode()); }

    protected void deleteFieldAction_actionPerformed(ActionEvent e)
    { deleteSelectedNodes(); }

    protected void clearFieldAction_actionPerformed(ActionEvent e)
    { clearSelectedFields(); }

    /**
     * updateActionsStatus enables this action only for a single selected node whose isGroup() is
     * true; the cast takes such a node to be a FieldGroupNode.
     */
    protected void addSubgroupAction_actionPerformed(ActionEvent e)
    { addSubGroup((FieldGroupNode) getSelectedNode(), false); }

    /**
     * Subgroup removal reuses the general delete of the selected nodes.
     */
    protected void deleteSubgroupAction_actionPerformed(ActionEvent e)
    { deleteFieldAction_actionPerformed(e); }

    protected void findAction_actionPerformed(ActionEvent e)
    {}

    protected void findNextAction_actionPerformed(ActionEvent e)
    {}

    protected void findPrevAction_actionPerformed(ActionEvent e)
    {}

    protected void copyAction_actionPerformed(ActionEvent e)
    {}

    protected void cutAction_actionPerformed(ActionEvent e)
    {}

    protected void pasteAction_actionPerformed(ActionEvent e)
    {}

    /**
     * Этот метод позволяет отменить или доавить стандартный функционал редактора дерева сообщений.
     * (по умолчанию, стандартный функционал - этот добавлен)
     *
     * @param flag
     */
    public void setAdvancedFunctionality(boolean flag)
    {
        // Only the button column changes here; the popup menu reads the flag each time it is
        // built, so it follows at once.
        advancedFunctionality_ = flag;

        if (advancedFunctionality_)
        {
            // восстанавливаем кнопки
            editButtonPanel_.addButton(addFieldButton_);
            editButtonPanel_.addButton(deleteButton_);
        }
        else
        {
            // убираем кнопки
            editButtonPanel_.removeButton(addFieldButton_);
            editButtonPanel_.removeButton(deleteButton_);
        }
    }

    /**
     * Этот метод позволяет спрятать или показать кнопки: addSubgroupButton_ и deleteSubgroupButton_.
     * (по умодчанию, кнопки показаны)
     *
     * @param flag
     */
    public void setSubGroupButtonsVisible(boolean flag)
    {
        // Hides rather than removes, so the buttons keep their slot in editButtonPanel_ and the
        // subgroup actions stay reachable from the popup menu.
        addSubgroupButton_.setVisible(flag);
        deleteSubgroupButton_.setVisible(flag);
    }

    /**
     * Этот метод позволяет спозиционировать кнопку clearFieldButton_.
     *
     */
    public void setClearFieldButtonPosition(int index)
    {
        // Removing first lets a button already in the panel move to the new index.
        editButtonPanel_.removeButton(clearFieldButton_);
        editButtonPanel_.addButton(clearFieldButton_, index);
    }

    public boolean isAdvancedFunctionality()
    { return advancedFunctionality_; }

    public void updateActionsStatus()
    {
        // Recomputes every action's enabled state from the current selection. One pass over the
        // selected nodes folds flags with AND (onlyMessages, onlyFieldGroups, fromSingleMessage,
        // fromOneGroup, isSomeNodeDeletable) or with OR (isSomeFieldClearable). node ends as the
        // last selected node, which is the only one whenever moving is allowed.
        BaseNode[] selectedNodes = getSelectedNodes();

        // Запрет на все, кроме добавления сообщения, если выборка пуста
        if (selectedNodes == null || selectedNodes.length == 0)
        {
            // The disable-all call clears every action, so only the add-message re-enable on the
            // next line survives.
            updateActionsStatus(true);
            getActionProvider().getAddMessageAction().setEnabled(editable_);
            return;
        }

        boolean oneAndOnly = selectedNodes.length == 1;
        boolean onlyMessages = true;
        boolean onlyFields = true;
        boolean onlyFieldGroups = true;
        boolean onlySubGroups = true;
        boolean fromSingleMessage = true;
        boolean fromOneGroup = true;

        boolean isSomeFieldClearable = false;
        boolean isSomeNodeDeletable = true;

        BaseNode node = selectedNodes[0];
        MessageNode parentMessage, targetMessage = null;

        for (int i = 0; i < selectedNodes.length; i++)
        {
            node = selectedNodes[i];
            onlyMessages = (onlyMessages && node.isMessage());
            onlyFields = (onlyFields && node.isField());
            onlyFieldGroups = (onlyFieldGroups && node.isGroup());
            onlySubGroups = (onlySubGroups && node.isSubGroup());

            parentMessage = node.getParentMessage();
            if (i == 0)
                targetMessage = parentMessage;

            fromSingleMessage = (fromSingleMessage && targetMessage == parentMessage);

            // True only while every node is a message or sits directly under one; messages
            // short-circuit before getParentGroup is called. A field inside a SubGroupNode has a
            // subgroup as parent, which turns this false and with it both delete-field and
            // add-field.
            fromOneGroup = (fromOneGroup && (node.isMessage() || node.getParentGroup().isMessage()));

            boolean allowedForModification = true;
            if (node.isField())
            {
                FieldNode fieldNode = (FieldNode) node;
                // The cast takes the tree model to be the MessageTableModel built by
                // createTreeTableModel. Its tag list from setNonEditableFieldTags is checked here
                // directly, not only the node's own editable flag fixed when the node was built.
                boolean fieldEditable = ((MessageTableModel) getTreeModel()).isFieldEditable(fieldNode.getTag());
                // One field with a non-null value, an editable node and a tag the model allows is
                // enough to enable clearing.
                isSomeFieldClearable = isSomeFieldClearable || (!fieldNode.getValue().isNull() && node.isEditable() && fieldEditable);
                allowedForModification = node.isEditable() && fieldEditable;
            }

            // Every selected node must be a field or a group. Unless isAllowToDeleteNonEditable()
            // holds, it must also not be undeletable by isNodeUndelete (length type or tag 35) and
            // must be modifiable.
            isSomeNodeDeletable = isSomeNodeDeletable && (node.isField() || node.isGroup()) && (isAllowToDeleteNonEditable()
            																					|| (!isNodeUndelete(node) && allowedForModification));
        }

        getActionProvider().getDeleteFieldAction().setEnabled(isSomeNodeDeletable && fromOneGroup);
        getActionProvider().getClearFieldAction().setEnabled(isSomeFieldClearable);

        getActionProvider().getAddSubgroupAction().setEnabled(oneAndOnly && onlyFieldGroups);
        getActionProvider().getDeleteSubgroupAction().setEnabled(onlySubGroups);

        // Add-field is withheld whenever add-subgroup is enabled, so a single selected group
        // offers subgroup creation instead of the field dialog. This reads the action state set
        // just above, so the two lines must stay in this order.
        getActionProvider().getAddFieldAction().setEnabled(fromSingleMessage && fromOneGroup
        		                                           && !getActionProvider().getAddSubgroupAction().isEnabled());

        // Moving needs one selected message and getMessagesSortMode() == 0. With three messages
        // and the one at index 2 selected, move-up is enabled (2 > 0) and move-down is not (2 < 2
        // is false).
        boolean movingAllowed = oneAndOnly && onlyMessages;
        boolean sortingAllowed = (getMessagesSortMode() == 0);

        getActionProvider().getMoveUpAction().setEnabled(movingAllowed && sortingAllowed && node.getIndex() > 0);
        getActionProvider().getMoveDownAction().setEnabled(movingAllowed && sortingAllowed
        												   && node.getIndex() < getMessageCount() - 1);
    }

    /**
     * Passing false changes nothing. The no-argument variant turns the add-message action back on
     * when the panel is editable.
     */
    public void updateActionsStatus(boolean disableAll)
    {
        if (disableAll)
        {
            getActionProvider().getAddMessageAction().setEnabled(false);
            getActionProvider().getMoveUpAction().setEnabled(false);
            getActionProvider().getMoveDownAction().setEnabled(false);
            getActionProvider().getAddFieldAction().setEnabled(false);
            getActionProvider().getDeleteFieldAction().setEnabled(false);
            getActionProvider().getClearFieldAction().setEnabled(false);
            getActionProvider().getAddSubgroupAction().setEnabled(false);
            getActionProvider().getDeleteSubgroupAction().setEnabled(false);
        }
    }

    protected TableCellRenderer createRenderer()
    {
        // Wraps the implicit renderer looked up under this name together with the tree. Setting
        // the panel as provider lets the renderer ask getFieldMetaData for each field's tag and
        // version.
        TreeTableRenderer treeTableRenderer = new TreeTableRenderer(
            RendererFieldsMetaDataUtil.getImplicitRenderer(
                "FIX Message fields (for orders, targets, etc.)"
            ),
            getTree()
        );

        treeTableRenderer.setFieldMetaDataProvider(this);
        return treeTableRenderer;
    }

    /**
     * Registered in preparePanel as the default editor for ELTValue cells.
     */
    protected TableCellEditor createEditor()
    { return new VFieldValueEditor(); }

    // преобразуем массив тэгов для ред.заголовка (причевляем к ним все тэги RawDataLen -ов)
   protected int[] getHeaderTags(String protocolVersion)
   {
        int[] headerTags = ELTSystem.getEditableHeaderFields(protocolVersion);
        // Example: if the editable header list holds tags A and B, and B is of raw or XML data
        // type with length tag L, the result holds A, B and L.
        headerTags = appendRawDataLenTags(headerTags, protocolVersion);
        return headerTags;
   }

   // преобразуем массив тэгов для ред.трейлера (причевляем к ним все тэги RawDataLen -ов)
   protected int[] getTrailerTags(String protocolVersion)
   {
        int[] trailerTags = ELTSystem.getEditableTrailerFields(protocolVersion);
        trailerTags = appendRawDataLenTags(trailerTags, protocolVersion);
        return trailerTags;
   }

   // обычно нужно ДОбавить тэг поля RawDataLen для тэга поля RawData
   protected int[] appendRawDataLenTags(int[] fieldsTags, String protocolVersion)
   {
	   // Each tag's metadata is looked up in the version table first, then in the base table.
	   // getRawDataLenFieldTag returns -1 for other types, so only raw and XML data tags add a
	   // length tag; the collected tags are merged with the input through
	   // UtilityFunctions.uniteArrays.
	   IntArrayList rawDataLenTags = new IntArrayList();
	   FieldsMetaData fmdBase = ELTSystem.protocol().getFieldsMetaData();
	   FieldsMetaData fmdVersion = ELTSystem.protocol().getFieldsMetaData(protocolVersion);
	   int rdlTag;

       for (int i = 0; i < fieldsTags.length; i++)
       {
   			AbstractFieldMetaData fmd = fmdVersion.getFieldMetaData(fieldsTags[i]);

   			if (fmd == null)
   				fmd = fmdBase.getFieldMetaData(fieldsTags[i]);

   			rdlTag = getRawDataLenFieldTag(fmd);
   			if (rdlTag != -1)
   				rawDataLenTags.add(rdlTag);
       }

       return UtilityFunctions.uniteArrays(fieldsTags, rawDataLenTags.toArray());
   }

   // Получить MetaData всех возможных полей сообщения для данного типа сообщения
   protected List<AbstractFieldMetaData> getMessageFields(String messageType, String protocolVersion, boolean includeRepeatingFields)
   {
       // Builds the list in display order: header, main part, trailer. Header and trailer use the
       // editable lists without a version argument, look each tag up by version then base, and put
       // a raw or XML field's length field right before it. The main part takes the rows at
       // indices 1 and 2 of getWholeMessageFields, skipping repeating fields unless
       // includeRepeatingFields is true, and looks those tags up only in the version table.
       List<AbstractFieldMetaData> metaData = new ArrayList<AbstractFieldMetaData>();
	   FieldsMetaData fmdBase = ELTSystem.protocol().getFieldsMetaData();
	   FieldsMetaData fmdVersion = ELTSystem.protocol().getFieldsMetaData(protocolVersion);

       // 0. HEADER
	   int[] headerTags = ELTSystem.getEditableHeaderFields();

       for (int i = 0; i < headerTags.length; i++)
       {
			AbstractFieldMetaData fmd = fmdVersion.getFieldMetaData(headerTags[i]);

			if (fmd == null)
				fmd = fmdBase.getFieldMetaData(headerTags[i]);

			// добавим RawDataLen поля перед RawData
			if (fmd.getType() == Value.typeRawData || fmd.getType() == Value.typeXMLData)
				metaData.add(fmdVersion.getFieldMetaData(getRawDataLenFieldTag(fmd)));

       	   metaData.add(fmd);
       }

       // 1. MAIN_PART
	   int[][] msgTagsArray = getMessageMetaData(messageType,protocolVersion).getWholeMessageFields();

       for (int i = 0; i < msgTagsArray[1].length; i++)
		   if (!getMessageMetaData(messageType, protocolVersion).isFieldRepeating(msgTagsArray[1][i]) || includeRepeatingFields)
			   metaData.add(fmdVersion.getFieldMetaData(msgTagsArray[1][i]));

       for (int i = 0; i < msgTagsArray[2].length; i++)
		   if (!getMessageMetaData(messageType, protocolVersion).isFieldRepeating(msgTagsArray[2][i]) || includeRepeatingFields)
			   metaData.add(fmdVersion.getFieldMetaData(msgTagsArray[2][i]));

       // 2. TRAILER
       int[] trailerTags = ELTSystem.getEditableTrailerFields();

       for (int i = 0; i < trailerTags.length; i++)
       {
			AbstractFieldMetaData fmd = fmdVersion.getFieldMetaData(trailerTags[i]);

			if (fmd == null)
				fmd = fmdBase.getFieldMetaData(trailerTags[i]);

			// добавим RawDataLen поля перед RawData
			if (fmd.getType() == Value.typeRawData || fmd.getType() == Value.typeXMLData)
				metaData.add(fmdVersion.getFieldMetaData(getRawDataLenFieldTag(fmd)));

   			metaData.add(fmd);
       }

       return metaData;
   }

   protected int getRawDataLenFieldTag(AbstractFieldMetaData fmd)
   {
       // -1 means the field is neither raw nor XML data; the protocol is asked for a length tag
       // only in those two cases.
       int tagRDL = -1;

       if (fmd.getType() == Value.typeRawData || fmd.getType() == Value.typeXMLData)
       	   tagRDL = getRawDataLenFieldTag(fmd.getTag());

       return tagRDL;
   }

   /**
    * Delegates to the protocol for the tag of the length field paired with the given data tag.
    */
   protected int getRawDataLenFieldTag(int tagRD)
   { return ELTSystem.protocol().getTagOfRawDataLengthField(tagRD); }

   protected FieldNode getRawDataLenNode(FieldNode rawDataNode)
   {
	   // Finds the length node paired with a raw or XML data node, taking the last node with that
	   // tag in the same parent group. If none exists yet, one is created there through addField
	   // with the group's metadata. Returns null for other value types and when the protocol
	   // reports tag 0.
	   BaseNode result = null;
       int type = rawDataNode.getValue().type();

       // выясним, может ли поле иметь RawDataLen-поля
       if (type == Value.typeRawData || type == Value.typeXMLData)
       {
           // выясним тэг RawDataLen-поля
           int tagRDL = getRawDataLenFieldTag(rawDataNode.getTag());
           if (tagRDL == 0)
        	   return null;

           // найдем соответствующяя
           BaseGroupNode parentGroup = rawDataNode.getParentGroup();
           result = parentGroup.getLastNodeByTag(tagRDL);

           // проверим, есть ли такая нода
           if (result == null)
           {
    			String messageType = parentGroup.getParentMessage().getType();
				String protocolVersion = parentGroup.getParentMessage().getProtocolVersion();
    			ELTMessageMetaData messageMetaData = getMessageMetaData(messageType, protocolVersion);

        	    // getProperFieldGroupMetaData falls back to header or trailer metadata when the
        	    // parent group is not in the message body.
        	    ELTFieldGroupMetaData fieldGroupMetaData = getProperFieldGroupMetaData(messageMetaData, parentGroup.getGroupTag());
            	result = (BaseNode) addField(parentGroup, new ELTField(tagRDL), fieldGroupMetaData);
           }

       }

       return (FieldNode) result;
   }

	public void setNonEditableFieldTags(int[] tags)
	{
		// Nodes already built keep the editable flag fixed at creation by shouldNodeBeEditable.
		// updateActionsStatus reads the model, so clear and delete follow the new list
		// immediately.
		nonEditableFieldTags_ = tags;
		((MessageTableModel) getTreeModel()).setNonEditableFieldTags(new IntArrayList(tags));
	}

	public void saveSettings()
	{ saveSettings(getHistoryKey()); }

	public void restoreSettings()
	{ restoreSettings(getHistoryKey()); }

	protected String getHistoryKey()
	{ return TREE_TABLE_SETTINGS_KEY; }

	/**
	 * Appends at the current message count.
	 */
	public void addMessages(ELTMessage[] messages)
	{ insertMessages(messages, getMessageCount()); }

	public void messagesChangedExternally()
	{
		throw new UnsupportedOperationException();
	}

	private void insertMessages(ELTMessage[] messages, int startIndex)
	{
		// A null or empty array changes nothing, not even the selection.
		if (messages == null || messages.length <= 0)
			return;

		MessageNode[] messageNodes = new MessageNode[messages.length];

		for (int i = 0; i < messageNodes.length; i++)
			messageNodes[i] = buildMessageNode(messages[i]);

		// All nodes are built before any is added, then added as one batch starting at startIndex.
		addNodesToParent(getRoot(), messageNodes, startIndex);
		// After sortRoot(false) the node at root index 0 is selected, and expanded when exactly
		// one message came in; that is the first message in the tree, not necessarily one of those
		// just inserted.
		sortRoot(false);

		// раскрываем и селектим первое
		MessageNode firstMessageNode = getMessageAt(0);

		// если добавляем одно сообщение - разворачиваем его полностью
		if (messages.length == 1)
			expandAll(firstMessageNode);

		selectNode(firstMessageNode);
	}

	public void addMessage(ELTMessage message)
	{ insertMessage(message, getMessageCount(), true); }

	public void addMessage(ELTMessage message, int startIndex)
	{ insertMessage(message, startIndex, true); }

	private void insertMessage(ELTMessage message, int startIndex, boolean expandAndSelect)
	{
		// Clamps an index past the end: with 3 messages, startIndex 10 becomes 3 and the message
		// is appended.
		if (startIndex > getMessageCount()) startIndex = getMessageCount();

		MessageNode node = buildMessageNode(message);
		addNodeToParent(getRoot(), node, startIndex);

		if (expandAndSelect)
		{
			expandAll(node);
			selectNode(node);
		}
	}

	private MessageNode buildMessageNode(ELTMessage message)
	{
		// Builds a detached MessageNode in this order: tag 35 if the message lacks it, the
		// message's fields and groups via fillGroupNode, empty header and trailer fields, then a
		// sort by getFieldsSortMode(). The caller adds the node to the root.
		String protocolVersion = message.protocolVersion();
		String msgType = message.msgType();

		ELTMessageMetaData messageMetaData = getMessageMetaData(msgType, protocolVersion);

		MessageNode node = NodeFactory.createMessageNode(msgType,
												  		 messageMetaData.getMessageName(),
												  		 protocolVersion);

		/*=============================================================================*/
		// добавляем поле MsgType (35) в header , если его нет!
		AbstractFieldMetaData fieldMetaData = getFieldMetaData(35, protocolVersion);

		// The added node is non-editable with required flag 1, takes the message type as its
		// value, and is placed at index 0 ahead of every other child.
		if (message.getFieldValueIfSet(35) == null && addHeaderAndTrailerEnabled_)
			addNodeToParent(node,
							NodeFactory.createFieldNode(fieldMetaData.getTag(),
														fieldMetaData.getName(),
														false,
														1,
														new ELTValue(msgType, fieldMetaData.getType())),
							0);
		/*=============================================================================*/

        ELTFieldGroup fieldGroup = message.getFields();
		fillGroupNode(node, fieldGroup, messageMetaData);
		if (addHeaderAndTrailerEnabled_)
		{
			// добавим в header недостающие поля
			addEmptyFields(fieldGroup, node, messageMetaData.getHeaderMetaData());

			// добавим в trailer недостающие поля
			addEmptyFields(fieldGroup, node, messageMetaData.getTrailerMetaData());
		}

		sortNode(node, getFieldsSortMode(), true);

		return node;
	}

	public void addFieldGroup(ELTFieldGroup group)
	{
		// Unlike buildMessageNode, the group may lack a protocol version and a type. An empty
		// version falls back to getDefaultProtocolVersion(), and a missing tag 35 gives type ""
		// for both the metadata lookup and the node.
		String protocolVersion = group.getProtocolVersion();
		protocolVersion = (protocolVersion != null && protocolVersion.length() > 0)
			? protocolVersion
			: getDefaultProtocolVersion();

		ELTValue messageTypeValue =
			group.getFieldValueIfSet(
				35
			);

		String msgType = (messageTypeValue != null)
			?
			messageTypeValue.stringValue()
			:
			"";

		ELTMessageMetaData messageMetaData = getMessageMetaData(msgType, protocolVersion);

		MessageNode node = NodeFactory.createMessageNode(
			msgType,
			messageMetaData.getMessageName(),
			protocolVersion
		);

		/*=============================================================================*/
		// добавляем поле MsgType (35) в header , если его нет!
		if (messageTypeValue == null && addHeaderAndTrailerEnabled_)
		{
			AbstractFieldMetaData fieldMetaData = getFieldMetaData(35, protocolVersion);

			addNodeToParent(node,
							NodeFactory.createFieldNode(fieldMetaData.getTag(),
													    fieldMetaData.getName(),
														false,
														1,
														new ELTValue(msgType, fieldMetaData.getType())),
							0);
		}
		/*=============================================================================*/

		if (isNeedAddEmptyFields_ && addHeaderAndTrailerEnabled_)
		{
			// для начала добавим в группу недостающие поля header и trailer
			ELTFieldGroupMetaData fieldGroupMetaData = messageMetaData.getFieldGroupMetadata();
			// Header and trailer tags, each widened with its length tags, are added as empty nodes
			// before fillGroupNode runs. addField then finds these nodes by tag and overwrites
			// them only with non-null values, so no duplicates appear.
			int[] allNonRootFields = UtilityFunctions.uniteArrays(getHeaderTags(protocolVersion),
															      getTrailerTags(protocolVersion));

			for (int i = 0; i < allNonRootFields.length; i++)
				addField(node, new ELTField(allNonRootFields[i]), fieldGroupMetaData);
		}

		fillGroupNode(node, group, messageMetaData);
		sortNode(node, getFieldsSortMode(), true);

		// Appended after all existing messages, then expanded and selected; unlike insertMessages,
		// no root sort follows.
		addNodeToParent(getRoot(), node, getMessageCount());
		expandAll(node);
		selectNode(node);
	}

	protected void preparePanel()
    {
    	// Length and tag 35 fields stay undeletable unless a caller turns this back on; see
    	// isNodeUndelete and updateActionsStatus.
    	setAllowToDeleteNonEditable(false);

    	// ELTValue cells get this panel's editor and renderer, both of which resolve metadata per
    	// row.
    	treeTable_.setDefaultEditor(ELTValue.class, createEditor());
        treeTable_.setDefaultRenderer(ELTValue.class, createRenderer());

        // Opening a cell editor enables clear-field whenever the panel is editable, whatever the
        // selection rule in updateActionsStatus would give.
        treeTable_.addEditorComponentListener(
        	new VTable.IEditorComponentListener()
        		{
                    public void editorComponentActivating(VTable table, int row, int col) {}

					public void editorComponentActivated(VTable table, Component editor)
					{ getActionProvider().getClearFieldAction().setEnabled(editable_); }

					public void editorComponentRemoved(VTable table, Component editor)
					{}
        		}
        );

        // Starts with everything disabled except add-message, the same state as an empty
        // selection.
        updateActionsStatus(true);
        getActionProvider().getAddMessageAction().setEnabled(editable_);

        expandNode(getRoot());

        // The button column is built only when the panel is editable and dialogMode_ is set.
        // Calling setDialogMode after construction does not rebuild it.
        if (editable_ && dialogMode_)
        {
	        initButtonPanel();

	        editButtonPanel_.setBorder(BorderFactory.createEmptyBorder(-5, 0, -5, -5));
	        extraButtonsPanel_.setBorder(BorderFactory.createEmptyBorder(-5, 0, -5, -5));

	        buttonPanel_.setLayout(buttonPanelLayout_);

	        buttonPanel_.add(editButtonPanel_, BorderLayout.NORTH);
	        buttonPanel_.add(emptyPanel_, BorderLayout.CENTER);
	        buttonPanel_.add(extraButtonsPanel_, BorderLayout.SOUTH);

        	add(buttonPanel_, BorderLayout.EAST);
        }

		// дублируем необходимые события мыши
	    treeTable_.addMouseListener(new MouseAdapter()
	    {
		   public void mouseClicked(MouseEvent e)
		   { treeMouseClicked(e); }
	    });
    }

	protected String getDefaultProtocolVersion()
	{ return ELTSystem.protocol().getDefaultVersion(); }

	protected ELTMessageMetaData getMessageMetaData(String messageType, String protocolVersion)
	{
		return ELTSystem.protocol().getMessagesMetaData(protocolVersion).getMessageMetaData(messageType);
	}

	protected void configureButtons()
	{
	    // Binds each button to its action, so enablement set by updateActionsStatus shows on the
	    // buttons. The delete text is replaced after setAction, because setAction takes the button
	    // text from the action.
	    IELTMessageEditorActionProvider actionProvider = getActionProvider();

	    addMessageButton_.setAction(actionProvider.getAddMessageAction());
	    deleteButton_.setAction(actionProvider.getDeleteFieldAction());
	    deleteButton_.setText(getDeleteButtonText());
	    addFieldButton_.setAction(actionProvider.getAddFieldAction());
	    addSubgroupButton_.setAction(actionProvider.getAddSubgroupAction());
	    deleteSubgroupButton_.setAction(actionProvider.getDeleteSubgroupAction());
	    clearFieldButton_.setAction(actionProvider.getClearFieldAction());
	}

	protected void initButtonPanel()
	{
	    // The order of addition is the button order in the column: add-message (multi-message mode
	    // only), add-field, clear, delete (advanced mode only for add-field and delete), then
	    // add-subgroup and delete-subgroup.
	    configureButtons();

	    if (!isSingleMessageMode())
	        editButtonPanel_.addButton(addMessageButton_);

	    if (isAdvancedFunctionality())
	    	editButtonPanel_.addButton(addFieldButton_);

	    editButtonPanel_.addButton(clearFieldButton_);

	    if (isAdvancedFunctionality())
	        editButtonPanel_.addButton(deleteButton_);

	    editButtonPanel_.addButton(addSubgroupButton_);
	    editButtonPanel_.addButton(deleteSubgroupButton_);
	}

    /**
     * Uses the delete action's NAME; the same text labels the delete item in the popup menu.
     */
    protected String getDeleteButtonText()
    { return getActionProvider().getDeleteFieldAction().getValue(Action.NAME).toString(); }

    /**
     * Returning true hides add-message in both the button column and the popup; a subclass returns
     * false to allow several messages.
     */
    protected boolean isSingleMessageMode()
    { return true; }

    protected boolean isNodeUndelete(BaseNode node)
    {
    	// Length-typed fields and tag 35 count as undeletable; updateActionsStatus still allows
    	// them when isAllowToDeleteNonEditable() is true.
    	return node.isField() && (((FieldNode)node).getValue().type() == Value.typeLength ||
    							  ((FieldNode)node).getTag() == 35);
    }

    public void delete(BaseNode node, boolean canDeleteNonEditable)
    {
        stopEditing();

        // When non-editable nodes may go, a raw or XML data field takes its length node with it.
        // That node is deleted through the superclass, so this override does not recurse.
        if (canDeleteNonEditable && node.isField())
        {
        	 FieldNode fieldNode = (FieldNode)node;

        	 // A length node whose parent group is already null was removed earlier, for instance
        	 // when a data field and its length node were both selected, so it is logged and
        	 // skipped.
        	 if (fieldNode.getValue().type() == Value.typeLength &&
        		 (fieldNode.getParentGroup() == null)) // check on removing already removed node
        	{
        		ELTSystem.getLogFacility().debug().write("Raw data length node '" + fieldNode.getName() + "' has been already removed from parent -- skipping");
        		return;
        	}

        	FieldNode rawDataLenNode = getRawDataLenNode(fieldNode);
            if (rawDataLenNode != null)
            	super.delete(rawDataLenNode, true);
        }

        super.delete(node, canDeleteNonEditable);
    }

    protected SubGroupNode addSubGroup(FieldGroupNode groupNode, boolean isFromMessageImport)
    {
        SubGroupNode newSubGroupNode;
        // The new subgroup is numbered and placed at the current subgroup count, so a group with 2
        // subgroups gets one at index 2. On import the caller fills the subgroup itself; otherwise
        // every field the metadata defines for the group is added, and the subgroup is expanded
        // and selected.
        int fromIndex = groupNode.getSubGroupCount();

            newSubGroupNode = NodeFactory.createSubGroupNode(groupNode.getGroupTag(), groupNode.getName(), fromIndex);
            addNodeToParent(groupNode, newSubGroupNode, fromIndex);

        if (!isFromMessageImport)
        {
	        // Add all fields to just created subgroup
	        addAllFieldsToSubGroup(newSubGroupNode);
	        expandAndSelectNode(newSubGroupNode);
        }
	    // обновляем значение поля NumInGroup группы
		fieldValueChanged(groupNode);
        return newSubGroupNode;
    }

    protected void addAllFieldsToSubGroup(SubGroupNode subGroupNode)
    {
        // Adds an empty node for each field the group metadata lists under this group tag, with
        // metadata resolved by version then generic lookup, then sorts the subgroup.
        int groupTag = subGroupNode.getGroupTag();
        String protocolVersion = subGroupNode.getParentMessage().getProtocolVersion();

        ELTMessageMetaData messageMetaData = getMessageMetadataForNode(subGroupNode);

       	ELTFieldGroupMetaData groupMetaData = getProperFieldGroupMetaData(messageMetaData, groupTag);
        int[] fieldTags = groupMetaData.getGroupFields(groupTag);

        for (int i = 0; i < fieldTags.length; i++)
        {
			AbstractFieldMetaData fmd = getFieldMetaData(fieldTags[i], protocolVersion);
            addFieldToGroup(subGroupNode, fmd, null);
        }
        sortNode(subGroupNode, getFieldsSortMode(), false);
    }

    protected void setFieldValue(MessageNode[] messageNodes, int fieldTag)
    {
        // Asks once for a value and applies it to the given tag in each message. With several
        // messages the choices are Yes(0), Yes to All(1), No(2) and No to All(3); with one
        // message, Yes(0) and No(1). Closing the dialog stops at once.
        boolean multipleSelection = messageNodes.length > 1;
        String[] options = multipleSelection ?
            new String[] {"Yes", "Yes to All", "No", "No to All"} :
            new String[] {"Yes", "No"};
        int option = -1;

        // одно значение на все сообщения: после первого ввода остальным присваивается без диалога
        ELTValue eltValue = new ELTValue(ELTValue.UNDEFINED_VALUE);

        try
        {
            for (MessageNode messageNode : messageNodes)
            {
                String protocolVersion = messageNode.getProtocolVersion();
                String fieldName = ELTSystem.protocol().getFieldsMetaData(protocolVersion)
                                    .getFieldMetaData(fieldTag).getName();

                FieldNode fieldNode = (FieldNode)messageNode.getNodeByTag(fieldTag);

                if (fieldNode == null)
                {
                    // после "Yes to All" больше не спрашиваем
                    if (!multipleSelection || option != 1)
                    {
                        option = JOptionPane.showOptionDialog(this,
                            "Selected '" + messageNode.getName() + "' message does not have '" +
                            fieldName + "' field in used protocol '" + protocolVersion + "'.\n" +
                            "Add and proceed?",
                            "Confirm", JOptionPane.DEFAULT_OPTION, JOptionPane.QUESTION_MESSAGE,
                            null, options, options[0]
                        );

                        if (option == JOptionPane.CLOSED_OPTION)
                            return;

                        if (multipleSelection)
                        {
                            // "No"
                            if (option == 2)
                                continue;

                            // "No to All"
                            if (option == 3)
                                return;
                        }
                        else if (option == 1) // "No"
                            return;
                    }

                    // The field is added by name through the same path as the add-field dialog,
                    // then looked up again because addNewField returns nothing.
                    addNewField(messageNode, new String[] {fieldName});
                    fieldNode = (FieldNode) messageNode.getNodeByTag(fieldTag);
                }

                // Non-editable fields are left as they are. The first editable one opens the value
                // dialog, and later ones reuse the value it wrote into eltValue.
                if (fieldNode.isEditable())
                    setFieldValue(fieldNode, eltValue);
            }
        }
        finally
        {
            // Focus goes back to the table on every exit, including the early returns.
            getTreeTable().requestFocus();
        }
    }

    protected void setFieldValue(FieldNode fieldNode, ELTValue elements)
    {
        // A defined value is applied directly. An undefined one opens a modal editor seeded with
        // the node's value; on OK the text is parsed into the field's type, and elements is
        // updated in place so the caller's loop applies the same value to later messages. On
        // cancel, elements stays undefined and the next message prompts again.
        if (!elements.equals(ELTValue.UNDEFINED_VALUE))
        {
            fieldNode.setValue(elements);
            fieldValueChanged(fieldNode);
            return;
        }

        String protocolVersion = fieldNode.getParentMessage().getProtocolVersion();
        AbstractFieldMetaData metaData = ELTSystem.protocol().getFieldsMetaData(protocolVersion)
                                         .getFieldMetaData(fieldNode.getTag());
        int fieldType = metaData.getType();

        ELTValue value = fieldNode.getValue();

        if (value == null)
            value = new ELTValue(fieldType);

        VDefaultValueEditorComponent editor = new VDefaultValueEditorComponent();
        editor.setMetaData(metaData);
        editor.setValue(value);

        JPanel panel = new JPanel(new BorderLayout(0, 5));
        panel.add(new JLabel(metaData.getName()), BorderLayout.NORTH);
        panel.add(editor, BorderLayout.CENTER);

        VOKCancelContainerDialog dialog = new VOKCancelContainerDialog(VUtilityFunctions.getParentWindow(this), "Set field value", true, panel);
        dialog.setResizable(false);

        String newValue = null;
        if (dialog.showModal() == JOptionPane.OK_OPTION)
            newValue = String.valueOf(editor.getValue());

        dialog.dispose();

        if (newValue != null)
        {
            ELTValue eltValue = new ELTValue(newValue, fieldType);

            elements.setType(fieldType);
            elements.setValue(eltValue);

            fieldNode.setValue(eltValue);
            fieldValueChanged(fieldNode);
        }

	}


    protected void clearFieldValue(MessageNode[] messageNodes, int fieldTag)
    {
        StringBuffer buff = new StringBuffer();
        // The field name in the prompt comes from the base metadata, not from the message's
        // version.
        buff.append("Field '").append(fieldTag).append(" : ")
            .append(ELTSystem.protocol().getFieldsMetaData().getFieldName(fieldTag))
            .append("' will be cleared for selected ")
            .append(messageNodes.length == 1 ? "message" : "messages");

        String message = buff.toString();
        String title = "Confirm";

        // Cancel skips clearing but still returns focus to the table. Messages that lack the tag
        // are passed over.
        if (JOptionPane.showConfirmDialog(this, message, title, JOptionPane.OK_CANCEL_OPTION) == JOptionPane.OK_OPTION)
            for (MessageNode messageNode : messageNodes)
            {
                BaseNode fieldNode = messageNode.getNodeByTag(fieldTag);
                if (fieldNode != null)
                    clearNode(fieldNode);
            }

        getTreeTable().requestFocus();
    }

    protected void addNewField(BaseNode node)
    {
        // The dialog lists only fields not yet in the node's message; when none are left, an info
        // box is shown instead.
        ELTVAddFieldDialog addDlg= createAddFieldsDialog(getFieldsForAddingToMessage(node.getParentMessage()));

        if (addDlg.getAvailableFieldCount() == 0)
        {
            JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this),
                "You have already added all available fields", "Info", JOptionPane.INFORMATION_MESSAGE);
            return;
        }

        if (addDlg.showModal() == JOptionPane.OK_OPTION)
            addNewField(node, addDlg.getSelectedFields());
    }

    protected void addNewField(BaseNode node, String[] fieldNames)
    {
        // A group node receives the fields itself; any other node adds them to its parent group,
        // so selecting a field adds siblings.
        BaseGroupNode groupNode = node instanceof BaseGroupNode ?
                                  (BaseGroupNode)node :
                                  node.getParentGroup();

        BaseNode addedNode = null;

        FieldsMetaData currentFMD = ELTSystem.protocol().getFieldsMetaData(node.getParentMessage().getProtocolVersion());
        for (int i = 0; i < fieldNames.length; i++)
        {
        	AbstractFieldMetaData fmd = currentFMD.getFieldMetaData(fieldNames[i]);

            // вместе с RawData автоматически добавляется и RawDataLen
            if (fmd.getType() == Value.typeRawData || fmd.getType() == Value.typeXMLData)
            {
				// The length field is added just before its data field, but only if the version
				// defines it.
				int tagRDL = getRawDataLenFieldTag(fmd);
				AbstractFieldMetaData fmdRDL = currentFMD.getFieldMetaData(tagRDL);
				if (fmdRDL != null)
					addFieldToGroup(groupNode, fmdRDL, null);
            }

    		addedNode = addFieldToGroup(groupNode, fmd, null);
        }

        // After the group is refreshed and sorted, the last name in fieldNames decides which node
        // is selected; it is also expanded when it is a group with children.
        getTreeModel().nodeStructureChanged(groupNode);
        sortNode(groupNode, getFieldsSortMode(), false);

        // раскрываем и селектим последнее добавленное
        if (addedNode.isGroup() && addedNode.getChildCount() > 0)
        	expandAll(addedNode);

    	selectNode(addedNode);
        getTreeTable().requestFocus();
    }

    protected ELTVAddFieldDialog createAddFieldsDialog(AbstractFieldMetaData[] unusedMetaData)
    {
        return new ELTVAddFieldDialog(unusedMetaData,
                                      VUtilityFunctions.getParentFrame(this),
                                      "Add Fields", true,
                                      true);
    }

    protected void addNewMessage()
    {
        ELTVAddMessageDialog addDlg = new ELTVAddMessageDialog(VUtilityFunctions.getParentFrame(this), "Add Message", true);

        if (addDlg.showModal() == JOptionPane.OK_OPTION)
        {
            ELTMessage[] loadedMessages = addDlg.getLoadedMessages();

            // Full expansion happens only when a single message is loaded into an empty tree;
            // otherwise only the root is expanded.
            boolean allowToExpand = loadedMessages.length == 1 && getMessageCount() == 0;

            // вставка новых сообщений - в начало или на место текущего выбранного сообщения.
            int index = 0;
            // New messages go at the position of the selected node's message, pushing it down;
            // with no selection they go first. Example: selecting a field of the message at index
            // 2 inserts at 2.
            BaseNode lastNodeInScreen = getSelectedNode();

            if (lastNodeInScreen != null)
            	index = getRoot().getIndex(lastNodeInScreen.getParentMessage());

            insertMessages(loadedMessages, index);

            if (allowToExpand)
            	expandAll(getRoot());
            else
            	expandNode(getRoot());
        }
    }

    protected void fillFieldGroup(ELTFieldGroup group, BaseGroupNode parentGroupNode)
    {
    	// Copies node content into group, overwriting what is there. Each field node sets or
    	// removes its tag, and each group node replaces all repeating groups of its tag with one
    	// ELTFieldGroup per SubGroupNode child, filled recursively. Values are cloned, so the
    	// group does not hold the node's own ELTValue objects.
    	Enumeration children = parentGroupNode.children();

        // Store all existing fields
        while (children.hasMoreElements())
        {
        	BaseNode child = (BaseNode)children.nextElement();

    		if (child.isField())
    		{
    			FieldNode fieldNode = (FieldNode) child;
    			ELTValue valueFromNode = fieldNode.getValue();

    			// пустое значение записывается только в режиме populateEmptyGroupFieldsMode_
    			if (valueFromNode.isNull() && !populateEmptyGroupFieldsMode_)
    				group.removeField(fieldNode.getTag());
    			else
    				group.setFieldValue(fieldNode.getTag(), (ELTValue) valueFromNode.clone());
    		}
    		else if (child.isGroup())
    		{
    			FieldGroupNode groupNode = (FieldGroupNode) child;

                // first remove all parent's groups
                group.removeFieldGroups(groupNode.getGroupTag());

                Enumeration subgroups = groupNode.children();
            	while (subgroups.hasMoreElements())
            	{
					// Every child of a group node is taken to be a SubGroupNode; the cast fails
					// otherwise.
					SubGroupNode subGroupNode = (SubGroupNode) subgroups.nextElement();
					ELTFieldGroup subGroupNodeFields = new ELTFieldGroup(subGroupNode.getGroupTag());
					fillFieldGroup(subGroupNodeFields, subGroupNode);
					group.addFieldGroup(subGroupNodeFields);
            	}
			}
    	}
    }

    protected void fillGroupNode(BaseGroupNode parentGroupNode, ELTFieldGroup group, ELTMessageMetaData messageMetaData)
    {
    	// Builds nodes from the group's content while holding the group's lock. Plain fields go
    	// through addField; an Iterator item lists repeating groups, each added as a new
    	// SubGroupNode under its group node. Missing fields are then padded, and length nodes are
    	// recomputed from the field nodes collected here.
    	List fieldNodes = new ArrayList(group.getFieldCount());
    	int parentGroupTag = parentGroupNode.getGroupTag();
    	ELTFieldGroupMetaData groupMetaData =
														getProperFieldGroupMetaData(messageMetaData, parentGroupTag);

        synchronized (group)
        {
        	Iterator fieldsIterator = group.getContent();

        	while (fieldsIterator.hasNext())
        	{
    			Object object = fieldsIterator.next();
            	IFieldNode fieldNode = null;

    			if (object instanceof ELTField)
    			{
                    ELTField field = (ELTField) object;
                    fieldNode = addField(parentGroupNode, field, groupMetaData);
    				// Only FieldNodes are kept for the length update; for a NumInGroup tag
    				// addField returns a group node, which has no length companion.
    				if (((BaseNode)fieldNode).isField()) // RawDataLen handing
    					fieldNodes.add(fieldNode);
    			}
    			// если встретился подгруппа у нееполучим ноду (обычно FieldNode или FieldGroupNode)
    			else if(object instanceof Iterator)
    			{
            		Iterator subGroupsIterator = (Iterator) object;

            		while (subGroupsIterator.hasNext())
            		{
            			ELTFieldGroup subGroup = (ELTFieldGroup) subGroupsIterator.next();
            			int groupTag = subGroup.getGroupTag();
                        BaseNode node = parentGroupNode.getLastNodeByTag(groupTag);
                        BaseGroupNode lastFieldGroupNode = null;

                        // The node for the group's tag may be a plain FieldNode. It is then
                        // replaced by a FieldGroupNode with the same tag, name and required flag,
                        // so subgroups can be attached.
                        if (node.isField())
                        {
                            FieldNode newFieldNode = (FieldNode) node;
                            lastFieldGroupNode =
                                NodeFactory.createFieldGroupNode(newFieldNode.getTag(),
                                                                 newFieldNode.getName(),
                                                                 newFieldNode.getRequiredFlag(),
                                                                 true);

                            int nodePosition = parentGroupNode.getIndex(node);

                            // Passing true removes the old node even if it is non-editable;
                            // nodePosition was taken before, so the replacement lands in the same
                            // slot.
                            delete(node, true);

                            addNodeToParent(parentGroupNode, lastFieldGroupNode, nodePosition);
                        }
                        else
                            lastFieldGroupNode = (BaseGroupNode) node;

                        addGroup(lastFieldGroupNode, subGroup, messageMetaData);
                    }
                }
            }
    	}

    	// добавим недостающие поля группы
        addEmptyFields(group, parentGroupNode, messageMetaData);

        updateRawDataLenFields((FieldNode[]) fieldNodes.toArray(new FieldNode[fieldNodes.size()]));
    }

    protected IFieldNode addField(BaseGroupNode node, ELTField field, ELTFieldGroupMetaData fieldMetaData)
    {
		// Returns the existing node for the tag when there is one, overwriting its value only with
		// a non-null value, so padding with empty fields never wipes data. Otherwise it creates a
		// FieldGroupNode for a NumInGroup tag, or a FieldNode whose editability combines
		// shouldNodeBeEditable and isFieldEditableInVersion, and appends it as the last child.
		ELTValue value = new ELTValue(field.getValue());
        int tag = field.tag();
    	FieldNode existingFieldNode = (FieldNode) node.getNodeByTag(tag);
    	BaseNode newFieldNode = existingFieldNode;

    	if (existingFieldNode == null)
    	{
        	int requiredFlag = fieldMetaData.getRequiredFieldFlag(tag);
            String fieldName = field.name();
            if (fieldMetaData.isNumOfGroupsField(tag))
            	newFieldNode = NodeFactory.createFieldGroupNode(tag, fieldName, requiredFlag, true);
            else
            {
            	String protocolVersion = node.getParentMessage().getProtocolVersion();
				newFieldNode =
					NodeFactory.createFieldNode(tag,
						   						fieldName,
						   						shouldNodeBeEditable(field.getMetaData())
						   							&&
						   						isFieldEditableInVersion(tag, protocolVersion),
						   						requiredFlag,
						   						value);
            	}

        	addNodeToParent(node, newFieldNode, node.getChildCount());
        }
    	else if (!value.isNull())
    		existingFieldNode.setValue(value);

    	return (IFieldNode) newFieldNode;
    }


    protected void addGroup(BaseGroupNode node, ELTFieldGroup fieldGroup, ELTMessageMetaData messageMetaData)
    {
    	// The subgroup number equals the current child count, so subgroups are appended in content
    	// order: 0, 1, 2 and so on.
    	SubGroupNode newSubGroupNode = NodeFactory.createSubGroupNode(node.getGroupTag(), node.getName(), node.getChildCount());
        addNodeToParent(node, newSubGroupNode, newSubGroupNode.getSubGroupNum());
        fillGroupNode(newSubGroupNode, fieldGroup, messageMetaData);
    }

	public AbstractFieldMetaData getFieldMetaData(int fieldTag, String protocolVersion)
	{
		// Tries the version-specific metadata and falls back to the generic lookup when that
		// returns null.
		AbstractFieldMetaData fmd = ELTUtilityFunctions.getMetaDataForField(fieldTag, protocolVersion);
		return fmd != null ? fmd : ELTUtilityFunctions.getMetaDataForField(fieldTag);
	}

	protected ELTFieldGroup[] getSelectedFieldGroups()
    {
        BaseNode[] selectedNodes = getSelectedNodes();
        ELTFieldGroup[] fieldGroups = null;

        if (selectedNodes != null && selectedNodes.length > 0)
        {
        	// Parent messages are kept in order of first appearance, without repeats. Returns
        	// null, not an empty array, when nothing is selected.
        	List messageNodes = new ArrayList();

        	for (int i = 0; i < selectedNodes.length; i++)
			{
        		MessageNode parentMessage = selectedNodes[i].getParentMessage();
				if (!messageNodes.contains(parentMessage)) // без повторений
					messageNodes.add(parentMessage);
			}

            fieldGroups = new ELTFieldGroup[messageNodes.size()];
            for (int j = 0; j < fieldGroups.length; j++)
            	fieldGroups[j] = createFieldGroup((MessageNode) messageNodes.get(j));
        }

        return fieldGroups;
    }

    protected ELTVMessageTreeModel createTreeTableModel()
    { return new MessageTableModel(getRoot(), getColumnNames(), editable_); }

    /**
     * Returns null; a subclass can supply column names for MessageTableModel.
     */
    protected String[] getColumnNames()
    { return null; }

    protected TreeCellRenderer createTreeRenderer()
    { return new ELTMessageTreeRenderer(); }

    /**
     * Called after value changes so that action states follow the edited content.
     */
    protected void treeChanged()
    {
        // set Actions state
        updateActionsStatus();
    }

    protected void treeMouseClicked(MouseEvent e)
    {
        if (SwingUtilities.isLeftMouseButton(e))
            updateActionsStatus();
    }

    protected void fieldValueChanged(FieldNode changedNode)
    {
        // After the superclass handles the node, a raw or XML data field updates its length node
        // by counting the characters of stringValue(): "abcde" sets it to 5, and an empty value
        // clears it. The length node is then reported changed too; getRawDataLenNode may create it
        // first.
        super.fieldValueChanged(changedNode);

        // добавим для значен RawDataLen = RawData.length()
        FieldNode rawDataLenNode = getRawDataLenNode(changedNode);
        if (rawDataLenNode != null)
        {
            int rdl = changedNode.getValue().stringValue().length();
            // set value to RawDataLen node
            if (rdl > 0)
            	rawDataLenNode.getValue().setValue(rdl);
            else
				rawDataLenNode.getValue().clear();

            super.fieldValueChanged(rawDataLenNode);
        }

        treeChanged();
    }

    protected void fieldValueChanged(FieldGroupNode changedNode)
    {
        // Group changes, such as a new subgroup from addSubGroup, also refresh action states.
        super.fieldValueChanged(changedNode);
        treeChanged();
    }

    protected JPopupMenu createPopupMenuForElement(BaseNode node)
    {
        IELTMessageEditorActionProvider mep = getActionProvider();
        // Extends the inherited menu with editing entries only when editable_. Each entry appears
        // only if its action is currently enabled, so the popup mirrors updateActionsStatus; a
        // trailing separator left when nothing was appended is removed at the end.
        JPopupMenu popupMenu = super.createPopupMenuForElement(node);

        if (editable_)
        {
            if (popupMenu.getSubElements().length > 0)
                popupMenu.addSeparator();

            if (!isSingleMessageMode())
                popupMenu.add(mep.getAddMessageAction());

            if (isAdvancedFunctionality())
            {
			    IAction action = mep.getAddFieldAction();
			    if (action.isEnabled())
			        popupMenu.add(action);

			    action = mep.getDeleteFieldAction();
			    if (action.isEnabled())
			    {
	            // Delete and clear get menu items with replaced text instead of the action's own
	            // name.
	            JMenuItem menuItem = MenuUtilities.createMenuItem(action);
	            menuItem.setText(getDeleteButtonText());
	            popupMenu.add(menuItem);
	        	}
            }

		    IAction action = mep.getClearFieldAction();
		    if (action.isEnabled())
		    {
	            JMenuItem menuItem = MenuUtilities.createMenuItem(action);
	            menuItem.setText("Clear");
	            popupMenu.add(menuItem);
	        }

            action = mep.getAddSubgroupAction();
            if (action.isEnabled())
                popupMenu.add(action);

            action = mep.getDeleteSubgroupAction();
            if (action.isEnabled())
                popupMenu.add(action);
        }

        if (MenuUtilities.menuEndsWithSeparator(popupMenu))
            popupMenu.remove(popupMenu.getComponentCount() - 1);

        return popupMenu;
    }

    protected BaseNode addFieldToGroup(BaseGroupNode node, AbstractFieldMetaData fmd, ELTValue value)
    {
        // Adds or updates a field by metadata and sets its value, using an empty value of the
        // field's type when value is null. Returns the node that holds the field, which may sit in
        // a subgroup rather than directly in node.
        BaseGroupNode targetGroupNode = node;
        String protocolVersion = node.getParentMessage().getProtocolVersion();

        if (value == null)
            value = new ELTValue(fmd.getType());

        int tag = fmd.getTag();
        int groupTag = node.getGroupTag();

        ELTMessageMetaData messageMetaData = getMessageMetadataForNode(node);
    	ELTFieldGroupMetaData groupMetaData = getProperFieldGroupMetaData(messageMetaData, groupTag);

        // special case! for Multiple groups
        // if we trying to add repeatible field to root we must store it in special lastSubGroup for last group
        if (groupMetaData.isFieldRepeating(tag) && !node.isSubGroup())
        {
            // if group at all not exist - create
            FieldGroupNode lastGroupNode = (FieldGroupNode) targetGroupNode.getLastNodeByTag(groupTag);

            if (lastGroupNode == null)
            {
                String groupName = "";
				AbstractFieldMetaData groupFieldMetaData = getFieldMetaData(groupTag, protocolVersion);

                if (groupFieldMetaData != null)
                    groupName = groupFieldMetaData.getName();

                // The group node built here is inserted at the end of targetGroupNode before
                // addSubGroup below uses it.
                lastGroupNode = NodeFactory.createFieldGroupNode(groupTag,
                                                                 groupName,
                                                                 groupMetaData.getRequiredFieldFlag(groupTag),
                                                                 true);
                addNodeToParent(targetGroupNode, lastGroupNode, targetGroupNode.getChildCount());
            }

            // A repeating field added outside a subgroup goes to the first subgroup whose node for
            // this tag is missing or empty; if all are taken, a new one is added. Example:
            // subgroups 0 and 1 both hold a value for the tag, so addSubGroup creates subgroup 2
            // and the field goes there.
            int subGroupCount = lastGroupNode.getSubGroupCount();
            SubGroupNode lastSubGroup = null;

            // if we have probable subgroups for adding - search proper for find or add
            for (int i = 0; i < subGroupCount; i++)
            {
            	lastSubGroup = (SubGroupNode) lastGroupNode.getChildAt(i);

            	BaseNode lastNodeInSubGroup = lastSubGroup.getLastNodeByTag(tag);
            	if (lastNodeInSubGroup == null || ((IFieldNode)lastNodeInSubGroup).getValue().isNull()) // подходящая группа еще свободна (значение поля пусто)!
            		break;

            	lastSubGroup = null; // пометка для создания новой
            }

            // if there is no suitable subgroup -- create new
            if (lastSubGroup == null)
            	lastSubGroup = addSubGroup(lastGroupNode, false);

        	targetGroupNode = lastSubGroup;
        }

        BaseNode fieldNode = targetGroupNode.getNodeByTag(tag);

        if (fieldNode == null)
		{
            // A newly added required NumInGroup field gets its first subgroup right away, as in
            // addEmptyFields.
            fieldNode = (BaseNode) addField(targetGroupNode, new ELTField(tag), groupMetaData);
            // for a required NumInGroup field add its first subgroup
            if (groupMetaData.isNumOfGroupsField(tag) &&
                groupMetaData.getRequiredFieldFlag(tag) == 1)
            {
           		addSubGroup((FieldGroupNode)fieldNode, false);
            }
		}

        if (fieldNode.isField())
            ((FieldNode) fieldNode).setValue(value);
        else if (targetGroupNode.isGroup())
            ((FieldGroupNode) fieldNode).setValue(value);

        return fieldNode;
    }

    protected boolean shouldNodeBeEditable(AbstractFieldMetaData fmd)
    {
        // Editable only when the whole panel is editable, the tag is not 35, the type is not a
        // length type and the model's tag list allows it. This is checked once per node, when
        // addField creates it.
        int fieldTag = fmd.getTag();
    	return (editable_ &&
    		    fieldTag != 35 &&
    		  	fmd.getType() != Value.typeLength &&
    		  	(((MessageTableModel) getTreeModel()).isFieldEditable(fieldTag)));
    }

    /*
     * Метод проверяет может ли данное поле редактироваться с учетом версии протокола:
     * поле корня header или trailer редактируемо, только если оно в списке редактируемых полей.
     */
	protected boolean isFieldEditableInVersion(int tag, String protocolVerion)
	{
    	int rootTagID = 0; // тэг корня
    	ELTAllMessagesMetaData messageMetaData = ELTSystem.protocol().getMessagesMetaData(protocolVerion);

        ELTFieldGroupMetaData hdFieldsMetaData = messageMetaData.getHeaderMetaData().getFieldGroupMetadata();
        // Header is checked before trailer, so a tag at the header root is decided by the header
        // list alone. Tags at neither root, such as body or in-group fields, are editable.
        if (hdFieldsMetaData.isFieldExist(tag) && hdFieldsMetaData.getGroupTagOfField(tag) == rootTagID)
            return UtilityFunctions.indexOfInArray(tag, ELTSystem.getEditableHeaderFields(protocolVerion)) >= 0;

        ELTFieldGroupMetaData tfFieldsMetaData = messageMetaData.getTrailerMetaData().getFieldGroupMetadata();
        if (tfFieldsMetaData.isFieldExist(tag) && tfFieldsMetaData.getGroupTagOfField(tag) == rootTagID)
            return UtilityFunctions.indexOfInArray(tag, ELTSystem.getEditableTrailerFields(protocolVerion)) >= 0;

		return true;
	}

	private void addEmptyFields(ELTFieldGroup fieldGroup, BaseGroupNode groupNode, ELTMessageMetaData messageMetaData)
	{
    	// For each field the metadata lists under fieldGroup's group tag but the group does not
    	// set, adds or reuses a node; a required NumInGroup field also gets its first subgroup.
    	// Because addField reuses nodes by tag, calling this for body, header and trailer in turn
    	// adds no duplicates.
    	if (isNeedAddEmptyFields_)
    	{
    		int groupTag = fieldGroup.getGroupTag();
    		ELTFieldGroupMetaData fieldGroupMetaData = getProperFieldGroupMetaData(messageMetaData, groupTag);
       		int[] allFields = fieldGroupMetaData.getGroupFields(groupTag);
            for (int i = 0; i < allFields.length; ++i)
    		{
    			int tag = allFields[i];
        		if (!fieldGroup.isFieldSet(tag))
        		{
                    IFieldNode newChild = addField(groupNode, new ELTField(tag), fieldGroupMetaData);

                    if (fieldGroupMetaData.isNumOfGroupsField(tag) &&
                        fieldGroupMetaData.getRequiredFieldFlag(tag) == 1)
                    {
                    	addSubGroup((FieldGroupNode) newChild, false);
                    }
        		}
    		}
    	}
	}

	protected ELTFieldGroupMetaData getProperFieldGroupMetaData(ELTMessageMetaData messageMetaData, int parentGroupTag)
	{
		// Starts from the message's own group metadata and looks elsewhere only for whole-message
		// metadata with a non-zero group tag. It then uses header metadata if the body does not
		// know the tag, and trailer metadata if the header does not either; the trailer is
		// returned even when it lacks the tag too.
		ELTFieldGroupMetaData fieldGroupMetaData = messageMetaData.getFieldGroupMetadata();

		if (messageMetaData.isWholeMessageMetaData() && parentGroupTag != 0)
		{
	      // нужно получить, по-возможности, правильную группу
	      if (!fieldGroupMetaData.isFieldExist(parentGroupTag))
	      {
	    	  fieldGroupMetaData = messageMetaData.getHeaderMetaData().getFieldGroupMetadata();

	    	  if (!fieldGroupMetaData.isFieldExist(parentGroupTag))
	    		  fieldGroupMetaData = messageMetaData.getTrailerMetaData().getFieldGroupMetadata();
	      }
		}

		return fieldGroupMetaData;
	}

    private void updateRawDataLenFields(FieldNode[] rootFieldNodes)
    {
        // NEW NODE -- может быть добавлено содержимое RawData
        for (int i = 0; i < rootFieldNodes.length; i++)
        {
        	// Fields with a length companion are passed to fieldValueChanged, which writes their
        	// current length into it and also runs treeChanged for each.
        	FieldNode fieldNode = rootFieldNodes[i];
        	FieldNode rawDataLenNodeExistContainer = getRawDataLenNode(fieldNode);

        	if (rawDataLenNodeExistContainer != null)
        		fieldValueChanged(fieldNode);
        }
    }

	// for getting list for adding fields into message
	protected AbstractFieldMetaData[] getFieldsForAddingToMessage(MessageNode messageNode)
	{
        ELTMessageMetaData messageMetaData = getMessageMetaData(messageNode.getType(), messageNode.getProtocolVersion());

    	// Candidates are all version field tags except length types; a tag is kept when it is a
    	// main-group field or is not one of the message's other fields. Example: main {1, 2} and
    	// message fields {1, 2, 3} give merged {3}, so from protocol tags {1, 2, 3, 4} the tags 1,
    	// 2 and 4 stay. Fields already in the message, matched by name, are then excluded.
    	int[] mainTags = messageMetaData.getFieldGroupMetadata().getMainGroupFields();
        int[] mergedTags = UtilityFunctions.excludeFromArray(messageMetaData.getMessageFields(), mainTags);

        // sort arrays for speed
        Arrays.sort(mainTags);
        // The binarySearch calls below need both arrays sorted.
        Arrays.sort(mergedTags);

        IntArrayList ial = new IntArrayList(mainTags.length + mergedTags.length);
        FieldsMetaData fmd = ELTSystem.protocol().getFieldsMetaData(messageNode.getProtocolVersion());
        int[] allTags = fmd.getFieldTags();

        for (int tag : allTags)
        {
        	// поля типа 27 не добавляем
        	if (fmd.getFieldMetaData(tag).getType() == Value.typeLength)
        		continue;

        	if (Arrays.binarySearch(mainTags, tag) >= 0 || Arrays.binarySearch(mergedTags, tag) < 0)
        		ial.add(tag);
        }

        int[] finalTags = ial.toArray();

        // удаляем уже добавленные в сообщение поля
        List existingFieldsName = new ArrayList();
        messageNode.getExistingFields(existingFieldsName);

        return fmd.getFieldsMetaData(
        			UtilityFunctions.excludeFromArray(finalTags,
        									  	      ELTUtilityFunctions.getFieldsByNames((String[]) existingFieldsName.toArray(new String[existingFieldsName.size()]))));
	}

	protected ELTMessageMetaData getMessageMetadataForNode(BaseNode node)
	{
		MessageNode messageNode = node.getParentMessage();
        // Resolves metadata from the type and protocol version of the node's enclosing message.
        return getMessageMetaData(messageNode.getType(), messageNode.getProtocolVersion());
	}

    /**
     * Cell editor whose metadata is resolved per row instead of from a fixed array: the empty
     * array set in the constructor gives way to lookups through this panel as
     * IELTFieldMetaDataProvider.
     */
    public class VFieldValueEditor extends ELTValueEditor
    {
        public VFieldValueEditor()
        {
            setMetaData(new AbstractFieldMetaData[0]);
            setFieldMetaDataProvider(ELTVMessageEditorTreePanel.this);
        }

        protected IFieldMetaData getFieldMetaData(int row, int col)
        {
            assert fieldMetaDataProvider_ != null : "fieldMetaDataProvider_ is null";

            // The row must show a FieldNode; its tag and its message's protocol version select the
            // metadata.
            FieldNode node = (FieldNode) ELTVMessageEditorTreePanel.this.getNodeForRow(row);
            String protocolVersion = node.getParentMessage().getProtocolVersion();
            return fieldMetaDataProvider_.getFieldMetaData(node.getTag(), protocolVersion);
        }

        protected String extractFieldName(JTable table, int row, int col)
        {
            // Only field and group nodes give their name; any other node yields null.
            BaseNode fieldNode = ELTVMessageEditorTreePanel.this.getNodeForRow(row);

            return (fieldNode.isField() || fieldNode.isGroup()) ?
            	   fieldNode.getName() :
            	   null;
        }
    }
}
