/*
 * Editor for building arbitrary messages from any field of the "Superset" protocol version. Every
 * message lookup returns one static metadata object with no fields, so no message layout is
 * imposed. The fields offered for adding are all protocol tags minus those already in the message,
 * minus length and count-in-group types, minus the forbidden tags 8 and 35. Settings are restored
 * before the component becomes displayable and saved after it is removed. Dialog and history
 * storage keys get a "_spec_editor" suffix so they are stored apart from the other editors.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.tree;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.message.ELTFieldGroup;
import com.zalrizo.eltrader.message.ELTFieldGroupMetaData;
import com.zalrizo.eltrader.message.ELTMessageMetaData;
import com.zalrizo.eltrader.util.ELTUtilityFunctions;
import com.zalrizo.eltrader.view.engine.msgcomposer.ELTVAddFieldDialog;
import com.zalrizo.eltrader.view.engine.tree.message.node.BaseNode;
import com.zalrizo.eltrader.view.engine.tree.message.node.MessageNode;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.util.value.Value;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Component;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.JTree;
import javax.swing.table.TableCellRenderer;

/**
 * The editor panel for creating arbitrary messages.
 */
public class ELTVFreeFormMessageEditorPanel
        extends ELTVSingleMessageEditorTreePanel {

	private static final long serialVersionUID = 1L;
	/**
	 * Tags kept out of the add-field list. Subclasses can change this through
	 * getTagsForbiddenForAdding.
	 */
	protected static final int[] DFLT_FORBIDDEN_TAGS = {8, 35};
    private static final String[] COLUMN_NAMES = {"Field", "Value"};

    private static final String MESSAGE_NAME = "Message Fields";
    private static final String SPEC_EDITOR_SUFFIX = "_spec_editor";

    /**
     * Static, so all instances share it. It is replaced on every preparePanel call, and the newest
     * one is what getMessageMetaData returns.
     */
    private static ELTMessageMetaData dummyMessageMetaData;

    public ELTVFreeFormMessageEditorPanel() {
        super(true);

        // Set after the superclass constructor has run, which turns off adding empty fields for
        // this editor.
        isNeedAddEmptyFields_ = false;
    }

    @Override
    public void addNotify() {
        // Restored before super.addNotify so the saved settings are in place when the component
        // becomes displayable.
        restoreSettings();
        super.addNotify();
    }

    @Override
    public void removeNotify() {
        super.removeNotify();
        // Saved after super.removeNotify, once the component is no longer displayable.
        saveSettings();
    }

    public int[] getTagsForbiddenForAdding() {
        return DFLT_FORBIDDEN_TAGS;
    }

    @Override
    protected void preparePanel() {
        // The dummy metadata is created before the empty field group is added, so the group is
        // added while metadata lookups already return it.
        super.preparePanel();
        setHeaderAndTrailerEnabled(false);
        setPopulateEmptyGroupFieldsMode(true);
        dummyMessageMetaData = createDummyMessageMetadata();
        addFieldGroup(new ELTFieldGroup());
    }

    @Override
    protected void initButtonPanel() {
        // Only the add, delete and clear field buttons are placed on the edit panel.
        configureButtons();
        editButtonPanel_.addButton(addFieldButton_);
        editButtonPanel_.addButton(deleteButton_);
        editButtonPanel_.addButton(clearFieldButton_);
    }

    @Override
    protected String[] getColumnNames() {
        return COLUMN_NAMES;
    }

    @Override
    protected String getDefaultProtocolVersion() {
        return "Superset";
    }

    @Override
    protected ELTMessageMetaData getMessageMetaData(String protocolVersion,
                                                    String message) {
        // Ignores both arguments and returns the shared dummy metadata.
        return dummyMessageMetaData;
    }

    @Override
    public AbstractFieldMetaData getFieldMetaData(int tag,
                                                  String protocolVersion) {
        // The protocol version is ignored; fields are looked up by tag alone.
        return ELTUtilityFunctions.getMetaDataForField(tag);
    }

    @Override
    protected TableCellRenderer createRenderer() {

        class FreeFormMessageEditorTableCellRenderer
                extends MessageTableRenderer {

			private static final long serialVersionUID = 1L;

			public FreeFormMessageEditorTableCellRenderer(JTree tree) {
                super(tree);
            }

            @Override
            public Component getTableCellRendererComponent(JTable table,
                                                           Object value,
                                                           boolean isSelected,
                                                           boolean hasFocus,
                                                           int row,
                                                           int column) {

                Component result =
                        super.getTableCellRendererComponent(table, value, isSelected,
                                                            hasFocus, row, column);
                // The row of the root message node shows an empty value cell.
                BaseNode node = getNodeForRow(row);
                if (node.isMessage()) {
                    ((JLabel)result).setText("");
                }
                return result;
            }
        }

        return new FreeFormMessageEditorTableCellRenderer(getTree());
    }

    /**
     * Metadata with an empty field array that serves as its own header and trailer metadata and
     * carries an empty field group.
     */
    protected static ELTMessageMetaData createDummyMessageMetadata() {
        ELTMessageMetaData dummyMessageMetaData = new ELTMessageMetaData(new int[0]);
        dummyMessageMetaData.setHeaderTrailerMetaData(dummyMessageMetaData,
                                                      dummyMessageMetaData);
        dummyMessageMetaData.setFieldGroupMetadata(new ELTFieldGroupMetaData());
        dummyMessageMetaData.setMessageName(MESSAGE_NAME);
        return dummyMessageMetaData;
    }

    @Override
    protected ELTVAddFieldDialog createAddFieldsDialog(AbstractFieldMetaData[] fields) {

        class FreeFormMessageEditorAddFieldsDialog
                extends ELTVAddFieldDialog {

			private static final long serialVersionUID = 1L;

			public FreeFormMessageEditorAddFieldsDialog(AbstractFieldMetaData[] metadataFields,
                                                        Frame owner) {
                super(metadataFields, owner);
            }

            @Override
            protected String getStorableKey() {
                // The suffix keeps this dialog's stored settings apart from those of the standard
                // editor's dialog.
                return super.getStorableKey() + SPEC_EDITOR_SUFFIX;
            }
        }

        return
        new FreeFormMessageEditorAddFieldsDialog(fields, VUtilityFunctions.getParentFrame(this));
    }

    @Override
    protected AbstractFieldMetaData[] getFieldsForAddingToMessage(MessageNode message) {
        FieldsMetaData fieldsMetaData = ELTSystem.protocol().getFieldsMetaData();
        // getExistingFields fills the list with field names, which are then turned into tags.
        List existingFieldNames = new ArrayList();
        message.getExistingFields(existingFieldNames);
        int[] existingFields = ELTUtilityFunctions.getFieldsByNames((String[])existingFieldNames.toArray(new String[existingFieldNames.size()]));
        int[] allFields = fieldsMetaData.getFieldTags();
        // Example: all tags {1, 8, 35, 55} with existing {55} gives missing {1, 8, 35}. The loop
        // below then drops 8 and 35 as forbidden, leaving {1} if its type is allowed.
        int[] missingFields = UtilityFunctions.excludeFromArray(allFields, existingFields);
        List<AbstractFieldMetaData> missingFieldMetaData =
            new ArrayList<AbstractFieldMetaData>(missingFields.length);

        int[] tagsForbiddenForAdding = getTagsForbiddenForAdding();
        for (int missingField : missingFields) {
            AbstractFieldMetaData metaData = fieldsMetaData.getFieldMetaData(missingField);
            int type = metaData.getType();
            int tag = metaData.getTag();

            // data-typed fields (types 27 and 28) cannot be added here
            if (type != Value.typeLength &&
                type != Value.typeNumInGroup &&
                UtilityFunctions.indexOfInArray(tag, tagsForbiddenForAdding) < 0) {
                missingFieldMetaData.add(metaData);
            }
        }
        return
        missingFieldMetaData.toArray(new AbstractFieldMetaData[missingFieldMetaData.size()]);
    }

    @Override
    protected JPopupMenu createPopupMenuForElement(BaseNode baseNode) {
        // A parent message with no children gets no menu, and the caller receives null.
        if (baseNode.getParentMessage().getChildCount() == 0) {
            return null;
        }
        JPopupMenu elementMenu = new JPopupMenu();
        JMenu sortFieldsMenu = createSortFieldsMenu("Sort Fields");
        elementMenu.add(sortFieldsMenu);
        return elementMenu;
    }

    @Override
    protected int getDfltFieldsSortMode() {
        return 2;
    }

    @Override
    protected JMenuItem createSortFieldsRequiredFirstMenu() {
        return null;
    }

    @Override
    protected JMenuItem createSortFieldsProtocolOrderMenu() {
        return null;
    }

    @Override
    protected String getHistoryKey() {
        // The suffix keeps this editor's history apart from the standard editor's history.
        return super.getHistoryKey() + SPEC_EDITOR_SUFFIX;
    }
}
