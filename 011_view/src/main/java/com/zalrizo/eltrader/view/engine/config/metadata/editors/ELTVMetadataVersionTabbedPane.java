package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.IStorableComponent;

import java.awt.Component;

import javax.swing.JTabbedPane;

/**
 * Tabbed pane for editing metadata. Contains tabs: message's bodies, fields, header/trailer.
 */
class ELTVMetadataVersionTabbedPane extends JTabbedPane implements IStorableComponent {
    private static final long serialVersionUID = 1L;

    protected static final String MESSAGES_EDITOR = "Message's Bodies";
    protected static final String FIELDS_EDITOR = "Fields";
    protected static final String HEADER_TRAILER_EDITOR = "Header/Trailer";
    protected static final String SELECTED_TAB_INDEX = "_selected_tab";

    private IELTVMetadataElementEditor messagesEditor;
    private IELTVMetadataElementEditor fieldsEditor;
    private IELTVMetadataElementEditor headerTrailerEditor;

    private ELTCommonMessagesMetadataProvider commonMessagesMetadataProvider;

    /**
     * Add a message metadata editor.
     *
     * @param messageEditor
     *            The message metadata editor.
     */
    public void addMessagesEditor(IELTVMetadataElementEditor messageEditor) {
        messagesEditor = messageEditor;
        // Tabs appear in the order the add methods are called, and the saved tab index refers to
        // that position.
        add(MESSAGES_EDITOR, (Component) messagesEditor);
    }

    /**
     * Add a fields metadata editor.
     *
     * @param fieldEditor
     *            The fields metadata editor.
     */
    public void addFieldsEditor(IELTVMetadataElementEditor fieldEditor) {
        fieldsEditor = fieldEditor;
        add(FIELDS_EDITOR, (Component) fieldsEditor);
    }

    /**
     * Add a header/trailer metadata editor.
     *
     * @param headerTrailerEditor
     *            The metadata editor.
     */
    public void addHeaderTrailerEditor(IELTVMetadataElementEditor headerTrailerEditor) {
        // The editor is kept even when its tab is not added, so saveSettings and restoreSettings
        // still reach it.
        this.headerTrailerEditor = headerTrailerEditor;
        // the header/trailer tab is not shown in the editor for a user defined version
        if (!((ELTVBaseMetadataElementEditor) this.headerTrailerEditor).isEditorForUserDefinedVersion()) {
            add(HEADER_TRAILER_EDITOR, (Component) this.headerTrailerEditor);
        }
    }

    /**
     * Get the fields metadata editor.
     *
     * @return The fields metadata editor.
     */
    public IELTVMetadataElementEditor getFieldsEditor() {
        return fieldsEditor;
    }

    /**
     * Get the message metadata editor.
     *
     * @return The message metadata editor.
     */
    public IELTVMetadataElementEditor getMessagesEditor() {
        return messagesEditor;
    }

    /**
     * Get the header/trailer metadata editor.
     *
     * @return The header/trailer metadata editor.
     */
    public IELTVMetadataElementEditor getHeaderTrailerEditor() {
        return headerTrailerEditor;
    }

    /**
     * Save current layout.
     *
     * @param prefix
     *            Storing prefix.
     */
    public void saveSettings(Object prefix) {
        // All three editors must have been added, and clear() must not have been called.
        prefix = prefixKey(prefix);
        fieldsEditor.saveSettings(prefix);
        messagesEditor.saveSettings(prefix);
        headerTrailerEditor.saveSettings(prefix);
        UserPreferences.getInstance().putInt(prefix + SELECTED_TAB_INDEX, getSelectedIndex());
    }

    /**
     * Restore layout.
     *
     * @param prefix
     *            Stored prefix.
     */
    public void restoreSettings(Object prefix) {
        prefix = prefixKey(prefix);
        fieldsEditor.restoreSettings(prefix);
        messagesEditor.restoreSettings(prefix);
        headerTrailerEditor.restoreSettings(prefix);

        // A missing or out-of-range index selects the first tab. For example, index 2 saved with
        // the header/trailer tab present becomes 0 when only two tabs exist.
        int tabIndex = UserPreferences.getInstance().getInt(prefix + SELECTED_TAB_INDEX, -1);
        setSelectedIndex(tabIndex >= 0 && tabIndex < getTabCount() ? tabIndex : 0);
    }

    /**
     * Set the ELT common messages metadata provider.
     *
     * @param commonMessagesMetadataProvider
     *            The ELT common message metadata provider.
     */
    public void setCommonMessagesMetadataProvider(ELTCommonMessagesMetadataProvider commonMessagesMetadataProvider) {
        this.commonMessagesMetadataProvider = commonMessagesMetadataProvider;
    }

    /**
     * Get the ELT common messages metadata provider.
     *
     * @return The ELT common messages metadata provider.
     */
    public ELTCommonMessagesMetadataProvider getCommonMessagesMetadataProvider() {
        return commonMessagesMetadataProvider;
    }

    /**
     * Removing an editor whose tab was never added leaves the pane unchanged. Afterwards
     * saveSettings and restoreSettings need new editors.
     */
    public void clear() {
        remove((Component) messagesEditor);
        messagesEditor = null;
        remove((Component) fieldsEditor);
        fieldsEditor = null;
        remove((Component) headerTrailerEditor);
        headerTrailerEditor = null;
        commonMessagesMetadataProvider = null;
    }

    /**
     * With GROUP_HISTORY the prefix is shared. Otherwise the pane name is appended so each pane
     * stores separately, e.g. "msg_" with name "v1" gives "msg_v1", and with no name it gives
     * "msg_null".
     */
    private Object prefixKey(Object key) {
        return ELTVMetadataEditor.GROUP_HISTORY ? key : (key + getName());
    }
}
