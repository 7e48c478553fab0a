/*
 * Edits a protocol's message metadata as a Swing tree of message, header and trailer nodes, each
 * holding field and group nodes. setMessagesMetadata clears the tree and rebuilds it from XML
 * through the restore* methods; getMetadata walks the tree back into XML through the store*
 * methods. Add, edit, delete and paste keep three stores in step with the tree: messagesInfo_
 * (implemented class per type), messageCommentList_ (description per type) and the valid values of
 * the field with tag 35 in fieldsMetaDataProvider_. Each of these changes is then announced to
 * IELTChangeMessagesListener listeners. Copy, cut and paste move arrays of ELTMessagesTransport
 * through the clipboard. Each transport carries message XML, implemented class, description and
 * field metadata.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.message.superset.ELTMetaData;
import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTMetadataUtil;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTVMetadataEditorFileMenu;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTVProtocolReadonlyMessage;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTChangeMessagesListener;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTMessagesMetadataProvider;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTVFieldsMetaDataProvider;
import com.zalrizo.eltrader.view.engine.config.metadata.VScrollablePanel;
import com.zalrizo.eltrader.view.engine.config.metadata.clipboard.ELTMessagesTransport;
import com.zalrizo.eltrader.view.engine.config.metadata.clipboard.ELTMessagesTransporter;
import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeMessageEvent;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseGroupNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.FieldGroupNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.FieldNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.HeaderNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.IFieldNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.MessageNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.NodeFactory;
import com.zalrizo.eltrader.view.engine.tree.message.node.NodeUtils;
import com.zalrizo.eltrader.view.engine.tree.message.node.TrailerNode;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.IFieldsMetaData;
import com.zalrizo.util.ISizedIterator;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VAbstractActionPerformer;
import com.zalrizo.view.VDialog;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.BorderLayout;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

/**
 * The constructor builds the layout, and the layout creates tree_ through the overridable
 * createMessageTree. A subclass override therefore runs before the subclass's own field
 * initialisers have run.
 */
public class ELTVMessagesMetadataEditor extends ELTVBaseMetadataElementEditor
{
    private static final long serialVersionUID = 1L;

    /**
     * Default values are stored in a single XML attribute. So each carriage return and line feed
     * pair is written as this caret by storeFieldToXml and turned back by
     * restoreDefaultFieldsFromXml. For example, "a\r\nb" is saved as "a^b".
     */
    private static final String CARET = "^";
    private static final String LINE_SEPARATOR = String.valueOf(new char[]{'\r', '\n'});
    /**
     * Tree settings keys are built as prefix + key + suffix. For example,
     * restoreSettings("md_editor_") uses "msg_md_editor_md_editor_tree_".
     */
    private static final String HISTORY_PREFIX = "msg_md_editor_";
    private static final String TREE_SUFFIX = "tree_";

    protected BorderLayout mainLayout_ = new BorderLayout();
    /**
     * Holds MessageComment children, each found by its "type" attribute and carrying a
     * "commentText" property. When it is null, restore skips descriptions. The add, remove and get
     * description paths use it without a null check.
     */
    protected ConfigElement messageCommentList_ = null;
    protected JPanel centerPanel_ = new JPanel();
    protected BorderLayout centerPanelLayout_ = new BorderLayout();
    /**
     * Rows selected at the last deactivate or tree change, which restoreSelection applies again.
     * An empty array makes restoreSelection select row 0.
     */
    protected int[] prevSelectedRow_ = new int[0];
    protected MetadataMessagesTree tree_;
    protected boolean isMessageSortingEnabled_ = true;

    protected ELTVFieldEditor fieldEditor_;
    protected ELTVMessageMetadataEditor messageEditor_;
    protected ELTVMetadataEditor.MessageInfoProvider messagesInfo_;
    protected IELTVFieldsMetaDataProvider fieldsMetaDataProvider_;
    protected IELTMessagesMetadataProvider outsideMessagesMetadataProvider_; //msg tree without header&trailer
    /**
     * Looked up by isFieldUsedInMessages, with type null or "Header"/"Trailer", to check field
     * usage in header and trailer. A null provider counts as "not used".
     */
    protected IELTMessagesMetadataProvider headerTrailerMetadataProvider_;

    /**
     * Makes activate restore tree settings only on the first activation. Later activations only
     * restore the selection.
     */
    private boolean settingsRestored_ = false;
    private boolean needDeleteConfirm_ = true;
    /**
     * Created anew on each pasteImpl call and used by pasteTransport for the "message exists"
     * question. Its last modal result carries a yes-to-all or no-to-all answer across the
     * remaining transports of one paste.
     */
    private ELTVPasteModeDialog pasteModeDialog_;
    private JMenuItem newMenuItem_;

    /**
     * The tree panel exists as soon as construction ends, because initLayout calls getTreePanel.
     */
    public ELTVMessagesMetadataEditor()
    {
        initLayout();
    }

    /**
     * Only acts when active. The selected rows are saved before the selection is cleared, so the
     * next activation can put them back. Tree settings are then stored under the "md_editor_" key.
     */
    public void deactivate()
    {
        if ( isActive() )
        {
            super.deactivate();
            prevSelectedRow_ = tree_.getSelectedRows();
            tree_.clearSelection();
            saveSettings( "md_editor_" );
        }
    }

    /**
     * Does nothing when the tree has no rows. Otherwise it adds each saved row to the selection
     * and scrolls to the largest one. For example, saved rows {2, 5} select both and scroll to row
     * 5, and no saved rows select row 0.
     */
    protected void restoreSelection()
    {
        if ( tree_.getRowCount() > 0 )
        {
            int last = 0;

            if ( prevSelectedRow_.length == 0 )
            {
                prevSelectedRow_ = new int[]{0};
            }

            for ( int _i = 0; _i < prevSelectedRow_.length; _i++ )
            {
                int _row = prevSelectedRow_[_i];
                last = Math.max( _row, last );
                tree_.addRowSelectionInterval( _row, _row );
            }

            tree_.scrollRowToVisible( last );
        }
    }

    /**
     * On the first activation, row 0 is selected if nothing is, and tree settings are restored
     * once. On every activation with an empty selection, the saved rows are applied again.
     * Editor-changed listeners are then told, and action states are refreshed.
     */
    public void activate()
    {
        if ( !isActive() )
        {
            super.activate();
            tree_.getTreeTable().requestFocus();
            if ( !settingsRestored_ )
            {
                if ( tree_.getTreeTable().getSelectedRowCount() == 0 )
                    tree_.addRowSelectionInterval( 0, 0 );

                restoreSettings( "md_editor_" );
                settingsRestored_ = true;
            }

            if ( tree_.getTreeTable().getSelectedRowCount() == 0 )
                restoreSelection();

            fireEditorChangedEvent( this );
            updateActionsStatus();
        }
    }

    /**
     * The provider must be set before metadata is loaded or edited, because the restore, edit,
     * delete and paste paths use it without a null check.
     */
    public void setFieldsMetaDataProvider( IELTVFieldsMetaDataProvider pProvider )
    {
        fieldsMetaDataProvider_ = pProvider;
    }

    public void setOutsideMessagesMetadataProvider( IELTMessagesMetadataProvider pProvider )
    {
        outsideMessagesMetadataProvider_ = pProvider;
    }

    public void setHeaderTrailerMetadataProvider( IELTMessagesMetadataProvider pProvider )
    {
        headerTrailerMetadataProvider_ = pProvider;
    }


