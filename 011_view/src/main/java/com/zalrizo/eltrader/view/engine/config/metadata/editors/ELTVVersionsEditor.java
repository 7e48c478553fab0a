/*
 * Swing panel that shows the protocol versions held by an ELTMetaData and lets the user add, edit,
 * delete, copy, cut and paste them. setMetadata must be called before any action, because every
 * action reads metadata_; it loads the version names into LocalListModel, which keeps them sorted
 * while isSortingEnable_ is set. Each action updates metadata_ first, then the list model, and
 * then notifies IELTChangeVersionsListener listeners. Selection changes go through
 * versionList__valueChanged, which fires selection and description events. deactivate saves the
 * selected row and selection colour, activate restores them, and updateActionsStatusImpl reports
 * which action IDs apply to the current selection and clipboard.
 */
package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTEngineUtil;
import com.zalrizo.eltrader.engine.fix.FIX;
import com.zalrizo.eltrader.message.superset.ELTFixProtocolData;
import com.zalrizo.eltrader.message.superset.ELTMetaData;
import com.zalrizo.eltrader.message.superset.ELTMetadataException;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTVMetadataEditorFileMenu;
import com.zalrizo.eltrader.view.engine.config.metadata.ELTVProtocolReadonlyMessage;
import com.zalrizo.eltrader.view.engine.config.metadata.IELTChangeVersionsListener;
import com.zalrizo.eltrader.view.engine.config.metadata.clipboard.ELTVersionsTransporter;
import com.zalrizo.eltrader.view.engine.config.metadata.event.ELTChangeVersionEvent;
import com.zalrizo.util.AbstractFieldMetaData;
import com.zalrizo.util.ConfigElement;
import com.zalrizo.util.FieldsMetaData;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.IFieldMetaData;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.framework.VSDIFrame;
import com.zalrizo.view.menu.MenuUtilities;
import com.zalrizo.view.menu.PopupMenuActivator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Point;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Vector;

import javax.swing.AbstractListModel;
import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * @description Editor for protocol versions.
 * @project ELTrader
 * @class com.zalrizo.eltrader.view.engine.config.metadata.editors.ELTVVersionsEditor
 */
public class ELTVVersionsEditor extends ELTVBaseMetadataElementEditor {
    private static final long serialVersionUID = 1L;
    /**
     * Click count that makes mouseClicked open the properties dialog; 2 means a double click. It
     * is static and not final, so changing it affects every instance.
     */
    protected static int MOUSE_CLICK_COUNT = 2;

    //+ protocol editor

    protected JScrollPane scrollPane_ = new JScrollPane();
    protected BorderLayout mainLayout_ = new BorderLayout();

    /**
     * The list is bound to listModel_ in initialize, so all row changes go through LocalListModel
     * rather than the JList itself.
     */
    protected JList<String> versionList_ = new JList<String>();
    protected LocalListModel listModel_ = new LocalListModel();
    /**
     * LocalListModel reads this in addItem, changeItem and setListData; switching it does not
     * re-sort rows already in the model.
     */
    protected boolean isSortingEnable_ = true;

    /**
     * Null until setMetadata runs.
     */
    protected ELTMetaData metadata_;

    /**
     * Row remembered on deactivate and on every new selection; activate restores it, and
     * versionList__valueChanged uses it as the fallback when the selection becomes empty.
     */
    protected int prevSelectedRow_ = -1;
    /**
     * Version for which selection events were last fired, so that selecting the same version again
     * fires nothing.
     */
    protected String currentVersion_ = null;
    /**
     * Selection colour saved by deactivate before the list is greyed; null until the first
     * deactivate, in which case activate leaves the colour alone.
     */
    protected Color selectionBackground_ = null;

    /**
     * Dialog created on first add or edit and reused afterwards; each use resets its title,
     * existing names, protocol element, description, mode and editability.
     */
    protected ELTVVersionEditor versionEditor_ = null;

    private JPopupMenu popupMenu_ = new JPopupMenu();

    private JMenuItem newMenuItem_;

    /**
     * Constructor.
     */
    public ELTVVersionsEditor() {
        super();
        initialize();
    }

