/*
 * Implements the Windows look-and-feel delegate for a search combo box. Typing in the editor
 * schedules a delayed search on one background thread shared by every instance, and when the
 * search result model reports new contents the combo box is told to apply them. Popup rows are
 * drawn by a renderer that picks a component by item kind: result entries become multi-column
 * labels with matches highlighted, alongside separators and per-unit column headers, and one
 * component per unit is cached until the model changes. One input handler tracks the last selected
 * entry and reports a selection to the combo box on Enter, on a permanent focus loss and on mouse
 * release in the list. Listeners are attached in installListeners and detached in
 * uninstallListeners, and a property listener moves them when the editor document or the search
 * result model is replaced.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.search.ISearchResultContentsListener;
import com.zalrizo.view.search.ISearchResultModel;
import com.zalrizo.view.search.SearchResultContentsEvent;
import com.zalrizo.view.search.VSearchComboBox;
import com.zalrizo.view.search.VSearchComboBox.ChangeVisibleItemEvent;
import com.zalrizo.view.search.VSearchComboBox.Descriptor;
import com.zalrizo.view.search.VSearchComboBox.Entry;
import com.zalrizo.view.search.VSearchComboBox.IChangeVisibleItemListener;
import com.zalrizo.view.search.VSearchComboBox.Separator;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.Serializable;
import java.util.EventObject;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxEditor;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.Document;

/**
 * The Windows implementation of {@link com.zalrizo.view.search.VSearchComboBox} control.
 *
 */
public class WindowsSearchComboBoxUI extends WindowsComboBoxUI {
    /**
     * Delay in milliseconds after the last change to the search text field before a search for that text is
     * performed.
     */
    public static final int SEARCH_RESULT_REFRESH_DELAY = 300;

    /**
     * Passed as both unit and row to itemSelected when the last selected item is not a search
     * result entry.
     */
    private static final int NO_INDEX = -1;

    /**
     * A single worker thread shared by every instance of this UI, so submitted searches run one at
     * a time in submission order, and a later search waits behind one that is still sleeping.
     */
    private static final ExecutorService searchExecutor = Executors.newSingleThreadExecutor();

    /**
     * Swing factory hook; each component gets its own delegate, so per-instance fields such as
     * tableCellEditor and the listeners are not shared.
     */
    public static ComponentUI createUI(JComponent c) {
        return new WindowsSearchComboBoxUI();
    }

    /**
     * Mirrors the "JComboBox.isTableCellEditor" client property; read once in installUI and
     * updated afterwards by the search property listener.
     */
    private boolean tableCellEditor = false;
    private IChangeVisibleItemListener changeVisibleItemListener;
    private PropertyChangeListener searchPropertyListener;

    /**
     * Forwards visible-item change events from the combo box to processChangeVisibleItemEvent,
     * which scrolls the popup list to the given index.
     */
    private class ChangeVisibleItemListener implements IChangeVisibleItemListener, java.io.Serializable {
        private static final long serialVersionUID = 6360867815657892788L;

        public void onEvent(ChangeVisibleItemEvent e) {
            processChangeVisibleItemEvent(e);
        }
    }

    /**
     * Registered on both the editor text field and the combo box, so one instance handles the
     * editor's document property as well as the combo box's table-cell flag, search result model
     * and search text.
     */
    private class SearchPropertyChangeListener implements PropertyChangeListener, java.io.Serializable {
        private static final long serialVersionUID = 3909522409801876589L;

        @Override
        public void propertyChange(PropertyChangeEvent evt) {
            String propertyName = evt.getPropertyName();
            // The source decides which set of property names applies; the document property is
            // handled only when it comes from the editor component.
            if (evt.getSource() == editor) {
                // When the field gets a new Document, the input handler's document listener moves
                // with it; otherwise typing into the new document would no longer schedule
                // searches.
                if (propertyName == "document" && inputHandler != null) {
                    Document oldValue = (Document) evt.getOldValue();
                    Document newValue = (Document) evt.getNewValue();
                    if (oldValue != null) {
                        oldValue.removeDocumentListener(inputHandler);
                    }
                    if (newValue != null) {
                        newValue.addDocumentListener(inputHandler);
                    }
                }
            } else {
                // Any source other than the editor is taken to be the combo box itself.
                JComboBox comboBox = (JComboBox) evt.getSource();
                if (propertyName == "JComboBox.isTableCellEditor") {
                    Boolean isTableCellEditor = (Boolean) evt.getNewValue();
                    tableCellEditor = isTableCellEditor;
                } else if (propertyName == "searchResultModel") {
                    ISearchResultModel oldValue = (ISearchResultModel) evt.getOldValue();
                    ISearchResultModel newValue = (ISearchResultModel) evt.getNewValue();
                    if (oldValue != null && inputHandler != null) {
                        oldValue.removeSearchResultContentsListener(inputHandler);
                    }
                    if (newValue != null && inputHandler != null) {
                        newValue.addSearchResultContentsListener(inputHandler);
                    }
                    // Only the renderer created by this UI keeps caches; a renderer set by the
                    // application is left alone.
                    ListCellRenderer renderer = comboBox.getRenderer();
                    if (renderer != null && renderer instanceof SearchListCellRenderer) {
                        ((SearchListCellRenderer) renderer).reset();
                    }
                    getSearchComboBox().applySearchResults();
                } else if (propertyName == "searchText") {
                    ((SearchComboBoxEditor) comboBox.getEditor()).overwriteItem(evt.getNewValue());
                }
            }
        }
    }

