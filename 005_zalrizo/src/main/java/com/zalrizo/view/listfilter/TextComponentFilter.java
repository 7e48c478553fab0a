package com.zalrizo.view.listfilter;

import com.zalrizo.util.GlobalSystem;
import com.zalrizo.util.map.IntToIntDualHashMap;
import com.zalrizo.view.IItemPresenter;
import com.zalrizo.view.IListSelectionMatcher;
import com.zalrizo.view.VComboBox;
import com.zalrizo.view.VSelectableButtonList;
import com.zalrizo.view.VSortedComboBox;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.Timer;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.JTextComponent;

/**
 * <p>Class for models that perform data filtering based on the input provided by the text-dependent prepared component.
 * This class maintains a list of items filtered out from the source model, changes this list as the input
 * is modified and also attempts to provide auto-completion behavior to the prepared components.</p>
 */
public class TextComponentFilter implements VSelectableButtonList.IFastListModel, IPatternUpdater {

    /** Default value for 'showAllForEmptyPattern_' flag */
    public static final boolean DEFAULT_SHOW_ALL_FOR_EMPTY_PATTERN = false;

    /** Default filter acceptor */
    private static final ITextComponentFilterAcceptor defaultAcceptor = new TextComponentFilterAcceptor();

    /**
     * Delay in milliseconds between the first queued pattern change and the update of the filtered list.
     */
    private static final Integer refreshDelay = Integer.getInteger("comboboxFilteringSearchRefreshDelay", 300);

    /**
     * Model that is filtered by this instance (model directly passed to this model).
     */
    @Deprecated
    private ListModel sourceModel;

    /**
     * Component that is connected to the model that is filtered by this instance.
     */
    private JComponent sourceComponent;

    /**
     * Prepared text comoponent (receives filter pattern updates from the user)
     */
    private JTextComponent textComponent;

    /** Flag indicating whether text input (on the remote text component) should cause auto-completion */
    private boolean autocompletionEnabled;

    /** Items of the source model accepted by the current pattern */
    private List<Object> filteredData;

    /** Cache of filtered items, used to speed up {@link #contains(Object)}. */
    private Set<Object> matchCache = new HashSet<Object>();

    /**
     * Mapping between source rows (keys) and filtered rows (values).
     */
    private IntToIntDualHashMap rowMapping;

    /** Last filtered string expression, used to do a minimal filter for this one. */
    private Object lastPattern;

    /** Flag indicating that text component contents were auto-completed */
    private boolean autocompleted;

    /** List of list data listeners */
    private List<ListDataListener> listDataListeners;

    /** Remote text box key listener, used for both auto-complete and filter updating */
    private java.awt.event.KeyListener keyListener;

    /** Set of keys that should be ignored (do not trigger update) */
    private Set<KeyStroke> ignoredKeys;

    ////////////////////////////////////////////////

    /** Optional object used to auto-complete objects using specified string */
    private IListSelectionMatcher selectionMatcher;

    /** Flag indicating whether all items should be shown or none should be shown for empty 'pattern_' field. */
    protected boolean showAllForEmptyPattern_;

    /** Object deciding if particular item is accepted by the filter text pattern and performing simillar actions */
    protected final ITextComponentFilterAcceptor filterAcceptor_;

    /** First filtered item (matches beginning of 'pattern_') */
    private Object firstMatch;

    /** Updates queued until the delay timer fires. */
    private List<Boolean> pendingUpdates = new ArrayList();

    /** Timer after which queued updates of filtered list are processed. */
    private Timer delayTimer;

    /**
     * Constructor initializing new text component filter using specified text component and model.
     *
     * @param   textComponent   text component, contents of which will be used for item filtering
     * @param   sourceModel     model from which item data will be taken
     */
    public TextComponentFilter(JTextComponent textComponent, ListModel sourceModel) {
        this(textComponent, sourceModel, DEFAULT_SHOW_ALL_FOR_EMPTY_PATTERN, defaultAcceptor);
    }