    /**
     * Restores the tree's saved settings under the key built from getHistoryPrefix, the given key
     * and TREE_SUFFIX. saveSettings uses the same key.
     */
    public void restoreSettings( Object key )
    {
        tree_.restoreSettings( getHistoryPrefix() + key + TREE_SUFFIX );
    }

    /**
     * Subclasses can return another prefix so that their tree settings are stored apart from this
     * editor's.
     */
    protected String getHistoryPrefix()
    {
        return HISTORY_PREFIX;
    }

    /**
     * Built once and then reused. Its action command "Message..." differs from its label "New
     * Message...", so handlers must match on the command.
     */
    protected JMenuItem getNewMenuItem()
    {
        if ( newMenuItem_ == null )
        {
            newMenuItem_ = MenuUtilities.createMenuItem( "New Message...", VUtilityFunctions.loadSmallIcon( ELTVMetadataEditorFileMenu.class, "images/Message16.gif" ) );
            newMenuItem_.setActionCommand( "Message..." );
        }
        return newMenuItem_;
    }

    protected void clear()
    {
        tree_.clear();
    }

    /**
     * Empties and closes the tree, and detaches all three providers from the message editor if one
     * was created. The field editor is left as it is.
     */
    public void close()
    {
        clear();
        tree_.close();
        if ( messageEditor_ != null )
        {
            messageEditor_.clear();
            messageEditor_.setFieldsMetaDataProvider( null );
            messageEditor_.setOutsideMessagesMetadataProvider( null );
            messageEditor_.setHeaderTrailerMetadataProvider( null );
        }
    }

    /**
     * Each node is cast to MessageNode, so only message nodes may be passed; both callers pass
     * message nodes. For each node it removes the node from the tree, then its implemented-class
     * info for protocolVersion_, its description and its type among the valid values of the tag 35
     * field. Listeners are then told. Afterwards the old selected row is selected again, clamped
     * to the last row. For example, with row 7 selected and 5 rows left, row 4 is selected. When
     * the tree becomes empty, an empty description is published.
     */
    protected void delete( BaseNode[] pNodesToDelete, boolean pCheckValidity )
    {
        AbstractFieldMetaData field;
        BaseNode node;
        MessageNode message_node;
        int selected_row = tree_.getSelectedRow();

        for ( int i = 0; i < pNodesToDelete.length; ++i )
        {
            node = pNodesToDelete[i];
            tree_.delete( node, pCheckValidity );
            message_node = (MessageNode)node;
            messagesInfo_.deleteInfo( message_node.getType(), message_node.getImplementedClass(), protocolVersion_ );

            removeMessageDescription( message_node.getType() );
            field = fieldsMetaDataProvider_.getFieldByTag( 35 );
            if ( field != null )
                fieldsMetaDataProvider_.removeValidValue( field.getName(), message_node.getType() );
            fireMessageRemoved( node.getName(), message_node.getType() );
            if ( tree_.getRowCount() <= 0 )
                fireDescriptionChangedEvent( "" );
        }

        if ( tree_.getRowCount() > 0 )
            tree_.selectRow( Math.min( tree_.getRowCount() - 1, selected_row ) );
    }

    /**
     * When something is selected, it saves the selected rows and publishes a description. Several
     * rows give "Multiple selection", a field or group row gives the field's description from the
     * provider, and any other row gives its parent message's description. Action states are
     * refreshed even when nothing is selected.
     */
    protected void treeChanged()
    {
        BaseNode _node = tree_.getSelectedNode();
        if ( _node != null )
        {
            prevSelectedRow_ = tree_.getSelectedRows();
            String _description = null;

            if ( tree_.getSelectedRows().length > 1 )
                _description = "Multiple selection";
            else if ( tree_.getRowCount() > 0 )
                _description = ( _node.isField() || _node.isGroup() ) ? fieldsMetaDataProvider_.getDescription( _node.getName() ) : _node.getParentMessage().getDescription();

            fireDescriptionChangedEvent( _description );
        }
        updateActionsStatus();
    }

    /**
     * An unknown field name yields tag 0 and value type 0. The defaults "optional" and "none"
     * match storeFieldToXml, which leaves out these attributes when they hold those values. The
     * new node is appended after the parent's existing children, so XML order is kept.
     */
    protected void restoreFieldFromXml(BaseGroupNode parentNode, XMLData fieldOrGroup )
    {
        String field_flag;
        String field_name;
        int field_req_flag, tag;
        FieldNode _node;
        AbstractFieldMetaData field_md;
        field_md = null;
        tag = 0;
        int field_type = 0;

        field_name = fieldOrGroup.getAttributeStringValue( "name", "" );
        field_md = fieldsMetaDataProvider_.getFieldByName( field_name );
        if ( field_md != null )
        {
            tag = field_md.getTag();
            field_type = field_md.getType();
        }

        field_flag = fieldOrGroup.getAttributeStringValue( "requiredFlag", "optional" );
        field_req_flag = ELTMetadataUtil.convertRequiredFlagToInt( field_flag );

        // Editability comes from isNodeEditable, which is false in this class and can be
        // overridden by subclasses.
        _node = NodeFactory.createFieldNode( tag, field_name, isNodeEditable( field_md ), field_req_flag, new ELTValue( field_type ) );
        _node.setCondition( fieldOrGroup.getAttributeStringValue( "condition", "" ) );
        _node.setEncryptedFlag( fieldOrGroup.getAttributeStringValue( "encryptedFlag", "none" ) );

        tree_.addNodeToParent( parentNode, _node, parentNode.getChildCount() );
    }

    /**
     * Depends on a Field with the same name having been restored just before, since
     * storeGroupToXml is always preceded by storeFieldToXml for a group. That field node is
     * replaced at the same position by a group node copying its tag, required flag, encryption,
     * description and condition. The group's children are then restored recursively. When no such
     * field exists, the group and all its children are ignored.
     */
    protected void restoreGroupFromXml( BaseGroupNode parentNode, XMLData xmlData2Restore )
    {
        FieldNode _node;
        FieldGroupNode _groupNode;

        String field_name;

        field_name = xmlData2Restore.getAttributeStringValue( "name" );
        _node = (FieldNode) parentNode.getNodeByName( field_name, false );
        if ( _node != null )
        {
            _groupNode = NodeFactory.createFieldGroupNode( _node.getTag(), _node.getName(), _node.getRequiredFlag(), false );

            _groupNode.setEncryptedFlag( _node.getEncryptedFlag() );
            _groupNode.setDescription( _node.getDescription() );
            _groupNode.setCondition( _node.getCondition() );

            // Parent and index are read before the delete, because the node is detached once it is
            // deleted.
            BaseGroupNode _oldParentGroup = _node.getParentGroup();
            int _oldIndex = _node.getIndex();

            tree_.delete( _node, true );
            tree_.addNodeToParent( _oldParentGroup, _groupNode, _oldIndex );

            List child_elements = xmlData2Restore.getChildElementsAsArrayList();
            for ( int i=0; i < child_elements.size(); i++ )
            {
                XMLData child = (XMLData) child_elements.get( i );
                if ( child.getDocumentRoot().getNodeName().equals( "Field" ) )
                    restoreFieldFromXml( _groupNode, child );
                else if ( child.getDocumentRoot().getNodeName().equals( "Group" ) )
                    restoreGroupFromXml( _groupNode, child );
            }
        }
    }

