package com.zalrizo.view;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.view.framework.VSingleSelectionList;
import com.zalrizo.view.plaf.windows.WindowsLookAndFeel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JToggleButton;
import javax.swing.JToolTip;
import javax.swing.JWindow;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.EventListenerList;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

/**
 * Editor for {@link Font} instances with several view modes.
 */
public class VFontEditPanel extends JPanel {

    private static final long serialVersionUID = 1L;

    /** View mode with just a font selection box. */
    public static final int SMALL_VIEW_MODE = 0;

    /** View mode with font selector and example below it. */
    public static final int MEDIUM_VIEW_MODE = 1;

    /** View mode with detailed font selector and example displayed. */
    public static final int LARGE_VIEW_MODE = 2;

    // the minimal height of the example label
    private static final int MIN_EXAMPLE_HEIGHT = 70;

    /** String that depicts the chossen font best. */
    public static final String FULL_EXAMPLE_STRING = "AaBbCcXxYyZz123 :;,.+-=/%&$";

    // shorter example text shown in the popup example window
    private static final String TOOLTIP_SAMPLE_TEXT = "AaBbYyZz123%&$";

    /**
     * Identity sentinel for "no font". It is deliberately not a String: both getFontValue()
     * implementations detect it with instanceof String and return null. Its toString() is what the
     * list or combo displays.
     */
    static final Object DO_NOT_OVERWRITE_ITEM = new Object() {
        @Override
        public String toString() {
            return "<Do not overwrite>";
        }
    };

    // which view mode shall be used
    int viewMode_;

    // the font selector panel
    VAbstractFontPanel fontSelectorPanel_;
    // the font example label to show format
    JLabel fontExampleLabel_;
    // listeners interested in font changes
    EventListenerList updateFontListener_ = new EventListenerList();
    // flag controlling whether the example display gets updated
    private boolean exampleUpdatesEnabled = true;

    /**
     * Creates a font panel acting as editor.
     */
    public VFontEditPanel() {
        this(LARGE_VIEW_MODE);
    }

    /**
     * Creates a font panel acting as editor.
     * 
     * @param viewMode the display mode
     */
    public VFontEditPanel(int viewMode) {
        this(viewMode, false);
    }

    /**
     * Creates a font panel acting as editor.
     * 
     * @param viewMode the display mode
     * @param isDoNotOverrideAllowed <tt>true</tt> in case a user selection <b>do not override</b> is possible
     */
    public VFontEditPanel(int viewMode, boolean isDoNotOverrideAllowed) {
        viewMode_ = viewMode;
        // add the correct view 
        switch (viewMode_) {
            case SMALL_VIEW_MODE:
                prepareSmallView(isDoNotOverrideAllowed);
                break;
            case MEDIUM_VIEW_MODE:
                prepareMediumView(isDoNotOverrideAllowed);
                break;
            case LARGE_VIEW_MODE:
            // Any unknown view mode falls back to the large view.
            default:
                prepareLargeView(isDoNotOverrideAllowed);
                break;
        }

        // init with default
        setFontValue(getFont());
    }

    /**
     * Sets the enabled state of the panel.
     * 
     * @param state whether panel shall be enabled or disabled
     */
    @Override
    public void setEnabled(boolean state) {
        super.setEnabled(state);
        // dispatch enabled state to its fellow components
        fontSelectorPanel_.setEnabled(state);
        // The small view never creates fontExampleLabel_, so it must be skipped here.
        if (viewMode_ != SMALL_VIEW_MODE) {
            fontExampleLabel_.setEnabled(state);
        }
    }

    /**
     * Prepares the given panel to display a selector towards a font in a small view that consists only of a font
     * selection combo.
     */
    void prepareSmallView(boolean isDoNotOverrideAllowed) {
        // add a selector combo with examples as tooltops
        fontSelectorPanel_ = new VCompactFontPanel(true, isDoNotOverrideAllowed);
        // prepare layout
        setLayout(new BorderLayout());
        add(fontSelectorPanel_, BorderLayout.NORTH);
    }