    /**
     * Constructor initializing new text component filter using specified text component, model and all-for-empty-pattern flag.
     *
     * @param   textComponent           text component, contents of which will be used for item filtering
     * @param   sourceModel             model with all data
     * @param   showAllForEmptyPattern  flag
     */
    public TextComponentFilter(JTextComponent textComponent, ListModel sourceModel, boolean showAllForEmptyPattern) {
        this(textComponent, sourceModel, showAllForEmptyPattern, defaultAcceptor);
    }

    /**
     * Constructor initializing new text component filter using specified text component, model, all-for-empty-pattern flag
     * and text filter item acceptor.
     *
     * @param   textComponent           text component, contents of which will be used for item filtering
     * @param   sourceModel             model with all data
     * @param   showAllForEmptyPattern  flag
     * @param   acceptor                item acceptor, determines if specific element fits into specific pattern
     */
    public TextComponentFilter(JTextComponent textComponent, ListModel sourceModel, boolean showAllForEmptyPattern,
            ITextComponentFilterAcceptor acceptor) {
        this(textComponent, sourceModel, showAllForEmptyPattern, acceptor, null);
    }

    /**
     * Constructor initializing new text component filter using specified text component, model, all-for-empty-pattern flag
     * and text filter item acceptor.
     *
     * @param   textComponent           text component, contents of which will be used for item filtering
     * @param   sourceModel             model with all data
     * @param   showAllForEmptyPattern  flag
     * @param   acceptor                item acceptor, determines if specific element fits into specific pattern
     * @param   sourceComponent         component, contents of which will be used for item filtering. One of 'sourceModel' and 'sourceComponent' must be {@code null}
     */
    public TextComponentFilter(JTextComponent textComponent, ListModel sourceModel, boolean showAllForEmptyPattern,
            ITextComponentFilterAcceptor acceptor, JComponent sourceComponent) {
        listDataListeners = new ArrayList();
        this.textComponent = textComponent;
        // A null acceptor falls back to the shared default.
        filterAcceptor_ = acceptor != null ? acceptor : defaultAcceptor;

        // A model given without a component wins. Otherwise only a JComboBox is used as the
        // source. Any other component is logged and sourceModel is used.
        if (sourceModel != null && sourceComponent == null) {
            this.sourceModel = sourceModel;
        } else if (sourceComponent instanceof JComboBox) {
            this.sourceComponent = sourceComponent;
        } else {
            GlobalSystem.getLogFacility().warning().write("Component to get data model from is instance of '" +
                sourceComponent.getClass() + "' that isn't currently supported");
            this.sourceModel = sourceModel;
        }
        // Needs the source chosen above, because it sizes the list from getSourceData().
        filteredData = createFilteredDataList();
        // Must be set before refilter(), which reads it for empty patterns.
        showAllForEmptyPattern_ = showAllForEmptyPattern;
        rowMapping = new IntToIntDualHashMap();
        pendingUpdates = new ArrayList();
        refilter();
        installListeners();
    }

    public void addListDataListener(ListDataListener listener) {
        listDataListeners.add(listener);
    }

    public void removeListDataListener(ListDataListener listener) {
        listDataListeners.remove(listener);
    }

    public int getSize() {
        return filteredData.size();
    }

    public Object getElementAt(int index) {
        return filteredData.get(index);
    }

    public boolean contains(Object obj) {
        // Built lazily from filteredData, and emptied by refilter() and clearFilter(). When the
        // filtered list is empty, it is refilled (as empty) on every call.
        if (matchCache.isEmpty()) matchCache.addAll(filteredData);
        return matchCache.contains(obj);
    }

    /** Returns pattern that filter is matching elements against. */
    public Object getPattern() {
        // While the field holds auto-completed text, lastPattern (the typed text) is kept as the
        // pattern. This stops the appended completion from narrowing the list to a single item.
        return autocompleted ? lastPattern : textComponent.getText();
    }

    /** Sets pattern filter is matching elements against. */
    public void updatePattern(Object pattern) {
        textComponent.setText(pattern != null ? pattern.toString() : null);
    }

    /** Checks whether autocompletion is enabled */
    public boolean isAutocompletionEnabled() {
        return autocompletionEnabled;
    }