    /**
     * Must run after the fields are restored, because it only sets values on nodes that already
     * exist; names with no matching field node are ignored. Without a DefaultFields part it
     * returns at once. Carets become CR LF, so "x^y" sets "x\r\ny". A value the field's type
     * rejects with a RuntimeException leaves a null value of that type.
     */
    protected void restoreDefaultFieldsFromXml(BaseGroupNode parentNode, XMLData xmlData2Restore)
    {
        BaseNode _node;
        XMLData _fieldData;

        if( xmlData2Restore.getDocumentPart( "DefaultFields", true ) == null )
        {
            return;
        }

        ISizedIterator _iter = xmlData2Restore.getDocumentPartsByTagName( "DefaultField" );

        while( _iter.hasNext() )
        {
            _fieldData = (XMLData)_iter.next();

            String _fieldName = _fieldData.getAttributeStringValue( "name", "" );
            if ( _fieldName.length() == 0 ) continue;       // ... skip field which has no name attribute

            String _value = UtilityFunctions.replace( _fieldData.getAttributeStringValue( "value", "" ), CARET, LINE_SEPARATOR );
            if( _value.isEmpty() ) continue;                // ... skip field which has empty value

            _node = parentNode.getNodeByName( _fieldName, true );
            if( _node != null && _node instanceof IFieldNode )
            {
                AbstractFieldMetaData _fldMetaData = fieldsMetaDataProvider_.getFieldByName( _node.getName() );

                // When no metadata exists for the name, type 3 is used as it stands.
                int _fieldType = _fldMetaData != null ? _fldMetaData.getType() : 3;
                try
                {
                    ((IFieldNode)_node).setValue( new ELTValue( _value, _fieldType ) );
                }
                catch( RuntimeException ex )
                {
                    ((IFieldNode)_node).setValue( new ELTValue( _fieldType ) ); // fall back to a null value of the field type
                }
            }
        }

    }

    /**
     * Fields and groups are dispatched by element name. UserDefinedFields is entered recursively
     * and its fields land directly in the same parent. Other elements, including DefaultFields,
     * are skipped here and handled by restoreDefaultFieldsFromXml.
     */
    protected void restoreFieldsFromXml( BaseGroupNode parent_node, XMLData xmlData2Restore )
    {
        XMLData node_in_xml;
        String node_name;

        List child_elements = xmlData2Restore.getChildElementsAsArrayList();
        for ( int i=0; i < child_elements.size(); i++ )
        {
            node_in_xml = (XMLData) child_elements.get( i );
            node_name = node_in_xml.getDocumentRoot().getNodeName();

            if ( node_name.equals( "Field" ) )
                restoreFieldFromXml( parent_node, node_in_xml );
            else if ( node_name.equals( "Group" ) )
                restoreGroupFromXml( parent_node, node_in_xml );
            else if ( node_name.equals( "UserDefinedFields" ) )
                restoreFieldsFromXml( parent_node, node_in_xml );
        }

    }

    /**
     * Type and name come from the "Message" part: "" when an attribute is missing, and null only
     * when there is no such part. The implemented class is looked up in messagesInfo_, so
     * addMessage registers it first. For example, type "A1" and name "Test" show as "A1 : Test";
     * if either is null, no text presentation is set.
     */
    protected MessageNode restoreMessageFromXml(XMLData xmlData2Restore)
    {
        String message_type = getMessageType( xmlData2Restore );
        String message_name = getMessageName( xmlData2Restore );

        MessageNode messageNode = NodeFactory.createMessageNode( message_type, message_name, null );

        messageNode.setImplementedClass( messagesInfo_.getImplementedClass( message_type ) );

        if ( messageCommentList_ != null )
            messageNode.setDescription( getMessageDescription( message_type ) );

        // Fields must be restored before default values, because defaults are applied to nodes by
        // name.
        restoreFieldsFromXml( messageNode, xmlData2Restore );
        restoreDefaultFieldsFromXml( messageNode, xmlData2Restore );

        if ( message_type != null && message_name != null )
            messageNode.setTextPresentation( message_type + " : " + message_name );

        return messageNode;
    }

    /**
     * The header's type comes from the node factory and is used as the description key. A null XML
     * still yields an empty header with its description.
     */
    protected HeaderNode restoreHeaderFromXml(XMLData xmlData2Restore)
    {
        HeaderNode header_node = NodeFactory.createHeaderNode( null );

        if ( messageCommentList_ != null )
            header_node.setDescription( getMessageDescription( header_node.getType() ) );

        if ( xmlData2Restore != null )
        {
            restoreFieldsFromXml( header_node, xmlData2Restore );
            restoreDefaultFieldsFromXml( header_node, xmlData2Restore );
        }

        return header_node;
    }

    /**
     * Built in the same way as the header: description keyed by the node's own type, and an empty
     * trailer when the XML is null.
     */
    protected TrailerNode restoreTrailerFromXml(XMLData xmlData2Restore)
    {
        TrailerNode trailer_node = NodeFactory.createTrailerNode( null );

        if ( messageCommentList_ != null )
            trailer_node.setDescription( getMessageDescription( trailer_node.getType() ) );

        if ( xmlData2Restore != null )
        {
            restoreFieldsFromXml( trailer_node, xmlData2Restore );
            restoreDefaultFieldsFromXml( trailer_node, xmlData2Restore );
        }

        return trailer_node;
    }

    /**
     * Only "Message" parts are read here. Each one is appended at the current message count, which
     * keeps the XML order before any sorting.
     */
    protected void restoreMessagesFromXml(XMLData xmlData2Restore)
    {
        XMLData message_data;
        ISizedIterator i = xmlData2Restore.getDocumentPartsByTagName( "Message" );
        MessageNode message_node;

        while ( i.hasNext() )
        {
            message_data = (XMLData) i.next();
            message_node = restoreMessageFromXml( message_data );
            tree_.addNodeToParent( tree_.getRoot(), message_node, tree_.getMessageCount() );
        }
    }

    /**
     * Restored field nodes are read-only in this editor. Subclasses return true to allow field
     * editing.
     */
    protected boolean isNodeEditable(AbstractFieldMetaData pFieldMetaData)
    {
        return false;
    }

    public void setMessageCommentList( ConfigElement pMessageCommentList)
    {
        messageCommentList_ = pMessageCommentList;
    }

    public void setMessagesInfo(ELTVMetadataEditor.MessageInfoProvider pMessagesInfo)
    {
        messagesInfo_ = pMessagesInfo;
    }

    /**
     * Always clears the tree, but rebuilds it only when both the XML and messagesInfo_ are set. If
     * setMessagesInfo has not been called yet, the tree stays empty.
     */
    public void setMessagesMetadata(XMLData pMessagesMetadata)
    {
        tree_.clear();
        if ( pMessagesMetadata != null && messagesInfo_ != null )
            restoreMessagesFromXml( pMessagesMetadata );
    }

