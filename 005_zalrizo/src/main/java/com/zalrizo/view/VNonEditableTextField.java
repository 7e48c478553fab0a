/*
 * Shows text that can be read, selected with the keyboard and copied, in one of several border
 * styles, with its other key actions cut off. The constructor sets the mouse flag and calls
 * prepare. prepare picks the border for the Style and swaps the action map for one holding only
 * navigation and copy actions. With mouse handling switched off, clicks and modified drags go to
 * the parent container unless Ctrl is held. The ROUNDED style needs paintComponent and
 * SimpleRoundBorder together to paint its background.
 */
package com.zalrizo.view;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.border.AbstractBorder;
import javax.swing.border.BevelBorder;
import javax.swing.border.EmptyBorder;

public class VNonEditableTextField extends JTextField {
    public static enum Style {
        DEFAULT, HEAVY_BEVEL, TINY_BEVEL, LINE_BORDER, ROUNDED, BORDERLESS
    }

    private static final long serialVersionUID = 1L;
    private Style style;
    /**
     * When false, processMouseEvent and processMouseMotionEvent hand most events to the parent;
     * the constructor starts it as true.
     */
    private boolean mouseEventEnabled;

    public VNonEditableTextField() {
        this(Style.DEFAULT);
    }

    public VNonEditableTextField(Style style) {
        super();
        setMouseEventEnabled(true);
        prepare(style);
    }

    public VNonEditableTextField(Style style, int columns) {
        this(style);
        setColumns(columns);
    }

    public boolean isMouseEventEnabled() {
        return mouseEventEnabled;
    }

    public void setMouseEventEnabled(boolean mouseEventEnabled) {
        this.mouseEventEnabled = mouseEventEnabled;
    }

    @Override
    protected void processMouseEvent(MouseEvent e) {
        // Enter and exit events always reach the field, and holding Ctrl keeps normal handling so
        // text can still be selected by mouse. Otherwise any selection is cleared by collapsing
        // the caret to position 0, and the event goes to the parent.
        if (!isMouseEventEnabled() && !e.isControlDown() && (e.getID() != MouseEvent.MOUSE_ENTERED) && (e.getID() != MouseEvent.MOUSE_EXITED)) {
            setCaretPosition(0);
            moveCaretPosition(0);
            forwardMouseEvent(e);
        } else {
            super.processMouseEvent(e);
        }
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e) {
        // Plain moves with no modifiers stay with the field, so tooltips keep working. A drag, or
        // a move with a modifier held, closes the tooltip, clears the selection and is forwarded.
        if (!isMouseEventEnabled() && !e.isControlDown() && (e.getModifiers() != 0)) {
            VUtilityFunctions.deactivateToolTip(this);
            setCaretPosition(0);
            moveCaretPosition(0);
            forwardMouseEvent(e);
        } else {
            super.processMouseMotionEvent(e);
        }
    }

