package com.zalrizo.view.listfilter;

import com.zalrizo.view.VConfirmationSelectionPopup;
import com.zalrizo.view.VSelectionPopup;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.awt.Insets;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;
import javax.swing.text.JTextComponent;

/**
 * Specialized version of the {@link VConfirmationSelectionPopup} dialog that is also capable of filtering selection items based
 * on the user input pattern. It has an additional input text field where user is able to enter filtering string.
 * All field items that have text representation matching that string will be visible in list and
 * thus available for the user to select. (Other items cannot be selected by user.)
 *
 */
public class VFilterableConfirmationSelectionPopup extends VConfirmationSelectionPopup {

    /** Default serial version UID */
    private static final long serialVersionUID = 1L;

    /** Panel containing special 'pattern_' component */
    private VFilterableSelectionPopup.PatternProviderPanel patternPanel;

    /** Content shown in popup that is not filtered using the specified pattern */
    private Object[] content;

    /**
     * Model that filters data using user input on the text box in {@link #patternPanel}
     * This model corresponds to the list of items in the popup.
     */
    private TextComponentFilter textFilter;

    /** Model list data listener */
    private ListDataListener listDataListener;

    /** Constructor initializing new confirmation dialog by box and content. */
    public VFilterableConfirmationSelectionPopup(AbstractButton button, Object[] items) {
        super(button, items);
    }

    /**
     * Constructor initializing new confirmation dialog just by box.
     * <p>
     * Content should be set after call to this constructor by
     * setting its content with a call to {@link #setContent(Object[])}.
     *
     * @see #setContent(Object[])
     */
    public VFilterableConfirmationSelectionPopup(AbstractButton button) {
        super(button);
    }

    /**
     * Constructor initializing new confirmation dialog by content of specified type.
     *
     * @param   type    type class
     * @param   items   initial dialog contents
     * @throws  InstantiationException
     * @throws IllegalAccessException
     *
     * @see #setContent(Object[])
     */
    public VFilterableConfirmationSelectionPopup(Class<? extends AbstractButton> type, Object[] items) throws InstantiationException,
            IllegalAccessException {
        super(type, items);
    }

    /**
     * Constructor initializing new confirmation dialog by type.
     *
     * @param   type    type class
     * @throws  InstantiationException
     * @throws IllegalAccessException
     *
     * @see #setContent(Object[])
     */
    public VFilterableConfirmationSelectionPopup(Class<? extends AbstractButton> type) throws InstantiationException,
            IllegalAccessException {
        super(type);
    }

    // Overrides Superclass method
    public void setContent(Object[] newContent) {
        // Cleared before the content is replaced, so the previous pattern does not carry over to
        // the new items.
        patternPanel.getPatternField().setText(null);
        super.setContent(newContent);

        // Created once and reused across content changes, but registered again on every call.
        if (listDataListener == null) {
            listDataListener = new ListDataListener() {

                public void intervalRemoved(ListDataEvent e) {
                    VFilterableConfirmationSelectionPopup.this.listDataChanged(e);
                }

                public void intervalAdded(ListDataEvent e) {
                    VFilterableConfirmationSelectionPopup.this.listDataChanged(e);
                }

                public void contentsChanged(ListDataEvent e) {
                    VFilterableConfirmationSelectionPopup.this.listDataChanged(e);
                }
            };
        }

        addListDataListener(listDataListener);
    }

    /** Selects all items in the field and acts as if the user actually did that. */
    public void selectAllItems() {
        // Passes the full unfiltered content, not only the items visible under the current
        // pattern.
        if (content != null && content.length > 0) setItemsSelection(content, true);
    }

