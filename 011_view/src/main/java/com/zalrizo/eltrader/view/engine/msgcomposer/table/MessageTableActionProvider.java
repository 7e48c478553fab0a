/*
 * Supplies the send, post and export actions for a message table, each forwarding to the matching
 * handler on the panel given at construction. The getters request an action by a string key from
 * the base class's getAction. createAction builds an AbstractAction for a key, with properties
 * from getActionProperties for that key, whose actionPerformed calls the panel.
 */
package com.zalrizo.eltrader.view.engine.msgcomposer.table;

import com.zalrizo.eltrader.view.engine.msgcomposer.IELTMessageComposerConstants;
import com.zalrizo.eltrader.view.engine.msgcomposer.action.ELTAbstractActionProvider;
import com.zalrizo.eltrader.view.engine.msgcomposer.action.IELTMessageActionProvider;
import com.zalrizo.view.action.AbstractAction;
import com.zalrizo.view.action.IAction;

import java.awt.event.ActionEvent;

class MessageTableActionProvider extends ELTAbstractActionProvider implements IELTMessageComposerConstants, IELTMessageActionProvider
{

	private ELTVMessageEditorTablePanel panel;

	public MessageTableActionProvider(ELTVMessageEditorTablePanel panel)
	{
		this.panel = panel;
	}

	@Override
	public IAction getSendAction()
	{
		return getAction("sendMessage");
	}

	@Override
	public IAction getPostAction()
	{
		return getAction("postMessage");
	}
	
	@Override
	public IAction getExportAction()
	{
		return getAction("exportMessage");
	}
	
	@Override
    protected IAction createAction( Object key )
	{
	    // Any key other than the three below yields null.
	    AbstractAction action = null;
        
        // Keys are compared with ==, which matches here because the getters above pass the same
        // string literals, and identical literals are the same interned instance.
        if ( key == "sendMessage" )
        {
            action = new AbstractAction( getActionProperties( key ) )
            {
                @Override
                public void actionPerformed( ActionEvent e )
                {
                	panel.sendMessageAction_actionPerformed();
                }
            };
        }
        else
        if ( key == "postMessage" )
        {
            action = new AbstractAction( getActionProperties( key ) )
            {
                @Override
                public void actionPerformed( ActionEvent e )
                {
                	panel.postMessageAction_actionPerformed();
                }
            };
        }
        else
        if ( key == "exportMessage" )
        {
            action = new AbstractAction( getActionProperties( key ) )
            {
                @Override
                public void actionPerformed( ActionEvent e )
                {
                	panel.exportMessageAction_actionPerformed();
                }
            };
        }
        
        return action;
    }

}
