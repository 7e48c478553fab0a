package com.zalrizo.view.search;

import com.zalrizo.util.UserPreferences;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.Iterator;
import java.util.List;

/**
 * Wrapper of a search result model which shows the user a palatte of successful inputs
 * to the associated search input field. Hence, the search result model acts as if it
 * were the list which pops up below the search input field showing what queries where
 * run before. If the search returned any useful results the corresponding results are
 * shown instead of a history of 10 last successful inputs.<br>
 * <br>
 * After sucessfuly inputing a new query to the associated search input line the model
 * passes the request to the result model. Depending on the result that is returned it
 * may change it's mode to show the history of last 10 last successful inputs or the
 * actual search results.
 */
public class HistorySearchResultModel extends AbstractSearchResultModel implements ISearchResultContentsListener {
    private static final long serialVersionUID = 2002879467591703102L;

    /**
     * Most recent entry first. Entries are trimmed, non-empty and unique.
     */
    protected List<String> history_ = new ArrayList<String>();
    protected String historyName_;

    private int maxHistorySize = 10;
    private ISearchResultModel searchResultModel;
    private boolean historyMode;

    /**
     * Constructs an instance of this class with an already provided search results model.
     * @param aSearchResultModel the model which returns the result after successfully inputing a query
     */
    public HistorySearchResultModel(ISearchResultModel aSearchResultModel) {
        // A null wrapped model is allowed. The model then always shows history and forwards
        // nothing.
        searchResultModel = aSearchResultModel;
        if (aSearchResultModel != null) {
            searchResultModel.addSearchResultContentsListener(this);
        }
        // Starts in history mode. With no history name set yet, readHistory leaves the list empty.
        setHistoryMode(true);
        readHistory();
    }

    public int getUnitCount() {
        // In history mode there is a single unit with one column listing past queries.
        return useHistory() ? 1 : searchResultModel.getUnitCount();
    }

    public String getHeader(int aUnitIndex) {
        return useHistory() ? null : searchResultModel.getHeader(aUnitIndex);
    }

    public String getFooter(int aUnitIndex) {
        return useHistory() ? null : searchResultModel.getFooter(aUnitIndex);
    }

    public int getRowCount(int aUnitIndex) {
        return useHistory() ? history_.size() : searchResultModel.getRowCount(aUnitIndex);
    }

    public Object getValueAt(int aUnitIndex, int aRowIndex, int aColumnIndex) {
        // History mode ignores unit and column. A row outside the list throws
        // IndexOutOfBoundsException.
        return useHistory() ? history_.get(aRowIndex) : searchResultModel.getValueAt(aUnitIndex, aRowIndex, aColumnIndex);
    }

    public int getColumnCount(int aUnitIndex) {
        return useHistory() ? 1 : searchResultModel.getColumnCount(aUnitIndex);
    }

    public String getColumnNameAt(int aUnitIndex, int aColumnIndex) {
        return useHistory() ? null : searchResultModel.getColumnNameAt(aUnitIndex, aColumnIndex);
    }

    public boolean isWordBoundAt(int aUnitIndex, int aColumnIndex, String aWord, int anOffset) {
        return useHistory() ? false : searchResultModel.isWordBoundAt(aUnitIndex, aColumnIndex, aWord, anOffset);
    }

    public Object getPrototypeValueAt(int aUnitIndex, int aColumnIndex) {
        if (useHistory()) {
            // The longest entry sizes the column. "?" is used when history is empty, so the width
            // is never computed from null.
            String largestString = null;
            for (String str: history_) {
                if (largestString == null || str.length() > largestString.length()) {
                    largestString = str;
                }
            }
            return largestString != null ? largestString : "?";
        }
        return searchResultModel.getPrototypeValueAt(aUnitIndex, aColumnIndex);
    }

    public void itemSelected(EventObject aEvent, int aUnitIndex, int aRowIndex, String aSelectedText) {
        // A negative unit index means free text rather than a chosen row, and that text is
        // recorded in history.
        if (aUnitIndex < 0) {
            if (addToHistoryImpl(aSelectedText)) {
                if (useHistory()) {
                    fireContentsChanged(this);
                }
            }
        }
        if (searchResultModel != null) {
            if (useHistory()) {
                // Picking a history row moves it to the front and runs it on the wrapped model as
                // free text, with unit and row both -1.
                if (aRowIndex >= 0) {
                    String historySelectedText = history_.get(aRowIndex);
                    if (addToHistoryImpl(historySelectedText)) {
                        fireContentsChanged(this);
                    }
                    searchResultModel.itemSelected(aEvent, -1, -1, historySelectedText);
                }
                else {
                    searchResultModel.itemSelected(aEvent, -1, -1, aSelectedText);
                }
            }
            else {
                // In results mode the selection passes through unchanged.
                searchResultModel.itemSelected(aEvent, aUnitIndex, aRowIndex, aSelectedText);
            }
        }
    }

    public void itemCleared() {
        if (searchResultModel != null) {
            searchResultModel.itemCleared();
        }
    }