    /**
     * A message, header or trailer row opens the message editor, and a field or group row opens
     * the field properties editor. Nothing happens without a selection.
     */
    public void performEditAction()
    {
        if ( !isEditable() )
        {
            ELTVProtocolReadonlyMessage.showMessageDialog( VUtilityFunctions.getParentFrame( this ) );
        }
        BaseNode _node = tree_.getSelectedNode();
        if ( _node == null ) return;

        setWaitStatus( "Please Wait...", true );
        if( ( _node.isField() || _node.isGroup() ) == false )
        {
            MessageNode _messageNode = _node.getParentMessage();
            boolean _isHeaderOrTrailer = _messageNode.isHeader() || _messageNode.isTrailer();

            createMessageEditor();
            messageEditor_.setEditable( isEditable() );
            messageEditor_.setTitle( "Message Properties" );

            messageEditor_.setFieldsMetaDataProvider( fieldsMetaDataProvider_ );
            messageEditor_.setOutsideMessagesMetadataProvider( outsideMessagesMetadataProvider_ );
            messageEditor_.setHeaderTrailerMetadataProvider( headerTrailerMetadataProvider_ );
            messageEditor_.setMessage( _messageNode );
            messageEditor_.setHeaderTrailer( _isHeaderOrTrailer );
            String _oldType = _messageNode.getType();
            String _oldDescription = _messageNode.getDescription();

            // Maps the type to the name of every other message and is passed to the editor. The
            // edited message's own type is removed, so keeping its current type does not count as
            // a clash.
            HashMap _existingMessages = new HashMap();
            MessageNode _existingMessageNode;
            int _messagesCount = tree_.getMessageCount();
            for ( int _i = 0; _i < _messagesCount; _i++ )
            {
                _existingMessageNode = tree_.getMessageAt( _i );

                _existingMessages.put( _existingMessageNode.getType(), _existingMessageNode.getName() );
            }
            _existingMessages.remove( _oldType );
            messageEditor_.setExistingMessages( _existingMessages );

            setReadyStatus();
            int _result = messageEditor_.showModal();
            if ( _result == JOptionPane.OK_OPTION )
            {
                MessageNode _tmpNode = messageEditor_.getMessage();
                // The edited copy is made non-editable throughout, like nodes loaded from XML,
                // before it goes into the tree.
                NodeUtils.setNodesEditableRecursively( _tmpNode, false );

                String _newMessageName = _tmpNode.getName();
                String _newType = _tmpNode.getType();
                String _newDesription = _tmpNode.getDescription();

                // The description is written under the new type whenever the type or the text
                // changed, so a renamed type keeps its comment.
                if( _newDesription.equals( _oldDescription ) == false || _newType.equals( _oldType ) == false )
                {
                    fireDescriptionChangedEvent( _newDesription );
                    addMessageDescription( _newType, _newDesription );
                }

                // perform 35 atribute changing
                if( _newType.equals( _oldType ) == false )
                {
                    // On a type change, the old comment entry is dropped and the tag 35 valid
                    // value is moved. For example, type "X" becoming "Y" removes "X" and adds "Y"
                    // with the new name.
                    removeMessageDescription( _oldType );
                    AbstractFieldMetaData _field = fieldsMetaDataProvider_.getFieldByTag( 35 );
                    if( _field != null )
                    {
                        fieldsMetaDataProvider_.removeValidValue( _field.getName(), _oldType );
                        fieldsMetaDataProvider_.addValidValue( _field.getName(), _newType, _newMessageName );
                    }
                }

                // The index is taken before the delete, so the edited copy replaces the old node
                // at the same root position. The old node's expanded state decides whether the
                // copy is expanded or only selected.
                int _index = tree_.getRoot().getIndex( _messageNode );
                tree_.delete( _messageNode, true );
                tree_.addNodeToParent( tree_.getRoot(), _tmpNode, _index );

                fireMessageChanged( _newMessageName, _newType );
                if( _messageNode.isExpanded() == true )
                {
                    tree_.expandAndSelectNode( _tmpNode );
                }
                else
                {
                    tree_.selectNode( _tmpNode );
                    _tmpNode.wasCollapsed();
                }
            }
            // Runs after both OK and cancel, so the dialog does not keep the message for the next
            // use.
            messageEditor_.clearDialog();
        }
        else
        {
            // Rows whose name has no field metadata are ignored, apart from resetting the status.
            // The field editor is created once and reused, and its result is not read.
            AbstractFieldMetaData fieldMDdata = fieldsMetaDataProvider_.getFieldByName( _node.getName() );
            if ( fieldMDdata == null )
            {
                setReadyStatus();
                return;
            }

            if ( fieldEditor_ == null )
                fieldEditor_ = new ELTVFieldEditor( VUtilityFunctions.getParentFrame( this ), "Field Properties", false );

            fieldEditor_.setFieldMetaData( fieldMDdata );
            fieldEditor_.setDescription( fieldsMetaDataProvider_.getDescription( fieldMDdata.getName() ) );
            setReadyStatus();
            fieldEditor_.showModal();

            fieldEditor_.clearDialog();
        }
    }

    /**
     * Removes every MessageComment child whose "type" matches. Callers call it when a message is
     * deleted or its type changes.
     */
    protected void removeMessageDescription( String messageType )
    {
        HashMap _searchParams = new HashMap();

        _searchParams.put( "type", messageType );
        messageCommentList_.removeChild( "MessageComment", _searchParams );

    }

    /**
     * Creates the comment entry when it is missing, so an empty description still leaves an entry;
     * getMessageCommentList prunes it later.
     */
    protected void addMessageDescription( String messageType, String description )
    {
        ConfigElement _messageComment = getMessageDescriptionElement( messageType );

        _messageComment.setPropStringValue( "commentText", description );

    }

    /**
     * The tree panel fills the center panel, which fills this editor inside a 5-pixel empty
     * border.
     */
    private void initLayout()
    {
        mainLayout_.setHgap( 0 );
        mainLayout_.setVgap( 0 );

        centerPanel_.setLayout( centerPanelLayout_ );
        centerPanel_.add( getTreePanel(), BorderLayout.CENTER );

        setBorder( BorderFactory.createEmptyBorder( 5, 5, 5, 5 ) );
        setLayout( mainLayout_ );
        add( centerPanel_, BorderLayout.CENTER );
    }

    /**
     * Copy needs a non-empty selection made only of ordinary messages; a header, trailer, field or
     * group in it disables copy. Cut and delete also need the editor to be editable. Paste needs
     * editability and clipboard data of type ELTMessagesTransport[]. Find needs rows, next and
     * prev also need a non-empty search string, and properties needs exactly one selected row.
     * Each action name goes into exactly one of the two lists.
     */
    protected void updateActionsStatusImpl( Object _clipboardData )
    {
        Vector<String> enabledActions = new Vector<String>();
        Vector<String> disabledActions = new Vector<String>();

        boolean _anyMessageSelected = false;
        BaseNode[] _nodes = tree_.getSelectedNodes();

        _anyMessageSelected = _nodes != null && _nodes.length > 0;
        if( _anyMessageSelected == true )
        {
            for( int i=0; i < _nodes.length; i++ )
            {
                if( _nodes[i].isMessage() == false || _nodes[i].isHeader() || _nodes[i].isTrailer() )
                {
                    _anyMessageSelected = false;
                    break;
                }
            }
        }

        if( _anyMessageSelected == true )
        {
            enabledActions.add( "copy" );
        }
        else
        {
            disabledActions.add( "copy" );
        }

        if( _anyMessageSelected == true && isEditable() == true )
        {
            enabledActions.add( "cut" );
            enabledActions.add( "delete" );
        }
        else
        {
            disabledActions.add( "cut" );
            disabledActions.add( "delete" );
        }

        if( isEditable() == true && _clipboardData instanceof ELTMessagesTransport[] )
        {
            enabledActions.add( "paste" );
        }
        else
        {
            disabledActions.add( "paste" );
        }

        if( tree_.getRowCount() > 0 )
        {
            enabledActions.add( "find" );
        }
        else
        {
            disabledActions.add( "find" );
        }

        if ( tree_.getRowCount() > 0 && !tree_.getFindPerformer().isStringToFindEmpty() )
        {
            enabledActions.add( "next" );
            enabledActions.add( "prev" );
        }
        else
        {
            disabledActions.add( "next" );
            disabledActions.add( "prev" );
        }

        if ( tree_.getRowCount() > 0 && tree_.getSelectedRows().length == 1 )
            enabledActions.add( "properties" );
        else
            disabledActions.add( "properties" );

        fireActionsStateChangedEvent(
              enabledActions.toArray( new String[ enabledActions.size() ] )
            , disabledActions.toArray( new String[ disabledActions.size() ] )
        );
    }

