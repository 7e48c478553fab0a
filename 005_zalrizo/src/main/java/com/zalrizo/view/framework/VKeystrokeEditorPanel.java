package com.zalrizo.view.framework;

import com.zalrizo.util.IObjectChangeListener;
import com.zalrizo.util.UtilityFunctions;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;

/** Panel with Key Stroke editor for keyboard shortcuts.<br><br>
 */
public class VKeystrokeEditorPanel extends JPanel {
    /**
     * Only the legacy modifier bits select a case in isKeystrokeAllowed, so the key code lists
     * below are checked against exactly one modifier state each.
     */
    private static final long serialVersionUID = 1L;

    /**
     * These keys are refused as shortcuts when pressed with no modifier in the 0x3f mask. This is
     * on top of the VK_SPACE..VK_NUMPAD9 range refused in the same case.
     */
    private static final int[] RESERVED_KEY_CODES = new int[] {
        KeyEvent.VK_ENTER, KeyEvent.VK_BACK_SPACE, KeyEvent.VK_CANCEL, KeyEvent.VK_CLEAR,
        KeyEvent.VK_ESCAPE, KeyEvent.VK_QUOTE, KeyEvent.VK_BACK_QUOTE, KeyEvent.VK_INSERT,
        KeyEvent.VK_DELETE,
    };

    /**
     * These keys are refused with Shift alone, on top of the VK_MINUS..VK_NUMPAD9 range refused in
     * that case.
     */
    private static final int[] SHIFT_RESERVED_KEY_CODES = new int[] {
        KeyEvent.VK_COMMA, KeyEvent.VK_BACK_QUOTE, KeyEvent.VK_QUOTE
    };

    /**
     * These keys are never accepted, whatever the modifiers, just like a bare Shift, Ctrl or Alt.
     */
    private static final int[] LOCK_KEY_CODES = new int[] {
        KeyEvent.VK_NUM_LOCK, KeyEvent.VK_SCROLL_LOCK,
        KeyEvent.VK_CAPS_LOCK, KeyEvent.VK_PAUSE, KeyEvent.VK_TAB
    };

    /**
     * This marks "no shortcut" in both display and configuration form. setAccelerator also maps
     * null and blank text to it, but getAccelerator passes only this exact text through.
     */
    public static final String EMPTY_ACCELERATOR = "(none)";

    private static final char KEY_SEPARATOR = '+';
    private static final char SPACE_CHAR = ' ';
    private static final char UNDERSCORE_CHAR = '_';

    /// path to image with shortcut conflict
    protected static final String WARN_ICON_PATH = "images/warn.gif";

    protected JTextField acceleratorTextField_;

    private JLabel shortcutConflictLabel;
    private JButton clearButton;

    /// conflict message if any
    private String conflictMessage;

    private ArrayList<IObjectChangeListener> changeListeners = new ArrayList<IObjectChangeListener>();

    static final String ALT_MODIFIER_NAME = "Alt";
    static final String CONTROL_MODIFIER_NAME = "Ctrl";
    static final String SHIFT_MODIFIER_NAME = "Shift";

    /// this value is used as a sample key stroke to obtain minimal size of input field
    private static final String SAMPLE_ACCELERATOR_TEXT =
        ALT_MODIFIER_NAME + KEY_SEPARATOR + CONTROL_MODIFIER_NAME + KEY_SEPARATOR
        + SHIFT_MODIFIER_NAME + KEY_SEPARATOR + "BACK SPACE";

    /**
     *  Modifiers used in configuration.
     */
    static final String ALT_MODIFIER = "alt";
    static final String CONTROL_MODIFIER = "control";
    static final String SHIFT_MODIFIER = "shift";

    /**
     *  This table provides mapping from key text of java.awt.event.KeyEvent
     *  (first row) to the text displayed in the accelerator field (second row).
     */
    static final String[][] TEXT_TO_ACCELERATOR_TABLE = {
        {"BACKSPACE"},
        {"BACK SPACE"}
    };

