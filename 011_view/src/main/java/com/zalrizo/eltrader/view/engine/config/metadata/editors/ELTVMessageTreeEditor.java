/*
 * Edits the field layout of one message as a Swing tree-table. setMessage rebuilds the tree from a
 * single XML part: Message if present, else Header, else Trailer. Every tree-table change calls
 * treeChanged, which enables or disables the side buttons based on the current selection.
 * FieldsMetadataHelper caches, per group node, which field and subgroup names may still be added.
 * The cache is filled lazily and then patched on each add or delete rather than rebuilt, and
 * clear() discards it. The required-flag column draws a condition button; because a renderer
 * cannot take clicks, ConditionEditorInputListener turns clicks on it, or F6, into a button press
 * that opens the condition editor.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.message.value.ELTValue;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTMetadataUtil;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTVFieldsMetaDataProvider;
import com.zalrizo.eltrader.view.engine.framework.ELTValueEditor;
import com.zalrizo.eltrader.view.engine.tree.message.ELTVMessageTree;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseGroupNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.FieldGroupNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.FieldNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.IFieldNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.MessageNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.NodeFactory;
import com.zalrizo.eltrader.view.engine.tree.message.node.NodeUtils;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.util.xml.XMLData;
import com.zalrizo.view.VExprEditorDialog;
import com.zalrizo.view.VTable;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.ViewSystem;
import com.zalrizo.view.editors.VAdvancedOptionEditor;
import com.zalrizo.view.framework.VEqualSizeButtonPanel;
import com.zalrizo.view.treetable.VTreeTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.ButtonModel;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.CellEditorListener;
import javax.swing.event.ChangeEvent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Side-panel editor for a single message node: it adds fields and subgroups, clears values,
 * deletes nodes, reorders them, and checks subgroups before the layout is accepted.
 */
public class ELTVMessageTreeEditor extends ELTVMessagesMetadataEditor {

	private static final long serialVersionUID = 1L;
	
	/**
	 * Added in front of the caller's prefix in both restoreSettings and saveSettings, so this
	 * editor reads and writes the same settings keys in both directions.
	 */
	private static final String MESSAGE_EDITOR_PREFIX = "message_editor_";
	
	/**
	 * Joins two parts of a label, as in "class : type" for the message node and "tag : name" in
	 * validation errors.
	 */
	private static final String SEPARATOR = " : ";

	
	/**
	 * Holds the six action buttons on the east side; setEditable hides the whole panel when
	 * editing is off.
	 */
	protected VEqualSizeButtonPanel buttonPanel_ = new VEqualSizeButtonPanel(VEqualSizeButtonPanel.VERTICAL_POZITION, false);	
	protected javax.swing.JButton deleteButton_ = new javax.swing.JButton();
	protected javax.swing.JButton addSubgroupButton_ = new javax.swing.JButton();
	protected javax.swing.JButton addFieldsButton_ = new javax.swing.JButton();
	protected javax.swing.JButton clearButton_ = new javax.swing.JButton();
	protected javax.swing.JButton moveUpButton_ = new javax.swing.JButton();
	protected javax.swing.JButton moveDownButton_ = new javax.swing.JButton();
		
	/**
	 * Created in createValueEditor; setFieldsMetaDataProvider gives it the metadata array it uses
	 * to edit values.
	 */
	protected ELTValueEditor valueEditor_;
	protected FieldsMetadataHelper fieldsMetadataHelper_;
	/**
	 * Created on the first changeCondition call and reused for later ones.
	 */
	protected VExprEditorDialog exprEditorDialog_ = null;
	
	
	/**
	 * Read through isEditable; when false, treeChanged leaves the buttons as they are, and new
	 * field nodes are not editable.
	 */
	private boolean editable_ = true;
	/**
	 * Guards activate and deactivate so that a repeated call does not save or restore the
	 * selection a second time.
	 */
	private boolean activated_ = false;
	
	
	/**
	 * The helper is created before initializeButtons because the listeners registered there call
	 * treeChanged, which uses the helper. String-class columns get the required-flag renderer and
	 * editor, and ELTValue columns get the value editor.
	 */
	public ELTVMessageTreeEditor() {
		super();
		isMessageSortingEnabled_ = false;
		fieldsMetadataHelper_ = new FieldsMetadataHelper();
		initializeButtons();
		
		VTreeTable treeTable = tree_.getTreeTable();
		treeTable.setDefaultRenderer(String.class, new RequiredFlagCellRenderer());
		treeTable.setDefaultEditor(String.class, new RequiredFlagCellEditor());
		treeTable.setDefaultEditor(ELTValue.class, createValueEditor());
		
		// One instance serves as both mouse and key listener, so a click and F6 share the same
		// condition-cell checks.
		ConditionEditorInputListener conditionEditorInputListener = new ConditionEditorInputListener();
		treeTable.addMouseListener(conditionEditorInputListener);
		treeTable.addKeyListener(conditionEditorInputListener);
	}
	
	
	public void restoreSettings(Object prefix) {
		super.restoreSettings(MESSAGE_EDITOR_PREFIX + prefix);
	}
	
		
	/**
	 * Restores the remembered selection only when neither the tree nor the table has anything
	 * selected, so a selection made while inactive is kept.
	 */
	public void activate() {
		if(activated_) return;
		
		tree_.getTreeTable().requestFocus();
		if(tree_.getTree().getSelectionModel().getSelectionCount() <= 0 && tree_.getTreeTable().getSelectedRowCount() <= 0) {
			restoreSelection();
		}
		activated_ = true;
	}

	
	public void deactivate() {
		if(activated_) {
			// Saves the rows before clearing them; activate uses prevSelectedRow_ through
			// restoreSelection.
			prevSelectedRow_ = tree_.getSelectedRows();
			tree_.clearSelection();
			activated_ = false;
		}
	}

	
	/**
	 * Reads fieldsMetaDataProvider_ after the super call, which is expected to store the provider;
	 * a null provider leaves the value editor's metadata as it was.
	 */
	public void setFieldsMetaDataProvider(IELTVFieldsMetaDataProvider fieldsMetaDataProvider) {
		super.setFieldsMetaDataProvider(fieldsMetaDataProvider);
		if(fieldsMetaDataProvider != null) {
			valueEditor_.setMetaData(fieldsMetaDataProvider_.getMetadataAsArray());
		}
	}
	
	
	/**
	 * clear() runs first, which also resets the helper, so no cached list from a previous message
	 * survives. If neither Message nor Header exists, the Trailer part is used without a null
	 * check.
	 */
	public void setMessage(XMLData mxml) {
		MessageNode rootNode;
		
		clear();
		
		XMLData messageXml = mxml.getDocumentPart("Message", true);
		if(messageXml != null) {
			rootNode = restoreMessageFromXml(messageXml);
		} else {
			XMLData headerData = mxml.getDocumentPart("Header", true);
			if(headerData != null) {
				rootNode = restoreHeaderFromXml(headerData);
			} else {
				XMLData trailerData = mxml.getDocumentPart("Trailer", true);
				rootNode = restoreTrailerFromXml(trailerData);
			}
		}
				
		// The restored node goes in at index 0 under the invisible root. Reapplying the current
		// sort mode orders the new children, and the first message is then expanded and selected.
		tree_.addNodeToParent(tree_.getRoot(), rootNode, 0);
		tree_.setFieldsSortMode(tree_.getFieldsSortMode());
		tree_.expandNode(tree_.getRoot());
		tree_.expandAndSelectNode(tree_.getMessageAt(0));
	}
	