    /**
     * Prepares the given panel to display a selector towards a font in a medium view that consists of a font selection
     * panel and an example panel.
     */
    void prepareMediumView(boolean isDoNotOverrideAllowed) {
        // add a compact selector controlling font face, style and size
        fontSelectorPanel_ = new VCompactFontPanel(false, isDoNotOverrideAllowed);
        // prepare example panel
        fontExampleLabel_ = createFontExampleLabel();
        // prepare layout
        setLayout(new BorderLayout());
        add(fontSelectorPanel_, BorderLayout.NORTH);
        add(createFontExamplePanel(fontExampleLabel_), BorderLayout.CENTER);
    }

    /**
     * Prepares the given panel to display a selector towards a font in a large view that consists of a font selection
     * list and an example panel.
     */
    void prepareLargeView(boolean isDoNotOverrideAllowed) {
        // add a numerous list selector controlling font face, style and size
        fontSelectorPanel_ = new VExtendedFontPanel(isDoNotOverrideAllowed);
        // prepare example panel
        fontExampleLabel_ = createFontExampleLabel();
        // prepare layout
        setLayout(new BorderLayout());
        add(fontSelectorPanel_, BorderLayout.CENTER);
        add(createFontExamplePanel(fontExampleLabel_), BorderLayout.SOUTH);
    }

    /**
     * Creates the font example label that depicts a preselected font.
     * 
     * @return the font example label
     */
    JLabel createFontExampleLabel() {
        return new JLabel(FULL_EXAMPLE_STRING, SwingConstants.CENTER) {
            private static final long serialVersionUID = 1L;

            @Override
            public Dimension getPreferredSize() {
                Dimension result = super.getPreferredSize();
                // Only the height is raised, so short fonts keep the example area at least 70
                // pixels tall. The width stays as computed.
                if (result.height < MIN_EXAMPLE_HEIGHT) {
                    result.height = MIN_EXAMPLE_HEIGHT;
                }
                return result;
            }
        };
    }