    /**
     * Creates the tree on first call and returns the same instance afterwards.
     */
    protected JPanel getTreePanel()
    {
        if ( tree_ == null )
            tree_ = createMessageTree();
        return tree_;
    }

    protected MetadataMessagesTree createMessageTree()
    {
        return new MetadataMessagesTree( this, false );
    }

    /**
     * Builds an append event from name and type and passes it to every registered
     * IELTChangeMessagesListener.
     */
    public void fireMessageAdded(String pMessageName, String pMessageType)
    {
        ELTChangeMessageEvent _event;
        _event = ELTChangeMessageEvent.createAppendEvent( pMessageName, pMessageType );

        IELTChangeMessagesListener[] _listeners;
        _listeners = getListenersOfClass( IELTChangeMessagesListener.class );
        for ( int _i = 0; _i < _listeners.length; _i++ )
            _listeners[_i].messageAdded( _event );
    }

    /**
     * Builds a delete event and passes it to every registered IELTChangeMessagesListener; delete
     * calls it once per removed message.
     */
    public void fireMessageRemoved(String pMessageName, String pMessageType)
    {
        ELTChangeMessageEvent _event;
        _event = ELTChangeMessageEvent.createDeletedEvent( pMessageName, pMessageType );

        IELTChangeMessagesListener[] _listeners;
        _listeners = getListenersOfClass( IELTChangeMessagesListener.class );
        for ( int _i = 0; _i < _listeners.length; _i++ )
            _listeners[_i].messageDeleted( _event );
    }

    /**
     * Builds a changed event from the new name and type. It is dispatched to every registered
     * IELTChangeMessagesListener through the listener loop below.
     */
    public void fireMessageChanged(String pMessageName, String pMessageType)
    {
        ELTChangeMessageEvent _event;
        _event = ELTChangeMessageEvent.createChangedEvent( pMessageName, pMessageType );

        IELTChangeMessagesListener[] _listeners;
        _listeners = getListenersOfClass( IELTChangeMessagesListener.class );
        for ( int _i = 0; _i < _listeners.length; _i++ )
            _listeners[_i].messageDeleted( _event );
    }

    /**
     * For an ordinary message, a field counts as used if any header or trailer uses it (type
     * null). For "Header" or "Trailer", it asks the messages outside header and trailer first,
     * then the other of the two. For example, "Header" checks the outside messages and then
     * "Trailer". pMessageType must not be null.
     */
    protected boolean isFieldUsedInMessages( String pFieldName, String pMessageType )
    {
        if( pMessageType.equals( "Header" ) == false && pMessageType.equals( "Trailer" ) == false )
        {
            // message isn't 'Header' or 'Trailer'
            return headerTrailerMetadataProvider_ != null ? headerTrailerMetadataProvider_.isFieldUsedInMessageWithType( pFieldName, null ) : false;
        }
        else
        {
            // message is 'Header' or 'Trailer'
            boolean _result = outsideMessagesMetadataProvider_ != null ? outsideMessagesMetadataProvider_.isFieldUsedInMessageWithType( pFieldName, null ) : false;
            if( _result == false )
            {
                String _anotherHdrTlr;
                _anotherHdrTlr = pMessageType.equals( "Header" ) ? "Trailer" : "Header";
                _result = headerTrailerMetadataProvider_ != null ? headerTrailerMetadataProvider_.isFieldUsedInMessageWithType( pFieldName, _anotherHdrTlr ) : false;
            }
            return _result;
        }
    }

    /**
     * Writes a Field element with its name. requiredFlag is written only when it is not
     * "optional", condition only when the flag is "conditional", and encryptedFlag only when it is
     * not "none". A non-null value is also added as a DefaultField to the shared defaults element,
     * with CR LF turned into carets.
     */
    protected void storeFieldToXml( XMLData xmlData2Store, XMLData defaultFields, IFieldNode fieldNode )
    {
        XMLData field_data = new XMLData( xmlData2Store.createNewElement( "Field" ) );

        field_data.setAttributeValue( "name", fieldNode.getName() );
        String _requiredFlag = ELTMetadataUtil.convertRequiredFlagToString( fieldNode.getRequiredFlag() );
        if ( ! _requiredFlag.equals( "optional" ) )
        {
            field_data.setAttributeValue( "requiredFlag", _requiredFlag );
            if ( _requiredFlag.equals( "conditional" ) )
                field_data.setAttributeValue( "condition", fieldNode.getCondition() );
        }
        String _ecryptedFlag = fieldNode.getEncryptedFlag();
        if ( ! _ecryptedFlag.equals( "none" ) )
            field_data.setAttributeValue( "encryptedFlag", _ecryptedFlag );
        xmlData2Store.addData( field_data );

        ELTValue _value = fieldNode.getValue();
        if( _value != null && _value.isNull() == false )
        {
            XMLData _data = new XMLData( defaultFields.createNewElement( "DefaultField" ) );
            _data.setAttributeValue( "name", fieldNode.getName() );
            _data.setAttributeValue( "value", UtilityFunctions.replace( _value.stringValue(), LINE_SEPARATOR, CARET ) );
            defaultFields.addData( _data );
        }
    }

    /**
     * A nested group is written as a Field followed by a Group of the same name, which is the pair
     * restoreGroupFromXml expects. Default values at every depth go into the one defaults element
     * passed down from the message. The group is attached to its parent only after its children
     * are written.
     */
    protected void storeGroupToXml( XMLData xmlData2Store, XMLData defaultFields, FieldGroupNode fieldGroupNode )
    {
        XMLData field_data = new XMLData( xmlData2Store.createNewElement( "Group" ) );

        field_data.setAttributeValue( "name", fieldGroupNode.getName() );

        BaseNode subnode;
        for (int i = 0; i < fieldGroupNode.getChildCount(); ++i)
        {
            subnode = fieldGroupNode.getNodeByIndex( i );
            if ( subnode.isField() )
                storeFieldToXml( field_data, defaultFields, (FieldNode) subnode );
            else if ( subnode.isGroup() )
            {
                storeFieldToXml( field_data, defaultFields, (IFieldNode) subnode );
                storeGroupToXml( field_data, defaultFields, (FieldGroupNode) subnode );
            }
        }

        xmlData2Store.addData( field_data );
    }

