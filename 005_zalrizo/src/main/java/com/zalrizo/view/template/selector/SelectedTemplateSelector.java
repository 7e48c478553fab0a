/*
 * Extends the default selector with a "Save selected..." menu item placed between the renamed
 * "Save all..." item and the manage item. performSaveSelectedAction runs the same save-dialog flow
 * as a normal save, but with the consumer's selected-data flag switched on and reset to false in a
 * finally block. The menu is built without calling the base fillPopupMenu, so changes to the base
 * item list have to be mirrored here.
 */
package com.zalrizo.view.template.selector;

import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.menu.MenuUtilities;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;

public class SelectedTemplateSelector extends DefaultTemplateSelector {
    private static final long serialVersionUID = 1L;

    protected static final String SAVE_SELECTED_BUTTON_TEXT = "Save selected...";
    protected static final String SAVE_ALL_BUTTON_TEXT = "Save all...";

    private Action saveSelectedAction;

    public SelectedTemplateSelector(String selectorId) {
        super(selectorId);
    }

    /**
     * Reads the history first so recentItems_ is non-null when recent entries are built on
     * opening.
     */
    protected JPopupMenu fillPopupMenu(JPopupMenu frame) {
        readRecentItemsHistory();

        frame.add(MenuUtilities.createMenuItem(getLoadAction()));
        frame.add(MenuUtilities.createMenuItem(getSaveAction()));
        frame.add(MenuUtilities.createMenuItem(getSaveSelectedAction()));
        frame.addSeparator();
        frame.add(MenuUtilities.createMenuItem(getManageAction()));

        return frame;
    }

    protected Action createSaveAction() {
        // The icon is loaded from a path relative to DefaultTemplateSelector's package rather than
        // through a look-dependent icon.
        return new AbstractAction(SAVE_ALL_BUTTON_TEXT, VUtilityFunctions.loadSmallIcon(DefaultTemplateSelector.class,
                "images/Save.gif")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                performSaveAction();
            }
        };
    }

    public Action getSaveSelectedAction() {
        if (saveSelectedAction == null) {
            saveSelectedAction = createSaveSelectedAction();
        }

        return saveSelectedAction;
    }

    protected Action createSaveSelectedAction() {
        return new AbstractAction(SAVE_SELECTED_BUTTON_TEXT, VUtilityFunctions.loadSmallIcon(
                DefaultTemplateSelector.class, "images/Save.gif")) {
            private static final long serialVersionUID = 1L;

            public void actionPerformed(ActionEvent e) {
                performSaveSelectedAction();
            }
        };
    }

    protected int performSaveSelectedAction() {
        VSaveTemplateDialog saveDialog = createSaveDialog();
        int result = 1;

        // Does nothing and returns 1 unless the consumer implements ISelectedDataSaveSupport and a
        // dialog was created.
        if (consumer_ instanceof ISelectedDataSaveSupport && saveDialog != null) {
            // The finally block resets the flag even if the dialog throws, so later full saves do
            // not see it still set.
            try {
                ((ISelectedDataSaveSupport) consumer_).setSelectedDataProvider(true);
                saveDialog.setTemplateProvider(consumer_);
                result = saveDialog.showModal();
                saveDialog.setTemplateProvider(null);

                lastUsedTemplateName_ = saveDialog.getLastUsedTemplateName();
                lastUsedResource_ = saveDialog.getCurrentResource();
                if (result == JOptionPane.OK_OPTION) {
                    putRecentItem(lastUsedResource_, lastUsedTemplateName_);
                }

                saveDialog.dispose();
                saveDialog = null;
            }
            finally {
                ((ISelectedDataSaveSupport) consumer_).setSelectedDataProvider(false);
            }
        }

        return result;
    }
}