    /** Adds additional panel with pattern. */
    protected void prepare() {
        // Created and added before super.prepare() runs, so patternPanel is non-null for anything
        // invoked from there.
        patternPanel = createPatternProviderPanel();
        patternPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 3, 2));
        add(patternPanel);

        super.prepare();
    }

    /** Adds additional listeners. */
    protected void installListeners() {
        super.installListeners();
        installDefaultPatternProviderListeners();
    }

    // Overrides superclass method
    protected void processChildKeyEvent(KeyEvent e) {
        // Pressing escape when filter exists will clean the field and will not close the dialog
        if (e.getSource() == patternPanel.getPatternField() && e.getID() == KeyEvent.KEY_PRESSED &&
                e.getKeyCode() == KeyEvent.VK_ESCAPE && !getFilterExpression().isEmpty()) {
            patternPanel.getPatternField().setText(null);
            if (textFilter != null) textFilter.update(false);
            return;
        }

        super.processChildKeyEvent(e);

        // Runs after super has handled the key. Down from the pattern field highlights the first
        // item and Up highlights the last.
        if (e.getSource() == patternPanel.getPatternField() && e.getID() == KeyEvent.KEY_PRESSED &&
                getItemsCount() > 0) {
            int direction = e.getKeyCode() == KeyEvent.VK_UP ? -1 : e.getKeyCode() == KeyEvent.VK_DOWN ? 1 : 0;
            if (direction == 0) return;
            setHighlightedIndex(direction > 0 ? 0 : getItemsCount() - 1);
        }
    }

    /** Returns insets around the item list. */
    protected Insets getItemListOuterInsets() {
        return new Insets(0, 2, 0, 2);
    }

    protected TextComponentFilter createTextComponentFilter(JTextComponent textComponent, ListModel model,
            boolean showAllForEmptyPattern) {
        return new TextComponentFilter(textComponent, model, showAllForEmptyPattern);
    }

    // Overrides superclass method
    protected ListModel createListModelForContent(Object[] data) {
        // The old filter shares the same pattern field. It is uninstalled so its key listener
        // stops queuing updates for a model no longer shown.
        if (textFilter != null) textFilter.uninstall();

        content = data;
        ListModel sourceModel = super.createListModelForContent(content);
        // true means an empty pattern shows every item of the new content.
        textFilter = createTextComponentFilter(patternPanel.getPatternField(), sourceModel, true);

        return textFilter;
    }

    /**
     * Encapsulated focus policy for this class.
     *
     * Implementation of this pattern allow for easy override of this class by the user to change
     * focus policy.
     */
    protected class FocusPolicy extends VSelectionPopup.FocusPolicy {

        /** Cannot be instantiated from outside of the class hierarchy */
        protected FocusPolicy() {
        }

        /** Returns first component that should gain focus when user enters specified container. */
        public Component getFirstComponent(Container aContainer) {
            // Focus entering the popup always lands on the pattern field first.
            return patternPanel.getPatternField();
        }

        /** Returns component that should gain focus before component passed to this method. */
        public Component getComponentBefore(Container aContainer, Component aComponent) {
            // Backward from the pattern field defers to super. Backward from any other component
            // returns to the pattern field.
            return aComponent == patternPanel.getPatternField() ? super.getComponentBefore(aContainer, aComponent)
                    : patternPanel.getPatternField();
        }

        /** Returns component that should gain focus after component passed to this method. */
        public Component getComponentAfter(Container aContainer, Component aComponent) {
            return aComponent == patternPanel.getPatternField() ? super.getComponentBefore(aContainer, aComponent)
                    : patternPanel.getPatternField();
        }
    }

    //////////////////////////////////////////////////////////////////
    // Creation hooks
    //////////////////////////////////////////////////////////////////

    /** Creates component that will allow user to enter pattern which will be used to filter list items. */
    protected VFilterableSelectionPopup.PatternProviderPanel createPatternProviderPanel() {
        return new VFilterableSelectionPopup.PatternProviderPanel();
    }

    //////////////////////////////////////////////////////////////////
    // Listeners
    //////////////////////////////////////////////////////////////////

    /** Installs default listeners for the pattern provider. */
    protected void installDefaultPatternProviderListeners() {
        patternPanel.getPatternField().addKeyListener(createDefaultChildKeyListener());
    }

    /**
     * Invoked when model data changes. Simply passes all calls to {@link #correctButtonsState()}
     * so that accept/cancel buttons enabled state would be correct.
     */
    protected void listDataChanged(ListDataEvent e) {
        // Keeps the accept/cancel buttons in step with every list change, including refilters.
        correctButtonsState();
    }

    //////////////////////////////////////////////////////////////////
    // UI Information
    //////////////////////////////////////////////////////////////////

    protected FocusTraversalPolicy createFocusTraversalPolicy() {
        return new FocusPolicy();
    }

    // Overrides superclass method
    protected boolean isFilterApplied() {
        if (content == null) return false;
        // Applied means fewer items are visible than were supplied. For example, 10 content items
        // with 4 shown gives true. A pattern matching everything gives false.
        return content.length > getItemsCount();
    }

    /** Returns user entered expression that is used as filtering pattern. */
    protected String getFilterExpression() {
        return patternPanel.getPatternField().getText();
    }

    /**
     * Sets filter expression that should be automatically entered into filter area.
     *
     * @param   expr    new filter expression
     */
    public void setFilterExpression(String expr) {
        setFilterExpression(expr, false);
    }

    /**
     * Sets filter expression that should be automatically entered into filter area with optional gain of focus.
     *
     * @param   expr        new filter expression
     * @param   gainFocus   {@code true} if the filter field should request focus
     */
    public void setFilterExpression(String expr, boolean gainFocus) {
        // As in the Escape path, the filter is updated after the text changes.
        patternPanel.getPatternField().setText(expr);
        if (textFilter != null) textFilter.update(false);
        if (gainFocus) {
            patternPanel.getPatternField().requestFocusInWindow();
            patternPanel.repaint();
        }
    }
}