    public VKeystrokeEditorPanel() {
        super();

        setLayout(new GridBagLayout());

        // This runs from the constructor, so an override of createAcceleratorField or
        // prepareListeners sees subclass fields not yet initialized.
        acceleratorTextField_ = createAcceleratorField();

        clearButton = new JButton("Clear");
        // The Clear button starts disabled. updateClearButton decides its state after every text
        // change.
        clearButton.setEnabled(false);
        clearButton.setMargin(new Insets(0, 5, 0, 5));

        shortcutConflictLabel = new JLabel();
        shortcutConflictLabel.setIcon(getShortcutConflictIcon());
        shortcutConflictLabel.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A click does nothing unless setConflict has stored a non-blank message.
                if (shortcutConflictLabel.isVisible() && conflictMessage != null) {
                    JOptionPane.showMessageDialog(
                        VKeystrokeEditorPanel.this,
                        conflictMessage,
                        "Info",
                        JOptionPane.INFORMATION_MESSAGE);
                }
            }
        });
        shortcutConflictLabel.setVisible(false);

        // Only the text field has a horizontal weight, so it takes all extra width while the icon
        // and the button keep their preferred size.
        add(
            acceleratorTextField_,
            new GridBagConstraints(0, 0, 1, 1, 1.0d, 1.0d,
                GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL,
                new Insets( 0, 0, 0, 0 ), 0, 0)
        );

        add(
            shortcutConflictLabel,
            new GridBagConstraints(1, 0, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0)
        );

        add(
            clearButton,
            new GridBagConstraints(2, 0, 1, 1, 0.0, 1.0,
                GridBagConstraints.WEST, GridBagConstraints.NONE,
                new Insets(0, 5, 0, 0), 0, 0)
        );

        // This must follow creation of clearButton and the text field, because both are
        // dereferenced here.
        prepareListeners();
    }

    /** Returns icon which indicates that shortcut conflict exists.
     *  @return icon which indicates that shortcut conflict exists
     */
    public static Icon getShortcutConflictIcon() {
        return VUtilityFunctions.loadSmallIcon(VKeystrokeEditorPanel.class, WARN_ICON_PATH);
    }

    /** Adds listener on keystroke changes.
     *  @param listener the listener to store
     */
    public void addKeystrokeListener(IObjectChangeListener listener) {
        changeListeners.add(listener);
    }

    /** Removes listener from list of keystroke listeners.
     *  @param listener the listener to remove
     */
    public void removeKeystrokeListener(IObjectChangeListener listener) {
        changeListeners.remove(listener);
    }

    /** Sets information on shortcut conflict to display for user.
     *  @param conflict message on the conflict which should be displayed for user
     *  (for instance with help of some icon)
     */
    public void setConflict(String conflict) {
        // Null, empty or whitespace-only text hides the icon and drops the tool tips. Any other
        // text is stored trimmed.
        if (conflict == null || conflict.trim().length() == 0) {
            shortcutConflictLabel.setVisible(false);
            acceleratorTextField_.setToolTipText(null);
            conflictMessage = null;
        } else {
            conflictMessage = conflict.trim();
            // Newlines become <br>, so "A\nB" shows as two lines in the HTML tool tip.
            final String toolTip = VUtilityFunctions.getHtmlInitString()
                + UtilityFunctions.replace(conflictMessage, "\n", "<br>");
            shortcutConflictLabel.setVisible(true);
            shortcutConflictLabel.setToolTipText(toolTip);
            acceleratorTextField_.setToolTipText(toolTip);
        }
    }

    /** Checks if key stroke is correct.
     *  @param key current keystroke
     *  @param forAllComponents true if used for all components, false if used for text only
     *  @return true if keystroke is allowed
     */
    public static boolean isKeystrokeValid(KeyStroke key, boolean forAllComponents) {
        // The key must not be null. The field editor itself always checks with forAllComponents
        // false.
        return isKeystrokeAllowed(key.getKeyCode(), key.getModifiers(), forAllComponents);
    }

    // converts a configuration token (modifier or key) to its display form
    private String toDisplayToken(String modifierOrKey) {
        // For example, "control" or "Ctrl" becomes "Ctrl", and "back_space" becomes "BACK SPACE".
        // Matching is case-insensitive.
        String result;

        // convert "Control" name match to "Ctrl"
        if ( CONTROL_MODIFIER.equalsIgnoreCase( modifierOrKey ) || CONTROL_MODIFIER_NAME.equalsIgnoreCase( modifierOrKey )) {
            result = CONTROL_MODIFIER_NAME;
        } else if ( ALT_MODIFIER.equalsIgnoreCase( modifierOrKey )) {
            result = ALT_MODIFIER_NAME;
        } else if ( SHIFT_MODIFIER.equalsIgnoreCase( modifierOrKey )) {
            result = SHIFT_MODIFIER_NAME;
        } else {
            // mapping of our own key code names to Java text representations
            result = modifierOrKey.toUpperCase().replace( UNDERSCORE_CHAR, SPACE_CHAR );
        }

        return result;
    }

    // converts a displayed token (modifier or key) to its configuration form
    private String toConfigToken( String modifierOrKey ) {
        // This is the inverse of toDisplayToken: "Ctrl" becomes "control" and "BACK SPACE" becomes
        // "BACK_SPACE".
        String result;

        if ( CONTROL_MODIFIER_NAME.equalsIgnoreCase( modifierOrKey )) {
            result = CONTROL_MODIFIER;
        } else if( ALT_MODIFIER_NAME.equalsIgnoreCase( modifierOrKey )) {
            result = ALT_MODIFIER;
        } else if( SHIFT_MODIFIER_NAME.equalsIgnoreCase( modifierOrKey )) {
            result = SHIFT_MODIFIER;
        } else {
            // mapping of standard KeyEvents text names to internal key code names
            result = modifierOrKey.toUpperCase().replace(SPACE_CHAR, UNDERSCORE_CHAR);
        }

        return result;
    }

    /** Checks if keystroke is allowed.
     *  @param keyCode key code
     *  @param modifiers modifiers
     *  @param forAllComponents true if used for all components, false if used for text only
     *  @return true if keystroke is allowed
     */
    private static boolean isKeystrokeAllowed(int keyCode, int modifiers, boolean forAllComponents) {
        boolean result = true;
        // shift, ctrl, meta, alt, button1 and alt graph masks
        final int modifiersMask = 0x3f;
        // Extended *_DOWN_MASK bits lie above 0x3f and are dropped here. Combined modifiers such
        // as Ctrl+Shift (value 3) match no case below and are always allowed.
        int allowedModifiers = modifiers & modifiersMask;

        // VK_MULTIPLY..VK_DIVIDE (0x6A..0x6F) are the keypad operator keys. They are refused with
        // any modifiers.
        if (    keyCode == KeyEvent.VK_UNDEFINED
            || keyCode == KeyEvent.VK_SHIFT
            || keyCode == KeyEvent.VK_CONTROL
            || keyCode == KeyEvent.VK_ALT
            || UtilityFunctions.indexOfInArray(keyCode, LOCK_KEY_CODES) >= 0
            || keyCode >= KeyEvent.VK_MULTIPLY && keyCode <= KeyEvent.VK_DIVIDE) {
            result = false;
        } else {
            switch (allowedModifiers) {
            // VK_MINUS (0x2D) to VK_NUMPAD9 (0x69) spans digits, letters and keypad digits, so
            // Shift+A or Shift+5 is refused.
            case KeyEvent.SHIFT_MASK:
                if (UtilityFunctions.indexOfInArray(keyCode, SHIFT_RESERVED_KEY_CODES) >= 0
                    || keyCode >= KeyEvent.VK_MINUS
                    && keyCode <= KeyEvent.VK_NUMPAD9)
                {
                    result = false;
                }
                break;
            // Alt alone refuses the same range only for shortcuts meant for all components.
            case KeyEvent.ALT_MASK:
                if (forAllComponents
                    && keyCode >= KeyEvent.VK_MINUS
                    && keyCode <= KeyEvent.VK_NUMPAD9)
                {
                    result = false;
                }
                break;
            // With no modifier, VK_SPACE (0x20) to VK_NUMPAD9 is refused, which covers space,
            // paging and arrow keys, digits and letters. F1 (0x70) stays allowed.
            case 0:
                if (UtilityFunctions.indexOfInArray(keyCode, RESERVED_KEY_CODES) >= 0
                    || keyCode >= KeyEvent.VK_SPACE
                    && keyCode <= KeyEvent.VK_NUMPAD9)
                {
                    result = false;
                }
                break;
            }
        }

        return result;
    }

    /** Returns text of accelerator.
     *  @return text of accelerator
     */
    public String getAccelerator() {
        return getAccelerator(acceleratorTextField_.getText());
    }

    /** Gets accelerator by its given text.
     *  @param acceleratorText the text
     *  @return accelerator text which should be placed in resource file
     */
    protected String getAccelerator(String acceleratorText) {
        // For example, "Alt+Shift+BACK SPACE" becomes "alt shift BACK_SPACE". Empty text yields
        // "", and null text is not accepted by StringTokenizer.
        String accelerator = VKeystrokeEditorPanel.EMPTY_ACCELERATOR;

        // NOT checking for (acceleratorText != null && acceleratorText.trim().length() != 0)
        // this makes non-unique use of constant EMPTY_ACCELERATOR as representation for EMPTY!
        if (!EMPTY_ACCELERATOR.equals(acceleratorText)) {
            // tokenize accelerator text (modifiers and key code) by key separator
            StringTokenizer tokenizer = new StringTokenizer(acceleratorText, String.valueOf(KEY_SEPARATOR));
            StringBuffer buffer = new StringBuffer();
            while (tokenizer.hasMoreTokens()) {
                // add MODIFER or CODE to new accelerator (in uppercase, replace spaces by underscore)
                buffer.append(toConfigToken(tokenizer.nextToken()));
                // add space between tokens (except last)
                if (tokenizer.hasMoreTokens()) {
                    buffer.append(SPACE_CHAR);
                }
            }
            accelerator = buffer.toString();
        }

        return accelerator;
    }

    /** Sets accelerator with given text.
     *  @param accelerator the text of accelerator to set.
     */
    public void setAccelerator(String accelerator) {
        // This is the inverse of getAccelerator: "alt shift BACK_SPACE" becomes "Alt+Shift+BACK
        // SPACE". Runs of spaces count as one separator.
        if (accelerator == null
            || accelerator.trim().length() == 0
            || EMPTY_ACCELERATOR.equals(accelerator))
        {
            resetAccelerator();
        } else {
            // tokenize accelerator text (modifiers and key code) by space character
            StringTokenizer tokenizer = new StringTokenizer(accelerator, " ");

            StringBuffer buffer = new StringBuffer();
            while (tokenizer.hasMoreTokens()) {
                // add MODIFER or CODE to accelerators text (in uppercase, replace underscores by spaces)
                buffer.append(toDisplayToken(tokenizer.nextToken()));
                // add key separator between tokens (except last)
                if (tokenizer.hasMoreTokens()) {
                    buffer.append(KEY_SEPARATOR);
                }
            }

            // Listeners are notified through the accessible text events registered in
            // prepareListeners, not directly here.
            acceleratorTextField_.setText(buffer.toString());
        }
    }

    /** Enables or disables this component.
     *  @param enabled true to enable this component, false to disable this component
     */
    @Override
    public void setEnabled(boolean enabled) {
        // super.setEnabled is not called, so the panel's own enabled flag and the conflict label
        // are left as they were.
        acceleratorTextField_.setEnabled(enabled);
        clearButton.setEnabled(enabled);
    }

    /** Prepares listeners for components.
     */
    protected void prepareListeners() {
        clearButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                resetAccelerator();
            }
        });
        // Typed and programmatic text changes both arrive as the "AccessibleText" property. A
        // replacing setText can fire it more than once, so listeners may be told twice.
        acceleratorTextField_.getAccessibleContext().addPropertyChangeListener(
            new PropertyChangeListener() {
                public void propertyChange(PropertyChangeEvent propertyChangeEvent) {
                    if ("AccessibleText".equals(propertyChangeEvent.getPropertyName())) {
                        updateClearButton();
                        notifyListeners();
                    }
                }
            }
        );
    }

    /** Returns text to display for given key code.
     *  @param keyCode KeyEvent key code
     *  @return text to display for given key code
     */
    protected static String getAdaptedKeyText(int keyCode) {
        // The key text is upper-cased. "BACKSPACE" is then rewritten to "BACK SPACE" to match the
        // form toDisplayToken produces for BACK_SPACE.
        String text = KeyEvent.getKeyText(keyCode).toUpperCase();
        int index = UtilityFunctions.indexOfInArray(text, TEXT_TO_ACCELERATOR_TABLE[0]);
        if (index >= 0) {
            text = TEXT_TO_ACCELERATOR_TABLE[1][index];
        }
        return text;
    }

    /** Creates accelerator text field.
     *  @return created accelerator text field
     */
    protected JTextField createAcceleratorField() {
        return new VKeystrokeTextField();
    }

    /** Sets accelerator text field to empty state.
     *  Displays corresponding message in accelerator text field.
     */
    private void resetAccelerator() {
        acceleratorTextField_.setText(EMPTY_ACCELERATOR);
    }

    /** Notifies change listeners.
     */
    private void notifyListeners() {
        // Listeners must not add or remove themselves during dataChanged, because the list is
        // iterated live.
        Iterator<IObjectChangeListener> it = changeListeners.iterator();
        while (it.hasNext()) {
            IObjectChangeListener keystrokeSelectionListener = it.next();
            keystrokeSelectionListener.dataChanged(true);
        }
    }

    /** Sets 'Clear' button enable or disable depending on validity of current keystroke.
     */
    private void updateClearButton() {
        // Any text other than exactly EMPTY_ACCELERATOR enables Clear, including an empty field.
        clearButton.setEnabled(
            !EMPTY_ACCELERATOR.equals(
                acceleratorTextField_.getText()
            )
        );
    }

    /** Key Stroke text field to set up accelerator.
     */
    protected static class VKeystrokeTextField extends JTextField {
        private static final long serialVersionUID = 1L;

        /** Creates text field.
         */
        protected VKeystrokeTextField() {
            super();
            // The width fits the longest sample, "Alt+Ctrl+Shift+BACK SPACE", plus 5 pixels. The
            // height keeps the default preferred height.
            final Dimension minSize = new Dimension(
                getFontMetrics(getFont()).stringWidth(SAMPLE_ACCELERATOR_TEXT) + 5,
                getPreferredSize().height
            );
            setPreferredSize(minSize);
            setMinimumSize(minSize);
        }

        /* (non-Javadoc)
        * @see javax.swing.text.JTextComponent#processComponentKeyEvent(java.awt.event.KeyEvent)
        */
        @Override
        protected void processComponentKeyEvent(KeyEvent e) {
            // Only KEY_PRESSED events of allowed strokes change the text. Typed, released and
            // refused events are consumed with no effect, so the field cannot be typed into.
            int keyCode = e.getKeyCode();
            if (e.getID() == KeyEvent.KEY_PRESSED
                && isKeystrokeAllowed(keyCode, e.getModifiers(), false))
            {
                // The text is the modifier names joined by '+' and followed by the key text, for
                // example "Ctrl+F5".
                StringBuffer buffer = new StringBuffer(
                    KeyEvent.getKeyModifiersText(e.getModifiers())
                );
                if (buffer.length() > 0) {
                    buffer.append(KEY_SEPARATOR);
                }
                buffer.append(getAdaptedKeyText(e.getKeyCode()));

                setAcceleratorText(buffer.toString());
            }
            // Unmodified Escape is left unconsumed so later handling, such as key bindings, still
            // sees it.
            if (e.getKeyCode() != KeyEvent.VK_ESCAPE || e.getModifiers() != 0) {
                e.consume();
            }
        }

        /** Sets accelerator text to display.
         *  @param text displayed accelerator text
         */
        protected void setAcceleratorText(String text) {
            setText(text);
        }

    } /// :~ VKeystrokeTextField

} /// :~ VKeystrokeEditorPanel