    /**
     * Only permanent focus gains activate the editor; temporary ones are ignored.
     */
    protected void versionList__focusGained(FocusEvent e) {
        if (!e.isTemporary()) {
            activate();
        }
    }

    @Override
    public void activate() {
        // The saved row and colour are restored only on the transition to active; calling activate
        // while already active still refreshes the description, editor and action events.
        if (!isActive()) {
            super.activate();

            versionList_.setSelectedIndex(prevSelectedRow_);
            versionList_.requestFocus();

            if (selectionBackground_ != null)
                versionList_.setSelectionBackground(selectionBackground_);
        }

        try {
            // A version without a readable description sends null to description listeners.
            fireDescriptionChangedEvent(metadata_.getVersionDescription(getSelectedVersion()));
        } catch (ELTMetadataException e) {
            fireDescriptionChangedEvent(null);
        }
        fireEditorChangedEvent(this);
        updateActionsStatus();
    }

    @Override
    public void deactivate() {
        super.deactivate();

        // Saves state and paints the selection light grey so an inactive editor shows a dimmed
        // selection; activate reverses both steps.
        prevSelectedRow_ = versionList_.getSelectedIndex();
        selectionBackground_ = versionList_.getSelectionBackground();
        versionList_.setSelectionBackground(Color.lightGray);
    }

    public String getSelectedVersion() {
        return versionList_.getSelectedValue();
    }

    protected void versionList__valueChanged(ListSelectionEvent e) {
        String selectedVersion = getSelectedVersion();
        // An empty selection, for example after the selected row was removed, is replaced by
        // prevSelectedRow_ clamped to the last row. Example: prevSelectedRow_ 4 and 3 rows gives
        // min(4, 2) = 2, so row 2 is selected. With no rows the clamp gives 0, which the JList
        // cannot select, so the selection stays null and no event fires.
        if (selectedVersion == null) {
            int curIndex = versionList_.getModel().getSize() - 1;
            curIndex = Math.min(prevSelectedRow_, curIndex);
            curIndex = Math.max(curIndex, 0);
            // setSelectedIndex re-enters this method through the list's selection listener. The
            // inner call updates currentVersion_, so the equality check below stops the outer call
            // from firing the same events twice.
            versionList_.setSelectedIndex(curIndex);
            selectedVersion = getSelectedVersion();
        }
        // Events fire only when the selected version differs from currentVersion_.
        if (selectedVersion != null && !selectedVersion.equals(currentVersion_)) {
            currentVersion_ = selectedVersion;
            prevSelectedRow_ = versionList_.getSelectedIndex();
            fireVersionSelectedEvent(selectedVersion);
            try {
                fireDescriptionChangedEvent(metadata_.getVersionDescription(selectedVersion));
            } catch (ELTMetadataException e1) {
                fireDescriptionChangedEvent(null);
            }
        }
        updateActionsStatus();
    }

    /**
     * Set versions sorting.
     *
     * @param isSortingEnable sorting enable or disable.
     */
    public void setSorting(boolean isSortingEnable) {
        // Takes effect on the next add, change or setListData call.
        isSortingEnable_ = isSortingEnable;
    }

    /**
     * Setup metadata.
     *
     * @param metadata setup metadata in this editor.
     */
    public void setMetadata(ELTMetaData metadata) {
        versionList_.clearSelection();
        metadata_ = metadata;
        // setListData sorts the returned list in place and keeps it as the model's storage.
        // Selecting row 0 then fires the selection events through versionList__valueChanged.
        listModel_.setListData(metadata.getProtocolVersions());
        if (listModel_.getSize() > 0)
            versionList_.setSelectedIndex(0);
    }

