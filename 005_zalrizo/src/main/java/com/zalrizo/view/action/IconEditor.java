package com.zalrizo.view.action;

import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.directory.browser.VCompoundBrowser;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * Provides user GUI to browse and select icons via corresponding browser.
 * Shows selected icon in a label and allows to reset selection by hitting "Clear" button.
 * Allows to set restriction on icon's maximum dimension.
 */
public class IconEditor extends JPanel
{
    /**
     * Panel with an icon preview and Browse and Clear buttons.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Created on the first Browse click and reused afterwards, so it keeps its last filter.
     */
    private VCompoundBrowser browser;

    /** Constant for absence of maximum allowed icon's dimension. */
    private static final int NO_LIMIT = -1;

    /**
     * The default limit means icons must fit in 32x32 pixels.
     */
    private static final int DEFAULT_SIZE = 32;

    private static final String NONE_TEXT = "(none)";

    /**
     * The label never gets narrower than this, even if "(none)" measures less.
     */
    private static final int MIN_LABEL_WIDTH = 36;

    private static final int PREFERRED_HEIGHT = 32;

    /** Label to display icon as well as <tt>"(none)"</tt> text when icon is empty */
    private JLabel iconLabel;

    /** "Browse" button */
    private JButton browseButton;

    /** "Clear" button */
    private JButton clearButton;

    /** Owner component for dialog window modality */
    private Component owner;

    /** Maximum allowed icon's dimension */
    private int maxSize;

    /**
     * Constructs an <code>IconEditor</code> which uses 32 by 32 pixels as
     * filter criteria.
     *
     * @param owner The owner component, used to determine dialog modality.
     */
    public IconEditor(Component owner)
    {
        // Uses DEFAULT_SIZE, so any icon wider or taller than 32 is rejected.
        this(owner, DEFAULT_SIZE);
    }

    /**
     * Constructs an <code>IconEditor</code> which uses specified dimensions
     * (used as width AND height) as filter criteria.
     *
     * @param owner   The owner component, used to determine dialog modality.
     * @param maxSize The filter criteria value.
     */
    public IconEditor(Component owner, int maxSize)
    {
        // Any value of zero or below, including NO_LIMIT, turns off the size check.
        this.maxSize = maxSize;
        this.owner = owner;
        setLayout(new GridBagLayout());

        iconLabel = createIconLabel();
        browseButton = new JButton("Browse...");
        clearButton = new JButton("Clear");
        // The label takes all spare width (weightx 1.0), which keeps both buttons packed at its
        // right.
        add(iconLabel,
                new GridBagConstraints(0, 0, 1, 1, 1.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(5, 0, 0, 0), 0, 0));
        add(browseButton,
                new GridBagConstraints(1, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));
        add(clearButton,
                new GridBagConstraints(2, 0, 1, 1, 0.0, 0.0, GridBagConstraints.WEST,
                                       GridBagConstraints.NONE, new Insets(6, 5, 0, 0), 0, 0));

        browseButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                if (browser == null)
                {
                    browser = createBrowser();
                }
                // Browsing starts at the current icon's path, or with no path when there is no
                // icon.
                browser.setCurrentPath(getIconPath());
                // Only a result of 0 applies the selection; any other result leaves the icon
                // unchanged.
                if (browser.showOpenDialog(IconEditor.this.owner) == 0)
                {
                    setIconPath(browser.getSelectedResourcePath());
                }
            }
        });

        clearButton.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A null path leads to a null icon. The label listener then restores "(none)" and
                // disables Clear.
                setIconPath(null);
            }
        });

        // "Clear" button is disabled at first
        clearButton.setEnabled(false);
    }

    /**
     * Creates browser to choose icons from.
     *
     * @return the new browser
     */
    private VCompoundBrowser createBrowser()
    {
        VCompoundBrowser browser = new VCompoundBrowser();
        browser.setDialogTitle("Open Icon Image File");
        browser.setDialogType(VCompoundBrowser.OPEN_DIALOG);
        browser.addChoosableFileFilter(VUtilityFunctions.getImageFileFilter(true), true);

        // Set before the first dialog is shown.
        browser.setPersistsLastUsedFilter(true);
        return browser;
    }

    /**
     * Creates and initializes label which shows current icon label.
     *
     * @return the new label
     */
    private JLabel createIconLabel()
    {
        final JLabel label = new JLabel(NONE_TEXT);

        // Setting width of the icon label according to text size
        Font labelFont = label.getFont();
        // Width is measured with the font one point smaller. For example, if "(none)" measures 30
        // pixels, the label is 36 wide.
        label.setFont(labelFont.deriveFont((float)(labelFont.getSize() - 1)));
        FontMetrics labelFontMetrics = label.getFontMetrics(label.getFont());
        int width = Math.max(SwingUtilities.computeStringWidth(labelFontMetrics, NONE_TEXT), MIN_LABEL_WIDTH);
        label.setPreferredSize(new Dimension(width, PREFERRED_HEIGHT));
        label.setMinimumSize(new Dimension(width, PREFERRED_HEIGHT));

        // Adding property change listener which handles icon changes
        label.addPropertyChangeListener("icon", new PropertyChangeListener()
        {
            public void propertyChange(PropertyChangeEvent evt)
            {
                // Text changes only when an icon appears or disappears. Replacing one icon with
                // another leaves the text empty.
                if (evt.getOldValue() == null && evt.getNewValue() != null)
                {
                    label.setText("");
                }
                else if (evt.getOldValue() != null && evt.getNewValue() == null)
                {
                    label.setText(NONE_TEXT);
                }
                // Clear is enabled exactly when an icon is shown.
                clearButton.setEnabled(evt.getNewValue() != null);
            }
        });

        return label;
    }

    /**
     * Displays icon by specified path in the icon label, also storing its path as description.
     * If specified path is actually - empty/null, then null icon is displayed.
     *
     * @param iconPath the path to icon to display, maybe null
     */
    public void setIconPath(String iconPath)
    {
        ImageIcon icon = null;
        // A null or empty path produces no icon, which clears the label.
        if (iconPath != null && iconPath.length() > 0)
        {
            icon = VUtilityFunctions.loadImageIcon(iconPath);
        }

        // If loading returns null, the label is cleared without a warning.
        if (icon != null)
        {
            // ImageIcon reports -1 for a dimension it could not determine. Returning here keeps
            // the previous icon.
            if (icon.getIconHeight() == -1 || icon.getIconWidth() == -1)
            {
                JOptionPane.showMessageDialog(owner, "Selected icon has inappropriate format.",
                        "Warning", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // For example, with maxSize 32 a 48x16 icon is rejected, because one side is enough.
            if (maxSize > 0 && (icon.getIconHeight() > maxSize || icon.getIconWidth() > maxSize))
            {
                JOptionPane.showMessageDialog(owner, "Selected icon is too large.\n" +
                        "Max allowed dimension: " + maxSize + "x" + maxSize,
                        "Warning", JOptionPane.WARNING_MESSAGE);
                return;
            }
            // The description holds the path so that getIconPath can read it back.
            icon.setDescription(iconPath);
        }
        iconLabel.setIcon(icon);
    }

    /**
     * Gets the path to the currently displayed icon, which is stored as icon's
     * description, returning <code>null</code> if there is no icon.
     *
     * @return the path to the currently displayed icon, maybe null.
     */
    public String getIconPath()
    {
        // Only setIconPath sets this label's icon, so the value is an ImageIcon or null.
        ImageIcon icon = (ImageIcon) iconLabel.getIcon();
        return icon != null ? icon.getDescription() : null;
    }

}