    /**
     * Creates the font example panel that contains some text example view. The panel has an example border.
     * 
     * @param fontExampleLabel the label showing the example
     * @return the example panel
     */
    JPanel createFontExamplePanel(Component fontExampleLabel) {
        JPanel examplePanel = new JPanel(new BorderLayout(5, 5));
        examplePanel.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Example"),
            BorderFactory.createEmptyBorder(5, 5, 5, 5)));
        examplePanel.add(fontExampleLabel, BorderLayout.CENTER);
        return examplePanel;
    }

    /**
     * Initializes the view according to the given font value.
     * 
     * @param selectedFont the font used for the display
     */
    public void setFontValue(Font selectedFont) {
        // Each of the selector's setters below fires its own listener, which would redraw the
        // example with a half-applied font. The flag skips only the redraw. Registered update
        // listeners are still notified once per intermediate change and once more by the call
        // after the flag is restored.
        exampleUpdatesEnabled = false;
        fontSelectorPanel_.setFontValue(selectedFont);
        exampleUpdatesEnabled = true;
        updateFontExampleView();
    }

    /**
     * Fetches the current font shown as example.
     * 
     * @return the current font
     */
    public Font getFontValue() {
        return fontSelectorPanel_.getFontValue();
    }

    /**
     * Returns <code>true</code> in case that the selection <b>do not override</b> is supported.
     * <p>
     * 
     * @return <code>true</code> in case that null can be selected
     */
    public boolean isNullFontAllowed() {
        return fontSelectorPanel_.useDoNotOverride();
    }

    /**
     * Adds a listener which will be informed when a new font was chosen.
     * 
     * @param updateListener the listener to add
     */
    public void addUpdateFontListener(IObjectChangeListener updateListener) {
        updateFontListener_.add(IObjectChangeListener.class, updateListener);
    }

    /**
     * Removes a font update listener from the list of listeners.
     * 
     * @param updateListener the listener to remove
     */
    public void removeUpdateFontListener(IObjectChangeListener updateListener) {
        updateFontListener_.remove(IObjectChangeListener.class, updateListener);
    }

    /**
     * Callback to inform all registered listener that a new font is chosen.
     */
    void fireUpdateFontListenerListener() {
        // guaranteed to return a non-null array
        Object[] listeners = updateFontListener_.getListenerList();
        // process the listeners last to first, notifying those
        // that are interested in this event
        for (int i = listeners.length - 2; i >= 0; i -= 2) {
            if (listeners[i] == IObjectChangeListener.class) {
                ((IObjectChangeListener) listeners[i + 1]).dataChanged(true);
            }
        }
    }

    /**
     * Updates the font example label according the selected font.
     */
    void updateFontExampleView() {
        // the small view has no example label
        if (exampleUpdatesEnabled && viewMode_ != SMALL_VIEW_MODE) {
            fontExampleLabel_.setFont(fontSelectorPanel_.getFontValue());
        }
        fireUpdateFontListenerListener();
    }

    /**
     * Superclass for font panels.
     */
    abstract class VAbstractFontPanel extends JPanel {

        private static final long serialVersionUID = 1L;
        // selector for font size
        protected VComboBox sizeBox_;
        private boolean doNotOverrideAllowed;

        VAbstractFontPanel() {
            this(false);
        }

        VAbstractFontPanel(boolean isDoNotOverrideAllowed) {
            doNotOverrideAllowed = isDoNotOverrideAllowed;
            // prepare size combo box representing the range from 5 up to 72
            int fontFrom = 5;
            // This is the number of sizes, not the last size: 72 - 5 + 1 = 68 entries, index 0
            // holding 5 and index 67 holding 72.
            int fontTo = 72 - fontFrom + 1;
            Integer[] eachFontSize = new Integer[fontTo];
            for (int i = 0; i < fontTo; i++) {
                eachFontSize[i] = fontFrom + i;
            }
            sizeBox_ = new VComboBox(eachFontSize);
            sizeBox_.setNullSelectionAllowed(false);
            sizeBox_.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    updateFontExampleView();
                }
            });
            // calculate minimum size
            sizeBox_.setMinimumSize(sizeBox_.getPreferredSize());
        }

        @Override
        public void setEnabled(boolean state) {
            super.setEnabled(state);
            // dispatch enabled state to its fellow components
            sizeBox_.setEnabled(state);
        }

        /**
         * Sets the chosen font.
         * <p>
         * 
         * @param font the chosen font
         */
        public abstract void setFontValue(Font font);

        /**
         * Gets the selected font value.
         */
        public abstract Font getFontValue();

        /**
         * Creates an array of the font names available on the current graphics environment.
         * 
         * @return array of font names
         */
        protected Object[] createFontNames() {
            String[] availableFontFamilyNames = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getAvailableFontFamilyNames();
            List fontList = new ArrayList();
            Collections.addAll(fontList, availableFontFamilyNames);
            // in case that the <do not override> option is desired ...
            if (useDoNotOverride()) {
                // The sentinel goes at the end, after the platform font family names. The raw list
                // mixes Strings and this Object.
                fontList.add(DO_NOT_OVERWRITE_ITEM);
            }
            return fontList.toArray();
        }

        /**
         * Returns <code>true</code> in case that the selection <b>do not override</b> is supported.
         * <p>
         * 
         * @return <code>true</code> in case that null can be selected
         */
        boolean useDoNotOverride() {
            return doNotOverrideAllowed;
        }
    }

    /**
     * Font panel displaying font selection in a compact way. Font style is controlled by icon based toggle buttons.
     */
    class VCompactFontPanel extends VAbstractFontPanel {

        private static final long serialVersionUID = 1L;

        /**
         * This field initializer runs after the super constructor has stored the do-not-override
         * flag, so createFontNames() already sees the right answer from useDoNotOverride().
         */
        protected VComboBox fontBox_ = new VComboBox(createFontNames());
        protected JToggleButton boldButton_;
        protected JToggleButton italicButton_;

        VCompactFontPanel(boolean showExamplePopup) {
            this(showExamplePopup, false);
        }

        VCompactFontPanel(boolean showExamplePopup, boolean isDoNotOverrideAllowed) {
            super(isDoNotOverrideAllowed);

            fontBox_.setNullSelectionAllowed(false);
            fontBox_.setPopupSizeMode(VComboBox.AUTO_POPUP_SIZE_MODE);
            fontBox_.addItemListener(new ItemListener() {
                @Override
                public void itemStateChanged(ItemEvent e) {
                    updateFontExampleView();
                    // Selecting the sentinel must also disable the style and size controls, so the
                    // enabled state is refreshed after each font change.
                    refreshEnabledState();
                }
            });

            // wrap the renderer with a component that shows a view of the font
            if (showExamplePopup) {
                // The constructor installs the popup as the combo's renderer and popup listener.
                // The combo therefore holds the instance, and no field is needed.
                new ExamplePopup(fontBox_);
            }

            // finally, get the preferred size available to work with
            int height = fontBox_.getPreferredSize().height;

            // now determine the size of our "square" buttons we'll use:
            Dimension size = new Dimension(height, height);

            // create a listener for the buttons that will update the view when one of the buttons changes
            ActionListener buttonListener = new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    updateFontExampleView();
                }
            };

            // create the Bold button (toggle)
            boldButton_ = new JToggleButton(VUtilityFunctions.loadImageIcon(getClass(), "images/BoldFontIcon.gif", 22,
                22));
            // Clicking a style button does not pull keyboard focus away from the font combo.
            boldButton_.setRequestFocusEnabled(false);
            boldButton_.setPreferredSize(size);
            boldButton_.setMinimumSize(size);
            boldButton_.addActionListener(buttonListener);

            // create the Italic button (toggle)
            italicButton_ = new JToggleButton(VUtilityFunctions.loadImageIcon(getClass(), "images/ItalicFontIcon.gif",
                22, 22));
            italicButton_.setRequestFocusEnabled(false);
            italicButton_.setPreferredSize(size);
            italicButton_.setMinimumSize(size);
            italicButton_.addActionListener(buttonListener);

            // prepare layout
            setLayout(new GridBagLayout());
            if (!showExamplePopup) {
                setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Font"),
                    BorderFactory.createEmptyBorder(0, 5, 5, 5)));
            }
            add(fontBox_, new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 0, 0, 0), 0, 0));
            add(sizeBox_, new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.BOTH, new Insets(0, 3, 0, 0), 0, 0));
            add(boldButton_, new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
            add(italicButton_, new GridBagConstraints(3, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                GridBagConstraints.NONE, new Insets(0, 3, 0, 0), 0, 0));
        }

        @Override
        public void setEnabled(boolean state) {
            super.setEnabled(state);
            // dispatch enabled state to its fellow components
            fontBox_.setEnabled(state);
            boldButton_.setEnabled(state);
            italicButton_.setEnabled(state);
        }

        /**
         * Sets the chosen font.
         * <p>
         * 
         * @param font the chosen font
         */
        @Override
        public void setFontValue(Font font) {
            // modify the font combo selection
            if (useDoNotOverride() && font == null) {
                fontBox_.setSelectedItem(DO_NOT_OVERWRITE_ITEM);
                applyStyle(Font.PLAIN);
                // Choosing the sentinel also resets style to plain and size to 12, so switching
                // back to a real font starts from a defined state.
                sizeBox_.setSelectedItem(new Integer(12));
            } else {
                fontBox_.setSelectedItem(font.getName());
                applyStyle(font.getStyle());
                sizeBox_.setSelectedItem(new Integer(font.getSize()));
            }
            // Item listeners fire only when the selection actually changes. This explicit call
            // keeps the enabled state right even when the same font was already selected.
            refreshEnabledState();
        }

        /**
         * Gets the selected font.
         * <p>
         * 
         * @return the current Font for this control
         */
        @Override
        public Font getFontValue() {
            // do not overwrite selected?
            if (useDoNotOverride() && !(fontBox_.getSelectedItem() instanceof String)) {
                return null;
            }

            return ViewSystem.adjustFont(new Font((String) fontBox_.getSelectedItem(), currentStyle(),
                ((Integer) sizeBox_.getSelectedItem()).intValue()));
        }

        /**
         * Returns the style requested by the current toggle button selections
         */
        private int currentStyle() {
            // The four branches map the two toggle states onto PLAIN, BOLD, ITALIC, or BOLD |
            // ITALIC.
            if (boldButton_.isSelected() && !italicButton_.isSelected()) {
                // only bold
                return Font.BOLD;
            } else if (!boldButton_.isSelected() && italicButton_.isSelected()) {
                // only italic
                return Font.ITALIC;
            } else if (boldButton_.isSelected() && italicButton_.isSelected()) {
                // both bold and italic
                return Font.BOLD | Font.ITALIC;
            } else {
                // neither, return Font.PLAIN
                return Font.PLAIN;
            }
        }

        /**
         * Uses the requested style to select/deselect the correct toggle buttons
         */
        private void applyStyle(int style) {
            // The default case covers BOLD | ITALIC and also any other value, which sets both
            // buttons.
            switch (style) {
                case Font.PLAIN:
                    boldButton_.setSelected(false);
                    italicButton_.setSelected(false);
                    break;
                case Font.BOLD:
                    boldButton_.setSelected(true);
                    italicButton_.setSelected(false);
                    break;
                case Font.ITALIC:
                    boldButton_.setSelected(false);
                    italicButton_.setSelected(true);
                    break;
                default:
                    boldButton_.setSelected(true);
                    italicButton_.setSelected(true);
                    break;
            }
        }

        private void refreshEnabledState() {
            // The style controls and, through the superclass, the size box are disabled while the
            // sentinel is chosen. The font combo itself stays enabled so a real font can be picked
            // again. Including fontBox_.isEnabled() keeps a selection change from re-enabling a
            // panel the caller disabled.
            boolean state = (getFontValue() != null && fontBox_.isEnabled());
            super.setEnabled(state);
            // dispatch enabled state to its fellow components
            boldButton_.setEnabled(state);
            italicButton_.setEnabled(state);
        }
    }

    /**
     * Utility class that makes it easy to display an example of the font on each entry in the list
     */
    public static class ExamplePopup implements MouseListener, ListCellRenderer, ListSelectionListener,
            PopupMenuListener {

        private ExampleWindow exampleWindow;
        private ListCellRenderer originalRenderer;

        /**
         * Constructs a new ExamplePopup that will show a new window adjacent to this combo box.
         * 
         * @param comboBox the combo box whose list entries get an example window
         */
        public ExamplePopup(JComboBox comboBox) {
            originalRenderer = comboBox.getRenderer();
            comboBox.setRenderer(this);
            comboBox.addPopupMenuListener(this);
        }

        /**
         * Returns the example window for the given owner, creating a new one when the owner changed.
         */
        private ExampleWindow getExampleWindow(final Window owner) {
            // A JWindow's parent is its owner. A new example window is built whenever the combo's
            // list shows under a different top-level window.
            if (exampleWindow == null || exampleWindow.getParent() != owner) {
                exampleWindow = new ExampleWindow(owner);
            }
            return exampleWindow;
        }

        /**
         * Returns a component that will be displayed as the cell value
         */
        @Override
        public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected,
            boolean cellHasFocus) {
            // The renderer is called for every painted cell, and this is where the popup's list
            // becomes reachable. Removing before adding keeps exactly one registration of each
            // listener however often the cells are painted.
            list.removeMouseListener(this);
            list.addMouseListener(this);
            list.removeListSelectionListener(this);
            list.addListSelectionListener(this);
            return originalRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
        }

        @Override
        public void mouseClicked(MouseEvent e) {
        }

        @Override
        public void mousePressed(MouseEvent e) {
        }

        @Override
        public void mouseReleased(MouseEvent e) {
        }

        /**
         * Callback event that gets sent when the mouse enters the list bounds
         */
        @Override
        public void mouseEntered(MouseEvent e) {
            showCurrentExample((JList) e.getSource());
        }

        /**
         * Callback event that gets sent when the mouse leaves the list bounds
         */
        @Override
        public void mouseExited(MouseEvent e) {
            // Leaving the list bounds hides the example. Entering again or changing the selection
            // shows it once more.
            if (exampleWindow != null) {
                exampleWindow.setVisible(false);
            }
        }

        /**
         * Callback event that gets sent when the list selection changes
         */
        @Override
        public void valueChanged(ListSelectionEvent e) {
            showCurrentExample((JList) e.getSource());
        }

        /**
         * Shows the example window next to the list, using the font of the selected entry
         */
        protected void showCurrentExample(JList list) {
            ExampleWindow example = getExampleWindow(VUtilityFunctions.getParentWindow(list));

            // get the currently selected font name, and show a small window next to the list
            Object value = list.getSelectedValue();
            // With no selected entry, the window is left as it is, neither moved nor hidden.
            if (value != null) {
                String fontName = value.toString();

                // get the window with the example font displayed in it
                example.setFont(ViewSystem.adjustFont(new Font(fontName, Font.PLAIN, 14)));

                // Only the y coordinate of the selected cell is kept. The x coordinate is replaced
                // by the screen position just right of the scroll pane.
                Point location = list.indexToLocation(list.getSelectedIndex());

                // find the scroll pane containing the list
                JScrollPane scrollPane = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, list);
                // make sure someone can see it
                if (scrollPane != null && scrollPane.isDisplayable()) {
                    example.pack();

                    SwingUtilities.convertPointToScreen(location, list);
                    location.x = scrollPane.getLocationOnScreen().x + scrollPane.getWidth() + 1;

                    // Screen bounds are looked up at the target point first. If that gives null,
                    // the scroll pane's screen is used.
                    Rectangle visible = VUtilityFunctions.getCurrentScreenBounds(location);
                    if (visible == null) {
                        visible = VUtilityFunctions.getCurrentScreenBounds(scrollPane, true);
                    }
                    // check to make sure it fits on available screen
                    if (location.x + example.getWidth() > visible.getMaxX()) {
                        location.x = scrollPane.getLocationOnScreen().x - example.getWidth() - 1;
                    }

                    example.setLocation(location);

                    // display the window
                    if (!example.isVisible()) {
                        example.setVisible(true);
                    }
                }
            }
        }

        @Override
        public void popupMenuWillBecomeVisible(PopupMenuEvent e) {
        }

        /**
         * Callback event that gets sent when the popup gets hidden
         */
        @Override
        public void popupMenuWillBecomeInvisible(PopupMenuEvent e) {
            // Closing or cancelling the combo popup must also hide the example window, which
            // otherwise stays on screen.
            if (exampleWindow != null) {
                exampleWindow.setVisible(false);
            }
        }

        /**
         * Callback event that gets sent when the popup is canceled
         */
        @Override
        public void popupMenuCanceled(PopupMenuEvent e) {
            if (exampleWindow != null) {
                exampleWindow.setVisible(false);
            }
        }
    }

    /**
     * Private window used to show the font changes from {@link ExamplePopup}
     */
    static class ExampleWindow extends JWindow {

        private static final long serialVersionUID = 1L;
        /**
         * A JToolTip gives the example window the look of a tooltip. setFont below is routed to
         * it.
         */
        JToolTip content = new JToolTip();

        public ExampleWindow(Window parent) {
            super(parent);
            content.setBorder(BorderFactory.createCompoundBorder(content.getBorder(),
                BorderFactory.createEmptyBorder(5, 5, 5, 5)));
            content.setTipText(TOOLTIP_SAMPLE_TEXT);
            getContentPane().setLayout(new BorderLayout());
            getContentPane().add(content, BorderLayout.CENTER);
        }

        @Override
        public void setFont(Font font) {
            content.setFont(font);
        }
    }

    /**
     * Font panel allowing for numerous font configurations.
     */
    class VExtendedFontPanel extends VAbstractFontPanel {

        private static final long serialVersionUID = 1L;
        // font style constants
        protected static final String STYLE_PLAIN = "Plain";
        protected static final String STYLE_BOLD = "Bold";
        protected static final String STYLE_ITALIC = "Italic";
        protected static final String STYLE_BOLD_ITALIC = "Bold Italic";

        // selector for font face
        protected JList fontList_ = createFontList();
        // selector for font style 
        protected JList styleList_ = createStyleList();

        VExtendedFontPanel() {
            this(false);
        }

        VExtendedFontPanel(boolean isDoNotOverrideAllowed) {
            super(isDoNotOverrideAllowed);

            // prepare layout
            setLayout(new GridLayout(1, 2, 5, 5));
            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createTitledBorder("Font"),
                BorderFactory.createEmptyBorder(0, 5, 5, 5)));

            // build east panel that displays the style and size selection
            JPanel eastPanel = new JPanel(new BorderLayout(5, 5));
            eastPanel.add(sizeBox_, BorderLayout.NORTH);
            JScrollPane stylePane = new JScrollPane(styleList_);
            stylePane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder()));
            eastPanel.add(stylePane, BorderLayout.CENTER);

            // prepare center panel displaying the font selection
            JScrollPane fontPane = new JScrollPane(fontList_);
            fontPane.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createEtchedBorder(),
                BorderFactory.createEmptyBorder()));
            add(fontPane);
            add(eastPanel);
        }

        @Override
        public void setEnabled(boolean state) {
            super.setEnabled(state);
            // dispatch enabled state to its fellow components
            fontList_.setEnabled(state);
            styleList_.setEnabled(state);
        }

        /**
         * Sets the chosen font.
         * <p>
         * 
         * @param font the chosen font
         */
        @Override
        public void setFontValue(Font font) {
            // modify the font list selection
            if (useDoNotOverride() && font == null) {
                // The true argument scrolls the list so the chosen entry is visible.
                fontList_.setSelectedValue(DO_NOT_OVERWRITE_ITEM, true);
                styleList_.setSelectedValue(convertStyle(Font.PLAIN), true);
                sizeBox_.setSelectedItem(new Integer(12));
            } else {
                fontList_.setSelectedValue(font.getName(), true);
                styleList_.setSelectedValue(convertStyle(font.getStyle()), true);
                sizeBox_.setSelectedItem(new Integer(font.getSize()));
            }
        }

        /**
         * Gets the selected font.
         * <p>
         * 
         * @return the current Font for this control
         */
        @Override
        public Font getFontValue() {
            // do not overwrite selected?
            if (useDoNotOverride() && !(fontList_.getSelectedValue() instanceof String)) {
                return null;
            }

            return ViewSystem.adjustFont(new Font((String) fontList_.getSelectedValue(), convertStyle((String) styleList_
                .getSelectedValue()), ((Integer) sizeBox_.getSelectedItem()).intValue()));
        }

        /**
         * Creates the font list.
         * <p>
         * 
         * @return the font list
         */
        protected JList createFontList() {
            JList result = new VSingleSelectionList(createFontNames());
            result.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    updateFontExampleView();
                    refreshListEnabledState();
                }
            });
            return result;
        }

        /**
         * Creates the style list.
         * <p>
         * 
         * @return the style list
         */
        protected JList createStyleList() {
            JList result = new VSingleSelectionList(new String[] { STYLE_PLAIN, STYLE_BOLD, STYLE_ITALIC, STYLE_BOLD_ITALIC });
            result.addListSelectionListener(new ListSelectionListener() {
                @Override
                public void valueChanged(ListSelectionEvent e) {
                    updateFontExampleView();
                }
            });
            return result;
        }

        /**
         * Converts a string specified style to a Font style. Supported are the constants ITALIC, BOLD, PLAIN and
         * BOLD_ITALIC.
         * 
         * @param stylePattern the style pattern
         * @return the reduced style
         */
        protected int convertStyle(String stylePattern) {
            // Any string other than the three named ones, including null when nothing is selected,
            // maps to BOLD | ITALIC.
            return (STYLE_ITALIC.equals(stylePattern)) ? Font.ITALIC : (STYLE_BOLD.equals(stylePattern)) ? Font.BOLD
                : (STYLE_PLAIN.equals(stylePattern)) ? Font.PLAIN : Font.ITALIC | Font.BOLD;
        }

        /**
         * Converts a Font style to a string specified style. Supported are the constants ITALIC, BOLD, PLAIN and
         * BOLD_ITALIC.
         * 
         * @param style the Font style
         * @return the style name
         */
        protected String convertStyle(int style) {
            // Only PLAIN, BOLD and ITALIC map to their names. Every other value, for example 3
            // (BOLD | ITALIC), maps to "Bold Italic".
            return (Font.ITALIC == style) ? STYLE_ITALIC : (Font.BOLD == style) ? STYLE_BOLD
                : (Font.PLAIN == style) ? STYLE_PLAIN : STYLE_BOLD_ITALIC;
        }

        private void refreshListEnabledState() {
            // Disables the style list and, through VAbstractFontPanel.setEnabled, the size box
            // while the sentinel is selected. The font list is left enabled so the user can leave
            // the sentinel.
            boolean state = (getFontValue() != null && fontList_.isEnabled());
            super.setEnabled(state);
            // dispatch enabled state to its fellow components
            styleList_.setEnabled(state);
        }
    }

    /* shows the panel in a modal dialog */
    public static void main(String[] args) {
        try {
            // If the look and feel cannot be set, the default one stays in use.
            UIManager.setLookAndFeel(new WindowsLookAndFeel());
        } catch (Exception e) {
            // ignore
        }
        VFontEditPanel panel = new VFontEditPanel(VFontEditPanel.SMALL_VIEW_MODE);
        // test setting and getting font value
        Font font = panel.getFontValue();
        font = new Font("Dialog", Font.BOLD, 16);
        panel.setFontValue(font);
        VDialog dia = new VDialog((JFrame) null, "test", true);
        dia.getContentPane().add(panel);
        dia.pack();
        dia.showModal();

        // Exit once the modal dialog has returned.
        System.exit(0);
    }
}
