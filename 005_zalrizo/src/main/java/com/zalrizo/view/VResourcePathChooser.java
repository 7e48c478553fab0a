/*
 * Holds a resource path as the text of a VChooserPanel and lets the user replace it with a
 * VCompoundBrowser. The browser has its accept-all filter removed and an XML filter set. Clicking
 * the change button seeds the browser with the current path and opens a save or open dialog,
 * according to the mode fixed at construction. The chosen path is written back only when the
 * dialog is approved, so a cancelled dialog leaves the text as it was.
 */
package com.zalrizo.view;

import javax.swing.JFileChooser;

import com.zalrizo.view.directory.browser.VCompoundBrowser;

public class VResourcePathChooser extends VChooserPanel {

    private static final long serialVersionUID = 1L;

    private static final String extension = "xml";
    private static final String filterPattern = "*." + extension;
    private static final String filterDescription = "XML Files";

    protected VCompoundBrowser compoundBrowser_;

    private String dialogTitle;
    private boolean saveMode;

    public VResourcePathChooser(String dialogTitle, boolean saveMode) {
        super();
        this.dialogTitle = dialogTitle;
        this.saveMode = saveMode;

    }

    /**
     * Defaults to open mode.
     */
    public VResourcePathChooser(String dialogTitle) {
        this(dialogTitle, false);
    }

    @Override
    protected void prepare() {
        compoundBrowser_ = new VCompoundBrowser();

        compoundBrowser_.removeAcceptAllFilter();
        compoundBrowser_.setChoosableFilter(filterPattern, filterDescription, extension);
        super.prepare();
    }

    public void setResourcePath(String resourcePath) {
        setText(resourcePath);
    }

    public String getResourcePath() {
        return getText();
    }

    @Override
    protected void onChangeButtonClicked() {
        compoundBrowser_.setDialogTitle(dialogTitle);
        String currentPath = getResourcePath().isEmpty() ? "file" + "://"
                : getResourcePath();
        compoundBrowser_.setCurrentPath(currentPath);
        int result = saveMode ? compoundBrowser_.showSaveDialog(VResourcePathChooser.this) : compoundBrowser_
                .showOpenDialog(VResourcePathChooser.this);
        if (result == JFileChooser.APPROVE_OPTION) {
            setResourcePath(compoundBrowser_.getSelectedResourcePath());
        }
    }

}
