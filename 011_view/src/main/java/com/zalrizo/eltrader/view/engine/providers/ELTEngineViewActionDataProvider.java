/*
 * Gives engine-view actions one shared access point to engine-side services and to the state of
 * the currently active engine view frame. Engine proxy, subscription manager and client-connection
 * checks come from static system objects, while selected connection names, the tool panel group
 * and cursor changes go through the active frame. Frame-dependent getters return null when there
 * is no active frame.
 */
package com.zalrizo.eltrader.view.engine.providers;

import com.zalrizo.eltrader.ELTSystem;
import com.zalrizo.eltrader.engine.ELTConnectionName;
import com.zalrizo.eltrader.engine.ELTEngineProxy;
import com.zalrizo.eltrader.engine.report.ELTEngineStateReport;
import com.zalrizo.eltrader.engine.report.IELTSubscribalManager;
import com.zalrizo.eltrader.view.engine.ELTVEngineViewFrame;
import com.zalrizo.view.ToolPanelContainerGroup;

import java.awt.Cursor;
import java.awt.Frame;

public class ELTEngineViewActionDataProvider implements IELTEngineViewActionDataProvider
{
    /**
     * Created on the first getInstance call and reused afterwards; the private constructor keeps
     * other code from making more.
     */
    private static ELTEngineViewActionDataProvider instance = null;

    public static ELTEngineViewActionDataProvider getInstance()
    {
        if (instance == null)
        {
            instance = new ELTEngineViewActionDataProvider();
        }
        return instance;
    }

    public ELTEngineProxy getEngineProxy()
    {
        return ELTSystem.getEngineProxy();
    }

    public ELTConnectionName getConnectionName()
    {
        ELTConnectionName result = null;
        ELTVEngineViewFrame frame = getParentEngineViewFrame();
        if (frame != null)
        {
            // Delegates to the frame's tree view, which yields null when nothing is selected at
            // connection level.
            result = frame.getTreeView().getSelectedConnectionName();
        }

        return result;
    }

    public ELTConnectionName[] getConnectionNames()
    {
        ELTConnectionName[] result = null;
        ELTVEngineViewFrame frame = getParentEngineViewFrame();
        if (frame != null)
        {
            // With a frame this returns the tree view's array, which is empty rather than null
            // when no connection rows are selected; without a frame it returns null.
            result = frame.getTreeView().getSelectedConnectionNames();
        }

        return result;
    }

    public IELTSubscribalManager getSubscribalManager()
    {
        // The same report singleton also answers isClientConnection below.
        return ELTEngineStateReport.getInstance();
    }

    public boolean isClientConnection(ELTConnectionName name)
    {
        return ELTEngineStateReport.getInstance().isClientConnection(name);
    }
    
    
    
    public Frame getParentFrame()
    {
        return ELTVEngineViewFrame.getFrameManager().getActiveFrame();
    }

    public ELTVEngineViewFrame getParentEngineViewFrame()
    {
        // The active frame must be an ELTVEngineViewFrame or null; any other frame type fails this
        // cast.
        return (ELTVEngineViewFrame)getParentFrame();
    }
    
    
    public ToolPanelContainerGroup getToolPanelContainerGroup()
    {
        ToolPanelContainerGroup result = null;
        ELTVEngineViewFrame frame = getParentEngineViewFrame();
        if (frame != null)
        {
            result = frame.getToolPanelContainerGroup();
        }

        return result;
    }

    /**
     * Only the wait cursor is applied to the active frame; setReadyStatus is the matching call
     * that restores the default cursor.
     */
    public void setWaitStatus(String message, boolean pack)
    {
        ELTVEngineViewFrame parentFrame = getParentEngineViewFrame();
        if(parentFrame != null)
        {
            parentFrame.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        }
    }

    public void setReadyStatus()
    {
        ELTVEngineViewFrame parentFrame = getParentEngineViewFrame();
        if(parentFrame != null)
        {
            parentFrame.setCursor(Cursor.getDefaultCursor());
        }
    }


    private ELTEngineViewActionDataProvider()
    {
    }
}
