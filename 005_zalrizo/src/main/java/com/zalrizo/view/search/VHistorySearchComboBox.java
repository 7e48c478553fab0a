/*
 * Search combo box that wraps every model passed to setSearchResultModel in a
 * HistorySearchResultModel. In history mode the popup lists earlier queries instead of search
 * results. The history name is kept here and handed to the model, both when it is set and when a
 * new model is installed, so the model reads and writes the matching user-preferences entry. In
 * history mode, choosing a row copies it into the text field, Delete on an open popup removes the
 * selected entry, and the superclass popup-state update is skipped.
 */
package com.zalrizo.view.search;

import com.zalrizo.util.UtilityFunctions;

import java.awt.event.KeyEvent;
import java.util.EventObject;

import javax.swing.KeyStroke;

/**
 * A search combo box which keeps the input history in user preferences.
 */
public class VHistorySearchComboBox extends VSearchComboBox {
    private static final long serialVersionUID = -7605465211796600921L;

    private String historyName = null;

    public String getHistoryName() {
        return historyName;
    }

    /**
     * Sets history name which is used to store history items in user preferences.
     * @param aHistoryName name under which the history is stored
     */
    public void setHistoryName(String aHistoryName) {
        historyName = aHistoryName;
        // If no model is installed yet, the name is only stored here and is applied later in
        // setSearchResultModel.
        HistorySearchResultModel searchResultModel = (HistorySearchResultModel) getSearchResultModel();
        if (searchResultModel != null) {
            searchResultModel.setHistoryName(aHistoryName);
        }
    }

    /**
     * Adds text to the history of this combo box. This method should be used if history
     * item should be added to the history without need to be searched first.
     * @param aText text to add to history
     */
    public void addToHistory(String aText) {
        HistorySearchResultModel searchResultModel = (HistorySearchResultModel) getSearchResultModel();
        if (searchResultModel != null) {
            searchResultModel.addToHistory(aText);
        }
    }

    public void clearSearchResults() {
        HistorySearchResultModel searchResultModel = (HistorySearchResultModel) getSearchResultModel();
        // In history mode, clearing only resets the selection. Otherwise the results are cleared,
        // the model goes back to history mode, and a model-changed event makes listeners rebuild
        // from the history list.
        if (searchResultModel.isHistoryMode()) {
            setNullSelectedItem();
        }
        else {
            super.clearSearchResults();
            searchResultModel.setHistoryMode(true);
            searchResultModel.fireModelChanged(this);
        }
    }

    public void setSearchResultModel(ISearchResultModel aNewModel) {
        // Each call creates a fresh wrapper. The name is set before the superclass receives the
        // model, so the history is already loaded when the model is first used.
        HistorySearchResultModel model = createHistorySearchResultModel(aNewModel);
        if (getHistoryName() != null) {
            model.setHistoryName(getHistoryName());
        }
        super.setSearchResultModel(model);
    }

    public int getPopupRowCount() {
        return ((HistorySearchResultModel) getSearchResultModel()).useHistory() ? -1 : super.getPopupRowCount();
    }

    public void itemSelected(EventObject aEvent, int aUnitIndex, int aRowIndex, String aSelectedText) {
        HistorySearchResultModel srcm = (HistorySearchResultModel) getSearchResultModel();
        // In history mode a non-negative row is a history entry. Its text replaces the field text,
        // only when the two differ, before normal selection handling runs.
        if (srcm.useHistory() && aRowIndex >= 0) {
            String item = (String) srcm.getValueAt(aUnitIndex, aRowIndex, 0);
            if (!UtilityFunctions.eq(getText(), item)) {
                setText(item);
            }
        }
        super.itemSelected(aEvent, aUnitIndex, aRowIndex, aSelectedText);
    }

    protected boolean processKeyBinding(KeyStroke aKeyStroke, KeyEvent anEvent, int aCondition, boolean aPressed) {
        boolean rv = false;
        if (super.processKeyBinding(aKeyStroke, anEvent, aCondition, aPressed)) {
            rv = true;
        }
        else if (anEvent.getID() == KeyEvent.KEY_RELEASED && anEvent.getKeyCode() == KeyEvent.VK_DELETE) {
            if (isPopupVisible()) {
                HistorySearchResultModel model = (HistorySearchResultModel) getSearchResultModel();
                int idx = getSelectedIndex(), cnt;
                if (idx >= 0 && model.useHistory()) {
                    // Unit 0 is used because in history mode the model exposes a single unit.
                    Object o = model.getValueAt(0, idx, 0);
                    if (o != null && model.removeFromHistoryImpl(o.toString())) {
                        model.fireContentsChanged(this);
                        // The popup is reopened to show the shorter list. The selection stays at
                        // the same index, or moves to the last row: removing row 2 of 3 leaves 2
                        // items and selects row 1.
                        hidePopup();
                        if ((cnt = getItemCount()) > 0) {
                            showPopup();
                            setSelectedIndex(idx < cnt ? idx : cnt - 1);
                        }
                        rv = true;
                    }
                }
            }
        }

        return rv;
    }

    protected void updatePopupState() {
        // In history mode the superclass popup update is skipped.
        if (!((HistorySearchResultModel) getSearchResultModel()).useHistory()) {
            super.updatePopupState();
        }
    }

    /**
     * Factory method that subclasses can override to supply their own history model.
     */
    protected HistorySearchResultModel createHistorySearchResultModel(ISearchResultModel aNewModel) {
        return new HistorySearchResultModel(aNewModel);
    }
}