    public void searchForText(String aText) {
        if (searchResultModel != null) {
            searchResultModel.searchForText(aText);
        }
    }

    /**
     * Recomputes the mode from whether any unit has rows. A mode switch changes the unit and
     * column layout, so it fires modelChanged; otherwise contentsChanged fires.
     */
    public void contentsChanged(SearchResultContentsEvent anEvent) {
        boolean hasResults = false;
        // Assumes a non-null wrapped model. This holds because this listener is registered only on
        // that model.
        for (int i = 0, cnt = searchResultModel.getUnitCount(); i < cnt; i++) {
            if (searchResultModel.getRowCount(i) > 0) {
                hasResults = true;
                break;
            }
        }
        boolean wasHistoryMode = isHistoryMode();
        setHistoryMode(!hasResults);

        // mode switched: the whole model has changed
        if (wasHistoryMode == hasResults) {
            fireModelChanged(this);
        }
        else {
            fireContentsChanged(this);
        }
    }

    /**
     * The wrapped model changed its layout, so modelChanged is always fired after the mode is
     * recomputed.
     */
    public void modelChanged(SearchResultContentsEvent anEvent) {
        boolean hasResults = false;
        for (int i = 0, cnt = searchResultModel.getUnitCount(); i < cnt; i++) {
            if (searchResultModel.getRowCount(i) > 0) {
                hasResults = true;
                break;
            }
        }
        setHistoryMode(!hasResults);
        fireModelChanged(this);
    }

    /**
     * Adds string to the history of sucessfully inputed search queries.
     * @param aText text to be added to the history
     */
    public void addToHistory(String aText) {
        if (addToHistoryImpl(aText)) {
            if (useHistory()) {
                fireContentsChanged(this);
            }
        }
    }

    /**
     * Returns true only when history changed, and then writes it. Example: adding " a " to [b, a,
     * c] gives [a, b, c]. Adding "b" to [b, a, c] returns false. New text added to a full list
     * first drops the last, oldest entry.
     */
    protected boolean addToHistoryImpl(String aText) {
        if (aText != null) {
            aText = aText.trim();
            if (aText.length() > 0) {
                int idx = history_.indexOf(aText);
                // Index 0 means the text is already first, so nothing changes and nothing is
                // written.
                if (idx != 0) {
                    if (idx > 0) {
                        // remove old occurrence
                        history_.remove(idx);
                    }
                    else if (history_.size() == maxHistorySize) {
                        // history is full: remove last item
                        history_.remove(maxHistorySize - 1);
                    }
                    history_.add(0, aText);
                    writeHistory();
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * No trimming here, so aText must equal an entry exactly.
     */
    protected boolean removeFromHistoryImpl(String aText) {
        int idx = history_.indexOf(aText);
        if (idx != -1) {
            history_.remove(idx);
            writeHistory();
            return true;
        }
        return false;
    }

    public String getHistoryName() {
        return historyName_;
    }

    /**
     * Sets the history name. History name is used to uniquely identify two or more
     * models of this class as well as treat this name as a key into the user preferences
     * where the history palatte is stored.
     * @param aHistoryName history name to be associated with this model instance
     */
    public void setHistoryName(String aHistoryName) {
        // Replaces the current entries with those stored under the new name. A null name leaves
        // the list as it is.
        historyName_ = aHistoryName;
        readHistory();
    }

    /**
     * Sets the maximal number of history items to be kept on the successfully
     * inputed search query history list.
     * @param aSize maximal number of history items
     */
    public void setMaxHistorySize(int aSize) {
        // Drops entries from the end, oldest first, until the size fits. The shorter list reaches
        // preferences only with the next write.
        maxHistorySize = aSize;
        for (int i = history_.size() - 1; i >= maxHistorySize; i--) {
            history_.remove(i);
        }
    }

    protected void readHistory() {
        if (getHistoryName() != null) {
            // Stored under "Input_history_" plus the name. At most maxHistorySize entries are
            // loaded, and each must be a String.
            List history = (List) UserPreferences.getInstance().get("Input_history_" + getHistoryName());
            history_.clear();
            if (history != null) {
                for (int i = 0, cnt = Math.min(history.size(), maxHistorySize); i < cnt; i++) {
                    history_.add((String) history.get(i));
                }
            }
        }
    }

    protected void writeHistory() {
        if (getHistoryName() != null) {
            // A fresh list is stored, so later edits to history_ do not alter it.
            List history = new ArrayList(history_.size());
            Iterator historyItr = history_.iterator();
            while (historyItr.hasNext()) {
                history.add(historyItr.next());
            }
            UserPreferences.getInstance().put("Input_history_" + getHistoryName(), history);
        }
    }

    /**
     * Returns <code>true</code> if this history is used at the current state of the component.
     * @return <code>true</code> if history is used, <code>false</code> otherwise
     */
    protected boolean useHistory() {
        // Without a wrapped model there are no results to show, so history is always used.
        return isHistoryMode() || searchResultModel == null;
    }

    protected boolean isHistoryMode() {
        return historyMode;
    }

    protected void setHistoryMode(boolean historyMode) {
        this.historyMode = historyMode;
    }
}