    /**
     * The element is named Header, Trailer or Message by node kind. Name and type attributes are
     * written only for ordinary messages and only when not empty. The DefaultFields element is
     * attached last, and only when it has children.
     */
    protected void storeMessageToXml(XMLData xmlData2Store, MessageNode messageNode)
    {
        XMLData main_item;
        XMLData _defaultFieldsXmlData;

        if ( messageNode.isHeader() )
            main_item = new XMLData( xmlData2Store.createNewElement( "Header" ) );
        else if ( messageNode.isTrailer() )
            main_item = new XMLData( xmlData2Store.createNewElement( "Trailer" ) );
        else
            main_item = new XMLData( xmlData2Store.createNewElement( "Message" ) );

        // One element collects the default values of the whole message, nested groups included.
        _defaultFieldsXmlData = new XMLData( xmlData2Store.createNewElement( "DefaultFields" ) );

        BaseNode subnode;
        for (int i = 0; i < messageNode.getChildCount(); ++i)
        {
            subnode = messageNode.getNodeByIndex( i );
            if ( subnode.isField() )
                storeFieldToXml( main_item, _defaultFieldsXmlData, (FieldNode) subnode );
            else if ( subnode.isGroup() )
            {
                storeFieldToXml( main_item, _defaultFieldsXmlData, (IFieldNode) subnode );
                storeGroupToXml( main_item, _defaultFieldsXmlData, (FieldGroupNode) subnode );
            }
        }

        String _messageName = messageNode.getName();
        boolean _isHeaderOrTrailer = messageNode.isHeader() || messageNode.isTrailer();

        if( _messageName != null && _messageName.isEmpty() == false && _isHeaderOrTrailer == false )
        {
            main_item.setAttributeValue( "name", _messageName );
        }

        // Set object type
        String _objectType = messageNode.getType();

        if( _objectType != null && _objectType.isEmpty() == false && _isHeaderOrTrailer == false )
        {
            main_item.setAttributeValue( "type", _objectType );
        }

        // add fields with default values to xml data
        if( _defaultFieldsXmlData.getChildElements().size() > 0 )
            main_item.addData( _defaultFieldsXmlData );

        xmlData2Store.addData( main_item );
    }

    /**
     * The tree itself serves as the messages metadata provider.
     */
    public IELTMessagesMetadataProvider getMessagesMetadataProvider()
    {
        return tree_;
    }

    /**
     * Besides the base actions, the three find menu items are wired to the same performer.
     */
    public void installActions( VAbstractActionPerformer perfomer )
    {
        super.installActions(perfomer);

        addPopupMenuItemActionListener( getFindMenuItem(), perfomer );
        addPopupMenuItemActionListener( getFindNextMenuItem(), perfomer );
        addPopupMenuItemActionListener( getFindPreviousMenuItem(), perfomer );
    }

    /**
     * Returns current metadata of messages from GUI
     * @return XMLData
     */
    public XMLData getMetadata()
    {
        // Besides building the XML, each ordinary message's type and implemented class are
        // registered in messagesInfo_. Header and trailer are stored but not registered.
        XMLData msd = ELTMetaData.createEmptyMessagesXmlData();

        MessageNode msgNode;
        for ( int j = 0; j < tree_.getMessageCount(); ++j )
        {
            msgNode = tree_.getMessageAt( j );
            storeMessageToXml( msd, msgNode );
            if ( msgNode.isHeader() || msgNode.isTrailer() )
                continue;
            messagesInfo_.addInfo( msgNode.getType(), msgNode.getImplementedClass() );
        }

        return msd;
    }

    /**
     * Before the list is returned, comments whose text is null or only whitespace are removed.
     * These include the empty entries that getMessageDescription and addMessageDescription create.
     */
    public ConfigElement getMessageCommentList()
    {
        List<ConfigElement> all_comments = (List<ConfigElement>) (List) messageCommentList_.getChildren( "MessageComment" );
        String _commentText;
        Iterator<ConfigElement> _iter = all_comments.iterator();

        while( _iter.hasNext() )
        {
            ConfigElement _comment = _iter.next();

            _commentText = _comment.getPropStringValue( "commentText", null );

            if( _commentText == null || _commentText.trim().isEmpty() )
            {
                messageCommentList_.removeChild( _comment );
            }
        }

        return messageCommentList_;
    }

    /**
     * Reading has a side effect: a missing entry is created, so a lookup for a new type adds an
     * empty comment and returns "".
     */
    protected String getMessageDescription(String messageType)
    {
        ConfigElement _messageComment = getMessageDescriptionElement( messageType );
        return _messageComment.getPropStringValue( "commentText", "" );
    }

    /**
     * Looks up the MessageComment whose "type" equals the argument. If there is none, it creates
     * one with that type and adds it to the list, so the result is never null.
     */
    protected ConfigElement getMessageDescriptionElement(String messageType)
    {
        ConfigElement _messageCommentData;
        HashMap _searchParams = new HashMap();

        _searchParams.put( "type", messageType );
        _messageCommentData = messageCommentList_.getChild( "MessageComment", _searchParams );

        if ( _messageCommentData == null )
        {
            _messageCommentData = ConfigElement.createConfigElement( "MessageComment" );
            _messageCommentData.setPropStringValue( "type", messageType );
            messageCommentList_.addChild( _messageCommentData );
        }

        return _messageCommentData;
    }

    /**
     * Find, next and previous are delegated to the tree. The tree's find performer also decides
     * whether next and prev are enabled in updateActionsStatusImpl.
     */
    public void find()
    {
        tree_.find();
    }

    public void findNext()
    {
        tree_.findNext();
    }

    public void findPrevious()
    {
        tree_.findPrevious();
    }

    /**
     * Created once with the messagesInfo_ held at that moment. A later setMessagesInfo call does
     * not reach an existing editor.
     */
    protected void createMessageEditor()
    {
        if ( messageEditor_ == null )
            messageEditor_ = new ELTVMessageMetadataEditor( VUtilityFunctions.getParentFrame( this ), "", messagesInfo_ );
    }

    /**
     * In read-only mode it only shows the read-only notice. The selected node is taken before the
     * dialog, so the insertion point matches the selection when the action started.
     */
    public void performAddAction()
    {
        if ( !isEditable() )
        {
            ELTVProtocolReadonlyMessage.showMessageDialog( VUtilityFunctions.getParentFrame( this ) );
            return;
        }

        setWaitStatus( "Please Wait...", true );
        int selected_row = tree_.getSelectedRow();
        BaseNode _node = tree_.getNodeForRow( selected_row );
        MessageNode msgNode = NodeFactory.createMessageNode( "", "", "" );

        createMessageEditor();
        messageEditor_.setTitle( "New Message" );
        messageEditor_.setEditable( true );
        messageEditor_.setFieldsMetaDataProvider( fieldsMetaDataProvider_ );
        messageEditor_.setOutsideMessagesMetadataProvider( outsideMessagesMetadataProvider_ );
        messageEditor_.setHeaderTrailerMetadataProvider( headerTrailerMetadataProvider_ );
        messageEditor_.setMessage( msgNode );

        HashMap _existingMessages = new HashMap();
        MessageNode _existingMessageNode;
        int _messagesCount = tree_.getMessageCount();

        for ( int _i = 0; _i < _messagesCount; _i++ )
        {
            _existingMessageNode = tree_.getMessageAt( _i );
            _existingMessages.put( _existingMessageNode.getType(), _existingMessageNode.getName() );
        }
        messageEditor_.setExistingMessages( _existingMessages );

        setReadyStatus();
        if ( messageEditor_.showModal() == JOptionPane.OK_OPTION )
        {
            MessageNode _tmpNode = messageEditor_.getMessage();

            NodeUtils.setNodesEditableRecursively( _tmpNode, false );

            String _type = _tmpNode.getType();
            String _name = _tmpNode.getName();
            String _implementedClass = _tmpNode.getImplementedClass();
            // On OK, the class info and description are recorded before the tag 35 check. So when
            // tag 35 is missing, those two entries remain while the tree is left without the
            // message.
            messagesInfo_.addInfo( _type, _implementedClass );
            addMessageDescription( _type, _tmpNode.getDescription() );

            AbstractFieldMetaData _field = fieldsMetaDataProvider_.getFieldByTag( 35 );
            if ( _field == null ) throw new IllegalStateException( "Tag 35 is missing in " + getProtocolVersion() + " metadata version" );
            fieldsMetaDataProvider_.addValidValue( _field.getName(), _type, _name );

            // Inserts after the selected node, or at the end without a selection. For example, a
            // selected node at root index 2 gives index 3. The sort that follows can still move
            // it.
            int _index = _node != null ? tree_.getRoot().getIndex( _node ) + 1 : tree_.getMessageCount();
            tree_.addNodeToParent( tree_.getRoot(), _tmpNode, _index );
            tree_.sortNode( tree_.getRoot(), tree_.getMessagesSortMode(), false );
            // Selection only happens while the editor is active; listeners are told in either
            // case.
            if ( isActive() )
                tree_.selectNode( _tmpNode );
            fireMessageAdded( _name, _type );
        }
        messageEditor_.clearDialog();
    }