    /**
     * Sets enabled autocompletion flag.
     *
     * @param   enabled   new autocompletion flag
     */
    public void setAutocompletionEnabled(boolean enabled) {
        autocompletionEnabled = enabled;
    }

    /**
     * Sets selection matcher, that will check if part of the item specified in the input field is an adequate
     * substring for auto-completion purposes a substring.
     *
     * @param   matcher   new item selection matcher
     */
    public void setSelectionMatcher(IListSelectionMatcher matcher) {
        selectionMatcher = matcher;
    }

    /** Returns text item matching matching object (or {@code null} if such is not specified). */
    public IListSelectionMatcher getSelectionMatcher() {
        return selectionMatcher;
    }

    /** Checks whether all (or none) of the element should be shown when pattern_ = null or ''. */
    public boolean getShowAllForEmptyPattern() {
        return showAllForEmptyPattern_;
    }

    /**
     * Returns text filter acceptor that is used by this model.
     *
     * @return  text filter acceptor that is used by this model
     */
    public ITextComponentFilterAcceptor getTextFilterAcceptor() {
        return filterAcceptor_;
    }

    /**
     * Returns filtered row for specified source row (will return -1 if none is assigned)
     *
     * @param   n   source row
     * @return  filtered row for specified source row (-1 if none is assigned)
     */
    public int getFilteredRow(int n) {
        int i = rowMapping.getValue(n);
        // Integer.MIN_VALUE from the map is treated as "no mapping".
        return i != Integer.MIN_VALUE ? i : -1;
    }

    /**
     * Returns source row for filtered row (will return -1 if none is assigned)
     *
     * @param   n   filtered row
     * @return  source row for specified filtered row (will return -1 if none is assigned)
     */
    public int getSourceRow(int n) {
        int i = rowMapping.getKey(n);
        return i != Integer.MIN_VALUE ? i : -1;
    }

    /**
     * Uninstalls this filter, removing all listeners.
     */
    public void uninstall() {
        uninstallListeners();
    }

    //////////////////////////////////////////////////////////////////
    // Guts
    //////////////////////////////////////////////////////////////////

    /** Returns source data for this model */
    protected Object[] getSourceData() {
        Object[] data = null;

        if (sourceComponent != null && sourceComponent instanceof JComboBox) {
            if (sourceComponent instanceof VSortedComboBox) {
                int sz = ((JComboBox) sourceComponent).getItemCount();
                data = new Object[sz];

                for (int i = 0; i < sz; ++i) {
                    data[i] = ((VSortedComboBox) sourceComponent).getItemAt(i);
                }
            } else {
                int sz = ((JComboBox) sourceComponent).getModel().getSize();
                data = new Object[sz];

                for (int i = 0; i < sz; ++i) {
                    data[i] = ((JComboBox) sourceComponent).getModel().getElementAt(i);
                }
            }
        } else {
            int sz = sourceModel.getSize();
            data = new Object[sz];
            for (int i = 0; i < sz; ++i) data[i] = sourceModel.getElementAt(i);
        }

        return data;
    }

    /**
     * Checks whether the current pattern is accepted by the previous one, in which case the already
     * filtered list can be narrowed instead of being rebuilt from the source data.
     *
     * @param   data            current pattern
     * @param   previousData    previous pattern
     */
    protected boolean filterPreviousMatch(Object data, Object previousData) {
        return filterAcceptor_.accept(data, previousData);
    }

    /**
     * Checks if this object should be filtered.
     *
     * @param   obj     object to be checked
     * @return  {@code true} if specified object was accepted by the filter
     */
    protected boolean accept(Object obj) {
        return filterAcceptor_.accept(obj, getPattern());
    }

    protected void update() {
        update(isAutocompletionEnabled());
    }

    /**
     * Queues an update of the filtered item list. Queued updates are processed when the delay timer
     * fires (and may attempt to autocomplete the pattern in text field).
     *
     * @param   autocomplete    {@code true} if pattern can me auto-completed using visible item list
     */
    protected void update(boolean autocomplete) {
        // The delay counts from the first queued change, not the last one. Every change inside the
        // window is queued, and only the last one is applied when the timer fires. Three keystrokes
        // within 300 ms give one refilter at that moment.
        if (delayTimer == null) {
            delayTimer = new Timer(refreshDelay, new DelayedEventHandler());
            delayTimer.start();
        }
        pendingUpdates.add(autocomplete);
    }

