/*
 * Keeps an AbstractButton in step with its Action. processPropertyChange maps each Action property
 * change onto the button's text, tooltip, enabled or visible state, mnemonic or icon. The
 * MainMenuAlias and ToolbarAlias properties change the text only when the button sits in a menu
 * reached from a menu bar or inside a VToolPanel, and an empty alias restores the action's name.
 * Other property names are ignored.
 */
package com.zalrizo.view.menu;

import com.zalrizo.view.VToolPanel;
import com.zalrizo.view.action.AbstractActionChangeListener;

import java.awt.Component;
import java.beans.PropertyChangeEvent;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public class DefaultButtonActionPropertyChangeListener extends AbstractActionChangeListener {

    public DefaultButtonActionPropertyChangeListener(Object target, Action action) {
        super(target, action);
    }

    protected void processPropertyChange(PropertyChangeEvent evt) {
        AbstractButton button = ((AbstractButton)getTarget());

        if (button != null) {
            if (evt.getPropertyName().equals(Action.NAME)) {
                button.setText((String)evt.getNewValue());
                button.repaint();
            }
            else if (evt.getPropertyName().equals(Action.SHORT_DESCRIPTION)) {
                button.setToolTipText((String)evt.getNewValue());
            }
            else if (evt.getPropertyName().equals("enabled")) {
                button.setEnabled((Boolean)evt.getNewValue());
                button.repaint();
            }
            else if (evt.getPropertyName().equals("visible")) {
                button.setVisible((Boolean)evt.getNewValue());
                button.repaint();
            }
            else if (evt.getPropertyName().equals(Action.MNEMONIC_KEY)) {
                Integer key = (Integer) evt.getNewValue();
                // A null mnemonic is cleared with 0, and invalidate lets the layout account for
                // the changed label.
                button.setMnemonic((key != null) ? key.intValue() : 0);
                button.invalidate();
                button.repaint();
            }
            else if(evt.getPropertyName().equals(Action.SMALL_ICON)) {
                button.setIcon((Icon)evt.getNewValue());
            }
            else if(evt.getPropertyName().equals("MainMenuAlias")) {
                if (isActionInMainMenu(getTarget())) {
                    updateButtonText(button, (String)evt.getNewValue());
                }
            }
            else if(evt.getPropertyName().equals("ToolbarAlias")) {
                if (isActionInToolbar(getTarget())) {
                    updateButtonText(button, (String)evt.getNewValue());
                }
            }
        }
    }

    private void updateButtonText(AbstractButton button, String newAlias) {
        // A null or empty alias falls back to the action's NAME value.
        if(newAlias == null || newAlias.length() == 0) {
            newAlias = (String)getAction().getValue(Action.NAME);
        }

        button.setText(newAlias);
        button.repaint();
    }

    protected boolean isActionInMainMenu(Object target) {
        // Walks up from the item, stepping from each popup menu to the component that opened it.
        // For example, item, popup, its JMenu, then JMenuBar returns true, while a context popup's
        // chain ends at a component with no parent and returns false.
        if (target instanceof JMenuItem) {
            Component component = ((JMenuItem)target).getParent();

            while (component != null) {
                if (component instanceof JPopupMenu) {
                    component = ((JPopupMenu)component).getInvoker();
                }
                if (component instanceof JMenuBar) {
                    return true;
                }
                component = (component != null) ? component.getParent() : null;
            }
        }

        return false;
    }

    protected boolean isActionInToolbar(Object target) {
        if (target instanceof Component) {
            // True for any component that has a VToolPanel among its ancestors.
            return SwingUtilities.getAncestorOfClass(VToolPanel.class, (Component)target) != null;
        }
        return false;
    }

}