	/**
	 * Rebuilds the helper's name sets from the provider and drops every cached list, since those
	 * lists are keyed by nodes of the previous tree.
	 */
	protected void clear() {
		super.clear();
		fieldsMetadataHelper_.reset();
	}
	
	
	/**
	 * Remembers the first selected row, then clears the selection before deleting so that no
	 * deleted node stays selected. Afterwards it selects the same row index if it still exists,
	 * else the last row. Example: with rows 0 to 9, row 9 selected and two rows deleted, 9 is out
	 * of range, so row 7 is selected.
	 */
	protected void deleteButton__actionPerformed() {
		int index = tree_.getSelectedRow();
		BaseNode selectedNodes[] = tree_.getSelectedNodes();
		tree_.clearSelection();
		
		for(BaseNode node : selectedNodes) {
			deleteNode(node);
		}
		
		int count = tree_.getRowCount(); 
		if(tree_.getRowCount() > 0) {
			index = (index >= 0 && index < count) ? index : count - 1;
			tree_.selectRow(index);
		}
	}
	
	
	/**
	 * The helper is told before tree_.delete because groupDeleted finds the group by name under
	 * its parent and walks its fields, which it cannot do once the node is removed. Deleting a
	 * message node also drops its stored info and description.
	 */
	protected void deleteNode(BaseNode node) {
		String fieldName = node.getName();
		BaseGroupNode parent = node.getParentGroup();
		if(node.isField()) {
			fieldsMetadataHelper_.fieldDeleted(parent, fieldName);
		} else if(node.isGroup()) {
			fieldsMetadataHelper_.groupDeleted(parent, fieldName);
		}
		tree_.delete(node, true);
		
		if(node.isMessage()) {
			MessageNode messageNode = (MessageNode) node;
			messagesInfo_.deleteInfo(messageNode.getType(), messageNode.getImplementedClass(), protocolVersion_);
			removeMessageDescription(messageNode.getType());
		}
	}
	
	
	protected MetadataMessagesTree createMessageTree() {
		return new SingleMessageTree(isEditable());
	}

	
	/**
	 * A null field counts as type 0. Data-length fields are never editable, even when the editor
	 * is.
	 */
	protected boolean isNodeEditable(AbstractFieldMetaData field) {
		int fieldType = field != null ? field.getType() : 0;
		return (isEditable() && !ELTMetadataUtil.isDataLengthType(fieldType));
	}	
	
	
	/**
	 * Move buttons need exactly one selected node and sort mode SORT_MODE_NONE; Move Up is off at
	 * index 0 and Move Down is off at the last index. With several nodes selected, adding is
	 * allowed only if all of them are fields under one parent group. The add lists are checked for
	 * the parent of the anchor node.
	 */
	protected void treeChanged() {
		if(!isEditable()) return;	// stop data processing if read-only is enabled
		
		BaseNode selectedNode = tree_.getSelectedNode();
		if(selectedNode != null) {
			BaseNode[] selectedNodes = tree_.getSelectedNodes();
			boolean singleItemSelected = (selectedNodes.length == 1);
			int lastNodePosition = selectedNode.getParentGroup().getChildCount() - 1;		
			boolean sortable = singleItemSelected && (tree_.getFieldsSortMode() == ELTVMessageTree.SORT_MODE_NONE);		
			moveUpButton_.setEnabled(sortable && (selectedNode.getIndex() != 0));		
			moveDownButton_.setEnabled(sortable && (selectedNode.getIndex() != lastNodePosition));
			
			boolean singleParentNode = true;
			if(!singleItemSelected) {
				BaseGroupNode parent = null;
				for(BaseNode node : selectedNodes) {
					if(parent == null) {
						parent = node.getParentGroup();
					}
					if(!node.isField() || parent != node.getParentGroup()) {
						singleParentNode = false;
						break;
					}
				}
			}

			boolean addingAllowed = singleItemSelected || singleParentNode;
			addFieldsButton_.setEnabled(addingAllowed && fieldsMetadataHelper_.getAddFieldActionEnabled(selectedNode));
			addSubgroupButton_.setEnabled(addingAllowed && fieldsMetadataHelper_.getAddSubgroupActionEnabled(selectedNode));
					
			deleteButton_.setEnabled(true);
			clearButton_.setEnabled(false);
			
			// Delete starts enabled and turns off if any selected node is a message. Clear turns
			// on if any selected field holds a non-null value. Once Clear is on and Delete is off,
			// neither can change, so the loop stops early.
			for(BaseNode node : selectedNodes) {
				if(!clearButton_.isEnabled() && node.isField()) {
					ELTValue value = ((IFieldNode) node).getValue();
					if(value != null && !value.isNull()) {
						clearButton_.setEnabled(true);
					}
				}
				
				if(deleteButton_.isEnabled() && node.isMessage()) {
					deleteButton_.setEnabled(false);
				}

				if(clearButton_.isEnabled() && !deleteButton_.isEnabled()) {
					break;
				}
			}
		} else {
			clearButton_.setEnabled(false);
			deleteButton_.setEnabled(false);
			addSubgroupButton_.setEnabled(false);
			addFieldsButton_.setEnabled(false);
			moveUpButton_.setEnabled(false);
			moveDownButton_.setEnabled(false);
		}
	}
	