    /** Updates filtered item list in the model and fires change events */
    protected void updateImpl(boolean autocomplete) {
        // Reset first, so refilter() below reads the field text rather than the stale typed
        // pattern.
        autocompleted = false;

        refilter();

        Object o = null;
        if (autocomplete) o = findAutoselectMatch();
        if (o == null) o = firstMatch;

        fireListDataEvent(new FilteredListDataEvent(this, 0, -1, getSize() - 1, o));
    }

    //////////////////////////////////////////////////////////////////
    // Creation hooks
    //////////////////////////////////////////////////////////////////

    /**
     * Creates data list that will be used to store filtered item list.
     */
    protected List<Object> createFilteredDataList() {
        return new ArrayList(getSourceData().length);
    }

    protected java.awt.event.KeyListener createTextComponentKeyListener() {
        return new KeyListener();
    }

    //////////////////////////////////////////////////////////////////
    // Listeners
    //////////////////////////////////////////////////////////////////

    protected void installListeners() {
        keyListener = createTextComponentKeyListener();
        textComponent.addKeyListener(keyListener);
    }

    protected void uninstallListeners() {
        textComponent.removeKeyListener(keyListener);
    }

    protected void fireListDataEvent(ListDataEvent arg) {
        // Walking backwards lets a listener remove itself during notification without skipping the
        // next one.
        for (int i = listDataListeners.size() - 1; i >= 0; i--) {
            listDataListeners.get(i).contentsChanged(arg);
        }
    }

    //////////////////////////////////////////////////////////////////
    // UI Information
    //////////////////////////////////////////////////////////////////