    /**
     * One handler serves as contents, action, focus, item, mouse, document and popup listener; it
     * is created lazily in installListeners and reused if listeners are installed again.
     */
    private InputHandler inputHandler;

    /**
     * Editor that ignores the setItem calls JComboBox makes when the selection changes, so
     * choosing a result does not replace the typed search text; only overwriteItem, reached
     * through the searchText property, writes into the field.
     */
    public static class SearchComboBoxEditor
            extends com.sun.java.swing.plaf.windows.WindowsComboBoxUI.WindowsComboBoxEditor {
        public void overwriteItem(Object item) {
            super.setItem(item);
        }

        public void setItem(Object item) {
            // Ignore
        }
    }

    /**
     * Installs the editor whose setItem is a no-op, so the search text survives selection changes.
     */
    @Override
    protected ComboBoxEditor createEditor() {
        return new SearchComboBoxEditor();
    }

    /**
     * Installs the popup that sizes itself from prototype rows and syncs selection only on entry
     * rows.
     */
    @Override
    protected ComboPopup createPopup() {
        return new SearchComboPopup(comboBox);
    }

    /**
     * Lays children out in one row at full height, splitting the free width in proportion to
     * columnWidths, with gap pixels before, between and after the children. Children beyond the
     * end of the array get weight 1.
     */
    public static class SearchLayoutManager implements LayoutManager, java.io.Serializable {
        private static final long serialVersionUID = 493151440706403044L;

        /**
         * Used as relative weights at layout time, not as pixel widths; only their ratio to the
         * sum matters.
         */
        private int[] columnWidths;
        private int gap;

        public SearchLayoutManager(int gap, int[] columnWidths) {
            this.columnWidths = columnWidths;
            this.gap = gap;
        }

        @Override
        public void addLayoutComponent(String name, Component comp) {
            // Do nothing
        }

        @Override
        public void removeLayoutComponent(Component comp) {
            // Do nothing
        }

        /**
         * Width is the sum of the children's preferred widths plus nComps + 1 gaps plus the
         * insets, and height is the tallest child. For example, two children 40 and 60 wide with
         * gap 5 give 15 + 100 = 115 before insets.
         */
        @Override
        public Dimension preferredLayoutSize(Container parent) {
            // Holding the AWT tree lock keeps the child list from changing while it is counted and
            // measured.
            synchronized (parent.getTreeLock()) {
                Insets insets = parent.getInsets();
                int nComps = parent.getComponentCount();
                int width = gap * (nComps + 1);
                int height = 0;
                for (int i = 0; i < nComps; ++i) {
                    Dimension dim = parent.getComponent(i).getPreferredSize();
                    width += dim.width;
                    if (dim.height > height) {
                        height = dim.height;
                    }
                }
                return new Dimension(insets.left + insets.right + width, insets.top + insets.bottom + height);
            }
        }

        /**
         * Same sum as preferredLayoutSize but built from the children's minimum sizes.
         */
        @Override
        public Dimension minimumLayoutSize(Container parent) {
            synchronized (parent.getTreeLock()) {
                Insets insets = parent.getInsets();
                int nComps = parent.getComponentCount();
                int width = gap * (nComps + 1);
                int height = 0;
                for (int i = 0; i < nComps; ++i) {
                    Dimension dim = parent.getComponent(i).getMinimumSize();
                    width += dim.width;
                    if (dim.height > height) {
                        height = dim.height;
                    }
                }
                return new Dimension(insets.left + insets.right + width, insets.top + insets.bottom + height);
            }
        }

        /**
         * Worked example: 200 pixels inside the insets, two children, gap 5 leaves 200 - 15 = 185.
         * With weights 30 and 70 (tw = 100) the widths are 185*30/100 = 55 and 185*70/100 = 129,
         * at x = left+5 and left+65. Integer division can leave a few pixels unused at the right.
         * With no children nothing is divided.
         */
        @Override
        public void layoutContainer(Container parent) {
            synchronized (parent.getTreeLock()) {
                // Decide how big each component should be.
                Insets insets = parent.getInsets();
                int nComps = parent.getComponentCount();

                int width = parent.getWidth() - (insets.left + insets.right);
                width -= gap * (nComps + 1);
                int height = parent.getHeight() - (insets.top + insets.bottom);
                int tw = 0;
                for (int i = 0; i < nComps; ++i) {
                    tw += (i < columnWidths.length) ? columnWidths[i] : 1;
                }

                int x = insets.left + gap;
                int y = insets.top;
                for (int i = 0; i < nComps; ++i) {
                    Component part = parent.getComponent(i);

                    // Multiplying before dividing keeps the proportion exact up to the final
                    // truncation.
                    int w = width * ((i < columnWidths.length) ? columnWidths[i] : 1) / tw;

                    part.setBounds(x, y, w, height);
                    x += w + gap;
                }
            }
        }
    }

