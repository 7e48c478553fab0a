/*
 * A JButton that keeps its two-state mode in its own label. Each click swaps the text between the
 * two constants, and isAdvancedMode and isSelected read the state back from that text. setSelected
 * and restoreSettings change state only through doClick, so every action listener runs just as for
 * a user click. storeSettings saves the state as a boolean in UserPreferences under the history
 * key plus "_state".
 */
package com.zalrizo.view.config.multimode;

import com.zalrizo.util.UserPreferences;
import com.zalrizo.view.VUtilityFunctions;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * This button allows to select editor's mode: simple or advanced.
 */
public class VSelectModeButton extends JButton implements ActionListener {
    /**
     * Each label names the mode that a click switches to. So the simple-mode text offers the
     * advanced mode, and the reverse.
     */
    public static final String SIMPLE_MODE_TEXT = "To Advanced Mode";
    public static final String ADVANCED_MODE_TEXT = "To Simple Mode";

    protected static final String INITIAL_TEXT = SIMPLE_MODE_TEXT;
    protected static final String DEFAULT_HISTORY_KEY = VSelectModeButton.class.getName();
    protected static final String BUTTON_STATE_SUFFIX = "_state";

    public VSelectModeButton() {
        this(null);
    }

    public VSelectModeButton(Icon icon) {
        super(INITIAL_TEXT, icon);
        setFocusPainted(false);
        addActionListener(this);
    }

    public void actionPerformed(ActionEvent e) {
        // Any text other than SIMPLE_MODE_TEXT, including one set from outside, becomes
        // SIMPLE_MODE_TEXT.
        setText(getText().equals(SIMPLE_MODE_TEXT) ? ADVANCED_MODE_TEXT : SIMPLE_MODE_TEXT);
    }

    public void storeSettings(String historyKey) {
        historyKey = getDefaultHistoryKey(historyKey);
        UserPreferences.getInstance().putBoolean(historyKey + BUTTON_STATE_SUFFIX, isAdvancedMode());
    }

    public void restoreSettings(String historyKey) {
        historyKey = getDefaultHistoryKey(historyKey);
        boolean toAdvancedMode = UserPreferences.getInstance().getBoolean(historyKey + BUTTON_STATE_SUFFIX, false);
        // This amounts to toAdvancedMode != isAdvancedMode(), so it clicks only when the stored
        // and current states differ. If no value was stored, the default of false restores simple
        // mode.
        if ((toAdvancedMode && !isAdvancedMode()) || (!toAdvancedMode && isAdvancedMode())) {
            doClick();
        }
    }

    public boolean isSelected() {
        return isAdvancedMode();
    }

    public void setSelected(boolean selected) {
        if (selected != isSelected()) {
            doClick();
        }
    }

    /**
     * A non-null key is returned unchanged, even if it is empty. A null key falls back to the
     * parent window title, and to the class name if that title is null or blank.
     */
    protected String getDefaultHistoryKey(String historyKey) {
        if (historyKey == null) {
            historyKey = VUtilityFunctions.getParentWindowTitle(this);
            if (historyKey == null || historyKey.trim().length() == 0) {
                historyKey = DEFAULT_HISTORY_KEY;
            }
        }
        return historyKey;
    }

    protected boolean isAdvancedMode() {
        return getText().equals(ADVANCED_MODE_TEXT);
    }

    /**
     * Standalone demo that shows one button in a 200x300 frame using the system look and feel.
     */
    public static void main(String[] args) {
        try {
            UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
            VSelectModeButton twoStateButton = new VSelectModeButton();

            JFrame frame = new JFrame("Test frame");
            frame.setDefaultCloseOperation(JFrame.DISPOSE_ON_CLOSE);

            JComponent cp = (JComponent) frame.getContentPane();
            cp.setLayout(new BorderLayout());
            cp.add(twoStateButton, "North");
            cp.add(new JPanel(), "Center");
            frame.setSize(200, 300);
            frame.setVisible(true);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

}
