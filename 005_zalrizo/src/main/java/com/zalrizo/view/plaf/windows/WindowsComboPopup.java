/*
 * Combo box popup that builds its list as a VList on the combo's model, gives the list a derived
 * background, and adds Windows-style keyboard handling. show(invoker, x, y) places the popup at
 * the invoker's screen origin plus the offset. The no-argument show scrolls the selected row into
 * view only on the first showing of each popup instance. Key releases go through the inner
 * handler: Escape cancels editing of an enclosing table, Alt+Up and Alt+Down hide or show the
 * popup, and plain Up or Down opens a hidden popup on an editable combo. Other keys reach the base
 * handler only while the popup is visible.
 */
package com.zalrizo.view.plaf.windows;

import com.zalrizo.view.VColorUtilities;
import com.zalrizo.view.VList;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.plaf.basic.BasicComboPopup;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public class WindowsComboPopup extends BasicComboPopup {
    private static final long serialVersionUID = 1L;
    // the selected item is scrolled into view only the first time the popup is shown
    private boolean scrollToSelectionPending = true;
    /**
     * Set from the constructor argument so the inner key handler can find an enclosing table and
     * test whether the combo is editable.
     */
    JComboBox comboBox_;

    /**
     * @see javax.swing.plaf.basic.BasicComboPopup#show(java.awt.Component, int, int)
     */
    @Override
    public void show(Component invoker, int x, int y)
    {
        setInvoker(invoker);
        if (invoker != null)
        {
            // x and y are relative to the invoker, so they are added to its screen origin. For
            // example, an invoker at (100, 200) with offset (0, 20) puts the popup at (100, 220).
            // getLocationOnScreen needs the invoker to be showing on screen.
            Point pScreen = invoker.getLocationOnScreen();
            setLocation((int) pScreen.getX() + x, (int) pScreen.getY() + y);
        }
        else
        {
            // With no invoker, x and y are used as screen coordinates as they stand.
            setLocation(x, y);
        }
        setVisible(true);
    }

    /**
     * @see javax.swing.plaf.basic.BasicComboPopup#createList()
     */
    @Override
    protected JList createList() {
        return new VList(comboBox.getModel());
    }

    /**
     * @see javax.swing.plaf.basic.BasicComboPopup#configureList()
     */
    @Override
    protected void configureList()
    {
        super.configureList();
        // Runs after the base configuration, so the derived colour replaces any background set
        // there.
        list.setBackground(VColorUtilities.createDerivedColor("List.background"));
    }

    /**
     * @see javax.swing.plaf.basic.BasicComboPopup#show()
     */
    @Override
    public void show() {
        super.show();
        // After the first showing the flag stays false, so later showings keep the list's current
        // scroll position.
        if (scrollToSelectionPending) {
            list.ensureIndexIsVisible(list.getSelectedIndex());
            scrollToSelectionPending = false;
        }
    }

    /**
     * @see javax.swing.plaf.basic.BasicComboPopup#hide()
     */
    @Override
    public void hide()
    {
        VUtilityFunctions.deactivateToolTip(getList());
        super.hide();
    }

    /**
     * Instantiates a WindowsComboPopup
     */
    public WindowsComboPopup(JComboBox comboBox)
    {
        super(comboBox);
        comboBox_ = comboBox;
    }

    /**
     * @see javax.swing.plaf.basic.BasicComboPopup#createKeyListener()
     */
    @Override
    protected KeyListener createKeyListener() {
        // Replaces the base key listener with the inner handler below.
        return new InvocationKeyHandler();
    }

    public class InvocationKeyHandler extends javax.swing.plaf.basic.BasicComboPopup.InvocationKeyHandler
    {
        /**
         * Instantiates a key handler.
         */
        public InvocationKeyHandler()
        {
            super();
        }

        /**
         * @see java.awt.event.KeyAdapter#keyReleased(java.awt.event.KeyEvent)
         */
        @Override
        public void keyReleased(KeyEvent e)
        {
            // Escape tells an enclosing JTable, if there is one, that editing was cancelled,
            // passing a null event.
            if (e.getKeyCode() == KeyEvent.VK_ESCAPE)
            {
                JTable table = (JTable) SwingUtilities.getAncestorOfClass(JTable.class, comboBox_);
                if (table != null)
                    table.editingCanceled(null);
            }
            else if (e.isAltDown() && e.getKeyCode() != KeyEvent.VK_ALT && (e.getKeyCode()==KeyEvent.VK_UP || e.getKeyCode()==KeyEvent.VK_DOWN))
            {
                // Alt+Up only hides and Alt+Down only shows. Each does nothing when the popup is
                // already in that state.
                if (e.getKeyCode()==KeyEvent.VK_UP)
                {
                    if ( isVisible() ) {
                        hide();
                    }
                }
                else if (e.getKeyCode()==KeyEvent.VK_DOWN)
                {
                    if ( !isVisible() ) {
                        show();
                    }
                }
            }
            else if (comboBox_.isEditable() && !isVisible() && (e.getKeyCode()==KeyEvent.VK_UP || e.getKeyCode()==KeyEvent.VK_DOWN))
            {
                // Plain Up or Down opens a hidden popup only when the combo is editable.
                show();
            }
            else if (isVisible())
            {
                // Any other key, or Up and Down on a non-editable combo, reaches the base handler
                // only while the popup is showing. Otherwise it is dropped here.
                super.keyReleased(e);
            }
        }
    }
}
