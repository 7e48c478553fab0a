package com.zalrizo.view.search;

import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VComboBox;

import java.util.ArrayList;
import java.util.EventListener;
import java.util.EventObject;
import java.util.List;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Combobox to be used with search fields. Shows list of search hits provided by {@link ISearchResultModel}.
 * <p>
 * {@link ISearchResultModel} is expected perform actual search operation. Before search, {@link #clearSearchResults()}
 * is called. Then, {@link #applySearchResults()} is expected to be called to show the search results.
 * <p>
 * <b>Note:</b> in case that {@link #setAutoUpdatePopup(boolean)} is false, the popup is not shown or hidden
 * automatically when search results are applied. This is used e.g. in case that user has selected item but it remains
 * displayed in the combo box. In such case, popup should remain hidden.
 * 
 * @see ISearchResultModel
 */
public class VSearchComboBox extends VComboBox {

    private static final long serialVersionUID = 9033835448979840923L;

    private static final String UI_CLASS_ID = "SearchComboBoxUI";

    /**
     * Used search result model.
     */
    private ISearchResultModel searchResultModel;

    /**
     * Indicates whether editing is enabled.
     */
    private boolean editingEnabled;

    /**
     * Indicates whether popup should be updated automatically (shown/hidden) on each change of item list.
     */
    private boolean autoUpdatePopup;

    /**
     * The model is installed first so that the later setters and all casts to SearchComboBoxModel
     * work on this model. The combo is editable and autoselect is off, so typing drives the search
     * rather than selecting items.
     */
    public VSearchComboBox() {
        setModel(new SearchComboBoxModel());
        setEditable(true);
        setAutoselectMode(false);
        setEditingEnabled(true); // editing is by default enabled, but this is temporary switched to disabled while setting value
        setAutoUpdatePopup(true);
    }

    @Override
    public String getUIClassID() {
        return UI_CLASS_ID;
    }

    // =============================================================================================
    // Search management
    // =============================================================================================

    public void setSearchResultModel(ISearchResultModel searchResultModel) {
        ISearchResultModel oldValue = this.searchResultModel;
        this.searchResultModel = searchResultModel;
        firePropertyChange("searchResultModel", oldValue, searchResultModel);
    }

    public ISearchResultModel getSearchResultModel() {
        return searchResultModel;
    }

    /**
     * Clears previous search results. Should be called before search operation is started.
     */
    public void clearSearchResults() {
        // Turning auto update back on lets the now-empty list hide an open popup. This also undoes
        // a freeze left by itemSelected or setText.
        setAutoUpdatePopup(true);
        ((SearchComboBoxModel) getModel()).removeAllItems();
        updatePopupState();
    }

    /**
     * Applies search results from {@link ISearchResultModel}. Should be called during or after search operation to emit search
     * results.
     */
    public void applySearchResults() {

        // The previous flag is restored instead of forcing it on, so a caller that had already
        // disabled notification keeps it disabled.
        boolean oldFiringEnabled = isNotificationEnabled();
        setNotificationEnabled(false);

        ((SearchComboBoxModel) getModel()).applySearchResults(getSearchResultModel());

        setNotificationEnabled(oldFiringEnabled);

        // When auto update is off (after itemSelected or setText), the popup is left as it is,
        // even if the result count changed.
        if (isAutoUpdatePopup()) {
            updatePopupState();
        }
    }

    /**
     * Does nothing while the combo is not on screen. Any non-empty list built by
     * applySearchResults holds at least one Entry, because units without rows add nothing.
     */
    protected void updatePopupState() {
        if (isShowing()) {
            if (getModel().getSize() > 0) {
                if (!isPopupVisible())
                    showPopup();
            } else {
                if (isPopupVisible())
                    hidePopup();
            }
        }
    }

    /**
     * Called when user selects item in combo box. Disables automatic popup updating and passes the selection to the
     * search result model.
     * 
     * @param eventSource
     *        source which fired selection action
     * @param unit
     *        search hit unit
     * @param row
     *        search hit row
     * @param rawValue
     *        value obtained from selected search hit table cell
     */
    public void itemSelected(EventObject eventSource, int unit, int row, String rawValue) {
        // Freezes the popup so the selected item stays displayed without the next applied result
        // set reopening the list.
        setAutoUpdatePopup(false);
        ISearchResultModel model = getSearchResultModel();
        if (model != null) {
            model.itemSelected(eventSource, unit, row, rawValue);
        }
    }

    public void itemCleared() {
        setAutoUpdatePopup(true); // we want free popup as user types key by key in field
        ISearchResultModel model = getSearchResultModel();
        if (model != null) {
            model.itemCleared();
        }
    }

    public void searchForText(String text) {
        ISearchResultModel model = getSearchResultModel();
        if (model != null) {
            model.searchForText(text);
        }
    }

    // =============================================================================================
    // Popup list stuff
    // =============================================================================================

    @Override
    public boolean selectWithKeyChar(char keyChar) {
        // we do not want to apply any second item on key stroke like this -> return false
        return false;
    }

    /**
     * Returns selected index. We cannot naturally use model index since here the selection by user should always skip
     * separators.
     */
    @Override
    public int getSelectedIndex() {
        // Uses the index stored in the item instead of searching the model. It matches the list
        // position because applySearchResults numbers items 0..n-1 after clearing. Only an Entry
        // or null can be selected, so the cast holds.
        IIndexable item = (IIndexable) dataModel.getSelectedItem();
        return item != null ? item.getIndex() : -1; // the index of individual items goes in line with "real" index of combobox
    }

    @Override
    public void setSelectedIndex(int index) {

        // Out-of-range indexes, such as -1 to clear the selection, keep the default behaviour.
        int size = getItemCount();
        if (index < 0 || index >= size) {
            // call original method
            super.setSelectedIndex(index);
            return;
        }

        // Used as the number of visible popup rows when choosing which row to scroll into view.
        int maximumItemCount = getMaximumRowCount();
        int currentIndex = getSelectedIndex();

        // A request equal to the current index does nothing.
        if (index > currentIndex) {
            // moving DOWN through list

            // skip separators, keep at same position if not possible
            int oldIndex = index;
            // Skips non-Entry rows downward. Example: items [Header0, Entry1, Entry2, Header3,
            // Entry4], current 2, request 3, 8 rows: selects 4 and scrolls to max(3, 4-8+1)=3, so
            // the skipped header stays visible.
            for (; index < size && !(getItemAt(index) instanceof Entry); ++index) ;
            if (index < size) {
                // successful, call origin method
                super.setSelectedIndex(index);
                if (index != oldIndex) {
                    notifyChangeVisibleItem(Math.max(oldIndex, index - maximumItemCount + 1));
                }
            } else {
                // not successful scrolling below, search back towards the current selection
                int nextIndex = oldIndex - 1;
                for (; nextIndex > currentIndex && !(getItemAt(nextIndex) instanceof Entry); --nextIndex) ;
                if (nextIndex > currentIndex) {
                    super.setSelectedIndex(nextIndex);
                }
                notifyChangeVisibleItem(Math.min(oldIndex, nextIndex + maximumItemCount - 1));
            }
        } else if (index < currentIndex) {
            // moving UP through list

            // skip separators, keep at same position if not possible
            int oldIndex = index;
            // Mirror of the downward case. Example: [Header0, Entry1, ..], current 1, request 0, 8
            // rows: no Entry above, so the selection stays at 1 and the view scrolls to max(0,
            // 1-8+1)=0, showing the header.
            for (; index >= 0 && !(getItemAt(index) instanceof Entry); --index) ;
            if (index >= 0) {
                // successful, call origin method
                super.setSelectedIndex(index);
                if (index != oldIndex) {
                    notifyChangeVisibleItem(Math.min(oldIndex, index + maximumItemCount - 1));
                }
            } else {
                // not successful scrolling above, search forward towards the current selection
                int nextIndex = oldIndex + 1;
                for (; nextIndex < currentIndex && !(getItemAt(nextIndex) instanceof Entry); ++nextIndex) ;
                if (nextIndex < currentIndex) {
                    super.setSelectedIndex(nextIndex);
                }
                notifyChangeVisibleItem(Math.max(oldIndex, nextIndex - maximumItemCount + 1));
            }
        }
    }

    /**
     * Listeners share the component's listenerList, keyed by their class.
     */
    public void addChangeVisibleItemListener(IChangeVisibleItemListener listener) {
        listenerList.add(IChangeVisibleItemListener.class, listener);
    }

    public void removeChangeVisibleItemListener(IChangeVisibleItemListener listener) {
        listenerList.remove(IChangeVisibleItemListener.class, listener);
    }

    // =============================================================================================
    // Others
    // =============================================================================================

    @Override
    public void setText(String text) {

        // do not show popup at that time
        setAutoUpdatePopup(false);

        // stop our editor from firing search and co. - once we set text explicitly we do not want new search to be triggered
        boolean bPreviousEditingEnabled = isEditingEnabled();
        // Editing is off only while the property change fires, so editor listeners reacting to it
        // do not start a new search. The old value is null, so the event fires even when the text
        // is unchanged. Auto update stays off after return.
        setEditingEnabled(false);

        // notify listeners about the new search text
        firePropertyChange("searchText", null, text);

        // restore setting for editing enabling
        setEditingEnabled(bPreviousEditingEnabled);
    }

    public boolean isEditingEnabled() {
        return editingEnabled;
    }

    public void setEditingEnabled(boolean flag) {
        this.editingEnabled = flag;
    }

    public boolean isAutoUpdatePopup() {
        return autoUpdatePopup;
    }

    public void setAutoUpdatePopup(boolean autoUpdatePopup) {
        this.autoUpdatePopup = autoUpdatePopup;
    }

    public int getPopupRowCount() {
        return getMaximumRowCount();
    }

    /**
     * Notifies registered {@link IChangeVisibleItemListener}s that the item at given index should become visible.
     */
    private void notifyChangeVisibleItem(int index) {
        Object[] listeners = listenerList.getListenerList();
        // listenerList stores class/listener pairs, walked last to first, so the most recently
        // added listener is notified first. Each listener gets its own event.
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == IChangeVisibleItemListener.class) {
                ((IChangeVisibleItemListener) listeners[i + 1]).onEvent(new ChangeVisibleItemEvent(this, index));
            }
        }
    }

    // =============================================================================================
    // Helper classes
    // =============================================================================================

    public interface IChangeVisibleItemListener extends EventListener {
        public void onEvent(ChangeVisibleItemEvent evt);
    }

    public static class ChangeVisibleItemEvent extends EventObject {
        private static final long serialVersionUID = -9217423970873677827L;

        private int index;

        public ChangeVisibleItemEvent(Object source, int index) {
            super(source);
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }

    public interface IIndexable {
        public int getIndex();
    }

    public static class Separator implements IIndexable {
        /**
         * Options are bit flags and may be combined.
         */
        public static final int LINE = 0x1;
        public static final int SMALLER = 0x2; // smaller distance from previous line
        public static final int LARGER = 0x4; // larger distance from previous line

        private int index;
        private String text;
        private int options;

        public Separator(int index, String text, int options) {
            this.index = index;
            this.text = text;
            this.options = options;
        }

        @Override
        public int getIndex() {
            return index;
        }

        public String getText() {
            return text;
        }

        public int getOptions() {
            return options;
        }

        @Override
        public String toString() {
            return "Separator [text: " + text + ", options: " + Integer.toBinaryString(options) + "]";
        }
    }

    public static class Entry implements IIndexable {
        private int index;
        private int unit;
        private int row;

        public Entry(int index, int unit, int row) {
            this.index = index;
            this.unit = unit;
            this.row = row;
        }

        @Override
        public int getIndex() {
            return index;
        }

        public int getUnit() {
            return unit;
        }

        public int getRow() {
            return row;
        }

        @Override
        public String toString() {
            return "Entry [unit: " + unit + ", row: " + row + "]";
        }
    }

    public static class Descriptor implements IIndexable {
        private int index;
        private int unit;

        public Descriptor(int index, int unit) {
            this.index = index;
            this.unit = unit;
        }

        @Override
        public int getIndex() {
            return index;
        }

        public int getUnit() {
            return unit;
        }

        @Override
        public String toString() {
            return "Descriptor [unit: " + unit + "]";
        }
    }

    /**
     * Holds Separator, Descriptor and Entry items in display order. Only an Entry or null can be
     * the selected item.
     */
    protected static class SearchComboBoxModel extends AbstractListModel implements ComboBoxModel {
        private static final long serialVersionUID = -5249760723259430937L;

        private List<Object> items;

        private Object selectedItem;

        public SearchComboBoxModel() {
            items = new ArrayList<Object>();
        }

        /**
         * Sets selected item. Note: if the item is not compatible to {@link Entry} selection is not set
         */
        @Override
        public void setSelectedItem(Object anItem) {
            // Non-Entry items are ignored without notice, so the keyboard or mouse can never
            // select a separator or descriptor. No event fires when the selection is unchanged.
            if ((anItem == null || anItem instanceof Entry) && !UtilityFunctions.eq(selectedItem, anItem)) {
                selectedItem = anItem;
                fireContentsChanged(this, -1, -1);
            }
        }

        @Override
        public int getSize() {
            return items.size();
        }

        @Override
        public Object getElementAt(int index) {
            return items.get(index);
        }

        @Override
        public Object getSelectedItem() {
            return selectedItem;
        }

        /**
         * The selection is cleared in both branches, but only the removed interval is fired, with
         * no separate selection event.
         */
        public void removeAllItems() {
            if (items.size() > 0) {
                int firstIndex = 0;
                int lastIndex = items.size() - 1;
                items.clear();
                selectedItem = null;
                fireIntervalRemoved(this, firstIndex, lastIndex);
            } else {
                selectedItem = null;
            }
        }

        public void addItem(Object aObject) {
            items.add(aObject);
        }

        public void addHeader(int index, String text) {
            addItem(new Separator(index, text, Separator.LINE));
        }

        public void addFooter(int index, String text) {
            addItem(new Separator(index, text, Separator.SMALLER));
        }

        public void addEntry(int index, int unit, int row) {
            addItem(new Entry(index, unit, row));
        }

        public void addDescriptor(int index, int unit) {
            addItem(new Descriptor(index, unit));
        }

        public void applySearchResults(ISearchResultModel searchResultModel) {

            // make sure all items are removed at first
            removeAllItems();

            int firstEntryIndex = -1;

            int intervalStart = 0;
            int itemIndex = 0;

            // A search result model must be set before results are applied; it is dereferenced
            // here. Units with zero rows add nothing, not even a header or footer. Example: unit 0
            // with 2 rows, header and footer, then unit 1 with 1 row, header and descriptor gives
            // Header0, Entry1, Entry2, Footer3, Header4, Descriptor5, Entry6, fired once as
            // interval 0..6.
            int unitCount = searchResultModel.getUnitCount();
            for (int uIndex = 0; uIndex < unitCount; ++uIndex) {

                int rowCount = searchResultModel.getRowCount(uIndex);
                if (rowCount > 0) {

                    // header separator
                    String header = searchResultModel.getHeader(uIndex);
                    if (header != null) {
                        addHeader(itemIndex, header);
                        ++itemIndex;
                    }

                    // descriptor - includes only when covers at least one column
                    if (searchResultModel.getColumnNameAt(uIndex, 0) != null) {
                        addDescriptor(itemIndex, uIndex);
                        ++itemIndex;
                    }

                    // items with search results
                    for (int rIndex = 0; rIndex < rowCount; ++rIndex) {
                        addEntry(itemIndex, uIndex, rIndex);
                        if (firstEntryIndex == -1) {
                            firstEntryIndex = itemIndex;
                        }
                        ++itemIndex;
                    }

                    // footer separator
                    String footer = searchResultModel.getFooter(uIndex);
                    if (footer != null) {
                        addFooter(itemIndex, footer);
                        ++itemIndex;
                    }
                }
            }

            if (itemIndex > 0) {
                fireIntervalAdded(this, intervalStart, itemIndex - 1);
            }
        }

    }

}