    protected void prepare(Style style) {
        setAlignmentY(JComponent.TOP_ALIGNMENT);
        this.style = style;
        // DEFAULT matches no branch and keeps the border the look and feel installed.
        if (style == Style.HEAVY_BEVEL) {
            setBorder(BorderFactory.createCompoundBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED), BorderFactory
                .createEmptyBorder(1, 1, 1, 1)));
        } else if (style == Style.TINY_BEVEL) {
            setBorder(BorderFactory.createCompoundBorder(new TinyBorder(true), BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        } else if (style == Style.LINE_BORDER) {
            setBorder(BorderFactory.createCompoundBorder(new TinyBorder(false), BorderFactory.createEmptyBorder(1, 1, 1, 1)));
        } else if (style == Style.ROUNDED) {
            // Not opaque, so the look and feel does not fill the whole rectangle; paintComponent
            // fills the inner area and the border draws the rounded ends in the same colour.
            setOpaque(false);
            setBackground(SystemColor.controlHighlight);
            setBorder(new SimpleRoundBorder());
        } else if (style == Style.BORDERLESS) {
            // Swaps the current border for empty space of the same size, so the text keeps its
            // position with no visible line.
            setBorder(new EmptyBorder(getInsets()));
        }

        // The new map has no parent, so any binding whose action is not copied below, such as
        // delete or paste, resolves to nothing.
        ActionMap newMap = new ActionMap();
        InputMap maps = getInputMap();

        KeyStroke[] strokes = new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, ActionEvent.SHIFT_MASK),
                KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, ActionEvent.SHIFT_MASK),
                KeyStroke.getKeyStroke(KeyEvent.VK_COPY, 0), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), KeyStroke.getKeyStroke(KeyEvent.VK_HOME, ActionEvent.SHIFT_MASK),
                KeyStroke.getKeyStroke(KeyEvent.VK_END, ActionEvent.SHIFT_MASK), KeyStroke.getKeyStroke(KeyEvent.VK_END, 0) };

        for (int i = 0; i < strokes.length; i++) {
            Object o = maps.get(strokes[i]);
            if ((o != null)) {
                // A stroke's action is kept only when the focused input map binds the stroke and
                // the old action map holds an action for that key.
                if (getActionMap().get(o) != null) {
                    newMap.put(o, getActionMap().get(o));
                }
            }
        }

        setInputMap(JComponent.WHEN_FOCUSED, maps);
        setActionMap(newMap);
    }

    @Override
    protected void paintComponent(Graphics g1) {
        if (style == Style.ROUNDED) {
            g1.setColor(getBackground());
            // Fills behind the text, leaving 5 pixels on the left and 7 on the right for the
            // border's arcs; for a width of 100 it covers x 5 to 92.
            g1.fillRect(5, 1, getWidth() - 12, getHeight() - 2);
        }
        super.paintComponent(g1);
    }

    static class SimpleRoundBorder extends AbstractBorder {
        private static final long serialVersionUID = 1L;

        @Override
        public void paintBorder(Component c, Graphics g1, int x, int y, int w, int h) {
            // The left half-arc ends at x+5 and the right one starts at x+w-9, so below 14 pixels
            // they would cross and nothing is drawn.
            if (c.getWidth() < 14) {
                return;
            }
            ((Graphics2D) g1).setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
            ((Graphics2D) g1).setColor(c.getBackground());
            ((Graphics2D) g1).fillArc(x, y, 10, h, 90, 180);
            ((Graphics2D) g1).fillArc(x + w - 14, y, 10, h, 90, -180);
            ((Graphics2D) g1).drawLine(x + 5, y, x + w - 10, y);
            ((Graphics2D) g1).drawLine(x + 5, y + h - 1, x + w - 10, y + h - 1);
        }

        @Override
        public Insets getBorderInsets(Component c) {
            // Left and right insets of 9 keep the text clear of the end arcs; the two-argument
            // overload must return the same values.
            return new Insets(2, 9, 2, 9);
        }

        @Override
        public Insets getBorderInsets(Component c, Insets insets) {
            insets.bottom = 2;
            insets.top = 2;
            insets.right = 9;
            insets.left = 9;
            return insets;
        }
    }

    /**
     * One-pixel border. The top and left edges use a darker shade of the component background, and
     * the bottom and right are brighter when lowered, giving a sunken look, or darker for a plain
     * line.
     */
    static class TinyBorder extends AbstractBorder {
        private static final long serialVersionUID = 1L;
        boolean lowered_;

        public TinyBorder(boolean lowered) {
            super();
            lowered_ = lowered;
        }

        @Override
        public void paintBorder(Component c, Graphics g1, int x, int y, int w, int h) {
            int h1 = h;
            int w1 = w;

            g1.setColor(c.getBackground().darker());
            g1.drawLine(x, y, x, y + h1 - 1);
            g1.drawLine(x + 1, y, x + w1 - 1, y);

            if (lowered_) {
                g1.setColor(c.getBackground().brighter());
            } else {
                g1.setColor(c.getBackground().darker());
            }

            g1.drawLine(x + 1, y + h1 - 1, x + w1 - 1, y + h1 - 1);
            g1.drawLine(x + w1 - 1, y + 1, x + w1 - 1, y + h1 - 2);
        }

        @Override
        public Insets getBorderInsets(Component c) {
            return new Insets(1, 1, 1, 1);
        }

        @Override
        public Insets getBorderInsets(Component c, Insets insets) {
            insets.right = 1;
            insets.left = 1;
            insets.bottom = 1;
            insets.top = 1;
            return insets;
        }
    }

    /**
     * Converts the coordinates into the parent's space before dispatching; with no parent the
     * event is dropped.
     */
    private void forwardMouseEvent(MouseEvent e) {
        Container com = getParent();
        if (com != null) {
            com.dispatchEvent(SwingUtilities.convertMouseEvent(this, e, com));
        }
    }

    private static VNonEditableTextField createSampleField(Style style) {
        VNonEditableTextField tf = new VNonEditableTextField(style);
        tf.setPreferredSize(new Dimension(120, tf.getFontMetrics(tf.getFont()).getHeight() + 2));
        tf.setText("Sample Text 12345");
        tf.setFont(new Font("Tahoma", Font.PLAIN, 11));
        tf.setColumns(30);
        tf.setForeground(Color.red);
        tf.setBackground(Color.lightGray);
        return tf;
    }

    public static void main(String[] args) {
        VUtilityFunctions.setOwnLookAndFeel(VUtilityFunctions.WINDOWS_LF);
        JFrame frame = new JFrame();
        JPanel panel = new JPanel(new GridBagLayout());
        for (int i = 0; i < Style.values().length; i++) {
            Style style = Style.values()[i];
            panel.add(new JLabel(style + ":"), new GridBagConstraints(0, i, 1, 1, 0.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.NONE, new Insets(5, 5, 5, 5), 0, 0));

            panel.add(createSampleField(style), new GridBagConstraints(1, i, 1, 1, 1.0D, 0.0D, GridBagConstraints.WEST, GridBagConstraints.HORIZONTAL, new Insets(5, 5,
                5, 5), 0, 0));
        }
        panel.setBorder(BorderFactory.createTitledBorder("Test"));
        frame.setContentPane(panel);
        frame.pack();
        frame.setVisible(true);
    }
}
