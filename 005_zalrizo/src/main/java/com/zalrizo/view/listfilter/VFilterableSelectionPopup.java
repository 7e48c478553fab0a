/*
 * Adds a text filter to the selection popup. A pattern panel with a search field and a clear
 * button sits above the list, and each list model the parent builds for new content is wrapped in
 * a TextComponentFilter bound to that field. prepare must create the panel before installListeners
 * and createListModelForContent run, because both reach into the panel's field. Key presses in the
 * field go through processChildKeyEvent, where ESC first clears a non-empty pattern and Up or Down
 * jumps into the list. The raw content array is kept so that filter state and select-all can look
 * past what the filter currently shows.
 */
package com.zalrizo.view.listfilter;

import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VSelectionPopup;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FocusTraversalPolicy;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * Popup <code>VSelectionPopup</code> with filtering feature based on pattern.
 */
public class VFilterableSelectionPopup extends VSelectionPopup {
    private static final long serialVersionUID = 1L;

    /**
     * Loaded once for the class and shared by every clear button; createClearButton derives its
     * normal and rollover icons from it.
     */
    private static final ImageIcon closeIcon = VUtilityFunctions.loadSmallIcon("classpath://com/zalrizo/view/images/CloseSquare.png");

    private PatternProviderPanel patternPanel;
    /**
     * The unfiltered items from the last createListModelForContent call; the shown list model may
     * hold fewer of them while a pattern is typed.
     */
    private Object[] content;
    /**
     * The filtering model in use; each time new content becomes a model, the old one is
     * uninstalled and this is replaced.
     */
    private TextComponentFilter textFilter;

    /**
     * Create popup.
     *
     * @param owner the owner button.
     * @param content items in pop up.
     */
    public VFilterableSelectionPopup(final AbstractButton owner, final Object[] content) {
        super(owner, content);
    }

    /**
     * Create popup.
     *
     * @param owner the owner button.
     */
    public VFilterableSelectionPopup(final AbstractButton owner) {
        super(owner);
    }

    /**
     * Create popup with button by the given type.
     *
     * @param buttonClass button class.
     * @param content items in pop up.
     * @throws InstantiationException if button can't be created.
     * @throws IllegalAccessException if button can't be created.
     */
    public VFilterableSelectionPopup(final Class<? extends AbstractButton> buttonClass, final Object[] content) throws InstantiationException, IllegalAccessException {
        super(buttonClass, content);
    }

    /**
     * Create popup with button by the given type.
     *
     * @param buttonClass button class.
     * @throws InstantiationException if button can't be created.
     * @throws IllegalAccessException if button can't be created.
     */
    public VFilterableSelectionPopup(final Class<? extends AbstractButton> buttonClass) throws InstantiationException, IllegalAccessException {
        super(buttonClass);
    }

    @Override
    public void setContent(Object[] content) {
        // Clearing the pattern first means the new items are not shown through a pattern typed for
        // the previous ones.
        patternPanel.getPatternField().setText(null);
        super.setContent(content);
    }

