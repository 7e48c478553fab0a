/*
 * Shortcut button bar built from a menu spec and an action registry; its configuration features
 * are gated by the "ConfigurableShortcutBar" permission for the current user ticket and process
 * type. Without that permission, the base context menu entries are not filled and
 * getConfigureAction() returns null. Each time a popup menu is shown, the hide action is enabled
 * only while the parent frame's view is unlocked.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.security.SecurityService;
import com.zalrizo.security.permissions.ActionPermission;
import com.zalrizo.util.GlobalSystem;
import com.zalrizo.view.VButtonBar;
import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.IAction;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.framework.VMenuConfigurableButtonBar;
import com.zalrizo.view.menu.IMenuSpec;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class RPTVFavoritesBar extends VMenuConfigurableButtonBar {

    private static final long serialVersionUID = 1L;

    private static String openWindowIconPath = "classpath://com/zalrizo/view/framework/images/OpenWindow.png";

    private Action hideAction;

    private Action menuAction;

    /**
     * RPTVFavoritesBar constructor.
     * @param menuSpec menu scheme the bar is being created from.
     * @param actionRegistry action registry which consist actions for which bar
     * components will be created.
     * @param actionProperties action properties registry.
     */
    public RPTVFavoritesBar(final IMenuSpec menuSpec, final IActionRegistry actionRegistry,
            final IActionPropertiesRegistry actionProperties){
        super(menuSpec, actionRegistry, actionProperties);
    }

    protected IAction getConfigureAction(){
        // Stays null when there is no local action registry or the permission check fails;
        // otherwise it is looked up by id in the local registry.
        IAction action = null;

        // Check the permission for "ConfigurableShortcutBar"
        if(localActionRegistry_ != null
                && SecurityService.checkPermission(

                GlobalSystem.getUserTicket(), // userTicket
                GlobalSystem.getProcessType(), //
                "ConfigurableShortcutBar", //
                ActionPermission.createExecutionParameterContainer())){
            action = localActionRegistry_.getAction(
                    "editFavoritesBarStructure");
        }
        return action;
    }

    protected Action createHideAction(){
        // Each call builds a new action; it hides the bar through the frame found as this bar's
        // ancestor, which must be an RPTVStorableFrame or the cast fails.
        return new AbstractAction("Hide Shortcut Bar"){

            private static final long serialVersionUID = 1L;

            @Override
            public void actionPerformed(final ActionEvent e){
                ((RPTVStorableFrame)VUtilityFunctions //
                        .getParentFrame(RPTVFavoritesBar.this))
                        .setFavoritesBarVisible(false);
            }
        };
    }

    @Override
    protected void fillContextMenuActions(JPopupMenu menu, VButtonBar.TabPage page, Component caller){
        // Check the permission for "ConfigurableShortcutBar"
        if(SecurityService.checkPermission(
            GlobalSystem.getUserTicket(), //
            GlobalSystem.getProcessType(), //
            "ConfigurableShortcutBar", //
            ActionPermission.createExecutionParameterContainer())){
            super.fillContextMenuActions(menu, page, caller);
        }
    }

    @Override
    protected void fillPageContextMenuActions( //
            JPopupMenu menu,  //
            VButtonBar.TabPage page){
        super.fillPageContextMenuActions(menu, page);
    }

    @Override
    protected JPopupMenu createPopupMenu(VButtonBar.TabPage page,
            Component caller){
        final JPopupMenu menu = super.createPopupMenu(page, caller);
        // The check runs each time the menu is about to show, so the hide action follows the
        // current lock state rather than the state when the menu was created.
        menu.addPopupMenuListener(new PopupMenuListener(){

            @Override
            public void popupMenuWillBecomeVisible(
                    final PopupMenuEvent e){
                // Unlike createHideAction(), this takes the frame from RPTActionDataProvider
                // rather than from this bar's ancestors.
                final RPTVStorableFrame frame = (RPTVStorableFrame)RPTActionDataProvider
                        .getInstance().getParentFrame();

                final boolean viewLocked = frame.isViewLocked();

                getHideAction().setEnabled(!viewLocked);
            }

            @Override
            public void popupMenuWillBecomeInvisible( //
                    final PopupMenuEvent e){
            }

            @Override
            public void popupMenuCanceled(final PopupMenuEvent e){
            }
        });

        return menu;
    }
}