    /**
     * Does nothing when no message is selected. The confirmation is pluralised: one message asks
     * "Delete selected message?", three ask "Delete selected messages?". The status is reset in
     * finally, even if the delete throws.
     */
    public void performDeleteAction()
    {
        MessageNode _nodesToDel[] = tree_.getSelectedMessageNodes();

        if ( _nodesToDel.length <= 0 ) return;

        int _pluralSign;
        boolean _doDelete = true;

        if ( isNeedDeleteConfirm() )
        {
            _pluralSign = _nodesToDel.length > 1 ? 1 : 0;
            _doDelete = JOptionPane.showConfirmDialog( VUtilityFunctions.getParentFrame( this ),
                                                  "Delete selected message" + (_pluralSign == 1 ? "s" : "" ) + "?",
                                                  "Delete Message" + (_pluralSign == 1 ? "s" : "" ) + "",
                                                  JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE
                                                ) == JOptionPane.YES_OPTION;
        }
        if ( _doDelete )
        {
            setWaitStatus( "Deleting...", true );
            try
            {
                delete( _nodesToDel, true );
            }
            finally
            {
                setReadyStatus();
            }
        }
    }

    /**
     * Turning this off makes performDeleteAction, and so cut, delete without asking.
     */
    public void setNeedDeleteConfirm( boolean pNeedDeleteConfirm )
    {
        needDeleteConfirm_ = pNeedDeleteConfirm;
    }
    public boolean isNeedDeleteConfirm()
    {
        return needDeleteConfirm_;
    }

    /**
     * Copies first and then runs the normal delete action, which may ask for confirmation. If the
     * answer is no, the messages stay in the tree and the clipboard still holds them.
     */
    public void cut( Clipboard pClipboard )
    {
        setWaitStatus( "Cutting...", true );
        try
        {
            copy( pClipboard );
            performDeleteAction();
        }
        finally
        {
            setReadyStatus();
        }
    }

    /**
     * Hooks for the base class's popup menu; this editor asks for the full menu and the "New"
     * item.
     */
    protected boolean isPopupMenuFull()
    {
        return true;
    }

    protected boolean isNewMenuItemNeeded()
    {
        return true;
    }

    protected IELTVFieldsMetaDataProvider getFieldsMetadataProvider()
    {
        return fieldsMetaDataProvider_;
    }

    /**
     * Each call returns a new dialog owned by the editor's parent frame, so two dialogs made this
     * way share no modal result.
     */
    private ELTVPasteModeDialog createPasteModeDialog()
    {
        return new ELTVPasteModeDialog( VUtilityFunctions.getParentFrame( ELTVMessagesMetadataEditor.this ) );
    }

    /**
     * Adds message into tree
     * @param pMessageData - data for adding as single message. xml should contain 'Message' parent tag for message (for inner parsing)
     * @param _messageInfoData - class name for message node which will be added
     * @param _messageDescription - message description
     */
    protected MessageNode addMessage( XMLData pMessageData, String _messageInfoData, String _messageDescription)
    {
        // add message's information
        String _messageType = getMessageType( pMessageData );
        // Info and description are registered before the node is built, because
        // restoreMessageFromXml reads the implemented class from messagesInfo_ and the description
        // from the comment list.
        messagesInfo_.addInfo( _messageType, _messageInfoData );
        addMessageDescription( _messageType, _messageDescription );

        MessageNode _msgNode = restoreMessageFromXml( pMessageData );
        BaseNode _node = tree_.getSelectedNode();
        // Inserts after the selected node, or at the end, and then sorts. The node is then
        // selected and listeners are told.
        int _index = _node != null ? tree_.getRoot().getIndex( _node ) + 1 : tree_.getMessageCount();
        tree_.addNodeToParent( tree_.getRoot(), _msgNode, _index );
        tree_.sortNode( tree_.getRoot(), tree_.getMessagesSortMode(), false );
        tree_.selectNode( _msgNode );
        fireMessageAdded( _msgNode.getName(), _msgNode.getType() );

        // The valid value is added after the tree insertion, so a missing tag 35 field throws with
        // the message already in the tree.
        AbstractFieldMetaData _field = fieldsMetaDataProvider_.getFieldByTag( 35 );
        if ( _field == null ) throw new IllegalStateException( "Tag 35 is missing in " + getProtocolVersion() + " metadata version" );
        fieldsMetaDataProvider_.addValidValue( _field.getName(), _messageType, getMessageName( pMessageData ) );
        return _msgNode;
    }