    @Override
    public void performAddAction() {
        // The parent frame is looked up only when the dialog is first created.
        if (versionEditor_ == null)
            versionEditor_ = new ELTVVersionEditor(VUtilityFunctions.getParentFrame(this), "");
        versionEditor_.setTitle("New Protocol Version");

        // getAllElements returns a copy, so the dialog gets the current names without access to
        // the model's list.
        versionEditor_.setExistProtocolVersion(listModel_.getAllElements());
        // A new blank protocol element is edited; the standard FIX versions are offered alongside
        // it.
        ConfigElement protocolElement = ELTMetaData.createProtocolElement();
        versionEditor_.setProtocolElement(protocolElement, standardProtocolVersions());
        versionEditor_.setDescription("");
        versionEditor_.setUserDefinedVersionModeOn(false);
        versionEditor_.setEditable(true);

        // Only a dialog result of OK adds the version. The metadata is updated first, then the list
        // model, whose returned row, after sorting, is selected.
        if (versionEditor_.showModal() == JOptionPane.OK_OPTION) {
            String protocolVersion = versionEditor_.getVersion();

            metadata_.addProtocol(protocolVersion);
            String descr = versionEditor_.getDescription();
            try {
                // A failure to store the description is ignored; the version stays added.
                metadata_.setVersionDescription(descr, protocolVersion);
            } catch (ELTMetadataException ex) {
            }
            // Returns the row after sorting. Example: rows [A, C] with B added gives index 1.
            int index = listModel_.addItem(protocolVersion);

            versionList_.clearSelection();
            versionList_.setSelectedIndex(index);

            // The append event follows the selection, so listeners see versionSelected for the new
            // version before versionAdded.
            fireVersionAppendEvent(protocolVersion);
        }
    }

    @Override
    public void performEditAction() {
        if (versionEditor_ == null)
            versionEditor_ = new ELTVVersionEditor(VUtilityFunctions.getParentFrame(this), "");
        versionEditor_.setTitle("Protocol Version Properties");

        String oldProtocolVersion = getSelectedVersion();
        // With no selection the dialog is never shown.
        if (oldProtocolVersion == null)
            return;
        // A version is editable if it is user-defined, or if standard versions are allowed to be
        // edited globally.
        boolean isVersionEditable = ELTEngineUtil.isUserDefinedProtocolVersion(oldProtocolVersion)
                || ELTSystem.isStandartVersionEditable();

        // The read-only notice appears only when the version is locked and
        // ELTVProtocolReadonlyMessage.isDialogVisible() is true. The dialog still opens afterwards
        // in non-editable mode.
        if (!isVersionEditable && ELTVProtocolReadonlyMessage.isDialogVisible()) {
            ELTVProtocolReadonlyMessage.showMessageDialog(VUtilityFunctions.getParentFrame(this));
        }

        List protocolList = listModel_.getAllElements();
        // The edited version's own name is removed from the existing names handed to the dialog,
        // so keeping the same name does not clash with itself.
        protocolList.remove(oldProtocolVersion);
        versionEditor_.setExistProtocolVersion(protocolList);
        ConfigElement protocolElement = metadata_.getProtocolElement(oldProtocolVersion);
        versionEditor_.setProtocolElement(protocolElement, standardProtocolVersions());
        try {
            versionEditor_.setDescription(metadata_.getVersionDescription(oldProtocolVersion));
        } catch (ELTMetadataException ex) {
        }
        // User-defined mode is switched on only for the USER_DEFINED_RESOURCE_PRESENTATION entry.
        versionEditor_.setUserDefinedVersionModeOn(oldProtocolVersion.equals(ELTMetaData.USER_DEFINED_RESOURCE_PRESENTATION));

        versionEditor_.setEditable(isVersionEditable);

        // Any dialog result other than OK leaves the metadata and list untouched.
        if (versionEditor_.showModal() != JOptionPane.OK_OPTION)
            return;

        String descr = versionEditor_.getDescription();
        String newProtocolVersion;
        // For the user-defined entry only the description is saved. Its name is never read back,
        // and only the generic event with type 1 fires, not versionChanged.
        if (oldProtocolVersion.equals(ELTMetaData.USER_DEFINED_RESOURCE_PRESENTATION)) {
            try {
                metadata_.setVersionDescription(descr, ELTMetaData.USER_DEFINED_RESOURCE_PRESENTATION);
            } catch (ELTMetadataException ex) {
            }

            fireVersionEvent(1, oldProtocolVersion);
        } else {
            newProtocolVersion = versionEditor_.getVersion();
            try {
                // Metadata is renamed before the model, and only when the name changed. If
                // renameProtocol throws, the model change, fillProtocolElement and the description
                // save are all skipped, yet the changed event below still fires.
                if (!oldProtocolVersion.equals(newProtocolVersion)) {
                    metadata_.renameProtocol(oldProtocolVersion, newProtocolVersion);
                    listModel_.changeItem(oldProtocolVersion, newProtocolVersion);
                }
                // Writes the dialog's values back into the element obtained from metadata_ before
                // the dialog opened.
                versionEditor_.fillProtocolElement(protocolElement);
                metadata_.setVersionDescription(descr, newProtocolVersion);
            } catch (ELTMetadataException ex) {
            }

            fireVersionChangedEvent(newProtocolVersion, oldProtocolVersion);
        }
        // Reports the dialog's description even if storing it failed.
        fireDescriptionChangedEvent(descr);
    }

