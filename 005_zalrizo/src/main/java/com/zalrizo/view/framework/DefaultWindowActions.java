package com.zalrizo.view.framework;

import com.zalrizo.view.WindowUtilities;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.ActionUtilities;
import com.zalrizo.view.action.IActionProperties;
import com.zalrizo.view.action.IActionPropertiesRegistry;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.framework.action.FolderAction;

import java.awt.event.ActionEvent;

/** Static holder of a series of useful actions connected with a window.
  * Use them via simple loading them in the window actions registry
  * and using their actions keys (defined as constants) as button
  * system commands or menu commands.
 **/
public class DefaultWindowActions
    implements IDefaultActionConstants
{
    /** Action to tile windows horizontally. **/
    static public class TileWindowsHorizontallyAction
        extends AbstractAction
    {
        public TileWindowsHorizontallyAction
        (
            IActionProperties actionProperties
        )
        {
            super( actionProperties );
        }

        public void actionPerformed( ActionEvent e )
        {
            // Lays out the windows of every registered frame manager, ordered by frame number,
            // around the active window. This action passes false and the vertical one passes true.
            WindowUtilities.layoutByTile
            (
                FrameManagerRegistry.getInstance().getAllWindows(),
                FrameManagerRegistry.getInstance().getActiveWindow(),
                null, false
            );
        }
    }

    /** Action to tile windows vertically. **/
    static public class TileWindowsVerticallyAction
        extends AbstractAction
    {
        public TileWindowsVerticallyAction
        (
            IActionProperties actionProperties
        )
        {
            super( actionProperties );
        }

        public void actionPerformed( ActionEvent e )
        {
            WindowUtilities.layoutByTile
            (
                FrameManagerRegistry.getInstance().getAllWindows(),
                FrameManagerRegistry.getInstance().getActiveWindow(),
                null, true
            );
        }
    }

    /** Action to cascade windows. **/
    static public class CascadeWindowsAction
        extends AbstractAction
    {
        public CascadeWindowsAction
        (
            IActionProperties actionProperties
        )
        {
            super( actionProperties );
        }

        public void actionPerformed( ActionEvent e )
        {
            WindowUtilities.layoutByCascade
            (
                FrameManagerRegistry.getInstance().getAllWindows(),
                FrameManagerRegistry.getInstance().getActiveWindow(),
                null
            );
        }
    }

    /** Registers the window layout actions, their actions' data and
      * menu item at the same time.
      * The menu is registered via action key, but it does not create
      * the menu itself! The "window menu" name is simply used to update
      * its contents when needed and it must be created elsewhere.
      * The menu name can be null, in this case the menu itself
      * is not registered.
     **/
    static public void register
    (
        IActionRegistry actionRegistry,
        IActionPropertiesRegistry actionPropertiesRegistry,
        String folderActionKey
    )
    {
        // The properties are looked up before the key is checked for null, so the registry is
        // queried even when no window menu is wanted.
        IActionProperties menuActionProperties =
            actionPropertiesRegistry.getActionProperties( folderActionKey );
        // A key with no registered properties makes the method return here, so none of the window
        // actions below are registered either.
        if ( (folderActionKey != null) && (menuActionProperties == null) )
            return;

        // The named menu gets a FolderAction only when a key is given. The ACTION_WINDOW_MENU
        // folder below is registered in every case.
        if ( folderActionKey != null )
            actionRegistry.registerAction( new FolderAction( menuActionProperties ) );
        // register actions' properties to the Actions list
        ActionUtilities.registerAction
        (
            FolderAction.class, ACTION_WINDOW_MENU,
            actionRegistry, actionPropertiesRegistry
        );
        // Each action class is paired with its key constant, which buttons and menu items use as
        // their command.
        ActionUtilities.registerAction
        (
            TileWindowsHorizontallyAction.class, ACTION_TILE_WINDOWS_HORIZONTALLY,
            actionRegistry, actionPropertiesRegistry
        );
        ActionUtilities.registerAction
        (
            TileWindowsVerticallyAction.class, ACTION_TILE_WINDOWS_VERTICALLY,
            actionRegistry, actionPropertiesRegistry
        );
        ActionUtilities.registerAction
        (
            CascadeWindowsAction.class, ACTION_CASCADE_WINDOWS,
            actionRegistry, actionPropertiesRegistry
        );
    }
}
