/*
 * Paints a date combo box's arrow button, showing the combo's current date as text beside a Metal
 * arrow icon. One non-opaque JLabel is reused for every paint. Before each paint its text is
 * rebuilt from the combo's date and date style, and its colours are set from the button and combo
 * state. The label is then stamped through the shared CellRendererPane into the space left of the
 * icon. A combo without a date shows an empty label.
 */
package com.zalrizo.view.plaf.metal;

import com.zalrizo.view.VDateComboBox;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.text.DateFormat;

import javax.swing.CellRendererPane;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.UIManager;
import javax.swing.plaf.metal.MetalComboBoxButton;

public class MetalDateComboBoxButton extends MetalComboBoxButton {
    private static final long serialVersionUID = 1L;

    /**
     * Created once in the constructor; each paint only refreshes its text and colours.
     */
    private JLabel dateLabel;
    private VDateComboBox dateComboBox;

    public MetalDateComboBoxButton(VDateComboBox dateComboBox, Icon icon,
            boolean editable, CellRendererPane renderPane, JList list) {
        super(dateComboBox, icon, editable, renderPane, list);
        // Must be set before the label is built on the next line, because getTextDatePresentation
        // reads this field.
        this.dateComboBox = dateComboBox;
        this.dateLabel = new JLabel(getTextDatePresentation());
        this.dateLabel.setOpaque(false);
    }

    /**
     * Formats the calendar's time with a date-only DateFormat in the combo's date style and the
     * default locale. A null date gives an empty string rather than failing.
     */
    protected String getTextDatePresentation() {
        return dateComboBox.getDate() != null 
            ? DateFormat.getDateInstance(dateComboBox.getDateStyle()).format(dateComboBox.getDate().getTime())
            : "";
    }

    /**
     * Rebuilds the label text on every call, so a date changed since the last paint shows without
     * any listener.
     */
    protected Component getRendererDatePresentation() {
        this.dateLabel.setText(getTextDatePresentation());
        return this.dateLabel;
    }

    @Override
    public void paintComponent(Graphics g) {
        // the icon is always painted on the right side
        boolean rightAlignIcon = true;

        // The superclass paints the button first; the code below then draws the icon and the date
        // label over it.
        super.paintComponent(g);

        Insets insets = getInsets();

        // compute the width and height of the button
        int width = getWidth() - (insets.left + insets.right);
        int height = getHeight() - (insets.top + insets.bottom);

        // Nothing more is drawn when the insets leave no room, e.g. a button 4 pixels wide with
        // left and right insets of 2 has width 0.
        if (height <= 0 || width <= 0) {
            return;
        }

        int left = insets.left;
        int top = insets.top;
        // right and bottom are inclusive last-pixel coordinates, hence the minus one.
        int right = left + (width - 1);
        int bottom = top + (height - 1);

        int iconWidth = 0;

        // Paint the icon
        int iconLeft = rightAlignIcon ? right : left;

        if (comboIcon != null) {

            iconWidth = comboIcon.getIconWidth();
            int iconHeight = comboIcon.getIconHeight();
            // initialize the icon coordinates to point to the
            // upper left corner of the painting area
            int iconTop = top;
            // first check for icon only buttons
            if (iconOnly) {
                // compute x,y so the icon is centered on the button
                iconLeft = (getWidth() / 2) - (iconWidth / 2);
                // Example: a 30-pixel-wide button with a 10-pixel icon gives iconLeft 15 - 5 = 10.
                iconTop = (getHeight() / 2) - (iconHeight / 2);
            } else {
                // if not iconOnly, then the icon only exists if it was
                // flush in which case, we paint it directly without
                // paying attention to margins, padding, etc.
                if (rightAlignIcon) {
                    // Example: left 2, width 100 and iconWidth 9 give iconLeft 2 + 99 - 9 = 92.
                    iconLeft = left + (width - 1) - iconWidth;
                } else {
                    iconLeft = left;
                }
                // Centres the icon vertically, e.g. top 2, bottom 21 and iconHeight 8 give 2 + 9 -
                // 4 = 7.
                iconTop = iconTop + ((bottom - top) / 2) - (iconHeight / 2);
            }
            comboIcon.paintIcon(this, g, iconLeft, iconTop);
            if (this.hasFocus()) {
                g.setColor(MetalLookAndFeel.getFocusColor());
                // The focus rectangle sits one pixel outside the inset area, and it is drawn only
                // when there is an icon.
                g.drawRect(left - 1, top - 1, width + 3, height + 1);
            }
        }

        if (!iconOnly && comboBox != null) {

            comboBox.getRenderer();
            getModel().isPressed();
            Component c = getRendererDatePresentation();
            // The label takes the renderer pane's font, not the combo's font.
            c.setFont(rendererPane.getFont());

            // The background is only set when the button is opaque; the foreground is always set.
            if (model.isArmed() && model.isPressed()) {
                if (isOpaque()) {
                    c.setBackground(UIManager.getColor("Button.select"));
                }
                c.setForeground(comboBox.getForeground());
            } else if (!comboBox.isEnabled()) {
                if (isOpaque()) {
                    c.setBackground(UIManager.getColor("ComboBox.disabledBackground"));
                }
                c.setForeground(UIManager.getColor("ComboBox.disabledForeground"));
            } else {
                c.setForeground(comboBox.getForeground());
                c.setBackground(comboBox.getBackground());
            }
            // Keeps the text clear of the icon, e.g. width 100, right inset 3 and iconWidth 9
            // leave 88 pixels.
            width -= insets.right + iconWidth;

            // rightAlignIcon is fixed at true, so the label always starts at the left inset.
            if (rightAlignIcon) {
                rendererPane.paintComponent(g, c, this, left, top, width, height);
            } else {
                rendererPane.paintComponent(g, c, this, left + iconWidth, top, width, height);
            }
        }
    }

}