    @Override
    public void performDeleteAction() {
        // The pre-deletion row is kept to choose the row selected afterwards.
        int baseIndex = versionList_.getSelectedIndex();

        // The list allows single selection, so this usually holds one version, but each entry is
        // handled separately.
        Object[] versions = versionList_.getSelectedValuesList().toArray();
        for (Object version : versions) {
            String versionStr = (String) version;
            // A version whose fields resource name equals the metadata's own is the fields
            // superset. It needs a second confirmation, and deleting it clears the metadata's
            // fields resource name.
            boolean isBelongedToMetadata = metadata_.getFieldsResourceName(versionStr).equals(metadata_.getFieldsResourceName());

            boolean isDeleted = JOptionPane.showConfirmDialog(VSDIFrame.getActiveSDIFrame(), "Delete selected version?", "Delete Version", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;

            if (isDeleted && isBelongedToMetadata) {
                isDeleted = JOptionPane.showConfirmDialog(VSDIFrame.getActiveSDIFrame(), "Version \"" + versionStr + "\" is superset for metadata. Delete it?", "Delete Version", JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE) == JOptionPane.YES_OPTION;
            }

            if (isDeleted) {
                setWaitStatus("Deleting " + versionStr + " protocol version...", true);

                // Order is metadata, then model, then listeners. Removing the selected row empties
                // the selection, so versionList__valueChanged may reselect a row from
                // prevSelectedRow_ during this step.
                metadata_.removeProtocol(versionStr);
                listModel_.removeItem(versionStr);
                fireVersionDeletedEvent(versionStr);

                if (isBelongedToMetadata)
                    metadata_.setFieldsResourceName("");

                setReadyStatus();
            }
        }

        if (listModel_.getSize() > 0) {
            int size = versionList_.getModel().getSize();
            // Keeps the old row if it is still valid, otherwise takes the last row. Example:
            // baseIndex 2 with 2 rows left gives 2 + 1 >= 2, so row 1; baseIndex 0 with 3 rows
            // gives row 0.
            int curIndex = (baseIndex + 1 >= size) ? size - 1 : baseIndex;
            versionList_.setSelectedIndex(curIndex);
        } else {
            // With no versions left, description listeners receive null.
            fireDescriptionChangedEvent(null);
        }
    }

    private void initialize() {
        versionList_.setModel(listModel_);
        // Single selection keeps getSelectedVersion and the row-based logic aimed at a single
        // version.
        versionList_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

        new PopupMenuActivator() {
            public void showPopup(Component component, Point mouseLocation) {
                // Right-clicking selects the row under the mouse first, so the menu actions apply
                // to that row; checkPopupMenuItemsState then sets the item states before the menu
                // is shown.
                int index = versionList_.locationToIndex(mouseLocation);
                versionList_.setSelectedIndex(index);

                popupMenu_.pack();
                checkPopupMenuItemsState(popupMenu_);
                MenuUtilities.showPopupMenu(popupMenu_, versionList_, mouseLocation);
            }

            @Override
            public void mousePressed(MouseEvent e) {
                // Activation happens before the default handling, so the action states refer to
                // this editor when the popup or a double click acts.
                ELTVVersionsEditor.this.activate();
                super.mousePressed(e);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                // A double click runs the properties dialog on the row just selected by the press.
                if (e.getClickCount() == MOUSE_CLICK_COUNT) {
                    ELTVVersionsEditor.this.performEditAction();
                }
                super.mouseClicked(e);
            }
        }.addTo(versionList_);

        versionList_.addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent e) {
                versionList__valueChanged(e);
            }
        });
        versionList_.addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e) {
                versionList__focusGained(e);
            }
        });

        scrollPane_.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEmptyBorder(1, 5, 5, 5), BorderFactory.createLoweredBevelBorder()));
        scrollPane_.setViewportView(versionList_);
        setBorder(new TitledBorder(" Versions "));
        setLayout(mainLayout_);
        add(scrollPane_, BorderLayout.CENTER);

        // The New item comes from this class's own getNewMenuItem; the other items come from
        // inherited getters.
        popupMenu_.add(getNewMenuItem());
        popupMenu_.add(getDeleteMenuItem());
        popupMenu_.addSeparator();
        popupMenu_.add(getCopyMenuItem());
        popupMenu_.add(getCutMenuItem());
        popupMenu_.add(getPasteMenuItem());
        popupMenu_.addSeparator();
        popupMenu_.add(getPropertiesMenuItem());
    }

    @Override
    protected JMenuItem getNewMenuItem() {
        // Built once and cached, so the popup and any other caller share the same item.
        if (newMenuItem_ == null) {
            newMenuItem_ = MenuUtilities.createMenuItem("New Protocol Version...", VUtilityFunctions.loadSmallIcon(ELTVMetadataEditorFileMenu.class, "images/Protocol16.gif"));
            newMenuItem_.setActionCommand("Protocol Version...");
        }
        return newMenuItem_;
    }

    @Override
    public String toString() {
        return "Versions editor";
    }

    //+ Event firing

    /**
     * Send event <code>ELTChangeVersionEvent</code> to listeners of <code>IELTChangeVersionsListener</code>
     * with method {@link com.zalrizo.eltrader.view.engine.config.metadata.IELTChangeVersionsListener#versionChanged(ELTChangeVersionEvent) }
     * and #fireVersionEvent
     *
     * @param newVersion version id of modified version
     * @param oldVersion old version id of modified version
     */
    public void fireVersionChangedEvent(String newVersion, String oldVersion) {
        // Listeners first get versionChanged and then the generic versionEvent. This class passes
        // 0 from append, 1 from change and 2 from delete.
        ELTChangeVersionEvent event = ELTChangeVersionEvent.createChangedEvent(newVersion, oldVersion);
        IELTChangeVersionsListener[] listeners = getListenersOfClass(IELTChangeVersionsListener.class);
        for (IELTChangeVersionsListener listener : listeners) {
            listener.versionChanged(event);
        }
        fireVersionEvent(1, newVersion);
    }

    /**
     * Send event <code>ELTChangeVersionEvent</code> to listeners of <code>IELTChangeVersionsListener</code>
     * with method {@link com.zalrizo.eltrader.view.engine.config.metadata.IELTChangeVersionsListener#versionSelected(ELTChangeVersionEvent) }
     *
     * @param version id of selected version
     */
    public void fireVersionSelectedEvent(String version) {
        // Unlike the other fire methods, no generic versionEvent follows.
        ELTChangeVersionEvent event = ELTChangeVersionEvent.createSelectedEvent(version);
        IELTChangeVersionsListener[] listeners = getListenersOfClass(IELTChangeVersionsListener.class);
        for (IELTChangeVersionsListener listener : listeners) {
            listener.versionSelected(event);
        }
    }

    /**
     * Send event <code>ELTChangeVersionEvent</code> to listeners of <code>IELTChangeVersionsListener</code>
     * with method {@link com.zalrizo.eltrader.view.engine.config.metadata.IELTChangeVersionsListener#versionEvent(ELTChangeVersionEvent) }
     *
     * @param versionID event type id
     * @param version   version id
     */
    private void fireVersionEvent(int versionID, String version) {
        ELTChangeVersionEvent event = ELTChangeVersionEvent.createEvent(versionID, version);
        IELTChangeVersionsListener[] listeners = getListenersOfClass(IELTChangeVersionsListener.class);
        for (IELTChangeVersionsListener listener : listeners) {
            listener.versionEvent(event);
        }
    }

    /**
     * Send event <code>ELTChangeVersionEvent</code> to listeners of <code>IELTChangeVersionsListener</code>
     * with method {@link com.zalrizo.eltrader.view.engine.config.metadata.IELTChangeVersionsListener#versionAdded(ELTChangeVersionEvent) }
     * and #fireVersionEvent
     *
     * @param version id of added version
     */
    public void fireVersionAppendEvent(String version) {
        ELTChangeVersionEvent event = ELTChangeVersionEvent.createAppendEvent(version);
        IELTChangeVersionsListener[] listeners = getListenersOfClass(IELTChangeVersionsListener.class);
        for (IELTChangeVersionsListener listener : listeners) {
            listener.versionAdded(event);
        }
        fireVersionEvent(0, version);
    }

    /**
     * Send event <code>ELTChangeVersionEvent</code> to listeners of <code>IELTChangeVersionsListener</code>
     * with method {@link com.zalrizo.eltrader.view.engine.config.metadata.IELTChangeVersionsListener#versionDeleted(ELTChangeVersionEvent) }
     * and #fireVersionEvent
     *
     * @param version id of deleted version
     */
    public void fireVersionDeletedEvent(String version) {
        ELTChangeVersionEvent event = ELTChangeVersionEvent.createDeletedEvent(version);
        IELTChangeVersionsListener[] listeners = getListenersOfClass(IELTChangeVersionsListener.class);
        for (IELTChangeVersionsListener listener : listeners) {
            listener.versionDeleted(event);
        }
        fireVersionEvent(2, version);
    }

    //+ clipboard

    @Override
    public void copy(Clipboard clipboard) {
        setWaitStatus("Copying...", true);
        String protocolVersion = getSelectedVersion();
        try {
            // The transporter holds the protocol element and descriptions as XML, plus the
            // messages and fields, and is passed as both clipboard contents and owner. If
            // metadata_ throws, the error is logged and the clipboard is left unchanged.
            ELTVersionsTransporter transporter = new ELTVersionsTransporter(
                    metadata_.getProtocolElement(protocolVersion).getAsXml(),
                    metadata_.getMessages(protocolVersion),
                    metadata_.getFields(protocolVersion),
                    metadata_.getDescriptions(protocolVersion).getAsXml());
            clipboard.setContents(transporter, transporter);
            updateActionsStatus();
        } catch (ELTMetadataException ex) {
            GlobalSystem.getLogFacility().error().write(ex);
        }
        // The status returns to ready on both the success and the error path.
        setReadyStatus();
    }

    @Override
    public void cut(Clipboard clipboard) {
        setWaitStatus("Cutting...", true);
        // The copy's errors are caught inside copy, so the delete step runs even if nothing
        // reached the clipboard. Declining the delete confirmation leaves the version in place
        // while the clipboard already holds it.
        copy(clipboard);
        performDeleteAction();
        setReadyStatus();
    }

    @Override
    public void pasteImpl(Object data) {
        // Data of any other type makes this cast throw ClassCastException.
        ELTFixProtocolData transportData = (ELTFixProtocolData) data;
        ConfigElement version = ConfigElement.createConfigElement(transportData.getVersionData());

        // The name comes from the pasted element's "version" property; the user-defined entry is
        // renamed to a fixed name so that it becomes an ordinary version.
        String generatedVersionName = version.getPropStringValue("version");
        if (generatedVersionName.equals(ELTMetaData.USER_DEFINED_RESOURCE_PRESENTATION))
            generatedVersionName = "FIX.4.1-UserDefined";

        String newVersionName = generatedVersionName;
        int suffix = 0;
        // Picks the first free name. Example: if X exists, the loop tries X-Copy; if that exists,
        // X-Copy_1, then X-Copy_2, and so on.
        while (metadata_.getProtocolElement(newVersionName) != null) {
            newVersionName = (suffix == 0) ? generatedVersionName + "-Copy" : generatedVersionName + "-Copy_" + suffix;
            suffix++;
        }

        FieldsMetaData loadedFieldsData = (FieldsMetaData) transportData.getFieldsData();
        IFieldMetaData[] metadataValues = loadedFieldsData.getAllFieldMetaDatas();
        int capacity = metadataValues.length;
        FieldsMetaData newFields = new FieldsMetaData(capacity, 0.2F);
        // Each field metadata is cloned, so the new version holds its own field objects rather
        // than those in the clipboard data.
        for (IFieldMetaData value : metadataValues) {
            newFields.addFieldMetaData((AbstractFieldMetaData) ((AbstractFieldMetaData) value).clone());
        }

        // The protocol is registered before its messages, fields and comments are stored under the
        // new name.
        metadata_.addProtocol(newVersionName);

        metadata_.setMessages(transportData.getMessagesData(), newVersionName);
        metadata_.setFields(newFields, newVersionName);
        metadata_.setComments(transportData.getComments(), newVersionName);

        listModel_.addItem(newVersionName);

        // Scrolls to the pasted version; versionList__valueChanged does not read its event
        // argument, so null is passed.
        versionList_.setSelectedValue(newVersionName, true);
        versionList__valueChanged(null);

        fireVersionAppendEvent(newVersionName);

        try {
            fireDescriptionChangedEvent(metadata_.getVersionDescription(newVersionName));
        } catch (ELTMetadataException e) {
            fireDescriptionChangedEvent(null);
        }
    }

    @Override
    public DataFlavor getClipboardDataFlavor() {
        // Clipboard contents are matched against this flavor, the same one the transporter built
        // by copy carries.
        return ELTVersionsTransporter.VERSION_DATA;
    }

    private static String[] standardProtocolVersions() {
        // The standard FIX versions are offered in the version dialog for both add and edit.
        return FIX.STANDARD_FIX_PROTOCOL_VERSIONS;
    }

    @Override
    protected void updateActionsStatusImpl(Object clipboardData) {
        Vector<String> enabledIDs = new Vector<String>();
        Vector<String> disabledIDs = new Vector<String>();

        // Paste is enabled only while the clipboard holds ELTFixProtocolData, the type pasteImpl
        // casts to. Find, next and previous are always disabled.
        if (clipboardData instanceof ELTFixProtocolData) {
            enabledIDs.add("paste");
        } else {
            disabledIDs.add("paste");
        }
        disabledIDs.add("find");
        disabledIDs.add("next");
        disabledIDs.add("prev");

        // Copy, cut, delete and properties need a selected row in a non-empty list.
        if (versionList_.getSelectedIndex() >= 0 && listModel_.getSize() > 0) {
            enabledIDs.add("copy");
            enabledIDs.add("cut");
            enabledIDs.add("delete");
            enabledIDs.add("properties");
        } else {
            disabledIDs.add("copy");
            disabledIDs.add("cut");
            disabledIDs.add("delete");
            disabledIDs.add("properties");
        }

        String versionId = getSelectedVersion();
        // The user-defined entry, or any selection when the editor is not editable, also gets
        // delete and cut in the disabled list, even if they were already added as enabled above.
        if (ELTMetaData.USER_DEFINED_RESOURCE_PRESENTATION.equals(versionId) || !isEditable()) {
            disabledIDs.add("delete");
            disabledIDs.add("cut");
        }

        fireActionsStateChangedEvent(enabledIDs.toArray(new String[0]), disabledIDs.toArray(new String[0]));
    }

    /**
     * Left empty; the matching find, next and prev IDs are always reported as disabled.
     */
    @Override
    public void find() {
    }

    @Override
    public void findNext() {
    }

    @Override
    public void findPrevious() {
    }

    //- Protocol editor

    //+ Local List Model

    protected class LocalListModel extends AbstractListModel<String> {
        private static final long serialVersionUID = 1L;

        /**
         * Non-static inner model that reads the editor's isSortingEnable_ and versionList_;
         * setListData replaces this list with the caller's list.
         */
        private List<String> elements = new ArrayList<String>();

        public int getSize() {
            return elements.size();
        }

        public String getElementAt(int index) {
            return elements.get(index);
        }

        /**
         * Add item in model
         *
         * @param o item for adding
         * @return index of the added item
         */
        public int addItem(String o) {
            int index = elements.size();
            // The item is appended, then the whole list is re-sorted and the new row looked up.
            // With duplicate names, indexOf returns the first match.
            elements.add(index, o);
            if (isSortingEnable_) {
                Collections.sort(elements);
                index = elements.indexOf(o);
            }
            // Notify that an item was added
            fireIntervalAdded(this, index, index);
            return index;
        }

        /**
         * Change item in model
         *
         * @param obj    the item to update
         * @param newObj new item
         */
        public void changeItem(String obj, String newObj) {
            // Replace the item
            int ndx = elements.indexOf(obj);
            // The replacement is done before sorting; an absent obj gives index -1, and
            // ArrayList.set then throws IndexOutOfBoundsException.
            elements.set(ndx, newObj);

            // Remember whether this is the selected item
            boolean isCurrent = (versionList_.getSelectedIndex() == ndx);

            // Sort to get new position
            if (isSortingEnable_) {
                // The old selection flag was taken before sorting, so a selected item moved by the
                // sort is reselected at its new row below.
                Collections.sort(elements);
                ndx = elements.indexOf(newObj);
            }
            // Notify that the contents changed
            fireContentsChanged(this, ndx, ndx);

            // If the selected item changed, reselect it
            if (isCurrent && isSortingEnable_) {
                versionList_.setSelectedIndex(ndx);
            }
        }

        /**
         * Remove item from model
         *
         * @param obj - item, remove this element from model
         */
        public void removeItem(Object obj) {
            // The index is taken before removal so the event names the removed row.
            int ndx = elements.indexOf(obj);
            elements.remove(obj);
            fireIntervalRemoved(this, ndx, ndx);
        }

        /**
         * Remove all items in model
         */
        public void clear() {
            // Clear out the list and notify view
            int numOld = elements.size();
            elements.clear();
            // The event is sent only when something was removed, since an interval of 0 to -1
            // would be empty.
            if (numOld > 0) {
                fireIntervalRemoved(this, 0, numOld - 1);
            }
        }

        /**
         * Setup list data to model
         *
         * @param data list data
         */
        public void setListData(List<String> data) {
            if (isSortingEnable_) {
                // Sorts and adopts the caller's list without copying, so later changes to the
                // model also change that list.
                Collections.sort(data);
            }
            elements = data;
            fireContentsChanged(this, 0, data.size() - 1);
        }

        /**
         * Returns a copy of all items.
         *
         * @return copy of the item list
         */
        public List<String> getAllElements() {
            // The ArrayList clone is shallow but a separate list, so callers may remove entries,
            // as performEditAction does, without affecting the model.
            return (List<String>) ((ArrayList<String>) elements).clone();
        }

        /**
         * Move item to up
         *
         * @param obj item to move to up
         */
        public void moveItemUp(String obj) {
            int ndx = elements.indexOf(obj);
            // Moving the first row, or a name not in the list (index -1), does nothing. The new
            // order lasts until the next sorting insert, change or setListData.
            if (ndx > 0) {
                elements.remove(ndx);
                elements.add(ndx - 1, obj);
                fireContentsChanged(this, 0, elements.size() - 1);
            }
        }

        /**
         * Move item to down
         *
         * @param obj item to move to down
         */
        public void moveItemDown(String obj) {
            int ndx = elements.indexOf(obj);
            // Moving the last row does nothing. A name not in the list gives index -1, which
            // passes this check, and remove(-1) then throws.
            if (ndx < elements.size() - 1) {
                elements.remove(ndx);
                elements.add(ndx + 1, obj);
                fireContentsChanged(this, 0, elements.size() - 1);
            }
        }
    }

    //- Local List Model
}