	/**
	 * The name must be known to the provider, because the metadata it returns is used without a
	 * null check.
	 */
	private int getFieldTag(String name) {
		AbstractFieldMetaData field = fieldsMetaDataProvider_.getFieldByName(name);
		return field.getTag();
	}
	
	
	protected void clearButton__actionPerformed() {
		tree_.clearSelectedFields();
	}	
	
	
	/**
	 * The target parent is the selected group or message itself, or the selected field's group.
	 * Under a message with a field selected, new groups go right after that field; otherwise they
	 * are appended. Example: with a field at index 3, two chosen groups land at 4 and 5 before the
	 * parent is re-sorted by the current mode.
	 */
	protected void addSubgroupButton__actionPerformed() {
		BaseNode selectedNode = tree_.getSelectedNode();
		if(selectedNode == null) return;

		BaseGroupNode parent = getParentNodeFor(selectedNode);

		// The cast holds because the helper stores only ArrayList instances; the dialog receives
		// the cached list itself.
		ELTVAddFieldDialog dialog = new ELTVAddFieldDialog((ArrayList<String>) fieldsMetadataHelper_.getAvailableSubgroupsForAdd(parent), fieldsMetaDataProvider_, VUtilityFunctions.getParentFrame(this), "Add Subgroup", true);
		if(dialog.showModal() != JOptionPane.OK_OPTION) return;

		int newNodePosition = parent.isMessage() && selectedNode.isField() ? (selectedNode.getIndex() + 1) : parent.getChildCount();

		FieldGroupNode node = null;
		String[] selectedFields = dialog.getSelectedFields();
		for(String groupName : selectedFields) {
			node = NodeFactory.createFieldGroupNode(getFieldTag(groupName), groupName, 0, false);
			node.setCondition("");
			tree_.addNodeToParent(parent, node, newNodePosition++);
		}
		tree_.sortNode(parent, tree_.getFieldsSortMode(), true);
		tree_.requestFocus();
		tree_.selectNode(node);
		// The helper is updated only after the nodes exist, so the added names drop out of the
		// relevant cached lists; the last created node is the one left selected.
		fieldsMetadataHelper_.groupsAdded(parent, selectedFields);
	}
	
	
	/**
	 * Uses the same parent choice and insert position as addSubgroupButton__actionPerformed. Each
	 * new field gets an empty ELTValue of its metadata type, an empty condition and the encrypted
	 * flag "none".
	 */
	protected void addFieldsButton__actionPerformed() {
		BaseNode selectedNode = tree_.getSelectedNode();
		if(selectedNode == null) return;
		
		BaseGroupNode parent = getParentNodeFor(selectedNode);

		ELTVAddFieldDialog dialog = new ELTVAddFieldDialog((ArrayList<String>) fieldsMetadataHelper_.getAvailableFieldsForAdd(parent), fieldsMetaDataProvider_, VUtilityFunctions.getParentFrame(this), "Add Fields", true);
		if(dialog.showModal() != JOptionPane.OK_OPTION) return;
		
		int newNodePosition = parent.isMessage() && selectedNode.isField() ? (selectedNode.getIndex() + 1) : parent.getChildCount();

		FieldNode node = null;
		AbstractFieldMetaData field;
		String[] selectedFields = dialog.getSelectedFields();
		for(String fieldName : selectedFields) {
			field = fieldsMetaDataProvider_.getFieldByName(fieldName);
			node = NodeFactory.createFieldNode(field.getTag(), fieldName, isNodeEditable(field), 0, new ELTValue(field.getType()));
			node.setCondition("");
			node.setEncryptedFlag("none");
			tree_.addNodeToParent(parent, node, newNodePosition++);
		}
		tree_.sortNode(parent, tree_.getFieldsSortMode(), true);
		tree_.requestFocus();
		tree_.selectNode(node);
		fieldsMetadataHelper_.fieldsAdded(parent, selectedFields);
		
		
	}
	
	
	/**
	 * The enabled states read here come from after the move; when the node reaches the top and
	 * Move Up turns off, focus goes to Move Down instead.
	 */
	protected void moveUpButton__actionPerformed() {
		tree_.moveSelectedNodeUp();
		if(moveUpButton_.isEnabled()) {
			moveUpButton_.requestFocus();
		} else if(moveDownButton_.isEnabled()) {
			moveDownButton_.requestFocus();
		}
	}
	
	
	protected void moveDownButton__actionPerformed() {
		tree_.moveSelectedNodeDown();
		if(moveDownButton_.isEnabled()) {
			moveDownButton_.requestFocus();
		} else if(moveUpButton_.isEnabled()) {
			moveUpButton_.requestFocus();
		}
	}

	
	/**
	 * treeChanged recomputes the buttons on every tree-table change and whenever a cell editor
	 * closes. While a cell editor is open, Clear is enabled so it can act on the value being
	 * edited.
	 */
	private void initializeButtons() {
		tree_.getTreeTable().addTreeTableChangeListener(new IObjectChangeListener() {
			public void dataChanged(boolean adjusting) {
				ELTVMessageTreeEditor.this.treeChanged();
			}
		});
		
		tree_.getTreeTable().addEditorComponentListener(new VTable.IEditorComponentListener() {
			public void editorComponentActivating(VTable sender, int row, int column) {
				
			}

			public void editorComponentActivated(VTable sender, Component editorComponent) {
				ELTVMessageTreeEditor.this.clearButton_.setEnabled(ELTVMessageTreeEditor.this.tree_.getTreeTable().isEditing());
			}

			public void editorComponentRemoved(VTable sender, Component component) {
				ELTVMessageTreeEditor.this.treeChanged();					
			}
		});
		
		deleteButton_.setText("Delete");
		deleteButton_.setEnabled(false);
		deleteButton_.setMnemonic('D');
		deleteButton_.setMargin(new Insets(0, 10, 0, 10));
		deleteButton_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ELTVMessageTreeEditor.this.deleteButton__actionPerformed();
			}
		});
		addSubgroupButton_.setText("Add Subgroup...");
		addSubgroupButton_.setEnabled(false);
		addSubgroupButton_.setMnemonic('G');
		addSubgroupButton_.setMargin(new Insets(0, 10, 0, 10));
		addSubgroupButton_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ELTVMessageTreeEditor.this.addSubgroupButton__actionPerformed();
			}
		});
		addFieldsButton_.setText("Add Fields...");
		addFieldsButton_.setEnabled(false);
		addFieldsButton_.setMnemonic('F');
		addFieldsButton_.setMargin(new Insets(0, 10, 0, 10));
		addFieldsButton_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ELTVMessageTreeEditor.this.addFieldsButton__actionPerformed();
			}
		});
		clearButton_.setText("Clear Value");
		clearButton_.setEnabled(false);
		clearButton_.setMnemonic('L');
		clearButton_.setMargin(new Insets(0, 10, 0, 10));
		clearButton_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ELTVMessageTreeEditor.this.clearButton__actionPerformed();
			}
		});
		moveUpButton_.setText("Move Up");
		moveUpButton_.setEnabled(false);
		moveUpButton_.setMnemonic('U');
		moveUpButton_.setMargin(new Insets(0, 10, 0, 10));
		moveUpButton_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ELTVMessageTreeEditor.this.moveUpButton__actionPerformed();
			}
		});
		moveDownButton_.setText("Move Down");
		moveDownButton_.setEnabled(false);
		moveDownButton_.setMnemonic('w');
		moveDownButton_.setMargin(new Insets(0, 10, 0, 10));
		moveDownButton_.addActionListener(new java.awt.event.ActionListener() {
			public void actionPerformed(ActionEvent e) {
				ELTVMessageTreeEditor.this.moveDownButton__actionPerformed();
			}
		});
		
		// The buttons are added to the panel in this order: Add Fields, Add Subgroup, Clear,
		// Delete, Move Up, Move Down.
		buttonPanel_.addButton(addFieldsButton_);
		buttonPanel_.addButton(addSubgroupButton_);
		buttonPanel_.addButton(clearButton_);
		buttonPanel_.addButton(deleteButton_);
		buttonPanel_.addButton(moveUpButton_);
		buttonPanel_.addButton(moveDownButton_);
		
		buttonPanel_.setBorder(BorderFactory.createEmptyBorder(-5, 2, -5, -2));
		add(buttonPanel_, BorderLayout.EAST);
	}

	/**
	 * Hiding the panel removes every action button, and the tree gets the same flag for its own
	 * cell editing.
	 */
	public void setEditable(boolean editable) {
		editable_ = editable;
		buttonPanel_.setVisible(editable);
		tree_.setEditable(editable);
	}
	
	
	public boolean isEditable() {
		return editable_;
	}
	
	
	public void saveSettings(Object prefix) {
		super.saveSettings(MESSAGE_EDITOR_PREFIX + prefix);
	}
	
	
	/**
	 * Returns the first message in the tree, or null when the tree holds none.
	 */
	public MessageNode getMessageNode() {
		return tree_.getMessageCount() > 0 ? tree_.getMessageAt(0) : null;
	}
	
	
	/**
	 * Assumes a message is loaded, then sets its text to "class : type" and fires nodeChanged so
	 * the row is redrawn.
	 */
	public void setMessageAttr(String type, String mclass) {
		MessageNode message = getMessageNode();
		message.setTextPresentation(mclass + SEPARATOR + type);
		tree_.getTreeModel().nodeChanged(message);
	}

	
	/**
	 * Walks every field group under the message. A group is invalid if it has no children or if
	 * its first child, whether a field or a group, has required flag 0, which is reported as
	 * optional. All problems go into one dialog, and the first invalid group is selected. Example:
	 * group 100 named X whose first field, tag 5 named F, is optional is reported as "100 : X
	 * (field 5 : F is optional)".
	 */
	public boolean isMessageMetadataValid() {
		MessageNode message = getMessageNode();
		if(message == null) return true;

		boolean isValid = true;
		StringBuilder errorMessageBuilder = new StringBuilder();
		List<BaseGroupNode> groups = NodeUtils.getFieldGroups(message, true);
		BaseGroupNode groupToSelect = null;
		for(BaseGroupNode group : groups) {
			IFieldNode firstFieldOrGroup = (IFieldNode) group.getNodeByIndex(0);
			// A missing first child leaves this false, so the empty case is caught by the isLeaf
			// check instead.
			boolean noRequiredFieldsDetected = (firstFieldOrGroup != null && firstFieldOrGroup.getRequiredFlag() == 0);
			
			if(!(noRequiredFieldsDetected || group.isLeaf())) continue;
			isValid = false;
			if(groupToSelect == null) {
				groupToSelect = group;				
			}
			if(errorMessageBuilder.length() == 0) {
				errorMessageBuilder.append("A subroup should not be empty and the first field in the subgroup should be required or conditional.\n").append("Such subgroup(s) are invalid:\n");
			} else {
				errorMessageBuilder.append(";\n");
			}
				
			String prefix = group.getGroupTag() + SEPARATOR + group.getName();
			if(noRequiredFieldsDetected) {
				String fieldName = firstFieldOrGroup.getName();
				errorMessageBuilder.append(prefix).append(" (field ").append(getFieldTag(fieldName)).append(SEPARATOR).append(fieldName).append(" is optional)");
			} else {
				errorMessageBuilder.append(prefix).append(" is empty");
			}				
		}
		if(!isValid) {
			JOptionPane.showMessageDialog(VUtilityFunctions.getParentFrame(this), errorMessageBuilder.toString(), "Metadata Error", JOptionPane.ERROR_MESSAGE);
			tree_.selectNode(groupToSelect);
		}
		return isValid;
	}


	/**
	 * Loads the current metadata and condition, with null treated as empty, into the shared
	 * dialog. Cancel returns false without touching the field. On OK the condition is stored and
	 * the row is redrawn. Any exception is logged and reported as false.
	 */
	protected boolean changeCondition(IFieldNode field) {
		if(exprEditorDialog_ == null) {
			exprEditorDialog_ = new VExprEditorDialog(VUtilityFunctions.getParentFrame(this), "Condition Editor", true);	
		}
		try {
			exprEditorDialog_.getExprPanel().setFieldsMetaData(fieldsMetaDataProvider_.getMetadata());
			String expr = field.getCondition();
			exprEditorDialog_.getExprPanel().setExpressionText(expr != null ? expr : "");
			if(exprEditorDialog_.showModal() != JOptionPane.OK_OPTION) return false;

			field.setCondition(exprEditorDialog_.getExprPanel().getExpressionText());
			tree_.getTreeModel().nodeChanged((TreeNode) field);
		} catch (Exception ex) {
			ViewSystem.getLogFacility().error().write(ex);
			return false;
		}
		return true;
	}
	
	
	/**
	 * Field metadata is looked up by the name of the node on the edited row. extractFieldName
	 * gives null for rows that are neither fields nor groups, such as the message row. Editing
	 * starts on a double click.
	 */
	protected TableCellEditor createValueEditor() {
		ELTVMessageTreeEditor.this.valueEditor_ = new ELTValueEditor() {
			protected int getMetaDataIndex(int row, int column) {
				return ELTVMessageTreeEditor.this.fieldsMetaDataProvider_.getMetadataIndex(ELTVMessageTreeEditor.this.tree_.getNodeForRow(row).getName());
			}

			protected String extractFieldName(JTable table, int row, int column) {
				BaseNode node = ELTVMessageTreeEditor.this.tree_.getNodeForRow(row);
				return (node.isField() || node.isGroup()) ? node.getName() : null;
			}
		};
		valueEditor_.setClickCountToStartEditing(2);
		return valueEditor_;
	}
	

	/**
	 * Used both to pick where new nodes are inserted and as the helper's cache key: a field maps
	 * to its group, and a group or message maps to itself.
	 */
	protected static BaseGroupNode getParentNodeFor(BaseNode node) {
		return node.isField() ? node.getParentGroup() : (BaseGroupNode) node;
	}

	
	protected boolean isPopupMenuFull() {
		return false;
	}
	
	
	/**
	 * Puts the base tree into single-message mode; performEditAction is left empty, so that edit
	 * action does nothing here.
	 */
	protected class SingleMessageTree extends MetadataMessagesTree {
		
		
		private static final long serialVersionUID = 1L;
		
		
		public SingleMessageTree(boolean editable) {
			super(ELTVMessageTreeEditor.this, editable);
		}
		

		protected boolean isSingleMessageMode() {
			return true;
		}
		
		
		protected void performEditAction() {
			
		}
		
	}
	
	
	/**
	 * Each cached list starts as all known names of one kind minus those excluded for the group.
	 * Add and delete events then remove or re-add names in the lists that already exist. Lists not
	 * yet built are left alone and will be computed later from the tree as it is then.
	 */
	protected class FieldsMetadataHelper {
		
			
		private Map<BaseGroupNode, List<String>> availableFieldsByGroup = new HashMap<BaseGroupNode, List<String>>();
		private Map<BaseGroupNode, List<String>> availableSubgroupsByGroup = new HashMap<BaseGroupNode, List<String>>();
			
		private Set<String> fieldNames = new HashSet<String>();
		private Set<String> subgroupNames = new HashSet<String>();


		/**
		 * Needs the metadata provider set. Each known name is sorted by metadata type into
		 * subgroup names or plain field names; a name the provider does not know is logged and
		 * treated as a field.
		 */
		public void reset() {
			availableFieldsByGroup.clear();
			availableSubgroupsByGroup.clear();
			fieldNames.clear();
			subgroupNames.clear();
			
			for(String fieldName : fieldsMetaDataProvider_.getFieldNames()) {
				if(isGroupTypeField(fieldName)) {
					subgroupNames.add(fieldName);
				} else {
					fieldNames.add(fieldName);
				}
			}
		}

		
		/**
		 * Computes and caches the list on first request; later calls return the same list
		 * instance, which the add and delete hooks then adjust in place.
		 */
		public List<String> getAvailableFieldsForAdd(BaseGroupNode group) {
			if(!availableFieldsByGroup.containsKey(group)) {
				computeAvailableFields(group);
			}
			return availableFieldsByGroup.get(group);
		}


		public List<String> getAvailableSubgroupsForAdd(BaseGroupNode group) {
			if(!availableSubgroupsByGroup.containsKey(group)) {
				computeAvailableSubgroups(group);
			}
			return availableSubgroupsByGroup.get(group);
		}

		
		public boolean getAddFieldActionEnabled(BaseNode node) {
			return !getAvailableFieldsForAdd(getParentNodeFor(node)).isEmpty();
		}
		

		public boolean getAddSubgroupActionEnabled(BaseNode node) {
			return !getAvailableSubgroupsForAdd(getParentNodeFor(node)).isEmpty();
		}


		/**
		 * Removes the names from the lists of the parent, of its own parent group, and of the
		 * non-leaf groups parent.getAllNonLeafNodes(false) returns. These are the same scopes
		 * collectExistingFieldNames checks.
		 */
		public void fieldsAdded(BaseGroupNode parent, String[] fieldNames) {
			List<String> fieldNamesList = Arrays.asList(fieldNames);
			takeAvailableFields(parent, fieldNamesList);

			BaseGroupNode parentGroup = parent.getParentGroup();
			if(parentGroup != null) {
				takeAvailableFields(parentGroup, fieldNamesList);
			}
			BaseGroupNode[] nestedGroups = parent.getAllNonLeafNodes(false);
			for(BaseGroupNode groupNode : nestedGroups) {
				takeAvailableFields(groupNode, fieldNamesList);
			}
		}
		

		/**
		 * Reverses fieldsAdded across the same three scopes, adding the name back only where it is
		 * missing.
		 */
		public void fieldDeleted(BaseGroupNode parent, String fieldName) {
			restoreAvailableField(parent, fieldName);
			
			BaseGroupNode parentGroup = parent.getParentGroup();
			if(parentGroup != null) {
				restoreAvailableField(parentGroup, fieldName);
			}
			BaseGroupNode[] nestedGroups = parent.getAllNonLeafNodes(false);
			for(BaseGroupNode groupNode : nestedGroups) {
				restoreAvailableField(groupNode, fieldName);
			}
		}


		public void groupDeleted(BaseGroupNode parent, String groupName) {
			// first restore it in the parent group and then remove from the tables
			restoreAvailableSubgroup(parent, groupName);
		
			BaseGroupNode parentGroup = parent.getParentGroup();
			if(parentGroup != null) {
				restoreAvailableSubgroup(parentGroup, groupName);
			}
			// The group must still be in the tree, because its fields are read below; deleteNode
			// guarantees this by calling here before removing it.
			BaseGroupNode groupToDelete = (BaseGroupNode) parent.getNodeByName(groupName, false);
			List<String> subroupFields = new ArrayList<String>();
			groupToDelete.getExistingFields(subroupFields, false);
			// Fields and subgroups inside the deleted group become available again in the parent,
			// each in its own list by metadata type.
			for(String fieldName : subroupFields) {
				if(isGroupTypeField(fieldName)) {
					restoreAvailableSubgroup(parent, fieldName);
				} else {
					restoreAvailableField(parent, fieldName);
				}
			}
			
			// Cached lists for the deleted group and all groups below it are dropped, since those
			// nodes leave the tree.
			BaseGroupNode[] nestedGroups = UtilityFunctions.uniteArrays(new BaseGroupNode[] { groupToDelete }, groupToDelete.getAllNonLeafNodes(true));
			for(BaseGroupNode node : nestedGroups) {
				availableFieldsByGroup.remove(node);
				availableSubgroupsByGroup.remove(node);
			}
			
			nestedGroups = parent.getAllNonLeafNodes(false);
			for(BaseGroupNode node : nestedGroups) {
				restoreAvailableSubgroup(node, groupName);
			}
		}
		

		/**
		 * Mirrors fieldsAdded for subgroup lists, removing the added names from the same three
		 * scopes.
		 */
		public void groupsAdded(BaseGroupNode parent, String[] groupNames) {
			List<String> groupNamesList = Arrays.asList(groupNames);
			takeAvailableSubgroups(parent, groupNamesList);

			BaseGroupNode parentGroup = parent.getParentGroup();
			if(parentGroup != null) {
				takeAvailableSubgroups(parentGroup, groupNamesList);
			}
			BaseGroupNode[] nestedGroups = parent.getAllNonLeafNodes(false);
			for(BaseGroupNode groupNode : nestedGroups) {
				takeAvailableSubgroups(groupNode, groupNamesList);
			}
		}
		
		
		/**
		 * Starts from all plain field names and removes any already in the group, its nested
		 * groups or its parent. It then drops names that the inherited isFieldUsedInMessages check
		 * flags for the current message type, or for "" when no message is loaded. The order
		 * follows HashSet iteration, not name order.
		 */
		private void computeAvailableFields(BaseGroupNode group) {
			List<String> availableFields = new ArrayList<String>(fieldNames);
			availableFields.removeAll(collectExistingFieldNames(group));

			MessageNode message = getMessageNode();
			String messageType = message != null ? message.getType() : "";
			Iterator<String> fieldNamesIterator = availableFields.iterator();
			while(fieldNamesIterator.hasNext()) {
				if(isFieldUsedInMessages(fieldNamesIterator.next(), messageType)) {
					fieldNamesIterator.remove();
				}
			}
			
			availableFieldsByGroup.put(group, availableFields);
		}


		/**
		 * Built like computeAvailableFields, but starts from subgroup names and removes those in
		 * collectExcludedSubgroups.
		 */
		private void computeAvailableSubgroups(BaseGroupNode group) {
			List<String> subgroupNamesList = new ArrayList<String>(subgroupNames);
			subgroupNamesList.removeAll(collectExcludedSubgroups(group));

			MessageNode message = getMessageNode();
			String messageType = message != null ? message.getType() : "";
			Iterator<String> fieldNamesIterator = subgroupNamesList.iterator();
			while(fieldNamesIterator.hasNext()) {
				if(isFieldUsedInMessages(fieldNamesIterator.next(), messageType)) {
					fieldNamesIterator.remove();
				}
			}
				
			availableSubgroupsByGroup.put(group, subgroupNamesList);
		}
		
		
		/**
		 * Collects names from the group, the groups getAllNonLeafNodes(false) returns, and the
		 * parent group; the set removes duplicates.
		 */
		private Set<String> collectExistingFieldNames(BaseGroupNode group) {
			ArrayList<String> existingFields = new ArrayList<String>();
			group.getExistingFields(existingFields, false);
			BaseGroupNode[] nestedGroups = group.getAllNonLeafNodes(false);
			for(BaseGroupNode nestedGroup : nestedGroups) { 
				nestedGroup.getExistingFields(existingFields, false);
			}
			
			BaseGroupNode parentGroup = group.getParentGroup();
			if(parentGroup != null) {
				parentGroup.getExistingFields(existingFields, false);
			}
			return new HashSet<String>(existingFields);
		}
		

		/**
		 * Excludes subgroup names found under the group and one level deeper, those under the
		 * parent, and the name of each ancestor that is a group. Example: for B in message M with
		 * group A containing group B, both A and B are excluded, and M only if M.isGroup() is
		 * true.
		 */
		private Set<String> collectExcludedSubgroups(BaseGroupNode group) {
			Set<String> excludedSet = new HashSet<String>();
			
		    for(BaseGroupNode node :  group.getAllNonLeafNodes(false)) {
				excludedSet.add(node.getName());
				for(BaseGroupNode nestedNode : node.getAllNonLeafNodes(false)) {
					excludedSet.add(nestedNode.getName());
				}
			}
		    
			BaseGroupNode parentGroup = group.getParentGroup();
			if(parentGroup != null) {
				for(BaseGroupNode node : parentGroup.getAllNonLeafNodes(false)) {
					excludedSet.add(node.getName());
				}
			}

			// Starts from the parent group and climbs the ancestors until getParentGroup returns
			// null.
			while(parentGroup != null) {
				if(parentGroup.isGroup()) {
					excludedSet.add(parentGroup.getName());
				}
				parentGroup = parentGroup.getParentGroup();
			}
			return excludedSet;
		}


		/**
		 * Metadata type typeNumInGroup counts as a subgroup. An unknown name is logged and counted as a plain
		 * field.
		 */
		private boolean isGroupTypeField(String fieldName) {
			AbstractFieldMetaData field = fieldsMetaDataProvider_.getFieldByName(fieldName);
			if(field == null) {
				GlobalSystem.getLogFacility().error().write(new Throwable("Metadata for field '" + fieldName + "' is not found."));
				return false;
			}
			return field.getType() == Value.typeNumInGroup;
		}


		/**
		 * Does nothing when the group has no cached list yet; that list will be computed later
		 * from the tree.
		 */
		private void restoreAvailableField(BaseGroupNode group, String fieldName) {
			List<String> availableFields = availableFieldsByGroup.get(group);
			if(availableFields != null && !availableFields.contains(fieldName)) {
				availableFields.add(fieldName);
			}
		}


		/**
		 * removeAll removes every occurrence of each name; a group with no cached list is skipped.
		 */
		private void takeAvailableFields(BaseGroupNode parent, List<String> fieldNames) {
			List<String> availableFields = availableFieldsByGroup.get(parent);
			if(availableFields != null) {
				availableFields.removeAll(fieldNames);
			}
		}


		private void restoreAvailableSubgroup(BaseGroupNode parent, String groupName) {
			List<String> availableGroups = availableSubgroupsByGroup.get(parent);
			if(availableGroups != null && !availableGroups.contains(groupName)) {
				availableGroups.add(groupName);
			}
		}

		
		private void takeAvailableSubgroups(BaseGroupNode parent, List<String> fieldNames) {
			List<String> availableGroups = availableSubgroupsByGroup.get(parent);
			if(availableGroups != null) {
				availableGroups.removeAll(fieldNames);
			}
		}
		
	}

	
	/**
	 * Lays out a label in the center and the condition button on the east. Swing only paints
	 * renderers, so the button is pressed through ConditionEditorInputListener, and its action
	 * listener then opens the condition editor.
	 */
	protected class RequiredFlagCellRenderer extends JPanel implements TableCellRenderer {
		
		private static final long serialVersionUID = 1L;
		
		private JButton conditionButton_;
		private JLabel label_;
		
		
		public RequiredFlagCellRenderer() {
			super(new BorderLayout());
			setOpaque(false);
			initRendererComponents();
			add(conditionButton_, BorderLayout.EAST);
			add(label_, BorderLayout.CENTER);
		}
		
		
		protected void initRendererComponents() {
			conditionButton_ = new VAdvancedOptionEditor.ButtonEditControl();
			conditionButton_.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					conditionEditorButton__actionPerformed();
				}
			});
			label_ = new JLabel();
		}
		

		public JButton getConditionEditorButton() {
			return conditionButton_;
		}
		
			
		/**
		 * Acts on the selected node, not the painted row, so it relies on the clicked or F6 row
		 * being the selected one.
		 */
		protected void conditionEditorButton__actionPerformed() {
			changeCondition((IFieldNode) tree_.getSelectedNode());
		}
		
		
		/**
		 * The focus border and colors are used only for an editable cell that has focus. The
		 * button shows only when the value is exactly "conditional" and the cell is editable, and
		 * it is sized as a square one pixel smaller than the row height.
		 */
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
			label_.setForeground(isSelected ? table.getSelectionForeground() : table.getForeground());
			label_.setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());
			
			boolean isEditable = table.isCellEditable(row, column);
			if(hasFocus && isEditable) {
				setBorder(UIManager.getBorder("Table.focusCellHighlightBorder"));
				label_.setForeground(UIManager.getColor("Table.focusCellForeground"));
				label_.setBackground(UIManager.getColor("Table.focusCellBackground"));
			} else {
				setBorder(null);
			}
			
			conditionButton_.setVisible("conditional".equals(value) && isEditable);
			if(conditionButton_.isVisible()) {
				// calculate button size
				int height = table.getRowHeight();
				conditionButton_.setPreferredSize(new Dimension(height - 1, height - 1));
			}
			
			Color bgColor = label_.getBackground();
			// The label is made opaque only when its background differs from the table's, or when
			// the table itself is not opaque.
			boolean opaque = (bgColor != null && bgColor.equals(table.getBackground())) && table.isOpaque();
			label_.setOpaque(!opaque);
			label_.setFont(table.getFont());
			
			// Field and group rows show the value, with ": condition" appended when the node's
			// required flag is 2; other rows stay blank.
			StringBuilder builder = new StringBuilder("");
			BaseNode node = tree_.getNodeForRow(row);
			if(node.isField() || node.isGroup()) {
				builder.append(value);
				IFieldNode field = (IFieldNode) node;
				if(field.getRequiredFlag() == 2) {
					builder.append(": ").append(field.getCondition());
				}
			}
			label_.setText(builder.toString());			
			return this;
		}
		
	}
		
	
	/**
	 * Offers three required-flag choices in a combo box, starting on a double click. When editing
	 * stops, the selected node is reported as changed so its row, including any condition text, is
	 * redrawn.
	 */
	protected class RequiredFlagCellEditor extends DefaultCellEditor {
		
		private static final long serialVersionUID = 1L;

		public RequiredFlagCellEditor() {
			super(new JComboBox());
			JComboBox cb = (JComboBox) editorComponent;
			cb.addItem("conditional");
			cb.addItem("optional");
			cb.addItem("required");
			
			setClickCountToStart(2);
			
			addCellEditorListener(new CellEditorListener() {
				public void editingStopped(ChangeEvent e) {
					tree_.getTreeModel().nodeChanged(tree_.getSelectedNode());
				}
				
				public void editingCanceled(ChangeEvent e) {
				}
			});
		}
		
	}
	
	
	/**
	 * Fires the renderer's condition button on a single left click inside the button's area, or on
	 * F6 without Meta on the selected cell. Both apply only to an editable cell whose value starts
	 * with "conditional".
	 */
	private static class ConditionEditorInputListener extends MouseAdapter implements KeyListener {

		
		protected final int EDITOR_ACTIVATION_KEY = KeyEvent.VK_F6;

		
		public void mouseClicked(MouseEvent event) {
			// Double clicks are ignored because they start the combo-box editor, and only left
			// clicks count.
			if(event.getClickCount() > 1 || !SwingUtilities.isLeftMouseButton(event)) return;
			Point point = event.getPoint();
			JTable treeTable = (JTable) event.getSource();

			int column = treeTable.columnAtPoint(point);
			
			// The check passes for String or Object columns, which is where the required-flag
			// renderer is installed.
			if(!treeTable.getColumnClass(column).isAssignableFrom(String.class)) return;
			
			int row = treeTable.rowAtPoint(point);

			if(!isConditionCell(treeTable, row, column)) return;

			JButton editorButton = ((RequiredFlagCellRenderer) treeTable.getCellRenderer(row, column)).getConditionEditorButton();
			Rectangle cellRect = treeTable.getCellRect(row, column, false);			
			// The click point is made relative to the cell and compared with the button bounds
			// held by the shared renderer from its last layout.
			Point cellPoint = new Point(point.x - cellRect.x, point.y - cellRect.y);
			if(editorButton.getBounds().contains(cellPoint)) {
				pressButtonAnimation(editorButton, treeTable, cellRect);
				event.consume();
			}
		}
		
		
		public void keyPressed(KeyEvent event) {
			int keyCode = event.getKeyCode();
			// F6 acts on the selected cell, and the checks below return early when no row or
			// column is selected.
			if(keyCode != EDITOR_ACTIVATION_KEY || event.isMetaDown()) return;
			
			JTable treeTable = (JTable) event.getSource();			
			int column = treeTable.getSelectedColumn();
			int row = treeTable.getSelectedRow();

			if(column < 0 || row < 0 || !treeTable.getColumnClass(column).isAssignableFrom(String.class) || !isConditionCell(treeTable, row, column)) return;

			JButton editorButton = ((RequiredFlagCellRenderer) treeTable.getCellRenderer(row, column)).getConditionEditorButton();
			Rectangle cellRect = treeTable.getCellRect(row, column, false);			
			pressButtonAnimation(editorButton, treeTable, cellRect);
			event.consume();
		}
		
	
		public void keyTyped(KeyEvent event) { }
		
		
		public void keyReleased(KeyEvent event) { }
		
		
		/**
		 * paintImmediately shows the pressed look at once, because the sleep then blocks the event
		 * thread for 68 ms. Releasing pressed while the model is still armed is the order in which
		 * a standard Swing button model fires its action event, which opens the condition editor.
		 */
		private void pressButtonAnimation(JButton rendererButton, JTable tree, Rectangle editorCellRect) {
			final int WAIT_DELAY = 68;
			final ButtonModel buttonModel = rendererButton.getModel();

			buttonModel.setArmed(true);
			buttonModel.setPressed(true);
			tree.paintImmediately(editorCellRect);

			try {
				Thread.sleep(WAIT_DELAY);
			} catch(InterruptedException ex) { }

			buttonModel.setPressed(false);
			buttonModel.setArmed(false);
			tree.paintImmediately(editorCellRect);
		}
		
		
		/**
		 * Only editable cells qualify; the cell value is cast to String and must start with
		 * "conditional".
		 */
		private boolean isConditionCell(JTable treeTable, int row, int column) {
			if(!treeTable.isCellEditable(row, column)) return false;
			Object value = treeTable.getValueAt(row, column);
			return ((String) value).startsWith("conditional");			
		}
		
	}
	
}