    /**
     * Handles each transport in turn. It gathers field IDs that are neither in the current
     * metadata nor added earlier in this paste, and asks before adding them. On yes or yes-to-all,
     * those definitions are copied from the transport's own metadata and the message is pasted.
     * For example, with three transports where only the second lacks fields A and B, a no skips
     * just the second and the third is still pasted.
     */
    public void pasteImpl( Object pClipboardData )
    {
        ELTMessagesTransport[] _transports = (ELTMessagesTransport[])pClipboardData;
        // Yes-to-all and no-to-all are offered only when at least two transports are pasted.
        boolean isMultiVersion = _transports.length >= 2;

        // Two dialogs are used: pasteModeDialog_ for the replace question in pasteTransport, and
        // dlg for the missing-fields question. dlg starts at CANCEL.
        pasteModeDialog_ = createPasteModeDialog();
        pasteModeDialog_.setMultiModeEnabled( isMultiVersion );

        final ELTVPasteModeDialog dlg = createPasteModeDialog();
        dlg.setModalResult( VDialog.CANCEL );
        dlg.setMultiModeEnabled( isMultiVersion );

        // dialog results: OK - yes, CANCEL - cancel, PROCESS_ALL - yes to all, SKIP - no, SKIP_ALL - no to all
        int _result = VDialog.CANCEL;
        final FieldsMetaData _md = fieldsMetaDataProvider_.getMetadata();
        final List<String> _fieldsNotExists = new ArrayList<String>();
        // Remembers fields added by earlier transports, so a field shared by several copied
        // messages is listed and added only once.
        final Set<String> _fieldsAddedToCurrentSession = new HashSet<String>();
        for ( int _i = 0; _i < _transports.length; _i++ )
        {
            // The list is reused for each transport, so it holds only the current transport's
            // missing fields.
            _fieldsNotExists.clear();

            ELTMessagesTransport trData = _transports[_i];

            for ( final Object fieldID : trData.getFieldsData().getAllFieldIds() )
                if ( !_md.fieldExists( fieldID ) && !_fieldsAddedToCurrentSession.contains( fieldID ) )
                    _fieldsNotExists.add( (String) fieldID );

            // Once the answer is yes to all or no to all, the question is not asked again
            // and that answer covers the remaining transports. After a plain yes or no, the next
            // transport with missing fields asks again. Cancel stops at once, and messages already
            // pasted stay in the tree.
            if ( !_fieldsNotExists.isEmpty() && _result != ELTVPasteModeDialog.PROCESS_ALL && _result != ELTVPasteModeDialog.SKIP_ALL )
            {
                final String messageName = getMessageName( trData.getMessageData() );
                dlg.setMessagePanel( new VScrollablePanel( dlg, "Fields listed below will be added to 'Fields' tab before message " +
                        "\"" + messageName + "\" will be inserted.\nInsert this message?", joinSortedLines( _fieldsNotExists ) ) );
                _result = dlg.showModal();

                if ( _result == VDialog.CANCEL )
                {
                    return;
                }
            }

            // Fields are added unless the answer is no or no-to-all. A transport with nothing
            // missing adds nothing, because its list is empty.
            if( _result != ELTVPasteModeDialog.SKIP_ALL && _result != ELTVPasteModeDialog.SKIP )
            {
                _fieldsAddedToCurrentSession.addAll( _fieldsNotExists );

                IFieldsMetaData pastedFieldsMD = trData.getFieldsData();
                for ( final String field : _fieldsNotExists )
                    fieldsMetaDataProvider_.addFieldMetaData( pastedFieldsMD.getFieldMetaDataById( field ) );
            }

            // A message is pasted when nothing was missing, or when the answer equals
            // JOptionPane.OK_OPTION or yes-to-all. The loop stops when pasteTransport returns
            // false, which happens only on cancel at the replace question.
            if( ( _fieldsNotExists.isEmpty() || _result == JOptionPane.OK_OPTION || _result == ELTVPasteModeDialog.PROCESS_ALL ) && !pasteTransport( trData ) )
            {
                break;
            }
        }
    }

    public DataFlavor getClipboardDataFlavor()
    {
        return ELTMessagesTransporter.MESSAGES_DATA;
    }

    /**
     * Sorts the caller's list in place, then joins it with "\n" and no trailing separator. For
     * example, [c, a] gives "a\nc" and leaves the list as [a, c].
     */
    private String joinSortedLines( final List<String> col )
    {
        final StringBuilder htmlContent = new StringBuilder();
        Collections.sort( col );
        for ( int _i = 0; _i < col.size(); _i++ )
            htmlContent.append( col.get( _i ) ).append( _i < col.size() - 1 ? "\n" : "" );
        return htmlContent.toString();
    }

    /**
     * Returns false only when the replace question is cancelled. A message type that is not in the
     * tree yet is simply added.
     */
    private boolean pasteTransport( final ELTMessagesTransport trData )
    {
        final XMLData messageData = trData.getMessageData();
        final String messageImplClassName = trData.getMessageInfo();
        final String messageDesc = trData.getDescription();
        final String msgType = getMessageType( messageData );
        MessageNode existingMsgNode = tree_.getMessageByType( msgType );
        if ( existingMsgNode != null )
        {
            // Asks about replacing unless an earlier transport already answered yes-to-all or
            // no-to-all.
            if( pasteModeDialog_.getModalResult() != ELTVPasteModeDialog.PROCESS_ALL && pasteModeDialog_.getModalResult() != ELTVPasteModeDialog.SKIP_ALL )
            {
                pasteModeDialog_.setTitle( "Message exists" );
                pasteModeDialog_.setText( "Message of type \"" + msgType + "\" already exists. Replace it?" );
                pasteModeDialog_.showModal();

                if( pasteModeDialog_.getModalResult() == VDialog.CANCEL )
                    return false;
            }

            // No or no-to-all keeps the existing message and still returns true, so the paste goes
            // on with the next transport.
            if ( pasteModeDialog_.getModalResult() == ELTVPasteModeDialog.SKIP ||
                 pasteModeDialog_.getModalResult() == ELTVPasteModeDialog.SKIP_ALL )
            {
                return true;
            }
            // The old message is deleted before the new one is added. delete removes the info,
            // description and tag 35 value for this type, so doing it afterwards would wipe what
            // addMessage has just written.
            delete( new BaseNode[]{ existingMsgNode }, true );
            tree_.expandNode( addMessage( messageData, messageImplClassName, messageDesc ) );
        }
        else
        {
            addMessage( messageData, messageImplClassName, messageDesc );
        }

        return true;
    }

    /**
     * Uses the same key construction as restoreSettings, so saved tree settings are found again.
     */
    public void saveSettings( Object key )
    {
        tree_.saveSettings( getHistoryPrefix() + key + TREE_SUFFIX );
    }

    /**
     * Returns "" when the Message part has no name attribute, and null when no Message part is
     * found.
     */
    protected String getMessageName(XMLData messageData)
    {
        XMLData messageXMLData;
        String msgName;

        messageXMLData = messageData.getDocumentPart( "Message", true );
        msgName = messageXMLData != null ? messageXMLData.getAttributeStringValue( "name", "" ) : null;

        return msgName;
    }

    /**
     * Returns "" when the type attribute is missing, and null when no Message part exists.
     * pasteTransport looks up existing messages by this value.
     */
    protected String getMessageType(XMLData messageData)
    {
        XMLData messageXMLData;
        String msgType;

        messageXMLData = messageData.getDocumentPart( "Message", true );
        msgType = messageXMLData != null ? messageXMLData.getAttributeStringValue( "type", "" ) : null;

        return msgType;
    }


    /**
     * For each selected message, it writes a standalone XML, extracts its Message part, and
     * gathers metadata for every field the message uses. These are packed with the implemented
     * class and description. Reading the description may create an empty comment entry. The
     * transporter is both clipboard contents and owner, and action states are refreshed so paste
     * becomes enabled.
     */
    public void copy( Clipboard pClipboard )
    {
        setWaitStatus( "Copying...", true );
        try
        {
            MessageNode[] _selectedNodes = tree_.getSelectedMessageNodes();
            ELTMessagesTransport[] _transports = new ELTMessagesTransport[ _selectedNodes.length ];
            int index = 0;

            for ( final MessageNode node : _selectedNodes )
            {
                final XMLData newXMLData = new XMLData();
                final List<String> _fields = new ArrayList<String>();
                final FieldsMetaData _metaData = new FieldsMetaData();

                storeMessageToXml( newXMLData, node );
                node.getExistingFields( _fields );
                for ( final String fieldName : _fields )
                    _metaData.addFieldMetaData( fieldsMetaDataProvider_.getFieldByName( fieldName ) );
                // Only the Message part is placed in the transport, which is the part
                // getMessageType and getMessageName read back when pasting.
                _transports[index++] = new ELTMessagesTransport( newXMLData.getDocumentPart( "Message", true ), node.getImplementedClass(), getMessageDescription( node.getType() ), _metaData );
            }
            ELTMessagesTransporter _transporter = new ELTMessagesTransporter( _transports );
            pClipboard.setContents( _transporter, _transporter );
            updateActionsStatus();
        }
        finally
        {
            setReadyStatus();
        }
    }
}