    protected Set<KeyStroke> getIgnoredKeys() {
        if (ignoredKeys == null) {
            ignoredKeys = new HashSet();
            ignoredKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
            ignoredKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
            ignoredKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_UP, 0));
            ignoredKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_PAGE_DOWN, 0));
            ignoredKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));

            // ENTER is ignored only in single-line text fields
            if (textComponent instanceof JTextField) {
                ignoredKeys.add(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
            }
        }

        return ignoredKeys;
    }

    /**
     * Checks whether specified key event should be ignored (returns false if it should be processed).
     *
     * @param   e   key event to be checked
     * @return  {@code true} if specified key event should be ignored
     */
    private boolean isIgnoredKey(KeyEvent e) {
        // Keys without a character (arrows, Shift, function keys) are ignored here. ENTER and
        // ESCAPE do produce characters, so they rely on the set below.
        if (e.getKeyChar() == KeyEvent.CHAR_UNDEFINED) return true;
        return getIgnoredKeys().contains(KeyStroke.getKeyStroke(e.getKeyCode(), e.getModifiers()));
    }

    //////////////////////////////////////////////////////////////////
    // Guts of filtering
    //////////////////////////////////////////////////////////////////

    /** Clears filtered data, row mapping, match cache and last pattern. */
    private void clearFilter() {
        filteredData.clear();
        rowMapping.clear();
        matchCache.clear();
        lastPattern = null;
    }

    /** Refilters data. */
    private void refilter() {
        matchCache.clear();

        if (getPattern() != null && !getPattern().toString().isEmpty()) {
            // With the default acceptor this asks whether the new pattern contains the previous
            // one, ignoring case. For example, "abc" after "ab" narrows the existing list. "b"
            // after "ab" rebuilds from the source. A null lastPattern always rebuilds, because
            // accept(..., null) is false unless the new pattern is null too.
            if (filterPreviousMatch(getPattern(), lastPattern)) {
                boolean e = false;
                // We'll just walk through and remove stuff that do not match criteria
                for (int i = 0, j = 0; i < filteredData.size(); j++) {
                    // If the first matches continue
                    if (accept(filteredData.get(i))) {
                        i++;
                        continue;
                    }
                    // Otherwise remove that element and source entry
                    filteredData.remove(i);
                    rowMapping.removeByValue(j);
                    e = true;
                }
                // if we filtered something, need to recalculate indexes
                if (e) for (int j = 0, k = 0; k < rowMapping.size(); k++, j++) {
                    // skip old empties
                    while (rowMapping.getKey(j) < 0) j++;
                    // if old position and new position do not match move in map
                    if (j != k) {
                        int x = rowMapping.getKey(j);
                        rowMapping.put(x, k);
                    }
                }
            } else {
                filteredData.clear();
                rowMapping.clear();
                Object[] sourceData = getSourceData();

                for (int i = 0; i < sourceData.length; ++i) {
                    Object j = sourceData[i];
                    // The row is mapped only when the list reports the item was added. The list
                    // comes from the overridable createFilteredDataList().
                    if (accept(j) && filteredData.add(j)) rowMapping.put(i, filteredData.size() - 1);
                }
            }

            // Update firstMatch
            String p = getPattern().toString().toLowerCase();
            Object firstMatch__ = null;

            for (int i = 0; i < filteredData.size(); i++)
                if (filteredData.get(i).toString().toLowerCase().startsWith(p)) {
                    firstMatch__ = filteredData.get(i);
                    break;
                }

            firstMatch = firstMatch__;
            // Kept so the next refilter can narrow instead of rebuilding.
            lastPattern = getPattern();
        } else { // No filtering in place
            // clearFilter() also drops lastPattern, so the next non-empty pattern always rebuilds
            // from the source data.
            clearFilter();

            if (getShowAllForEmptyPattern()) {
                Object[] sourceData = getSourceData();

                for (int i = 0; i < sourceData.length; ++i)
                    if (filteredData.add(sourceData[i])) rowMapping.put(i, filteredData.size() - 1);
            }
        }
    }

    //////////////////////////////////////////////////////////////////
    // Guts of auto completion
    //////////////////////////////////////////////////////////////////

    /**
     * Finds item to auto-select for the current pattern, auto-completing the text component contents
     * when an item starts with the pattern.
     */
    private Object findAutoselectMatch() {
        if (!isAutocompletionEnabled()) return null;
        Object o = getPattern();
        if (o == null) return null;

        String s = o.toString();
        if (s.length() <= 0) return null;

        for (int i = 0; i < getSize(); ++i) {
            Object data = getElementAt(i);
            if (!filterAcceptor_.canAutoselectItem(data)) continue;

            // Find best match
            if (selectionMatcher != null) {
                // Returns the first item whose ratio is positive, not the highest ratio over all
                // items.
                IListSelectionMatcher.IAutoselectionMatchingInfo m = selectionMatcher.matchAutoSelection(s, data, true);
                if (m != null && m.getMatchRatio() > 0) return m.getObject();
            } // Find a match that has specified text as prefix
            else if (data != null) {
                String str = filterAcceptor_ instanceof IItemPresenter ?
                    ((IItemPresenter) filterAcceptor_).getPresentation(data) : data.toString();
                // An exact match is returned without touching the field or setting autocompleted.
                if (str.equals(s)) return data;
                if (str.startsWith(s)) {
                    // The field shows the full item and the selection starts at the typed length.
                    // For example, typed "ab" on item "abacus" leaves "acus" as the tail the next
                    // keystroke replaces.
                    textComponent.setText(str.toString());
                    autocompleted = true;
                    textComponent.setSelectionStart(s.length()); 
                    return data;
                }
            }
        }

        return null;
    }

    //////////////////////////////////////////////////////////////////
    // Helper classes
    //////////////////////////////////////////////////////////////////

    /** Timer handler that applies the last queued update using {@link #updateImpl(boolean)}. */
    private class DelayedEventHandler implements ActionListener {

        public void actionPerformed(ActionEvent e) {
            // Only the last queued flag runs a full updateImpl. The timer is then stopped
            // and dropped, so the next update() starts a fresh one. The queue is replaced, not
            // cleared.
            updateImpl(pendingUpdates.get(pendingUpdates.size() - 1));

            delayTimer.stop();
            delayTimer = null;
            pendingUpdates = new ArrayList();
        }
    }

    /**
     * Default acceptor, accepting objects whose presentation contains the pattern text (case-insensitive).
     */
    public static class TextComponentFilterAcceptor implements IItemPresenter, ITextComponentFilterAcceptor {

        private IItemPresenter presenter;

        public TextComponentFilterAcceptor() {
        }

        public TextComponentFilterAcceptor(IItemPresenter presenter) {
            this.presenter = presenter;
        }

        public boolean accept(Object obj, Object pattern) {
            // The same reference is always accepted, including null against null.
            if (obj == pattern) return true;

            // Filter objects that have string containing pattern text
            String s = this.getPresentation(obj);
            if (s == null || pattern == null) return false;

            // Case-insensitive substring test. "Foobar" is accepted by "OB", and an empty pattern
            // accepts every item.
            return s.toLowerCase().contains(pattern.toString().toLowerCase());
        }

        public boolean canAutoselectItem(Object item) {
            return true;
        }

        public String getPresentation(Object obj) {
            if (presenter != null) {
                String s = presenter.getPresentation(obj);
                // The presenter's text is used only when it returns non-null. Otherwise the item's
                // toString() applies.
                if (s != null) obj = s;
            }

            return obj != null ? obj.toString() : null;
        }
    }

    /** Text component key listener auto-completing or filtering data. */
    private class KeyListener implements java.awt.event.KeyListener {

        private String lastText;

        public void keyPressed(KeyEvent e) {
            // Snapshot taken before the key edits the text, so processTextChange() can compare
            // against it.
            if (!isIgnoredKey(e)) lastText = textComponent.getText();
        }

        public void keyReleased(KeyEvent e) {
            // VComboBox sources are handled in keyTyped instead.
            if (!(e.getSource() instanceof VComboBox)) processTextChange(e);
        }

        public void keyTyped(KeyEvent e) {
            // Only a non-editable VComboBox is processed, after the current event has been
            // dispatched. Key events from an editable VComboBox are not handled by this listener.
            if (!(e.getSource() instanceof VComboBox)) return;
            if (((VComboBox) e.getSource()).isEditable()) return;

            SwingUtilities.invokeLater(new Runnable() {

                @Override
                public void run() {
                    processTextChange(e);
                }
            });
        }

        private void processTextChange(KeyEvent e) {
            if (isIgnoredKey(e)) return;

            String curr = textComponent.getText();

            // Runs when the text changed, or when a printable character was typed (above the
            // 0x00-0x1F control range and not DEL). So a typed character that leaves the text
            // unchanged still refilters.
            if ((lastText == null && curr != null) || !lastText.equals(curr)
                    || (e.getKeyChar() > '\u001f' && e.getKeyChar() != '\u007f')) {
                // Check if autocompletion is possible
                boolean autocompleting = true;

                // No completion on empty text. Also none when text shrank or stayed the same,
                // unless it still extends past the pattern. Example: "ab" completed to "abacus",
                // then Backspace removes the selected "acus". The text is "ab", equal to the
                // pattern, so it is not completed again.
                if (curr == null || curr.length() == 0) autocompleting = false;
                else if (lastText != null && lastText.startsWith(curr)) if (!curr.startsWith(getPattern().toString()) ||
                        curr.equals(getPattern().toString())) autocompleting = false;

                update(autocompleting);
                lastText = textComponent.getText();
            }
        }
    }

    /** Additional interface used to check additional elements filtering. */
    public interface ITextComponentFilterAcceptor {

        /**
         * Checks if particular object matches specified pattern.
         *
         * @param   obj     object to be checked upon it's value or string representation
         * @param   pattern pattern against which the object will be checked
         * @return  {@code true} if the acceptor assumes object 'obj' to match pattern 'pattern'
         */
        public boolean accept(Object obj, Object pattern);

        /**
         * Checks whether specified object can be used for autoselection.
         *
         * @param   item    object to be checked
         * @return  {@code true} if 'item' can be used for auto-selection
         */
        public boolean canAutoselectItem(Object item);
    }
}// Class TextComponentFilter
