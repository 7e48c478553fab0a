/*
 * Extends the Swing root pane with a cancel button, a custom default button and an optional tool
 * panel that supplies the menu bar. Setting a tool panel registers an F10 binding for the whole
 * window. Clearing the panel, or removing the pane from its hierarchy, drops that binding. While
 * the tool panel reports itself floating, F10 opens the first menu of its menu bar through the
 * shared menu selection manager. Each setter fires a property change named by one of the public
 * constants.
 */
package com.zalrizo.view;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;

public class VRootPane extends JRootPane {

    private static final long serialVersionUID = 1L;
	public static final String CUSTOM_DEFAULT_BUTTON_PROPERTY_NAME = "customDefaultButton";
    public static final String CANCEL_BUTTON_PROPERTY_NAME = "cancelButton";
    public static final String MENUBAR_TOOLPANEL_PROPERTY_NAME = "menuBarToolPanel";


    /**
     * Opens the first menu of the tool panel's menu bar. It does this by putting the path bar,
     * menu and popup into the default MenuSelectionManager.
     */
    protected class FloatingMenuTakeFocusAction extends AbstractAction {

        private static final long serialVersionUID = 1L;

		public void actionPerformed(ActionEvent event) {
            JMenuBar menuBar = getMenuBarToolPanel().getMenuBar();
            MenuSelectionManager menuSelectionManager = MenuSelectionManager.defaultManager();
            JMenu firstMenu = menuBar.getMenu(0);
            if (firstMenu != null) {
                menuSelectionManager.setSelectedPath(new MenuElement[]{
                        menuBar,
                        firstMenu,
                        firstMenu.getPopupMenu()
                });
            }
        }

        /**
         * Swing checks isEnabled before running a keyboard-bound action. F10 therefore does
         * nothing while no tool panel is set or while the panel is not floating.
         */
        public boolean isEnabled() {
            VMenuBarToolPanel menuBarToolPanel = getMenuBarToolPanel();
            return (menuBarToolPanel != null && menuBarToolPanel.isFloating());
        }

    }


    protected JButton cancelButton_;
    protected JButton customDefaultButton_;
    protected VMenuBarToolPanel menuBarPanel_;
    protected Action floatingMenuTakeFocusAction_;


    public JButton getCustomDefaultButton() {
        return customDefaultButton_;
    }


    /**
     * Once the pane leaves its hierarchy, both the F10 binding and the tool panel reference are
     * dropped. A later setMenuBarToolPanel call registers the binding again, because the old value
     * is then null.
     */
    public void removeNotify() {
        super.removeNotify();
        if (menuBarPanel_ != null) {
            unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0));
        }
        menuBarPanel_ = null;
    }


    /**
     * setDefaultButton runs only when the button actually changes. The property event is sent
     * either way, and Swing's property support suppresses it when old and new are the same
     * non-null button.
     */
    public void setCustomDefaultButton(JButton customDefaultButton) {
        JButton oldDefaultButton = customDefaultButton_;
        if (oldDefaultButton != customDefaultButton) {
            customDefaultButton_ = customDefaultButton;
            setDefaultButton(customDefaultButton_);
        }
        firePropertyChange(CUSTOM_DEFAULT_BUTTON_PROPERTY_NAME, oldDefaultButton, customDefaultButton_);
    }


    public JButton getCancelButton() {
        return cancelButton_;
    }


    public void setCancelButton(JButton cancelButton) {
        JButton oldCancelButton = cancelButton_;
        if (oldCancelButton != cancelButton) {
            cancelButton_ = cancelButton;
        }
        firePropertyChange(CANCEL_BUTTON_PROPERTY_NAME, oldCancelButton, cancelButton_);
    }
	

    /**
     * The binding is registered only on the step from no panel to a panel, so swapping one panel
     * for another keeps the existing binding. The action is created once and reused. Clearing the
     * panel unregisters F10.
     */
    public void setMenuBarToolPanel(VMenuBarToolPanel menuBarToolPanel) {
        VMenuBarToolPanel oldMenuBarToolPanel = menuBarPanel_;
        if (oldMenuBarToolPanel != menuBarToolPanel) {
            if (oldMenuBarToolPanel == null && menuBarToolPanel != null) {
                if (floatingMenuTakeFocusAction_ == null) {
                    floatingMenuTakeFocusAction_ = createTakeFocusAction();
                }
                registerKeyboardAction(
                        floatingMenuTakeFocusAction_, KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0),
                        JComponent.WHEN_IN_FOCUSED_WINDOW
                );
            }
            menuBarPanel_ = menuBarToolPanel;
            if (menuBarPanel_ == null) {
                unregisterKeyboardAction(KeyStroke.getKeyStroke(KeyEvent.VK_F10, 0));
            }
        }
        firePropertyChange(MENUBAR_TOOLPANEL_PROPERTY_NAME, oldMenuBarToolPanel, menuBarPanel_);
    }

	
    /**
     * The tool panel's menu bar takes precedence, so callers see the panel's bar even when another
     * bar was set on the root pane itself.
     */
    public JMenuBar getJMenuBar() {
        JMenuBar menuBar = null;
        if (menuBarPanel_ != null) {
            menuBar = menuBarPanel_.getMenuBar();
        }
        else {
            menuBar = super.getJMenuBar();
        }
        return menuBar;
    }


    public VMenuBarToolPanel getMenuBarToolPanel() {
        return menuBarPanel_;
    }


    /**
     * Factory hook for the F10 action. It is called at most once per pane, when the first panel is
     * set.
     */
    protected Action createTakeFocusAction() {
        return new FloatingMenuTakeFocusAction();
    }
}