    protected void prepare() {
        super.prepare();

        // Placed at NORTH of the popup's layout so the search row stays above the item list.
        patternPanel = createPatternProviderPanel();
        patternPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 0, 2));
        add(patternPanel, BorderLayout.NORTH);
    }

    protected void installListeners() {
        super.installListeners();
        installDefaultPatternProviderListeners();
    }

    protected void processChildKeyEvent(KeyEvent e) {
        // ESC in the search field with text in it only clears the pattern, re-runs the filter and
        // returns, so the parent never sees this key press; with an empty pattern ESC falls
        // through to the parent's handling.
        if (e.getSource() == patternPanel.getPatternField() && e.getID() == KeyEvent.KEY_PRESSED && e.getKeyCode() == KeyEvent.VK_ESCAPE) { // did ESC key
            if (!getFilterExpression().isEmpty()) { // clear filter pattern
                patternPanel.getPatternField().setText(null);
                if (textFilter != null) {
                    textFilter.update(false);
                }
                return;
            }
        }

        super.processChildKeyEvent(e);

        // After the parent's handling, Up or Down in the search field moves the highlight into the
        // list: Down highlights the first item and Up the last, e.g. with 5 visible items Up gives
        // delta -1 and index 4. Other keys give delta 0 and change nothing.
        if (e.getSource() == patternPanel.getPatternField() && e.getID() == KeyEvent.KEY_PRESSED) {
            if (getItemsCount() > 0) {
                final int delta = e.getKeyCode() == KeyEvent.VK_UP ? -1 : e.getKeyCode() == KeyEvent.VK_DOWN ? 1 : 0;

                if (delta != 0) {
                    setHighlightedIndex(delta > 0 ? 0 : getItemsCount() - 1);
                }
            }
        }
    }

    /**
     * Subclasses can override this to supply a different filter; the boolean is passed unchanged
     * to the TextComponentFilter constructor.
     */
    protected TextComponentFilter createTextComponentFilter(JTextComponent patternProviderComponent, ListModel listModel, boolean applyFilter) {
        return new TextComponentFilter(patternProviderComponent, listModel, applyFilter);
    }

    /**
     * Uninstalls the previous filter before building a new one, so an old filter stops reacting to
     * the shared pattern field. The parent's base model is wrapped, and the wrapper, not the base
     * model, becomes the list's model.
     */
    protected ListModel createListModelForContent(Object[] content) {
        if (textFilter != null) {
            textFilter.uninstall();
        }

        this.content = content;

        final ListModel model = super.createListModelForContent(content);
        textFilter = createTextComponentFilter(patternPanel.getPatternField(), model, true);
        return textFilter;
    }

    protected FocusTraversalPolicy createFocusTraversalPolicy() {
        return new FocusPolicy();
    }

    /**
     * Keeps focus cycling around the search field: the field is the first component, and moving on
     * from any other component returns to the field.
     */
    protected class FocusPolicy extends VSelectionPopup.FocusPolicy {
        protected FocusPolicy() {
        }

        @Override
        public Component getFirstComponent(Container aContainer) {
            return patternPanel.getPatternField();
        }

        @Override
        public Component getComponentBefore(Container aContainer, Component aComponent) {
            // From the field, backward traversal is left to the parent policy; from any other
            // component it returns to the field.
            if (aComponent == patternPanel.getPatternField()) {
                return super.getComponentBefore(aContainer, aComponent);
            } else {
                return patternPanel.getPatternField();
            }
        }

        @Override
        public Component getComponentAfter(Container aContainer, Component aComponent) {
            if (aComponent == patternPanel.getPatternField()) {
                return super.getComponentBefore(aContainer, aComponent);
            } else {
                return patternPanel.getPatternField();
            }
        }
    }

    /**
     * Selects every stored item, including any the current pattern hides, since it uses the stored
     * content rather than the filtered model; null or empty content does nothing.
     */
    protected void selectAllItems() {
        if (content != null && content.length > 0) {
            setItemsSelection(content, true);
        }
    }

    protected PatternProviderPanel createPatternProviderPanel() {
        return new PatternProviderPanel();
    }

    /** Override this to have your own logic bind pattern provider with list */
    protected void installDefaultPatternProviderListeners() {
        // Key presses in the field reach this listener, including the synthetic ESC the clear
        // button dispatches.
        patternPanel.getPatternField().addKeyListener(createDefaultChildKeyListener());
    }

    protected boolean isFilterApplied() {
        // True when the filter hides at least one item, e.g. 10 stored items with 3 shown; false
        // when nothing is stored.
        return content != null && content.length > getItemsCount();
    }

    protected String getFilterExpression() {
        return patternPanel.getPatternField().getText();
    }

    /**
     * Search row made of a text field stretched across the width and a small clear button at its
     * right end; the button is enabled only while the field holds text.
     */
    public static class PatternProviderPanel extends JPanel {
        private static final long serialVersionUID = 1L;

        private JTextField patternField;
        private JButton clearButton;

        public PatternProviderPanel() {
            prepare();
        }

        @Override
        public Dimension getMaximumSize() {
            // Keeps the parent's maximum width but caps the height at the preferred height, so a
            // layout that honours maximum sizes does not stretch the row vertically.
            final Dimension result = super.getMaximumSize();
            result.height = getPreferredSize().height;
            return result;
        }

        protected void prepare() {
            patternField = createPatternField();
            // Any text change, typed or set in code, re-evaluates whether the clear button is
            // enabled.
            patternField.getDocument().addDocumentListener(new DocumentListener() {
                public void removeUpdate(DocumentEvent e) {patternChanged();}
                public void insertUpdate(DocumentEvent e) {patternChanged();}
                public void changedUpdate(DocumentEvent e) {patternChanged();}
            });

            clearButton = createClearButton();
            // Starts disabled because the new field is empty.
            clearButton.setEnabled(false);
            clearButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Sends a synthetic ESC key press to the field instead of clearing it
                    // directly, so the field's key listeners handle it exactly as if ESC were
                    // typed.
                    getPatternField().dispatchEvent(new KeyEvent(getPatternField(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ESCAPE, KeyEvent.CHAR_UNDEFINED));
                }
            });

            setLayout(new GridBagLayout());
            final GridBagConstraints constraints = new GridBagConstraints();
            // The field takes all extra width and leaves a 2-pixel gap before the button; the
            // button then ends the row at its natural size.
            constraints.weightx = 1d;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.insets.right = 2;
            add(patternField, constraints);

            constraints.gridwidth = GridBagConstraints.REMAINDER;
            constraints.weightx = 0d;
            constraints.fill = GridBagConstraints.NONE;
            constraints.insets.right = 0;
            add(clearButton, constraints);
        }

        protected void patternChanged() {
            getClearPatternButton().setEnabled(!getPatternField().getText().isEmpty());
        }

        protected JTextComponent getPatternField() {
            return patternField;
        }

        protected JButton getClearPatternButton() {
            return clearButton;
        }

        private JTextField createPatternField() {
            return new JTextField() {
                private static final long serialVersionUID = 1L;

                private JTextField hintField;

                protected void processFocusEvent(FocusEvent e) {
                    // Repaints on every focus change because the hint below is drawn only while
                    // the field is unfocused.
                    super.processFocusEvent(e);
                    repaint();
                }

                protected void paintComponent(Graphics g) {
                    // When the field is unfocused and empty, a separate lazily built text field
                    // holding the hint in the disabled colour is painted over the whole area
                    // instead of the field's own content; otherwise normal painting applies.
                    if (!isFocusOwner() && getText().isEmpty()) {
                        if (hintField == null) {
                            hintField = new JTextField("Search");
                            hintField.setForeground(hintField.getDisabledTextColor());
                        }
                        SwingUtilities.paintComponent(g, hintField, getParent(), 0, 0, getWidth(), getHeight());
                    } else {
                        super.paintComponent(g);
                    }
                }
            };
        }

        private JButton createClearButton() {
            // The normal icon is a transparency-adjusted copy of the close icon, the rollover icon
            // is brightened, and the pressed icon is the original.
            final JButton result = new JButton(VColorUtilities.changeIconTransparency(closeIcon, 70));
            result.setRolloverIcon(VColorUtilities.rescaleIconBrightness(closeIcon, 1.25f));
            result.setPressedIcon(closeIcon);
            result.setContentAreaFilled(false);
            result.setMargin(new Insets(0, 0, 0, 0));
            // Not focusable, so clicking it does not take focus from the search field.
            result.setFocusable(false);
            result.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
            return result;
        }
    }
}