    /**
     * One centred label on a panel. The option bits set through setOptions select a line drawn
     * through the middle and a font one point smaller or larger.
     */
    protected static class SeparatorComponent extends JPanel {
        private static final long serialVersionUID = -5149502012314091758L;
        private JLabel label;
        /**
         * Bit flags from the Separator item; they must be set before setFont for the size bits to
         * take effect, which is the order the renderer uses.
         */
        private int options;

        public SeparatorComponent() {
            label = new JLabel();
            // The label is opaque, so its background covers the middle line where the text sits
            // and leaves the line visible only on either side of it.
            label.setOpaque(true);
            label.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 5));
            FlowLayout layout = new FlowLayout(FlowLayout.CENTER, 1, 1);
            this.setLayout(layout);
            this.add(label);
        }

        public void setText(String txt) {
            label.setText(txt);
        }

        public void setOptions(int options) {
            this.options = options;
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            // Option bit 1: draw a horizontal line through the middle
            if ((options & 1) > 0) {
                // Only the part of the line inside the clip is drawn, starting and ending 5 pixels
                // in from the clip's edges, at half the panel height.
                Rectangle rect = g.getClipBounds();
                if (rect != null) {
                    g.setColor(this.getForeground().brighter());
                    int y = this.getHeight() >> 1;
                    if (y >= rect.y && y <= rect.y + rect.height) {
                        g.drawLine(rect.x + 5, y, rect.x + rect.width - 5, y);
                    }
                }
            }
        }

        @Override
        public void setBackground(Color c) {
            super.setBackground(c);
            // The superclass constructor can call setBackground, setForeground and setFont while
            // installing defaults, before label is assigned, hence the null check.
            if (label != null) {
                label.setBackground(c);
            }
        }

        @Override
        public void setForeground(Color c) {
            super.setForeground(c);
            if (label != null) {
                label.setForeground(c);
            }
        }

        /**
         * Bit 2 lowers and bit 4 raises the size by one point; if both are set they cancel out.
         * For example, a 12-point list font with bit 2 becomes 11 points.
         */
        @Override
        public void setFont(Font f) {
            // Option bit 2: smaller font, option bit 4: bigger font
            if ((options & 2) > 0) {
                f = f.deriveFont((float) (f.getSize() - 1));
            }
            if ((options & 4) > 0) {
                f = f.deriveFont((float) (f.getSize() + 1));
            }
            super.setFont(f);
            if (label != null) {
                label.setFont(f);
            }
        }
    }

    /**
     * One JLabel per column of a result unit. Column widths are fixed at construction from the
     * unit's prototype values, so rows of the same unit line up.
     */
    private class MultiLabelComponent extends JPanel {
        private static final long serialVersionUID = 7818665924790808994L;
        protected JLabel[] labels_;

        public MultiLabelComponent(int unit) {
            // Construction needs the combo box to have a search result model; the unit's column
            // count decides how many labels exist.
            ISearchResultModel model = getSearchComboBox().getSearchResultModel();
            int nCols = model.getColumnCount(unit);
            labels_ = new JLabel[nCols];
            for (int i = 0; i < nCols; ++i) {
                labels_[i] = new JLabel();
            }
            // computeColumnWidths measures the prototypes by setting their text on these same
            // labels, and the measured widths become the layout's weights, with a 5-pixel gap.
            SearchLayoutManager layout = new SearchLayoutManager(5, computeColumnWidths(model, unit, labels_));
            this.setLayout(layout);
            for (int i = 0; i < nCols; ++i) {
                this.add(labels_[i]);
            }
        }

        @Override
        public void setBackground(Color c) {
            super.setBackground(c);
            // As with SeparatorComponent, the superclass constructor can call these setters before
            // labels_ is assigned.
            if (labels_ != null) {
                for (JLabel label : labels_) {
                    label.setBackground(c);
                }
            }
        }

        @Override
        public void setForeground(Color c) {
            super.setForeground(c);
            if (labels_ != null) {
                for (JLabel label : labels_) {
                    label.setForeground(c);
                }
            }
        }

        @Override
        public void setFont(Font f) {
            super.setFont(f);
            if (labels_ != null) {
                for (JLabel label : labels_) {
                    label.setFont(f);
                }
            }
        }

        /**
         * Reads the current editor text so that matches can be highlighted. A row of -1 marks a
         * prototype entry, such as the ones the popup uses for sizing, and takes the model's
         * prototype values instead of row data.
         */
        public void setValue(Object value) {
            JTextField edit = (JTextField) comboBox.getEditor().getEditorComponent();
            String searchText = edit.getText();
            Entry entry = (Entry) value;
            ISearchResultModel model = getSearchComboBox().getSearchResultModel();
            int unit = entry.getUnit();
            int nCols = model.getColumnCount(unit);
            for (int column = 0; column < nCols; ++column) {
                if (entry.getRow() == -1) { // Prototype row
                    updateLabel(model.getPrototypeValueAt(unit, column), searchText, model, unit, column);
                } else {
                    updateLabel(model.getValueAt(entry.getUnit(), entry.getRow(), column), searchText, model, unit, column);
                }
            }
        }

        /**
         * Wraps each case-insensitive occurrence that the model reports as starting at a word
         * boundary in red bold HTML. Example: value "Barbara" and search "bar" match at 0 and 3;
         * if only index 0 is a word boundary the text becomes "<html>", the red bold "Bar", then
         * "bara" and "</html>".
         */
        private void updateLabel(Object value, String searchText, ISearchResultModel model, int unit, int column) {
            JLabel label = labels_[column];
            if (value != null) {
                String displayText = value.toString();
                // Matching ignores case: characters are compared case-insensitively in place, so
                // the indices found are used to slice displayText.
                if ((searchText != null) && searchText.length() > 0) {
                    String search = searchText;
                    // The pre-check skips HTML entirely when there is no match, so such labels
                    // keep plain-text rendering.
                    if (indexOfIgnoreCase(displayText, search, 0) >= 0) {
                        StringBuilder sb = new StringBuilder("<html>");
                        int pos = 0;
                        while (pos < displayText.length()) {
                            int index = indexOfIgnoreCase(displayText, search, pos);
                            if (index < 0) {
                                sb.append(displayText, pos, displayText.length());
                                break;
                            }
                            sb.append(displayText, pos, index);
                            boolean wordBound = model.isWordBoundAt(unit, column, displayText, index);
                            if (wordBound) {
                                sb.append("<FONT COLOR=\"RED\"><b>");
                            }
                            // Advancing past the whole match means matches never overlap, and the
                            // loop ends because the search text is non-empty here.
                            pos = index + search.length();
                            sb.append(displayText, index, pos);
                            if (wordBound) {
                                sb.append("</b></FONT>");
                            }
                        }
                        sb.append("</html>");
                        label.setText(sb.toString());
                    } else {
                        label.setText(displayText);
                    }

                } else {
                    label.setText(displayText);
                }

            } else {
                // Labels are reused for every row of a unit, so a null value has to clear the
                // previous row's text.
                label.setText("");
            }

        }
    }

    /**
     * Returns each column's preferred pixel width for the unit's prototype value in the label's
     * current font, measuring a null prototype as a single space. The labels keep the prototype
     * text until setValue overwrites it.
     */
    private static int[] computeColumnWidths(ISearchResultModel model, int unit, JLabel[] labels) {
        int nCols = model.getColumnCount(unit);

        int[] columnWidths = new int[nCols];

        for (int column = 0; column < nCols; ++column) {
            Object value = model.getPrototypeValueAt(unit, column);
            JLabel l = labels[column];
            l.setText((value != null) ? value.toString() : " ");
            columnWidths[column] = l.getPreferredSize().width;
        }
        return columnWidths;
    }

    /**
     * Scans each start position from `from` with a case-ignoring regionMatches over the search
     * length and returns the first match, or -1 when none fits, including when `from` is past the
     * last possible start or the search is longer than the text. The comparison is char by char at
     * equal length, so the index is valid in text.
     */
    private static int indexOfIgnoreCase(String text, String search, int from) {
        for (int i = from; i + search.length() <= text.length(); ++i) {
            if (text.regionMatches(true, i, search, 0, search.length())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Column header row for a unit; it shares the entry layout and prototype-based widths, so
     * headers sit above their columns.
     */
    private class DescriptorComponent extends MultiLabelComponent {
        private static final long serialVersionUID = 3896381403899812874L;

        public DescriptorComponent(int unit) {
            super(unit);
        }

        /**
         * Fills each label with the model's column name, using an empty string for a null name.
         */
        public void setValue(Object value) {
            int unit = ((Descriptor) value).getUnit();
            ISearchResultModel model = getSearchComboBox().getSearchResultModel();
            int nCols = model.getColumnCount(unit);
            for (int column = 0; column < nCols; ++column) {
                String colName = model.getColumnNameAt(unit, column);
                labels_[column].setText((colName != null) ? colName : "");
            }
        }
    }

    /**
     * Chooses a component by item kind and reuses it for each row, as JList paints cells like a
     * stamp. Implementing UIResource marks it as a renderer installed by the UI rather than by the
     * application.
     */
    public class SearchListCellRenderer implements Serializable, ListCellRenderer, javax.swing.plaf.UIResource {
        private static final long serialVersionUID = -6920364744617579508L;

        /**
         * Caches indexed by unit number, sized from the model's unit count on first use and
         * dropped by reset.
         */
        private MultiLabelComponent[] multiLabelComponents;
        private SeparatorComponent separatorComponent;
        private DescriptorComponent[] descriptorComponents;
        private ListCellRenderer defaultRenderer;

        public Component getListCellRendererComponent(
                JList list,
                Object value,
                int index,
                boolean isSelected,
                boolean cellHasFocus) {
            // Because components are shared, each call sets colours, font and value afresh,
            // otherwise one row's state would show in the next.
            if (value instanceof Entry) {
                MultiLabelComponent elem = getMultiLabelComponent(((Entry) value).getUnit());
                if (isSelected) {
                    elem.setBackground(list.getSelectionBackground());
                    elem.setForeground(list.getSelectionForeground());
                } else {
                    elem.setBackground(list.getBackground());
                    elem.setForeground(list.getForeground());
                }
                elem.setFont(list.getFont());
                elem.setValue(value);
                return elem;
            } else if (value instanceof Separator) {
                SeparatorComponent elem = getSeparatorComponent();
                elem.setBackground(list.getBackground());
                // Separators and descriptors take the disabled foreground and never the selection
                // colours, whatever isSelected says.
                elem.setForeground(UIManager.getColor("ComboBox.disabledForeground"));
                Separator sep = (Separator) value;
                // Options go in before the font so that the size bits apply to this row's font.
                elem.setOptions(sep.getOptions());
                elem.setFont(list.getFont());
                elem.setText(sep.getText());
                return elem;
            } else if (value instanceof Descriptor) {
                DescriptorComponent elem = getDescriptorComponent(((Descriptor) value).getUnit());
                elem.setBackground(list.getBackground());
                elem.setForeground(UIManager.getColor("ComboBox.disabledForeground"));
                elem.setFont(list.getFont());
                elem.setValue(value);
                return elem;
            } else { // Any other value uses the default renderer
                // Any other kind of value falls back to a DefaultListCellRenderer, which is
                // created only when first needed.
                if (defaultRenderer == null) {
                    defaultRenderer = new DefaultListCellRenderer();
                }
                return defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
            }
        }

        /**
         * Drops the per-unit caches so the next paint rebuilds them from the current model; the
         * separator is kept because it does not depend on the model.
         */
        public void reset() {
            multiLabelComponents = null;
            descriptorComponents = null;
        }

        /**
         * The unit must lie in 0 up to the unit count that held when the array was created; a new
         * component is built lazily for each unit.
         */
        private MultiLabelComponent getMultiLabelComponent(int unit) {
            if (multiLabelComponents == null) {
                multiLabelComponents = new MultiLabelComponent[getSearchComboBox().getSearchResultModel().getUnitCount()];

            }
            MultiLabelComponent comp = multiLabelComponents[unit];
            if (comp == null) {
                comp = new MultiLabelComponent(unit);
                multiLabelComponents[unit] = comp;
            }
            return comp;
        }

        private SeparatorComponent getSeparatorComponent() {
            if (separatorComponent == null) {
                separatorComponent = new SeparatorComponent();
            }
            return separatorComponent;
        }

        private DescriptorComponent getDescriptorComponent(int unit) {
            if (descriptorComponents == null) {
                descriptorComponents = new DescriptorComponent[getSearchComboBox().getSearchResultModel().getUnitCount()];

            }
            DescriptorComponent comp = descriptorComponents[unit];
            if (comp == null) {
                comp = new DescriptorComponent(unit);
                descriptorComponents[unit] = comp;
            }
            return comp;
        }
    }

    @Override
    protected ListCellRenderer createRenderer() {
        return new SearchListCellRenderer();
    }

    /**
     * Picks up a table-cell-editor flag that was set before the UI was installed; later changes
     * arrive through the property listener.
     */
    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        Boolean isTableCellEditor = (Boolean) c.getClientProperty("JComboBox.isTableCellEditor");
        if (isTableCellEditor != null) {
            tableCellEditor = isTableCellEditor;
        }
    }

    /**
     * super.installListeners runs first so that comboBox, listBox and the editor already exist.
     * The editor field also gets the property listener, so document replacement is followed.
     */
    @Override
    protected void installListeners() {
        super.installListeners();
        if (inputHandler == null) {
            inputHandler = new InputHandler();
        }
        if (getSearchComboBox().getSearchResultModel() != null) {
            getSearchComboBox().getSearchResultModel().addSearchResultContentsListener(inputHandler);
        }
        if (changeVisibleItemListener == null) {
            changeVisibleItemListener = createChangeVisibleItemListener();
        }
        getSearchComboBox().addChangeVisibleItemListener(changeVisibleItemListener);

        if (searchPropertyListener == null) {
            searchPropertyListener = createSearchPropertyChangeListener();
        }

        comboBox.addPropertyChangeListener(searchPropertyListener);

        comboBox.addItemListener(inputHandler);
        comboBox.addPopupMenuListener(inputHandler);
        listBox.addMouseListener(inputHandler);

        comboBox.getEditor().addActionListener(inputHandler);
        // The editor component is cast to JTextField, which holds for the editor this UI creates.
        JTextField edit = (JTextField) comboBox.getEditor().getEditorComponent();
        edit.addPropertyChangeListener(searchPropertyListener);
        edit.getDocument().addDocumentListener(inputHandler);
        edit.addFocusListener(inputHandler);
    }

    /**
     * Mirrors installListeners, removing each listener from the same source it was added to.
     */
    @Override
    protected void uninstallListeners() {
        super.uninstallListeners();

        if (inputHandler != null && getSearchComboBox().getSearchResultModel() != null) {
            getSearchComboBox().getSearchResultModel().removeSearchResultContentsListener(inputHandler);
        }
        if (changeVisibleItemListener != null) {
            getSearchComboBox().removeChangeVisibleItemListener(changeVisibleItemListener);
        }
        if (searchPropertyListener != null) {
            comboBox.removePropertyChangeListener(searchPropertyListener);
        }

        if (inputHandler != null) {
            comboBox.removeItemListener(inputHandler);
            comboBox.removePopupMenuListener(inputHandler);
            listBox.removeMouseListener(inputHandler);
            comboBox.getEditor().removeActionListener(inputHandler);
            JTextField edit = (JTextField) comboBox.getEditor().getEditorComponent();
            edit.removePropertyChangeListener(searchPropertyListener);
            edit.getDocument().removeDocumentListener(inputHandler);
            edit.removeFocusListener(inputHandler);
        }
    }

    /**
     * Holds selection and debounce state shared between the event thread and the search thread.
     */
    private class InputHandler
            implements ISearchResultContentsListener,
            ActionListener,
            FocusListener,
            ItemListener,
            MouseListener,
            java.io.Serializable,
            DocumentListener,
            PopupMenuListener
    {
        private static final long serialVersionUID = 8560047979681707551L;
        /**
         * Set on item SELECTED; cleared on DESELECTED, when the popup opens or is cancelled, and
         * on any text edit. It is reported on Enter, on focus loss and on mouse release.
         */
        private Object lastSelectedItem;
        /**
         * Guards pendingSearch, changeCount and focusLostCount, which the event thread and the
         * search thread both touch.
         */
        private Object lock = new Object();
        private Future<?> pendingSearch = null;
        /**
         * Incremented on each edit and each Enter action; a scheduled search runs only if its id
         * still equals this value.
         */
        private long changeCount = 0;
        /**
         * Snapshot of changeCount at the last focus loss; it starts at -1 so it cannot match
         * before the first loss.
         */
        private long focusLostCount = -1;

        /**
        * This method is called when an action is fired by the editor.
        */
        public void actionPerformed(ActionEvent evt) {
            // Cancelling and bumping changeCount makes any queued or sleeping search see a newer
            // id and stop, so Enter is not followed by a stale popup refresh.
            synchronized (lock) {
                // Cancel any pending search
                if (pendingSearch != null) {
                    pendingSearch.cancel(true);
                }
                changeCount++; // registers change
            }
            notifySelection(evt, lastSelectedItem, ((JTextField) comboBox.getEditor().getEditorComponent()).getText());
            comboBox.getEditor().selectAll();
        }

        public void focusGained(FocusEvent evt) {
            // Do nothing
        }

        /**
         * Records the change count so refreshResults can tell that results for text typed before
         * leaving should not open the popup. Temporary losses do not report a selection, and
         * neither does a loss while the window is not showing.
         */
        public void focusLost(FocusEvent evt) {
            synchronized (lock) {
                focusLostCount = changeCount;
            }
            if (!evt.isTemporary()) {
                Window win = SwingUtilities.windowForComponent(comboBox);
                if (win != null && win.isShowing()) {
                    notifySelection(evt, lastSelectedItem, ((JTextField) comboBox.getEditor().getEditorComponent()).getText());
                }
            }
        }

        public void itemStateChanged(ItemEvent evt) {
            if (evt.getStateChange() == ItemEvent.DESELECTED) {
                lastSelectedItem = null;
            } else if (evt.getStateChange() == ItemEvent.SELECTED) {
                lastSelectedItem = evt.getItem();
            }
        }

        /**
         * Opening the popup forgets the previous selection, so only an item picked during this
         * popup session is reported.
         */
        public void popupMenuWillBecomeVisible(final PopupMenuEvent e) {
            lastSelectedItem = null;
        }

        public void popupMenuWillBecomeInvisible(final PopupMenuEvent e) {
        }

        public void popupMenuCanceled(final PopupMenuEvent e) {
            lastSelectedItem = null;
        }

        public void mouseClicked(MouseEvent evt) {

        }

        public void mousePressed(MouseEvent evt) {
        }

        /**
         * A release in the list reports the current selection with no search text, and only when
         * the list has rows.
         */
        public void mouseReleased(MouseEvent e) {
            if (e.getSource() == listBox) {
                if (listBox.getModel().getSize() > 0) {
                    notifySelection(e, lastSelectedItem, null);
                }
            }
        }

        public void mouseEntered(MouseEvent e) {
        }

        public void mouseExited(MouseEvent e) {
        }

        /**
         * A non-Entry item (separator, descriptor, other value or null) is reported with NO_INDEX
         * as both unit and row.
         */
        private void notifySelection(EventObject cause, Object lastSelectedItem, String searchText) {
            if (lastSelectedItem != null && lastSelectedItem instanceof Entry) {
                Entry entry = (Entry) lastSelectedItem;
                getSearchComboBox().itemSelected(cause, entry.getUnit(), entry.getRow(), searchText);
            } else {
                getSearchComboBox().itemSelected(cause, NO_INDEX, NO_INDEX, searchText);
            }
        }

        /*
         * This listener's interface is called every time text is inserted/deleted from the combobox's text editor field.
         */
        @Override
        public void removeUpdate(DocumentEvent e) {
            handleDocumentChange(e);
        }

        @Override
        public void insertUpdate(DocumentEvent e) {
            handleDocumentChange(e);
        }

        @Override
        public void changedUpdate(DocumentEvent e) {
            handleDocumentChange(e);
        }

        /**
         * Any edit invalidates the chosen item; the combo box is told about the cleared item only
         * while editing is enabled, and a search is always scheduled.
         */
        private void handleDocumentChange(DocumentEvent e) {
            lastSelectedItem = null;
            VSearchComboBox sc = (VSearchComboBox) comboBox;
            if (sc.isEditingEnabled())
                // Only clear the selected item while editing is enabled
                sc.itemCleared();
            scheduleSearch();
        }

        /**
         * Debounce: the text is read on the calling thread at scheduling time. Typing "a" then "b"
         * within 300 ms gives tasks with ids 1 and 2 and changeCount 2; task 1 is cancelled, or
         * sees 1 != 2 at either check, and task 2 sleeps 300 ms before searching for "ab".
         */
        private void scheduleSearch() {
            String text = ((JTextField) comboBox.getEditor().getEditorComponent()).getText();
            synchronized (lock) {
                if (pendingSearch != null) {
                    pendingSearch.cancel(true);
                }
                final long id = ++changeCount;
                pendingSearch = searchExecutor.submit(
                    new Runnable() {
                        @Override
                        public void run() {
                            // First check: a task already superseded when the worker reaches it
                            // exits without sleeping.
                            boolean proceed = false;
                            synchronized (lock) {
                                if (id == changeCount) {
                                    // Clearing pendingSearch means later edits no longer interrupt
                                    // this task; it notices them at the second id check instead.
                                    pendingSearch = null;
                                    proceed = true;
                                }
                            }
                            if (proceed) {
                                try {
                                    // The sleep is the debounce delay. An interrupt from cancel
                                    // ends it early, and the second check then stops the task.
                                    Thread.sleep(SEARCH_RESULT_REFRESH_DELAY);
                                } catch (InterruptedException ignore) {
                                    // Not restoring the interrupted state, for this is "just" a brief waiting
                                }
                                synchronized (lock) {
                                    // Second check: a change made during the sleep supersedes this
                                    // task.
                                    if (id != changeCount) {
                                        proceed = false;
                                    }
                                }
                                if (proceed) {
                                    // Search only if no newer change arrived during the delay
                                    getSearchComboBox().searchForText(text);
                                }
                            }
                        }
                    }
                );
            }
        }

        @Override
        public void contentsChanged(SearchResultContentsEvent e) {
            refreshResults();
        }

        /**
         * The model's structure may have changed, so cached components are dropped and the popup
         * is closed before results are reapplied.
         */
        @Override
        public void modelChanged(SearchResultContentsEvent e) {
            ListCellRenderer renderer = comboBox.getRenderer();
            if (renderer != null && renderer instanceof SearchListCellRenderer) {
                ((SearchListCellRenderer) renderer).reset();
            }
            if (comboBox.isPopupVisible()) {
                comboBox.hidePopup();
            }
            refreshResults();
        }

        /**
         * If focus was lost with no edit since, auto popup update is switched off around applying
         * results so the popup does not open. Example: type "ab" (changeCount 2), tab away
         * (focusLostCount 2), and the results arrive with the counts equal; typing again makes
         * changeCount 3 and refreshes normally.
         */
        private void refreshResults() {
            VSearchComboBox sc = (VSearchComboBox) comboBox;
            boolean disable = false;
            if (sc.isAutoUpdatePopup()) {
                synchronized (lock) {
                    disable = (focusLostCount == changeCount);
                }
            }
            if (disable) {
                sc.setAutoUpdatePopup(false);
                sc.applySearchResults();
                sc.setAutoUpdatePopup(true);
            } else {
                sc.applySearchResults();
            }
        }
    }

    /**
     * Factory hook that subclasses can override to supply their own visible-item listener.
     */
    protected IChangeVisibleItemListener createChangeVisibleItemListener() {
        return new ChangeVisibleItemListener();
    }

    protected PropertyChangeListener createSearchPropertyChangeListener() {
        return new SearchPropertyChangeListener();
    }

    /**
     * Scrolls the popup list to the event's index; before the list exists the event is ignored.
     */
    protected void processChangeVisibleItemEvent(ChangeVisibleItemEvent e) {
        if (listBox != null) {
            listBox.ensureIndexIsVisible(e.getIndex());
        }
    }

    /**
     * Steps down past non-Entry rows, scrolling each skipped row into view so headers stay
     * visible. Example: selected 2, rows 3 separator, 4 descriptor, 5 entry scrolls 3 and 4, then
     * selects 5. If no entry lies below, the selection stays; with nothing selected the search
     * starts at 0.
     */
    @Override
    protected void selectNextPossibleValue() {
        int si = comboBox.getSelectedIndex();
        int index = si + 1;
        while ((index < comboBox.getModel().getSize()) && !(comboBox.getItemAt(index) instanceof Entry)) {
            listBox.ensureIndexIsVisible(index++);
        }
        if (index < comboBox.getModel().getSize()) {
            comboBox.setSelectedIndex(index);
            comboBox.repaint();
        }
    }

    /**
     * Mirror of selectNextPossibleValue going up; with nothing selected the index starts at -2 and
     * nothing changes.
     */
    @Override
    protected void selectPreviousPossibleValue() {
        int si = comboBox.getSelectedIndex();
        int index = si - 1;
        while ((index >= 0) && !(comboBox.getItemAt(index) instanceof Entry)) {
            listBox.ensureIndexIsVisible(index--);
        }

        if (index >= 0) {
            comboBox.setSelectedIndex(index);
            comboBox.repaint();
        }
    }

    /**
     * List with its own UI class id, so the look and feel can register a matching list UI under
     * "SearchListUI".
     */
    public static class SearchList extends JList {
        private static final long serialVersionUID = -6278485204562556450L;
        private static final String uiClassId = "SearchListUI";

        public SearchList(ListModel model) {
            super(model);
        }

        @Override
        public String getUIClassID() {
            return uiClassId;
        }

        /**
         * When the menu shortcut modifier is held, the event is rebuilt with that bit cleared by
         * XOR (it is known to be set) and NOBUTTON as the button, keeping position, click count
         * and popup-trigger flag, so the list UI sees it without the modifier.
         */
        @Override
        public void processMouseEvent(MouseEvent e) {
            Toolkit tk = Toolkit.getDefaultToolkit();
            if ((e.getModifiers() & tk.getMenuShortcutKeyMask()) != 0) {
                e = new MouseEvent((java.awt.Component) e.getSource(),
                    e.getID(),
                    e.getWhen(),
                    e.getModifiers() ^ tk.getMenuShortcutKeyMask(),
                    e.getX(),
                    e.getY(),
                    e.getXOnScreen(),
                    e.getYOnScreen(),
                    e.getClickCount(),
                    e.isPopupTrigger(),
                    MouseEvent.NOBUTTON);
            }
            super.processMouseEvent(e);
        }
    }

    public static class SearchComboPopup extends WindowsComboPopup {
        private static final long serialVersionUID = 4743695064959369407L;

        public SearchComboPopup(JComboBox combo) {
            super(combo);
        }

        /**
         * For each unit, renders a prototype entry (row -1) and grows the requested size to the
         * widest prototype and to the tallest prototype height times the popup row count, plus
         * viewport and scroller border insets. The size only ever grows. Example: prototypes of
         * 180x18 and 220x20 with 8 rows give w at least 220 and h at least 160 plus insets.
         */
        @Override
        protected Rectangle computePopupBounds(int x, int y, int w, int h) {
            Rectangle rect = null;
            VSearchComboBox searchComboBox = (VSearchComboBox) comboBox;
            int visibleRowCount = searchComboBox.getPopupRowCount();
            if (visibleRowCount > 0) {
                int maxWidth = 0;
                int maxHeight = 0;
                int nUnits = searchComboBox.getSearchResultModel().getUnitCount();
                for (int u = 0; u < nUnits; ++u) {
                    // A row of -1 makes MultiLabelComponent.setValue show the unit's prototype
                    // values.
                    Entry prototype = new Entry(0, u, -1);
                    Component comp = list.getCellRenderer().getListCellRendererComponent(list, prototype, -1, false, false);
                    int mw = comp.getPreferredSize().width;
                    int mh = comp.getPreferredSize().height * visibleRowCount;
                    if (mw > maxWidth) {
                        maxWidth = mw;
                    }
                    if (mh > maxHeight) {
                        maxHeight = mh;
                    }
                }
                Border border = scroller.getViewportBorder();
                if (border != null) {
                    Insets insets = border.getBorderInsets(null);
                    maxHeight += insets.top + insets.bottom;
                }
                border = scroller.getBorder();
                if (border != null) {
                    Insets insets = border.getBorderInsets(null);
                    maxHeight += insets.top + insets.bottom;
                }

                if (w < maxWidth) {
                    w = maxWidth;
                }
                if (h < maxHeight) {
                    h = maxHeight;
                }
                rect = super.computePopupBounds(x, y, w, h);
            } else {
                rect = super.computePopupBounds(x, y, w, h);
            }
            return rect;
        }

        /**
         * Supplies the SearchList so its UI id and modifier handling apply to the popup.
         */
        @Override
        protected JList createList() {
            return new SearchList(comboBox.getModel());
        }

        /**
         * Hover and drag move the list selection; the combo box follows only when the row is a
         * different Entry, so passing over separators and headers leaves the combo selection
         * alone.
         */
        @Override
        protected void updateListBoxSelectionForEvent(MouseEvent anEvent, boolean shouldScroll) {
            super.updateListBoxSelectionForEvent(anEvent, shouldScroll);
            if (list != null) {
                int index = list.getSelectedIndex();
                if (index != comboBox.getSelectedIndex() && comboBox.getItemAt(index) instanceof Entry) {
                    // Selects new item in the combo box if the list selection
                    // is a search result entry
                    comboBox.setSelectedIndex(index);
                }
            }
        }
    }

    /**
     * Left with an empty body, so calls to this hook do nothing.
     */
    @Override
    protected void adjustPopupIfVisible() {
    }

    /**
     * The delegate is only meaningful on a VSearchComboBox; the cast fails on any other combo box.
     */
    private VSearchComboBox getSearchComboBox() {
        return (VSearchComboBox) comboBox;
    }
}
