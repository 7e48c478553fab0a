/*
 * Extends the tree action selector so its popup menu gets up to two extra entries: a
 * configure-tree action looked up from the action registry, and a hide action that turns off the
 * action tree in the enclosing frame. The hide action is built lazily and reused. Each time the
 * popup is about to show, a listener enables it only when the frame from the data provider is not
 * view-locked.
 */
package com.zalrizo.app.report.client;

import com.zalrizo.view.VUtilityFunctions;
import com.zalrizo.view.action.IActionRegistry;
import com.zalrizo.view.framework.VTreeActionSelector;
import com.zalrizo.view.menu.IMenuSpec;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.event.PopupMenuEvent;
import javax.swing.event.PopupMenuListener;

public class RPTVTreeActionSelector extends VTreeActionSelector
{

    private static final long serialVersionUID = 1L;

    private Action            hideAction;

    public RPTVTreeActionSelector()
    {
        super();
    }

    public RPTVTreeActionSelector( IMenuSpec menuSpec )
    {
        super( menuSpec );
    }

    public RPTVTreeActionSelector( IActionRegistry actionRegistry )
    {
        super( actionRegistry );
    }

    public RPTVTreeActionSelector( IMenuSpec menuspec, IActionRegistry actionRegistry )
    {
        super( menuspec, actionRegistry );
    }

    protected Action getConfigureTreeAction()
    {
        // Whatever the registry holds under this key is returned as is; a null result makes the
        // popup skip both the separator and the configure entry.
        return actionRegistry_.getAction( "editActionTreeStructure" );
    }

    protected Action getHideAction()
    {
        // Caching the instance means the popup listener enables or disables the same Action object
        // that was added to the menu.
        if ( hideAction == null )
        {
            hideAction = createHideAction();
        }
        return hideAction;
    }

    protected Action createHideAction()
    {
        return new AbstractAction( "Hide Shortcut Tree" )
        {
            private static final long serialVersionUID = 1L;

            public void actionPerformed( ActionEvent e )
            {
                // The cast requires the selector's parent frame to be an RPTVFrame; any other
                // parent throws ClassCastException here.
                RPTVFrame rptvFrame = (RPTVFrame) VUtilityFunctions.getParentFrame( RPTVTreeActionSelector.this );
                rptvFrame.setActionTreeVisible( false );
            }
        };
    }

    protected JPopupMenu createPopupMenu()
    {
        JPopupMenu popupMenu = super.createPopupMenu();
        Action configTreeAction = getConfigureTreeAction();
        if ( configTreeAction != null )
        {
            popupMenu.addSeparator();
            popupMenu.add( configTreeAction );
        }
        popupMenu.add( getHideAction() );

        popupMenu.addPopupMenuListener( new PopupMenuListener()
        {
            public void popupMenuWillBecomeVisible( PopupMenuEvent e )
            {
                // The lock state is read again each time the menu opens, so the enabled flag
                // follows lock changes made after the menu was built.
                RPTVFrame rptvFrame = RPTActionDataProvider.getInstance().getParentRPTVFrame();
                boolean isViewLocked = rptvFrame.isViewLocked();
                getHideAction().setEnabled( !isViewLocked );
            }

            public void popupMenuWillBecomeInvisible( PopupMenuEvent e )
            {
            }

            public void popupMenuCanceled( PopupMenuEvent e )
            {
            }
        } );

        return popupMenu;
    }

    protected String getRootId()
    {
        return "shortcutsTreeAction";
    }
}
