package com.zalrizo.eltrader.view.engine.config.metadata.editors;

import com.zalrizo.view.IStorableComponent;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;

/**
 * @project ELTrader
 * @class com.zalrizo.eltrader.view.engine.config.metadata.editors.IELTVMetadataElementEditor
 * @description User interface for metadata elements editors.
 */
public interface IELTVMetadataElementEditor extends IStorableComponent {
    /**
     * Perform add new element action.
     */
    public void performAddAction();

    /**
     * Perform edit selected element action.
     */
    public void performEditAction();

    /**
     * Perform delete selected element action.
     */
    public void performDeleteAction();

    /**
     * Perform copy selected element action.
     *
     * @param aClipboard set of coping value to this clipboard.
     */
    public void copy(Clipboard aClipboard);

    /**
     * Perform cut selected element action.
     *
     * @param aClipboard set of cutting value to this clipboard.
     */
    public void cut(Clipboard aClipboard);

    /**
     * Perform paste selected element action.
     *
     * @param aClipboard get value for paste from this clipboard.
     */
    public void paste(Clipboard aClipboard);

    /**
     * <code>activate</code> - Activate this editor.
     */
    public void activate();

    /**
     * <code>deactivate</code> - Deactivate this editor.
     */
    public void deactivate();

    /**
     * Search text in current editor
     */
    public void find();

    /**
     * Go forward to search text in current editor
     */
    public void findNext();

    /**
     * Go backward to search text in current editor
     */
    public void findPrevious();

    /**
     * <code>isEditable</code> - Test if editor is editable.
     *
     * @return <code>true</code> if editor is editable and <code>false</code> otherwise.
     */
    public boolean isEditable();

    /**
     * <code>getProtocolVersion</code> - returns protocol version for selected object
     * or version of metadata in this editor.
     *
     * @return protocol version for selected object or version of metadata in this editor.
     */
    public String getProtocolVersion();

    /**
     * Get data flavor of the clipboard transfered object
     *
     * @return data flavor of the clipboard transfered object
     */
    public DataFlavor getClipboardDataFlavor();

    /**
     * Paste content
     *
     * @param data data
     */
    public void pasteImpl(Object data);
}
